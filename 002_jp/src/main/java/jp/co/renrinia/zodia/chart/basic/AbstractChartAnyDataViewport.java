/*
 * Abstract transparent chart layer that works out the vertical value range and the coordinate
 * scale for price-type data such as candles or lines. setup links it to a ChartManager, reads the
 * visible range from the chart properties and registers property and mouse listeners; dispose
 * removes them again. doLayout and updateViewport both run allCalculation, which combines the
 * technical calculations held in a concurrent map into a min/max range, picks the range to display
 * by scale type and passes it with the bounds and view count to the ScaleCalculator. Most listener
 * and paint methods are empty hooks for subclasses.
 */
package jp.co.renrinia.zodia.chart.basic;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.zodia.chart.basic.ChartConstants.Technicals;
import jp.co.renrinia.zodia.chart.basic.ChartConstants.VerticalScaleType;
import jp.co.renrinia.zodia.chart.basic.ChartConstants.ViewportType;
import jp.co.renrinia.zodia.chart.basic.ChartViewComponent.ChartViewDetailManager;
import jp.co.renrinia.zodia.chart.basic.data.ChartCommodityValue;
import jp.co.renrinia.zodia.chart.basic.data.ChartPrice;
import jp.co.renrinia.zodia.chart.basic.data.ChartPropertyManager;
import jp.co.renrinia.zodia.chart.basic.data.MinMaxNumber;
import jp.co.renrinia.zodia.chart.basic.event.ChartCommodityEvent;
import jp.co.renrinia.zodia.chart.basic.event.ChartCommodityEventListener;
import jp.co.renrinia.zodia.chart.basic.event.ChartPropertiesEvent;
import jp.co.renrinia.zodia.chart.basic.event.ChartPropertiesEventListener;
import jp.co.renrinia.zodia.chart.basic.event.PriceDataReciveEvent;
import jp.co.renrinia.zodia.chart.basic.technicals.TechnicalDataCalculation;
import jp.co.renrinia.zodia.chart.basic.util.CalculationUtilities;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * 価格系のデータを表示するためのベースとなる抽象クラス。
 * ローソク足とかラインとか
 */
public abstract class AbstractChartAnyDataViewport extends JPanel
			implements ChartViewport,
					ChartPropertiesEventListener,
					MouseListener,
					MouseMotionListener,
					ChartCommodityEventListener  {

	protected ChartManager chartManager;
	protected ScaleCalculator scaleCalculator;
	protected ChartPropertyManager chartPropertyManager;
	protected ChartCommodityValue commodityValue;
	protected F1RichToolKit toolkit;


	/** 表示本数と表示範囲 */
	protected int viewCount = 1;
	/**
	 * Index range of the data being shown, read again from the chart property values on every
	 * allCalculation.
	 */
	protected int viewFrom = 0;
	protected int viewTo = 1;

	/** 全体での最大値、最小値 （移動平均線を含めたデータのを表示する際の最大値最小値） */
	protected final MinMaxNumber minMaxNumber = new MinMaxNumber(
			ZTNumber.maxValue(), ZTNumber.minValue()
	);
	/** 前画面の最大値最小値 */
	protected final MinMaxNumber preMinMaxNumber = new MinMaxNumber(
			ZTNumber.maxValue(), ZTNumber.minValue()
	);

	/**
	 * Latest price array; in PIPS scale mode its last entry is the base price for the range.
	 */
	protected ChartPrice[] prices;

	/** Technicalsと計算クラス */
	protected final ConcurrentHashMap<Technicals, TechnicalDataCalculation>calculations
			= new ConcurrentHashMap<Technicals, TechnicalDataCalculation>();

	protected ChartViewDetailManager vScaleManager;

	/**
	 * Component that receives the mouse events this layer listens to; it can be a different
	 * component from this panel.
	 */
	protected JComponent mouseListenerAddComponent;

	/**
	 * True when any installed technical asks for a reversed scale; recomputed after every add or
	 * remove.
	 */
	protected boolean scaleReverse = false;

	protected abstract boolean checkMouseConflict();

	protected abstract boolean checkDraw();

	/**
	 * 親のViewportとセットする
	 */
	protected void setup(ChartManager chartManager, JComponent mouseListenerAddComponent,
			ChartViewDetailManager vScaleManager) {
		// Null layout and no opaque background let this panel sit over other chart layers with
		// absolute placement.
		setLayout(null);
		setOpaque(false);
		this.chartManager = chartManager;
		this.vScaleManager = vScaleManager;
		toolkit = this.chartManager.getToolKit();
		this.mouseListenerAddComponent = mouseListenerAddComponent;

		scaleCalculator = this.chartManager.createScaleCalculator();
		chartPropertyManager = this.chartManager.getChartPropertyManager();
		commodityValue =  this.chartManager.getChartCommodityManager().getChartCommodityValue();
		this.chartManager.getChartCommodityManager().addChartPropertiesEventListener(this);
		chartPropertyManager.addChartPropertiesEventListener(this);
		// Takes the starting range here as well, so the fields are valid before the first layout.
		viewFrom = chartPropertyManager.getValues().getFrom();
		viewTo = chartPropertyManager.getValues().getTo();
		viewCount = chartPropertyManager.getValues().getViewCount();
		this.mouseListenerAddComponent.addMouseListener(this);
		this.mouseListenerAddComponent.addMouseMotionListener(this);
	}

	/**
	 * 座標変換を設定する。
	 */
	public void doLayout() {
		allCalculation();
	}

	/**
	 * 計算処理をすべてまとめたもの
	 */
	protected synchronized void allCalculation() {
		// Without any technical nothing is computed, and the range and scale from the last run
		// stay as they are.
		if (calculations == null || calculations.isEmpty()) {
			return;
		}
		// Keeps the range from the previous run before minMaxNumber is overwritten below.
		preMinMaxNumber.set(minMaxNumber);

		viewFrom = chartPropertyManager.getValues().getFrom();
		viewTo = chartPropertyManager.getValues().getTo();
		viewCount = chartPropertyManager.getValues().getViewCount();
		// Raw min/max over the visible indexes of all technicals; which value is finally shown
		// depends on the branches below.
		MinMaxNumber minmax = CalculationUtilities.calclationMinMax(calculations, viewFrom, viewTo, chartPropertyManager,
				chartManager.getTechnicalsManager(), vScaleManager);
		// Only a dependent vertical scale manager gets the raw range and lets the scale type
		// choose; otherwise the raw range is used directly.
		if (vScaleManager.isDependence()) {
			vScaleManager.setMinmax(minmax);
			if (VerticalScaleType.MANUAL.equals(chartPropertyManager.getValues().getScaleType())) {
				MinMaxNumber scaleManualMinMaxNumber = chartPropertyManager.getValues().getShowMinMax();
				minMaxNumber.set(scaleManualMinMaxNumber);
			} else if (VerticalScaleType.PIPS.equals(chartPropertyManager.getValues().getScaleType())) {

				ChartPrice basePrice = null;
				if (prices != null && prices.length > 0) {
					// The base is the newest price: one price gives index 0 and 300 prices give
					// index 299; with null or empty prices the base stays null.
					if (prices.length <= 1) {
						basePrice = prices[0];
					} else {
						basePrice = prices[prices.length -1];
					}
				}
				// The pips range is computed only when the commodity key and the currency master
				// can be reached; otherwise minMaxNumber keeps its previous value.
				if (chartManager != null && chartManager.getToolKit() != null
						&& chartManager.getChartCommodityManager().getChartCommodityValue().getKey() != null
						&& chartManager.getToolKit().getCurrencyMaster() != null
						&& chartManager.getChartCommodityManager() != null
						&& chartManager.getChartCommodityManager().getChartCommodityValue() != null
						&& chartManager.getChartCommodityManager().getChartCommodityValue().getKey() != null) {

					STCurPair currencyPair = chartManager.getToolKit().getCurrencyMaster()
							.getCommodity(chartManager.getChartCommodityManager().getChartCommodityValue().getKey().getCommodity().getZodiaCode());

					ZTNumber showAbovePips =
						chartPropertyManager.getValues().getShowAbovePips();
					ZTNumber showBellowPips =
						chartPropertyManager.getValues().getShowBellowPips();
					// The currency pair's float length is passed along with the above and below
					// pips values to build a range around the base price.
					MinMaxNumber newMinMax = CalculationUtilities.calclationPipsMinMax(chartManager, basePrice, showAbovePips, showBellowPips, currencyPair.getFloatLength());
					minMaxNumber.set(newMinMax);
				}
			} else {

				MinMaxNumber newMinMax = CalculationUtilities.updateAutoMinMax(minmax,
						chartPropertyManager.getValues().getChartShowPercentage(),
						chartPropertyManager.getValues().getRateBarPercentage());
				// Writing the auto range back into the properties means getShowMinMax, which
				// MANUAL mode reads, holds the last auto range.
				chartPropertyManager.getValues().setShowMinMax(newMinMax);
				minMaxNumber.set(newMinMax);
			}
		} else {
			minMaxNumber.set(minmax);
		}
		// The scale is always rebuilt from whichever range was chosen above.
		calculationScale();
	}

	protected void calculationScale() {
		// Before setup there is no calculator, so nothing is done.
		if (scaleCalculator == null) {
			return;
		}
		Rectangle bounds = this.getBounds();
		// Uses the panel's current size, so the scale follows the bounds at layout time.
		scaleCalculator.calcScale(bounds, viewCount, minMaxNumber);
	}



	/**
	 * 解放する。
	 */
	public void dispose() {
		// Undoes the four registrations made in setup; calling it before setup fails on the null
		// fields.
		chartPropertyManager.removeChartPropertiesEventListener(this);
		chartManager.getChartCommodityManager().removeChartPropertiesEventListener(this);
		mouseListenerAddComponent.removeMouseListener(this);
		mouseListenerAddComponent.removeMouseMotionListener(this);
	}

	public void updateViewport() {
		allCalculation();

	}

	public void updateFontSize() {

	}


	public abstract ViewportType getIdentifier();

	private boolean isScaleReverse() {
		Set<Technicals> tSets = calculations.keySet();
		for (Technicals technical : tSets) {
			if (technical == null) {
				continue;
			}
			// A single reversing technical is enough to reverse the whole layer.
			if (technical.isScaleReverse()) return true;
		}
		return false;

	}

	public void addTechnical(TechnicalDataCalculation calculation) {
		if (calculation == null) {
			return;
		}
		Technicals technicals = calculation.getIdentifier();
		// Keyed by identifier, so adding a second calculation with the same identifier replaces
		// the first one.
		calculations.put(technicals, calculation);
		scaleReverse = isScaleReverse();

	}

	/**
	 * テクニカルを削除する
	 */
	public void removeTechnical(Technicals technicals) {
		if (technicals == null) {
			return;
		}
		calculations.remove(technicals);
		scaleReverse = isScaleReverse();
	}

	public void removeAllTechnical() {
		calculations.clear();
		// An empty map always gives false.
		scaleReverse = isScaleReverse();

	}

	public void pause(boolean pause) {

	}

	public void setPriceDatas(ChartPrice[] prices) {
		// Only stores the array; nothing is recalculated until the next allCalculation.
		this.prices = prices;
	}


	/**
	 * 横軸が変更されたとき
	 */
	public void horizonViewPortChanged(ChartPropertiesEvent evt) {
	}

	/**
	 * 縦軸のみ変更されたとき
	 */
	public void verticalViewPortChanged(ChartPropertiesEvent evt) {

	}

	/**
	 * クロスヘアの表示状態が変化したとき
	 */
	public void crossHairStatusChanged(ChartPropertiesEvent evt) {

	}

	/**
	 * Does not call super, so this panel draws nothing by itself unless a subclass overrides this
	 * method.
	 */
	public void paintComponent(Graphics g) {

	}

	public void mouseDragged(MouseEvent arg0) {
	}

	public void mouseMoved(MouseEvent arg0) {
	}

	public void mousePressed(MouseEvent arg0) {
	}

	public void mouseReleased(MouseEvent arg0) {
	}

	public void mouseClicked(MouseEvent arg0) {
	}

	public void mouseEntered(MouseEvent arg0) {
	}

	public void mouseExited(MouseEvent arg0) {
	}

	public void commodityChanged(ChartCommodityEvent evt) {

	}

	/**
	 * 表示タイプが変わったとき
	 */
	public void selectTypeChanged(ChartCommodityEvent evt) {

	}

	/**
	 * 初めの値を貰ったとき
	 */
	public void initializedDataRecived(PriceDataReciveEvent evt) {

	}

	/**
	 * 値を更新をもらったとき
	 */
	public void updateDataRecived(PriceDataReciveEvent evt) {

	}

	/**
	 * Label styled like a tooltip, with multi-line text turned into HTML.
	 */
	protected static class PopupLabel extends JLabel {

		public PopupLabel() {
			super();
			setOpaque(true);

			uiSetup();
		}
	
		public PopupLabel(String text) {
			super(text);
			setOpaque(true);
	
			uiSetup();
		}
	
		public void updateUI() {
			super.updateUI();
			// Applies the tooltip colors, font and border again after a look-and-feel change,
			// which would otherwise reset them.
			uiSetup();
		}
	
		private void uiSetup() {
			setBackground(UIManager.getColor("ToolTip.background"));
			EmptyBorder removeBorder = new EmptyBorder(0,3,0,3);
			MatteBorder matteBorder = 
					BorderFactory.createMatteBorder(1, 1, 1, 1, Color.BLACK);
			// One-pixel black outline with three pixels of space on the left and right inside it.
			setBorder(new CompoundBorder(matteBorder, removeBorder));
			setFont(UIManager.getFont("ToolTip.font"));
			setForeground(UIManager.getColor("ToolTip.foreground"));
		}
	
		public void setText(String text) {
			if (text != null) {
				// "\\r{0}" matches nothing, so each "\n" becomes "<br>"; for example "a\nb" is
				// shown as "<html>a<br>b</html>". A null text is passed through unchanged.
				String reptext = text.replaceAll("\\r{0}\\n", "<br>");
				text = "<html>" + reptext + "</html>";
			}
			super.setText(text);
		}
	}

	/**
	 * アイコンを中央点でプロットするための補正
	 * @param icon
	 * @param point
	 */
	public static Point reviseIconCenterPoint(Icon icon, Point point) {
		return reviseIconCenterPoint(icon, point.x, point.y);
	}


	/**
	 * アイコンを中央点でプロットするための補正
	 */
	public static Point reviseIconCenterPoint(Icon icon, int x, int y) {
		int h = icon.getIconHeight();
		int w = icon.getIconWidth();
		// Moves the point up and left by half the icon size; for example a 16x16 icon at (100,50)
		// gives (92,42), and an odd width of 15 moves x by 7.
		int rx = x - ( w / 2 );
		int ry = y - ( h / 2 );
		return new Point(rx, ry);
	}

	/**
	 * 指定日時以前で最後のデータのインデックスをサーチする。
	 * @param prices
	 * @param date
	 * @return データインデックス（見つからない場合は -1）
	 */
	protected static final int scanningDataIndex(ChartPrice[] prices, ZTDateTime date) {
		if (prices == null || date == null) {
			return -1;
		}
		int size = 0;
		// Locks the array during the scan, so other code that also locks the array cannot change
		// it meanwhile.
		synchronized(prices) {
			size = prices.length;
			// Expects times in ascending order, because the scan stops at the first entry later
			// than date. With times 10, 20, 30: date 25 gives 1, date 5 gives -1 and date 35 gives
			// 2.
			for (int i=0;i < size;i++) {
				if (prices[i] == null) {
					// Null entries are skipped and never stop the scan.
					continue;
				}
				ZTDateTime datetime = prices[i].getDateTime();
				if (i == 0) {
					if (date.compareTo(datetime) < 0) {
						return -1;
					}
				}
				if (date.compareTo(datetime) < 0) {
					return i -1;
				}
			}
		}
		// No entry is later than date, so the last index is the answer; an empty array gives -1.
		return  size-1;
	}

	/**
	 * Pairs a data item with the point where it was drawn and the shape used for hit testing.
	 */
	static class SymbolPack<T> {
		SymbolPack(T t, Point point, Shape shape, boolean enable) {
			this.tartgetData = t;
			this.point = point;
			this.shape = shape;
			this.enable = enable;
		}
		T getTartgetData() {
			return this.tartgetData;
		}
		Shape getShape() {
			return this.shape;
		}
		Point getPoint() {
			return this.point;
		}
		boolean isEnable() {
			return enable;
		}
		boolean contains(Point pt) {
			// A disabled symbol never matches, whatever its shape; an enabled one hands the test
			// to its shape.
			if (enable==false) {
				return false;
			}
			return shape.contains(pt);
		}
		T tartgetData;
		Point point;
		Shape shape;
		boolean enable;
	}

}
