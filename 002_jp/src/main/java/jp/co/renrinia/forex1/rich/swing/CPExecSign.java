/*
 * Combo-box editor that picks one execution-condition value or an all-conditions label. The
 * constructor lists the label first, then six ExecSign constants, gives the combo the relay action
 * and registers itself on that relay. actionPerformed then turns each relayed action into
 * fireChangeEvent. setValue and getValue map between null and the label, so null means every
 * condition.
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

public class CPExecSign extends TradeEditor<F1TradeMaster.ExecSign> implements ActionListener {

	private final JComboBox combo;
	private final String AllCP = "全執行条件 ";
	
	/**
	 * @param relay 連動アクション
	 */
	public CPExecSign(RelayAction relay,BasicCompoFactory factory) {

		// A null factory falls back to a plain JComboBox.
		if(factory!=null) combo = factory.createJComboBox(null);
		else combo = new JComboBox();
		combo.addItem(AllCP);
		combo.addItem(F1TradeMaster.ExecSign.SASI);
		combo.addItem(F1TradeMaster.ExecSign.CSASI);
		combo.addItem(F1TradeMaster.ExecSign.TRAIL);
		combo.addItem(F1TradeMaster.ExecSign.TNARIYUKI);
		combo.addItem(F1TradeMaster.ExecSign.TSASI);
		combo.addItem(F1TradeMaster.ExecSign.TCSASI);
	    relay.addActionListener(this);
	    combo.setAction(relay);
	    fixedFontSize(combo);
	}
	
	@Override
	public void setValue(F1TradeMaster.ExecSign execSign) {
		// Null selects the label, so an unset condition shows as all conditions.
		if(execSign!=null)combo.setSelectedItem(execSign);
		else combo.setSelectedItem(AllCP);
	}
	
	@Override
	public F1TradeMaster.ExecSign getValue() {
			// The label is a String, not an ExecSign, so selecting it yields null.
			if(combo.getSelectedItem()!=null &&
					combo.getSelectedItem() instanceof F1TradeMaster.ExecSign)return (F1TradeMaster.ExecSign)combo.getSelectedItem();
			else return null;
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
	public void setEditable(boolean isEditable){
	    combo.setEnabled(isEditable);
	}
}
