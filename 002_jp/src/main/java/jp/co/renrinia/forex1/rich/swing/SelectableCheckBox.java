/*
 * Wraps a check box as a Boolean editor with a 1 px top border and no margin; every click fires a
 * change event.
 */
package jp.co.renrinia.forex1.rich.swing;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.border.EmptyBorder;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.TradeEditor;

/**
 * Check Boxを対応させるためのクラスです。
 *
 */
public class SelectableCheckBox extends TradeEditor<Boolean> implements ActionListener {

	/** The check box */
	protected JCheckBox checkBox;

	/**
	 * Creates
	 *
	 * @param compoFactory コンポーネントファクトリ
	 * @param title タイトル
	 */
	public SelectableCheckBox(BasicCompoFactory compoFactory, String title) {

		checkBox = compoFactory.createJCheckBox(title, false);
		checkBox.addActionListener(this);
		checkBox.setBorder(new EmptyBorder(1, 0, 0, 0));
		checkBox.setMargin(new Insets(0, 0, 0, 0));
	}

	/**
	 * タイトルをセットします。
	 *
	 * @param title タイトル
	 */
	public void setTitle(String title) {

		checkBox.setText(title);
	}

	@Override
	public void setValue(Boolean value) {

		// Unlike SelectableButton, both true and false apply here; only null leaves the box
		// unchanged.
		if (value != null) {
			checkBox.setSelected(value.booleanValue());
		}
	}

	@Override
	public Boolean getValue() {

		// Boxed from isSelected, so never null.
		return checkBox.isSelected();
	}

	@Override
	public JComponent getComponent() {

		return checkBox;
	}

	@Override
	public void setEditable(boolean value) {

		checkBox.setEnabled(value);
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		fireChangeEvent();
	}

	/**
	 * Reports the enabled state set through setEditable.
	 */
	public Boolean isEditable() {

		return checkBox.isEnabled();
	}
}
