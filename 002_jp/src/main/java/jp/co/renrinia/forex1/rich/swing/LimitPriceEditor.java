/*
 * Spinner editor for a limit price whose number of decimal places follows the current currency
 * pair. Stepping adds or subtracts tmpCount and clamps the result to minValue and maxValue. When
 * the field is empty, stepping starts from a rate fetched with RateWatcher: the bid for a SELL,
 * the ask for other trade signs, or a combined bid and ask when no sign is set. Caret moves fire
 * change events only after a key that can edit the digits has cleared caretLocked. If a
 * SelectableButton is set, they fire only while that button reports true.
 */
package jp.co.renrinia.forex1.rich.swing;

import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.RateWatcher;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.zodiacore.trade.ZTCPrice;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

public class LimitPriceEditor extends SpinnerEditor implements CaretListener {

	/**
	 * Kept after setSTCurPair(null), which clears the text but not this reference.
	 */
	private STCurPair tmpCurPair;
	private F1TradeMaster.TradeSign tmpTradSign;
	private SelectableButton selectButton;

	// trueの間はキャレットの変更で変更イベントを発行しない
	boolean caretLocked = true;

	/**
	 * 指値の入力用Editorを生成します
	 * 
	 * @param editorName
	 * @param factory
	 * @param defaultvalue
	 * @param curpair
	 * @param numlength
	 */
	public LimitPriceEditor(String editorName, BasicCompoFactory factory,
			ZTNumber defaultvalue, STCurPair curpair, int numlength) {
		super(editorName, factory, numlength);
		tmpCount = new ZTNumber(1L, 2);
		// Both step and ceiling are rescaled to the pair's decimal places by setSTCurPair below.
		maxValue = new ZTNumber(9999999999l, 2);

		numberField.setLimitLength(10);
		numberField.setDecimal(true);
		numberField.addCaretListener(this);
		setSTCurPair(curpair);

		if (defaultvalue != null)
			numberField.setText(defaultvalue.toString());

	}

	public void addCaretListener(CaretListener c) {
		numberField.addCaretListener(c);

	}

	public void removeCaretListener(CaretListener c) {
		numberField.removeCaretListener(c);

	}

	/**
	 * 設定されると、ボタンが選択されている時だけキャレット変更を通知します
	 * 
	 * @param selectableButton
	 */
	public void setSelectableButton(SelectableButton selectableButton) {
		this.selectButton = selectableButton;
	}

	/**
	 * LimitPriceEditorの通貨ペアを設定します
	 * 
	 * @param curPair
	 */
	public void setSTCurPair(STCurPair curPair) {

		// Two decimal places are used when no pair is given.
		final int DEFAULT_FLOAT_LENGTH = 2;
		int numLength = DEFAULT_FLOAT_LENGTH;

		if (curPair != null) {

			this.tmpCurPair = curPair;
			numLength = curPair.getFloatLength();
			numberField.setFloatLength(numLength);

		} else {
			numberField.setFloatLength(numLength);
			numberField.setText(null);
		}

		// Step and ceiling follow the decimal places, so the same 1L and 9999999999L are read at
		// the current scale.
		tmpCount.set(1L, numLength);
		maxValue.set(9999999999l, numLength);
	}

	public String getText() {
		if (numberField.getText() != null) {
			// The text is redrawn with the pair's decimal places; with no pair it is returned as entered.
			if (tmpCurPair == null)
				return numberField.getText();
			// Text that ZTNumber cannot parse reaches its constructor unchanged here.
			return new ZTNumber(numberField.getText())
					.toString(tmpCurPair.getFloatLength());
		} else {
			return null;
		}
	}

	public void setTradeSign(F1TradeMaster.TradeSign tradSign) {
		this.tmpTradSign = tradSign;
	}

	protected void upProcess() {
		caretLocked = true;
		if (!numberField.isEnabled())
			return;
		numberField.requestFocusInWindow();

		ZTNumber value = getValue();
		if (value == null) {
			// An empty field needs a base price. If none can be fetched, the field is set to null
			// and no event fires. The text round trip gives a separate ZTNumber, so the add below
			// does not work on the object getCurrentPrice returned.
			ZTNumber currentPrice = getCurrentPrice();
			if (currentPrice == null) {
				setValue(null);
				return;
			}
			currentPrice = new ZTNumber(currentPrice.toString());
			value = currentPrice;
		}

		// Clamped at maxValue; stepping from the maximum leaves it unchanged.
		value.add(tmpCount);
		if (maxValue.compareTo(value) < 0)
			setValue(maxValue);
		else
			setValue(value);
		fireChangeEvent();
	}

	protected void downProcess() {

		caretLocked = true;
		if (!numberField.isEnabled())
			return;
		numberField.requestFocusInWindow();

		ZTNumber value = getValue();
		if (value == null) {
			ZTNumber currentPrice = getCurrentPrice();
			if (currentPrice == null) {
				setValue(null);
				return;
			}
			currentPrice = new ZTNumber(currentPrice.toString());
			value = currentPrice;
		}

		// Mirrors upProcess, clamping at minValue.
		value.sub(tmpCount);
		if (minValue.compareTo(value) > 0)
			setValue(minValue);
		else
			setValue(value);
		fireChangeEvent();
	}

	/**
	 * 現値を取得します 取得できない場合にはnullが返ります
	 * 
	 * @return
	 */
	private ZTNumber getCurrentPrice() {
		STCurPair curpair = tmpCurPair;
		F1TradeMaster.TradeSign tradSign = tmpTradSign;
		ZTNumber bid = new ZTNumber();
		ZTNumber ask = new ZTNumber();
		ZTNumber result = new ZTNumber();
		// Without a pair an empty ZTNumber is returned, not null, whatever the trade sign, so
		// stepping goes on from it.
		if (curpair == null)
			return result;
		RateWatcher watcher = new RateWatcher();
		try {
			long time = 1000;
			ZTCPrice price = null;
			// waitRate is given 1000 as its wait limit. A null price leaves bid, ask and result as
			// empty ZTNumbers.
			price = watcher.waitRate(curpair, time);
			if (price != null) {
				bid = price.getPrice("PTBID", 3);
				ask = price.getPrice("PTASK", 3);
				ZTNumber mid = new ZTNumber(bid);
				mid.add(ask);
				// The sum of bid and ask is multiplied by ZTNumber(5, 1) and then rewritten with
				// the pair's decimal places.
				mid.mul(new ZTNumber(5l, 1));
				result = new ZTNumber(mid.toString(curpair.getFloatLength()));
			}
		} catch (Exception e) {
			// After any exception all three values are null, so the caller receives null whatever
			// the trade sign.
			result = null;
			bid = null;
			ask = null;
		}

		if (tradSign == null) {
			return result;
		} else {
			// With a trade sign set, the raw bid or ask from getPrice is returned, not the value
			// rewritten with the pair's decimal places.
			if (tradSign == F1TradeMaster.TradeSign.SELL) {
				// 売ポジションの値段
				return bid;
			} else {
				// 買いポジションの値段
				return ask;
			}
		}
	}

	public void focusGained(FocusEvent evt) {
		super.focusGained(evt);
		caretLocked = true;
		fireChangeEvent();
	}

	public void focusLost(FocusEvent evt) {
		super.focusLost(evt);
		caretLocked = true;
		ZTNumber val = getValue();
		// The parsed value is set back so the field shows it as setValue formats it.
		setValue(val);
	}

	@Override
	public void keyPressed(KeyEvent evt) {
		caretLocked = true;
		if ((evt.getKeyCode() >= KeyEvent.VK_0 && evt.getKeyCode() <= KeyEvent.VK_9)
				|| (evt.getKeyCode() >= KeyEvent.VK_NUMPAD0 && evt.getKeyCode() <= KeyEvent.VK_NUMPAD9)
				|| (evt.isControlDown() && evt.getKeyCode() == KeyEvent.VK_V)
				|| evt.getKeyCode() == KeyEvent.VK_DELETE
				|| evt.getKeyCode() == KeyEvent.VK_BACK_SPACE)
			caretLocked = false;
		super.keyPressed(evt);
	}

	/**
	 * number text state change.
	 * 
	 * @param evt
	 *            CaretEvent
	 */
	public void caretUpdate(CaretEvent evt) {
		// When a selectable button is set, a change event needs both an unlocked caret and a
		// selected button.
		if (selectButton != null) {
			if (!caretLocked && selectButton.getValue())
				fireChangeEvent();
		} else if (!caretLocked)
			fireChangeEvent();
	}

	public ZTNumber getMaxValue() {
		// Returned wrapped in a new ZTNumber rather than as the field itself.
		return new ZTNumber(maxValue);
	}

	public ZTNumber getMinValue() {
		return new ZTNumber(minValue);
	}

}
