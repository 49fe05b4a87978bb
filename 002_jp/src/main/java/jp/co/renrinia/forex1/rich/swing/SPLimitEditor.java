package jp.co.renrinia.forex1.rich.swing;

import java.awt.event.FocusEvent;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * スプレッド制限用エディター
 */
public class SPLimitEditor extends SpinnerEditor implements CaretListener {

	/**
	 * While true, caret moves from programmatic setValue do not fire events, so a spinner step
	 * fires only one change.
	 */
	boolean caretLocked = false;

	/**
	 * create object
	 * 
	 * @param title
	 * @param factory
	 * @param pair
	 * @param win
	 */
	public SPLimitEditor(String title, BasicCompoFactory factory, STCurPair pair, int win) {

		super(title, factory, win);

		// margin count
		tmpCount = new ZTNumber(1L, 1);
		// maximum value
		maxValue = new ZTNumber(999L, 1);
		// limit length
		numberField.setLimitLength(3);
		// allow decimal
		numberField.setDecimal(true);
		// Runs after maxValue and tmpCount exist, because it resets their scale.
		setSTCurPair(pair);
		numberField.addCaretListener(this);
	}

	/**
	 * Set STCurPair so decide trail length
	 * 
	 * @param pair
	 */
	public void setSTCurPair(STCurPair pair) {

		// Without a pair, one decimal digit is used. The step stays at 1 and the maximum at 999,
		// scaled to trailLength.
		int trailLength = 1;
		if (pair != null) {
			trailLength = pair.getTrailFloatLength();
			numberField.setFloatLength(trailLength);
			numberField.setText((pair.getValidSpread() != null) ? pair.getValidSpread().toString() : null);
		} else {
			numberField.setFloatLength(trailLength);
			numberField.setText(null);
		}
		// Keeps the step and maximum at the same number of decimals as the field.
		tmpCount.set(1L, trailLength);
		maxValue.set(999L, trailLength);
	}

	@Override
	public void focusLost(FocusEvent e) {

		// The value is normalised and clamped before listeners are notified.
		super.focusLost(e);
		setValue(getValue());
		validateValue();
		fireChangeEvent();
	}

	/**
	 * + upProcess
	 */
	@Override
	protected void upProcess() {

		if (numberField.isEnabled() == false) return;
		caretLocked = true;
		numberField.requestFocusInWindow();

		ZTNumber value = getValue();
		// if the value is null then set tmpCount
		if (value == null) { // default value
			setValue(this.tmpCount);
		} else {
			// Changes the value returned by getValue in place before clamping to maxValue.
			value.add(tmpCount);
			if ((maxValue.compareTo(value)) < 0) {
				setValue(maxValue);
			} else {
				setValue(value);
			}
		}
		fireChangeEvent();
		caretLocked = false;
	}

	/**
	 * - downProcess
	 */
	@Override
	protected void downProcess() {

		if (numberField.isEnabled() == false) return;
		caretLocked = true;
		numberField.requestFocusInWindow();

		ZTNumber value = getValue();
		// if the value is null then set minValue
		if (value == null) { // default value
			setValue(minValue);
		} else {
			// if value - tmpCount < minValue then more minValue
			value.sub(tmpCount);
			// A null value goes to minValue, which is set in the superclass.
			if ((minValue.compareTo(value)) > 0) {
				setValue(minValue);
			} else {
				setValue(value);
			}
		}
		fireChangeEvent();
		caretLocked = false;
	}

	/**
	 * + maxValue - minValue validate
	 */
	private void validateValue() {

		ZTNumber value = getValue();
		if (value != null) {
			// The value shown is only replaced when it is out of range.
			if ((maxValue.compareTo(value)) < 0) {
				setValue(maxValue);
			} else if ((minValue.compareTo(value)) > 0) {
				setValue(minValue);
			}
		}
	}

	@Override
	public void caretUpdate(CaretEvent e) {

		if (caretLocked == false) {
			fireChangeEvent();
		}
	}
}
