/*
 * Provides a speed-order window variant with a hidden toolbar and staggered frame placement.
 * createFream centres each new frame on its parent window, offsets it by a cascade value shared by
 * every instance, and then hides the toolbar. Dialogs are built unchanged. openWindow disposes the
 * current frame or dialog first, and actionPerformed ignores events.
 */
package jp.co.renrinia.forex1.rich.orderform;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;

import jp.co.renrinia.forex1.basic.dialog.AbstractChooser;
import jp.co.renrinia.forex1.basic.swing.ZMenu;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.zafc.core.WindowOption;
import jp.co.renrinia.zodiacore.ZEventPump;

/**
 * スピード注文は元ズレ・メニューの動きが特殊な画面である為、処理を分けした。
 */
class SpeedOrderTwoFormWindow extends ZureOrderFormWindow implements ActionListener {

	/**
	 * The offset is static, so every instance of this window advances the same cascade, starting
	 * at 0.
	 */
	private static int zurePointF = 0;
	private int zureStepF = 28;

	public SpeedOrderTwoFormWindow(F1RichToolKit toolKit, SpeedOrderTwoForm form, ZEventPump pump) {
		super(toolKit, form, pump, false, JFrame.NORMAL);
	}

	protected JDialog createWindow(WindowOption option) {
		JDialog dialog = super.createWindow(option);
		return dialog;
	}

	protected JFrame createFream(WindowOption option) {
		JFrame frame = super.createFream(option);
		// The frame is placed using its current size, before the toolbar is hidden.
		frame = adjustmentFreamOpenPoint(option, frame);
		super.getToolBar().setVisible(false);
		return frame;
	}

	public void openWindow(WindowOption option, WindowState state, boolean reqFocus) {
		if (frame != null) {
			frameLocation = frame.getLocation();
			frame.setVisible(false);
			frame.removeWindowListener(this);
			frame.dispose();
			frame = null;
		}
		if (dialog != null) {
			frameLocation = dialog.getLocation();
			dialog.setVisible(false);
			dialog.removeWindowListener(this);
			dialog.dispose();
			dialog = null;
		}
		super.openWindow(option, state, reqFocus);
	}

	/**
	 * メニューのデフォルト設定。
	 * @param menu メニュー
	 * @param key  アイテムキー名称
	 */
	public void menuDefaultSet(ZMenu menu, String key) {
		AbstractButton o = menu.getItem(key);
		if (o != null) {
			o.setSelected(true);
		}
	}

	/**
	 * アクション発生時に呼び出されるメソッド。処理なし。
	 * @param e JavaAPI.ActionEvent
	 */
	public void actionPerformed(ActionEvent e) {
	}

	/**
	 * フレームを親ウィンドウの中央から段階的にずらした位置に配置する
	 * @param option ウィンドウオプション
	 * @param frame 配置するフレーム
	 * @return 配置したフレーム
	 */
	private JFrame adjustmentFreamOpenPoint(WindowOption option, JFrame frame) {
		Window parent = option.getParentWindow();
		// The parent must be showing on screen, because AWT's getLocationOnScreen throws
		// otherwise.
		Point parentPoint = parent.getLocationOnScreen();
		// For a parent at (100,100) sized 800x600, a 400x300 frame and an offset of 28, the point
		// is (328,278).
		parentPoint = new Point(// 親座標
				parentPoint.x + (parent.getWidth() / 2) - (frame.getWidth() / 2) + zurePointF,
				parentPoint.y + (parent.getHeight() / 2) - (frame.getHeight() / 2) + zurePointF);

		// 画面からはみ出し判定
		// フレーム、画面
		Point judgeP = AbstractChooser.onScreenLocation(
				new Rectangle(parentPoint.x, parentPoint.y, frame.getWidth(), frame.getHeight()));

		Point screenPoint;
		// A non-null result is added to the candidate point as an offset; a null result keeps the
		// point unchanged.
		if (judgeP != null) {
			screenPoint = //
			new Point(parentPoint.x + judgeP.x, parentPoint.y + judgeP.y);
		} else {
			screenPoint = parentPoint;
		}
		frame.setLocation(screenPoint);

		// With a step of 28 the offset runs 0, 28, 56, 84, 112, then reaches 140 and flips to
		// -140, climbing back toward 0; the flip needs exact equality.
		zurePointF += zureStepF;
		if (zurePointF == (zureStepF * 5)) {
			zurePointF = zurePointF * -1;
		}
		return frame;
	}

	public interface SpeedOrderTwoForm extends OrderFormWindow.OrderForm {

	}
}
// vim: ts=4 sw=4
