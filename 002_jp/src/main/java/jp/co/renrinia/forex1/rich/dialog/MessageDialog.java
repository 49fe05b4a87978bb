/*
 * Shows a text message and a single OK button that is both the default button and the initial
 * focus, with the look-and-feel icon "Rich.MessageDialog.alert" beside the message when one is
 * installed. createDialogPanel places the icon and message side by side through the nested
 * MessageLayout inside a panel using SingleChildLayout, and createButtons drops the cancel action
 * so no second button appears. Closing with OK triggers nothing further.
 */
package jp.co.renrinia.forex1.rich.dialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

import jp.co.renrinia.forex1.basic.dialog.F1AbstractChooser;
import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.rich.F1RichToolKit;

@SuppressWarnings("serial")
public class MessageDialog extends F1AbstractChooser {

	private final BasicCompoFactory factory;
	private final String message;
	private final String title;

	private JTextComponent messageArea;

	/**
	 * 指定されたメッセージを表示するダイアログを生成します。
	 * @param kit			ツールキット
	 * @param message	ダイアログに表示するメッセージをセットします
	 * @param title		ダイアログのタイトルをセットします
	 */
	public MessageDialog(F1RichToolKit kit, String message, String title) {
		this(kit.getCompoFactory(), message, title);
	}

	/**
	 * Message and title are fixed here; the panel is built from them when the dialog creates its
	 * content.
	 */
	public MessageDialog(BasicCompoFactory factory, String message, String title) {
		super(factory);
		this.factory = factory;
		this.message = message;				// メッセージをセットする
		this.title = title;								// ダイアログのタイトルをセットする
	}

	/**
	 * ダイアログ下部のボタンのアクションを生成します。
	 */
	@Override
	protected RelayAction createAction(String command) {
		// Only "OK" gets a label; other commands yield an unnamed action that createButtons never
		// places.
		RelayAction action = new RelayAction();

		if (command.equals("OK")) {
			action.putValue(Action.NAME, "OK");		// ダイアログ下部のボタンの表示文字列をセットする
		}

		return action;
	}

	/**
	 * ダイアログ下部に配置するボタンを生成します。
	 * OKボタンのみを生成します。
	 * @param ok
	 * @param cancel
	 */
	@Override
	protected ArrayList<AbstractButton> createButtons(Action ok, Action cancel) {

		ArrayList<AbstractButton> buttons = new ArrayList<AbstractButton>();

		AbstractButton alternative = createButton();
		alternative.setAction(ok);				// OKAction参照
		buttons.add(alternative);

		// Default button and initial focus are set only when createButton returns a JButton;
		// otherwise the button is added without either.
		if (alternative instanceof JButton) {
			JButton b = (JButton)alternative;
			setDefaultButton(b);					// ダイアログにデフォルトボタンを設定する
			setDefaultFocusComponent(b);	// ダイアログが開かれたときのフォーカス位置の指定
		}

		return buttons;
	}

	/**
	 * ダイアログのタイトルを返します
	 */
	@Override
	protected String getTitle() {
		return title;
	}

	/**
	 * ダイアログの内容となるコンポーネントを生成して返します
	 */
	@Override
	protected JComponent createDialogPanel() {

		JPanel p = new JPanel();
		p.setLayout(new SingleChildLayout(232, 60));
		p.setBackground(factory.getColor("innerBGColor"));

		messageArea = factory.createMessageTextComponent(message);
		messageArea.setAlignmentY(Component.CENTER_ALIGNMENT);

		// アイコンとメッセージを横並びにする
		JPanel mp = new JPanel(new MessageLayout(10));
		mp.setOpaque(false);
		// Without the icon the message sits alone at the left inset, since MessageLayout then adds
		// no gap.
		Icon icon = UIManager.getIcon("Rich.MessageDialog.alert");
		if (icon != null) {
			JLabel l = new JLabel();
			l.setOpaque(false);
			l.setIcon(icon);
			l.setAlignmentY(Component.CENTER_ALIGNMENT);
			mp.add(l, MessageLayout.ICON);
		}
		mp.add(messageArea, MessageLayout.MESSAGE);
		mp.setAlignmentX(Component.LEFT_ALIGNMENT);
		mp.setBorder(BorderFactory.createEmptyBorder(10,15,10,10));
		p.add(mp, "CENTER");

		return p;
	}

	/**
	 * OKで閉じたときの処理はありません
	 */
	@Override
	protected void dialogOKClosed() {
	}


	/**
	 * 各コンポーネントを横並びにするレイアウトを定義する内部クラスです。
	 */
	public static class MessageLayout implements LayoutManager {

		/**
		 * アイコンを追加するときの constraint です。
		 */
		public static String ICON = "icon";

		/**
		 * メッセージを追加するときの constraint です。
		 */
		public static String MESSAGE = "message";

		/**
		 * Pixels between icon and message, added only when both are present.
		 */
		private int iconMessageGap;

		private Component iconComponent;
		private Component messageComponent;

		/**
		 * iconMessageGap: アイコンとメッセージの隙間
		 */
		public MessageLayout(int iconMessageGap) {
			this.iconMessageGap = iconMessageGap;
		}

		/**
		 * Components are recorded by constraint name alone; a second add with the same name
		 * replaces the first reference, and a component added under any other constraint is never
		 * recorded, so it is neither sized nor placed.
		 */
		public void addLayoutComponent(String name, Component comp) {
			if (name.equals(ICON)) {
				this.iconComponent = comp;
			}
			if (name.equals(MESSAGE)) {
				messageComponent = comp;
			}
		}

		public void removeLayoutComponent(Component comp) {
			if (comp == iconComponent) {
				iconComponent = null;
			}
			if (comp == messageComponent) {
				messageComponent = null;
			}
		}

		/**
		 * Preferred equals minimum, so the layout never asks for more than the children's
		 * preferred sizes.
		 */
		public Dimension preferredLayoutSize(Container parent) {
			return minimumLayoutSize(parent);
		}

		/**
		 * Width sums insets, icon, gap and message; height is the taller child plus insets. With
		 * zero insets, a 32x32 icon, gap 10 and a 200x40 message give 242x40, and the border set
		 * in createDialogPanel adds 25 and 20 for 267x60.
		 */
		public Dimension minimumLayoutSize(Container parent) {
			Insets insets = parent.getInsets();
			int width = insets.left + insets.right;
			int height = 0;

			if (iconComponent != null) {
				Dimension dim = iconComponent.getPreferredSize();
				width += dim.width;
				height = dim.height;
			}

			if (messageComponent != null) {
				Dimension dim = messageComponent.getPreferredSize();
				if (iconComponent != null) {
					width += iconMessageGap;
				}
				width += dim.width;
				height = Math.max(height, dim.height);
			}
			height += insets.top + insets.bottom;

			return new Dimension(width, height);
		}

		/**
		 * Children keep their preferred sizes and are never stretched; only their vertical
		 * position depends on the container.
		 */
		public void layoutContainer(Container parent) {

			Insets insets = parent.getInsets();
			Dimension size = parent.getSize();
			size.width -= insets.left + insets.right;
			size.height -= insets.top + insets.bottom;

			int x = insets.left;

			if (iconComponent != null) {
				Dimension dim = iconComponent.getPreferredSize();
				x = insets.left;
				// The offset is the spare inner height times the child's alignmentY; with 40
				// pixels of inner height and 0.5 alignment, a 32-pixel icon sits 4 pixels below
				// the top inset.
				int y = (int)((size.height - dim.height) * iconComponent.getAlignmentY()) + insets.top;
				iconComponent.setBounds(x, y, dim.width, dim.height);
				x += dim.width + iconMessageGap;
			}

			if (messageComponent != null) {
				Dimension dim = messageComponent.getPreferredSize();
				int y = (int)((size.height - dim.height) * messageComponent.getAlignmentY()) + insets.top;
				// Starts after the icon and gap, or at the left inset without an icon; its width
				// is not reduced to fit the container.
				messageComponent.setBounds(x, y, dim.width, dim.height);
			}
		}
	}

}
