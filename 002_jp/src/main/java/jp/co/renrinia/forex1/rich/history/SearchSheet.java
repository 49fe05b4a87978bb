/*
 * Defines the base for a history search sheet: a subclass builds the input panel, then turns the
 * entered conditions into display text, CSV lines, request parameters and saved restore
 * parameters, and converts result records through the inherited RecordConverter role. The shared
 * string constants are component keys that a subclass uses both when adding components to its
 * panel and when giving the layout their sizes and order. Also supplies a width helper for sizing
 * panel cells, a label/value pair for condition text, the row-action callback type, and the period
 * choice enum with its request codes.
 */
package jp.co.renrinia.forex1.rich.history;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JComponent;

import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.forex1.basic.table.TableColumnInfo;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.table.TableDataSearchService;
import jp.co.renrinia.forex1.rich.table.ZSearchTableSet;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.mdi.FukugenParam;

/**
 * 検索条件シートの抽象クラス<br>
 */
public abstract class SearchSheet
	implements TableDataSearchService.RecordConverter
{

	/**
	 * 各種ツール
	 */
	protected final F1RichToolKit toolKit;

	// Label関連
	/** 期間 */
	protected final String PERIOD_LABEL = "periodLabel";
	/** FROM */
	protected final String FROM_LABEL = "fromLabel";
	/** TO */
	protected final String TO_LABEL = "toLabel";
	/** 通貨ペア */
	protected final String PAIR_LABEL = "pairLabel";
	/** 満/損 */
	protected final String TRADESIGN_LABEL = "tradesignLabel";
	   /** 買付/売付 */
	protected final String ORDERADD_LABEL = "orderaddLabel";
	/** 通貨符号 */
	protected final String MONEY_SIGN_LABEL = "moneysignLabel";
	/** 入金状況 */
	protected final String MONEY_STATUS_LABEL = "moneystatusLabel";

	// ComboBox関連
	/** 期間 */
	protected final String PERIOD_EDITOR = "periodEditor";
	/** FROM */
	protected final String FROM_DATE_EDITOR = "fromDateEditor";
	/**
	 * Key for the to-date editor; each key string must match between the add call and the layout
	 * calls that size and place that component.
	 */
	protected final String TO_DATE_EDITOR = "toDateEditor";
	/** 通貨ペア */
	protected final String PAIR_EDITOR = "pairEditor";
	/** 満/損 */
	protected final String TRADESIGN_EDITOR = "tradesignEditor";
	/**
	 * Keys for the time editors that sit beside the from and to date editors on the same rows.
	 */
	protected final String FROM_TIME_EDITOR = "fromTimeEditor";
	protected final String TO_TIME_EDITOR = "toTimeEditor";
	   /** 買付/売付 */
	protected final String ORDERADD_EDITOR = "orderaddEditor";
	/** 通貨符号 */
	protected final String MONEY_SIGN_EDITOR = "moneysignEditor";
	/** 入金状況 */
	protected final String MONEY_STATUS_EDITOR = "moneystatusEditor";

	/**
	 * コンストラクタ
	 * @param toolkit  各種ツール
	 */
	public SearchSheet(F1RichToolKit toolkit)
	{
		// Kept for subclasses, which take the component factory, currency master, property store
		// and managers from it.
		toolKit = toolkit;
	}


	/**
	 * パネルサイズ計算用
	 *
	 * @param width
	 * @param obj
	 */
	protected int maxWidth(int width, Object obj) {

		// A TradeEditor is checked first because its width is taken from the component it wraps;
		// anything that is neither returns the width unchanged. Example: width 60 and a label
		// preferring 45 gives 60.
		if (obj instanceof TradeEditor) {
			return Math.max(width, ((TradeEditor<?>)obj).getComponent().getPreferredSize().width);
		} else if (obj instanceof Component) {
			return Math.max(width, ((Component)obj).getPreferredSize().width);
		} else
			return width;
	}

	/**
	 * 検索シートを識別するコードの取得
	 * @return String コード
	 */
	public abstract String getCode();
	/**
	 * ユーザーに表示する名前を取得
	 * @return String 名前
	 */
	public abstract String getTitle();

	/**
	 * 検索条件の入力を行うコンポーネントの取得
	 * @return JComponent 入力コンポーネント
	 */
	public abstract JComponent getInputComponent();
	/**
	 * @return FukugenParam
	 */
	public abstract FukugenParam createFukugenParam();
	/**
	 * 検索条件からWebComManager.ParamBuilderを作成
	 * @return WebComManager.ParamBuilder
	 */
	public abstract WebComManager.ParamBuilder createParamBuilder();

	/**
	 * 検索条件から文字列表記の生成
	 * @return String 文字列表記
	 */
	public abstract String createConditionString();
	/**
	 * 検索条件からCSVファイル用文字列の生成<br>
	 * [0] タイトル行<br>
	 * [1] 内容行<br>
	 * @return String[] CSVファイル用文字列の配列
	 */
	public abstract String[] createConditionCSVString();
	/**
	 * 検索テーブルを作成
	 * @return ZSearchTableSet
	 */
	public abstract ZSearchTableSet createTableSet();
	/**
	 * 選択条件Actionの配列を返す
	 * @return SelectionAction[]
	 */
	public abstract SelectionAction[] createSelectionActions();
	/**
	 * 合計行定義
	 * @return TableColumnInfo[]
	 */
	public abstract TableColumnInfo[] getTotalColumnInfo();
	/** 検索条件の値チェック */
	public abstract boolean validationCheck() throws HistorySearchConditionException;
	/** 検索結果の詳細タイトルを作成する */
	public abstract String getDetailTitle();

	/**
	 * Pairs a condition label with its display value, so that one list can feed the condition
	 * string, the CSV label and data lines, and the detail title.
	 */
	protected class ConditionText
	{
		private final String detailText;
		private final String detailValue;

		public ConditionText(String label, String value)
		{
			detailText = label;
			detailValue = value;
		}
		public String getDetailText() {
			return detailText;
		}
		public String getDetailValue() {
			return detailValue;
		}
	}
	/**
	 * 選択行に対する各種操作Actionの提供
	 */
	public interface SelectionAction
	{
		/**
		 * Receives the table set when the selection changes, so the action can update itself, and
		 * again when its button is clicked.
		 */
		public void selectionUpdated(ZSearchTableSet tableSet);
		public Action getAction();
		public void buttonClicked(ZSearchTableSet tableSet);
	}

	/**
	 * 期間での検索条件
	 */
	public enum SearchPeriodSign {
		/**
		 * Each constant pairs display text, returned by toString, with the code sent as the period
		 * request parameter; P00 is the only sign that uses explicit from/to values.
		 */
		P00("期間指定", "0"),
		P01("当月のみ", "2"),
		P02("当日のみ", "1");

		private String text;
		private String code;

		SearchPeriodSign (String str, String code)
		{
			setText(str);
			setCode(code);
		}

		protected void setText(String str) {
			text = str;
		}
		protected void setCode(String code) {
			this.code = code;
		}

		public String toString() {
			return text;
		}

		public String getCode() {
			return this.code;
		}
		
		/**
		 * Returns null for a null code or one that matches no constant; for example "1" gives P02.
		 */
		public static SearchPeriodSign getSearchPeriodSignFromCode(String code) {
        	SearchPeriodSign ret = null;
        	if (code == null)
        	  return ret;
        	for (SearchPeriodSign item : SearchPeriodSign.values())
        	  if (code.equals(item.code))
        		ret = item;
        	return ret;
		}
		
	}

}
