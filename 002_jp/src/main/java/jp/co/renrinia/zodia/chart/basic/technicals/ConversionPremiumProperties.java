/*
 * Holds the display settings for the chart technical identified as CONVERSION_PREMIUM. These are
 * three ZTNumber parameters (short, medium and long), each with its own visibility flag, line
 * type, colour and optional decimal-digit override, plus a base value, select type and value,
 * anti-alias flag and ruler info. Every accessor only stores or returns a field, with no
 * validation or copying, so callers share the stored ZTNumber and Color instances.
 * reloadProperties does nothing, so values change only through the setters.
 */
package jp.co.renrinia.zodia.chart.basic.technicals;

import java.awt.Color;

import jp.co.renrinia.zodia.chart.basic.ChartConstants.DrawLineType;
import jp.co.renrinia.zodia.chart.basic.ChartConstants.SelectType;
import jp.co.renrinia.zodia.chart.basic.ChartConstants.SelectValue;
import jp.co.renrinia.zodia.chart.basic.ChartConstants.Technicals;
import jp.co.renrinia.zodia.chart.basic.data.RulerInfo;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * 乖離率チャート用プロパティークラス。 <BR>
 * 
 * 
 */
public class ConversionPremiumProperties implements TechnicalProperties {

	/**
	 * Shared by all instances and returned by getIdentifier, so every instance reports
	 * CONVERSION_PREMIUM.
	 */
	public static Technicals identifier = Technicals.CONVERSION_PREMIUM;

	/**
	 * Defaults to 4; setViewDecimalPoint stores any int, including negatives, unchecked.
	 */
	private int viewDecimalPoint = 4;

	/**
	 * Built with ZTNumber(12L, 0); the medium and long defaults below are 25 and 40, built the
	 * same way.
	 */
	private ZTNumber shortCp = new ZTNumber(12L, 0);

	private ZTNumber mediumCp = new ZTNumber(25L, 0);

	private ZTNumber longCp = new ZTNumber(40L, 0);

	/** 短期CPの小数点表示桁数 */
	private Integer shortCpFloatPoint = null;

	/** 中期CPの小数点表示桁数 */
	private Integer mediumCpFloatPoint = null;

	/** 長期CPの小数点表示桁数 */
	private Integer longCpFloatPoint = null;

	/** 基準値 */
	private double base = 1;

	/**
	 * All three lines start visible.
	 */
	private boolean shortCpVisible = true;

	private boolean mediumCpVisible = true;

	private boolean longCpVisible = true;

	/**
	 * Defaults are dot, chain and solid, so the three lines differ in style as well as colour.
	 */
	private DrawLineType shortLine = DrawLineType.DRAW_LINE_TYPE_DOT;

	private DrawLineType mediumLine = DrawLineType.DRAW_LINE_TYPE_CHAIN;

	private DrawLineType longLine = DrawLineType.DRAW_LINE_TYPE_SOLOD;

	/**
	 * The defaults are RGB purple (169, 0, 255), green (0, 153, 0) and orange (204, 102, 0).
	 */
	private Color shortColor = new Color(169, 0, 255);

	private Color mediumColor = new Color(0, 153, 0);

	private Color longColor = new Color(204, 102, 0);

	/**
	 * Has no initializer, so it stays null until setSelectType is called.
	 */
	private SelectType selectType;

	/**
	 * Defaults to CLOSE, unlike selectType, which starts null.
	 */
	private SelectValue selectValue = SelectValue.CLOSE;

	private boolean antiAlias = true;

	/**
	 * ルーラー情報
	 */
	private RulerInfo rulerInfo;

	/**
	 * コンストラクタ。
	 */
	public ConversionPremiumProperties() {
	}

	@Override
	public Technicals getIdentifier() {
		return ConversionPremiumProperties.identifier;
	}

	/**
	 * Intentionally empty, so nothing is re-read and the current field values stay in force.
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
		return this.longColor;
	}

	public DrawLineType getLongLine() {
		return this.longLine;
	}

	public ZTNumber getLongCp() {
		return this.longCp;
	}

	public boolean isLongCpVisible() {
		return this.longCpVisible;
	}

	public Color getMediumColor() {
		return this.mediumColor;
	}

	public DrawLineType getMediumLine() {
		return this.mediumLine;
	}

	public ZTNumber getMediumCp() {
		return this.mediumCp;
	}

	public boolean isMediumCpVisible() {
		return this.mediumCpVisible;
	}

	public SelectType getSelectType() {
		return selectType;
	}

	public SelectValue getSelectValue() {
		return selectValue;
	}

	public Color getShortColor() {
		return this.shortColor;
	}

	public DrawLineType getShortLine() {
		return this.shortLine;
	}

	public ZTNumber getShortCp() {
		return this.shortCp;
	}

	public boolean isShortCpVisible() {
		return this.shortCpVisible;
	}

	public void setAntiAlias(boolean antiAlias) {
		this.antiAlias = antiAlias;
	}

	/**
	 * Stores any double without a range check; getBase returns it unchanged, with the default 1.
	 */
	public void setBase(double base) {
		this.base = base;
	}

	public void setLongColor(Color longColor) {
		this.longColor = longColor;
	}

	public void setLongCp(ZTNumber longCp) {
		this.longCp = longCp;
	}

	public void setLongCpVisible(boolean longCpVisible) {
		this.longCpVisible = longCpVisible;
	}

	public void setLongLine(DrawLineType longLine) {
		this.longLine = longLine;
	}

	public void setMediumColor(Color mediumColor) {
		this.mediumColor = mediumColor;
	}

	public void setMediumCp(ZTNumber mediumCp) {
		this.mediumCp = mediumCp;
	}

	public void setMediumCpVisible(boolean mediumCpVisible) {
		this.mediumCpVisible = mediumCpVisible;
	}

	public void setMediumLine(DrawLineType mediumLine) {
		this.mediumLine = mediumLine;
	}

	public void setSelectType(SelectType selectType) {
		this.selectType = selectType;
	}

	public void setSelectValue(SelectValue selectValue) {
		this.selectValue = selectValue;
	}

	public void setShortColor(Color shortColor) {
		this.shortColor = shortColor;
	}

	public void setShortCp(ZTNumber shortCp) {
		this.shortCp = shortCp;
	}

	public void setShortCpVisible(boolean shortCpVisible) {
		this.shortCpVisible = shortCpVisible;
	}

	public void setShortLine(DrawLineType shortLine) {
		this.shortLine = shortLine;
	}

	public void setViewDecimalPoint(int decimalPoint) {
		this.viewDecimalPoint = decimalPoint;
	}

	public double getBase() {
		return base;
	}

	/**
	 * Returns null until a digit count is set, so callers that unbox it to int would get a
	 * NullPointerException on the default; the same holds for the medium and short variants.
	 */
	public Integer getLongCpFloatPoint() {
		return longCpFloatPoint;
	}

	public void setLongCpFloatPoint(Integer longCpFloatPoint) {
		this.longCpFloatPoint = longCpFloatPoint;
	}

	public Integer getMediumCpFloatPoint() {
		return mediumCpFloatPoint;
	}

	public void setMediumCpFloatPoint(Integer mediumCpFloatPoint) {
		this.mediumCpFloatPoint = mediumCpFloatPoint;
	}

	public Integer getShortCpFloatPoint() {
		return shortCpFloatPoint;
	}

	public void setShortCpFloatPoint(Integer shortCpFloatPoint) {
		this.shortCpFloatPoint = shortCpFloatPoint;
	}

	/** @see TechnicalProperties#getRulerInfo() */
	@Override
	public RulerInfo getRulerInfo() {
		return rulerInfo;
	}

	/** @see TechnicalProperties#setRulerInfo(RulerInfo) */
	@Override
	public void setRulerInfo(RulerInfo rulerInfo) {
		this.rulerInfo = rulerInfo;
	}

}
