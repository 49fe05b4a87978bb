/*
 * Builds the Swing controls, tables, chart pages and news pages of a speed order screen and
 * exposes them as public fields for other screen code to lay out and wire up. The constructor
 * creates each part through the toolkit's component and table factories, then calls resetCurPair,
 * which pushes the selected currency pair into the volume, slippage, PIP and trail editors, the
 * stream box, the chart pages and the position table filters. PositionTableControl listens to the
 * accounting center and refreshes the warranty and reference table models, the required-money and
 * orderable-lot labels, and the enabled state of the settle buttons according to the lock setting
 * held in spOrderSafety. The two inner chart classes adapt RichChartPane and RichFXChartPanel for
 * the embedded charts.
 */
package jp.co.renrinia.forex1.rich.orderform;

import gcom.GNeoCompoFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.DefaultFocusTraversalPolicy;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.CPSelectorWithMyList;
import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.forex1.basic.swing.ZButtonIcon;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.chart.ChartInfo;
import jp.co.renrinia.forex1.chart.ChartSettingProperty;
import jp.co.renrinia.forex1.chart.F1ChartConst;
import jp.co.renrinia.forex1.chart.RichChartPane;
import jp.co.renrinia.forex1.chart.RichFXChartPanel;
import jp.co.renrinia.forex1.chart.swing.ChartOption;
import jp.co.renrinia.forex1.chart.template.TemplateData;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.swing.CountEditor;
import jp.co.renrinia.forex1.rich.swing.LotSelectPopupEditor;
import jp.co.renrinia.forex1.rich.swing.PIPEditor;
import jp.co.renrinia.forex1.rich.swing.SelectableIconButton;
import jp.co.renrinia.forex1.rich.swing.SlippageEditor;
import jp.co.renrinia.forex1.rich.swing.SpeedStreamOrderButton;
import jp.co.renrinia.forex1.rich.swing.StreamBoxEditor;
import jp.co.renrinia.forex1.rich.swing.TrailEditor;
import jp.co.renrinia.forex1.rich.table.PositionTableModel;
import jp.co.renrinia.forex1.rich.table.PositionTableSet;
import jp.co.renrinia.forex1.rich.table.SpeedCurrencyPairReferenceTableModel;
import jp.co.renrinia.forex1.rich.table.SpeedReferenceTableModel;
import jp.co.renrinia.forex1.rich.table.SpeedWarrantyTableMiniModel;
import jp.co.renrinia.forex1.rich.table.SpeedWarrantyTableMiniSet;
import jp.co.renrinia.forex1.rich.table.SpeedWarrantyTableModel;
import jp.co.renrinia.forex1.rich.table.SpeedWarrantyTableSet;
import jp.co.renrinia.forex1.rich.table.TableManager;
import jp.co.renrinia.forex1.rich.table.WarrantyTableModel;
import jp.co.renrinia.forex1.rich.table.ZTableSet;
import jp.co.renrinia.forex1.rich.trade.BasicKaikeiCenter;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.trade.LotMaster;
import jp.co.renrinia.forex1.rich.trade.STCommodityProfitInfo;
import jp.co.renrinia.forex1.rich.trade.STMarkup;
import jp.co.renrinia.forex1.rich.tradeinfo.NewsListPage;
import jp.co.renrinia.mdi.FukugenParam;
import jp.co.renrinia.mdi.WindowHandle;
import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.ChartViewComponent;
import jp.co.renrinia.zodia.chart.basic.data.TechnicalConfig;
import jp.co.renrinia.zodia.chart.basic.event.ChartTradeEvent;
import jp.co.renrinia.zodia.chart.basic.technicals.CandleStickProperties;
import jp.co.renrinia.zodia.chart.basic.technicals.DoubleLineChartProperties;
import jp.co.renrinia.zodia.chart.basic.technicals.HeikinAshiProperties;
import jp.co.renrinia.zodia.chart.basic.technicals.LineChartProperties;
import jp.co.renrinia.zodia.chart.basic.technicals.ZigzagProperties;
import jp.co.renrinia.zodiacore.ZEventPump;
import jp.co.renrinia.zodiacore.trade.ZCAshiType;
import jp.co.renrinia.zodiacore.trade.ZNum;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * Fields prefixed E_ and T_ are components created in the constructor; of the V_ value fields,
 * only V_ORDERTYPE is assigned here, to NORMAL.
 */
public class SpeedOrderPartsFactory {
	/**
	 * The factory is cast to GNeoCompoFactory when stream boxes are created, so the toolkit must
	 * hand back that subclass or those casts throw ClassCastException.
	 */
	private final BasicCompoFactory cf;
	private final F1TradeMaster tradeMaster;
	public CPSelectorWithMyList E_CURPAIR;
	public CountEditor E_VOLUME;
	public JLabel E_TRADE_UNIT;
	public JLabel E_GUARANTY_MONEY;
	public JLabel E_ORDERABLE_LOT;
	public LotSelectPopupEditor E_LOTPOPUP;
	public JCheckBox E_RYOTATE;
	public JLabel E_SLIPPAGE_LABEL;
	public SlippageEditor E_SLIPPAGE;
	public StreamBoxEditor E_STREAMBOX;
	public JCheckBox E_CB_OPENCLOSE;
	public AbstractButton E_BTN_OPENCLOSE;
	public JCheckBox E_CB_SASI;
	public PIPEditor E_SASI_PIPSA;
	public JCheckBox E_CB_CSASI;
	public JRadioButton E_RB_CSASI;
	public JRadioButton E_RB_TRAIL;
	public PIPEditor E_CSASI_PIPSA;
	public TrailEditor E_CSASI_TRAIL;
	public AbstractButton E_ALLSETTLE_BTN;
	public AbstractButton E_SELLSETTLE_BTN;
	public AbstractButton E_BUYSETTLE_BTN;

	public SpeedWarrantyTableSet E_WARRANTY_TABLE;
	public SpeedWarrantyTableModel E_WARRANTY_TABLEMODEL;
	
	public SpeedWarrantyTableMiniSet E_WARRANTY_TABLE_MINI;
	public SpeedWarrantyTableMiniModel E_WARRANTY_TABLEMODEL_MINI;

	public ZTableSet E_REFERENCE_TABLE;
	public SpeedReferenceTableModel E_REFERENCE_TABLEMODEL;

	public ZTableSet E_CURRENCYPAIR_REFERENCE_TABLE_A;
	public ZTableSet E_CURRENCYPAIR_REFERENCE_TABLE_B;
	public SpeedCurrencyPairReferenceTableModel E_CURRENCYPAIR_REFERENCE_TABLEMODEL_A;
	public SpeedCurrencyPairReferenceTableModel E_CURRENCYPAIR_REFERENCE_TABLEMODEL_B;

	public ZTableSet E_CURRENCYPAIR_TABLE_A;
	public ZTableSet E_CURRENCYPAIR_TABLE_B;
	public WarrantyTableModel E_CURRENCYPAIR_TABLEMODEL_A;
	public WarrantyTableModel E_CURRENCYPAIR_TABLEMODEL_B;

	public PositionTableSet T_POSITION_SET_A;
	public PositionTableSet T_POSITION_SET_B;

	public SpeedOrderChartPage E_CHART_PAGE_A;
	public SpeedOrderChartPage E_CHART_PAGE_B;

	public NewsListPage E_NEWS_PAGE_A;
	public NewsListPage E_NEWS_PAGE_B;
	public JTextArea E_MESSAGE_AREA;

	public SelectableIconButton E_STYLE_PLUS_ICON;
	public SelectableIconButton E_STYLE_STANDARD_ICON;
	public SelectableIconButton E_STYLE_MINI_ICON;

	public SelectableIconButton E_SAFETY_REMOVE_LOCK_ICON;
	public SelectableIconButton E_SAFETY_LOCK_IKKATU_ICON;
	public SelectableIconButton E_SAFETY_LOCK_IKKATU_RATE_ICON;

	public AbstractButton E_CURPAIR_BTN_1;
	public AbstractButton E_CURPAIR_BTN_2;
	public AbstractButton E_CURPAIR_BTN_3;
	public AbstractButton E_VOLUME_BTN_1;
	public AbstractButton E_VOLUME_BTN_2;
	public AbstractButton E_VOLUME_BTN_3;

	public JRadioButton E_RB_SIKKO_NARIYUKI;
	public JRadioButton E_RB_SIKKO_STREAM;

	/**
	 * spOrderSafety is the lock setting in force and spOrderSafetyLast the one last applied to the
	 * stream box button; both start from the same trade-master value, so streamButtonState changes
	 * nothing until spOrderSafety is reassigned.
	 */
	public F1TradeMaster.SpeedOerderLockSetting spOrderSafety;
	public F1TradeMaster.SpeedOerderLockSetting spOrderSafetyLast;

	// orderうちわ
	public F1TradeMaster.TradeSign V_TRADESIGN;
	public ZTNumber V_STR_PRICE;
	public F1TradeMaster.OrderType V_ORDERTYPE;

	public F1TradeMaster.TradeSign V_CLOSE_TRADESIGN;
	public F1TradeMaster.ExecSign V_CLOSE_SIKKO;

	public ZTNumber V_SASI_PRICE;

	public ZTNumber V_CSASI_PRICE;

	/**
	 * Column layout loaded into both currency pair tables by createCurrencyPairTable.
	 */
	private String columnInfo = "CURRENCY,SELL,BUY,NEED,BLAPLPOSITIONPRICE";
	public final PositionTableControl C_TABLE;

	public F1RichToolKit toolKit;
	private final ZEventPump eventPump;

	protected ChartSettingProperty chartSettingProp;
	/**
	 * Tab order for the screen: only enabled combos, text fields, check boxes and radio buttons,
	 * plus the nine named settle, currency pair and volume buttons, take part, and traversal wraps
	 * at both ends.
	 */
	public final DefaultFocusTraversalPolicy D_FOCUSPOLICY = new DefaultFocusTraversalPolicy() {

		@Override
		protected boolean accept(Component c) {
			// Disabled components are rejected, so settle buttons disabled by buttonState drop out
			// of the Tab cycle until they are enabled again.
			if (c.isEnabled()) {
				if (c instanceof JComboBox) return true;
				if (c instanceof JTextField) return true;
				if (c instanceof JCheckBox) return true;
				if (c instanceof JRadioButton) return true;

				if (c == E_SELLSETTLE_BTN) return true;
				if (c == E_ALLSETTLE_BTN) return true;
				if (c == E_BUYSETTLE_BTN) return true;
				
				if (c == E_CURPAIR_BTN_1) return true;
				if (c == E_CURPAIR_BTN_2) return true;
				if (c == E_CURPAIR_BTN_3) return true;
				if (c == E_VOLUME_BTN_1) return true;
				if (c == E_VOLUME_BTN_2) return true;
				if (c == E_VOLUME_BTN_3) return true;

			}

			return false;
		}

		@Override
		public Component getComponentAfter(Container container, Component component) {
			// The default policy returns null past the last component; falling back to the first
			// component makes Tab cycle instead of leaving the container.
			if (super.getComponentAfter(container, component) == null) {
				return super.getFirstComponent(container);
			} else {
				return super.getComponentAfter(container, component);
			}
		}

		@Override
		public Component getComponentBefore(Container container, Component component) {
			// Mirror of getComponentAfter: Shift+Tab on the first component jumps to the last one.
			if (super.getComponentBefore(container, component) == null) {
				return super.getLastComponent(container);
			} else {
				return super.getComponentBefore(container, component);
			}
		}
	};

	/**
	 * Medium-style time format in the default locale, used to stamp each message shown in
	 * E_MESSAGE_AREA.
	 */
	private final DateFormat fm = DateFormat.getTimeInstance(DateFormat.MEDIUM);

	/**
	 * initVolume may be null, in which case the volume editor keeps the reference lot that
	 * resetCurPair sets for the initial pair.
	 */
	public SpeedOrderPartsFactory(F1RichToolKit plf, STCurPair initCode, ZTNumber initVolume, ZEventPump eventPump) {
		toolKit = plf;
		this.cf = plf.getCompoFactory();
		this.eventPump = eventPump;
		this.tradeMaster = toolKit.getTradeMaster();
		// PositionTableControl registers itself as an account listener in its constructor, so it
		// starts receiving accountChanged calls from this point on until its dispose is called.
		this.C_TABLE = new PositionTableControl(toolKit.getKaikeiCenter());
		TableManager tableMgr = plf.getTableManager();

		spOrderSafety = tradeMaster.getSpeedOrderLockSetting();
		spOrderSafetyLast = tradeMaster.getSpeedOrderLockSetting();
		// 通貨ペア
		this.E_CURPAIR = (CPSelectorWithMyList) cf.createCPSelectorWithMyList("", initCode);
		// On macOS the currency pair combo's preferred width is widened by 3 pixels, keeping its
		// height.
		if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
			Dimension comboboxSize = new Dimension(this.E_CURPAIR.getComponent().getPreferredSize().width + 3,
					this.E_CURPAIR.getComponent().getPreferredSize().height);
			this.E_CURPAIR.getComponent().setPreferredSize(comboboxSize);
		}

		// 数量
		this.E_VOLUME = cf.createCountEditor("", null);
		// A 10 by 10 preferred size makes the editor ask for almost no space, so its size is set
		// by the layout it is placed in.
		this.E_VOLUME.getComponent().setPreferredSize(new Dimension(10, 10));
		// This value is overwritten by resetCurPair near the end of the constructor and restored
		// there.
		if (initVolume != null) this.E_VOLUME.setValue(initVolume);

		// orderlotpopup 数量
		this.E_LOTPOPUP = cf.createLotSelectPopupEditor();

		// 両建て
		this.E_RYOTATE = cf.createCheckBox(null, null);
		E_RYOTATE.setText("両建");
		E_RYOTATE.setForeground(cf.getColor("SpeedOrderFG"));

		// 	1Lotの通貨
		this.E_TRADE_UNIT = cf.createJLabel("");
		E_TRADE_UNIT.setForeground(cf.getColor("SpeedOrderFG"));

		//  必要証拠金
		this.E_GUARANTY_MONEY = cf.createJLabel("");
		E_GUARANTY_MONEY.setForeground(cf.getColor("SpeedOrderFG"));

		//  注文可能数量
		this.E_ORDERABLE_LOT = cf.createJLabel("");
		E_ORDERABLE_LOT.setForeground(cf.getColor("SpeedOrderFG"));

		// 執行条件
		E_RB_SIKKO_NARIYUKI = createRadioButton("成行");
		E_RB_SIKKO_STREAM = createRadioButton("マーケット");
		// The group makes the two execution radio buttons exclusive; which one starts selected is
		// set later from the default execution sign.
		final ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(E_RB_SIKKO_NARIYUKI);
		buttonGroup.add(E_RB_SIKKO_STREAM);
		this.E_SLIPPAGE_LABEL = cf.createJLabel("");
		E_SLIPPAGE_LABEL.setForeground(cf.getColor("SpeedOrderFG"));
		// Shrinks the slippage label font to 90 percent, for example 12 points becomes 10.8
		// points.
		float fontSize = E_SLIPPAGE_LABEL.getFont().getSize() * 0.9f;
		Font sizedFont = E_SLIPPAGE_LABEL.getFont().deriveFont(fontSize);
		E_SLIPPAGE_LABEL.setFont(sizedFont);
		this.E_SLIPPAGE = cf.createSlippageEditor(null, null);
		// This first stream box is the one resetCurPair updates; createStreamBoxTable and
		// createStreamBoxTableMini dispose it and put a new one in its place.
		this.E_STREAMBOX = ((GNeoCompoFactory) cf).createSpeedStreamBoxEditor(plf);
		this.E_CB_OPENCLOSE = createCheckBox("決済注文を同時に発注する");
		this.E_BTN_OPENCLOSE = cf.createIconButton("Toggle");
		ZButtonIcon buttonIcon = ZButtonIcon.createButtonIcon("Rich.SpeedOrder.OpenClose");

		E_BTN_OPENCLOSE.setIcon(buttonIcon);

		// SASI設定
		this.E_CB_SASI = createCheckBox(OrderInterface.SPEED_SASI_LABEL);
		this.E_SASI_PIPSA = cf.createPIPEditor("", null);
		this.E_CB_CSASI = createCheckBox("");

		this.E_RB_CSASI = createRadioButton(OrderInterface.SPEED_CSASI_LABEL);
		this.E_RB_TRAIL = createRadioButton(OrderInterface.SPEED_TRAIL_LABEL);
		final ButtonGroup buCSASI = new ButtonGroup();
		buCSASI.add(E_RB_CSASI);
		buCSASI.add(E_RB_TRAIL);
		this.E_CSASI_PIPSA = cf.createPIPEditor("", null);
		this.E_CSASI_TRAIL = cf.createTrailEditor("", initCode);

		// 一括決済ボタン
		this.E_ALLSETTLE_BTN = cf.createButton(null, "ToolBarButton");
		this.E_SELLSETTLE_BTN = cf.createButton(null, "ToolBarButton");
		this.E_BUYSETTLE_BTN = cf.createButton(null, "ToolBarButton");
		Cursor c = new Cursor(Cursor.HAND_CURSOR);
		E_ALLSETTLE_BTN.setCursor(c);
		E_SELLSETTLE_BTN.setCursor(c);
		E_BUYSETTLE_BTN.setCursor(c);

		// チャートやらニュースやらタブの通貨ペア
		this.E_CURPAIR_BTN_1 = cf.createButton(null, "ToolBarButton");
		this.E_CURPAIR_BTN_2 = cf.createButton(null, "ToolBarButton");
		this.E_CURPAIR_BTN_3 = cf.createButton(null, "ToolBarButton");

		this.E_VOLUME_BTN_1 = cf.createButton(null, "ToolBarButton");
		this.E_VOLUME_BTN_2 = cf.createButton(null, "ToolBarButton");
		this.E_VOLUME_BTN_3 = cf.createButton(null, "ToolBarButton");

		E_VOLUME_BTN_1.setMinimumSize(new Dimension(200, 200));

		// 保証金テーブル
		this.E_WARRANTY_TABLEMODEL = new SpeedWarrantyTableModel();
		// The cast relies on the table manager building a SpeedWarrantyTableSet for the
		// "SpeedWarranty" key, and likewise for the mini table below.
		this.E_WARRANTY_TABLE = (SpeedWarrantyTableSet) tableMgr.createZTableSet("SpeedWarranty", E_WARRANTY_TABLEMODEL);
		this.E_WARRANTY_TABLEMODEL_MINI = new SpeedWarrantyTableMiniModel();
		this.E_WARRANTY_TABLE_MINI = (SpeedWarrantyTableMiniSet) tableMgr.createZTableSet("SpeedWarrantyMini", E_WARRANTY_TABLEMODEL_MINI);

		// 為替参考情報テーブル
		this.E_REFERENCE_TABLEMODEL = new SpeedReferenceTableModel();
		// The reference table shows no vertical scroll bar; the cast assumes the table set's
		// component is a JScrollPane.
		this.E_REFERENCE_TABLE = tableMgr.createZTableSet("SpeedReference", E_REFERENCE_TABLEMODEL);
		((javax.swing.JScrollPane) E_REFERENCE_TABLE.getComponent())
				.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		E_REFERENCE_TABLE.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

		// ポジションテーブル
		T_POSITION_SET_A = createPositionTable();
		T_POSITION_SET_B = createPositionTable();
		// Filter and sort are deferred to the event thread after the constructor returns, and the
		// filter reads E_CURPAIR at that moment, not at construction.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
            public void run() {
				((PositionTableModel) T_POSITION_SET_A.getModel()).setCurrencyFilter(E_CURPAIR.getValue());
				T_POSITION_SET_A.getModel().setSort(0, 1);

				((PositionTableModel) T_POSITION_SET_B.getModel()).setCurrencyFilter(E_CURPAIR.getValue());
				T_POSITION_SET_B.getModel().setSort(0, 1);
			}
		});

		// 通貨ペアテーブル（タブA・B）
		E_CURRENCYPAIR_TABLEMODEL_A = createCurrencyPairTableModel();
		E_CURRENCYPAIR_TABLEMODEL_B = createCurrencyPairTableModel();

		E_CURRENCYPAIR_TABLE_A = createCurrencyPairTable(E_CURRENCYPAIR_TABLEMODEL_A);
		E_CURRENCYPAIR_TABLE_B = createCurrencyPairTable(E_CURRENCYPAIR_TABLEMODEL_B);

		// 通貨ペア参考情報テーブル
		E_CURRENCYPAIR_REFERENCE_TABLEMODEL_A = new SpeedCurrencyPairReferenceTableModel();
		E_CURRENCYPAIR_REFERENCE_TABLEMODEL_B = new SpeedCurrencyPairReferenceTableModel();

		E_CURRENCYPAIR_REFERENCE_TABLE_A = creatCurrencyPairRefarenceTable(E_CURRENCYPAIR_REFERENCE_TABLEMODEL_A);
		E_CURRENCYPAIR_REFERENCE_TABLE_B = creatCurrencyPairRefarenceTable(E_CURRENCYPAIR_REFERENCE_TABLEMODEL_B);

		// チャート設定
		chartSettingProp = new ChartSettingProperty();
		chartSettingProp.build(toolKit.getPropertyDB());

		// The "initialTemplate" entry is read by the SpeedOrderChartPage constructor; since the
		// parameter object is non-null, that constructor also calls setSpeedOrderSetting.
		FukugenParam fukugenParamA = new FukugenParam();
		fukugenParamA.put("initialTemplate", plf.getChartSettingManager().getDefaultTemplate());
		FukugenParam fukugenParamB = new FukugenParam();
		fukugenParamB.put("initialTemplate", plf.getChartSettingManager().getDefaultTemplate());
		this.E_CHART_PAGE_A = new SpeedOrderChartPage(fukugenParamA);
		this.E_CHART_PAGE_B = new SpeedOrderChartPage(fukugenParamA);

		// ニュース設定
		this.E_NEWS_PAGE_A = new NewsListPage(plf, null);
		this.E_NEWS_PAGE_B = new NewsListPage(plf, null);

		this.E_STYLE_PLUS_ICON = cf.createSelectableIconButton("Toggle");
		this.E_STYLE_PLUS_ICON.setIcon("Rich.SpeedOrder.Style.plus");
		this.E_STYLE_PLUS_ICON.getComponent().setToolTipText("Plusに切り替えます");

		this.E_STYLE_STANDARD_ICON = cf.createSelectableIconButton("Toggle");
		this.E_STYLE_STANDARD_ICON.setIcon("Rich.SpeedOrder.Style.standard");
		this.E_STYLE_STANDARD_ICON.getComponent().setToolTipText("Standardに切り替えます");

		this.E_STYLE_MINI_ICON = cf.createSelectableIconButton("Toggle");
		this.E_STYLE_MINI_ICON.setIcon("Rich.SpeedOrder.Style.mini");
		this.E_STYLE_MINI_ICON.getComponent().setToolTipText("Miniに切り替えます");

		// 発注ロック設定

		this.E_SAFETY_REMOVE_LOCK_ICON = cf.createSelectableIconButton("Toggle");
		E_SAFETY_REMOVE_LOCK_ICON.setIcon("Rich.SpeedOrder.Lock.off");
		E_SAFETY_REMOVE_LOCK_ICON.getComponent().setToolTipText("全発注機能をONにします");

		this.E_SAFETY_LOCK_IKKATU_ICON = cf.createSelectableIconButton("Toggle");
		E_SAFETY_LOCK_IKKATU_ICON.setIcon("Rich.SpeedOrder.Lock.on");
		E_SAFETY_LOCK_IKKATU_ICON.getComponent().setToolTipText("全決済・一括決済をOFFにします");

		this.E_SAFETY_LOCK_IKKATU_RATE_ICON = cf.createSelectableIconButton("Toggle");
		E_SAFETY_LOCK_IKKATU_RATE_ICON.setIcon("Rich.SpeedOrder.Lock.all");
		E_SAFETY_LOCK_IKKATU_RATE_ICON.getComponent().setToolTipText("全発注機能をOFFにします");

		// メッセージ
		this.E_MESSAGE_AREA = new JTextArea() {
			// Every setText call prefixes the current time and two spaces, so setting "done" shows
			// the formatted time, two spaces, then "done"; a null text is appended as the word
			// null.
			@Override
	        public void setText(String text) {
				StringBuilder sb = new StringBuilder();
				sb.append(fm.format(new Date()));
				sb.append("  ");
				sb.append(text);
				super.setText(sb.toString());
			}
		};
		E_MESSAGE_AREA.setBackground(cf.getColor("textFieldBG"));
		E_MESSAGE_AREA.setForeground(cf.getColor("textFieldFG"));
		E_MESSAGE_AREA.setEditable(false);
		// With no highlighter and no focus the area cannot show a selection or take keyboard
		// focus, so it also stays out of the Tab order.
		E_MESSAGE_AREA.setHighlighter(null);
		E_MESSAGE_AREA.setLineWrap(true);
		E_MESSAGE_AREA.setWrapStyleWord(true);
		E_MESSAGE_AREA.setFocusable(false);
		E_MESSAGE_AREA.setRows(2);
		E_MESSAGE_AREA.setFont(tableMgr.getFont("fontCell"));

		// 設定
		resetCurPair();
		// resetCurPair put the pair's reference lot in place of the volume passed in, so it is set
		// again.
		if (initVolume != null) {
			this.E_VOLUME.setValue(initVolume);
			setGuarantyMoneyMsg();
		}
		// The two-way check box starts selected only when the trade master's default is ARI.
		this.E_RYOTATE.setSelected(tradeMaster.getDefaultRyotate() == F1TradeMaster.Ryotate.ARI);
		this.E_CB_OPENCLOSE.setSelected(false);
		this.E_BTN_OPENCLOSE.setSelected(false);

		this.E_CB_SASI.setSelected(false);
		this.E_CB_CSASI.setSelected(false);
		this.E_RB_CSASI.setSelected(true);
		this.E_RB_SIKKO_STREAM.setSelected(tradeMaster.getDefaultSpeedExecSign() == F1TradeMaster.ExecSign.STREAM);
		this.E_RB_SIKKO_NARIYUKI.setSelected(tradeMaster.getDefaultSpeedExecSign() == F1TradeMaster.ExecSign.NARIYUKI);
		// These lines run after resetCurPair, so they override any enabling done by buttonState
		// during it; the settle buttons stay disabled until the next setCurrency or accountChanged
		// call.
		this.E_SASI_PIPSA.setEditable(false); // 数値編集不可
		this.E_RB_CSASI.setEnabled(false); // 選択不可
		this.E_RB_TRAIL.setEnabled(false); // 選択不可
		this.E_CSASI_PIPSA.setEditable(false); // 数値編集不可
		this.E_CSASI_TRAIL.setEditable(false); // 数値編集不可
		this.E_ALLSETTLE_BTN.setEnabled(false);	// 一括決済ボタン
		this.E_SELLSETTLE_BTN.setEnabled(false);	// 一括決済ボタン
		this.E_BUYSETTLE_BTN.setEnabled(false);	// 一括決済ボタン

		// orderうちわ
		V_ORDERTYPE = F1TradeMaster.OrderType.NORMAL;

		// チャート切り替え
		this.E_CHART_PAGE_A.specialParameter = this.E_CURPAIR.getValue().getCommodityCode();
		// specialParameter is read only in SpeedOrderChartPage.start, so start must run after
		// these assignments for the charts to open on the selected pair.
		this.E_CHART_PAGE_B.specialParameter = this.E_CURPAIR.getValue().getCommodityCode();

		// 画面スタイルボタン設定
		this.E_STYLE_PLUS_ICON.setValue(tradeMaster.getSpeedExecScreenType() == F1TradeMaster.SpeedExecScreenType.PLUS);
		// Exactly one style icon is set when the screen type is PLUS, STANDARD or MINI; for any
		// other value none of the three is selected.
		this.E_STYLE_STANDARD_ICON.setValue(tradeMaster.getSpeedExecScreenType() == F1TradeMaster.SpeedExecScreenType.STANDARD);
		this.E_STYLE_MINI_ICON.setValue(tradeMaster.getSpeedExecScreenType() == F1TradeMaster.SpeedExecScreenType.MINI);
	}

	/**
	 * Replaces the stream box: the old one is disposed first so two boxes are never live, the new
	 * one is loaded with the current pair and markup, and the lock flag is applied unconditionally
	 * because the new button does not carry the old one's flag.
	 */
	public StreamBoxEditor createStreamBoxTable() {
		if (this.E_STREAMBOX != null) {
			this.E_STREAMBOX.dispose();
			this.E_STREAMBOX = null;
		}
		this.E_STREAMBOX = ((GNeoCompoFactory) cf).createSpeedStreamBoxEditor(toolKit);
		this.E_STREAMBOX.setValue(this.E_CURPAIR.getValue(), getMarkup());

		C_TABLE.streamButtonStateB();
		return this.E_STREAMBOX;
	}

	/**
	 * Same replacement steps as createStreamBoxTable, but with the mini variant of the stream box
	 * editor.
	 */
	public StreamBoxEditor createStreamBoxTableMini() {
		if (this.E_STREAMBOX != null) {
			this.E_STREAMBOX.dispose();
			this.E_STREAMBOX = null;
		}
		this.E_STREAMBOX = ((GNeoCompoFactory) cf).createSpeedStreamBoxEditorForMini(toolKit);
		this.E_STREAMBOX.setValue(this.E_CURPAIR.getValue(), getMarkup());

		C_TABLE.streamButtonStateB();
		return this.E_STREAMBOX;
	}

	/**
	 * ポジションテーブル作成
	 */
	public PositionTableSet createPositionTable() {
		// Each call builds a new PositionTableModel over the toolkit's position and order
		// databases, so tables A and B keep separate filter and sort state.
		PositionTableSet tableSet =
				(PositionTableSet) toolKit.getTableManager().createZTableSet("SpeedPosition", new PositionTableModel(
						toolKit.getPositionDB(), toolKit.getOrderDB(), toolKit.getKaikeiCenter()));
		tableSet.setPreferredRowCount(11);
		tableSet.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

		return tableSet;
	}

	/**
	 * ペアテーブルモデル作成
	 */
	public WarrantyTableModel createCurrencyPairTableModel() {
		// Each call returns a new model, so the A and B currency pair tables do not share sort
		// state.
		WarrantyTableModel model = new WarrantyTableModel(toolKit.getKaikeiCenter());
		model.setSortStatus(1);

		return model;
	}

	/**
	 * ペアテーブル作成
	 */
	public ZTableSet createCurrencyPairTable(WarrantyTableModel model) {
		ZTableSet tableSet = toolKit.getTableManager().createZTableSet("SpeedCurrencyPair", model);
		// Applies the fixed columnInfo layout and hides the column chooser, so the visible columns
		// cannot be changed from the table.
		tableSet.loadColumnInformation(columnInfo);
		tableSet.setColumnChooserVisible(false);
		tableSet.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

		return tableSet;
	}

	/**
	 * ペア参考情報テーブル作成
	 */
	public ZTableSet creatCurrencyPairRefarenceTable(SpeedCurrencyPairReferenceTableModel model) {
		// Same scroll-bar handling as the main reference table; the cast assumes the component is
		// a JScrollPane.
		ZTableSet tableSet = toolKit.getTableManager().createZTableSet("SpeedCurrencyReference", model);
		((javax.swing.JScrollPane) tableSet.getComponent())
				.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		tableSet.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

		return tableSet;
	}

	/**
	 * Builds a check box in the speed order foreground colour with a transparent content area and
	 * no margin, leaving only a 1-pixel empty top border.
	 */
	private JCheckBox createCheckBox(String i_text) {
		JCheckBox checkbox = cf.createCheckBox(null, null);
		checkbox.setText(i_text);
		checkbox.setForeground(cf.getColor("SpeedOrderFG"));
		checkbox.setBorderPainted(true);
		checkbox.setContentAreaFilled(false);
		checkbox.setBorder(new EmptyBorder(1, 0, 0, 0)); // 境界線やめる
		checkbox.setMargin(new Insets(0, 0, 0, 0));
		return checkbox;
	}

	/**
	 * Keeps the look-and-feel's top and bottom margin as an empty border but removes the side
	 * padding; a margin of 2, 14, 2, 2 becomes a border of 2, 0, 2, 0.
	 */
	private JRadioButton createRadioButton(String i_text) {
		JRadioButton radioButton = cf.createRadioButton(null, null);
		radioButton.setText(i_text);
		radioButton.setForeground(cf.getColor("SpeedOrderFG"));
		radioButton.setContentAreaFilled(false);

		Insets m = radioButton.getMargin();
		radioButton.setBorder(new EmptyBorder(m.top, 0, m.bottom, 0)); // 境界線やめる
		radioButton.setMargin(new Insets(0, 0, 0, 0));
		return radioButton;
	}

	/**
	 * Pushes the selected pair into every pair-dependent part; when no pair is selected nothing
	 * changes.
	 */
	public void resetCurPair() {
		STCurPair pair = E_CURPAIR.getValue();
		if (pair != null) {
			// 通貨ペア選択変更された場合

			// 参考ロット数設定
			Integer minLot = LotMaster.getReferenceLot(pair);
			// The volume is set before the stream box is refreshed because getMarkup reads
			// E_VOLUME; a pair without a reference lot leaves the volume empty.
			if (minLot != null) {
				this.E_VOLUME.setValue(new ZTNumber(minLot.longValue(), 0));
			} else {
				this.E_VOLUME.setValue(null);
			}

			// スリッページ変更
			Integer slippage = tradeMaster.getDefaultSlippage(pair);
			// The default Integer is converted through its string form, so 3 becomes ZTNumber "3";
			// the PIP values below are converted the same way.
			this.E_SLIPPAGE.setValue(new ZTNumber(slippage.toString()));

			// SASIPIPS変更
			Integer sasi = tradeMaster.getDefaultPSasiPIP(pair);
			this.E_SASI_PIPSA.setValue(new ZTNumber(sasi.toString()));

			// CSASIPIPS変更
			Integer csasi = tradeMaster.getDefaultPCSasiPIP(pair);
			this.E_CSASI_PIPSA.setValue(new ZTNumber(csasi.toString()));

			// CSASITRAILテーブル更新
			this.E_CSASI_TRAIL.setSTCurPair(pair);

			// CSASITRAIL変更
			this.E_CSASI_TRAIL.setValue(tradeMaster.getDefaultTrailValue(pair));

			// mkテーブル更新
			this.E_STREAMBOX.setValue(pair, getMarkup());

			// 保証金
			C_TABLE.setCurrency(pair);

			// チャート
			this.E_CHART_PAGE_A.resetChartDisplay(pair);
			// C_TABLE.setCurrency above already refreshes the warranty tables, labels and button
			// states for the new pair.
			this.E_CHART_PAGE_B.resetChartDisplay(pair);
			// The position filters are set later on the event thread and read E_CURPAIR when they
			// run, as in the constructor.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
                public void run() {
					((PositionTableModel) T_POSITION_SET_A.getModel())
							.setCurrencyFilter(E_CURPAIR.getValue());
					((PositionTableModel) T_POSITION_SET_B.getModel())
							.setCurrencyFilter(E_CURPAIR.getValue());
				}
			});

			// テーブル更新
			setGuarantyMoneyMsg();
			// The guaranty-money and orderable-lot labels are recomputed here after the volume and
			// pair changed.
			setOrderableLotMsg();

			// 執行条件更新
			E_SLIPPAGE_LABEL.setText(getSlippageLabelText());
		}
	}

	/**
	 * マークアップ取得
	 */
	public STMarkup getMarkup() {
		// Markup for the current pair's commodity code at the current volume; a null volume is
		// passed through as is.
		return getMarkup(E_CURPAIR.getValue().getCommodityCode(), E_VOLUME.getValue());
	}

	/**
	 * Any Throwable is caught so a markup failure cannot break the screen: the call returns null,
	 * and callers pass that null on to the stream box.
	 */
	public STMarkup getMarkup(String code, ZTNumber volume) {
		try {
			return toolKit.getTradeMaster().getMarkup(code, volume);
		} catch (Throwable th) {
			// Stops the volume editor's timer, announces "markup-error" on the event pump and logs
			// the stack trace before returning null.
			E_VOLUME.stopTimer();
			eventPump.push(new ZEventPump.Event("markup-error"));
			toolKit.outputStackTraceLog(th);
			return null;
		}
	}

	/**
	 * 必要証拠金のメッセージを表示する。
	 */
	public void setGuarantyMoneyMsg() {
		// Builds the required-money label; any exception, including one from the unit calculation,
		// replaces the amount with "----", and the finally block sets the label in every case.
		String msg = "必要保証金額：";

		try {
			// 必要証拠金単位
			calculateCurrencypairGuarantyMoney();

			// 必要証拠金
			if (E_VOLUME.getValue() == null) {
				// With no volume entered the amount shows "----" instead of a product.
				msg += "----";
			} else {
				// Volume times the money for one unit; a volume of 10 and a unit amount of 4000
				// give 40000, which format(0) renders.
				msg += E_VOLUME.getValue().mul(calculateCurrencypairGuarantyMoney()).format(0);
			}
		} catch (Exception e) {
			msg += "----";
		} finally {
			// 必要証拠金の表示を更新
			E_GUARANTY_MONEY.setText(msg + "円");
		}
	}

	/**
	 * Shows the pair's trade unit in the default locale's number format, for example 10000 as
	 * "10,000" in English or Japanese locales; a missing pair throws inside the try and shows
	 * "----".
	 */
	public void setTradeUnitMsg() {
		String msg = "1Lot=";

		try {
			STCurPair pair = E_CURPAIR.getValue();

			// Lotあたり取引数量
			msg += NumberFormat.getNumberInstance().format(pair.getTradeUnit()).toString();
		} catch (Exception e) {
			msg += "----";
		} finally {
			// 1Lotあたり通貨数の表示を更新
			E_TRADE_UNIT.setText(msg + "通貨");
		}
	}

	/**
	 * 注文可能目安の表示を行う。
	 */
	public void setOrderableLotMsg() {
		// Estimates how many lots the orderable cash covers; on any exception the label shows the
		// prefix and "Lot" with no number.
		String msg = "注文可能目安：";

		// 必要証拠金単位額(基本数量)を返す
		ZTNumber unit = new ZTNumber(0L, 0);;

		// 有効証拠金を返す。
		ZNum cash = new ZNum(0L, 0);

		// The first calculation call runs before the cash lookup, so a failure there skips the
		// rest and leaves no number in the message.
		try {
			// 必要証拠金単位
			calculateCurrencypairGuarantyMoney();

			// Cash is the account's order possible price from the latest accounting result.
			cash = toolKit.getKaikeiCenter().getResult().getAccountInfo().getOrderPossiblePrice();

			// Divides only when cash is positive and the unit money is non-zero; otherwise the
			// estimate is 0.
			if (cash.getUnscale() > 0 && calculateCurrencypairGuarantyMoney().getUnscale() != 0) {
				//  有効証拠金/必要証拠金単位
				unit = new ZTNumber(BigDecimal.valueOf(cash.getUnscale())
						.divide(BigDecimal.valueOf(calculateCurrencypairGuarantyMoney().getUnscale()), 1).toString());
			} else {
				// Covers zero or negative cash and a zero unit amount, which would otherwise
				// divide by zero.
				unit = new ZTNumber("0");
			}

			// The division above keeps the dividend's scale and rounds down (mode 1), so unscaled
			// cash 1000000 over a unit of 30000 gives 33, not 33.33.
			msg += unit.format(0);
		} catch (Exception e) {
		} finally {
			// 注文可能目安の表示を更新
			E_ORDERABLE_LOT.setText(msg + "Lot");
		}
	}


	/**
	 * 必要証拠金
	 */
	private ZTNumber calculateCurrencypairGuarantyMoney() {
		// A missing pair throws NullPointerException here; each caller catches it.
		STCurPair curPair = E_CURPAIR.getValue();
		// The Teigaku flag selects that mode in the calculator below.
		boolean IsTeigaku = tradeMaster.getShokokinMode() == F1TradeMaster.ShokokinMode.Teigaku;

		ZTNumber price = null;

		// 現在レートを取得する
		if (curPair.getPrice() != null) {
			// The rate is used only when both ask and bid are present, and then the bid is taken;
			// otherwise price stays null and the calculator gets null.
			ZTNumber ask = curPair.getPrice().getPrice("PTASK", 3);
			ZTNumber bid = curPair.getPrice().getPrice("PTBID", 3);

			if (ask != null && bid != null) {
				price = new ZTNumber(bid);
			}
		}

		// 単位証拠金
		ZTNumber ret = toolKit.getKaikeiCenter().getCalculator().calcGuaranteeMoney(curPair, IsTeigaku, price, new ZTNumber(1L, 0), tradeMaster.getCustomerLeverage(), F1TradeMaster.TradeSign.BUY);

		// Money for a quantity of 1 on the BUY side at the customer's leverage; callers multiply
		// it by the volume or divide cash by it.
		return ret;
	}

	/**
	 * With NARIYUKI selected the label names that mode only; otherwise it names market and appends
	 * the slippage if set, so slippage 3 gives "執行条件：マーケット/スリッページ：3".
	 */
	private String getSlippageLabelText() {
		String slippageText = "";
		if (E_RB_SIKKO_NARIYUKI.isSelected()) {
			slippageText = "成行";
		} else {
			slippageText = "マーケット/スリッページ：";
			// A null slippage leaves the text ending after the colon.
			if (E_SLIPPAGE.getValue() != null) {
				slippageText += E_SLIPPAGE.getValue().toString();
			}
		}

		return "執行条件：" + slippageText;
	}

	/**
	 * Refreshes the text before returning, so callers get a label that matches the current
	 * execution choice.
	 */
	public JLabel getSlippageLabel() {
		E_SLIPPAGE_LABEL.setText(getSlippageLabelText());
		return E_SLIPPAGE_LABEL;
	}

	/**
	 * Chart panel that, right after the base panel is built, swaps its first main chart for a new
	 * ChartViewComponent and maps saved technical settings onto that chart.
	 */
	private class SpeedRichFXChartPanel extends RichFXChartPanel {

		private static final long serialVersionUID = -2816449830667508286L;

		public SpeedRichFXChartPanel(F1RichToolKit toolkit, RichChartPane parent, int numMainGraphs,
				Color initialBackground, ChartSettingProperty csp) {
			super(toolkit, parent, numMainGraphs, initialBackground, csp);
			recreateChartPanel(initialBackground);
		}

		private void recreateChartPanel(Color backgroundColor) {
			// The old component is removed from the split pane before its array slot is replaced,
			// so the pane does not keep the discarded chart.
			chartSplitPane.remove(chartComponent[0]);
			chartComponent[0] =
					new ChartViewComponent(chartManager, true, true, true, true, false, true, backgroundColor, 0,
							toolKit, null);
			// The new view gets only the base chart type's technical and is started before it
			// becomes the top pane.
			chartComponent[0].addTechnical(getChartType(baseChartType));
			chartComponent[0].start();
			chartSplitPane.setTopPane(chartComponent[0]);
		}
		
		/**
		 * Applies technical editor settings: the last entry, when named "TotalChart", sets
		 * background and grid lines; each "UpperChart" entry sets candle, zigzag, Heikin-Ashi,
		 * line, double line and now-rate styles; all other codes are ignored.
		 */
		@Override
		public void storeTechnicalEditorInfo(TechnicalConfig.Top[] config, boolean isSaving) {
			// A single-entry array is never read as the total chart, even if its code is
			// "TotalChart".
			if (config.length > 1 && config[config.length-1].getCode().equals("TotalChart")) {
				TechnicalConfig.Top tech = config[config.length-1];
				TechnicalConfig.Param backColor = tech.searchParam("view_backcolor");
				TechnicalConfig.Param verticalNormal = tech.searchParam("view_line_vertical_nomal");
				TechnicalConfig.Param horizonMain = tech.searchParam("view_line_horizon_main");
				TechnicalConfig.Param horizonSub = tech.searchParam("view_line_horizon_sub");
				TechnicalConfig.Param verticalTime1 = tech.searchParam("view_line_vertical_time1");
				TechnicalConfig.Param verticalTime2 = tech.searchParam("view_line_vertical_time2");
				TechnicalConfig.Param verticalTime3 = tech.searchParam("view_line_vertical_time3");
				TechnicalConfig.Param verticalTime4 = tech.searchParam("view_line_vertical_time4");
				TechnicalConfig.Param verticalTime5 = tech.searchParam("view_line_vertical_time5");
				TechnicalConfig.Param verticalTime6 = tech.searchParam("view_line_vertical_time6");
				
				if(backColor != null){
					chartPropertyManager.setBackGroundColor(backColor.getColor());
				}
				if(verticalNormal != null){
					chartPropertyManager.setVerticalNomalLine(verticalNormal);
				}
				if(horizonMain != null){
					chartPropertyManager.setHorizonLineMain(horizonMain);
				}
				if(horizonSub != null){
					chartPropertyManager.setHorizonLineSub(horizonSub);
				}
				// All six vertical time line parameters are handed over together, including any
				// that searchParam did not find.
				TechnicalConfig.Param[] verticalTimes = {verticalTime1, verticalTime2, verticalTime3, verticalTime4, verticalTime5, verticalTime6};
				chartPropertyManager.setVierticalTimeLines(verticalTimes);
			}

			// "TotalChart" entries are skipped here because they were handled above.
			for (int i = 0; i < config.length; i++) {
				TechnicalConfig.Top tech = config[i];
				if(tech.getCode().equals("TotalChart")){
				}else if (tech.getCode().equals("UpperChart")) {
					TechnicalConfig.Param positiveCandleFrameColor = tech.searchParam("candle_posi_frame");
					TechnicalConfig.Param positiveCandleFillColor = tech.searchParam("candle_posi_fill");
					TechnicalConfig.Param negativeCandleFrameColor = tech.searchParam("candle_nega_frame");
					TechnicalConfig.Param negativeCandleFillColor = tech.searchParam("candle_nega_fill");
					TechnicalConfig.Param simultaneousCandleColor = tech.searchParam("candle_simu");
					TechnicalConfig.Param singleLine = tech.searchParam("singleline");
					TechnicalConfig.Param doubleLineA = tech.searchParam("doubleline_1");
					TechnicalConfig.Param doubleLineB = tech.searchParam("doubleline_2");
					TechnicalConfig.Param doubleLineFill = tech.searchParam("doubleline_fill");
					TechnicalConfig.Param zigzagBearLabel = tech.searchParam("zigzag_BearLabel");
					TechnicalConfig.Param zigzagBullLabel = tech.searchParam("zigzag_BullLabel");
					TechnicalConfig.Param nowRateLine = tech.searchParam("nowrateline");
					TechnicalConfig.Param nowRateBid = tech.searchParam("nowratebid");
					TechnicalConfig.Param nowRateAsk = tech.searchParam("nowrateask");

					// ローソク足
					CandleStickProperties props =
							(CandleStickProperties) technicalsManager.getPropComponent(ChartConstants.Technicals.CANDLE_STICK, 0);
					if (positiveCandleFrameColor != null) {
						props.setPositiveCandleFrameColor(positiveCandleFrameColor.getColor());
					}
					if (positiveCandleFillColor != null) {
						props.setPositiveCandleFillColor(positiveCandleFillColor.getColor());
					}
					// Fill transparency is the inverse of the parameter's check, so a checked fill
					// colour is drawn opaque; the same rule holds for every fill below.
					if (positiveCandleFillColor != null) {
						props.setPositiveCandleFillTrans(!positiveCandleFillColor.getCheck());
					}
					if (negativeCandleFrameColor != null) {
						props.setNegativeCandleFrameColor(negativeCandleFrameColor.getColor());
					}
					if (negativeCandleFillColor != null) {
						props.setNegativeCandleFillColor(negativeCandleFillColor.getColor());
					}
					if (negativeCandleFillColor != null) {
						props.setNegativeCandleFillTrans(!negativeCandleFillColor.getCheck());
					}
					if (simultaneousCandleColor != null) {
						props.setSimultaneousCandleColor(simultaneousCandleColor.getColor());
					}
		
					ZigzagProperties zigprops =
							(ZigzagProperties) technicalsManager.getPropComponent(ChartConstants.Technicals.ZIGZAG, 0);
					if (zigzagBearLabel != null) {
						zigprops.setBearFontColor(zigzagBearLabel.getColor());
					}
					if (zigzagBullLabel != null) {
						zigprops.setBullFontColor(zigzagBullLabel.getColor());
					}
		
					// 平均足
					HeikinAshiProperties heikin =
							(HeikinAshiProperties) technicalsManager.getPropComponent(ChartConstants.Technicals.HEIKIN_ASHI, 0);
					if (positiveCandleFrameColor != null) {
						heikin.setPositiveCandleFrameColor(positiveCandleFrameColor.getColor());
					}
					if (positiveCandleFillColor != null) {
						heikin.setPositiveCandleFillColor(positiveCandleFillColor.getColor());
					}
					if (positiveCandleFillColor != null) {
						heikin.setPositiveCandleFillTrans(!positiveCandleFillColor.getCheck());
					}
					if (negativeCandleFrameColor != null) {
						heikin.setNegativeCandleFrameColor(negativeCandleFrameColor.getColor());
					}
					if (negativeCandleFillColor != null) {
						heikin.setNegativeCandleFillColor(negativeCandleFillColor.getColor());
					}
					if (negativeCandleFillColor != null) {
						heikin.setNegativeCandleFillTrans(!negativeCandleFillColor.getCheck());
					}
					if (simultaneousCandleColor != null) {
						heikin.setSimultaneousCandleColor(simultaneousCandleColor.getColor());
					}
					// The Heikin-Ashi detail font colour comes from technicalsDetailFG and is set
					// even when no parameters were found.
					heikin.setHorizonDetailInfoFontColor(technicalsDetailFG);
		
					// ラインチャート
					LineChartProperties lineprops =
							(LineChartProperties) technicalsManager.getPropComponent(ChartConstants.Technicals.LINE_CHART, 0);
					if (singleLine != null) {
						lineprops.setLineColor(singleLine.getColor());
					}
					if (singleLine != null) {
						lineprops.setLine(singleLine.getLineType());
					}
		
					// ダブルラインチャート
					DoubleLineChartProperties dlineprops =
							(DoubleLineChartProperties) technicalsManager.getPropComponent(ChartConstants.Technicals.DOUBLE_LINE_CHART, 0);
					if (doubleLineA != null) {
						dlineprops.setLineAColor(doubleLineA.getColor());
					}
					if (doubleLineA != null) {
						dlineprops.setLineA(doubleLineA.getLineType());
					}
					if (doubleLineB != null) {
						dlineprops.setLineBColor(doubleLineB.getColor());
					}
					if (doubleLineB != null) {
						dlineprops.setLineB(doubleLineB.getLineType());
					}
					if (doubleLineFill != null) {
						dlineprops.setFillColor(doubleLineFill.getColor());
					}
					if (doubleLineFill != null) {
						dlineprops.setFillTrans(!doubleLineFill.getCheck());
					}
		
					// 現在レートライン
					if (nowRateLine != null) {
						chartPropertyManager.setNowRateLine(nowRateLine);
					}
					if (nowRateBid != null) {
						chartPropertyManager.setNowRateBid(nowRateBid);
					}
					if (nowRateAsk != null) {
						chartPropertyManager.setNowRateAsk(nowRateAsk);
					}
					
				}
			}
			// Revalidates so the split pane lays out again with the replaced chart and new
			// settings.
			chartSplitPane.revalidate();
		}
	}

	/**
	 * Chart page restored from a FukugenParam: "info" becomes the saved ChartInfo, "techconf" the
	 * technical settings text, "initialTemplate" the template and "specialParameter" the pair code
	 * that start selects.
	 */
	protected class SpeedOrderChartPage extends RichChartPane {
		private ChartInfo saveInfo = null;
		private String techParam = null;
		String title = ""; // タイトルエリアの情報
		private TemplateData applyTemplate = null;
		WindowHandle windowHandle = null;
		public String specialParameter;

		/**
		 * The restore entries are read and setSpeedOrderSetting is called only when a parameter
		 * object is given.
		 */
		public SpeedOrderChartPage(FukugenParam param) {
			super(toolKit, chartSettingProp);
			this.setPreferredSize(new Dimension(530, 300));

			if (param != null) {
				// "info" must be a String array, as written by createFukugenParam; a missing entry
				// leaves saveInfo null.
				String coded[] = (String[]) param.get("info");
				if (coded != null) {
					saveInfo = ChartInfo.createFromArrays(coded, toolKit.getCurrencyMaster());
				}
				techParam = (String) param.get("techconf");

				applyTemplate = (TemplateData) param.get("initialTemplate");
				// 汎用的なParameter（特に通貨ペア選択を有効にしたⅤ）
				specialParameter = (String)param.get("specialParameter");
				
				setSpeedOrderSetting();
			}
		}

		/**
		 * The page is itself the component placed in the layout.
		 */
		public JComponent getComponent() {
			return this;
		}

		@Override
		protected void updateChart(STCurPair curPair, ZCAshiType baseCycle, F1ChartConst.ChartType baseType) {
			super.updateChart(curPair, baseCycle, baseType);
		}

		/**
		 * Holds the editor that getOptionSelector returns.
		 */
		public void setOptionSelector(TradeEditor<ChartOption> freeLongExt) {
			this.optionSelector = freeLongExt;
		}

		@Override
		public void dispose() {
			super.dispose();
		}

		@Override
		public TradeEditor<ChartOption> getOptionSelector() {
			return this.optionSelector;
		}

		@Override
		protected SpeedRichFXChartPanel setupChartPanel(F1RichToolKit plf, RichChartPane parent,
				int numMainGraphs, Color initialBackground, ChartSettingProperty csp) {
			// viewportClicked is overridden with an empty body, so chart trade events from
			// viewport clicks are ignored by this panel.
			SpeedRichFXChartPanel leadPane = new SpeedRichFXChartPanel(plf, this, numMainGraphs, initialBackground, csp) {

				@Override
				public void viewportClicked(ChartTradeEvent evt) {

				}
			};
			leadPane.setBackground(csp.getColor("chartBackGroundColorWhite"));

			return leadPane;
		}

		@Override
		public void doLayout() {
			// The top bar gets its minimum height across the full inner width, and the chart panel
			// fills the rest below it.
			Dimension prefSize = topBar.getMinimumSize();
			int toraleMargin = prefSize.height;

			Insets i = getInsets();
			int w = this.getWidth() - (i.left + i.right);
			int h = this.getHeight() - (i.top + i.bottom);

			topBar.setBounds(i.left, i.top, w, prefSize.height);
			// With height 300, zero insets, a 24-pixel bar and innerBorderSize 2, the chart starts
			// at y 25 (24 + 2 - 1) and is 273 high (300 - 24 - 2 - 1).
			chartPanel.setBounds(i.left, i.top + toraleMargin + innerBorderSize - 1, w, h - toraleMargin - innerBorderSize
					- 1);
		}

		/**
		 * Resets the page to the default template, then selects the pair named by specialParameter
		 * if the currency master knows it; an unknown code leaves the template's pair.
		 */
		public void start() {
			applyTemplate = toolKit.getChartSettingManager().getDefaultTemplate();
			set(applyTemplate.getChartInfo());
			// The template's technical settings go through storeTechnicalEditorInfo, which applies
			// them to the chart.
			chartPanel.storeTechnicalEditorInfo(applyTemplate.getTechConfigs());
			
			// 汎用Parameter（特に初期通貨ペア指定に利用する予定）
			if (specialParameter != null) {
				STCurPair curPair = toolKit.getCurrencyMaster().getCurrencyPair(specialParameter);
				if (curPair != null) {
					cpSelector.setValue(curPair);
				}
			}
			resetFontSize();
		}

		@Override
		public void pause(boolean isPause) {
			super.pause(isPause);
		}

		/**
		 * Builds the parameter the constructor reads back: "info" from the current chart state and
		 * "techconf" from a cloned technical config.
		 */
		public FukugenParam createFukugenParam() {
			// インスタンスの作成
			FukugenParam param = new FukugenParam();

			String[] info = toChartInfo(null).toStringArray();
			param.put("info", info);

			// テクニカル設定も保存する
			TechnicalConfig.Top[] techs = toolKit.getChartSettingManager().cloneTechnicalConfig();
			// The cloned configs go through the panel's load and store calls before being saved,
			// so the saved data comes from this panel's technical settings.
			this.chartPanel.loadTechnicalEditorInfo(techs);
			this.chartPanel.storeTechnicalEditorInfo(techs);
			param.put("techconf", TechnicalConfig.createTechnicalConfigSaveData(techs));
			// オーダーフォームの作成
			this.chartPanel.orderFormList.createPacks(param);

			return param;
		}

		public void resetChartDisplay(STCurPair curPair) {
			if (curPair != null) {
				cpSelector.setValue(curPair);
			}
		}
	}

	/**
	 * ポジション
	 *
	 */
	protected class PositionTableControl implements BasicKaikeiCenter.AccountListener {
		/**
		 * A null accounting center means no listener is registered and setCurrency only updates
		 * the button states.
		 */
		private BasicKaikeiCenter accountCenter = null;

		// Current currency pair
		private STCurPair curpair;

		// CurrencyPositions とTotalPosition
		private STCommodityProfitInfo profitInfo;
		/**
		 * Profit info for every pair, feeding the A and B currency pair reference tables;
		 * profitInfo above holds only the current pair's entry.
		 */
		private STCommodityProfitInfo[] profitInfoTotal;

		/**
		 * Registers with the accounting center; dispose must be called when the screen closes so
		 * the center stops calling accountChanged.
		 */
		private PositionTableControl(BasicKaikeiCenter kaikeiCenter) {
			this.accountCenter = kaikeiCenter;
			if (accountCenter != null) {
				accountCenter.addAccountListener(this);
			}
		}

		public void dispose() {
			if (accountCenter != null) {
				accountCenter.removeAccountListener(this);
			}
		}

		/**
		 * True whenever profit info exists for the pair; the sell and buy counts are not checked
		 * here.
		 */
		private boolean hasPosition() {
			return profitInfo != null;
		}

		private boolean hasSellPosition() {
			return hasPosition() && profitInfo.getSellPositionItemCount() > 0;
		}

		private boolean hasBuyPosition() {
			return hasPosition() && profitInfo.getBuyPositionItemCount() > 0;
		}

		/**
		 * Sets the settle buttons from the lock setting: both lock values disable all three;
		 * REMOVE_LOCK and any other value enable each one only if that side has positions and the
		 * stream button's settle-order lock flag is set.
		 */
		public void buttonState() {
			SpeedStreamOrderButton streambutton = E_STREAMBOX.getButton();

			switch (spOrderSafety) {
			case LOCK_IKKATU_RATE:
				E_SAFETY_LOCK_IKKATU_RATE_ICON.setValue(true);
				//一括決済ボタン
				E_ALLSETTLE_BTN.setEnabled(false);
				E_SELLSETTLE_BTN.setEnabled(false);
				E_BUYSETTLE_BTN.setEnabled(false);
				break;
			case LOCK_IKKATU:
				E_SAFETY_LOCK_IKKATU_ICON.setValue(true);
				//一括決済ボタン
				E_ALLSETTLE_BTN.setEnabled(false);
				E_SELLSETTLE_BTN.setEnabled(false);
				E_BUYSETTLE_BTN.setEnabled(false);
				break;
			case REMOVE_LOCK:
				E_SAFETY_REMOVE_LOCK_ICON.setValue(true);
				//一括決済ボタン
				E_ALLSETTLE_BTN.setEnabled(hasPosition() && streambutton.getSettleOrderLockFlag());
				// With REMOVE_LOCK, two sell positions and no buy positions, settle-all and
				// settle-sell are enabled and settle-buy stays disabled.
				E_SELLSETTLE_BTN.setEnabled(hasSellPosition() && streambutton.getSettleOrderLockFlag());
				E_BUYSETTLE_BTN.setEnabled(hasBuyPosition() && streambutton.getSettleOrderLockFlag());
				break;
			default:
				E_SAFETY_REMOVE_LOCK_ICON.setValue(true);
				//一括決済ボタン
				E_ALLSETTLE_BTN.setEnabled(hasPosition() && streambutton.getSettleOrderLockFlag());
				E_SELLSETTLE_BTN.setEnabled(hasSellPosition() && streambutton.getSettleOrderLockFlag());
				E_BUYSETTLE_BTN.setEnabled(hasBuyPosition() && streambutton.getSettleOrderLockFlag());
				break;
			}
		}

		/**
		 * Applies the stream button lock flag only when the setting changed since it was last
		 * applied: LOCK_IKKATU_RATE gives false, every other value true.
		 */
		public void streamButtonState() {

			if (!spOrderSafety.equals(spOrderSafetyLast)) {
				switch (spOrderSafety) {
				case LOCK_IKKATU_RATE:
					E_STREAMBOX.getButton().setLockFlag(false);
					break;
				case LOCK_IKKATU:
					E_STREAMBOX.getButton().setLockFlag(true);
					break;
				case REMOVE_LOCK:
					E_STREAMBOX.getButton().setLockFlag(true);
					break;
				default:
					E_STREAMBOX.getButton().setLockFlag(true);
					break;
				}
				// Recording the applied value makes repeated calls no-ops until spOrderSafety
				// changes again.
				spOrderSafetyLast = spOrderSafety;
			}
		}

		/**
		 * Same mapping as streamButtonState but without the change check, for a newly created
		 * stream box whose button has no flag applied yet.
		 */
		private void streamButtonStateB() {

			switch (spOrderSafety) {
			case LOCK_IKKATU_RATE:
				E_STREAMBOX.getButton().setLockFlag(false);
				break;
			case LOCK_IKKATU:
				E_STREAMBOX.getButton().setLockFlag(true);
				break;
			case REMOVE_LOCK:
				E_STREAMBOX.getButton().setLockFlag(true);
				break;
			default:
				E_STREAMBOX.getButton().setLockFlag(true);
				break;
			}
			spOrderSafetyLast = spOrderSafety;
		}

		/**
		 * 通貨ペアセット
		 *
		 * @param pair
		 */
		protected void setCurrency(STCurPair pair)
		{
			// Keeps the new pair, which accountChanged later uses to pick this pair's profit info.
			if (this.curpair != pair) {
				this.curpair = pair;
			}

			if (accountCenter != null) {
				// With a null pair the previous profitInfo is kept and pushed to the tables again.
				if (this.curpair != null) {
					profitInfo = accountCenter.getResult().getCPairProfit(this.curpair);
				}
				profitInfoTotal = accountCenter.getResult().getCPairProfits();

				// Feeds the same data to the standard, mini and reference tables, and the all-pair
				// totals to both currency pair reference tables.
				E_WARRANTY_TABLEMODEL.setData(profitInfo);
				E_WARRANTY_TABLEMODEL_MINI.setData(profitInfo);
				E_REFERENCE_TABLEMODEL.setData(profitInfo, accountCenter.getResult().getAccountInfo());
				E_CURRENCYPAIR_REFERENCE_TABLEMODEL_A.setData(profitInfoTotal, accountCenter.getResult().getAccountInfo());
				E_CURRENCYPAIR_REFERENCE_TABLEMODEL_B.setData(profitInfoTotal, accountCenter.getResult().getAccountInfo());

				setTradeUnitMsg();
				setGuarantyMoneyMsg();
				setOrderableLotMsg();
			}
			// Button states are refreshed even without an accounting center.
			buttonState();
			streamButtonState();
		}

		/**
		 * Account updates are moved onto the event thread because they change Swing table models,
		 * labels and buttons.
		 */
		@Override
		public void accountChanged(final BasicKaikeiCenter.KaikeiResult ac) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					// Pair profits come from the event's result, while account info is read from
					// accountCenter.getResult().
					if (curpair != null) {
						profitInfo = ac.getCPairProfit(curpair);
					}
					profitInfoTotal = ac.getCPairProfits();

					E_WARRANTY_TABLEMODEL.setData(profitInfo);
					E_WARRANTY_TABLEMODEL_MINI.setData(profitInfo);
					E_REFERENCE_TABLEMODEL.setData(profitInfo, accountCenter.getResult().getAccountInfo());
					E_CURRENCYPAIR_REFERENCE_TABLEMODEL_A.setData(profitInfoTotal, accountCenter.getResult().getAccountInfo());
					E_CURRENCYPAIR_REFERENCE_TABLEMODEL_B.setData(profitInfoTotal, accountCenter.getResult().getAccountInfo());

					setGuarantyMoneyMsg();
					setOrderableLotMsg();

					// Only the settle buttons are refreshed here; the stream box lock flag and
					// trade unit label are updated only through setCurrency.
					buttonState();
				}
			});
		}
	}
}
