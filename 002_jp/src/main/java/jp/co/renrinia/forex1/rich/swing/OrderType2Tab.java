/*
 * Shows one button per OrderType2 in a row, all in one ButtonGroup, and tracks which type is
 * selected. A click goes to actionPerformed, which maps the button's action command back to its
 * type by code and fires a change event. setValue selects a type by clicking its button in code,
 * so it runs the same path.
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
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.OrderType2;

public class OrderType2Tab extends TradeEditor<OrderType2> implements ActionListener {

	private JComponent tabBox;
	private OrderType2 currentType;
	private HashMap<OrderType2, AbstractButton> btns=new HashMap<OrderType2, AbstractButton>();

	
	public OrderType2Tab(BasicCompoFactory compofactory, OrderType2[] types) {
		ButtonGroup btnGrp = new ButtonGroup();
	    for(OrderType2 type:types){
	    	// The box is made on the first type, so an empty array leaves getComponent returning
	    	// null; gaps between buttons are zero-width struts.
	    	if(tabBox==null){
	    		tabBox=new Box(BoxLayout.LINE_AXIS);
	    	}else{
	    		tabBox.add(Box.createHorizontalStrut(0));
	    	}
	    	AbstractButton tabButton;
	    	tabButton = compofactory.createButton(types.length, "Rich.SmallTabButton2");
	        tabButton.setText(type.toString());
	        tabButton.setActionCommand(type.getCode());
			tabButton.addActionListener(this);
			// A type given twice keeps only its last button in the map, though both buttons are
			// added to the row.
			btns.put(type,tabButton);
			btnGrp.add(tabButton);
			tabBox.add(tabButton);
	    }
	    if(types.length>0){
	    	// currentType is still null here, so this click always runs and fires a change event.
	    	this.setValue(types[0]);
	    }
	}

	@Override
	public JComponent getComponent() {
		return tabBox;
	}

	@Override
	public void setValue(OrderType2 value) {
		if(value==null){
			return;
		}
		if(btns.containsKey(value)){
			// A value with no button is ignored. doClick already sets currentType through
			// actionPerformed; the assignment after it holds the value even if no code matched.
			if(currentType!=value){
				btns.get(value).doClick();
				currentType=value;
			}
		}
	}

	@Override
	public OrderType2 getValue() {
		return currentType;
	}
	
	public void actionPerformed(ActionEvent e) {
		String name=e.getActionCommand();
		// Matching is by code string; if two types share a code, which one is chosen depends on
		// HashMap order. An unmatched command still fires a change event.
		for(OrderType2 type:btns.keySet()){
			if(type.getCode().equals(name)){
				currentType=type;
				break;
			}
		}
		fireChangeEvent();
	}

	@Override
	public void setEditable(boolean b) {
		for(OrderType2 type:btns.keySet()){
			btns.get(type).setEnabled(b);
		}
	}
}
