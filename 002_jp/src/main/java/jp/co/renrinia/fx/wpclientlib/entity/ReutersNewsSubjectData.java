/*
 * Holds one news subject record as mutable fields, read and written through plain getters and
 * setters on top of the common response fields inherited from WpclData. Setters store references
 * as given, so the arrays are shared with the caller, not copied. toString renders every field of
 * this class into one bracketed line. It formats the three Long time fields with a
 * yyyyMMddHHmmssSSS pattern and joins the genre code and title arrays with commas through the two
 * getPrintStr overloads. The output leaves out the inherited WpclData fields such as responseId.
 */
package jp.co.renrinia.fx.wpclientlib.entity;

import java.text.SimpleDateFormat;

/**
 * ロイターニュース配信データオブジェクトクラス
 */
public class ReutersNewsSubjectData extends WpclData {
    private String newsDate;
    private String newsID;
    private Long branchNumber;
    private Long newsDateTime;
    private Long newsUpdateTime;
    /**
     * Boxed Byte elements may be null, and toString prints a null element as "null" through the
     * Object[] overload of getPrintStr.
     */
    private Byte[] genreCodes;
    private Byte alertnewsflag;
    /**
     * Raw title bytes kept undecoded; toString prints them as signed decimal numbers, never as
     * text.
     */
    private byte[] newsTitles;
    private Byte dtSign;
    private Long dtUpdate;

    /**
     * ニュース配信日時を返す。
     */
    public String getNewsDate() {
        return newsDate;
    }

    /**
     * ニュース配信日時を設定する。
     * 
     * @param newsDate
     *            ニュース配信日時
     */
    public void setNewsDate(String newsDate) {
        this.newsDate = newsDate;
    }

    /**
     * ニュースIDを返す。
     */
    public String getNewsID() {
        return newsID;
    }

    /**
     * ニュースIDを設定する。
     * 
     * @param newsID
     *            ニュースID
     */
    public void setNewsID(String newsID) {
        this.newsID = newsID;
    }

    /**
     * 枝番を返す。
     */
    public Long getBranchNumber() {
        return branchNumber;
    }

    /**
     * 枝番を設定する。
     * 
     * @param branchNumber
     *            枝番
     */
    public void setBranchNumber(Long branchNumber) {
        this.branchNumber = branchNumber;
    }

    /**
     * ニュースUTC日時を返す。
     */
    public Long getNewsDateTime() {
        return newsDateTime;
    }

    /**
     * ニュースUTC日時を設定する。
     * 
     * @param newsDateTime
     *            ニュースUTC日時
     */
    public void setNewsDateTime(Long newsDateTime) {
        this.newsDateTime = newsDateTime;
    }

    /**
     * ニュースサーバ保存時間を返す。
     */
    public Long getNewsUpdateTime() {
        return newsUpdateTime;
    }

    /**
     * ニュースサーバ保存時間を設定する。
     * 
     * @param newsUpdateTime
     *            ニュースサーバ保存時間
     */
    public void setNewsUpdateTime(Long newsUpdateTime) {
        this.newsUpdateTime = newsUpdateTime;
    }

    /**
     * キーワードジャンルコードセットを返す。
     */
    public Byte[] getGenreCodes() {
        return genreCodes;
    }

    /**
     * キーワードジャンルコードセットを設定する。
     * 
     * @param genreCodes
     *            キーワードジャンルコードセット
     */
    public void setGenreCodes(Byte[] genreCodes) {
        this.genreCodes = genreCodes;
    }

    /**
     * アラートニュースフラグを返す。
     */
    public Byte getAlertnewsflag() {
        return alertnewsflag;
    }

    /**
     * アラートニュースフラグを設定する。
     * 
     * @param alertnewsflag
     *            アラートニュースフラグ
     */
    public void setAlertnewsflag(Byte alertnewsflag) {
        this.alertnewsflag = alertnewsflag;
    }

    /**
     * ニュースタイトルを返す。
     */
    public byte[] getNewsTitles() {
        return newsTitles;
    }

    /**
     * ニュースタイトルを設定する。
     * 
     * @param newsTitles
     *            ニュースタイトル
     */
    public void setNewsTitles(byte[] newsTitles) {
        this.newsTitles = newsTitles;
    }

    /**
     * 削除符号を返す。
     */
    public Byte getDtSign() {
        return dtSign;
    }

    /**
     * 削除符号を設定する。
     * 
     * @param dtSign
     *            削除符号
     */
    public void setDtSign(Byte dtSign) {
        this.dtSign = dtSign;
    }

    /**
     * 配信日時を返す。
     */
    public Long getDtUpdate() {
        return dtUpdate;
    }

    /**
     * 配信日時を設定する。
     * 
     * @param dtUpdate
     *            配信日時
     */
    public void setDtUpdate(Long dtUpdate) {
        this.dtUpdate = dtUpdate;
    }

    /**
     * Before calling, newsDateTime, newsUpdateTime and dtUpdate must be set, because
     * DateFormat.format throws IllegalArgumentException for a null object. genreCodes and
     * newsTitles must also be non-null, because getPrintStr reads their length.
     */
    public String toString() {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe, so
        // one shared instance could not serve concurrent calls without locking; it uses the JVM
        // default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        StringBuffer buff = new StringBuffer();
        buff.append(" newsDate = [");
        buff.append(newsDate);
        buff.append("] newsID = [");
        buff.append(newsID);
        buff.append("] branchNumber = [");
        buff.append(branchNumber);
        buff.append("] newsDateTime = [");
        // DateFormat.format accepts a Number and takes its long value as milliseconds since the
        // epoch, giving 17 digits: 4 year, 2 each for month, day, hour, minute and second, then 3
        // for milliseconds.
        buff.append(sdf.format(newsDateTime));
        buff.append("] newsUpdateTime = [");
        buff.append(sdf.format(newsUpdateTime));
        buff.append("] genreCodes = [");
        buff.append(this.getPrintStr(genreCodes));
        buff.append("] alertnewsflag = [");
        buff.append(alertnewsflag);
        buff.append("] newsTitles = [");
        buff.append(this.getPrintStr(newsTitles));
        buff.append("] dtSign = [");
        buff.append(dtSign);
        buff.append("] dtUpdate = [");
        buff.append(sdf.format(dtUpdate));
        buff.append("]");

        return buff.toString();
    }

    /**
     * Joins elements with commas using String.valueOf semantics, so {1, null, 3} gives "1,null,3"
     * and an empty array gives "".
     */
    private String getPrintStr(Object[] params) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < params.length; i++) {
            sb.append(params[i]);
            // The comma goes only before a following element, so there is no trailing comma; a
            // one-element array {5} yields "5".
            if (i < params.length - 1) sb.append(",");
        }
        return sb.toString();
    }

    /**
     * This overload is needed because a primitive byte[] is not an Object[]; bytes print as signed
     * values, so {-1, 65} yields "-1,65".
     */
    private String getPrintStr(byte[] params) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < params.length; i++) {
            sb.append(params[i]);
            if (i < params.length - 1) sb.append(",");
        }
        return sb.toString();
    }
}
