/*
 * Read-only view of a live order, keyed through KeyRecord. Alongside its own order code and
 * sub-code, it also carries a position code and sub-code, plus signs, price, expiry, leverage and
 * count fields.
 */
package jp.co.renrinia.forex1.rich.trade;

import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.zodiacore.trade.ZNum;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * 注文情報
 */
public interface STOrderRecord extends KeyRecord {

    public String getOrderCode();
    public String getOrderCodeSub();

    /**
     * A second code pair, kept separate from the order's own code pair above.
     */
    public String getPositionCode();
    public String getPositionCodeSub();

    public F1TradeMaster.OrderState getOrderState();
    public F1TradeMaster.OrderSign getOrderSign();
    public F1TradeMaster.DoneSign getDoneSign();

    public STCurPair getCurPair();
    public F1TradeMaster.TradeSign getTradeSign();

    public F1TradeMaster.ExecSign getExecSign();
    public ZTNumber getOrderLimits();
    public ZTNumber getTrail();
    /**
     * Leverage is exposed twice: as the rank object here and as a separate rate value on the next
     * line.
     */
    public STLeverageRank getLeverageRank();
    public ZNum getLeverageRate();
    public STExpDate getExpDate();
    public ZTDateTime getExpTime();
    public int getOrderCount();
    public ZTDateTime getOrderDate();

    public F1TradeMaster.Ryotate getRyotate();

    public F1TradeMaster.BlockTrade getBlockTrade();

    /**
     * @return 許可スリッページ
     */
    public Integer getSlippage();

    /**
     * The entry date is given as a string, alongside the ZTDateTime order date.
     */
    public String getEntryDateString();
}
