package jp.co.renrinia.fx.wpclientlib.entity;

import java.text.SimpleDateFormat;

/**
 * Tick配信データオブジェクトクラス
 */
public class TickRecordData extends WpclData implements Cloneable {

    private String comcode;
    private Integer repdateno;
    private Long lrepdate;
    private Byte scale;
    private Integer bidrate;
    private Integer offerrate;
    private Integer bidpreviousclose;
    private Integer offerpreviousclose;
    private Long previousclosetime;
    private Long ratetime;

    /**
     * All fields are assigned as given, with no check for null or range.
     */
    public TickRecordData(
            String comcode,
            Integer repdateno,
            Long lrepdate,
            Byte scale,
            Integer bidrate,
            Integer offerrate,
            Integer bidpreviousclose,
            Integer offerpreviousclose,
            Long previousclosetime,
            Long ratetime) {
        this.comcode = comcode;
        this.repdateno = repdateno;
        this.lrepdate = lrepdate;
        this.scale = scale;
        this.bidrate = bidrate;
        this.offerrate = offerrate;
        this.bidpreviousclose = bidpreviousclose;
        this.offerpreviousclose = offerpreviousclose;
        this.previousclosetime = previousclosetime;
        this.ratetime = ratetime;
    }

    /**
     * All fields start as null; toString prints an unset field as "null".
     */
    public TickRecordData() {}

    /**
     * 通貨単位ペア文字列を返す
     * 
     * @return the comcode
     */
    public String getComcode() {
        return comcode;
    }

    /**
     * 通貨単位ペア文字列を設定する
     * 
     * @param comcode
     *            the comcode to set
     */
    public void setComcode(String comcode) {
        this.comcode = comcode;
    }

    /**
     * 配信時刻数値を返す
     * 
     * @return the repdateno
     */
    public Integer getRepdateno() {
        return repdateno;
    }

    /**
     * 配信時刻数値を設定する
     * 
     * @param repdateno
     *            the repdateno to set
     */
    public void setRepdateno(Integer repdateno) {
        this.repdateno = repdateno;
    }

    /**
     * UTC最終更新日時を返す
     * 
     * @return the lrepdate
     */
    public Long getLrepdate() {
        return lrepdate;
    }

    /**
     * UTC最終更新日時を設定する
     * 
     * @param lrepdate
     *            the lrepdate to set
     */
    public void setLrepdate(Long lrepdate) {
        this.lrepdate = lrepdate;
    }

    /**
     * スケールを返す
     * 
     * @return the scale
     */
    public Byte getScale() {
        return scale;
    }

    /**
     * スケールを設定する
     * 
     * @param scale
     *            the scale to set
     */
    public void setScale(Byte scale) {
        this.scale = scale;
    }

    /**
     * BIDレートを返す
     * 
     * @return the bidrate
     */
    public Integer getBidrate() {
        return bidrate;
    }

    /**
     * BIDレートを設定する
     * 
     * @param bidrate
     *            the bidrate to set
     */
    public void setBidrate(Integer bidrate) {
        this.bidrate = bidrate;
    }

    /**
     * OFFERレートを返す
     * 
     * @return the offerrate
     */
    public Integer getOfferrate() {
        return offerrate;
    }

    /**
     * OFFERレートを設定する
     * 
     * @param offerrate
     *            the offerrate to set
     */
    public void setOfferrate(Integer offerrate) {
        this.offerrate = offerrate;
    }

    /**
     * 前日BIDレートを返す
     * 
     * @return the bidpreviousclose
     */
    public Integer getBidpreviousclose() {
        return bidpreviousclose;
    }

    /**
     * 前日BIDレートを設定する
     * 
     * @param bidpreviousclose
     *            the bidpreviousclose to set
     */
    public void setBidpreviousclose(Integer bidpreviousclose) {
        this.bidpreviousclose = bidpreviousclose;
    }

    /**
     * 前日OFFERレートを返す
     * 
     * @return the offerpreviousclose
     */
    public Integer getOfferpreviousclose() {
        return offerpreviousclose;
    }

    /**
     * 前日OFFERレートを設定する
     * 
     * @param offerpreviousclose
     *            the offerpreviousclose to set
     */
    public void setOfferpreviousclose(Integer offerpreviousclose) {
        this.offerpreviousclose = offerpreviousclose;
    }

    /**
     * 前日終値時刻(UTCミリ秒)を返す
     * 
     * @return the previousclosetime
     */
    public Long getPreviousclosetime() {
        return previousclosetime;
    }

    /**
     * 前日終値時刻(UTCミリ秒)を設定する
     * 
     * @param previousclosetime
     *            the previousclosetime to set
     */
    public void setPreviousclosetime(Long previousclosetime) {
        this.previousclosetime = previousclosetime;
    }

    /**
     * 時刻(UTCミリ秒)を返す
     * 
     * @return the ratetime
     */
    public Long getRatetime() {
        return ratetime;
    }

    /**
     * 時刻(UTCミリ秒)を設定する
     * 
     * @param ratetime
     *            the ratetime to set
     */
    public void setRatetime(Long ratetime) {
        this.ratetime = ratetime;
    }

    /**
     * Only comcode, repdateno, lrepdate, scale, the two current rates and ratetime are printed.
     * The previous-close rates and previousclosetime are left out of the output.
     */
    public String toString() {
        // The formatter is built per call because SimpleDateFormat is not thread-safe. The values
        // are epoch milliseconds and are printed in the default time zone, even though the getters
        // describe them as UTC.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        StringBuffer buff = new StringBuffer();
        buff.append(" comcode = [");
        buff.append(comcode);
        buff.append("] repdateno = [");
        buff.append(repdateno);
        buff.append("] lrepdate = [");
        // format cannot take a null Long, so a null lrepdate is printed as "null".
        buff.append(lrepdate == null ? null : sdf.format(lrepdate));
        buff.append("] scale = [");
        // The rates are printed as raw integers next to scale, without applying it. Any scaling
        // has to be done by the reader.
        buff.append(scale);
        buff.append("] bidrate = [");
        buff.append(bidrate);
        buff.append("] offerrate = [");
        buff.append(offerrate);
        buff.append("] ratetime = [");
        buff.append(ratetime == null ? null : sdf.format(ratetime));
        buff.append("]");
        return buff.toString();
    }
}
