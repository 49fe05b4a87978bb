package jp.co.renrinia.forex1.rich.swing;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.trade.STCurPair;

/**
 * フォントサイズを指定できるトレール幅用エディター
 */
public class TrailEditor2 extends TrailEditor {

	/**
	 * create object
	 *
	 * @param title エディタ名
	 * @param factory
	 * @param pair 通貨ペア(null可)
	 * @param win
	 * @param textFontSize 文字の大きさ
	 */
	public TrailEditor2(String title, BasicCompoFactory factory, STCurPair pair, int win, float textFontSize) {

		super(title, factory, pair, win);
		// Set after super, which has already created the field and applied the pair.
		numberField.setFont(numberField.getFont().deriveFont(textFontSize));
	}

	/**
	 * Called from the SpinnerEditor constructor, so it cannot rely on fields of this class.
	 */
	@Override
	protected SpinnerButton createSpinner(BasicCompoFactory cf) {

		return cf.createSpinnerButton2();
	}
}
