/*
 * Builds the search-condition panel for the deposit and withdrawal history search and turns its
 * current values into request parameters, header texts, CSV rows and restore data. The constructor
 * creates a period selector, from/to date and time editors, a deposit/withdrawal sign selector and
 * a subject selector, lays them out in a titled five-row grid, and starts the range at the current
 * day from 000000 to 235959. When a FukugenParam is passed, each value it holds overrides that
 * default, and createFukugenParam writes the same keys back so the sheet can be rebuilt in its
 * last state. The date and time editors are editable only while the period is P00, and that is
 * also the only case in which dates enter the condition texts and the web parameters.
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
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.forex1.basic.table.TableColumnInfo;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.dialog.TableFormLayout;
import jp.co.renrinia.forex1.rich.swing.CodeItemSelector;
import jp.co.renrinia.forex1.rich.table.ZSearchTableSet;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.mdi.FukugenParam;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;
import jp.co.renrinia.zodiacore.wax.WAXRecord;

/** 
 * 入出金履歴入力シートです。
 * 
 */
public class MoneyInOutHistorySheet extends SearchSheet 
	implements ChangeListener {

	/** 検索期間区分エディタ */
	protected TradeEditor<SearchPeriodSign> searchPeriod;


	/** 検索期間 (From) 日付 */
	protected TradeEditor<ZTDateTime> fromDate;

	/** 検索期間 (From) 時間 */
	protected TradeEditor<ZTDateTime> fromTime;

	/** 検索期間 (To) 日付 */
	protected TradeEditor<ZTDateTime> toDate;

	/** 検索期間 (To) 時間 */
	protected TradeEditor<ZTDateTime> toTime;

	/** 入出金区分選択 */
	protected CodeItemSelector moneySign;

	/** 入出金科目選択 */
	protected CodeItemSelector moneyStatus;

	/** 条件入力領域コンポーネント */
	protected JComponent inputAreaComponent;

	/** 画面全体レイアウト */
	protected TableFormLayout mainLayout;

	//========================================= コンストラクタ

	/** 
	 * インスタンスを構築します。
	 */
	public MoneyInOutHistorySheet(F1RichToolKit theToolKit, FukugenParam fireparam) {
		// The superclass receives the toolkit; later methods reach the property DB, trade master,
		// web and table managers through its toolKit field.
		super(theToolKit);

		BasicCompoFactory compoFactory = theToolKit.getCompoFactory();

		// The dialog border thickness is used as both the horizontal and vertical gap between grid
		// cells.
		int gapSize = compoFactory.getDialogBorderThickness();

		// 全体レイアウトの作成
		inputAreaComponent = new JPanel();
		// The layout is bound to the panel and places children by the string keys given to add, so
		// every key used in add must match a key later passed to setComponentAttribute and
		// nextColumnKey.
		mainLayout = new TableFormLayout(
			inputAreaComponent, gapSize, gapSize);

		inputAreaComponent.setOpaque(false);
		inputAreaComponent.setLayout(mainLayout);

		// パネルの枠の作成
		Font titleFont = UIManager.getFont("TitledBorder.font");
		titleFont.deriveFont(12f);

		TitledBorder panelBorder =
			BorderFactory.createTitledBorder(
				new CompoundBorder(
					new LineBorder(compoFactory.getColor("borderColor"), 1),
						new EmptyBorder(0, 5, 5, 5)), 
						"検索条件", 
						TitledBorder.LEADING,
						TitledBorder.DEFAULT_POSITION,
						titleFont);

		// Colours the title text and sets it to 12 points, derived from the font the border
		// already carries.
		panelBorder.setTitleColor(compoFactory.getColor("labelFG"));
		panelBorder.setTitleFont(panelBorder.getTitleFont().deriveFont(12f));

		inputAreaComponent.setBorder(panelBorder);

		// 部品の作成

		//カレンダーインスタンス取得
		Calendar cal = GregorianCalendar.getInstance();

		// 開始日付にセットするためのZTDateTimeの作成
		ZTDateTime zdt1 = new ZTDateTime(cal);
		// 終了日付にセットするためのZTDateTimeの作成
		ZTDateTime zdt2 = new ZTDateTime(cal);

		// 開始時間のデフォルト値設定
		zdt1.setTime("000000");

		//終了時間のデフォルト値設定
		zdt2.setTime("235959");

		//検索期間 From 日付を設定
		fromDate = compoFactory.createDateEditor("", zdt1, 2008, "TradeEditor.HistorySearchFromDate");

		//検索期間 From 時間を設定
		fromTime = compoFactory.createTimeEditor(true);
		// The time editor starts from the date editor's value, so its time part is the 000000 set
		// on zdt1 above.
		fromTime.setValue(fromDate.getValue());

		// fireparam is null on a fresh open; when present, each key read here matches one written
		// by createFukugenParam, and a missing key leaves the default value in place.
		if (fireparam != null) {
			String fromdate = (String)fireparam.get("fromDate");
			if (fromdate != null) {
				ZTDateTime dt = new ZTDateTime(fromdate);
				fromDate.setValue(dt);
			}
			String fromtime = (String)fireparam.get("fromTime");
			if (fromtime != null) {
				// Combines the current day, formatted the same way as the stored dates, with the
				// restored time string; only the time part of this value matters to the time
				// editor.
				ZTDateTime zdt3 = new ZTDateTime(zdt1.format(2), fromtime);
				fromTime.setValue(zdt3);
			}
		}

		//検索期間 To 日付を設定
		toDate = compoFactory.createDateEditor("", zdt2, 2008, "TradeEditor.HistorySearchToDate");

		//検索期間 To 時間を設定
		toTime = compoFactory.createTimeEditor(true);
		toTime.setValue(toDate.getValue());

		if (fireparam != null) {
			String todate = (String)fireparam.get("toDate");
			if (todate != null) {
				ZTDateTime dt = new ZTDateTime(todate);
				toDate.setValue(dt);
			}
			String totime = (String)fireparam.get("toTime");
			if (totime != null) {
				// As for fromTime, the restored end time is attached to the current day's date
				// through zdt2.
				ZTDateTime zdt4 = new ZTDateTime(zdt2.format(2), totime);
				toTime.setValue(zdt4);
			}
		}

		//検索期間を設定
		searchPeriod = compoFactory.createSearchPeriodSignSelector(SearchSheet.SearchPeriodSign.P00);
		// The listener is registered before the period is restored, so any change event fired by
		// that restore reaches stateChanged and sets whether the date editors can be edited.
		searchPeriod.addChangeListener(this);

		if (fireparam != null) {
			String period = (String)fireparam.get("period");
			// The period is stored by enum name in createFukugenParam, so valueOf turns it back
			// into the same constant.
			searchPeriod.setValue(SearchSheet.SearchPeriodSign.valueOf(period));
		}

		// 入出金区分リスト取得
		String[] moneySignValueList = ((String)theToolKit.getPropertyDB().getProperty("HistorySearch.Money.MMSIGN", "")).split(",");

		// 区分
		RelayAction action1 = theToolKit.getMenuManager().createAction("TradeEditor.MoneySignSelector");
		F1TradeMaster.CodeList codeList1 = theToolKit.getTradeMaster().getCodeList("MMSIGN");
		// "全区分" is the label for choosing no specific sign; that choice reads back as a null
		// value, which createParamBuilder sends as "ALL".
		moneySign = new CodeItemSelector(action1, theToolKit.getCompoFactory(), codeList1, null, moneySignValueList, "全区分");
		if (fireparam != null) {
			String ms = (String)fireparam.get("moneySign");
			if (ms != null) {
				moneySign.setValue(ms);
			}
		}

		// 科目リスト
		RelayAction action2 = theToolKit.getMenuManager().createAction("TradeEditor.MoneyStatusSelector");
		// Unlike the sign list, the subject codes offered are fixed here to five codes, with texts
		// from the MMPATTERN code list.
		String[] moneyStatusValueList = "11,12,31,40,50".split(",");
		F1TradeMaster.CodeList codeList2 = theToolKit.getTradeMaster().getCodeList("MMPATTERN");
		moneyStatus = new CodeItemSelector(action2, theToolKit.getCompoFactory(), codeList2, null, moneyStatusValueList, "全科目");
		if (fireparam != null) {
			String ms = (String)fireparam.get("moneyStatus");
			if (ms != null) {
				moneyStatus.setValue(ms);
			}
		}


		// ラベルを作成
		JLabel periodLabel1 = compoFactory.createJLabel("期間");
		// Each add pairs a component with the layout key that places it; the rows themselves are
		// defined further down with nextColumnKey and nextRow.
		inputAreaComponent.add(periodLabel1, "periodLabel");
		inputAreaComponent.add(searchPeriod.getComponent(), "periodEditor");

		JLabel fromLabel = compoFactory.createJLabel("From");
		// A 5-pixel left inset indents the From and To labels under the period label.
		fromLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		JLabel toLabel = compoFactory.createJLabel("To");
		toLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));

		inputAreaComponent.add(fromLabel,   "fromLabel"); 
		inputAreaComponent.add(fromDate.getComponent(), "fromDateEditor");
		inputAreaComponent.add(fromTime.getComponent(), "fromTimeEditor");

		inputAreaComponent.add(toLabel, "toLabel");
		inputAreaComponent.add(toDate.getComponent(), "toDateEditor");
		inputAreaComponent.add(toTime.getComponent(), "toTimeEditor");

		JLabel moneySignLabel = compoFactory.createJLabel("入出金区分");
		JLabel moneyStatusLabel = compoFactory.createJLabel("科目");

		inputAreaComponent.add(moneySignLabel, "moneysignLabel");
		inputAreaComponent.add(moneySign.getComponent(), "moneysignEditor");

		inputAreaComponent.add(moneyStatusLabel, "moneystatusLabel");
		inputAreaComponent.add(moneyStatus.getComponent(), "moneystatusEditor");

		// 見かけ上の調整

		//Editor部品の高さは同じ、とする
		int componentHeight =
			searchPeriod.getComponent().getPreferredSize().height;

		//ラベルの最小幅の基準値
		int labelWidth = 60;
		//Editor 部品の基準幅
		int editorLabelWidth = 100;
		//時間 Editor 部品の最小幅
		int timeWidth = 80;

		//ラベルの幅基準値の調整
		labelWidth =
			maxWidth(labelWidth, periodLabel1);

		// Each maxWidth call keeps the larger of the running base and the given component's width,
		// so every label column ends up as wide as the widest label and at least 60.
		labelWidth =
			maxWidth(labelWidth, fromLabel);

		labelWidth =
			maxWidth(labelWidth, toLabel);

		labelWidth =
			maxWidth(labelWidth, moneySignLabel);

		labelWidth =
			maxWidth(labelWidth, moneyStatusLabel);

		//Editor 部品の幅基準値の調整

		//Period
		editorLabelWidth =
			maxWidth(editorLabelWidth, searchPeriod);

		//From 日付
		editorLabelWidth =
			maxWidth(editorLabelWidth, fromDate);

		//From 時間
		editorLabelWidth =
			maxWidth(editorLabelWidth, fromTime);

		//moneySign
		editorLabelWidth =
			maxWidth(editorLabelWidth, moneySign);

		//moneyStatus
		editorLabelWidth =
			maxWidth(editorLabelWidth, moneyStatus);

		//時間の Editor 部品の幅基準値の調整

		//To 日付
		timeWidth = maxWidth(timeWidth, toDate);
		//To 時間
		timeWidth = maxWidth(timeWidth, toTime);

		// 見た目の調整
		mainLayout.setComponentAttribute(
			"periodLabel", labelWidth, componentHeight);

		// All labels get the shared width and the period editor's preferred height, so each row
		// lines up at one height.
		mainLayout.setComponentAttribute(
			"fromLabel", labelWidth, componentHeight);

		mainLayout.setComponentAttribute(
			"toLabel", labelWidth, componentHeight);

		mainLayout.setComponentAttribute(
			"moneysignLabel", labelWidth, componentHeight);

		mainLayout.setComponentAttribute(
			"moneystatusLabel", labelWidth, componentHeight);

		// Editors get only a width; -1 for the height leaves it to the layout.
		mainLayout.setComponentAttribute(
			"periodEditor", editorLabelWidth, -1);

		mainLayout.setComponentAttribute(
			"fromDateEditor", editorLabelWidth, -1);

		mainLayout.setComponentAttribute(
			"toDateEditor", editorLabelWidth, -1);

		mainLayout.setComponentAttribute(
			"moneysignEditor", editorLabelWidth, -1);

		mainLayout.setComponentAttribute(
			"moneystatusEditor", editorLabelWidth, -1);

		// The two time editors share timeWidth, which starts at 80 and is widened by the To date
		// and To time editors.
		mainLayout.setComponentAttribute(
			"fromTimeEditor", timeWidth, -1);

		mainLayout.setComponentAttribute(
			"toTimeEditor", timeWidth, -1);

		// ペイン配備サイズの指示
		mainLayout.nextColumnKey("periodLabel");
		// Each nextRow closes a row, giving five rows: period; From label, date and time; To
		// label, date and time; sign; subject.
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

		mainLayout.nextColumnKey("moneysignLabel");
		mainLayout.nextColumnKey("moneysignEditor");
		mainLayout.nextRow();

		mainLayout.nextColumnKey("moneystatusLabel");
		mainLayout.nextColumnKey("moneystatusEditor");
		mainLayout.nextRow();

		//条件部位のサイズを確定

		inputAreaComponent.setPreferredSize(null);
		// Clearing the preferred size lets the layout compute it, and setSize applies it at once
		// so the panel has a usable size before it is shown.
		inputAreaComponent.revalidate();
		inputAreaComponent.setSize(inputAreaComponent.getPreferredSize());
	}

	//================================================= メソッド定義

	/** 
	 * {@inheritDoc}
	 */
	public String getCode() {
		// The code identifying this sheet's search kind.
		return "Money";
	}

	/** 
	 * {@inheritDoc}
	 */
	public String getTitle() {
		return "入出金履歴";
	}

	/** 
	 * {@inheritDoc}
	 */
	public JComponent getInputComponent() {
		return inputAreaComponent;
	}

	/** 
	 * {@inheritDoc}
	 */
	public String getDetailTitle() {
		// Rebuilt on each call, so the title follows the current editor values.
		return createDetailTitle();
	}

	/** 
	 * 履歴参照ダイアログの履歴表のタイトルにセットする文字列を生成します。
	 *
	 * @return 詳細タイトル
	 */
	protected String createDetailTitle() {
		// Separator between values in the detail title.
		String rs = " ";

		StringBuffer sb = new StringBuffer();

		// タイトル名称
		sb.append(getTitle());
		sb.append(" : ");

		int index = 0;
		//期間の区分
		ConditionText[] texts = createConditionTexts();
		// Entry 0 of createConditionTexts is always the period, so it is read before checking for
		// dates.
		sb.append(texts[index].getDetailValue());
		sb.append(rs);
		index++;

		// With period P00, createConditionTexts places the from and to entries next, so the index
		// skips both to reach the sign; the title then reads, for example, "入出金履歴 : <period>
		// <sign> <subject>" with no dates.
		if (this.searchPeriod.getValue().equals(SearchPeriodSign.P00)) {
			// 検索開始
			index++;
			// 検索終了
			index++;
		}

		// 入出金区分
		sb.append(texts[index].getDetailValue());
		sb.append(rs);
		index++;

		// 科目
		sb.append(texts[index].getDetailValue());

		return sb.toString();
	}

	/** 
	 * 「検索条件」ヘッダを生成します。
	 *
	 * @return 「検索条件」ヘッダ
	 */
	public String createConditionString() {
		// Output is "label:value" pairs joined by two spaces, with the P00 date range written as
		// "from～to" without labels, and a trailing two-space separator.
		String rs = "  ";
		String co = ":";

		StringBuffer sb = new StringBuffer();

		int index = 0;

		ConditionText[] texts = createConditionTexts();

		//期間の区分
		sb.append(texts[index].getDetailText());
		sb.append(co);
		sb.append(texts[index].getDetailValue());
		index++;
		sb.append(rs);

		// The index walk relies on createConditionTexts adding the from and to entries for P00, so
		// the sign and subject entries come right after them.
		if (this.searchPeriod.getValue().equals(SearchPeriodSign.P00)) {
			// 検索開始
			sb.append(texts[index].getDetailValue());
			index++;
			sb.append("～");
			// 検索終了
			sb.append(texts[index].getDetailValue());
			index++;
			sb.append(rs);
		}

		// 入出金区分
		sb.append(texts[index].getDetailText());
		sb.append(co);
		sb.append(texts[index].getDetailValue());
		index++;
		sb.append(rs);

		// 科目
		sb.append(texts[index].getDetailText());
		sb.append(co);
		sb.append(texts[index].getDetailValue());
		index++;
		sb.append(rs);

		return sb.toString();
	}

	/** 
	 * CSV ファイル出力時に使用されるヘッダとデータ行を生成します。
	 *
	 * @return CSV 出力時のヘッダとデータの文字列配列
	 */
	public String[] createConditionCSVString() {
		// Returns two rows of the same length: row 0 holds the condition labels and row 1 their
		// values, each field followed by a comma, including the last.
		String co = ",";

		StringBuffer sb0 = new StringBuffer();
		StringBuffer sb1 = new StringBuffer();

		int index = 0;

		for (ConditionText text : createConditionTexts()) {
			sb0.append(text.getDetailText());
			// 検索条件
			sb0.append(co);

			sb1.append(text.getDetailValue());
			// 内容
			sb1.append(co);

			index++;
		}

		return new String[] {sb0.toString(), sb1.toString()};
	}

	/** 
	 * 履歴検索の条件文を生成します。
	 *
	 * @return 履歴検索の条件文字列の配列
	 */
	protected synchronized ConditionText[] createConditionTexts() {
		// Entries are added in a fixed order (period, from, to, sign, subject) that the string
		// builders above walk by index; without P00 there are three entries, and with it five.
		final ArrayList<ConditionText> list = new ArrayList<ConditionText>();

		//期間の区分
		list.add(new ConditionText("期間", this.searchPeriod.getValue().toString()));

		if (this.searchPeriod.getValue().equals(SearchPeriodSign.P00)) {
			//期間
			ZTDateTime zdt1 = new ZTDateTime(fromDate.getValue());
			zdt1.setTime(fromTime.getValue().format(0));
			String ndt1 = zdt1.toString();

			ZTDateTime zdt2 = new ZTDateTime(toDate.getValue());
			zdt2.setTime(toTime.getValue().format(0));
			String ndt2 = zdt2.toString();
			// 検索開始 
			if (ndt1 != null && ndt2 != null) {
				list.add(new ConditionText("from", ndt1));

				// 検索終了
				list.add(new ConditionText("to", ndt2));
			}
		}

		// 入出金区分
		list.add(new ConditionText("入出金区分", this.moneySign.getValueAsText()));
		// 科目
		list.add(new ConditionText("科目", this.moneyStatus.getValueAsText()));

		ConditionText[] texts =
			list.toArray(new ConditionText[0]);

		return texts;
	}

	/** 
	 * 呼び出し元の元に戻る時に復元させる情報を構築します。
	 * @return 復元情報
	 */
	public FukugenParam createFukugenParam() {

		FukugenParam param = new FukugenParam();

		// Each key written here is read back by the constructor; dates use format 2 and times
		// format 0, which the constructor expects.
		param.put("period", this.searchPeriod.getValue().name());	//期間

		param.put("fromDate", this.fromDate.getValue().format(2));	//日付
		param.put("fromTime", this.fromTime.getValue().format(0));	//時間

		param.put("toDate", this.toDate.getValue().format(2));	//日付
		param.put("toTime", this.toTime.getValue().format(0));	//時間

		// A null selection is stored as a null value, so the restored selector keeps its default
		// of no specific choice.
		if (this.moneySign.getValue() == null) {
			param.put("moneySign", null);
		} else {
			param.put("moneySign", this.moneySign.getValue());
		}

		if (this.moneyStatus.getValue() == null) {
			param.put("moneyStatus", null);
		}else{
			param.put("moneyStatus", this.moneyStatus.getValue());
		}

		return param;
	}

	/** 
	 * 履歴検索条件をチェックします。
	 *
	 * @return チェック結果
	 * @throws HistorySearchConditionException 履歴検索条件の不正
	 */
	public boolean validationCheck()
		throws HistorySearchConditionException {

		//期間
		ZTDateTime zdt1 = new ZTDateTime(fromDate.getValue());
		// As in createConditionTexts, the date of the date editor is joined with the time of the
		// time editor before comparing.
		zdt1.setTime(fromTime.getValue().format(0));

		ZTDateTime zdt2 = new ZTDateTime(toDate.getValue());
		zdt2.setTime(toTime.getValue().format(0));

		// 期間のチェック
		int result = zdt1.compareTo(zdt2);

		// A start later than the end is error code 1; an equal start and end passes.
		if (result > 0) {
			throw new HistorySearchConditionException(
				1, 
				(String)toolKit.getPropertyDB().getProperty("HistorySearch.ILLEGAL_PERIOD_ERROR", 
					"検索日付が不正です。"));
		}

		// 期間限定

		// 長期間の制限の値
		Object value = toolKit.getPropertyDB().getProperty("HistorySearch.LIMIT_PERIOD", Integer.valueOf(367));

		// 期間からの Calendar の取得
		zdt1.setTime("000000");
		zdt2.setTime("000000");

		Calendar cal1 = zdt1.toCalendar();
		Calendar cal2 = zdt2.toCalendar();

		// 期間の加算
		cal1.add(Calendar.DATE, ((Integer)value).intValue());

		// Start plus the limit is compared to the end: with 367, an end 366 days after the start
		// passes, while an end exactly 367 days after it throws error code 0.
		if ((cal1.compareTo(cal2)) <= 0) {
			throw new HistorySearchConditionException(
				0, 
				(String)toolKit.getPropertyDB().getProperty("HistorySearch.OVER_PERIOD_ERROR_MESSAGE", "1年を超える期間は指定できません。"));
		}

		return true;
	}



	/** 
	 * Web通信用の ParamBuilder をすべてのパラメータとともに生成して取得します。
	 *
	 * @return ParamBuilder
	 */
	public WebComManager.ParamBuilder createParamBuilder() {
		WebComManager.ParamBuilder builder =
			toolKit.getWebComManager().createParamBuilder();

		// 期間

		SearchPeriodSign peri = searchPeriod.getValue();
		// The period code always goes out; the four date and time parameters are added only for
		// P00, in the same formats as the restore data.
		builder.add("period", peri.getCode());

		if (peri.equals(SearchPeriodSign.P00)) {
			ZTDateTime fromD = fromDate.getValue();
			builder.add("fromDate", fromD.format(2));

			ZTDateTime fromT = fromTime.getValue();
			builder.add("fromTime", fromT.format(0));

			ZTDateTime toD = toDate.getValue();
			builder.add("toDate", toD.format(2));

			ZTDateTime toT = toTime.getValue();
			builder.add("toTime", toT.format(0));
		}

		// 区分(入出金区分)

		String kubun = moneySign.getValue();
		// A selector with no specific choice is sent as "ALL" rather than left out.
		if (kubun == null) {
			builder.add("kubun", "ALL");
		} else {
			builder.add("kubun", kubun);
		}

		// 科目
		String kamoku = moneyStatus.getValue();
		if (kamoku == null) {
			builder.add("kamoku", "ALL");
		} else {
			builder.add("kamoku", kamoku);
		}

		return builder;
	}

	/** 
	 * {@inheritDoc}
	 */
	public ZSearchTableSet createTableSet() {
		// Column layout and behaviour come from the "MoneyInOutHistory" table definition, with
		// this sheet passed in as its source.
		return toolKit.getTableManager().createSearchTableSet("MoneyInOutHistory", this);
	}

	/** 
	 * {@inheritDoc}
	 */
	public void stateChanged(ChangeEvent e) {
		// Only changes from the period editor matter; every period other than P00 locks the four
		// date and time editors.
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
	 * {@inheritDoc}
	 */
	public SelectionAction[] createSelectionActions() {
		// Returns null, so this sheet adds no selection actions.
		return null;
	}

	/** 
	 * 入出金履歴の項目名の設定です。
	 * 受信したレコードの大文字の項目を表示用の項目名に変換して格納します。
	 */
	public void convertRecord(String theTableName , final WAXRecord theWAXRecord) {
		// Each uppercase key from the server is copied under a display key, with numbers and
		// date-times taken through the record's typed getters.
		theWAXRecord.put("MMNo",			theWAXRecord.getNumber("MMNO"));
		theWAXRecord.put("MMDateTime",			theWAXRecord.getDateTime("MMDATETIME"));
		theWAXRecord.put("AgrDate",				theWAXRecord.getDateTime("AGRDATE"));
		// The subject is shown as the MMPATTERN code list's text for the received SUBJECT code.
		theWAXRecord.put("Subject",				toolKit.getTradeMaster().getCodeList("MMPATTERN").item((String)theWAXRecord.get("SUBJECT")).getText());
		theWAXRecord.put("Deposit",				theWAXRecord.getNumber("DEPOSIT"));
		theWAXRecord.put("RequestPayment",		theWAXRecord.getNumber("REQUESTPAYMENT"));
		theWAXRecord.put("Payment",				theWAXRecord.getNumber("PAYMENT"));

		// ステータス
		String status = (String)theWAXRecord.get("STATUS");
		// Status is set only when the record has one, and holds the MMSTATE code item itself
		// rather than its text.
		if (status != null) {
			theWAXRecord.put("Status", toolKit.getTradeMaster().getCodeList("MMSTATE").item(status));
		}

	}

	/** 
	 * 入出金履歴明細の合計カラムを表示します。
	 * 
	 * @return 合計を表示するカラム
	 */
	public TableColumnInfo[] getTotalColumnInfo() {
		// The totals row uses a separate column definition, "MoneyInOutHistorySum", from the
		// detail table.
		return toolKit.getTableManager().getColumnInfos("MoneyInOutHistorySum");
	}

}
