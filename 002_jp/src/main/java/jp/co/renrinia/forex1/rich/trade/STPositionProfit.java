/*
 * Read-only profit figures for one position: rate, profit amounts, pip profit, and the exchange
 * rates used for valuation and for margin.
 */
package jp.co.renrinia.forex1.rich.trade;

import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * ポジションの個別損益
 */
public interface STPositionProfit {
    ZTNumber getRate();
    ZTNumber getProfit();
    ZTNumber getPositionProfit();
    /**
     * @return pip損益
     */
    ZTNumber getPipProfit();
    /**
     * @return 評価損益計算に用いた通貨レート
     */
    ZTNumber getExRate();
    /**
     * @return 証拠金レート
     */
    ZTNumber getExRateForLeverage();
}
