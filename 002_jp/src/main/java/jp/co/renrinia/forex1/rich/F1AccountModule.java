/*
 * Reacts to account, order, position, currency pair and loss-cut updates from the base account
 * module by pushing each batch into the matching toolkit database or master, tracing to the trade
 * log only when one has been set. setToolKit must be called before any update arrives, since every
 * handler reads the toolkit. Removed orders are filtered against a fixed set of order states.
 * Settled lots are summed and posted as a command, and fills or failures are recorded in the
 * shared order watcher under its lock.
 */
package jp.co.renrinia.forex1.rich;

import java.util.HashSet;

import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.rclib.uforex.BasicAccountModule;
import jp.co.renrinia.zodiacore.ZLogOut;
import jp.co.renrinia.zodiacore.cmdpost.CommandTemplateT;
import jp.co.renrinia.zodiacore.trade.ZTNumber;
import jp.co.renrinia.zodiacore.wax.WAXRecord;

/**
 * <p>タイトル: F1AccountModule</p>
 * <p>説明: アカウント情報更新したときに</p>
 * <p>    コマンドを発行したり、アカウントDBを更新するクラス</p>
 */
public class F1AccountModule extends BasicAccountModule {

    protected F1RichToolKit toolKit;
    protected ZLogOut tradeLog;
    /** 削除対象とする注文状態のマスタ */
    protected final HashSet<String> hiddenOrderState = new HashSet<String>();

    /**
     * Order watcher that collects fill prices and failures of removed orders; callers reach it
     * through getOrderWatcher, and orderRemoved locks it while writing.
     */
    protected final OrderWatcher yakujyoHistory = new OrderWatcher();

    public F1AccountModule() {
        // 削除対象とする注文状態を設定
        hiddenOrderState.add("OR10");
        hiddenOrderState.add("OR20");
        hiddenOrderState.add("OR30");
        hiddenOrderState.add("OR80");
        hiddenOrderState.add("OR90");
        hiddenOrderState.add("OR91");
        hiddenOrderState.add("OR92");
        hiddenOrderState.add("CA10");
        hiddenOrderState.add("CA21");
    }

    /**
     * 取引ログ
     */
    public void setTradeLog(ZLogOut tradeLog){
        this.tradeLog = tradeLog;
    }

    public void setToolKit(F1RichToolKit toolKit) {
        this.toolKit = toolKit;
    }

    public OrderWatcher getOrderWatcher() {
        return yakujyoHistory;
    }

    /**
     * Command carrying the settled lot total of one removed batch, posted on the toolkit's rich
     * main command post.
     */
    public static final CommandTemplateT<Integer> TodayLotSumUpdated =
        new CommandTemplateT<>("Main.TodayLotSumUpdated");

    /**
     * 破棄します
     */
    @Override
    public void dispose(){
        super.dispose();
        // Stops the watcher's recording after the base module has been disposed.
        yakujyoHistory.stopRec();
    }

    @Override
    protected void accountChanged(WAXRecord record) {
        toolKit.getAccountDB().updateAccount(record);

        if(tradeLog != null){
            tradeLog.trace("Forex1Module:Account");
        }
    }

    @Override
    protected void orderUpdated(WAXRecord[] record) {
        toolKit.getOrderDB().updateOrders(record);

        if(tradeLog != null){
            for (int i = 0; i < record.length; i++) {
                tradeLog.trace("Forex1Module:OrderUpdated[" + i + "] orderNo=" +
                               record[i].getString("ORDERNO"));
            }
        }

    }

    @Override
    protected void orderTrailUpdated(WAXRecord[] records) {
        toolKit.getOrderDB().trailyOrders(records);

        if(tradeLog != null){
            for (int i = 0; i < records.length; i++) {
                tradeLog.trace("Forex1Module:Trail[" + i + "] orderNo=" +
                               records[i].getString("ORDERNO"));
            }
        }
    }

    @Override
    protected void orderRemoved(WAXRecord[] record, RemoveCause cause) {

        int lotSum = 0;

        for (int i = 0; i < record.length; i++) {
            // An order with no state counts as deletable; otherwise only states in
            // hiddenOrderState are.
            boolean delete = true;
            String orderState = record[i].getString("ORDERSTATE");
            if (orderState != null) {
                delete = hiddenOrderState.contains(orderState);
            }
            if(tradeLog != null){
              tradeLog.trace("Forex1Module:OrederRemove[" + i + "] orderNo=" +
                             record[i].getString("ORDERNO") + " state=" + orderState +
                             " delete=" + delete + " price=" +
                             record[i].getNumber("YAKUJYOPRICE"));
            }
            if (!delete) {
                // 削除しない注文は null にして削除対象から外す
                record[i] = null;
            }
            // Only settled removals add to the lot sum, and nulled entries are skipped. Example:
            // SETTLECOUNT 2 for state OR10, 5 for a state outside the set and 3 for a null state
            // gives 2 + 3 = 5.
            if (!cause.equals(BasicAccountModule.RemoveCause.SEIRUTSU) || record[i] == null) {
                continue;
            }
            lotSum += record[i].getLong("SETTLECOUNT");
        }

        // The total is posted for every settled batch, even when it stays 0.
        if (cause.equals(BasicAccountModule.RemoveCause.SEIRUTSU)) {
            toolKit.getRichMainCmdPost().post(TodayLotSumUpdated.create(Integer.valueOf(lotSum)));
        }

        // The array handed to deleteOrders still holds nulls in place of the orders that are kept.
        toolKit.getOrderDB().deleteOrders(record);
        if (yakujyoHistory != null) {
            synchronized (yakujyoHistory) {
                for (WAXRecord rec : record) {
                    if (rec == null) {
                        continue;
                    }

                    String orderno = rec.getString("ORDERNO");
                    String orderno_sub = rec.getString("ORDERNOSUB");
                    ZTNumber yakujyo = rec.getNumber("YAKUJYOPRICE");
                    if (cause == BasicAccountModule.RemoveCause.SEIRUTSU) {
                        yakujyoHistory.addYakujyo(orderno, orderno_sub, yakujyo);
                    }
                    if (cause == BasicAccountModule.RemoveCause.FUSEIRITSU) {
                        yakujyoHistory.addFuseiritsu(orderno, orderno_sub);
                    }
                }
            }
        }
    }

    @Override
    protected void positionUpdated(WAXRecord[] record) {
        toolKit.getPositionDB().updatePositions(record);

        if(tradeLog != null){
            for (int i = 0; i < record.length; i++) {
                tradeLog.trace("Forex1Module:Position[" + i + "] posNo=" +
                               record[i].getString("POSITIONNO"));
            }
        }

    }

    @Override
    protected void curpairStateChanged(WAXRecord[] record) {
        for(int i=0;i < record.length;i++){
            String comcode = record[i].getString("COMCODE");
            // A STOP value of "1" is what is passed as enabled; the field must be present, since
            // equals is called on it.
            boolean isEnable = record[i].getString("STOP").equals("1");
            // The pair is looked up before the enable flag is set, and it must exist because its
            // Zodia code is passed to the chart module.
            STCurPair curpair = toolKit.getCurrencyMaster()
                .getCurrencyPair(comcode);
            toolKit.getCurrencyMaster()
                .setCurpairEnabled(comcode,isEnable);
            toolKit.getChartPriceDB().getUfoChartModule()
                .setCurpairEnabled(curpair.getZodiaCode(), isEnable);

            // log is inherited from BasicAccountModule; the check skips logging when it is not
            // set.
            if(log != null){
                log.log("Forex1Module:curpairStateChanged comcode=" + comcode +
                        " isEnable=" + isEnable);
            }

        }
    }

    @Override
    protected void losscutLevelUpdated(WAXRecord record) {
        String value = record.getString("LOSSCUTLEVEL");
        // A missing LOSSCUTLEVEL clears the trade master's level by passing null instead of a
        // number.
        if(value != null){
            toolKit.getTradeMaster().setLosscutLevel(new ZTNumber(value));
        } else {
            toolKit.getTradeMaster().setLosscutLevel(null);
        }

    }

}
