package jp.co.renrinia.forex1.rich.orderform;

/**
 * 注文送信パラメータのキー定義です
 */
public interface SendOrderInterface
{
    /**
     * 注文種別
     */
    public static final String ORDER_TYPE_KEY = "orderType";

    /**
     * 注文符号
     */
    public static final String ORDER_SIGN_KEY = "orderSign";

    /**
     * ＣＯＭコード
     */
    public static final String COMCODE_KEY = "comCode";

    /**
     * 注文グループ
     */
    public static final String ORDER_GROUP_KEY = "orderGroup";

    /**
     * 注文シーケンス
     */
    public static final String ORDER_SEQ_KEY = "orderSeq";

    /**
     * 注文カウント
     */
    public static final String ORDER_COUNT_KEY = "orderCount";

    /**
     * 取引符号
     */
    public static final String TRADE_SIGN_KEY = "tradeSign";

    /**
     * 取引所コード
     */
    public static final String OEXC_CODE_KEY = "oexcCode";

    /**
     * 注文約定レート
     */
    public static final String ORDER_LIMITS_KEY = "orderLimits";

    /**
     * 注文有効性符号
     */
    public static final String OREFF_SIGN_KEY = "oreffSign";

    /**
     * 注文有効日付
     */
    public static final String OREFF_DATE_KEY = "oreffDate";

    /**
     * 注文期限時間
     */
    public static final String LIMIT_TIME_KEY = "limitTime";

    /**
     * 両建て
     */
    public static final String STRADDLING_KEY = "straddling";

    /**
     * ポジション番号
     */
    public static final String POS_NO_KEY = "posNo";

    /**
     * ポジション番号・サブ
     */
    public static final String POS_SUB_NO_KEY = "posSubNo";

    /**
     * トレール幅
     */
    public static final String TRAIL_HEIGHT_KEY = "trailHeight";

    /**
     * スリッページ
     */
    public static final String SLIPPAGE_KEY = "slippage";

    /**
     * Ｏコード
     */
    public static final String O_CODE_KEY = "ocode";

    /**
     * ＯコードＳＵＢ
     */
    public static final String O_CODE_SUB_KEY = "ocodeSub";

    /**
     * ２つめの注文の取引符号
     */
    public static final String SECOND_TRADE_SIGN_KEY = "tradeSign2";

    /**
     * ２つめの注文の取引所符号
     */
    public static final String SECOND_OEXC_SIGN_KEY = "oexcSign2";

    /**
     * ２つめの注文の注文約定レート
     */
    public static final String SECOND_ORDER_LIMITS_KEY = "orderLimits2";

    /**
     * ２つめの注文の注文有効性符号
     */
    public static final String SECOND_OREFF_SIGN_KEY = "oreffSign2";

    /**
     * ２つめの注文の注文期限時間
     */
    public static final String SECOND_LIMIT_TIME_KEY = "limitTime2";

    /**
     * ３つめの注文の取引符号
     */
    public static final String THIRD_TRADE_SIGN_KEY = "tradeSign3";

    /**
     * ３つめの注文の取引所符号
     */
    public static final String THIRD_OEXC_SIGN_KEY = "oexcSign3";

    /**
     * ３つめの注文の注文約定レート
     */
    public static final String THIRD_ORDER_LIMITS_KEY = "orderLimits3";

    /**
     * ２つめの注文のサブコード
     */
    public static final String SECOND_ORDER_SUB_CODE_KEY = "orderSubCode2";

    /**
     * ３つめの注文のサブコード
     */
    public static final String THIRD_ORDER_SUB_CODE_KEY = "orderSubCode3";

    /**
     * 銀行
     */
    public static final String BANK_KEY = "bank";

    /**
     * 支店
     */
    public static final String BRANCH_KEY = "branch";

    /**
     * 口座種別
     */
    public static final String AC_TYPE_KEY = "acType";

    /**
     * 口座番号
     */
    public static final String AC_CODE_KEY = "acCode";

    /**
     * 口座名義
     */
    public static final String AC_NAME_KEY = "acName";

}
