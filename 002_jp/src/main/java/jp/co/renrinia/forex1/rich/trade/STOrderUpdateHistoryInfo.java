/*
 * Read-only snapshot of an order as it stood at one update, stamped by getUpdateDate. It has the
 * order history fields but lacks the order date, receipt date, state, agreement money, slippage
 * and change flag.
 */
package jp.co.renrinia.forex1.rich.trade;

import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * 注文更新履歴情報
 */
public interface STOrderUpdateHistoryInfo {
    String getOrderCode();
    String getOrderCodeSub();
    ZTDateTime getUpdateDate();
    STCurPair getCurPair();
    F1TradeMaster.DoneSign getDoneSign();
    F1TradeMaster.TradeSign getTradeSign();
    int getOrderCount();
    ZTNumber getSettleCount();
    F1TradeMaster.ExecSign getExecSign();
    ZTNumber getOrderLimits();
    ZTNumber getTrail();
    STExpDate getExpDate();
    ZTDateTime getExpTime();
    STLeverageRank getLeverage();
    F1TradeMaster.OrderSign getOrderSign();
    F1TradeMaster.Ryotate getRyotate();
    F1TradeMaster.BlockTrade getBlockTrade();
}
