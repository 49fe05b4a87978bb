/*
 * Watches a trade-sign editor and reruns the page's search only when the selected sign's code
 * differs from the last one searched for. Repeated change events for the same value therefore do
 * not trigger a new search.
 */
package jp.co.renrinia.forex1.rich.agreementinfo.page;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;

/**
 * 売買種別の変更を監視するリスナ
 */
public class TodayAgreementTradeSignChangeListener implements ChangeListener {

	private TodayAgreementHistoryPage page;
	/**
	 * Code of the sign last searched for; null stands for no sign selected.
	 */
	private String preValue;

	/**
	 * コンストラクタ
	 * @param page 当日約定履歴ページ
	 * @param preValue 初期状態の売買種別
	 */
	public TodayAgreementTradeSignChangeListener(
		TodayAgreementHistoryPage page,
		String preValue
		) {
		this.page = page;
		this.preValue = preValue;
	}

	public void stateChanged(ChangeEvent e) {
		TradeEditor tradeSignField = (TradeEditor)e.getSource();
		F1TradeMaster.TradeSign sign = (F1TradeMaster.TradeSign)tradeSignField.getValue();
		boolean isChanged = false;
		if (sign == null) {
			if (preValue != null) {
				isChanged = true;
			}
		}
		else if ( ! sign.getCode().equals(preValue) ) {
			isChanged = true;
		}
		if (isChanged) {
			page.resetTodayLotSum();
			// 当日約定履歴を更新する。
			page.doSearch(true, true, true);
			// Updated only after the search, so the next event is compared with the value just
			// searched for.
			preValue = ((sign == null)?null:sign.getCode());
		}
	}
}
