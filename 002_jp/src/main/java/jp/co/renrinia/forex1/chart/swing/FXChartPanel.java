/*
 * Hosts one chart screen made of three stacked chart panes inside a split pane, with a progress
 * overlay above them and a bottom strip holding an info board, a horizontal time scroll bar and a
 * candle-count editor, plus a vertical rate bar. The constructor builds the property, spot point,
 * technicals, commodity, trend line and trade managers and passes them to one ChartManagerImpl,
 * while keeping its own references to them. Settings changed here therefore reach the views
 * through those shared objects. Price data flows in from the ChartPriceDatabase through the
 * listener callbacks, which size and position the scroll bars. User scrolling flows back out as
 * "from" positions and visible vertical ranges written into chartPropertyManager. Technical
 * settings move in both directions between TechnicalConfig trees and the per-pane
 * TechnicalProperties, and printing temporarily moves the layered chart pane into an off-screen
 * frame.
 */
package jp.co.renrinia.forex1.chart.swing;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUI;
import javax.print.SimpleDoc;
import javax.print.attribute.HashDocAttributeSet;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Chromaticity;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.event.PrintJobAdapter;
import javax.print.event.PrintJobEvent;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.forex1.basic.trade.ChartPriceDatabase;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.chart.ChartSettingProperty;
import jp.co.renrinia.forex1.chart.F1ChartConst;
import jp.co.renrinia.forex1.chart.F1ChartConst.ChartType;
import jp.co.renrinia.forex1.chart.F1ChartConst.TrendLineType;
import jp.co.renrinia.forex1.chart.F1ChartConst.VerticalScaleType;
import jp.co.renrinia.forex1.chart.RichChartPane;
import jp.co.renrinia.forex1.chart.datalist.ChartDataListListener;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.orderform.OrderFormFukugenManager;
import jp.co.renrinia.forex1.rich.swing.ViewCounterShifter;
import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.ChartConstants.Technicals;
import jp.co.renrinia.zodia.chart.basic.ChartManager;
import jp.co.renrinia.zodia.chart.basic.ChartProgressPanel;
import jp.co.renrinia.zodia.chart.basic.ChartSplitPane;
import jp.co.renrinia.zodia.chart.basic.ChartViewComponent;
import jp.co.renrinia.zodia.chart.basic.LayerLayout;
import jp.co.renrinia.zodia.chart.basic.data.ChartCommodityManager;
import jp.co.renrinia.zodia.chart.basic.data.ChartDatabaseKey;
import jp.co.renrinia.zodia.chart.basic.data.ChartPrice;
import jp.co.renrinia.zodia.chart.basic.data.ChartPropertyManager;
import jp.co.renrinia.zodia.chart.basic.data.ChartTradeManager;
import jp.co.renrinia.zodia.chart.basic.data.MinMaxNumber;
import jp.co.renrinia.zodia.chart.basic.data.SpotPointManager;
import jp.co.renrinia.zodia.chart.basic.data.TechnicalConfig;
import jp.co.renrinia.zodia.chart.basic.data.TrendLinePropertyManager;
import jp.co.renrinia.zodia.chart.basic.event.ChartTradeEvent;
import jp.co.renrinia.zodia.chart.basic.event.ChartTradeEventListener;
import jp.co.renrinia.zodia.chart.basic.event.PriceDataReciveEvent;
import jp.co.renrinia.zodia.chart.basic.event.PriceDataReciveEventListener;
import jp.co.renrinia.zodia.chart.basic.event.ZeroNoticeEventListener;
import jp.co.renrinia.zodia.chart.basic.technicals.BollingerBandProperties;
import jp.co.renrinia.zodia.chart.basic.technicals.CandleStickProperties;
import jp.co.renrinia.zodia.chart.basic.technicals.ConversionPremiumProperties;
import jp.co.renrinia.zodia.chart.basic.technicals.DirectionalMovementIndexProperties;
import jp.co.renrinia.zodia.chart.basic.technicals.DoubleLineChartProperties;
import jp.co.renrinia.zodia.chart.basic.technicals.EnvelopeProperties;
import jp.co.renrinia.zodia.chart.basic.technicals.ExponentialMovingAverageProperties;
import jp.co.renrinia.zodia.chart.basic.technicals.HeikinAshiProperties;
import jp.co.renrinia.zodia.chart.basic.technicals.IchimokuProperties;
import jp.co.renrinia.zodia.chart.basic.technicals.LineChartProperties;
import jp.co.renrinia.zodia.chart.basic.technicals.MACDProperties;
import jp.co.renrinia.zodia.chart.basic.technicals.MovingAverageProperties;
import jp.co.renrinia.zodia.chart.basic.technicals.ParabolicProperties;
import jp.co.renrinia.zodia.chart.basic.technicals.PsychologicalLineProperties;
import jp.co.renrinia.zodia.chart.basic.technicals.RankCorrelationIndexProperties;
import jp.co.renrinia.zodia.chart.basic.technicals.RateOfChangeProperties;
import jp.co.renrinia.zodia.chart.basic.technicals.RelativeStrengthIndexProperties;
import jp.co.renrinia.zodia.chart.basic.technicals.ShinneNonTimeSeriesProperties;
import jp.co.renrinia.zodia.chart.basic.technicals.ShinneTimeSeriesProperties;
import jp.co.renrinia.zodia.chart.basic.technicals.StochasticsProperties;
import jp.co.renrinia.zodia.chart.basic.technicals.TechnicalProperties;
import jp.co.renrinia.zodia.chart.basic.technicals.TechnicalsManager;
import jp.co.renrinia.zodia.chart.basic.technicals.UltimateOscillatorProperties;
import jp.co.renrinia.zodia.chart.basic.technicals.WilliamsRProperties;
import jp.co.renrinia.zodia.chart.basic.technicals.ZigzagProperties;
import jp.co.renrinia.zodia.chart.basic.util.CalculationUtilities;
import jp.co.renrinia.zodia.chart.basic.util.ChartMessageManager;
import jp.co.renrinia.zodia.chart.fx.ChartManagerImpl;
import jp.co.renrinia.zodiacore.trade.ZCAshiType;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * One instance serves as the listener for several sources. It handles change events from the
 * candle-count editor and adjustment events from both scroll bars. It also receives price events
 * from the database and trade events from the trade manager. Finally, it is the Printable handed
 * to the print job. All of these share the same manager and scroll bar state.
 */
public class FXChartPanel extends JComponent
		implements
			ChangeListener,
			AdjustmentListener,
			PriceDataReciveEventListener,
			ChartTradeEventListener,
			Printable {

	/** toolKit */
	protected final F1RichToolKit toolKit;

	/** db */
	protected final ChartPriceDatabase db;

	/** settingProp */
	protected final ChartSettingProperty settingProp;

	/** chartManager */
	protected ChartManager chartManager;

	/** chartPropertyManager */
	protected ChartPropertyManager chartPropertyManager;

	/** spotPointManager */
	protected SpotPointManager spotPointManager;

	/** commodityManager */
	protected ChartCommodityManager commodityManager;

	/** technicalsManager */
	protected TechnicalsManager technicalsManager;

	/** trendLinePropertyManager */
	protected TrendLinePropertyManager trendLinePropertyManager;

	/** tradeManager */
	protected ChartTradeManager tradeManager;

	/** chartSplitPane */
	protected ChartSplitPane chartSplitPane;

	/** chartComponent */
	protected ChartViewComponent[] chartComponent;

	/** getter */
	public ChartViewComponent[] getChartComponent() {
		// Returns the live array, not a copy. Index 0 is the upper pane, which holds the base
		// chart, the trend line viewport and the auto min/max. Indexes 1 and 2 are the sub panes
		// that storeTechnicalEditorInfo attaches to or detaches from the split pane.
		return chartComponent;
	}

	/** setter */
	public void setChartComponent(ChartViewComponent[] chartComponent) {
		// Replacing the array does not stop the old panes or move anything in the split pane.
		// Methods such as printExecSetting index elements 0, 1 and 2 directly, so any array set
		// here needs at least three non-null entries.
		this.chartComponent = chartComponent;
	}

	/** infoBar */
	protected JComponent infoBar;

	/** timeBar */
	protected JScrollBar timeBar;

	/** rateBar */
	protected JScrollBar rateBar;

	/** TimeBarをドラッグ中の場合フラグが立つ*/
	private boolean timeBarEditFlg = false;

	/** viewCount */
	protected TradeEditor<Integer> viewCount;

	/** getter */
	public TradeEditor<Integer> getViewCount() {
		// The editor returned here is the same object the constructor casts to ViewCounterShifter
		// and hands to chartPropertyManager. Changing its value reaches the chart through
		// stateChanged.
		return viewCount;
	}

	/** baseChartType */
	protected ChartType baseChartType;

	/** progressPanel */
	protected ChartProgressPanel progressPanel;

	/** チャート描画用コンテナ */
	protected JLayeredPane chartLayerdPane = new JLayeredPane();
	/** 印刷用フレーム */
	protected JFrame printFrame = new JFrame();

	/**
	 * These messages are loaded once when the class is initialised and are shared by every panel.
	 * The progress overlay shows the loading pair while a commodity switch or a resume is in
	 * progress, the no-data text when the initial load is empty, and the disconnection text when
	 * the feed drops.
	 */
	protected static String NOW_LOADING_MESSAGE = ChartMessageManager.getMessage("NOW_LOADING_MESSAGE");
	protected static String CHART_CLOSE_MESSAGE1 = ChartMessageManager.getMessage("CHART_CLOSE_MESSAGE1");
	protected static String NO_DATA_MESSAGE = ChartMessageManager.getMessage("NO_DATA_MESSAGE");
	protected static String DISCONNECTION_MESSAGE = ChartMessageManager.getMessage("DISCONNECTION_MESSAGE");

	/**
	 * Cached once in the constructor from the settings. Every store of upper-pane or heikin-ashi
	 * settings pushes this colour into HeikinAshiProperties as the detail font colour.
	 */
	protected Color technicalsDetailFG;

	/**
	 * 注文復元処理の管理クラス
	 */
	public OrderFormFukugenManager orderFormList;

	/**
	 * The last rate bar value handled by adjustmentValueChanged. Comparing it with the current
	 * value tells the handler whether the thumb moved at all and in which direction, which decides
	 * whether to nudge the range by one unit up or down.
	 */
	private int beforeRateBarValue = 0;

	/**
	 * An ArrayList, so the same listener can be added more than once, and each removal drops only
	 * one occurrence.
	 */
	List<ZeroNoticeEventListener> zeroNoticeListners = new ArrayList<ZeroNoticeEventListener>();

	/** Macだった場合の判定フラグ */
	private boolean isMac;

	/**
	 * Every constructor path must assign the final fields, so this private one sets them to null.
	 * Code outside the class cannot call it.
	 */
	private FXChartPanel() {
		this.toolKit = null;
		this.db = null;
		this.settingProp = null;
	}

	/**
	 * コンストラクタ
	 *
	 * @param toolKit F1RichToolKit
	 * @param listener リスナ
	 * @param initialViewCount 初期CandleStick本数
	 * @param borderColor 境界線色
	 * @param settingProp 設定値
	 * @param richChartPane チャートペイン
	 */
	public FXChartPanel(
			  F1RichToolKit toolKit
			, ChartDataListListener listener
			, int initialViewCount
			, Color borderColor
			, ChartSettingProperty settingProp
			, RichChartPane richChartPane)
	{
		// The print frame stays hidden until printChart moves the layered chart pane into it.
		// restoreChartPane hides it again.
		printFrame.setVisible(false);
		this.toolKit = toolKit;
		this.db = toolKit.getChartPriceDB();
		this.settingProp = settingProp;
		// The order-restore manager is public and is created per panel from the same toolkit.
		this.orderFormList = new OrderFormFukugenManager(toolKit);

		// The managers are created before ChartManagerImpl because its constructor takes every one
		// of them. The same instances stay in this panel's fields, so a setter here and the chart
		// views read and write the same objects.
		chartPropertyManager = new ChartPropertyManager();
		technicalsManager = new TechnicalsManager();
		spotPointManager = new SpotPointManager();
		// Created with a null first argument and the FX_BID select type. The methods below check
		// for a null database key because there may be none until setChartCommodity installs one.
		commodityManager = new ChartCommodityManager(null, ChartConstants.SelectType.FX_BID);
		trendLinePropertyManager = new TrendLinePropertyManager();
		tradeManager = new ChartTradeManager();
		// Trade events from this manager arrive at viewportClicked and tradeClickableChanged,
		// which both have empty bodies.
		tradeManager.addChartTradeEventListener(this);

		chartPropertyManager.setChartDataListListener(listener);
		// The initial count is stored as a number here. Later in the constructor, the editor
		// component itself is also handed to the same manager.
		chartPropertyManager.setViewCount(initialViewCount);

		// Besides the managers created above, ChartManagerImpl gets the toolkit, the price
		// database, the toolkit's trend line database and the settings. The three panes built
		// below all share this one manager.
		chartManager = new ChartManagerImpl(
				  toolKit
				, db
				, chartPropertyManager // ChartPropertyManager
				, spotPointManager // SpotPointManager
				, technicalsManager // TechnicalsManager
				, commodityManager // ChartCommodityManager
				, trendLinePropertyManager // TrendLinePropertyManager
				, toolKit.getTrendLineDatabase()
				, tradeManager
				, settingProp);

		Color foregroundColor = settingProp.getColor("ProgressPanelTextColor");
		Color backgroundColor = settingProp.getColor("ProgressPanelBGColor");

		// The panel is later added on JLayeredPane.MODAL_LAYER, above the split pane on
		// DEFAULT_LAYER, so its text can cover the chart during loading.
		progressPanel = new ChartProgressPanel(true, false, true, "", foregroundColor, backgroundColor);
		Border outerLine = BorderFactory.createMatteBorder(1, 1, 1, 1, borderColor);
		progressPanel.setBorder(outerLine);
		// キャッシュ
		this.technicalsDetailFG = settingProp.getColor("TechnicalsDetailPlotTitleColor");

		// 3 つのコンポーネントを作成します。
		chartComponent = new ChartViewComponent[3];

		// 上段
		chartComponent[0] = new ChartViewComponent(
				chartManager
				, true
				, true
				, true
				, true
				, true
				, true
		        , borderColor
				, 0
				, toolKit
				, richChartPane);

		// 中段
		chartComponent[1] = new ChartViewComponent(
				chartManager
				, false
				, true
				, false
				, false
				, false
				, false
				, borderColor
				, 1
				, toolKit
				, richChartPane);
		// 下段
		chartComponent[2] = new ChartViewComponent(
				chartManager
				, false
				, true
				, false
				, false
				, false
				, false
				, borderColor
				, 2
				, toolKit
				, richChartPane);
		// BorderLayout lets setInfoComponent place a single replaceable component in CENTER that
		// fills the strip.
		infoBar = new JPanel();
		infoBar.setLayout(new BorderLayout());

		Border innerLine = BorderFactory.createMatteBorder(0, 1, 1, 1, borderColor);
		infoBar.setBorder(innerLine);

		// TimeBar
		timeBar = toolKit.getCompoFactory().createJScrollBar("Chart", Adjustable.HORIZONTAL);
		Border eastBorder = BorderFactory.createMatteBorder(0, 0, 1, 0, borderColor);
		timeBar.setBorder(eastBorder);
		// The property manager is given the time bar so other chart code can read and move it.
		// adjustmentValueChanged and stateChanged still use this field directly.
		chartPropertyManager.setTimeBar(timeBar);

		// RateBar
		rateBar = toolKit.getCompoFactory().createJScrollBar("Chart", Adjustable.VERTICAL);
		Border rightBorder = BorderFactory.createMatteBorder(1, 1, 1, 1, borderColor);
		rateBar.setBorder(rightBorder);
		// After this call, chartPropertyManager.getRateBar() and the rateBar field are the same
		// scroll bar. adjustmentValueChanged and storeTechnicalEditorInfo use both forms
		// interchangeably.
		chartPropertyManager.setRateBar(rateBar);

		// ViewCount
		viewCount = toolKit.getCompoFactory().createViewCountEditor(new Integer(initialViewCount),
				new Integer[]{new Integer(10), new Integer(50), new Integer(100), new Integer(200),
						new Integer(300), new Integer(400), new Integer(500), new Integer(600),
						new Integer(700), new Integer(800), new Integer(900), new Integer(1000)});
		Border southWestBorder = BorderFactory.createMatteBorder(0, 0, 1, 1, borderColor);
		viewCount.getComponent().setBorder(southWestBorder);
		// stateChanged reacts only when the event source is this editor. The next statement casts
		// it to ViewCounterShifter, so the factory must return that type or a ClassCastException
		// is thrown.
		viewCount.addChangeListener(this);
		((ViewCounterShifter)viewCount).setChartPropertyManager(chartPropertyManager);
		chartPropertyManager.setViewCount(viewCount);
		// richChartPane must be non-null here, because its zoom-out button is read during
		// construction.
		chartPropertyManager.setZoomOutBtn(richChartPane.getZoomOutButton());

		// The panel starts with CANDLE_BID, which getChartType maps to CANDLE_STICK in the upper
		// pane. setChartCommodity compares requested types against this field to decide whether to
		// swap the base technical.
		baseChartType = ChartType.CANDLE_BID;

		// 基本チャートを上段に追加
		chartComponent[0].addTechnical(getChartType(baseChartType));

		// All three panes are started even though only the upper one is attached at first.
		// pause(true) ends them and pause(false) starts them again.
		chartComponent[0].start();
		chartComponent[1].start();
		chartComponent[2].start();

		// The anonymous subclass replaces the split pane's divider with the toolkit's "Chart"
		// divider. FXChartPanel.this is needed because the inner class has no toolKit of its own.
		chartSplitPane = new ChartSplitPane(0.2) {
			public JComponent createDivider() {
				return FXChartPanel.this.toolKit.getCompoFactory().createDivider("Chart");
			}
		};

		chartSplitPane.setBackground(settingProp.getColor("chartBackGroundColorWhite"));
		// Only the upper pane is attached at construction. Sub panes are attached later by
		// storeTechnicalEditorInfo when a technical in them is enabled.
		chartSplitPane.setTopPane(chartComponent[0]);

		chartLayerdPane.setLayout(new LayerLayout());
		chartLayerdPane.add(progressPanel, JLayeredPane.MODAL_LAYER);
		chartLayerdPane.add(chartSplitPane, JLayeredPane.DEFAULT_LAYER);

		// With a null layout manager, the BorderLayout.CENTER constraint passed on the next line
		// has no effect. Every child is positioned by the overridden doLayout.
		setLayout(null);
		add(chartLayerdPane, BorderLayout.CENTER);
		add(infoBar);
		add(timeBar);
		add(rateBar);
		add(viewCount.getComponent());

		// Both bars feed one handler, adjustmentValueChanged, which branches on the event source.
		timeBar.addAdjustmentListener(this);
		rateBar.addAdjustmentListener(this);

		// The flag feeds only doLayout's rate bar offset. PriceDataInitializeRecived and
		// adjustmentTimeBar read os.name again themselves.
		String osName = System.getProperty("os.name").toLowerCase();
		isMac = osName.startsWith("mac");

	}

	/**
	 * @return chartPropertyManager
	 */
	public ChartPropertyManager getChartPropertyManager() {
		return chartPropertyManager;
	}

	/**
	 * @return commodityManager
	 */
	public ChartCommodityManager getChartCommodityManager() {
		return commodityManager;
	}

	/**
	 * テクニカル管理クラスの取得
	 * @return technicalsManager
	 */
	public TechnicalsManager getTechnicalsManager() {
		return technicalsManager;
	}

	/**
	 * 現在のレートを取得
	 * @return 直近のレートCLOSEを返す
	 */
	public ZTNumber getNowRate() {
		// Returns a new ZTNumber of "0" when there is no key, no database or no valid price data.
		// Otherwise it returns the last ChartPrice's CLOSE for the commodity's current select
		// type; for example, with 120 prices it reads index 119.
		ChartDatabaseKey chartDatabaseKey = this.commodityManager.getChartDatabaseKey();
		ZTNumber result = new ZTNumber("0");

		if (db == null || commodityManager == null || chartDatabaseKey == null) return result;

		if (!db.isValidPriceData(chartDatabaseKey)) {
			// db 内に有効な Price を持つ PriceData が無い場合
			return result;
		}

		// An empty or null price array leaves the zero result in place.
		ChartPrice[] _cpd = db.getChartPriceData(chartDatabaseKey).getPriceDatas();
		ChartPrice cpd = null;
		if (_cpd != null && _cpd.length > 0) {
			cpd = _cpd[_cpd.length - 1];
			result = CalculationUtilities.selectionData(cpd, chartManager.getChartCommodityManager().getChartCommodityValue().getSelectType(),
					ChartConstants.SelectValue.CLOSE);
		}

		return result;
	}

	/**
	 * ジグザグのラベル表示と変化点タイプを更新
	 */
	public void zigzagUpdate() {
		// Adds ZIGZAG to the upper pane on every call. Its bull and bear labels show only when
		// change-point display is on and the base chart is not a line type. The change-point type
		// is copied from the property manager.
		boolean lineVis = this.chartPropertyManager.getValues().isChangePointDisplay();
		Technicals zigzag = Technicals.ZIGZAG;
		// Zigzag を追加して ChartView を add
		chartComponent[0].addTechnical(zigzag);
		// Pane 0's zigzag properties must be a ZigzagProperties, because the value is cast without
		// a type check.
		TechnicalProperties prop = technicalsManager.getPropComponent(zigzag, 0);
		if (chartComponent[0].getTrendLineViewport() != null) {
			// The trend line viewport is told the current base chart type whenever the zigzag is
			// refreshed.
			chartComponent[0].getTrendLineViewport().setChartType(baseChartType);
		}
		ZigzagProperties zigzagProp = (ZigzagProperties) prop;
		if (lineVis) {
			// LINE_ASK, LINE_BID and BID_ASK hide both labels. Candle and average-candle types
			// show both.
			switch (baseChartType) {
				case LINE_ASK:
				case LINE_BID:
				case BID_ASK:
					zigzagProp.setBullLabel(false);
					zigzagProp.setBearLabel(false);
					break;
				default:
					zigzagProp.setBullLabel(true);
					zigzagProp.setBearLabel(true);
					break;
			}
		} else {
			zigzagProp.setBullLabel(false);
			zigzagProp.setBearLabel(false);
		}
		zigzagProp.setChangePointType(this.chartPropertyManager.getValues().getChangePointType());
		// Writes the time bar's current position back into the property manager as the start index
		// after the zigzag settings change.
		chartPropertyManager.setFrom(timeBar.getValue());
	}

	/**
	 * コモディティの設定
	 * @param pair 通貨ペア
	 * @param ashi 足種
	 * @param chartType チャートの種類
	 */
	public void setChartCommodity(STCurPair pair, ZCAshiType ashi, ChartType chartType) {
		// Passes a null date, so the database key is built from the pair and candle type alone.
		setChartCommodity(pair, ashi, chartType, null);
	}

	/**
	 * Does nothing when the upper pane has no trend line viewport.
	 */
	public void resetEditingTrendLine()
	{
		if (chartComponent[0].getTrendLineViewport() != null) {
			chartComponent[0].getTrendLineViewport().resetEditingTrendLine();
		}
	}

	/**
	 * コモディティの設定
	 * @param pair 通貨ペア
	 * @param ashi 足種
	 * @param chartType チャートの種類
	 * @param rep 日時
	 */
	public void setChartCommodity(STCurPair pair, ZCAshiType ashi, ChartType chartType, ZTDateTime rep) {

		// Missing arguments do not change the commodity. They clear the overlay text and fade the
		// progress panel the same way a load start does, then return.
		if ((pair == null) || (ashi == null) || (chartType ==  null)) {
			progressPanel.setText("");
			progressPanel.fadeOut();
			progressPanel.repaint();
			return;
		}

		// The new key comes from the toolkit's database. Below, it is compared with the key
		// already installed in commodityManager to choose between a type-only change and a full
		// reload.
		ChartDatabaseKey key = toolKit.getChartPriceDB().createKey(pair, ashi, rep);

		ChartDatabaseKey chartDatabaseKey = this.commodityManager.getChartDatabaseKey();

		boolean reload = false;

		// A different chart type replaces the upper pane's base technical and sets reload. For
		// example, CANDLE_BID to LINE_BID removes CANDLE_STICK and adds LINE_CHART. The zigzag is
		// refreshed in both branches.
		if (! baseChartType.equals(chartType)) {
			Technicals oldType = getChartType(baseChartType);
			baseChartType = chartType;
			Technicals newType = getChartType(baseChartType);
			// 基本チャートを入れ替える
			chartComponent[0].removeTechnical(oldType);
			chartComponent[0].addTechnical(newType);
			reload = true;
			zigzagUpdate();
		} else {
			zigzagUpdate();
		}

		// The same pair and candle type with only a new chart type avoids refetching prices. The
		// cloned config is loaded from the current chart and stored straight back, so the new base
		// technical and the moving average's average-candle flag pick up settings and recalculate.
		if ((chartDatabaseKey != null) && chartDatabaseKey.equals(key)) {

			if (reload) {
				TechnicalConfig.Top[] confTops = toolKit.getChartSettingManager().cloneTechnicalConfig();
				loadTechnicalEditorInfo(confTops);
				storeTechnicalEditorInfo(confTops);
				commodityManager.setChartCommodity(key, chartType.getType());
				repaint();
			}
		} else {

			// A different key shows the loading text. A pair change, but not a candle-type change,
			// resets the vertical scale to AUTO. Then the database feed is switched.
			progressPanel.setText(NOW_LOADING_MESSAGE);
			progressPanel.setText1(CHART_CLOSE_MESSAGE1);
			progressPanel.fadeOut();
			progressPanel.repaint();

			if (chartDatabaseKey != null) {
				if(!chartDatabaseKey.getCommodity().equals(key.getCommodity())){
					// 通貨ペアを変更した場合は自動的にScaleTypeをAutoにする
					this.setScaleType(F1ChartConst.VerticalScaleType.AUTO);
				}
			}

			// The listener is detached first and attached again only after the commodity is
			// switched and startPriceData is called. The database key is swapped before the new
			// feed starts, so getChartDatabaseKey already returns the new key in the next
			// statements.
			db.removePriceDataReceiveListener(this);
			// The previous key is handed to garbage collection. On the first call it may still be
			// null.
			db.startGarbageCollection(chartDatabaseKey);
			commodityManager.setChartCommodity(key, chartType.getType());
			db.startPriceData(getChartDatabaseKey());
			db.addPriceDataReceiveListener(this);

		}

	}

	/**
	 * @param ashi
	 * @return ashi を TechnicalsEnum に変換
	 */
	protected Technicals getChartType(ChartType ashi) {

		// Both average-candle types map to HEIKIN_ASHI. Any value not listed falls through to
		// LINE_CHART.
		switch (ashi) {
			case BID_ASK:
				return Technicals.DOUBLE_LINE_CHART;
			case LINE_BID:
			case LINE_ASK:
				return Technicals.LINE_CHART;
			case CANDLE_BID:
			case CANDLE_ASK:
				return Technicals.CANDLE_STICK;
			case AVE_KOMA_CANDLE_BID:
				return Technicals.HEIKIN_ASHI;
			case AVE_KOMA_CANDLE_ASK:
				return Technicals.HEIKIN_ASHI;
		}

		return Technicals.LINE_CHART;
	}

	/**
	 * 縦軸の設定
	 * @param scaleType　縦軸タイプ
	 */
	public void setScaleType(VerticalScaleType scaleType) {
		// Only the scale type code is stored. The visible range comes from the other setters and
		// from initializeChartInfo.
		this.chartPropertyManager.setScaleType(scaleType.getType());
	}

	/**
	 * 縦軸の設定
	 * @return scaleType　縦軸タイプ
	 */
	public VerticalScaleType getScaleType() {
		// MANUAL in the property manager is reported as FIXED, and any value not listed is
		// reported as AUTO.
		VerticalScaleType result = null;
		switch(this.chartPropertyManager.getValues().getScaleType()){
		case AUTO:
			result = VerticalScaleType.AUTO;
			break;
		case MANUAL:
			result = VerticalScaleType.FIXED;
			break;
		case PIPS:
			result = VerticalScaleType.PIPS;
			break;
			default:
				result = VerticalScaleType.AUTO;
		}
		return result;
	}

	/**
	 * 縦軸の設定
	 * @param scaleType　縦軸タイプ
	 * @param min 最小値
	 * @param max　最大値
	 */
	public void setScaleType(VerticalScaleType scaleType, ZTNumber min, ZTNumber max) {
		// The commodity's float length replaces the pattern's six fraction digits. For example,
		// with 3 digits a max of 110.12345 is stored as 110.123. A commodity must already be set,
		// because its key is dereferenced.
		DecimalFormat decimalFormat = new DecimalFormat("########.000000");
		int floatPoint = this.commodityManager.getChartDatabaseKey().getCommodity().getFloatLength();
		decimalFormat.setMaximumFractionDigits(floatPoint);
		decimalFormat.setMinimumFractionDigits(floatPoint);
		MinMaxNumber manualVertical = new MinMaxNumber();
		manualVertical.setMax(new ZTNumber(decimalFormat.format(max)));
		manualVertical.setMin(new ZTNumber(decimalFormat.format(min)));
		this.chartPropertyManager.setScaleTypeAndVerticalMinMax(scaleType.getType(), manualVertical);
	}

	/**
	 * Pips設定を保存
	 * @param pips　Pips
	 * @param aboveNum 上Pips
	 * @param bellowNum 下Pips
	 */
	public void setScalePips(ZTNumber pips, ZTNumber aboveNum, ZTNumber bellowNum){

		// Stores the pips step and the above and below pip counts. The PIPS branches of
		// adjustmentValueChanged, doLayout and initializeChartInfo read these back.
		this.chartPropertyManager.setScalePips(pips, aboveNum, bellowNum);

	}

	/**
	 * 自動表示の倍率セットー
	 * @param scale1 倍率その１
	 * @param scale2 倍率その２
	 */
	public void setAutoShowScale(double scale1, double scale2){
		// AUTO-mode scale values are forwarded unchanged, with no rounding to the commodity's
		// float length.
		this.chartPropertyManager.setAutoShowScale(scale1, scale2);
	}

	/**
	 * 固定表示の倍率セットー
	 * @param show1 倍率その１
	 * @param show2 倍率その２
	 */
	public void setFixedShowScale(ZTNumber show1, ZTNumber show2){
		// Uses the same rounding as the fixed-scale setter. Both values are cut to the commodity's
		// float length before storing, so a commodity must already be set.
		DecimalFormat decimalFormat = new DecimalFormat("########.000000");
		int floatPoint = this.commodityManager.getChartDatabaseKey().getCommodity().getFloatLength();
		decimalFormat.setMaximumFractionDigits(floatPoint);
		decimalFormat.setMinimumFractionDigits(floatPoint);
		this.chartPropertyManager.setFixedShowScale(new ZTNumber(decimalFormat.format(show1)),new ZTNumber(decimalFormat.format(show2)));
	}

	/**
	 * Pips表示の倍率セットー
	 * @param num 上数値
	 * @param num2 下数値
	 */
	public void setPipsShowScale(ZTNumber num, ZTNumber num2){
		// Pips values are forwarded as given, without reformatting.
		this.chartPropertyManager.setPipsShowScale(num, num2);
	}

	/**
	 * オートの縦軸の最小値
	 * @return　オートの縦軸の最小値
	 */
	public ZTNumber getAutoVerticalScaleMinNumber() {
		// Reads the range the upper pane last computed, so the result follows the auto-scaled view
		// rather than any stored setting.
		return chartComponent[0].getMinMaxNumber().getMin();
	}

	/**
	 * オートの縦軸の最大値
	 * @return オートの縦軸の最大値
	 */
	public ZTNumber getAutoVerticalScaleMaxNumber() {
		return chartComponent[0].getMinMaxNumber().getMax();
	}

	/**
	 * 固定の縦軸の最小値
	 * @return　固定の縦軸の最小値
	 */
	public ZTNumber getFixedVerticalScaleMinNumber() {
		// Returns null when the stored bound is ZTNumber.maxValue() or minValue(), which this
		// method treats as unset. Callers must handle null.
		ZTNumber result = this.chartPropertyManager.getValues().getManualVerticalMinMax().getMin();
		if (result.equals(ZTNumber.maxValue()) || result.equals(ZTNumber.minValue())) {
			result = null;
		}
		return result;
	}

	/**
	 * 固定の縦軸の最大値
	 * @return 固定の縦軸の最大値
	 */
	public ZTNumber getFixedVerticalScaleMaxNumber() {
		// Uses the same null rule as the fixed minimum, applied to the stored maximum.
		ZTNumber result = this.chartPropertyManager.getValues().getManualVerticalMinMax().getMax();
		if (result.equals(ZTNumber.maxValue()) || result.equals(ZTNumber.minValue())) {
			result = null;
		}
		return result;
	}


	/**
	 * Pips表示の上Pipsの値
	 * @return Pips表示の上Pipsの値
	 */
	public ZTNumber getAbovePips() {
		return this.chartPropertyManager.getValues().getAbove();
	}

	/**
	 * Pips表示の下Pipsの値
	 * @return Pips表示の下Pipsの値
	 */
	public ZTNumber getBellowPips() {
		return this.chartPropertyManager.getValues().getBellow();
	}

	/**
	 * trendLineVisibleSelectedAction
	 * @param b トレンドライン表示がon ・offの切り替え
	 */
	public void setTrendLineEnabled(boolean b) {
		// These trend line setters write into trendLinePropertyManager, which the ChartManagerImpl
		// built in the constructor also holds.
		trendLinePropertyManager.setTrendLineEnabled(b);
	}

	/**
	 * 磁石モードのフラグを保存する
	 * @param b マグネットがon・offの切り替え
	 */
	public void setMagnetMode(Boolean b) {
		trendLinePropertyManager.setMagnetMode(b);
	}

	/**
	 * 線の太さを変更する
	 * @param trendLineThickNess 線の太さ
	 */
	public void setTrendLineThickNess(String trendLineThickNess) {
		// A null stored thickness counts as a change. The upper pane's viewport is reset before
		// the new thickness is stored, and this path calls the viewport without a null check.
		String beforeTrendLineThickNess = trendLinePropertyManager.getTrendLinePropertyValue().getTrendLineThickNess();
		if (beforeTrendLineThickNess == null || !beforeTrendLineThickNess.equals(trendLineThickNess)) {
			chartComponent[0].getTrendLineViewport().resetEditingTrendLine();
			trendLinePropertyManager.setTrendLineThickNess(trendLineThickNess);
		}
	}

	/**
	 * 本数をリフレッシュする
	 * @param trendLineInterval 本数
	 */
	public void setTrendLineInterval(String trendLineInterval) {
		// Same change test as thickness, but here the new interval is stored before the editing
		// line is reset.
		String beforetrendLineInterval = trendLinePropertyManager.getTrendLinePropertyValue().getTrendLineInterval();
		if (beforetrendLineInterval == null || !beforetrendLineInterval.equals(trendLineInterval)) {
			trendLinePropertyManager.setTrendLineInterval(trendLineInterval);
			chartComponent[0].getTrendLineViewport().resetEditingTrendLine();
		}
	}

	/**
	 * 編集中のトレンドラインをリセットする。
	 */
	public void reSetEditingTrendLine(){
		@SuppressWarnings("unused")
		String beforetrendLineInterval = trendLinePropertyManager.getTrendLinePropertyValue().getTrendLineInterval();
		// Has the same effect as resetEditingTrendLine: nothing happens when the upper pane has no
		// viewport.
		if (chartComponent[0].getTrendLineViewport() != null) {
			chartComponent[0].getTrendLineViewport().resetEditingTrendLine();
		}
	}


	/**
	 * zoomInModeSelectedAction
	 * @param b ズームモードの切り替え
	 */
	public void setZoomInMode(Boolean b) {
		trendLinePropertyManager.setZoomInMode(b);
	}

	/**
	 * setTrendLineType
	 * @param trendLineType トレンドラインの種類
	 */
	public void setTrendLineType(TrendLineType trendLineType) {
		// A null stored type counts as a change. An equal type leaves the trend line being edited
		// untouched.
		if (trendLinePropertyManager.getTrendLinePropertyValue().getTrendLineType() == null
				|| !trendLinePropertyManager.getTrendLinePropertyValue().getTrendLineType().equals(trendLineType.getType())) {
			trendLinePropertyManager.setTrendLineType(trendLineType.getType());
			chartComponent[0].getTrendLineViewport().resetEditingTrendLine();
		}
	}

	/**
	 * setTrendLineDrawColor
	 * @param trendLineDrawColor ライン色
	 */
	public void setTrendLineDrawColor(Color trendLineDrawColor) {
		// Unlike the other trend line setters, this one resets the editing line on every call,
		// even when the colour is unchanged.
		trendLinePropertyManager.setTrendLineDrawColor(trendLineDrawColor);
		chartComponent[0].getTrendLineViewport().resetEditingTrendLine();
	}

	/**
	 * getTrendLineType
	 * @return トレンドラインの種類
	 */
	public TrendLineType getTrendLineType() {
		// A stored MAGNET type is reported as STRAIGHT. Any other stored name is mapped by
		// Enum.valueOf, which throws IllegalArgumentException when F1ChartConst.TrendLineType has
		// no constant of that name.
		String trendLineText =  trendLinePropertyManager.getTrendLinePropertyValue().getTrendLineType().toString();
		if (trendLineText.equals(F1ChartConst.TrendLineType.MAGNET.name())) {
			return F1ChartConst.TrendLineType.STRAIGHT;
		} else {
			TrendLineType t = TrendLineType.valueOf(trendLinePropertyManager.getTrendLinePropertyValue().getTrendLineType().name());
			return t;
		}
	}

	/**
	 * getTrendLineDrawColor
	 * @return トレンドラインの色
	 */
	public Color getTrendLineDrawColor() {
		return trendLinePropertyManager.getTrendLinePropertyValue().getTrendLineDrawColor();
	}

	/**
	 * viewCount のスライダー動作検知時に呼ばれます。
	 *
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 */
	public void stateChanged(ChangeEvent e) {

		// Stores the new count, then clamps the start index. If from is at or past the number of
		// loaded prices, and listSize is 0 when nothing is loaded, it becomes time bar maximum
		// minus block increment, floored at 0. For example, from 520 with 500 prices, maximum 500
		// and increment 100 gives 400.
		if (e.getSource() == viewCount) {

			int val = viewCount.getValue().intValue();
			this.chartPropertyManager.setViewCount(val);
			int from = this.chartPropertyManager.getValues().getFrom();
			int listSize = 0;

			// ChartDatabaseKey の取得
			ChartDatabaseKey chartDatabaseKey = this.commodityManager.getChartDatabaseKey();

			if (!(db == null || commodityManager == null || chartDatabaseKey == null)) {

				if (db.isValidPriceData(chartDatabaseKey)) {

					ChartPrice[] _cpd = db.getChartPriceData(chartDatabaseKey).getPriceDatas();
					// A null price array returns before the start index is touched, so the count
					// is stored but the time bar is not moved.
					if (_cpd == null) return;

					listSize = _cpd.length;

				}

			}

			if (from >= listSize) {
				from = timeBar.getMaximum()-timeBar.getBlockIncrement();
				if (from < 0) {
					from = 0;
				}
			}

			this.chartPropertyManager.setFrom(from);
			// The clamped start is pushed into the time bar. That also raises an adjustment event,
			// which writes the same value back through setFrom.
			timeBar.setValue(this.chartPropertyManager.getValues().getFrom());
		}

	}

	/**
	 * 本数変更。
	 *
	 * @param vc 本数
	 */
	public synchronized void setViewCount(int vc) {

		// Changes only the editor's value. The property manager is updated by stateChanged, which
		// handles events whose source is this editor.
		if (viewCount != null) {
			viewCount.setValue(vc);
		}

	}

	/**
	 * スライダー動作検知時に呼ばれます。
	 *
	 * @see AdjustmentListener#adjustmentValueChanged(AdjustmentEvent)
	 */
	public void adjustmentValueChanged(AdjustmentEvent e) {

		// While a zoom-in runs, the time bar position is not copied as the start index. A drag
		// sets timeBarEditFlg, which stops adjustmentTimeBar from auto-scrolling tick charts until
		// the next doLayout clears it.
		if (e.getSource() == timeBar) {

			// ズームイン実行中は開始位置を更新しない
			if (!this.chartPropertyManager.isDuringExecutionZoomInFlg()) {
				this.chartPropertyManager.setFrom(timeBar.getValue());
			}
			if (e.getValueIsAdjusting()) {
				timeBarEditFlg = true;
			}
		}

		if (e.getSource() == rateBar) {

			// During a rate drag, the handler only records the value and lays out again, then
			// returns before the final doVerticalPointChange.
			if (this.chartPropertyManager.getValues().getIsRateDragged()) {
				// ドラッグ時の挙動
				beforeRateBarValue = this.chartPropertyManager.getRateBar().getValue();
				doLayout();
				return;
			}

			// In AUTO mode the bar value, 0 to 1000, becomes a fraction of the data range; for
			// example, 250 becomes 0.25. Work beyond storing that fraction happens only when the
			// thumb is released at a new value.
			if (ChartConstants.VerticalScaleType.AUTO.equals(this.chartPropertyManager.getValues().getScaleType())) {

				double rateBarPercentage = 1.0;
				int value = rateBar.getValue();
				rateBarPercentage = value / 1000.0;

				if (!e.getValueIsAdjusting() && beforeRateBarValue != value) {
					ConcurrentHashMap technicalCalcs = chartComponent[0].getCalculations();
					// Without calculations in the upper pane there is no data range to scale
					// against, so the event is dropped without storing a percentage.
					if (technicalCalcs == null || technicalCalcs.isEmpty()) {
						return;
					}
					MinMaxNumber minMax = CalculationUtilities.calclationMinMax(technicalCalcs, this.chartPropertyManager.getValues().getFrom(), this.chartPropertyManager
							.getValues().getTo(), this.chartPropertyManager, this.chartManager.getTechnicalsManager(),
							chartComponent[0].getChartViewDetailManager());
					// For the FX_AVG select type, both bounds drop one decimal place by
					// integer-dividing the unscaled value by 10. For example, unscaled 1105005 at
					// 4 digits becomes 110500 at 3.
					if (this.chartManager.getChartCommodityManager().getChartCommodityValue().getSelectType() == ChartConstants.SelectType.FX_AVG) {
						minMax.setMax(new ZTNumber(minMax.getMax().getUnscale() / 10, minMax.getMax().getFPoint() - 1));
						minMax.setMin(new ZTNumber(minMax.getMin().getUnscale() / 10, minMax.getMin().getFPoint() - 1));
					}
					double percentage = this.chartPropertyManager.getValues().getChartShowPercentage();

					// The old and new displayed maxima come from the same data range, at the
					// stored percentage and at the new bar position. Equal maxima mean the move
					// was too small to shift the view by one unscaled unit.
					MinMaxNumber oldMinMax = CalculationUtilities.updateAutoMinMax(minMax, percentage, this.chartPropertyManager.getValues().getRateBarPercentage());
					MinMaxNumber newMinMax = CalculationUtilities.updateAutoMinMax(minMax, percentage, value / 1000.0);

					// 表示範囲が変わらない場合は 1 単位ずらす
					if (oldMinMax.getMax().getUnscale() == newMinMax.getMax().getUnscale()) {
						// Moving down, to a larger value, lowers the maximum by one unit; moving
						// up raises it. The percentage is recomputed from the nudged maximum; for
						// example, data 110000 to 111000 with new maximum 110750 gives 0.25, so
						// the bar is set to 250.
						if (beforeRateBarValue < value) {
							newMinMax.getMax().set(newMinMax.getMax().getUnscale() - 1, newMinMax.getMax().getFPoint());
						} else {
							newMinMax.getMax().set(newMinMax.getMax().getUnscale() + 1, newMinMax.getMax().getFPoint());
						}
						rateBarPercentage = (double) (minMax.getMax().getUnscale() - newMinMax.getMax().getUnscale())
								/ (minMax.getMax().getUnscale() - minMax.getMin().getUnscale());
						this.chartPropertyManager.getRateBar().setValue((int) (rateBarPercentage * 1000));
						// Setting the bar value raises another adjustment event. Recording the
						// same value here makes that re-entry see no change and skip the nudge.
						beforeRateBarValue = (int) (rateBarPercentage * 1000);
					}
				}
				this.chartPropertyManager.getValues().setRateBarPercentage(rateBarPercentage);
				this.chartPropertyManager.doVerticalPointChange();

			} else if (ChartConstants.VerticalScaleType.MANUAL.equals(this.chartPropertyManager.getValues().getScaleType())) {
				// In MANUAL mode the full manual range is split into 1000 bar units. For example,
				// max 112000 and min 110000 give 2.0 per unit. Value 250 with visible 500 then
				// shows 111500 down to 110500.
				int percentageVisibleValue = rateBar.getVisibleAmount();
				int value = rateBar.getValue();
				long max = this.chartPropertyManager.getValues().getManualVerticalMinMax().getMax().getUnscale();
				long min = this.chartPropertyManager.getValues().getManualVerticalMinMax().getMin().getUnscale();
				ZTNumber showMin = this.chartPropertyManager.getValues().getShowMinMax().getMin();

				double unit = (max - min) / 1000.0;
				long newShowmax = max - (Math.round(value * unit));
				long newShowMin = max - (Math.round(value * unit)) - (Math.round(percentageVisibleValue * unit));
				// On release at a new value, if the computed bottom equals the current one, both
				// edges shift by one unscaled unit in the drag direction. The bar is then moved to
				// match, rounding (max - newShowmax) / unit.
				if (!e.getValueIsAdjusting() && (beforeRateBarValue != value) && (showMin.getUnscale() == newShowMin)) {
					if (beforeRateBarValue < value) {
						newShowmax -= 1;
						newShowMin -= 1;
					} else {
						newShowmax += 1;
						newShowMin += 1;
					}
					int rate = (int) Math.round((double) (max - newShowmax) / unit);
					this.chartPropertyManager.getRateBar().setValue(rate);
					value = rate;
				}
				MinMaxNumber showValue = new MinMaxNumber(new ZTNumber(newShowMin, showMin.getFPoint()), new ZTNumber(newShowmax, showMin.getFPoint()));
				// With the speed order flag set, the visible range is left unchanged, but the bar
				// value is still recorded.
				if (!this.chartPropertyManager.getValues().isSpeedOrderFlag()) {
					// 表示範囲を更新する
					this.chartPropertyManager.getValues().setShowMinMax(showValue);
					this.chartPropertyManager.doVerticalPointChange();
				}
				beforeRateBarValue = value;

			} else {
				// In PIPS mode the above-plus-below pip span is treated as 1000 bar units. For
				// example, above 30 and below 20 give 600 units for the above share and 20 units
				// per pip.
				int percentageVisibleValue = rateBar.getVisibleAmount();
				int value = rateBar.getValue();

				ZTNumber above = this.chartPropertyManager.getValues().getAbove();
				ZTNumber bellow = this.chartPropertyManager.getValues().getBellow();
				ZTNumber showAboveValue = this.chartPropertyManager.getValues().getShowAbovePips();

				long Abandr = above.getUnscale();
				long Bnadr = bellow.getUnscale();
				long showAbandr = showAboveValue.getUnscale();

				// 全体を１０００とする
				long abPer = Math.round(((double) Abandr / (double) (Abandr + Bnadr)) * 1000);
				// 1PIPSあたりのピクセルを計算

				double pixPaPip = 1000.0 / (double) (Abandr + Bnadr);

				// Bar units become pip counts. With the numbers above, value 200 and visible 600
				// show 20 pips above and 10 below, which adds up to the 30 pips that 600 units
				// cover.
				long newShowAbv = Math.round((abPer - value) / pixPaPip);
				long newShowBel = Math.round((value + percentageVisibleValue - abPer) / pixPaPip);

				if (!e.getValueIsAdjusting() && beforeRateBarValue != value) {
					// When a release does not change the above count, one pip moves from one side
					// to the other in the drag direction. The bar is then set to round(unitsPerPip
					// * (above - newShowAbv)).
					if (showAbandr == newShowAbv) {
						if (beforeRateBarValue < value) {
							newShowAbv -= 1;
							newShowBel += 1;
						} else {
							newShowAbv += 1;
							newShowBel -= 1;
						}
						int rate = (int) Math.round((pixPaPip * ((double) (Abandr - newShowAbv))));
						this.chartPropertyManager.getRateBar().setValue(rate);
						value = rate;
					}
				}
				if (!this.chartPropertyManager.getValues().isSpeedOrderFlag()) {
					// 表示範囲を更新する
					this.chartPropertyManager.getValues().setShowAbovePips(new ZTNumber(newShowAbv, above.getFPoint()));
					this.chartPropertyManager.getValues().setShowBellowPips(new ZTNumber(newShowBel, bellow.getFPoint()));
				}
				beforeRateBarValue = value;

			}
		}
		// Runs after every branch except the rate-drag return and the AUTO return for missing
		// calculations. In AUTO mode this makes the second doVerticalPointChange call of the
		// event.
		this.chartPropertyManager.doVerticalPointChange();
	}

	/**
	 * 情報ボード設定
	 */
	public void setInfoComponent(JComponent component) {
		// Replaces whatever was in the info strip with the new component. revalidate and repaint
		// are needed because the strip's contents change after it is already laid out.
		infoBar.removeAll();
		infoBar.add(component, BorderLayout.CENTER);
		infoBar.revalidate();
		infoBar.repaint();
	}

	/**
	 * Trade events from the trade manager are received here and not acted on.
	 */
	public void viewportClicked(ChartTradeEvent e) {

	}

	public void tradeClickableChanged(ChartTradeEvent e) {

	}

	/**
	 * CSVデータをjava.lang.Stringの形式で取得します。
	 *
	 * @param delimiter
	 *            区切り文字、無指定(null)の場合は「,」
	 * @return CSV文字列
	 */
	public String getTechnicalCSVString(String delimiter) {

		// Returns an empty string when there are no panes. A null delimiter becomes a comma.
		if (chartComponent == null) return "";
		// delimiter 無指定の場合は、 "," にする
		if (delimiter == null) delimiter = ",";

		// 各 Pane の中で最大のデータサイズを取得する。
		int maxPaneSize = 0;
		// Every pane is padded to the largest calculation size so that rows line up when joined.
		// Only the upper pane's call passes true as the third argument.
		for (int c = 0, l = chartComponent.length; c < l; c++) {
			maxPaneSize = Math.max(maxPaneSize, chartComponent[c].getCalcDataSize());
		}

		// 各 Pane ごとの CSV データを整形
		ArrayList<ArrayList<String>> list = new ArrayList<ArrayList<String>>();
		list.add(chartComponent[0].getTechnicalDetailListCSV(maxPaneSize, delimiter, true));
		for (int c = 1, l = chartComponent.length; c < l; c++) {
			list.add(chartComponent[c].getTechnicalDetailListCSV(maxPaneSize, delimiter, false));
		}

		// Output normally has the largest pane size plus 2 rows. When the candle type code is 7,
		// the upper pane's list length is used instead. Every pane's list needs at least that many
		// entries.
		int maxNum = maxPaneSize + 2;
		ArrayList<String>listZ = list.get(0);
		int xMaxNum =listZ.size();
		if(commodityManager.getChartCommodityValue().getKey().getAshiType().getType() == 7){
			maxNum = xMaxNum;
		}

		// 各 Pane 同士の行を結合する。
		ArrayList<String> join = (ArrayList<String>) list.get(0);
		for (int i = 0; i < maxNum; i++) {
			for (int j = 1, sz = list.size(); j < sz; j++) {
				ArrayList<String> l = (ArrayList<String>) list.get(j);
				join.set(i, join.get(i) + l.get(i));
			}
		}

		StringBuffer retBuff = new StringBuffer();

		// 逆順に出力
		for(int i = maxNum -1; i >= 0; i--){
			retBuff.append(join.get(i));
			retBuff.append("\n");
		}

		return retBuff.toString();

	}

	/**
	 * クロスヘアの表示。
	 */
	public void setCrossHairVisible(boolean linePrintedFlag) {
		// This and the display setters below only forward a flag to chartPropertyManager. None of
		// them repaints anything directly.
		chartPropertyManager.setCrossHairVisible(linePrintedFlag);
	}

	/**
	 * 四本値ボックスの表示。
	 */
	public void setFourValueBoxVisible(boolean onBoxDisplay) {
		chartPropertyManager.setFourValueBoxDisplay(onBoxDisplay);
	}

	/**
	 * コメントの表示。
	 */
	public void setCommentVisible(boolean onCommentDisplay) {
		chartPropertyManager.setCommentDisplay(onCommentDisplay);
	}

	/**
	 * アラートの表示。
	 */
	public void setAlertVisible(boolean onAlertDisplay) {
		chartPropertyManager.setAlertDisplay(onAlertDisplay);
	}

	/**
	 * ポジションの表示。
	 */
	public void setPositionVisible(boolean onPositionDisplay) {
		chartPropertyManager.setPositionDisplay(onPositionDisplay);
	}

	/**
	 * 新規注文の表示。
	 */
	public void setNewOrderVisible(boolean onNewOrderDisplay) {
		chartPropertyManager.setNewOrderDisplay(onNewOrderDisplay);

	}

	/**
	 * 決済注文の表示。
	 */
	public void setCloseOrderVisible(boolean onCloseOrderDisplay) {
		chartPropertyManager.setCloseOrderDisplay(onCloseOrderDisplay);
	}

	/**
	 * 変化点の表示。
	 */
	public void setChangePointVisible(boolean onChangePointDisplay) {
		chartPropertyManager.setChangePointDisplay(onChangePointDisplay);
	}

	/**
	 * 現在のレートラインの表示。
	 */
	public void setNowRateLineVisible(boolean onNowRateLineDisplay) {
		chartPropertyManager.setNowRateLineDisplay(onNowRateLineDisplay);
	}

	/**
	 * テクニカルの表示。
	 */
	public void setTechnicalVisible(boolean onShowTechnicalFlag) {
		chartPropertyManager.setTechnicalDisplay(onShowTechnicalFlag);
	}

	/* (非 Javadoc)
	 * @see javax.swing.JComponent#doLayout()
	 */
	public void doLayout() {

		// The bottom strip's height is the time bar's minimum height. The candle-count editor sits
		// at the right edge, the info board at the left, and the time bar between them.
		final Insets insets = getInsets();
		// Every layout clears the drag flag, so adjustmentTimeBar may auto-scroll tick charts
		// again after the next layout pass.
		timeBarEditFlg = false;

		int w = getWidth() - (insets.left + insets.right);
		int h = getHeight() - (insets.top + insets.bottom);
		int x = insets.left;
		int y = insets.top;
		int barHeight = timeBar.getMinimumSize().height;
		int barY = y + h - barHeight;

		// CandleStick本数の設定部
		JComponent viewCountComp = viewCount.getComponent();
		int viewCountWidth = viewCountComp.getPreferredSize().width;
		viewCountComp.setBounds(x + w - viewCountWidth, barY, viewCountWidth, barHeight);

		// 情報ボード
		int infoWidth = infoBar.getPreferredSize().width;

		// TimeBar
		int timeBarWidth = w - (infoWidth + viewCountWidth);
		final Dimension timeBarSize = timeBar.getPreferredSize();

		// The time bar keeps at least its preferred width, and the info board gives up the
		// difference. For example, width 800 with editor 90 and info 300 leaves 410. A preferred
		// width of 500 then shrinks the info board to 210.
		if (timeBarWidth < timeBarSize.width) {
			// TimeBar の幅を優先し、情報ボードを縮める
			timeBarWidth = timeBarSize.width;
			infoWidth = w - (timeBarWidth + viewCountWidth);
		}
		infoBar.setBounds(x, barY, infoWidth, barHeight);
		timeBar.setBounds(x + infoWidth, barY, timeBarWidth, barHeight);

		// A non-zero value means only part of the vertical range is shown, so the rate bar is
		// needed. In AUTO any percentage other than 100 gives 1. In PIPS it is total pips minus
		// shown pips; for example, 30 + 20 - (20 + 10) = 10. In MANUAL it is the full range minus
		// the shown range.
		long rateBarRestrict = 0;

		if (ChartConstants.VerticalScaleType.AUTO.equals(this.chartPropertyManager.getValues().getScaleType())) {

			if (this.chartPropertyManager.getValues().getChartShowPercentage() == 100) {
				rateBarRestrict = 0;
			} else {
				rateBarRestrict = 1;
			}

		} else if (ChartConstants.VerticalScaleType.PIPS.equals(this.chartPropertyManager.getValues().getScaleType())) {

			ZTNumber above = this.chartPropertyManager.getValues().getAbove();
			ZTNumber bellow = this.chartPropertyManager.getValues().getBellow();
			ZTNumber showAbove = this.chartPropertyManager.getValues().getShowAbovePips();
			ZTNumber showBellow = this.chartPropertyManager.getValues().getShowBellowPips();
			rateBarRestrict = above.getUnscale() + bellow.getUnscale() - (showAbove.getUnscale() + showBellow.getUnscale());

		} else {

			ZTNumber max = this.chartPropertyManager.getValues().getManualVerticalMinMax().getMax();
			ZTNumber min = this.chartPropertyManager.getValues().getManualVerticalMinMax().getMin();
			ZTNumber showMax = this.chartPropertyManager.getValues().getShowMinMax().getMax();
			ZTNumber showMin = this.chartPropertyManager.getValues().getShowMinMax().getMin();

			rateBarRestrict = max.getUnscale() - min.getUnscale()
					- (showMax.getUnscale() - showMin.getUnscale());

		}
		// When the rate bar is shown, the chart area gives up 16 pixels on the right. The bar is
		// placed by fixed offsets past the info board and time bar, 85 on Mac and 77 otherwise, is
		// 17 wide, and spans only the upper pane's height.
		if (rateBarRestrict != 0 && !this.chartPropertyManager.getValues().isSpeedOrderFlag()) {

			chartLayerdPane.setBounds(x, y, w-16, h - barHeight);

			if (isMac) {
				rateBar.setBounds(infoWidth + timeBarWidth + 85, y, 17, (int) chartSplitPane
						.getTopPaneComponent().getBounds().getHeight());
			} else {
				rateBar.setBounds(infoWidth + timeBarWidth + 77, y, 17, (int) chartSplitPane
						.getTopPaneComponent().getBounds().getHeight());
			}
			rateBar.setVisible(true);
		} else {
			chartLayerdPane.setBounds(x, y, w, h - barHeight);
			rateBar.setVisible(false);
		}
	}

	/** getChartDatabaseKey
	 * @return ChartDatabaseKey
	 * @see jp.co.renrinia.zodia.chart.basic.event.PriceDataReciveEventListener#getChartDatabaseKey()
	 */
	public ChartDatabaseKey getChartDatabaseKey() {
		// Part of the price listener contract. It returns null when there is no commodity manager
		// and otherwise returns that manager's current key.
		if (commodityManager == null) return null;
		return commodityManager.getChartDatabaseKey();
	}

	/**
	 * @param e PriceDataReciveEvent
	 * @see PriceDataReciveEventListener#PriceDataInitializeRecived(PriceDataReciveEvent)
	 */
	public void PriceDataInitializeRecived(PriceDataReciveEvent e) {

		// Handles the initial load of the current key. Invalid or empty data shows the no-data
		// text and returns before initializeChartInfo and fadeIn. When the database, manager or
		// key is missing, both steps still run.
		ChartDatabaseKey chartDatabaseKey = this.commodityManager.getChartDatabaseKey();

		if (!(db == null || commodityManager == null || chartDatabaseKey == null)) {

			if (!db.isValidPriceData(chartDatabaseKey)) {

				progressPanel.setText(NO_DATA_MESSAGE);
				progressPanel.repaint();

				return;

			}

			int lastIdx = db.getChartPriceData(this.commodityManager.getChartDatabaseKey()).getPriceDatas().length;

			if (lastIdx == 0) {

				progressPanel.setText(NO_DATA_MESSAGE);
				progressPanel.repaint();

				return;

			}

			if (lastIdx > 0) {

				// This local variable hides the viewCount field inside this block.
				int viewCount = this.chartPropertyManager.getValues().getViewCount();
				// 基準点
				int bf = 15;
				if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
					bf = 25;
				}
				// Places the newest candle inside the view, leaving a margin of 15 percent of the
				// count (25 on Mac). For example, 1000 prices and count 100 give 1000 - 100 + 15 =
				// 915, and the time bar maximum becomes 1000.
				int pivot = lastIdx - viewCount + ((viewCount * bf) / 100);
				if (pivot < 0) {
					pivot = 0;
				}

				// A positive nowMaxIndex restores the zoom position from getViewFormZoom instead
				// of the computed pivot. The index is then reset to -1 so only this one load uses
				// it.
				if (this.chartPropertyManager.getNowMaxIndex() <= 0) {
					this.timeBar.setValues(pivot, timeBar.getVisibleAmount(), timeBar.getMinimum(), lastIdx);
				} else {
					this.chartPropertyManager.setNowMaxIndex(-1);
					this.timeBar.setValues(this.chartPropertyManager.getViewFormZoom(), timeBar.getVisibleAmount(), timeBar.getMinimum(), lastIdx);
				}
			}
		}
		initializeChartInfo();
		progressPanel.fadeIn();
	}

	/**
	 * 各種データ取得後にRateバーの初期化を行なう
	 */
	public void initializeChartInfo(){

		// The defaults show the whole 0..1000 range from the top. AUTO turns the stored
		// percentages into bar units; for example, 80 percent shown and a bar fraction of 0.1 give
		// visible 800 and value 100.
		int rbBivisibleAmount = 1000;
		int rbBvalue = 0;

		// RateBar情報の取得
		if (ChartConstants.VerticalScaleType.AUTO.equals(this.chartPropertyManager.getValues().getScaleType())) {
			double per = this.chartPropertyManager.getValues().getChartShowPercentage();
			double rbPer = this.chartPropertyManager.getValues().getRateBarPercentage();
			rbBivisibleAmount = (int) Math.round((per / 100) * 1000);
			rbBvalue = (int) Math.round(rbPer * 1000);
		} else if (ChartConstants.VerticalScaleType.MANUAL.equals(this.chartPropertyManager.getValues().getScaleType())) {
			long showMax = this.chartPropertyManager.getValues().getShowMinMax().getMax().getUnscale();
			long showMin = this.chartPropertyManager.getValues().getShowMinMax().getMin().getUnscale();
			long max = this.chartPropertyManager.getValues().getManualVerticalMinMax().getMax().getUnscale();
			long min = this.chartPropertyManager.getValues().getManualVerticalMinMax().getMin().getUnscale();
			long pri = showMax - showMin;
			long alPri = max - min;
			rbBivisibleAmount = (int) Math.round(((double) pri / (double) (alPri)) * 1000);
			rbBvalue = (int) Math.round((double) (max - showMax) / ((double) (alPri) / 1000.0));
		} else {
			long above = this.chartPropertyManager.getValues().getAbove().getUnscale();
			long bellow = this.chartPropertyManager.getValues().getBellow().getUnscale();
			long showAbove = this.chartPropertyManager.getValues().getShowAbovePips().getUnscale();
			long showBellow = this.chartPropertyManager.getValues().getShowBellowPips().getUnscale();

			long sum = above + bellow;
			rbBivisibleAmount = (int) Math.round((double) (showAbove + showBellow) / (double) (sum) * 1000);
			double pixPaPips = 1000.0 / (double) (sum);
			rbBvalue = (int) Math.round(pixPaPips * ((double) (above - showAbove)));
		}

		initializeRateBar(rbBivisibleAmount, rbBvalue);

	}

	/**
	 * Rateバーの初期化
	 * @param visibleAmount 可視状態の分（レートバーのつまみの大きさ
	 * @param value 表示位置
	 */
	public void initializeRateBar(int visibleAmount , int value){
		// The range is fixed at 0..1000, the unit all the rate bar arithmetic assumes. The scroll
		// bar model clamps value so that value plus visibleAmount stays within 1000.
		rateBar.setMinimum(0);
		rateBar.setMaximum(1000);
		rateBar.setVisibleAmount(visibleAmount);
		rateBar.setValue(value);
	}

	/**
	 * @param isFadeOut true の場合プログレスパネルを fadeIn する
	 */
	public void RereceivePriceData(boolean isFadeOut) {

		// Only the true case touches the progress panel.
		if (isFadeOut) {
			progressPanel.fadeIn();
		}

	}

	/**
	 * @param e PriceDataReciveEvent
	 * @see PriceDataReciveEventListener#PriceDataUpdateRecived(PriceDataReciveEvent)
	 */
	public void PriceDataUpdateRecived(PriceDataReciveEvent e) {

		// Every update for the current key resizes the time bar and, for tick charts, may scroll
		// it.
		adjustmentTimeBar();

	}

	/**
	 * TimeBar を調整する。
	 */
	private void adjustmentTimeBar() {

		// Grows or shrinks the time bar maximum to the number of loaded prices, except that 0 is
		// never set. The current position is read before the maximum changes.
		if (db == null || commodityManager == null || commodityManager.getChartDatabaseKey() == null) return;

		// ChartDatabaseKey の取得
		ChartDatabaseKey chartDatabaseKey = this.commodityManager.getChartDatabaseKey();

		if (db.isValidPriceData(chartDatabaseKey)) {
			// db 内に有効な Price を持つ PriceData が存在する場合の処理を行ないます。

			ChartPrice[] pds = db.getChartPriceData(commodityManager.getChartDatabaseKey())
					.getPriceDatas();
			int max = pds.length;

			int tmpMax = timeBar.getMaximum();
			int count = timeBar.getValue();
			if (max != tmpMax) {
				if (max != 0){
					timeBar.setMaximum(max);
				}
			}

			// The fraction of the view count that may lie before the newest price, 0.85 by default
			// and 0.75 on Mac.
			double HEIGHT = 0.85;
			if (System.getProperty("os.name").toLowerCase().startsWith("mac")){
				HEIGHT = 0.75;
			}

			// Only ASHI_TICK2 charts scroll automatically, and never while the bar is being
			// dragged. For example, 1000 prices at position 850 with count 100: 85 < 150, so the
			// position moves to 850 + (150 - 85) = 915.
			if (chartDatabaseKey.getAshiType().equals(ZCAshiType.ASHI_TICK2)) {
				if (!timeBarEditFlg) { // つかんでいる場合は処理を行わない
					if (((int)(viewCount.getValue().intValue() * HEIGHT)) < max - count) {
						count += ((max - count) - (int)(viewCount.getValue().intValue() * HEIGHT));
						timeBar.setValue(count);
					}
				}
			}
		}
	}

	/**
	 * 切断されたことを投げる。
	 *
	 * @param e PriceDataReciveEvent
	 * @see jp.co.renrinia.zodia.chart.basic.event.PriceDataReciveEventListener#disconnectionReceived(PriceDataReciveEvent)
	 */
	public void disconnectionReceived(PriceDataReciveEvent e) {
		// Shows the disconnection text and fades the progress panel the same way a load start
		// does. Nothing is detached from the database here.
		progressPanel.setText(DISCONNECTION_MESSAGE);
		progressPanel.fadeOut();
	}

	/**
	 * チャートの印刷実行<br>
	 * モノクロ指定時はグレースケールで印刷する<br>
	 */
	public void printChart() {
		// The parent's cursor is saved and replaced by a wait cursor. It is restored right after
		// the dialog closes, or in the catch block.
		Cursor crs = getParent().getCursor();
		getParent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		// 印刷する文書の情報と、文書の種類を指定
		PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();

		try {
			// プリンターを選択するダイアログを表示
			DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE;
			PrintService defaultService = PrintServiceLookup.lookupDefaultPrintService();
			// Services are looked up before the orientation and colour attributes are added, so
			// those two attributes do not filter the list. They only preset the dialog.
			PrintService[] services = PrintServiceLookup.lookupPrintServices(flavor, aset);
			// 印刷の向きを決定
			aset.add(OrientationRequested.LANDSCAPE);
			aset.add(Chromaticity.MONOCHROME);
			// ServiceUI.printDialog returns null when the user cancels. In that case nothing else
			// is printed or moved, and only the end-of-method steps run.
			PrintService service = ServiceUI.printDialog(null, 200, 200, services,
					defaultService, flavor, aset);
			getParent().setCursor(crs);
			if (service != null) {
				// 用紙の向きと用紙自体のサイズを設定する
				PageFormat pf = new PageFormat();
				MediaPrintableArea mpa = (MediaPrintableArea) aset.get(MediaPrintableArea.class);
				OrientationRequested direction = (OrientationRequested) aset
						.get(OrientationRequested.class);
				Chromaticity chromaticity = (Chromaticity) aset.get(Chromaticity.class);

				// ポイント単位での紙の高さ、幅を算出
				double paperheight = 0.0;
				double paperwidth = 0.0;

				// The printable area is converted from inches to points at 72 per inch, with width
				// and height swapped for both landscape orientations. For example, 8.27 by 11.69
				// inches in landscape gives about 841.7 by 595.4 points.
				if (direction != null) {
					if (direction.equals(OrientationRequested.LANDSCAPE)) {
						pf.setOrientation(PageFormat.LANDSCAPE);
						paperheight = mpa.getWidth(MediaPrintableArea.INCH) * 72.0;
						paperwidth = mpa.getHeight(MediaPrintableArea.INCH) * 72.0;
					} else if (direction.equals(OrientationRequested.PORTRAIT)) {
						paperheight = mpa.getHeight(MediaPrintableArea.INCH) * 72.0;
						paperwidth = mpa.getWidth(MediaPrintableArea.INCH) * 72.0;
						pf.setOrientation(PageFormat.PORTRAIT);
					} else if (direction.equals(OrientationRequested.REVERSE_LANDSCAPE)) {
						paperheight = mpa.getWidth(MediaPrintableArea.INCH) * 72.0;
						paperwidth = mpa.getHeight(MediaPrintableArea.INCH) * 72.0;
						pf.setOrientation(PageFormat.REVERSE_LANDSCAPE);
					}
				} else {
					paperheight = mpa.getHeight(MediaPrintableArea.INCH) * 72.0;
					paperwidth = mpa.getWidth(MediaPrintableArea.INCH) * 72.0;
				}

				// Switches all three panes to print mode. The call with false at the end of this
				// method runs on every path, including cancel and failure.
				printExecSetting(true);

				// A monochrome choice switches the colour pattern to GLAYSCALE. restoreChartPane
				// sets it back to NOMAL.
				if (chromaticity != null)
					if (chromaticity.equals(Chromaticity.MONOCHROME))
						this.chartPropertyManager.setColorPattern(ChartConstants.ColorPattern.GLAYSCALE);

				final DocPrintJob docPrintJob = service.createPrintJob();

				chartSplitPane.setDividerPaint(false);
				// The pane is sized to the paper, 10 points shorter than the printable height.
				Dimension dim = new Dimension((int)paperwidth,(int)paperheight-10);

				// The chart pane is moved into a 1x1 off-screen frame sized to the paper. The job
				// listener moves it back once data transfer completes or the job fails or is
				// cancelled. Since Swing holds a
				// component in one parent only, this removes it from the panel in between.
				printFrame.setBounds(-20, -40, 1, 1);
				// With a null layout in the frame's content pane, the size set on the next line is
				// not overridden by a layout manager.
				printFrame.getContentPane().setLayout(null);
				printFrame.getContentPane().add(chartLayerdPane);
				chartLayerdPane.setSize(dim);
				chartLayerdPane.revalidate();
				printFrame.pack();

				printFrame.setVisible(true);

				// Each of the three events puts the pane back, resets the colour pattern and
				// divider painting, and hides the frame.
				docPrintJob.addPrintJobListener(new PrintJobAdapter() {
					public void printDataTransferCompleted(PrintJobEvent pje) {
						restoreChartPane();
					}
					public void printJobFailed(PrintJobEvent pje) {
						restoreChartPane();
					}
					public void printJobCanceled(PrintJobEvent pje) {
						restoreChartPane();
					}
				});

				// 印刷を実行（プリントリクエストにより指定した 用紙サイズで出力）
				final HashDocAttributeSet das = new HashDocAttributeSet();
				// The panel itself is the Printable document, so the job calls print(Graphics,
				// PageFormat, int) below to draw the page.
				docPrintJob.print(new SimpleDoc(this, flavor, das), aset);

			}
		} catch (Exception ex) {
			// On any exception the cursor is restored, and the pane is moved back only if it has
			// already left this panel, before the failure dialog is shown.
			System.out.print("印刷に失敗しました。" + ex);
			getParent().setCursor(crs);
			if (chartLayerdPane.getParent() != this) {
				restoreChartPane();
			}
			JOptionPane.showMessageDialog(getParent(), "印刷に失敗しました。");
		}
		// Lays out and repaints the whole window so the chart's position is recomputed after the
		// pane is moved and printing is set up.
		if(chartSplitPane != null && chartSplitPane.getTopLevelAncestor() != null){
			chartSplitPane.getTopLevelAncestor().revalidate();
			chartSplitPane.getTopLevelAncestor().repaint();
		}
		printExecSetting(false);
	}

	/**
	 * 印刷用フレームからチャートを戻し、色設定を元に戻す
	 */
	private void restoreChartPane() {
		// Reverses printChart's changes. add() takes the pane out of the print frame, because a
		// Swing component has only one parent, and places it back in this panel at the bounds
		// doLayout gives it.
		this.chartPropertyManager.setColorPattern(ChartConstants.ColorPattern.NOMAL);
		chartSplitPane.setDividerPaint(true);
		add(chartLayerdPane, BorderLayout.CENTER);
		chartLayerdPane.revalidate();
		printFrame.setVisible(false);
	}

	/* (非 Javadoc)
	 * @see java.awt.print.Printable#print(java.awt.Graphics, java.awt.print.PageFormat, int)
	 */
	@Override
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
			throws PrinterException {

		// Only page index 0 exists, so the whole chart goes on a single page.
		if (pageIndex >= 1) {
			return NO_SUCH_PAGE;
		} else {
			Graphics2D g2d = (Graphics2D) graphics;
			// The cross-hair is hidden while the components are painted and set back to its
			// earlier state afterwards.
			boolean crossHairLineFlg = this.chartPropertyManager.getValues().isCrossHairVisible();
			this.chartPropertyManager.setCrossHairVisible(false);
			// The title is drawn with a 10-point font in the device font's family and style.
			Font font = new Font(g2d.getFont().getName(), g2d.getFont().getStyle(), 10);
			g2d.setFont(font);

			// 現在の文字列を格納する
			StringBuffer sb;

			FontMetrics fm = g2d.getFontMetrics();
			int fontSize = fm.getAscent();
			int fontHeight = fm.getHeight();

			// 印字開始位置を決定
			g2d.translate((int) pageFormat.getImageableX(), (int) pageFormat.getImageableY());

			g2d.translate(0, fontHeight - 3);

			// チャートを描画
			chartLayerdPane.printComponents(g2d);
			g2d.translate(0, -fontHeight + 3);
			try {
				sb = new StringBuffer();
				// The title is the commodity name, a space and the candle type label. Any
				// exception while building or drawing it is ignored, so the page is still reported
				// as printed.
				ChartDatabaseKey cdk = this.commodityManager.getChartCommodityValue().getKey();
				ZCAshiType ashiType = cdk.getAshiType();
				sb.append(cdk.getCommodity().getName());
				sb.append(" ");
				if (ashiType != null) {
					sb.append(F1ChartConst.AshiValue.valueOf(ashiType));
				}
				g2d.setColor(Color.BLACK);
				g2d.setFont(font);
				g2d.drawString(sb.toString(), 1, fontSize - 1);
			}catch (Exception e) {
			}

			this.chartPropertyManager.setCrossHairVisible(crossHairLineFlg);

			// After printing, the split pane background is set to a fixed colour for the grayscale
			// pattern, or to the configured background colour otherwise.
			if (this.chartPropertyManager.getValues().getColorPattern().equals(ChartConstants.ColorPattern.GLAYSCALE)) {
				chartSplitPane.setBackground(Color.decode("#F2F2F2"));
			} else {
				chartSplitPane.setBackground(settingProp.getColor("chartBackGroundColorWhite"));
			}

			return Printable.PAGE_EXISTS;
		}

	}

	/**
	 *  パラメーターセッター
	 *
	 * @param fromParam 設定先
	 * @param to 設定元
	 */
	private void copyParam(TechnicalConfig.Param fromParam, TechnicalConfig.Param to){
		// Values flow from the parameter named to into the one named fromParam. The check is
		// copied only when both sides have one, the colour whenever the source has one, and the
		// line type only when both have one. A null on either side does nothing.
		if (fromParam == null || to  == null) return;

		if (to.hasCheck() && fromParam.hasCheck()){
			fromParam.setCheck(to.getCheck());
		}

		if (to.hasColor()){
			fromParam.setColor(to.getColor());
		}

		if (to.hasLineType() && fromParam.hasLineType()){
			fromParam.setLineType(to.getLineType());
		}
	}

	/**
	 * チャートの設定値をテクニカル設定情報に読み込む。<br>
	 *
	 * @param confTops テクニカル設定情報
	 */
	public void loadTechnicalEditorInfo(TechnicalConfig.Top[] confTops) {

		// Fills the config tree from the chart's current state, the reverse of
		// storeTechnicalEditorInfo. The TotalChart entry is read only when it is the last element
		// of an array of two or more.
		if (confTops.length > 1) {
			if(confTops[confTops.length-1].getCode().equals("TotalChart")){
				TechnicalConfig.Top top = confTops[confTops.length-1];
				TechnicalConfig.Param viewBackColor = top.searchParam("view_backcolor");
				TechnicalConfig.Param viewLineVNormal = top.searchParam("view_line_vertical_nomal");
				TechnicalConfig.Param viewLineHMain = top.searchParam("view_line_horizon_main");
				TechnicalConfig.Param viewLineHSub = top.searchParam("view_line_horizon_sub");
				TechnicalConfig.Param viewLineVTime1 = top.searchParam("view_line_vertical_time1");
				TechnicalConfig.Param viewLineVTime2 = top.searchParam("view_line_vertical_time2");
				TechnicalConfig.Param viewLineVTime3 = top.searchParam("view_line_vertical_time3");
				TechnicalConfig.Param viewLineVTime4 = top.searchParam("view_line_vertical_time4");
				TechnicalConfig.Param viewLineVTime5 = top.searchParam("view_line_vertical_time5");
				TechnicalConfig.Param viewLineVTime6 = top.searchParam("view_line_vertical_time6");

				TechnicalConfig.Param[] paramArray = this.chartPropertyManager.getValues().getVerticalTimeLines();
				if(viewBackColor != null) viewBackColor.setColor(this.chartPropertyManager.getValues().getBackGroundColor());
				copyParam(viewLineVNormal, this.chartPropertyManager.getValues().getVerticalNomalLine());
				copyParam(viewLineHMain, this.chartPropertyManager.getValues().getHorizonLineMain());
				copyParam(viewLineHSub, this.chartPropertyManager.getValues().getHorizonLineSub());
				if(viewLineVTime1 != null && paramArray != null && paramArray.length > 1)copyParam(viewLineVTime1 , paramArray[1]);
				if(viewLineVTime2 != null && paramArray != null&& paramArray.length > 2)copyParam(viewLineVTime2 , paramArray[2]);
				if(viewLineVTime3 != null && paramArray != null&& paramArray.length > 3)copyParam(viewLineVTime3 , paramArray[3]);
				if(viewLineVTime4 != null && paramArray != null&& paramArray.length > 4)copyParam(viewLineVTime4 , paramArray[4]);
				if(viewLineVTime5 != null && paramArray != null&& paramArray.length > 5)copyParam(viewLineVTime5 , paramArray[5]);
				if(viewLineVTime6 != null && paramArray != null&& paramArray.length > 6)copyParam(viewLineVTime6 , paramArray[6]);
			}
		}

		// Array position i is also the pane index, used for chartComponent[i] and for
		// getPropComponent(tk, i). Every entry other than TotalChart must sit at index 0, 1 or 2.
		for (int i = 0; i < confTops.length; i++) {

			TechnicalConfig.Top top = confTops[i];

			if(top.getCode().equals("TotalChart")){
				continue;
			}

			// The upper-chart settings come from pane 0's candle, zigzag, line and double-line
			// properties, and from the now-rate settings. A fill check is the inverse of
			// transparency; for example, a transparent positive fill gives check false.
			if (top.getCode().equals("UpperChart")) {
				TechnicalConfig.Param candle_posi_frame =  		top.searchParam("candle_posi_frame");
				TechnicalConfig.Param candle_posi_fill =   		top.searchParam("candle_posi_fill");
				TechnicalConfig.Param candle_nega_frame =  		top.searchParam("candle_nega_frame");
				TechnicalConfig.Param candle_nega_fill =   		top.searchParam("candle_nega_fill");
				TechnicalConfig.Param candle_simultaneous = 	top.searchParam("candle_simu");
				TechnicalConfig.Param singleline = 				top.searchParam("singleline");
				TechnicalConfig.Param doubleline_1 = 			top.searchParam("doubleline_1");
				TechnicalConfig.Param doubleline_2 = 			top.searchParam("doubleline_2");
				TechnicalConfig.Param doubleline_fill = 		top.searchParam("doubleline_fill");
				TechnicalConfig.Param candle_bearLable = 		top.searchParam("zigzag_BearLabel");
				TechnicalConfig.Param candle_bullLable =		top.searchParam("zigzag_BullLabel");
				TechnicalConfig.Param nowraceLine = 			top.searchParam("nowrateline");
				TechnicalConfig.Param nowraceBid = 				top.searchParam("nowratebid");
				TechnicalConfig.Param nowraceAsk = 				top.searchParam("nowrateask");

				CandleStickProperties candleStickProp = (CandleStickProperties) technicalsManager
						.getPropComponent(
								ChartConstants.Technicals.CANDLE_STICK,
								0);

				if (candle_posi_frame != null)
					candle_posi_frame.setColor(candleStickProp.getPositiveCandleFrameColor());
				if (candle_posi_fill != null)
					candle_posi_fill.setColor(candleStickProp.getPositiveCandleFillColor());
				// 透過なら false
				if (candle_posi_fill != null)
					candle_posi_fill.setCheck(!candleStickProp.isPositiveCandleFillTrans());
				if (candle_nega_frame != null)
					candle_nega_frame.setColor(candleStickProp.getNegativeCandleFrameColor());
				if (candle_nega_fill != null)
					candle_nega_fill.setColor(candleStickProp.getNegativeCandleFillColor());
				// 透過なら false
				if (candle_nega_fill != null)
					candle_nega_fill.setCheck(!candleStickProp.isNegativeCandleFillTrans());
				if (candle_simultaneous != null)
					candle_simultaneous.setColor(candleStickProp.getSimultaneousCandleColor());

				// These casts assume pane 0 holds properties of exactly these types for ZIGZAG,
				// LINE_CHART and DOUBLE_LINE_CHART.
				ZigzagProperties zigzag = (ZigzagProperties)technicalsManager.getPropComponent(
						ChartConstants.Technicals.ZIGZAG,
						0);

				if (candle_bearLable != null)
					candle_bearLable.setColor(zigzag.getBearFontColor());
				if (candle_bullLable != null)
					candle_bullLable.setColor(zigzag.getBullFontColor());

				LineChartProperties line = (LineChartProperties)technicalsManager.getPropComponent(
						ChartConstants.Technicals.LINE_CHART,
						0);

				if (singleline != null)
					singleline.setColor(line.getLineColor());
				if (singleline != null)
					singleline.setLineType(line.getLine());

				DoubleLineChartProperties doubleLine= (DoubleLineChartProperties)technicalsManager.getPropComponent(
						ChartConstants.Technicals.DOUBLE_LINE_CHART,
						0);

				if (doubleline_1 != null)
					doubleline_1.setColor(doubleLine.getLineAColor());
				if (doubleline_1 != null)
					doubleline_1.setLineType(doubleLine.getLineA());
				if (doubleline_2 != null)
					doubleline_2.setColor(doubleLine.getLineBColor());
				if (doubleline_2 != null)
					doubleline_2.setLineType(doubleLine.getLineB());
				if (doubleline_fill != null)
					doubleline_fill.setColor(doubleLine.getFillColor());
				// 透過なら false
				if (doubleline_fill != null)
					doubleline_fill.setCheck(!doubleLine.isFillTrans());

				// The now-rate line, bid and ask settings come from the property manager through
				// copyParam, so only fields both sides support are copied.
				copyParam(nowraceLine, this.chartPropertyManager.getValues().getNowRateLine());
				copyParam(nowraceBid, this.chartPropertyManager.getValues().getNowRateBid());
				copyParam(nowraceAsk, this.chartPropertyManager.getValues().getNowRateAsk());

			}

			TechnicalConfig[] techConfArray = top.getChildTechnicals();

			for (int k = 0; k < techConfArray.length; k++) {
				TechnicalConfig techConf = techConfArray[k];

				ChartConstants.Technicals tk;
				try {
					// A child code that is not a Technicals constant makes valueOf throw, and that
					// child is skipped.
					tk = ChartConstants.Technicals.valueOf(techConf.getCode());
				} catch (IllegalArgumentException e) {
					continue;
				}

				TechnicalProperties prop = technicalsManager.getPropComponent(tk, i);
				// Each case sets the config's enable flag from whether pane i currently contains
				// the technical. Field values are copied only when the properties have the
				// expected class, and each case's continue moves straight to the next child.
				boolean containsTechnical = chartComponent[i].containsTechnical(tk);

				switch (tk) {

					// 移動平均線
				case MOVING_AVERAGE: {
					techConf.setEnable(containsTechnical);
					if (prop instanceof MovingAverageProperties) {

						MovingAverageProperties mvgProp = (MovingAverageProperties) prop;

						// The simple moving average has six lines (short, medium, long, sma4,
						// sma5, sma6). Each one present gets its visibility, period, colour and
						// line type.
						TechnicalConfig.Param shortParam = techConf.searchParam("short");
						TechnicalConfig.Param mediumParam = techConf.searchParam("medium");
						TechnicalConfig.Param longParam = techConf.searchParam("long");
						TechnicalConfig.Param sma4Param = techConf.searchParam("sma4");
						TechnicalConfig.Param sma5Param = techConf.searchParam("sma5");
						TechnicalConfig.Param sma6Param = techConf.searchParam("sma6");

						if (shortParam != null) {
							shortParam.setCheck(mvgProp.isShortMaVisible());
							shortParam.setValue(new ZTNumber(mvgProp.getShortMa()));
							shortParam.setColor(mvgProp.getShortColor());
							shortParam.setLineType(mvgProp.getShortLine());
						}

						if (mediumParam != null) {
							mediumParam.setCheck(mvgProp.isMediumMaVisible());
							mediumParam.setValue(new ZTNumber(mvgProp.getMediumMa()));
							mediumParam.setColor(mvgProp.getMediumColor());
							mediumParam.setLineType(mvgProp.getMediumLine());
						}

						if (longParam != null) {
							longParam.setCheck(mvgProp.isLongMaVisible());
							longParam.setValue(new ZTNumber(mvgProp.getLongMa()));
							longParam.setColor(mvgProp.getLongColor());
							longParam.setLineType(mvgProp.getLongLine());
						}

						if (sma4Param != null) {
							sma4Param.setCheck(mvgProp.isSma4MaVisible());
							sma4Param.setValue(new ZTNumber(mvgProp.getSma4Ma()));
							sma4Param.setColor(mvgProp.getSma4Color());
							sma4Param.setLineType(mvgProp.getSma4Line());
						}

						if (sma5Param != null) {
							sma5Param.setCheck(mvgProp.isSma5MaVisible());
							sma5Param.setValue(new ZTNumber(mvgProp.getSma5Ma()));
							sma5Param.setColor(mvgProp.getSma5Color());
							sma5Param.setLineType(mvgProp.getSma5Line());
						}

						if (sma6Param != null) {
							sma6Param.setCheck(mvgProp.isSma6MaVisible());
							sma6Param.setValue(new ZTNumber(mvgProp.getSma6Ma()));
							sma6Param.setColor(mvgProp.getSma6Color());
							sma6Param.setLineType(mvgProp.getSma6Line());
						}
					}

					continue;
				}

				// 移動平均線(EMA)
				case EXPONENTIAL_MOVING_AVERAGE: {
					techConf.setEnable(containsTechnical);
					if (prop instanceof ExponentialMovingAverageProperties) {

						ExponentialMovingAverageProperties mvgProp = (ExponentialMovingAverageProperties) prop;

						TechnicalConfig.Param short_emaParam = techConf.searchParam("short");
						TechnicalConfig.Param medium_emaParam = techConf.searchParam("medium");
						TechnicalConfig.Param long_emaParam = techConf.searchParam("long");

						if (short_emaParam != null) {
							short_emaParam.setCheck(mvgProp.isShortMaVisible());
							short_emaParam.setValue(new ZTNumber(mvgProp.getShortMa()));
							short_emaParam.setColor(mvgProp.getShortColor());
							short_emaParam.setLineType(mvgProp.getShortLine());
						}

						if (medium_emaParam != null) {
							medium_emaParam.setCheck(mvgProp.isMediumMaVisible());
							medium_emaParam.setValue(new ZTNumber(mvgProp.getMediumMa()));
							medium_emaParam.setColor(mvgProp.getMediumColor());
							medium_emaParam.setLineType(mvgProp.getMediumLine());
						}

						if (long_emaParam != null) {
							long_emaParam.setCheck(mvgProp.isLongMaVisible());
							long_emaParam.setValue(new ZTNumber(mvgProp.getLongMa()));
							long_emaParam.setColor(mvgProp.getLongColor());
							long_emaParam.setLineType(mvgProp.getLongLine());
						}

					}
					continue;
				}

				case ZIGZAG: {
					techConf.setEnable(containsTechnical);
					if (prop instanceof ZigzagProperties) {

						ZigzagProperties zzProp = (ZigzagProperties) prop;

						// Zigzag keys use dotted names. The reversal parameter carries the value
						// in its value field and the manual-mode flag in its check.
						TechnicalConfig.Param reverseParam = techConf.searchParam("zigzag.reverseRange");
						TechnicalConfig.Param lineParam = techConf.searchParam("zigzag.line.visible");
						TechnicalConfig.Param bearParam = techConf.searchParam("zigzag.labelBear.visible");
						TechnicalConfig.Param bullParam = techConf.searchParam("zigzag.labelBull.visible");
						TechnicalConfig.Param backStepParam = techConf.searchParam("zigzag.backStep");

						if (reverseParam != null) {
							reverseParam.setValue(zzProp.getReverse());
							reverseParam.setCheck(zzProp.isManualMode());
						}

						if (lineParam != null) {
							lineParam.setCheck(zzProp.isLine());
							lineParam.setColor(zzProp.getLineColor());
							lineParam.setLineType(zzProp.getLine());
						}

						if (bearParam != null)
							bearParam.setColor(zzProp.getBearFontColor());

						if (bullParam != null)
							bullParam.setColor(zzProp.getBullFontColor());

						if (backStepParam != null)
							backStepParam.setValue(zzProp.getBackStep());
					}

					continue;
				}

				// 一目均衡表
				case ICHIMOKU: {
					techConf.setEnable(containsTechnical);
					if (prop instanceof IchimokuProperties) {

						IchimokuProperties ichimokuProp = (IchimokuProperties) prop;

						// Ichimoku lines are keyed "1", "2", "A", "B" and "3". Key "4" carries
						// only the shade visibility, and the two cloud fills carry only colours.
						TechnicalConfig.Param basicParam = techConf.searchParam("1");
						TechnicalConfig.Param reverseParam = techConf.searchParam("2");
						TechnicalConfig.Param precedeUpparParam = techConf.searchParam("A");
						TechnicalConfig.Param precedeLowerParam = techConf.searchParam("B");
						TechnicalConfig.Param lateConstantParam = techConf.searchParam("3");
						TechnicalConfig.Param shadeParam = techConf.searchParam("4");
						TechnicalConfig.Param cloudFill1Param = techConf.searchParam("cloud_fill1");
						TechnicalConfig.Param cloudFill2Param = techConf.searchParam("cloud_fill2");

						if (basicParam != null) {
							basicParam.setCheck(ichimokuProp.isBasicVisible());
							basicParam.setValue(new ZTNumber(ichimokuProp.getBasic()));
							basicParam.setColor(ichimokuProp.getBasicColor());
							basicParam.setLineType(ichimokuProp.getBasicLine());
						}

						if (reverseParam != null) {
							reverseParam.setCheck(ichimokuProp.isReverseVisible());
							reverseParam.setValue(new ZTNumber(ichimokuProp.getReverse()));
							reverseParam.setColor(ichimokuProp.getReverseColor());
							reverseParam.setLineType(ichimokuProp.getReverseLine());
						}

						if (precedeUpparParam != null) {
							precedeUpparParam.setCheck(ichimokuProp.isPrecedeUpperVisible());
							precedeUpparParam.setValue(new ZTNumber(ichimokuProp.getPrecedeUpper()));
							precedeUpparParam.setColor(ichimokuProp.getPrecedeUpperColor());
							precedeUpparParam.setLineType(ichimokuProp.getPrecedeUpperLine());
						}

						if (precedeLowerParam != null) {
							precedeLowerParam.setCheck(ichimokuProp.isPrecedeLowerVisible());
							precedeLowerParam.setValue(new ZTNumber(ichimokuProp.getPrecedeLower()));
							precedeLowerParam.setColor(ichimokuProp.getPrecedeLowerColor());
							precedeLowerParam.setLineType(ichimokuProp.getPrecedeLowerLine());
						}

						if (lateConstantParam != null) {
							lateConstantParam.setCheck(ichimokuProp.isLateVisible());
							lateConstantParam.setValue(new ZTNumber(ichimokuProp.getLateConstant()));
							lateConstantParam.setColor(ichimokuProp.getLateColor());
							lateConstantParam.setLineType(ichimokuProp.getLateLine());
						}

						if (shadeParam != null) {
							shadeParam.setCheck(ichimokuProp.isShadeVisible());
						}

						if (cloudFill1Param != null) {
							cloudFill1Param.setColor(ichimokuProp.getShade1Color());
						}

						if (cloudFill2Param != null) {
							cloudFill2Param.setColor(ichimokuProp.getShade2Color());
						}
					}

					continue;
				}

				// ボリンジャーバンド
				case BOLLINGERBAND: {
					techConf.setEnable(containsTechnical);
					if (prop instanceof BollingerBandProperties) {

						BollingerBandProperties bollProp = (BollingerBandProperties) prop;

						TechnicalConfig.Param basicParam = techConf.searchParam("1");
						TechnicalConfig.Param deviation1Param = techConf.searchParam("A");
						TechnicalConfig.Param deviation2Param = techConf.searchParam("B");
						TechnicalConfig.Param precedeParam = techConf.searchParam("2");
						TechnicalConfig.Param fill1Param = techConf.searchParam("fillA");
						TechnicalConfig.Param fill2Param = techConf.searchParam("fillB");

						if (basicParam != null) {
							basicParam.setCheck(bollProp.isBasicVisible());
							basicParam.setValue(bollProp.getBasic());
							basicParam.setColor(bollProp.getBasicColor());
							basicParam.setLineType(bollProp.getBasicLine());
						}

						if (deviation1Param != null) {
							deviation1Param.setCheck(bollProp.isFirstDeviationVisible());
							deviation1Param.setValue(bollProp.getFirstDeviation());
							deviation1Param.setColor(bollProp.getFirstDeviationColor());
							deviation1Param.setLineType(bollProp.getFirstDeviationLine());
						}

						if (deviation2Param != null) {
							deviation2Param.setCheck(bollProp.isSecondDeviationVisible());
							deviation2Param.setValue(bollProp.getSecondDeviation());
							deviation2Param.setColor(bollProp.getSecondDeviationColor());
							deviation2Param.setLineType(bollProp.getSecondDeviationLine());
						}
						// The precede parameter carries only the check. Value, colour and line
						// type are explicitly set to null.
						if (precedeParam != null) {
							precedeParam.setCheck(bollProp.isPrecede());
							precedeParam.setValue(null);
							precedeParam.setColor(null);
							precedeParam.setLineType(null);
						}
						if (fill1Param != null) {
							fill1Param.setCheck(bollProp.isFirstFill());
						}

						if (fill2Param != null) {
							fill2Param.setCheck(bollProp.isSecondFill());
						}
					}

					continue;
				}

				// パラボリック
				case PARABOLIC: {
					techConf.setEnable(containsTechnical);
					if (prop instanceof ParabolicProperties) {

						ParabolicProperties prbProp = (ParabolicProperties) prop;

						TechnicalConfig.Param start =
								techConf.searchParam("1");
						TechnicalConfig.Param max =
								techConf.searchParam("2");
						TechnicalConfig.Param inclement =
								techConf.searchParam("3");
						TechnicalConfig.Param up =
								techConf.searchParam("4");
						TechnicalConfig.Param down =
								techConf.searchParam("5");

						// Parabolic keys "1" to "3" carry only values: start, max and increment.
						// Keys "4" and "5" carry visibility, colour and line type for the rising
						// and falling sides.
						if (start != null) {
							start.setCheck(null);
							start.setValue(prbProp.getAfStart());
							start.setColor(null);
							start.setLineType(null);
						}

						if (max != null) {
							max.setCheck(null);
							max.setValue(prbProp.getAfMax());
							max.setColor(null);
							max.setLineType(null);
						}

						if (inclement != null) {
							inclement.setCheck(null);
							inclement.setValue(prbProp.getAfIncrement());
							inclement.setColor(null);
							inclement.setLineType(null);
						}

						if (up != null) {
							up.setCheck(prbProp.isPositiveVisible());
							up.setValue(null);
							up.setColor(prbProp.getPositiveColor());
							up.setLineType(prbProp.getPositiveLine());
						}

						if (down != null) {
							down.setCheck(prbProp.isNegativeVisible());
							down.setValue(null);
							down.setColor(prbProp.getNegativeColor());
							down.setLineType(prbProp.getNegativeLine());
						}
					}

					continue;
				}

				// エンベロープ
				case ENVELOPE: {
					techConf.setEnable(containsTechnical);
					if (prop instanceof EnvelopeProperties) {

						EnvelopeProperties evpProp = (EnvelopeProperties) prop;

						TechnicalConfig.Param basicParam = techConf.searchParam("1");
						TechnicalConfig.Param a = techConf.searchParam("A");
						TechnicalConfig.Param b = techConf.searchParam("B");
						TechnicalConfig.Param fillA = techConf.searchParam("fillA");
						TechnicalConfig.Param fillB = techConf.searchParam("fillB");

						if (basicParam != null) {
							basicParam.setCheck(evpProp.isBasicVisible());
							basicParam.setValue(evpProp.getBasic());
							basicParam.setColor(evpProp.getBasicColor());
							basicParam.setLineType(evpProp.getBasicLine());
						}

						if (a != null) {
							a.setCheck(evpProp.isFirstDivergenceVisible());
							a.setValue(evpProp.getFirstDivergence());
							a.setColor(evpProp.getFirstDivergenceColor());
							a.setLineType(evpProp.getFirstDivergenceLine());
						}

						if (b != null) {
							b.setCheck(evpProp.isSecondDivergenceVisible());
							b.setValue(evpProp.getSecondDivergence());
							b.setColor(evpProp.getSecondDivergenceColor());
							b.setLineType(evpProp.getSecondDivergenceLine());
						}

						if (fillA != null) {
							fillA.setCheck(evpProp.isFirstFill());
						}

						if (fillB != null) {
							fillB.setCheck(evpProp.isSecondFill());
						}

					}

					continue;
				}
				// Both Shinne variants map the same four keys the same way: N step, positive and
				// negative colours, and the semi-transparency check.
				case SHINNE_TIMESERIES: {
					techConf.setEnable(containsTechnical);
					if (prop instanceof ShinneTimeSeriesProperties) {

						ShinneTimeSeriesProperties shnProp = (ShinneTimeSeriesProperties) prop;

						TechnicalConfig.Param n = techConf.searchParam("N");
						TechnicalConfig.Param posicolor = techConf.searchParam("posicolor");
						TechnicalConfig.Param negacolor = techConf.searchParam("negacolor");
						TechnicalConfig.Param trans = techConf.searchParam("trans");

						if (n != null) {
							n.setValue(shnProp.getNStep());
						}

						if (posicolor != null) {
							posicolor.setColor(shnProp.getPositiveColor());
						}

						if (negacolor != null) {
							negacolor.setColor(shnProp.getNegativeColor());
						}

						if (trans != null) {
							trans.setCheck(shnProp.isSemitrans());
						}

					}

					continue;
				}
				case SHINNE_NON_TIMESERIES: {
					techConf.setEnable(containsTechnical);
					if (prop instanceof ShinneNonTimeSeriesProperties) {

						ShinneNonTimeSeriesProperties shnProp = (ShinneNonTimeSeriesProperties) prop;

						TechnicalConfig.Param n = techConf.searchParam("N");
						TechnicalConfig.Param posicolor = techConf.searchParam("posicolor");
						TechnicalConfig.Param negacolor = techConf.searchParam("negacolor");
						TechnicalConfig.Param trans = techConf.searchParam("trans");

						if (n != null) {
							n.setValue(shnProp.getNStep());
						}

						if (posicolor != null) {
							posicolor.setColor(shnProp.getPositiveColor());
						}

						if (negacolor != null) {
							negacolor.setColor(shnProp.getNegativeColor());
						}

						if (trans != null) {
							trans.setCheck(shnProp.isSemitrans());
						}

					}

					continue;
				}
				// Heikin-ashi colours are read from its own properties using the same key names as
				// the upper chart's candle parameters. As there, a fill check is the inverse of
				// transparency.
				case HEIKIN_ASHI: {
					techConf.setEnable(containsTechnical);
					if (prop instanceof HeikinAshiProperties) {

						HeikinAshiProperties candleStickProp = (HeikinAshiProperties) prop;

						TechnicalConfig.Param candle_posi_frame =  		techConf.searchParam("candle_posi_frame");
						TechnicalConfig.Param candle_posi_fill =   		techConf.searchParam("candle_posi_fill");
						TechnicalConfig.Param candle_nega_frame =  		techConf.searchParam("candle_nega_frame");
						TechnicalConfig.Param candle_nega_fill =   		techConf.searchParam("candle_nega_fill");
						TechnicalConfig.Param candle_simultaneous = 	techConf.searchParam("candle_simu");

						if (candle_posi_frame != null)
							candle_posi_frame.setColor(candleStickProp.getPositiveCandleFrameColor());
						if (candle_posi_fill != null)
							candle_posi_fill.setColor(candleStickProp.getPositiveCandleFillColor());
						// 透過なら false
						if (candle_posi_fill != null)
							candle_posi_fill.setCheck(!candleStickProp.isPositiveCandleFillTrans());
						if (candle_nega_frame != null)
							candle_nega_frame.setColor(candleStickProp.getNegativeCandleFrameColor());
						if (candle_nega_fill != null)
							candle_nega_fill.setColor(candleStickProp.getNegativeCandleFillColor());
						// 透過なら false
						if (candle_nega_fill != null)
							candle_nega_fill.setCheck(!candleStickProp.isNegativeCandleFillTrans());
						if (candle_simultaneous != null)
							candle_simultaneous.setColor(candleStickProp.getSimultaneousCandleColor());
					}

					continue;
				}

				// ストキャスティクス
				case STOCHASTICS: {
					techConf.setEnable(containsTechnical);
					if (prop instanceof StochasticsProperties) {

						StochasticsProperties stcProp = (StochasticsProperties) prop;

						TechnicalConfig.Param percentKParam =
								techConf.searchParam("K");
						TechnicalConfig.Param percentDParam =
								techConf.searchParam("D");
						TechnicalConfig.Param slowDParam =
								techConf.searchParam("SlowD");

						if (percentKParam != null) {
							percentKParam.setCheck(stcProp.isPercentKVisible());
							percentKParam.setValue(stcProp.getPercentK());
							percentKParam.setColor(stcProp.getPercentKColor());
							percentKParam.setLineType(stcProp.getPercentKLine());
						}

						if (percentDParam != null) {
							percentDParam.setCheck(stcProp.isPercentDVisible());
							percentDParam.setValue(stcProp.getPercentD());
							percentDParam.setColor(stcProp.getPercentDColor());
							percentDParam.setLineType(stcProp.getPercentDLine());
						}

						if (slowDParam != null) {
							slowDParam.setCheck(stcProp.isSlowPercentDVisible());
							slowDParam.setValue(stcProp.getSlowPercentD());
							slowDParam.setColor(stcProp.getSlowPercentDColor());
							slowDParam.setLineType(stcProp.getSlowPercentDLine());
						}

					}
					continue;
				}

				// RSI
				case RELATIVE_STRENGTH_INDEX: {
					techConf.setEnable(containsTechnical);
					if (prop instanceof RelativeStrengthIndexProperties) {

						RelativeStrengthIndexProperties rsiProp = (RelativeStrengthIndexProperties) prop;

						TechnicalConfig.Param shortRSIParam = techConf.searchParam("short");
						TechnicalConfig.Param mediumRSIParam = techConf.searchParam("medium");
						TechnicalConfig.Param longRSIParam = techConf.searchParam("long");

						if (shortRSIParam != null) {
							shortRSIParam.setCheck(rsiProp.isShortRsiVisible());
							shortRSIParam.setValue(rsiProp.getShortRsi());
							shortRSIParam.setColor(rsiProp.getShortColor());
							shortRSIParam.setLineType(rsiProp.getShortLine());
						}

						if (mediumRSIParam != null) {
							mediumRSIParam.setCheck(rsiProp.isMediumRsiVisible());
							mediumRSIParam.setValue(rsiProp.getMediumRsi());
							mediumRSIParam.setColor(rsiProp.getMediumColor());
							mediumRSIParam.setLineType(rsiProp.getMediumLine());
						}

						if (longRSIParam != null) {
							longRSIParam.setCheck(rsiProp.isLongRsiVisible());
							longRSIParam.setValue(rsiProp.getLongRsi());
							longRSIParam.setColor(rsiProp.getLongColor());
							longRSIParam.setLineType(rsiProp.getLongLine());
						}

					}
					continue;
				}

				// コンバージョンプレミアム
				case CONVERSION_PREMIUM: {
					techConf.setEnable(containsTechnical);
					if (prop instanceof ConversionPremiumProperties) {

						ConversionPremiumProperties psyProp = (ConversionPremiumProperties) prop;

						TechnicalConfig.Param shortCPParam = techConf.searchParam("short");
						TechnicalConfig.Param mediumCPParam = techConf.searchParam("medium");
						TechnicalConfig.Param longCPParam = techConf.searchParam("long");

						if (shortCPParam != null) {
							shortCPParam.setCheck(psyProp.isShortCpVisible());
							shortCPParam.setValue(psyProp.getShortCp());
							shortCPParam.setColor(psyProp.getShortColor());
							shortCPParam.setLineType(psyProp.getShortLine());
						}

						if (mediumCPParam != null) {
							mediumCPParam.setCheck(psyProp.isMediumCpVisible());
							mediumCPParam.setValue(psyProp.getMediumCp());
							mediumCPParam.setColor(psyProp.getMediumColor());
							mediumCPParam.setLineType(psyProp.getMediumLine());
						}

						if (longCPParam != null) {
							longCPParam.setCheck(psyProp.isLongCpVisible());
							longCPParam.setValue(psyProp.getLongCp());
							longCPParam.setColor(psyProp.getLongColor());
							longCPParam.setLineType(psyProp.getLongLine());
						}
					}
					continue;
				}

				// サイコロジカルライン
				case PSYCHOLOGICAL_LINE: {
					techConf.setEnable(containsTechnical);
					if (prop instanceof PsychologicalLineProperties) {

						PsychologicalLineProperties psyProp = (PsychologicalLineProperties) prop;

						TechnicalConfig.Param psychologicalLineParam = techConf.searchParam("1");
						TechnicalConfig.Param percentPsychologicalLineParam = techConf.searchParam("2");
						TechnicalConfig.Param slowPercentPsychologicalLineParam = techConf.searchParam("3");

						if (psychologicalLineParam != null) {
							psychologicalLineParam.setCheck(psyProp.isPciVisible());
							psychologicalLineParam.setValue(psyProp.getPci());
							psychologicalLineParam.setColor(psyProp.getPciColor());
							psychologicalLineParam.setLineType(psyProp.getPciLine());
						}

						if (percentPsychologicalLineParam != null) {
							percentPsychologicalLineParam.setCheck(psyProp.isPercentPciVisible());
							percentPsychologicalLineParam.setValue(psyProp.getPercentPci());
							percentPsychologicalLineParam.setColor(psyProp.getPercentPciColor());
							percentPsychologicalLineParam.setLineType(psyProp.getPercentPciLine());
						}

						if (slowPercentPsychologicalLineParam != null) {
							slowPercentPsychologicalLineParam.setCheck(psyProp.isSlowPercentPciVisible());
							slowPercentPsychologicalLineParam.setValue(psyProp.getSlowPercentPci());
							slowPercentPsychologicalLineParam.setColor(psyProp.getSlowPercentPciColor());
							slowPercentPsychologicalLineParam.setLineType(psyProp.getSlowPercentPciLine());
						}
					}
					continue;
				}

				// DMI
				case DIRECTIONAL_MOVEMENT_INDEX: {
					techConf.setEnable(containsTechnical);
					if (prop instanceof DirectionalMovementIndexProperties) {

						DirectionalMovementIndexProperties dmiProp = (DirectionalMovementIndexProperties) prop;

						TechnicalConfig.Param trDMIParam = techConf.searchParam("TR");
						TechnicalConfig.Param pdiDMIParam = techConf.searchParam("+DI");
						TechnicalConfig.Param mdiDMIParam = techConf.searchParam("-DI");
						TechnicalConfig.Param adxDMIParam = techConf.searchParam("ADX");
						TechnicalConfig.Param adxrDMIParam = techConf.searchParam("ADXR");

						// TR carries only a value. The other four DMI lines carry visibility,
						// value, colour and line type.
						if (trDMIParam != null) {
							trDMIParam.setValue(dmiProp.getTrDmi());
						}

						if (pdiDMIParam != null) {
							pdiDMIParam.setCheck(dmiProp.isPdiDmiVisible());
							pdiDMIParam.setValue(dmiProp.getPdiDmi());
							pdiDMIParam.setColor(dmiProp.getPdiColor());
							pdiDMIParam.setLineType(dmiProp.getPdiLine());
						}

						if (mdiDMIParam != null) {
							mdiDMIParam.setCheck(dmiProp.isMdiDmiVisible());
							mdiDMIParam.setValue(dmiProp.getMdiDmi());
							mdiDMIParam.setColor(dmiProp.getMdiColor());
							mdiDMIParam.setLineType(dmiProp.getMdiLine());
						}

						if (adxDMIParam != null) {
							adxDMIParam.setCheck(dmiProp.isAdxDmiVisible());
							adxDMIParam.setValue(dmiProp.getAdxDmi());
							adxDMIParam.setColor(dmiProp.getAdxColor());
							adxDMIParam.setLineType(dmiProp.getAdxLine());
						}

						if (adxrDMIParam != null) {
							adxrDMIParam.setCheck(dmiProp.isAdxrDmiVisible());
							adxrDMIParam.setValue(dmiProp.getAdxrDmi());
							adxrDMIParam.setColor(dmiProp.getAdxrColor());
							adxrDMIParam.setLineType(dmiProp.getAdxrLine());
						}
					}
					continue;
				}

				// スピアマンランク相関係数
				case RANK_CORRELATION_INDEX : {
					techConf.setEnable(containsTechnical);
					if (prop instanceof RankCorrelationIndexProperties) {

						RankCorrelationIndexProperties rciProp = (RankCorrelationIndexProperties) prop;

						TechnicalConfig.Param shortRankCorrelationIndexParam = techConf.searchParam("short");
						TechnicalConfig.Param mediumRankCorrelationIndexParam = techConf.searchParam("medium");
						TechnicalConfig.Param longRankCorrelationIndexParam = techConf.searchParam("long");

						if (shortRankCorrelationIndexParam != null) {
							shortRankCorrelationIndexParam.setCheck(rciProp.isShortRciVisible());
							shortRankCorrelationIndexParam.setValue(rciProp.getShortRci());
							shortRankCorrelationIndexParam.setColor(rciProp.getShortColor());
							shortRankCorrelationIndexParam.setLineType(rciProp.getShortLine());
						}

						if (mediumRankCorrelationIndexParam != null) {
							mediumRankCorrelationIndexParam.setCheck(rciProp.isMediumRciVisible());
							mediumRankCorrelationIndexParam.setValue(rciProp.getMediumRci());
							mediumRankCorrelationIndexParam.setColor(rciProp.getMediumColor());
							mediumRankCorrelationIndexParam.setLineType(rciProp.getMediumLine());
						}

						if (longRankCorrelationIndexParam != null) {
							longRankCorrelationIndexParam.setCheck(rciProp.isLongRciVisible());
							longRankCorrelationIndexParam.setValue(rciProp.getLongRci());
							longRankCorrelationIndexParam.setColor(rciProp.getLongColor());
							longRankCorrelationIndexParam.setLineType(rciProp.getLongLine());
						}
					}
					continue;
				}

				// ROC
				case RATE_OF_CHANGE: {
					techConf.setEnable(containsTechnical);
					if (prop instanceof RateOfChangeProperties) {

						RateOfChangeProperties rocProp = (RateOfChangeProperties) prop;

						TechnicalConfig.Param shortROCParam = techConf.searchParam("short");
						TechnicalConfig.Param mediumROCParam = techConf.searchParam("medium");
						TechnicalConfig.Param longROCParam = techConf.searchParam("long");

						if (shortROCParam != null) {
							shortROCParam.setCheck(rocProp.isShortRocVisible());
							shortROCParam.setValue(rocProp.getShortRoc());
							shortROCParam.setColor(rocProp.getShortColor());
							shortROCParam.setLineType(rocProp.getShortLine());
						}

						if (mediumROCParam != null) {
							mediumROCParam.setCheck(rocProp.isMediumRocVisible());
							mediumROCParam.setValue(rocProp.getMediumRoc());
							mediumROCParam.setColor(rocProp.getMediumColor());
							mediumROCParam.setLineType(rocProp.getMediumLine());
						}

						if (longROCParam != null) {
							longROCParam.setCheck(rocProp.isLongRocVisible());
							longROCParam.setValue(rocProp.getLongRoc());
							longROCParam.setColor(rocProp.getLongColor());
							longROCParam.setLineType(rocProp.getLongLine());
						}
					}
					continue;
				}

				// MACD
				case MACD: {
					techConf.setEnable(containsTechnical);
					if (prop instanceof MACDProperties) {

						MACDProperties macdProp = (MACDProperties) prop;

						TechnicalConfig.Param shortEMAParam = techConf.searchParam("short");
						TechnicalConfig.Param longEMAParam = techConf.searchParam("long");
						TechnicalConfig.Param macdParam = techConf.searchParam("macd");
						TechnicalConfig.Param signalParam = techConf.searchParam("signal");
						TechnicalConfig.Param osciCbxParam = techConf.searchParam("osci1");
						TechnicalConfig.Param osci2Param = techConf.searchParam("osci2");
						TechnicalConfig.Param osci3Param = techConf.searchParam("osci3");
						TechnicalConfig.Param osci4Param = techConf.searchParam("osci4");
						TechnicalConfig.Param osci5Param = techConf.searchParam("osci5");

						// The two EMA periods carry only values. The MACD line has no value, osci1
						// carries only visibility, and osci2 to osci5 carry only colours.
						if (shortEMAParam != null) {
							shortEMAParam.setCheck(null);
							shortEMAParam.setValue(macdProp.getShortEMA());
							shortEMAParam.setColor(null);
							shortEMAParam.setLineType(null);
						}

						if (longEMAParam != null) {
							longEMAParam.setCheck(null);
							longEMAParam.setValue(macdProp.getLongEMA());
							longEMAParam.setColor(null);
							longEMAParam.setLineType(null);
						}

						if (macdParam != null) {
							macdParam.setCheck(macdProp.isMacdVisible());
							macdParam.setValue(null);
							macdParam.setColor(macdProp.getMacdColor());
							macdParam.setLineType(macdProp.getMacdLine());
						}

						if (signalParam != null) {
							signalParam.setCheck(macdProp.isSignalVisible());
							signalParam.setValue(macdProp.getSignal());
							signalParam.setColor(macdProp.getSignalColor());
							signalParam.setLineType(macdProp.getSignalLine());
						}

						if (osciCbxParam != null) {
							osciCbxParam.setCheck(macdProp.isOsciVisible());
							osciCbxParam.setValue(null);
							osciCbxParam.setColor(null);
							osciCbxParam.setLineType(null);
						}

						if (osci2Param != null) {
							osci2Param.setCheck(null);
							osci2Param.setValue(null);
							osci2Param.setColor(macdProp.getOsciOverFrameColor());
							osci2Param.setLineType(null);
						}

						if (osci3Param != null) {
							osci3Param.setCheck(null);
							osci3Param.setValue(null);
							osci3Param.setColor(macdProp.getOsciOverFillColor());
							osci3Param.setLineType(null);
						}

						if (osci4Param != null) {
							osci4Param.setCheck(null);
							osci4Param.setValue(null);
							osci4Param.setColor(macdProp.getOsciUnderFrameColor());
							osci4Param.setLineType(null);
						}

						if (osci5Param != null) {
							osci5Param.setCheck(null);
							osci5Param.setValue(null);
							osci5Param.setColor(macdProp.getOsciUnderFillColor());
							osci5Param.setLineType(null);
						}

					}
					continue;
				}


				// ウィリアムズ%R
				case WILLIAMS_R: {
					techConf.setEnable(containsTechnical);
					if (prop instanceof WilliamsRProperties) {

						WilliamsRProperties wilProp = (WilliamsRProperties) prop;

						TechnicalConfig.Param shortWR =
								techConf.searchParam("short");
						TechnicalConfig.Param mediumWR =
								techConf.searchParam("medium");
						TechnicalConfig.Param longWR =
								techConf.searchParam("long");

						if (shortWR != null) {
							shortWR.setCheck(wilProp.isShortWilliamsRVisible());
							shortWR.setValue(wilProp.getShortWilliamsR());
							shortWR.setColor(wilProp.getShortColor());
							shortWR.setLineType(wilProp.getShortLine());
						}

						if (mediumWR != null) {
							mediumWR.setCheck(wilProp.isMediumWilliamsRVisible());
							mediumWR.setValue(wilProp.getMediumWilliamsR());
							mediumWR.setColor(wilProp.getMediumColor());
							mediumWR.setLineType(wilProp.getMediumLine());
						}

						if (longWR != null) {
							longWR.setCheck(wilProp.isLongWilliamsRVisible());
							longWR.setValue(wilProp.getLongWilliamsR());
							longWR.setColor(wilProp.getLongColor());
							longWR.setLineType(wilProp.getLongLine());
						}
					}
					continue;
				}

				// ウルティメットオシレーター
				case ULTIMATE_OSCILLATOR: {
					techConf.setEnable(containsTechnical);
					if (prop instanceof UltimateOscillatorProperties) {

						UltimateOscillatorProperties ultProp = (UltimateOscillatorProperties) prop;

						TechnicalConfig.Param ultimateOSI =
								techConf.searchParam("1");
						TechnicalConfig.Param shortUltimateOSI =
								techConf.searchParam("2");
						TechnicalConfig.Param mediumUltimateOSI =
								techConf.searchParam("3");
						TechnicalConfig.Param longUltimateOSI =
								techConf.searchParam("4");

						// Key "1" carries the oscillator line's visibility, colour and line type.
						// Keys "2" to "4" carry only the three periods.
						if (ultimateOSI != null) {
							ultimateOSI.setCheck(ultProp.isUltimateOSIVisible());
							ultimateOSI.setValue(null);
							ultimateOSI.setColor(ultProp.getColor());
							ultimateOSI.setLineType(ultProp.getLine());
						}

						if (shortUltimateOSI != null) {
							shortUltimateOSI.setCheck(null);
							shortUltimateOSI.setValue(ultProp.getShortUltimateOSI());
							shortUltimateOSI.setColor(null);
							shortUltimateOSI.setLineType(null);
						}

						if (mediumUltimateOSI != null) {
							mediumUltimateOSI.setCheck(null);
							mediumUltimateOSI.setValue(ultProp.getMediumUltimateOSI());
							mediumUltimateOSI.setColor(null);
							mediumUltimateOSI.setLineType(null);
						}

						if (longUltimateOSI != null) {
							longUltimateOSI.setCheck(null);
							longUltimateOSI.setValue(ultProp.getLongUltimateOSI());
							longUltimateOSI.setColor(null);
							longUltimateOSI.setLineType(null);
						}
					}
					continue;
				}

				// Base chart technicals such as CANDLE_STICK and LINE_CHART leave their child
				// config untouched here.
				default:
					continue;
				}
			}
		}
	}

	/**
	 * テクニカル設定情報の各テクニカルを無効にする。
	 *
	 * @param confTops テクニカル設定情報
	 */
	public void clearTechnicalEditorInfo(TechnicalConfig.Top[] confTops) {

		// Only the config's enable flags change. The panes stay the same until the config is
		// passed to storeTechnicalEditorInfo.
		for (int i = 0; i < confTops.length; i++) {


			TechnicalConfig.Top top = confTops[i];

			TechnicalConfig[] techConfArray = top.getChildTechnicals();

			for (int k = 0; k < techConfArray.length; k++) {
				TechnicalConfig techConf = techConfArray[k];

				ChartConstants.Technicals tk;
				try {
					tk = ChartConstants.Technicals.valueOf(techConf.getCode());
				}
				catch (IllegalArgumentException e) {
					continue;
				}
				// The Shinne types, the base chart types and any other constant not listed keep
				// their current enable flag.
				switch (tk) {
				case ENVELOPE:
				case HEIKIN_ASHI:
				case ZIGZAG:
				case BOLLINGERBAND:				//ボリンジャーバンド
				case ICHIMOKU:					//一目均衡表
				case MACD:						//MACD
				case PARABOLIC:					//パラボリック
				case MOVING_AVERAGE:			//移動平均線
				case EXPONENTIAL_MOVING_AVERAGE://移動平均線(EMA)
				case STOCHASTICS:				//ストキャスティクス
				case RELATIVE_STRENGTH_INDEX:	//RSI
				case CONVERSION_PREMIUM:		//コンバージョンプレミアム
				case PSYCHOLOGICAL_LINE:		//サイコロジカルライン
				case DIRECTIONAL_MOVEMENT_INDEX://DMI
				case RANK_CORRELATION_INDEX:	//スピアマンランク相関係数
				case RATE_OF_CHANGE:			//ROC
				case WILLIAMS_R: 				//ウィリアムズ%R
				case ULTIMATE_OSCILLATOR:		//ウルティメットオシレーター
					techConf.setEnable(false);
				}
			}
		}
	}

	/**
	 * 各チャートのフォントサイズを更新する。
	 */
	public void resetFontSize() {
		// Font sizes are updated only once a commodity and candle type are set.
		if (commodityManager.getChartDatabaseKey() == null) return;
		if ((commodityManager.getChartDatabaseKey().getCommodity() == null)
		 || (commodityManager.getChartDatabaseKey().getAshiType() == null)) return;
		for (int i = 0; i < chartComponent.length; i++) {
			chartComponent[i].updateFontSize();
		}
	}

	/**
	 * テクニカル設定情報をチャートに反映する。<br>
	 * 通貨ペアまたは足種が未設定の場合は何もしない。
	 *
	 * @param confTops テクニカル設定情報
	 */
	public void storeTechnicalEditorInfo(TechnicalConfig.Top[] confTops) {
		// Nothing is applied until a commodity and a candle type are set. After that, every call
		// recalculates.
		if (commodityManager.getChartDatabaseKey() == null) return;
		if ((commodityManager.getChartDatabaseKey().getCommodity() == null)
		 || (commodityManager.getChartDatabaseKey().getAshiType() == null)) return;
		storeTechnicalEditorInfo(confTops,true);
	}

	/**
	 * テクニカル設定情報をチャートに反映する。
	 *
	 * @param confTops テクニカル設定情報
	 * @param isUpdate true の場合テクニカルを再計算する
	 */
	public void storeTechnicalEditorInfo(TechnicalConfig.Top[] confTops, boolean isUpdate) {

		// The TotalChart entry, taken only when it is last in an array of two or more, sets the
		// background and grid lines. The six time lines go into the manager as a six-element array
		// at positions 0 to 5, and missing ones are passed as null.
		if (confTops.length > 1) {
			if(confTops[confTops.length-1].getCode().equals("TotalChart")){
				TechnicalConfig.Top top = confTops[confTops.length-1];
				TechnicalConfig.Param viewBackColor = top.searchParam("view_backcolor");
				TechnicalConfig.Param viewLineVNormal = top.searchParam("view_line_vertical_nomal");
				TechnicalConfig.Param viewLineHMain = top.searchParam("view_line_horizon_main");
				TechnicalConfig.Param viewLineHSub = top.searchParam("view_line_horizon_sub");
				TechnicalConfig.Param viewLineVTime1 = top.searchParam("view_line_vertical_time1");
				TechnicalConfig.Param viewLineVTime2 = top.searchParam("view_line_vertical_time2");
				TechnicalConfig.Param viewLineVTime3 = top.searchParam("view_line_vertical_time3");
				TechnicalConfig.Param viewLineVTime4 = top.searchParam("view_line_vertical_time4");
				TechnicalConfig.Param viewLineVTime5 = top.searchParam("view_line_vertical_time5");
				TechnicalConfig.Param viewLineVTime6 = top.searchParam("view_line_vertical_time6");

				if (viewBackColor != null)
					this.chartPropertyManager.setBackGroundColor(viewBackColor.getColor());

				if (viewLineVNormal != null )
					this.chartPropertyManager.setVerticalNomalLine(viewLineVNormal);

				if (viewLineHMain != null)
					this.chartPropertyManager.setHorizonLineMain(viewLineHMain);

				if (viewLineHSub != null)
					this.chartPropertyManager.setHorizonLineSub(viewLineHSub);

				TechnicalConfig.Param[] paramArray = {
						viewLineVTime1,
						viewLineVTime2,
						viewLineVTime3,
						viewLineVTime4,
						viewLineVTime5,
						viewLineVTime6,
					};

				this.chartPropertyManager.setVierticalTimeLines(paramArray);
			}
		}

		// Position i is the pane index here too. TotalChart is skipped before chartComponent[i] is
		// used, so it may sit beyond index 2.
		for (int i = 0; i < confTops.length; i++) {

			TechnicalConfig.Top top = confTops[i];

			if(top.getCode().equals("TotalChart")){
				continue;
			}

			// Candle colours and fill transparency from the upper chart are written to both
			// CANDLE_STICK and HEIKIN_ASHI properties, so the two share them. An unchecked fill
			// becomes transparent.
			if (top.getCode().equals("UpperChart")) {

				TechnicalConfig.Param candle_posi_frame =  		top.searchParam("candle_posi_frame");
				TechnicalConfig.Param candle_posi_fill =   		top.searchParam("candle_posi_fill");
				TechnicalConfig.Param candle_nega_frame =  		top.searchParam("candle_nega_frame");
				TechnicalConfig.Param candle_nega_fill =   		top.searchParam("candle_nega_fill");
				TechnicalConfig.Param candle_simultaneous = 	top.searchParam("candle_simu");
				TechnicalConfig.Param singleline = 				top.searchParam("singleline");
				TechnicalConfig.Param doubleline_1 = 			top.searchParam("doubleline_1");
				TechnicalConfig.Param doubleline_2 = 			top.searchParam("doubleline_2");
				TechnicalConfig.Param doubleline_fill = 		top.searchParam("doubleline_fill");
				TechnicalConfig.Param candle_bearLable = 		top.searchParam("zigzag_BearLabel");
				TechnicalConfig.Param candle_bullLable =		top.searchParam("zigzag_BullLabel");
				TechnicalConfig.Param nowraceLine = 			top.searchParam("nowrateline");
				TechnicalConfig.Param nowraceBid = 				top.searchParam("nowratebid");
				TechnicalConfig.Param nowraceAsk = 				top.searchParam("nowrateask");

				CandleStickProperties prop = (CandleStickProperties) technicalsManager.getPropComponent(
						ChartConstants.Technicals.CANDLE_STICK,
						0);

				if (candle_posi_frame != null)
					prop.setPositiveCandleFrameColor(candle_posi_frame.getColor());
				if (candle_posi_fill != null)
					prop.setPositiveCandleFillColor(candle_posi_fill.getColor());
				// チェック無しなら透過
				if (candle_posi_fill != null)
					prop.setPositiveCandleFillTrans(!candle_posi_fill.getCheck());
				if (candle_nega_frame != null)
					prop.setNegativeCandleFrameColor(candle_nega_frame.getColor());
				if (candle_nega_fill != null)
					prop.setNegativeCandleFillColor(candle_nega_fill.getColor());
				// チェック無しなら透過
				if (candle_nega_fill != null)
					prop.setNegativeCandleFillTrans(!candle_nega_fill.getCheck());
				if (candle_simultaneous != null)
					prop.setSimultaneousCandleColor(candle_simultaneous.getColor());

				ZigzagProperties zigzag = (ZigzagProperties)technicalsManager.getPropComponent(
						ChartConstants.Technicals.ZIGZAG,
						0);

				if (candle_bearLable != null)
					zigzag.setBearFontColor(candle_bearLable.getColor());
				if (candle_bullLable != null)
					zigzag.setBullFontColor(candle_bullLable.getColor());

				HeikinAshiProperties prop2 = (HeikinAshiProperties) technicalsManager.getPropComponent(
						ChartConstants.Technicals.HEIKIN_ASHI,
						0);

				if (candle_posi_frame != null)
					prop2.setPositiveCandleFrameColor(candle_posi_frame.getColor());
				if (candle_posi_fill != null)
					prop2.setPositiveCandleFillColor(candle_posi_fill.getColor());
				// チェック無しなら透過
				if (candle_posi_fill != null)
					prop2.setPositiveCandleFillTrans(!candle_posi_fill.getCheck());
				if (candle_nega_frame != null)
					prop2.setNegativeCandleFrameColor(candle_nega_frame.getColor());
				if (candle_nega_fill != null)
					prop2.setNegativeCandleFillColor(candle_nega_fill.getColor());
				// チェック無しなら透過
				if (candle_nega_fill != null)
					prop2.setNegativeCandleFillTrans(!candle_nega_fill.getCheck());
				if (candle_simultaneous != null)
					prop2.setSimultaneousCandleColor(candle_simultaneous.getColor());
				prop2.setHorizonDetailInfoFontColor(this.technicalsDetailFG);

				LineChartProperties line = (LineChartProperties)technicalsManager.getPropComponent(
						ChartConstants.Technicals.LINE_CHART,
						0);

				if (singleline != null)
					line.setLineColor(singleline.getColor());
				if (singleline != null)
					line.setLine(singleline.getLineType());

				DoubleLineChartProperties doubleLine= (DoubleLineChartProperties)technicalsManager.getPropComponent(
						ChartConstants.Technicals.DOUBLE_LINE_CHART,
						0);

				if (doubleline_1 != null)
					doubleLine.setLineAColor(doubleline_1.getColor());
				if (doubleline_1 != null)
					doubleLine.setLineA(doubleline_1.getLineType());
				if (doubleline_2 != null)
					doubleLine.setLineBColor(doubleline_2.getColor());
				if (doubleline_2 != null)
					doubleLine.setLineB(doubleline_2.getLineType());
				if (doubleline_fill != null)
					doubleLine.setFillColor(doubleline_fill.getColor());
				// チェック無しなら透過
				if (doubleline_fill != null)
					doubleLine.setFillTrans(!doubleline_fill.getCheck());
				// Now-rate settings are replaced only for parameters present in the config.
				if (nowraceLine != null )
					this.chartPropertyManager.setNowRateLine(nowraceLine);

				if (nowraceBid != null )
					this.chartPropertyManager.setNowRateBid(nowraceBid);

				if (nowraceAsk != null )
					this.chartPropertyManager.setNowRateAsk(nowraceAsk);
			}

			TechnicalConfig[] techConfArray = top.getChildTechnicals();

			// Stays true only when no child with a known code is enabled. For a sub pane, that
			// decides whether the pane is detached below.
			boolean removeAll = true;

			for (int k = 0; k < techConfArray.length; k++) {

				TechnicalConfig techConf = techConfArray[k];

				ChartConstants.Technicals tk;
				try {
					tk = ChartConstants.Technicals.valueOf(techConf.getCode());
				}
				catch (IllegalArgumentException e) {
					continue;
				}
				// An enabled flag adds the technical and a disabled flag removes it. The settings
				// are copied into the properties either way, so a disabled technical keeps them
				// for later.
				if (techConf.isEnable()) {
					removeAll = false;
					chartComponent[i].addTechnical(tk);
				}
				else {
					chartComponent[i].removeTechnical(tk);
				}

				storeTechnical(techConf, tk,
						technicalsManager.getPropComponent(tk, i));
			}
			// テクニカルを更新
			if(isUpdate){
				chartComponent[i].updateTechnical();
			}

			// サブ Pane の追加・削除
			if (i > 0) {
				int paneCommlete = 0;
				// サブ Pane の結合完了数を取得します。
				for (int comp = 1; comp < chartComponent.length; comp++) {
					if(chartSplitPane.getPaneIndex(chartComponent[comp]) != -1 )paneCommlete++;
				}
				int getPane = chartSplitPane.getPaneIndex(chartComponent[i]);
				if (!removeAll && getPane == -1 && paneCommlete >= i) {
					chartSplitPane.setBottomPane(i - 1, chartComponent[i]);
				}else if(!removeAll && getPane == -1 && paneCommlete <= i){
					chartSplitPane.addBottomPane(chartComponent[i]);
				}else if (removeAll) {
					chartSplitPane.removePane(chartComponent[i]);
				}
			}
		}

		chartSplitPane.revalidate();

		// Attaching or detaching sub panes changes the upper pane's height, so the rate bar keeps
		// its position and width but takes the new height.
		JScrollBar rb = this.chartPropertyManager.getRateBar();
		this.chartPropertyManager.getRateBar().setBounds(rb.getBounds().x, rb.getBounds().y,
				rb.getBounds().width, chartSplitPane.getTopPaneComponent().getHeight());

		this.chartPropertyManager.getRateBar().repaint();
		this.chartPropertyManager.getRateBar().revalidate();

	}

	/**
	 * @param techEnum
	 * @param paneNo
	 */
	public void removeTechnical(ChartConstants.Technicals techEnum, int paneNo){

		// For a sub pane, the whole pane is detached even if other technicals remain in it. The
		// upper pane is never detached.
		chartComponent[paneNo].removeTechnical(techEnum);
		if (paneNo > 0)chartSplitPane.removePane(chartComponent[paneNo]);
		chartSplitPane.revalidate();
	}
	/**
	 * 印刷準備のフラグをセット
	 * @param isPrinting 印刷準備のフラグ
	 */
	public void printExecSetting(boolean isPrinting){
		// Each pane is told its own index along with the flag. printChart calls this with true
		// before printing and with false at the end.
		chartComponent[0].printExecSetting(isPrinting, 0);
		chartComponent[1].printExecSetting(isPrinting, 1);
		chartComponent[2].printExecSetting(isPrinting, 2);
	}

	/**
	 * スピード注文用のチャート情報用初期化処理
	 */
	public void speedOrderHorizonDetailSetting() {
		// Only the upper pane is set up for speed-order display.
		chartComponent[0].speedOrderHorizonDetailSetting();
	}

	/**
	 * Technical を収めます。
	 *
	 * @param techConf
	 * @param techEnum
	 * @param p
	 */
	private void storeTechnical(final TechnicalConfig techConf, final ChartConstants.Technicals techEnum, final TechnicalProperties p) {

		// The reverse of the child-technical part of loadTechnicalEditorInfo. A case does nothing
		// when the properties are not of the expected class, and technicals not listed are
		// ignored.
		switch (techEnum) {

		case ZIGZAG: {
			if (! (p instanceof ZigzagProperties)) break;

			ZigzagProperties zzProp = (ZigzagProperties) p;

			TechnicalConfig.Param reverseParam = techConf.searchParam("zigzag.reverseRange");
			TechnicalConfig.Param lineParam = techConf.searchParam("zigzag.line.visible");
			TechnicalConfig.Param bearParam = techConf.searchParam("zigzag.labelBear.visible");
			TechnicalConfig.Param bullParam = techConf.searchParam("zigzag.labelBull.visible");
			TechnicalConfig.Param backStepParam = techConf.searchParam("zigzag.backStep");

			// The reversal value is always copied. The manual-mode flag is copied only when that
			// parameter carries a check.
			if (reverseParam != null) {
				zzProp.setReverse(reverseParam.getValue());
				if(reverseParam.hasCheck()){
					zzProp.setManualMode(reverseParam.getCheck());
				}
			}

			if (lineParam != null) {
				zzProp.setLine(lineParam.getCheck().booleanValue());
				zzProp.setLine(lineParam.getLineType());
				zzProp.setLineColor(lineParam.getColor());
			}

			if (bearParam != null)
				zzProp.setBearFontColor(bearParam.getColor());

			if (bullParam != null)
				zzProp.setBullFontColor(bullParam.getColor());

			if (backStepParam != null)
				zzProp.setBackStep(backStepParam.getValue());

			// Most cases finish by copying the config's vertical ruler info. The Shinne and
			// heikin-ashi cases do not.
			zzProp.setRulerInfo(techConf.getVRulerInfo());
			break;
		}

		case ENVELOPE: {
			if (! (p instanceof EnvelopeProperties)) break;

			EnvelopeProperties evpProp = (EnvelopeProperties) p;

			TechnicalConfig.Param basicParam = techConf.searchParam("1");
			TechnicalConfig.Param a = techConf.searchParam("A");
			TechnicalConfig.Param b = techConf.searchParam("B");
			TechnicalConfig.Param fillA = techConf.searchParam("fillA");
			TechnicalConfig.Param fillB = techConf.searchParam("fillB");

			if (basicParam != null) {
				evpProp.setBasicVisible(basicParam.getCheck());
				evpProp.setBasic(basicParam.getValue());
				evpProp.setBasicColor(basicParam.getColor());
				evpProp.setBasicLine(basicParam.getLineType());
				// The result float length sets how many decimals each line keeps. Each line's
				// display precision therefore follows the config parameter, not the commodity.
				evpProp.setBasicFloatPoint(basicParam.getResultFloatLength());
			}

			if (a != null) {
				evpProp.setFirstDivergenceVisible(a.getCheck());
				evpProp.setFirstDivergence(a.getValue());
				evpProp.setFirstDivergenceColor(a.getColor());
				evpProp.setFirstDivergenceLine(a.getLineType());
				evpProp.setFirstDivergenceFloatPoint(a.getResultFloatLength());
			}

			if (b != null) {
				evpProp.setSecondDivergenceVisible(b.getCheck());
				evpProp.setSecondDivergence(b.getValue());
				evpProp.setSecondDivergenceColor(b.getColor());
				evpProp.setSecondDivergenceLine(b.getLineType());
				evpProp.setSecondDivergenceFloatPoint(b.getResultFloatLength());
			}

			if (fillA != null) {
				evpProp.setFirstFill(fillA.getCheck());
			}

			if (fillB != null) {
				evpProp.setSecondFill(fillB.getCheck());
			}
			evpProp.setRulerInfo(techConf.getVRulerInfo());
			break;
		}

		case SHINNE_TIMESERIES: {
			if (p instanceof ShinneTimeSeriesProperties) {

				ShinneTimeSeriesProperties shnProp = (ShinneTimeSeriesProperties) p;

				TechnicalConfig.Param nStep = techConf.searchParam("N");
				TechnicalConfig.Param posicolor = techConf.searchParam("posicolor");
				TechnicalConfig.Param negacolor = techConf.searchParam("negacolor");
				TechnicalConfig.Param semitrans = techConf.searchParam("trans");

				if (nStep != null) {
					shnProp.setNStep(nStep.getValue());
				}

				if (posicolor != null) {
					shnProp.setPositiveColor(posicolor.getColor());
					shnProp.setPositiveFloatPoint(posicolor.getResultFloatLength());
				}

				if (negacolor != null) {
					shnProp.setNegativeColor(negacolor.getColor());
					shnProp.setNegativeFloatPoint(negacolor.getResultFloatLength());
				}

				if (semitrans != null) {
					shnProp.setSemitrans(semitrans.getCheck());
				}

			}
			break;
		}

		case SHINNE_NON_TIMESERIES: {
			if (p instanceof ShinneNonTimeSeriesProperties) {

				ShinneNonTimeSeriesProperties shnProp = (ShinneNonTimeSeriesProperties) p;

				TechnicalConfig.Param nStep = techConf.searchParam("N");
				TechnicalConfig.Param posicolor = techConf.searchParam("posicolor");
				TechnicalConfig.Param negacolor = techConf.searchParam("negacolor");
				TechnicalConfig.Param semitrans = techConf.searchParam("trans");

				if (nStep != null) {
					shnProp.setNStep(nStep.getValue());
				}

				if (posicolor != null) {
					shnProp.setPositiveColor(posicolor.getColor());
					shnProp.setPositiveFloatPoint(posicolor.getResultFloatLength());
				}

				if (negacolor != null) {
					shnProp.setNegativeColor(negacolor.getColor());
					shnProp.setNegativeFloatPoint(negacolor.getResultFloatLength());
				}

				if (semitrans != null) {
					shnProp.setSemitrans(semitrans.getCheck());
				}

			}
			break;
		}

		case MOVING_AVERAGE: {
			if (! (p instanceof MovingAverageProperties)) break;

			MovingAverageProperties mvgProp = (MovingAverageProperties) p;

			TechnicalConfig.Param shortParam = techConf.searchParam("short");
			TechnicalConfig.Param mediumParam = techConf.searchParam("medium");
			TechnicalConfig.Param longParam = techConf.searchParam("long");
			TechnicalConfig.Param sma4Param = techConf.searchParam("sma4");
			TechnicalConfig.Param sma5Param = techConf.searchParam("sma5");
			TechnicalConfig.Param sma6Param = techConf.searchParam("sma6");

			// Each of the six average lines gets visibility, period, colour, line type and result
			// decimals.
			if (shortParam != null) {
				mvgProp.setShortMaVisible(shortParam.getCheck());
				mvgProp.setShortMa(shortParam.getValue());
				mvgProp.setShortColor(shortParam.getColor());
				mvgProp.setShortLine(shortParam.getLineType());
				mvgProp.setShortMaFloatPoint(shortParam.getResultFloatLength());
			}

			if (mediumParam != null) {
				mvgProp.setMediumMaVisible(mediumParam.getCheck());
				mvgProp.setMediumMa(mediumParam.getValue());
				mvgProp.setMediumColor(mediumParam.getColor());
				mvgProp.setMediumLine(mediumParam.getLineType());
				mvgProp.setMediumMaFloatPoint(mediumParam.getResultFloatLength());
			}

			if (longParam != null) {
				mvgProp.setLongMaVisible(longParam.getCheck());
				mvgProp.setLongMa(longParam.getValue());
				mvgProp.setLongColor(longParam.getColor());
				mvgProp.setLongLine(longParam.getLineType());
				mvgProp.setLongMaFloatPoint(longParam.getResultFloatLength());
			}
			if (sma4Param != null) {
				mvgProp.setSma4MaVisible(sma4Param.getCheck());
				mvgProp.setSma4Ma(sma4Param.getValue());
				mvgProp.setSma4Color(sma4Param.getColor());
				mvgProp.setSma4Line(sma4Param.getLineType());
				mvgProp.setSma4MaFloatPoint(sma4Param.getResultFloatLength());
			}
			if (sma5Param != null) {
				mvgProp.setSma5MaVisible(sma5Param.getCheck());
				mvgProp.setSma5Ma(sma5Param.getValue());
				mvgProp.setSma5Color(sma5Param.getColor());
				mvgProp.setSma5Line(sma5Param.getLineType());
				mvgProp.setSma5MaFloatPoint(sma5Param.getResultFloatLength());
			}
			if (sma6Param != null) {
				mvgProp.setSma6MaVisible(sma6Param.getCheck());
				mvgProp.setSma6Ma(sma6Param.getValue());
				mvgProp.setSma6Color(sma6Param.getColor());
				mvgProp.setSma6Line(sma6Param.getLineType());
				mvgProp.setSma6MaFloatPoint(sma6Param.getResultFloatLength());
			}
			mvgProp.setRulerInfo(techConf.getVRulerInfo());
			// The moving average is told to use average-candle input only when the base chart is
			// one of the two average-candle types. After a base type change, the settings must be
			// stored again for this flag to follow.
			switch (baseChartType) {
				case AVE_KOMA_CANDLE_BID:
				case AVE_KOMA_CANDLE_ASK:
					mvgProp.setAveKoma(true);
					break;
				default:

				mvgProp.setAveKoma(false);
					break;
			}
			break;
		}

		case EXPONENTIAL_MOVING_AVERAGE: {
			if (! (p instanceof ExponentialMovingAverageProperties)) break;

			ExponentialMovingAverageProperties mvgProp = (ExponentialMovingAverageProperties) p;

			TechnicalConfig.Param shortParam = techConf.searchParam("short");
			TechnicalConfig.Param mediumParam = techConf.searchParam("medium");
			TechnicalConfig.Param longParam = techConf.searchParam("long");

			if (shortParam != null) {
				mvgProp.setShortMaVisible(shortParam.getCheck());
				mvgProp.setShortMa(shortParam.getValue());
				mvgProp.setShortColor(shortParam.getColor());
				mvgProp.setShortLine(shortParam.getLineType());
				mvgProp.setShortMaFloatPoint(shortParam.getResultFloatLength());
			}

			if (mediumParam != null) {
				mvgProp.setMediumMaVisible(mediumParam.getCheck());
				mvgProp.setMediumMa(mediumParam.getValue());
				mvgProp.setMediumColor(mediumParam.getColor());
				mvgProp.setMediumLine(mediumParam.getLineType());
				mvgProp.setMediumMaFloatPoint(mediumParam.getResultFloatLength());
			}

			if (longParam != null) {
				mvgProp.setLongMaVisible(longParam.getCheck());
				mvgProp.setLongMa(longParam.getValue());
				mvgProp.setLongColor(longParam.getColor());
				mvgProp.setLongLine(longParam.getLineType());
				mvgProp.setLongMaFloatPoint(longParam.getResultFloatLength());
			}
			mvgProp.setRulerInfo(techConf.getVRulerInfo());
			break;
		}

		case BOLLINGERBAND: {
			if (! (p instanceof BollingerBandProperties)) break;

			BollingerBandProperties bollinger = (BollingerBandProperties) p;

			TechnicalConfig.Param basicParam = techConf.searchParam("1");
			TechnicalConfig.Param a = techConf.searchParam("A");
			TechnicalConfig.Param b = techConf.searchParam("B");
			TechnicalConfig.Param preced = techConf.searchParam("2");
			TechnicalConfig.Param fillA = techConf.searchParam("fillA");
			TechnicalConfig.Param fillB = techConf.searchParam("fillB");

			if (basicParam != null) {
				bollinger.setBasicVisible(basicParam.getCheck());
				bollinger.setBasic(basicParam.getValue());
				bollinger.setBasicColor(basicParam.getColor());
				bollinger.setBasicLine(basicParam.getLineType());
				bollinger.setBasicFloatPoint(basicParam.getResultFloatLength());
			}

			if (a != null) {
				bollinger.setFirstDeviationVisible(a.getCheck());
				bollinger.setFirstDeviation(a.getValue());
				bollinger.setFirstDeviationColor(a.getColor());
				bollinger.setFirstDeviationLine(a.getLineType());
				bollinger.setFirstDeviationFloatPoint(a.getResultFloatLength());
			}

			if (b != null) {
				bollinger.setSecondDeviationVisible(b.getCheck());
				bollinger.setSecondDeviation(b.getValue());
				bollinger.setSecondDeviationColor(b.getColor());
				bollinger.setSecondDeviationLine(b.getLineType());
				bollinger.setSecondDeviationFloatPoint(b.getResultFloatLength());
			}

			if (preced != null) {
				bollinger.setPrecede(preced.getCheck());
			}

			if (fillA != null) {
				bollinger.setFirstFill(fillA.getCheck());
			}

			if (fillB != null) {
				bollinger.setSecondFill(fillB.getCheck());
			}
			bollinger.setRulerInfo(techConf.getVRulerInfo());
			break;
		}

		case PARABOLIC: {
			if (! (p instanceof ParabolicProperties)) break;

			ParabolicProperties pabolic = (ParabolicProperties) p;

			TechnicalConfig.Param start = techConf.searchParam("1");
			TechnicalConfig.Param max = techConf.searchParam("2");
			TechnicalConfig.Param inclement = techConf.searchParam("3");
			TechnicalConfig.Param positive = techConf.searchParam("4");
			TechnicalConfig.Param negative = techConf.searchParam("5");

			// The three acceleration values are copied on their own. The rising and falling lines
			// then get visibility, line type, colour and decimals.
			if (start != null) {
				pabolic.setAfStart(start.getValue());
			}

			if (max != null) {
				pabolic.setAfMax(max.getValue());
			}

			if (inclement != null) {
				pabolic.setAfIncrement(inclement.getValue());
			}

			if (positive != null) {
				pabolic.setPositiveVisible(positive.getCheck());
				pabolic.setPositiveLine(positive.getLineType());
				pabolic.setPositiveColor(positive.getColor());
				pabolic.setPositiveFloatPoint(positive.getResultFloatLength());
			}

			if (negative != null) {
				pabolic.setNegativeVisible(negative.getCheck());
				pabolic.setNegativeLine(negative.getLineType());
				pabolic.setNegativeColor(negative.getColor());
				pabolic.setNegativeFloatPoint(negative.getResultFloatLength());
			}
			pabolic.setRulerInfo(techConf.getVRulerInfo());
			break;
		}

		case HEIKIN_ASHI: {
			if (! (p instanceof HeikinAshiProperties)) break;

			HeikinAshiProperties heikinashi = (HeikinAshiProperties)p;

			TechnicalConfig.Param candle_posi_frame =  		techConf.searchParam("candle_posi_frame");
			TechnicalConfig.Param candle_posi_fill =   		techConf.searchParam("candle_posi_fill");
			TechnicalConfig.Param candle_nega_frame =  		techConf.searchParam("candle_nega_frame");
			TechnicalConfig.Param candle_nega_fill =   		techConf.searchParam("candle_nega_fill");
			TechnicalConfig.Param candle_simultaneous = 	techConf.searchParam("candle_simu");

			if (candle_posi_frame != null)
				heikinashi.setPositiveCandleFrameColor(candle_posi_frame.getColor());
			if (candle_posi_fill != null)
				heikinashi.setPositiveCandleFillColor(candle_posi_fill.getColor());
			// チェック無しなら透過
			if (candle_posi_fill != null)
				heikinashi.setPositiveCandleFillTrans(!candle_posi_fill.getCheck());
			if (candle_nega_frame != null)
				heikinashi.setNegativeCandleFrameColor(candle_nega_frame.getColor());
			if (candle_nega_fill != null)
				heikinashi.setNegativeCandleFillColor(candle_nega_fill.getColor());
			// チェック無しなら透過
			if (candle_nega_fill != null)
				heikinashi.setNegativeCandleFillTrans(!candle_nega_fill.getCheck());
			if (candle_simultaneous != null)
				heikinashi.setSimultaneousCandleColor(candle_simultaneous.getColor());

			// Heikin-ashi always takes the cached detail font colour, whether it is stored from
			// the upper chart or from its own child config.
			heikinashi.setHorizonDetailInfoFontColor(this.technicalsDetailFG);
			break;
		}

		case STOCHASTICS: {
			if (! (p instanceof StochasticsProperties)) break;

			StochasticsProperties stChProp = (StochasticsProperties) p;

			TechnicalConfig.Param percentK = techConf.searchParam("K");
			TechnicalConfig.Param percentD = techConf.searchParam("D");
			TechnicalConfig.Param slowPercentD = techConf.searchParam("SlowD");

			if (percentK != null) {
				stChProp.setPercentKVisible(percentK.getCheck());
				stChProp.setPercentK(percentK.getValue());
				stChProp.setPercentKColor(percentK.getColor());
				stChProp.setPercentKLine(percentK.getLineType());
				stChProp.setPercentKFloatPoint(percentK.getResultFloatLength());
			}

			if (percentD != null) {
				stChProp.setPercentDVisible(percentD.getCheck());
				stChProp.setPercentD(percentD.getValue());
				stChProp.setPercentDColor(percentD.getColor());
				stChProp.setPercentDLine(percentD.getLineType());
				stChProp.setPercentDFloatPoint(percentD.getResultFloatLength());
			}

			if (slowPercentD != null) {
				stChProp.setSlowPercentDVisible(slowPercentD.getCheck());
				stChProp.setSlowPercentD(slowPercentD.getValue());
				stChProp.setSlowPercentDColor(slowPercentD.getColor());
				stChProp.setSlowPercentDLine(slowPercentD.getLineType());
				stChProp.setSlowPercentDFloatPoint(slowPercentD.getResultFloatLength());
			}
			stChProp.setRulerInfo(techConf.getVRulerInfo());
			break;
		}

		case RELATIVE_STRENGTH_INDEX: {
			if (! (p instanceof RelativeStrengthIndexProperties)) break;

			RelativeStrengthIndexProperties rsiProp = (RelativeStrengthIndexProperties) p;

			TechnicalConfig.Param shortRSIParam = techConf.searchParam("short");
			TechnicalConfig.Param mediumRSIParam = techConf.searchParam("medium");
			TechnicalConfig.Param longRSIParam = techConf.searchParam("long");

			if (shortRSIParam != null) {
				rsiProp.setShortRsiVisible(shortRSIParam.getCheck());
				rsiProp.setShortRsi(shortRSIParam.getValue());
				rsiProp.setShortColor(shortRSIParam.getColor());
				rsiProp.setShortLine(shortRSIParam.getLineType());
				rsiProp.setShortRsiFloatPoint(shortRSIParam.getResultFloatLength());
			}

			if (mediumRSIParam != null) {
				rsiProp.setMediumRsiVisible(mediumRSIParam.getCheck());
				rsiProp.setMediumRsi(mediumRSIParam.getValue());
				rsiProp.setMediumColor(mediumRSIParam.getColor());
				rsiProp.setMediumLine(mediumRSIParam.getLineType());
				rsiProp.setMediumRsiFloatPoint(mediumRSIParam.getResultFloatLength());
			}

			if (longRSIParam != null) {
				rsiProp.setLongRsiVisible(longRSIParam.getCheck());
				rsiProp.setLongRsi(longRSIParam.getValue());
				rsiProp.setLongColor(longRSIParam.getColor());
				rsiProp.setLongLine(longRSIParam.getLineType());
				rsiProp.setLongRsiFloatPoint(longRSIParam.getResultFloatLength());
			}
			rsiProp.setRulerInfo(techConf.getVRulerInfo());
			break;
		}

		case CONVERSION_PREMIUM: {
			if (! (p instanceof ConversionPremiumProperties)) break;

			ConversionPremiumProperties cpProp = (ConversionPremiumProperties) p;

			TechnicalConfig.Param shortCPParam = techConf.searchParam("short");
			TechnicalConfig.Param mediumCPParam = techConf.searchParam("medium");
			TechnicalConfig.Param longCPParam = techConf.searchParam("long");

			if (shortCPParam != null) {
				cpProp.setShortCpVisible(shortCPParam.getCheck());
				cpProp.setShortCp(shortCPParam.getValue());
				cpProp.setShortColor(shortCPParam.getColor());
				cpProp.setShortLine(shortCPParam.getLineType());
				cpProp.setShortCpFloatPoint(shortCPParam.getResultFloatLength());
			}

			if (mediumCPParam != null) {
				cpProp.setMediumCpVisible(mediumCPParam.getCheck());
				cpProp.setMediumCp(mediumCPParam.getValue());
				cpProp.setMediumColor(mediumCPParam.getColor());
				cpProp.setMediumLine(mediumCPParam.getLineType());
				cpProp.setMediumCpFloatPoint(mediumCPParam.getResultFloatLength());
			}

			if (longCPParam != null) {
				cpProp.setLongCpVisible(longCPParam.getCheck());
				cpProp.setLongCp(longCPParam.getValue());
				cpProp.setLongColor(longCPParam.getColor());
				cpProp.setLongLine(longCPParam.getLineType());
				cpProp.setLongCpFloatPoint(longCPParam.getResultFloatLength());
			}
			cpProp.setRulerInfo(techConf.getVRulerInfo());
			break;
		}

		case PSYCHOLOGICAL_LINE: {
			if (! (p instanceof PsychologicalLineProperties)) break;

			PsychologicalLineProperties psyProp = (PsychologicalLineProperties) p;

			TechnicalConfig.Param psychologicalLineParam = techConf.searchParam("1");
			TechnicalConfig.Param percentPsychologicalLineParam = techConf.searchParam("2");
			TechnicalConfig.Param slowPercentPsychologicalLineParam = techConf.searchParam("3");

			if (psychologicalLineParam != null) {
				psyProp.setPciVisible(psychologicalLineParam.getCheck());
				psyProp.setPci(psychologicalLineParam.getValue());
				psyProp.setPciColor(psychologicalLineParam.getColor());
				psyProp.setPciLine(psychologicalLineParam.getLineType());
				psyProp.setPciFloatPoint(psychologicalLineParam.getResultFloatLength());
			}

			if (percentPsychologicalLineParam != null) {
				psyProp.setPercentPciVisible(percentPsychologicalLineParam.getCheck());
				psyProp.setPercentPci(percentPsychologicalLineParam.getValue());
				psyProp.setPercentPciColor(percentPsychologicalLineParam.getColor());
				psyProp.setPercentPciLine(percentPsychologicalLineParam.getLineType());
				psyProp.setPercentPciFloatPoint(percentPsychologicalLineParam.getResultFloatLength());
			}

			if (slowPercentPsychologicalLineParam != null) {
				psyProp.setSlowPercentPciVisible(slowPercentPsychologicalLineParam.getCheck());
				psyProp.setSlowPercentPci(slowPercentPsychologicalLineParam.getValue());
				psyProp.setSlowPercentPciColor(slowPercentPsychologicalLineParam.getColor());
				psyProp.setSlowPercentPciLine(slowPercentPsychologicalLineParam.getLineType());
				psyProp.setSlowPercentPciFloatPoint(slowPercentPsychologicalLineParam.getResultFloatLength());
			}
			psyProp.setRulerInfo(techConf.getVRulerInfo());
			break;
		}

		case DIRECTIONAL_MOVEMENT_INDEX: {
			if (! (p instanceof DirectionalMovementIndexProperties))break;

			DirectionalMovementIndexProperties dmiProp = (DirectionalMovementIndexProperties) p;

			TechnicalConfig.Param trDMIParam = techConf.searchParam("TR");
			TechnicalConfig.Param pdiDMIParam = techConf.searchParam("+DI");
			TechnicalConfig.Param mdiDMIParam = techConf.searchParam("-DI");
			TechnicalConfig.Param adxDMIParam = techConf.searchParam("ADX");
			TechnicalConfig.Param adxrDMIParam = techConf.searchParam("ADXR");

			if (trDMIParam != null) {
				dmiProp.setTrDmi(trDMIParam.getValue());
			}

			if (pdiDMIParam != null) {
				dmiProp.setPdiDmiVisible(pdiDMIParam.getCheck());
				dmiProp.setPdiDmi(pdiDMIParam.getValue());
				dmiProp.setPdiColor(pdiDMIParam.getColor());
				dmiProp.setPdiLine(pdiDMIParam.getLineType());
				dmiProp.setPdiDmiFloatPoint(pdiDMIParam.getResultFloatLength());
			}

			if (mdiDMIParam != null) {
				dmiProp.setMdiDmiVisible(mdiDMIParam.getCheck());
				dmiProp.setMdiDmi(mdiDMIParam.getValue());
				dmiProp.setMdiColor(mdiDMIParam.getColor());
				dmiProp.setMdiLine(mdiDMIParam.getLineType());
				dmiProp.setMdiDmiFloatPoint(mdiDMIParam.getResultFloatLength());
			}

			if (adxDMIParam != null) {
				dmiProp.setAdxDmiVisible(adxDMIParam.getCheck());
				dmiProp.setAdxDmi(adxDMIParam.getValue());
				dmiProp.setAdxColor(adxDMIParam.getColor());
				dmiProp.setAdxLine(adxDMIParam.getLineType());
				dmiProp.setAdxDmiFloatPoint(adxDMIParam.getResultFloatLength());
			}

			if (adxrDMIParam != null) {
				dmiProp.setAdxrDmiVisible(adxrDMIParam.getCheck());
				dmiProp.setAdxrDmi(adxrDMIParam.getValue());
				dmiProp.setAdxrColor(adxrDMIParam.getColor());
				dmiProp.setAdxrLine(adxrDMIParam.getLineType());
				dmiProp.setAdxrDmiFloatPoint(adxrDMIParam.getResultFloatLength());
			}
			dmiProp.setRulerInfo(techConf.getVRulerInfo());
			break;
		}

		case RANK_CORRELATION_INDEX: {
			if (! (p instanceof RankCorrelationIndexProperties))break;

			RankCorrelationIndexProperties rciProp = (RankCorrelationIndexProperties) p;

			TechnicalConfig.Param shortrciParam = techConf.searchParam("short");
			TechnicalConfig.Param mediumrciParam = techConf.searchParam("medium");
			TechnicalConfig.Param longrciParam = techConf.searchParam("long");

			if (shortrciParam != null) {
				rciProp.setShortRciVisible(shortrciParam.getCheck());
				rciProp.setShortRci(shortrciParam.getValue());
				rciProp.setShortColor(shortrciParam.getColor());
				rciProp.setShortLine(shortrciParam.getLineType());
				rciProp.setShortRciFloatPoint(shortrciParam.getResultFloatLength());
			}

			if (mediumrciParam != null) {
				rciProp.setMediumRciVisible(mediumrciParam.getCheck());
				rciProp.setMediumRci(mediumrciParam.getValue());
				rciProp.setMediumColor(mediumrciParam.getColor());
				rciProp.setMediumLine(mediumrciParam.getLineType());
				rciProp.setMediumRciFloatPoint(mediumrciParam.getResultFloatLength());
			}

			if (longrciParam != null) {
				rciProp.setLongRciVisible(longrciParam.getCheck());
				rciProp.setLongRci(longrciParam.getValue());
				rciProp.setLongColor(longrciParam.getColor());
				rciProp.setLongLine(longrciParam.getLineType());
				rciProp.setLongRciFloatPoint(longrciParam.getResultFloatLength());
			}
			rciProp.setRulerInfo(techConf.getVRulerInfo());
			break;
		}

		case RATE_OF_CHANGE: {
			if (! (p instanceof RateOfChangeProperties))break;

			RateOfChangeProperties rocProp = (RateOfChangeProperties) p;

			TechnicalConfig.Param shortrocParam = techConf.searchParam("short");
			TechnicalConfig.Param mediumrocParam = techConf.searchParam("medium");
			TechnicalConfig.Param longrocParam = techConf.searchParam("long");

			if (shortrocParam != null) {
				rocProp.setShortRocVisible(shortrocParam.getCheck());
				rocProp.setShortRoc(shortrocParam.getValue());
				rocProp.setShortColor(shortrocParam.getColor());
				rocProp.setShortLine(shortrocParam.getLineType());
				rocProp.setShortRocFloatPoint(shortrocParam.getResultFloatLength());
			}

			if (mediumrocParam != null) {
				rocProp.setMediumRocVisible(mediumrocParam.getCheck());
				rocProp.setMediumRoc(mediumrocParam.getValue());
				rocProp.setMediumColor(mediumrocParam.getColor());
				rocProp.setMediumLine(mediumrocParam.getLineType());
				rocProp.setMediumRocFloatPoint(mediumrocParam.getResultFloatLength());
			}

			if (longrocParam != null) {
				rocProp.setLongRocVisible(longrocParam.getCheck());
				rocProp.setLongRoc(longrocParam.getValue());
				rocProp.setLongColor(longrocParam.getColor());
				rocProp.setLongLine(longrocParam.getLineType());
				rocProp.setLongRocFloatPoint(longrocParam.getResultFloatLength());
			}
			rocProp.setRulerInfo(techConf.getVRulerInfo());
			break;
		}

		case MACD: {
			if (! (p instanceof MACDProperties))break;

			MACDProperties macdProp = (MACDProperties) p;

			TechnicalConfig.Param shortEMAParam = techConf.searchParam("short");
			TechnicalConfig.Param longEMAParam = techConf.searchParam("long");
			TechnicalConfig.Param macdParam = techConf.searchParam("macd");
			TechnicalConfig.Param signalParam = techConf.searchParam("signal");
			TechnicalConfig.Param osciCbxParam = techConf.searchParam("osci1");
			TechnicalConfig.Param osci2Param = techConf.searchParam("osci2");
			TechnicalConfig.Param osci3Param = techConf.searchParam("osci3");
			TechnicalConfig.Param osci4Param = techConf.searchParam("osci4");
			TechnicalConfig.Param osci5Param = techConf.searchParam("osci5");

			// The EMA periods carry only values. The MACD line and osci1 get visibility and
			// decimals, and osci2 to osci5 get only colours.
			if (shortEMAParam != null) {
				macdProp.setShortEMA(shortEMAParam.getValue());
			}

			if (longEMAParam != null) {
				macdProp.setLongEMA(longEMAParam.getValue());
			}

			if (macdParam != null) {
				macdProp.setMacdVisible(macdParam.getCheck());
				macdProp.setMacdColor(macdParam.getColor());
				macdProp.setMacdLine(macdParam.getLineType());
				macdProp.setMacdFloatPoint(macdParam.getResultFloatLength());
			}

			if (signalParam != null) {
				macdProp.setSignalVisible(signalParam.getCheck());
				macdProp.setSignal(signalParam.getValue());
				macdProp.setSignalColor(signalParam.getColor());
				macdProp.setSignalLine(signalParam.getLineType());
				macdProp.setSignalFloatPoint(signalParam.getResultFloatLength());
			}

			if (osciCbxParam != null) {
				macdProp.setOsciVisible(osciCbxParam.getCheck());
				macdProp.setOsciFloatPoint(osciCbxParam.getResultFloatLength());
			}

			if (osci2Param != null) {
				macdProp.setOsciOverFrameColor(osci2Param.getColor());
			}

			if (osci3Param != null) {
				macdProp.setOsciOverFillColor(osci3Param.getColor());
			}

			if (osci4Param != null) {
				macdProp.setOsciUnderFrameColor(osci4Param.getColor());
			}

			if (osci5Param != null) {
				macdProp.setOsciUnderFillColor(osci5Param.getColor());
			}
			macdProp.setRulerInfo(techConf.getVRulerInfo());
			break;
		}



		case WILLIAMS_R: {
			if (! (p instanceof WilliamsRProperties)) break;

			WilliamsRProperties wrProp = (WilliamsRProperties) p;

			TechnicalConfig.Param shortWR = techConf.searchParam("short");
			TechnicalConfig.Param mediumWR = techConf.searchParam("medium");
			TechnicalConfig.Param longWR = techConf.searchParam("long");

			if (shortWR != null) {
				wrProp.setShortWilliamsRVisible(shortWR.getCheck());
				wrProp.setShortWilliamsR(shortWR.getValue());
				wrProp.setShortColor(shortWR.getColor());
				wrProp.setShortLine(shortWR.getLineType());
				wrProp.setShortWilliamsRFloatPoint(shortWR.getResultFloatLength());
			}

			if (mediumWR != null) {
				wrProp.setMediumWilliamsRVisible(mediumWR.getCheck());
				wrProp.setMediumWilliamsR(mediumWR.getValue());
				wrProp.setMediumColor(mediumWR.getColor());
				wrProp.setMediumLine(mediumWR.getLineType());
				wrProp.setMediumWilliamsRFloatPoint(mediumWR.getResultFloatLength());
			}

			if (longWR != null) {
				wrProp.setLongWilliamsRVisible(longWR.getCheck());
				wrProp.setLongWilliamsR(longWR.getValue());
				wrProp.setLongColor(longWR.getColor());
				wrProp.setLongLine(longWR.getLineType());
				wrProp.setLongWilliamsRFloatPoint(longWR.getResultFloatLength());
			}
			wrProp.setRulerInfo(techConf.getVRulerInfo());
			break;
		}

		case ULTIMATE_OSCILLATOR: {
			if (! (p instanceof UltimateOscillatorProperties)) break;

			UltimateOscillatorProperties uoProp = (UltimateOscillatorProperties) p;

			TechnicalConfig.Param ultimateOSI = techConf.searchParam("1");
			TechnicalConfig.Param shortUltimateOSI = techConf.searchParam("2");
			TechnicalConfig.Param mediumUltimateOSI = techConf.searchParam("3");
			TechnicalConfig.Param longUltimateOSI = techConf.searchParam("4");

			// The oscillator line gets visibility, colour, line type and decimals. The three
			// periods are copied separately.
			if (ultimateOSI != null) {
				uoProp.setUltimateOSIVisible(ultimateOSI.getCheck());
				uoProp.setColor(ultimateOSI.getColor());
				uoProp.setLine(ultimateOSI.getLineType());
				uoProp.setUltimateOSIFloatPoint(ultimateOSI.getResultFloatLength());
			}

			if (shortUltimateOSI != null) {
				uoProp.setShortUltimateOSI(shortUltimateOSI.getValue());
			}

			if (mediumUltimateOSI != null) {
				uoProp.setMediumUltimateOSI(mediumUltimateOSI.getValue());
			}

			if (longUltimateOSI != null) {
				uoProp.setLongUltimateOSI(longUltimateOSI.getValue());
			}
			uoProp.setRulerInfo(techConf.getVRulerInfo());
			break;
		}
		}
	}

	public void addZeroNoticeListener(ZeroNoticeEventListener listner) {
		// These listeners are only collected here; nothing in this class calls them.
		this.zeroNoticeListners.add(listner);
	}

	public void removeZeroNoticeListener(ZeroNoticeEventListener listner) {
		this.zeroNoticeListners.remove(listner);
	}

	public void dispose() {

		// Disposes each non-null pane while holding the array's monitor, which is the same lock
		// pause uses. The database listener is then removed, and garbage collection starts without
		// a key, unlike the keyed call in setChartCommodity.
		if (chartComponent == null) return;

		synchronized (chartComponent) {
			for (ChartViewComponent compo : chartComponent) {
				if (compo != null) {
					compo.dispose();
				}
			}
		}

		db.removePriceDataReceiveListener(FXChartPanel.this);
		db.startGarbageCollection();

	}

	/**
	 * The method is synchronized, and the pane loops also lock the array as dispose does. Pausing
	 * ends the panes, detaches from the database and clears the overlay text. Resuming shows the
	 * loading text, restarts the feed for the current key, starts the panes and attaches the
	 * listener last.
	 */
	public synchronized void pause(boolean pause) {

		if (chartComponent == null) return;

		if (pause) {
			synchronized (chartComponent) {
				for (ChartViewComponent compo : chartComponent) {
					if (compo != null) {
						compo.end();
					}
				}
			}
			db.removePriceDataReceiveListener(FXChartPanel.this);
			db.startGarbageCollection();
			progressPanel.setText("");
			progressPanel.fadeOut();
		}
		else {
			progressPanel.setText(NOW_LOADING_MESSAGE);
			progressPanel.setText1(CHART_CLOSE_MESSAGE1);
			progressPanel.fadeOut();
			db.startPriceData(getChartDatabaseKey());
			synchronized (chartComponent) {
				for (ChartViewComponent compo : chartComponent) {
					if (compo != null) {
						compo.start();
					}
				}
			}
			db.addPriceDataReceiveListener(FXChartPanel.this);
		}
	}


}
