/*
 * Wraps a radio button as a Boolean editor with a 1 px top border and no margin; every click fires
 * a change event.
 */
package jp.co.renrinia.forex1.rich.swing;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.TradeEditor;

/**
 * ラジオボタンを使ったClickボタンです。
 *
 */
public class SelectableButton extends TradeEditor<Boolean> implements ActionListener {

	protected JRadioButton radio;

	/**
	 * Creates
	 *
	 * @param compoFactory コンポーネントファクトリ
	 * @param title タイトルテキスト
	 */
	public SelectableButton(BasicCompoFactory compoFactory, String title) {

		radio = compoFactory.createJRadioButton(title, false);
		radio.addActionListener(this);
		radio.setBorder(new EmptyBorder(1, 0, 0, 0));
		radio.setMargin(new Insets(0, 0, 0, 0));
	}

	/**
	 * タイトルをセットします。
	 *
	 * @param title タイトルテキスト
	 */
	public void setTitle(String title) {

		radio.setText(title);
	}

	@Override
	public void setValue(Boolean value) {

		// Only selects: false or null leaves the current state as it is, so clearing depends on
		// the user or other code.
		if ((value != null) && (value.booleanValue() == true)) {
			radio.setSelected(value.booleanValue());
		}
	}

	@Override
	public Boolean getValue() {

		// Boxed from isSelected, so never null.
		return radio.isSelected();
	}

	@Override
	public JComponent getComponent() {

		return radio;
	}

	@Override
	public void setEditable(boolean canEdit) {

		radio.setEnabled(canEdit);
	}

	/**
	 * Reports the enabled state set through setEditable.
	 */
	public Boolean isEditable() {

		return radio.isEnabled();
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		fireChangeEvent();
	}
}
