/*
 * ConfirmSignEditor with perfectly-settle mode off, exactly as the parent's four-argument
 * constructor, so the checkbox always works with otherConfirmSign.
 */
package jp.co.renrinia.forex1.rich.swing;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;

public class ConfirmSignEditor2 extends ConfirmSignEditor {

	public ConfirmSignEditor2(
			BasicCompoFactory compFactory,
			F1TradeMaster tradeMaster,
			RelayAction relay,
			F1TradeMaster.OrderType type) {
		super(compFactory, tradeMaster,relay, type, false);
	}
}
