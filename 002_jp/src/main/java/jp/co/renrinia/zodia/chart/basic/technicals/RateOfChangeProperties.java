/*
 * Holds the display and calculation settings for a three-line rate-of-change indicator: a short,
 * medium and long period (12, 25 and 40 by default), each with its own visibility flag, line
 * style, colour and optional decimal-place setting, plus the price field to calculate on,
 * anti-aliasing and ruler bounds. Every setter stores its argument with no check, so nulls are
 * accepted and returned as they are. reloadProperties does nothing, so values change only through
 * the setters.
 */
package jp.co.renrinia.zodia.chart.basic.technicals;

import java.awt.Color;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.data.RulerInfo;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

public class RateOfChangeProperties implements TechnicalProperties {
	
	/** 識別子 */
	public static ChartConstants.Technicals identifier = ChartConstants.Technicals.RATE_OF_CHANGE;
	
	/** 表示設定 */
	private int viewDecimalPoint = 4;
	
	/** ROC */
	private ZTNumber shortRoc = new ZTNumber(12L, 0);
	private ZTNumber mediumRoc = new ZTNumber(25L, 0);
	private ZTNumber longRoc = new ZTNumber(40L, 0);

	
	/**
	 * Each stays null until its setter is called, and the getters hand null back unchanged, so
	 * readers must handle a missing per-line setting.
	 */
	private Integer shortRocFloatPoint = null;
	private Integer mediumRocFloatPoint = null;
	private Integer longRocFloatPoint = null;
	
	/** ROC表示設定 */
	private boolean shortRocVisible = true;
	private boolean mediumRocVisible = true;
	private boolean longRocVisible = true;
	
	/** ラインタイプ */
	private ChartConstants.DrawLineType shortLine = ChartConstants.DrawLineType.DRAW_LINE_TYPE_DOT;
	private ChartConstants.DrawLineType mediumLine = ChartConstants.DrawLineType.DRAW_LINE_TYPE_CHAIN;
	private ChartConstants.DrawLineType longLine = ChartConstants.DrawLineType.DRAW_LINE_TYPE_SOLOD;
	
	/** 色 */
	private Color shortColor = new Color(169,0,255);
	private Color mediumColor = new Color(0,153,0);
	private Color longColor = new Color(204,102,0);
	
	/** 計算対象値 */
	private ChartConstants.SelectType selectType;
	private ChartConstants.SelectValue selectValue = ChartConstants.SelectValue.CLOSE;
	
	/** アンチエイリアス(滑らか) */
	private boolean antiAlias = true;
	
	/** 極値情報 */
	private RulerInfo rulerInfo;

	@Override
	public ChartConstants.Technicals getIdentifier() {
		return identifier;
	}
	
	/**
	 * Intentionally empty: this class reads no outside source, so there is nothing to reload.
	 */
	@Override
	public void reloadProperties() {}
	
	public int getViewDecimalPoint() {
		return viewDecimalPoint;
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

	public ZTNumber getLongRoc() {
		return longRoc;
	}

	public boolean isLongRocVisible() {
		return longRocVisible;
	}

	public Color getMediumColor() {
		return mediumColor;
	}

	public ChartConstants.DrawLineType getMediumLine() {
		return mediumLine;
	}

	public ZTNumber getMediumRoc() {
		return mediumRoc;
	}

	public boolean isMediumRocVisible() {
		return mediumRocVisible;
	}

	public ChartConstants.SelectType getSelectType() {
		return selectType;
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

	public ZTNumber getShortRoc() {
		return shortRoc;
	}

	public void setAntiAlias(boolean antiAlias) {
		this.antiAlias = antiAlias;
	}

	public void setLongColor(Color longColor) {
		this.longColor = longColor;
	}

	public void setLongLine(ChartConstants.DrawLineType longLine) {
		this.longLine = longLine;
	}

	public void setLongRoc(ZTNumber longRoc) {
		this.longRoc = longRoc;
	}

	public void setLongRocVisible(boolean longRocVisible) {
		this.longRocVisible = longRocVisible;
	}

	public void setMediumColor(Color mediumColor) {
		this.mediumColor = mediumColor;
	}

	public void setMediumLine(ChartConstants.DrawLineType mediumLine) {
		this.mediumLine = mediumLine;
	}

	public void setMediumRoc(ZTNumber mediumRoc) {
		this.mediumRoc = mediumRoc;
	}

	public void setMediumRocVisible(boolean mediumRocVisible) {
		this.mediumRocVisible = mediumRocVisible;
	}

	public void setSelectType(ChartConstants.SelectType selectType) {
		this.selectType = selectType;
	}

	public void setSelectValue(ChartConstants.SelectValue selectValue) {
		this.selectValue = selectValue;
	}

	public void setShortColor(Color shortColor) {
		this.shortColor = shortColor;
	}

	public void setShortLine(ChartConstants.DrawLineType shortLine) {
		this.shortLine = shortLine;
	}

	public void setShortRoc(ZTNumber shortRoc) {
		this.shortRoc = shortRoc;
	}

	public void setShortRocVisible(boolean shortRocVisible) {
		this.shortRocVisible = shortRocVisible;
	}

	public boolean isShortRocVisible() {
		return shortRocVisible;
	}

	public Integer getLongRocFloatPoint() {
		return longRocFloatPoint;
	}

	public void setLongRocFloatPoint(Integer longRocFloatPoint) {
		this.longRocFloatPoint = longRocFloatPoint;
	}

	public Integer getMediumRocFloatPoint() {
		return mediumRocFloatPoint;
	}

	public void setMediumRocFloatPoint(Integer mediumRocFloatPoint) {
		this.mediumRocFloatPoint = mediumRocFloatPoint;
	}

	public Integer getShortRocFloatPoint() {
		return shortRocFloatPoint;
	}

	public void setShortRocFloatPoint(Integer shortRocFloatPoint) {
		this.shortRocFloatPoint = shortRocFloatPoint;
	}

	/**
	 * Null until setRulerInfo is called.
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
