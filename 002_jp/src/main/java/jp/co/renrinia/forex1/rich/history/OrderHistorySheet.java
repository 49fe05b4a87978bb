/*
 * Builds the order-history search form and turns its editor values into request parameters,
 * restore parameters, condition text and display-ready result records. The constructor creates
 * editors for the period, the from/to date and time, the currency pair and the trade sign. It can
 * seed them from a FukugenParam, then lays them out in five rows on a titled panel. Condition
 * texts and request parameters include the from/to date-time only when the period is P00, and
 * stateChanged uses the same test to toggle date editability. convertRecord rewrites each raw
 * result record into typed entries, and HenkoRirekiAction opens the change history of one selected
 * order.
 */
package jp.co.renrinia.forex1.rich.history;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.CPSelectorWithMyList;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.forex1.basic.table.TableColumnInfo;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.dialog.TableFormLayout;
import jp.co.renrinia.forex1.rich.table.ZSearchTableSet;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.trade.STExpDate;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.mdi.FukugenParam;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;
import jp.co.renrinia.zodiacore.trade.ZTNumber;
import jp.co.renrinia.zodiacore.wax.WAXRecord;

/**
 * 注文履歴<br>
 * 
 */
public class OrderHistorySheet extends SearchSheet implements ChangeListener {

	/**
	 * Period choice; P00 is the case where the from/to date and time editors take part in the
	 * search.
	 */
	protected TradeEditor<SearchPeriodSign> searchPeriod;

	protected TradeEditor<ZTDateTime> fromDate;

	protected TradeEditor<ZTDateTime> fromTime;

	protected TradeEditor<ZTDateTime> toDate;

	protected TradeEditor<ZTDateTime> toTime;

	protected TradeEditor<STCurPair> cpSelector;

	protected TradeEditor<F1TradeMaster.TradeSign> tradeSign;
	
	
	protected JComponent inputAreaComponent;

	protected TableFormLayout mainLayout;

	/**
	 * When param is non-null, each stored key that is present overrides the editor default; the
	 * keys match those written by createFukugenParam.
	 */
	public OrderHistorySheet(F1RichToolKit toolKit, FukugenParam param) {
		super(toolKit);
		BasicCompoFactory compoFactory = toolKit.getCompoFactory();

		int border = compoFactory.getDialogBorderThickness();
		inputAreaComponent = new JPanel();
		mainLayout = new TableFormLayout(inputAreaComponent, border, border);
		inputAreaComponent.setOpaque(false);
		inputAreaComponent.setLayout(mainLayout);

		Font font = UIManager.getFont("TitledBorder.font");
		font.deriveFont(12.0f);
		
		Border border1 = new LineBorder(compoFactory.getColor("borderColor"),1);
		Border border2 = new EmptyBorder(0, 5, 5, 5);
		Border outsideBorder = new CompoundBorder(border1, border2);
		TitledBorder inputAreaBorder = BorderFactory.createTitledBorder(outsideBorder,
																		"検索条件",
																		TitledBorder.LEADING,
																		TitledBorder.DEFAULT_POSITION, 
																		font);
		inputAreaBorder.setTitleColor(compoFactory.getColor("labelFG"));
		inputAreaBorder.setTitleFont(inputAreaBorder.getTitleFont().deriveFont(12.0f));
		inputAreaComponent.setBorder(inputAreaBorder);

		// Both defaults come from today: the from value is set to the start of the day and the to
		// value to its last second, so the default range covers the whole current day.
		Calendar cal = GregorianCalendar.getInstance();
		ZTDateTime fromDateValue = new ZTDateTime(cal);
		ZTDateTime toDateValue = new ZTDateTime(cal);

		fromDateValue.setTime("000000");
		toDateValue.setTime("235959");

		fromDate = compoFactory.createDateEditor("", fromDateValue,
				2008, "TradeEditor.HistorySearchFromDate");
		fromTime = compoFactory.createTimeEditor(true);
		// The time editors start from the date editors' values, so they show the start and end
		// times set above.
		fromTime.setValue(fromDate.getValue());
		if (param != null) {
			String temp = (String) param.get("fromDate");
			if (temp != null) {
				ZTDateTime value = new ZTDateTime(temp);
				fromDate.setValue(value);
			}
			temp = (String) param.get("fromTime");
			if (temp != null) {
				// Only the time comes from the parameter; the date part is today's date from
				// fromDateValue, and the restored date is held separately in fromDate.
				ZTDateTime value = new ZTDateTime(fromDateValue.format(2), temp);
				fromTime.setValue(value);
			}
		}

		toDate = compoFactory.createDateEditor("", toDateValue,
				2008, "TradeEditor.HistorySearchToDate");
		toTime = compoFactory.createTimeEditor(true);
		toTime.setValue(toDate.getValue());
		if (param != null) {
			String temp = (String) param.get("toDate");
			if (temp != null) {
				ZTDateTime value = new ZTDateTime(temp);
				toDate.setValue(value);
			}
			temp = (String) param.get("toTime");
			if (temp != null) {
				ZTDateTime value = new ZTDateTime(toDateValue.format(2), temp);
				toTime.setValue(value);
			}
		}

		searchPeriod = compoFactory.createSearchPeriodSignSelector(SearchPeriodSign.P00);
		// The listener is registered before any restored period is set, so a change event fired by
		// that setValue reaches stateChanged.
		searchPeriod.addChangeListener(this);
		if (param != null) {
			String temp = (String) param.get("period");
			searchPeriod.setValue(SearchPeriodSign.valueOf(temp));
		}

		cpSelector = compoFactory.createCPSelectorWithMyListFeaturingAllCurrency(
				"TradeEditor.HistorySearchCurPair", null);
		if (param != null) {
			STCurPair cp = toolKit.getCurrencyMaster().getCurrencyPair(
					(String) param.get("curpair"));
			if (cp != null) {
				((CPSelectorWithMyList) cpSelector).addCurPair(cp);
				cpSelector.setValue(cp);
			}
		}

		tradeSign = compoFactory.createCPTradeSign("TradeEditor.HistorySearchTradeSign");
		if (param != null) {
			String temp = (String) param.get("tradeSign");
			if (temp != null) {
				F1TradeMaster.TradeSign tradeSignValue = F1TradeMaster.TradeSign.valueOf(temp);
				tradeSign.setValue(tradeSignValue);
			} else {
				// A saved state without a trade sign restores null, which createConditionTexts
				// shows as all trade signs and createParamBuilder leaves out of the request.
				tradeSign.setValue(null);
			}
		}

		JLabel periodLabel = compoFactory.createJLabel("期間");
		JLabel fromLabel = compoFactory.createJLabel("From");
		fromLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		JLabel toLabel = compoFactory.createJLabel("To");
		toLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		JLabel pairLabel = compoFactory.createJLabel("通貨ペア");
		JLabel tradesignLabel = compoFactory.createJLabel("売買区分");

		// inputAreaComponentのコンポーネントを配置
		inputAreaComponent.add(periodLabel, "periodLabel");
		inputAreaComponent.add(searchPeriod.getComponent(), "periodEditor");
		inputAreaComponent.add(fromLabel, "fromLabel");
		inputAreaComponent.add(fromDate.getComponent(), "fromDateEditor");
		inputAreaComponent.add(fromTime.getComponent(), "fromTimeEditor");
		inputAreaComponent.add(toLabel, "toLabel");
		inputAreaComponent.add(toDate.getComponent(), "toDateEditor");
		inputAreaComponent.add(toTime.getComponent(), "toTimeEditor");
		inputAreaComponent.add(pairLabel, "pairLabel");
		inputAreaComponent.add(cpSelector.getComponent(), "pairEditor");
		inputAreaComponent.add(tradesignLabel, "tradesignLabel");
		inputAreaComponent.add(tradeSign.getComponent(), "tradesignEditor");
		
		// All label cells share the period selector's preferred height.
		int h = searchPeriod.getComponent().getPreferredSize().height;
		int minLabelWidth 	= 60;
		int minEditorWidth 	= 100;
		int minTimeWidth 	= 80;
		
		// ラベルの横幅を決定
		int labelWidth = maxWidth(minLabelWidth, periodLabel);
		labelWidth = maxWidth(labelWidth, fromLabel);		
		labelWidth = maxWidth(labelWidth, toLabel);		
		labelWidth = maxWidth(labelWidth, pairLabel);		
		labelWidth = maxWidth(labelWidth, tradesignLabel);		
		
		// エディタの横幅を決定
		int editorWidth = maxWidth(minEditorWidth, searchPeriod);
		editorWidth = maxWidth(editorWidth, fromDate);
		editorWidth = maxWidth(editorWidth, fromTime);
		editorWidth = maxWidth(editorWidth, cpSelector);
		editorWidth = maxWidth(editorWidth, tradeSign);
		
		// 時刻ボタンの横幅を決定
		int timeWidth = maxWidth(minTimeWidth, toDate);
		timeWidth = maxWidth(timeWidth, toTime);
		
		
		// The keys must match the constraint names used in the add calls above, or the layout
		// cannot find the component.
		mainLayout.setComponentAttribute("periodLabel", labelWidth, h);
		mainLayout.setComponentAttribute("fromLabel", labelWidth, h);
		mainLayout.setComponentAttribute("toLabel", labelWidth, h);
		mainLayout.setComponentAttribute("pairLabel", labelWidth, h);
		mainLayout.setComponentAttribute("tradesignLabel", labelWidth, h);
		mainLayout.setComponentAttribute("periodEditor", editorWidth, -1);
		mainLayout.setComponentAttribute("fromDateEditor", editorWidth, -1);
		mainLayout.setComponentAttribute("toDateEditor", editorWidth, -1);
		mainLayout.setComponentAttribute("pairEditor", editorWidth, -1);
		mainLayout.setComponentAttribute("tradesignEditor", editorWidth, -1);
		mainLayout.setComponentAttribute("fromTimeEditor", timeWidth, -1);
		mainLayout.setComponentAttribute("toTimeEditor", timeWidth, -1);
		
		// Rows are built left to right with nextColumnKey and closed with nextRow: period, from,
		// to, currency pair and trade sign.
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

		mainLayout.nextColumnKey("tradesignLabel");
		mainLayout.nextColumnKey("tradesignEditor");
		mainLayout.nextRow();

		// Clearing the preferred size lets the layout compute it again, and the panel is then
		// sized to that computed size.
		inputAreaComponent.setPreferredSize(null);
		inputAreaComponent.revalidate();
		inputAreaComponent.setSize(inputAreaComponent.getPreferredSize());

	}


	public String getCode() {
		return "OrderHistory";
	}

	public String getTitle() {
		return "注文履歴";
	}

	public String getDetailTitle() {
		return createDetailTitle();
	}

	/**
	 * Builds "title : period pair sign" from the condition values. When the period is P00, the
	 * list holds five entries (period, from, to, pair, sign), so indices 1 and 2 are skipped.
	 * Otherwise it holds three entries and the indices run 0, 1, 2 directly.
	 */
	protected String createDetailTitle() {
		String separator = " ";

		StringBuffer result = new StringBuffer();
		result.append(getTitle()).append(" : ");

		int i = 0;
		SearchSheet.ConditionText[] conditionTexts = createConditionTexts();

		result.append(conditionTexts[i++].getDetailValue());
		result.append(separator);
		if (searchPeriod.getValue().equals(SearchPeriodSign.P00)) {
			i++;
			i++;
		}
		result.append(conditionTexts[i++].getDetailValue());
		result.append(separator);
		result.append(conditionTexts[i++].getDetailValue());
		return result.toString();
	}

	public JComponent getInputComponent() {
		return inputAreaComponent;
	}

	/**
	 * Returns two CSV lines: the condition labels and the condition values, each field followed by
	 * a comma. For a non-P00 period the first line is "期間,通貨ペア,売買区分,".
	 */
	public String[] createConditionCSVString() {
		String csvSeparator = ",";
		StringBuffer result1 = new StringBuffer();
		StringBuffer result2 = new StringBuffer();

		int i = 0;
		SearchSheet.ConditionText[] conditionTexts = createConditionTexts();

		for(SearchSheet.ConditionText text : conditionTexts){
			result1.append(text.getDetailText());
			result1.append(csvSeparator);
			result2.append(text.getDetailValue());
			result2.append(csvSeparator);
			i++;
		}


		return new String[] { result1.toString(), result2.toString() };
	}

	/**
	 * Labelled "label:value" pairs are joined by two spaces. For P00 the from and to values are
	 * written unlabelled as "from～to" using the fullwidth tilde. The index walk relies on the same
	 * three- or five-entry list as createDetailTitle.
	 */
	public String createConditionString() {
		String separator = "  ";
		String delimiter = ":";
		StringBuffer result = new StringBuffer();

		int i = 0;
		SearchSheet.ConditionText[] conditionTexts = createConditionTexts();

		result.append(conditionTexts[i].getDetailText());
		result.append(delimiter);
		result.append(conditionTexts[i].getDetailValue());
		i++;
		result.append(separator);

		if (searchPeriod.getValue().equals(SearchPeriodSign.P00)) {
			result.append(conditionTexts[i].getDetailValue());
			i++;
			result.append("\uff5e");
			result.append(conditionTexts[i].getDetailValue());
			i++;
			result.append(separator);
		}

		result.append(conditionTexts[i].getDetailText());
		result.append(delimiter);
		result.append(conditionTexts[i].getDetailValue());
		i++;
		result.append(separator);

		result.append(conditionTexts[i].getDetailText());
		result.append(delimiter);
		result.append(conditionTexts[i].getDetailValue());
		i++;
		result.append(separator);

		return result.toString();
	}

	/**
	 * Checks the dates whatever period is selected. It throws code 1 when the from date-time is
	 * after the to date-time, and code 0 when the range reaches the day limit.
	 */
	public boolean validationCheck() throws HistorySearchConditionException {
		// Each side copies the date editor's value and replaces its time with the time editor's
		// value, so the order check compares to the second.
		ZTDateTime fromDT = new ZTDateTime(fromDate.getValue());
		fromDT.setTime(fromTime.getValue().format(0));

		ZTDateTime toDT = new ZTDateTime(toDate.getValue());
		toDT.setTime(toTime.getValue().format(0));

		// 日付確認
		if (fromDT.compareTo(toDT) > 0) {
			String s = (String) toolKit.getPropertyDB().getProperty(
					"HistorySearch.ILLEGAL_PERIOD_ERROR", "検索日付が不正です。");
			throw new HistorySearchConditionException(
					1,
					s
			);
		}

		// The property must hold an Integer; 367 is used when it is not set.
		int limitDays = (Integer) toolKit.getPropertyDB().getProperty(
				"HistorySearch.LIMIT_PERIOD", 367);

		// Both times are reset to midnight after the order check, so the limit counts whole
		// calendar days. With the default 367, a from day D and a to day D+366 pass because D+367
		// is after the to day. A to day of D+367 fails because the compare returns 0.
		fromDT.setTime("000000");
		toDT.setTime("000000");
		// 取引履歴検索期間確認
		Calendar fromCal = fromDT.toCalendar();
		Calendar toCal = toDT.toCalendar();
		fromCal.add(Calendar.DATE, limitDays);
		if (fromCal.compareTo(toCal) <= 0) {
			String s = (String) toolKit.getPropertyDB().getProperty(
					"HistorySearch.OVER_PERIOD_ERROR_MESSAGE",
					"1年を超える期間は指定できません。");
			throw new HistorySearchConditionException(
					0,
					s
			);
		}
		return true;

	}

	/**
	 * Stores every editor value, including the dates when the period is not P00, so the
	 * constructor can rebuild the same form. curpair and tradeSign are null when all pairs or all
	 * signs are chosen.
	 */
	public FukugenParam createFukugenParam() {
		FukugenParam param = new FukugenParam();
		param.put("period", searchPeriod.getValue().name());
		STCurPair cp = cpSelector.getValue();
		param.put("curpair", cp != null ? cp.getCommodityCode() : null);
		param.put("fromDate", fromDate.getValue().format(2));
		param.put("fromTime", fromTime.getValue().format(0));
		param.put("toDate", toDate.getValue().format(2));
		param.put("toTime", toTime.getValue().format(0));
		if (tradeSign.getValue() == null) {
			param.put("tradeSign", null);
		} else {
			param.put("tradeSign", tradeSign.getValue().name());
		}
		return param;
	}

	/**
	 * The from/to fields are sent only for P00. The pair goes as comCode and the sign as its code,
	 * and each is omitted when null so the request covers all of them.
	 */
	public WebComManager.ParamBuilder createParamBuilder() {
		WebComManager.ParamBuilder builder = toolKit.getWebComManager().createParamBuilder();

		SearchPeriodSign period = searchPeriod.getValue();
		builder.add("period", period.getCode());
		if (period.equals(SearchPeriodSign.P00)) {
			// 期間指定ならば
			builder.add("fromDate", fromDate.getValue().format(2));
			builder.add("fromTime", fromTime.getValue().format(0));
			builder.add("toDate", toDate.getValue().format(2));
			builder.add("toTime", toTime.getValue().format(0));
		}
		STCurPair cp = cpSelector.getValue();
		if (cp != null) {
			builder.add("comCode", cp.getCommodityCode());
		}
		F1TradeMaster.TradeSign signValue = tradeSign.getValue();
		if (signValue != null) {
			builder.add("tradeSign", signValue.getCode());
		}
		return builder;
	}

	/**
	 * Returns three entries, or five when the period is P00 and both from and to texts are
	 * non-null. The indexing in createDetailTitle and createConditionString depends on this order.
	 */
	protected synchronized ConditionText[] createConditionTexts() {

		ArrayList<ConditionText> list = new ArrayList<ConditionText>();
		list.add(new ConditionText("期間", searchPeriod.getValue().toString()));

		if (searchPeriod.getValue().equals(SearchPeriodSign.P00)) {
			// Same date plus time combination as validationCheck, but on copies; the editors
			// themselves are not changed.
			ZTDateTime fromDateTime = new ZTDateTime(fromDate.getValue());
			fromDateTime.setTime(fromTime.getValue().format(0));
			String fromText = fromDateTime.toString();

			ZTDateTime toDateTime = new ZTDateTime(toDate.getValue());
			toDateTime.setTime(toTime.getValue().format(0));
			String toText = toDateTime.toString();

			if (fromText != null && toText != null) {
				list.add(new ConditionText("from", fromText));
				list.add(new ConditionText("to", toText));
			} 
		} 

		STCurPair cp = cpSelector.getValue();
		// A null pair means every currency; the same applies to the trade sign below.
		String cpText = "全通貨";
		if (cp != null) {
			cpText = cp.getName();
		}
		list.add(new ConditionText("通貨ペア", cpText));

		F1TradeMaster.TradeSign tempTradeSign = tradeSign.getValue();
		String tradeSignText = "全売買";
		if (tempTradeSign != null) {
			tradeSignText = tempTradeSign.toString();
		}
		list.add(new ConditionText("売買区分", tradeSignText));
		return list.toArray(new ConditionText[0]);
	}

	public ZSearchTableSet createTableSet() {
		return toolKit.getTableManager().createSearchTableSet("OrderHistory", this);
	}

	/**
	 * Only changes from the period selector matter. Any period other than P00 locks all four date
	 * and time editors, and P00 unlocks them.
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
	 * Rewrites a raw result record in place. Each upper-case server field is read and stored under
	 * a mixed-case key as a typed value or display string for the table.
	 */
	public void convertRecord(String key, WAXRecord record) {
		F1TradeMaster tradeMaster = toolKit.getTradeMaster();
		// An unknown commodity code leaves ComCode null and floatLength 0, so prices below are
		// formatted with no decimal places.
		STCurPair cur = toolKit.getCurrencyMaster().getCurrencyPair((String) record.get("COMCODE"));
		record.put("ComCode", cur);

		int floatLength = 0;
		if (cur != null) {
			floatLength = cur.getFloatLength();
		}

		// Only the exact string "1" counts as having history; HenkoRirekiAction reads this flag to
		// enable itself.
		record.put("HasHistory", "1".equals((String) record.get("HASHISTORY")));
		record.put("OrderDateTime", record.getDateTime("ORDERDATETIME"));

		// Empty or missing codes become null here and in the sign and state fields below, instead
		// of being parsed.
		if (((String) record.get("ORDERNO")) == null || ((String) record.get("ORDERNO")).isEmpty()) {
			record.put("OrderNo", null);
		} else {
			record.put("OrderNo", record.getNumber("ORDERNO"));
		}

		if (((String) record.get("DONESIGN")) == null
				|| ((String) record.get("DONESIGN")).isEmpty()) {
			record.put("DoneSign", null);
		} else {
			record.put("DoneSign", F1TradeMaster.DoneSign.valueOf((String) record
					.get("DONESIGN")));
		}

		record.put("TradeSign", F1TradeMaster.TradeSign.getTradeSignFromCode((String) record
				.get("TRADESIGN")));

		if (((String) record.get("ORDERSIGN")) == null
				|| ((String) record.get("ORDERSIGN")).isEmpty()) {
			record.put("OrderSign", null);
		} else {
			record.put("OrderSign", F1TradeMaster.OrderSign.valueOf((String) record
					.get("ORDERSIGN")));
		}

		record.put("Straddling", F1TradeMaster.Ryotate.getRyotateFromCode((String) record
				.get("STRADDLING")));

		// Counts are kept only when the record already holds a ZTNumber; any other value, a string
		// included, becomes null.
		if (record.get("ORDERCOUNT") instanceof ZTNumber) {
			record.put("OrderCount", record.getNumber("ORDERCOUNT"));
		} else {
			record.put("OrderCount", null);
		}

		if (record.get("AGRCOUNT") instanceof ZTNumber) {
			record.put("AgrCount", record.getNumber("AGRCOUNT"));
		} else {
			record.put("AgrCount", null);
		}

		F1TradeMaster.ExecSign tempExec;

		// An empty or missing execution code is treated as NARIYUKI. tempExec then decides which
		// expiry column is filled below.
		if (((String) record.get("OEXCCODE")) == null || ((String) record.get("OEXCCODE")).isEmpty()) {
			tempExec = F1TradeMaster.ExecSign.NARIYUKI;
			record.put("OexcCode", tempExec);
		} else {
			tempExec = tradeMaster.getExecSignBySFXCode(record.getString("OEXCCODE"));
			record.put("OexcCode", tempExec);
		}

		// Prices are turned into strings formatted with the pair's floatLength, so the table shows
		// them with the pair's own decimal places; a missing price stays null.
		ZTNumber orderLimits = record.getNumber("ORDERLIMITS");
		if (orderLimits != null) {
			record.put("OrderLimits", orderLimits.toString(floatLength));
		} else {
			record.put("OrderLimits", orderLimits);
		}

		ZTNumber trailHight = record.getNumber("TRAILHIGHT");
		if (trailHight != null) {
			record.put("TrailHight", trailHight.toString(floatLength));
		} else {
			record.put("TrailHight", trailHight);
		}

		ZTNumber agrPrice = record.getNumber("AGRPRICE");
		if (agrPrice != null) {
			record.put("AgrPrice", agrPrice.toString(floatLength));
		} else {
			record.put("AgrPrice", agrPrice);
		}

		record.put("AgrDateTime", record.getDateTime("AGRDATETIME"));

		if (((String) record.get("ORDERSTATE")) == null
				|| ((String) record.get("ORDERSTATE")).isEmpty()) {
			// A missing order state is stored as null; tempExec is kept for the expiry checks below.
			record.put("OrderState", null);
		} else {
			record.put("OrderState", F1TradeMaster.OrderState.valueOf((String) record
					.get("ORDERSTATE")));
		}

		// Both the expiry date and the expiry time are derived from OREFFSIGN together with their
		// respective date fields.
		ZTDateTime date = record.getDateTime("OREFFDATE");
		String oreffSign = (String) record.get("OREFFSIGN");
		STExpDate tempExpDate = tradeMaster.getExpDate(oreffSign, date);
		ZTDateTime tempExpTime = tradeMaster.getExpTime(oreffSign, record
				.getDateTime("LIMITDATETIME"));

		// For the TNARIYUKI, TSASI and TCSASI execution types the expiry date column is blank and
		// the limit date-time is shown. Every other type shows the expiry date and a blank limit
		// date-time, so only one of the two columns carries a value.
		if (tempExec == F1TradeMaster.ExecSign.TNARIYUKI || tempExec == F1TradeMaster.ExecSign.TSASI
				|| tempExec == F1TradeMaster.ExecSign.TCSASI) {
			record.put("OreffDate", "");
		} else {
			record.put("OreffDate", tempExpDate);
		}

		if (tempExec == F1TradeMaster.ExecSign.TNARIYUKI || tempExec == F1TradeMaster.ExecSign.TSASI
				|| tempExec == F1TradeMaster.ExecSign.TCSASI) {
			record.put("LimitDateTime", tempExpTime == null ? "" : tempExpTime.toString());
		} else {
			record.put("LimitDateTime", "");
		}

		record.put("Slippage", record.getNumber("SLIPPAGE"));
	}

	/**
	 * The sheet offers a single selection action, the order change history.
	 */
	public SelectionAction[] createSelectionActions() {
		SelectionAction[] sumAct = new SelectionAction[1];
		sumAct[0] = new HenkoRirekiAction();
		return sumAct;
	}

	public TableColumnInfo[] getTotalColumnInfo() {
		return null;
	}

	/**
	 * Selection action that opens the change history of the selected order.
	 */
	protected class HenkoRirekiAction implements SelectionAction {

		RelayAction action;

		/**
		 * The action is created on first call. selectionUpdated uses the field directly, so
		 * getAction must be called before any selection update.
		 */
		public Action getAction() {
			if (action == null) {
				action = toolKit.getMenuManager().createAction("History.OrderChangeHistory");
			}
			return action;
		}

		/**
		 * Enabled only when exactly one table row is selected and that record's HasHistory flag,
		 * set in convertRecord, is true; every other case disables it.
		 */
		public void selectionUpdated(ZSearchTableSet recordSet) {
			int[] selectedIndices = recordSet.getTable().getSelectedRows();
			if (selectedIndices == null || selectedIndices.length != 1) {
				action.setEnabled(false);
				return;
			}

			int index = recordSet.getSelectedRow();
			if (index >= 0) {
				if (recordSet.getRecord(index).getBoolean("HasHistory")) {
					action.setEnabled(true);
				} else {
					action.setEnabled(false);
				}
			} else {
				action.setEnabled(false);
			}
		}

		/**
		 * Passes the converted OrderNo as a string and the ComCode currency pair, and uses the
		 * window that contains the table as the dialog's parent.
		 */
		public void buttonClicked(ZSearchTableSet recordSet) {
			int index = recordSet.getSelectedRow();
			if (index >= 0) {
				WAXRecord record = recordSet.getRecord(index);
				String orderNo = record.getString("OrderNo");
				STCurPair komoku = (STCurPair) record.get("ComCode");
				new ModificationHistoryDialog(toolKit, orderNo, komoku)
						.showDialog(SwingUtilities.getWindowAncestor(recordSet.getComponent()));
			}
		}

	}

}
