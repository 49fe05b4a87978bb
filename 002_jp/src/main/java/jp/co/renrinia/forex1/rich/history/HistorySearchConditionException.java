package jp.co.renrinia.forex1.rich.history;

/**
 * 履歴画面の検索条件指定の不正により発生する例外。
 */
public class HistorySearchConditionException extends Exception {

	/** 期間指定が範囲外であることを示す種別 */
	public static final int ERR_OVER_PERIOD = 0;

	/** 期間指定が不正であることを示す種別 */
	public static final int ERR_ILLEGAL_PERIOD = 1;

	/** 対象件数が上限を超えていることを示す種別 */
	public static final int ERR_OVER_RECORD_COUNTS = 2;

	/** エラー種別 */
	protected final int errType;

	/** エラーメッセージ */
	protected final String message;

	/**
	 * 指定された種別およびメッセージを含む例外を構築する。
	 * @param errType エラー種別
	 * @param message エラーメッセージ
	 */
	public HistorySearchConditionException(int errType, String message) {
		// The message is kept both in the superclass and in its own field.
		super(message);
		this.errType = errType;
		this.message = message;
	}

	/**
	 * エラー種別を取得する。
	 * @return エラー種別を表す int 値
	 */
	public int getErrorType() {
		// Compare the result with the ERR_ constants of this class.
		return errType;
	}
}
