package jp.co.renrinia.fx.wpclientlib.entity;

import java.text.SimpleDateFormat;

/**
 * WPCLの情報保持クラスです。
 */
public class RateRecordData extends WpclData implements Cloneable{

    /**
     * 1分のインターバル
     */
    public static final int INTERVAL_1 = 1;
    /**
     * 5分のインターバル
     */
    public static final int INTERVAL_5 = 5;
    /**
     * 10分のインターバル
     */
    public static final int INTERVAL_10 = 10;
    /**
     * 15分のインターバル
     */
    public static final int INTERVAL_15 = 15;
    /**
     * 30分のインターバル
     */
    public static final int INTERVAL_30 = 30;
    /**
     * 60分のインターバル
     */
    public static final int INTERVAL_60 = 60;
    /**
     * 2時間のインターバル
     */
    public static final int INTERVAL_120 = 120;
    /**
     * 4時間のインターバル
     */
    public static final int INTERVAL_240 = 240;
    /**
     * 8時間のインターバル
     */
    public static final int INTERVAL_480 = 480;
    /**
     * 1日のインターバル
     */
    public static final int INTERVAL_1440 = 1440;
    /**
     * 1週間のインターバル
     */
    public static final int INTERVAL_10080 = 10080;
    /**
     * 1ヶ月のインターバル
     */
    public static final int INTERVAL_43200 = 43200;

    /**
     * 通貨コード
     */
    private String    comcode;
    /**
     * インターバル番号
     */
    private Integer   intervalno;
    /**
     * チャート時間
     */
    private Long      charttime;
    /**
     * 最終レート受信年月日
     */
    private Long      lrepdate;
    /**
     * Tick受信回数
     */
    private Integer   tickrepdateno;
    /**
     * Tick最終受信年月日
     */
    private Long      ticklrepdate;
    /**
     * スケール
     */
    private Byte      scale;
    /**
     * Bid始値
     */
    private Integer   bidopen;
    /**
     * Bid始値登録時刻
     */
    private Long      bidopentime;
    /**
     * Bid高値
     */
    private Integer   bidhigh;
    /**
     * Bid高値登録時刻
     */
    private Long      bidhightime;
    /**
     * Bid安値
     */
    private Integer   bidlow;
    /**
     * Bid安値登録時刻
     */
    private Long      bidlowtime;
    /**
     * Bid終値
     */
    private Integer   bidclose;
    /**
     * Bid終値登録時刻
     */
    private Long      bidclosetime;
    /**
     * Bid変化値
     */
    private Integer   bidchange;
    /**
     * Bid前日終値
     */
    private Integer   bidpreviousclose;
    /**
     * Bid前日終値登録時刻
     */
    private Long      bidpreviousclosetime;
    /**
     * Offer始値
     */
    private Integer   offeropen;
    /**
     * Offer始値登録時刻
     */
    private Long      offeropentime;
    /**
     * Offer高値
     */
    private Integer   offerhigh;
    /**
     * Offer高値登録時刻
     */
    private Long      offerhightime;
    /**
     * Offer安値
     */
    private Integer   offerlow;
    /**
     * Offer安値登録時刻
     */
    private Long      offerlowtime;
    /**
     * Offer終値
     */
    private Integer   offerclose;
    /**
     * Offer終値登録時刻
     */
    private Long      offerclosetime;
    /**
     * Offer変化値
     */
    private Integer   offerchange;
    /**
     * Offer前日終値
     */
    private Integer   offerpreviousclose;
    /**
     * Offer前日終値登録時刻
     */
    private Long      offerpreviousclosetime;

    /**
     * コンストラクタ
     *
     * @param comcode 通貨コード
     * @param intervalno インターバル番号
     * @param charttime チャート時間
     * @param lrepdate 最終レート受信年月日
     * @param tickrepdateno Tick受信回数
     * @param ticklrepdate Tick最終受信年月日
     * @param scale スケール
     * @param bidopen Bid始値
     * @param bidopentime Bid始値登録時刻
     * @param bidhigh Bid高値
     * @param bidhightime Bid高値登録時刻
     * @param bidlow Bid安値
     * @param bidlowtime Bid安値登録時刻
     * @param bidclose Bid終値
     * @param bidclosetime Bid終値登録時刻
     * @param bidchange Bid変化値
     * @param bidpreviousclose Bid前日終値
     * @param bidpreviousclosetime Bid前日終値登録時刻
     * @param offeropen Offer始値
     * @param offeropentime Offer始値登録時刻
     * @param offerhigh Offer高値
     * @param offerhightime Offer高値登録時刻
     * @param offerlow Offer安値
     * @param offerlowtime Offer安値登録時刻
     * @param offerclose Offer終値
     * @param offerclosetime Offer終値登録時刻
     * @param offerchange Offer変化値
     * @param offerpreviousclose Offer前日終値
     * @param offerpreviousclosetime Offer前日終値登録時刻
     */
    public RateRecordData(String comcode, Integer intervalno, Long charttime,
            Long lrepdate, Integer tickrepdateno, Long ticklrepdate,
            Byte scale, Integer bidopen, Long bidopentime, Integer bidhigh,
            Long bidhightime, Integer bidlow, Long bidlowtime,
            Integer bidclose, Long bidclosetime, Integer bidchange,
            Integer bidpreviousclose, Long bidpreviousclosetime,
            Integer offeropen, Long offeropentime, Integer offerhigh,
            Long offerhightime, Integer offerlow, Long offerlowtime,
            Integer offerclose, Long offerclosetime, Integer offerchange,
            Integer offerpreviousclose, Long offerpreviousclosetime) {
        // Calls the no-argument WpclData constructor, so unlike the other entities no type code is
        // passed here.
        super();
        this.comcode = comcode;
        this.intervalno = intervalno;
        this.charttime = charttime;
        this.lrepdate = lrepdate;
        this.tickrepdateno = tickrepdateno;
        this.ticklrepdate = ticklrepdate;
        this.scale = scale;
        this.bidopen = bidopen;
        this.bidopentime = bidopentime;
        this.bidhigh = bidhigh;
        this.bidhightime = bidhightime;
        this.bidlow = bidlow;
        this.bidlowtime = bidlowtime;
        this.bidclose = bidclose;
        this.bidclosetime = bidclosetime;
        this.bidchange = bidchange;
        this.bidpreviousclose = bidpreviousclose;
        this.bidpreviousclosetime = bidpreviousclosetime;
        this.offeropen = offeropen;
        this.offeropentime = offeropentime;
        this.offerhigh = offerhigh;
        this.offerhightime = offerhightime;
        this.offerlow = offerlow;
        this.offerlowtime = offerlowtime;
        this.offerclose = offerclose;
        this.offerclosetime = offerclosetime;
        this.offerchange = offerchange;
        this.offerpreviousclose = offerpreviousclose;
        this.offerpreviousclosetime = offerpreviousclosetime;
    }
    /**
     * Leaves all fields null. toString then prints each unset field, including the time fields, as
     * null.
     */
    public RateRecordData() {
        super();
    }
    /**
     * 通貨コードを取得します
     * @return 通貨コード
     */
    public String getComcode() {
        return comcode;
    }
    /**
     * 通貨コードを設定します
     * @param comcode 通貨コード
     */
    public void setComcode(String comcode) {
        this.comcode = comcode;
    }
    /**
     * インターバル番号を取得します
     * @return インターバル番号
     */
    public Integer getIntervalno() {
        return intervalno;
    }
    /**
     * インターバル番号を設定します
     * @param intervalno インターバル番号
     */
    public void setIntervalno(Integer intervalno) {
        this.intervalno = intervalno;
    }
    /**
     * チャート時間を取得します
     * @return チャート時間
     */
    public Long getCharttime() {
        return charttime;
    }
    /**
     * チャート時間を設定します
     * @param charttime チャート時間
     */
    public void setCharttime(Long charttime) {
        this.charttime = charttime;
    }
    /**
     * 最終レート受信年月日を取得します
     * @return 最終レート受信年月日
     */
    public Long getLrepdate() {
        return lrepdate;
    }
    /**
     * 最終レート受信年月日を設定します
     * @param lrepdate 最終レート受信年月日
     */
    public void setLrepdate(Long lrepdate) {
        this.lrepdate = lrepdate;
    }
    /**
     * Tick受信回数を取得します
     * @return Tick受信回数
     */
    public Integer getTickrepdateno() {
        return tickrepdateno;
    }
    /**
     * Tick受信回数を設定します
     * @param tickrepdateno Tick受信回数
     */
    public void setTickrepdateno(Integer tickrepdateno) {
        this.tickrepdateno = tickrepdateno;
    }
    /**
     * Tick最終受信年月日を取得します
     * @return Tick最終受信年月日
     */
    public Long getTicklrepdate() {
        return ticklrepdate;
    }
    /**
     * Tick最終受信年月日を設定します
     * @param ticklrepdate Tick最終受信年月日
     */
    public void setTicklrepdate(Long ticklrepdate) {
        this.ticklrepdate = ticklrepdate;
    }
    /**
     * スケールを取得します。
     * @return スケール
     */
    public Byte getScale() {
        return scale;
    }
    /**
     * スケールを設定します。
     * @param scale スケール
     */
    public void setScale(Byte scale) {
        this.scale = scale;
    }
    /**
     * Bid始値を取得します。
     * @return Bid始値
     */
    public Integer getBidopen() {
        return bidopen;
    }
    /**
     * Bid始値を設定します。
     * @param bidopen Bid始値
     */
    public void setBidopen(Integer bidopen) {
        this.bidopen = bidopen;
    }
    /**
     * Bid始値登録時刻を取得します。
     * @return Bid始値登録時刻
     */
    public Long getBidopentime() {
        return bidopentime;
    }
    /**
     * Bid始値登録時刻を設定します。
     * @param bidopentime Bid始値登録時刻
     */
    public void setBidopentime(Long bidopentime) {
        this.bidopentime = bidopentime;
    }
    /**
     * Bid高値を取得します。
     * @return Bid高値
     */
    public Integer getBidhigh() {
        return bidhigh;
    }
    /**
     * Bid高値を設定します。
     * @param bidhigh Bid高値
     */
    public void setBidhigh(Integer bidhigh) {
        this.bidhigh = bidhigh;
    }
    /**
     * Bid高値登録時刻を取得します。
     * @return Bid高値登録時刻
     */
    public Long getBidhightime() {
        return bidhightime;
    }
    /**
     * Bid高値登録時刻を設定します。
     * @param bidhightime Bid高値登録時刻
     */
    public void setBidhightime(Long bidhightime) {
        this.bidhightime = bidhightime;
    }
    /**
     * Bid安値を取得します。
     * @return Bid安値
     */
    public Integer getBidlow() {
        return bidlow;
    }
    /**
     * Bid安値を設定します。
     * @param bidlow Bid安値
     */
    public void setBidlow(Integer bidlow) {
        this.bidlow = bidlow;
    }
    /**
     * Bid安値登録時刻を取得します。
     * @return Bid安値登録時刻
     */
    public Long getBidlowtime() {
        return bidlowtime;
    }
    /**
     * Bid安値登録時刻を設定します。
     * @param bidlowtime Bid安値登録時刻
     */
    public void setBidlowtime(Long bidlowtime) {
        this.bidlowtime = bidlowtime;
    }
    /**
     * Bid終値を取得します。
     * @return Bid終値
     */
    public Integer getBidclose() {
        return bidclose;
    }
    /**
     * Bid終値を設定します。
     * @param bidclose Bid終値
     */
    public void setBidclose(Integer bidclose) {
        this.bidclose = bidclose;
    }
    /**
     * Bid終値登録時刻を取得します。
     * @return Bid終値登録時刻
     */
    public Long getBidclosetime() {
        return bidclosetime;
    }
    /**
     * Bid終値登録時刻を設定します。
     * @param bidclosetime Bid終値登録時刻
     */
    public void setBidclosetime(Long bidclosetime) {
        this.bidclosetime = bidclosetime;
    }
    /**
     * Bid変化値を取得します。
     * @return Bid変化値
     */
    public Integer getBidchange() {
        return bidchange;
    }
    /**
     * Bid変化値を設定します。
     * @param bidchange Bid変化値
     */
    public void setBidchange(Integer bidchange) {
        this.bidchange = bidchange;
    }
    /**
     * Bid前日終値を取得します。
     * @return Bid前日終値
     */
    public Integer getBidpreviousclose() {
        return bidpreviousclose;
    }
    /**
     * Bid前日終値を設定します。
     * @param bidpreviousclose Bid前日終値
     */
    public void setBidpreviousclose(Integer bidpreviousclose) {
        this.bidpreviousclose = bidpreviousclose;
    }
    /**
     * Bid前日終値登録時刻を取得します。
     * @return Bid前日終値登録時刻
     */
    public Long getBidpreviousclosetime() {
        return bidpreviousclosetime;
    }
    /**
     * Bid前日終値登録時刻を設定します。
     * @param bidpreviousclosetime Bid前日終値登録時刻
     */
    public void setBidpreviousclosetime(Long bidpreviousclosetime) {
        this.bidpreviousclosetime = bidpreviousclosetime;
    }
    /**
     * Offer始値を取得します。
     * @return Offer始値
     */
    public Integer getOfferopen() {
        return offeropen;
    }
    /**
     * Offer始値を設定します。
     * @param offeropen Offer始値
     */
    public void setOfferopen(Integer offeropen) {
        this.offeropen = offeropen;
    }
    /**
     * Offer始値登録時刻を取得します。
     * @return Offer始値登録時刻
     */
    public Long getOfferopentime() {
        return offeropentime;
    }
    /**
     * Offer始値登録時刻を設定します。
     * @param offeropentime Offer始値登録時刻
     */
    public void setOfferopentime(Long offeropentime) {
        this.offeropentime = offeropentime;
    }
    /**
     * Offer高値を取得します。
     * @return Offer高値
     */
    public Integer getOfferhigh() {
        return offerhigh;
    }
    /**
     * Offer高値を設定します。
     * @param offerhigh Offer高値
     */
    public void setOfferhigh(Integer offerhigh) {
        this.offerhigh = offerhigh;
    }
    /**
     * Offer高値登録時刻を取得します。
     * @return Offer高値登録時刻
     */
    public Long getOfferhightime() {
        return offerhightime;
    }
    /**
     * Offer高値登録時刻を設定します。
     * @param offerhightime Offer高値登録時刻
     */
    public void setOfferhightime(Long offerhightime) {
        this.offerhightime = offerhightime;
    }
    /**
     * Offer安値を取得します。
     * @return Offer安値
     */
    public Integer getOfferlow() {
        return offerlow;
    }
    /**
     * Offer安値を設定します。
     * @param offerlow Offer安値
     */
    public void setOfferlow(Integer offerlow) {
        this.offerlow = offerlow;
    }
    /**
     * Offer安値登録時刻を取得します。
     * @return Offer安値登録時刻
     */
    public Long getOfferlowtime() {
        return offerlowtime;
    }
    /**
     * Offer安値登録時刻を設定します。
     * @param offerlowtime Offer安値登録時刻
     */
    public void setOfferlowtime(Long offerlowtime) {
        this.offerlowtime = offerlowtime;
    }
    /**
     * Offer終値を取得します。
     * @return Offer終値
     */
    public Integer getOfferclose() {
        return offerclose;
    }
    /**
     * Offer終値を設定します。
     * @param offerclose Offer終値
     */
    public void setOfferclose(Integer offerclose) {
        this.offerclose = offerclose;
    }
    /**
     * Offer終値登録時刻を取得します。
     * @return Offer終値登録時刻
     */
    public Long getOfferclosetime() {
        return offerclosetime;
    }
    /**
     * Offer終値登録時刻を設定します。
     * @param offerclosetime Offer終値登録時刻
     */
    public void setOfferclosetime(Long offerclosetime) {
        this.offerclosetime = offerclosetime;
    }
    /**
     * Offer変化値を取得します。
     * @return Offer変化値
     */
    public Integer getOfferchange() {
        return offerchange;
    }
    /**
     * Offer変化値を設定します。
     * @param offerchange Offer変化値
     */
    public void setOfferchange(Integer offerchange) {
        this.offerchange = offerchange;
    }
    /**
     * Offer前日終値を取得します。
     * @return Offer前日終値
     */
    public Integer getOfferpreviousclose() {
        return offerpreviousclose;
    }
    /**
     * Offer前日終値を設定します。
     * @param offerpreviousclose Offer前日終値
     */
    public void setOfferpreviousclose(Integer offerpreviousclose) {
        this.offerpreviousclose = offerpreviousclose;
    }
    /**
     * Offer前日終値登録時刻を取得します。
     * @return Offer前日終値登録時刻
     */
    public Long getOfferpreviousclosetime() {
        return offerpreviousclosetime;
    }
    /**
     * Offer前日終値登録時刻を設定します。
     * @param offerpreviousclosetime Offer前日終値登録時刻
     */
    public void setOfferpreviousclosetime(Long offerpreviousclosetime) {
        this.offerpreviousclosetime = offerpreviousclosetime;
    }
    /**
     * Only charttime and the ten bid/offer *time fields go through the date format. lrepdate and
     * ticklrepdate are printed as raw numbers even though their names describe dates.
     */
    @Override
    public String toString() {
        // The formatter is created per call because SimpleDateFormat is not thread-safe. Each
        // formatted time is a 17-digit yyyyMMddHHmmssSSS value in the default time zone, read from
        // epoch milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        StringBuffer sb = new StringBuffer();
        sb.append(" comcode = [");
        sb.append(comcode);
        sb.append("] intervalno = [");
        sb.append(intervalno);
        sb.append("] charttime = [");
        // formatTime prints a null time as null, like the other fields.
        sb.append(formatTime(sdf, charttime));
        sb.append("] lrepdate = [");
        sb.append(lrepdate);
        sb.append("] tickrepdateno = [");
        sb.append(tickrepdateno);
        sb.append("] ticklrepdate = [");
        sb.append(ticklrepdate);
        sb.append("] scale = [");
        // scale is printed as it is, while the Integer prices above and below it are printed
        // unscaled.
        sb.append(scale);
        sb.append("] bidopen = [");
        sb.append(bidopen);
        sb.append("] bidopentime = [");
        sb.append(formatTime(sdf, bidopentime));
        sb.append("] bidhigh = [");
        sb.append(bidhigh);
        sb.append("] bidhightime = [");
        sb.append(formatTime(sdf, bidhightime));
        sb.append("] bidlow = [");
        sb.append(bidlow);
        sb.append("] bidlowtime = [");
        sb.append(formatTime(sdf, bidlowtime));
        sb.append("] bidclose = [");
        sb.append(bidclose);
        sb.append("] bidclosetime = [");
        sb.append(formatTime(sdf, bidclosetime));
        sb.append("] bidchange = [");
        sb.append(bidchange);
        sb.append("] bidpreviousclose = [");
        sb.append(bidpreviousclose);
        sb.append("] bidpreviousclosetime = [");
        sb.append(formatTime(sdf, bidpreviousclosetime));
        sb.append("] offeropen = [");
        sb.append(offeropen);
        sb.append("] offeropentime = [");
        sb.append(formatTime(sdf, offeropentime));
        sb.append("] offerhigh = [");
        sb.append(offerhigh);
        sb.append("] offerhightime = [");
        sb.append(formatTime(sdf, offerhightime));
        sb.append("] offerlow = [");
        sb.append(offerlow);
        sb.append("] offerlowtime = [");
        sb.append(formatTime(sdf, offerlowtime));
        sb.append("] offerclose = [");
        sb.append(offerclose);
        sb.append("] offerclosetime = [");
        sb.append(formatTime(sdf, offerclosetime));
        sb.append("] offerchange = [");
        sb.append(offerchange);
        // These last two labels have no spaces around "=", unlike the earlier ones, so anything
        // that parses this output has to handle both forms.
        sb.append("] offerpreviousclose=[");
        sb.append(offerpreviousclose);
        sb.append("] offerpreviousclosetime=[");
        sb.append(formatTime(sdf, offerpreviousclosetime));
        sb.append("]");
        return sb.toString();
    }

    private static String formatTime(SimpleDateFormat sdf, Long time) {
        return time == null ? "null" : sdf.format(time);
    }
}
