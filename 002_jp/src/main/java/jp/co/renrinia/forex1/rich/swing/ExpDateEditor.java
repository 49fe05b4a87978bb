/*
 * Binds a combo box to an expiry value. The constructor installs a model seeded with the TODAY and
 * GTC entries. setValue adds any other expiry to that model before selecting it. Every action
 * event from the combo is passed on as a change event to the editor's listeners.
 */
package jp.co.renrinia.forex1.rich.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;

import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.trade.STExpDate;

/**
 * 有効期限を選ぶコンボボックスのエディタです。
 * 当日・無期限を候補に持ち、それ以外の期限はセットされた時に候補へ加えます。
 */
public class ExpDateEditor extends TradeEditor<STExpDate> implements ActionListener {

	private final JComboBox combo;
	private final DefaultComboBoxModel model = new DefaultComboBoxModel();

	/**
	 * Creates
	 *
	 * @param combo 候補を表示するコンボボックス
	 */
	@SuppressWarnings("unchecked")
	public ExpDateEditor(JComboBox combo) {

		this.combo = combo;
		model.addElement(STExpDate.TODAY);
		model.addElement(STExpDate.GTC);
		combo.setModel(model);
		combo.addActionListener(this);
	}

	/**
	 * 期限を選びます。候補に無い期限は候補に加えて選びます。nullは選択を外します。
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void setValue(STExpDate value) {

		// getIndexOf compares with equals, so an equal expiry is not added twice, but each new one
		// stays in the list afterwards; selecting it here also fires the combo's action event, and
		// so a change event.
		if (value != null && model.getIndexOf(value) < 0) {
			model.addElement(value);
		}
		combo.setSelectedItem(value);
	}

	@Override
	public STExpDate getValue() {

		return (STExpDate) combo.getSelectedItem();
	}

	/**
	 * 選ばれている期限の種類.
	 *
	 * @return 期限の種類、未選択はnull
	 */
	public F1TradeMaster.TermType getTermTypeValue() {

		STExpDate value = getValue();
		return (value != null) ? value.getTermType() : null;
	}

	@Override
	public JComponent getComponent() {

		return combo;
	}

	@Override
	public void setEditable(boolean canEdit) {

		combo.setEnabled(canEdit);
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		fireChangeEvent();
	}
}
