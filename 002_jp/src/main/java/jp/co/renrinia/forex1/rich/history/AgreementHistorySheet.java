/*
 * Builds the search-condition panel of a history sheet and turns its editor values into what the
 * surrounding search needs. The constructor creates the period, from/to date and time,
 * currency-pair, order-add-sign and trade-sign editors, restores each one from an optional
 * FukugenParam, and lays them out in six rows. createFukugenParam writes the same keys back, so a
 * saved sheet can be rebuilt from them. validationCheck, createParamBuilder and the condition-text
 * methods all read the live editor values. createConditionTexts fixes the entry order that
 * createDetailTitle and createConditionString index into, and convertRecord reshapes each result
 * record for the table.
 */
package jp.co.renrinia.forex1.rich.history;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.CPSelectorWithMyList;
import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.forex1.basic.table.TableColumnInfo;
import jp.co.renrinia.forex1.basic.trade.F1CurrencyMaster;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.dialog.TableFormLayout;
import jp.co.renrinia.forex1.rich.table.ZSearchTableSet;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.OrderAddSign;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.TradeSign;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.mdi.FukugenParam;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;
import jp.co.renrinia.zodiacore.trade.ZTNumber;
import jp.co.renrinia.zodiacore.wax.WAXRecord;

/**
 * Registered as ChangeListener on the period editor only, so that stateChanged can lock or unlock
 * the four date and time editors.
 */
public class AgreementHistorySheet extends SearchSheet implements ChangeListener {

	/**
	 * SearchPeriodSign.P00 is the only period for which the from/to editors are editable and the
	 * date and time parameters are sent.
	 */
	protected TradeEditor<SearchPeriodSign> searchPeriod;
	/**
	 * Date and time are held in separate editors. Wherever an instant is needed, the date is taken
	 * from the date editor and setTime is called with the time editor's format(0) string.
	 */
	protected TradeEditor<ZTDateTime> fromDate;
	protected TradeEditor<ZTDateTime> fromTime;
	protected TradeEditor<ZTDateTime> toDate;
	protected TradeEditor<ZTDateTime> toTime;
	/**
	 * A null value means no single pair is chosen; every reader below treats it as all pairs.
	 */
	protected TradeEditor<STCurPair> cpSelector;
	protected TradeEditor<OrderAddSign> orderAddSign;
	protected TradeEditor<TradeSign> tradeSign;

	/**
	 * Holds every label and editor, and is returned by getInputComponent.
	 */
	protected JComponent inputAreaComponent;
	protected TableFormLayout mainLayout;

	public AgreementHistorySheet(F1RichToolKit toolKit, FukugenParam param) {
		super(toolKit);
		BasicCompoFactory factory = toolKit.getCompoFactory();

		// The same thickness is passed to TableFormLayout for both gaps.
		int tableEdge = factory.getDialogBorderThickness();
		inputAreaComponent = new JPanel();
		mainLayout = new TableFormLayout(inputAreaComponent, tableEdge, tableEdge);
		inputAreaComponent.setOpaque(false);
		inputAreaComponent.setLayout(mainLayout);

		final String title = "検索条件";
		Font titledBorderFont = UIManager.getFont("TitledBorder.font");
		titledBorderFont.deriveFont(12f);
		TitledBorder titledBorder = BorderFactory.createTitledBorder(new CompoundBorder(new LineBorder(factory.getColor("borderColor"), 1), new EmptyBorder(0, 5, 5, 5)), title, TitledBorder.LEADING, TitledBorder.DEFAULT_POSITION, titledBorderFont);
		titledBorder.setTitleColor(factory.getColor("labelFG"));
		titledBorder.setTitleFont(titledBorder.getTitleFont().deriveFont(12f));
		inputAreaComponent.setBorder(titledBorder);

		// Both default bounds start from the current day: from at 000000 and to at 235959, so an
		// untouched custom range covers the whole day.
		Calendar systemCalendar = GregorianCalendar.getInstance();
		ZTDateTime from = new ZTDateTime(systemCalendar);
		ZTDateTime to = new ZTDateTime(systemCalendar);
		from.setTime("000000");
		to.setTime("235959");
		fromDate = factory.createDateEditor("", from, 2008, "TradeEditor.HistorySearchFromDate");
		fromTime = factory.createTimeEditor(true);
		// Each time editor is seeded from its date editor's value, so it starts at 000000 or
		// 235959.
		fromTime.setValue(fromDate.getValue());
		if (param != null) {
			// Every restored key is optional; a missing key keeps the default set above.
			String fromDateStr = (String) param.get("fromDate");
			if (fromDateStr != null) {
				ZTDateTime fromDT = new ZTDateTime(fromDateStr);
				fromDate.setValue(fromDT);
			}
			String fromTimeStr = (String) param.get("fromTime");
			if (fromTimeStr != null) {
				// The saved time string is paired with today's date in format(2). Other methods
				// never read the date part of this editor; they take the date from fromDate and
				// only format(0) from here.
				ZTDateTime fromDT = new ZTDateTime(from.format(2), fromTimeStr);
				fromTime.setValue(fromDT);
			}
		}

		toDate = factory.createDateEditor("", to, 2008, "TradeEditor.HistorySearchToDate");
		toTime = factory.createTimeEditor(true);
		toTime.setValue(toDate.getValue());
		if (param != null) {
			String paramDate = (String) param.get("toDate");
			if (paramDate != null) {
				ZTDateTime toDT = new ZTDateTime(paramDate);
				toDate.setValue(toDT);
			}
			String paramTime = (String) param.get("toTime");
			if (paramTime != null) {
				ZTDateTime toDT = new ZTDateTime(to.format(2), paramTime);
				toTime.setValue(toDT);
			}
		}

		// Defaults to P00. The listener is attached before any saved period is applied.
		searchPeriod = factory.createSearchPeriodSignSelector(SearchPeriodSign.P00);
		searchPeriod.addChangeListener(this);
		if (param != null) {
			String tmpSearchPeriod = (String) param.get("period");
			searchPeriod.setValue(SearchPeriodSign.valueOf(tmpSearchPeriod));
		}

		cpSelector = factory.createCPSelectorWithMyListFeaturingAllCurrency("TradeEditor.HistorySearchCurPair", null);
		if (param != null) {
			F1CurrencyMaster currencyMaster = toolKit.getCurrencyMaster();
			String cpExcode = (String) param.get("curpair");
			// The saved value is the commodity code written by createFukugenParam. An unknown code
			// yields null and leaves the selector on its default.
			STCurPair cur = currencyMaster.getCurrencyPair(cpExcode);
			if (cur != null) {
    			((CPSelectorWithMyList)cpSelector).addCurPair(cur);
    			cpSelector.setValue(cur);
    		}
		}

		orderAddSign = factory.createOrderAddSignEditor(OrderAddSign.ALL);
		if (param != null) {
			String tmpOrderAddSign = (String) param.get("orderAddSign");
			if (tmpOrderAddSign != null) {
				// Enum valueOf throws IllegalArgumentException for a name that is not a constant
				// of OrderAddSign.
				OrderAddSign addSign = OrderAddSign.valueOf(tmpOrderAddSign);
				orderAddSign.setValue(addSign);
			}
		}

		tradeSign = factory.createCPTradeSign("TradeEditor.HistorySearchTradeSign");
		if (param != null) {
			String tmpTradeSign = (String) param.get("tradeSign");
			if (tmpTradeSign != null) {
				TradeSign ts = TradeSign.valueOf(tmpTradeSign);
				tradeSign.setValue(ts);
			} else {
				// When params exist but lack tradeSign, the editor is cleared to null. The
				// condition text then shows the all-trades label, and createParamBuilder omits the
				// parameter.
				tradeSign.setValue(null);
			}
		}

		// Each key passed to add must match the keys used in setComponentAttribute and
		// nextColumnKey below.
		JLabel periodLabel = factory.createJLabel("期間");
		inputAreaComponent.add(periodLabel, "periodLabel");
		inputAreaComponent.add(searchPeriod.getComponent(), "periodEditor");

		JLabel fromLabel = factory.createJLabel("From");
		fromLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		JLabel toLabel = factory.createJLabel("To");
		toLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));

		inputAreaComponent.add(fromLabel, "fromLabel");
		inputAreaComponent.add(fromDate.getComponent(), "fromDateEditor");
		inputAreaComponent.add(fromTime.getComponent(), "fromTimeEditor");
		inputAreaComponent.add(toLabel, "toLabel");
		inputAreaComponent.add(toDate.getComponent(), "toDateEditor");
		inputAreaComponent.add(toTime.getComponent(), "toTimeEditor");

		JLabel pairLabel = factory.createJLabel("通貨ペア");
		JLabel orderAddLabel = factory.createJLabel("約定区分");
		JLabel tradeLabel = factory.createJLabel("売買区分");
		inputAreaComponent.add(pairLabel, "pairLabel");
		inputAreaComponent.add(cpSelector.getComponent(), "pairEditor");
		inputAreaComponent.add(orderAddLabel, "orderaddLabel");
		inputAreaComponent.add(orderAddSign.getComponent(), "orderaddEditor");
		inputAreaComponent.add(tradeLabel, "tradesignLabel");
		inputAreaComponent.add(tradeSign.getComponent(), "tradesignEditor");

		// Every label cell gets the period editor's preferred height.
		int editorHeight = searchPeriod.getComponent().getPreferredSize().height;
		int labelWidth = 60;
		int editorWidth = 100;
		int dateTimeWidth = 80;
		// There are three width groups, each carried through maxWidth member by member. Labels
		// start from 60; the period, from, pair and sign editors start from 100; the to-date and
		// to-time editors start from 80.
		labelWidth = maxWidth(labelWidth, periodLabel);
		labelWidth = maxWidth(labelWidth, fromLabel);
		labelWidth = maxWidth(labelWidth, toLabel);
		labelWidth = maxWidth(labelWidth, pairLabel);
		labelWidth = maxWidth(labelWidth, orderAddLabel);
		labelWidth = maxWidth(labelWidth, tradeLabel);
		
		editorWidth = maxWidth(editorWidth, searchPeriod);
		editorWidth = maxWidth(editorWidth, fromDate);
		editorWidth = maxWidth(editorWidth, fromTime);
		editorWidth = maxWidth(editorWidth, cpSelector);
		editorWidth = maxWidth(editorWidth, orderAddSign);
		editorWidth = maxWidth(editorWidth, tradeSign);
		
		dateTimeWidth = maxWidth(dateTimeWidth, toDate);
		dateTimeWidth = maxWidth(dateTimeWidth, toTime);

		mainLayout.setComponentAttribute("periodLabel", labelWidth, editorHeight);
		mainLayout.setComponentAttribute("fromLabel", labelWidth, editorHeight);
		mainLayout.setComponentAttribute("toLabel", labelWidth, editorHeight);
		mainLayout.setComponentAttribute("pairLabel", labelWidth, editorHeight);
		mainLayout.setComponentAttribute("orderaddLabel", labelWidth, editorHeight);
		mainLayout.setComponentAttribute("tradesignLabel", labelWidth, editorHeight);

		// Both date editors take editorWidth and both time editors take dateTimeWidth, whichever
		// group their width was measured in.
		mainLayout.setComponentAttribute("periodEditor", editorWidth, -1);
		mainLayout.setComponentAttribute("fromDateEditor", editorWidth, -1);
		mainLayout.setComponentAttribute("toDateEditor", editorWidth, -1);
		mainLayout.setComponentAttribute("pairEditor", editorWidth, -1);
		mainLayout.setComponentAttribute("orderaddEditor", editorWidth, -1);
		mainLayout.setComponentAttribute("tradesignEditor", editorWidth, -1);

		mainLayout.setComponentAttribute("fromTimeEditor", dateTimeWidth, -1);
		mainLayout.setComponentAttribute("toTimeEditor", dateTimeWidth, -1);

		// The call order defines the grid: period, from, to, pair, order-add and trade-sign rows.
		// nextRow closes every row except the last.
		mainLayout.nextColumnKey("periodLabel");
		mainLayout.nextColumnKey("periodEditor");
		mainLayout.nextRow();

		mainLayout.nextColumnKey("fromLabel");
		mainLayout.nextColumnKey("fromDateEditor");
		mainLayout.nextColumnKey("fromTimeEditor");
		mainLayout.nextRow();

		mainLayout.nextColumnKey("toLabel");
		mainLayout.nextColumnKey("toDateEditor");
		mainLayout.nextColumnKey("toTimeEditor");
		mainLayout.nextRow();

		mainLayout.nextColumnKey("pairLabel");
		mainLayout.nextColumnKey("pairEditor");
		mainLayout.nextRow();

		mainLayout.nextColumnKey("orderaddLabel");
		mainLayout.nextColumnKey("orderaddEditor");
		mainLayout.nextRow();

		mainLayout.nextColumnKey("tradesignLabel");
		mainLayout.nextColumnKey("tradesignEditor");

		// Clearing the preferred size makes the panel derive it from the layout again. revalidate
		// and setSize then size the panel to that derived value before it is placed.
		inputAreaComponent.setPreferredSize(null);
		inputAreaComponent.revalidate();
		inputAreaComponent.setSize(inputAreaComponent.getPreferredSize());
	}

	/**
	 * 入力された情報のマップを取得する
	 * @return FukugenParam 入力された情報
	 */
	public FukugenParam createFukugenParam() {
		// The keys mirror those read in the constructor, so passing the returned map back in
		// rebuilds the same conditions.
		FukugenParam param = new FukugenParam();
		param.put("period", searchPeriod.getValue().name());
		STCurPair curpair = cpSelector.getValue();
		// The pair is stored by commodity code, or as null for all pairs, which the constructor's
		// lookup leaves unselected.
		param.put("curpair", (curpair != null ? curpair.getCommodityCode() : null));
		param.put("fromDate", fromDate.getValue().format(2));
		// Dates are written with format(2) and times with format(0). The constructor parses these
		// with ZTDateTime(String) and ZTDateTime(date, time).
		param.put("fromTime", fromTime.getValue().format(0));
		param.put("toDate", toDate.getValue().format(2));
		param.put("toTime", toTime.getValue().format(0));
		// A null sign is stored as an explicit null entry rather than left out.
		if (orderAddSign.getValue() == null) {
			param.put("orderAddSign", null);
		} else {
			param.put("orderAddSign", orderAddSign.getValue().name());
		}
		if (tradeSign.getValue() == null) {
			param.put("tradeSign", null);
		} else {
			param.put("tradeSign", tradeSign.getValue().name());
		}
		return param;
	}

	public String getCode() {
		return "Agreement";
	}

	public String getTitle() {
		return "取引履歴";
	}

	public String getDetailTitle() {
		return createDetailTitle();
	}

	/**
	 * Builds "title : period pair orderAdd tradeSign" from createConditionTexts; the dates never
	 * appear. A non-P00 list has four entries and indexes 0, 1, 2 and 3 are read. A P00 list with
	 * from and to has six entries, and the skip below reads 0, 3, 4 and 5.
	 */
	protected String createDetailTitle() {
		final String sep = " ";

		StringBuffer buf = new StringBuffer();
		buf.append(getTitle());
		buf.append(" : ");

		int offset = 0;
		ConditionText[] conditinsText = createConditionTexts();
		buf.append(conditinsText[offset].getDetailValue());
		buf.append(sep);
		offset++;

		// For P00, the from and to entries sit at indexes 1 and 2, so offset jumps from 1 to 3.
		if (searchPeriod.getValue().equals(SearchPeriodSign.P00)) {
			offset++;
			offset++;
		}
		buf.append(conditinsText[offset].getDetailValue());
		buf.append(sep);
		offset++;
		buf.append(conditinsText[offset].getDetailValue());
		buf.append(sep);
		offset++;
		buf.append(conditinsText[offset].getDetailValue());

		return buf.toString();
	}

	public JComponent getInputComponent() {
		return inputAreaComponent;
	}

	public ZSearchTableSet createTableSet() {
		return toolKit.getTableManager().createSearchTableSet("AgreementHistory", this);
	}

	public SelectionAction[] createSelectionActions() {
		return null;
	}

	/**
	 * Two checks run on the editor values whatever period is chosen. Each failure throws
	 * HistorySearchConditionException, with a message from the property DB or the inline default.
	 */
	public boolean validationCheck() throws HistorySearchConditionException {
		// Each instant is the date editor's value with its time set from the matching time
		// editor's format(0) string.
		ZTDateTime from = new ZTDateTime(fromDate.getValue());
		from.setTime(fromTime.getValue().format(0));
		ZTDateTime to = new ZTDateTime(toDate.getValue());
		to.setTime(toTime.getValue().format(0));

		// Equal instants pass; only a from strictly after to raises ERR_ILLEGAL_PERIOD.
		if (from.compareTo(to) > 0) {
			String message = (String) toolKit.getPropertyDB().getProperty("HistorySearch.ILLEGAL_PERIOD_ERROR", "検索日付が不正です。");
			throw new HistorySearchConditionException(HistorySearchConditionException.ERR_ILLEGAL_PERIOD, message);
		}

		// The limit is a number of days, with 367 passed as the fallback.
		int limitPeriod = (Integer) toolKit.getPropertyDB().getProperty("HistorySearch.LIMIT_PERIOD", Integer.valueOf(367));

		// Times are zeroed so the span is counted in whole calendar days. Example: from day D with
		// limit 367 moves fromCal to D+367. A to date of D+366 passes, while D+367 or later throws
		// ERR_OVER_PERIOD.
		from.setTime("000000");
		to.setTime("000000");
		Calendar fromCal = from.toCalendar();
		Calendar toCal = to.toCalendar();
		fromCal.add(Calendar.DAY_OF_MONTH, limitPeriod);
		if (fromCal.compareTo(toCal) <= 0) {
			String message = (String) toolKit.getPropertyDB().getProperty("HistorySearch.OVER_PERIOD_ERROR_MESSAGE", "1年を超える期間は指定できません。");
			throw new HistorySearchConditionException(HistorySearchConditionException.ERR_OVER_PERIOD, message);
		}
		return true;
	}

	/**
	 * Produces "period:value  pair:value  orderAdd:value  tradeSign:value  ", with two-space
	 * separators and a trailing separator. For P00 the from and to values at indexes 1 and 2 are
	 * inserted after the period, joined by a wave dash and without their labels.
	 */
	public String createConditionString() {
		final String startChar = "  ";
		final String sep = ":";

		StringBuffer buf = new StringBuffer();

		int offset = 0;
		ConditionText[] conditinsText = createConditionTexts();
		buf.append(conditinsText[offset].getDetailText());
		buf.append(sep);
		buf.append(conditinsText[offset].getDetailValue());

		offset++;
		buf.append(startChar);
		if (searchPeriod.getValue().equals(SearchPeriodSign.P00)) {
			buf.append(conditinsText[offset].getDetailValue());
			offset++;
			buf.append("～");
			buf.append(conditinsText[offset].getDetailValue());
			offset++;
			buf.append(startChar);
		}

		buf.append(conditinsText[offset].getDetailText());
		buf.append(sep);
		buf.append(conditinsText[offset].getDetailValue());
		offset++;

		buf.append(startChar);
		buf.append(conditinsText[offset].getDetailText());
		buf.append(sep);
		buf.append(conditinsText[offset].getDetailValue());
		offset++;

		buf.append(startChar);
		buf.append(conditinsText[offset].getDetailText());
		buf.append(sep);
		buf.append(conditinsText[offset].getDetailValue());
		offset++;

		buf.append(startChar);
		return buf.toString();
	}

	/**
	 * Returns two comma-joined lines, titles first and values second, each ending with a comma.
	 * They cover every condition text, including from and to when present.
	 */
	public String[] createConditionCSVString() {
		final String sep = ",";

		StringBuffer titles = new StringBuffer();
		StringBuffer details = new StringBuffer();

		int offset = 0;
		for (ConditionText conditinText : createConditionTexts()) {
			titles.append(conditinText.getDetailText());
			titles.append(sep);
			details.append(conditinText.getDetailValue());
			details.append(sep);
			offset++;
		}

		String[] result = { titles.toString(), details.toString() };
		return result;
	}

	/**
	 * Order is fixed: period; then from and to, only for P00 and only when both texts are
	 * non-null; then pair, order-add sign and trade sign. The index-based readers above depend on
	 * this order.
	 */
	protected synchronized ConditionText[] createConditionTexts() {
		ArrayList<ConditionText> list = new ArrayList<ConditionText>();

		list.add(new ConditionText("期間", searchPeriod.getValue().toString()));
		if (searchPeriod.getValue().equals(SearchPeriodSign.P00)) {
			ZTDateTime from = new ZTDateTime(fromDate.getValue());
			from.setTime(fromTime.getValue().format(0));
			String fromText = from.toString();

			ZTDateTime to = new ZTDateTime(toDate.getValue());
			to.setTime(toTime.getValue().format(0));
			String toText = to.toString();

			if ((fromText != null) && (toText != null)) {
				list.add(new ConditionText("from", fromText));
				list.add(new ConditionText("to", toText));
			}
		}
		STCurPair value = cpSelector.getValue();
		// A null pair is shown with the fixed all-currencies label.
		String curPairDetail = ((value != null) ? value.getName() : "全通貨");
		list.add(new ConditionText("通貨ペア", curPairDetail));

		list.add(new ConditionText("約定区分", orderAddSign.getValue().toString()));

		TradeSign tradeSign = this.tradeSign.getValue();
		// A null trade sign is shown with the fixed all-trades label.
		String tradeSignDetail = ((tradeSign != null) ? tradeSign.toString() : "全売買");
		list.add(new ConditionText("売買区分", tradeSignDetail));

		return list.toArray(new ConditionText[0]);
	}

	/**
	 * Parameters carry each enum's getCode rather than its name, and use the names comCode and
	 * adSign. A null pair, order-add sign or trade sign is left out entirely. The four date and
	 * time parameters are added only for P00.
	 */
	public WebComManager.ParamBuilder createParamBuilder() {
		WebComManager.ParamBuilder paramBuilder = toolKit.getWebComManager().createParamBuilder();

		SearchPeriodSign sps = searchPeriod.getValue();
		paramBuilder.add("period", sps.getCode());
		if (sps.equals(SearchPeriodSign.P00)) {
			paramBuilder.add("fromDate", fromDate.getValue().format(2));
			paramBuilder.add("fromTime", fromTime.getValue().format(0));
			paramBuilder.add("toDate", toDate.getValue().format(2));
			paramBuilder.add("toTime", toTime.getValue().format(0));
		}

		STCurPair curPair = cpSelector.getValue();
		if (curPair != null) {
			paramBuilder.add("comCode", curPair.getCommodityCode());
		}

		OrderAddSign oas = orderAddSign.getValue();
		if (oas != null) {
			paramBuilder.add("adSign", oas.getCode());
		}

		TradeSign ts = tradeSign.getValue();
		if (ts != null) {
			paramBuilder.add("tradeSign", ts.getCode());
		}

		return paramBuilder;
	}

	/**
	 * Events from any other source are ignored. P00 unlocks all four date and time editors; any
	 * other period locks them.
	 */
	public void stateChanged(ChangeEvent e) {
		if (e.getSource() == searchPeriod) {
			if (!searchPeriod.getValue().equals(SearchPeriodSign.P00)) {
				fromDate.setEditable(false);
				fromTime.setEditable(false);
				toDate.setEditable(false);
				toTime.setEditable(false);
			} else {
				fromDate.setEditable(true);
				fromTime.setEditable(true);
				toDate.setEditable(true);
				toTime.setEditable(true);
			}
		}
	}

	/**
	 * Copies each upper-case field of a result record into a mixed-case key. Codes become enums or
	 * master entries, and prices become strings with the pair's decimal places.
	 */
	public void convertRecord(String value, WAXRecord record) {
		F1TradeMaster tradeMaster = toolKit.getTradeMaster();
		F1CurrencyMaster currencyMaster = toolKit.getCurrencyMaster();
		record.put("OrderNo", record.getNumber("ORDERNO"));
		record.put("PositionNo", record.getNumber("POSITIONNO"));
		STCurPair curPair = currencyMaster.getCurrencyPair((String) record.get("COMCODE"));
		record.put("ComCode", curPair);
		// A missing or unknown pair leaves floatLength at 0, so the prices below are formatted
		// with toString(0).
		int floatLength = 0;
		if (curPair != null) {
			floatLength = curPair.getFloatLength();
		}
		String tmpTradeSign = (String) record.get("TRADESIGN");
		if (tmpTradeSign != null) {
			// Only the first character of TRADESIGN is looked up. An empty string throws
			// StringIndexOutOfBoundsException.
			record.put("TradeSign", tradeMaster.getTradeSignBySFXCode(tmpTradeSign.charAt(0)));
		}
		record.put("Straddling", F1TradeMaster.Ryotate.getRyotateFromCode((String) record.get("STRADDLING")));

		String tmpDoneSign = (String) record.get("DONESIGN");
		if (tmpDoneSign != null) {
			record.put("DoneSign", tradeMaster.getDoneSignBySFXCode(tmpDoneSign));
		}
		String adCode = (String) record.get("ADSIGN");
		// An ADSIGN other than LC, OO or OC makes getADSignByCode throw RuntimeException, which
		// aborts the conversion of this record.
		if(adCode != null){
			record.put("AdSign", getADSignByCode(adCode));
		}
		String tmpOexcCode = (String) record.get("OEXCCODE");
		if (tmpOexcCode != null) {
			record.put("OexcCode", tradeMaster.getExecSignBySFXCode(tmpOexcCode));
		}
		record.put("AgrDateTime", record.getDateTime("AGRDATETIME"));
		// A missing number is stored as null under the new key rather than skipped.
		ZTNumber tmpOrderLimit = record.getNumber("ORDERLIMIT");
		if (tmpOrderLimit != null) {
			record.put("OrderLimit", tmpOrderLimit.toString(floatLength));
		} else {
			record.put("OrderLimit", tmpOrderLimit);
		}
		record.put("AgrCount", record.getNumber("AGRCOUNT"));
		record.put("OriginalAgrDatetTime", record.getDateTime("ORIGINALAGRDATETIME"));
		ZTNumber originalPrice = record.getNumber("ORIGINALPRICE");
		if (originalPrice != null) {
			record.put("OriginalPrice", originalPrice.toString(floatLength));
		} else {
			record.put("OriginalPrice", originalPrice);
		}
		ZTNumber tmpAgrPrice = record.getNumber("AGRPRICE");
		if (tmpAgrPrice != null) {
			record.put("AgrPrice", tmpAgrPrice.toString(floatLength));
		} else {
			record.put("AgrPrice", tmpAgrPrice);
		}
		ZTNumber tmpPipPL = record.getNumber("PIPPL");
		if (tmpPipPL != null) {
			record.put("PipPL", tmpPipPL.toString(floatLength));
		} else {
			record.put("PipPL", tmpPipPL);
		}
		// The rate is formatted with the decimal places of the pair's yen-ten pair. When there is
		// no pair, or the pair has no yen-ten pair, 4 places are used.
		ZTNumber yentenRate = record.getNumber("TOYENRATE");
		if (yentenRate != null) {
			STCurPair underlyingCurpair = (curPair != null) ? curPair.getYenTenCurpair() : null;
			if (underlyingCurpair == null) {
				record.put("ToYenRate", yentenRate.toString(4));
			} else {
				record.put("ToYenRate", yentenRate.toString(underlyingCurpair.getFloatLength()));
			}
		} else {
			record.put("ToYenRate", yentenRate);
		}
		record.put("ProfitLoss", record.getNumber("PROFITLOSS"));
		record.put("Fee", record.getNumber("FEE"));
		record.put("Swap", record.getNumber("SWAP"));
		record.put("ClosePL", record.getNumber("CLOSEPL"));

		record.put("Channel", record.getString("CHANNEL"));
	}

	/**
	 * Each constant carries display text, returned by toString, and a code equal to the constant's
	 * name, returned by getCode.
	 */
	public static enum ADSign {

		OO("新規", "OO"),
		OC("決済", "OC"),
		LC("ロスカット", "LC");

		private ADSign(String text, String code) {
			setText(text);
			setCode(code);
		}

		private String text;
		private String code;

		protected void setText(String text) {
			this.text = text;
		}

		protected void setCode(String code) {
			this.code = code;
		}

		public String toString() {
			return text;
		}

		public String getCode() {
			return code;
		}
	}
	
	/**
	 * Matching is exact and case-sensitive. A null code throws NullPointerException, so
	 * convertRecord calls this only after a null check.
	 */
	public ADSign getADSignByCode(String code){
		if (code.equals("LC")) {
			return ADSign.LC;
		} else if (code.equals("OO")) {
			return ADSign.OO;
		} else if (code.equals("OC")) {
			return ADSign.OC;
		} else {
			throw new RuntimeException("LC or OO or OC を指定してください:" + code);
		}
	}

	/**
	 * Column definitions are looked up under the key AgreementHistorySum, separate from the
	 * AgreementHistory table set built in createTableSet.
	 */
	public TableColumnInfo[] getTotalColumnInfo() {
		return toolKit.getTableManager().getColumnInfos("AgreementHistorySum");
	}

}
