package jp.co.renrinia.forex1.rich.swing;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * フォントサイズを指定できる許容スリッページ用エディター
 */
public class SlippageEditor2 extends SlippageEditor {

	/**
	 * create object
	 *
	 * @param title
	 * @param value
	 * @param compoFactory
	 * @param win
	 * @param textFontSize 文字の大きさ
	 */
	public SlippageEditor2(String title, ZTNumber value, BasicCompoFactory compoFactory, int win, float textFontSize) {

		super(title, value, compoFactory, win);
		// Runs after super so numberField already exists. Only the size changes; the font family
		// and style are kept.
		numberField.setFont(numberField.getFont().deriveFont(textFontSize));
	}

	@Override
	protected SpinnerButton createSpinner(BasicCompoFactory cf) {

		// Uses the larger up/down buttons so they match the enlarged text.
		return cf.createSpinnerButton2();
	}
}
