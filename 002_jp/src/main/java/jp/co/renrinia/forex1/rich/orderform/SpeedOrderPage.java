/*
 * Builds and drives a speed-order screen for currency trading in Swing: it wires the shared parts
 * held by the SpeedOrderPartsFactory to this page as listener, lays them out in one of three
 * screen styles, and turns stream-button clicks, shortcut keys and bulk-settle buttons into
 * confirm events on the ZEventPump. A send mode picks what a confirm means: validationCheck fills
 * order type, prices and the closing direction into the parts factory, and sendOrder then builds
 * and sends the matching request. Side panels A and B show a chart, currency pairs, positions or
 * news, and a chart gives way to a message panel once the desktop reaches its chart limit. The
 * screen state can be saved to and restored from SpeedOrderPanelSaveItems, and close detaches
 * listeners and disposes the parts.
 */
package jp.co.renrinia.forex1.rich.orderform;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.chart.swing.ChartOption;
import jp.co.renrinia.forex1.rate.StreamEvent;
import jp.co.renrinia.forex1.rate.StreamEventListener;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.dialog.OrderConfigDialog;
import jp.co.renrinia.forex1.rich.swing.CountEditor;
import jp.co.renrinia.forex1.rich.swing.LotSelectPopupEditor;
import jp.co.renrinia.forex1.rich.swing.SelectableIconButton;
import jp.co.renrinia.forex1.rich.swing.SpeedStreamOrderButton;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.webcom.UnLoginException;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.forex1.rich.webcom.WebComSendException;
import jp.co.renrinia.mdi.FukugenParam;
import jp.co.renrinia.zodiacore.ZEventPump;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;
import jp.co.renrinia.zodiacore.trade.ZCAshiType;
import jp.co.renrinia.zodiacore.trade.ZNum;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * The page registers itself as the action, change and stream listener on most of the parts it
 * uses, so each handler below first works out which part fired before acting.
 */
public class SpeedOrderPage implements SpeedOrderFormWindow.SpeedOrderForm, OrderInterface,
		ActionListener, ChangeListener, StreamEventListener {

	protected final F1RichToolKit toolKit;

	protected final BasicCompoFactory factory;

	protected final SendOrderParamFactory sendFactory;

	protected final WebComManager webComManager;

	protected final ZPropertyDatabase messageDb;

	/**
	 * Built on first call to getComponent and null before that; setTitle, the style switch and the
	 * shortcut dispatcher all look up the window through this panel.
	 */
	protected JComponent mainPanel;

	/**
	 * May be null, in which case clickedConfirm and clickedCancel do nothing.
	 */
	protected ZEventPump eventPump;

	// Order部品
	protected SpeedOrderPartsFactory sopf;

	// スピード注文パネル部品
	protected SpeedOrderPanelFactory panelFactory;

	// 送信モード (1:注文)
	private int sendMode = 1;

	// 注文パネル
	protected JComponent dialogComp;

	// 売り/買い値パネル
	protected JComponent tableComp;

	// ミニ取引
	protected JComponent tableCompMini;

	// ニュースパネルA
	protected JComponent newsCompA;

	// ニュースパネルB
	protected JComponent newsCompB;

	// チャートパネルA
	protected JComponent chartCompA;

	// チャートパネルA 20枚以上表示
	protected JComponent chartCompA_over;

	// チャートパネルB
	protected JComponent chartCompB;

	// チャートパネルB 20枚以上表示
	protected JComponent chartCompB_over;

	// 通貨ペアパネルA
	protected JComponent currencyPairCompA;

	// 通貨ペアパネルB
	protected JComponent currencyPairCompB;

	// メニューパネル
	protected JComponent menuComp;

	// ポジションテーブルA
	protected JComponent positionTableA;

	// ポジションテーブルPanelA
	protected JPanel positionTablePanelA;

	// ポジションテーブルB
	protected JComponent positionTableB;

	// ポジションテーブルPanelB
	protected JPanel positionTablePanelB;

	/**
	 * Trade master read from the toolkit in initialized and consulted again when the side panels
	 * are chosen.
	 */
	private F1TradeMaster ftm;

	/**
	 * Pair last applied to the page; stateChanged compares the editor's new value with it to
	 * decide whether the pair really changed before resetting the parts.
	 */
	private STCurPair bakCurpair;

	/**
	 * Created in initialized before setTitle runs, because setTitle asks it whether shortcuts are
	 * in use.
	 */
	private ShortCutKeyDispatcher shortCutKey;

	/**
	 * Rebuilt by setTitle each time the pair, the two-way position setting or the shortcut state
	 * can change the text.
	 */
	private String PAGETITLE;

	/**
	 * Screen style currently laid out; createLayout switches on it and getSpeedOrderPanelSaveItems
	 * stores it.
	 */
	private F1TradeMaster.SpeedExecScreenType spScreenType;

	/**
	 * Style in effect before the last style event, used to skip a relayout when the same style is
	 * picked again and to shift the window when leaving the PLUS style.
	 */
	private F1TradeMaster.SpeedExecScreenType spScreenTypePre;

	/**
	 * Holds the menu bar at the top, the order parts in the middle and the rate table at the
	 * bottom; it is emptied and refilled by every createLayout call.
	 */
	private JPanel orderPanel;

	/**
	 * Two-row grid holding side panel A above side panel B; it is only placed on screen in the
	 * PLUS style.
	 */
	private JPanel subPanel;

	// 画面レイアウトタイプ
	private F1TradeMaster.SpeedOrderLayout layoutType;

	/**
	 * Preferred window size at the last style-driven pack, so a style switch that leaves the size
	 * unchanged skips the pack and the window shift.
	 */
	private Dimension bakWindowSize;
	/**
	 * Saved screen settings given to the second constructor; with fukugenflg set, the
	 * chart-or-message choice for each side panel comes from here instead of from counting open
	 * charts.
	 */
	private FukugenParam fukugen;
	private boolean fukugenflg;
	/**
	 * Which panel each side slot shows when it holds a chart: 0 until a layout is built, 1 for the
	 * chart itself, 2 for the over-limit message panel; both values are saved and read back
	 * through the restore settings.
	 */
	private int chartAtype = 0;
	private int chartBtype = 0;
	/**
	 * Texts of the two labels shown in the over-limit message panels for charts A and B.
	 */
	private String Message1 = "\u30c1\u30e3\u30fc\u30c8\u306e\u6700\u5927\u540c\u6642\u8868\u793a\u53ef\u80fd\u6570\u306f20\u679a\u3067\u3059\u3002";
	private String Message2 = "\u30c1\u30e3\u30fc\u30c8\u306f21\u679a\u4ee5\u4e0a\u63cf\u753b\u3067\u304d\u307e\u305b\u3093\u3002";

	/**
	 * コンストラクタ
	 *
	 * @param toolKit
	 *            F1RichToolKit
	 * @param sendFactory
	 *            SendOrderParamFactory
	 * @param sopf
	 *            SpeedOrderPartsFactory
	 * @param eventPump
	 *            ZEventPump
	 */
	public SpeedOrderPage(F1RichToolKit toolKit,
			SendOrderParamFactory sendFactory, SpeedOrderPartsFactory sopf,
			ZEventPump eventPump) {
		// Fields are set before initialized runs, since it reads sopf, factory and toolKit
		// straight away.
		this.toolKit = toolKit;
		this.eventPump = eventPump;
		this.sendFactory = sendFactory;
		this.factory = toolKit.getCompoFactory();
		this.webComManager = toolKit.getWebComManager();
		this.messageDb = toolKit.getPropertyDB();
		this.sopf = sopf;
		initialized();
	}

	public SpeedOrderPage(F1RichToolKit toolKit,
			SendOrderParamFactory sendFactory, SpeedOrderPartsFactory sopf,
			ZEventPump eventPump, FukugenParam fukugen) {
		this.toolKit = toolKit;
		this.eventPump = eventPump;
		this.sendFactory = sendFactory;
		this.factory = toolKit.getCompoFactory();
		this.webComManager = toolKit.getWebComManager();
		this.messageDb = toolKit.getPropertyDB();
		this.sopf = sopf;
		// Unlike the first constructor, this one marks the page as restored so createMainPanel
		// reads the chart types from fukugen.
		this.fukugen = fukugen;
		fukugenflg = true;
		initialized();
	}

	/**
	 * 初期化する
	 */
	protected void initialized() {
		// backGroundPanel is given its value in its field declaration, and field initializers run
		// before the constructor body, so it already exists here.
		backGroundPanel.setBackground(factory.getColor("SpeedOrderBG"));

		// 選択されている通貨ペアを保存
		this.bakCurpair = this.sopf.E_CURPAIR.getValue();

		// Pair, lot popup and volume editors report through stateChanged; the pair and lot popup
		// cases are handled there, and a CountEditor source also refreshes the margin message.
		this.sopf.E_CURPAIR.addChangeListener(this);
		this.sopf.E_LOTPOPUP.addChangeListener(this);
		this.sopf.E_VOLUME.addChangeListener(this);

		// Execution radios, the close-order check box and button, and the stop and trail radios
		// report through actionPerformed, where most of them are handed on to panelFactory.
		this.sopf.E_RB_SIKKO_NARIYUKI.addActionListener(this);
		this.sopf.E_RB_SIKKO_STREAM.addActionListener(this);
		this.sopf.E_CB_OPENCLOSE.addActionListener(this);
		this.sopf.E_BTN_OPENCLOSE.addActionListener(this);
		this.sopf.E_CB_SASI.addChangeListener(this);
		this.sopf.E_CB_CSASI.addChangeListener(this);
		this.sopf.E_RB_CSASI.addActionListener(this);
		this.sopf.E_RB_TRAIL.addActionListener(this);

		// Stream clicks arrive in clickEventOccurred, which places a market order at the clicked
		// price.
		this.sopf.E_STREAMBOX.addStreamEventListener(this);

		// The three bulk-settle buttons get menu actions that also report to actionPerformed,
		// where the command suffix "Settle" switches the page to send mode 8.
		this.sopf.E_ALLSETTLE_BTN.setAction(createAction("ALLSETTLE"));
		this.sopf.E_SELLSETTLE_BTN.setAction(createAction("SELLSETTLE"));
		this.sopf.E_BUYSETTLE_BTN.setAction(createAction("BUYSETTLE"));

		// Each style and lock icon carries the key of the style or lock setting it stands for, and
		// stateChanged reads that key back through getObjectID to know which option was chosen.
		sopf.E_STYLE_PLUS_ICON.addChangeListener(this);
		sopf.E_STYLE_PLUS_ICON
				.setObjectID(F1TradeMaster.SpeedExecScreenType.PLUS.getKey());

		sopf.E_STYLE_STANDARD_ICON.addChangeListener(this);
		sopf.E_STYLE_STANDARD_ICON
				.setObjectID(F1TradeMaster.SpeedExecScreenType.STANDARD.getKey());

		sopf.E_STYLE_MINI_ICON.addChangeListener(this);
		sopf.E_STYLE_MINI_ICON
				.setObjectID(F1TradeMaster.SpeedExecScreenType.MINI.getKey());

		sopf.E_SAFETY_REMOVE_LOCK_ICON.addChangeListener(this);
		sopf.E_SAFETY_REMOVE_LOCK_ICON
				.setObjectID(F1TradeMaster.SpeedOerderLockSetting.REMOVE_LOCK.id);

		sopf.E_SAFETY_LOCK_IKKATU_ICON.addChangeListener(this);
		sopf.E_SAFETY_LOCK_IKKATU_ICON
				.setObjectID(F1TradeMaster.SpeedOerderLockSetting.LOCK_IKKATU.id);

		sopf.E_SAFETY_LOCK_IKKATU_RATE_ICON.addChangeListener(this);
		sopf.E_SAFETY_LOCK_IKKATU_RATE_ICON
				.setObjectID(F1TradeMaster.SpeedOerderLockSetting.LOCK_IKKATU_RATE.id);

		sopf.E_RYOTATE.addActionListener(this);

		// 通貨ペア切替ボタン【通貨ペア１】
		STCurPair[] scp = toolKit.getCurrencyMaster().getLocalCurrencyPairs();
		// Up to three quick pair buttons are filled from the local pair list; each gets the pair
		// name as its label through createAction and the commodity code as its action command,
		// which actionPerformed uses to look the pair up.
		if (scp != null) {
			// 通貨ペア１
			sopf.E_CURPAIR_BTN_1.setAction(createAction(scp[0].getName()));
			sopf.E_CURPAIR_BTN_1.setActionCommand(scp[0].getCommodityCode());
		}
		if (scp != null && scp.length > 1) {
			// 通貨ペア2
			sopf.E_CURPAIR_BTN_2.setAction(createAction(scp[1].getName()));
			sopf.E_CURPAIR_BTN_2.setActionCommand(scp[1].getCommodityCode());
		}
		if (scp != null && scp.length > 2) {
			// 通貨ペア3
			sopf.E_CURPAIR_BTN_3.setAction(createAction(scp[2].getName()));
			sopf.E_CURPAIR_BTN_3.setActionCommand(scp[2].getCommodityCode());
		}
		// 取引枚数切替ボタン【取引枚数１】
		String[] ld = toolKit.getTradeMaster().getLotListData();
		// Up to three quick lot buttons are filled from the lot list; the lot string is both label
		// and action command, and createAction only builds an action for all-digit strings.
		if (ld != null) {
			sopf.E_VOLUME_BTN_1.setAction(createAction(ld[0]));
			sopf.E_VOLUME_BTN_1.setActionCommand(ld[0]);
			sopf.E_VOLUME_BTN_1.setPreferredSize(new Dimension(50, 40));
		}
		if (ld != null && ld.length > 1) {
			// 取引枚数2
			sopf.E_VOLUME_BTN_2.setAction(createAction(ld[1]));
			sopf.E_VOLUME_BTN_2.setActionCommand(ld[1]);
			sopf.E_VOLUME_BTN_2.setPreferredSize(new Dimension(50, 40));
		}
		if (ld != null && ld.length > 2) {
			// 取引枚数3
			sopf.E_VOLUME_BTN_3.setAction(createAction(ld[2]));
			sopf.E_VOLUME_BTN_3.setActionCommand(ld[2]);
			sopf.E_VOLUME_BTN_3.setPreferredSize(new Dimension(50, 40));
		}

		// ComponentFactory
		this.panelFactory = new SpeedOrderPanelFactory(toolKit, sopf);

		// Must come before setTitle, which reads shortCutKey; the dispatcher registers itself with
		// the focus manager in its own constructor when shortcuts are enabled.
		this.shortCutKey = new ShortCutKeyDispatcher();
		// mainPanel is still null here, so this only fills PAGETITLE and does not touch any
		// window.
		setTitle();

		// Both chart pages are started whatever the side panels are set to show, while news pages
		// are started only for a side slot set to NEWS.
		this.sopf.E_CHART_PAGE_A.start();
		this.sopf.E_CHART_PAGE_B.start();
		this.ftm = toolKit.getTradeMaster();

		if (ftm.getSpeedOrderContentAType().equals(
				F1TradeMaster.SpeedOrderContent.NEWS)) {
			this.sopf.E_NEWS_PAGE_A.start();
		}
		if (ftm.getSpeedOrderContentBType().equals(
				F1TradeMaster.SpeedOrderContent.NEWS)) {
			this.sopf.E_NEWS_PAGE_B.start();
		}

		// Both the current and previous style start equal, so the first style event for the same
		// style does not rebuild the layout.
		spScreenType = ftm.getSpeedExecScreenType();
		spScreenTypePre = ftm.getSpeedExecScreenType();
		panelFactory.setSpeedOrderType(spScreenType);

		// ストリームボタンの表示初期値
		((SpeedStreamOrderButton) this.sopf.E_STREAMBOX.getComponent())
				.setAskBidDisp(F1TradeMaster.AskBidRangeConf.AskDisp);
		((SpeedStreamOrderButton) this.sopf.E_STREAMBOX.getComponent())
				.setHighLowPanel(F1TradeMaster.HighLowPanel.HighPanelLeft);
		((SpeedStreamOrderButton) this.sopf.E_STREAMBOX.getComponent())
				.setUpdateRateDisp(F1TradeMaster.UpdateRateDisp.BackGround);

	}

	/**
	 * 画面タイトルの再構成
	 */
	private void setTitle() {
		// The title is the pair name, one of two fixed suffixes chosen by the two-way position
		// check box, a shortcut marker when shortcuts are in use, then a separator and a fixed
		// screen name.
		String ccp = this.sopf.E_CURPAIR.getValue().toString();
		StringBuffer sb = new StringBuffer(ccp);
		if (this.sopf.E_RYOTATE.isSelected()) {
			sb.append(" (\u4e21\u5efa\u3042\u308a) ");
		} else {
			sb.append(" (\u4e21\u5efa\u306a\u3057) ");
		}
		if (this.shortCutKey.isUse()) {
			sb.append("(\uff7c\uff6e\uff70\uff84\uff76\uff6f\uff84\uff77\uff70\u6709\u52b9)");
		}
		sb.append(" | ");
		sb.append("\u30b9\u30d4\u30fc\u30c9\u6ce8\u6587");

		PAGETITLE = sb.toString();
		// Before the main panel exists there is no window to update; afterwards the owning dialog
		// or frame is repacked and retitled with repainting held off so the resize shows as one
		// step.
		if (this.mainPanel != null) {

			Window w = SwingUtilities
					.getWindowAncestor(this.mainPanel);

			// JDialogの場合
			if (w instanceof JDialog) {
				JDialog jd = (JDialog) SwingUtilities
						.getWindowAncestor(this.mainPanel);
				jd.setIgnoreRepaint(true);
				jd.pack();
				jd.setTitle(PAGETITLE);
				jd.setIgnoreRepaint(false);

				// JFrameの場合
			} else if (w instanceof JFrame) {
				JFrame jf = (JFrame) SwingUtilities
						.getWindowAncestor(this.mainPanel);
				jf.setIgnoreRepaint(true);
				jf.pack();
				jf.setTitle(PAGETITLE);
				jf.setIgnoreRepaint(false);
			}

			this.mainPanel.revalidate();
			this.mainPanel.repaint();
		}
	}

	/**
	 * タイトルを返す。
	 *
	 * @implName
	 * @return タイトル
	 */
	public String getTitle() {
		return PAGETITLE;
	}

	/**
	 * コンポーネントを取り出す。
	 *
	 * @return mainPanel JPanel
	 */
	public JComponent getComponent() {
		// Lazy creation means the whole panel tree, including the chart-limit decision, is built
		// on the first call and reused after that.
		if (mainPanel == null) {
			mainPanel = createMainPanel();
		}
		return mainPanel;
	}

	/**
	 * メインパネルの設定
	 *
	 * @return mainPanel JPanel
	 */
	protected JComponent createMainPanel() {

		// パネル準備
		JPanel mainPanel = new JPanel();
		subPanel = new JPanel();

		subPanel.setBackground(toolKit.getCompoFactory().getColor(
				"innerBGColor_SpeedOrder"));

		// This panel ignores any color passed to setBackground and always applies the outer
		// background color, so outside color changes cannot alter it.
		orderPanel = new JPanel() {
			public void setBackground(Color bg) {
				super.setBackground(toolKit.getCompoFactory().getColor(
						"outerBGColor"));
			}
		};

		mainPanel.setOpaque(true);
		mainPanel.setLayout(new BorderLayout());

		// subPanel back color
		subPanel.setOpaque(true);
		// Side panel A is always added before side panel B below, so A fills the upper row and B
		// the lower one.
		subPanel.setLayout(new GridLayout(2, 1));

		orderPanel.setOpaque(false);
		orderPanel.setLayout(new BorderLayout());

		// 部品生成
		orderPanel.setFocusTraversalPolicyProvider(true);
		orderPanel.setFocusTraversalPolicy(sopf.D_FOCUSPOLICY);

		// チャートコンポーネントの生成
		// 【Mac用に設定】
		Dimension chartSize = null;
		// On Mac OS the chart-sized panels get a larger preferred size; the same size is used for
		// news, charts, over-limit panels and currency pair panels so the side slots line up.
		if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
			chartSize = new Dimension(610, 320);
		} else {
			chartSize = new Dimension(545, 295);
		}

		// 注文パネルの生成
		dialogComp = panelFactory.getOrderPanel();
		dialogComp.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		// テーブルパネルの生成
		tableComp = panelFactory.getTablePanel();
		tableComp.setOpaque(false);
		tableComp.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		// Fetched from the same factory method as tableComp; createLayout replaces tableComp with
		// a fresh table panel for each style.
		tableCompMini = panelFactory.getTablePanel();
		tableCompMini.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		// ニュースパネルの生成
		newsCompA = panelFactory.getNewsPanelA();
		newsCompA.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		newsCompA.setPreferredSize(chartSize);
		newsCompB = panelFactory.getNewsPanelB();
		newsCompB.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		newsCompB.setPreferredSize(chartSize);

		// チャートパネルの生成
		chartCompA = panelFactory.getChartPanelA();
		chartCompA.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		chartCompA.setPreferredSize(chartSize);
		chartCompA_over = new JPanel();
		chartCompA_over
				.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		chartCompA_over.setPreferredSize(chartSize);

		// チャート表示上限超過時のメッセージパネル
		JPanel innerPanelA = new JPanel();
		Color innerbdColorA = toolKit.getCompoFactory().getColor("borderColor");
		// The inner message box is a little smaller than the chart size so the empty border and
		// matte line fit inside it.
		innerPanelA.setPreferredSize(new Dimension(510, 275));
		innerPanelA.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1,
				innerbdColorA));
		JLabel lblA1 = new JLabel();
		JLabel lblA2 = new JLabel();
		lblA1.setText(Message1);
		lblA2.setText(Message2);
		innerPanelA.setLayout(new BoxLayout(innerPanelA, BoxLayout.Y_AXIS));
		innerPanelA.add(lblA1);
		innerPanelA.add(lblA2);

		chartCompA_over.add(innerPanelA);

		chartCompB = panelFactory.getChartPanelB();
		chartCompB.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		chartCompB.setPreferredSize(chartSize);
		chartCompB_over = new JPanel();
		chartCompB_over
				.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		chartCompB_over.setPreferredSize(chartSize);

		// チャート表示上限超過時のメッセージパネル
		JPanel innerPanelB = new JPanel();
		innerPanelB.setPreferredSize(new Dimension(510, 275));
		innerPanelB.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1,
				innerbdColorA));
		JLabel lblB1 = new JLabel();
		JLabel lblB2 = new JLabel();
		lblB1.setText(Message1);
		lblB2.setText(Message2);
		innerPanelB.setLayout(new BoxLayout(innerPanelB, BoxLayout.Y_AXIS));
		innerPanelB.add(lblB1);
		innerPanelB.add(lblB2);
		chartCompB_over.add(innerPanelB);

		// 通貨ペア取り引きパネルの生成
		currencyPairCompA = panelFactory.getCurrencyPairPanel();
		currencyPairCompA.setBorder(BorderFactory.createEmptyBorder(10, 10, 10,
				10));
		currencyPairCompA.setPreferredSize(chartSize);
		currencyPairCompB = panelFactory.getCurrencyPairPanelB();
		currencyPairCompB.setBorder(BorderFactory.createEmptyBorder(10, 10, 10,
				10));
		currencyPairCompB.setPreferredSize(chartSize);

		// メニューパネルの生成
		menuComp = panelFactory.getMenuPanel();
		menuComp.setBackground(Color.GRAY);
		menuComp.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// レイアウトタイプ
		layoutType = toolKit.getTradeMaster().getSpeedOrderLayoutType();

		// ポジションパネル
		positionTableA = panelFactory
				.createSpeedPositionTableA(this.bakCurpair);
		positionTableA.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1,
				this.factory.getColor("borderColor")));

		positionTablePanelA = new JPanel();
		positionTablePanelA.add(positionTableA);
		positionTablePanelA.setBorder(BorderFactory.createEmptyBorder(9, 9, 9,
				9));
		positionTablePanelA.setBackground(this.factory
				.getColor("innerBGColor_SpeedOrder"));

		positionTableB = panelFactory
				.createSpeedPositionTableB(this.bakCurpair);
		positionTableB.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1,
				this.factory.getColor("borderColor")));
		positionTablePanelB = new JPanel();
		positionTablePanelB.add(positionTableB);
		positionTablePanelB.setBorder(BorderFactory.createEmptyBorder(9, 9, 9,
				9));
		positionTablePanelB.setBackground(this.factory
				.getColor("innerBGColor_SpeedOrder"));

		// ＳＵＢ　ＭＡＩＮのパネルのレイアウト設定
		switch (ftm.getSpeedOrderContentAType()) {
		case CHART:
			// Up to 20 charts may be shown at once; the total counts chart frames in the current
			// desktop tab plus each active speed-order screen times the number of its slots
			// showing charts.
			int count = 20;
			int scen = toolKit.getOrderFormService()
					.getActiveSpeedOrderScenarioCount();
			int s = 0;
			// When restoring, a missing ChartTypeA or the value 1 gives the real chart, anything
			// else the message panel; the stored value is expected to be an Integer.
			if (fukugenflg) {
				Object ob = fukugen.get("ChartTypeA");
				if (ob == null || ((Integer) ob).intValue() == 1) {
					subPanel.add(chartCompA);
					chartAtype = 1;
				} else {
					subPanel.add(chartCompA_over);
					chartAtype = 2;
				}
			} else {
				// s counts this page's chart slots, so it is 1 or 2 here.
				if (toolKit.getTradeMaster().getSpeedOrderContentAType()
						.equals(F1TradeMaster.SpeedOrderContent.CHART))
					s++;
				if (toolKit.getTradeMaster().getSpeedOrderContentBType()
						.equals(F1TradeMaster.SpeedOrderContent.CHART))
					s++;
				// At exactly 21 the chart is kept for slot A only when both slots are charts, and
				// slot B then falls to the message panel by its own rule; for example 19 chart
				// frames, 1 active screen and s of 2 give 21, so A shows a chart and B the
				// message, while 20 frames with s of 1 also give 21 and A shows the message.
				if (toolKit.getMDIDesktopManager().currentTab().searchFramesByType(
						"rich.chart").length
						+ scen * s == count + 1) {
					if (s==2){
						subPanel.add(chartCompA);
						chartAtype = 1;						
					} else {						
						subPanel.add(chartCompA_over);
						chartAtype = 2;
					}
				} else if (toolKit.getMDIDesktopManager().currentTab().searchFramesByType(
						"rich.chart").length
						+ scen * s > count) {
					subPanel.add(chartCompA_over);
					chartAtype = 2;
				} else {
					subPanel.add(chartCompA);
					chartAtype = 1;
				}
			}
			break;
		case CURRENCYPAIR:
			subPanel.add(currencyPairCompA);
			currencyPairCompA.setBackground(toolKit.getCompoFactory().getColor(
					"innerBGColor_SpeedOrder"));
			break;
		case POSITION:
			subPanel.add(positionTablePanelA);
			break;

		case NEWS:
			subPanel.add(newsCompA);
			break;
		}

		switch (ftm.getSpeedOrderContentBType()) {

		case CHART:
			int count = 20;
			int scen = toolKit.getOrderFormService()
					.getActiveSpeedOrderScenarioCount();
			int s = 0;
			// Same restore rule as slot A, read from ChartTypeB.
			if (fukugenflg) {
				Object ob = fukugen.get("ChartTypeB");
				if (ob == null || ((Integer) ob).intValue() == 1) {
					subPanel.add(chartCompB);
					chartBtype = 1;
				} else {
					subPanel.add(chartCompB_over);
					chartBtype = 2;
				}
			} else {
				if (toolKit.getTradeMaster().getSpeedOrderContentAType()
						.equals(F1TradeMaster.SpeedOrderContent.CHART))
					s++;
				if (toolKit.getTradeMaster().getSpeedOrderContentBType()
						.equals(F1TradeMaster.SpeedOrderContent.CHART))
					s++;
				// Slot B has no exactly-21 case, so any total over 20 gives the message panel;
				// with 19 frames, one screen and both slots charted, 21 leaves B on the message
				// panel.
				if (toolKit.getMDIDesktopManager().currentTab().searchFramesByType(
						"rich.chart").length
						+ scen * s > count) {
					subPanel.add(chartCompB_over);
					chartBtype = 2;
				} else {
					subPanel.add(chartCompB);
					chartBtype = 1;
				}
			}
			break;
		case CURRENCYPAIR:
			subPanel.add(currencyPairCompB);
			currencyPairCompB.setBackground(toolKit.getCompoFactory().getColor(
					"innerBGColor_SpeedOrder"));
			break;

		case POSITION:
			subPanel.add(positionTablePanelB);

			positionTablePanelB.setBackground(toolKit.getCompoFactory()
					.getColor("innerBGColor_SpeedOrder"));
			break;
		case NEWS:
			subPanel.add(newsCompB);
			newsCompB.setBackground(toolKit.getCompoFactory().getColor(
					"innerBGColor_SpeedOrder"));
			break;
		}

		// 画面パネルレイアウトの生成
		this.createLayout(mainPanel);
		return mainPanel;
	}

	/**
	 * 画面パネルレイアウトの生成 注文パネルと ニュース、レート、ポジション どれかのコンポーネント
	 *
	 * @param mainPanel
	 *            配置先パネル
	 */
	private void createLayout(JComponent mainPanel) {

		// The factory is told the style before any of its panels are fetched for this layout.
		panelFactory.setSpeedOrderType(spScreenType);
		// The stream button's rate animation, ask/bid band and high/low placement are read before
		// the rebuild and written back after it, so a style switch keeps the settings chosen
		// through menuAction.
		F1TradeMaster.UpdateRateDisp bakUR = ((SpeedStreamOrderButton) this.sopf.E_STREAMBOX
				.getComponent()).getUpdateRateDisp();
		F1TradeMaster.AskBidRangeConf bakAB = ((SpeedStreamOrderButton) this.sopf.E_STREAMBOX
				.getComponent()).getAskBidDisp();
		F1TradeMaster.HighLowPanel bakHL = ((SpeedStreamOrderButton) this.sopf.E_STREAMBOX
				.getComponent()).getHighLowPanel();

		// 注文パネルの生成
		orderPanel.removeAll();
		orderPanel.add(menuComp, BorderLayout.NORTH);
		dialogComp = null;

		switch (spScreenType) {
		case PLUS:
			dialogComp = panelFactory.getOrderPanel();
			orderPanel.add(createOrderPanel(), BorderLayout.CENTER);
			tableComp = null;
			tableComp = panelFactory.getTablePanel();
			orderPanel.add(tableComp, BorderLayout.SOUTH);

			// レイアウトタイプ 左＋右 or 右＋左
			if (layoutType.equals(F1TradeMaster.SpeedOrderLayout.TYPERIGHT)) {
				mainPanel.add(orderPanel, BorderLayout.WEST);
				mainPanel.add(subPanel, BorderLayout.EAST);
			} else {
				mainPanel.add(orderPanel, BorderLayout.EAST);
				mainPanel.add(subPanel, BorderLayout.WEST);
			}

			break;
		case STANDARD:

			dialogComp = panelFactory.getOrderPanel();
			orderPanel.add(createOrderPanel(), BorderLayout.CENTER);
			tableComp = panelFactory.getTablePanel();
			orderPanel.add(tableComp, BorderLayout.SOUTH);
			// The STANDARD style places only the order panel; subPanel stays off screen though its
			// parts remain built.
			mainPanel.add(orderPanel, BorderLayout.CENTER);

			break;

		// ミニ取引
		case MINI:
			// backGroundPanel is also cleared by createOrderPanelMini, which then gives it a
			// BorderLayout in place of the GridBagLayout used by the other styles.
			backGroundPanel.removeAll();
			dialogComp = panelFactory.getOrderPanel();
			tableComp = panelFactory.getTablePanelMini();
			orderPanel.add(createOrderPanelMini(), BorderLayout.CENTER);
			orderPanel.add(tableComp, BorderLayout.SOUTH);
			mainPanel.add(orderPanel, BorderLayout.CENTER);
			break;
		}
		((SpeedStreamOrderButton) this.sopf.E_STREAMBOX.getComponent())
				.setUpdateRateDisp(bakUR);
		((SpeedStreamOrderButton) this.sopf.E_STREAMBOX.getComponent())
				.setAskBidDisp(bakAB);
		((SpeedStreamOrderButton) this.sopf.E_STREAMBOX.getComponent())
				.setHighLowPanel(bakHL);
	}

	// backGroundPanel
	JComponent backGroundPanel = new JPanel();

	/**
	 * ミニのスピード注文パネルを作成
	 *
	 * @return JComponent orderPanel
	 */
	private JComponent createOrderPanelMini() {
		// The shared backGroundPanel is emptied first because every layout refills the same
		// instance.
		backGroundPanel.removeAll();

		// スピード注文コンポーネント・パネルの設定
		GridBagLayout gb = new GridBagLayout();
		// In the mini layout the order inputs and the small stream box sit side by side in one
		// row, column 0 and column 1.
		GridBagConstraints gbc = new GridBagConstraints();
		JPanel partsPanel = new JPanel();
		partsPanel.setLayout(gb);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = new Insets(3, 0, 0, 3);
		gb.setConstraints(dialogComp, gbc);

		JComponent smc1 = panelFactory.getStreamBoxMiniPanel();
		// The page adds itself as stream listener on every mini or full layout build, besides the
		// registrations in initialized and start.
		sopf.E_STREAMBOX.addStreamEventListener(this);

		partsPanel.setOpaque(false);

		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.insets = new Insets(3, 0, 0, 6);
		gb.setConstraints(smc1, gbc);

		// proc Combine
		partsPanel.add(dialogComp);
		partsPanel.add(smc1);
		smc1.setOpaque(false);

		// 取引ボタンパネルの設定
		JPanel partsPanel2 = new JPanel();
		partsPanel2.setLayout(new BorderLayout());

		JComponent tradeSlipButtonPanel = panelFactory.getBottonPanel();
		tradeSlipButtonPanel.setOpaque(false);
		tradeSlipButtonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10,
				0, 10));
		partsPanel2.add(tradeSlipButtonPanel, BorderLayout.NORTH);
		partsPanel2.setOpaque(false);

		// 決済パネル
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout());
		panel.setOpaque(false);

		JComponent openClosePanel = panelFactory.getOpenClosePanel();
		openClosePanel.setOpaque(false);
		panel.add(openClosePanel);

		partsPanel2.add(panel, BorderLayout.SOUTH);

		// setの設定
		backGroundPanel.setLayout(new BorderLayout());
		backGroundPanel.add(partsPanel, BorderLayout.NORTH);
		backGroundPanel.add(partsPanel2, BorderLayout.SOUTH);

		return backGroundPanel;
	}

	/**
	 * スピード注文パネルを作成
	 *
	 * @return JComponent orderPanel
	 */
	private JComponent createOrderPanel() {
		// Grid rows from top to bottom: order inputs at 0, close-order panel at 1, stream box at
		// 2, trade-slip buttons at 3; the constraints are filled in a different order from the
		// rows.
		backGroundPanel.removeAll();

		GridBagLayout gb = new GridBagLayout();
		backGroundPanel.setLayout(gb);
		GridBagConstraints gbc = new GridBagConstraints();

		// スピード注文コンポーネント・パネルの設定
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		// GridBagConstraints are copied by setConstraints, so the same gbc object can be reused
		// for each part.
		gb.setConstraints(dialogComp, gbc);

		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		JComponent smc1 = panelFactory.getStreamBoxPanel();
		sopf.E_STREAMBOX.addStreamEventListener(this);
		smc1.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		smc1.setOpaque(false);
		gb.setConstraints(smc1, gbc);

		// 決済パネル
		gbc.gridx = 0;
		gbc.gridy = 1;
		JComponent openClosePanel = panelFactory.getOpenClosePanel();
		openClosePanel.setOpaque(false);
		gb.setConstraints(openClosePanel, gbc);

		// 買値ボタンパネルの設定
		gbc.gridx = 0;
		gbc.gridy = 3;
		JComponent tradeSlipButtonPanel = panelFactory.getBottonPanel();
		tradeSlipButtonPanel
				.setBorder(BorderFactory.createEmptyBorder(4, 0, 15, 0));
		tradeSlipButtonPanel.setOpaque(false);
		gb.setConstraints(tradeSlipButtonPanel, gbc);

		// Parts are added after their constraints were registered on the layout, which then
		// applies them as each part is added.
		backGroundPanel.add(dialogComp);
		backGroundPanel.add(smc1);
		backGroundPanel.add(openClosePanel);
		backGroundPanel.add(tradeSlipButtonPanel);
		return backGroundPanel;
	}

	/**
	 * アクションをつくる
	 *
	 * @param id
	 *            String
	 * @return RelayAction
	 */
	protected RelayAction createAction(String id) {
		// Settle ids map to fixed menu actions, an id with a slash after its first character
		// becomes a pair action named by that id, and an all-digit id becomes a lot action named
		// by it, so "10" gives a lot action while "1.5" or any other id returns null.
		RelayAction result = null;

		// ALL決済
		if (id.equals("ALLSETTLE")) {
			result = toolKit.getMenuManager().createAction(
					"SpeedOrder.AllSettle");
			result.addActionListener(this);

			// 売決済
		} else if (id.equals("SELLSETTLE")) {
			result = toolKit.getMenuManager().createAction(
					"SpeedOrder.SellSettle");
			result.addActionListener(this);

			// 買決済
		} else if (id.equals("BUYSETTLE")) {
			result = toolKit.getMenuManager().createAction(
					"SpeedOrder.BuySettle");
			result.addActionListener(this);

			// 通貨ペア切替
		} else if (id.indexOf("/") > 0) {
			result = toolKit.getMenuManager().createAction(
					"SpeedOrder.SetCurrencyPair");

			// The menu action's name is replaced by the id so the button shows the pair or lot
			// text.
			result.putValue("Name", id);
			result.addActionListener(this);

			// 取引枚数切替
		} else if (id.matches("^\\d+$")) {
			result = toolKit.getMenuManager().createAction(
					"SpeedOrder.SetLotVolume");
			result.putValue("Name", id);
			result.addActionListener(this);
		}
		return result;
	}

	/**
	 * Viewを閉じる
	 *
	 * @implName
	 */
	public void close() {
		// view停止
		this.stop();

		this.sopf.E_CURPAIR.removeChangeListener(this);
		this.sopf.E_LOTPOPUP.removeChangeListener(this);
		this.sopf.E_VOLUME.removeChangeListener(this);
		this.sopf.E_RB_SIKKO_NARIYUKI.removeActionListener(this);
		this.sopf.E_RB_SIKKO_STREAM.removeActionListener(this);
		this.sopf.E_CB_OPENCLOSE.removeActionListener(this);
		this.sopf.E_BTN_OPENCLOSE.removeActionListener(this);
		this.sopf.E_CB_SASI.removeChangeListener(this);
		this.sopf.E_CB_CSASI.removeChangeListener(this);
		this.sopf.E_RB_CSASI.removeActionListener(this);
		this.sopf.E_RB_TRAIL.removeActionListener(this);
		this.sopf.E_STYLE_PLUS_ICON.removeChangeListener(this);
		this.sopf.E_STYLE_STANDARD_ICON.removeChangeListener(this);
		this.sopf.E_STYLE_MINI_ICON.removeChangeListener(this);
		this.sopf.E_SAFETY_REMOVE_LOCK_ICON.removeChangeListener(this);
		this.sopf.E_SAFETY_LOCK_IKKATU_ICON.removeChangeListener(this);
		this.sopf.E_SAFETY_LOCK_IKKATU_RATE_ICON.removeChangeListener(this);
		// The tables, position sets, news pages and chart pages are disposed here; after close the
		// page is not meant to be laid out again, since panelFactory and most panels become null.
		this.sopf.C_TABLE.dispose();
		this.sopf.E_CURRENCYPAIR_TABLE_A.dispose();
		this.sopf.E_CURRENCYPAIR_TABLE_B.dispose();
		this.sopf.E_CURRENCYPAIR_REFERENCE_TABLE_A.dispose();
		this.sopf.E_CURRENCYPAIR_REFERENCE_TABLE_B.dispose();
		// ポジション
		this.sopf.T_POSITION_SET_A.dispose();
		this.sopf.T_POSITION_SET_B.dispose();

		// ニュース
		this.sopf.E_NEWS_PAGE_A.dispose();
		this.sopf.E_NEWS_PAGE_B.dispose();
		// チャートリソースも開放する
		this.sopf.E_CHART_PAGE_A.dispose();
		this.sopf.E_CHART_PAGE_B.dispose();
		this.sopf.E_RYOTATE.removeChangeListener(this);

		// 注文パネル
		if (this.dialogComp != null) {
			this.dialogComp.setVisible(false);
			this.dialogComp = null;
		}

		// メニュー(ToolBar)
		if (this.menuComp != null) {
			this.menuComp.setVisible(false);
			this.menuComp = null;
		}

		// テーブルパネル
		if (this.tableComp != null) {
			this.tableComp.setVisible(false);
			this.tableComp = null;
		}

		// panelFactory is closed only once; the null check lets close run again without failing on
		// it.
		if (this.panelFactory != null) {
			this.panelFactory.close();
			this.panelFactory = null;
		}
		// ニュースパネルA
		if (this.newsCompA != null) {
			this.newsCompA = null;
		}
		// ニュースパネルB
		if (this.newsCompB != null) {
			this.newsCompB = null;
		}
		// チャートパネルA
		if (this.chartCompA != null) {
			this.chartCompA = null;
		}
		// チャートパネルB
		if (this.chartCompB != null) {
			this.chartCompB = null;
		}
		// 通貨ペアパネルA
		if (this.currencyPairCompA != null) {
			this.currencyPairCompA = null;
		}
		// 通貨ペアパネルB
		if (this.currencyPairCompB != null) {
			this.currencyPairCompB = null;
		}
		// ポジションテーブルパネルA
		if (this.positionTablePanelA != null) {
			this.positionTablePanelA = null;
		}
		// ポジションテーブルパネルB
		if (this.positionTablePanelB != null) {
			this.positionTablePanelB = null;
		}
		// ポジションテーブルA
		if (this.positionTableA != null) {
			this.positionTableA = null;
		}
		// ポジションテーブルB
		if (this.positionTableB != null) {
			this.positionTableB = null;
		}
	}

	/**
	 * 注文前の入力チェック
	 *
	 * @return エラーメッセージ（問題なければnull）
	 */
	public String validationCheck() {

		// Only market orders (mode 1) are checked; bulk settlement (mode 8) passes with no
		// message.
		if (this.sendMode != 1) {
			return null;
		}

		// 通貨ペア情報を取得
		STCurPair scp = sopf.E_CURPAIR.getValue();

		// 取引枚数のバリデーションチェック
		ZTNumber volume = sopf.E_VOLUME.getValue();

		// 数値が入力されているかをチェック
		if (volume == null
				|| (volume != null && volume.equals(new ZTNumber("0")))) {
			return messageDb.getProperty("Order.validation.VOLUME_ERROR")
					.toString();
		}

		// 注文の最大値を取得
		ZTNumber maxOrderVolume = new ZTNumber(String.valueOf(scp
				.getMaxOrderCount()));
		if (volume.compareTo(maxOrderVolume) > 0) {
			return messageDb.getProperty("Order.validation.VOLUME_MAX_ERROR")
					.toString()
					.replaceAll("_M1", maxOrderVolume.toString());
		}

		// スリッページのチェック
		if (sopf.E_RB_SIKKO_STREAM.isSelected()) {
			ZTNumber slippage = sopf.E_SLIPPAGE.getValue();
			if (slippage == null) {
				return messageDb.getProperty(
						"Order.validation.SLIPPAGE_ERROR").toString();

			} else {
				if (slippage.compareTo(new ZTNumber("999")) > 0) {
					return messageDb
							.getProperty("Order.validation.SLIPPAGE_MAX_ERROR")
							.toString().replaceAll("_M1", "999");
				}
			}
		}

		// Besides checking, this block writes the order type, close direction, close execution
		// kind and limit or stop prices into sopf, which sendOrder and the parameter factory then
		// read; with the close box unchecked the order type becomes NORMAL.
		if (sopf.E_CB_OPENCLOSE.isSelected()) {
			boolean sasichk = sopf.E_CB_SASI.isSelected();
			boolean csasichk = sopf.E_CB_CSASI.isSelected();

			// Limit plus stop gives an IFOCO order; a limit or a stop alone gives IFDONE.
			if (sasichk && csasichk) {
				sopf.V_ORDERTYPE = F1TradeMaster.OrderType.IFOCO;
			} else {
				sopf.V_ORDERTYPE = F1TradeMaster.OrderType.IFDONE;
			}

			// 決済売買方向(取引とは逆方向)
			F1TradeMaster.TradeSign clstradeSign = sopf.V_TRADESIGN == F1TradeMaster.TradeSign.SELL
					? F1TradeMaster.TradeSign.BUY
					: F1TradeMaster.TradeSign.SELL;
			sopf.V_CLOSE_TRADESIGN = clstradeSign;

			// 指値
			if (sasichk) {
				ZTNumber pips = sopf.E_SASI_PIPSA.getValue();
				if (pips == null) {
					return messageDb.getProperty(
							"Order.validation.SPEED_SASI_ERROR").toString();
				}
				// 指値価格を算出
				ZTNumber pipsPrc = calculatePIPvsPrice(scp, clstradeSign,
						F1TradeMaster.ExecSign.SASI, pips);
				// 異常な値の場合はエラー
				if (pipsPrc.compareTo(ZNum.Zero) <= 0) {
					return messageDb.getProperty(
							"Order.validation.SPEED_SASI_ERROR").toString();
				}
				// 指値の値段を保存
				sopf.V_SASI_PRICE = pipsPrc;
				sopf.V_CLOSE_SIKKO = F1TradeMaster.ExecSign.SASI;
			}

			// 逆指値、トレール
			if (csasichk) {
				// With the stop box checked but neither the stop nor the trail radio selected,
				// nothing further is checked or stored for the stop side.
				if (sopf.E_RB_CSASI.isSelected()) {
					// 逆指値
					ZTNumber pips = sopf.E_CSASI_PIPSA.getValue();
					if (pips == null) {
						return messageDb.getProperty(
								"Order.validation.SPEED_CSASI_ERROR")
								.toString();
					}

					// 逆指値価格を算出
					ZTNumber pipsPrc = calculatePIPvsPrice(scp, clstradeSign,
							F1TradeMaster.ExecSign.CSASI, pips);
					// 異常な値の場合はエラー
					if (pipsPrc.compareTo(ZNum.Zero) <= 0) {
						return messageDb.getProperty(
								"Order.validation.SPEED_CSASI_ERROR")
								.toString();
					}
					// 逆指値の値段を保存
					sopf.V_CSASI_PRICE = pipsPrc;
					sopf.V_CLOSE_SIKKO = F1TradeMaster.ExecSign.CSASI;
				} else if (sopf.E_RB_TRAIL.isSelected()) {
					// トレール

					// チェック内容は
					// 1.入力チェック
					// 2.桁数チェック
					ZTNumber trail = sopf.E_CSASI_TRAIL.getValue();
					// The trail distance must be present and non-zero.
					if (trail == null
							|| (trail != null && trail.equals(new ZTNumber("0")))) {
						return messageDb.getProperty(
								"Order.validation.SPEED_TRAIL_ERROR")
								.toString();
					}
					String s = trail.toString();
					// ピリオドの検索
					int pti = s.indexOf(".");
					int tlen = scp.getTrailIntLength();
					int tflen = scp.getTrailFloatLength();
					String errMessage = messageDb.getProperty(
							"Order.validation.SPEED_TRAIL_INTLENGTH_ERROR")
							.toString();

					// ピリオドが位置が整数部の範囲を越えたらエラー
					// もしくはピリオドを含まない場合に文字列の長さが
					// 整数部の値を越えるている場合にもエラー
					if (tlen < pti || (pti == -1 && tlen < s.length())) {
						return errMessage.replaceAll("_M1",
								String.valueOf(tlen)).replaceAll("_M2",
								String.valueOf(tflen));
					}

					sopf.V_CLOSE_SIKKO = F1TradeMaster.ExecSign.TRAIL;
				}
			}
		} else {
			sopf.V_ORDERTYPE = F1TradeMaster.OrderType.NORMAL;
		}
		return null;
	}

	/**
	 * pips指定を実際の値段にする
	 *
	 * @param scp
	 *            通貨ペア
	 * @param ts
	 *            売買方向
	 * @param es
	 *            種別
	 * @param pips
	 *            pips数字
	 * @return ZTNumber 値段
	 */
	private ZTNumber calculatePIPvsPrice(STCurPair scp, F1TradeMaster.TradeSign ts,
			F1TradeMaster.ExecSign es, ZTNumber pips) {
		// The pips value is scaled by a unit built from the pair's decimal length and then added
		// to or subtracted from the price last clicked on the stream button.
		ZTNumber npips = new ZTNumber(pips.toString());
		npips = npips.mul(new ZTNumber(1L, scp.getFloatLength()));
		ZTNumber nprice = new ZTNumber(sopf.V_STR_PRICE.toString());

		// 指値
		if (es == F1TradeMaster.ExecSign.SASI && ts == F1TradeMaster.TradeSign.SELL) {
			// 売り指値は、取引値＋指値pips
			return nprice.add(npips);
		} else if (es == F1TradeMaster.ExecSign.SASI && ts == F1TradeMaster.TradeSign.BUY) {
			// 買い指値は、取引値-指値pips
			return nprice.sub(npips);
		}

		// 逆指値
		if (es == F1TradeMaster.ExecSign.CSASI && ts == F1TradeMaster.TradeSign.SELL) {
			// 売り逆指値は、取引値-逆指値pips
			return nprice.sub(npips);
		} else if (es == F1TradeMaster.ExecSign.CSASI && ts == F1TradeMaster.TradeSign.BUY) {
			// 買い逆指値は、取引値＋逆指値pips
			return nprice.add(npips);
		}
		// Any other combination gives a freshly built ZTNumber instead of a price.
		return new ZTNumber();
	}

	/**
	 * 注文の送信実行
	 *
	 * @return 返信内容
	 * @exception WebComSendException
	 *                送信エラー
	 * @exception UnLoginException
	 *                ログインしていない
	 */
	protected String sendOrder() throws WebComSendException, UnLoginException,
			OrderException {

		// 送信先のURL取得
		URL url = null;
		boolean yaku = false;
		WebComManager.ParamBuilder pb = null;

		// パラメータビルダーの作成
		switch (sendMode) {
		case 1:
			// 注文
			url = webComManager.getURL("WebCom.OrderRequest");
			switch (sopf.V_ORDERTYPE) {
			case IFDONE:
				pb = sendFactory.createSpeedIFDOrder(sopf);
				break;
			case IFOCO:
				pb = sendFactory.createSpeedIFOOrder(sopf);
				break;
			default:
				// NORMAL and any other order type use the plain speed-order parameters.
				pb = sendFactory.createSpeedOrder(sopf);
				break;
			}
			yaku = true;
			break;

		case 8:
			// 一括決済
			url = webComManager.getURL("WebCom.AllSettleRequest");
			// The trade sign is SELL, BUY or null as set by the settle button pressed, standing
			// for sell-only, buy-only or all positions.
			pb = sendFactory.createAllOrder(sopf.E_CURPAIR.getValue(),
					sopf.V_TRADESIGN);
			break;
		}

		// New orders wait for the fill result through the parameter factory, while bulk settlement
		// returns the message of the direct send.
		if (yaku) {
			String msg = SendOrderParamFactory.sendOrderAndWaitYakujyo(toolKit, url, pb,
					null);
			return msg;
		}

		// 送信結果を受信
		return webComManager.sendForOrder(url, pb).getMessage();
	}

	/**
	 * フレームに対して確認（注文処理）を実行させる
	 */
	public void clickedConfirm() {
		if (eventPump != null) {
			// Only an event is pushed here; the confirm itself is carried out by whatever consumes
			// the pump.
			eventPump.push(new ZEventPump.Event("clicked-confirm"));
		}
	}

	/**
	 * フレームに対して取消処理を実行させる
	 */
	public void clickedCancel() {
		if (eventPump != null) {
			eventPump.push(new ZEventPump.Event("clicked-cancel"));
		}
	}

	/**
	 * StreamEventを受け取ってイベントを実行させる
	 *
	 * @param e
	 *            StreamEvent
	 * @implName
	 */
	public void clickEventOccurred(StreamEvent e) {

		// ボタン種別 0:売り 1:買い
		F1TradeMaster.TradeSign ts = null;
		// Button type 0 is sell and 1 is buy; any other type leaves the sign null.
		if (e.getEventOccurredButtonType() == 0) {
			ts = F1TradeMaster.TradeSign.SELL;
		}

		if (e.getEventOccurredButtonType() == 1) {
			ts = F1TradeMaster.TradeSign.BUY;
		}
		sopf.V_TRADESIGN = ts;
		// The clicked price becomes the base for the limit and stop prices computed in
		// validationCheck.
		sopf.V_STR_PRICE = e.getEventOccerredStatusPrice();
		// A stream click always switches back to order mode, even right after a bulk settle set
		// mode 8.
		sendMode = 1;
		clickedConfirm();
	}

	/**
	 * ActionListenerとして動作します。
	 *
	 * @param e
	 *            ActionEvent
	 * @implName
	 */
	public void actionPerformed(ActionEvent e) {

		Object source = e.getSource();

		// 決済の指値、逆指値の関わりチェック
		if (source.equals(sopf.E_CB_OPENCLOSE)) {
			// Checking the close-order box also presses the close-order button if it is not
			// pressed, and the limit and stop boxes follow the box's new state either way.
			boolean isSet = sopf.E_CB_OPENCLOSE.isSelected();
			if (isSet) {
				if (!sopf.E_BTN_OPENCLOSE.isSelected()) {
					sopf.E_BTN_OPENCLOSE.doClick();
				}
			}

			sopf.E_CB_SASI.setSelected(isSet);
			sopf.E_CB_CSASI.setSelected(isSet);
			return;
		} else
		// 両建についてのイベント
		if (source.equals(sopf.E_RYOTATE)) {
			setTitle();
			return;
		}

		else if (source instanceof JComboBox || source instanceof JToggleButton
				|| source instanceof JRadioButton) {
			// スピード注文コンポーネントが持つ動きをする
			this.panelFactory.actionPerformed(e);
			return;
		}

		String com = e.getActionCommand();

		// 一括決済処理
		if (com.endsWith("Settle")) {

			if (com.startsWith("Sell")) {
				// 一括売り決済
				this.sopf.V_TRADESIGN = F1TradeMaster.TradeSign.SELL;
			} else if (com.startsWith("Buy")) {
				// 一括買い決済
				this.sopf.V_TRADESIGN = F1TradeMaster.TradeSign.BUY;
			} else {
				// 一括決済
				this.sopf.V_TRADESIGN = null;
			}

			sendMode = 8;
			// The settle lock on the stream button is cleared and all three settle buttons are
			// disabled before the confirm event goes out.
			this.sopf.E_STREAMBOX.getButton().setSettleOrderLockFlag(false); // 一括決済解除

			this.sopf.E_ALLSETTLE_BTN.setEnabled(false);
			this.sopf.E_SELLSETTLE_BTN.setEnabled(false);
			this.sopf.E_BUYSETTLE_BTN.setEnabled(false);
			clickedConfirm();
			return;
		}

		// 通貨ペア切替ボタン
		if (source.equals(sopf.E_CURPAIR_BTN_1)
				|| source.equals(sopf.E_CURPAIR_BTN_2)
				|| source.equals(sopf.E_CURPAIR_BTN_3)) {
			// The button's action command holds the commodity code set in initialized, which is
			// looked up to get the pair.
			STCurPair csp = toolKit.getCurrencyMaster().getCurrencyPair(com);
			sopf.E_CURPAIR.setValue(csp);
		}
		// 取引枚数切替ボタン
		if (source.equals(sopf.E_VOLUME_BTN_1)
				|| source.equals(sopf.E_VOLUME_BTN_2)
				|| source.equals(sopf.E_VOLUME_BTN_3)) {
			// The lot button's action command is its all-digit lot text, so it parses straight
			// into the volume.
			ZTNumber lot = new ZTNumber(com);
			sopf.E_VOLUME.setValue(lot);
			sopf.setGuarantyMoneyMsg();
			sopf.E_STREAMBOX.getButton().setMarkup(sopf.getMarkup());
		}

		// Every path reaching here, quick buttons included, puts the page back in order mode.
		sendMode = 1;
	}

	/**
	 * ChangeListenerとして動作します。
	 *
	 * @param e
	 *            ChangeEvent
	 * @implName
	 */
	public void stateChanged(ChangeEvent e) {

		Object source = e.getSource();

		// 指値の動き
		if (source.equals(sopf.E_CB_SASI)) {
			// The limit pips field is editable only while the limit box is checked, and the
			// close-order box is kept checked whenever the limit or stop box is.
			boolean sasiSate = sopf.E_CB_SASI.isSelected();
			sopf.E_SASI_PIPSA.setEditable(sasiSate);

			// 指値のみ注文
			if (sasiSate) {
				// 決済注文のオンオフ
				if (!sopf.E_CB_OPENCLOSE.isSelected()) {
					sopf.E_CB_OPENCLOSE.setSelected(true);
				}
			} else {
				// The close-order box is cleared only once neither the limit nor the stop box is
				// checked.
				if (!sopf.E_CB_CSASI.isSelected()) {
					sopf.E_CB_OPENCLOSE.setSelected(false);
				}
			}

			return;

			// 逆指値の動き
		} else if (source.equals(sopf.E_CB_CSASI)) {
			boolean csasiSate = sopf.E_CB_CSASI.isSelected();
			// The stop and trail radios and their fields are enabled together with the stop box.
			sopf.E_RB_CSASI.setEnabled(csasiSate);
			sopf.E_CSASI_PIPSA.setEditable(csasiSate);
			sopf.E_RB_TRAIL.setEnabled(csasiSate);
			sopf.E_CSASI_TRAIL.setEditable(csasiSate);

			// 逆指値注文
			if (csasiSate) {
				// 決済注文のオンオフ
				if (!sopf.E_CB_OPENCLOSE.isSelected()) {
					sopf.E_CB_OPENCLOSE.setSelected(true);
				}
			} else {
				// 逆指値注文
				if (!sopf.E_CB_SASI.isSelected()) {
					sopf.E_CB_OPENCLOSE.setSelected(false);
				}
			}
			return;
		}

		// Past the two check boxes every source is treated as a TradeEditor.
		TradeEditor te = (TradeEditor) e.getSource();
		if (te instanceof CountEditor) {
			sopf.setGuarantyMoneyMsg();
		}

		// 通貨ペアの場合、チャート処理も行う
		if (te.getValue() instanceof STCurPair) {
			STCurPair scp = (STCurPair) te.getValue();
			// Objects are compared by identity, so the parts are reset only when the editor holds
			// a different pair object from the one last applied.
			if (this.bakCurpair != scp) {
				this.bakCurpair = scp;
				this.sopf.resetCurPair();
				this.setTitle();
			}
			return;
		} else if (te instanceof LotSelectPopupEditor) {
			// The lot popup's choice is copied into the volume editor, and the margin message and
			// stream button markup are refreshed from it.
			sopf.E_VOLUME.setValue(sopf.E_LOTPOPUP.getValue());
			sopf.setGuarantyMoneyMsg();

			sopf.E_STREAMBOX.getButton().setMarkup(sopf.getMarkup());
		}

		// スタイルの変更点
		if (source.equals(sopf.E_STYLE_PLUS_ICON)
				|| source.equals(sopf.E_STYLE_STANDARD_ICON)
				|| source.equals(sopf.E_STYLE_MINI_ICON)) {
			// The new style comes from the key the icon was given in initialized, and the layout
			// is rebuilt only when it differs from the previous style.
			spScreenType = F1TradeMaster.SpeedExecScreenType
					.getSpeedExecScreenTypeFormKey(((SelectableIconButton) source)
							.getObjectID());
			if (!spScreenType.equals(spScreenTypePre)) {
				mainPanel.removeAll();
				createLayout(mainPanel);
				Window w = SwingUtilities
						.getWindowAncestor(this.mainPanel);
				if (w != null && w.isVisible()) {
					Dimension curSize = w.getPreferredSize();
					// The window is packed only when its preferred size differs from the one saved
					// at the last pack.
					if (bakWindowSize == null
							|| (bakWindowSize != null && !bakWindowSize
									.equals(curSize))) {
						// pack
						w.setIgnoreRepaint(true);
						w.pack();
						w.setIgnoreRepaint(false);
						// With the side panels on the left, entering PLUS moves the window left by
						// the side panel width and leaving PLUS moves it right by that width, so
						// the order panel keeps its place on screen.
						if (layoutType.equals(F1TradeMaster.SpeedOrderLayout.TYPELEFT)
								&& spScreenType
										.equals(F1TradeMaster.SpeedExecScreenType.PLUS)) {
							w.setLocation(w.getLocation().x
									- subPanel.getPreferredSize().width, w
									.getLocation().y);
						}
						if (layoutType.equals(F1TradeMaster.SpeedOrderLayout.TYPELEFT)
								&& spScreenTypePre
										.equals(F1TradeMaster.SpeedExecScreenType.PLUS)) {
							w.setLocation(w.getLocation().x
									+ subPanel.getPreferredSize().width, w
									.getLocation().y);
						}
						bakWindowSize = curSize;
					}
				}
			}
			// Updated even when nothing was rebuilt, so the next comparison starts from this
			// style.
			spScreenTypePre = spScreenType;
		}

		// ロックスタイルの変更点
		if (source.equals(sopf.E_SAFETY_REMOVE_LOCK_ICON)
				|| source.equals(sopf.E_SAFETY_LOCK_IKKATU_ICON)
				|| source.equals(sopf.E_SAFETY_LOCK_IKKATU_RATE_ICON)) {
			// The lock setting is looked up from the icon's key and the bulk-settle and stream
			// buttons are refreshed to match it.
			sopf.spOrderSafety = F1TradeMaster.SpeedOerderLockSetting
					.getSpeedOerderLockSettingFromCode(((SelectableIconButton) source)
							.getObjectID());
			sopf.C_TABLE.buttonState();
			sopf.C_TABLE.streamButtonState();
		}
	}

	/**
	 * 表示を開始させます。
	 */
	public void start() {
		// The listener is removed before being added again, and the stream box is pointed back at
		// the current pair after any order.
		this.sopf.E_STREAMBOX.removeStreamEventListener(this);
		this.sopf.E_STREAMBOX.addStreamEventListener(this);
		this.sopf.E_STREAMBOX.setValueAfterOrder(this.sopf.E_CURPAIR.getValue());
		this.shortCutKey.start();
	}

	/**
	 * タブの非アクティブ時に
	 */
	public void stop() {
		shortCutKey.stop();
		this.sopf.E_STREAMBOX.removeStreamEventListener(this);
		// The stream box is disposed only while it holds a value.
		if (this.sopf.E_STREAMBOX.getValue() != null) {
			this.sopf.E_STREAMBOX.dispose();
		}
	}

	// 永続化ー>
	public SpeedOrderPanelSaveItems getSpeedOrderPanelSaveItems() {
		// Captures the screen style, pair, chart options and view counts for both chart pages,
		// lock setting, order inputs, stream button display settings and the chart-or-message
		// choice for each side slot.
		SpeedOrderPanelSaveItems spsi = new SpeedOrderPanelSaveItems();
		spsi.setSpScreenType(spScreenType);
		spsi.setStcp(sopf.E_CURPAIR.getValue());
		spsi
				.setSpeedPisitionPanelAshiTypeA(sopf.E_CHART_PAGE_A
						.getOptionSelector().getValue().ashiType.getType());
		spsi
				.setSpeedPisitionPanelAshiTypeFunashiA(sopf.E_CHART_PAGE_A
						.getOptionSelector().getValue().ashiType.getN());
		spsi
				.setSpeedPisitionPanelChartTypeA(sopf.E_CHART_PAGE_A
						.getOptionSelector().getValue().chartType);
		spsi.setChartCountA(sopf.E_CHART_PAGE_A.getChartPanel().getViewCount().getValue());
		// チャートBの足情報
		spsi
				.setSpeedPisitionPanelAshiTypeB(sopf.E_CHART_PAGE_B
						.getOptionSelector().getValue().ashiType.getType());
		spsi
				.setSpeedPisitionPanelAshiTypeFunashiB(sopf.E_CHART_PAGE_B
						.getOptionSelector().getValue().ashiType.getN());
		spsi
				.setSpeedPisitionPanelChartTypeB(sopf.E_CHART_PAGE_B
						.getOptionSelector().getValue().chartType);
		spsi.setChartCountB(sopf.E_CHART_PAGE_B.getChartPanel().getViewCount().getValue());
		spsi.setSpeedOerderLockSetting(sopf.spOrderSafety);
		spsi.setLotNum(sopf.E_VOLUME.getValue());
		spsi.setNariyuki(sopf.E_RB_SIKKO_NARIYUKI.isSelected());
		spsi.setMarket(sopf.E_RB_SIKKO_STREAM.isSelected());
		spsi.setRyotate(sopf.E_RYOTATE.isSelected());
		spsi.setSlippage(sopf.E_SLIPPAGE.getValue());
		spsi.setKessaiOpenClose(sopf.E_CB_OPENCLOSE.isSelected());
		spsi.setOpenCloseBotton(sopf.E_BTN_OPENCLOSE.isSelected());
		spsi.setPipsSashine(sopf.E_CB_CSASI.isSelected());
		spsi.setPipsSave(sopf.E_CB_SASI.isSelected());
		spsi.setSashine(sopf.E_SASI_PIPSA.getValue());
		spsi.setStopPips(sopf.E_RB_CSASI.isSelected());
		spsi.setTrail(sopf.E_RB_TRAIL.isSelected());
		spsi.setStopValue(sopf.E_CSASI_PIPSA.getValue());
		spsi.setTrailValue(sopf.E_CSASI_TRAIL.getValue());
		spsi.setUpdateratedisp(sopf.E_STREAMBOX.getButton().getUpdRateParam());
		spsi.setHighlowpanel(sopf.E_STREAMBOX.getButton().getHighLowPanel());
		spsi.setAskbidrangeconf(sopf.E_STREAMBOX.getButton().getAskBidDisp());
		spsi.setChartTypeA(chartAtype);
		spsi.setChartTypeB(chartBtype);

		return spsi;
	}

	// 永続化ー>
	public void setSpeedOrderPanelSaveItems(SpeedOrderPanelSaveItems spsi) {
		// Both style fields are set so the next style event compares against the restored style;
		// createLayout uses it the next time the layout is built.
		spScreenType = spsi.getSpScreenType();
		spScreenTypePre = spsi.getSpScreenType();

		// Exactly one style icon is set, the one matching the restored style.
		sopf.E_STYLE_PLUS_ICON.setValue(
				spScreenType == F1TradeMaster.SpeedExecScreenType.PLUS);
		sopf.E_STYLE_STANDARD_ICON.setValue(
				spScreenType == F1TradeMaster.SpeedExecScreenType.STANDARD);
		sopf.E_STYLE_MINI_ICON.setValue(
				spScreenType == F1TradeMaster.SpeedExecScreenType.MINI);

		this.sopf.E_CURPAIR.setValue(spsi.getStcp());
		// The pair editor is set first and the parts are reset to it before the chart options are
		// applied.
		this.sopf.resetCurPair();

		ZCAshiType ashiBA = new ZCAshiType(spsi.getSpeedPisitionPanelAshiTypeA(),
				spsi.getSpeedPisitionPanelAshiTypeFunashiA());
		// Each chart page's option selector gets a ChartOption built from the saved bar type, bar
		// count and chart type, and is then handed back to its page.
		ChartOption cO = new ChartOption(ashiBA, spsi.getSpeedPisitionPanelChartTypeA());		
		TradeEditor te = sopf.E_CHART_PAGE_A.getOptionSelector();
		te.setValue(cO);
		sopf.E_CHART_PAGE_A.setOptionSelector(te);

		// チャートBの足情報
		ZCAshiType ashiBB = new ZCAshiType(spsi.getSpeedPisitionPanelAshiTypeB(),
				spsi.getSpeedPisitionPanelAshiTypeFunashiB());
		ChartOption cOB = new ChartOption(ashiBB, spsi.getSpeedPisitionPanelChartTypeB());		
		TradeEditor teB = sopf.E_CHART_PAGE_B.getOptionSelector();
		teB.setValue(cOB);
		sopf.E_CHART_PAGE_B.setOptionSelector(teB);

		// set safety
		sopf.spOrderSafety = spsi.getSpeedOerderLockSetting();
		// The restored lock setting is stored both as the current and as the last one.
		sopf.spOrderSafetyLast = spsi.getSpeedOerderLockSetting();

		sopf.E_VOLUME.setValue(spsi.getLotNum());
		sopf.E_RB_SIKKO_STREAM.setSelected(spsi.getMarket());
		sopf.E_RB_SIKKO_NARIYUKI.setSelected(spsi.getNariyuki());
		// The panel factory keeps its own copies of the execution, stop and trail selections, so
		// they are updated alongside the controls.
		panelFactory.BAK_RB_SHIKKO_NARIYUKI = spsi.getNariyuki();
		panelFactory.BAK_RB_SHIKKO_STREAM = spsi.getMarket();
		// 隠しフラグが引かれている場合の処理
		if (this.toolKit.getTradeMaster().getHiddenCheck()) {
			sopf.E_RYOTATE.setSelected(toolKit.getTradeMaster()
					.getDefaultRyotate().equals(F1TradeMaster.Ryotate.ARI));
		} else {
			sopf.E_RYOTATE.setSelected(spsi.getRyotate());
		}

		sopf.E_SLIPPAGE.setValue(spsi.getSlippage());
		sopf.E_CB_OPENCLOSE.setSelected(spsi.getKessaiOpenClose());
		sopf.E_BTN_OPENCLOSE.setSelected(spsi.getOpenCloseBotton());
		sopf.E_CB_CSASI.setSelected(spsi.getPipsSashine());
		panelFactory.setV_CB_CSASI(spsi.getPipsSashine());
		sopf.E_CB_SASI.setSelected(spsi.getPipsSave());
		sopf.E_SASI_PIPSA.setValue(spsi.getSashine());
		sopf.E_RB_CSASI.setSelected(spsi.getStopPips());
		sopf.E_RB_TRAIL.setSelected(spsi.getTrail());
		panelFactory.setBAK_RB_CSASI(spsi.getStopPips());
		panelFactory.setBAK_RB_TRAIL(spsi.getTrail());
		sopf.E_CSASI_PIPSA.setValue(spsi.getStopValue());
		sopf.E_CSASI_TRAIL.setValue(spsi.getTrailValue());

		sopf.E_CHART_PAGE_A.getChartPanel().setViewCount(spsi.getChartCountA());
		sopf.E_CHART_PAGE_B.getChartPanel().setViewCount(spsi.getChartCountB());

		// Runs last so the title reflects the restored pair and two-way position setting.
		setTitle();
	}

	/**
	 * メニュー処理 上書きします。
	 *
	 * @param menuName
	 *            メニュー名
	 */
	public void menuAction(String menuName) {

		// Menu names are matched on their prefix first; names outside the three prefixes are
		// ignored.
		if (menuName.startsWith("Anime.")) {

			if (menuName.equals("Anime.Background")) {
				((SpeedStreamOrderButton) this.sopf.E_STREAMBOX.getComponent())
						.setUpdateRateDisp(F1TradeMaster.UpdateRateDisp.BackGround);
			}
			if (menuName.equals("Anime.ViewIcon")) {
				((SpeedStreamOrderButton) this.sopf.E_STREAMBOX.getComponent())
						.setUpdateRateDisp(F1TradeMaster.UpdateRateDisp.ArrowIcon);
			}
		}

		if (menuName.startsWith("BandDisp.")) {
			if (menuName.equals("BandDisp.Bid")) {
				((SpeedStreamOrderButton) this.sopf.E_STREAMBOX.getComponent())
						.setAskBidDisp(F1TradeMaster.AskBidRangeConf.BidDisp);
			}
			if (menuName.equals("BandDisp.Ask")) {
				((SpeedStreamOrderButton) this.sopf.E_STREAMBOX.getComponent())
						.setAskBidDisp(F1TradeMaster.AskBidRangeConf.AskDisp);
			}
		}

		if (menuName.startsWith("HighLowDisp")) {
			if (menuName.equals("HighLowDisp.HighLeft")) {
				((SpeedStreamOrderButton) this.sopf.E_STREAMBOX.getComponent())
						.setHighLowPanel(F1TradeMaster.HighLowPanel.HighPanelLeft);
			}
			// "HighLowDisp.HighRight" selects the LowPanelLeft placement.
			if (menuName.equals("HighLowDisp.HighRight")) {
				((SpeedStreamOrderButton) this.sopf.E_STREAMBOX.getComponent())
						.setHighLowPanel(F1TradeMaster.HighLowPanel.LowPanelLeft);
			}
		}
	}

	/**
	 * Holds four Ctrl+arrow shortcuts: left and right fire sell and buy clicks on the stream
	 * button, up and down step the volume.
	 */
	private class ShortCutKeyDispatcher implements KeyEventDispatcher {
		/**
		 * getKeyStroke with a key code and modifiers gives key-pressed strokes, so only presses
		 * match here and key releases fall through.
		 */
		private final KeyStroke LOT_UP = KeyStroke.getKeyStroke(
				KeyEvent.VK_UP, KeyEvent.CTRL_DOWN_MASK); // [Ctrl] + [↑]
		private final KeyStroke LOT_DOWN = KeyStroke.getKeyStroke(
				KeyEvent.VK_DOWN, KeyEvent.CTRL_DOWN_MASK); // [Ctrl] + [↓]
		private final KeyStroke ORDER_BUY = KeyStroke.getKeyStroke(
				KeyEvent.VK_RIGHT, KeyEvent.CTRL_DOWN_MASK); // [Ctrl] + [→]
		private final KeyStroke ORDER_SELL = KeyStroke.getKeyStroke(
				KeyEvent.VK_LEFT, KeyEvent.CTRL_DOWN_MASK); // [Ctrl] + [←]

		private final OrderConfigDialog.UseSign useSign;
		private KeyboardFocusManager keyManager;

		public ShortCutKeyDispatcher() {
			useSign = toolKit.getTradeMaster().getSpeedShortCutUse();
			// The focus manager is fetched only when shortcuts are switched on; otherwise
			// keyManager stays null and start and stop do nothing.
			if (useSign == OrderConfigDialog.UseSign.USE) {
				keyManager = KeyboardFocusManager
						.getCurrentKeyboardFocusManager();
			}
			// Registers straight away, so the dispatcher is active as soon as the page creates it.
			start();
		}

		private void start() {
			if (keyManager != null) {
				keyManager.removeKeyEventDispatcher(this); // わざわざ削除しないとkeyDispacherが２個登録されてしまう。
				keyManager.addKeyEventDispatcher(this);
			}
		}

		private void stop() {
			if (keyManager != null) {
				keyManager.removeKeyEventDispatcher(this);
			}
		}

		private boolean isUse() {
			return useSign == OrderConfigDialog.UseSign.USE;
		}

		public boolean dispatchKeyEvent(KeyEvent e) {
			Window w = SwingUtilities
					.getWindowAncestor(SpeedOrderPage.this.mainPanel);
			// Keys are ignored unless the page's own window is visible and focused, since the
			// dispatcher sees key events for the whole application.
			if (w == null || !w.isVisible() || !w.isFocused()) {
				return false;
			}

			KeyStroke key = KeyStroke.getKeyStrokeForEvent(e);
			// A shortcut press goes through the same click path as the mouse, so it ends in
			// clickEventOccurred and a confirm event.
			if (key.equals(ORDER_SELL)) {
				((SpeedStreamOrderButton) sopf.E_STREAMBOX.getComponent())
						.fireButtonClickEvent(F1TradeMaster.TradeSign.SELL);
				// Returning true consumes the key event so no focused part also handles it.
				return true;
			} else if (key.equals(ORDER_BUY)) {
				((SpeedStreamOrderButton) sopf.E_STREAMBOX.getComponent())
						.fireButtonClickEvent(F1TradeMaster.TradeSign.BUY);
				return true;
			} else if (key.equals(LOT_UP)) {
				sopf.E_VOLUME.upProcess();
				return true;
			} else if (key.equals(LOT_DOWN)) {
				sopf.E_VOLUME.downProcess();
				return true;
			}

			// Other keys go on to normal dispatch.
			return false;
		}
	}
}
