/*
 * Edits a trailing width through a SpinnerEditor whose decimal places follow the pair's trail
 * length, and reports changes through fireChangeEvent. Steps, focus loss and caret moves after
 * editing keys all fire events. caretLocked stops caret moves from other causes, such as the step
 * methods' own setValue, from firing a second event.
 */
package jp.co.renrinia.forex1.rich.swing;

import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * トレール幅用エディター。小数桁は通貨ペアのトレール桁数に従う。
 */
public class TrailEditor extends SpinnerEditor implements CaretListener {

	/**
	 * trueの間はキャレットの変更で変更イベントを発行しない。数字・貼り付け・削除キーの時だけ外す。
	 */
	boolean caretLocked = true;

	/**
	 * create object
	 *
	 * @param title エディタ名
	 * @param factory
	 * @param pair 通貨ペア(null可)
	 * @param win
	 */
	public TrailEditor(String title, BasicCompoFactory factory, STCurPair pair, int win) {

		super(title, factory, win);
		tmpCount = new ZTNumber(1L, 1);
		maxValue = new ZTNumber(999L, 1);
		numberField.setLimitLength(4);
		numberField.setDecimal(true);
		setSTCurPair(pair);
		// Attached after setSTCurPair, so clearing the text during construction causes no caret
		// event.
		numberField.addCaretListener(this);
	}

	/**
	 * 通貨ペアのトレール桁数を小数桁にする。ペアが無い時は1桁。値は空欄にする。
	 *
	 * @param pair 通貨ペア
	 */
	public void setSTCurPair(STCurPair pair) {

		// A null pair falls back to 1 decimal place.
		int trailLength = (pair != null) ? pair.getTrailFloatLength() : 1;
		numberField.setFloatLength(trailLength);
		numberField.setText(null);
		// set changes tmpCount and maxValue in place, so the step size and the upper limit follow
		// the new decimal places.
		tmpCount.set(1L, trailLength);
		maxValue.set(999L, trailLength);
	}

	@Override
	protected void upProcess() {

		// Locking first keeps setValue's caret move from firing, so the explicit fire below gives
		// exactly one event per step.
		caretLocked = true;
		super.upProcess();
		fireChangeEvent();
	}

	@Override
	protected void downProcess() {

		caretLocked = true;
		super.downProcess();
		fireChangeEvent();
	}

	@Override
	public void focusLost(FocusEvent e) {

		super.focusLost(e);
		// 範囲外の値は上限・下限に直してから通知する
		ZTNumber value = getValue();
		// Only out-of-range values are corrected; an empty field stays empty and still fires an
		// event.
		if (value != null) {
			if (maxValue.compareTo(value) < 0) {
				setValue(maxValue);
			} else if (minValue.compareTo(value) > 0) {
				setValue(minValue);
			}
		}
		fireChangeEvent();
	}

	@Override
	public void keyPressed(KeyEvent e) {

		caretLocked = true;
		if ((e.getKeyCode() >= KeyEvent.VK_0 && e.getKeyCode() <= KeyEvent.VK_9)
				|| (e.getKeyCode() >= KeyEvent.VK_NUMPAD0 && e.getKeyCode() <= KeyEvent.VK_NUMPAD9)
				|| (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_V)
				|| e.getKeyCode() == KeyEvent.VK_DELETE || e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
			// Digits, number-pad digits, Ctrl+V, Delete and Backspace unlock the caret, so the
			// caret move from that edit fires. The flag stays cleared until the next key press or
			// step, so a later click that moves the caret fires as well.
			caretLocked = false;
		}
		super.keyPressed(e);
	}

	public void caretUpdate(CaretEvent e) {

		if (!caretLocked) {
			fireChangeEvent();
		}
	}
}
