/*
 * Combo-box editor that picks sell, buy or an all-sides label, with null standing for the label in
 * setValue and getValue. The constructor gives the combo the relay action and registers itself on
 * that relay, so actionPerformed turns each relayed action into fireChangeEvent.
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

public class CPTradeSign extends TradeEditor<F1TradeMaster.TradeSign> implements ActionListener {

	private final JComboBox combo;
	private final String AllCP = "全売買 ";
	
	/**
	 * @param relay 連動アクション
	 */
	public CPTradeSign(RelayAction relay,BasicCompoFactory factory) {

		// A null factory falls back to a plain JComboBox.
		if(factory!=null) combo = factory.createJComboBox(null);
		else combo = new JComboBox();
		combo.addItem(AllCP);
		combo.addItem(F1TradeMaster.TradeSign.SELL);
		combo.addItem(F1TradeMaster.TradeSign.BUY);
	    relay.addActionListener(this);
	    combo.setAction(relay);
	    fixedFontSize(combo);
	}
	
	@Override
	public void setValue(F1TradeMaster.TradeSign sign) {
		// Null selects the label, so an unset side shows as all sides.
		if(sign!=null)combo.setSelectedItem(sign);
		else combo.setSelectedItem(AllCP);
	}
	
	@Override
	public F1TradeMaster.TradeSign getValue() {
			// The label is a String, so selecting it yields null rather than a TradeSign.
			if(combo.getSelectedItem()!=null &&
					combo.getSelectedItem() instanceof F1TradeMaster.TradeSign)return (F1TradeMaster.TradeSign)combo.getSelectedItem();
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
