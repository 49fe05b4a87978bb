/*
 * Callbacks for the report dialog's searches: a completed result as dates, a failed search, a
 * not-logged-in state, or other exceptions.
 */
package jp.co.renrinia.forex1.rich.report;

import jp.co.renrinia.zodiacore.trade.ZDate;

/**
 * 取引報告書ダイアログを操作するためのイベントです
 * 
 */
public interface ReportListener {
	public void serachComplete(ZDate[] dates);
	public void dataSearchFailed(Exception notice);
	public void unLoginStatus(Exception notice);
	void exceptionReceived(Exception e);
}
