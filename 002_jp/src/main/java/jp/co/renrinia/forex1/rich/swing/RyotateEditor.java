/*
 * Edits the Ryotate value through a combo box preloaded with ARI then NASI. A selection runs the
 * relay action set on the combo and fires this editor's change event through actionPerformed.
 */
package jp.co.renrinia.forex1.rich.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;

/**
 * 買建/両建のコンボエディターです。
 *
 */
public class RyotateEditor extends TradeEditor<F1TradeMaster.Ryotate> implements ActionListener {

	private final JComboBox combo;

	/**
	 * creates
	 *
	 * @param compoFactory コンポーネントファクトリ
	 * @param ryotateAction 両建アクション
	 */
	public RyotateEditor(BasicCompoFactory compoFactory, RelayAction ryotateAction) {

		combo = compoFactory.createJComboBox(null);
		fixedFontSize(combo);
		combo.setAction(ryotateAction);
		combo.addItem(F1TradeMaster.Ryotate.ARI);
		combo.addItem(F1TradeMaster.Ryotate.NASI);
		combo.addActionListener(this);
	}

	@Override
	public JComponent getComponent() {

		return combo;
	}

	@Override
	public F1TradeMaster.Ryotate getValue() {

		// Returns null when nothing is selected or the selected item is not a Ryotate, so callers
		// must handle null.
		if (combo.getSelectedItem() == null || ((combo.getSelectedItem() instanceof F1TradeMaster.Ryotate) == false)) {
			return null;
		} else {
			return (F1TradeMaster.Ryotate)combo.getSelectedItem();
		}
	}

	@Override
	public void setEditable(boolean canEdit) {

		combo.setEnabled(canEdit);
	}

	@Override
	public void setValue(F1TradeMaster.Ryotate value) {

		// A non-editable JComboBox only selects an item found in its list, so other values leave
		// the current selection in place; null clears the selection.
		combo.setSelectedItem(value);
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		fireChangeEvent();
	}
}
