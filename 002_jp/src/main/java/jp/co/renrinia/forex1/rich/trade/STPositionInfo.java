/*
 * Read-only view of one open position, keyed through KeyRecord, with its code pair, currency pair,
 * trade side, counts, date, build price, fee and swap figures.
 */
package jp.co.renrinia.forex1.rich.trade;

import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

public interface STPositionInfo extends KeyRecord {
    public String getPositionCode();
    public String getPositionCodeSub();
    public STCurPair getCurrencyPair();
    public F1TradeMaster.TradeSign getTradeSign();
    /**
     * Three counts are exposed as separate ints.
     */
    public int getAgrCount();
    public int getCount();
    public int getCloseCount();
    public ZTDateTime getDate();
    public ZTNumber getSwapPoint();
    public STLeverageRank getLeverageRank();
    /**
     * Unrealized swap is reported apart from getSwapPoint.
     */
    public ZTNumber getUnRealizedSwapPoint();
    public ZTNumber getBuildPrice();
    public ZTNumber getFee();

    public String getEntryDateString();
}
