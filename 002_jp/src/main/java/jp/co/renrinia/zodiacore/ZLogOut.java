package jp.co.renrinia.zodiacore;

/**
 * ログ出力クラス
 */
public interface ZLogOut{
	/**
	 * 普通のログ出力。
	 */
	public void log(Object ms);
	/**
	 * デバッグレベルに利用する場合は、このメソッドを利用
	 * SystemErr
	 */
	public void err(Object ms);


	/**
	 * 標準出力であって、定型文を再表示防止のために利用するためのもの
	 */
	public void trace(Object ms);
}
