/*
 * Represents one chart bar with four bid and four ask slots (indices 0 to 3 are open, high, low
 * and close), each with its own time. A bar can be filled from a tick, an N-minute record or a
 * yonhon record. Each set overload loads prices and times, then fixAbnormality nulls negative
 * prices and incomplete times. antinull then copies a whole side from the other when either side
 * has a gap and fills the remaining null times with dataDate, and updateAvg recomputes the mid
 * prices. updatePrice merges a later N-minute record into an existing bar, and regulateNMin floors
 * the bar time to an N-minute boundary. The enum-based getters turn selections into a code and an
 * index, and "PTFXAVG" is answered from avg for prices and from bid for times and attributes.
 */
package jp.co.renrinia.forex1.basic.trade;

import java.util.Calendar;

import jp.co.renrinia.rclib.BasicChartModule;
import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.data.ChartPrice;
import jp.co.renrinia.zodiacore.trade.ZDate;
import jp.co.renrinia.zodiacore.trade.ZNum;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * ＦＸチャートデータクラス（ＣＸ用）<br>
 * 配信データの１単位を表現する<br>
 */
public class FXChartPrice extends F1Price implements ChartPrice {

    /**
     * 平均値を保持する
     */
    private final ZTNumber[] avg = new ZTNumber[4];
    /**
     * シーケンス番号
     */
    private long sequence = 0;
    /**
     * レートのタイミング
     */
    private Long ratetime;
    /**
     * Shared by every instance as the factor that turns bid plus ask into the mid price in
     * updateAvg.
     */
    static final ZTNumber divisor = new ZTNumber(5L,1);

    /**
     * A tick carries a single bid and a single ask, so all four slots of each side get the same
     * value and time. That time is built from the data date and the tick time. If either is null,
     * every slot time stays null here and antinull later fills it with dataDate.
     */
    public void set(BasicChartModule.RCTick tick) {
        this.dataDate = ZDate.toZTDateTime(tick.getDataDate());
        this.sequence  = tick.getDataSerial();
        this.ratetime  = tick.getRatetime();

        bidPrices[0] = bidPrices[1] = bidPrices[2] = bidPrices[3] = ZNum.toZTNumber(tick.getBID());
        askPrices[0] = askPrices[1] = askPrices[2] = askPrices[3] = ZNum.toZTNumber(tick.getASK());

        ZDate timeData = tick.getDateTime();
        ZTDateTime bidDateTime = null;
        if(this.dataDate!=null && timeData!=null) bidDateTime = new ZTDateTime(dataDate.format(2), timeData.format(0));
        bidDate[0] = bidDate[1] = bidDate[2] = bidDate[3] = bidDateTime;

        askDate[0] = askDate[1] = askDate[2] = askDate[3] = bidDateTime;

        // Cleaning must come before antinull, so that values found invalid become nulls that
        // antinull can then replace.
        fixAbnormality(bidPrices, bidDate);
        fixAbnormality(askPrices, askDate);

        antinull();
        updateAvg();
    }

    /**
     * The record is indexed 0 to 3 for bid open, high, low and close and 4 to 7 for the same ask
     * values, for both prices and times. Sequence is reset to 0 and ratetime is left as it was.
     */
    public void set(BasicChartModule.RCNMin min) {
        this.dataDate =  new ZTDateTime(min.getDateTime());
        this.sequence  = 0;

        bidPrices[0] = ZNum.toZTNumber(min.getPrice(0));
        bidPrices[1] = ZNum.toZTNumber(min.getPrice(1));
        bidPrices[2] = ZNum.toZTNumber(min.getPrice(2));
        bidPrices[3] = ZNum.toZTNumber(min.getPrice(3));
        askPrices[0] = ZNum.toZTNumber(min.getPrice(4));
        askPrices[1] = ZNum.toZTNumber(min.getPrice(5));
        askPrices[2] = ZNum.toZTNumber(min.getPrice(6));
        askPrices[3] = ZNum.toZTNumber(min.getPrice(7));

        bidDate[0] = ZDate.toZTDateTime(min.getTime(0));
        bidDate[1] = ZDate.toZTDateTime(min.getTime(1));
        bidDate[2] = ZDate.toZTDateTime(min.getTime(2));
        bidDate[3] = ZDate.toZTDateTime(min.getTime(3));
        askDate[0] = ZDate.toZTDateTime(min.getTime(4));
        askDate[1] = ZDate.toZTDateTime(min.getTime(5));
        askDate[2] = ZDate.toZTDateTime(min.getTime(6));
        askDate[3] = ZDate.toZTDateTime(min.getTime(7));

        fixAbnormality(bidPrices, bidDate);
        fixAbnormality(askPrices, askDate);

        antinull();
        updateAvg();
    }

    /**
     * Uses the same 0 to 7 layout as the N-minute overload, with per-slot times taken from
     * getDate.
     */
    public void set(BasicChartModule.RCYonhon yonhon) {
        this.dataDate =  new ZTDateTime(yonhon.getDate());
        this.sequence  = 0;

        bidPrices[0] = ZNum.toZTNumber(yonhon.getPrice(0));
        bidPrices[1] = ZNum.toZTNumber(yonhon.getPrice(1));
        bidPrices[2] = ZNum.toZTNumber(yonhon.getPrice(2));
        bidPrices[3] = ZNum.toZTNumber(yonhon.getPrice(3));
        askPrices[0] = ZNum.toZTNumber(yonhon.getPrice(4));
        askPrices[1] = ZNum.toZTNumber(yonhon.getPrice(5));
        askPrices[2] = ZNum.toZTNumber(yonhon.getPrice(6));
        askPrices[3] = ZNum.toZTNumber(yonhon.getPrice(7));

        bidDate[0] = ZDate.toZTDateTime(yonhon.getDate(0));
        bidDate[1] = ZDate.toZTDateTime(yonhon.getDate(1));
        bidDate[2] = ZDate.toZTDateTime(yonhon.getDate(2));
        bidDate[3] = ZDate.toZTDateTime(yonhon.getDate(3));
        askDate[0] = ZDate.toZTDateTime(yonhon.getDate(4));
        askDate[1] = ZDate.toZTDateTime(yonhon.getDate(5));
        askDate[2] = ZDate.toZTDateTime(yonhon.getDate(6));
        askDate[3] = ZDate.toZTDateTime(yonhon.getDate(7));

        fixAbnormality(bidPrices, bidDate);
        fixAbnormality(askPrices, askDate);

        antinull();
        updateAvg();
    }

    /**
     * For example, if bid is complete but ask low was negative and so nulled, all four ask prices
     * and times are replaced by bid's. If both sides have gaps, bid first takes ask's nulls and
     * ask then copies bid back, so the price gaps remain and isAbnormality reports true.
     */
    private void antinull() {
        if(bidPrices[0]==null || bidPrices[1]==null || bidPrices[2]==null || bidPrices[3]==null) {
            for(int i=0; i<4; i++) {
                bidPrices[i] = askPrices[i];
                bidDate[i] = askDate[i];
            }
        }
        if(askPrices[0]==null || askPrices[1]==null || askPrices[2]==null || askPrices[3]==null) {
            for(int i=0; i<4; i++) {
        	askPrices[i] = bidPrices[i];
                askDate[i] = bidDate[i];
            }
        }

        // After the copying, a slot time is left null only when dataDate itself is null.
        for(int t=0; t<bidDate.length; t++) {
            if(bidDate[t]==null) bidDate[t] = this.dataDate;
        }
        for(int t=0; t<askDate.length; t++) {
            if(askDate[t]==null) askDate[t] = this.dataDate;
        }
    }

    /**
     * 異常値・欠損値を修正する
     */
    private void fixAbnormality(ZTNumber[] prices, ZTDateTime[] dates) {
        // A negative unscaled value counts as missing, and both the price and its time are
        // cleared. A valid price keeps its time only if that time has both a date part and a time
        // part. A null price always loses its time.
        for(int i=0; i<prices.length; i++) {
            if(prices[i] != null) {
                if(prices[i].getUnscale()<0) {
                    prices[i] = null;
                    dates[i] = null;
                } else {
                    if(dates[i]!=null && (!dates[i].isDate() || !dates[i].isTime())) {
                        dates[i] = null;
                    }
                }
            } else {
                dates[i] = null;
            }
        }
    }

    /**
     * Floors dataDate to a multiple of n minutes counted from midnight of the same day, in the
     * default Calendar time zone. For example, with n = 5 and a time of 10:17:30, the gap from
     * midnight is 37,050,000 ms. Dividing by 300,000 gives 123, and 123 × 300,000 is 36,900,000
     * ms, which is 10:15:00.
     */
    public void regulateNMin(int n) {
        final long nMills = n * 60L * 1000L;
        Calendar t = Calendar.getInstance();
        t.clear();
        t.set(Calendar.YEAR, this.dataDate.getData(0));
        // Calendar months start at 0, while the date's month field is read as starting at 1.
        t.set(Calendar.MONTH, this.dataDate.getData(1)-1);
        t.set(Calendar.DAY_OF_MONTH, this.dataDate.getData(2));
        final long baseTime = t.getTimeInMillis();

        Calendar tt = Calendar.getInstance();
        tt.clear();
        tt = this.dataDate.toCalendar(tt);
        final long nowTime = tt.getTimeInMillis();
        // Integer division drops the remainder, which makes this a floor for any time at or after
        // midnight.
        final long offset = ((nowTime - baseTime) / nMills) * nMills;
        tt.setTimeInMillis(baseTime + offset);

        this.dataDate = new ZTDateTime(tt);
    }

    /**
     * Returns true when any of the eight price slots or eight time slots is null. setPricies uses
     * this to drop a bar.
     */
    public boolean isAbnormality() {
        //データに足りない分がないか?
        for(int i=0; i<bidPrices.length; i++) {
            if(bidPrices[i] == null || bidDate[i] == null) {
                return true;
            }
        }
        for(int i=0; i<askPrices.length; i++) {
            if(askPrices[i] == null || askDate[i] == null) {
                return true;
            }
        }
        return false;
    }

    public void updatePrice(BasicChartModule.RCNMin min) {
        // Expects a record already filled by set and cleared by antinull. A null high or low here
        // would throw. High only rises and low only falls; open is kept and close is overwritten.
        // Negative (missing) low or close values are ignored.
        if(bidPrices[1].compareTo(min.getPrice(1)) < 0) {
            //より大きな値を発見
            bidPrices[1] = new ZTNumber(min.getPrice(1));
        }
        if(askPrices[1].compareTo(min.getPrice(5)) < 0) {
            //より大きな値を発見
            askPrices[1] = new ZTNumber(min.getPrice(5));
        }
        if(!isMissing(ZNum.toZTNumber(min.getPrice(2))) && bidPrices[2].compareTo(min.getPrice(2)) > 0) {
            //より小さな値を発見
            bidPrices[2] = new ZTNumber(min.getPrice(2));
        }
        if(!isMissing(ZNum.toZTNumber(min.getPrice(6))) && askPrices[2].compareTo(min.getPrice(6)) > 0) {
            //より小さな値を発見
            askPrices[2] = new ZTNumber(min.getPrice(6));
        }
        if(!isMissing(ZNum.toZTNumber(min.getPrice(3)))) bidPrices[3] = new ZTNumber(min.getPrice(3));
        if(!isMissing(ZNum.toZTNumber(min.getPrice(7)))) askPrices[3] = new ZTNumber(min.getPrice(7));
        // Only prices change here; slot times keep the values from set, while the mid prices are
        // refreshed to follow the merged high, low and close.
        updateAvg();
    }

    /**
     * Applies the same test for a missing value as fixAbnormality: null or a negative unscaled
     * value.
     */
    private static boolean isMissing(ZTNumber p) {
        return p == null || p.getUnscale() < 0;
    }

    /**
     * Each slot's mid price is (bid + ask) multiplied by divisor, and it is null when either side
     * is null. For example, bid 100.00 and ask 100.04 give 100.02.
     */
    private void updateAvg() {
        for(int i=0; i<4; i++) {
            if(bidPrices[i]!=null && askPrices[i]!=null) {
                avg[i] = new ZTNumber(bidPrices[i]);
                avg[i].add(askPrices[i]);
                avg[i].mul(divisor); //0.5 を掛けて平均を求める
            } else {
                avg[i] = null;
            }
        }
    }

    /**
     * データ値取得メソッド
     */
    public ZTNumber getPrice(ChartConstants.SelectType type, ChartConstants.SelectValue value) {
        // For example, FX_AVG with HIGH becomes ("PTFXAVG", 1), which returns avg[1].
        return getPrice(convertChartConstantsToPriceTypeCode(type), convertChartConstantsToPriceValueCode(value));
    }

    /**
     * データ値取得用補助メソッド
     */
    public ZTDateTime getPriceDateTime(ChartConstants.SelectType type, ChartConstants.SelectValue value) {
        return getPriceDateTime(convertChartConstantsToPriceTypeCode(type), convertChartConstantsToPriceValueCode(value));
    }

    /**
     * 属性値取得用補助メソッド
     */
    public char getPriceAttribute(ChartConstants.SelectType type, ChartConstants.SelectValue value) {
        return getPriceAttribute(convertChartConstantsToPriceTypeCode(type), convertChartConstantsToPriceValueCode(value));
    }

    /**
     * ChartModule の価格種別コードを Zodiaの価格種別コードに変換する
     */
    private static final String convertChartConstantsToPriceTypeCode(ChartConstants.SelectType type) {
        //ChartModule の価格種別コードを Zodiaの価格種別コードに変換する
        switch(type) {
            case CX:
                return "PTDEF";
            case FX_BID:
                return "PTBID";
            case FX_ASK:
                return "PTASK";
            case FX_AVG:
                return "PTFXAVG";
            // Any type without a case of its own is read as bid.
            default:
                return "PTBID";
        }
    }

    /**
     * ChartModule の価格値コードを Zodiaの価格値コードに変換する
     */
    private static final int convertChartConstantsToPriceValueCode(ChartConstants.SelectValue value) {
        //ChartModule の価格値コードを Zodiaの価格値コードに変換する
        switch(value) {
            case OPEN:
                return 0;
            case HIGH:
                return 1;
            case LOW:
                return 2;
            case CLOSE:
                return 3;
            // Any value without a case of its own is read as close.
            default:
                return 3;
        }
    }

    /**
     * The mid price is served from this class and every other code goes to F1Price. An index
     * outside 0 to 3 makes the avg lookup throw.
     */
    public ZTNumber getPrice(String priceTypeCode, int priceTypeValue) {
        if(priceTypeCode.equals("PTFXAVG")) {
            return this.avg[priceTypeValue];
        }
        return super.getPrice(priceTypeCode, priceTypeValue);
    }

    public ZTDateTime getPriceDateTime(String priceTypeCode, int priceTypeValue) {
        // The mid price has no times of its own, so bid times stand in for it.
        if(priceTypeCode.equals("PTFXAVG")) {
            priceTypeCode = "PTBID";
        }
        return super.getPriceDateTime(priceTypeCode, priceTypeValue);
    }

    /**
     * データ属値取得補助メソッド
     */
    public char getPriceAttribute(String priceTypeCode, int priceTypeValue) {
        if(priceTypeCode.equals("PTFXAVG")) {
            priceTypeCode = "PTBID";
        }
        return super.getPriceAttribute(priceTypeCode, priceTypeValue);
    }

    public int getSequence() {
        // The long sequence is cast to int, so values beyond the int range wrap around.
        return (int)(this.sequence);
    }
    public Long getRatetime() {
        return this.ratetime;
    }

}
