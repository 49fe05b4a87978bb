/*
 * Checks the number field's input rules. Text is padded to the decimal places when focus is lost
 * or the places change, and input beyond the digit count or with other characters is refused. A
 * maximum applies while typing and a minimum only on focus loss, and a minus sign is accepted only
 * once allowed.
 */
package jp.co.renrinia.forex1.basic.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.event.FocusEvent;

import org.junit.Test;

import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * 注文画面の数値欄(ZTNumberField)の入力規則.
 */
public class ZTNumberFieldTest {

	/** 入力した数値が小数桁に整えられて読み出せる. */
	@Test
	public void typedNumberComesBackFormatted() throws Exception {
		ZTNumberField f = new ZTNumberField("", 10, 2);
		f.getDocument().insertString(0, "12.5", null);
		assertEquals("12.5", f.getText());
		f.focusLost(new FocusEvent(f, FocusEvent.FOCUS_LOST));
		// Focus loss pads 12.5 to the two decimal places given to the constructor.
		assertEquals("12.50", f.getText());
	}

	/** 小数桁を変えても今の値は残り、小数桁が桁数いっぱいでも作れる. */
	@Test
	public void floatLengthChangeKeepsValue() {
		ZTNumberField f = new ZTNumberField("12.5", 10, 2);
		f.setFloatLength(3);
		assertEquals("12.500", f.getText());
		f.setFloatLength(10);
		// Three digits with three decimal places must still construct without an exception.
		new ZTNumberField("", 3, 3);
	}

	/** 桁数を超える入力・数字以外は受け付けず、空欄や"."だけは値なし(null). */
	@Test
	public void rejectsTooLongOrNonNumericAndEmptyIsNull() throws Exception {
		ZTNumberField f = new ZTNumberField("", 3, 0);
		f.getDocument().insertString(0, "123", null);
		// The constructor's 3 is the digit count, so a fourth digit after 123 is dropped.
		f.getDocument().insertString(3, "4", null);
		assertEquals("123", f.getText());
		f.setText("12a");
		// getText gives null, not the typed text, when the content is not a number.
		assertNull(f.getText());
		f.setText("");
		assertNull(f.getText());
		ZTNumberField d = new ZTNumberField("", 10, 2);
		d.getDocument().insertString(0, ".", null);
		assertNull(d.getText());
	}

	/** 上限は入力時に、下限はフォーカスを失った時に当てはめる. */
	@Test
	public void limitsHold() throws Exception {
		ZTNumberField f = new ZTNumberField("", 9, 0);
		f.setMaxValue(new ZTNumber("100"));
		f.setMinValue(new ZTNumber("5"));
		f.setText("150");
		// 150 is above the maximum of 100 and is replaced by 100 as soon as it is set.
		assertEquals("100", f.getText());
		f.getDocument().remove(0, f.getDocument().getLength());
		f.getDocument().insertString(0, "999", null);
		assertEquals("100", f.getText());
		f.setText("3");
		assertEquals("3", f.getText());
		f.focusLost(new FocusEvent(f, FocusEvent.FOCUS_LOST));
		// 3 is below the minimum of 5 and stays until focus is lost, then becomes 5.
		assertEquals("5", f.getText());
	}

	/** マイナスはsetHasMinus(true)の時だけ受け付け、切り替えると今の値を入れ直す. */
	@Test
	public void minusOnlyWhenAllowed() throws Exception {
		ZTNumberField f = new ZTNumberField("", 9, 0);
		f.setText("-5");
		assertNull(f.getText());
		f.setHasMinus(true);
		f.setText("-5");
		assertEquals("-5", f.getText());
		f.getDocument().insertString(2, "0", null);
		assertEquals("-50", f.getText());
		f.setHasMinus(false);
		// Turning minus off re-applies the current -50, which is then refused and leaves no value.
		assertNull(f.getText());
	}
}
