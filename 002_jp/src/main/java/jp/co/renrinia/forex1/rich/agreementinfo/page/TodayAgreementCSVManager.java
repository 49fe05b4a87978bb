/*
 * Exports the searched records to a CSV file. outPutCSV stores the search parameters and column
 * map, shows a wait cursor, disables the CSV button and asks the web manager to load the table,
 * passing this object's command post and its data and exception commands. commandLetterReceived
 * checks the record count, converts each record, then on the Swing thread builds the text and
 * hands it to the file saver; each branch restores the cursor and button through validComponent.
 * The text holds a row of filter titles, a row of filter values, a header row and one row per
 * record.
 */
package jp.co.renrinia.forex1.rich.agreementinfo.page;

import java.awt.Cursor;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.dialog.MessageDialog;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.webcom.DataTableException;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.zodiacore.cmdpost.CommandLetter;
import jp.co.renrinia.zodiacore.cmdpost.CommandLetterListener;
import jp.co.renrinia.zodiacore.cmdpost.CommandPostOffice;
import jp.co.renrinia.zodiacore.cmdpost.CommandTemplateT;
import jp.co.renrinia.zodiacore.wax.WAXRecord;

public class TodayAgreementCSVManager
implements CommandLetterListener {

	private TodayAgreementHistoryPage parent;
	private AbstractButton csvButton;

	private F1RichToolKit toolKit;

	private CommandPostOffice commandPost;

	private CommandTemplateT<WebComManager.DataTableRecords> cmdDataReceived;
	private CommandTemplateT<Exception> cmdExceptionReceived;

	private URL url;

	private TodayAgreementRecordConverter converter;

	private WebComManager.ParamBuilder param = null;

	/**
	 * Maps record keys to CSV header names; its insertion order fixes the column order.
	 */
	private LinkedHashMap<String, String> columnInfoMap = null;

	/**
	 * Cursor in place before the export, put back by validComponent.
	 */
	private Cursor cursor = null;

	/**
	 * Largest record count that is written; a larger result shows an error dialog instead.
	 */
	private int maxCsvCnt;

	public TodayAgreementCSVManager(F1RichToolKit toolKit,
			TodayAgreementHistoryPage parent, AbstractButton csvButton, int maxCsvCnt) {
		super();
		this.toolKit = toolKit;
		this.parent = parent;
		this.csvButton = csvButton;
		this.maxCsvCnt = maxCsvCnt;

		url = (URL) toolKit.getPropertyDB().getProperty("WebCom.TodayContract", "");

		converter = new TodayAgreementRecordConverter(toolKit);

		// A dedicated post office delivers letters to commandLetterReceived; delivery is started
		// here so replies posted later reach this listener.
		commandPost = new CommandPostOffice("TodayAgreementCSVManagerThread");
		cmdDataReceived = new CommandTemplateT<WebComManager.DataTableRecords>(
				"TodayAgreementCSV.DataReceived");
		cmdExceptionReceived = new CommandTemplateT<Exception>(
				"TodayAgreementCSV.ExceptionReceived");
		commandPost.addCommandLetterListener(this);
		commandPost.startDelivery();
	}

	public void outPutCSV(WebComManager.ParamBuilder param ,  LinkedHashMap<String, String> columnInfoMap) {
		this.param = param;
		this.columnInfoMap = columnInfoMap;
		cursor = parent.getParent().getCursor();

		parent.getParent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// With the button disabled, a second export cannot replace param and columnInfoMap while a
		// load is running.
		csvButton.setEnabled(false);

		WebComManager manager =  toolKit.getWebComManager();
		manager.startDataTableLoadThread(url, param, false,
				commandPost, cmdDataReceived,
				cmdExceptionReceived, "TodayAgreementCSV.Request");
	}


	@Override
	public void commandLetterReceived(CommandLetter letter) {
		// Swing components are only touched inside invokeLater, which runs that code on the event
		// dispatch thread.
		if (cmdDataReceived.matchCmd(letter)) {
			WebComManager.DataTableRecords tableRecords = cmdDataReceived.getValue(letter);
			final WAXRecord[] records = tableRecords.getRecords();

			int len = records.length;

			// Equal counts still export: with maxCsvCnt 1000, 1000 records are saved but 1001 show
			// the limit message, the limit formatted with locale grouping.
			if ( len > maxCsvCnt) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {

						validComponent();
						NumberFormat numFormat = NumberFormat.getNumberInstance();
						String separator = System.getProperty("line.separator");
						StringBuilder buf = new StringBuilder();
						buf.append("データ件数が出力最大件数");
						buf.append(separator);
						buf.append("（" + numFormat.format(maxCsvCnt) + "）を超えました。条件");
						buf.append(separator);
						buf.append("を変更してください。");

						new MessageDialog(toolKit.getCompoFactory(),
								buf.toString(),
								"最大件数エラー").showDialog(parent);
					}
				});


				return;
			}

			if (converter != null) {
				try {
					// Each record goes through the converter before being written; a failure is
					// printed and posted as an exception letter, so the else branch shows an error
					// dialog.
					for (WAXRecord record : records) {
						converter.convertRecord("", record);
					}
				} catch (Exception e) {
					e.printStackTrace();
					commandPost
					.post(cmdExceptionReceived
							.create(new RuntimeException(
							"データ解析に失敗しました")));
				}
			}

			SwingUtilities.invokeLater(new Runnable() {
				public void run() {

					saveCSV(records);
					validComponent();
				}
			});

		} else if (cmdExceptionReceived.matchCmd(letter)) {

			final Exception e = cmdExceptionReceived.getValue(letter);

			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					validComponent();

					String searchError = e.getMessage();
					if (e instanceof DataTableException) {
						DataTableException dte = ((DataTableException) e);
						// Error types 0 and 1 swap in the messages stored under the connect and
						// timeout property keys; any other type keeps the exception's own message.
						switch (dte.getErrorType()) {
						case 0:
							searchError = toolKit.getPropertyDB().getProperty(
									"SearchString.ERR_CONNECT", "").toString();
							break;
						case 1:
							searchError = toolKit.getPropertyDB().getProperty(
									"SearchString.ERR_TIMEOUT", "")
									.toString();
							break;
						}
					}

					new MessageDialog(toolKit.getCompoFactory(),
							searchError, parent
							.getTitle()
							+ " CSV出力エラー").showDialog(
									parent);

				}
			});
		}
	}

	private void saveCSV(WAXRecord[] records) {


		new TodayAgreementCSVFileSaver(parent).save(getCsvString(records));
	}

	private String getCsvString(WAXRecord[] records) {

		// Both condition strings end with a comma and split drops the trailing empty piece, so
		// titles and settings each hold three entries.
		String[] condtionCsvStrings = createConditionCSVString();
		String[] titles = condtionCsvStrings[0].split(",");
		String[] settings = condtionCsvStrings[1].split(",");
		String csvString = getCSV(titles, settings, records);
		return csvString;
	}

	private String[] createConditionCSVString() {
		String separator = ",";

		StringBuffer titleBuf = new StringBuffer();
		StringBuffer settingBuf = new StringBuffer();

		ConditionText[] conditionTexts = createConditionTexts();

		for (ConditionText ct : conditionTexts) {
			titleBuf.append(ct.getDetailText());
			titleBuf.append(separator);

			settingBuf.append(ct.getDetailValue());
			settingBuf.append(separator);
		}
		return new String[] { titleBuf.toString(), settingBuf.toString() };
	}

	/**
	 * Pairs one filter label with the text for its chosen value.
	 */
	private class ConditionText {
		private final String detailText;
		private final String detailValue;
		public ConditionText(String detailText, String detailValue) {
			super();
			this.detailText = detailText;
			this.detailValue = detailValue;
		}
		public String getDetailText() {
			return detailText;
		}
		public String getDetailValue() {
			return detailValue;
		}

	}
	/**
	 * Describes the three filters in the request: currency pair, trade sign and order add sign.
	 * Each reads its code from the parameters and falls back to a fixed text when the code is
	 * missing, empty or not found by its master lookup.
	 */
	private ConditionText[] createConditionTexts() {
		List<ConditionText> condtionList = new ArrayList<ConditionText>();

		{
			String comCode = getParam("comCode");
			String curPaString;
			if (comCode != null && !comCode.isEmpty()) {
				STCurPair curPair = toolKit.getCurrencyMaster()
						.getCurrencyPair(comCode);

				if (curPair == null) {
					curPaString = "全通貨";
				} else {
					curPaString = curPair.getName();
				}
			} else {
				curPaString = "全通貨";
			}
			condtionList.add(new ConditionText("通貨ペア", curPaString));
		}

		{
			String tradeSignCode = getParam("tradeSign");
			String tradeSignString;
			if (tradeSignCode != null && !tradeSignCode.isEmpty()) {
				F1TradeMaster.TradeSign tradeSignEnum = F1TradeMaster.TradeSign.getTradeSignFromCode(tradeSignCode);

				if (tradeSignEnum == null) {
					tradeSignString = "全売買";
				} else {
					tradeSignString = tradeSignEnum.toString();
				}
			} else {
				tradeSignString = "全売買";
			}
			condtionList.add(new ConditionText("売買区分", tradeSignString));
		}

		{
			String orderAddSignCode = getParam("orderAddSign");
			String orderAddSignString;
			if (orderAddSignCode != null && !orderAddSignCode.isEmpty()) {
				F1TradeMaster.OrderAddSign orderAddSignEnum = F1TradeMaster.OrderAddSign.getOrderAddSignFromCode(orderAddSignCode);

				if (orderAddSignEnum == null) {
					orderAddSignString = "新規・決済";
				} else {
					orderAddSignString = orderAddSignEnum.toString();
				}
			} else {
				orderAddSignString = "新規・決済";
			}
			condtionList.add(new ConditionText("約定区分", orderAddSignString));
		}


		return condtionList.toArray(new ConditionText[0]);
	}


	/**
	 * Finds the first occurrence of the name in the parameter string and returns what follows the
	 * first '=' up to the next '&' or the end. Example: in "a=1&comCode=ABC&b=2",
	 * getParam("comCode") yields "ABC"; a name that never occurs yields null.
	 */
	private String getParam(String paramName){
		String paramValue = null;
		StringBuilder buff = new StringBuilder();

		String urlParam = param.toString();
		int index = urlParam.indexOf(paramName);
		if (index < 0) {
			return null;
		}
		buff.append(urlParam);

		int nextIndex = buff.indexOf("&", index);
		String str = buff.substring(index, nextIndex >= 0 ? nextIndex
				: urlParam.length());
		String[] value = str.split("=", 2);
		paramValue = value[1];

		return paramValue;
	}

	/**
	 * Headers come from the map's values and each record's cells from its keys, in the same
	 * insertion order, so cells line up with headers. Every row ends with a comma and the line
	 * separator, and a null field leaves an empty cell.
	 */
	private String getCSV(String[] titles, String[] settings,
			WAXRecord[] records) {
		String separator = ",";

		StringBuffer buf = new StringBuffer();
		String newLine = System.getProperty("line.separator");

		for (String title : titles) {
			buf.append(title);
			buf.append(separator);
		}
		buf.append(newLine);

		for (String set : settings) {
			buf.append(set);
			buf.append(separator);
		}
		buf.append(newLine);

		// 出力項目名取得
		{
			// 出力項目名
			for (String csvKey : columnInfoMap.values()) {
				buf.append(csvKey);
				buf.append(separator);
			}
			buf.append(newLine);
		}

		for (WAXRecord record : records) {
			for (String key : columnInfoMap.keySet()) {
				Object value = record.get(key);
				if (value != null) {

					buf.append(value.toString());
				}

				buf.append(separator);
			}
			buf.append(newLine);
		}

		return buf.toString();
	}


	/**
	 * Undoes outPutCSV's wait cursor and disabled button; it runs on the Swing thread in each
	 * branch.
	 */
	private void validComponent() {
		parent.getParent().setCursor(cursor);
		csvButton.setEnabled(true);
	}
}
