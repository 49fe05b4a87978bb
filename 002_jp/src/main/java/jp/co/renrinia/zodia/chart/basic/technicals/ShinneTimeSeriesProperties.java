/*
 * Holds the settings of the Shinne time series: a step, positive and negative colors with their
 * decimal digits, a semitransparent flag, the selected price type and value, an anti-alias flag
 * and ruler information, each with a plain getter and setter. The constructor fills the defaults
 * and leaves the ruler information null. The drawing code reads the two colors and the
 * semitransparent flag.
 */
package jp.co.renrinia.zodia.chart.basic.technicals;

import java.awt.Color;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.data.RulerInfo;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

public class ShinneTimeSeriesProperties implements TechnicalProperties{
	/**
	 * Same identifier as the drawer, so both refer to the Shinne time series technical.
	 */
	public static ChartConstants.Technicals identifier = ChartConstants.Technicals.SHINNE_TIMESERIES;

	/** ステップ */
	private ZTNumber nStep;
	/** 陽線カラー */
	private Color positiveColor;
	/** 陰線カラー */
	private Color negativeColor;
	/** 陰線小数点 */
	private Integer negativeFloatPoint;
	/** 陽線小数点 */
	private Integer positiveFloatPoint;
	/** 半透明フラグ */
	private boolean semitrans;
	/** 選択列 */
	private ChartConstants.SelectType selectType;
	private ChartConstants.SelectValue selectValue;

	private boolean antiAlias;

	/**目盛information*/
	private RulerInfo rulerInfo;

	public ShinneTimeSeriesProperties(){

		// Defaults: a step built from (3L, 0), darkened pink for rising and darkened cyan for
		// falling blocks, both decimal counts null, semitransparent on, no select type, close as
		// the selected value and anti-alias off.
		nStep = new ZTNumber(3L,0);
		//陽線カラー
		positiveColor = Color.PINK.darker();
		//陰線カラー
		negativeColor = Color.CYAN.darker();
		//小数点桁数
		negativeFloatPoint = null;
		positiveFloatPoint = null;
		//半透明
		semitrans = true;

		//選択列
		selectType = null;
		selectValue = ChartConstants.SelectValue.CLOSE;

		antiAlias = false;
	}

	public ChartConstants.Technicals getIdentifier() {
		return identifier;
	}

	public void reloadProperties(){
	}

	public boolean isAntiAlias() {
		return antiAlias;
	}

	public ChartConstants.SelectType getSelectType() {
		return selectType;
	}

	public ChartConstants.SelectValue getSelectValue() {
		return selectValue;
	}

	public void setAntiAlias(boolean antiAlias) {
		this.antiAlias = antiAlias;
	}

	public void setSelectType(ChartConstants.SelectType selectType) {
		this.selectType = selectType;
	}

	public void setSelectValue(ChartConstants.SelectValue selectValue) {
		this.selectValue = selectValue;
	}

	public Color getNegativeColor() {
		return negativeColor;
	}

	public void setNegativeColor(Color negativeColor) {
		this.negativeColor = negativeColor;
	}

	public ZTNumber getNStep() {
		return nStep;
	}

	public void setNStep(ZTNumber step) {
		nStep = step;
	}

	public Color getPositiveColor() {
		return positiveColor;
	}

	public void setPositiveColor(Color positiveColor) {
		this.positiveColor = positiveColor;
	}

	/**
	 * When true, the drawer repaints both colors with alpha 128 instead of using them as set.
	 */
	public boolean isSemitrans() {
		return semitrans;
	}

	public void setSemitrans(boolean semitrans) {
		this.semitrans = semitrans;
	}

	public Integer getNegativeFloatPoint() {
		return negativeFloatPoint;
	}

	public void setNegativeFloatPoint(Integer negativeFloatPoint) {
		this.negativeFloatPoint = negativeFloatPoint;
	}

	public Integer getPositiveFloatPoint() {
		return positiveFloatPoint;
	}

	public void setPositiveFloatPoint(Integer positiveFloatPoint) {
		this.positiveFloatPoint = positiveFloatPoint;
	}

	public RulerInfo getRulerInfo() {
		return rulerInfo;
	}

	public void setRulerInfo(RulerInfo rulerInfo) {
		this.rulerInfo = rulerInfo;
	}

}
