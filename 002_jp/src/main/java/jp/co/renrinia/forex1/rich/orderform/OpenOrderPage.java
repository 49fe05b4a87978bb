/*
 * Runs a Swing order-entry screen for new orders and for order changes. It registers listeners on
 * the editors held by opf, builds the panel through OpenOrderPanelFactory, and hands field logic
 * to OpenOrderControlCenter. Editor changes arrive in stateChanged, stream-box button clicks
 * arrive in clickEventOccurred, and price-label clicks arrive in TradeLabelOnClickListener; each
 * path updates opf values, the stream-box markup and the layout. validationCheck returns the first
 * error message or null, and sendOrder builds a parameter set through sendFactory and posts it.
 * The screenMode field picks the path: 2 is the change mode, while 1, 4 and 5 send new orders.
 * initialized runs from the constructor, start and stop detach and reattach the listeners, and
 * close releases everything.
 */
package jp.co.renrinia.forex1.rich.orderform;

import gcom.swing.GNeoStreamBoxEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jp.co.renrinia.forex1.basic.swing.CPSelectorWithMyList;
import jp.co.renrinia.forex1.basic.swing.RichCalendarBox;
import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.forex1.basic.swing.ZTNumberField;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rate.StreamEvent;
import jp.co.renrinia.forex1.rate.StreamEventListener;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.swing.CountEditorEx2;
import jp.co.renrinia.forex1.rich.swing.OrderType2Tab;
import jp.co.renrinia.forex1.rich.swing.RyotateCheckBoxEditor;
import jp.co.renrinia.forex1.rich.swing.StreamBoxEditor;
import jp.co.renrinia.forex1.rich.swing.ToggleButtonSelector;
import jp.co.renrinia.forex1.rich.swing.TradeEvent;
import jp.co.renrinia.forex1.rich.swing.TradeListener;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.ContinueTradeUpDown;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.ExecSign;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.OrderType;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.OrderType2;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.TermType;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.TradeSign;
import jp.co.renrinia.forex1.rich.trade.STExpDate;
import jp.co.renrinia.forex1.rich.trade.STMarkup;
import jp.co.renrinia.forex1.rich.webcom.UnLoginException;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.forex1.rich.webcom.WebComSendException;
import jp.co.renrinia.zodiacore.ZEventPump;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;
import jp.co.renrinia.zodiacore.trade.ZDate;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * 注文発注画面
 *
 */
public class OpenOrderPage extends AbstractOrderPage
	implements StreamEventListener, ChangeListener, ActionListener, KeyListener {

	/**
	 * 注文発注パーツファクトリー
	 */
	protected OpenOrderPartsFactory opf;

	/**
	 * 注文発注パネルコンテナ
	 */
	protected OpenOrderPanelFactory panelFactory;

	/**
	 * 注文発注コントロールセンター
	 */
	protected OpenOrderControlCenter controlCenter;

	/**
	 * 注文発注ダイアログモード
	 */
	protected int screenMode = 1;

	/**
	 * 注文発注画面コンポーネント
	 */
	protected JComponent dialogComp;

	/**
	 * 価格マウスリスナー
	 */
	protected TradeLabelOnClickListener tradeLabelOnClickListener = new TradeLabelOnClickListener();


	/**
	 * コンストラクタ
	 *
	 * @param kit F1RichToolkit
	 * @param factory SendOrderParamFactory
	 * @param opf OpenOrderPartsFactory
	 * @param screenMode int	画面モード
	 * @param prop ZEventPump
	 */
	public OpenOrderPage(F1RichToolKit kit, SendOrderParamFactory factory,
			OpenOrderPartsFactory opf, int screenMode, ZEventPump prop) {

		super(kit, prop, factory);
		// opf and screenMode must be assigned before initialized runs, because initialized
		// registers listeners on opf's editors and passes screenMode to the control center.
		this.screenMode = screenMode;
		this.opf = opf;

		initialized();
	}


	/**
	 * 初期化
	 */
	protected void initialized() {

		// リスナーの登録
		opf.E_ORDERTAB.addChangeListener(this);
		// This page receives every change event from these editors in stateChanged. close removes
		// the same registrations, except the one on E_VOLUME.
		opf.E_CONFIRMSIGN.addChangeListener(this);
		opf.E_RYOTATE.addChangeListener(this);
		opf.E_CURPAIR.addChangeListener(this);
		opf.E_VOLUME.addChangeListener(this);
		((CountEditorEx2)opf.E_VOLUME).addTradeListener(new TradeListener(){
			public void tradeValueChanged(TradeEvent e) {
				OrderType2 orderType2 = opf.E_ORDERTAB.getValue();
				if(controlCenter.isMarkupTarget(orderType2)){
					opf.E_STREAMBOX.setMarkup(opf.getMarkup((ZTNumber) e.getValue()));
					controlCenter.setCalculateParam();
				}
			}
		});

		// コントロールセンターオブジェクトの生成と設定
		controlCenter = new OpenOrderControlCenter(toolKit, opf);
		// The page and the single tradeLabelOnClickListener instance are registered before the
		// control center is initialized for the screen mode. deleteEvent and deleteMouseEvent in
		// close and stop, and registEvent in start, must receive these same objects.
		controlCenter.registEvent(this);
		controlCenter.registMouseEvent(tradeLabelOnClickListener);
		controlCenter.initialized(screenMode);

		// 注文発注パネルコンテナ生成
		this.panelFactory = new OpenOrderPanelFactory(toolKit);

		// 最大発注数量メッセージの設定
		STCurPair curPair=opf.E_CURPAIR.getValue();
		// The trade unit is formatted with the default locale's grouping. In a locale that groups
		// with commas, a unit of 10000 becomes 10,000 and the message reads 1Lot=10,000通貨です。.
		// stateChanged rebuilds the same text when the pair changes.
		String lot=NumberFormat.getNumberInstance().format(curPair.getTradeUnit()).toString();
		String msg = "1Lot="+lot+"通貨です。";
		((CountEditorEx2)opf.E_VOLUME).setCurPair(opf.E_CURPAIR.getValue(),msg);

		// レートの更新開始
		opf.E_ORDERRATE.start();
	}

	/**
	 * ダイアログタイトル取得
	 *
	 * @return タイトル
	 */
	public String getTitle() {
		// Mode 2 gets a fixed change title. Every other mode joins the pair, the ryotate value in
		// parentheses and a fixed suffix, and stateChanged reapplies this title to the window when
		// either of those editors changes.
		if(screenMode == 2){
			return "注文変更";
			}
		return opf.E_CURPAIR.getValue().toString()
				+ "(両建" + opf.E_RYOTATE.getValue().toString() + ")"
				+ " | " + "注文";
	}

	/**
	 * 注文発注画面パネル生成
	 *
	 * @return JComponent
	 */
	protected JComponent createMainPanel() {
		// In change mode (2) the page is not attached to the stream box here. clickEventOccurred
		// also ignores mode 2, so stream clicks never alter an existing order's trade sign.
		OrderType2 orderType2 = opf.E_ORDERTAB.getValue();
		// ストリームボックスイベント制御
		if(screenMode != 2){
			streamEventControl(orderType2);
		}
		// メインパネル生成
		JPanel mainPanel = new JPanel() {
			// The requested color is ignored and outerBGColor from the component factory is always
			// applied, so any later setBackground call leaves the outer background unchanged.
			public void setBackground(Color color) {
				super.setBackground(toolKit.getCompoFactory().getColor("outerBGColor"));
			}
		};
		mainPanel.setOpaque(true);
		mainPanel.setLayout(new BorderLayout(0, 0));

		// 注文発注画面パネル生成
		dialogComp = panelFactory.getOrderPanel(screenMode, opf, borderGap);
		mainPanel.add(dialogComp, BorderLayout.CENTER);

		// ＯＫ／キャンセルボタン生成
		mainPanel.add(getSouthPanel(), BorderLayout.SOUTH);

		// パネル余白設定
		mainPanel.setBorder(BorderFactory.createEmptyBorder(borderGap, borderGap, borderGap, borderGap));
		// The OK text reflects the confirm checkbox only when it is both checked and enabled, the
		// same rule stateChanged uses. Focus order is reset after getSouthPanel because
		// getFocusOrderList appends okButton and cancelButton, which must already be assigned.
		mainPanel.setOpaque(true);

		// 「ＯＫ」ボタンテキスト設定
		writeOkButtonText(opf.E_CONFIRMSIGN.getValue() && opf.E_CONFIRMSIGN.getComponent().isEnabled());
		// tab順の再設定
		resetFocusOrder(mainPanel);
		return mainPanel;
	}

	/**
	 * チェック部分に表示されるパネルを取得
	 *
	 * @return JComponent
	 */
	protected JComponent getCheckPanel() {

		// Returns an empty transparent row with a horizontal BoxLayout and a margin of 5 pixels on
		// top and 10 pixels at the bottom and right. No children are added here.
		JPanel checkPanel = new JPanel();

		checkPanel.setOpaque(false);
		checkPanel.setLayout(new BoxLayout(checkPanel, BoxLayout.LINE_AXIS));
		// 余白の設定
		checkPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 10, 10));
		return checkPanel;
	}

	/**
	 * OK、キャンセルボタン表示パネルを取得
	 *
	 * @return JComponent
	 */
	protected JComponent getSouthPanel() {
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
		buttonPanel.setOpaque(false);
		// okButton and cancelButton are created anew on each call and stored in the fields that
		// keyPressed, getComponent, getFocusOrderList and stateChanged read.
		okButton = factory.createButton(this, "Order.Chooser");
		okButton.setAction(createAction("OK"));
		// Only the OK button carries the key listener, so keyPressed sees Enter only while that
		// button has keyboard focus.
		okButton.addKeyListener(this);	// キーリスナーの設定
		cancelButton = factory.createButton(this, "Chooser");
		cancelButton.setAction(createAction("CANCEL"));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		// The button row is wrapped at the SOUTH edge of a BorderLayout panel, so the buttons stay
		// at the bottom when the area given to it is taller than the row.
		JPanel buttonPanel2 = new JPanel(new BorderLayout(0, 0));
		buttonPanel2.setOpaque(false);
		buttonPanel2.add(buttonPanel, BorderLayout.SOUTH);
		return buttonPanel2;
	}

	/**
	 * キー押下
	 *
	 * @param e KeyEvent
	 */
	public void keyPressed(KeyEvent e) {
		int keyCode = e.getKeyCode();
		// Enter triggers OK only while the button is focusable. doClick fires the button's action
		// just as a mouse click would.
		if(okButton.isFocusable()) {
			if (keyCode == KeyEvent.VK_ENTER) {
				okButton.doClick();
			}
		}
	}

	/**
	 * キー開放
	 *
	 * @param e KeyEvent
	 */
	public void keyReleased(KeyEvent e) {
	}

	/**
	 * キータイプ
	 *
	 * @param e KeyEvent
	 */
	public void keyTyped(KeyEvent e) {
	}

	/**
	 * フォーカス移動先の順番を取得
	 *
	 * @return 順番リスト
	 */
	protected List<? extends Component> getFocusOrderList() {

		// Builds the keyboard traversal order from top to bottom. It starts with the pair combo
		// box, the ryotate editor and the tab strip's children, adds the fields of the current
		// order type, and ends with reorder, confirm, OK and cancel.
		List<Component> orderList = new ArrayList<Component>();
		// 通貨ペア
		JComponent cpComponent = (JComponent) opf.E_CURPAIR.getComboBox();
		// 両建
		JComponent ryotateComponent =
				opf.E_RYOTATE.getComponent();

		orderList.addAll(Arrays.asList(new JComponent[]{
							cpComponent, ryotateComponent}));

		// 注文種別タブ
		Component[] components =
				opf.E_ORDERTAB.getComponent().getComponents();
		// Box.Filler children are layout spacers; adding them would create focus stops with
		// nothing to edit.
		for (Component component : components) {
			// Box.Fillerは除く
			if(!(component instanceof Box.Filler)) {
				orderList.add(component);
			}
		}

		// 注文種別毎の順番リスト
		OrderType2 orderType2  = opf.E_ORDERTAB.getValue();
		// Each case lists only the editors shown for that order type, in panel order. Every
		// toggle-selector button is made focusable before it is added so it can take part in
		// traversal.
		switch (orderType2) {
		// 成行注文パネル
		case MARKET:
			// 売買区分
			AbstractButton[] tradeSignButtonList =
											((ToggleButtonSelector)opf.E_TRADESIGN).getButtons();
			for (Component component : tradeSignButtonList) {
				component.setFocusable(true);
				orderList.add(component);
			}
			// 数量
			orderList.add(
					((CountEditorEx2) opf.E_VOLUME).getNumberField());
			// 成行注文
			orderList.addAll(Arrays.asList(new JComponent[]{
							opf.E_NARIYUKI_CHECKBOX.getComponent(),
							opf.E_SLIPPAGE.getNumberField() }));

			// 成行注文連続発注
			orderList.addAll(Arrays.asList(new JComponent[]{
							opf.E_CONTINUE_CHECKBOX_STREAM.getComponent(),
							opf.E_SASI_CHECKBOX.getComponent(),
							opf.E_MAR_PIPSA_SASI.getNumberField()}));
			// In the market panel the stop side follows the sasi fields: its checkbox first, then
			// its execution buttons, then the stop pips and trail fields.
			orderList.add(opf.E_CSASI_CHECKBOX.getComponent());
			// 執行条件
			AbstractButton[] csasiSikkoButtons =
												((ToggleButtonSelector)opf.E_CSASI_SIKKO).getButtons();

			for (Component component : csasiSikkoButtons) {
				component.setFocusable(true);
				orderList.add(component);
			}

			orderList.addAll(Arrays.asList(new ZTNumberField[]{
									opf.E_MAR_PIPSA_STOP.getNumberField(),
									opf.E_MAR_TRAIL.getNumberField()}));


			break;
		// ストップ注文パネル
		case STOP:
			// 売買区分
			AbstractButton[] stopTradeSignBtns =
												((ToggleButtonSelector)opf.E_TRADESIGN).getButtons();
			for (Component component : stopTradeSignBtns) {
				component.setFocusable(true);
				orderList.add(component);
			}
			// 数量
			orderList.add(
					((CountEditorEx2) opf.E_VOLUME).getNumberField());
			// 執行条件
			AbstractButton[] nomSikkoBtns =
											((ToggleButtonSelector)opf.E_NOM_SIKKO).getButtons();
			for (Component component : nomSikkoBtns) {
				component.setFocusable(true);
				orderList.add(component);
			}
			// 価格・差額
			orderList.addAll(Arrays.asList(new JComponent[]{
							opf.E_PRICE1_SELECTBTN.getComponent(),
							opf.E_NOM_PRICE.getNumberField(),
							opf.E_PIPSA1_SELECTBTN.getComponent(),
							opf.E_NOM_PIPSA.getNumberField()}));

			// Expiry toggle buttons come before the date picker they enable. The continuation
			// checkbox, its up/down selector and its pips field follow last.
			AbstractButton[] stopExpdateButtons =
										((ToggleButtonSelector)opf.E_EXPDATE_BTN).getButtons();

			for (Component component : stopExpdateButtons) {
				component.setFocusable(true);
				orderList.add(component);
			}
			orderList.add(opf.E_DATEAPPOINT.getComponent());
			// 注文連続発注
			orderList.add(opf.E_CONTINUE_CHECKBOX.getComponent());

			AbstractButton[] contStopBtns = ((ToggleButtonSelector)
			opf.E_CONTINUE_NOM_UP_SELECTBTN).getButtons();

			for (Component component : contStopBtns) {
				component.setFocusable(true);
				orderList.add(component);
			}
			orderList.add(opf.E_CONTINUE_NOM_PIPS.getNumberField());
			break;
		// 時間指定注文パネル
		case TIME:
			// 売買区分
			AbstractButton[] timeTradeSignBtns = ((ToggleButtonSelector)
													opf.E_TRADESIGN).getButtons();

			for (Component component : timeTradeSignBtns) {
				component.setFocusable(true);
				orderList.add(component);
			}
			// 数量
			orderList.add(
					((CountEditorEx2) opf.E_VOLUME).getNumberField());
			// 執行条件
			AbstractButton[] timeSikkoBtns = ((ToggleButtonSelector)
												opf.E_TIME_SIKKO).getButtons();

			for (Component component : timeSikkoBtns) {
				component.setFocusable(true);
				orderList.add(component);
			}
			// 価格・差額
			orderList.addAll(Arrays.asList(new JComponent[]{
							opf.E_PRICE1_SELECTBTN.getComponent(),
							opf.E_NOM_PRICE.getNumberField(),
							opf.E_PIPSA1_SELECTBTN.getComponent(),
							opf.E_NOM_PIPSA.getNumberField()}));
			// 時間指定
			orderList.add(opf.E_TIME_DATE.getComponent());
			// Only ZTNumberField children of the time editor are added, so labels or separators
			// inside that composite never receive focus.
			Component[] timeComponents =
				opf.E_TIME_TIME.getComponent().getComponents();

			for (Component component : timeComponents) {
				if(component instanceof ZTNumberField) {
					component.setFocusable(true);
					orderList.add(component);
				}
			}

			// 注文連続発注
			orderList.add(opf.E_CONTINUE_CHECKBOX.getComponent());

			AbstractButton[] contTimeBtns = ((ToggleButtonSelector)
			opf.E_CONTINUE_NOM_UP_SELECTBTN).getButtons();

			for (Component component : contTimeBtns) {
				component.setFocusable(true);
				orderList.add(component);
			}
			orderList.add(opf.E_CONTINUE_NOM_PIPS.getNumberField());
			break;
		// IFD注文パネル
		case IFDONE:
			// 売買区分
			AbstractButton[] ifdTradeSignBtns = ((ToggleButtonSelector)
													opf.E_TRADESIGN).getButtons();

			for (Component component : ifdTradeSignBtns) {
				component.setFocusable(true);
				orderList.add(component);
			}
			// 数量
			orderList.add(
					(
						(CountEditorEx2) opf.E_VOLUME).getNumberField());
			// 執行条件
			AbstractButton[] ifdSikkoBtns = ((ToggleButtonSelector)
												opf.E_IFD1_SIKKO).getButtons();

			for (Component component : ifdSikkoBtns) {
				component.setFocusable(true);
				orderList.add(component);
			}

			// The first leg's slippage checkbox and field sit between its execution buttons and
			// its price and pips-difference selectors, matching the IFD layout.
			orderList.addAll(Arrays.asList(new JComponent[]{
							opf.E_SLIPPAGE_CHECKBOX.getComponent(),
							opf.E_SLIPPAGE.getNumberField(),
							opf.E_PRICE1_SELECTBTN.getComponent(),
							opf.E_IFD1_PRICE.getNumberField(),
							opf.E_PIPSA1_SELECTBTN.getComponent(),
							opf.E_IFD1_PIPSA.getNumberField()}));
			// 期限
			AbstractButton[] ifdExpdateBtns = ((ToggleButtonSelector)
												opf.E_EXPDATE_BTN).getButtons();

			for (Component component : ifdExpdateBtns) {
				component.setFocusable(true);
				orderList.add(component);
			}
			orderList.add(opf.E_DATEAPPOINT.getComponent());
			// IFD2注文区分
			AbstractButton[] ifd2SikkoBtns = ((ToggleButtonSelector)
												opf.E_IFD2_SIKKO).getButtons();

			for (Component component : ifd2SikkoBtns) {
				component.setFocusable(true);
				orderList.add(component);
			}

			orderList.addAll(Arrays.asList(new JComponent[]{
							opf.E_PRICE2_SELECTBTN.getComponent(),
							opf.E_IFD2_PRICE.getNumberField(),
							opf.E_PIPSA2_SELECTBTN.getComponent(),
							opf.E_IFD2_PIPSA.getNumberField()}));

			// The IFD second leg ends with its trail field, then continuation fields follow in leg
			// order: first leg selector and pips, then second leg.
			orderList.add(opf.E_IFD2_TRAIL.getNumberField());
			// 注文連続発注
			orderList.add(opf.E_CONTINUE_CHECKBOX.getComponent());

			AbstractButton[] contIfdUpBtns = ((ToggleButtonSelector)
			opf.E_CONTINUE_IFD1_UP_SELECTBTN).getButtons();

			for (Component component : contIfdUpBtns) {
				component.setFocusable(true);
				orderList.add(component);
			}
			orderList.add(opf.E_CONTINUE_IFD1_PIPS.getNumberField());

			AbstractButton[] contIfd2UpBtns = ((ToggleButtonSelector)
			opf.E_CONTINUE_IFD2_UP_SELECTBTN).getButtons();

			for (Component component : contIfd2UpBtns) {
				component.setFocusable(true);
				orderList.add(component);
			}
			orderList.add(opf.E_CONTINUE_IFD2_PIPS.getNumberField());

			break;
		// IFO注文パネル
		case IFOCO:
			// 売買区分
			AbstractButton[] ifoTradeSignBtns = ((ToggleButtonSelector)
													opf.E_TRADESIGN).getButtons();

			for (Component component : ifoTradeSignBtns) {
				component.setFocusable(true);
				orderList.add(component);
			}
			// 数量
			orderList.add(
					(
						(CountEditorEx2) opf.E_VOLUME).getNumberField());
			// IFO1 執行条件
			AbstractButton[] ifoSikkoBtns = ((ToggleButtonSelector)
												opf.E_IFO1_SIKKO).getButtons();

			for (Component component : ifoSikkoBtns) {
				component.setFocusable(true);
				orderList.add(component);
			}

			orderList.addAll(Arrays.asList(new JComponent[]{
							opf.E_SLIPPAGE_CHECKBOX.getComponent(),
							opf.E_SLIPPAGE.getNumberField(),
							opf.E_PRICE1_SELECTBTN.getComponent(),
							opf.E_IFO1_PRICE.getNumberField(),
							opf.E_PIPSA1_SELECTBTN.getComponent(),
							opf.E_IFO1_PIPSA.getNumberField()}));
			// 期限
			AbstractButton[] ifoExpdateBtns = ((ToggleButtonSelector)
												opf.E_EXPDATE_BTN).getButtons();

			for (Component component : ifoExpdateBtns) {
				component.setFocusable(true);
				orderList.add(component);
			}
			// Leg 2A has no execution selector of its own, so its price and pips-difference fields
			// follow the date picker directly, ahead of the 2B execution buttons.
			orderList.add(opf.E_DATEAPPOINT.getComponent());
			// IFO2注文区分A
			orderList.addAll(Arrays.asList(new JComponent[]{
							opf.E_PRICE3_SELECTBTN.getComponent(),
							opf.E_IFO2A_PRICE.getNumberField(),
							opf.E_PIPSA3_SELECTBTN.getComponent(),
							opf.E_IFO2A_PIPSA.getNumberField()}));

			// IFO2注文区分B
			AbstractButton[] ifoSikko2Btns = ((ToggleButtonSelector)
												opf.E_IFO2B_SIKKO).getButtons();

			for (Component component : ifoSikko2Btns) {
				component.setFocusable(true);
				orderList.add(component);
			}

			// 価格・差額
			orderList.addAll(Arrays.asList(new JComponent[]{
							opf.E_PRICE2_SELECTBTN.getComponent(),
							opf.E_IFO2B_PRICE.getNumberField(),
							opf.E_PIPSA2_SELECTBTN.getComponent(),
							opf.E_IFO2B_PIPSA.getNumberField()}));
			orderList.add(opf.E_IFO2B_TRAIL.getNumberField());
			// 注文連続発注
			orderList.add(opf.E_CONTINUE_CHECKBOX.getComponent());

			// Continuation fields for IFOCO come in three groups in leg order, 1, 2A and 2B, each
			// a selector's buttons followed by its pips field.
			AbstractButton[] contIfoUpBtns = ((ToggleButtonSelector)
			opf.E_CONTINUE_IFO1_UP_SELECTBTN).getButtons();

			for (Component component : contIfoUpBtns) {
				component.setFocusable(true);
				orderList.add(component);
			}
			orderList.add(opf.E_CONTINUE_IFO1_PIPS.getNumberField());

			AbstractButton[] contIfo2aUpBtns = ((ToggleButtonSelector)
			opf.E_CONTINUE_IFO2A_UP_SELECTBTN).getButtons();

			for (Component component : contIfo2aUpBtns) {
				component.setFocusable(true);
				orderList.add(component);
			}
			orderList.add(opf.E_CONTINUE_IFO2A_PIPS.getNumberField());

			AbstractButton[] contIfo2bUpBtns = ((ToggleButtonSelector)
			opf.E_CONTINUE_IFO2B_UP_SELECTBTN).getButtons();

			for (Component component : contIfo2bUpBtns) {
				component.setFocusable(true);
				orderList.add(component);
			}
			orderList.add(opf.E_CONTINUE_IFO2B_PIPS.getNumberField());
			break;
		// OCO注文パネル
		case OCO:
			// 売買区分
			AbstractButton[] ocoTradeSignBtns = ((ToggleButtonSelector)
													opf.E_TRADESIGN).getButtons();

			for (Component component : ocoTradeSignBtns) {
				component.setFocusable(true);
				orderList.add(component);
			}
			// 数量
			orderList.add(
					(
						(CountEditorEx2) opf.E_VOLUME).getNumberField());
			// OCO1 執行条件
			AbstractButton[] ocoSikkoBtns = ((ToggleButtonSelector)
												opf.E_OCOA_SIKKO).getButtons();

			for (Component component : ocoSikkoBtns) {
				component.setFocusable(true);
				orderList.add(component);
			}

			orderList.addAll(Arrays.asList(new JComponent[]{
							opf.E_PRICE1_SELECTBTN.getComponent(),
							opf.E_OCOA_PRICE.getNumberField(),
							opf.E_PIPSA1_SELECTBTN.getComponent(),
							opf.E_OCOA_PIPSA.getNumberField()}));
			// 期限
			AbstractButton[] ocoExpdateBtns = ((ToggleButtonSelector)
												opf.E_EXPDATE_BTN).getButtons();

			for (Component component : ocoExpdateBtns) {
				component.setFocusable(true);
				orderList.add(component);
			}
			orderList.add(opf.E_DATEAPPOINT.getComponent());
			// OCO2売買区分
			AbstractButton[] ocob_tradeSignBtns = ((ToggleButtonSelector)
												opf.E_OCOB_TRADESIGN).getButtons();

			// The OCO second leg has its own trade-sign selector, placed before its price and
			// pips-difference fields.
			for (Component component : ocob_tradeSignBtns) {
				component.setFocusable(true);
				orderList.add(component);
			}

			// OCO2価格・差額
			orderList.addAll(Arrays.asList(new JComponent[]{
							opf.E_PRICE2_SELECTBTN.getComponent(),
							opf.E_OCOB_PRICE.getNumberField(),
							opf.E_PIPSA2_SELECTBTN.getComponent(),
							opf.E_OCOB_PIPSA.getNumberField()}));

			// 注文連続発注
			orderList.add(opf.E_CONTINUE_CHECKBOX.getComponent());

			AbstractButton[] contOcoAbtns = ((ToggleButtonSelector)
			opf.E_CONTINUE_OCOA_UP_SELECTBTN).getButtons();

			for (Component component : contOcoAbtns) {
				component.setFocusable(true);
				orderList.add(component);
			}
			orderList.add(opf.E_CONTINUE_OCOA_PIPS.getNumberField());

			AbstractButton[] contOcoBbtns = ((ToggleButtonSelector)
			opf.E_CONTINUE_OCOB_UP_SELECTBTN).getButtons();

			for (Component component : contOcoBbtns) {
				component.setFocusable(true);
				orderList.add(component);
			}
			orderList.add(opf.E_CONTINUE_OCOB_PIPS.getNumberField());

			break;
		// An order type without a case adds no middle fields, leaving only the common head and
		// tail of the list.
		default:
			break;
		}

		// 再注文・確認・ボタン
		orderList.addAll(Arrays.asList(new JComponent[]{
						opf.E_REORDER.getComponent(),
						opf.E_CONFIRMSIGN.getComponent(),
						okButton, cancelButton}));

		// The tail is identical for every order type, so OK and cancel are always the last two
		// focus stops.
		return orderList;
	}

	/**
	 * 画面を閉じた場合に実行
	 */
	public void close() {

		// Undoes initialized step by step: rate updates stop, change listeners are removed,
		// control-center registrations and the current-price event are deleted, and the stream-box
		// listener is detached.
		opf.E_ORDERRATE.stop();
		opf.E_ORDERTAB.removeChangeListener(this);
		opf.E_CONFIRMSIGN.removeChangeListener(this);
		opf.E_RYOTATE.removeChangeListener(this);
		opf.E_CURPAIR.removeChangeListener(this);
		controlCenter.deleteEvent(this);
		controlCenter.deleteCurrentPriceEvent();
		controlCenter.deleteMouseEvent(tradeLabelOnClickListener);
		streamEventControl(null);

		// dialogComp and panelFactory are nulled after use, so these two steps run at most once
		// even if close is called again.
		if (dialogComp != null) {
			dialogComp.setVisible(false);
			dialogComp = null;
		}
		if(this.panelFactory!=null){
			this.panelFactory.close();
			this.panelFactory=null;
		}
		// The table held by opf is disposed last, after every listener that might touch it has
		// been removed.
		opf.C_TABLE.dispose();
	}


	/**
	 * コントロールのバリエーションのチェック
	 * @return エラーがある場合 エラーメッセージ
	 */
	public String validationCheck() {
		// Checks run in a fixed order and the first failure's message is returned; null means
		// every check passed. A missing pair stops everything because maxOrderCount is read from
		// it.
		STCurPair curPair = opf.E_CURPAIR.getValue();
		if (curPair == null) {
			return messageDb.getProperty("Order.validation.CURPAIR_ERROR").toString();
		}

		// Example with a limit of 100: a volume of 100 passes, while 150 gets VOLUME_MAX_ERROR
		// with _M1 replaced by 100. A null or zero volume is rejected before the limit is
		// compared.
		ZTNumber maxOrderCount =
			new ZTNumber(String.valueOf(curPair.getMaxOrderCount()));

		ExecSign execsign = null;
		ZTNumber price = null;
		OrderType orderType = opf.E_ORDERTAB.getValue().getOrderType();
		OrderType2 orderType2 = opf.E_ORDERTAB.getValue();
		ZTNumber volume = opf.E_VOLUME.getValue();

		 // 最大発注数量
		if (volume == null ||
				(volume != null && volume.equals(new ZTNumber("0")))) {
			return messageDb.getProperty("Order.validation.VOLUME_ERROR").toString();

		} else if (volume.compareTo(maxOrderCount) > 0) {
			return messageDb.getProperty("Order.validation.VOLUME_MAX_ERROR")
								.toString().replaceAll("_M1", maxOrderCount.toString());
		}

		// 執行条件の材料
		switch(orderType2) {
			case MARKET:
				// 成行注文：レート取得モードの執行条件(stream or 成行)
				if (opf.E_NARIYUKI_CHECKBOX.getValue()) {
					execsign  = ExecSign.NARIYUKI;
				} else {
					execsign  = ExecSign.STREAM;
				}

				// When a sasi or csasi section is unchecked it keeps these non-zero pips defaults
				// of 100, so the null-or-zero pips test below passes for it. The price defaults of
				// 0 are tested only when the matching checkbox is on.
				ZTNumber sasiPipsa = new ZTNumber("100");
				ZTNumber csasiPipsa = new ZTNumber("100");
				ZTNumber sasiPrice = new ZTNumber("0");
				ZTNumber csasiPrice = new ZTNumber("0");
				ZTNumber zeroDouble = new ZTNumber("0");

				if(opf.E_SASI_CHECKBOX.getValue()){
					sasiPipsa  = opf.E_MAR_PIPSA_SASI.getValue();
					sasiPrice  = opf.E_MAR_PRICE_SASI.getValue();
				}
				if(opf.E_CSASI_CHECKBOX.getValue()){
					if(opf.E_CSASI_SIKKO.getValue()==ExecSign.CSASI){
						csasiPipsa  = opf.E_MAR_PIPSA_STOP.getValue();
						csasiPrice  = opf.E_MAR_PRICE_STOP.getValue();
					}else{
						// With any csasi sign other than CSASI, the trail width stands in for the
						// pips value and csasiPrice stays 0. For this reason the price test below
						// exempts TRAIL.
						csasiPipsa  = opf.E_MAR_TRAIL.getValue();
					}
				}

				// 入力チェック
				if(sasiPipsa==null || sasiPipsa.equals(new ZTNumber("0"))){
					return messageDb.getProperty("Order.validation.FIRST_EXECSASISIGN_ERROR").toString();
				}else if(csasiPipsa==null || csasiPipsa.equals(new ZTNumber("0"))){
					return messageDb.getProperty("Order.validation.FIRST_EXECCSASISIGN_ERROR").toString();
				}

				// 条件値チェック
				if(opf.E_SASI_CHECKBOX.getValue()){
					if(sasiPrice.compareTo(zeroDouble) <= 0) {
						return messageDb.getProperty("Order.validation.SASI_EXECSIGN_ERROR").toString();
					}
				}
				if(opf.E_CSASI_CHECKBOX.getValue()){
					if(csasiPrice.compareTo(zeroDouble) <= 0 &&
							!opf.E_CSASI_SIKKO.getValue().equals(ExecSign.TRAIL)) {

						return messageDb.getProperty("Order.validation.CSASI_EXECSIGN_ERROR").toString();
					}
				}
				break;
			case STOP:
				// ストップ注文：執行条件
				execsign = opf.E_NOM_SIKKO.getValue();
				price    = opf.E_NOM_PRICE.getValue();
				break;
			case TIME:
				// 時間指定注文：執行条件
				execsign = opf.E_TIME_SIKKO.getValue();
				price    = opf.E_NOM_PRICE.getValue();
				break;
			case IFDONE:
				// IFD注文の第一注文執行条件
				execsign = opf.E_IFD1_SIKKO.getValue();
				price    = opf.E_IFD1_PRICE.getValue();
				break;
			case IFOCO:
				// IFO注文の第一注文執行条件
				execsign = opf.E_IFO1_SIKKO.getValue();
				price    = opf.E_IFO1_PRICE.getValue();
				break;
			case OCO:
				// OCO注文の第一注文執行条件
				execsign = opf.E_OCOA_SIKKO.getValue();
				price    = opf.E_OCOA_PRICE.getValue();
				break;
			default:
				break;
		}

		// 条件値が指定されていない場合のメッセージ
		switch(execsign){
			// NARIYUKI and TNARIYUKI need no price. STREAM needs a slippage within range. Every
			// other sign needs a non-null, non-zero price. MARKET always sets NARIYUKI or STREAM,
			// so its entry price is never tested here.
			case NARIYUKI:
			case TNARIYUKI:
				break;
			case STREAM:
				// 成行注文(スリッページ)
				String resultMsg = slippageCheck(opf.E_SLIPPAGE.getValue());
				if (resultMsg != null) return resultMsg;
				break;
			default:
				if(price==null || price.equals(new ZTNumber("0"))){
				return messageDb.getProperty(
						"Order.validation.FIRST_EXECSASISIGN_ERROR").toString();
				}
		}

		// 時間指定・期限指定のチェック
		switch(execsign){
			// Time-specified signs need both a date and a time. SASI and CSASI need a date only
			// when the expiry term is DATEAPPOINT.
			case TNARIYUKI:
			case TSASI:
			case TCSASI:
				if (opf.E_TIME_DATE.getValue().getDate() == null){
					return messageDb.getProperty(
							"Order.validation.NON_DATEAPPOINT_ERROR").toString();
				} else if (opf.E_TIME_TIME.getValue() == null){
					return messageDb.getProperty(
							"Order.validation.NON_TIMEAPPOINT_ERROR").toString();
				}
				break;
			case SASI:
			case CSASI:
				if( opf.E_EXPDATE_BTN.getValue() ==
					TermType.DATEAPPOINT &&
					opf.E_DATEAPPOINT.getValue().getDate() == null){
					return messageDb.getProperty(
							"Order.validation.NON_DATEAPPOINT_ERROR").toString();
				}
				break;
			default:
				break;
		}

		/** 連続注文 */
		// 連続注文パネルの入力チェック
		boolean isSenkiku = opf.E_CONTINUE_CHECKBOX.getValue();
		// For the NORMAL order type an active continuation requires E_CONTINUE_NOM_PIPS. The
		// two-leg types test their own pips fields further down.
		ZTNumber continuePips = opf.E_CONTINUE_NOM_PIPS.getValue();

		if (orderType == OrderType.NORMAL) {
			if ( isSenkiku && continuePips == null) {
				return messageDb.getProperty(
						"Order.validation.CONTINUE_PIPS_ERROR").toString();
			}

		}

		// 【共通】期限チェック
		if( (orderType2 == OrderType2.STOP ||
					orderType2 == OrderType2.IFDONE ||
					orderType2 == OrderType2.IFOCO ||
					orderType2 == OrderType2.OCO)
				&& (opf.E_EXPDATE_BTN.getValue() == TermType.WEEK)){
			// 「週末」が選択されていた場合
			WeekendDate weekendDate = new WeekendDate((RichCalendarBox)opf.E_DATEAPPOINT.getComponent(), toolKit);
			// For a WEEK term the weekend date is looked up from the calendar component. When a
			// date is found it is written into E_DATEAPPOINT, so this validation step also changes
			// the form value that is sent later.
			String dateStr = weekendDate.seachWeekendDate();

			if (dateStr == null) {
				return messageDb.getProperty(
						"Order.validation.NOT_EXIST_WEEKENDDAY_ERROR").toString();
			}

			opf.E_DATEAPPOINT.setValue(STExpDate.createDateAppoint(new ZDate(dateStr)));
		}

		// IFD checks: an active continuation needs pips for both legs. The second leg then needs
		// either a non-zero trail within the pair's integer-digit limit, or a non-zero price that
		// passes checkNedanValue against the first leg.
		if (orderType2 == OrderType2.IFDONE) {
			// IFD注文　連続注文エラーチェック
			isSenkiku = opf.E_CONTINUE_CHECKBOX.getValue();
			ZTNumber ifd1Pips = opf.E_CONTINUE_IFD1_PIPS.getValue();
			ZTNumber ifd2Pips = opf.E_CONTINUE_IFD2_PIPS.getValue();

			if ( isSenkiku  ) {
				if ( ifd1Pips == null ) {
					return messageDb.getProperty("Order.validation.CONTINUE_PIPS_ERROR").toString();
				}
				if (ifd2Pips == null) {
					return messageDb.getProperty("Order.validation.CONTINUE_PIPS_ERROR").toString();
				}
			}

			// 第２注文チェック
			ExecSign sikkou2 = opf.E_IFD2_SIKKO.getValue();
			ZTNumber nedan2 = opf.E_IFD2_PRICE.getValue();
			ZTNumber trail2 = opf.E_IFD2_TRAIL.getValue();

			if (sikkou2 == ExecSign.TRAIL) {
				// 執行条件がTRAILの場合
				if (trail2 == null || (trail2 != null && trail2.equals(new ZTNumber("0")))) {
					return messageDb.getProperty("Order.validation.EXECSIGN_TRAIL_ERROR").toString();
				}
				// 整数部文字数チェック
				String resultMsg = trailIntLengthCheck(curPair, trail2);
				if (resultMsg != null) return resultMsg;
			} else {
				if(nedan2==null || (nedan2 != null && nedan2.equals(new ZTNumber("0")))){
					return messageDb.getProperty("Order.validation.FIRST_EXECSASISIGN_ERROR").toString();
				}

				// 執行条件値チェック
				String resultMsg = checkNedanValue(orderType2);
				if (resultMsg != null) return resultMsg;
			}

			// 成行注文(スリッページ)
			if (opf.E_SLIPPAGE_CHECKBOX.getValue()) {
				// With the slippage checkbox on, the slippage result is returned at once, so this
				// ends IFD validation whether the result is an error or null.
				return slippageCheck(opf.E_SLIPPAGE.getValue());
			}
		}

		// IFOCO checks: an active continuation needs all three pips values, leg 2A always needs a
		// non-zero price, and leg 2B follows the same trail-or-price rule as the IFD second leg.
		if (orderType2 == OrderType2.IFOCO) {
			// IFO注文　連続注文エラーチェック
			isSenkiku = opf.E_CONTINUE_CHECKBOX.getValue();
			ZTNumber ifoPips = opf.E_CONTINUE_IFO1_PIPS.getValue();
			ZTNumber ifoA2Pips = opf.E_CONTINUE_IFO2A_PIPS.getValue();
			ZTNumber ifoB2Pips = opf.E_CONTINUE_IFO2B_PIPS.getValue();

			if ( isSenkiku  ) {
				if ( ifoPips == null ) {
					return messageDb.getProperty("Order.validation.CONTINUE_PIPS_ERROR").toString();
				}
				if (ifoA2Pips == null) {
					return messageDb.getProperty("Order.validation.CONTINUE_PIPS_ERROR").toString();
				}
				if (ifoB2Pips == null) {
					return messageDb.getProperty("Order.validation.CONTINUE_PIPS_ERROR").toString();
				}
			}

			// 第２注文Ａ チェック
			ZTNumber nedan2 = opf.E_IFO2A_PRICE.getValue();

			if(nedan2==null || (nedan2 != null && nedan2.equals(new ZTNumber("0")))){
				return messageDb.getProperty("Order.validation.FIRST_EXECSASISIGN_ERROR").toString();
			}

			// 第２注文Ｂ チェック
			ExecSign sikkou2 = opf.E_IFO2B_SIKKO.getValue();
			nedan2 = opf.E_IFO2B_PRICE.getValue();
			ZTNumber trail2 = opf.E_IFO2B_TRAIL.getValue();

			if (sikkou2 == ExecSign.TRAIL) {
				// 執行条件がTRAILの場合
				if (trail2 == null || (trail2 != null && trail2.equals(new ZTNumber("0")))) {
					return messageDb.getProperty("Order.validation.EXECSIGN_TRAIL_ERROR").toString();
				}
				// 整数部文字数チェック
				String resultMsg = trailIntLengthCheck(curPair, trail2);
				if (resultMsg != null) return resultMsg;
			} else {
				if(nedan2==null || (nedan2 != null && nedan2.equals(new ZTNumber("0")))){
					return messageDb.getProperty("Order.validation.FIRST_EXECSASISIGN_ERROR").toString();
				}

				// 執行条件値チェック
				String resultMsg = checkNedanValue(orderType2);
				if (resultMsg != null) return resultMsg;
			}

			// 成行注文(スリッページ)
			if (opf.E_SLIPPAGE_CHECKBOX.getValue()) {
				return slippageCheck(opf.E_SLIPPAGE.getValue());
			}
		}

		// OCO checks: an active continuation needs both pips values. A null or zero second price
		// is reported with the SASI message when L_OCOB_SIKKO is SASI, and with the CSASI message
		// otherwise.
		if (orderType2 == OrderType2.OCO) {
			// OCO　連続注文エラーチェック
			isSenkiku = opf.E_CONTINUE_CHECKBOX.getValue();
			ZTNumber ocoAPips = opf.E_CONTINUE_OCOA_PIPS.getValue();
			ZTNumber ocoBPips = opf.E_CONTINUE_OCOB_PIPS.getValue();

			if ( isSenkiku  ) {
				if ( ocoAPips == null ) {
					return messageDb.getProperty("Order.validation.CONTINUE_PIPS_ERROR").toString();
				}
				if (ocoBPips == null) {
					return messageDb.getProperty("Order.validation.CONTINUE_PIPS_ERROR").toString();
				}
			}

			// 第２注文チェック
			ExecSign sikkou2 = opf.L_OCOB_SIKKO.getValue();
			ZTNumber nedan2 = opf.E_OCOB_PRICE.getValue();
			if(nedan2==null || (nedan2 != null && nedan2.equals(new ZTNumber("0")))){
				if(sikkou2.equals(ExecSign.SASI)){
					return messageDb.getProperty("Order.validation.SASI_EXECSIGN_ERROR").toString();
				}
				return messageDb.getProperty("Order.validation.CSASI_EXECSIGN_ERROR").toString();
			}
		}

		// 成行注文(スリッページ)
		if (orderType2 == OrderType2.MARKET) {
			// For MARKET only stream mode needs a slippage value. With the nariyuki checkbox on,
			// validation ends with no error.
			if (opf.E_NARIYUKI_CHECKBOX.getValue()) {
				return null;
			} else {
				return slippageCheck(opf.E_SLIPPAGE.getValue());
			}
		}

		return null;
	}

	/**
	 * スリッページ必須チェック
	 *
	 * @param slippage ZTNumber
	 * @return エラーメッセージ
	 */
	protected String slippageCheck(ZTNumber slippage) {
		// A null slippage is an error. 999 passes and anything above it fails; for example 1000
		// returns SLIPPAGE_MAX_ERROR with _M1 set to 999.
		if (slippage == null) {
			return messageDb.getProperty("Order.validation.SLIPPAGE_ERROR").toString();
		}

		if (slippage.compareTo(new ZTNumber("999")) > 0) {
			return messageDb.getProperty("Order.validation.SLIPPAGE_MAX_ERROR").toString()
					.replaceAll("_M1", "999");
		}

		return null;
	}

	/**
	 * トレール幅整数部桁数チェック
	 *
	 * @param curPair STCurPair
	 * @param nedan ZTNumber
	 * @return エラーメッセージ
	 */
	protected String trailIntLengthCheck(STCurPair curPair, ZTNumber nedan) {
		String nedanValue = nedan.toString();
		// indexOf returns the number of characters before the dot, which is 3 for 123.5. A result
		// of -1 means there is no dot, and the full string length is used instead.
		int nedanIntLength = nedanValue.indexOf(".");
		int intLength = curPair.getTrailIntLength();
		int floatLength = curPair.getTrailFloatLength();
		String errMsg = messageDb.getProperty("Order.validation.EXECSIGN_TRAIL_INTLENGTH_ERROR").toString();
		// Example with getTrailIntLength 2: 12.5 gives 2 and passes, 123.5 gives 3 and fails, and
		// 123 has no dot, a length of 3, and also fails. The message receives the integer limit in
		// _M1 and the fraction limit in _M2.
		if (intLength < nedanIntLength) {
			return errMsg.replaceAll("_M1", String.valueOf(intLength))
						.replaceAll("_M2", String.valueOf(floatLength));
		}

		if (nedanIntLength == -1 && intLength < nedanValue.length()) {
			return errMsg.replaceAll("_M1", String.valueOf(intLength))
						.replaceAll("_M2", String.valueOf(floatLength));
		}

		return null;
	}

	/**
	 * 執行条件値チェック
	 *
	 * @param orderType2 OrderType2
	 * @return エラーメッセージ
	 */
	private String checkNedanValue(OrderType2 orderType2) {

		// Fills a shared message template: _M1 and _M2 name the two legs compared and _M3 the
		// required direction. Each pair of compareTo tests below means less-than-or-equal or
		// greater-than-or-equal, so equal prices always fail.
		String errMsg = messageDb.getProperty("Order.validation.PRICE_COMPARE_ERROR").toString();
		TradeSign tradeSign = opf.E_TRADESIGN.getValue();

		if (orderType2.equals(OrderType2.IFDONE)) {

			errMsg = errMsg.replaceAll("_M1", "Done").replaceAll("_M2", "If");

			ExecSign sikkou1 = opf.E_IFD1_SIKKO.getValue();
			ZTNumber nedan1 = opf.E_IFD1_PRICE.getValue();
			ExecSign sikkou2 = opf.E_IFD2_SIKKO.getValue();
			ZTNumber nedan2 = opf.E_IFD2_PRICE.getValue();

			// The IFD comparison is skipped when the first leg is NARIYUKI or STREAM. For a SELL,
			// a SASI second leg must be strictly below the first price and any other second leg
			// strictly above, whatever the first leg's sign; a BUY reverses both. Example: SELL at
			// 150.00 with a SASI second leg at 150.00 fails with 小さい, while 149.50 passes.
			if ( sikkou1 != ExecSign.NARIYUKI && sikkou1 != ExecSign.STREAM ) {

				if (tradeSign == TradeSign.SELL) {

					if (sikkou1 == ExecSign.SASI) {

						if (sikkou2 == ExecSign.SASI) {
							if (nedan1.compareTo(nedan2) < 0 || nedan1.compareTo(nedan2) == 0) {
								return errMsg.replaceAll("_M3", "小さい");
							}
						} else {
							if (nedan1.compareTo(nedan2) > 0 || nedan1.compareTo(nedan2) == 0) {
								return errMsg.replaceAll("_M3", "大きい");
							}
						}
					} else {
						if (sikkou2 == ExecSign.SASI) {
							if (nedan1.compareTo(nedan2) < 0 || nedan1.compareTo(nedan2) == 0) {
								return errMsg.replaceAll("_M3", "小さい");
							}
						} else {
							if (nedan1.compareTo(nedan2) > 0 || nedan1.compareTo(nedan2) == 0) {
								return errMsg.replaceAll("_M3", "大きい");
							}
						}
					}

				} else {

					if (sikkou1 == ExecSign.SASI) {
						if (sikkou2 == ExecSign.SASI) {
							if (nedan1.compareTo(nedan2) > 0 || nedan1.compareTo(nedan2) == 0) {
								return errMsg.replaceAll("_M3", "大きい");
							}
						} else {
							if (nedan1.compareTo(nedan2) < 0 || nedan1.compareTo(nedan2) == 0) {
								return errMsg.replaceAll("_M3", "小さい");
							}
						}
					} else {
						if (sikkou2 == ExecSign.SASI) {
							if (nedan1.compareTo(nedan2) > 0 || nedan1.compareTo(nedan2) == 0) {
								return errMsg.replaceAll("_M3", "大きい");
							}
						} else {
							if (nedan1.compareTo(nedan2) < 0 || nedan1.compareTo(nedan2) == 0) {
								return errMsg.replaceAll("_M3", "小さい");
							}
						}
					}
				}
			}
		}

		// For a SELL, a SASI first leg needs the second price strictly below the first, and any
		// other first leg needs it strictly above; a BUY reverses both. Whichever value
		// E_OCOB_TRADESIGN holds, the branch it selects applies these same comparisons.
		if (orderType2 == OrderType2.OCO) {

			TradeSign ocoTradeSign = opf.E_OCOB_TRADESIGN.getValue();

			errMsg = errMsg.replaceAll("_M1", "OCO2").replaceAll("_M2", "OCO1");

			ExecSign sikkou1 = opf.E_OCOA_SIKKO.getValue();
			ZTNumber nedan1 = opf.E_OCOA_PRICE.getValue();
			ZTNumber nedan2 = opf.E_OCOB_PRICE.getValue();

			if (tradeSign == TradeSign.SELL) {

				if (ocoTradeSign == TradeSign.BUY) {
					if (sikkou1 == ExecSign.SASI) {
						if (nedan1.compareTo(nedan2) < 0 || nedan1.compareTo(nedan2) == 0) {
							return errMsg.replaceAll("_M3", "小さい");
						}
					} else {
						if (nedan1.compareTo(nedan2) > 0 || nedan1.compareTo(nedan2) == 0) {
							return errMsg.replaceAll("_M3", "大きい");
						}
					}
				} else {
					if (sikkou1 == ExecSign.SASI) {
						if (nedan1.compareTo(nedan2) < 0 || nedan1.compareTo(nedan2) == 0) {
							return errMsg.replaceAll("_M3", "小さい");
						}
					} else {
						if (nedan1.compareTo(nedan2) > 0 || nedan1.compareTo(nedan2) == 0) {
							return errMsg.replaceAll("_M3", "大きい");
						}
					}
				}

			} else {

				if (ocoTradeSign == TradeSign.BUY) {
					if (sikkou1 == ExecSign.SASI) {
						if (nedan1.compareTo(nedan2) > 0 || nedan1.compareTo(nedan2) == 0) {
							return errMsg.replaceAll("_M3", "大きい");
						}
					} else {
						if (nedan1.compareTo(nedan2) < 0 || nedan1.compareTo(nedan2) == 0) {
							return errMsg.replaceAll("_M3", "小さい");
						}
					}
				} else {
					if (sikkou1 == ExecSign.SASI) {
						if (nedan1.compareTo(nedan2) > 0 || nedan1.compareTo(nedan2) == 0) {
							return errMsg.replaceAll("_M3", "大きい");
						}
					} else {
						if (nedan1.compareTo(nedan2) < 0 || nedan1.compareTo(nedan2) == 0) {
							return errMsg.replaceAll("_M3", "小さい");
						}
					}
				}
			}
		}

		if (orderType2.equals(OrderType2.IFOCO)) {

			// Only _M2 is fixed here; _M1 is set to the leg that fails. A SELL needs 2A strictly
			// below and 2B strictly above the first price, so 100.00 with 2A at 99.50 and 2B at
			// 100.50 passes. A BUY reverses both directions, and 2A is always tested first.
			errMsg = errMsg.replaceAll("_M2", "If");

			ExecSign sikkou1 = opf.E_IFO1_SIKKO.getValue();
			ZTNumber nedan1 = opf.E_IFO1_PRICE.getValue();
			ZTNumber nedan2a = opf.E_IFO2A_PRICE.getValue();
			ZTNumber nedan2b = opf.E_IFO2B_PRICE.getValue();

			if ( sikkou1 != ExecSign.NARIYUKI && sikkou1 != ExecSign.STREAM ) {

				if (tradeSign == TradeSign.SELL) {

					if (nedan1.compareTo(nedan2a) < 0 || nedan1.compareTo(nedan2a) == 0) {
						return errMsg.replaceAll("_M1", "OCO1").replaceAll("_M3", "小さい");
					} else if (nedan1.compareTo(nedan2b) > 0 || nedan1.compareTo(nedan2b) == 0) {
						return errMsg.replaceAll("_M1", "OCO2").replaceAll("_M3", "大きい");
					}

				} else {

					if (nedan1.compareTo(nedan2a) > 0 || nedan1.compareTo(nedan2a) == 0) {
						return errMsg.replaceAll("_M1", "OCO1").replaceAll("_M3", "大きい");
					} else if (nedan1.compareTo(nedan2b) < 0 || nedan1.compareTo(nedan2b) == 0) {
						return errMsg.replaceAll("_M1", "OCO2").replaceAll("_M3", "小さい");
					}
				}
			}
		}

		return null;
	}

	/**
	 * パネルの取得
	 * @return JPanel パネル
	 */
	public JComponent getComponent() {
		// The panel is built on the first call and reused afterwards. Every call re-enables OK,
		// including calls from stateChanged.
		if (mainPanel == null) {
			mainPanel = createMainPanel();
		}
		okButton.setEnabled(true);
		return mainPanel;
	}

	/**
	 * 注文送信
	 *
	 * @return ステータスメッセージ
	 */
	protected String sendOrder() throws WebComSendException, UnLoginException, OrderException {
		WebComManager.ParamBuilder pb = null;
		URL url = null;
		boolean isStream = false;
		// 注文パターン
		OrderType orderType = opf.E_ORDERTAB.getValue().getOrderType();
		OrderType2 orderType2 = opf.E_ORDERTAB.getValue();

		// Modes 1, 4 and 5 post a new order to WebCom.OrderRequest, and mode 2 posts a change to
		// WebCom.OrderChange.
		if (screenMode == 1 ||
			screenMode == 4 ||
			screenMode == 5
			) {

			ExecSign execSign = null;
			url = webComManager.getURL("WebCom.OrderRequest");

			switch(orderType2){
				//成行注文
				case MARKET:
					// 連続注文対応
					if (opf.E_NARIYUKI_CHECKBOX.getValue()) {
						execSign = ExecSign.NARIYUKI;
					} else {
						execSign = ExecSign.STREAM;
					}
					   // With stream continuation on, a market order is built as an IfDone order,
					   // or as an IfDoneOco order when both the sasi and csasi checkboxes are on;
					   // otherwise it is built as a standard order.
					   if(opf.E_CONTINUE_CHECKBOX_STREAM.getValue()){
						   if(opf.E_SASI_CHECKBOX.getValue() && opf.E_CSASI_CHECKBOX.getValue()){
							   pb = sendFactory.createIfDoneOcoOrder_forMarket(opf, execSign);
						   }else{
							   pb = sendFactory.createIfDoneOrder_forMarket(opf, execSign);
						   }
					   }else{
						   pb = sendFactory.createStandardOrder(opf, execSign);
					   }
				   break;
		   case STOP:
			   // ストップ注文：執行条件
			   if(opf.E_NOM_SIKKO.getValue().equals(ExecSign.SASI)){
				   execSign = ExecSign.SASI;
			   }else if(opf.E_NOM_SIKKO.getValue().equals(ExecSign.CSASI)){
				   execSign = ExecSign.CSASI;
			   }
			   pb = sendFactory.createStandardOrder(opf, execSign); // 執行条件
			   break;
		   case TIME:
			   // 時間指定注文：執行条件
			   if(opf.E_TIME_SIKKO.getValue().equals(ExecSign.TSASI) || opf.E_TIME_SIKKO.getValue().equals(ExecSign.TCSASI) || opf.E_TIME_SIKKO.getValue().equals(ExecSign.TNARIYUKI)){
				   execSign = opf.E_TIME_SIKKO.getValue();
			   }
			   pb = sendFactory.createStandardOrder(opf, execSign); // 執行条件
			   break;
		   case IFDONE:
			   // IFD注文の第一注文執行条件
			   execSign = opf.L_IFD1_SIKKO.getValue();
			   // The first-leg sign is read from L_IFD1_SIKKO. NARIYUKI is turned into STREAM when
			   // the slippage checkbox is on, which also selects the wait-for-execution send path
			   // below.
			   if(execSign.equals(ExecSign.NARIYUKI) && opf.E_SLIPPAGE_CHECKBOX.getValue()) {
				   execSign = ExecSign.STREAM;
			   }
			   // IFD注文
			   pb = sendFactory.createIfDoneOrder(opf, execSign); // 执行条件
			   break;
		   case IFOCO:
			   // IFO注文の第一注文執行条件
			   execSign = opf.L_IFO1_SIKKO.getValue();
			   // Same rule as IFD: the first-leg sign comes from L_IFO1_SIKKO, and NARIYUKI
			   // becomes STREAM when slippage is enabled.
			   if(execSign.equals(ExecSign.NARIYUKI) && opf.E_SLIPPAGE_CHECKBOX.getValue()) {
				   execSign = ExecSign.STREAM;
			   }

			   // IFO注文
			   pb = sendFactory.createIfDoneOcoOrder(opf, execSign); // 执行条件
			   break;
		   case OCO:
			   // OCO注文
			   pb = sendFactory.createOcoOrder(opf);
			   // The OCO builder takes no sign. execSign is read afterwards only to choose the
			   // send path.
			   execSign = opf.L_OCOA_SIKKO.getValue();
			   break;
		   default:
			   break;
		 }

			// レート取得モードの執行条件(stream or 成行)かどうか
			switch (execSign) {
				// STREAM and NARIYUKI mark the order as rate-driven, so the send below goes
				// through sendOrderAndWaitYakujyo instead of returning the plain response message.
				case STREAM:
				case NARIYUKI:
					isStream = true;
					break;
				default:
					break;
			}

		} else if (screenMode == 2) {

			// 注文変更
			url = webComManager.getURL("WebCom.OrderChange");
			// The edit builder is chosen from the broad OrderType returned by the tab value, not
			// from the OrderType2 itself.
			if (orderType == OrderType.NORMAL) {
				// 標準注文
				pb = sendFactory.createStandardEditOrder(opf);

			} else if (orderType == OrderType.IFDONE) {
				// IFD注文
				pb = sendFactory.createIfDoneEditOrder(opf);

			} else if (orderType == OrderType.IFOCO) {
				// IFO注文
				pb = sendFactory.createIfDoneOcoEditOrder(opf);

			} else if (orderType == OrderType.OCO) {
				// OCO注文
				pb = sendFactory.createOcoEditOrder(opf);
			}

			// コントロールの変更をチェック
			if (sendFactory.checkChangeItem() == false) {
				// When sendFactory reports that no item changed, the request is not sent; an
				// OrderException carrying the NO_CHANGE message is thrown instead.
				throw new OrderException(
					messageDb.getProperty("Order.validation.NO_CHANGE").toString());
			}
		}

		// ストリームで送信する時は約定まで待つ
		if (isStream) {
			//送信
			return SendOrderParamFactory.sendOrderAndWaitYakujyo(toolKit, url, pb, null);
		} else {
			// 送信
			return webComManager.sendForOrder(url, pb).getMessage();
		}
	}


	/**
	 * 注文ボタン押下時の処理<br>
	 * ・OKボタンの場合<br>
	 * -注文送信<br>
	 * ・キャンセルボタンの場合<br>
	 *  -キャンセル処理<br>
	 */
	public void actionPerformed(ActionEvent evt) {
		// Both command strings are tested in turn. For OrderRequest the control center first sets
		// the stream price as the current value, and clickedConfirm runs afterwards.
		if (evt.getActionCommand().equals("OrderRequest")) {
			// レートを現在値として設定
			controlCenter.setStreamPriceValue();
			// 注文送信処理
			clickedConfirm();
		}
		if (evt.getActionCommand().equals("OrderCancel")) {
			clickedCancel();
		}
	}

	/**
	 * ストリームボタンイベント発生時処理
	 */
	public void clickEventOccurred(StreamEvent event) {

		ZPropertyDatabase propDB = toolKit.getPropertyDB();

		if (screenMode == 2) {
			return;
		}
		TradeSign tradeSign = null;
		TradeSign ocoTradeSign = null;

		// Button type 0 is sell and type 1 is buy. The second-leg signs always get the opposite
		// side.
		if(event.getEventOccurredButtonType() == 0){
			// The case where sale button was clicked.
			tradeSign = TradeSign.SELL;
			ocoTradeSign = TradeSign.BUY;
		}

		if(event.getEventOccurredButtonType() == 1){
			// The case where the purchase button was clicked.
			tradeSign = TradeSign.BUY;
			ocoTradeSign = TradeSign.SELL;
		}

		// 売買区分コンポーネント
		opf.E_TRADESIGN.setValue(tradeSign);
		opf.L_STR_TRADESIGN.setValue(tradeSign);
		opf.L_STR_PRICE.setValue(event.getEventOccerredStatusPrice());
		opf.L_IFD2_TRADESIGN.setValue(ocoTradeSign);
		opf.E_IFO2_TRADESIGN.setValue(ocoTradeSign);
		opf.L_IFO2A_TRADESIGN.setValue(ocoTradeSign);
		opf.L_IFO2B_TRADESIGN.setValue(ocoTradeSign);

		// The second-leg labels take the buy or sell cell color from the property database as
		// their foreground color, keyed by the opposite side.
		if (TradeSign.BUY.equals(ocoTradeSign)) {
			opf.L_IFD2_TRADESIGN.getComponent().setForeground((Color) propDB.getProperty("Table.Cell.Buy.Background"));
			opf.E_IFO2_TRADESIGN.getComponent().setForeground((Color) propDB.getProperty("Table.Cell.Buy.Background"));
			opf.L_IFO2A_TRADESIGN.getComponent().setForeground((Color) propDB.getProperty("Table.Cell.Buy.Background"));
			opf.L_IFO2B_TRADESIGN.getComponent().setForeground((Color) propDB.getProperty("Table.Cell.Buy.Background"));
		} else {
			opf.L_IFD2_TRADESIGN.getComponent().setForeground((Color) propDB.getProperty("Table.Cell.Sell.Background"));
			opf.E_IFO2_TRADESIGN.getComponent().setForeground((Color) propDB.getProperty("Table.Cell.Sell.Background"));
			opf.L_IFO2A_TRADESIGN.getComponent().setForeground((Color) propDB.getProperty("Table.Cell.Sell.Background"));
			opf.L_IFO2B_TRADESIGN.getComponent().setForeground((Color) propDB.getProperty("Table.Cell.Sell.Background"));
		}
		//STREAMBOX：売=1、買=2
		opf.E_STREAMBOX.setTradeSign(tradeSign==TradeSign.SELL?1:2);

		// These calls run after every sign editor and the stream box hold the new side, then the
		// layout is remapped for the new selection.
		controlCenter.setLimitPriceTradeSign();
		controlCenter.setOcoSecondSikko(opf.E_ORDERTAB.getValue().getOrderType());
		controlCenter.setCalculateParam();
		panelFactory.remappingOrderLayout_ex();
	}

	/**
	 * 変更発生時処理
	 */
	public void stateChanged(ChangeEvent evt) {
		// On a tab change the stream listener is reattached, the control center and panel are
		// reset for the new type, and the tab order is rebuilt. The markup is then set from the
		// current volume or cleared, depending on whether the new type is a markup target.
		if (evt.getSource() instanceof OrderType2Tab) {
			OrderType2 orderType2 = opf.E_ORDERTAB.getValue();
			streamEventControl(orderType2);
			controlCenter.resetOrderType();
			panelFactory.resetOrderType();
			resetFocusOrder(mainPanel);	// tab順の再設定

			// StreamBoxでマークアップ設定
			if(controlCenter.isMarkupTarget(orderType2)) {
				opf.E_STREAMBOX.setMarkup(opf.getMarkup(opf.E_VOLUME.getValue()));
			} else {
				opf.E_STREAMBOX.setMarkup(null);
			}
			controlCenter.setCalculateParam();
		} else {
			// Every other source is passed to both helpers and must be a TradeEditor, since the
			// cast below fails otherwise.
			controlCenter.stateChanged(evt);
			panelFactory.stateChanged(evt);
			TradeEditor editor = (TradeEditor) evt.getSource();

			// Values of these types change which rows are shown, so the layout is remapped.
			// Numeric edits do not trigger a remap.
			if (editor.getValue() instanceof ExecSign
			|| editor.getValue() instanceof TradeSign
			|| editor.getValue() instanceof TermType
			|| editor.getValue() instanceof STExpDate
			|| editor.getValue() instanceof ContinueTradeUpDown
			) {
				// パネル再構築
				panelFactory.remappingOrderLayout_ex();
			}

			// ダイアログのタイトル変更
			if (evt.getSource() instanceof RyotateCheckBoxEditor
			|| evt.getSource() instanceof CPSelectorWithMyList) {

				// getComponent builds the panel if it does not exist yet. The title is set only
				// when the window ancestor is a JDialog or a JFrame.
				Window window = SwingUtilities.getWindowAncestor(getComponent());
				// ダイアログのタイトルを更新
				if (window instanceof JDialog) {
					((JDialog) window).setTitle(getTitle());
				} else if(window instanceof JFrame) {
					((JFrame) window).setTitle(getTitle());
				}
			}
		}

		// initialized registers listeners before getSouthPanel creates the buttons, so change
		// events can arrive while okButton is still null.
		if (okButton == null) {
			return;
		}

		// 「ＯＫ」ボタンテキスト設定
		if (opf.E_CONFIRMSIGN.getValue()) {
			writeOkButtonText(opf.E_CONFIRMSIGN.getComponent().isEnabled());
		} else {
			writeOkButtonText(false);
		}

		// A new pair refreshes the guaranty and orderable-lot messages, and the 1Lot text built
		// the same way as in initialized.
		if(evt.getSource().equals(opf.E_CURPAIR)){
			opf.setGuarantyMoneyMsg();
			opf.setOrderableLotMsg();
			// 最大発注数量メッセージの設定
			STCurPair curPair=opf.E_CURPAIR.getValue();
			String lot=NumberFormat.getNumberInstance().format(curPair.getTradeUnit()).toString();
			String msg = "1Lot="+lot+"通貨です。";
			((CountEditorEx2)opf.E_VOLUME).setCurPair(opf.E_CURPAIR.getValue(),msg);
		}

		if(evt.getSource().equals(opf.E_VOLUME)){
			opf.setGuarantyMoneyMsg();
		}
		// When the IFD or IFO first-leg execution sign changes, the markup for the current volume
		// is applied if the control center accepts that sign, and cleared otherwise.
		if(evt.getSource().equals(opf.E_IFD1_SIKKO)){
			STMarkup markup = controlCenter.isMarkupExecSign(opf.E_IFD1_SIKKO.getValue())?
						opf.getMarkup(opf.E_VOLUME.getValue()):null;
			opf.E_STREAMBOX.setMarkup(markup);
		}
		if(evt.getSource().equals(opf.E_IFO1_SIKKO)){
			STMarkup markup = controlCenter.isMarkupExecSign(opf.E_IFO1_SIKKO.getValue())?
						opf.getMarkup(opf.E_VOLUME.getValue()):null;
			opf.E_STREAMBOX.setMarkup(markup);
		}
	}

	/**
	 * ストリームボックスのイベントリスナー再登録
	 * @param orderType2 OrderType2
	 */
	protected void streamEventControl(OrderType2 orderType2) {

		GNeoStreamBoxEditor stb = opf.E_STREAMBOX;

		if (stb == null) {
			return;
		}

		// Removing the listener before adding it keeps at most one registration of this page. A
		// null order type only detaches, which is how close and stop use this method.
		stb.removeStreamEventListener(this);
		if (orderType2 == null) {
			return;
		}
		stb.addStreamEventListener(this);

	}

	/**
	 * ストリームボックス再描画処理
	 */
	public void streamBoxRepaintStart() {

		// Detaches and then reattaches for the current tab, and fills an empty stream box with the
		// selected pair.
		streamEventControl(null);
		streamEventControl(opf.E_ORDERTAB.getValue());
		StreamBoxEditor sbe = (StreamBoxEditor) opf.E_STREAMBOX;
		if(sbe.getValue()==null) sbe.setValue(opf.E_CURPAIR.getValue());
	}

	/**
	 * start reverses stop: it registers the same listener objects again and resets the order type
	 * in the control center.
	 */
	public void start() {
		// リスナーの登録
		controlCenter.registEvent(this);
		controlCenter.registMouseEvent(tradeLabelOnClickListener);
		streamEventControl(opf.E_ORDERTAB.getValue());
		controlCenter.resetOrderType();
	}

	/**
	 * stop leaves the editors' change listeners and the rate updates running; only close stops
	 * those.
	 */
	public void stop() {
		controlCenter.deleteEvent(this);
		controlCenter.deleteMouseEvent(tradeLabelOnClickListener);
		streamEventControl(null);
	}

	/**
	 * 注文画面のマークアップを外部から設定
	 * @param volume ZTNumber 外部からの設定値
	 */
	public void setMarkup(ZTNumber volume){
		// The volume comes from the caller rather than from E_VOLUME. Order types that are not
		// markup targets ignore it.
		OrderType2 orderType2 = opf.E_ORDERTAB.getValue();
		if(controlCenter.isMarkupTarget(orderType2)){
			opf.E_STREAMBOX.setMarkup(opf.getMarkup(volume));
			controlCenter.calculatePrice();
		}
	}

	/**
	 * 価格ラベルマウスリリース処理<br>
	 * ・選択チェックボックスの設定の操作
	 */
	private class TradeLabelOnClickListener extends MouseAdapter{

		/**
		 * マウスリリース処理
		 *
		 * @param e MouseEvent
		 */
		public void mouseReleased(MouseEvent e) {

			// Each price or pips-difference label selects its paired selector and then calls that
			// selector's actionPerformed with a null event, so a label click goes through the
			// selector's own handling. Releases on any other component are ignored.
			if (e.getSource().equals(
				opf.L_PRICE1_SELECTED.getComponent()) ) {
				opf.E_PRICE1_SELECTBTN.setValue(true);
				opf.E_PRICE1_SELECTBTN.actionPerformed(null);
			} else if(e.getSource().equals(
				opf.L_PIPSA1_SELECTED.getComponent()) ) {
				opf.E_PIPSA1_SELECTBTN.setValue(true);
				opf.E_PIPSA1_SELECTBTN.actionPerformed(null);
			} else if (e.getSource().equals(
				opf.L_PRICE2_SELECTED.getComponent()) ) {
				opf.E_PRICE2_SELECTBTN.setValue(true);
				opf.E_PRICE2_SELECTBTN.actionPerformed(null);
			} else if(e.getSource().equals(
				opf.L_PIPSA2_SELECTED.getComponent()) ) {
				opf.E_PIPSA2_SELECTBTN.setValue(true);
				opf.E_PIPSA2_SELECTBTN.actionPerformed(null);
			} else if (e.getSource().equals(
				opf.L_PRICE3_SELECTED.getComponent()) ) {
				opf.E_PRICE3_SELECTBTN.setValue(true);
				opf.E_PRICE3_SELECTBTN.actionPerformed(null);
			} else if(e.getSource().equals(
				opf.L_PIPSA3_SELECTED.getComponent()) ) {
				opf.E_PIPSA3_SELECTBTN.setValue(true);
				opf.E_PIPSA3_SELECTBTN.actionPerformed(null);
			}
		}
	}

}
