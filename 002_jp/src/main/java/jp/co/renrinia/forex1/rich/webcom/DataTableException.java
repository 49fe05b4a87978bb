package jp.co.renrinia.forex1.rich.webcom;

/**
 * データテーブル読み込み時の例外を表します.
 *
 */
public class DataTableException extends WebComException
{

	/**
	 * コンストラクタ.
	 * @param errType エラー種別
	 * @param message エラー内容
	 */
	public DataTableException(int errType, String message)
	{
		super(errType, message);
	}

	/**
	 * コンストラクタ.
	 * @param serverErrorCode サーバーエラーコード
	 * @param message エラー内容
	 */
	public DataTableException(String serverErrorCode, String message)
	{
		// An error code from the server is always typed as ERR_SERVER_MESSAGE.
		super(ERR_SERVER_MESSAGE, serverErrorCode, message);
	}

}
