/*
 * Wraps an IOException together with a response code and keeps the original as the cause. The
 * message has the form code:message, for example "500:Read timed out", or is just "500" when no
 * exception is given.
 */
package jp.co.renrinia.forex1.rich.webcom;

import java.io.IOException;

/**
 * Io例外を表します.
 *
 */
public class WebComIOException extends IOException
{
	protected final int responseCode;
	protected final String message;

	/**
	 * コンストラクタ.
	 * @param e IO例外
	 * @param responseCode レスポンスコード
	 */
	public WebComIOException(IOException e, int responseCode)
	{
		super();
		this.initCause(e);
		this.responseCode = responseCode;
		String s = Integer.toString(responseCode);
		if (e != null)
		{
			this.message = s + ":" + e.getMessage();
		}
		else
		{
			this.message = s;
		}
	}

	/**
	 * レスポンスコードを返します.
	 * @return レスポンスコード
	 */
	public int getResponseCode()
	{
		return responseCode;
	}

	/**
	 * 例外内容を返します.
	 */
	@Override
	public String getMessage()
	{
		return message;
	}

}
