/*
 * Draws the main price-chart plot area of one chart view, with its grid, date/time scale,
 * current-rate lines and bid/ask markers, and the registered technicals. Calculations are
 * registered per Technicals key. When properties change, the layout changes or the viewport is
 * updated, allCalculation reloads the visible index range from the property manager and derives
 * the vertical min/max (manual, pips or auto). It then has the scale calculator lay out slot
 * positions, and painter renders into a ZNBufferStrategy back image and flips it. paintComponent
 * only copies the shown image and overlays crosshair lines. Mouse motion reaches the spot-point
 * manager, and spotPointMoved redraws the crosshair. Nothing is drawn until setPriceDatas supplies
 * prices, and dispose must run to detach the listeners added in the constructor.
 */
package jp.co.renrinia.zodia.chart.basic;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.chart.ChartSettingProperty;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.zodia.chart.basic.ChartConstants.ColorPattern;
import jp.co.renrinia.zodia.chart.basic.ChartConstants.DrawLineType;
import jp.co.renrinia.zodia.chart.basic.ChartConstants.SelectType;
import jp.co.renrinia.zodia.chart.basic.ChartConstants.SelectValue;
import jp.co.renrinia.zodia.chart.basic.ChartConstants.TechnicalLayer;
import jp.co.renrinia.zodia.chart.basic.ChartConstants.Technicals;
import jp.co.renrinia.zodia.chart.basic.ChartConstants.ViewportType;
import jp.co.renrinia.zodia.chart.basic.ChartViewComponent.ChartViewDetailManager;
import jp.co.renrinia.zodia.chart.basic.data.ChartDatabaseKey;
import jp.co.renrinia.zodia.chart.basic.data.ChartPrice;
import jp.co.renrinia.zodia.chart.basic.data.ChartPropertiesValue;
import jp.co.renrinia.zodia.chart.basic.data.ChartPropertiesValue.NowRateShowSetting;
import jp.co.renrinia.zodia.chart.basic.data.ChartPropertyManager;
import jp.co.renrinia.zodia.chart.basic.data.DataDetailPosition;
import jp.co.renrinia.zodia.chart.basic.data.MinMaxNumber;
import jp.co.renrinia.zodia.chart.basic.data.RulerInfo;
import jp.co.renrinia.zodia.chart.basic.data.SpotPointManager;
import jp.co.renrinia.zodia.chart.basic.event.ChartPropertiesEvent;
import jp.co.renrinia.zodia.chart.basic.event.ChartPropertiesEventListener;
import jp.co.renrinia.zodia.chart.basic.event.PriceDataReciveEvent;
import jp.co.renrinia.zodia.chart.basic.event.SpotPointEvent;
import jp.co.renrinia.zodia.chart.basic.event.SpotPointEventListener;
import jp.co.renrinia.zodia.chart.basic.technicals.TechnicalDataCalculation;
import jp.co.renrinia.zodia.chart.basic.technicals.TechnicalDrawable;
import jp.co.renrinia.zodia.chart.basic.technicals.TechnicalProperties;
import jp.co.renrinia.zodia.chart.basic.technicals.TechnicalsManager;
import jp.co.renrinia.zodia.chart.basic.util.CalculationUtilities;
import jp.co.renrinia.zodia.chart.basic.util.DrawUtilities;
import jp.co.renrinia.zodia.chart.basic.util.ZNBufferStrategy;
import jp.co.renrinia.zodiacore.trade.ZCAshiType;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

public class ChartPlotViewport extends JPanel implements ChartViewport, ChartPropertiesEventListener, SpotPointEventListener, MouseMotionListener {

	public static final ChartConstants.ViewportType identifier = ChartConstants.ViewportType.CHART_PLOT; ///< return value for getIdentifier()

	private final ChartManager chartManager; ///< Chart写真を管理するマネージャ

	private final ScaleCalculator scaleCalculator; ///< 目盛線はを計算する

	private final TechnicalsManager technicalsManager; ///< Chartテクニカルを管理するマネージャ

	private final ChartPropertyManager chartPropertyManager; ///< チャート表記のデータを管理するマネージャ

	private final SpotPointManager spotPointManager; ///< スポイントを管理するマネージャ

	private final ChartSettingProperty settingProp;

	/**
	 * viewFrom, viewTo and viewCount are copied from the property values in the constructor and
	 * again at each allCalculation; they are the index range passed to every drawing call.
	 */
	private int viewCount = 1;

	private int viewFrom = 0;
	private int viewTo = 1;

	/**
	 * Crosshair position in this panel's coordinates; null means no crosshair lines are overlaid
	 * when painting.
	 */
	private java.awt.Point crossHairPoint; ///< cross hair point

	/**
	 * Last painted crosshair position, kept so its old one-pixel strips can be repainted away
	 * before new lines are drawn.
	 */
	private java.awt.Point preCrossHairPoint = new java.awt.Point();

	/**
	 * Vertical value range currently mapped onto the panel height; it starts from ZTNumber's
	 * extreme values until the first allCalculation overwrites it.
	 */
	private final MinMaxNumber minMaxNumber = new MinMaxNumber(ZTNumber.maxValue(), ZTNumber.minValue()); ///< 今描けるの最大 最小値

	/**
	 * Receives a copy of minMaxNumber at the start of each allCalculation, before the range is
	 * recomputed.
	 */
	private final MinMaxNumber preMinMaxNumber = new MinMaxNumber(ZTNumber.maxValue(), ZTNumber.minValue()); ///< 前回描けるの最大 最小値

	/**
	 * Null until setPriceDatas is called; allCalculation and createNomalScreenImage return early
	 * while it is null, and its last element is treated as the current price.
	 */
	private ChartPrice[] prices; ///< チャートレートデータ

	/**
	 * Created lazily in allCalculation once prices exist; while null, getNomalScreenImage returns
	 * null and paintComponent draws nothing.
	 */
	private ZNBufferStrategy znBuffer = null;

	/**
	 * calculations and drawables share the same Technicals keys; a technical is drawn only when
	 * both maps hold an entry for it.
	 */
	private final ConcurrentHashMap<Technicals, TechnicalDataCalculation> calculations = new ConcurrentHashMap<Technicals, TechnicalDataCalculation>(); ///< チャートテクニカル計算ルール

	private final ConcurrentHashMap<Technicals, TechnicalDrawable> drawables = new ConcurrentHashMap<Technicals, TechnicalDrawable>(); ///< チャートテクニカル表記ルール

	private final Color crossHairLineColor;
	private final Color chartBorderColor;

	private ChartViewDetailManager chartViewDetailManager;

	private final ChartViewComponent chartViewComponent;

	/**
	 * Kept so dispose removes this listener from the same component it was added to.
	 */
	private final Component mouseListenerAddComponent;

	private final BasicCompoFactory cf;

	// 現在値線表記チェック
	private boolean viewNowRateLine = false;

	// 反転なるテクニカルを表記する場合、表記インデックスを反転
	private boolean scaleReverse = false;

	/**
	 * The constructor reads the colours, sets a one-pixel border, attaches itself as mouse-motion
	 * listener on the given component, and registers with the property and spot-point managers, so
	 * these references live until dispose is called.
	 */
	public ChartPlotViewport(final ChartManager chartManager, final Component component, final ChartViewDetailManager chartViewDetailManager, final boolean viewNowRateLine,
			final ChartViewComponent chartViewComponent, final F1RichToolKit kit) {
		this.chartManager = chartManager;
		this.chartViewDetailManager = chartViewDetailManager;
		this.viewNowRateLine = viewNowRateLine;
		this.settingProp = chartManager.getChartSettingProperty();
		this.chartViewComponent = chartViewComponent;
		this.cf = kit.getCompoFactory();
		this.crossHairLineColor = settingProp.getColor("crossHairLineColor");
		this.chartBorderColor = settingProp.getColor("chartBorderColor");
		this.setLayout(null);
		this.setOpaque(false);
		this.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, chartBorderColor));
		component.addMouseMotionListener(this);
		this.mouseListenerAddComponent = component;
		this.scaleCalculator = this.chartManager.createScaleCalculator();

		this.chartPropertyManager = this.chartManager.getChartPropertyManager();
		this.spotPointManager = this.chartManager.getSpotPointManager();
		this.technicalsManager = this.chartManager.getTechnicalsManager();
		this.chartPropertyManager.addChartPropertiesEventListener(this);
		this.spotPointManager.addSpotPointEventListener(this);
		this.viewFrom = chartPropertyManager.getValues().getFrom();
		this.viewTo = chartPropertyManager.getValues().getTo();
		this.viewCount = chartPropertyManager.getValues().getViewCount();
	}

	@Override
	public void dispose() {
		// This unregisters from both managers and the mouse component so they stop calling back
		// into a disposed view.
		this.chartPropertyManager.removeChartPropertiesEventListener(this);
		this.spotPointManager.removeSpotPointEventListener(this);
		this.mouseListenerAddComponent.removeMouseMotionListener(this);
		crossHairPoint = null;
		preCrossHairPoint = null;

		// The buffer is still null if allCalculation never ran with prices, for example when
		// setPriceDatas was never called.
		if (znBuffer != null) {
			znBuffer.dispose();
		}
	}

	// 反転なるテクニカルを表記する場合、表記インデックスを反転
	private boolean isScaleReverse() {
		// The result is true as soon as any registered calculation key reports a reversed scale;
		// an empty map gives false.
		boolean result = false;
		for (final Technicals technicals : calculations.keySet()) {
			if (technicals == null) {
				continue;
			}
			if (!technicals.isScaleReverse()) {
				continue;
			} else {
				result = true;
				break;
			}
		}
		return result;
	}

	@Override
	public void addTechnical(final TechnicalDataCalculation calculation) {
		if (calculation == null) {
			return;
		}
		// Adding a second calculation with the same identifier replaces both the calculation and
		// its drawable, and the drawable is fetched for this view's number.
		final Technicals identifier = calculation.getIdentifier();
		this.calculations.put(identifier, calculation);
		// テクニカルTOOLS
		this.drawables.put(identifier, this.technicalsManager.getDrawComponent(identifier, this.chartViewDetailManager.getNo()));
		// 反転なるテクニカルを表記する場合、表記インデックスを反転
		scaleReverse = this.isScaleReverse();
	}

	@Override
	public void removeTechnical(final Technicals technicals) {
		if (technicals == null) {
			return;
		}
		this.calculations.remove(technicals);
		this.drawables.remove(technicals);
		scaleReverse = this.isScaleReverse();
	}

	@Override
	public void removeAllTechnical() {
		// After clearing, isScaleReverse finds no keys, so scaleReverse becomes false.
		this.calculations.clear();
		this.drawables.clear();
		scaleReverse = this.isScaleReverse();
	}

	/**
	 * すべて計算
	 */
	private void allCalculation() {
		if (prices == null) {
			return;
		}
		if (znBuffer == null) {
			znBuffer = new ZNBufferStrategy(this);
		}

		if (calculations == null || calculations.isEmpty()) {
			return;
		}

		this.viewFrom = chartPropertyManager.getValues().getFrom();
		this.viewTo = chartPropertyManager.getValues().getTo();
		this.viewCount = chartPropertyManager.getValues().getViewCount();

		// Copies the old range before it is overwritten below.
		preMinMaxNumber.set(minMaxNumber);
		// This is the raw min/max of all registered calculations over the indices viewFrom to
		// viewTo.
		final MinMaxNumber number = CalculationUtilities.calclationMinMax(calculations, viewFrom, viewTo, chartPropertyManager, technicalsManager, chartViewDetailManager);

		// In a dependent view, the raw range is handed to the detail manager and the displayed
		// range then follows the scale type. Otherwise, the raw range is shown as is.
		if (chartViewDetailManager.isDependence()) {
			chartViewDetailManager.setMinmax(number);

			if (ChartConstants.VerticalScaleType.MANUAL.equals(chartPropertyManager.getValues().getScaleType())) {
				final MinMaxNumber showMinMax = chartPropertyManager.getValues().getShowMinMax();
				// In manual scale mode, the range stored by the user in the property values is
				// shown unchanged.
				minMaxNumber.set(showMinMax);
			} else if (ChartConstants.VerticalScaleType.PIPS.equals(chartPropertyManager.getValues().getScaleType())) {
				// Pips mode centres on the latest price: the last element, which is also element 0
				// when there is only one. An empty array leaves price null for the pips
				// calculation.
				ChartPrice price = null;
				if (prices != null && prices.length > 0) {
					if (prices.length <= 1) {
						price = prices[0];
					} else {
						price = prices[prices.length - 1];
					}
				}
				STCurPair pair = null;
				if (chartManager != null && chartManager.getToolKit() != null && chartManager.getChartCommodityManager().getChartCommodityValue().getKey() != null
						&& chartManager.getToolKit().getCurrencyMaster() != null && chartManager.getChartCommodityManager() != null
						&& chartManager.getChartCommodityManager().getChartCommodityValue() != null && chartManager.getChartCommodityManager().getChartCommodityValue().getKey() != null) {
					pair = chartManager.getToolKit().getCurrencyMaster().getCommodity(
							chartManager.getChartCommodityManager().getChartCommodityValue().getKey().getCommodity().getZodiaCode());
					final ZTNumber showAbovePips = chartPropertyManager.getValues().getShowAbovePips();
					final ZTNumber showBellowPips = chartPropertyManager.getValues().getShowBellowPips();
					final MinMaxNumber number1 = CalculationUtilities.calclationPipsMinMax(chartManager, price, showAbovePips, showBellowPips, pair.getFloatLength());
					minMaxNumber.set(number1);
				}
			} else {

				// Auto mode widens the raw range by the two percentage settings, stores the result
				// back into the property values as the shown range, and uses it here.
				final MinMaxNumber number1 = CalculationUtilities.updateAutoMinMax(number, chartPropertyManager.getValues().getChartShowPercentage(),
						chartPropertyManager.getValues().getRateBarPercentage());

				chartPropertyManager.getValues().setShowMinMax(number1);
				minMaxNumber.set(number1);
			}
		} else {
			minMaxNumber.set(number);
		}

		// The scale must be computed before painting because drawing reads slot positions from
		// scaleCalculator and values from minMaxNumber.
		this.calculationScale();
		this.painter();
	}

	@Override
	public void paintComponent(final java.awt.Graphics gr) {
		paintChartPlotViewport(gr);
	}

	/**
	 *
	 * @param gr
	 *            java.awt.Graphics Graphics
	 */
	protected void paintChartPlotViewport(final java.awt.Graphics gr) {
		final Graphics2D g = (Graphics2D) gr;
		final Image nomalScreenImage = getNomalScreenImage();

		if (nomalScreenImage == null) {
			return;
		}
		gr.drawImage(nomalScreenImage, 0, 0, getWidth(), getHeight(), null);

		final Point crossPoint = getCrossHairPoint();
		if (crossPoint != null) {
			g.setColor(crossHairLineColor);
			final int x = crossPoint.x;
			final int y = crossPoint.y;
			final int width = getWidth();
			g.drawLine(x, 0, x, getHeight());
			g.drawLine(0, y, width, y);
		}
	}

	/**
	 * Uses the current bounds, so it gives correct slot positions only after the panel has been
	 * laid out with its real size.
	 */
	private void calculationScale() {
		if (scaleCalculator == null) {
			return;
		}
		final java.awt.Rectangle b = getBounds();
		scaleCalculator.calcScale(b, viewCount, minMaxNumber);
	}

	public Image getNomalScreenImage() {
		if (znBuffer == null) {
			return null;
		}
		return znBuffer.getShowImage();
	}

	/**
	 * 通常表示用
	 *
	 * 今の範囲はチャート写真を作成する。
	 *
	 */
	private synchronized boolean createNomalScreenImage() {
		if (prices == null) {
			return false;
		}
		final Image drawImage = znBuffer.getDrawImage();

		if (drawImage == null) {
			return false;
		}
		final int width = getWidth();
		final int height = getHeight();
		final Graphics2D admg = (Graphics2D) drawImage.getGraphics();

		Color vorticalLineColor = null;
		Color horizonLineMainColor = null;
		Color horizonLineSubColor = null;
		Color nowRateColor = null;
		// Each line defaults to visible and solid unless the property entry explicitly carries a
		// check flag or a line type.
		boolean vorticalLineCheck = true;
		boolean isMainLineCheck = true;
		boolean isSubLineCheck = true;
		int vorticalLineSize = 1;
		DrawLineType vorticalLineType = ChartConstants.DrawLineType.DRAW_LINE_TYPE_SOLOD;
		DrawLineType isMainLineType = ChartConstants.DrawLineType.DRAW_LINE_TYPE_SOLOD;
		DrawLineType isSubLineType = ChartConstants.DrawLineType.DRAW_LINE_TYPE_SOLOD;
		DrawLineType nowRateLineType = ChartConstants.DrawLineType.DRAW_LINE_TYPE_SOLOD;
		boolean nowRateline = false;

		// The grayscale pattern takes fixed line colours from the settings and a fixed light
		// background; other patterns take every colour from the property values.
		if (chartPropertyManager.getValues().getColorPattern().equals(ColorPattern.GLAYSCALE)) {
			vorticalLineColor = settingProp.getColor("verticalNomalLineWhite");
			horizonLineMainColor = settingProp.getColor("horizonLineMainWhite");
			horizonLineSubColor = settingProp.getColor("horizonLineSubWhite");
			nowRateColor = settingProp.getColor("NowRateViewLineColor");

			// 背景色
			admg.setColor(Color.decode("#F2F2F2"));
		} else {
			vorticalLineColor = chartPropertyManager.getValues().getVerticalNomalLine().getColor();
			horizonLineMainColor = chartPropertyManager.getValues().getHorizonLineMain().getColor();
			horizonLineSubColor = chartPropertyManager.getValues().getHorizonLineSub().getColor();
			nowRateColor = chartPropertyManager.getValues().getNowRateLine().getColor();

			// 背景色
			admg.setColor(chartPropertyManager.getValues().getBackGroundColor());
		}

		if (chartPropertyManager.getValues().getVerticalNomalLine().hasCheck()) {
			vorticalLineCheck = chartPropertyManager.getValues().getVerticalNomalLine().getCheck();
		}
		if (chartPropertyManager.getValues().getHorizonLineMain().hasCheck()) {
			isMainLineCheck = chartPropertyManager.getValues().getHorizonLineMain().getCheck();
		}
		if (chartPropertyManager.getValues().getHorizonLineSub().hasCheck()) {
			isSubLineCheck = chartPropertyManager.getValues().getHorizonLineSub().getCheck();
		}

		if (chartPropertyManager.getValues().getVerticalNomalLine().hasLineType()) {
			vorticalLineType = chartPropertyManager.getValues().getVerticalNomalLine().getLineType();
		}
		if (chartPropertyManager.getValues().getHorizonLineMain().hasLineType()) {
			isMainLineType = chartPropertyManager.getValues().getHorizonLineMain().getLineType();
		}
		if (chartPropertyManager.getValues().getHorizonLineSub().hasLineType()) {
			isSubLineType = chartPropertyManager.getValues().getHorizonLineSub().getLineType();
		}

		nowRateline = chartPropertyManager.getValues().isNowRateLineDisplay();
		if (chartPropertyManager.getValues().getNowRateLine().hasLineType()) {
			nowRateLineType = chartPropertyManager.getValues().getNowRateLine().getLineType();
		}

		admg.fillRect(0, 0, width, height);

		// isAllTimeSeries turns false if any drawn technical is not time-series, and
		// isNoneSeparator turns false if any technical's ruler info has separators; both steer
		// which scales are drawn below.
		boolean isAllTimeSeries = true; // is all indicator timeSeries (単数、複数表示するかどうかを区別する)
		boolean isNoneSeparator = true; // is separator None

		if (prices != null) {

			// 単数のグラフかどうかを判別
			for (final Technicals technicals : drawables.keySet()) {

				if (technicals == null) {
					continue;
				}

				if (!technicals.isTimeSeries()) {
					isAllTimeSeries = false;
				}
				// テクニカルToolsを指定おFrameで分かれ表記にある場合。
				final TechnicalProperties propComponent = technicalsManager.getPropComponent(technicals, this.chartViewDetailManager.getNo());
				if (propComponent != null) {
					if (propComponent.getRulerInfo() != null && propComponent.getRulerInfo().getSeparators() != null && propComponent.getRulerInfo().getSeparators().length > 0) {
						// 区切りがある
						isNoneSeparator = false;
					}
				}
			}

			// 垂直→目盛線を作図する
			if (isAllTimeSeries && vorticalLineCheck) {
				DrawUtilities.drawVerticalScaleLine(admg, settingProp, width, height, scaleCalculator, viewFrom, viewTo, vorticalLineColor, vorticalLineType);
			}

			// 水平→目盛線を作図する
			// → ルーラーデータの区切りがある場合、作図 しない
			if (isNoneSeparator) {
				// 反転なるテクニカルを表記する場合、表記インデックスを反転
				DrawUtilities.drawHorizonScaleLine(admg, settingProp, width, height, minMaxNumber, horizonLineMainColor, horizonLineSubColor, isMainLineCheck, isSubLineCheck, isMainLineType,
						isSubLineType, scaleReverse);
			}
			// 単数のグラフの時のみ「日付け」・「時間」の目盛りを描く
			if (isAllTimeSeries) {

				final ZCAshiType ashiType = chartManager.getChartCommodityManager().getChartDatabaseKey().getAshiType();

				DrawUtilities.drawVerticalScaleDateTimeLine(admg, settingProp, chartManager.getChartPropertyManager(), width, height, ashiType,
						chartManager.getChartCommodityManager().getChartCommodityValue().getSelectType(), prices, scaleCalculator, viewFrom, viewTo);
			}

			// 現在値の水平線を作図する
			if (viewNowRateLine) {
				final ChartDatabaseKey chartDatabaseKey = chartManager.getChartCommodityManager().getChartDatabaseKey();
				if (nowRateline && prices.length > 0) {
					final ChartPrice price = prices[prices.length - 1];
					final SelectType selectType = chartManager.getChartCommodityManager().getChartCommodityValue().getSelectType();
					// Works on a cloned list of slot positions rather than on the calculator's own
					// list.
					final CopyOnWriteArrayList<DataDetailPosition> dataDetailPositions = (CopyOnWriteArrayList<DataDetailPosition>) scaleCalculator.getDataDetailPositions().clone();

					// 足種類
					final ZCAshiType ashiType = chartDatabaseKey.getAshiType();

					final int ashiKey = ashiType.getType();

					// ShowMax
					int locationShowMax = viewTo;

					// ShowMin
					int locationShowMin = viewFrom;

					// Indices of 1000 or more are clamped to 999; for example viewTo 1200 becomes
					// 999.
					if (locationShowMax >= 1000) {
						locationShowMax = 999;
					}
					if (locationShowMin >= 1000) {
						locationShowMin = 999;
					}

					// For these ashi type codes, a range starting past the last filled slot is
					// pinned to the last price. Example: 500 prices, 100 positions, viewFrom 450.
					// Since 450 > 400 and 500 - 450 > 0, the end becomes 499, giving fixPosition
					// 49.
					if (ashiKey == 7 || ashiKey == 1 || ashiKey == 2 || ashiKey == 3) {

						if (locationShowMin > (prices.length - dataDetailPositions.size())) {
							if ((prices.length - locationShowMin) > 0) {
								locationShowMax = prices.length - 1;
							}
						}
					}
					final int fixPosition = locationShowMax - locationShowMin;

					int dataDetailPosition = 0;

					// fixPosition selects the slot whose right edge ends the line; with the
					// now-rate display off, the line spans the whole plot panel width. An
					// out-of-range index draws no line.
					if (fixPosition >= 0 && fixPosition < dataDetailPositions.size()) {
						if (!chartPropertyManager.getValues().isNowRateShow()) {
							dataDetailPosition = chartViewComponent.getPlotViewportPanel().getWidth();
						} else {
							dataDetailPosition = dataDetailPositions.get(fixPosition).getRight();
						}
						// Bid/ask and average selections draw two lines, at the bid close and the
						// ask close; any other selection draws one line at its own close.
						if (selectType.equals(SelectType.FX_BID_ASK) || selectType.equals(SelectType.FX_AVG)) {
							this.drawNowRateLine(admg, price.getPrice(SelectType.FX_BID, SelectValue.CLOSE), dataDetailPosition, height, nowRateColor, nowRateLineType);
							this.drawNowRateLine(admg, price.getPrice(SelectType.FX_ASK, SelectValue.CLOSE), dataDetailPosition, height, nowRateColor, nowRateLineType);
						} else {
							this.drawNowRateLine(admg, price.getPrice(selectType, SelectValue.CLOSE), dataDetailPosition, height, nowRateColor, nowRateLineType);
						}
					}
				}
			}
		}

		// The outer loop follows the TechnicalLayer enum order, so technicals in later layers are
		// painted over earlier ones.
		for (final TechnicalLayer technicalLayer : ChartConstants.TechnicalLayer.values()) {
			for (final Technicals technicals : drawables.keySet()) {
				if (technicals == null || !technicals.getTechnicalLayer().equals(technicalLayer)) {
					continue;
				}
				final TechnicalDrawable drawable = drawables.get(technicals);
				if (drawable == null) {
					continue;
				}
				final TechnicalDataCalculation calculation = calculations.get(technicals);
				if (calculation == null) {
					continue;
				}

				// テクニカルToolsを指定おFrameで分かれ表記にある場合。
				final TechnicalProperties propComponent = technicalsManager.getPropComponent(technicals, this.chartViewDetailManager.getNo());

				// チャートテクニカル画面
				if (!isNoneSeparator && propComponent != null) {
					// 水平→目盛線を作図する
					final RulerInfo rulerInfo = propComponent.getRulerInfo();
					// 反転なるテクニカルを表記する場合、表記インデックスを反転
					DrawUtilities.drawHorizonScaleLine(admg, settingProp, width, height, minMaxNumber, horizonLineMainColor, horizonLineSubColor, isMainLineCheck, isSubLineCheck,
							isMainLineType, isSubLineType, scaleReverse, rulerInfo);
					final ZCAshiType ashiType = chartManager.getChartCommodityManager().getChartDatabaseKey().getAshiType();
					DrawUtilities.drawVerticalScaleDateTimeLine(admg, settingProp, chartManager.getChartPropertyManager(), width, height, ashiType,
							chartManager.getChartCommodityManager().getChartCommodityValue().getSelectType(), prices, scaleCalculator, viewFrom, viewTo);
				}

				drawable.draw(admg, propComponent, calculation, scaleCalculator, viewFrom, viewTo, chartPropertyManager.getValues().getColorPattern());
			}
		}

		// Bid/ask price markers are drawn only in view number 0.
		final int no = chartViewDetailManager.getNo();

		final ChartPropertiesValue values = chartPropertyManager.getValues();
		if (prices.length > 0) {

			if (no == 0) {
				final ZCAshiType ashiType = chartManager.getChartCommodityManager().getChartDatabaseKey().getAshiType();

				// The same 999 clamp and pinning to the last price as for the current-rate line
				// decide which slot the marker sits beside.
				final CopyOnWriteArrayList<DataDetailPosition> detailPositions = (CopyOnWriteArrayList<DataDetailPosition>) scaleCalculator.getDataDetailPositions().clone();

				int locationMax = this.viewTo;
				int locationMin = this.viewFrom;
				if (locationMax >= 1000) {
					locationMax = 999;
				}
				if (locationMin >= 1000) {
					locationMin = 999;
				}
				final int ashiKey = ashiType.getType();

				if (ashiKey == 7 || ashiKey == 1 || ashiKey == 2 || ashiKey == 3) {
					if (locationMin > (prices.length - detailPositions.size())) {
						if ((prices.length - locationMin) > 0) {
							locationMax = prices.length - 1;
						}
					}
				}

				final int index = locationMax - locationMin;
				if (index >= 0 && index < detailPositions.size()) {
					final ChartPrice price = prices[prices.length - 1];
					final FontMetrics fontMetrics = admg.getFontMetrics();

					final double min = minMaxNumber.getMin().doubleValue();
					final double max = minMaxNumber.getMax().doubleValue();

					final ZTNumber bid = price.getPrice(SelectType.FX_BID, SelectValue.CLOSE);
					// Text baselines are centred on the price line by adding half the ascent and
					// subtracting half the descent.
					final int bidY = (int) CalculationUtilities.convertValueToViewPortY(height, min, max, bid.doubleValue(), scaleReverse);
					int bidTextY = bidY + (fontMetrics.getAscent() / 2) - (fontMetrics.getDescent() / 2);

					final ZTNumber ask = price.getPrice(SelectType.FX_ASK, SelectValue.CLOSE);
					final int askY = (int) CalculationUtilities.convertValueToViewPortY(height, min, max, ask.doubleValue(), scaleReverse);
					int askTextY = askY + (fontMetrics.getAscent() / 2) - (fontMetrics.getDescent() / 2);

					// 上下三角詩
					final int[] navigateX = new int[3];
					final int[] navigateBidY = new int[3];
					final int[] navigateAskY = new int[3];

					// The triangle size follows the chart font size; for example, font size 12
					// gives upTriangle 6. The tip then sits at baseX and the base at baseX + 6,
					// spanning the price y minus 6 to plus 6.
					final int triangleSpace = settingProp.getInteger("Chart.FontSize");

					final int upTriangle = triangleSpace / 2;

					final Color bidColor = values.getNowRateBid().getColor();
					final Color askColor = values.getNowRateAsk().getColor();

					int eXCurrent = 0;

					// Markers start 5 pixels right of the selected slot's right edge.
					final int baseX = (detailPositions.get(index).getRight()) + 5;

					eXCurrent = baseX + upTriangle;

					// This is half the overlap between the two labels. Example: triangleSpace 12,
					// bidTextY 105 and askTextY 100 give (12 - 5) / 2 = 3, so the bid text moves
					// to 108 and the ask text to 97. Integer division drops odd halves.
					final int heightEquation = (triangleSpace - (bidTextY - askTextY)) / 2;

					navigateX[0] = baseX;
					navigateX[1] = eXCurrent;
					navigateX[2] = eXCurrent;

					navigateBidY[0] = bidY;
					navigateBidY[1] = bidY - upTriangle;
					navigateBidY[2] = bidY + upTriangle;

					navigateAskY[0] = askY;
					navigateAskY[1] = askY - upTriangle;
					navigateAskY[2] = askY + upTriangle;

					if (values.getNowRateShow() != null) {

						if (heightEquation > 0 && values.getNowRateShow().equals(NowRateShowSetting.BidAsk)) {
							bidTextY = bidTextY + heightEquation;
							askTextY = askTextY - heightEquation;
						}
						// isNowRateShow decides whether any marker is drawn, and getNowRateShow
						// decides which of bid and ask appear.
						if (values.isNowRateShow()) {

							// BidAskを表記か、Bidを表記の場合
							if (values.getNowRateShow().equals(NowRateShowSetting.BidAsk) || values.getNowRateShow().equals(NowRateShowSetting.Bid)) {
								admg.setColor(bidColor);

								admg.fillPolygon(navigateX, navigateBidY, 3);
								admg.drawString(" " + bid, eXCurrent, bidTextY);
							}
							// BidAskを表記か、Askを表記の場合
							if (values.getNowRateShow().equals(NowRateShowSetting.BidAsk) || values.getNowRateShow().equals(NowRateShowSetting.Ask)) {
								admg.setColor(askColor);

								admg.fillPolygon(navigateX, navigateAskY, 3);
								admg.drawString(" " + ask, eXCurrent, askTextY);
							}
						}
					}
				}
			}
		}
		// Releases the Graphics obtained from the draw image; the image itself stays owned by
		// znBuffer.
		admg.dispose();

		return true;
	}

	/**
	 * Draws a horizontal line from x 0 to margin at the y of the given value under the current
	 * range and reversal; a null value draws nothing.
	 */
	private void drawNowRateLine(final Graphics2D adm, final ZTNumber bid, final int margin, final int height, final Color nowRateColor, final DrawLineType nowRateLineType) {

		if (bid == null) {
			return;
		}
		final double y = CalculationUtilities.convertValueToViewPortY(height, minMaxNumber.getMin().doubleValue(), minMaxNumber.getMax().doubleValue(), bid.doubleValue(), scaleReverse);
		DrawUtilities.drawLine(adm, 0, (int) y, margin, (int) y, nowRateColor, nowRateLineType);
	}

	/**
	 * Draws into the back image, swaps it in while holding the buffer's lock, then schedules a
	 * repaint. The flip happens even when createNomalScreenImage returned false.
	 */
	public void painter() {

		createNomalScreenImage();

		synchronized (znBuffer) {
			znBuffer.flipImage();
		}
		this.repaint();
	}

	/**
	 * コンパーネの大きさを変更する場合
	 */
	@Override
	public void doLayout() {

		allCalculation();

		final Color backGroundColor;

		if (this.chartPropertyManager.getValues().getColorPattern().equals(ColorPattern.GLAYSCALE)) {
			backGroundColor = Color.white;
		} else {
			backGroundColor = chartManager.getChartSettingProperty().getColor("chartBackGroundColorWhite");
		}

		chartViewComponent.getPlotViewportPanel().setBorder(BorderFactory.createMatteBorder(0, 3, 3, 0, backGroundColor));

		if (this.chartPropertyManager.getValues().getColorPattern().equals(ColorPattern.GLAYSCALE)) {

			chartViewComponent.setBorder(BorderFactory.createMatteBorder(0, 1, 1, 1, Color.decode("#B1B1B1")));

			chartViewComponent.getHorizonDetail().setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.decode("#B1B1B1")));

			if (chartViewComponent.gethInfo() != null) {
				chartViewComponent.gethInfo().setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.decode("#B1B1B1")));
			}
		} else {

			chartViewComponent.setBorder(BorderFactory.createMatteBorder(0, 1, 1, 1, cf.getColor("borderColor")));

			chartViewComponent.getHorizonDetail().setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, cf.getColor("borderColor")));
			if (chartViewComponent.gethInfo() != null) {
				chartViewComponent.gethInfo().setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, cf.getColor("borderColor")));
			}
		}
	}

	/**
	 * マウスの現在位置にクロスヘア（交差する2本の線）を描く。
	 */
	private void drawCrossHairLine() {
		if (!chartPropertyManager.getValues().isCrossHairVisible()) {
			return;
		}

		java.awt.Point location = MouseInfo.getPointerInfo().getLocation();
		SwingUtilities.convertPointFromScreen(location, this);

		if (location == null) {
			return;
		}

		// 前の点にとって消去
		if (preCrossHairPoint != null) {
			final int x = preCrossHairPoint.x;
			final int y = preCrossHairPoint.y;
			// crossHairPoint is cleared during the erase so the immediate repaints show only
			// buffer pixels in the old strips.
			crossHairPoint = null;
			if (location.x != x) {
				paintImmediately(x, 0, 1, getHeight());
			}
			if (location.y != y) {
				paintImmediately(0, y, getWidth(), 1);
			}
		}

		crossHairPoint = location;
		if (crossHairPoint == null) {
			return;
		}

		// 写真を描く
		final int x = crossHairPoint.x;
		final int y = crossHairPoint.y;
		paintImmediately(x, 0, 1, getHeight());
		paintImmediately(0, y, getWidth(), 1);

		if (preCrossHairPoint == null) {
			preCrossHairPoint = new Point();
		}
		preCrossHairPoint.setLocation(crossHairPoint.x, crossHairPoint.y);
	}

	/**
	 *
	 * @return Point
	 */
	public Point getCrossHairPoint() {
		return crossHairPoint;
	}

	/**
	 * Maps the pointer's x to a slot index (0 if there is no location) and reports it to the
	 * spot-point manager. Nothing is drawn here; the crosshair is drawn in spotPointMoved when
	 * that manager notifies its listeners.
	 */
	private void moveCrossHair() {

		java.awt.Point location = MouseInfo.getPointerInfo().getLocation();
		SwingUtilities.convertPointFromScreen(location, this);

		int position = 0;
		if (location != null) {
			position = scaleCalculator.getScreenXToDataDetailPositionIndex(location.x);
		}

		spotPointManager.changeSpotPoint(this, position);
	}

	@Override
	public void horizonViewPortChanged(final ChartPropertiesEvent event) {
		// Horizontal and vertical range changes both trigger a full recalculation and redraw.
		allCalculation();
	}

	@Override
	public void verticalViewPortChanged(final ChartPropertiesEvent event) {

		// 最大最小に対して
		allCalculation();
	}

	@Override
	public void spotPointMoved(final SpotPointEvent event) {
		drawCrossHairLine();
	}

	@Override
	public void updateViewport() {
		allCalculation();
	}

	@Override
	public void updateFontSize() {
	}

	@Override
	public ViewportType getIdentifier() {
		return identifier;
	}

	@Override
	public void setPriceDatas(final ChartPrice[] prices) {
		// Only stores the array, with no redraw; the new prices appear at the next allCalculation
		// trigger.
		this.prices = prices;
	}

	@Override
	public void crossHairStatusChanged(final ChartPropertiesEvent event) {
		// Hiding the crosshair clears both points so no stale lines are overlaid; a repaint
		// follows in either case.
		if (!chartPropertyManager.getValues().isCrossHairVisible()) {
			preCrossHairPoint = null;
			crossHairPoint = null;
		}
		this.repaint();
	}

	@Override
	public void mouseDragged(final MouseEvent event) {
	}

	@Override
	public void mouseMoved(final MouseEvent event) {
		// Only plain moves update the crosshair; dragging is ignored.
		moveCrossHair();
	}

	@Override
	public void boxXChanged(final ChartPropertiesEvent event) {
	}

	@Override
	public void initializedDataRecived(final PriceDataReciveEvent event) {
	};

	@Override
	public void updateDataRecived(final PriceDataReciveEvent event) {
	}; ///< このメソットはなにも動作してない

	@Override
	public void pause(final boolean isPause) {
	};

}
