package jp.co.renrinia.forex1.rich.webcom;

import jp.co.renrinia.zodiacore.wax.WAXErrorRecordException;

/**
 * トレードサーバにログインした際の例外を表します.
 *
 */
public class LoginException extends WebComException
{

	/**
	 * コンストラクタ.
	 * @param errType エラー種別
	 * @param message エラー内容
	 */
	public LoginException(int errType, String message)
	{
		super(errType, message);
	}

	/**
	 * コンストラクタ.
	 * @param e WAXError例外
	 */
	public LoginException(WAXErrorRecordException e)
	{
		// The server's error code and message are carried over from the WAX error.
		super(ERR_SERVER_MESSAGE, e.getErrorCode(), e.getMessage());
	}

}
