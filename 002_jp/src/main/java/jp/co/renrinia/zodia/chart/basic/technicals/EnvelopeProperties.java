/*
 * Holds the envelope indicator's settings: basic and divergence values, per-item decimal digits,
 * per-line visibility, fill flags, line types, colours, select type and value, anti-aliasing and
 * ruler info. The accessors are plain reads and writes with no validation or copying, and
 * reloadProperties does nothing. In this document EnvelopeDraw reads the visibility, fill,
 * line-type, colour and anti-alias settings from an instance on each draw call.
 */
package jp.co.renrinia.zodia.chart.basic.technicals;

import java.awt.Color;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.data.RulerInfo;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

public class EnvelopeProperties implements TechnicalProperties {

	/**
	 * Public, static and not final, so assigning it changes the identifier returned by every
	 * instance.
	 */
	public static ChartConstants.Technicals identifier = ChartConstants.Technicals.ENVELOPE;

	/**
	 * Has a getter but no setter, so it stays 0.
	 */
	private int viewDecimalPoint = 0;

	/**
	 * The basic and divergence values are handed out and stored by reference; EnvelopeDraw does
	 * not read them.
	 */
	private ZTNumber basic = new ZTNumber(20L, 0);

	private ZTNumber firstDivergence = new ZTNumber(100L, 2);

	private ZTNumber secondDivergence = new ZTNumber(200L, 2);

	// 項目ごとの小数点以下桁数
	private Integer basicFloatPoint = null;
	/**
	 * Null means no digit count has been set for that item; callers of the getters must handle
	 * null.
	 */
	private Integer firstDivergenceFloatPoint = null;
	private Integer secondDivergenceFloatPoint = null;

	private boolean basicVisible = true;
	private boolean firstDivergenceVisible = true;
	private boolean secondDivergenceVisible = true;

	// 塗りつぶし表示
	private boolean firstFill = false;
	/**
	 * A fill flag only has a visible effect while the matching divergence line is visible, because
	 * EnvelopeDraw collects band points only then.
	 */
	private boolean secondFill = false;

	/**
	 * EnvelopeDraw turns each line type into a stroke via DrawUtilities.getLineTypeToStroke.
	 */
	private ChartConstants.DrawLineType basicLine = ChartConstants.DrawLineType.DRAW_LINE_TYPE_SOLOD;
	private ChartConstants.DrawLineType firstDivergenceLine = ChartConstants.DrawLineType.DRAW_LINE_TYPE_SOLOD;
	private ChartConstants.DrawLineType secondDivergenceLine = ChartConstants.DrawLineType.DRAW_LINE_TYPE_SOLOD;

	private Color basicColor = Color.GREEN.darker();

	/**
	 * Each divergence colour serves both the band lines and the fill. The fill reuses only its
	 * red, green and blue with alpha 55, so any alpha set here does not reach the fill.
	 */
	private Color firstDivergenceColor = new Color(0, 255, 128);

	private Color secondDivergenceColor = new Color(102, 255, 179);

	/**
	 * No default, so it stays null until setSelectType is called.
	 */
	private ChartConstants.SelectType selectType;
	private ChartConstants.SelectValue selectValue =ChartConstants.SelectValue.CLOSE;             //終値

	//アンチエイリアスの設定
	private boolean antiAlias       = true;

	@Override
	public ChartConstants.Technicals getIdentifier() {
		return identifier;
	}

	/**
	 * Empty; no state is reloaded.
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

	public ZTNumber getBasic() {
		return basic;
	}

	public Color getBasicColor() {
		return basicColor;
	}

	public ChartConstants.DrawLineType getBasicLine() {
		return basicLine;
	}

	public boolean isBasicVisible() {
		return basicVisible;
	}

	public ZTNumber getFirstDivergence() {
		return firstDivergence;
	}

	public Color getFirstDivergenceColor() {
		return firstDivergenceColor;
	}

	public ChartConstants.DrawLineType getFirstDivergenceLine() {
		return firstDivergenceLine;
	}

	public boolean isFirstDivergenceVisible() {
		return firstDivergenceVisible;
	}

	public ZTNumber getSecondDivergence() {
		return secondDivergence;
	}

	public Color getSecondDivergenceColor() {
		return secondDivergenceColor;
	}

	public ChartConstants.DrawLineType getSecondDivergenceLine() {
		return secondDivergenceLine;
	}

	public boolean isSecondDivergenceVisible() {
		return secondDivergenceVisible;
	}

	public ChartConstants.SelectType getSelectType() {
		return selectType;
	}

	public ChartConstants.SelectValue getSelectValue() {
		return selectValue;
	}

	//アンチエイリアスの設定
	public void setAntiAlias(boolean antiAlias) {
		this.antiAlias = antiAlias;
	}

	public void setBasic(ZTNumber basic) {
		this.basic = basic;
	}

	public void setBasicColor(Color basicColor) {
		this.basicColor = basicColor;
	}

	public void setBasicLine(ChartConstants.DrawLineType basicline) {
		basicLine = basicline;
	}

	public void setBasicVisible(boolean basicVisible) {
		this.basicVisible = basicVisible;
	}

	public void setFirstDivergence(ZTNumber firstDivergence) {
		this.firstDivergence = firstDivergence;
	}

	/**
	 * Stored without a null check; when the first fill is on, EnvelopeDraw reads this colour's
	 * components, so it must not be null.
	 */
	public void setFirstDivergenceColor(Color firstDivergenceColor) {
		this.firstDivergenceColor = firstDivergenceColor;
	}

	public void setFirstDivergenceLine(ChartConstants.DrawLineType firstDivergenceline) {
		firstDivergenceLine = firstDivergenceline;
	}

	public void setFirstDivergenceVisible(boolean firstDivergenceVisible) {
		this.firstDivergenceVisible = firstDivergenceVisible;
	}

	public void setSecondDivergence(ZTNumber secondDivergence) {
		this.secondDivergence = secondDivergence;
	}

	public void setSecondDivergenceColor(Color secondDivergenceColor) {
		this.secondDivergenceColor = secondDivergenceColor;
	}

	public void setSecondDivergenceLine(ChartConstants.DrawLineType secondDivergenceline) {
		secondDivergenceLine = secondDivergenceline;
	}

	public void setSecondDivergenceVisible(boolean secondDivergenceVisible) {
		this.secondDivergenceVisible = secondDivergenceVisible;
	}

	public void setSelectType(ChartConstants.SelectType type) {
		this.selectType = type;
	}

	public void setSelectValue(ChartConstants.SelectValue value) {
		this.selectValue = value;
	}

	// 塗りつぶし表示
	public boolean isFirstFill() {
		return firstFill;
	}

	public void setFirstFill(boolean firstFill) {
		this.firstFill = firstFill;
	}

	public boolean isSecondFill() {
		return secondFill;
	}

	public void setSecondFill(boolean secondFill) {
		this.secondFill = secondFill;
	}

	// 項目ごとの小数点以下桁数
	public Integer getBasicFloatPoint() {
		return basicFloatPoint;
	}

	public void setBasicFloatPoint(Integer basicFloatPoint) {
		this.basicFloatPoint = basicFloatPoint;
	}

	public Integer getFirstDivergenceFloatPoint() {
		return firstDivergenceFloatPoint;
	}

	public void setFirstDivergenceFloatPoint(Integer firstDivergenceFloatPoint) {
		this.firstDivergenceFloatPoint = firstDivergenceFloatPoint;
	}

	public Integer getSecondDivergenceFloatPoint() {
		return secondDivergenceFloatPoint;
	}

	public void setSecondDivergenceFloatPoint(
			Integer secondDivergenceFloatPoint) {
		this.secondDivergenceFloatPoint = secondDivergenceFloatPoint;
	}

	/**
	 * Stays null until setRulerInfo is called.
	 */
	private RulerInfo rulerInfo;

	@Override
	public RulerInfo getRulerInfo() {
		return rulerInfo;
	}

	@Override
	public void setRulerInfo(RulerInfo rulerInfo) {
		this.rulerInfo = rulerInfo;
	}




}
