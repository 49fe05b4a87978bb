/*
 * Holds one news text record as mutable fields, read and written through getters and setters,
 * extending the common response fields of WpclData. Setters keep the given references, so the text
 * array is shared with the caller. toString lists this class's fields in brackets, formatting the
 * two Long time fields with a yyyyMMddHHmmssSSS pattern and printing the text bytes
 * comma-separated through getPrintStr.
 */
package jp.co.renrinia.fx.wpclientlib.entity;

import java.text.SimpleDateFormat;

/**
 * ロイターニューステキストデータオブジェクトクラス
 */
public class ReutersNewsTextData extends WpclData {

    private String newsDate;
    private String newsID;
    private Long newsDateTime;
    private Byte tabularFlg;
    /**
     * Bytes are stored exactly as set; neither the class nor toString reads compressedFlg or
     * tabularFlg to change how these bytes are handled.
     */
    private byte[] newsTexts;
    private Byte compressedFlg;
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
     * 表データフラグを返す。
     */
    public Byte getTabularFlg() {
        return tabularFlg;
    }

    /**
     * 表データフラグを設定する。
     * 
     * @param tabularFlg
     *            表データフラグ
     */
    public void setTabularFlg(Byte tabularFlg) {
        this.tabularFlg = tabularFlg;
    }

    /**
     * ニューステキストを返す。
     */
    public byte[] getNewsTexts() {
        return newsTexts;
    }

    /**
     * ニューステキストを設定する。
     * 
     * @param newsTexts
     *            ニューステキスト
     */
    public void setNewsTexts(byte[] newsTexts) {
        this.newsTexts = newsTexts;
    }

    /**
     * 圧縮フラグを返す。
     */
    public Byte getCompressedFlg() {
        return compressedFlg;
    }

    /**
     * 圧縮フラグを設定する。
     * 
     * @param compressedFlg
     *            圧縮フラグ
     */
    public void setCompressedFlg(Byte compressedFlg) {
        this.compressedFlg = compressedFlg;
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
     * Before calling, newsDateTime and dtUpdate must be set, since DateFormat.format rejects null
     * with IllegalArgumentException. newsTexts must be non-null, since getPrintStr reads its
     * length. Inherited WpclData fields are not printed.
     */
    public String toString() {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe;
        // values are shown in the JVM default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        StringBuffer buff = new StringBuffer();
        buff.append(" newsDate = [");
        buff.append(newsDate);
        buff.append("] newsID = [");
        buff.append(newsID);
        buff.append("] newsDateTime = [");
        buff.append(sdf.format(newsDateTime));
        buff.append("] tabularFlg = [");
        buff.append(tabularFlg);
        buff.append("] newsTexts = [");
        // Each byte becomes one signed decimal, so the output grows with the text; for example
        // {72, 105} prints as "72,105".
        buff.append(this.getPrintStr(newsTexts));
        buff.append("] compressedFlg = [");
        buff.append(compressedFlg);
        buff.append("] dtSign = [");
        buff.append(dtSign);
        buff.append("] dtUpdate = [");
        buff.append(sdf.format(dtUpdate));
        buff.append("]");

        return buff.toString();
    }

    /**
     * A comma is added only between elements; an empty array yields "" and {7} yields "7".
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
