/*
 * Builds the speed-order window on top of ZureOrderFormWindow, with an option menu and two toolbar
 * buttons. The constructor creates the option menu and pre-selects the three items whose keys come
 * from property defaults. Each time a dialog or frame is built, a settings button and a design
 * button are put on its toolbar. The settings button pops up the option menu, and the design
 * button posts a panel design-setting command. Chosen menu commands reach actionPerformed and are
 * passed to the form's menuAction. openWindow disposes any current frame or dialog before the
 * superclass opens a new one.
 */
package jp.co.renrinia.forex1.rich.orderform;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;

import jp.co.renrinia.forex1.basic.swing.ZMenu;
import jp.co.renrinia.forex1.rich.F1RichMain;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.design.F1DesignMaster;
import jp.co.renrinia.zafc.core.WindowOption;
import jp.co.renrinia.zodiacore.ZEventPump;

/**
 * スピード注文は元ズレ・メニューの動きが特殊な画面である為、処理を分けした。
 */
class SpeedOrderFormWindow extends ZureOrderFormWindow implements ActionListener {
	/** スピード注文のページキーの登録領域。*/
	private SpeedOrderForm speedPageKey;

	private AbstractButton optBtn; //メニュー:[オプション]
	private final ZMenu optMenu;
	public ZMenu getOptMenu() {
		return optMenu;
	}
	private AbstractButton dstBtn; //デザイン

	/**
	 * コンストラクタ。
	 * @param toolKit ToolKit
	 * @param form フォームインタフェースの実装したクラス
	 * @param pump イベントポンプ
	 */
	public SpeedOrderFormWindow(F1RichToolKit toolKit, SpeedOrderForm form, ZEventPump pump) {
		super(toolKit, form, pump, false, JFrame.NORMAL);

		// The form is kept typed as SpeedOrderForm so actionPerformed can call menuAction on it.
		speedPageKey = form;

		// The window itself is handed to createZMenu; its actionPerformed relays menu commands to
		// the form.
		this.optMenu = toolKit.getMenuManager().createZMenu("SpeedOrderOptionMenu", this);

		// Each property default is read as a menu item key; this must run after optMenu is
		// assigned.
		menuDefaultSet(optMenu, toolKit.getPropertyDB().getProperty("SpeedOrderMenuRatePanelAnime.default").toString());
		menuDefaultSet(optMenu, toolKit.getPropertyDB().getProperty("SpeedOrderPlusRateBandDisp.default").toString());
		menuDefaultSet(optMenu, toolKit.getPropertyDB().getProperty("SpeedOrderPlusOptionHighLowDisp.default").toString());
	}

	protected JDialog createWindow(WindowOption option) {
		JDialog dialog = super.createWindow(option);
		createToolBarOption(dialog.getPreferredSize().width);
		return dialog;
	}

	protected JFrame createFream(WindowOption option) {
		JFrame frame = super.createFream(option);
		createToolBarOption(frame.getPreferredSize().width);
		return frame;
	}

	public void openWindow(WindowOption option, WindowState state, boolean reqFocus) {
		// The old window's location is saved in frameLocation before the reference is cleared, so
		// a reopen never leaves two windows alive.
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


	public void createToolBarOption(int prefW) {

		JComponent bar = super.getToolBar();

		// Both buttons are created once and reused, so repeated toolbar builds add the same
		// instances; Swing's add moves a component from any previous parent.
		if (optBtn == null) {
			optBtn = toolKit.getCompoFactory().createIconButton("");
			optBtn.setIcon(toolKit.getCompoFactory().createOrderFormWindowIcon(this, "Window.Button.Setting"));
			optBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Component source = (Component) e.getSource();
					// The popup is shown at x 0 and y equal to the button height, which places it
					// just below the button's left edge.
					optMenu.getJMenu().getPopupMenu().show(source, 0, source.getHeight());
				}
			});

		}

		if (dstBtn == null) {
			dstBtn = toolKit.getCompoFactory().createIconButton("");
			dstBtn.setIcon(toolKit.getCompoFactory().createOrderFormWindowIcon(this, "Window.Button.Design.Setting"));
			dstBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// デザインコンフィグ発行
					toolKit.getRichMainCmdPost().post(
							F1RichMain.DesignSetting.create(F1DesignMaster.ConfigGroup.PANEL));
				}
			});
		}


		bar.add(optBtn);
		bar.add(dstBtn);
	}

	/**
	 * メニューのデフォルト設定。
	 * @param menu メニュー
	 * @param key  アイテムキー名称
	 */
	public void menuDefaultSet(ZMenu menu, String key) {
		// An unknown key gives null, and then nothing is selected.
		AbstractButton o = menu.getItem(key);
		if (o != null) {
			o.setSelected(true);
		}
	}

	/**
	 * オプションメニューの項目を選択した時に呼び出されるメソッド。
	 * @param e JavaAPI.ActionEvent
	 */
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		speedPageKey.menuAction(command);
	}

	public interface SpeedOrderForm extends OrderFormWindow.OrderForm {
		public void menuAction(String command);
	}
}
// vim: ts=4 sw=4
