/*
 * Builds and holds the Swing editors and labels of a close-order form for one held position. The
 * constructor takes the opposite of the position's trade sign and creates every editor through the
 * toolkit's component factory. It then seeds those editors with defaults from the trade master and
 * property database, and ties the rate-selection buttons into two radio groups. After the user has
 * filled the editors, setTradeLabel reads the order tab and builds summary labels from the editors
 * that match that order type. The toggle-selector factory methods return anonymous subclasses
 * whose getComponent lays out the buttons, widening them when the OS name starts with "mac".
 * getMarkup looks up markup for the chosen pair and count and reports failures through the event
 * pump.
 */
package jp.co.renrinia.forex1.rich.orderform;

import gcom.GNeoCompoFactory;
import gcom.swing.GNeoStreamBoxEditor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.CPSelectorWithMyList;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.basic.swing.RichCalendarBox;
import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.forex1.basic.swing.TradeLabel;
import jp.co.renrinia.forex1.basic.swing.ZMenuManager;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.swing.ConfirmSignEditor;
import jp.co.renrinia.forex1.rich.swing.CountEditor;
import jp.co.renrinia.forex1.rich.swing.ExpDateEditor;
import jp.co.renrinia.forex1.rich.swing.ExpectPLEditor2;
import jp.co.renrinia.forex1.rich.swing.LimitPriceEditor2;
import jp.co.renrinia.forex1.rich.swing.OESelector;
import jp.co.renrinia.forex1.rich.swing.OrderDateEditor;
import jp.co.renrinia.forex1.rich.swing.OrderStreamBoxEditor;
import jp.co.renrinia.forex1.rich.swing.OrderTimeEditor;
import jp.co.renrinia.forex1.rich.swing.PIPEditor2;
import jp.co.renrinia.forex1.rich.swing.RyotateCheckBoxEditor;
import jp.co.renrinia.forex1.rich.swing.SelectableButton;
import jp.co.renrinia.forex1.rich.swing.SelectableCheckBox;
import jp.co.renrinia.forex1.rich.swing.SlippageEditor2;
import jp.co.renrinia.forex1.rich.swing.ToggleButtonSelector;
import jp.co.renrinia.forex1.rich.swing.TrailEditor2;
import jp.co.renrinia.forex1.rich.table.ClosePositionTableModel;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.ExecSign;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.TermType;
import jp.co.renrinia.forex1.rich.trade.STExpDate;
import jp.co.renrinia.forex1.rich.trade.STMarkup;
import jp.co.renrinia.forex1.rich.trade.STPositionInfo;
import jp.co.renrinia.zodiacore.ZEventPump;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

public class CloseOrderPartsFactory {

	//---- USER EDITOR ----//
	private BasicCompoFactory cf;
	/**
	 * Source of every RelayAction the toggle selectors are built from; it must be assigned before
	 * any create...Editor method runs, because each one calls createAction.
	 */
	private ZMenuManager actionFactory;
	/**
	 * Read for the default font size and for the sell/buy foreground colors in the trade-sign
	 * buttons.
	 */
	ZPropertyDatabase property;

	/**
	 * Font size passed to most editors, selectable buttons and labels; taken from the
	 * "Order.FontSize.default" property, with 14 given as the fallback.
	 */
	public float orderPageFontSize;

	//---- TOOL KIT ----//
	private F1RichToolKit toolKit;

	/**
	 * Receives a "markup-error" event whenever getMarkup fails.
	 */
	private final ZEventPump eventPump;

	//---- EDITOR ----//

	public TradeEditor<F1TradeMaster.OrderType2> E_ORDERTAB; // 注文タブ
	public OrderStreamBoxEditor E_ORDERRATE; // ストリームレート
	public CPSelectorWithMyList E_CURPAIR; // 通貨ペア
	public RyotateCheckBoxEditor E_RYOTATE; // 両建否チェックボックス
	public ExpDateEditor E_EXPDATE; // 有効期限
	public TradeEditor<F1TradeMaster.TermType> E_EXPDATE_BTN; // 有効期限（ボタン２）
	public OrderDateEditor E_DATEAPPOINT; // 日時指定
	public OrderDateEditor E_TIME_DATE; // 時間指定日付（時間指定）
	public OrderTimeEditor E_TIME_TIME; // 時間指定時間（時間指定）
	public TradeEditor<F1TradeMaster.TradeSign> E_TRADESIGN; // 買／売ボタン
	//---(A)NOM---
	public OESelector E_NOM_SIKKO; // 成行／指値
	public LimitPriceEditor2 E_NOM_PRICE; // 価格
	public PIPEditor2 E_NOM_PIPSA; // レート差
	public ExpectPLEditor2 E_NOM_EXPECTPL; // 予想損益
	public TrailEditor2 E_NOM_TRAIL; // トレール

	//---(B)OCO(A)---
	public TradeEditor<F1TradeMaster.ExecSign> E_STOP_SIKKO; // 逆指値
	public TradeEditor<F1TradeMaster.ExecSign> E_TIME_SIKKO; // 時間逆指値
	public LimitPriceEditor2 E_OCOA_PRICE; // 価格
	public PIPEditor2 E_OCOA_PIPSA; // レート差
	public ExpectPLEditor2 E_OCOA_EXPECTPL; // 予想損益

	//---(C)OCO(B)---
	public TradeEditor<F1TradeMaster.ExecSign> E_OCOB_SIKKO; // 逆指値／トレール
	public LimitPriceEditor2 E_OCOB_PRICE; // 価格
	public PIPEditor2 E_OCOB_PIPSA; // レート差
	public ExpectPLEditor2 E_OCOB_EXPECTPL; // 予想損益
	public TrailEditor2 E_OCOB_TRAIL; // トレール
	//---(D)STREAM---
	public SlippageEditor2 E_STR_SLIPPAGE; // 許容スリッページ
	public LimitPriceEditor2 E_STR_PRICE; // 価格
	public GNeoStreamBoxEditor E_STREAMBOX; // ストリームレート
	//---CONFIRM---
	public ConfirmSignEditor E_CONFIRMSIGN; // 確認フラグ

	public TradeEditor<STExpDate> E_NOM_STEXPDATE;
	public TradeEditor<STExpDate> E_OCOA_STEXPDATE;

	/**
	 * Group-1 buttons (PRICE1, EXPECTPL1, PIPSA1) are shared by the NOM and OCOA editors, and
	 * group-2 buttons by the OCOB editors; within each group only one button can be selected at a
	 * time.
	 */
	public SelectableButton E_PRICE1_SELECTBTN; // 価格指定レート選択ボタン
	public SelectableButton E_PRICE2_SELECTBTN;
	public SelectableButton E_EXPECTPL1_SELECTBTN; // 予想損益指定レート選択ボタン
	public SelectableButton E_EXPECTPL2_SELECTBTN;
	public SelectableButton E_PIPSA1_SELECTBTN; // レート差指定レート選択ボタン
	public SelectableButton E_PIPSA2_SELECTBTN;
	public SelectableCheckBox E_NARIYUKI_CHECKBOX; // 成行チェック

		/**
		 * Most of these labels stay null after construction; setTradeLabel creates or refills them
		 * from the editors each time it runs.
		 */
		public TradeLabel<F1TradeMaster.OrderType2>	L_ORDERTYPE;		// 注文タブ
		public TradeLabel<STCurPair>				L_CURPAIR;		// 通貨ペア
	public TradeLabel<F1TradeMaster.TradeSign>	L_TRADESIGN;	// 買／売
		public TradeLabel<STExpDate>				L_EXPDATE;			// 有効期限
		public TradeLabel<F1TradeMaster.ExecSign>	L_NOM_SIKKO;	// 成行／指値
		public TradeLabel<ZTNumber>				L_NOM_PRICE;		// 価格
		public TradeLabel<ZTNumber>				L_NOM_TRAIL;					
		public TradeLabel<F1TradeMaster.ExecSign>	L_OCOA_SIKKO;	// 逆指値
	public TradeLabel<ZTNumber>				L_OCOA_PRICE;
	public TradeLabel<F1TradeMaster.ExecSign>	L_OCOB_SIKKO;	// 逆指値／トレール 
	public TradeLabel<ZTNumber>				L_OCOB_PRICE;		// 価格
	public TradeLabel<ZTNumber>				L_OCOB_TRAIL;
	public TradeLabel<ZTNumber> 			L_STR_SLIPPAGE;	// 許容スリッページ
	public TradeLabel<ZTNumber> 			L_STR_PRICE;			// 価格
	public TradeLabel<String>	L_ORDERCODE;	// 注文コード

	//--- 指定レート ---------------------------------------------------
	public TradeLabel<String> 			L_ORDER_SUBCODE_FIRST;		// LO(メイン)注文副コード（仮）
	public TradeLabel<String> 			L_ORDER_SUBCODE_SECOND;		// LO(OCO)注文副コード（仮）
	public TradeLabel<String> 			L_PRICE1_SELECTED;			// 起点価格(LO・メイン)
	public TradeLabel<ZTNumber> 		L_EXPECTPL1_SELECTED;		// 起点損益予想（LO・メイン）
	public TradeLabel<ZTNumber> 		L_PIPSA1_SELECTED;			// 起点レート差（LO・メイン）
	public TradeLabel<String> 			L_PRICE2_SELECTED;			// 起点価格(LO・OCO)
	public TradeLabel<ZTNumber> 		L_EXPECTPL2_SELECTED;		// 起点損益予想(LO・OCO)
	public TradeLabel<ZTNumber> 		L_PIPSA2_SELECTED;			// 起点レート差（LO・OCO）
	//--------------------------------------------------------------------------------	

	//カウンタ
	public int CLOSECOUNT = 0;
	/**
	 * A fresh, empty model is created for each factory instance.
	 */
	public ClosePositionTableModel TABLEMODEL;
	
	//--- CONSTRUCTOR ----///
	public CloseOrderPartsFactory (F1RichToolKit toolKit_, STPositionInfo postion, ZEventPump eventPump) {

		super();

		// The toolkit must be stored first, because the component factory, trade master, menu
		// manager and property database all come from it.
		toolKit = toolKit_;
		cf = toolKit.getCompoFactory();

		// The default close execution sign is read once here and used to seed the stop, time and
		// OCO-B selectors below.
		ExecSign defaultSasiSikkos = toolKit.getTradeMaster().getDefaultCloseExecSign();
		
//	---パラメータ取得--------
		//通貨ペア
		STCurPair cpair = postion.getCurrencyPair();
		//取引区分（建玉の反対売買）
		F1TradeMaster.TradeSign tsign = null;
		// The close order trades against the position, so BUY becomes SELL and SELL becomes BUY;
		// any other sign leaves tsign null.
		if ( postion.getTradeSign() == F1TradeMaster.TradeSign.BUY ) {
			tsign = F1TradeMaster.TradeSign.SELL;
		} else if ( postion.getTradeSign() == F1TradeMaster.TradeSign.SELL ) {
			tsign = F1TradeMaster.TradeSign.BUY;
		}
		
		// Same value as defaultSasiSikkos; it decides only whether the market checkbox starts
		// checked.
		ExecSign execsign = toolKit.getTradeMaster().getDefaultCloseExecSign();

		//取得 デフォルト有効期限
		F1TradeMaster.TermType termType = toolKit.getTradeMaster().getDefaultTermType();
			
		// Created before actionFactory and property are assigned, so nothing here depends on them.
		TABLEMODEL = new ClosePositionTableModel();
		// Must be set before createExpDateButtonEditor and the other selector factories are called
		// further down.
		actionFactory = toolKit.getMenuManager();
		property = toolKit.getPropertyDB();
		this.eventPump = eventPump;
		
		//初期サイズ表示の為
		Integer size = (Integer) property.getProperty("Order.FontSize.default", Integer.valueOf(14));
		// The stored property is cast to Integer, so it must hold an Integer; its int value is
		// widened to the float used for font sizes.
		orderPageFontSize = size.intValue();
		
		//---有効期限 ----------
		this.E_NOM_STEXPDATE = cf.createExpEditor("", null);
		this.E_OCOA_STEXPDATE = cf.createExpEditor("", null);
		this.E_ORDERTAB = cf.createCloseOrderTypeTab();
		// The cast requires the toolkit's component factory to be a GNeoCompoFactory.
		this.E_ORDERRATE = ((GNeoCompoFactory)cf).createOrderHighLowPriceStreamBoxEditor(toolKit);
		//--通貨ペアセレクタ-
		this.E_CURPAIR = (CPSelectorWithMyList)cf.createCPSelectorWithMyList("", cpair);
		// The pair is fixed to the position's pair, because a close order cannot change the
		// instrument.
		E_CURPAIR.setEditable( false );

		
		//--両建可否エディタ--
		this.E_RYOTATE = cf.createRyotateCheckBoxEditor(null);
		// Clearing the preferred size lets the layout manager compute one from the checkbox's
		// contents.
		this.E_RYOTATE.getComponent().setPreferredSize(null);
		//BORDERなし
		this.E_RYOTATE.getComponent().setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
		//強制的に無効化
		this.E_RYOTATE.getComponent().setEnabled(false);
		
		//--有効期限日時指定エデイタ--
		this.E_EXPDATE = cf.createExpEditor("", null);
		//--有効期限(タイプ選択ボタン）--
		this.E_EXPDATE_BTN = createExpDateButtonEditor();
		// Starts on the trade master's default term type, replacing the TODAY default given in
		// createExpDateButtonEditor.
		this.E_EXPDATE_BTN.setValue(termType);	//デフォルトをセット
		//--注文日付--
		this.E_DATEAPPOINT = cf.createOrderDateEditor(toolKit_, F1TradeMaster.TermType.DATEAPPOINT, RichCalendarBox.DateFontSize.LARGE);
		//--時間指定日付--
		this.E_TIME_DATE = cf.createOrderDateEditor(toolKit_, F1TradeMaster.TermType.LIMITTIME, RichCalendarBox.DateFontSize.LARGE);
		//--時間指定時間---
		this.E_TIME_TIME = cf.createOrderTimeEditor(null, this.orderPageFontSize);
		//----買／売---
		this.E_TRADESIGN = createTradeSignButtonEditor();
		// The buy/sell toggle shows the opposite of the position's sign, e.g. SELL when closing a
		// BUY position.
		this.E_TRADESIGN.setValue(tsign);
		//--(２)NOM---
		//--成行指値セレクタ--
		this.E_NOM_SIKKO = cf.createExecSignEditor(F1TradeMaster.ExecSign.NARIYUKI, F1TradeMaster.DoneSign.IFO2a, true);
		
		//--価格---
		this.E_NOM_PRICE = cf.createLimitPriceEditor2("", null, cpair, this.orderPageFontSize);
		// The price editor needs the close direction; each of the three price editors gets the
		// same tsign.
		this.E_NOM_PRICE.setTradeSign( tsign );
		//--PIPSE--
		this.E_NOM_PIPSA = cf.createPIPEditor2("", null, this.orderPageFontSize);
		//--予想損益--
		this.E_NOM_EXPECTPL = cf.createExpectPLEditor2("", null, this.orderPageFontSize);
		//　　トレール
		this.E_NOM_TRAIL = cf.createTrailEditor2("", cpair, this.orderPageFontSize);
		//---(A)STOP---
		//--逆指値成行指値セレクタ--
		this.E_STOP_SIKKO = createExecSignButtonStopEditor();
		//-- デフォルト決済執行条件に応じて初期値を設定 --//
		if(defaultSasiSikkos.equals( ExecSign.SASI )||defaultSasiSikkos.equals( ExecSign.CSASI )||defaultSasiSikkos.equals( ExecSign.TRAIL ))
		{
			// The stop selector offers only SASI, CSASI and TRAIL, so those defaults are used as
			// they are; time-based signs are mapped to their plain counterparts below.
			E_STOP_SIKKO.setValue(defaultSasiSikkos);
		}
		else if(defaultSasiSikkos.equals( ExecSign.TSASI ))
		{
			// Example: a default of TSASI selects SASI on the stop selector.
			E_STOP_SIKKO.setValue(ExecSign.SASI);
		}
		else if(defaultSasiSikkos.equals( ExecSign.TCSASI ))
		{
			// Example: a default of TCSASI selects CSASI.
			E_STOP_SIKKO.setValue(ExecSign.CSASI);
		}
		else
		{
			//- 上の条件に当てはまらない場合は通常指値 -//
			E_STOP_SIKKO.setValue(ExecSign.SASI);
		}
		
		//--時間逆指値セレクター--
		this.E_TIME_SIKKO = createExecSignButtonTimeEditor();
		
		//-- デフォルト決済執行条件に応じて初期値を設定 --//
		if (defaultSasiSikkos.equals( ExecSign.TNARIYUKI )||defaultSasiSikkos.equals( ExecSign.TSASI )||defaultSasiSikkos.equals( ExecSign.TCSASI ))
		{
			// The time selector offers only TNARIYUKI, TSASI and TCSASI; those defaults are used
			// directly, and plain signs are mapped to their time versions below.
			E_TIME_SIKKO.setValue(defaultSasiSikkos);
		}
		else if (defaultSasiSikkos.equals( ExecSign.NARIYUKI ))
		{
			// Example: a default of NARIYUKI selects TNARIYUKI; a default such as TRAIL or STREAM
			// falls through to TSASI.
			E_TIME_SIKKO.setValue(ExecSign.TNARIYUKI);
		}
		else if (defaultSasiSikkos.equals( ExecSign.SASI ))
		{
			E_TIME_SIKKO.setValue(ExecSign.TSASI);
		}
		else if (defaultSasiSikkos.equals( ExecSign.CSASI ))
		{
			E_TIME_SIKKO.setValue(ExecSign.TCSASI);
		}
		else
		{
			//- 上の条件に当てはまらない場合は時間指値 -//
			E_TIME_SIKKO.setValue(ExecSign.TSASI);
		}
		
		//--価格---
		this.E_OCOA_PRICE = cf.createLimitPriceEditor2("", null, cpair, this.orderPageFontSize);
		// The OCO-A price editor also uses the close direction.
		this.E_OCOA_PRICE.setTradeSign( tsign );	//売買		
		//--PIPSE--
		this.E_OCOA_PIPSA = cf.createPIPEditor2("", null, this.orderPageFontSize);
		//--予想損益--
		this.E_OCOA_EXPECTPL = cf.createExpectPLEditor2("", null, this.orderPageFontSize);
		
		//--逆指値成行指値セレクタ--
		this.E_OCOB_SIKKO = createExecSignButtonOcoBEditor();
		
		// The OCO-B selector offers only CSASI and TRAIL, so any default other than TRAIL selects
		// CSASI.
		if(defaultSasiSikkos.equals( ExecSign.TRAIL ))
		{
			//-- TRAIL なら---//
			E_OCOB_SIKKO.setValue(defaultSasiSikkos);
		}
		else
		{
			//- それ以外は同一限定指値 -//
			E_OCOB_SIKKO.setValue(ExecSign.CSASI);
		}

		//--価格---
		this.E_OCOB_PRICE = cf.createLimitPriceEditor2("", null, cpair, this.orderPageFontSize);
		// The OCO-B price editor also uses the close direction.
		this.E_OCOB_PRICE.setTradeSign( tsign );	
		//--PIPSE--
		this.E_OCOB_PIPSA = cf.createPIPEditor2("", null, this.orderPageFontSize);
		//--予想損益--
		this.E_OCOB_EXPECTPL = cf.createExpectPLEditor2("", null, this.orderPageFontSize);
		//--トレール----
		this.E_OCOB_TRAIL = cf.createTrailEditor2("", cpair, this.orderPageFontSize);
		//---(D)STR---
		this.E_STR_SLIPPAGE = cf.createSlippageEditor2(null, null,this.orderPageFontSize);
		// No trade sign is set on the stream price editor, unlike the other three price editors.
		this.E_STR_PRICE = cf.createLimitPriceEditor2("", null, cpair, this.orderPageFontSize);

		//---(D)STREAM---
		this.E_STREAMBOX = (GNeoStreamBoxEditor)cf.createStreamBoxEditor(toolKit);

		//---CONFIRM---
		this.E_CONFIRMSIGN = cf.createConfirmSignEditor2(F1TradeMaster.OrderType.NORMAL, this.orderPageFontSize);
		// The confirm flag starts from the trade master's default.
		this.E_CONFIRMSIGN.setValue( toolKit.getTradeMaster().getDefaultConfirmSign() );

		// Each label appears twice because group 1 and group 2 need separate button instances.
		E_PRICE1_SELECTBTN 		= cf.createSelectableButton("指定レート",this.orderPageFontSize);
		E_PRICE2_SELECTBTN 		= cf.createSelectableButton("指定レート",this.orderPageFontSize);		
		E_EXPECTPL1_SELECTBTN 	= cf.createSelectableButton("予想損益",this.orderPageFontSize);
		E_EXPECTPL2_SELECTBTN 	= cf.createSelectableButton("予想損益",this.orderPageFontSize);
		E_PIPSA1_SELECTBTN 		= cf.createSelectableButton("レート差",this.orderPageFontSize);
		E_PIPSA2_SELECTBTN 		= cf.createSelectableButton("レート差",this.orderPageFontSize);
		//--セレクタボタンの関連付
		E_NOM_PRICE.setSelectableButton(E_PRICE1_SELECTBTN);
		E_NOM_EXPECTPL.setSelectableButton(E_EXPECTPL1_SELECTBTN);
		E_NOM_PIPSA.setSelectableButton(E_PIPSA1_SELECTBTN);
		
		E_OCOA_PRICE.setSelectableButton(E_PRICE1_SELECTBTN);
		E_OCOA_EXPECTPL.setSelectableButton(E_EXPECTPL1_SELECTBTN);
		E_OCOA_PIPSA.setSelectableButton(E_PIPSA1_SELECTBTN);

		// The OCO-B editors use the group-2 buttons, so the second OCO leg keeps its own rate-mode
		// choice.
		E_OCOB_PRICE.setSelectableButton(E_PRICE2_SELECTBTN);
		E_OCOB_EXPECTPL.setSelectableButton(E_EXPECTPL2_SELECTBTN);
		E_OCOB_PIPSA.setSelectableButton(E_PIPSA2_SELECTBTN);
		
		//--指定レートセレクタ設定 		
		ButtonGroup g1 = new ButtonGroup();
		// The casts require each SelectableButton component to be a JRadioButton; the ButtonGroup
		// makes price, expected P/L and rate difference mutually exclusive.
		g1.add( (JRadioButton)E_PRICE1_SELECTBTN.getComponent() );
		g1.add( (JRadioButton)E_EXPECTPL1_SELECTBTN.getComponent() );
		g1.add( (JRadioButton)E_PIPSA1_SELECTBTN.getComponent() );
		
		// Same exclusivity for the second leg's three buttons.
		ButtonGroup g2 = new ButtonGroup();
		g2.add( (JRadioButton)E_PRICE2_SELECTBTN.getComponent() );
		g2.add( (JRadioButton)E_EXPECTPL2_SELECTBTN.getComponent() );
		g2.add( (JRadioButton)E_PIPSA2_SELECTBTN.getComponent() );
		
		//初期成行チェック
		E_NARIYUKI_CHECKBOX 	= cf.createSelectableCheckBox("成行",this.orderPageFontSize);
		// The market checkbox starts unchecked only when the default close execution sign is
		// STREAM; for every other value it starts checked.
		if(ExecSign.STREAM.equals( execsign ))
		{
			E_NARIYUKI_CHECKBOX.setValue( false );	//ストリームの場合はチェック外す
		}
		else
		{
			E_NARIYUKI_CHECKBOX.setValue( true );
		}
		
		//---------------------------------------------------------------------------
		
		this.L_CURPAIR = cf.createCurPairLabel(cpair);
		// Built from the opposite sign, so it matches E_TRADESIGN.
		this.L_TRADESIGN = cf.createTradeSignLabel(tsign, this.orderPageFontSize);
		this.L_OCOA_SIKKO = cf.createSasiLabel(this.orderPageFontSize);
		this.L_STR_PRICE = cf.createPriceLabel(null);
		//指定レートラベル
		this.L_PRICE1_SELECTED = cf.createTextTradeLabel(null); 
		this.L_EXPECTPL1_SELECTED = cf.createExpectPLLabel(null);
		this.L_PIPSA1_SELECTED = cf.createZTNumberLabel(null); 
		this.L_PRICE2_SELECTED = cf.createTextTradeLabel(null);
		this.L_EXPECTPL2_SELECTED = cf.createExpectPLLabel(null);
		this.L_PIPSA2_SELECTED = cf.createZTNumberLabel(null);
		this.L_ORDERCODE		 = cf.createOrderCodeLabel("");
		this.L_ORDER_SUBCODE_FIRST 	= cf.createOrderCodeLabel(""); 
		this.L_ORDER_SUBCODE_SECOND = cf.createOrderCodeLabel("");
		
		// deriveFont with a float changes only the size, so each label keeps its family and style
		// at orderPageFontSize.
		this.L_PRICE1_SELECTED.getComponent().setFont(this.L_PRICE1_SELECTED.getComponent().getFont().deriveFont( this.orderPageFontSize ));
		this.L_PRICE2_SELECTED.getComponent().setFont(this.L_PRICE2_SELECTED.getComponent().getFont().deriveFont( this.orderPageFontSize ));
		this.L_PIPSA1_SELECTED.getComponent().setFont(this.L_PIPSA1_SELECTED.getComponent().getFont().deriveFont( this.orderPageFontSize ));
		this.L_PIPSA2_SELECTED.getComponent().setFont(this.L_PIPSA2_SELECTED.getComponent().getFont().deriveFont( this.orderPageFontSize ));
		this.L_EXPECTPL1_SELECTED.getComponent().setFont(this.L_EXPECTPL1_SELECTED.getComponent().getFont().deriveFont( this.orderPageFontSize ));
		this.L_EXPECTPL2_SELECTED.getComponent().setFont(this.L_EXPECTPL2_SELECTED.getComponent().getFont().deriveFont( this.orderPageFontSize ));
		//現在レートの売買区分を設定
		if (tsign == F1TradeMaster.TradeSign.SELL){
			// The rate box gets code 1 for SELL and code 2 otherwise, which includes BUY and a
			// null tsign.
			this.E_ORDERRATE.setTradeSign( 1 ); 
		}else{					
			this.E_ORDERRATE.setTradeSign( 2 );
		}
	
		//注文メイン環境設定読み込み
		F1TradeMaster master = toolKit.getTradeMaster();
		//取得 デフォルト有効期限
		F1TradeMaster.TermType deftype = master.getDefaultTermType();
		// Starts as GTC with no date and switches to the trade master's default term type when
		// that is non-null.
		STExpDate exp = new STExpDate(null, F1TradeMaster.TermType.GTC );
		if ( deftype != null ) {
			exp = new STExpDate(null, deftype);
		} 
		//有効期限にデフォルト値をセット
		this.E_EXPDATE.setValue(exp);
		
		//--デフォルトトレール幅を設定(仮)
		this.E_NOM_TRAIL.setValue(master.getDefaultTrailValue(cpair));
		// Uses the same master lookup as the NOM trail, so both legs start equal.
		this.E_OCOB_TRAIL.setValue(master.getDefaultTrailValue(cpair));
		//--デフォルト許容スリッページをセット
		Integer slippage = toolKit.getTradeMaster().getDefaultSlippage(cpair);
		// The slippage Integer is converted through its decimal string into a ZTNumber; a null
		// result from the trade master would throw here.
		this.E_STR_SLIPPAGE.setValue(new ZTNumber(slippage.toString()));	
	}

	/**
	 * Call only after the constructor and after the user has set the editors. L_ORDERTYPE and
	 * L_EXPDATE are rebuilt on every call, while labels not touched by the current branch keep
	 * whatever earlier calls left.
	 */
	public void setTradeLabel() {
		
		//-- 画面下方のTradeLabelを生成する //
	
		F1TradeMaster.OrderType2 type = this.E_ORDERTAB.getValue();
		
		// The expiry label starts with a null value; the STOP, TIME and OCO branches fill it, and
		// MARKET leaves it empty.
		this.L_ORDERTYPE = cf.createOrderTypeLabel(type);
		this.L_EXPDATE = cf.createExpDateLabel(null);
		
		// A null order type would throw when switched on; order types without a case get only the
		// two labels above.
		switch (type) {
			
			//--成行--
			case MARKET:
				// MARKET reads the NOM execution selector and adds a slippage label only when that
				// selector holds STREAM.
				ExecSign nsikko = this.E_NOM_SIKKO.getValue();
				if(nsikko.equals(ExecSign.STREAM) )
				{
					this.L_STR_SLIPPAGE = cf.createZTNumberLabel(E_STR_SLIPPAGE.getValue());
				}
				this.L_NOM_SIKKO = cf.createExecSignLabel(nsikko);
				this.L_NOM_PRICE = cf.createPriceLabel(this.E_NOM_PRICE.getValue());
			break;
			
			//--逆指値--
			case STOP:
				// STOP reads its sign from E_STOP_SIKKO but takes its price and trail from the NOM
				// editors.
				ExecSign nsasisikko = this.E_STOP_SIKKO.getValue();
				if(nsasisikko.equals(ExecSign.STREAM) )
				{
					this.L_STR_SLIPPAGE = cf.createZTNumberLabel(E_STR_SLIPPAGE.getValue());
				}
				this.L_NOM_SIKKO = cf.createExecSignLabel(nsasisikko);
				this.L_NOM_PRICE = cf.createPriceLabel(this.E_NOM_PRICE.getValue());
				this.L_NOM_TRAIL = cf.createPriceLabel(this.E_NOM_TRAIL.getValue());
				
				TermType ntermtype = this.E_EXPDATE_BTN.getValue();
				// For DATEAPPOINT and WEEK the expiry comes from the date-appoint calendar; any
				// other term type gives an STExpDate with a null date and just that type.
				if ( ntermtype == TermType.DATEAPPOINT || ntermtype == TermType.WEEK ) {	//--週| 日指定
					this.L_EXPDATE.setValue( this.E_DATEAPPOINT.getValue() );
				} else {
					this.L_EXPDATE.setValue( new STExpDate(null, ntermtype) );
				}
			break;
			
			//--時間指定--
			case TIME:
				// TIME takes its sign from the time selector, and its expiry from the time-date
				// and time-time editors combined.
				ExecSign tsikko = this.E_TIME_SIKKO.getValue();
				this.L_NOM_SIKKO = cf.createExecSignLabel(tsikko);
				this.L_NOM_PRICE = cf.createPriceLabel(this.E_NOM_PRICE.getValue());
				this.L_NOM_TRAIL = cf.createPriceLabel(this.E_NOM_TRAIL.getValue());
				
				// The date part comes from E_TIME_DATE; a null date skips the time merge entirely.
				STExpDate limittime = this.E_TIME_DATE.getValue();
				ZTDateTime temp = limittime.getDate();	//日指定
				if ( temp != null ) {
					STExpDate timedate = this.E_TIME_TIME.getValue();		//時刻指定
					// Fields 3 and 4 of the time editor's date are formatted as two-digit pairs
					// with seconds fixed at 00; for example, 9 and 5 give "090500".
					int nHH = timedate.getDate().getData(3);
					int nMM = timedate.getDate().getData(4);
					temp.setTime( String.format( "%02d%02d00", nHH, nMM) );		//秒指定不能対応
				}
				// When no date was chosen, the label gets a null date with the date editor's term
				// type.
				STExpDate labeltime = new STExpDate(temp, limittime.getTermType());
				this.L_EXPDATE.setValue(labeltime);
			break;
			 
			 //--OCO--
			case OCO:
				//指値
				this.L_OCOA_PRICE = cf.createPriceLabel(this.E_OCOA_PRICE.getValue());
				//逆指値
				this.L_OCOB_SIKKO = cf.createExecSignLabel(this.E_OCOB_SIKKO.getValue());
				this.L_OCOB_PRICE = cf.createPriceLabel(this.E_OCOB_PRICE.getValue());
				this.L_OCOB_TRAIL = cf.createPriceLabel(this.E_OCOB_TRAIL.getValue());
				
				// Same term-type rule as in the STOP branch.
				TermType octermtype = this.E_EXPDATE_BTN.getValue();
				if ( octermtype == TermType.DATEAPPOINT || octermtype == TermType.WEEK ) {	//--週| 日指定
					this.L_EXPDATE.setValue( this.E_DATEAPPOINT.getValue() );
				} else {
					this.L_EXPDATE.setValue( new STExpDate(null, octermtype) );
				}
			break;
			 
		} // switch
	
	} // setTradeLabel();
			
	/**
	 * 注文有効期限選択エデイタを生成します。
	 */
	public TradeEditor<F1TradeMaster.TermType> createExpDateButtonEditor() {

     	// The OS name is read once when the editor is created and captured by the anonymous
     	// subclass's getComponent.
     	final String os_name = System.getProperty("os.name").toLowerCase();
        
        final int mac_offset;
    	if(os_name.startsWith("mac")){        		        		
    		// On macOS the date box gains 15 px in total and each button gains a third of that, 5
    		// px; on other systems both offsets are 0.
    		mac_offset = 15;
        }else{
        	mac_offset = 0;
        }

    	final int mac_button_offset;
    	if(os_name.startsWith("mac")){        		        		
    		// Example: 15 / 3 = 5, so buttons become 50 px wide on macOS and stay 45 px elsewhere.
    		mac_button_offset = mac_offset / 3;
        }else{
        	mac_button_offset = 0;
        }

	
		//--- 有効期限選択エデイタを構成する --
		RelayAction[] actions = {
				actionFactory.createAction("TradeEditor.TimeLimitSelector.Today"),		//―当日―
				actionFactory.createAction("TradeEditor.TimeLimitSelector.Week"),		//―週 ―
				actionFactory.createAction("TradeEditor.TimeLimitSelector.Gtc"),		//―定期―
				actionFactory.createAction("TradeEditor.TimeLimitSelector.DateAppoint")	//―日指定―
		};
		
		// The four actions are in the order today, week, GTC, date-appoint, so buttons[0] to
		// buttons[3] follow that order; TODAY is the initial value.
		return (new ToggleButtonSelector<F1TradeMaster.TermType>(this.cf, "Toggle.Chooser", true, F1TradeMaster.TermType.TODAY, actions) {
			
			// The layout is rebuilt on every call. It reads E_DATEAPPOINT, which the constructor
			// assigns after this editor is created, so this must not run before construction has
			// reached that assignment.
			public JComponent getComponent() {
				JPanel panel = new JPanel();
				// GridBagLayout constraints are registered through addComp before each component
				// is added, so components must go through addComp.
				GridBagLayout anLayout = new GridBagLayout();	//よばれる順番に注意
				panel.setLayout(anLayout);
			
				panel.setOpaque(false);
				final AbstractButton[] buttons = getButtons();
				
				//選択可能な日付がなければ週ボタンを無効化
				if(((RichCalendarBox)E_DATEAPPOINT.getComponent()).getModel().getSelectableDateSet().length == 0){					
					// With no selectable dates in the calendar model, the week button is disabled.
					buttons[1].setEnabled(false);
				}			
				
				// Only the width is forced, to 45 plus the mac offset; each button keeps its own
				// preferred height.
				buttons[0].setPreferredSize(new Dimension(45 + mac_button_offset,buttons[0].getPreferredSize().height));
				buttons[1].setPreferredSize(new Dimension(45 + mac_button_offset,buttons[1].getPreferredSize().height));
				buttons[2].setPreferredSize(new Dimension(45 + mac_button_offset,buttons[2].getPreferredSize().height));
				buttons[3].setPreferredSize(new Dimension(45 + mac_button_offset,buttons[3].getPreferredSize().height));
				
				// テーマ対応
				for (AbstractButton button : buttons) {				
					// The selected button gets white text and the others the theme's "labelFG"
					// color. This happens only when the component is built.
					if (button.isSelected()) {
						button.setForeground(Color.WHITE);
					}else
					{
						button.setForeground(cf.getColor("labelFG"));
					}
				}
					
				// On macOS the date box is 92 + (15 - 5) = 102 px wide, and 92 px elsewhere; it is
				// 2 px shorter than the date-appoint button.
				E_DATEAPPOINT.getComponent().setPreferredSize(new Dimension(92 + (mac_offset - mac_button_offset),buttons[3].getPreferredSize().height -2));

				JComponent sep = null;				
				JComponent pad = null;
				//スキマ
				
				//buttons[0]のpreferredsiseを取得
				pad = (JComponent)Box.createRigidArea(new Dimension(2, buttons[0].getPreferredSize().height));
				addComp(panel, anLayout, buttons[0], 0, 0, 1 , 1);
				addComp(panel, anLayout, pad, 1, 0, 1 , 1);
				addComp(panel, anLayout, buttons[1], 2, 0, 1 , 1);
				pad = (JComponent)Box.createRigidArea(new Dimension(2,  buttons[0].getPreferredSize().height));
				addComp(panel, anLayout, pad, 3, 0, 1 , 1);
				addComp(panel, anLayout, buttons[2], 4, 0, 1 , 1);

				// Row 1 is a 2-px vertical gap spanning four columns.
				sep = (JComponent)Box.createVerticalStrut(2);
				addComp(panel, anLayout, sep, 0, 1, 4 , 1);
				
				// Row 2 holds the date-appoint button, a pad, and the date box spanning columns 2
				// to 4.
				addComp(panel, anLayout, buttons[3], 0, 2, 1 , 1);
				pad = (JComponent)Box.createRigidArea(new Dimension(2, buttons[0].getPreferredSize().height));
				addComp(panel, anLayout, pad, 1, 2, 1 , 1);
				
				JPanel boxpanel = new JPanel();
				// A left-aligned FlowLayout with 1-px vertical gaps keeps the calendar at its
				// preferred size inside the grid cell.
				boxpanel.setLayout(new FlowLayout(FlowLayout.LEFT,0,1));
				boxpanel.setOpaque(false);				
				boxpanel.add(E_DATEAPPOINT.getComponent());	
				
				addComp(panel, anLayout, boxpanel, 2, 2, 3 , 1);
			
				return panel;
			}
		}); // ToggleButtonSelector<F1TradeMaster.TermType>
	} // createExpDateButtonEditor()

	
	/**
	 * Puts comp at grid cell (x, y) spanning width by height cells, filling the cell in both
	 * directions. The constraints are set on the layout passed in, so panel must be using that
	 * same layout.
	 */
	private void addComp(JPanel panel,GridBagLayout layout, JComponent comp, int x,int y, int width, int height){
		GridBagConstraints constraints = new GridBagConstraints();
	    constraints.fill = GridBagConstraints.BOTH;
	    constraints.gridx = x;
	    constraints.gridy = y;
	    constraints.gridwidth = width;
	    constraints.gridheight = height;
	    layout.setConstraints(comp, constraints);
	    panel.add(comp);
		
	}
		
	public TradeEditor<F1TradeMaster.ExecSign> createExecSignButtonStopEditor() {

		// The button order is SASI, CSASI, TRAIL, with SASI as the initial value.
		RelayAction[] actions = {
					actionFactory.createAction("TradeEditor.ExecSignSelector.Sasi"), // "指値"
					actionFactory.createAction("TradeEditor.ExecSignSelector.Csasi"), // "同一限定指値"
					actionFactory.createAction("TradeEditor.ExecSignSelector.Trail") // "トレール"
		}; // action[]
		

		return new ToggleButtonSelector<F1TradeMaster.ExecSign>(this.cf, "Toggle.Chooser", true, F1TradeMaster.ExecSign.SASI, actions) {
			
			public JComponent getComponent() {
					JPanel panel = new JPanel();
					FlowLayout fllayout =  new FlowLayout(FlowLayout.LEFT, 0, 0);
					panel.setLayout(fllayout);
			
					panel.setOpaque(false);
					int add_size = 0;
			     	final String os_name = System.getProperty("os.name").toLowerCase();
			     	 // Buttons are 45 px wide, or 50 px when the OS name starts with "mac".
			     	 int width = 45;
			          if(os_name.startsWith("mac")){        		        		
			        	  width = 50;
			          }
					final AbstractButton[] buttons = getButtons();
					// A 2-px pad goes after every button except the last, so three buttons get two
					// pads.
					for (int i = 0; i < actions.length; i++) {						
						buttons[i].setPreferredSize(new Dimension(width, buttons[i].getPreferredSize().height));
						panel.add(buttons[i]);
						// Selected buttons get white text and the others the theme "labelFG"
						// color, set once per build.
						if (buttons[i].isSelected()) {
							buttons[i].setForeground(Color.WHITE);
						}else
						{
							buttons[i].setForeground(cf.getColor("labelFG"));
						}
						if (i < actions.length-1) {
							JComponent pad = (JComponent)Box.createRigidArea(new Dimension(2, buttons[0].getPreferredSize().height));
							panel.add(pad);
						}
					}
					return panel;
				}
		}; // ToggleButtonSelector<F1TradeMaster.ExecSign>
	} // createExecSignButtonStopEditor()
	
	public TradeEditor<F1TradeMaster.TradeSign> createTradeSignButtonEditor() {

		//--- 構成「２」 --
		RelayAction[] actions = {
				actionFactory.createAction("TradeEditor.TradeSignSelector.Sell"),	// "売注文"
				actionFactory.createAction("TradeEditor.TradeSignSelector.Buy")		// "買注文"
		};
		// Sell comes before buy, SELL is the initial value, and the third constructor argument is
		// false here, unlike the other selectors.
		return (new ToggleButtonSelector<F1TradeMaster.TradeSign>(this.cf, "Toggle.Chooser", false, F1TradeMaster.TradeSign.SELL, actions) {
			
				public JComponent getComponent() {
						JPanel panel = new JPanel();
						BoxLayout layout = new BoxLayout(panel, BoxLayout.X_AXIS);
						panel.setLayout(layout);
				
						panel.setOpaque(false);
						final AbstractButton[] buttons = getButtons();
			
						// Both buttons are fixed at 50 px wide on every OS.
						buttons[0].setPreferredSize(new Dimension(50,buttons[0].getPreferredSize().height));
						buttons[1].setPreferredSize(new Dimension(50,buttons[1].getPreferredSize().height));
						//テーマ色を反映
						buttons[0].setForeground((Color)property.getProperty("Table.Cell.Sell.Background"));
						buttons[1].setForeground((Color)property.getProperty("Table.Cell.Buy.Background"));
						panel.add(buttons[0] );
						// A 5-px rigid gap separates the two buttons.
						panel.add( Box.createRigidArea(new Dimension(5,buttons[0].getPreferredSize().height)) );	//--スキマ--
						panel.add(buttons[1]);
			
						return panel;
					}
			}); // ToggleButtonSelector<F1TradeMaster.TradeSign>
	} // createTradeSignButtonEditor()

	public TradeEditor<F1TradeMaster.ExecSign> createExecSignButtonTimeEditor() {

		//--- 構成「３」 --
		RelayAction[] actions = {
				actionFactory.createAction("TradeEditor.ExecSignSelector.Tnariyuki"), // "時間成行"
				actionFactory.createAction("TradeEditor.ExecSignSelector.Tsasi"), // "時間指値"
				actionFactory.createAction("TradeEditor.ExecSignSelector.Tcsasi") // "時間同一限定指値"
		}; // actions[]
		// The order is time market, time limit, time same-limit, with TNARIYUKI as the initial
		// value; the layout matches the stop selector.
		return (new ToggleButtonSelector<F1TradeMaster.ExecSign>(this.cf, "Toggle.Chooser", true, F1TradeMaster.ExecSign.TNARIYUKI, actions) {
			
			public JComponent getComponent() {
					JPanel panel = new JPanel();
					FlowLayout fllayout =  new FlowLayout(FlowLayout.LEFT, 0, 0);
					panel.setLayout(fllayout);
			
					panel.setOpaque(false);
					int add_size = 0;
			     	final String os_name = System.getProperty("os.name").toLowerCase();
			     	 // 45 px wide, or 50 px on macOS.
			     	 int width = 45;
			          if(os_name.startsWith("mac")){        		        		
			        	  width = 50;
			          }
					final AbstractButton[] buttons = getButtons();
					// Two pads go between the three buttons, with none after the last.
					for (int i = 0; i < actions.length; i++) {						
						buttons[i].setPreferredSize(new Dimension(width, buttons[i].getPreferredSize().height));
						panel.add(buttons[i]);
						
						if (buttons[i].isSelected()) {
							buttons[i].setForeground(Color.WHITE);
						}else
						{
							buttons[i].setForeground(cf.getColor("labelFG"));
						}
						if (i < actions.length-1) {
							JComponent pad = (JComponent)Box.createRigidArea(new Dimension(2, buttons[0].getPreferredSize().height));
							panel.add(pad);
						}							
					}										
					return panel;
				}
		}); // ToggleButtonSelector<F1TradeMaster.ExecSign>
	} // createExecSignButtonTimeEditor()


	public TradeEditor<F1TradeMaster.ExecSign> createExecSignButtonOcoBEditor() {

		//--- 構成「２」 --
		RelayAction[] actions = {
				actionFactory.createAction("TradeEditor.ExecSignSelector.Csasi"), // "同一限定指値"
				actionFactory.createAction("TradeEditor.ExecSignSelector.Trail") // "トレール"
		}; // actions[]
		// Only CSASI and TRAIL are offered, with CSASI as the initial value; the buttons are wider
		// than in the other selectors.
		return new ToggleButtonSelector<F1TradeMaster.ExecSign>(this.cf, "Toggle.Chooser", true, F1TradeMaster.ExecSign.CSASI, actions) {
			
			// テーマ対応
			public JComponent getComponent() {
					JPanel panel = new JPanel();
					FlowLayout fllayout =  new FlowLayout(FlowLayout.LEFT, 0, 0);
					panel.setLayout(fllayout);
			
					panel.setOpaque(false);
					int add_size = 0;
			     	final String os_name = System.getProperty("os.name").toLowerCase();
			     	 // 68 px wide, or 76 px on macOS.
			     	 int width = 68;
			          if(os_name.startsWith("mac")){        		        		
			        	  width = 76;
			          }
					final AbstractButton[] buttons = getButtons();
					// With two actions, a single 2-px pad sits between the buttons.
					for (int i = 0; i < actions.length; i++) {			
						buttons[i].setPreferredSize(new Dimension(width, buttons[i].getPreferredSize().height));
						panel.add(buttons[i]);
						
						if (buttons[i].isSelected()) {
							buttons[i].setForeground(Color.WHITE);
						}else
						{
							buttons[i].setForeground(cf.getColor("labelFG"));
						}
						if (i < actions.length-1) {
							JComponent pad = (JComponent)Box.createRigidArea(new Dimension(2, buttons[0].getPreferredSize().height));
							panel.add(pad);
						}
					}
					return panel;
				}
		}; // ToggleButtonSelector<F1TradeMaster.ExecSign>
	} // createExecSignButtonOcoBEditor()	
	public STMarkup getMarkup( int trade_count, CountEditor jcounter ) {
		// Wraps the int count as a ZTNumber with scale argument 0 and passes it to the ZTNumber
		// overload.
		return getMarkup(new ZTNumber(trade_count, 0), jcounter);
	} // getMarkup()
	/**
	 * Looks up markup for the selected pair's commodity code and the given trade count. On any
	 * Throwable it stops the counter's timer if one was passed, pushes "markup-error", logs the
	 * trace and returns null, so callers must handle null.
	 */
	public STMarkup getMarkup(ZTNumber trade_count, CountEditor jcounter) {

		STMarkup markup = null;

		try {

			markup = toolKit.getTradeMaster().getMarkup(
					this.E_CURPAIR.getValue().getCommodityCode(),
					trade_count );

		} catch (Throwable e) {

			// jcounter may be null, in which case no timer is stopped.
			if (jcounter != null) {
				jcounter.stopTimer();
			}

			eventPump.push(new ZEventPump.Event("markup-error"));

			toolKit.outputStackTraceLog(e);

		}

		return markup;

	} // getMarkup()

	public boolean isMarkupTarget() {

		F1TradeMaster.OrderType2 type = this.E_ORDERTAB.getValue();

		// Only MARKET orders count as markup targets; STOP, TIME, OCO and a null tab value all
		// give false.
		boolean isNormalOrder = (type == F1TradeMaster.OrderType2.MARKET) ? true : false;

		return isNormalOrder;
	}
	
} // class CloseOrderPartsFactory
