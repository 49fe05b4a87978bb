/*
 * Edits a SearchPeriodSign through a combo box whose model holds every constant of that enum in
 * declaration order. The constructor registers this editor on the relay action and sets that
 * action on the combo, so change events arrive through the relay rather than through a listener on
 * the combo itself. It then enables the combo and selects the given default.
 */
package jp.co.renrinia.forex1.rich.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.forex1.rich.history.SearchSheet;

/**
 * サーチ期間区分選択用コンボボックス。<br>
 * Comboboxのモデルにはenumであるsearchperiodを入れているため、そちらを参照ください。
 * 
 *
 */
public class SearchPeriodSignSelector extends TradeEditor<SearchSheet.SearchPeriodSign> implements ActionListener {

	/** UI本体 */
	private final JComboBox combo;

	/**
	 * Mirrors the last value passed to setEditable; it starts true so the combo begins enabled.
	 */
	private boolean isEditable = true;

	/**
	 * Create {@code SearchPeriodSignSelector}.
	 * 
	 * @param atRelay
	 *        relay action
	 * @param factory
	 *        UI factory
	 * @param defaultvalue
	 *        initial value
	 */
	public SearchPeriodSignSelector(RelayAction atRelay, BasicCompoFactory factory, SearchSheet.SearchPeriodSign defaultvalue) {

		this.combo = factory.createJComboBox(null);

		SearchSheet.SearchPeriodSign[] ary = SearchSheet.SearchPeriodSign.values();
		DefaultComboBoxModel<SearchSheet.SearchPeriodSign> model = new DefaultComboBoxModel<SearchSheet.SearchPeriodSign>(ary);
		// モデルをセット
		combo.setModel(model);
		atRelay.addActionListener(this);
		combo.setAction(atRelay);
		fixedFontSize(combo);
		setEditable(isEditable);
		setValue(defaultvalue);
	}

	@Override
	public void setValue(SearchSheet.SearchPeriodSign value) {

		combo.setSelectedItem(value);
	}

	@Override
	public SearchSheet.SearchPeriodSign getValue() {

		// Null when nothing is selected, for instance after a null default was passed.
		return (SearchSheet.SearchPeriodSign)combo.getSelectedItem();
	}

	@Override
	public JComponent getComponent() {

		return combo;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		fireChangeEvent();
	}

	@Override
	public void setEditable(boolean editable) {

		this.isEditable = editable;
		combo.setEnabled(editable);
	}
}
