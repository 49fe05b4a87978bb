/*
 * Pairs a main toolbar button with a downward arrow button. Both send their commands to the same
 * listener, and that listener is also used to build a ZMenu from caption. The listener tells the
 * two buttons apart by command: key for the main button and key + ".Arrow" for the arrow. It calls
 * showPopup to open the menu. Enabled state can be set for both buttons together, for each button
 * alone, or for single menu items looked up by name.
 */
package jp.co.renrinia.forex1.rich.swing;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.plaf.basic.BasicArrowButton;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.ZMenu;
import jp.co.renrinia.forex1.basic.swing.ZMenuFactory;

/**
 * ツールバー用の、本体ボタンと▼ボタンを並べたボタンです。
 * 本体ボタンはアクション名 key のコマンドを、▼ボタンは key + ".Arrow" のコマンドを
 * リスナへ送ります。リスナは▼ボタンを受けて showPopup でメニュー(caption)を開きます。
 */
public class ToolBarArrowButton extends JPanel {

	private static final long serialVersionUID = 1L;

	private final AbstractButton mainButton;
	private final JButton arrowButton;
	private final ZMenu menu;

	/**
	 * Creates
	 *
	 * @param cf コンポーネントファクトリ
	 * @param actionFactory アクション・メニューのファクトリ
	 * @param key 本体ボタンのアクション名
	 * @param caption ▼ボタンで開くメニュー名
	 * @param act ボタンとメニュー項目のリスナ
	 */
	public ToolBarArrowButton(BasicCompoFactory cf, ZMenuFactory actionFactory, String key, String caption, ActionListener act) {

		super(new BorderLayout(0, 0));
		setOpaque(false);

		mainButton = cf.createButton(null, "ToolBarArrowButton");
		mainButton.setAction(actionFactory.createAction(key));
		// Set after setAction, because setAction can overwrite the command from the action's own
		// properties; this way the listener always sees key.
		mainButton.setActionCommand(key);
		mainButton.addActionListener(act);

		arrowButton = new BasicArrowButton(BasicArrowButton.SOUTH);
		// Not focusable, so clicking the arrow leaves keyboard focus where it was.
		arrowButton.setFocusable(false);
		arrowButton.setActionCommand(key + ".Arrow");
		arrowButton.addActionListener(act);

		menu = actionFactory.createZMenu(caption, act);

		add(mainButton, BorderLayout.CENTER);
		add(arrowButton, BorderLayout.EAST);
	}

	/**
	 * ▼ボタンの下にメニューを開きます。
	 */
	public void showPopup() {

		// Does nothing when there is no menu or no popup.
		JPopupMenu popup = (menu != null) ? menu.getJPopupMenu() : null;
		if (popup != null) {
			// The popup opens at the panel's left edge, just below its bottom.
			popup.show(this, 0, getHeight());
		}
	}

	/**
	 * 本体ボタンと▼ボタンをまとめて有効/無効にします。
	 */
	@Override
	public void setEnabled(boolean enabled) {

		super.setEnabled(enabled);
		mainButton.setEnabled(enabled);
		arrowButton.setEnabled(enabled);
	}

	/**
	 * どちらかのボタンが押せる時にtrue.
	 */
	@Override
	public boolean isEnabled() {

		// Returns true when either button can be pressed, so after setMainButtonEnabled(false)
		// alone it still returns true.
		return mainButton.isEnabled() || arrowButton.isEnabled();
	}

	public void setMainButtonEnabled(boolean enabled) {

		mainButton.setEnabled(enabled);
	}

	public boolean isMainButtonEnabled() {

		return mainButton.isEnabled();
	}

	public void setArrowButtonEnabled(boolean enabled) {

		arrowButton.setEnabled(enabled);
	}

	/**
	 * メニュー項目を有効/無効にします。無い項目は何もしません。
	 *
	 * @param enabled 有効にする時にtrue
	 * @param item 項目名
	 */
	public void setItemButtonEnabled(boolean enabled, String item) {

		// A null menu or an unknown item name makes this call do nothing.
		AbstractButton button = (menu != null) ? menu.getItem(item) : null;
		if (button != null) {
			button.setEnabled(enabled);
		}
	}

	/**
	 * メニュー項目が押せる時にtrue。無い項目はfalse.
	 */
	public boolean isItemButtonEnabled(String item) {

		AbstractButton button = (menu != null) ? menu.getItem(item) : null;
		return button != null && button.isEnabled();
	}
}
