package jp.co.renrinia.zodia.chart.basic.technicals;

import java.awt.Color;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.ChartConstants.DrawLineType;
import jp.co.renrinia.zodia.chart.basic.ChartConstants.SelectType;
import jp.co.renrinia.zodia.chart.basic.ChartConstants.SelectValue;
import jp.co.renrinia.zodia.chart.basic.ChartConstants.Technicals;
import jp.co.renrinia.zodia.chart.basic.data.RulerInfo;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * ULTIMATE OSIプロパティクラス<br>
 */
public class UltimateOscillatorProperties implements TechnicalProperties {

	/** テクニカル擬似定数<br> */
	public static Technicals identifier = Technicals.ULTIMATE_OSCILLATOR;

	/** 表示小数点以下桁数<br> */
	private int viewDecimalPoint;

	/** ULTIMATE OSI 算出設定(短期)<br> */
	private ZTNumber shortUltimateOSI;

	/** ULTIMATE OSI 算出設定(中期)<br> */
	private ZTNumber mediumUltimateOSI;

	/** ULTIMATE OSI 算出設定(長期)<br> */
	private ZTNumber longUltimateOSI;

	/**
	 * Visibility flag; when false the draw class returns without drawing.
	 */
	private boolean ultimateOSIVisible;

	/**
	 * Decimal places for the detail display value; may be null.
	 */
	private Integer ultimateOSIFloatPoint;

	/** ULTIMATE OSI ラインの種類<br> */
	private ChartConstants.DrawLineType line;

	/** ULTIMATE OSI ラインの色<br> */
	private Color color;

	/** ULTIMATE OSI 算出設定<br> */
	private SelectType selectType;

	/** ULTIMATE OSI 算出設定<br> */
	private SelectValue selectValue;

	/** アンチエイリアス<br> */
	private boolean antiAlias;

	/**
	 * Optional fixed scale; when both its max and min are set, the calculation class uses them
	 * instead of the data range.
	 */
	private RulerInfo rulerInfo;

	/**
	 * コンストラクター<br>
	 */
	public UltimateOscillatorProperties() {
		// Defaults: four display decimals, periods 7, 14 and 28, visible, solid line, close price,
		// anti-aliasing on.
		this.viewDecimalPoint = 4;

		this.shortUltimateOSI = new ZTNumber(7L,0);
		this.mediumUltimateOSI = new ZTNumber(14L,0);
		this.longUltimateOSI = new ZTNumber(28L,0);

		this.ultimateOSIVisible = true;
		// Null float point is passed as is to getFormatter in getIndexTechnicalDetailData.
		this.ultimateOSIFloatPoint = null;

		this.line = DrawLineType.DRAW_LINE_TYPE_SOLOD;
		this.color = new Color(169, 0, 255);

		this.selectValue = SelectValue.CLOSE;

		this.antiAlias = true;
	}

	@Override
	public Technicals getIdentifier() {
		return UltimateOscillatorProperties.identifier;
	}

	@Override
	public void reloadProperties() {
	}

	/**
	 * 表示小数点以下桁数を取得します<br>
	 * @return 表示小数点以下桁数
	 */
	public int getViewDecimalPoint() {
		return viewDecimalPoint;
	}

	/**
	 * アンチェイリアス状態を取得します(true:アンチエリアスをかける、false:アンチエリアスをかけない)<br>
	 * @return アンチェイリアス状態
	 */
	public boolean isAntiAlias() {
		return antiAlias;
	}

	/**
	 * ULTIMATE OSI (長期)期間算出設定を取得します<br>
	 * @return ULTIMATE OSI (長期)期間算出設定
	 */
	public ZTNumber getLongUltimateOSI() {
		return longUltimateOSI;
	}

	/**
	 * ULTIMATE OSI (中期)期間算出設定を取得します<br>
	 * @return ULTIMATE OSI (中期)期間算出設定
	 */
	public ZTNumber getMediumUltimateOSI() {
		return mediumUltimateOSI;
	}

	/**
	 * ULTIMATE OSI 本数算出設定を取得します(選択-本数選択時有効)<br>
	 * @return ULTIMATE OSI 本数算出設定
	 */
	public SelectType getSelectType() {
		return selectType;
	}

	/**
	 * ULTIMATE OSI テクニカル算出設定を取得します(選択-テクニカル選択時有効)<br>
	 * @return ULTIMATE OSI テクニカル算出設定
	 */
	public SelectValue getSelectValue() {
		return selectValue;
	}

	/**
	 * ULTIMATE OSI 表示色を取得します<br>
	 * @return ULTIMATE OSI 表示色
	 */
	public Color getColor() {
		return color;
	}

	/**
	 * ULTIMATE OSI ラインの種類を取得します<br>
	 * @return ULTIMATE OSI ラインの種類
	 */
	public DrawLineType getLine() {
		return line;
	}

	/**
	 * ULTIMATE OSI (短期)期間算出設定を取得します<br>
	 * @return ULTIMATE OSI (短期)期間算出設定
	 */
	public ZTNumber getShortUltimateOSI() {
		return shortUltimateOSI;
	}

	/**
	 * アンチエイリアスを設定します(true:アンチエイリアスをかける、false:アンチエイリアスをかけない)<br>
	 * @param antiAlias アンチエイリアスの状態
	 */
	public void setAntiAlias(boolean antiAlias) {
		this.antiAlias = antiAlias;
	}

	/**
	 * ULTIMATE OSI 表示色を設定します<br>
	 * @param color ULTIMATE OSI 表示色
	 */
	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * ULTIMATE OSI ラインの種類を設定します<br>
	 * @param line ULTIMATE OSI ラインの種類
	 */
	public void setLine(DrawLineType line) {
		this.line = line;
	}

	/**
	 * ULTIMATE OSI (長期)期間算出設定を設定します<br>
	 * @param longUltimateOSI ULTIMATE OSI (長期)期間算出設定
	 */
	public void setLongUltimateOSI(ZTNumber longUltimateOSI) {
		this.longUltimateOSI = longUltimateOSI;
	}

	/**
	 * ULTIMATE OSI (中期)期間算出設定を設定します<br>
	 * @param mediumUltimateOSI ULTIMATE OSI (中期)期間算出設定
	 */
	public void setMediumUltimateOSI(ZTNumber mediumUltimateOSI) {
		this.mediumUltimateOSI = mediumUltimateOSI;
	}

	/**
	 * ULTIMATE OSI 本数算出設定を設定します(選択-本数選択時有効)<br>
	 * @param selectType ULTIMATE OSI 本数算出設定
	 */
	public void setSelectType(SelectType selectType) {
		this.selectType = selectType;
	}

	/**
	 * ULTIMATE OSI テクニカル算出設定を設定します(選択-テクニカル選択時有効)<br>
	 * @param selectValue ULTIMATE OSI テクニカル算出設定
	 */
	public void setSelectValue(SelectValue selectValue) {
		this.selectValue = selectValue;
	}

	/**
	 * ULTIMATE OSI (短期)期間算出設定を設定します<br>
	 * @param shortUltimateOSI ULTIMATE OSI (短期)期間算出設定
	 */
	public void setShortUltimateOSI(ZTNumber shortUltimateOSI) {
		this.shortUltimateOSI = shortUltimateOSI;
	}

	/**
	 * ULTIMATE OSI 表示/非表示状態を設定します(true:表示、false:非表示)<br>
	 * @param ultimateOSIVisible ULTIMATE OSI 表示/非表示状態
	 */
	public void setUltimateOSIVisible(boolean ultimateOSIVisible) {
		this.ultimateOSIVisible = ultimateOSIVisible;
	}

	/**
	 * ULTIMATE OSIの表示/非表示状態を取得します(true:表示、false:非表示)<br>
	 * @return ULTIMATE OSI 表示/非表示状態
	 */
	public boolean isUltimateOSIVisible() {
		return ultimateOSIVisible;
	}

	/**
	 * ULTIMATE OSI の浮動小数点設定を取得します<br>
	 * @return ULTIMATE OSI の浮動小数点
	 */
	public Integer getUltimateOSIFloatPoint() {
		return ultimateOSIFloatPoint;
	}

	/**
	 * ULTIMATE OSI の浮動小数点設定を設定します<br>
	 * @param ultimateOSIFloatPoint
	 */
	public void setUltimateOSIFloatPoint(Integer ultimateOSIFloatPoint) {
		this.ultimateOSIFloatPoint = ultimateOSIFloatPoint;
	}

	@Override
	public RulerInfo getRulerInfo() {
		return rulerInfo;
	}

	@Override
	public void setRulerInfo(RulerInfo rulerInfo){
		this.rulerInfo = rulerInfo;
	}
}
