/*
 * Spinner-based count editor with a step of one and a maximum of 999999999. It reports to
 * TradeListeners through TradeEvents carrying the value, the stop-editing flag and an optional
 * default. Typed edits are reported by the caret listener, but only after a key that edits text
 * clears caretLocked. Other keys, upProcess and downProcess set it, and the latter two report on
 * their own.
 */
package jp.co.renrinia.forex1.rich.swing;

import java.awt.event.KeyEvent;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.EventListenerList;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.ZTNumberField;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

public class CountCellEditor extends SpinnerEditor {
	EventListenerList listenerList = 
		new EventListenerList();
	
	boolean isStopEditing=false;
	boolean caretLocked = true;		//trueの間はキャレット移動でイベントを発行しない
	
	private ZTNumber closeTableDefValue;

	
	/**
	 * @param label 名称
	 * @param compFactory
	 * @param value　デフォルト値
	 * @param op　orderPlace
	 * @param discWhenDisble ツールチップ文字列
	 */
	public CountCellEditor(
			String label,
			BasicCompoFactory compFactory,
			ZTNumber value,
			int op,
			String discWhenDisble){
		// Chains to the four-argument constructor, then shows the given text as a tooltip on the
		// field and on both spinner buttons.
		this(label,compFactory,value,op);
		if(discWhenDisble!=null){
			numberField.setToolTipText(discWhenDisble);
		    spinner.getUpperBtn().setToolTipText(discWhenDisble);
		    spinner.getLowerBtn().setToolTipText(discWhenDisble);
		}
	}


	/**
	 * @param label 名称
	 * @param compFactory
	 * @param value　デフォルト値
	 * @param op　orderPlace
	 */
	public CountCellEditor(
			String label,
			BasicCompoFactory compFactory,
			ZTNumber value,
			int op){
		super(label,compFactory,op);
		this.tmpCount = new ZTNumber("1");
		// The nine-digit maximum matches the nine-character limit set on the field.
		this.maxValue = new ZTNumber("999999999");
		numberField.setLimitLength(9);
		if(value!=null)numberField.setText(value.toString());
		else numberField.setText(null);
		numberField.addCaretListener( new CaretListener(){
			public void caretUpdate(CaretEvent e) {
				// Caret moves fire only while unlocked, so caret moves after an arrow key report
				// nothing.
				if(!caretLocked)fireTradeEvent();
			}
		});
	    spinner.getUpperBtn().addFocusListener(this);
	    spinner.getLowerBtn().addFocusListener(this);
	}
	
	public ZTNumberField getTextField(){
		return numberField;
	}
	
	
	protected void fireTradeEvent() {
		// Guaranteed to return a non-null array
		TradeListener[] listeners = 
			listenerList.getListeners(TradeListener.class);
		
		// Process the listeners last to first, notifying
			// those
		// that are interested in this event
        TradeEvent e = new TradeEvent(this, getObjectID(),isStopEditing, getValue(),closeTableDefValue);
		for (int i = listeners.length-1; i>=0; i--) {
			listeners[i].tradeValueChanged(e);
		}
	}
	
	public void setDefaultValue(Object v){
		// Anything that is not a ZTNumber, including null, clears the default.
		if(v instanceof ZTNumber)
			closeTableDefValue=(ZTNumber)v;
		else
			closeTableDefValue = null;
	}

    @Override
    public void keyPressed(KeyEvent e) {
	    caretLocked=true;
    	// Digits, keypad digits, Ctrl+V, Delete and Backspace unlock; every other key leaves the
    	// lock set.
    	if(
	    (e.getKeyCode()>=KeyEvent.VK_0 && e.getKeyCode()<=KeyEvent.VK_9 ) ||   //システムキー以外を許可。
	    (e.getKeyCode()>=KeyEvent.VK_NUMPAD0 && e.getKeyCode()<=KeyEvent.VK_NUMPAD9 ) ||   //システムキー以外を許可。
	    (e.isControlDown() && e.getKeyCode()==KeyEvent.VK_V)||							//Ctrl+V
	    (e.getKeyCode()==KeyEvent.VK_DELETE ) || (e.getKeyCode()==KeyEvent.VK_BACK_SPACE)
    	)caretLocked=false;
    	super.keyPressed(e);
    }
	public void addTradeListener(TradeListener l) {
		listenerList.add(TradeListener.class, l);
	}

	public void removeTradeListener(TradeListener l) {
		listenerList.remove(TradeListener.class, l);
	}
	
	protected void upProcess(){
	    caretLocked=true;
		if(!numberField.isEnabled())return;
		numberField.requestFocusInWindow();
		ZTNumber beforeValue = this.getValue();
		// An empty field starts at tmpCount, which is 1.
		if(beforeValue==null){
			this.setValue(tmpCount);
		}else{
			beforeValue.add(tmpCount);
			// A stepped value above maxValue is clamped, e.g. 999999999 plus one is 1000000000,
			// which compares above, so maxValue is set instead.
			if(maxValue.compareTo(beforeValue)<0){
				this.setValue(maxValue);
			}else{
				this.setValue(beforeValue);
			}
		}
		this.fireTradeEvent();
	}
	
	protected void downProcess(){
	    caretLocked=true;
		if(!numberField.isEnabled())return;
		numberField.requestFocusInWindow();
		ZTNumber beforeValue = this.getValue();
		// An empty field starts at minValue, and results below minValue are clamped to it.
		if(beforeValue==null){
			this.setValue(minValue);
		}else{
			beforeValue.sub(tmpCount);
			if(minValue.compareTo(beforeValue)>0){
				this.setValue(minValue);
			}else{
				this.setValue(beforeValue);
			}
		}
		this.fireTradeEvent();		
	}
	
	public void stopEditing(boolean b){
		// Only the change from false to true fires, so repeated stopEditing(true) calls report
		// once; setting false never fires.
		if(!this.isStopEditing && b){
			isStopEditing=b;
			fireTradeEvent();
		}else{
			isStopEditing=b;
		}
	}

}
