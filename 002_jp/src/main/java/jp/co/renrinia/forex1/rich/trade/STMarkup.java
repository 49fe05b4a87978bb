/*
 * Read-only description of one spread markup step: its number and sign, an order-count range, and
 * separate bid and ask markup rates.
 */
package jp.co.renrinia.forex1.rich.trade;

import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * スプレッドマークアップ
 */
public interface STMarkup {
    /**
     * @return スプレッド段階番号
     */
    int getMarkUpNo();

    /**
     * @return スプレッド段階記号
     */
    String getMarkUpSign();

    /**
     * @return 適用される注文数の下限
     */
    ZTNumber getOrderCountFrom();

    ZTNumber getOrderCountTo();

    ZTNumber getBidMarkUpRate();
    ZTNumber getAskMarkUpRate();

}
