/*
 * Edits an order quantity in a nine-digit number field with up/down spinner buttons, stepping by
 * one between the inherited minValue and 999999999. A caret move sends a TradeEvent only after
 * keyPressed has seen a digit, numpad digit, Ctrl+V, Delete or Backspace; spinner clicks, focus
 * changes and any other key lock it again. Every TradeEvent reports the value, the stop-editing
 * flag and the default value set through setDefaultValue, and focus that leaves the field and both
 * buttons is forwarded to FocusListeners kept in the same EventListenerList.
 */
package jp.co.renrinia.forex1.rich.swing;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.EventListenerList;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.ZTNumberField;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * 注文枚数編集ボタン
 * 
 *
 */
public class CountEditor2 extends SpinnerEditor2 {

	/**
	 * One list for both listener kinds; fireTradeEvent and fireFocusLost each query only their own
	 * class.
	 */
	EventListenerList listenerList = new EventListenerList();
	/**
	 * Included in TradeEvents; true after focusLost, false after focusGained, and stopEditing
	 * fires only on its false-to-true change.
	 */
	boolean isStopEditing = false;
	/**
	 * Keeps caret moves silent until an editing key is pressed.
	 */
	boolean caretLocked = true;
	
	/**
	 * Forwarded in each TradeEvent; setDefaultValue stores null for anything that is not a
	 * ZTNumber.
	 */
	private ZTNumber closeTableDefValue;
	
	/**
	 * 注文枚数編集ボタン
	 * @param num 初期表示注文枚数
	 * @param toolTips ツールチップ文字列
	 */
	public CountEditor2(String str, BasicCompoFactory basicCompoFactory, ZTNumber num, int param, String toolTips) {

		super(str, basicCompoFactory, param);

		tmpCount = new ZTNumber("1"); //通常
		// Same number of digits as the nine-character limit below.
		maxValue = new ZTNumber("999999999");

		numberField.setLimitLength(9);
		if (num != null){
			numberField.setText(num.toString());
		} else {
			// An empty start means the first up click sets 1 and the first down click sets
			// minValue.
			numberField.setText(null);
		}
		
		numberField.addCaretListener(new CaretListener(){
			@Override
			public void caretUpdate(CaretEvent e) {
				if (!caretLocked) {
					fireTradeEvent();
				}
			}
		});
		// Lets focusLost see focus moving to a spinner button and treat it as staying inside the
		// editor.
		spinner.getUpperBtn().addFocusListener(this);
		spinner.getLowerBtn().addFocusListener(this);
		if(toolTips != null){
			numberField.setToolTipText(toolTips);
			spinner.getUpperBtn().setToolTipText(toolTips);
			spinner.getLowerBtn().setToolTipText(toolTips);
		}
	}

	/**
	 * イベントの配信.
	 */
	protected void fireTradeEvent() {
		TradeListener[] listenerList = this.listenerList
			.getListeners(TradeListener.class);
			TradeEvent event = new TradeEvent(this, getObjectID(), isStopEditing, getValue(), closeTableDefValue);
		// Iterates the array from last to first.
		for (int i = listenerList.length - 1; i >= 0; i--) {
			listenerList[i].tradeValueChanged(event);
		}
	}

	/**
	 * デフォルト値をセットする
	 */
	public void setDefaultValue(Object defValue){
		if(defValue instanceof ZTNumber){
			closeTableDefValue = (ZTNumber)defValue;
		}else{
			closeTableDefValue = null;
		}
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Starts locked, so arrows, Home or letters move the caret without sending a TradeEvent.
		caretLocked = true;
		if( e.getKeyCode() >= KeyEvent.VK_0 && e.getKeyCode() <= KeyEvent.VK_9 ||
				e.getKeyCode() >= KeyEvent.VK_NUMPAD0 && e.getKeyCode() <= KeyEvent.VK_NUMPAD9 ||
				e.isControlDown() && e.getKeyCode() == KeyEvent.VK_V ||
				e.getKeyCode() == KeyEvent.VK_DELETE ||
				e.getKeyCode() == KeyEvent.VK_BACK_SPACE){
			caretLocked = false;
		}
		super.keyPressed(e);
	}

	/**
	 * TradeListenerを追加する.
	 * 
	 * @param listener
	 *            TradeListener
	 */
	public void addTradeListener(TradeListener listener) {
		listenerList.add(TradeListener.class, listener);
	}

	/**
	 * TradeListenerを削除する.
	 * 
	 * @param listener
	 *            TradeListener
	 */
	public void removeTradeListener(TradeListener listener) {
		listenerList.remove(TradeListener.class, listener);
	}

	/**
	 * FocusListenerを追加する.
	 * 
	 * @param listener
	 *            FocusListener
	 */
	public void addFocusListener(FocusListener listener) {
		listenerList.add(FocusListener.class, listener);
	}

	/**
	 * FocusListenerを削除する.
	 * 
	 * @param listener
	 *            FocusListener
	 */
	public void removeFocusListener(FocusListener listener) {
		listenerList.remove(FocusListener.class, listener);
	}

	@Override
	public void focusGained(FocusEvent e) {
		// Clears the stop flag so that a later stopEditing(true) fires again.
		isStopEditing = false;
		super.focusGained(e);
		caretLocked = true;
	}

	@Override
	public void focusLost(FocusEvent e) {
		isStopEditing = true;
		super.focusLost(e);
		caretLocked = true;
		Component opposite = e.getOppositeComponent();
		// Only focus leaving the field and both of its buttons, including a null opposite, reaches
		// the registered FocusListeners.
		if (opposite != numberField
				&& opposite != spinner.getUpperBtn()
				&& opposite != spinner.getLowerBtn()) {
			fireFocusLost();
		}
	}

	/**
	 * Sends each listener a newly built FOCUS_LOST event whose source is getComponent().
	 */
	protected void fireFocusLost() {
		FocusListener[] listener = listenerList
				.getListeners(FocusListener.class);
		for (FocusListener l : listener) {
			l.focusLost(new FocusEvent(getComponent(), FocusEvent.FOCUS_LOST));
		}
	}

	@Override
	public final void upProcess() {
		caretLocked = true;
		// Disabled field: the click is ignored with no change and no events.
		if (!numberField.isEnabled()) {
			return;
		}
		numberField.requestFocusInWindow();
		ZTNumber count = getValue();
		if (count == null) {
			setValue(tmpCount);
		} else {
			count.add(tmpCount);
			// Caps at maxValue: 999999999 plus 1 exceeds it, so 999999999 is set.
			if (maxValue.compareTo(count) < 0) {
				setValue(maxValue);
			} else {
				setValue(count);
			}
		}
		// TradeListeners are told before change listeners, even if the clamp kept the old value.
		fireTradeEvent();
		fireChangeEvent();
	}

	@Override
	public final void downProcess() {
		caretLocked = true;
		if (!numberField.isEnabled()) {
			return;
		}
		numberField.requestFocusInWindow();
		ZTNumber count = getValue();

		if (count == null) {
			setValue(minValue);
		} else {
			count.sub(tmpCount);
			// Values under minValue become minValue, so pressing down at the minimum keeps it.
			if (minValue.compareTo(count) > 0) {
				setValue(minValue);
			} else {
				setValue(count);
			}
		}
		fireTradeEvent();
		fireChangeEvent();
	}

	/**
	 * エディタを停止する。
	 * 編集中にtrueをセットした
	 * 時に、TradeEventを発火する。
	 * 
	 * @param stopping エディタを停止するときにtrue
	 */
	public void stopEditing(boolean stopping){
		// Fires only when editing turns into stopped; a repeated true, or a call after focusLost,
		// only stores the flag.
		if(isStopEditing == false && stopping == true){
			isStopEditing = stopping;
			fireTradeEvent();
		}else{
			isStopEditing = stopping;
		}
	}
	
	public ZTNumberField getTextField() {

		return numberField;
	}
 
}
