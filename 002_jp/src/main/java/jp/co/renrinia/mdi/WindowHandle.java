package jp.co.renrinia.mdi;

/**
 * ウィンドウ内容(FrameContents)から、それを表示している窓を操作するためのハンドル。
 */
public interface WindowHandle {

	/**
	 * 窓のタイトルを設定する。
	 * @param title タイトル
	 */
	void setTitle(String title);
}
