/*
 * Holds the display settings for a weighted moving average drawn as three lines: short, medium and
 * long. Each line has a period, a rounding position, a visibility flag, a line type and a colour,
 * and all three share the price field, period type, anti-aliasing flag and ruler range. Getters
 * are public, while most setters are protected, so only this package and subclasses can change
 * those values. The rounding positions and the ruler info can be set from anywhere.
 */
package jp.co.renrinia.zodia.chart.basic.technicals;

import java.awt.Color;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.data.RulerInfo;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * 加重移動平均設定クラス
 *
 */
public class WeightedMovingAverageProperties implements TechnicalProperties {
	/** 識別子 */
	public static ChartConstants.Technicals identifier = ChartConstants.Technicals.WEIGHTED_MOVING_AVERAGE;

	/** 短期移動平均 */
	private ZTNumber shortMa = new ZTNumber(5L,0);

	/** 中期移動平均 */
	private ZTNumber mediumMa = new ZTNumber(10L,0);

	/** 長期移動平均 */
	private ZTNumber longMa = new ZTNumber(20L,0);

	/** 短期移動平均 丸め位置 */
	private Integer shortMaFloatPoint = null;

	/** 中期移動平均 丸め位置 */
	private Integer mediumMaFloatPoint = null;

	/** 長期移動平均 丸め位置 */
	private Integer longMaFloatPoint = null;

	/** 短期移動平均表示状態 */
	private boolean shortMaVisible = true;

	/** 中期移動平均表示状態 */
	private boolean mediumMaVisible = true;

	/** 長期移動平均表示状態 */
	private boolean longMaVisible = true;

	/** 短期ラインタイプ */
	private ChartConstants.DrawLineType shortLine = ChartConstants.DrawLineType.DRAW_LINE_TYPE_DOT;

	/** 中期ラインタイプ */
	private ChartConstants.DrawLineType mediumLine = ChartConstants.DrawLineType.DRAW_LINE_TYPE_CHAIN;

	/** 長期ラインタイプ */
	private ChartConstants.DrawLineType longLine = ChartConstants.DrawLineType.DRAW_LINE_TYPE_SOLOD;

	/** 短期線色 */
	private Color shortColor = new Color( 169, 0, 255);

	/** 中期線色 */
	private Color mediumColor = new Color( 0, 153, 0);

	/** 長期線色 */
	private Color longColor = new Color( 204, 102, 0);

	/** 期間種別 */
	private ChartConstants.SelectType selectType;

	/** 選択値 */
	private ChartConstants.SelectValue selectValue = ChartConstants.SelectValue.CLOSE;

	/** ラインのアンチエイリアス */
	private boolean antiAlias = true;


	/** 表示範囲の大きさ設定 */
	private RulerInfo rulerInfo;

	/**
	 * Returns the shared static identifier, so every instance reports the same technical type;
	 * reassigning that public static field changes the answer for all instances.
	 */
	@Override
	public ChartConstants.Technicals getIdentifier() {
		return identifier;
	}

	/**
	 * Nothing to do here, because every setting lives directly in the fields of this object.
	 */
	@Override
	public void reloadProperties() {
		//処理なし
	}

	protected void setAntiAlias(boolean antiAlias) {
		this.antiAlias = antiAlias;
	}

	protected void setLongColor(Color longColor) {
		this.longColor = longColor;
	}

	protected void setLongLine(ChartConstants.DrawLineType longLine) {
		this.longLine = longLine;
	}

	/**
	 * Writes through set on the existing ZTNumber instead of replacing the reference, so a
	 * ZTNumber obtained earlier from getLongMa keeps pointing at the live period.
	 */
	protected void setLongMa(ZTNumber longMa) {
		this.longMa.set(longMa);
	}

	protected void setLongMaVisible(boolean longMaVisible) {
		this.longMaVisible = longMaVisible;
	}

	protected void setMediumColor(Color mediumColor) {
		this.mediumColor = mediumColor;
	}

	protected void setMediumLine(ChartConstants.DrawLineType mediumLine) {
		this.mediumLine = mediumLine;
	}

	/**
	 * Like setLongMa, this updates the held medium period object in place rather than replacing
	 * it.
	 */
	protected void setMediumMa(ZTNumber mediumMa) {
		this.mediumMa.set(mediumMa);
	}

	protected void setMediumMaVisible(boolean mediumMaVisible) {
		this.mediumMaVisible = mediumMaVisible;
	}

	protected void setSelectValue(ChartConstants.SelectValue selectValue) {
		this.selectValue = selectValue;
	}

	protected void setShortColor(Color shortColor) {
		this.shortColor = shortColor;
	}

	protected void setShortLine(ChartConstants.DrawLineType shortLine) {
		this.shortLine = shortLine;
	}

	/**
	 * The short period object is updated in place, so its reference stays the one created with the
	 * default of 5.
	 */
	protected void setShortMa(ZTNumber shortMa) {
		this.shortMa.set(shortMa);
	}

	protected void setShortMaVisible(boolean shortMaVisible) {
		this.shortMaVisible = shortMaVisible;
	}

	public boolean isAntiAlias() {
		return antiAlias;
	}

	public Color getLongColor() {
		return longColor;
	}

	public ChartConstants.DrawLineType getLongLine() {
		return longLine;
	}

	/**
	 * Returns the held object itself, so changing it through its own methods also changes this
	 * setting.
	 */
	public ZTNumber getLongMa() {
		return longMa;
	}

	public boolean isLongMaVisible() {
		return longMaVisible;
	}

	public Color getMediumColor() {
		return mediumColor;
	}

	public ChartConstants.DrawLineType getMediumLine() {
		return mediumLine;
	}

	public ZTNumber getMediumMa() {
		return mediumMa;
	}

	public boolean isMediumMaVisible() {
		return mediumMaVisible;
	}

	public ChartConstants.SelectValue getSelectValue() {
		return selectValue;
	}

	public Color getShortColor() {
		return shortColor;
	}

	public ChartConstants.DrawLineType getShortLine() {
		return shortLine;
	}

	public ZTNumber getShortMa() {
		return shortMa;
	}

	public boolean isShortMaVisible() {
		return shortMaVisible;
	}

	/**
	 * selectType has no default and stays null until this setter is called.
	 */
	protected void setSelectType(ChartConstants.SelectType selectType) {
		this.selectType = selectType;
	}

	public ChartConstants.SelectType getSelectType() {
		return selectType;
	}

	/**
	 * The field starts as null for all three lines and stays null until a rounding position is
	 * set.
	 */
	public Integer getLongMaFloatPoint() {
		return longMaFloatPoint;
	}

	public void setLongMaFloatPoint(Integer longMaFloatPoint) {
		this.longMaFloatPoint = longMaFloatPoint;
	}

	public Integer getMediumMaFloatPoint() {
		return mediumMaFloatPoint;
	}

	public void setMediumMaFloatPoint(Integer mediumMaFloatPoint) {
		this.mediumMaFloatPoint = mediumMaFloatPoint;
	}

	public Integer getShortMaFloatPoint() {
		return shortMaFloatPoint;
	}

	public void setShortMaFloatPoint(Integer shortMaFloatPoint) {
		this.shortMaFloatPoint = shortMaFloatPoint;
	}

	/**
	 * Null until setRulerInfo is called; there is no default range.
	 */
	@Override
	public RulerInfo getRulerInfo() {
		return rulerInfo;
	}

	@Override
	public void setRulerInfo(RulerInfo rulerInfo) {
		this.rulerInfo = rulerInfo;
	}
}
