/*
 * Writes log lines to standard output or standard error, prefixed by "**[" and the time of day; a
 * null message prints as "null", and trace prints the message bare.
 */
package jp.co.renrinia.zodiacore;

import java.text.DateFormat;
import java.util.Date;

/**
 * 標準ログ出力クラス
 */
public class ZBasicLogOut implements ZLogOut{
	/**
	 * Medium-style time-of-day format in the default locale; ZFileLogOut's overrides use it too.
	 */
	DateFormat fm = DateFormat.getTimeInstance(DateFormat.MEDIUM);

	public void log(Object msg){
		System.out.println("**[" + fm.format(new Date()) + "] " + ((msg == null) ? "null" : msg.toString()));
	}

	public void err(Object msg){
		System.err.println("**[" + fm.format(new Date()) + "] " + ((msg == null) ? "null" : msg.toString()));
	}


	/**
	 * 時刻を付けずにそのまま標準出力へ出力する
	 */
	public void trace(Object msg) {
		System.out.println((msg == null) ? "null" : msg.toString());
	}
}
