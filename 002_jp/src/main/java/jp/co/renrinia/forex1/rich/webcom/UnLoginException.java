package jp.co.renrinia.forex1.rich.webcom;

/**
 * 未ログイン時に例外が発生した場合の例外を表します.
 *
 */
public class UnLoginException extends Exception
{
	/**
	 * コンストラクタ.
	 */
	public UnLoginException()
	{
		// This class extends Exception directly, so it is not a WebComException and carries no
		// error type.
		super();
	}

	/**
	 * コンストラクタ.
	 * @param message エラー内容
	 */
	public UnLoginException(String message)
	{
		super(message);
	}
}
