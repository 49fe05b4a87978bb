package jp.co.renrinia.forex1.rich.swing;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * 許容スリッページ用エディター
 */
public class SlippageEditor extends SpinnerEditor {

	/**
	 * create object
	 * 
	 * @param title
	 * @param value
	 * @param compoFactory
	 * @param win
	 */
	public SlippageEditor(String title, ZTNumber value, BasicCompoFactory compoFactory, int win) {

		// Whole numbers from minValue up to 999, stepped by 1. Unlike SPLimitEditor, it fires no
		// change event on a step.
		super(title, compoFactory, win);

		// margin count
		tmpCount = new ZTNumber("1");
		// maximum value
		maxValue = new ZTNumber("999");
		// limit length
		numberField.setLimitLength(3);
		// disallow decimal
		numberField.setFloatLength(0);

		// A null value leaves the field as the superclass left it.
		if (value != null) numberField.setText(value.toString());
	}

	/**
	 * + upProcess
	 */
	@Override
	protected void upProcess() {

		if (numberField.isEnabled() == false) return;
		numberField.requestFocusInWindow();

		ZTNumber value = getValue();
		// if the value is null then set tmpCount
		if (value == null) { // default value
			setValue(this.tmpCount);
		} else {
			// Changes the number returned by getValue in place, then clamps it to 999.
			value.add(tmpCount);
			if ((maxValue.compareTo(value)) < 0) {
				setValue(maxValue);
			} else {
				setValue(value);
			}
		}
	}

	/**
	 * - downProcess
	 */
	@Override
	protected void downProcess() {

		if (numberField.isEnabled() == false) return;
		numberField.requestFocusInWindow();

		ZTNumber value = getValue();
		// if the value is null then set minValue
		if (value == null) { // default value
			setValue(minValue);
		} else {
			value.sub(tmpCount);
			// if value - tmpCount < minValue then more minValue
			if ((minValue.compareTo(value)) > 0) {
				setValue(minValue);
			// if maxValue < value then more maxValue
			} else if ((maxValue.compareTo(value)) < 0) {
				setValue(maxValue);
			} else {
				setValue(value);
			}
		}
	}
}
