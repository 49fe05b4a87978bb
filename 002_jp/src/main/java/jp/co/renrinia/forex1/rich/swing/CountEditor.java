/*
 * Edits an order quantity in a spinner-backed number field of at most nine digits, stepping by one
 * between the inherited minValue and 999999999. The caret listener sends a TradeEvent only after
 * keyPressed has seen a digit, numpad digit, Ctrl+V, Delete or Backspace; spinner clicks, focus
 * changes and other keys lock it again. TradeEvents carry the current value, the stop-editing flag
 * and the default value from setDefaultValue, and focus leaving the whole editor is passed on to
 * FocusListeners held in the same EventListenerList. The second constructor runs the first and
 * then only adds tooltips.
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
public class CountEditor extends SpinnerEditor {

	/**
	 * Stores TradeListeners and FocusListeners side by side; each fire method looks up only its
	 * own class.
	 */
	EventListenerList listenerList = new EventListenerList();
	/**
	 * Included in every TradeEvent; focusLost sets it true, focusGained false, and stopEditing
	 * fires only when it changes from false to true.
	 */
	boolean isStopEditing = false;
	/**
	 * Blocks the caret listener until keyPressed sees an editing key.
	 */
	boolean caretLocked = true;
	
	/**
	 * Sent as-is in each TradeEvent; null unless setDefaultValue received a ZTNumber.
	 */
	private ZTNumber closeTableDefValue;
	
	/**
	 * 注文枚数編集ボタン
	 * @param num 初期表示注文枚数
	 */
	public CountEditor(String str, BasicCompoFactory basicCompoFactory, ZTNumber num, int param) {

		super(str, basicCompoFactory, param);

		tmpCount = new ZTNumber("1"); //通常
		// Nine nines, matching the nine-character field limit set below.
		maxValue = new ZTNumber("999999999");

		numberField.setLimitLength(9);
		if (num != null){
			numberField.setText(num.toString());
		} else {
			// With no initial count the field starts empty, so up sets 1 and down sets minValue.
			numberField.setText(null);
		}
		
		numberField.addCaretListener(new CaretListener(){
			public void caretUpdate(CaretEvent e) {
				if (!caretLocked) {
					fireTradeEvent();
				}
			}
		});
		// The buttons report their focus changes to this editor as well, so leaving the field for
		// a button can be recognised in focusLost.
		spinner.getUpperBtn().addFocusListener(this);
		spinner.getLowerBtn().addFocusListener(this);
	}
	/**
	 * 注文枚数編集ボタン
	 * @param num 初期表示注文枚数
	 * @param toolTips ツールチップ文字列
	 */
	public CountEditor(String str, BasicCompoFactory basicCompoFactory, ZTNumber num, int param, String toolTips) {

		// All setup happens in the four-argument constructor; a null toolTips leaves every tooltip
		// unset.
		this(str, basicCompoFactory, num, param);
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
		// Listeners are notified from the end of the array returned by getListeners back to its
		// start.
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
		// Locked by default, so navigation keys such as arrows or Home move the caret without
		// sending a TradeEvent.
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
		// Resets the stop flag so that the next stopEditing(true) fires again.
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
		// Focus moving among the field and its two buttons stays inside the editor; only focus
		// leaving all three, including a null opposite component, notifies the FocusListeners.
		if (opposite != numberField
				&& opposite != spinner.getUpperBtn()
				&& opposite != spinner.getLowerBtn()) {
			fireFocusLost();
		}
	}

	/**
	 * Each listener gets a newly built FOCUS_LOST event whose source is getComponent(), not the
	 * original event.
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
		if (!numberField.isEnabled()) {
			return;
		}
		numberField.requestFocusInWindow();
		ZTNumber count = getValue();
		if (count == null) {
			setValue(tmpCount);
		} else {
			count.add(tmpCount);
			// Clamps at maxValue: 999999999 plus 1 would be 1000000000, so 999999999 is set
			// instead.
			if (maxValue.compareTo(count) < 0) {
				setValue(maxValue);
			} else {
				setValue(count);
			}
		}
		// Both notifications run even when clamping kept the value the same.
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
			// Anything below minValue is replaced by minValue, so stepping down from the minimum
			// leaves it there.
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
		// Fires only on the change from editing to stopped; repeating true, or calling it after
		// focusLost has set the flag, just stores the value.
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
