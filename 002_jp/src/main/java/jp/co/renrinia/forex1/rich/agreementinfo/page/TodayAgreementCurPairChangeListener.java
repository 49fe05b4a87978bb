/*
 * Reruns the history search when the currency pair editor changes. It compares the selected pair's
 * commodity code with the last code it saw, resets the lot sum and searches only on a real change,
 * then remembers the new code.
 */
package jp.co.renrinia.forex1.rich.agreementinfo.page;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.forex1.basic.trade.STCurPair;

public class TodayAgreementCurPairChangeListener implements ChangeListener {

	private  TodayAgreementHistoryPage page;
	private  String preValue;

	public TodayAgreementCurPairChangeListener(TodayAgreementHistoryPage page,
			String preValue) {
		super();
		this.page = page;
		this.preValue = preValue;
	}

	@Override
	public void stateChanged(ChangeEvent evt) {
		boolean continuation = false;
		TradeEditor curPairEditor = (TradeEditor) evt
		.getSource();
		STCurPair curPair = (STCurPair) curPairEditor.getValue();

		// A missing pair, or a pair without a commodity code, counts as no selection, which is a
		// change only if a code was recorded before.
		if (curPair == null || curPair.getCommodityCode() == null) {
			continuation = preValue != null;
		} else {
			String curPairValue = curPair.getCommodityCode();
			continuation = !curPairValue.equals(preValue);
		}

		if (continuation) {
			page.resetTodayLotSum();
			page.doSearch(true, true, true);
			preValue = curPair==null?null:curPair.getCommodityCode();
		}
	}

}
