/*
 * Builds and runs the search-condition sheet for swap point transfer history: a period selector,
 * from/to date and time editors, and a currency pair selector. The constructor creates the
 * editors, restores them from a saved FukugenParam when one is given, then lays them out in four
 * rows. Afterwards each output method reads the current editor values: createConditionTexts yields
 * ordered label/value pairs that the condition string, CSV lines and detail title walk by index,
 * createParamBuilder and createFukugenParam produce request and restore parameters, and
 * validationCheck enforces order and length of the date range. stateChanged enables the date and
 * time editors only for explicit period mode, and convertRecord maps result columns to typed
 * fields.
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
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.mdi.FukugenParam;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;
import jp.co.renrinia.zodiacore.wax.WAXRecord;

public class SwapTransferHistorySheet
	extends SearchSheet
	implements ChangeListener
{

	/**
	 * Editors read by every condition builder; the period value decides whether the four date/time
	 * editors count.
	 */
	protected TradeEditor<SearchPeriodSign> searchPeriod;
	protected TradeEditor<ZTDateTime> fromDate;
	protected TradeEditor<ZTDateTime> fromTime;
	protected TradeEditor<ZTDateTime> toDate;
	protected TradeEditor<ZTDateTime> toTime;
	protected TradeEditor<STCurPair> cpSelector;

	/**
	 * Panel handed out by getInputComponent and arranged by mainLayout under the key strings from
	 * the base class.
	 */
	protected JComponent inputAreaComponent;
	protected TableFormLayout mainLayout;


	/**
	 * コンストラクタ
	 * @param toolKit  各種ツール
	 */
	public SwapTransferHistorySheet(F1RichToolKit toolKit, FukugenParam data) {

		super(toolKit);

		BasicCompoFactory factory = toolKit.getCompoFactory();

		int borderInset = factory.getDialogBorderThickness();

		inputAreaComponent = new JPanel();

		mainLayout = new TableFormLayout(inputAreaComponent,
				                         borderInset, borderInset);
		inputAreaComponent.setOpaque(false);
		inputAreaComponent.setLayout(mainLayout);

		Font f = UIManager.getFont("TitledBorder.font");
		f.deriveFont(12f);
		TitledBorder tb = BorderFactory.createTitledBorder(new CompoundBorder( new LineBorder(factory.getColor("borderColor"), 1 ), new EmptyBorder(0, 5, 5, 5)), "検索条件", TitledBorder.LEADING, TitledBorder.DEFAULT_POSITION, f);
		tb.setTitleColor(factory.getColor("labelFG"));
		tb.setTitleFont(tb.getTitleFont().deriveFont(12f));
		inputAreaComponent.setBorder(tb);

		final int TIME_MIN_WIDTH = 80;
		final int MIN_WIDTH = 100;
		final int LABEL_MIN_WIDTH = 60;
		int PANEL_HEIGHT = 0;

		// Both bounds start on the current day, from at start of day and to at end of day, so the
		// default range is today.
		Calendar cal = GregorianCalendar.getInstance();
		ZTDateTime from = new ZTDateTime(cal);
		ZTDateTime to = new ZTDateTime(cal);
		from.setTime("000000");
		to.setTime("235959");

		// FROM
		fromDate = factory.createDateEditor("", from, 2008, "TradeEditor.HistorySearchFromDate");

		fromTime = factory.createTimeEditor(true);
		// The time editor starts with the date editor's value, whose time part is the start of day
		// set above.
		fromTime.setValue(fromDate.getValue());
		if (data != null) {
			String fd = (String) data.get("fromDate");
			if (fd != null) {
				ZTDateTime date = new ZTDateTime(fd);
				fromDate.setValue(date);
			}
			String ft = (String) data.get("fromTime");
			if (ft != null) {
				// The restored time string is combined with the date formatted from from to form
				// the time editor's value.
				ZTDateTime time = new ZTDateTime(from.format(2), ft);
				fromTime.setValue(time);
			}
		}

		// TO
		toDate = factory.createDateEditor("", to, 2008, "TradeEditor.HistorySearchToDate");

		toTime = factory.createTimeEditor(true);
		toTime.setValue(toDate.getValue());

		if (data != null) {
			String td = (String) data.get("toDate");
			if (td != null) {
				ZTDateTime date = new ZTDateTime(td);
				toDate.setValue(date);
			}
			String tt = (String) data.get("toTime");
			if (tt != null) {
				ZTDateTime time = new ZTDateTime(to.format(2), tt);
				toTime.setValue(time);
			}
		}

		// The listener is registered before the restored period is set; restore uses valueOf
		// because createFukugenParam stores the enum name.
		searchPeriod = factory.createSearchPeriodSignSelector(SearchPeriodSign.P00);
		searchPeriod.addChangeListener(this);
		if (data != null) {
			String period = (String) data.get("period");
			searchPeriod.setValue(SearchPeriodSign.valueOf(period));
		}

		// 通貨ペア
		cpSelector = factory.createCPSelectorWithMyListFeaturingAllCurrency("TradeEditor.HistorySearchCurPair", null);
		// The saved commodity code is looked up in the currency master; a found pair is added to
		// the selector's list and then selected, while a null result leaves the default selection.
		if (data != null) {
			F1CurrencyMaster m = toolKit.getCurrencyMaster();
			STCurPair cp = m.getCurrencyPair((String) data.get("curpair"));
			if (cp != null) {
				((CPSelectorWithMyList)cpSelector).addCurPair(cp);
				cpSelector.setValue(cp);
			}
		}

		// LABEL
		JLabel periodLabel = factory.createJLabel("期間");
		// Each component is added under a key string that the layout calls below refer to.
		inputAreaComponent.add(periodLabel, PERIOD_LABEL);
		inputAreaComponent.add(searchPeriod.getComponent(), PERIOD_EDITOR);
		JLabel fLabel = factory.createJLabel("From");
		fLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		JLabel toLabel = factory.createJLabel("To");
		toLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		inputAreaComponent.add(fLabel, FROM_LABEL);
		inputAreaComponent.add(fromDate.getComponent(), FROM_DATE_EDITOR);
		inputAreaComponent.add(fromTime.getComponent(), FROM_TIME_EDITOR);
		inputAreaComponent.add(toLabel, TO_LABEL);
		inputAreaComponent.add(toDate.getComponent(), TO_DATE_EDITOR);
		inputAreaComponent.add(toTime.getComponent(), TO_TIME_EDITOR);
		// 通貨ペア
		JLabel pairLabel = factory.createJLabel("通貨ペア");
		inputAreaComponent.add(pairLabel, PAIR_LABEL);
		inputAreaComponent.add(cpSelector.getComponent(), PAIR_EDITOR);

		// The period editor's preferred height becomes the fixed height of all four labels;
		// editors get -1 for height.
		PANEL_HEIGHT += searchPeriod.getComponent().getPreferredSize().height;
		int LABEL_WIDTH     = LABEL_MIN_WIDTH;
		int CELL_WIDTH      = MIN_WIDTH;
		int TIME_CELL_WIDTH = TIME_MIN_WIDTH;

		// Each width starts at its minimum and grows to the widest preferred width checked, e.g.
		// labels stay at 60 unless one prefers more. The cell width takes period, from date, from
		// time and pair; the time column width takes to date and to time.
		LABEL_WIDTH = maxWidth(LABEL_WIDTH, periodLabel);
		LABEL_WIDTH = maxWidth(LABEL_WIDTH, fLabel);
		LABEL_WIDTH = maxWidth(LABEL_WIDTH, toLabel);
		LABEL_WIDTH = maxWidth(LABEL_WIDTH, pairLabel);
		CELL_WIDTH  = maxWidth(CELL_WIDTH, searchPeriod);
		CELL_WIDTH  = maxWidth(CELL_WIDTH, fromDate);
		CELL_WIDTH  = maxWidth(CELL_WIDTH, fromTime);
		CELL_WIDTH  = maxWidth(CELL_WIDTH, cpSelector);
		TIME_CELL_WIDTH  = maxWidth(TIME_CELL_WIDTH, toDate);
		TIME_CELL_WIDTH  = maxWidth(TIME_CELL_WIDTH, toTime);

		mainLayout.setComponentAttribute(PERIOD_LABEL, LABEL_WIDTH,  PANEL_HEIGHT);
		mainLayout.setComponentAttribute(FROM_LABEL,   LABEL_WIDTH,  PANEL_HEIGHT);
		mainLayout.setComponentAttribute(TO_LABEL,     LABEL_WIDTH,  PANEL_HEIGHT);
		mainLayout.setComponentAttribute(PAIR_LABEL,   LABEL_WIDTH,  PANEL_HEIGHT);
		mainLayout.setComponentAttribute(PERIOD_EDITOR,    CELL_WIDTH,  -1);
		mainLayout.setComponentAttribute(FROM_DATE_EDITOR,    CELL_WIDTH,  -1);
		mainLayout.setComponentAttribute(TO_DATE_EDITOR,    CELL_WIDTH,  -1);
		mainLayout.setComponentAttribute(PAIR_EDITOR,   CELL_WIDTH,  -1);
		mainLayout.setComponentAttribute(FROM_TIME_EDITOR,  TIME_CELL_WIDTH, -1);
		mainLayout.setComponentAttribute(TO_TIME_EDITOR,   TIME_CELL_WIDTH, -1);

		// Row order: period label and editor; From label, date, time; To label, date, time; pair
		// label and selector.
		mainLayout.nextColumnKey(PERIOD_LABEL);
		mainLayout.nextColumnKey(PERIOD_EDITOR);

		mainLayout.nextRow();
		mainLayout.nextColumnKey(FROM_LABEL);
		mainLayout.nextColumnKey(FROM_DATE_EDITOR);
		mainLayout.nextColumnKey(FROM_TIME_EDITOR);

		mainLayout.nextRow();
		mainLayout.nextColumnKey(TO_LABEL);
		mainLayout.nextColumnKey(TO_DATE_EDITOR);
		mainLayout.nextColumnKey(TO_TIME_EDITOR);

		mainLayout.nextRow();
		mainLayout.nextColumnKey(PAIR_LABEL);
		mainLayout.nextColumnKey(PAIR_EDITOR);

		// Clearing the fixed preferred size lets the layout compute it, and the panel is then
		// sized to that result.
		inputAreaComponent.setPreferredSize(null);
		inputAreaComponent.revalidate();
		inputAreaComponent.setSize(inputAreaComponent.getPreferredSize());
	}


	/**
	 * 検索シートを識別するコードの取得
	 * @return String コード
	 */
	public String getCode() {
		return "SwapTransfer";
	}
	/**
	 * ユーザーに表示する名前を取得
	 * @return String 名前
	 */
	public String getTitle() {
		return "スワップポイント振替履歴";
	}


	/**
	 * 検索構成を特定するためのタイトル
	 * @return String
	 */
	public String getDetailTitle()
	{
		return createDetailTitle();
	}

	/**
	 * Texts are ordered period, then from and to only in P00 mode, then pair, so the cursor skips
	 * two slots for P00 to reach the pair. Example with P01 and no pair: "スワップポイント振替履歴 : 当月のみ 全通貨
	 * ".
	 */
	protected String createDetailTitle()
	{
		String tag = " ";
		StringBuffer detailTitle = new StringBuffer();

		detailTitle.append(getTitle());
		detailTitle.append(" : ");

		int cursor = 0;
		ConditionText[] texts = createConditionTexts();
		detailTitle.append(texts[cursor].getDetailValue());
		detailTitle.append(tag);
		cursor++;
		if (searchPeriod.getValue().equals(SearchPeriodSign.P00)) {
			// 期間
			cursor++;
			cursor++;
		}
		detailTitle.append(texts[cursor].getDetailValue());
		detailTitle.append(tag);
		cursor++;

		return detailTitle.toString();
	}

	/**
	 * 検索条件の入力を行うコンポーネントの取得
	 * @return JComponent 入力コンポーネント
	 */
	public JComponent getInputComponent() {
		return inputAreaComponent;
	}

	/**
	 * 検索条件からCSVファイル用文字列の生成
	 * @return String CSVファイル用文字列の配列<br>
	 *         [0] タイトル行<br>
	 *         [1] 内容行<br>
	 */
	public String[] createConditionCSVString() {

		// Every entry's label and value are each followed by a comma, so both lines end with a
		// comma; for P02 and no pair the lines are "期間,通貨ペア," and "当日のみ,全通貨,".
		String comma = ",";

		StringBuffer labelLine = new StringBuffer();
		StringBuffer dataLine = new StringBuffer();

		int cursor = 0;
		ConditionText[] texts = createConditionTexts();
		for (ConditionText ct : texts) {

			labelLine.append(ct.getDetailText());
			labelLine.append(comma);

			dataLine.append(ct.getDetailValue());
			dataLine.append(comma);

			cursor++;
		}

		String[] line = { labelLine.toString(), dataLine.toString() };

		return line;
	}

	/**
	 * 検索条件から文字列表記の生成
	 * @return String 文字列表記
	 */
	public String createConditionString()
	{
		// Walks the same ordered texts; in P00 mode the from and to values are joined by "～".
		// Example: "期間:期間指定  <from>～<to>  通貨ペア:<name>  ".
		String tag = "  ";
		String colon = ":";
		StringBuffer stringBuf = new StringBuffer();
		int cursor = 0;

		ConditionText[] texts = createConditionTexts();

		// 期間
		stringBuf.append(texts[cursor].getDetailText());
		stringBuf.append(colon);
		stringBuf.append(texts[cursor].getDetailValue());
		cursor++;
		stringBuf.append(tag);
		if (searchPeriod.getValue().equals(SearchPeriodSign.P00)) {
			// From
			stringBuf.append(texts[cursor].getDetailValue());
			cursor++;
			// To
			stringBuf.append("～");
			stringBuf.append(texts[cursor].getDetailValue());
			cursor++;
			stringBuf.append(tag);
		}

		// 通貨ペア
		stringBuf.append(texts[cursor].getDetailText());
		stringBuf.append(colon);
		stringBuf.append(texts[cursor].getDetailValue());
		cursor++;
		stringBuf.append(tag);

		return stringBuf.toString();
	}

	/** 検索条件の値チェック */
	public boolean validationCheck() throws HistorySearchConditionException {

        // ○FROM TO の整合性の確認
		ZTDateTime f = new ZTDateTime(fromDate.getValue());
		f.setTime(fromTime.getValue().format(0));

		ZTDateTime t = new ZTDateTime(toDate.getValue());
		t.setTime(toTime.getValue().format(0));

		int ret = f.compareTo(t);
		if (ret > 0) {
			throw new HistorySearchConditionException(1, (String) toolKit.getPropertyDB().getProperty("HistorySearch.ILLEGAL_PERIOD_ERROR","検索日付が不正です。"));
		}

		// The day limit comes from the property store with a default of 367 and is cast to
		// Integer. Times are zeroed so only calendar days count; from plus limit on or before to
		// throws code 0. Example with 367: to 366 days after from passes, 367 days after is
		// rejected.
		int limit = (Integer) toolKit.getPropertyDB().getProperty("HistorySearch.LIMIT_PERIOD", 367);
		f.setTime("000000");
		t.setTime("000000");
		Calendar fc = f.toCalendar();
		Calendar tc = t.toCalendar();
		fc.add(Calendar.DATE, limit);
		ret = fc.compareTo(tc);
		if (ret <= 0) {
			throw new HistorySearchConditionException(0, (String) toolKit.getPropertyDB().getProperty("HistorySearch.OVER_PERIOD_ERROR_MESSAGE","1年を超える期間は指定できません。"));
		}

		return true;
	}



	/**
	 * @return FukugenParam
	 */
	public FukugenParam createFukugenParam()
	{
		// Keys match those read by the constructor; all four date/time values are saved whatever
		// the period, dates in format 2 and times in format 0.
		FukugenParam param = new FukugenParam();

		// The enum name is stored, not the request code, to suit valueOf on restore.
		param.put("period", searchPeriod.getValue().name());

        STCurPair scp = cpSelector.getValue();
		param.put("curpair", scp != null ? scp.getCommodityCode() : null);

		param.put("fromDate", fromDate.getValue().format(2));
		param.put("fromTime", fromTime.getValue().format(0));
		param.put("toDate", toDate.getValue().format(2));
		param.put("toTime", toTime.getValue().format(0));

		return param;
	}


	/**
	 * 検索条件からWebComManager.ParamBuilderを作成
	 * @return WebComManager.ParamBuilder
	 */
	public WebComManager.ParamBuilder createParamBuilder() {

		// Period is always sent by code; from/to values go only for P00, and comCode only when a
		// pair is chosen, so its absence asks for all currencies.
		WebComManager.ParamBuilder pb = toolKit.getWebComManager().createParamBuilder();

		SearchPeriodSign sign = searchPeriod.getValue();

		pb.add("period",sign.getCode());

		if (sign.equals(SearchPeriodSign.P00)) {
			pb.add("fromDate", fromDate.getValue().format(2));
			pb.add("fromTime", fromTime.getValue().format(0));
			pb.add("toDate", toDate.getValue().format(2));
			pb.add("toTime", toTime.getValue().format(0));
		}

		// 指定なら
		STCurPair scp = cpSelector.getValue();
		if (scp != null) {
			pb.add("comCode", scp.getCommodityCode());
		}

		return pb;
	}


	/**
	 * Builds the ordered list that the string, CSV and title builders index into; from and to are
	 * added together and only when both strings are non-null, and the pair text falls back to
	 * "全通貨" when none is chosen.
	 */
	protected synchronized ConditionText[] createConditionTexts()
	{
		ArrayList<ConditionText> array = new ArrayList<ConditionText>();

		array.add(new ConditionText("期間", searchPeriod.getValue().toString()));

		// 期間指定なら
		if (searchPeriod.getValue().equals(SearchPeriodSign.P00)) {
			ZTDateTime ztf = new ZTDateTime(fromDate.getValue());
			ztf.setTime(fromTime.getValue().format(0));
			String from = ztf.toString();
			ZTDateTime ztt = new ZTDateTime(toDate.getValue());
			ztt.setTime(toTime.getValue().format(0));
			String to = ztt.toString();
			if (from != null && to != null) {
				array.add(new ConditionText("from", from));
				array.add(new ConditionText("to", to));
			}
		}

		String text;

		// 指定なら
        STCurPair scp = cpSelector.getValue();
		if (scp != null) text = scp.getName();
		else             text = "全通貨";

		array.add(new ConditionText("通貨ペア", text));

		return array.toArray(new ConditionText[0]);
	}

	   /**
	   * 検索テーブルを作成
	   * @return ZSearchTableSet
      */
	public ZSearchTableSet createTableSet() {
		return toolKit.getTableManager().createSearchTableSet("SwapTransferHistory", this);
	}

	public void stateChanged(ChangeEvent e) {
		// Only events from the period editor are handled; the four date/time editors are editable
		// only in P00 mode.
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
			return;
		}
	}


	   /**
	    * レコードの型変換
	    *
	    * @param key
	    * @param rd_1
	    */
	public void convertRecord(String key, WAXRecord rd_1) {

		// 変換
		// DBに於ける通貨ペア文字列を変換　"COMCODE"
		F1CurrencyMaster cm = toolKit.getCurrencyMaster();
		// Copies upper-case result columns into mixed-case keys with typed values; COMCODE is
		// resolved to a currency pair object through the currency master.
		rd_1.put("SwtNo",       rd_1.getNumber("SWTNO"));
		rd_1.put("PositionNo",  rd_1.getNumber("POSITIONNO"));
		rd_1.put("Comcode",     cm.getCurrencyPair((String)rd_1.get("COMCODE")));
		rd_1.put("Curcode",     rd_1.getString("CURCODE"));
		rd_1.put("SwtMoney",    rd_1.getNumber("SWTMONEY"));
		rd_1.put("SwtDate",     rd_1.getDateTime("SWTDATE"));
	}


	@Override
	public SelectionAction[] createSelectionActions() {
		return null;
	}


	@Override
	public TableColumnInfo[] getTotalColumnInfo() {
		return null;
	}
}
