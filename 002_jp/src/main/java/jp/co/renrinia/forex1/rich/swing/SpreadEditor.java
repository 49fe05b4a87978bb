package jp.co.renrinia.forex1.rich.swing;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.trade.STCurPair;

/**
 * スピード注文2設定のスプレッド欄用エディター。規則はスプレッド制限用エディターと同じ。
 */
public class SpreadEditor extends SPLimitEditor {

	/**
	 * create object
	 *
	 * @param title
	 * @param factory
	 * @param pair
	 * @param win
	 */
	public SpreadEditor(String title, BasicCompoFactory factory, STCurPair pair, int win) {

		// Adds nothing of its own. Values, limits and events all come from SPLimitEditor.
		super(title, factory, pair, win);
	}
}
