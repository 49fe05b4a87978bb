/*
 * Maps each field of a same-day agreement record to the string code it carries, and finds the
 * constant for a given code.
 */
package jp.co.renrinia.forex1.rich.agreementinfo.page;

/**
 * 当日約定のフィールドのコードリストEnum。
 */
public enum TodayAgreementDataField {
    COMCODE("ComCode"),
    ORDERNO("OrderNo"),
    TRADESIGN("TradeSign"),
    AGRCOUNT("AgrCount"),
    ADSIGN("AdSign"),
    ORIGINALPRICE("OriginalPrice"),
    AGRPRICE("AgrPrice"),
    PIPPL("PipPL"),
    PROFITLOSS("ProfitLoss"),
    CLOSEPL("ClosePL"),
    POSITIONNO("PositionNo"),
    ORIGINALAGRDATETIME("OriginalAgrDatetTime"),
    AGRDATETIME("AgrDateTime"),
    STRADDLING("Straddling"),
    DONESIGN("DoneSign"),
    OEXCCODE("OexcCode"),
    ORDERLIMIT("OrderLimit"),
    TOYENRATE("ToYenRate"),
    SWAP("Swap"),
    FEE("Fee"),
    CHANNEL("Channel");

    /**
     * Code string given by each constant, compared case-sensitively by getByCode.
     */
    private String code;

    TodayAgreementDataField(String code) {
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }

    /**
     * コードに対応したEnumを取得します
     * 
     * @param code
     *            フィールドのコード
     * @return 対応するEnum。見つからない場合はnull
     */
    public static TodayAgreementDataField getByCode(String code) {
        // Scans the 21 constants in declaration order, and all their codes differ, so the first
        // match is the only one; a null argument never matches because equals(null) is false, so
        // it falls through to return null.
        for (TodayAgreementDataField field : values()) {
            if (field.getCode().equals(code)) {
                return field;
            }
        }
        // 見つからなかった時はnull
        return null;
    }

}
