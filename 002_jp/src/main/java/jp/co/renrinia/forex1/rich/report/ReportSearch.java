/*
 * Finds the dates in one year-month for which reports exist, handing the network request to a
 * CommandPostOffice instead of doing it in the caller. searchReport turns the month into a yyyyMM
 * parameter, wraps it with the listener and posts a command. The post office passes that command
 * back to commandLetterReceived, which requests a data table from the URL under urlKey and
 * converts its DATE fields to ZDate values. The result or the exception reaches the listener
 * through SwingUtilities.invokeLater, so callbacks run on the Swing event thread. dispose stops
 * the delivery the constructor started.
 */
package jp.co.renrinia.forex1.rich.report;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.SwingUtilities;

import jp.co.renrinia.forex1.rich.webcom.DataTableException;
import jp.co.renrinia.forex1.rich.webcom.UnLoginException;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.zodiacore.ZLogOut;
import jp.co.renrinia.zodiacore.cmdpost.CommandLetter;
import jp.co.renrinia.zodiacore.cmdpost.CommandLetterListener;
import jp.co.renrinia.zodiacore.cmdpost.CommandPostOffice;
import jp.co.renrinia.zodiacore.cmdpost.CommandTemplateT;
import jp.co.renrinia.zodiacore.trade.ZDate;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;
import jp.co.renrinia.zodiacore.wax.WAXRecord;

public class ReportSearch implements CommandLetterListener {
	private final CommandPostOffice cmdPost;
	/** 報告書データ取得コマンド */
	private static final CommandTemplateT<ReportSearchSet> cmdStartSearch = new CommandTemplateT<ReportSearchSet>("Report.StartSearched");

	private final WebComManager webComManager;
	private final ZLogOut log;
	/**
	 * A key, not a URL; it is resolved through webComManager.getURL at each search.
	 */
	private final String urlKey;

	public ReportSearch(WebComManager webComManager, String url, ZLogOut log) {
		this.webComManager = webComManager;
		this.log = log;
		this.urlKey = url;

		cmdPost = new CommandPostOffice();
		// Registration comes before startDelivery, so this object is already listening when
		// delivery begins.
		cmdPost.addCommandLetterListener(this);
		cmdPost.startDelivery();
	}

	/**
	 * 報告書の存在する年月日を検索する
	 */
	public void searchReport(ZDate ymd, ReportListener listener) {
		// Both arguments are checked here, so a bad call fails in the caller rather than later in
		// the delivery path.
		if(ymd == null) { throw new NullPointerException("検索対象年月がnull"); }
		if(listener == null){ throw new NullPointerException("検索結果返却先がnull");}

		// パラメータの設定
		WebComManager.ParamBuilder pb = webComManager.createParamBuilder();
		Calendar calendar = ymd.toCalendar();
		// Only year and month are sent, so any day within the same month produces the same
		// parameter.
		pb.add("date", new SimpleDateFormat("yyyyMM").format(calendar.getTime()));
		ReportSearchSet set = new ReportSearchSet(pb, listener);
		cmdPost.post(cmdStartSearch.create(set));
	}

	public void dispose() {
		cmdPost.stopDelivery(null);
	}

	public void commandLetterReceived(CommandLetter letter) {
		// Letters for other commands are left untouched; only matched letters are burned out
		// below.
		if(cmdStartSearch.matchCmd(letter)) {
			ReportSearchSet set = cmdStartSearch.getValue(letter);

			// A null set skips the request, but the letter is still burned out.
			if(set != null) {
				URL url = webComManager.getURL(urlKey);
				final ReportListener listener = set.getListener();

				try {
					// 通信
					if(log != null) log.trace(" 報告書存在日付取得開始" + " URL=" + url + " param=" + set.getParamBuilder());

					WebComManager.DataTableRecords dtr = webComManager.requestDataTable(url, set.getParamBuilder());

					// 結果を解析
					ZDate dateList[] = convertDateList(dtr);

					if(log != null) log.trace(" 報告書存在日付取得完了" + " データ数=" + dateList.length);

					// 結果を返す
					fireSerachComplete(listener, dateList);
				}
				catch (DataTableException e) {
					fireException(listener, e);
				}
				catch (UnLoginException e) {
					fireException(listener, e);
				}
				catch (Exception e) {
					// Every exception reaches fireException, which picks the listener callback
					// from the exception's runtime type.
					fireException(listener, e);
				}
			}
			// Reached after success and after any failure, because every exception is caught
			// above.
			letter.burnOut();
		}
	}

	/**
	 * 検索完了を通知する
	 */
	private static void fireSerachComplete(final ReportListener listener, final ZDate datelist[]){
		// With a null listener the result is silently dropped.
		if(listener != null){
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					listener.serachComplete(datelist);
				}
			});
		}
	}

	/**
	 * 例外発生を通知する
	 */
	private static void fireException(final ReportListener listener, final Exception e){
		if(listener != null){
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {

					// DataTableException goes to dataSearchFailed, UnLoginException goes to
					// unLoginStatus, and anything else goes to exceptionReceived.
					if(e instanceof DataTableException) {
						listener.dataSearchFailed(e);
					}
					else if(e instanceof UnLoginException){
						listener.unLoginStatus(e);
					}
					else {
						listener.exceptionReceived(e);
				   	 }
				}
			});
		}
	}

	/**
	 * DataTableのレコードをZDateに変換するヘルパーメソッド
	 */
	public static ZDate[] convertDateList(WebComManager.DataTableRecords dataTableRes){
		// Records without a DATE value are skipped, so the array can be shorter than the record
		// count, and an empty table gives an empty array.
		WAXRecord[] records = dataTableRes.getRecords();
		List<ZDate> list = new ArrayList<ZDate>();

		for(int i = 0; i < records.length; i++){
			ZTDateTime tdt = records[i].getDateTime("DATE");
			if(tdt != null){
				list.add(tdt);
			}
		}

		return list.toArray(new ZDate[0]);
	}

	private static class ReportSearchSet {
		private final WebComManager.ParamBuilder paramBuilder;
		private final ReportListener listener;

		ReportSearchSet(WebComManager.ParamBuilder pram, ReportListener listener) {
			this.paramBuilder = pram;
			this.listener = listener;
		}

		public WebComManager.ParamBuilder getParamBuilder(){
			return paramBuilder;
		}

		public ReportListener getListener() {
			return listener;
		}
	}
}
