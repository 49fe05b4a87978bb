package jp.co.renrinia.forex1.rich.webcom;

/**
 * 通信に関する例外を表します.
 *
 */
public class WebComException extends Exception
{
	/**
	 * 通信接続エラー.
	 */
	public static final int ERR_CONNECT = 0;

	/**
	 * 通信タイムアウトエラー.
	 */
	public static final int ERR_TIMEOUT = 1;

	/**
	 * マニュアルによる無効.
	 */
	public static final int ERR_MANUAL_INVALIDITY = 2;

	/**
	 * サーバーメッセージエラー.
	 */
	public static final int ERR_SERVER_MESSAGE = 3;

	/**
	 * 不正データエラー.
	 */
	public static final int ERR_INVALID_DATA = 4;

	/**
	 * パスワード不正
	 */
	public static final int ERR_PW_INVALIDITY = 5;
	
	/**
	 * The value is one of the ERR_ constants above. An error type of 0 is ERR_CONNECT, not
	 * "unset".
	 */
	protected final int errType;
	protected final String serverErrorCode;
	protected final String message;

	/**
	 * コンストラクタ.
	 * @param errType エラー種別
	 * @param message エラー内容
	 */
	public WebComException(int errType, String message)
	{
		super(message);
		this.errType = errType;
		this.message = message;
		// The server error code is null whenever this constructor is used.
		this.serverErrorCode = null;
	}

	/**
	 * コンストラクタ.
	 * @param errType エラー種別
	 * @param serverErrorCode サーバーエラーコード
	 * @param message エラー内容
	 */
	public WebComException(int errType, String serverErrorCode, String message)
	{
		super(message);
		this.errType = errType;
		this.message = message;
		this.serverErrorCode = serverErrorCode;
	}

	/**
	 * 種別を返します.
	 * @return 種別
	 */
	public int getErrorType()
	{
		return errType;
	}

	/**
	 * エラーコードを返します.
	 * @return サーバーエラーコード
	 */
	public String getErrorCode()
	{
		return serverErrorCode;
	}

	/**
	 * This returns the same value as getErrorCode.
	 */
	public String getServerErrorCode()
	{
		return serverErrorCode;
	}

}
