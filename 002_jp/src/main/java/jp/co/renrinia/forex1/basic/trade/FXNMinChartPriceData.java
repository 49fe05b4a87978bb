/*
 * Maintains the N-minute bar history for one key. Start and stop requests go to chartModule with
 * the inherited id, the bar length from the key, and requestCount. initializeDataReceived replaces
 * the history with up to requestCount valid bars. updateDataReceived then either appends a record
 * as a new bar or merges it into the last bar, depending on whether its time has reached
 * nextAppendTimeCalender, the last bar time plus N minutes. Each change republishes priceDatas and
 * fires a listener event while holding the priceList lock.
 */
package jp.co.renrinia.forex1.basic.trade;

import java.util.Calendar;

import jp.co.renrinia.rclib.BasicChartModule;
import jp.co.renrinia.rclib.uforex.BasicUFoChartModule;
import jp.co.renrinia.zodia.chart.basic.data.AbstractChartPriceDatabase;
import jp.co.renrinia.zodia.chart.basic.data.ChartDatabaseKey;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;

/**
 * ＦＸチャートデータの操作クラス（Ｎ分足）<br>
 * ＣＸとの通信を行いながらグラフ描画に必要となるＮ分足を随時更新していく<br>
 */
public class FXNMinChartPriceData extends FXBasicChartPriceData {

    final private BasicUFoChartModule chartModule;
    /**
     * Time of the last bar in the list, or null when the list is empty.
     */
    private ZTDateTime lastAppendTime;
    private Calendar nextAppendTimeCalender;

    public FXNMinChartPriceData(AbstractChartPriceDatabase database, BasicUFoChartModule chartModule, ChartDatabaseKey key, int count) {
        super(database, key, count);
        this.chartModule = chartModule;
    }

    protected void fireStartCommand() {
        // The inherited id must be set through setID before starting, because stopNMin later uses
        // the same id.
        this.chartModule.requestNMin(super.id, this.key.getAshiType().getN(), this.key.getCommodity().getZodiaCode(), requestCount);
    }

    protected void fireStopCommand() {
        this.chartModule.stopNMin(super.id);
    }

    public void initializeDataReceived(BasicChartModule.RCNMin[] mins) {
        synchronized (this.priceList) {
            if(super.log!=null) super.log.log("> initializeDataReceived:やってきた数=" + mins.length + " by " + key);

            this.priceList.clear();
            setPricies(mins);
            this.updatePriceDatas();

            // Has to run after setPricies so that the next-append time is based on the last bar
            // actually kept.
            this.updateLastAppendTime();
            super.firePriceDataInitializeRecived(key);

            if(super.log!=null) super.log.trace("  (結果、保持している数=" + this.priceList.size() + ")");
        }
    }

    public void updateDataReceived(BasicChartModule.RCNMin[] mins) {
        synchronized (this.priceList) {
            if(super.log!=null) super.log.log("> updateDataReceived:やってきた数=" + mins.length + " by " + key);
            for(int i=0; i<mins.length; i++) {
                BasicChartModule.RCNMin bcMin = mins[i];
                //Ｎ分足データをさらに整形し、必要であれば最後に追加する
                boolean append = true;
                // With no next-append time or an empty list, the record is always appended. For
                // example, with N = 5 and a last bar at 10:15, the next-append time is 10:20. A
                // record at 10:18 is merged into the last bar, and one at 10:20 starts a new bar.
                if(this.nextAppendTimeCalender!=null && !this.priceList.isEmpty()) {
                    Calendar t = bcMin.getDateTime().toCalendar(null);
                    if(this.nextAppendTimeCalender.compareTo(t)<=0) {
                        append = true;
                    } else {
                        append = false;
                    }
                }
                if(append) {
                    appendPrice(bcMin);
                    this.updatePriceDatas();
                    this.updateLastAppendTime();
                } else {
                    // Reached only when nextAppendTimeCalender is set and the list has a last
                    // element; receiveErrorHappend empties the list but leaves the calendar set.
                    updateLastPrice(bcMin);
                }
            }
            // Fires one update event per batch, after every record in it has been applied.
            super.firePriceDataUpdateRecived(super.key);
            if(super.log!=null) super.log.trace("  (結果、保持している数=" + this.priceList.size() + ")");
        }
    }

    /**
     * 最終要素の内容を更新する
     */
    private void updateLastPrice(BasicChartModule.RCNMin bcMin) {
        this.priceList.get(this.priceList.size()-1).updatePrice(bcMin);
    }

    /**
     * 最終要素として要素を追加し、その上でＮ分足の時間調整・データ数の調整を行う
     * @param bcMin　追加する要素
     */
    private void appendPrice(BasicChartModule.RCNMin bcMin) {
        FXChartPrice p = new FXChartPrice();
        p.set(bcMin);
        if(super.log!=null) super.log.trace("   追加用データの時間を調整しました: [" + super.key.getCommodity() + "] " + p.getDateTime());
        // The new bar's time is floored to an N-minute boundary before it is stored, so the
        // next-append time derived from it also lands on a boundary.
        p.regulateNMin(super.key.getAshiType().getN());
        if(super.log!=null) super.log.trace("                                              >>> " + p.getDateTime());
        this.priceList.add(p);

        //要素数を調整する
        for(int n=this.priceList.size()-this.requestCount; n>0; n--) {
            this.priceList.remove(0);
        }
        if(super.log!=null) super.log.trace("   新たな足を追加しました!:\n" + p);
    }

    /**
     * ＣＸから配信された情報を priceList に代入する
     */
    private void setPricies(BasicChartModule.RCNMin[] cxPrices) {
        int leng = cxPrices.length;
int start = 0;
// Keeps only the newest requestCount records. For example, 150 records with requestCount 100 start
// at index 50. Abnormal records are dropped, so fewer bars can remain, and unlike appended bars
// these are not floored by regulateNMin.
if(leng > this.requestCount) start = leng - this.requestCount; //余分な要素は無視する
        for(int i=start; i<leng; i++) {
            FXChartPrice p = new FXChartPrice();
            p.set(cxPrices[i]);
            if(!p.isAbnormality()) {
                this.priceList.add(p);
            } else {
                if(super.log!=null) {
                    //原因情報をエラーログに出力する
                    BasicChartModule.RCNMin min = cxPrices[i];
                    StringBuffer trace = new StringBuffer();
                    trace.append(" BID=");
                    super.log.err("整形不能な異常データ\n" + trace.toString());
                }
            }
        }
    }

    /**
     * データ取得用にメンバを操作する
     */
    private void updateLastAppendTime() {
        this.lastAppendTime = null;
        if(this.priceList.size()>0) {
            this.lastAppendTime = this.priceList.get(this.priceList.size()-1).getDateTime();
            // Reuses the existing Calendar when there is one. On an empty list the next-append
            // time is cleared.
            this.nextAppendTimeCalender = this.lastAppendTime.toCalendar(this.nextAppendTimeCalender);
            // For example, a last bar at 10:15 with N = 5 sets the next-append time to 10:20.
            this.nextAppendTimeCalender.add(Calendar.MINUTE, super.key.getAshiType().getN());
            if(super.log!=null) super.log.trace("   最後の足の日付を更新しました:" + this.lastAppendTime);
        } else {
            this.nextAppendTimeCalender = null;
        }
    }
}
