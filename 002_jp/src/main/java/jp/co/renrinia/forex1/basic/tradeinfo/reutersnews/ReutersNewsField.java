/*
 * Defines the keys under which Reuters news header and body records are stored, pairing each
 * constant with the string used as the record key. getByCode maps a key string back to its
 * constant.
 */
package jp.co.renrinia.forex1.basic.tradeinfo.reutersnews;

public enum ReutersNewsField {

    NEWS_DATE("NEWSDATE"),
    NEWS_ID("NEWSID"),
    BRANCH_NUMBER("BRANCHNUMBER"),
    GENRE_CODE("GENRECODE"),
    ALERT_NEWS_FLAG("ALERTNEWSFLAG"),
    NEWS_TITLE("NEWSTITLE"),
    COMPRESSED_FLG("COMPRESSEDFLG"),
    NEWS_TEXT("NEWSTEXT"),
    DT_SIGN("DTSIGN"),
    TEXT_DT_SIGN("TEXTDTSIGN"),
    DT_UPDATE("DTUPDATE"),


    // WAX連携用項目
    PK("PK"),
    /**
     * Key codes are case-sensitive and not uniform in style: this one is looked up as "TextKey",
     * not "TEXTKEY".
     */
    TEXT_KEY("TextKey"),

    // 画面表示用項目
    DISP_NEWS_TIME("DispNewsTime"),
    CELL_NEWS_TITLE("CellNewsTitle"),
    CELL_NEWS_TIME("CellNewsTime"),

    // 以下、設定詳細画面用デフォルト項目
    NOT_APPLICABLE("NotApplicable"),
    DEFAULT_MESSAGE("DefaultMessage"),
    ;

    private String code;

    private ReutersNewsField(String code) {
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }

    /**
     * Linear scan over all constants using case-sensitive equals. Returns null when nothing
     * matches, including for a null argument, so callers must check the result.
     */
    public static ReutersNewsField getByCode(String code) {
        for (ReutersNewsField value : ReutersNewsField.values()) {
            if (value.getCode().equals(code)) {
                return value;
            }
        }
        return null;
    }

}
