/*
 * Callback interface through which a chosen report date is delivered as a ZDate.
 */
package jp.co.renrinia.forex1.rich.report;

import java.util.EventListener;

import jp.co.renrinia.zodiacore.trade.ZDate;

public interface ReportCalendarListener extends EventListener {
	public void selectedReportDate(ZDate date);
}
