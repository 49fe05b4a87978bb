/*
 * Builds one chart pane: a layered canvas that stacks the plot viewport and, as requested, the
 * box, alert and comment, and trend-line viewports, with a per-timeframe detail strip on top, an
 * optional time axis below and price axes at the sides. It keeps the technical calculations for
 * its own pane number and the latest price array. A price-receive event reloads the array from the
 * chart database, recomputes every calculation, hands the array to each viewport, forwards the
 * event and then refreshes them all. start registers for those events and unpauses the viewports,
 * end undoes both, and dispose also removes the listeners added by the constructor and by each
 * axis.
 */
package jp.co.renrinia.zodia.chart.basic;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;

import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.chart.ChartSettingProperty;
import jp.co.renrinia.forex1.chart.RichChartPane;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.zodia.chart.basic.data.AbstractChartPriceData;
import jp.co.renrinia.zodia.chart.basic.data.CalculationTechnicalData;
import jp.co.renrinia.zodia.chart.basic.data.ChartDatabaseKey;
import jp.co.renrinia.zodia.chart.basic.data.ChartPrice;
import jp.co.renrinia.zodia.chart.basic.data.ChartPropertyManager;
import jp.co.renrinia.zodia.chart.basic.data.MinMaxNumber;
import jp.co.renrinia.zodia.chart.basic.data.TechnicalDetailData;
import jp.co.renrinia.zodia.chart.basic.event.ChartCommodityEvent;
import jp.co.renrinia.zodia.chart.basic.event.ChartCommodityEventListener;
import jp.co.renrinia.zodia.chart.basic.event.ChartPropertiesEvent;
import jp.co.renrinia.zodia.chart.basic.event.ChartPropertiesEventListener;
import jp.co.renrinia.zodia.chart.basic.event.PriceDataReciveEvent;
import jp.co.renrinia.zodia.chart.basic.event.PriceDataReciveEventListener;
import jp.co.renrinia.zodia.chart.basic.technicals.TechnicalDataCalculation;
import jp.co.renrinia.zodia.chart.basic.technicals.TechnicalProperties;
import jp.co.renrinia.zodia.chart.basic.technicals.TechnicalsManager;
import jp.co.renrinia.zodia.chart.basic.util.CalculationUtilities;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * チャート1段分(上段・中段・下段)の表示コンポーネント<br>
 * 描画領域(canvas)にチャート、四本値BOX、アラート、コメント、トレンドラインの各ビューポートを重ね、
 * 上に時間枠別価格情報、下に時間軸、左右に価格軸を配置する(段ごとに表示するものを指定する)。<br>
 * 価格データを受信するとこの段のテクニカルを計算し、各ビューポートへ渡す。
 */
@SuppressWarnings("serial")
public class ChartViewComponent extends JPanel implements PriceDataReciveEventListener, ChartCommodityEventListener {

	/**
	 * 段ごとの縦軸情報<br>
	 * 段番号(テクニカル設定のID)と、縦軸を表示設定(オート・固定・PIPS)に従わせるか(メイン段)を持ち、
	 * メイン段ではチャートが求めた最大最小値を保持する。
	 */
	public static class ChartViewDetailManager {
		/** 段番号 */
		private final int no;
		/** 縦軸を表示設定に従わせるか */
		private final boolean dependence;
		/** テクニカルから求めた最大最小値 */
		private final MinMaxNumber minmax = new MinMaxNumber();

		public ChartViewDetailManager(int no, boolean dependence) {
			this.no = no;
			this.dependence = dependence;
		}

		public int getNo() {
			return no;
		}

		public boolean isDependence() {
			return dependence;
		}

		public MinMaxNumber getMinmax() {
			return minmax;
		}

		/**
		 * The field is final, so the values go into the same held instance through set; the object
		 * returned by getMinmax stays the same before and after this call.
		 */
		public void setMinmax(MinMaxNumber minmax) {
			this.minmax.set(minmax);
		}
	}

	/** チャート管理 */
	private final ChartManager chartManager;
	/** 段番号 */
	private final int no;
	/** 縦軸情報 */
	private final ChartViewDetailManager chartViewDetailManager;

	/** ビューポートを重ねる描画領域(マウス操作もここで受ける) */
	private final JLayeredPane canvas = new JLayeredPane();

	/** 描画領域の枠 */
	private final JPanel plotViewportPanel = new JPanel(new BorderLayout());

	/** 重ねて配置したビューポート */
	private final CopyOnWriteArrayList<ChartViewport> viewports = new CopyOnWriteArrayList<ChartViewport>();

	/**
	 * Always created and always on layer 0, the bottom of the canvas.
	 */
	private final ChartPlotViewport plotViewport;
	/**
	 * Stays null unless isTrendLine was true, so getTrendLineViewport can return null.
	 */
	private ChartTrendLineViewport trendLineViewport;
	/**
	 * Stays null unless isHorizonInfo was true; gethInfo then returns null.
	 */
	private ChartHorizonInfoPlotViewport horizonInfoViewport;
	private ChartHorizonDetailInfoPlotViewport horizonDetailInfoViewport;
	/**
	 * Both axes are always created; doLayout decides on each layout pass which of them is visible.
	 */
	private VerticalInfoPlot leftVerticalInfo;
	private VerticalInfoPlot rightVerticalInfo;

	/** この段のテクニカル計算 */
	private final ConcurrentHashMap<ChartConstants.Technicals, TechnicalDataCalculation> calculations
		= new ConcurrentHashMap<ChartConstants.Technicals, TechnicalDataCalculation>();

	/** 価格データ */
	private ChartPrice[] prices;

	/** 受信中か */
	private boolean started = false;

	/** テクニカル表示 */
	private Boolean flag;

	/**
	 * コンストラクタ
	 *
	 * @param chartManager チャート管理
	 * @param isMain メイン段(現在値線を表示し、縦軸を表示設定に従わせる)
	 * @param isBox 四本値・テクニカル値のBOXを表示する
	 * @param isHorizonInfo 時間軸を表示する
	 * @param isTrendLine トレンドラインを表示する
	 * @param isAlertComment アラート・コメントを表示する
	 * @param isHorizonDetail 時間枠別価格情報を表示する
	 * @param borderColor 境界線色
	 * @param no 段番号
	 * @param toolKit ツールキット
	 * @param richChartPane チャートペイン(ない場合null)
	 */
	public ChartViewComponent(ChartManager chartManager, boolean isMain, boolean isBox,
			boolean isHorizonInfo, boolean isTrendLine, boolean isAlertComment, boolean isHorizonDetail,
			Color borderColor, int no, F1RichToolKit toolKit, RichChartPane richChartPane) {
		this.chartManager = chartManager;
		this.no = no;
		// isMain becomes the dependence flag, so only the main pane makes its price axis follow
		// the axis setting (PIPS or the range in the property values) in getShowMinMax.
		this.chartViewDetailManager = new ChartViewDetailManager(no, isMain);

		setLayout(new BorderLayout());
		setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, borderColor));
		setBackground(chartManager.getChartSettingProperty().getColor("chartBackGroundColorWhite"));

		// LayerLayout gives every viewport the full canvas bounds, so all layers share one
		// coordinate system.
		canvas.setLayout(new LayerLayout());
		// The counter moves only when a viewport is added, so layers stay contiguous from 0; with
		// isBox false and isAlertComment true, the alert viewport gets layer 1 and the comment
		// viewport layer 2.
		int layer = 0;
		plotViewport = new ChartPlotViewport(chartManager, canvas, chartViewDetailManager, isMain, this, toolKit);
		addViewport(plotViewport, layer++);
		if (isBox) {
			addViewport(new ChartBoxViewport(chartManager, canvas, chartViewDetailManager, richChartPane), layer++);
		}
		if (isAlertComment) {
			addViewport(new ChartAlertViewport(chartManager, canvas, chartViewDetailManager), layer++);
			addViewport(new ChartCommentViewport(chartManager, canvas, chartViewDetailManager), layer++);
		}
		if (isTrendLine) {
			trendLineViewport = new ChartTrendLineViewport(chartManager, canvas, chartViewDetailManager);
			addViewport(trendLineViewport, layer++);
		}
		plotViewportPanel.add(canvas, BorderLayout.CENTER);
		add(plotViewportPanel, BorderLayout.CENTER);

		// 時間枠別価格情報はどの段にも置き(チャートが枠線を設定する)、表示するかを指定する
		horizonDetailInfoViewport = new ChartHorizonDetailInfoPlotViewport(chartManager);
		// It goes into the viewports list directly rather than onto the canvas, so it still
		// receives technicals, prices and events but is laid out by BorderLayout, not stacked.
		horizonDetailInfoViewport.setVisible(isHorizonDetail);
		viewports.add(horizonDetailInfoViewport);
		add(horizonDetailInfoViewport, BorderLayout.NORTH);

		// When false, no time axis exists at all, not just a hidden one.
		if (isHorizonInfo) {
			horizonInfoViewport = new ChartHorizonInfoPlotViewport(chartManager);
			viewports.add(horizonInfoViewport);
			add(horizonInfoViewport, BorderLayout.SOUTH);
		}
		// 価格軸はどの段にも置く(表示位置は表示設定に従う)
		leftVerticalInfo = new VerticalInfoPlot(ChartConstants.VerticalInfoPosition.LEFT);
		rightVerticalInfo = new VerticalInfoPlot(ChartConstants.VerticalInfoPosition.RIGHT);
		add(leftVerticalInfo, BorderLayout.WEST);
		add(rightVerticalInfo, BorderLayout.EAST);

		// Registers this pane with the commodity manager so commodityChanged and selectTypeChanged
		// are called; dispose removes the same registration.
		chartManager.getChartCommodityManager().addChartPropertiesEventListener(this);
	}

	/**
	 * 価格軸は表示設定の位置(左・右・両方・なし)にだけ表示する。
	 */
	@Override
	public void doLayout() {
		// The position is read on every layout pass, so a changed setting shows after the next
		// revalidate, which verticalViewPortChanged in each axis triggers.
		ChartConstants.VerticalInfoPosition position = chartManager.getChartPropertyManager().getValues().getVerticalInfoPosition();
		leftVerticalInfo.setVisible(position == ChartConstants.VerticalInfoPosition.LEFT
				|| position == ChartConstants.VerticalInfoPosition.LEFT_RIGHT);
		rightVerticalInfo.setVisible(position == ChartConstants.VerticalInfoPosition.RIGHT
				|| position == ChartConstants.VerticalInfoPosition.LEFT_RIGHT);
		// Visibility is set before the BorderLayout pass because BorderLayout skips hidden
		// components, so a hidden axis gives its width to the centre.
		super.doLayout();
	}

	/** ビューポートを描画領域に重ねる(後から追加したものほど上) */
	private void addViewport(JPanel viewport, int layer) {
		// The cast requires each panel passed here to implement ChartViewport; any other panel
		// throws ClassCastException before it reaches the canvas.
		viewports.add((ChartViewport) viewport);
		// JLayeredPane paints higher layer numbers above lower ones, so later viewports draw over
		// the plot.
		canvas.add(viewport, Integer.valueOf(layer));
	}

	// ------------------------------------------------------------------------
	// テクニカル
	// ------------------------------------------------------------------------

	/**
	 * テクニカルをこの段に追加する。価格データがあれば計算して表示する。
	 */
	public void addTechnical(ChartConstants.Technicals technical) {
		if (technical == null) {
			return;
		}
		TechnicalsManager technicalsManager = chartManager.getTechnicalsManager();
		// The calculation is looked up for this pane number; when none exists, the call returns
		// and the map stays unchanged.
		TechnicalDataCalculation calc = technicalsManager.getCalcComponent(technical, no);
		if (calc == null) {
			return;
		}
		// put replaces any earlier calculation for the same technical.
		calculations.put(technical, calc);
		// Without prices or a key, calculate returns false, but the technical is still registered
		// and is computed on the next price load.
		calculate(technical, calc);
		for (ChartViewport viewport : viewports) {
			viewport.addTechnical(calc);
		}
		updateViewports();
	}

	/**
	 * テクニカルをこの段から外す。
	 */
	public void removeTechnical(ChartConstants.Technicals technical) {
		if (technical == null) {
			return;
		}
		// Removing a technical that is not present leaves the map unchanged; the viewports are
		// still told to drop it and are refreshed.
		calculations.remove(technical);
		for (ChartViewport viewport : viewports) {
			viewport.removeTechnical(technical);
		}
		updateViewports();
	}

	public boolean containsTechnical(ChartConstants.Technicals technical) {
		return technical != null && calculations.containsKey(technical);
	}

	/**
	 * 設定が変わったテクニカルを計算し直して表示する。
	 */
	public void updateTechnical() {
		calculateAll();
		updateViewports();
	}

	public ConcurrentHashMap<ChartConstants.Technicals, TechnicalDataCalculation> getCalculations() {
		return calculations;
	}

	/** 1つのテクニカルを現在の価格データで計算する */
	private boolean calculate(ChartConstants.Technicals technical, TechnicalDataCalculation calc) {
		// A local copy keeps one array for the whole call even if loadPriceDatas replaces the
		// field meanwhile.
		ChartPrice[] datas = prices;
		ChartDatabaseKey key = chartManager.getChartCommodityManager().getChartDatabaseKey();
		if (datas == null || datas.length < 1 || key == null) {
			return false;
		}
		TechnicalProperties properties = chartManager.getTechnicalsManager().getPropComponent(technical, no);
		// Short-circuit order: properties are applied only after setData succeeds, and a false
		// from either step ends the calculation with false.
		if (!calc.setData(datas) || !calc.setProperties(properties)) {
			return false;
		}
		calc.setAshiType(key.getAshiType());
		// The result depends on the commodity manager's current select type, so selectTypeChanged
		// recomputes from the same prices.
		return calc.calculation(chartManager.getChartCommodityManager().getChartCommodityValue().getSelectType(),
				key.getCommodity());
	}

	/** この段の全テクニカルを計算する */
	private void calculateAll() {
		// Return values are ignored, so one technical that cannot be calculated does not stop the
		// rest.
		for (ChartConstants.Technicals technical : calculations.keySet()) {
			calculate(technical, calculations.get(technical));
		}
	}

	/** 各ビューポートを更新する */
	private void updateViewports() {
		// Each viewport recomputes first, then the whole pane, axes included, is repainted.
		for (ChartViewport viewport : viewports) {
			viewport.updateViewport();
		}
		repaint();
	}

	/**
	 * 計算結果の最大件数
	 */
	public int getCalcDataSize() {
		// Gives 0 when there are no calculations or none have results; with result arrays of 100
		// and 120 entries, the answer is 120.
		int size = 0;
		for (TechnicalDataCalculation calc : calculations.values()) {
			CalculationTechnicalData[] datas = calc.getCalculationTechnicalData();
			if (datas != null) {
				size = Math.max(size, datas.length);
			}
		}
		return size;
	}

	/**
	 * この段のテクニカル値をCSVの行で返す。<br>
	 * 0 から rowCount-1 行目が各足の値(古い順)、rowCount 行目が項目名、rowCount+1 行目がテクニカル名。
	 * 各行は区切り文字で終わるので、段ごとの行をそのまま連結できる。
	 *
	 * @param rowCount 行数(全段の最大件数)
	 * @param delimiter 区切り文字
	 * @param withDateTime 先頭に日時の列を付ける
	 */
	public ArrayList<String> getTechnicalDetailListCSV(int rowCount, String delimiter, boolean withDateTime) {
		ArrayList<String> rows = new ArrayList<String>();
		// rowCount data rows plus two more: row rowCount for column titles and row rowCount+1 for
		// technical names.
		StringBuilder[] lines = new StringBuilder[rowCount + 2];
		for (int i = 0; i < lines.length; i++) {
			lines[i] = new StringBuilder();
		}
		ChartPrice[] datas = prices;
		// Rows past the end of the price array get an empty date cell but still a delimiter, so
		// the columns stay aligned.
		if (withDateTime) {
			for (int i = 0; i < rowCount; i++) {
				if (datas != null && i < datas.length && datas[i] != null) {
					lines[i].append(datas[i].getDateTime());
				}
				lines[i].append(delimiter);
			}
			lines[rowCount].append("日時").append(delimiter);
			lines[rowCount + 1].append(delimiter);
		}
		// Going through the enum values rather than the map fixes the column order across panes
		// and calls.
		for (ChartConstants.Technicals technical : ChartConstants.Technicals.values()) {
			TechnicalDataCalculation calc = calculations.get(technical);
			if (calc == null) {
				continue;
			}
			CalculationTechnicalData[] calcDatas = calc.getCalculationTechnicalData();
			int size = calcDatas == null ? 0 : calcDatas.length;
			TechnicalDetailData[] titles = null;
			// The first non-null row of details supplies the column titles for this technical.
			for (int i = 0; i < rowCount; i++) {
				TechnicalDetailData[] details = i < size ? calc.getIndexTechnicalDetailData(i) : null;
				if (titles == null && details != null) {
					titles = details;
				}
				if (details == null) {
					continue;
				}
				// A delimiter is written for every detail even when it is null, hidden or
				// disabled, so each such row holds exactly as many cells as its details array.
				for (TechnicalDetailData detail : details) {
					if (detail != null && detail.isVisible() && detail.isEnable()) {
						lines[i].append(detail.getValue());
					}
					lines[i].append(delimiter);
				}
			}
			int columns = titles == null ? 0 : titles.length;
			// Rows that had no details, either past the result size or with null details, get one
			// empty cell per title column; with 3 columns, 50 results and rowCount 60, rows 50 to
			// 59 each get three delimiters.
			for (int i = 0; i < rowCount; i++) {
				TechnicalDetailData[] details = i < size ? calc.getIndexTechnicalDetailData(i) : null;
				if (details == null) {
					for (int c = 0; c < columns; c++) {
						lines[i].append(delimiter);
					}
				}
			}
			for (int c = 0; c < columns; c++) {
				lines[rowCount].append(titles[c] == null ? "" : titles[c].getTitle()).append(delimiter);
				// The technical's alias goes only in its first column; with delimiter "," and 3
				// columns, the name row gains the alias followed by ",,,".
				lines[rowCount + 1].append(c == 0 ? technical.getAliasName() : "").append(delimiter);
			}
		}
		for (StringBuilder line : lines) {
			rows.add(line.toString());
		}
		return rows;
	}

	/**
	 * テクニカルから求めた縦軸の最大最小値
	 */
	public MinMaxNumber getMinMaxNumber() {
		// The same instance that setMinmax updates, so callers see later values through it.
		return chartViewDetailManager.getMinmax();
	}

	public ChartViewDetailManager getChartViewDetailManager() {
		return chartViewDetailManager;
	}

	public ChartTrendLineViewport getTrendLineViewport() {
		return trendLineViewport;
	}

	/** 描画領域の枠 */
	public JPanel getPlotViewportPanel() {
		return plotViewportPanel;
	}

	/** 時間枠別価格情報 */
	public ChartHorizonDetailInfoPlotViewport getHorizonDetail() {
		return horizonDetailInfoViewport;
	}

	/** 時間軸(表示しない段はnull) */
	public ChartHorizonInfoPlotViewport gethInfo() {
		return horizonInfoViewport;
	}

	public Boolean getFlag() {
		return flag;
	}

	public void setFlag(Boolean flag) {
		this.flag = flag;
	}

	// ------------------------------------------------------------------------
	// 表示
	// ------------------------------------------------------------------------

	/**
	 * 各ビューポートのフォントサイズを更新する。
	 */
	public void updateFontSize() {
		// revalidate follows because a new font size can change the viewports' preferred sizes and
		// so the layout.
		for (ChartViewport viewport : viewports) {
			viewport.updateFontSize();
		}
		revalidate();
		repaint();
	}

	/**
	 * 印刷準備・終了。印刷用の大きさ、または元の大きさで描き直すため、各ビューポートを計算し直す。
	 *
	 * @param isPrinting 印刷中か
	 * @param paneNo 段番号
	 */
	public void printExecSetting(boolean isPrinting, int paneNo) {
		// revalidate queues a new layout for the changed size; updateViewports then recomputes
		// every viewport and repaints.
		revalidate();
		updateViewports();
	}

	/**
	 * スピード注文用の設定。表示領域が狭いため時間枠別価格情報を表示しない。
	 */
	public void speedOrderHorizonDetailSetting() {
		// Only visibility changes; the strip stays in the viewports list and keeps receiving
		// updates.
		horizonDetailInfoViewport.setVisible(false);
		revalidate();
		repaint();
	}

	// ------------------------------------------------------------------------
	// 受信
	// ------------------------------------------------------------------------

	/**
	 * 受信を開始する。既に有効な価格データがあれば表示する。
	 */
	public synchronized void start() {
		// The started flag under synchronized makes repeated start calls do nothing, so the
		// database listener is added only once.
		if (started) {
			return;
		}
		started = true;
		// Viewports are unpaused before the listener is added, so the first price event finds them
		// active.
		for (ChartViewport viewport : viewports) {
			viewport.pause(false);
		}
		chartManager.getDB().addPriceDataReceiveListener(this);
	}

	/**
	 * 受信を停止する。
	 */
	public synchronized void end() {
		if (!started) {
			return;
		}
		// end mirrors start: the listener is removed first, so no event arrives after the
		// viewports are paused.
		started = false;
		chartManager.getDB().removePriceDataReceiveListener(this);
		for (ChartViewport viewport : viewports) {
			viewport.pause(true);
		}
	}

	/**
	 * 破棄する。
	 */
	public void dispose() {
		// end runs first so no price event reaches a viewport that is being disposed.
		end();
		chartManager.getChartCommodityManager().removeChartPropertiesEventListener(this);
		for (ChartViewport viewport : viewports) {
			viewport.dispose();
		}
		// The axes are not in the viewports list, so their property listeners are removed here.
		leftVerticalInfo.dispose();
		rightVerticalInfo.dispose();
	}

	@Override
	public ChartDatabaseKey getChartDatabaseKey() {
		return chartManager.getChartCommodityManager().getChartDatabaseKey();
	}

	/** データベースから現在のキーの価格データを読み込み、テクニカルを計算する */
	private boolean loadPriceDatas() {
		// On a missing key or missing data, the call returns false and keeps the old price array.
		ChartDatabaseKey key = getChartDatabaseKey();
		if (key == null) {
			return false;
		}
		AbstractChartPriceData data = chartManager.getDB().getChartPriceData(key);
		if (data == null) {
			return false;
		}
		// The array is replaced and every calculation rerun before any viewport sees it, so
		// viewports get prices and results that match.
		prices = data.getPriceDatas();
		calculateAll();
		for (ChartViewport viewport : viewports) {
			viewport.setPriceDatas(prices);
		}
		return true;
	}

	@Override
	public void PriceDataInitializeRecived(PriceDataReciveEvent event) {
		// When nothing can be loaded, the event is dropped and the viewports are neither told nor
		// refreshed.
		if (!loadPriceDatas()) {
			return;
		}
		for (ChartViewport viewport : viewports) {
			viewport.initializedDataRecived(event);
		}
		updateViewports();
	}

	@Override
	public void PriceDataUpdateRecived(PriceDataReciveEvent event) {
		if (!loadPriceDatas()) {
			return;
		}
		for (ChartViewport viewport : viewports) {
			viewport.updateDataRecived(event);
		}
		updateViewports();
	}

	@Override
	public void disconnectionReceived(PriceDataReciveEvent event) {
	}

	@Override
	public void commodityChanged(ChartCommodityEvent event) {
		// 新しい商品のデータは受信通知で読み込む。他のチャートが既に受信していれば通知はないので、ここで読み込む
		prices = null;
		// prices was cleared first, so until new data loads, calculate, selectTypeChanged and the
		// PIPS axis range treat the pane as having no data.
		ChartDatabaseKey key = getChartDatabaseKey();
		// The load happens here only while receiving and when the database already holds valid
		// data for the new key; otherwise prices stays null until an initialize event.
		if (started && chartManager.getDB().isValidPriceData(key)) {
			PriceDataInitializeRecived(new PriceDataReciveEvent(chartManager.getDB().getChartPriceData(key), key));
		}
	}

	@Override
	public void selectTypeChanged(ChartCommodityEvent event) {
		// BID/ASK等の切替えは同じ価格データから計算し直す
		if (prices != null) {
			// With no prices there is nothing to recompute, so the switch waits for the next load.
			updateTechnical();
		}
	}

	// ------------------------------------------------------------------------
	// 価格軸
	// ------------------------------------------------------------------------

	/**
	 * 価格軸<br>
	 * 描画領域の左右に置き、表示している価格範囲の目盛値を描く。
	 * 目盛の間隔はチャートの横線(目盛線)と同じ設定値から求める。
	 */
	private class VerticalInfoPlot extends JPanel implements ChartPropertiesEventListener {

		/** 左右どちらに置くか */
		private final ChartConstants.VerticalInfoPosition position;

		/**
		 * Each axis uses its own calculator, so calling calcScale while painting leaves the plot
		 * viewport's scale untouched.
		 */
		private final ScaleCalculator scaleCalculator = chartManager.createScaleCalculator();

		VerticalInfoPlot(ChartConstants.VerticalInfoPosition position) {
			this.position = position;
			setOpaque(true);
			// Registered on the property manager so view-range changes repaint the axis; dispose
			// removes it.
			chartManager.getChartPropertyManager().addChartPropertiesEventListener(this);
		}

		void dispose() {
			chartManager.getChartPropertyManager().removeChartPropertiesEventListener(this);
		}

		@Override
		public java.awt.Dimension getPreferredSize() {
			// Only the width matters here, because BorderLayout stretches WEST and EAST components
			// to the available height.
			return new java.awt.Dimension(chartManager.getChartSettingProperty().getInteger("verticalInfoWidth"), 10);
		}

		/** 表示している価格範囲(チャートと同じ求め方) */
		private MinMaxNumber getShowMinMax() {
			ChartPropertyManager props = chartManager.getChartPropertyManager();
			// With no technicals, the result is null and paintComponent draws only the background.
			if (calculations.isEmpty()) {
				return null;
			}
			// The range the technicals span between the from and to settings is worked out first;
			// a pane that does not follow the axis setting uses it as is.
			MinMaxNumber number = CalculationUtilities.calclationMinMax(calculations, props.getValues().getFrom(),
					props.getValues().getTo(), props, chartManager.getTechnicalsManager(), chartViewDetailManager);
			if (!chartViewDetailManager.isDependence()) {
				return number;
			}
			// In PIPS mode the range is built around the last price from the above and below pip
			// counts and the pair's decimal places; null when there are no prices or no key.
			if (ChartConstants.VerticalScaleType.PIPS.equals(props.getValues().getScaleType())) {
				ChartPrice[] datas = prices;
				ChartDatabaseKey key = getChartDatabaseKey();
				if (datas == null || datas.length < 1 || key == null) {
					return null;
				}
				STCurPair pair = chartManager.getToolKit().getCurrencyMaster().getCommodity(key.getCommodity().getZodiaCode());
				return CalculationUtilities.calclationPipsMinMax(chartManager, datas[datas.length - 1],
						props.getValues().getShowAbovePips(), props.getValues().getShowBellowPips(), pair.getFloatLength());
			}
			// Otherwise the main pane uses the range held in the property values.
			return props.getValues().getShowMinMax();
		}

		@Override
		protected void paintComponent(Graphics g) {
			ChartSettingProperty settingProp = chartManager.getChartSettingProperty();
			boolean grayScale = chartManager.getChartPropertyManager().getValues().getColorPattern()
					.equals(ChartConstants.ColorPattern.GLAYSCALE);
			// 背景は時間軸と同じ色
			g.setColor(grayScale ? Color.decode("#F2F2F2") : settingProp.getColor("chartBackGroundColorWhite"));
			g.fillRect(0, 0, getWidth(), getHeight());

			MinMaxNumber minMax = getShowMinMax();
			ChartDatabaseKey key = getChartDatabaseKey();
			// After the background, nothing is drawn without a range, without a key, or when max
			// is not above min; the last check also keeps max - min from being zero in the step
			// search below.
			if (minMax == null || key == null || minMax.getMax().compareTo(minMax.getMin()) <= 0) {
				return;
			}
			boolean reverse = false;
			// The whole axis is drawn reversed if any technical in this pane uses a reversed
			// scale.
			for (ChartConstants.Technicals technical : calculations.keySet()) {
				reverse |= technical.isScaleReverse();
			}
			int height = canvas.getHeight();
			// Turns the canvas top into this axis's coordinates; if the axis and the plot frame
			// both start below a 20-pixel top strip, top = 20 + 0 - 20 = 0.
			int top = plotViewportPanel.getY() + canvas.getY() - getY();
			// The canvas height is used so axis positions match the plot; the view count of 1
			// plays no part in the vertical mapping.
			scaleCalculator.calcScale(new Rectangle(0, 0, getWidth(), height), 1, minMax);

			// 目盛線と同じ方法で間隔を求める
			double min = minMax.getMin().doubleValue();
			double max = minMax.getMax().doubleValue();
			double[] steps = settingProp.getDoubleArray("gridCalculationStep");
			int midDetailCount = settingProp.getInteger("gridDetailCount");
			double minBoxHeight = settingProp.getInteger("gridBoxMinimumHeight");
			double increase = settingProp.getInteger("gridBoxHeightIncrease");
			double step = 0;
			// The search runs through powers of ten from -8 to 7 and each step factor, taking the
			// first candidate whose pixel spacing lies in [minBoxHeight, minBoxHeight + increase *
			// midDetailCount); with min 100, max 110, height 500, steps {1, 2, 5}, minBoxHeight
			// 40, increase 10 and count 4, candidate 1 gives 50 pixels and is chosen.
			for (int p = -8; p < 8 && step == 0; p++) {
				for (int j = 0; j < steps.length && step == 0; j++) {
					double candidate = steps[j] * Math.pow(10, p);
					double pixels = candidate / (max - min) * height;
					if (pixels >= minBoxHeight && pixels < minBoxHeight + increase * midDetailCount) {
						step = candidate;
					}
				}
			}
			// No candidate fits, so no labels are drawn.
			if (step == 0) {
				return;
			}
			// 小数桁数はテクニカルの縦軸設定があればそれに、なければ通貨ペアに従う
			int fractionDigits = key.getCommodity().getFloatLength();
			for (ChartConstants.Technicals technical : calculations.keySet()) {
				TechnicalProperties properties = chartManager.getTechnicalsManager().getPropComponent(technical, no);
				if (properties != null && properties.getRulerInfo() != null && properties.getRulerInfo().getFloatLength() != null) {
					fractionDigits = properties.getRulerInfo().getFloatLength();
				}
			}
			Color fontColor = grayScale ? Color.BLACK : settingProp.getColor("verticalInfoFontColor");
			g.setColor(fontColor);
			g.setFont(g.getFont().deriveFont((float) settingProp.getInteger("Chart.FontSize")));
			FontMetrics fm = g.getFontMetrics();
			// Labels start at the first multiple of step not below min; with min 100.3 and step
			// 0.5, they are 100.5, 101.0 and so on up to max.
			for (double value = Math.ceil(min / step) * step; value <= max; value += step) {
				int y = top + scaleCalculator.getScreenYPosition(value, reverse);
				// The value is rounded HALF_UP to the chosen digits before formatting, so double
				// noise such as 100.49999 shows as 100.50 with two digits.
				String label = new ZTNumber(java.math.BigDecimal.valueOf(value)
						.setScale(fractionDigits, java.math.RoundingMode.HALF_UP).toPlainString()).toString(fractionDigits);
				// The left axis aligns labels to the right with a 3-pixel margin next to the plot;
				// the right axis starts them 3 pixels in.
				int x = position == ChartConstants.VerticalInfoPosition.LEFT ? getWidth() - fm.stringWidth(label) - 3 : 3;
				// Adding half the ascent moves the baseline down so the text is centred on the
				// tick's y.
				g.drawString(label, x, y + fm.getAscent() / 2);
			}
		}

		@Override
		public void horizonViewPortChanged(ChartPropertiesEvent event) {
			repaint();
		}

		@Override
		public void verticalViewPortChanged(ChartPropertiesEvent event) {
			// revalidate also lays out the enclosing pane again, where doLayout re-reads the axis
			// position setting.
			revalidate();
			repaint();
		}

		@Override
		public void crossHairStatusChanged(ChartPropertiesEvent event) {
		}

		@Override
		public void boxXChanged(ChartPropertiesEvent event) {
		}
	}
}
