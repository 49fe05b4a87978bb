package jp.co.renrinia.forex1.rich.webcom;

/**
 * トレードサーバにログインする際のコンテキストを表すインターフェースです.
 *
 */
public interface WebComLoginContext
{
	/**
	 * HTTP POSTするためのログインパラメータを生成します.
	 * @return パラメータビルダー
	 */
	WebComManager.ParamBuilder createLoginParam();

	/**
	 * ログインＩＤを返します.
	 * @return ログインＩＤ
	 */
	String getLoginID();
	
	/**
	 * ユーザーが選択したカラーセットコードを返します.<br>
	 * 例： ColorSetList.set1
	 * @return カラーセットコード
	 */
	String getColorSetCode();
	
	/**
	 * 色設定の変更の有無を返します.
	 */
	boolean getColorSetChanged();

}
