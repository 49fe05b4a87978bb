/*
 * Shows one tab button per OrderType in a row, all in one ButtonGroup, and keeps the selected type
 * in currentType. Clicking a button runs actionPerformed, which finds the type whose code equals
 * the action command and fires a change event. setValue selects a type by clicking its button in
 * code, reusing that path.
 */
package jp.co.renrinia.forex1.rich.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.OrderType;

public class OrderTypeTab extends TradeEditor<OrderType> implements ActionListener {

	private JComponent tabBox;
	private OrderType currentType;
	private HashMap<OrderType, AbstractButton> btns=new HashMap<OrderType, AbstractButton>();

	
	public OrderTypeTab(BasicCompoFactory compofactory, OrderType[] types) {
		ButtonGroup btnGrp = new ButtonGroup();
	    for(OrderType type:types){
	    	// The box is created only when the first type arrives, so an empty array leaves
	    	// getComponent returning null. Later buttons are separated by the factory's
	    	// small-button gap.
	    	if(tabBox==null){
	    		tabBox=new Box(BoxLayout.LINE_AXIS);
	    	}else{
	    		tabBox.add(Box.createHorizontalStrut(compofactory.getTabSmallButtonGap()));
	    	}
	    	AbstractButton tabButton;
	    	tabButton = compofactory.createButton(null, "Rich.SmallTabButton");
	        tabButton.setText(type.toString());
	        tabButton.setActionCommand(type.getCode());
			tabButton.addActionListener(this);
			// A duplicated type keeps only its last button in the map, while every button is still
			// added to the row.
			btns.put(type,tabButton);
			btnGrp.add(tabButton);
			tabBox.add(tabButton);
	    }
	    if(types.length>0){
	    	// With currentType still null, this click always goes through and fires a change event
	    	// at construction.
	    	this.setValue(types[0]);
	    }
	}

	@Override
	public JComponent getComponent() {
		return tabBox;
	}

	@Override
	public void setValue(OrderType value) {
		if(value==null){
			return;
		}
		if(btns.containsKey(value)){
			// Values without a button are ignored. actionPerformed, run by doClick, already sets
			// currentType; setting it again keeps it even when no code matched.
			if(currentType!=value){
				btns.get(value).doClick();
				currentType=value;
			}
		}
	}

	@Override
	public OrderType getValue() {
		return currentType;
	}
	
	public void actionPerformed(ActionEvent e) {
		String name=e.getActionCommand();
		// Lookup is by code string; with a shared code, which type wins depends on HashMap order,
		// and an unknown command still fires a change.
		for(OrderType type:btns.keySet()){
			if(type.getCode().equals(name)){
				currentType=type;
				break;
			}
		}
		fireChangeEvent();
	}

	@Override
	public void setEditable(boolean b) {
		for(OrderType type:btns.keySet()){
			btns.get(type).setEnabled(b);
		}
	}
}
