/*
 * Wraps an icon button from the factory as a Boolean editor on its selected state, with a 1 px top
 * border and no margin. Clicks, including those made through doClick, fire a change event.
 * setTitle and setIcon change the button's text and image after creation.
 */
package jp.co.renrinia.forex1.rich.swing;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.border.EmptyBorder;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.forex1.basic.swing.ZButtonIcon;

/**
 * アイコンボタンに使用するTradeEditorです。
 *
 */
public class SelectableIconButton extends TradeEditor<Boolean> implements ActionListener {

	/** ボタンへの参照 */
	protected AbstractButton button;

	/**
	 * Creates
	 *
	 * @param compoFactory コンポーネントファクトリ
	 * @param name 名前
	 */
	public SelectableIconButton(BasicCompoFactory compoFactory, String name) {

		button = compoFactory.createIconButton(name);
		button.addActionListener(this);
		button.setBorder(new EmptyBorder(1, 0, 0, 0));
		button.setMargin(new Insets(0, 0, 0, 0));
	}

	/**
	 * タイトルをセットします。
	 *
	 * @param title タイトル
	 */
	public void setTitle(String title) {

		button.setText(title);
	}

	/**
	 * アイコンをセットします。
	 *
	 * @param iconname アイコン画像名
	 */
	public void setIcon(String iconname) {

		// Replaces whatever icon the factory gave the button with one built from the given name.
		button.setIcon(ZButtonIcon.createButtonIcon(iconname));
	}

	public boolean isSelected() {

		return button.isSelected();
	}

	@Override
	public void setValue(Boolean value) {

		// Only selects: false or null leaves the current state as it is.
		if ((value != null) && (value.booleanValue() == true)) {
			button.setSelected(value.booleanValue());
		}
	}

	@Override
	public Boolean getValue() {

		return button.isSelected();
	}

	@Override
	public JComponent getComponent() {

		return button;
	}

	@Override
	public void setEditable(boolean canEdit) {

		button.setEnabled(canEdit);
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		fireChangeEvent();
	}

	/**
	 * Doクリック
	 */ 
	public void doClick() {

		// Runs a full click on the button, so its action listeners, this editor included, are
		// notified as if the user had pressed it.
		button.doClick();
	}
}
