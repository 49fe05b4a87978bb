/*
 * Edits the Ryotate value through one check box, mapping selected to code "1" and cleared to code
 * "0". A click runs the relay action set on the box and then fires this editor's change event.
 */
package jp.co.renrinia.forex1.rich.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;

/**
 * 建/両建のチェックボックス対応のエディターです。
 *
 */
public class RyotateCheckBoxEditor extends TradeEditor<F1TradeMaster.Ryotate> implements ActionListener {

	private final JCheckBox checkbox;

	/**
	 * creates
	 *
	 * @param compoFactory コンポーネントを作成するファクトリ
	 * @param ryotateAction 両建アクション
	 */
	public RyotateCheckBoxEditor(BasicCompoFactory compoFactory, RelayAction ryotateAction) {

		checkbox = compoFactory.createCheckBox(null, null);
		fixedFontSize(checkbox);
		checkbox.setText("両建");
		checkbox.setAction(ryotateAction);
		checkbox.addActionListener(this);
	}

	@Override
	public JComponent getComponent() {

		return checkbox;
	}

	@Override
	public F1TradeMaster.Ryotate getValue() {

		// Selected becomes the string "1" and cleared becomes "0", and getRyotateFromCode turns
		// that code into the value.
		return F1TradeMaster.Ryotate.getRyotateFromCode(Integer.toString((checkbox.isSelected()) ? 1 : 0));
	}

	@Override
	public void setEditable(boolean canEdit) {

		checkbox.setEnabled(canEdit);
	}

	/**
	 * value must not be null, since its code is read directly.
	 */
	@Override
	public void setValue(F1TradeMaster.Ryotate value) {

		// コード "1" が選択状態に対応する
		checkbox.setSelected("1".equals(value.getCode()));
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		fireChangeEvent();
	}
}
