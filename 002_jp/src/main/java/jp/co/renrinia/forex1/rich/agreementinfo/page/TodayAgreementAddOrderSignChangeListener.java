/*
 * Reruns the history search when the order add sign editor changes. It compares the selected
 * sign's code with the last code it saw, resets the lot sum and searches only on a real change,
 * then remembers the new code.
 */
package jp.co.renrinia.forex1.rich.agreementinfo.page;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;

public class TodayAgreementAddOrderSignChangeListener implements ChangeListener {

	private TodayAgreementHistoryPage page;
	private String preValue;

	public TodayAgreementAddOrderSignChangeListener(TodayAgreementHistoryPage page,
			String preValue) {
		super();
		this.page = page;
		this.preValue = preValue;
	}

	@Override
	public void stateChanged(ChangeEvent evt) {
		boolean continuatiion = false;
		TradeEditor addOrderSignEditor = (TradeEditor) evt
		.getSource();
		F1TradeMaster.OrderAddSign addSign = (F1TradeMaster.OrderAddSign) addOrderSignEditor.getValue();

		// A cleared selection counts as a change only if a code was set before; choosing the same
		// code again does nothing.
		if (addSign == null) {
			continuatiion = preValue != null;
		} else {
			String addSignValue = addSign.getCode();
			continuatiion = !addSignValue.equals(preValue);
		}

		if (continuatiion) {
			page.resetTodayLotSum();
			page.doSearch(true, true, true);
			preValue = addSign==null?null:addSign.getCode();
		}
	}

}
