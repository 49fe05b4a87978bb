/*
 * Builds and holds the Swing editors and labels of the new-order form: market, stop, time, OCO,
 * IF-done and IF-OCO tabs. Defaults come from the trade master and the property database. The
 * constructor creates the parts in a fixed order and seeds each execution-sign selector from the
 * passed-in sign or the default close sign. Callers then read and write the public E_ and L_
 * fields directly. setTradeLabel copies editor values into L_ labels for a confirmation view, and
 * the continuous-order methods enable inputs and shift rates by a pips offset. An inner account
 * listener refreshes the margin, orderable-lot and margin-rate labels on the Swing event thread
 * whenever account data changes.
 */
package jp.co.renrinia.forex1.rich.orderform;

import gcom.GNeoCompoFactory;
import gcom.swing.GNeoStreamBoxEditor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.CPSelectorWithMyList;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.basic.swing.RichCalendarBox;
import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.forex1.basic.swing.TradeLabel;
import jp.co.renrinia.forex1.basic.swing.ZMenuManager;
import jp.co.renrinia.forex1.basic.trade.F1CurrencyMaster;
import jp.co.renrinia.forex1.basic.trade.FXQuotePrice;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.swing.ConfirmSignEditor2;
import jp.co.renrinia.forex1.rich.swing.CountEditorEx2;
import jp.co.renrinia.forex1.rich.swing.ExpDateEditor;
import jp.co.renrinia.forex1.rich.swing.LimitPriceEditor2;
import jp.co.renrinia.forex1.rich.swing.LotSelectPopupEditor;
import jp.co.renrinia.forex1.rich.swing.OrderDateEditor;
import jp.co.renrinia.forex1.rich.swing.OrderStreamBoxEditor;
import jp.co.renrinia.forex1.rich.swing.OrderTimeEditor;
import jp.co.renrinia.forex1.rich.swing.OrderType2Tab;
import jp.co.renrinia.forex1.rich.swing.PIPEditor2;
import jp.co.renrinia.forex1.rich.swing.ReOrderEditor;
import jp.co.renrinia.forex1.rich.swing.RyotateCheckBoxEditor;
import jp.co.renrinia.forex1.rich.swing.SelectableButton;
import jp.co.renrinia.forex1.rich.swing.SelectableCheckBox;
import jp.co.renrinia.forex1.rich.swing.SelectableIconButton;
import jp.co.renrinia.forex1.rich.swing.SlippageEditor2;
import jp.co.renrinia.forex1.rich.swing.SpinnerEditor2;
import jp.co.renrinia.forex1.rich.swing.ToggleButtonSelector;
import jp.co.renrinia.forex1.rich.swing.TrailEditor2;
import jp.co.renrinia.forex1.rich.trade.BasicKaikeiCenter;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.ContinueTradeUpDown;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.ExecSign;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.OrderType;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.OrderType2;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.Ryotate;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.TermType;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.TradeSign;
import jp.co.renrinia.forex1.rich.trade.STExpDate;
import jp.co.renrinia.forex1.rich.trade.STMarkup;
import jp.co.renrinia.zodiacore.ZEventPump;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;
import jp.co.renrinia.zodiacore.trade.ZNum;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * 新規定型注文のGUI部品のインスタンスを生成するFactoryです。
 */
@SuppressWarnings("unchecked")
public class OpenOrderPartsFactory {
	/**
	 * Property database taken from the toolkit; it supplies the order font size and, at render
	 * time, the sell and buy button colours. It is package-private rather than private, so other
	 * classes in this package can reach it.
	 */
	ZPropertyDatabase property;
	private BasicCompoFactory cf;
	private F1TradeMaster tradeMaster;
	private ZMenuManager actionFactory;
	private F1RichToolKit toolKit;
	private final ZEventPump eventPump;
	/**
	 * Stored as a float so that every deriveFont call below picks the size overload and not the
	 * style overload. The constructor fills it from "Order.FontSize.default", falling back to 14.
	 */
	public float orderPageFontSize;			// 注文フォームのフォントサイズ
	/**
	 * Used only for the confirmation trade-sign label that setTradeLabel builds; the order editors
	 * use orderPageFontSize instead.
	 */
	public float ordatePageDefaultFontSize = 12.0f;
	//注文タイプタブ
	public TradeEditor<OrderType2> E_ORDERTAB;
	public OrderStreamBoxEditor E_ORDERRATE;
	public CPSelectorWithMyList E_CURPAIR;
	public RyotateCheckBoxEditor E_RYOTATE;
	//通貨・売買区分
	public TradeEditor<TradeSign> E_TRADESIGN;
	/**
	 * Created by createCountEditorEx2, and getMarkup relies on that when it casts this field to
	 * CountEditorEx2 to stop its timer.
	 */
	public TradeEditor<ZTNumber> E_VOLUME;
	/** 数量選択ポップアップ */
	public LotSelectPopupEditor E_LOTPOPUP;
	//スリッページ
	public SlippageEditor2 E_SLIPPAGE;
	//決済期限
	public ExpDateEditor E_EXPDATE;
	//決済期限ボタンタイプ
	public TradeEditor<TermType> E_EXPDATE_BTN;
	//必要保証金・注残・証拠金維持率欄
	public JLabel E_GUARANTY_MONEY;
	/**
	 * Text is written by setOrderableLotMsg: a bullet, a lot caption, then the whole number of
	 * lots the account can still afford.
	 */
	public JLabel E_ORDERABLE_LOT;
	/**
	 * Text is written by setMarginRateMsg, either a percentage with two decimals or "----" when
	 * the calculation throws.
	 */
	public JLabel E_MARGIN_RATE;
	//期日指定
	public OrderDateEditor E_DATEAPPOINT;
	//時間指定
	public OrderDateEditor E_TIME_DATE;
	//時刻指定
	public OrderTimeEditor E_TIME_TIME;
	//執行条件（指値／逆指値）
	public TradeEditor<ExecSign> E_NOM_SIKKO;
	//指値レート
	public LimitPriceEditor2 E_NOM_PRICE;
	/**
	 * This pips-difference editor and E_NOM_PRICE are both tied to the first price/pips radio pair
	 * (group1), so only one of them is the active input at a time.
	 */
	public PIPEditor2 E_NOM_PIPSA;
	//差し指値
	public PIPEditor2 E_MAR_PIPSA_SASI;
	/**
	 * Price editor for the settlement limit sent together with a market order. The constructor
	 * lets it accept a minus sign and leaves its pips counterpart read-only.
	 */
	public LimitPriceEditor2 E_MAR_PRICE_SASI;
	//差し逆指値
	public PIPEditor2 E_MAR_PIPSA_STOP;
	public LimitPriceEditor2 E_MAR_PRICE_STOP;
	//差しトレール
	public TrailEditor2 E_MAR_TRAIL;
	//逆指値・トレール選択
	public TradeEditor<ExecSign> E_CSASI_SIKKO;
	//時間発注
	public TradeEditor<ExecSign> E_TIME_SIKKO;
	//IFD
	public TradeEditor<ExecSign> E_IFD1_SIKKO;
	public LimitPriceEditor2 E_IFD1_PRICE;
	public PIPEditor2 E_IFD1_PIPSA;
	public TradeEditor<ExecSign> E_IFD2_SIKKO;
	public LimitPriceEditor2 E_IFD2_PRICE;
	public PIPEditor2 E_IFD2_PIPSA;
	public TrailEditor2 E_IFD2_TRAIL;
	//OCOA
	public TradeEditor<ExecSign> E_OCOA_SIKKO;
	public LimitPriceEditor2 E_OCOA_PRICE;
	public PIPEditor2 E_OCOA_PIPSA;
	//OCOB
	public TradeEditor<TradeSign> E_OCOB_TRADESIGN;
	public LimitPriceEditor2 E_OCOB_PRICE;
	public PIPEditor2 E_OCOB_PIPSA;
	//IFO1
	public TradeEditor<ExecSign> E_IFO1_SIKKO;
	public LimitPriceEditor2 E_IFO1_PRICE;
	public PIPEditor2 E_IFO1_PIPSA;
	//IFO2A
	public TradeEditor<TradeSign> E_IFO2_TRADESIGN;
	public LimitPriceEditor2 E_IFO2A_PRICE;
	public PIPEditor2 E_IFO2A_PIPSA;
	//IFO2B
	public LimitPriceEditor2 E_IFO2B_PRICE;
	public PIPEditor2 E_IFO2B_PIPSA;
	public TrailEditor2 E_IFO2B_TRAIL;
	public TradeEditor<ExecSign> E_IFO2B_SIKKO;
	//ストリーム
	public GNeoStreamBoxEditor E_STREAMBOX;
	//再発注
	public ReOrderEditor E_REORDER;
	//注文確認／注文実行
	public ConfirmSignEditor2 E_CONFIRMSIGN;
	//指定レート／レート差の選択ボタン
	public SelectableButton E_PRICE1_SELECTBTN;
	/**
	 * Radio buttons come in three price/pips pairs. Pair 1 serves the single-leg and first-leg
	 * editors, pair 2 the OCO-B, IFD2 and IFO2B legs, and pair 3 only IFO2A. The continuous-order
	 * rules read the pips buttons to decide editability.
	 */
	public SelectableButton E_PIPSA1_SELECTBTN;
	public SelectableButton E_PRICE2_SELECTBTN;
	public SelectableButton E_PIPSA2_SELECTBTN;
	public SelectableButton E_PRICE3_SELECTBTN;
	public SelectableButton E_PIPSA3_SELECTBTN;
	//選択コード
	public OrderInterface.SelectCode V_FIRST_SELECTCODE;
	public OrderInterface.SelectCode V_SECOND_SELECTCODE;
	public OrderInterface.SelectCode V_THIRD_SELECTCODE;


	//期日指定用コンボ
	public TradeEditor<STExpDate> E_NOM_STEXPDATE;
	public TradeEditor<STExpDate> E_IFD1_STEXPDATE;
	public TradeEditor<STExpDate> E_IFO1_STEXPDATE;
	public TradeEditor<STExpDate> E_OCOA_STEXPDATE;
	//連続注文チェックボックス
	public SelectableCheckBox E_CONTINUE_CHECKBOX;
	//決済同時発注チェックボックス
	public SelectableCheckBox E_CONTINUE_CHECKBOX_STREAM;
	//決済同時発注の開閉ボタン(アイコンボタン)
	public SelectableIconButton E_CONTINUE_BTN_OPENCLOSE_STREAM;
	//連続注文の上下選択ボタン
	public TradeEditor<ContinueTradeUpDown> E_CONTINUE_NOM_UP_SELECTBTN;
	public TradeEditor<ContinueTradeUpDown> E_CONTINUE_IFD1_UP_SELECTBTN;
	public TradeEditor<ContinueTradeUpDown> E_CONTINUE_IFD2_UP_SELECTBTN;
	public TradeEditor<ContinueTradeUpDown> E_CONTINUE_OCOA_UP_SELECTBTN;
	public TradeEditor<ContinueTradeUpDown> E_CONTINUE_OCOB_UP_SELECTBTN;
	public TradeEditor<ContinueTradeUpDown> E_CONTINUE_IFO1_UP_SELECTBTN;
	public TradeEditor<ContinueTradeUpDown> E_CONTINUE_IFO2A_UP_SELECTBTN;
	public TradeEditor<ContinueTradeUpDown> E_CONTINUE_IFO2B_UP_SELECTBTN;
	//連続注文のpips差入力欄
	public PIPEditor2 E_CONTINUE_NOM_PIPS;
	public PIPEditor2 E_CONTINUE_IFD1_PIPS;
	public PIPEditor2 E_CONTINUE_IFD2_PIPS;
	public PIPEditor2 E_CONTINUE_OCOA_PIPS;
	public PIPEditor2 E_CONTINUE_OCOB_PIPS;
	public PIPEditor2 E_CONTINUE_IFO1_PIPS;
	public PIPEditor2 E_CONTINUE_IFO2A_PIPS;
	public PIPEditor2 E_CONTINUE_IFO2B_PIPS;
	
	//成行選択チェックボックス
	public SelectableCheckBox E_NARIYUKI_CHECKBOX;
	//スリッページ選択チェックボックス
	public SelectableCheckBox E_SLIPPAGE_CHECKBOX;
	//差し選択チェックボックス
	public SelectableCheckBox E_SASI_CHECKBOX;
	//逆指値選択チェックボックス
	public SelectableCheckBox E_CSASI_CHECKBOX;
	//通貨・売買区分
	public TradeLabel<OrderType2> L_ORDERTYPE;
	/**
	 * The L_ labels hold a snapshot for the confirmation view. Most are replaced by new label
	 * objects each time setTradeLabel runs, so references kept by other code go stale after that
	 * call.
	 */
	public TradeLabel<STCurPair> L_CURPAIR;
	public TradeLabel<Ryotate> L_RYOTATE;
	public TradeLabel<TradeSign> L_TRADESIGN;
	public TradeLabel<ZTNumber> L_VOLUME;
	//スリッページ
	public TradeLabel<ZTNumber> L_SLIPPAGE;
	//決済期限
	public TradeLabel<STExpDate> L_EXPDATE;
	public TradeLabel<STExpDate> L_SETTLE_EXPDATE;
	//執行条件
	public TradeLabel<ExecSign> L_NOM_SIKKO;
	//指値レート
	public TradeLabel<ZTNumber> L_NOM_PRICE;
	//差し指値
	public TradeLabel<ZTNumber> L_MAR_PRICE_SASI;
	//差し逆指値
	public TradeLabel<ZTNumber> L_MAR_PRICE_STOP;
	//IFD
	public TradeLabel<ExecSign> L_IFD1_SIKKO;
	public TradeLabel<ZTNumber> L_IFD1_PRICE;
	public TradeLabel<TradeSign> L_IFD2_TRADESIGN;
	public TradeLabel<ExecSign> L_IFD2_SIKKO;
	public TradeLabel<ZTNumber> L_IFD2_PRICE;
	public TradeLabel<ZTNumber> L_IFD2_TRAIL;
	public TradeLabel<STExpDate> L_IFD2_EXPDATE;
	//OCOA
	public TradeLabel<ExecSign> L_OCOA_SIKKO;
	public TradeLabel<ZTNumber> L_OCOA_PRICE;
	//OCOB
	public TradeLabel<TradeSign> L_OCOB_TRADESIGN;
	public TradeLabel<ExecSign> L_OCOB_SIKKO;
	public TradeLabel<ZTNumber> L_OCOB_PRICE;
	//IFO1
	public TradeLabel<ExecSign> L_IFO1_SIKKO;
	public TradeLabel<ZTNumber> L_IFO1_PRICE;
	//IFO2A
	public TradeLabel<TradeSign> L_IFO2A_TRADESIGN;
	public TradeLabel<ExecSign> L_IFO2A_SIKKO;
	public TradeLabel<ZTNumber> L_IFO2A_PRICE;
	public TradeLabel<ZTNumber> L_IFO2A_PIPSA;
	public TradeLabel<STExpDate> L_IFO2A_EXPDATE;
	//IFO2B
	public TradeLabel<TradeSign> L_IFO2B_TRADESIGN;
	public TradeLabel<ExecSign> L_IFO2B_SIKKO;
	public TradeLabel<ZTNumber> L_IFO2B_PRICE;
	public TradeLabel<ZTNumber> L_IFO2B_PIPSA;
	public TradeLabel<ZTNumber> L_IFO2B_TRAIL;
	//ストリーム
	public TradeLabel<TradeSign> L_STR_TRADESIGN;
	public TradeLabel<ZTNumber> L_STR_PRICE;
	/** 注文コード */
	public TradeLabel<String> L_ORDERCODE;
	/** 注文サブコード */
	public TradeLabel<String> L_ORDER_SUBCODE_FIRST;
	public TradeLabel<String> L_ORDER_SUBCODE_SECOND;
	public TradeLabel<String> L_ORDER_SUBCODE_THIRD;

	//選択されているレート／レート差のラベル
	public TradeLabel<String> L_PRICE1_SELECTED;
	public TradeLabel<ZTNumber> L_PIPSA1_SELECTED;
	public TradeLabel<String> L_PRICE2_SELECTED;
	public TradeLabel<ZTNumber> L_PIPSA2_SELECTED;
	public TradeLabel<String> L_PRICE3_SELECTED;
	public TradeLabel<ZTNumber> L_PIPSA3_SELECTED;

	/**
	 * Account listener that lives as long as this factory. It is created and registered in the
	 * constructor, and its dispose method must be called to unregister it.
	 */
	public final PositionTableControl C_TABLE;

	/**
	 * Execution signs (limit, stop and their time-order variants) for which continuous-order input
	 * may be enabled. Any other sign, such as market or trail, keeps the continuous-order controls
	 * disabled in both setEditable methods.
	 */
	private List<ExecSign> editableList = Arrays.asList(
			ExecSign.SASI,
			ExecSign.CSASI,
			ExecSign.TSASI,
			ExecSign.TCSASI
			);

	/**
	 * sign is the execution condition the form opens with. The if-chains below map it onto each
	 * tab's selector, which accepts only its own set of signs. The constructor order matters:
	 * later steps read editors created earlier, such as E_CURPAIR for E_VOLUME, and
	 * setEditableContinueOrderInput needs every selector and pips button to exist.
	 */
	public OpenOrderPartsFactory(F1RichToolKit kit,ExecSign sign,ZEventPump eventPump) {

		//プロパティDB取得
		property = kit.getPropertyDB();
		//初期値通貨ペアの取得
		STCurPair curpair = kit.getCurrencyMaster().getCurrencyPair(null);

		//GUI部品ファクトリオブジェクト
		cf = kit.getCompoFactory();
		//トレードマスターを引っ張る
		tradeMaster = kit.getTradeMaster();
		//アクションのマスターから選択を引っ張る
		actionFactory = kit.getMenuManager();
		// The toolkit is kept for the account and calculation lookups done later by the margin,
		// lot and markup methods.
		this.toolKit = kit;
		// Event pump used only by getMarkup to report a markup failure.
		this.eventPump = eventPump;
		// Local alias of the opening sign that the tab selectors below are mapped from.
		F1TradeMaster.ExecSign selectedSign = sign;
		//決済注文のデフォルト執行条件
		F1TradeMaster.ExecSign closeSign = kit.getTradeMaster().getDefaultCloseExecSign();
		//デフォルトの有効期限を持っておく
		F1TradeMaster.TermType termType = kit.getTradeMaster().getDefaultTermType();

		//フォントサイズをプロパティDBより取得
		orderPageFontSize = ((Integer)(property.getProperty("Order.FontSize.default",14))).intValue();

		//期日指定用コンボ
		this.E_NOM_STEXPDATE = cf.createExpEditor("",null);
		// Separate expiry combos for the single, IFD1, IFO1 and OCO-A legs. They are created
		// before the tabs so that the editors built next can already refer to them.
		this.E_IFD1_STEXPDATE = cf.createExpEditor("",null);
		this.E_IFO1_STEXPDATE = cf.createExpEditor("",null);
		this.E_OCOA_STEXPDATE = cf.createExpEditor("",null);

		//各コンポーネントの生成
		//注文タイプタブ
		this.E_ORDERTAB = createOpenOrderTypeTab();
		//注文タイプタブの上に位置する注文レート(ストリーム)
		this.E_ORDERRATE = ((GNeoCompoFactory)cf).createOrderHighLowPriceStreamBoxEditor(kit);
		//通貨ペア
		this.E_CURPAIR = (CPSelectorWithMyList)cf.createCPSelectorWithMyList("",curpair);
		//建玉立替
		this.E_RYOTATE = cf.createRyotateCheckBoxEditor(null);
		// Clearing the preferred size and removing the border lets the layout size the checkbox
		// from its content, not from a fixed value.
		this.E_RYOTATE.getComponent().setPreferredSize(null);
		this.E_RYOTATE.getComponent().setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		//取引区分
		this.E_TRADESIGN = createTradeSignButtonEditor();
		//数量
		this.E_VOLUME = cf.createCountEditorEx2(null, null, kit, E_CURPAIR.getValue(), "1Lot=1,000通貨です", orderPageFontSize);
		// Lot popup editor created alongside the volume editor; nothing else in this class wires
		// the two together.
		this.E_LOTPOPUP = cf.createLotSelectPopupEditor();
		//スリッページ
		this.E_SLIPPAGE = cf.createSlippageEditor2(null, null,orderPageFontSize);
		//有効制限
		this.E_EXPDATE = cf.createExpEditor("",null);
		// Settlement expiry label fixed to GTC. It is given the order font size near the end of
		// the constructor.
		this.L_SETTLE_EXPDATE = cf.createExpDateLabel(STExpDate.GTC);
		// Registers the account listener with the accounting centre when one is present. A null
		// centre leaves the margin labels updated only by the explicit calls at the end of the
		// constructor.
		this.C_TABLE = new PositionTableControl( kit.getKaikeiCenter() );
		//有効制限と日時指定のボタン
		this.E_EXPDATE_BTN = createExpDateButtonEditor();
		// createExpDateButtonEditor defaults to TODAY; this overrides it with the trade master's
		// default term type. The editor's getComponent reads E_DATEAPPOINT, which is assigned a
		// few lines below, so getComponent must not be called before the constructor finishes.
		this.E_EXPDATE_BTN.setValue(termType);

		//必要保証金
		this.E_GUARANTY_MONEY = cf.createJLabel("");
		// The three margin labels get the order font size and the factory's "labelFG" colour so
		// they match the editors around them.
		this.E_GUARANTY_MONEY.setFont(E_GUARANTY_MONEY.getFont().deriveFont(orderPageFontSize));
		this.E_GUARANTY_MONEY.setForeground(cf.getColor("labelFG"));
		//注残
		this.E_ORDERABLE_LOT = cf.createJLabel("");
		this.E_ORDERABLE_LOT.setFont(E_ORDERABLE_LOT.getFont().deriveFont(orderPageFontSize));
		this.E_ORDERABLE_LOT.setForeground(cf.getColor("labelFG"));
		//有効比率
		this.E_MARGIN_RATE = cf.createJLabel("");
		this.E_MARGIN_RATE.setFont(E_MARGIN_RATE.getFont().deriveFont(orderPageFontSize));
		this.E_MARGIN_RATE.setForeground(cf.getColor("labelFG"));

		//期日指定
		// 指定期日
		this.E_DATEAPPOINT = cf.createOrderDateEditor(kit, TermType.DATEAPPOINT, RichCalendarBox.DateFontSize.LARGE);
		// 注文時間
		this.E_TIME_DATE = cf.createOrderDateEditor(kit,TermType.LIMITTIME, RichCalendarBox.DateFontSize.LARGE);
		//時間指定
		this.E_TIME_TIME = cf.createOrderTimeEditor(null,orderPageFontSize);
		//執行条件（指値／逆指値）
		this.E_NOM_SIKKO = createExecSignButtonStopEditor();
		// The stop tab offers only SASI and CSASI. Time-order variants map to their plain forms,
		// so TSASI becomes SASI and TCSASI becomes CSASI, and any other sign such as NARIYUKI or
		// STREAM falls back to SASI.
		if(selectedSign.equals(F1TradeMaster.ExecSign.SASI) || selectedSign.equals(F1TradeMaster.ExecSign.CSASI)) {
			E_NOM_SIKKO.setValue(selectedSign);
		}else if(selectedSign.equals(F1TradeMaster.ExecSign.TSASI)) {
			E_NOM_SIKKO.setValue(F1TradeMaster.ExecSign.SASI);
		}else if(selectedSign.equals(F1TradeMaster.ExecSign.TCSASI)) {
			E_NOM_SIKKO.setValue(F1TradeMaster.ExecSign.CSASI);
		}else{
			E_NOM_SIKKO.setValue(F1TradeMaster.ExecSign.SASI);
		}
		//指値レート
		this.E_NOM_PRICE = cf.createLimitPriceEditor2("", null,curpair,orderPageFontSize);
		//pips差
		this.E_NOM_PIPSA = cf.createPIPEditor2("", null,orderPageFontSize);
		//差し指値
		this.E_MAR_PRICE_SASI = cf.createLimitPriceEditor2("", null,curpair,orderPageFontSize);
		// Allowing a minus sign lets this settlement field hold a negative value, unlike the
		// ordinary order price fields.
		E_MAR_PRICE_SASI.getNumberField().setHasMinus(true);
		//差しpips指値
		this.E_MAR_PIPSA_SASI = cf.createPIPEditor2("", null,orderPageFontSize);
		// The settlement pips, stop-pips and trail editors start read-only. Only the price fields
		// are open for the settlement orders sent with a market order.
		this.E_MAR_PIPSA_SASI.setEditable(false);
		//差し逆指値
		this.E_MAR_PRICE_STOP = cf.createLimitPriceEditor2("", null,curpair,orderPageFontSize);
		E_MAR_PRICE_STOP.getNumberField().setHasMinus(true);
		//差しpips逆指値
		this.E_MAR_PIPSA_STOP= cf.createPIPEditor2("", null,orderPageFontSize);
		this.E_MAR_PIPSA_STOP.setEditable(false);
		//差しトレール
		this.E_MAR_TRAIL = cf.createTrailEditor2("", curpair,orderPageFontSize);
		this.E_MAR_TRAIL.setEditable(false);

		//逆指値・トレール選択
		this.E_CSASI_SIKKO = createStopTrailButtonEditor();
		// The settlement stop/trail selector is fixed on CSASI and made read-only, so it shows the
		// choice without letting the user switch to trail.
		this.E_CSASI_SIKKO.setValue(F1TradeMaster.ExecSign.CSASI);
		this.E_CSASI_SIKKO.setEditable(false);

		//時間発注
		this.E_TIME_SIKKO = createExecSignButtonTimeEditor();
		// The time tab offers only the T-prefixed signs. A T sign is kept as it is, plain
		// NARIYUKI, SASI and CSASI gain their time variant, and anything else, STREAM included,
		// becomes TNARIYUKI.
		if(selectedSign.equals(F1TradeMaster.ExecSign.TNARIYUKI) || selectedSign.equals(F1TradeMaster.ExecSign.TSASI) || selectedSign.equals(F1TradeMaster.ExecSign.TCSASI)) {
			E_TIME_SIKKO.setValue(selectedSign);
		}else if(selectedSign.equals(F1TradeMaster.ExecSign.NARIYUKI)) {
			E_TIME_SIKKO.setValue(F1TradeMaster.ExecSign.TNARIYUKI);
		}else if(selectedSign.equals(F1TradeMaster.ExecSign.SASI)) {
			E_TIME_SIKKO.setValue(F1TradeMaster.ExecSign.TSASI);
		}else if(selectedSign.equals(F1TradeMaster.ExecSign.CSASI)) {
			E_TIME_SIKKO.setValue(F1TradeMaster.ExecSign.TCSASI);
		}else{
			E_TIME_SIKKO.setValue(F1TradeMaster.ExecSign.TNARIYUKI);
		}


		//IFD

		this.E_IFD1_SIKKO = createExecSignButtonIfDone1Editor();
		// The first IFD leg accepts market, limit or stop. STREAM and TNARIYUKI collapse to
		// NARIYUKI, TSASI to SASI and TCSASI to CSASI; any other sign falls back to SASI.
		if(selectedSign.equals(F1TradeMaster.ExecSign.NARIYUKI) || selectedSign.equals(F1TradeMaster.ExecSign.SASI) || selectedSign.equals(F1TradeMaster.ExecSign.CSASI)) {
			E_IFD1_SIKKO.setValue(selectedSign);
		}
		else if(selectedSign.equals(F1TradeMaster.ExecSign.STREAM)) {
			E_IFD1_SIKKO.setValue(F1TradeMaster.ExecSign.NARIYUKI);
		}
		else if(selectedSign.equals(F1TradeMaster.ExecSign.TNARIYUKI)) {
			E_IFD1_SIKKO.setValue(F1TradeMaster.ExecSign.NARIYUKI);
		}
		else if(selectedSign.equals(F1TradeMaster.ExecSign.TSASI)) {
			E_IFD1_SIKKO.setValue(F1TradeMaster.ExecSign.SASI);
		}
		else if(selectedSign.equals(F1TradeMaster.ExecSign.TCSASI)) {
			E_IFD1_SIKKO.setValue(F1TradeMaster.ExecSign.CSASI);
		}
		else{
			E_IFD1_SIKKO.setValue(F1TradeMaster.ExecSign.SASI);
		}
		this.E_IFD1_PRICE = cf.createLimitPriceEditor2("", null,curpair,orderPageFontSize);
		this.E_IFD1_PIPSA = cf.createPIPEditor2("", null,orderPageFontSize);
		this.E_IFD2_SIKKO = createExecSignButtonIfDone2Editor();
		// The second IFD leg is seeded from the default close sign, not from the opening sign.
		// Limit, stop and trail are kept, the time variants drop their T, and anything else
		// becomes SASI.
		if(closeSign.equals(F1TradeMaster.ExecSign.SASI) || closeSign.equals(F1TradeMaster.ExecSign.CSASI) || closeSign.equals(F1TradeMaster.ExecSign.TRAIL)) {
			E_IFD2_SIKKO.setValue(closeSign);
		}else if(closeSign.equals(F1TradeMaster.ExecSign.TSASI)) {
			E_IFD2_SIKKO.setValue(F1TradeMaster.ExecSign.SASI);
		}else if(closeSign.equals(F1TradeMaster.ExecSign.TCSASI)) {
			E_IFD2_SIKKO.setValue(F1TradeMaster.ExecSign.CSASI);
		}else {
			E_IFD2_SIKKO.setValue(F1TradeMaster.ExecSign.SASI);
		}
		this.E_IFD2_PRICE = cf.createLimitPriceEditor2("", null,curpair,orderPageFontSize);
		this.E_IFD2_PIPSA = cf.createPIPEditor2("", null,orderPageFontSize);
		this.E_IFD2_TRAIL = cf.createTrailEditor2("",curpair,orderPageFontSize);

		//IFO
		this.E_IFO1_SIKKO = createExecSignButtonIfoIFEditor();
		if(selectedSign.equals(F1TradeMaster.ExecSign.NARIYUKI) || selectedSign.equals(F1TradeMaster.ExecSign.SASI) || selectedSign.equals(F1TradeMaster.ExecSign.CSASI)) {
			E_IFO1_SIKKO.setValue(selectedSign);
		}else if(selectedSign.equals(F1TradeMaster.ExecSign.TNARIYUKI)) {
			E_IFO1_SIKKO.setValue(F1TradeMaster.ExecSign.NARIYUKI);
		}else if(selectedSign.equals(F1TradeMaster.ExecSign.TSASI)) {
			E_IFO1_SIKKO.setValue(F1TradeMaster.ExecSign.SASI);
		}else if(selectedSign.equals(F1TradeMaster.ExecSign.TCSASI)) {
			E_IFO1_SIKKO.setValue(F1TradeMaster.ExecSign.CSASI);
		}else {
			E_IFO1_SIKKO.setValue(F1TradeMaster.ExecSign.NARIYUKI);
		}
		this.E_IFO1_PRICE = cf.createLimitPriceEditor2("", null,curpair,orderPageFontSize);
		this.E_IFO1_PIPSA = cf.createPIPEditor2("", null,orderPageFontSize);
		this.E_IFO2_TRADESIGN = createTradeSignButtonEditor();
		// The IFO second-leg trade sign selector is read-only here, so the user cannot change it
		// directly on this selector.
		this.E_IFO2_TRADESIGN.setEditable(false);
		this.E_IFO2A_PRICE = cf.createLimitPriceEditor2("", null,curpair,orderPageFontSize);
		this.E_IFO2A_PIPSA = cf.createPIPEditor2("", null,orderPageFontSize);
		this.E_IFO2B_SIKKO = createExecSignButtonIfoOCO2Editor();
		// The IFO2B selector offers only CSASI and TRAIL. A default close sign of either is kept,
		// and every other close sign becomes CSASI.
		if(closeSign.equals(F1TradeMaster.ExecSign.CSASI) || closeSign.equals(F1TradeMaster.ExecSign.TRAIL)) {
			E_IFO2B_SIKKO.setValue(closeSign);
		}else{
			E_IFO2B_SIKKO.setValue(F1TradeMaster.ExecSign.CSASI);
		}
		this.E_IFO2B_PRICE = cf.createLimitPriceEditor2("", null,curpair,orderPageFontSize);
		this.E_IFO2B_PIPSA = cf.createPIPEditor2("", null,orderPageFontSize);
		this.E_IFO2B_TRAIL = cf.createTrailEditor2("",curpair,orderPageFontSize);

		//OCO
		this.E_OCOA_SIKKO = createExecSignButtonIfoEditor();
		// The OCO-A selector offers only SASI and CSASI, mapped the same way as the stop tab: time
		// variants lose their T and anything else becomes SASI.
		if(selectedSign.equals(F1TradeMaster.ExecSign.SASI) || selectedSign.equals(F1TradeMaster.ExecSign.CSASI)) {
			E_OCOA_SIKKO.setValue(selectedSign);
		}else if(selectedSign.equals(F1TradeMaster.ExecSign.TSASI)) {
			E_OCOA_SIKKO.setValue(F1TradeMaster.ExecSign.SASI);
		}else if(selectedSign.equals(F1TradeMaster.ExecSign.TCSASI)) {
			E_OCOA_SIKKO.setValue(F1TradeMaster.ExecSign.CSASI);
		}else {
			E_OCOA_SIKKO.setValue(F1TradeMaster.ExecSign.SASI);
		}
		this.E_OCOA_PRICE = cf.createLimitPriceEditor2("", null,curpair,orderPageFontSize);
		this.E_OCOA_PIPSA = cf.createPIPEditor2("", null,orderPageFontSize);
		this.E_OCOB_TRADESIGN = createTradeSignButtonEditor();
		this.E_OCOB_PRICE = cf.createLimitPriceEditor2("", null,curpair,orderPageFontSize);
		this.E_OCOB_PIPSA = cf.createPIPEditor2("", null,orderPageFontSize);

		//ストリーム
		this.E_STREAMBOX = (GNeoStreamBoxEditor)cf.createStreamBoxEditor(kit);
		//再発注
		this.E_REORDER = cf.createReOrderEditor();
		// The re-order editor's component font is replaced with one derived at the order font
		// size.
		this.E_REORDER.getComponent().setFont(E_REORDER.getComponent().getFont().deriveFont(orderPageFontSize));
		//注文確認／注文実行
		this.E_CONFIRMSIGN = cf.createConfirmSignEditor2(F1TradeMaster.OrderType.NORMAL,orderPageFontSize);

		//ラジオボタン
		this.E_PRICE1_SELECTBTN = cf.createSelectableButton("指定レート",orderPageFontSize);
		this.E_PIPSA1_SELECTBTN = cf.createSelectableButton("レート差",orderPageFontSize);
		this.E_PRICE2_SELECTBTN = cf.createSelectableButton("指定レート",orderPageFontSize);
		this.E_PIPSA2_SELECTBTN = cf.createSelectableButton("レート差",orderPageFontSize);
		this.E_PRICE3_SELECTBTN = cf.createSelectableButton("指定レート",orderPageFontSize);
		this.E_PIPSA3_SELECTBTN = cf.createSelectableButton("レート差",orderPageFontSize);
		// 指定レート／レート差ボタンを各エディタに関連付け
		this.E_NOM_PRICE.setSelectableButton(E_PRICE1_SELECTBTN);
		// Each leg's price and pips editors share the radio pair of their group. Because the same
		// SelectableButton instances are passed to several editors, switching the pair affects
		// every leg bound to it across all tabs.
		this.E_NOM_PIPSA.setSelectableButton(E_PIPSA1_SELECTBTN);
		this.E_OCOA_PRICE.setSelectableButton(E_PRICE1_SELECTBTN);
		this.E_OCOA_PIPSA.setSelectableButton(E_PIPSA1_SELECTBTN);
		this.E_OCOB_PRICE.setSelectableButton(E_PRICE2_SELECTBTN);
		this.E_OCOB_PIPSA.setSelectableButton(E_PIPSA2_SELECTBTN);
		this.E_IFD1_PRICE.setSelectableButton(E_PRICE1_SELECTBTN);
		this.E_IFD1_PIPSA.setSelectableButton(E_PIPSA1_SELECTBTN);
		this.E_IFD2_PRICE.setSelectableButton(E_PRICE2_SELECTBTN);
		this.E_IFD2_PIPSA.setSelectableButton(E_PIPSA2_SELECTBTN);
		this.E_IFO1_PRICE.setSelectableButton(E_PRICE1_SELECTBTN);
		this.E_IFO1_PIPSA.setSelectableButton(E_PIPSA1_SELECTBTN);
		this.E_IFO2A_PRICE.setSelectableButton(E_PRICE3_SELECTBTN);
		this.E_IFO2A_PIPSA.setSelectableButton(E_PIPSA3_SELECTBTN);
		this.E_IFO2B_PRICE.setSelectableButton(E_PRICE2_SELECTBTN);
		this.E_IFO2B_PIPSA.setSelectableButton(E_PIPSA2_SELECTBTN);

		// 指定レートとレート差を排他選択にする
		ButtonGroup group1 = new ButtonGroup();
		// The cast assumes SelectableButton.getComponent returns a JRadioButton; any other
		// component type throws ClassCastException here. The ButtonGroup makes the price and pips
		// buttons of each pair mutually exclusive.
		group1.add((JRadioButton)E_PRICE1_SELECTBTN.getComponent());
		group1.add((JRadioButton)E_PIPSA1_SELECTBTN.getComponent());
		ButtonGroup group2 = new ButtonGroup();
		group2.add((JRadioButton)E_PRICE2_SELECTBTN.getComponent());
		group2.add((JRadioButton)E_PIPSA2_SELECTBTN.getComponent());
		ButtonGroup group3 = new ButtonGroup();
		group3.add((JRadioButton)E_PRICE3_SELECTBTN.getComponent());
		group3.add((JRadioButton)E_PIPSA3_SELECTBTN.getComponent());

		//連続注文チェックボックス
		this.E_CONTINUE_CHECKBOX = cf.createSelectableCheckBox("連続注文",orderPageFontSize);
		this.E_CONTINUE_CHECKBOX_STREAM = cf.createSelectableCheckBox("決済同時発注",orderPageFontSize);
		this.E_CONTINUE_BTN_OPENCLOSE_STREAM = cf.createSelectableIconButton("Toggle");
		// Only the icon key is set here; the toggle behaviour comes from the "Toggle" style passed
		// to the factory.
		this.E_CONTINUE_BTN_OPENCLOSE_STREAM.setIcon("Rich.ContinueOrder.OpenClose");
		//連続注文の上下選択ボタン
		this.E_CONTINUE_NOM_UP_SELECTBTN = createContinueTradeUpDown();
		//連続注文のpips差入力欄
		this.E_CONTINUE_NOM_PIPS = cf.createPIPEditor2("", null, orderPageFontSize);
		// Each continuous-order leg pairs an up/down selector, which starts at DOWN, with a pips
		// editor carrying the same tooltip. applyContinueOrderRate uses that pair to move the
		// leg's rate.
		setPIPSToolTip(E_CONTINUE_NOM_PIPS);
		//連続注文の上下選択ボタン
		this.E_CONTINUE_IFD1_UP_SELECTBTN = createContinueTradeUpDown();
		//連続注文のpips差入力欄
		this.E_CONTINUE_IFD1_PIPS = cf.createPIPEditor2("", null, orderPageFontSize);
		setPIPSToolTip(E_CONTINUE_IFD1_PIPS);
		//連続注文の上下選択ボタン
		this.E_CONTINUE_IFD2_UP_SELECTBTN = createContinueTradeUpDown();
		//連続注文のpips差入力欄
		this.E_CONTINUE_IFD2_PIPS = cf.createPIPEditor2("", null, orderPageFontSize);
		setPIPSToolTip(E_CONTINUE_IFD2_PIPS);
		//連続注文の上下選択ボタン
		this.E_CONTINUE_OCOA_UP_SELECTBTN = createContinueTradeUpDown();
		//連続注文のpips差入力欄
		this.E_CONTINUE_OCOA_PIPS = cf.createPIPEditor2("", null, orderPageFontSize);
		setPIPSToolTip(E_CONTINUE_OCOA_PIPS);
		//連続注文の上下選択ボタン
		this.E_CONTINUE_OCOB_UP_SELECTBTN = createContinueTradeUpDown();
		//連続注文のpips差入力欄
		this.E_CONTINUE_OCOB_PIPS = cf.createPIPEditor2("", null, orderPageFontSize);
		setPIPSToolTip(E_CONTINUE_OCOB_PIPS);
		//連続注文の上下選択ボタン
		this.E_CONTINUE_IFO1_UP_SELECTBTN = createContinueTradeUpDown();
		//連続注文のpips差入力欄
		this.E_CONTINUE_IFO1_PIPS = cf.createPIPEditor2("", null, orderPageFontSize);
		setPIPSToolTip(E_CONTINUE_IFO1_PIPS);
		//連続注文の上下選択ボタン
		this.E_CONTINUE_IFO2A_UP_SELECTBTN = createContinueTradeUpDown();
		//連続注文のpips差入力欄
		this.E_CONTINUE_IFO2A_PIPS = cf.createPIPEditor2("", null, orderPageFontSize);
		setPIPSToolTip(E_CONTINUE_IFO2A_PIPS);
		//連続注文の上下選択ボタン
		this.E_CONTINUE_IFO2B_UP_SELECTBTN = createContinueTradeUpDown();
		//連続注文のpips差入力欄
		this.E_CONTINUE_IFO2B_PIPS = cf.createPIPEditor2("", null, orderPageFontSize);
		setPIPSToolTip(E_CONTINUE_IFO2B_PIPS);

		//スリッページ選択チェックボックス
		this.E_SLIPPAGE_CHECKBOX = cf.createSelectableCheckBox("ｽﾘｯﾍﾟｰｼﾞ",orderPageFontSize);
		// Slippage starts checked only when the form opens on STREAM. The market checkbox below is
		// set to the opposite value, so the two always start in complementary states.
		if(F1TradeMaster.ExecSign.STREAM.equals(selectedSign)) {
			//チェックボックスをオンにする
			E_SLIPPAGE_CHECKBOX.setValue(true);
		} else {
			//チェックボックスをオフにする
			E_SLIPPAGE_CHECKBOX.setValue(false);
		}

		//成行選択チェックボックス
		this.E_NARIYUKI_CHECKBOX = cf.createSelectableCheckBox("成行",orderPageFontSize);
		// setTradeLabel reads this box to choose between a NARIYUKI and a STREAM market order.
		if(F1TradeMaster.ExecSign.STREAM.equals(selectedSign)) {
			//チェックボックスをオフにする
			E_NARIYUKI_CHECKBOX.setValue(false);
		} else {
			//チェックボックスをオンにする
			E_NARIYUKI_CHECKBOX.setValue(true);
		}

		// 差し選択チェックボックス
		this.E_SASI_CHECKBOX = cf.createSelectableCheckBox( OrderInterface.SPEED_SASI_LABEL, orderPageFontSize);

		// 逆指値選択チェックボックス
		this.E_CSASI_CHECKBOX = cf.createSelectableCheckBox("",orderPageFontSize);

		//IFD2
		this.L_IFD2_TRADESIGN = cf.createTradeSignLabel(null, orderPageFontSize);
		//IFO2A
		this.L_IFO2A_TRADESIGN = cf.createTradeSignLabel(null, orderPageFontSize);
		//IFO2B
		this.L_IFO2B_TRADESIGN = cf.createTradeSignLabel(null, orderPageFontSize);
		//ストリーム
		this.L_STR_TRADESIGN = cf.createTradeSignLabel(null, orderPageFontSize);
		//OCOB
		this.L_OCOB_SIKKO = cf.createSasiLabel(orderPageFontSize);
		//IFO2A
		this.L_IFO2A_SIKKO = cf.createSasiLabel(orderPageFontSize);
		//ストリーム
		this.L_STR_PRICE = cf.createPriceLabel(null);
		//IFD2
		this.L_IFD2_EXPDATE = cf.createExpDateLabel(STExpDate.GTC);
		//IFO2A
		this.L_IFO2A_EXPDATE = cf.createExpDateLabel(STExpDate.GTC);
		//選択されている方のレートのラベル
		this.L_PRICE1_SELECTED = cf.createTextTradeLabel(null);
		// Confirmation labels for the selected price or pips value of each pair start empty;
		// prices are text labels, pips are number labels.
		this.L_PIPSA1_SELECTED = cf.createZTNumberLabel(null);
		this.L_PRICE2_SELECTED = cf.createTextTradeLabel(null);
		this.L_PIPSA2_SELECTED = cf.createZTNumberLabel(null);
		this.L_PRICE3_SELECTED = cf.createTextTradeLabel(null);
		this.L_PIPSA3_SELECTED = cf.createZTNumberLabel(null);
		//注文コードラベル
		this.L_ORDERCODE = cf.createOrderCodeLabel("");
		this.L_ORDER_SUBCODE_FIRST = cf.createOrderCodeLabel("");
		this.L_ORDER_SUBCODE_SECOND = cf.createOrderCodeLabel("");
		this.L_ORDER_SUBCODE_THIRD = cf.createOrderCodeLabel("");
		//フォントサイズ設定
		this.L_PIPSA1_SELECTED.getComponent().setFont( L_PIPSA1_SELECTED.getComponent().getFont().deriveFont(orderPageFontSize) );
		this.L_PIPSA2_SELECTED.getComponent().setFont( L_PIPSA2_SELECTED.getComponent().getFont().deriveFont(orderPageFontSize) );
		this.L_PIPSA3_SELECTED.getComponent().setFont( L_PIPSA3_SELECTED.getComponent().getFont().deriveFont(orderPageFontSize) );
		this.L_PRICE1_SELECTED.getComponent().setFont( L_PRICE1_SELECTED.getComponent().getFont().deriveFont(orderPageFontSize) );
		this.L_PRICE2_SELECTED.getComponent().setFont( L_PRICE2_SELECTED.getComponent().getFont().deriveFont(orderPageFontSize) );
		this.L_PRICE3_SELECTED.getComponent().setFont( L_PRICE3_SELECTED.getComponent().getFont().deriveFont(orderPageFontSize) );
		this.L_IFO2A_TRADESIGN.getComponent().setFont(L_IFO2A_TRADESIGN.getComponent().getFont().deriveFont(orderPageFontSize));
		this.L_IFD2_EXPDATE.getComponent().setFont( L_IFD2_EXPDATE.getComponent().getFont().deriveFont(orderPageFontSize) );
		this.L_IFD2_TRADESIGN.getComponent().setFont( L_IFD2_TRADESIGN.getComponent().getFont().deriveFont(orderPageFontSize) );
		this.L_SETTLE_EXPDATE.getComponent().setFont( L_SETTLE_EXPDATE.getComponent().getFont().deriveFont(orderPageFontSize) );
		this.L_OCOB_SIKKO.getComponent().setFont(L_OCOB_SIKKO.getComponent().getFont().deriveFont(orderPageFontSize));
		this.L_IFO2A_EXPDATE.getComponent().setFont( L_IFO2A_EXPDATE.getComponent().getFont().deriveFont(orderPageFontSize) );

		//建玉立替の初期値を設定します
		E_RYOTATE.setValue(tradeMaster.getDefaultRyotate());

		//連続注文の入力欄を無効化します
		setEditableContinueOrderInput( false );

		//デフォルトの注文期限を取得
		TermType defaultTermType = tradeMaster.getDefaultTermType();
		// GTC is the fallback when the trade master returns no default term type; otherwise the
		// default wraps that type with no date.
		STExpDate defTermType = new STExpDate(null,TermType.GTC);
		if(defaultTermType != null ){
			defTermType = new STExpDate(null,defaultTermType);
		}
		// This sets the expiry combo. E_EXPDATE_BTN was set from the same default earlier, so the
		// two start in agreement.
		this.E_EXPDATE.setValue(defTermType);

		// The margin and lot labels are filled once at construction. The margin-rate label is left
		// empty until the first account change triggers setMarginRateMsg.
		this.setGuarantyMoneyMsg();
		this.setOrderableLotMsg();

	}
	
	
	/**
	 * 確認画面に表示するプライスラベル用の値を設定します
	 */
	public void setTradeLabel(){

		// The tab's OrderType2 picks one switch branch below. A null value would throw
		// NullPointerException at the switch. Labels a branch does not touch keep whatever objects
		// a previous call left in them.
		OrderType2 orderType = E_ORDERTAB.getValue();
		//注文タイプを保持しておきます
		L_ORDERTYPE = cf.createOrderTypeLabel(orderType);
		//通貨ペアを設定します
		L_CURPAIR = cf.createCurPairLabel(E_CURPAIR.getValue());
		//建玉立替を取得します
		L_RYOTATE = cf.createRyotateLabel(E_RYOTATE.getValue());
		//売買区分を取得します
		L_TRADESIGN = cf.createTradeSignLabel(E_TRADESIGN.getValue(), ordatePageDefaultFontSize);
		//注文数量を取得します
		L_VOLUME = cf.createZTNumberLabel(E_VOLUME.getValue());
		//有効期限を取得します
		L_EXPDATE = cf.createExpDateLabel(null);
		ZTNumber lastSlippage = null;
		ZTNumber lastPrice = null;
		//期限切れタイプの取得
		TermType btnTerm = null;
		//注文状態を受け取る変数
		F1TradeMaster.ExecSign execSign;

		// The expiry button's term type decides whether the confirmation expiry comes from the
		// date calendar or is built from the bare term type.
		btnTerm = E_EXPDATE_BTN.getValue();

		//注文種類によって異なる情報をセットする
		switch ( orderType ) {
		// Market branch. The checkbox chooses NARIYUKI, priced from E_NOM_PRICE, or STREAM, which
		// adds the slippage label and takes its price from the stream price label. Settlement
		// price labels are rebuilt only for the boxes that are checked.
		case MARKET:
			//成行注文の場合

			if( E_NARIYUKI_CHECKBOX.getValue() ) {
				//成行即時発注のチェックが入っている場合
				execSign = F1TradeMaster.ExecSign.NARIYUKI;
				// For an immediate market order the displayed price is whatever the limit price
				// editor currently holds.
				L_NOM_PRICE = cf.createPriceLabel(E_NOM_PRICE.getValue());
			} else {
				//成行ストリーム発注のチェックが入っている場合
				execSign = F1TradeMaster.ExecSign.STREAM;
				//スリッページを設定
				L_SLIPPAGE = cf.createZTNumberLabel(E_SLIPPAGE.getValue());
				//入力されたレートを取得します
				L_NOM_PRICE = cf.createPriceLabel(L_STR_PRICE.getValue());
			}
			//注文種別を取得し設定します
			L_NOM_SIKKO =  cf.createExecSignLabel(execSign);
			//有効期限を設定します
			STExpDate expDate = E_EXPDATE.getValue();
			//決済同時発注が有効になっている場合
			if((E_CONTINUE_CHECKBOX_STREAM.getValue() == true)){
				//差しにチェックが入っている場合
				if(E_SASI_CHECKBOX.getValue() == true) {
					//入力されたレートを取得します
					L_MAR_PRICE_SASI = cf.createPriceLabel(E_MAR_PRICE_SASI.getValue());
				}
				//逆指値にチェックが入っている場合
				if(E_CSASI_CHECKBOX.getValue() == true) {
					//入力されたレートを取得します
					L_MAR_PRICE_STOP = cf.createPriceLabel(E_MAR_PRICE_STOP.getValue());
				}
			}
			//有効期限に入力値がnullではない場合
			if (expDate != null){
				//期日指定カレンダーが選択されていた場合
				if(E_EXPDATE.getTermTypeValue() == TermType.DATEAPPOINT || btnTerm == TermType.WEEK) {
					//有効期限を期日指定カレンダーから取得する
					L_EXPDATE.setValue(E_DATEAPPOINT.getValue());
				}
				else {
					//期日指定カレンダーが選択されていない場合
					L_EXPDATE.setValue(expDate);
				}
			}

			// In this branch a null expiry value leaves L_EXPDATE at the null expiry it was
			// created with. The calendar is used when either the combo's term is DATEAPPOINT or
			// the button shows WEEK.
			break;
		// Stop branch. Slippage is shown only when the stop selector holds STREAM. The expiry is
		// the calendar date for DATEAPPOINT or WEEK, and otherwise a dateless STExpDate of the
		// button's term type.
		case STOP:
			//逆指値注文
			//注文種別を取得します
			execSign = E_NOM_SIKKO.getValue();
			//注文種別がストリームの場合
			if( execSign.equals(F1TradeMaster.ExecSign.STREAM)) {
				//スリッページを設定
				L_SLIPPAGE = cf.createZTNumberLabel(E_SLIPPAGE.getValue());
			}
			//注文種別を取得し設定します
			L_NOM_SIKKO =  cf.createExecSignLabel(execSign);
			//入力されたレートを取得します
			L_NOM_PRICE = cf.createPriceLabel(E_NOM_PRICE.getValue());


			//有効期限を設定します
			if (btnTerm == TermType.DATEAPPOINT || btnTerm == TermType.WEEK){
				//期日指定カレンダーが選択されていた場合
				L_EXPDATE.setValue(E_DATEAPPOINT.getValue());
			}
			else {
				//期日指定カレンダーが選択されていない場合
				L_EXPDATE.setValue(new STExpDate(null,btnTerm));
			}

			break;
		// Time branch. The sign comes from the time selector, and the expiry date from E_TIME_DATE
		// combined with the hour and minute of E_TIME_TIME.
		case TIME:
			//時間指定注文
			//注文種別を取得し設定します
			execSign = E_TIME_SIKKO.getValue();
			L_NOM_SIKKO =  cf.createExecSignLabel(execSign);
			//入力されたレートを取得します
			L_NOM_PRICE = cf.createPriceLabel(E_NOM_PRICE.getValue());
			//有効期限を設定します
			STExpDate timeExp = E_TIME_DATE.getValue();
			// A null timeExp would throw here. A null date skips the time merge and yields a
			// dateless expiry of the same term type.
			ZTDateTime dateTime = timeExp.getDate();
			if(dateTime != null) {
				STExpDate timeTime = E_TIME_TIME.getValue();
				//時刻指定のデータを取得
				int hours = timeTime.getDate().getData(3);
				// Only the fields read into hours and minute are copied; the seconds are forced to
				// zero.
				int minute = timeTime.getDate().getData(4);
				// The time string is hhmmss with zero padding, so hours 9 and minute 5 give
				// "090500".
				dateTime.setTime(String.format("%02d%02d00", hours, minute));
			}
			// The merged date is wrapped in a new STExpDate with the original term type, and that
			// becomes the confirmation expiry.
			STExpDate newDate = new STExpDate(dateTime, timeExp.getTermType());
			L_EXPDATE.setValue(newDate);
			break;
		// OCO branch. Leg A shows its sign and price; leg B shows its trade sign and price, with
		// the trade sign label built at the order font size instead of the default confirmation
		// size.
		case OCO:
			//OCO注文
			//注文種別を取得し設定します
			execSign = E_OCOA_SIKKO.getValue();
			L_OCOA_SIKKO =  cf.createExecSignLabel(execSign);
			//入力されたレートを取得します
			L_OCOA_PRICE = cf.createPriceLabel(E_OCOA_PRICE.getValue());
			//新規売買区分を取得します
			L_OCOB_TRADESIGN = cf.createTradeSignLabel(E_OCOB_TRADESIGN.getValue(), orderPageFontSize);
			//入力されたレートを取得します
			L_OCOB_PRICE = cf.createPriceLabel(E_OCOB_PRICE.getValue());

			//有効期限を設定します
			if ( btnTerm == TermType.DATEAPPOINT || btnTerm == TermType.WEEK){//期日指定カレンダーが選択されていた場合
				// Same expiry rule as the stop branch: DATEAPPOINT or WEEK take the calendar
				// value.
				L_EXPDATE.setValue(E_DATEAPPOINT.getValue());
			}
			else {
				L_EXPDATE.setValue(	new STExpDate(null,btnTerm) );
			}

			break;
		// IFD branch. Both legs show their sign and price. The second leg's trail width goes
		// through a price label as well.
		case IFDONE:
			//IFD注文

			//IFD1の注文種別を取得し設定します
			execSign = E_IFD1_SIKKO.getValue();
			L_IFD1_SIKKO =  cf.createExecSignLabel(execSign);
			//入力されたレートを取得します
			L_IFD1_PRICE = cf.createPriceLabel(E_IFD1_PRICE.getValue());
			//IFD2の注文種別を取得し設定します
			execSign = E_IFD2_SIKKO.getValue();
			L_IFD2_SIKKO =  cf.createExecSignLabel(execSign);
			//入力されたレートを取得します
			L_IFD2_PRICE = cf.createPriceLabel(E_IFD2_PRICE.getValue());
			//トレール幅を取得します
			L_IFD2_TRAIL = cf.createPriceLabel(E_IFD2_TRAIL.getValue());

			//有効期限を設定します
			if ( btnTerm == TermType.DATEAPPOINT || btnTerm == TermType.WEEK){//期日指定カレンダーが選択されていた場合
				L_EXPDATE.setValue(E_DATEAPPOINT.getValue());
			}
			else {
				L_EXPDATE.setValue(	new STExpDate(null,btnTerm) );
			}

			break;
		// IFO branch. The first leg shows its sign and price; IFO2A and IFO2B show price and pips,
		// and IFO2B also shows its sign and trail. The pips values are rendered with price labels.
		case IFOCO:
			//IFO注文

			//IFO1の注文種別を取得し設定します
			execSign = E_IFO1_SIKKO.getValue();
			L_IFO1_SIKKO =  cf.createExecSignLabel(execSign);
			//入力されたレートを取得します
			L_IFO1_PRICE = cf.createPriceLabel(E_IFO1_PRICE.getValue());

			//IFO2Aのレートを設定します
			L_IFO2A_PRICE = cf.createPriceLabel(E_IFO2A_PRICE.getValue());
			//pips差を取得
			L_IFO2A_PIPSA = cf.createPriceLabel(E_IFO2A_PIPSA.getValue());
			//注文種別取得
			L_IFO2B_SIKKO = cf.createExecSignLabel(E_IFO2B_SIKKO.getValue());
			//入力されたレートを取得します
			L_IFO2B_PRICE = cf.createPriceLabel(E_IFO2B_PRICE.getValue());
			//pips差を取得
			L_IFO2B_PIPSA = cf.createPriceLabel(E_IFO2B_PIPSA.getValue());
			//トレール幅を取得
			L_IFO2B_TRAIL = cf.createPriceLabel(E_IFO2B_TRAIL.getValue());

			//有効期限を設定します
			if ( btnTerm == TermType.DATEAPPOINT || btnTerm == TermType.WEEK){//期日指定カレンダーが選択されていた場合
				L_EXPDATE.setValue(E_DATEAPPOINT.getValue());
			}
			else {
				L_EXPDATE.setValue(	new STExpDate(null,btnTerm) );
			}

			break;
		}
	}


	/** pips差ツールチップのプロパティを付与します */
	private void setPIPSToolTip( SpinnerEditor2 editor ){
		// Tooltip set on the number field inside the spinner, not on the spinner itself, so it
		// appears where the user types.
		editor.getNumberField().setToolTipText("pips差を入力してください");
	}


	/**
	 * 注文確認画面に反映するための注文区分を取得します
	 * @return 注文種別の#OrderType
	 */
	public F1TradeMaster.OrderType orderTypeOfConfirmsign() {
		// Returns the OrderType of the current tab and promotes IFDONE and IFOCO to STREAM when
		// their first leg's sign is STREAM. A null tab value throws NullPointerException at
		// getOrderType.
		F1TradeMaster.OrderType orderType = null;
		OrderType2 ordertype2 = E_ORDERTAB.getValue();
		orderType = ordertype2.getOrderType();
		// Only IFDONE and IFOCO are inspected; every other order type is returned unchanged.
		switch (orderType) {
		case IFDONE:
			//IFD建
			if( E_IFD1_SIKKO.getValue() == F1TradeMaster.ExecSign.STREAM ) {
				//IFD建の注文種別がストリームの場合
				orderType = F1TradeMaster.OrderType.STREAM;
			}
			break;
		case IFOCO:
			//IFO建
			if(	E_IFO1_SIKKO.getValue() == F1TradeMaster.ExecSign.STREAM ) {
				//IFOの注文種別がストリームの場合
				orderType = F1TradeMaster.OrderType.STREAM;
			}
			break;
		}

		return orderType ;
	}

	//通貨ペア変更時にレート/トレール幅エディタに相当するレートを反映する
	public void setLimitPriceTrail() {
		//選択されている通貨ペアを持ってくる
		STCurPair curpair = E_CURPAIR.getValue();
		//トレール幅を計算する
		ZTNumber trail = tradeMaster.getDefaultTrailValue(curpair);

		//指値レート
		this.E_NOM_PRICE.setSTCurPair(curpair);
		//差しトレール
		this.E_MAR_TRAIL.setSTCurPair(curpair);
		// Called after a pair change. Each price and trail editor is given the new pair, the trail
		// editors are reset to the pair's default trail width, slippage is reset to the pair
		// default only when a pair is selected, and the rate and stream boxes are pointed at the
		// pair.
		this.E_MAR_TRAIL.setValue(trail);
		//IFD1指値
		this.E_IFD1_PRICE.setSTCurPair(curpair);
		//IFD2指値(トレール)
		this.E_IFD2_PRICE.setSTCurPair(curpair);
		this.E_IFD2_TRAIL.setSTCurPair(curpair);
		this.E_IFD2_TRAIL.setValue(trail);
		//IFO1
		this.E_IFO1_PRICE.setSTCurPair(curpair);
		//IFO2A
		this.E_IFO2A_PRICE.setSTCurPair(curpair);
		//IFO2B
		this.E_IFO2B_PRICE.setSTCurPair(curpair);
		this.E_IFO2B_TRAIL.setSTCurPair(curpair);
		this.E_IFO2B_TRAIL.setValue(trail);
		//OCOA
		this.E_OCOA_PRICE.setSTCurPair(curpair);
		//OCOB
		this.E_OCOB_PRICE.setSTCurPair(curpair);
		//通貨ペアがnullでない場合
		if(curpair != null) {
			//スリッページ設定値を取得
			Integer slippage = tradeMaster.getDefaultSlippage(curpair);
			// The default slippage Integer is turned into a ZTNumber through its string form.
			this.E_SLIPPAGE.setValue(new ZTNumber(slippage.toString()));
		}
		//注文レート
		this.E_ORDERRATE.setValue(curpair);
		//ストリーム
		this.E_STREAMBOX.setValue(curpair);
	}

	//連続注文チェックボックスの活性
	public void setEditableContinueOrderCheckBox(OrderType type,boolean f){
		//連続発注チェックを有効にするかフラグを保持
		this.E_CONTINUE_CHECKBOX.setEditable(f);

		//引数がtrueの場合
		if(f == true){
			// The checkbox is first made editable or not from f, then narrowed per order type; f
			// false always disables and unchecks it. For NORMAL, the time tab tests E_TIME_SIKKO
			// and other tabs test E_NOM_SIKKO, and the box is disabled when that sign is outside
			// editableList or pips pair 1 is selected.
			if(type == OrderType.NORMAL){
				//単発注文
				if(F1TradeMaster.OrderType2.TIME.equals(E_ORDERTAB.getValue())) {
					//時間指定注文
					if(!editableList.contains(E_TIME_SIKKO.getValue()) || E_PIPSA1_SELECTBTN.getValue()) {
						//連続注文を無効化
						this.E_CONTINUE_CHECKBOX.setEditable(false);
						//チェックボックスをOFFにする
						E_CONTINUE_CHECKBOX.setValue(false);
					}
				} else {
					//その他の注文
					if(!editableList.contains(E_NOM_SIKKO.getValue()) || E_PIPSA1_SELECTBTN.getValue()) {
						//連続注文を無効化
						this.E_CONTINUE_CHECKBOX.setEditable(false);
						//チェックボックスをOFFにする
						E_CONTINUE_CHECKBOX.setValue(false);
					}
				}
			} else if(type == OrderType.IFDONE){
				// For IFD, disabling needs both legs to fail. For example, IFD1 on NARIYUKI but
				// IFD2 on SASI with pair 2 on price keeps the box editable.
				if((!editableList.contains(E_IFD1_SIKKO.getValue()) || E_PIPSA1_SELECTBTN.getValue())
						&& (!editableList.contains(E_IFD2_SIKKO.getValue()) || E_PIPSA2_SELECTBTN.getValue())) {
					//連続注文を無効化
					this.E_CONTINUE_CHECKBOX.setEditable(false);
					//チェックボックスをOFFにする
					E_CONTINUE_CHECKBOX.setValue(false);
				}
			} else if(type == OrderType.OCO){
				// OCO-B has no execution-sign check, so the box is disabled only when leg A fails
				// the sign or pips test and pips pair 2 is also selected.
				if((!editableList.contains(E_OCOA_SIKKO.getValue()) || E_PIPSA1_SELECTBTN.getValue())
						&& E_PIPSA2_SELECTBTN.getValue()) {
					//連続注文を無効化
					this.E_CONTINUE_CHECKBOX.setEditable(false);
					//チェックボックスをOFFにする
					E_CONTINUE_CHECKBOX.setValue(false);
				}
			} else if(type == OrderType.IFOCO){
				//IFO建
				if((editableList.contains(E_IFO1_SIKKO.getValue()) && !E_PIPSA1_SELECTBTN.getValue())
					|| (editableList.contains(E_IFO2B_SIKKO.getValue()) && !E_PIPSA2_SELECTBTN.getValue())
					|| !E_PIPSA3_SELECTBTN.getValue()) {
					//連続注文を有効化
					this.E_CONTINUE_CHECKBOX.setEditable(true);
				}
				else {
					//連続注文を無効化
					this.E_CONTINUE_CHECKBOX.setEditable(false);
					//チェックボックスをOFFにする
					E_CONTINUE_CHECKBOX.setValue(false);
				}
			} else {
				//連続注文を有効化
				this.E_CONTINUE_CHECKBOX.setEditable(true);
			}
		}
		else {
			//引数がfalseの場合
			//連続注文を無効化
			this.E_CONTINUE_CHECKBOX.setEditable(false);
			//チェックボックスをOFFにする
			E_CONTINUE_CHECKBOX.setValue(false);
		}
	}

	/**
	 * <p>連続注文の上下選択ボタンとpips差入力欄の活性を設定します</p>
	 * @param f 引数がtrueなら有効にします
	 */
	public void setEditableContinueOrderInput(boolean f){

		//単発注文
		if(F1TradeMaster.OrderType2.TIME.equals(E_ORDERTAB.getValue())) {
			// Each leg's up/down selector and pips field follow f only when that leg qualifies,
			// and are disabled otherwise. On the time tab the single leg is judged by E_TIME_SIKKO
			// alone. Other tabs also require pips pair 1 to be on price.
			if(editableList.contains(E_TIME_SIKKO.getValue())) {
				this.E_CONTINUE_NOM_UP_SELECTBTN.setEditable(f);
				this.E_CONTINUE_NOM_PIPS.setEditable(f);
			} else {
				this.E_CONTINUE_NOM_UP_SELECTBTN.setEditable(false);
				this.E_CONTINUE_NOM_PIPS.setEditable(false);
			}
		} else if(editableList.contains(E_NOM_SIKKO.getValue()) && !E_PIPSA1_SELECTBTN.getValue()) {
			// E_CONTINUE_NOM controls serve both the stop and time tabs; which sign is tested
			// depends on the tab selected when this runs.
			this.E_CONTINUE_NOM_UP_SELECTBTN.setEditable(f);
			this.E_CONTINUE_NOM_PIPS.setEditable(f);
		} else {
			this.E_CONTINUE_NOM_UP_SELECTBTN.setEditable(false);
			this.E_CONTINUE_NOM_PIPS.setEditable(false);
		}

		//IFD
		if(editableList.contains(E_IFD1_SIKKO.getValue()) && !E_PIPSA1_SELECTBTN.getValue()) {
			this.E_CONTINUE_IFD1_UP_SELECTBTN.setEditable(f);
			this.E_CONTINUE_IFD1_PIPS.setEditable(f);
		} else {
			this.E_CONTINUE_IFD1_UP_SELECTBTN.setEditable(false);
			this.E_CONTINUE_IFD1_PIPS.setEditable(false);
		}
		if(editableList.contains(E_IFD2_SIKKO.getValue()) && !E_PIPSA2_SELECTBTN.getValue()) {
			this.E_CONTINUE_IFD2_UP_SELECTBTN.setEditable(f);
			this.E_CONTINUE_IFD2_PIPS.setEditable(f);
		} else {
			this.E_CONTINUE_IFD2_UP_SELECTBTN.setEditable(false);
			this.E_CONTINUE_IFD2_PIPS.setEditable(false);
		}

		//OCO-A
		if(editableList.contains(E_OCOA_SIKKO.getValue()) && !E_PIPSA1_SELECTBTN.getValue()) {
			this.E_CONTINUE_OCOA_UP_SELECTBTN.setEditable(f);
			this.E_CONTINUE_OCOA_PIPS.setEditable(f);
		} else {
			this.E_CONTINUE_OCOA_UP_SELECTBTN.setEditable(false);
			this.E_CONTINUE_OCOA_PIPS.setEditable(false);
		}

		//OCO-B
		//レート差が選択されていなければ有効化可能とする
		if(!E_PIPSA2_SELECTBTN.getValue()) {
			// The OCO-B and IFO2A legs have no execution-sign selector tested here, so their only
			// condition is that their pips button (pair 2 or 3) is not selected.
			this.E_CONTINUE_OCOB_UP_SELECTBTN.setEditable(f);
			this.E_CONTINUE_OCOB_PIPS.setEditable(f);
		} else {
			this.E_CONTINUE_OCOB_UP_SELECTBTN.setEditable(false);
			this.E_CONTINUE_OCOB_PIPS.setEditable(false);
		}

		//IFO
		if(editableList.contains(E_IFO1_SIKKO.getValue()) && !E_PIPSA1_SELECTBTN.getValue()) {
			this.E_CONTINUE_IFO1_UP_SELECTBTN.setEditable(f);
			this.E_CONTINUE_IFO1_PIPS.setEditable(f);
		} else {
			this.E_CONTINUE_IFO1_UP_SELECTBTN.setEditable(false);
			this.E_CONTINUE_IFO1_PIPS.setEditable(false);
		}
		// IFO2A is tied to pair 3, which no other leg uses.
		if(!E_PIPSA3_SELECTBTN.getValue()) {
			this.E_CONTINUE_IFO2A_UP_SELECTBTN.setEditable(f);
			this.E_CONTINUE_IFO2A_PIPS.setEditable(f);
		} else {
			this.E_CONTINUE_IFO2A_UP_SELECTBTN.setEditable(false);
			this.E_CONTINUE_IFO2A_PIPS.setEditable(false);
		}
		if(editableList.contains(E_IFO2B_SIKKO.getValue()) && !E_PIPSA2_SELECTBTN.getValue()) {
			this.E_CONTINUE_IFO2B_UP_SELECTBTN.setEditable(f);
			this.E_CONTINUE_IFO2B_PIPS.setEditable(f);
		} else {
			this.E_CONTINUE_IFO2B_UP_SELECTBTN.setEditable(false);
			this.E_CONTINUE_IFO2B_PIPS.setEditable(false);
		}
	}


	//連続注文におけるレートの変更処理
	public void applyContinueOrderRate() {
		//連続注文が選択されていなければ何もしない
		if (E_CONTINUE_CHECKBOX.getValue() == false)
			return;
		// Does nothing unless the continuous-order box is checked. MARKET matches no branch, so a
		// market order never moves a rate.
		OrderType2 orderType = E_ORDERTAB.getValue();

		// Stop and time orders share the single NOM rate, up/down selector and pips field.
		if(OrderType2.STOP.equals(orderType) || OrderType2.TIME.equals(orderType)){
			setContinueOrderRate(
					 E_CONTINUE_NOM_UP_SELECTBTN
					,E_NOM_PRICE
					,E_CONTINUE_NOM_PIPS
					);
		} else if(OrderType2.IFDONE.equals(orderType)){
			setContinueOrderRate(
					E_CONTINUE_IFD1_UP_SELECTBTN
					,E_IFD1_PRICE
					,E_CONTINUE_IFD1_PIPS
					);
			setContinueOrderRate(
					E_CONTINUE_IFD2_UP_SELECTBTN
					,E_IFD2_PRICE
					,E_CONTINUE_IFD2_PIPS
					);
		} else if(OrderType2.IFOCO.equals(orderType)){
			setContinueOrderRate(
					E_CONTINUE_IFO1_UP_SELECTBTN
					,E_IFO1_PRICE
					,E_CONTINUE_IFO1_PIPS
					);
			setContinueOrderRate(
					E_CONTINUE_IFO2A_UP_SELECTBTN
					,E_IFO2A_PRICE
					,E_CONTINUE_IFO2A_PIPS
					);
			setContinueOrderRate(
					E_CONTINUE_IFO2B_UP_SELECTBTN
					,E_IFO2B_PRICE
					,E_CONTINUE_IFO2B_PIPS
					);
		} else if(OrderType2.OCO.equals(orderType)){
			setContinueOrderRate(
					E_CONTINUE_OCOA_UP_SELECTBTN
					,E_OCOA_PRICE
					,E_CONTINUE_OCOA_PIPS
					);
			setContinueOrderRate(
					E_CONTINUE_OCOB_UP_SELECTBTN
					,E_OCOB_PRICE
					,E_CONTINUE_OCOB_PIPS
					);
		}
	}

	/**
	 * 連続注文の表示をUP/DOWNさせて、指定レート/レート差欄の表示を変化させる
	 * @param upDown
	 * @param rate
	 * @param pips
	 */
	private void setContinueOrderRate(
			TradeEditor<ContinueTradeUpDown> upDown
			,LimitPriceEditor2 rate
			,PIPEditor2 pips
			){
		//上下が無効化されている場合には変更処理を行いません
		if( upDown instanceof ToggleButtonSelector ){
			// If any button of the up/down selector is disabled, the leg is treated as inactive
			// and its rate is left untouched.
			AbstractButton[] buttons = ((ToggleButtonSelector)upDown).getButtons();
			for( AbstractButton button : buttons ){
				if( button.isEnabled() == false )
					return;
			}
		}
		//pipsの値を取得
		ZTNumber pipsValue = pips.getValue();
		//指定されたPIPから実価格差を算出します
		pipsValue.mul(new ZNum(1L, E_CURPAIR.getValue().getFloatLength()));

		// The pips value is combined with a one-unit ZNum at the pair's float length before use,
		// so E_CURPAIR must hold a pair or the method throws. UP adds the value and clamps at the
		// editor maximum, DOWN subtracts and clamps at the minimum, and a null selection changes
		// nothing.
		if( ContinueTradeUpDown.UP.equals(upDown.getValue())){
			//レートにpipsの値を加算します
			ZTNumber returntz = rate.getValue().add(pipsValue);

			//加算後の値が最大値より高い場合
			if(returntz.compareTo(rate.getMaxValue()) > 0) {
				//最大値をセット
				rate.setValue(new ZTNumber(rate.getMaxValue()));
			} else	{
				//加算後の値を表示します
				rate.setValue(returntz);
			}
		}
		else if( ContinueTradeUpDown.DOWN.equals(upDown.getValue())){
			//レートからpipsの値を減算します
			ZTNumber returntz = rate.getValue().sub(pipsValue);
			//最小値を下回る場合は
			if(returntz.compareTo(rate.getMinValue()) < 0) {
				//最小値をセット
				rate.setValue(new ZTNumber(rate.getMinValue()) );
			} else {
				//減算後の値を表示します
				rate.setValue(returntz);
			}
		}
	}

	/**
	 * <p>売買区分の選択ボタンを実装します</p>
	 * @return
	 */
	public TradeEditor<F1TradeMaster.TradeSign> createTradeSignButtonEditor(){
		// Sell and buy selector, defaulting to SELL. On a platform whose os.name starts with "mac"
		// the offset is 20, widening each button.
		int mac_offset = 0;
		// Mac用の位置調整
		if( System.getProperty("os.name").toLowerCase().startsWith("mac") ) {
			mac_offset = 20;
		}
		final int offset = mac_offset;
		// Index 0 of the buttons is the sell action and index 1 the buy action, matching the order
		// of the two actions passed here.
		return new ToggleButtonSelector<F1TradeMaster.TradeSign>(cf,"Toggle.Chooser",true,F1TradeMaster.TradeSign.SELL
				, actionFactory.createAction("TradeEditor.TradeSignSelector.Sell")
				, actionFactory.createAction("TradeEditor.TradeSignSelector.Buy")
		){
			// A new panel is built on each call. Adding the buttons moves them out of any earlier
			// panel, and their colours are refreshed from the current selection.
			public JComponent getComponent() {
				JPanel panel = new JPanel();
				panel.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
				panel.setOpaque(false);
				// Button width is 68 plus half the offset: 78 on mac and 68 elsewhere.
				int width =  68 + offset / 2;
				AbstractButton[] buttons = getButtons();
				buttons[0].setPreferredSize(new Dimension(width,buttons[0].getPreferredSize().height));
				buttons[1].setPreferredSize(new Dimension(width,buttons[1].getPreferredSize().height));

				// A selected button gets white text; an unselected one uses the
				// "Table.Cell.Sell.Background" or "Table.Cell.Buy.Background" colour as its text
				// colour.
				if( buttons[0].isSelected() ) {
					buttons[0].setForeground(Color.WHITE);
				}else {
					buttons[0].setForeground((Color)property.getProperty("Table.Cell.Sell.Background"));
				}
				if( buttons[1].isSelected() ) {
					buttons[1].setForeground(Color.WHITE);
				}else {
					buttons[1].setForeground((Color)property.getProperty("Table.Cell.Buy.Background"));
				}
				panel.add(buttons[0]);
				panel.add(Box.createRigidArea(new Dimension(2,buttons[0].getPreferredSize().height)));
				panel.add(buttons[1]);
				return panel;
			}
		};
	}

	/**
	 * <p>連続注文の方向選択ボタンを実装します</p>
	 * @return
	 */
	public TradeEditor<F1TradeMaster.ContinueTradeUpDown> createContinueTradeUpDown(){
		// Up/down selector for continuous orders, defaulting to DOWN; index 0 is UP and index 1 is
		// DOWN.
		final RelayAction actionArray[] = new RelayAction[]{
				actionFactory.createAction("TradeEditor.ContinueTradeSelector.Up")
				,actionFactory.createAction("TradeEditor.ContinueTradeSelector.Down")
		};
		return new ToggleButtonSelector<F1TradeMaster.ContinueTradeUpDown>(cf, "Toggle.Chooser", true
				, F1TradeMaster.ContinueTradeUpDown.DOWN, actionArray){
			public JComponent getComponent(){
				JPanel panel = new JPanel();
				panel.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
				panel.setOpaque(false);
				AbstractButton[] buttons = getButtons();

				for(int i=0; i < actionArray.length ; i++){
					// Fixed 29×22 buttons with a 3-pixel gap after every button except the last.
					buttons[i].setPreferredSize(new Dimension(29, 22));
					panel.add(buttons[i]);
					if (buttons[i].isSelected()) {
						buttons[i].setForeground(Color.WHITE);
					} else {
						buttons[i].setForeground(cf.getColor("labelFG"));
					}
					if(i < actionArray.length-1){
						panel.add(Box.createRigidArea(new Dimension(3, buttons[0].getPreferredSize().height)));
					}
				}
				return panel;
			};
		};
	}

	/**
	 * <P>IFO建の注文形態選択ボタンを実装します</P>
	 * @return
	 */
	public TradeEditor<F1TradeMaster.ExecSign> createExecSignButtonIfoIFEditor() {
		// Market, limit and stop selector for the first IFO leg, defaulting to NARIYUKI, with a
		// mac offset of 21.
		int mac_offset = 0;
		// Mac用の位置調整
		if( System.getProperty("os.name").toLowerCase().startsWith("mac") ) {
			mac_offset = 21;
		}
		final int offset = mac_offset;
		final RelayAction actionArray[] = new RelayAction[]{
				actionFactory.createAction("TradeEditor.ExecSignSelector.Nariyuki")
				, actionFactory.createAction("TradeEditor.ExecSignSelector.Sasi")
				, actionFactory.createAction("TradeEditor.ExecSignSelector.Csasi")
		};
		return new ToggleButtonSelector<F1TradeMaster.ExecSign>(cf, "Toggle.Chooser", true
				, F1TradeMaster.ExecSign.NARIYUKI, actionArray) {
			public JComponent getComponent() {
				JPanel panel = new JPanel();
				panel.setLayout( new FlowLayout(FlowLayout.LEFT, 0, 0) );
				panel.setOpaque(false);

				// The offset is split across the three buttons with integer division: 45 + 21/3 =
				// 52 on mac, 45 elsewhere.
				int width = 45 + (offset / actionArray.length );

				AbstractButton[] buttons = getButtons();

				for (int i = 0; i < actionArray.length; i++) {
					buttons[i].setPreferredSize(new Dimension(width, buttons[i].getPreferredSize().height));
					panel.add(buttons[i]);
					if( buttons[i].isSelected() ) {
						buttons[i].setForeground(Color.WHITE);
					} else {
						buttons[i].setForeground(cf.getColor("labelFG"));
					}
					if (i < actionArray.length - 1) {
						panel.add(Box.createRigidArea(new Dimension(2, buttons[0].getPreferredSize().height)));
					}
				}
				return panel;
			}
		};
	}

	/**
	 * <P>IFO建のOCO-2の注文形態選択ボタンを実装します</P>
	 * @return
	 */
	public TradeEditor<F1TradeMaster.ExecSign> createExecSignButtonIfoOCO2Editor() {
		// Stop and trail selector for the IFO2B leg, defaulting to CSASI, with a mac offset of 10.
		int mac_offset = 0;
		// Mac用の位置調整
		if( System.getProperty("os.name").toLowerCase().startsWith("mac") ) {
			mac_offset = 10;
		}
		final int offset = mac_offset;
		// 差し逆指値＞トレールの順番
		final RelayAction actionArray[] = new RelayAction[]{
			actionFactory.createAction("TradeEditor.ExecSignSelector.Csasi")
			,actionFactory.createAction("TradeEditor.ExecSignSelector.Trail")
		};
		return new ToggleButtonSelector<F1TradeMaster.ExecSign>(
				cf
				,"Toggle.Chooser"
				,true
				,F1TradeMaster.ExecSign.CSASI
				,actionArray
				){
			public JComponent getComponent() {
				JPanel panel = new JPanel();
				panel.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
				panel.setOpaque(false);

				// Width is 48 + 10/2 = 53 on mac and 48 elsewhere. Unlike the other selectors, the
				// height is fixed at 21 instead of the button's own preferred height.
				int width = 48 + (offset / actionArray.length );
				AbstractButton[] buttons = getButtons();

				for(int i=0; i < actionArray.length ; i++){
					buttons[i].setPreferredSize(new Dimension(width, 21));
					panel.add(buttons[i]);
					if (buttons[i].isSelected()) {
						buttons[i].setForeground(Color.WHITE);
					} else {
						buttons[i].setForeground(cf.getColor("labelFG"));
					}
					if(i < actionArray.length-1){
						panel.add(Box.createRigidArea(new Dimension(2, buttons[0].getPreferredSize().height)));
					}
				}
				return panel;
			}
		};
	}

	/**
	 * <p>注文形態選択ボタンを実装します</p>
	 * @return
	 */
	public TradeEditor<F1TradeMaster.ExecSign> createExecSignButtonStopEditor() {
		// Limit and stop selector for the stop tab, defaulting to SASI. Its width is chosen inside
		// getComponent instead of through a captured offset.
		final RelayAction actionArray[] = new RelayAction[]{
				  actionFactory.createAction("TradeEditor.ExecSignSelector.Sasi")
				, actionFactory.createAction("TradeEditor.ExecSignSelector.Csasi")
		};
		return new ToggleButtonSelector<F1TradeMaster.ExecSign>(cf, "Toggle.Chooser", true
				, F1TradeMaster.ExecSign.SASI, actionArray) {
			public JComponent getComponent() {
				JPanel panel = new JPanel();
				panel.setLayout( new FlowLayout(FlowLayout.LEFT, 0, 0) );
				panel.setOpaque(false);

				int width = 0;

				// Fixed widths: 78 on mac and 68 elsewhere.
				if( System.getProperty("os.name").toLowerCase().startsWith("mac") ) {
					width = 78;
				}
				else {
					width = 68;
				}

				AbstractButton[] buttons = getButtons();
				for (int i = 0; i < actionArray.length; i++) {
					buttons[i].setPreferredSize(new Dimension(width, buttons[i].getPreferredSize().height));
					panel.add(buttons[i]);
					if( buttons[i].isSelected() ) {
						buttons[i].setForeground(Color.WHITE);
					} else {
						buttons[i].setForeground(cf.getColor("labelFG"));
					}
					if (i < actionArray.length - 1) {
						panel.add(Box.createRigidArea(new Dimension(2, buttons[0].getPreferredSize().height)));
					}
				}
				return panel;
			}
		};
	}

	/**
	 * <P>時間発注の注文値段形態選択ボタンを実装します</P>
	 * @return
	 */
	public TradeEditor<F1TradeMaster.ExecSign> createExecSignButtonTimeEditor() {
		// Selector for the time tab with the three time variants, defaulting to TNARIYUKI. The
		// width follows the same 45 + 21/3 rule, giving 52 on mac.
		int mac_offset = 0;
		// Mac用の位置調整
		if( System.getProperty("os.name").toLowerCase().startsWith("mac") ) {
			mac_offset = 21;
		}
		final int offset = mac_offset;
		final RelayAction actionArray[] = new RelayAction[]{
				actionFactory.createAction("TradeEditor.ExecSignSelector.Tnariyuki")
				,actionFactory.createAction("TradeEditor.ExecSignSelector.Tsasi")
				,actionFactory.createAction("TradeEditor.ExecSignSelector.Tcsasi")
		};
		return new ToggleButtonSelector<F1TradeMaster.ExecSign>(cf, "Toggle.Chooser", true
				, F1TradeMaster.ExecSign.TNARIYUKI, actionArray){
			public JComponent getComponent() {
				JPanel panel = new JPanel();
				panel.setLayout( new FlowLayout(FlowLayout.LEFT, 0, 0) );
				panel.setOpaque(false);
				// The selected button is painted white and the others in "labelFG" each time the
				// component is fetched.
				int width = 45 + (offset / actionArray.length );

				AbstractButton[] buttons = getButtons();
				for (int i = 0; i < actionArray.length; i++){
					buttons[i].setPreferredSize(new Dimension(width, buttons[i].getPreferredSize().height));
					panel.add(buttons[i]);
					if( buttons[i].isSelected() ) {
						buttons[i].setForeground(Color.WHITE);
					} else {
						buttons[i].setForeground(cf.getColor("labelFG"));
					}
					if (i < actionArray.length - 1) {
						panel.add(Box.createRigidArea(new Dimension(2, buttons[0].getPreferredSize().height)));
					}
				}
				return panel;
			}
		};
	}

	/**
	 * 注文形態選択ボタンを実装します
	 * @return
	 */
	public TradeEditor<F1TradeMaster.ExecSign> createExecSignButtonIfDone1Editor() {
		// First IFD leg selector, defaulting to NARIYUKI, with the same three actions and widths
		// as the IFO first leg.
		int mac_offset = 0;
		// Mac用の位置調整
		if( System.getProperty("os.name").toLowerCase().startsWith("mac") ) {
			mac_offset = 21;
		}
		final int offset = mac_offset;
		final RelayAction actionArray[] = new RelayAction[]{
				  actionFactory.createAction("TradeEditor.ExecSignSelector.Nariyuki")
				, actionFactory.createAction("TradeEditor.ExecSignSelector.Sasi")
				, actionFactory.createAction("TradeEditor.ExecSignSelector.Csasi")
		};
		return new ToggleButtonSelector<F1TradeMaster.ExecSign>(cf, "Toggle.Chooser", true
				, F1TradeMaster.ExecSign.NARIYUKI, actionArray) {
			public JComponent getComponent() {
				JPanel panel = new JPanel();
				panel.setLayout( new FlowLayout(FlowLayout.LEFT, 0, 0) );
				panel.setOpaque(false);
				// Macの場合はボタン幅を広げる
				int width = 45 + (offset / actionArray.length );
				AbstractButton[] buttons = getButtons();

				for (int i = 0; i < actionArray.length; i++){
					buttons[i].setPreferredSize(new Dimension(width, buttons[i].getPreferredSize().height));
					panel.add(buttons[i]);
					if( buttons[i].isSelected() ) {
						buttons[i].setForeground(Color.WHITE);
					} else {
						buttons[i].setForeground(cf.getColor("labelFG"));
					}
					if (i < actionArray.length - 1) {
						panel.add(Box.createRigidArea(new Dimension(2, buttons[0].getPreferredSize().height)));
					}
				}
				return panel;
			}
		};
	}

	/**
	 * <p>注文形態選択ボタンを実装します</p>
	 * @return
	 */
	public TradeEditor<F1TradeMaster.ExecSign> createExecSignButtonIfDone2Editor() {
		// Second IFD leg selector with limit, stop and trail, defaulting to SASI. On mac each
		// button is 45 + 21/3 = 52 wide.
		int mac_offset = 0;
		// Mac用の位置調整
		if( System.getProperty("os.name").toLowerCase().startsWith("mac") ) {
			mac_offset = 21;
		}
		final int offset = mac_offset;
		final RelayAction actionArray[] = new RelayAction[]{
				  actionFactory.createAction("TradeEditor.ExecSignSelector.Sasi")
				, actionFactory.createAction("TradeEditor.ExecSignSelector.Csasi")
				, actionFactory.createAction("TradeEditor.ExecSignSelector.Trail")
		};
		return new ToggleButtonSelector<F1TradeMaster.ExecSign>(cf, "Toggle.Chooser", true
				, F1TradeMaster.ExecSign.SASI, actionArray) {
			public JComponent getComponent() {
				JPanel panel = new JPanel();
				panel.setLayout( new FlowLayout(FlowLayout.LEFT, 0, 0) );
				panel.setOpaque(false);
				int width = 45 + (offset / actionArray.length );

				AbstractButton[] buttons = getButtons();
				for (int i = 0; i < actionArray.length; i++){
					buttons[i].setPreferredSize(new Dimension(width, buttons[i].getPreferredSize().height));
					panel.add(buttons[i]);
					if( buttons[i].isSelected() ) {
						buttons[i].setForeground(Color.WHITE);
					} else {
						buttons[i].setForeground(cf.getColor("labelFG"));
					}
					if (i < actionArray.length - 1) {
						panel.add(Box.createRigidArea(new Dimension(2, buttons[0].getPreferredSize().height)));
					}
				}
				return panel;
			}
		};

	}

	/**
	 * <P>OCO建の注文形態選択ボタンを実装します</P>
	 * @return
	 */
	public TradeEditor<F1TradeMaster.ExecSign> createExecSignButtonIfoEditor() {
		// OCO-A selector with limit and stop, defaulting to SASI. Width is 68 + 20/2 = 78 on mac
		// and 68 elsewhere.
		int mac_offset = 0;
		// Mac用の位置調整
		if( System.getProperty("os.name").toLowerCase().startsWith("mac") ) {
			mac_offset = 20;
		}
		final int offset = mac_offset;
		final RelayAction actionArray[] = new RelayAction[]{
				  actionFactory.createAction("TradeEditor.ExecSignSelector.Sasi")
				, actionFactory.createAction("TradeEditor.ExecSignSelector.Csasi")
		};
		return new ToggleButtonSelector<F1TradeMaster.ExecSign>(cf, "Toggle.Chooser", true
				, F1TradeMaster.ExecSign.SASI, actionArray) {
			public JComponent getComponent() {
				JPanel panel = new JPanel();
				panel.setLayout( new FlowLayout(FlowLayout.LEFT, 0, 0) );
				panel.setOpaque(false);

				// Two buttons share the offset, so each gains half of it.
				int width = 68 + (offset / actionArray.length );
				AbstractButton[] buttons = getButtons();

				for (int i = 0; i < actionArray.length; i++) {
					buttons[i].setPreferredSize(new Dimension(width, buttons[i].getPreferredSize().height));
					panel.add(buttons[i]);
					if( buttons[i].isSelected() ) {
						buttons[i].setForeground(Color.WHITE);
					} else {
						buttons[i].setForeground(cf.getColor("labelFG"));
					}
					if (i < actionArray.length - 1) {
						panel.add(Box.createRigidArea(new Dimension(2, buttons[0].getPreferredSize().height)));
					}
				}
				return panel;
			}
		};
	}

	/**
	 * <p>有効期限のラジオボタン選択を実装します</p>
	 * @return
	 */
	public TradeEditor<F1TradeMaster.TermType> createExpDateButtonEditor(){
		// Expiry term selector with today, week, GTC and date-appoint buttons, in that index
		// order, defaulting to TODAY. The mac offset is 20, of which a third (20/3 = 6) widens
		// each button.
		int mac_offset = 0;
		int mac_button_offset = 0;
		// Mac用の位置調整
		if( System.getProperty("os.name").toLowerCase().startsWith("mac") ) {
			mac_offset = 20;
			// The remaining offset goes to the calendar box: 92 + 20 − 6 = 106 wide on mac, 92
			// elsewhere.
			mac_button_offset = mac_offset / 3;
		}
		final int offset = mac_offset;
		final int button_offset = mac_button_offset;
		final RelayAction actionArray[] = new RelayAction[]{
				  actionFactory.createAction("TradeEditor.TimeLimitSelector.Today")
				, actionFactory.createAction("TradeEditor.TimeLimitSelector.Week")
				, actionFactory.createAction("TradeEditor.TimeLimitSelector.Gtc")
				, actionFactory.createAction("TradeEditor.TimeLimitSelector.DateAppoint")
		};
		return new ToggleButtonSelector<F1TradeMaster.TermType>(cf, "Toggle.Chooser", true, F1TradeMaster.TermType.TODAY, actionArray) {
			public JComponent getComponent() {
				JPanel panel = new JPanel();
				GridBagLayout gbl_panel = new GridBagLayout();
				panel.setLayout( gbl_panel );
				panel.setOpaque(false);

				// Each button is 51 wide on mac and 45 elsewhere.
				int width = 45 + button_offset;
				AbstractButton[] buttons = getButtons();

				//カレンダー内に選択可能な日付がない場合
				if(((RichCalendarBox)E_DATEAPPOINT.getComponent()).getModel().getSelectableDateSet().length == 0) {
					//週単位ボタン押下不可
					buttons[1].setEnabled(false);
				}
				// The calendar is read each time the component is built. When it has no selectable
				// dates, the week button (index 1) is disabled before the buttons are sized.
				buttons[0].setPreferredSize(new Dimension(width, buttons[0].getPreferredSize().height));
				buttons[1].setPreferredSize(new Dimension(width, buttons[1].getPreferredSize().height));
				buttons[2].setPreferredSize(new Dimension(width, buttons[2].getPreferredSize().height));
				buttons[3].setPreferredSize(new Dimension(width, buttons[3].getPreferredSize().height));

				for (AbstractButton button : buttons) {
					if( button.isSelected() ) {
						button.setForeground(Color.WHITE);
					} else {
						button.setForeground(cf.getColor("labelFG"));
					}
				}

				// The calendar is two pixels shorter than the date-appoint button, so it fits in
				// the same grid row.
				E_DATEAPPOINT.getComponent().setPreferredSize(
						new Dimension(92+offset-button_offset,buttons[3].getPreferredSize().height-2));
				// Row 0 holds today, a gap, week, a gap and GTC in columns 0 to 4. Row 1 holds a
				// 2-pixel strut spanning four columns. Row 2 holds date-appoint, a gap, and the
				// calendar panel across columns 2 to 4.
				addComp(panel, gbl_panel, buttons[0], 0, 0, 1, 1);
				addComp(panel, gbl_panel, (JComponent)Box.createRigidArea(new Dimension(2, buttons[0].getPreferredSize().height)), 1, 0, 1, 1);
				addComp(panel, gbl_panel, buttons[1], 2, 0, 1, 1);
				addComp(panel, gbl_panel, (JComponent)Box.createRigidArea(new Dimension(2, buttons[0].getPreferredSize().height)), 3, 0, 1, 1);
				addComp(panel, gbl_panel, buttons[2], 4, 0, 1, 1);
				addComp(panel, gbl_panel, (JComponent)Box.createVerticalStrut(2), 0, 1, 4, 1);
				addComp(panel, gbl_panel, buttons[3], 0, 2, 1, 1);
				addComp(panel, gbl_panel, (JComponent)Box.createRigidArea(new Dimension(2, buttons[0].getPreferredSize().height)), 1, 2, 1, 1);
				JPanel datePanel = new JPanel();
				datePanel.setLayout( new FlowLayout(FlowLayout.LEFT, 0, 1) );
				datePanel.setOpaque(false);
				datePanel.add(E_DATEAPPOINT.getComponent());
				// The calendar sits in its own left-aligned panel with a 1-pixel vertical gap, so
				// it does not stretch when the grid cell fills BOTH.
				addComp(panel, gbl_panel, datePanel, 2, 2, 3, 1);

				return panel;
			}
		};
	}

	/**
	 * Adds one component to a GridBagLayout panel at the given cell and span, filling its cell in
	 * both directions.
	 */
	private void addComp( JPanel panel, GridBagLayout gbl_panel, JComponent component
			, int x, int y
			, int width, int height
			){
		// A fresh constraints object is used per component, so settings never leak between cells.
		GridBagConstraints gbc_comp = new GridBagConstraints();
		gbc_comp.fill = GridBagConstraints.BOTH;
		gbc_comp.gridx = x;
		gbc_comp.gridy = y;
		gbc_comp.gridwidth = width;
		gbc_comp.gridheight = height;
		gbl_panel.setConstraints( component, gbc_comp );
		panel.add(component);
	}


	/**
	 * Stop and trail selector for the settlement stop of a market order, defaulting to CSASI. The
	 * constructor then sets it read-only.
	 */
	public TradeEditor<F1TradeMaster.ExecSign> createStopTrailButtonEditor() {
		//CSASI→トレールの順です
		final RelayAction actionArray[] = new RelayAction[]{
				 actionFactory.createAction("TradeEditor.ExecSignSelector.Csasi")
				,actionFactory.createAction("TradeEditor.ExecSignSelector.Trail")
		};
		return new ToggleButtonSelector<F1TradeMaster.ExecSign>(cf, "Toggle.Chooser", true
				, F1TradeMaster.ExecSign.CSASI, actionArray){
			public JComponent getComponent() {
				JPanel panel = new JPanel();
				panel.setLayout( new FlowLayout(FlowLayout.LEFT, 0, 0) );
				panel.setOpaque(false);

				int width = 0;

				// Fixed widths: 53 on mac and 48 elsewhere.
				if(  System.getProperty("os.name").toLowerCase().startsWith("mac") ) {
					width = 53;
				} else {
					width = 48;
				}

				AbstractButton[] buttons = getButtons();
				for (int i = 0; i < actionArray.length; i++) {
					buttons[i].setPreferredSize(new Dimension(width, buttons[i].getPreferredSize().height));
					panel.add(buttons[i]);
					if( buttons[i].isSelected() ) {
						buttons[i].setForeground(Color.WHITE);
					} else {
						buttons[i].setForeground(cf.getColor("labelFG"));
					}
					if (i < actionArray.length - 1) {
						panel.add(Box.createRigidArea(new Dimension(2, buttons[0].getPreferredSize().height)));
					}
				}
				return panel;
			}
		};
	}

	/**
	 * 注文タブ
	 * @return
	 */
	public TradeEditor<F1TradeMaster.OrderType2> createOpenOrderTypeTab() {
		// The array order is the tab order shown by OrderType2Tab, with MARKET first.
		OrderType2 ORDERTABS[] = new OrderType2[]{
				 OrderType2.MARKET
				,OrderType2.STOP
				,OrderType2.TIME
				,OrderType2.IFDONE
				,OrderType2.IFOCO
				,OrderType2.OCO
		};

		return new OrderType2Tab(cf, ORDERTABS);
	}
	
	/**
	 * Bridges account updates to the three margin labels. It holds the accounting centre so that
	 * dispose can unregister from the same object it registered with.
	 */
	protected class PositionTableControl implements BasicKaikeiCenter.AccountListener
	{
		private BasicKaikeiCenter accountCenter = null;
		/**
		 * A null centre is accepted; the listener is then simply never registered.
		 */
		private PositionTableControl(BasicKaikeiCenter accountCenter)
		{
			this.accountCenter = accountCenter;
			if( this.accountCenter != null )
			{
				this.accountCenter.addAccountListener(this);
			}
		}
		
		/**
		 * Unregisters from the centre. Without this call the centre keeps a reference to the
		 * listener and, through it, to the whole factory.
		 */
		public void dispose()
		{
			if( accountCenter != null )
			{
				accountCenter.removeAccountListener(this);
			}
		}
		

		//口座情報の変更時に必要証拠金等の表示を更新します
		public void accountChanged(BasicKaikeiCenter.KaikeiResult result)
		{
			// Account events may arrive off the event thread, so the three label updates are
			// queued with invokeLater to touch Swing components only on that thread.
			SwingUtilities.invokeLater(new Runnable() {
				public void run()
				{
					setGuarantyMoneyMsg();
					
					setOrderableLotMsg();
					
					setMarginRateMsg();

				}
			});
		}
	}
	
	/**
	 * Message is the caption, the volume times the per-unit guarantee money with no decimals, and
	 * a yen suffix. A null volume shows 0.
	 */
	public void setGuarantyMoneyMsg(){
		String guarantyMoneyMsg = "必要保証金：";
		try {
		// The result is discarded; the call runs first so that a missing pair or price fails
		// before any text is appended.
		calculateCurrencypairGuarantyMoney();
		if( E_VOLUME.getValue() == null ) {
			guarantyMoneyMsg += "0";
		} else {
			// The guarantee money is computed for one unit, so it is multiplied by the entered
			// volume here.
			guarantyMoneyMsg += E_VOLUME.getValue().mul(calculateCurrencypairGuarantyMoney()).format(0);//少数非表示化
		}
		} catch(Exception exc) {
			// The return in the catch still runs the finally block, so the label shows "----"
			// followed by the yen suffix.
			guarantyMoneyMsg += "----";
			return;
		}finally{
			//単位を付け加えます
			guarantyMoneyMsg += "円";
			//最大桁調整
			if( guarantyMoneyMsg.length() > 16)
				guarantyMoneyMsg = guarantyMoneyMsg.substring(0, 16) + "...";
			// Text longer than 16 characters is cut to 16 and given "...". The caption is 6
			// characters, so a 10-character amount plus the suffix makes 17 and the suffix is
			// dropped.
			E_GUARANTY_MONEY.setText(guarantyMoneyMsg);
		}
	}
	
	/**
	 * Shows how many lots the account's orderable amount covers at the current pair's per-unit
	 * guarantee money, with the decimals dropped.
	 */
	public void setOrderableLotMsg(){
		// The mac prefix has one space after the bullet, the other platforms two.
		String orderableLotLabelMsg = System.getProperty("os.name").toLowerCase().startsWith("mac") ? " ・ "
				: " ・  ";
		orderableLotLabelMsg += "Lot数（最大";
		// The lot count starts at zero. It stays zero when the orderable amount is not positive or
		// the guarantee money's unscaled value is zero, which avoids dividing by zero.
		ZTNumber slippageLot = new ZTNumber(0L,0);//発注可能なLot数
		ZNum orderableMaxMoney = new ZNum(0L,0);//発注可能額
		try {
			//選択されている通貨ペアの保証金を取得します
			calculateCurrencypairGuarantyMoney();
			// The count divides the unscaled values with rounding mode 1 (ROUND_DOWN), keeping the
			// dividend's zero scale. For example, 250000 / 40000 = 6.25 gives 6.
			orderableMaxMoney = toolKit.getKaikeiCenter().getResult().getAccountInfo().getOrderPossiblePrice();

			//0のときの例外処理
			// 注残の計算
			slippageLot = (orderableMaxMoney.getUnscale() > 0L) && (calculateCurrencypairGuarantyMoney().getUnscale() != 0L)
					? new ZTNumber( BigDecimal.valueOf(orderableMaxMoney.getUnscale())
							.divide(
									BigDecimal.valueOf(calculateCurrencypairGuarantyMoney().getUnscale())
									,1)
							.toString())
					: new ZTNumber("0");
			// 小数点以下は非表示
			orderableLotLabelMsg += slippageLot.format(0);
		} catch(Exception exc) {
			// The finally block still appends the closing bracket, so a failure leaves the caption
			// with no number inside the brackets.
			return;
		}finally{
			orderableLotLabelMsg += "）";
			// Unlike the other two messages, this one is never truncated.
			E_ORDERABLE_LOT.setText(orderableLotLabelMsg);
		}
	}
	
	/**
	 * Effective margin ratio as a percentage with two decimals, truncated to four decimal places
	 * of the ratio before multiplying by 100.
	 */
	public void setMarginRateMsg(){
		String marginRateMsg = "有効比率(%)：";
		try {
			//選択されている通貨ペアの保証金を取得します
			calculateCurrencypairGuarantyMoney();
			ZTNumber volume = E_VOLUME.getValue();
			//有効証拠金
			BigDecimal yukoShokokin = new BigDecimal(toolKit.getKaikeiCenter().getResult().getAccountInfo().getActiveMargin().toString());
			//建玉の必要証拠金
			BigDecimal hituyoShokokin = new BigDecimal(new ZTNumber(toolKit.getKaikeiCenter().getResult().getAccountInfo().getPositionMargin()).toString());
			// With grouping, a ratio of 12,345.67 plus the 8-character caption makes 17
			// characters, which the finally block cuts to 16 plus "...".
			DecimalFormat form = new DecimalFormat("#,##0.00");
			if( volume == null ) {
				// With no volume the ratio is effective margin over position margin. For example,
				// 300000 / 200000 = 1.5000 is shown as "150.00"; a zero position margin throws and
				// the label shows "----".
				marginRateMsg += form.format(yukoShokokin.divide(hituyoShokokin,4,BigDecimal.ROUND_DOWN).multiply(BigDecimal.valueOf(100)));
			}
			else {
				// 余力 = 有効証拠金 - (数量 x スプレッド x クロスレート)
				//基準クロス通貨のASK値を取得
				BigDecimal crossAsk = getCrossAsk( E_CURPAIR.getValue() );
				//スプレッドを計算
				BigDecimal spread = calcSpread();

				// The spare margin is the effective margin minus volume × spread × cross ask. For
				// example, 300000 − 10 × 3 × 1 = 299970.
				BigDecimal yoryoku = yukoShokokin.subtract(new BigDecimal( E_VOLUME.getValue().toString()).multiply(spread.multiply(crossAsk)));
				// A spare margin of zero or below is clamped to zero and shown as 0.00.
				boolean disPlus = yoryoku.compareTo(BigDecimal.ZERO) <= 0;
				if( disPlus ){
					yoryoku = BigDecimal.ZERO;
				}
				//必要証拠金を計算
				BigDecimal hituyoShokin = new BigDecimal(E_VOLUME.getValue().mul(calculateCurrencypairGuarantyMoney()).toString());
				// The hituyoShin value computed just above is the volume times the one-unit
				// guarantee money, for example 10 × 40000 = 400000.
				if( disPlus ){
					marginRateMsg += form.format(BigDecimal.ZERO);
				}
				else {
					// The divisor is position margin plus the new order's margin. For example,
					// 299970 / 600000 = 0.49995, which truncates to 0.4999 and is shown as
					// "49.99".
					marginRateMsg += form.format(
							yoryoku.divide(hituyoShokokin.add( hituyoShokin ),4,BigDecimal.ROUND_DOWN).multiply(BigDecimal.valueOf(100))
					);
				}

			}
		} catch(Exception exc) {
			// As in the other messages, the finally block still writes the text, so "----" reaches
			// the label.
			marginRateMsg += "----";
			return ;
		}finally{
			//最大桁調整
			if( marginRateMsg.length() > 16)
				marginRateMsg = marginRateMsg.substring(0, 16) + "...";
			// The same 16-character cut applies here, with no unit suffix.
			E_MARGIN_RATE.setText(marginRateMsg);
		}
	}


	/**
	 * Guarantee money for one unit of the selected pair, bought at the customer leverage. A null
	 * pair throws NullPointerException, which the callers' catch blocks turn into fallback text.
	 */
	private ZTNumber calculateCurrencypairGuarantyMoney()
	{
		STCurPair curpair = E_CURPAIR.getValue();
		// Teigaku mode is passed to the calculator as a flag; the mode itself is read from the
		// trade master on every call.
		boolean isTeigaku = tradeMaster.getShokokinMode() == F1TradeMaster.ShokokinMode.Teigaku;
		
		//クロス通貨取得するために必要
		ZTNumber cross = null;
		// The cross value is a copy of the bid, set only when both the ask and the bid quotes are
		// present; otherwise null is passed to the calculator.
		if ( curpair.getPrice() != null ){
			ZTNumber ask = curpair.getPrice().getPrice("PTASK", 3);
			ZTNumber bid = curpair.getPrice().getPrice("PTBID", 3);

			if( (ask != null) && (bid != null) ) {
				cross = new ZTNumber(bid);
			}
		}
		// The quantity is one unit with scale 0, so callers multiply the result by the volume
		// themselves.
		return toolKit.getKaikeiCenter().getCalculator().calcGuaranteeMoney(curpair, isTeigaku, cross, new ZTNumber(1L,0),tradeMaster.getCustomerLeverage(), F1TradeMaster.TradeSign.BUY);
	}
	
	
	
	//スプレッド計算
	private BigDecimal calcSpread() {
		// Quote index 0 is read as the bid and index 1 as the ask. A pair without a price throws,
		// which setMarginRateMsg catches.
		FXQuotePrice nPrice = E_CURPAIR.getValue().getPrice();
		BigDecimal g_bid = new BigDecimal(nPrice.getQuotePrice(0).toString());
		BigDecimal g_ask = new BigDecimal(nPrice.getQuotePrice(1).toString());
		// Spread per order unit. For example, bid 150.000 and ask 150.003 with a trade unit of
		// 1000 give 3.000.
		return g_ask.subtract(g_bid).multiply(new BigDecimal(E_CURPAIR.getValue().getTradeUnit()));
	}

	//クロス通貨ペアのASKレート取得
	private BigDecimal getCrossAsk(STCurPair selectedCurPair) {
		// Looks up the pair used to convert into the account currency and returns its ask quote
		// (index 1).
		STCurPair cur = F1CurrencyMaster.serchCrossForeignPair( toolKit.getCurrencyMaster() , selectedCurPair );

		if( cur != null ){
			ZNum g_ask = cur.getPrice().getQuotePrice(1);
			BigDecimal g_askZTNumber = new BigDecimal(g_ask.toString());
			return g_askZTNumber;
		}
		// With no cross pair the factor is 1, so the spread enters the spare-margin formula
		// unconverted.
		return new BigDecimal(1);
	}

	//マークアップ取得
	public STMarkup getMarkup(ZTNumber price){
		// Any Throwable from the markup lookup, errors included, is caught. The method then
		// returns null, so callers must handle a null markup.
		STMarkup markup = null;
		try {
			markup = toolKit.getTradeMaster().getMarkup(
					E_CURPAIR.getValue().getCommodityCode(),price);
		} catch (Throwable th) {
			//タイマーを停止してエラーを通知します
			CountEditorEx2 c = (CountEditorEx2)E_VOLUME;
			// Failure stops the volume editor's timer, pushes a "markup-error" event and logs the
			// stack trace, in that order.
			c.stopTimer();
			//エラー出力
			eventPump.push(new ZEventPump.Event("markup-error"));
			toolKit.outputStackTraceLog(th);
		}
		// Holds the markup from the trade master, or null after a failure.
		return markup;
	}
}
