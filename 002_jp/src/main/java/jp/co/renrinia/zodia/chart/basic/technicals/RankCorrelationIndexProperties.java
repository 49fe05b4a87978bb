/*
 * Holds the display and calculation settings for a chart's rank correlation index, which draws
 * three lines (short, medium and long) whose default periods are 5, 9 and 24. Each line has its
 * own period, visibility flag, line type, color and optional decimal-digit count. A select type
 * and value, an anti-alias switch and ruler info apply to the whole chart. The values live only in
 * fields, start from the initializers and change only through the setters. reloadProperties does
 * nothing.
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
 * ランク相関指数のプロパティクラス
 */
public class RankCorrelationIndexProperties implements TechnicalProperties {

	/** ランク相関指数識別子 */
	public static Technicals identifier = Technicals.RANK_CORRELATION_INDEX;

	/** 有効小数点桁数 */
	private int viewDecimalPoint = 4;
	
	/**
	 * The identifier is a public static field that is not final, so every instance returns
	 * whatever value it holds at the time of the call.
	 */
	public Technicals getIdentifier() {
		return identifier;
	}
	/**
	 * Leaves every field as it is; nothing is reloaded from any outside source.
	 */
	public void reloadProperties(){}

	
	/** ランク相関指数 短期 */
	private ZTNumber shortRci = new ZTNumber(5L,0);
	/** ランク相関指数 中期 */
	private ZTNumber mediumRci = new ZTNumber(9L,0);
	/** ランク相関指数 長期 */
	private ZTNumber longRci = new ZTNumber(24L,0);
	
	/** ランク相関指数 短期小数点桁数 */
	private Integer shortRciFloatPoint = null;
	/** ランク相関指数 中期小数点桁数 */
	private Integer mediumRciFloatPoint = null;
	/** ランク相関指数 長期小数点桁数 */
	private Integer longRciFloatPoint = null;
	
	/** ランク相関指数 短期表示フラグ */
	private boolean shortRciVisible = true;
	/** ランク相関指数 中期表示フラグ */
	private boolean mediumRciVisible = true;
	/** ランク相関指数 長期表示フラグ */
	private boolean longRciVisible = true;

	/** ランク相関指数の短期線の線種 */
	private DrawLineType shortLine = DrawLineType.DRAW_LINE_TYPE_DOT;
	/** ランク相関指数の中期線の線種 */
	private DrawLineType mediumLine = DrawLineType.DRAW_LINE_TYPE_CHAIN;
	/** ランク相関指数の長期線の線種 */
	private DrawLineType longLine = DrawLineType.DRAW_LINE_TYPE_SOLOD;

	/** ランク相関指数の短期線の色 */
	private Color shortColor = new Color(169,0,255);
	/** ランク相関指数の中期線の色 */
	private Color mediumColor = new Color(0,153,0);
	/** ランク相関指数の長期線の色 */
	private Color longColor = new Color(204,102,0);
	
	/** ランク相関指数の選択タイプ */
	private SelectType selectType;
	/** ランク相関指数の選択バリュー */	
	private SelectValue selectValue = SelectValue.CLOSE;
	
	/** アンチエイリアス */
	private boolean antiAlias = true;
	
	/** 出力範囲情報 */
	private RulerInfo rulerInfo;
	/**
	 * There is no setter for this value, so it stays at its initial 4 for every instance.
	 */
	public int getViewDecimalPoint() {
		return viewDecimalPoint;
	}
	public boolean isAntiAlias() {
		return antiAlias;
	}
	public Color getLongColor() {
		return longColor;
	}
	public DrawLineType getLongLine() {
		return longLine;
	}
	/**
	 * Returns the ZTNumber object held in the field, so the caller and this object share the same
	 * instance.
	 */
	public ZTNumber getLongRci() {
		return longRci;
	}
	public boolean isLongRciVisible() {
		return longRciVisible;
	}
	public Color getMediumColor() {
		return mediumColor;
	}
	public DrawLineType getMediumLine() {
		return mediumLine;
	}
	public ZTNumber getMediumRci() {
		return mediumRci;
	}
	public boolean isMediumRciVisible() {
		return mediumRciVisible;
	}
	/**
	 * The select type has no initializer, so this returns null until setSelectType is called; the
	 * select value starts as CLOSE.
	 */
	public SelectType getSelectType() {
		return selectType;
	}
	public SelectValue getSelectValue() {
		return selectValue;
	}
	public Color getShortColor() {
		return shortColor;
	}
	public DrawLineType getShortLine() {
		return shortLine;
	}
	public ZTNumber getShortRci() {
		return shortRci;
	}
	public void setAntiAlias(boolean antiAlias) {
		this.antiAlias = antiAlias;
	}
	public void setLongColor(Color longColor) {
		this.longColor = longColor;
	}
	public void setLongLine(DrawLineType longLine) {
		this.longLine = longLine;
	}
	/**
	 * The setters do no checks, so null or any other value is stored as given.
	 */
	public void setLongRci(ZTNumber longRci) {
		this.longRci = longRci;
	}
	public void setLongRciVisible(boolean longRciVisible) {
		this.longRciVisible = longRciVisible;
	}
	public void setMediumColor(Color mediumColor) {
		this.mediumColor = mediumColor;
	}
	public void setMediumLine(DrawLineType mediumLine) {
		this.mediumLine = mediumLine;
	}

	public void setMediumRci(ZTNumber mediumRci) {
		this.mediumRci = mediumRci;
	}
	public void setMediumRciVisible(boolean mediumRciVisible) {
		this.mediumRciVisible = mediumRciVisible;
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
	public void setShortLine(DrawLineType shortLine) {
		this.shortLine = shortLine;
	}
	public void setShortRci(ZTNumber shortRci) {
		this.shortRci = shortRci;
	}
	public void setShortRciVisible(boolean shortRciVisible) {
		this.shortRciVisible = shortRciVisible;
	}
	public boolean isShortRciVisible() {
		return shortRciVisible;
	}
	/**
	 * The three decimal-digit fields start as null and hold null until set, so callers of these
	 * getters must handle a null Integer.
	 */
	public Integer getLongRciFloatPoint() {
		return longRciFloatPoint;
	}
	public void setLongRciFloatPoint(Integer longRciFloatPoint) {
		this.longRciFloatPoint = longRciFloatPoint;
	}
	public Integer getMediumRciFloatPoint() {
		return mediumRciFloatPoint;
	}
	public void setMediumRciFloatPoint(Integer mediumRciFloatPoint) {
		this.mediumRciFloatPoint = mediumRciFloatPoint;
	}
	public Integer getShortRciFloatPoint() {
		return shortRciFloatPoint;
	}
	public void setShortRciFloatPoint(Integer shortRciFloatPoint) {
		this.shortRciFloatPoint = shortRciFloatPoint;
	}
	/**
	 * Returns null until setRulerInfo has been called.
	 */
	public RulerInfo getRulerInfo() {
		return rulerInfo;
	}
	public void setRulerInfo(RulerInfo rulerInfo) {
		this.rulerInfo = rulerInfo;
	}

}
