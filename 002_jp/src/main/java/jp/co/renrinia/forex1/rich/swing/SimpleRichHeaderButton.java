/*
 * Header button that switches its shown image between the ones returned by getNomalIcon and
 * getRolloverIcon; when either returns null, the current image stays in place.
 */
package jp.co.renrinia.forex1.rich.swing;

import javax.swing.ImageIcon;

import jp.co.renrinia.forex1.basic.swing.ZButtonIcon;

/**
 * ヘッダーの画像ボタンです。画像は icon の枠0に入れ、通常時とロールオーバー時の画像を
 * getNomalIcon / getRolloverIcon で返すボタンは、ヘッダーのマウス操作でその画像に切り替わります。
 */
@SuppressWarnings("serial")
public class SimpleRichHeaderButton extends BaseRichHeaderButton {

	/** ボタンに表示する画像 */
	protected final ZButtonIcon icon = new ZButtonIcon();

	/**
	 * 通常時の画像に切り替えます。通常時の画像が無い時はそのままです。
	 */
	@Override
	public void changeNomalIcon() {
		ImageIcon nomal = getNomalIcon();
		if (nomal != null) {
			setIcon(nomal);
		}
	}

	/**
	 * ロールオーバー時の画像に切り替えます。ロールオーバー時の画像が無い時はそのままです。
	 */
	@Override
	public void changeRolloverIcon() {
		ImageIcon rollover = getRolloverIcon();
		if (rollover != null) {
			setIcon(rollover);
		}
	}
}
