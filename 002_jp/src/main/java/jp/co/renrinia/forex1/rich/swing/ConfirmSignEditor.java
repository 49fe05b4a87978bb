/*
 * Checkbox editor for an order's confirm flag that remembers two values: psConfirmSign for
 * perfectly-settle mode and otherConfirmSign otherwise, both seeded from the trade master
 * defaults. The mode is fixed at construction. setOrderType decides whether the box is usable and
 * shows the remembered value. setValue stores into the current mode's slot and fires a change, and
 * a click on the box feeds its new state back through setValue.
 */
package jp.co.renrinia.forex1.rich.swing;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;

public class ConfirmSignEditor extends TradeEditor<Boolean> implements ActionListener{
	private final JCheckBox box;
	private F1TradeMaster.OrderType ordertype;

	private boolean isPerfectlySettle;
	private boolean otherConfirmSign;	//isPerfectlySettle==falseの場合
	private boolean psConfirmSign;		//isPerfectlySettle==trueの場合
	
	public ConfirmSignEditor(
			BasicCompoFactory compFactory,
			F1TradeMaster tradeMaster,
			RelayAction relay,
			F1TradeMaster.OrderType type){
		this(compFactory, tradeMaster, relay, type, false);
	}
	
	public ConfirmSignEditor(
			BasicCompoFactory compFactory,
			F1TradeMaster tradeMaster,
			RelayAction relay,
			F1TradeMaster.OrderType type,
			boolean isPerfectlySettle){
		this.box = compFactory.createCheckBox(null,null);
	    box.setAction(relay);
		box.setBorderPainted(true);
		box.setContentAreaFilled(false);
		box.setBorder(new EmptyBorder(1,0,0,0));
		box.setMargin(new Insets(0, 0, 0, 0));
		box.setVerticalAlignment(SwingConstants.CENTER);
		box.setHorizontalAlignment(SwingConstants.CENTER);
		otherConfirmSign = tradeMaster.getDefaultConfirmSign();
		psConfirmSign = tradeMaster.getDefaultPerfectlySettleConfirmSign();
		this.isPerfectlySettle = isPerfectlySettle;
		setOrderType(type);
		box.addActionListener(this);
	}

	@Override
	public JComponent getComponent() {
		return box;
	}

	@Override
	public Boolean getValue() {
		return box.isSelected();
	}

	/**
	 * The type argument matters only when it is null, which gives false; otherwise the remembered
	 * value for the mode is returned, whatever the box shows.
	 */
	public Boolean getValue(F1TradeMaster.OrderType type) {
		if(type==null)
		    return false;
		if(isPerfectlySettle)
			return psConfirmSign;
		else
			return otherConfirmSign;
	}
	
	@Override
	public void setValue(Boolean confirmFlag) {
		// With no order type the box is only ticked or cleared: nothing is stored and no change
		// event fires.
		if(ordertype==null){
		    box.setSelected(confirmFlag);
		    return;
		}
		if(isPerfectlySettle)
			psConfirmSign = confirmFlag;
		else
			otherConfirmSign = confirmFlag;
		
	    box.setSelected(confirmFlag);
	    fireChangeEvent();
	}

    @Override
	public void setEditable(boolean isEditable) {
	    box.setEnabled(isEditable);
	}
	
	public void setOrderType(F1TradeMaster.OrderType type) {
		this.ordertype=type;
		// Disabled first, so a null type leaves the box disabled and unticked.
		setEditable(false);
		if(ordertype==null){
			setValue(false);
			return;
		}
		setEditable(true);
		if(isPerfectlySettle) 
			setValue(this.psConfirmSign);
		else
			setValue(this.otherConfirmSign);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Stores the clicked state in the current mode's slot and reports it.
		setValue(getValue());
	}
}
