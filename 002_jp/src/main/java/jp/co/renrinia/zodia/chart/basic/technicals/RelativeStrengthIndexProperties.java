/*
 * Holds the settings for three relative strength index lines: periods, fraction digits,
 * visibility, line type, colour, the selected price, antialiasing and ruler info.
 * RelativeStrengthIndexDraw reads visibility, line type, colour and the antialias flag through the
 * getters. Every setter stores the given reference as it is, so a ZTNumber the caller changes
 * later also changes these settings.
 */
package jp.co.renrinia.zodia.chart.basic.technicals;

import java.awt.Color;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.data.RulerInfo;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

public class RelativeStrengthIndexProperties implements TechnicalProperties {
	/**
	 * Shared by every instance and returned by getIdentifier.
	 */
	public static ChartConstants.Technicals identifier = ChartConstants.Technicals.RELATIVE_STRENGTH_INDEX;
	/**
	 * Defaults to 4; nothing in this class applies it.
	 */
	private int viewDecimalPoint = 4;
	/**
	 * Default periods are 9, 14 and 42, each built with fraction point 0.
	 */
	private ZTNumber shortRsi = new ZTNumber(9L, 0);
	private ZTNumber mediumRsi = new ZTNumber(14L, 0);
	private ZTNumber longRsi = new ZTNumber(42L, 0);
	/**
	 * Null means no fraction digits have been set for that line; the getters return null rather
	 * than a default.
	 */
	private Integer shortRsiFloatPoint = null;
	private Integer mediumRsiFloatPoint = null;
	private Integer longRsiFloatPoint = null;
	/**
	 * All three lines start visible.
	 */
	private boolean shortRsiVisible = true;
	private boolean mediumRsiVisible = true;
	private boolean longRsiVisible = true;
	/**
	 * By default short is dotted, medium is chain and long is SOLOD; the draw class turns these
	 * into strokes through DrawUtilities.
	 */
	private ChartConstants.DrawLineType shortLine = ChartConstants.DrawLineType.DRAW_LINE_TYPE_DOT;
	private ChartConstants.DrawLineType mediumLine = ChartConstants.DrawLineType.DRAW_LINE_TYPE_CHAIN;
	private ChartConstants.DrawLineType longLine = ChartConstants.DrawLineType.DRAW_LINE_TYPE_SOLOD;
	private Color shortColor = new Color(169, 0, 255);
	private Color mediumColor = new Color(0, 153, 0);
	private Color longColor = new Color(204, 102, 0);
	/**
	 * Has no default, so getSelectType returns null until a value is set; selectValue defaults to
	 * CLOSE.
	 */
	private ChartConstants.SelectType selectType;
	private ChartConstants.SelectValue selectValue = ChartConstants.SelectValue.CLOSE;
	/**
	 * On by default; when true, the draw class turns antialiasing on for its own drawing and then
	 * off.
	 */
	private boolean antiAlias = true;
	/**
	 * Null until setRulerInfo is called.
	 */
	private RulerInfo rulerInfo;

	@Override
	public ChartConstants.Technicals getIdentifier() {
		return identifier;
	}

	/**
	 * Does nothing; the settings live only in these fields.
	 */
	@Override
	public void reloadProperties() {

	}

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
	public ZTNumber getLongRsi() {
		return longRsi;
	}
	public boolean isLongRsiVisible() {
		return longRsiVisible;
	}
	public Color getMediumColor() {
		return mediumColor;
	}
	public ChartConstants.DrawLineType getMediumLine() {
		return mediumLine;
	}
	public ZTNumber getMediumRsi() {
		return mediumRsi;
	}
	public boolean isMediumRsiVisible() {
		return mediumRsiVisible;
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
	public ZTNumber getShortRsi() {
		return shortRsi;
	}
	public boolean isShortRsiVisible() {
		return shortRsiVisible;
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
	public void setLongRsi(ZTNumber longRsi) {
		this.longRsi = longRsi;
	}
	public void setLongRsiVisible(boolean longRsiVisible) {
		this.longRsiVisible = longRsiVisible;
	}
	public void setMediumColor(Color mediumColor) {
		this.mediumColor = mediumColor;
	}
	public void setMediumLine(ChartConstants.DrawLineType mediumLine) {
		this.mediumLine = mediumLine;
	}
	public void setMediumRsi(ZTNumber mediumRsi) {
		this.mediumRsi = mediumRsi;
	}
	public void setMediumRsiVisible(boolean mediumRsiVisible) {
		this.mediumRsiVisible = mediumRsiVisible;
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
	public void setShortRsi(ZTNumber shortRsi) {
		this.shortRsi = shortRsi;
	}
	public void setShortRsiVisible(boolean shortRsiVisible) {
		this.shortRsiVisible = shortRsiVisible;
	}

	public Integer getLongRsiFloatPoint() {
		return longRsiFloatPoint;
	}
	public void setLongRsiFloatPoint(Integer longRsiFloatPoint) {
		this.longRsiFloatPoint = longRsiFloatPoint;
	}
	public Integer getMediumRsiFloatPoint() {
		return mediumRsiFloatPoint;
	}
	public void setMediumRsiFloatPoint(Integer mediumRsiFloatPoint) {
		this.mediumRsiFloatPoint = mediumRsiFloatPoint;
	}
	public Integer getShortRsiFloatPoint() {
		return shortRsiFloatPoint;
	}
	public void setShortRsiFloatPoint(Integer shortRsiFloatPoint) {
		this.shortRsiFloatPoint = shortRsiFloatPoint;
	}
	@Override
	public RulerInfo getRulerInfo() {
		return rulerInfo;
	}
	@Override
	public void setRulerInfo(RulerInfo rulerInfo) {
		this.rulerInfo = rulerInfo;
	}
}
