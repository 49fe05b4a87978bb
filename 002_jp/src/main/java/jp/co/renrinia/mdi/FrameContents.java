package jp.co.renrinia.mdi;

import java.awt.event.ActionListener;

import javax.swing.JComponent;

import jp.co.renrinia.forex1.basic.swing.ZMenu;

/**
 * MDIの子ウィンドウに表示する内容。
 */
public interface FrameContents {

	/** @return ウインドウ内コンポーネント */
	JComponent getComponent();

	/** @return ウインドウで表示されるタイトル */
	String getTitle();

	/**
	 * 表示窓が開かれた際に呼び出される。
	 * @param windowHandle 表示している窓
	 */
	void frameOpend(WindowHandle windowHandle);

	/** @return 次回復元するためのパラメータ。保存しない場合はnull */
	FukugenParam createFukugenParam();

	/** 破棄処理 */
	void dispose();

	/** @return ヘルプメニュー 未使用の場合はnull */
	ZMenu getHelpMenu();

	/** @return オプションメニュー 未使用の場合はnull */
	ZMenu getOptionMenu();

	/**
	 * 一時停止・再開処理。
	 * @param isIconify 停止する(アイコン化・非表示)場合はtrue、再開する場合はfalse
	 */
	void pause(boolean isIconify);

	/** データ開始処理。窓が開かれた後に一度だけ呼ばれる。 */
	void start();

	/** @return デザイン設定ボタンのリスナ 未使用の場合はnull */
	ActionListener getDesignSettingListener();

	/** @return ボラティリティツールボタンのリスナ 未使用の場合はnull */
	ActionListener getVolatilityToolListener();

	/** @return 切り離した窓の移動を監視する場合はtrue */
	boolean needComponentListener();
}
