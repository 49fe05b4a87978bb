/*
 * Read-only margin amount tied to a currency pair and identified by a code string.
 */
package jp.co.renrinia.forex1.rich.trade;

import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * 銘柄証拠金情報
 */
public interface STOrderMargin {
    String getCode();
    STCurPair getCurPair();
    ZTNumber getMarginMoney();
}
