/*
 * Combo-box editor for one currency pair or an all-pairs label, where null stands for the label.
 * The list starts with the label alone and is rebuilt by setCurPairs and setFukugenCurPairs. Both
 * detach this editor from the combo's relay action while the items change, so the rebuild itself
 * is not passed on through fireChangeEvent.
 */
package jp.co.renrinia.forex1.rich.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.basic.swing.RichComboBox;
import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.forex1.basic.trade.F1CurrencyMaster;
import jp.co.renrinia.forex1.basic.trade.STCurPair;

public class CPSelector2 extends TradeEditor<STCurPair> implements ActionListener {

	private final RichComboBox combo;
	private final String AllCP = "全通貨     ";
	private STCurPair defaultPair;
	private boolean isEditable=true;
	
	/**
	 * @param relay 連動アクション
	 * @param cMaster 建玉通貨
	 */
	public CPSelector2(RelayAction relay, F1CurrencyMaster cMaster, STCurPair curPair, BasicCompoFactory factory) {

		// There is no null-factory fallback here, unlike the other selectors.
		combo = factory.createJComboBox(null);
		combo.addItem(AllCP);
		
	    relay.addActionListener(this);
	    fixedFontSize(combo);
        combo.setAction(relay);

        defaultPair = curPair;
        setValue(curPair);
        setEditable(isEditable);
	}
	
	@Override
	public void setValue(STCurPair curPair) {
		if(curPair!=null)combo.setSelectedItem(curPair);
		else combo.setSelectedItem(AllCP);
	}

	@Override
	public STCurPair getValue() {
			if(combo.getSelectedItem()!=null &&
					combo.getSelectedItem() instanceof STCurPair)return (STCurPair)combo.getSelectedItem();
			else return null;
	}
	
	public int getSelectedIndex() {
		return combo.getSelectedIndex();
	}
	
	/**
	 * The label, and any item that is not a pair, gives null.
	 */
	public STCurPair getValueAt(int index) {
		Object ob =combo.getItemAt(index);
		if(ob instanceof STCurPair)return (STCurPair)ob;
		return null;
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
    	this.isEditable = isEditable;
	    combo.setEnabled(isEditable);
	}
    
    public void setCurPairs(STCurPair[] curPairs) {
    	// Read before the list is cleared so that it can be reselected; null means the label was
    	// selected.
    	STCurPair  targetPair=getValue();
    	
    	((RelayAction)combo.getAction()).removeActionListener(this);
    	combo.removeAllItems();
    	combo.addItem(AllCP);
    	if(curPairs != null) {
    		for(STCurPair pair:curPairs) {
    			combo.addItem(pair);
    		}
    	} 

    	// A null target counts as found, so setValue(null) reselects the label.
    	boolean isExist = false;
    	if(targetPair != null) {
	    	for(int i=0;i<combo.getItemCount();i++) {
	    		Object obj=combo.getItemAt(i);
	    		if(obj.equals(targetPair)) {
	    			isExist=true;
	    			break;
	    		}
	    	}
    	} else {
    		isExist=true;
    	}
    	if(isExist) {
    		setValue(targetPair);
    	}

		((RelayAction)combo.getAction()).addActionListener(this);

		// Listening resumes before this fallback, so moving to the label after the old pair
		// vanished can be reported, while restoring a found pair above stays silent.
		if(!isExist) {
    		combo.setSelectedItem(AllCP);
    	}
    }

    /**
     * Works like setCurPairs, but selects fukugenPair when it is present and stays detached
     * throughout, so nothing is reported; a null or absent fukugenPair keeps whatever selection
     * the rebuild left.
     */
    public void setFukugenCurPairs(STCurPair[] curPairs,STCurPair fukugenPair) {
    	((RelayAction)combo.getAction()).removeActionListener(this);
    	combo.removeAllItems();
    	combo.addItem(AllCP);
    	if(curPairs != null) {
    		for(STCurPair pair:curPairs) {
    			combo.addItem(pair);
    		}
    	}

    	boolean isExist = false;
    	for(int i=0;i<combo.getItemCount();i++) {
    		Object obj=combo.getItemAt(i);
    		if(obj.equals(fukugenPair)) {
    			isExist=true;
    			break;
    		}
    	}
    	if(isExist) {
    		setValue(fukugenPair);
    	}
		((RelayAction)combo.getAction()).addActionListener(this);
	}
}
