/*
 * Edits an order quantity in a spinner-backed number field limited to nine digits, stepping by one
 * between the inherited minValue and 999999999. Typing digits, Ctrl+V, Delete or Backspace unlocks
 * the caret listener, so the next caret move sends a TradeEvent; spinner clicks, focus changes and
 * other keys lock it again. Each TradeEvent gives the registered TradeListeners the current value,
 * the stop-editing flag and the default value from setDefaultValue. Focus that leaves the field
 * and both spinner buttons is passed on to the FocusListeners kept in the same EventListenerList.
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
public class CountCellEditor2 extends SpinnerEditor2 {

	/**
	 * Holds both TradeListener and FocusListener registrations; each kind is looked up by its
	 * class when fired.
	 */
	EventListenerList listenerList = new EventListenerList();
	/**
	 * Sent in every TradeEvent; focusLost sets it true and focusGained false, and stopEditing
	 * fires only when it changes from false to true.
	 */
	boolean isStopEditing = false;
	/**
	 * While true, caret moves send no TradeEvent; only keyPressed with an editing key clears it.
	 */
	boolean caretLocked = true;
	
	/**
	 * Passed unchanged into every TradeEvent; it is null unless setDefaultValue was given a
	 * ZTNumber.
	 */
	private ZTNumber closeTableDefValue;
	
	/**
	 * @param num 初期表示注文枚数
	 * @param toolTips ツールチップ文字列
	 */
	public CountCellEditor2(String str, BasicCompoFactory basicCompoFactory, ZTNumber num, int param, String toolTips) {
		super(str, basicCompoFactory, param);
		tmpCount = new ZTNumber("1"); // 通常
		// Nine nines, matching the nine-character limit below, so typed and stepped values share
		// one ceiling.
		maxValue = new ZTNumber("999999999");

		numberField.setLimitLength(9);
		if (num != null){
			numberField.setText(num.toString());
		} else {
			// A null initial count leaves the field empty, so the first up click sets 1 and the
			// first down click sets minValue.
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
		// Registers this editor on both buttons so their focus changes also pass through
		// focusGained and focusLost.
		spinner.getUpperBtn().addFocusListener(this);
		spinner.getLowerBtn().addFocusListener(this);
		if(toolTips != null){
			numberField.setToolTipText(toolTips);
			spinner.getUpperBtn().setToolTipText(toolTips);
			spinner.getLowerBtn().setToolTipText(toolTips);
		}
	}

	public ZTNumberField getTextField() {

		return numberField;
	}

	/**
	 * イベントの配信.
	 */
	protected void fireTradeEvent() {
		TradeListener[] listenerList = this.listenerList
			.getListeners(TradeListener.class);
			TradeEvent event = new TradeEvent(this, getObjectID(), isStopEditing, getValue(), closeTableDefValue);
		// Listeners are called from the last entry to the first in the array getListeners returns.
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
		// Locks first, so any key outside the list below (arrows, Home, letters) moves the caret
		// without sending a TradeEvent.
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
		// Marks editing as started again, so a later stopEditing(true) fires a TradeEvent.
		isStopEditing = false;
		super.focusGained(e);
		caretLocked = true;
	}

	@Override
	public void focusLost(FocusEvent e) {
		isStopEditing = true;
		super.focusLost(e);
		caretLocked = true;
		// Moving between the field and its own up/down buttons is internal, so only focus going
		// elsewhere, or to no component, reaches the FocusListeners.
		Component opposite = e.getOppositeComponent();
		if (opposite != numberField
				&& opposite != spinner.getUpperBtn()
				&& opposite != spinner.getLowerBtn()) {
			fireFocusLost();
		}
	}

	/**
	 * Builds a new FOCUS_LOST event with getComponent() as its source for each listener instead of
	 * forwarding the original event.
	 */
	protected void fireFocusLost() {
		FocusListener[] listener = listenerList
				.getListeners(FocusListener.class);
		for (FocusListener l : listener) {
			l.focusLost(new FocusEvent(getComponent(), FocusEvent.FOCUS_LOST));
		}
	}

	@Override
	protected void upProcess() {
		caretLocked = true;
		// A disabled field ignores clicks: the value is not changed and no events are sent.
		if (!numberField.isEnabled()) {
			return;
		}
		numberField.requestFocusInWindow();
		ZTNumber count = getValue();
		if (count == null) {
			setValue(tmpCount);
		} else {
			count.add(tmpCount);
			// Clamps to maxValue: 999999999 plus the step of 1 exceeds it, so 999999999 is kept.
			if (maxValue.compareTo(count) < 0) {
				setValue(maxValue);
			} else {
				setValue(count);
			}
		}
		// TradeListeners are told first, then change listeners, even when clamping left the value
		// as it was.
		fireTradeEvent();
		fireChangeEvent();
	}

	@Override
	protected void downProcess() {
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
			// Clamps at minValue, so stepping down from minValue keeps minValue.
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
		// Fires only on the change from editing to stopped; a second stopEditing(true), or one
		// after focusLost has already set the flag, only stores it.
		if(isStopEditing == false && stopping == true){
			isStopEditing = stopping;
			fireTradeEvent();
		}else{
			isStopEditing = stopping;
		}
	}
}
