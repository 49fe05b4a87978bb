/*
 * Read-only record of one past order: its code pair, currency pair, trade and execution signs,
 * limit and trail, expiry, leverage rank and state.
 */
package jp.co.renrinia.forex1.rich.trade;

import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * 注文履歴情報
 */
public interface STOrderHistoryInfo {
    String getOrderCode();
    String getOrderCodeSub();
    STCurPair getCurPair();
    F1TradeMaster.DoneSign getDoneSign();
    F1TradeMaster.TradeSign getTradeSign();
    /**
     * The order count is a plain int, while the settled count on the next line is a ZTNumber.
     */
    int getOrderCount();
    ZTNumber getSettleCount();
    F1TradeMaster.ExecSign getExecSign();
    ZTNumber getOrderLimits();
    ZTNumber getTrail();
    ZTNumber getAgreementMoney();
    ZTDateTime getOrderDate();
    ZTDateTime getReceiptDate();
    F1TradeMaster.OrderState getOrderState();
    STExpDate getExpDate();
    ZTDateTime getExpTime();
    STLeverageRank getLeverage();
    F1TradeMaster.OrderSign getOrderSign();

    F1TradeMaster.Ryotate getRyotate();

    F1TradeMaster.BlockTrade getBlockTrade();

    /**
     * Only reports whether change records exist; the records themselves are not reachable through
     * this type.
     */
    boolean hasOrderChangeHistory();

    /**
     * @return 許可スリッページ
     */
    Integer getSlippage();

}
