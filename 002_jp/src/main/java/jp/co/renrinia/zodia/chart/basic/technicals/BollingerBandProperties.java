/*
 * Holds the Bollinger band settings: the calculation inputs (basic-line period, the two deviation
 * multipliers, standard or sample deviation, the selected value) and the display options (decimal
 * places, colours, line types, visibility, fills, anti-aliasing, precede line, ruler info). Each
 * field has a getter and a setter that stores the value with no checks, and the declared defaults
 * apply until a setter is called. BollingerBandDraw reads the visibility, fill, colour, line-type
 * and anti-alias values on each draw call, so a change shows on the next call.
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
 * A fresh instance draws the basic line and both deviation lines, with no fills and with
 * anti-aliasing on. selectType and rulerInfo start as null.
 */
public class BollingerBandProperties implements TechnicalProperties {
	/** ボリンジャー識別子*/
	public static Technicals identifier = Technicals.BOLLINGERBAND;
	/** 小数点桁数 */
	private int viewDecimalPoint = 0;
	/** 基準線期間 */
	private ZTNumber basic = new ZTNumber(20L, 0);
	/** 第一偏差線の倍率 */
	private ZTNumber firstDeviation = new ZTNumber(196L, 2);
	/** 第二偏差線の倍率 */
	private ZTNumber secondDeviation = new ZTNumber(300L, 2);
	/** 基準線小数点桁数 */
	private Integer basicFloatPoint = null;
	/** 第一偏差線小数点桁数 */
	private Integer firstDeviationFloatPoint = null;
	/** 第二偏差線小数点桁数 */
	private Integer secondDeviationFloatPoint = null;

	/** 標準偏差タイプ (true -- 標準偏差 / false -- サンプル偏差) */
	private boolean standardDeviation = true;

	/** 先行線表示 */
	private boolean precede = true;

	/** 第1標準偏差の間の塗りつぶし有無フラグ */
	private boolean firstFill = false;

	/** 第2標準偏差の間の塗りつぶし有無フラグ */
	private boolean secondFill = false;

	/** 基準線の表示有無フラグ */
	private boolean basicVisible = true;

	/** 第1標準偏差線の表示有無フラグ */
	private boolean firstDeviationVisible = true;

	/** 第2標準偏差線の表示有無フラグ */
	private boolean secondDeviationVisible = true;


	/** 基準線の線種 */
	private DrawLineType basicLine = DrawLineType.DRAW_LINE_TYPE_SOLOD;

	/** 第1標準偏差線の線種 */
	private DrawLineType firstDeviationLine = DrawLineType.DRAW_LINE_TYPE_SOLOD;

	/** 第2標準偏差線の線種 */
	private DrawLineType secondDeviationLine = DrawLineType.DRAW_LINE_TYPE_SOLOD;

	/** 基準線表示色 */
	private Color basicColor = Color.BLUE;
	/** 第一偏差表示色 */
	private Color firstDeviationColor = new Color(0x0080ff);
	/** 第二偏差表示色 */
	private Color secondDeviationColor = new Color(0x66b3ff);

	/** 選択された線種 */
	private SelectType selectType;

	/** 選択された線の値 */
	private SelectValue selectValue = SelectValue.CLOSE;

	/** アンチエイリアスを行うかのフラグ : デフォルトは true */
	private boolean antiAlias = true;

	/**
	 * ものさし情報
	 */
	private RulerInfo rulerInfo;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Technicals getIdentifier() {
		// Returns the shared static identifier, initially the same Technicals value
		// BollingerBandDraw reports.
		return identifier;
	}

	/**
	 * Has nothing to reload: every value lives in this object's fields and changes only through
	 * the setters.
	 */
	@Override
	public void reloadProperties() {
	}

	public int getViewDecimalPoint() {
		return viewDecimalPoint;
	}

	/**
	 * When true, the drawer turns anti-aliasing on before painting and off again afterwards.
	 */
	public boolean isAntiAlias() {
		return antiAlias;
	}

	public ZTNumber getBasic() {
		return basic;
	}

	public Color getBasicColor() {
		return basicColor;
	}

	/**
	 * Converted to a Stroke through DrawUtilities.getLineTypeToStroke when the basic line is
	 * drawn.
	 */
	public DrawLineType getBasicLine() {
		return basicLine;
	}

	public boolean isBasicVisible() {
		return basicVisible;
	}

	public ZTNumber getFirstDeviation() {
		return firstDeviation;
	}

	/**
	 * Used for the first deviation lines and, at alpha 75, for their fill. It must be non-null
	 * while isFirstFill is true, because the fill reads its RGB parts.
	 */
	public Color getFirstDeviationColor() {
		return firstDeviationColor;
	}

	public DrawLineType getFirstDeviationLine() {
		return firstDeviationLine;
	}

	/**
	 * Independent of firstFill: the fill can show while the lines are hidden, and the reverse.
	 */
	public boolean isFirstDeviationVisible() {
		return firstDeviationVisible;
	}

	public ZTNumber getSecondDeviation() {
		return secondDeviation;
	}

	/**
	 * Same double use as the first deviation colour, for the second band.
	 */
	public Color getSecondDeviationColor() {
		return secondDeviationColor;
	}

	public DrawLineType getSecondDeviationLine() {
		return secondDeviationLine;
	}

	public boolean isSecondDeviationVisible() {
		return secondDeviationVisible;
	}

	/**
	 * No default, so this returns null until setSelectType is called.
	 */
	public SelectType getSelectType() {
		return selectType;
	}

	public SelectValue getSelectValue() {
		return selectValue;
	}

	public boolean isStandardDeviation() {
		return standardDeviation;
	}

	public void setAntiAlias(boolean antiAlias) {
		this.antiAlias = antiAlias;
	}

	/**
	 * Stores the reference as given with no null or range check, so any validation falls to the
	 * caller.
	 */
	public void setBasic(ZTNumber basic) {
		this.basic = basic;
	}

	public void setBasicColor(Color basicColor) {
		this.basicColor = basicColor;
	}

	public void setBasicLine(DrawLineType basicLine) {
		this.basicLine = basicLine;
	}

	public void setBasicVisible(boolean basicVisible) {
		this.basicVisible = basicVisible;
	}

	public void setFirstDeviation(ZTNumber firstDeviation) {
		this.firstDeviation = firstDeviation;
	}

	public void setFirstDeviationColor(Color firstDeviationColor) {
		this.firstDeviationColor = firstDeviationColor;
	}

	public void setFirstDeviationLine(DrawLineType firstDeviationLine) {
		this.firstDeviationLine = firstDeviationLine;
	}

	public void setFirstDeviationVisible(boolean firstDeviationVisible) {
		this.firstDeviationVisible = firstDeviationVisible;
	}

	public void setSecondDeviation(ZTNumber secondDeviation) {
		this.secondDeviation = secondDeviation;
	}

	public void setSecondDeviationColor(Color secondDeviationColor) {
		this.secondDeviationColor = secondDeviationColor;
	}

	public void setSecondDeviationLine(DrawLineType secondDeviationLine) {
		this.secondDeviationLine = secondDeviationLine;
	}

	public void setSecondDeviationVisible(boolean secondDeviationVisible) {
		this.secondDeviationVisible = secondDeviationVisible;
	}

	public void setSelectType(SelectType selectType) {
		this.selectType = selectType;
	}

	public void setSelectValue(SelectValue selectValue) {
		this.selectValue = selectValue;
	}

	public void setStandardDeviation(boolean standardDeviation) {
		this.standardDeviation = standardDeviation;
	}

	public boolean isPrecede() {
		return precede;
	}

	public void setPrecede(boolean precede) {
		this.precede = precede;
	}

	/**
	 * When true, the drawer paints the polygon between the upper and lower first deviation lines
	 * before any line.
	 */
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

	/**
	 * Null by default, unlike viewDecimalPoint, which starts at 0, so callers must handle null.
	 */
	public Integer getBasicFloatPoint() {
		return basicFloatPoint;
	}

	public void setBasicFloatPoint(Integer basicFloatPoint) {
		this.basicFloatPoint = basicFloatPoint;
	}

	public Integer getFirstDeviationFloatPoint() {
		return firstDeviationFloatPoint;
	}

	public void setFirstDeviationFloatPoint(Integer firstDeviationFloatPoint) {
		this.firstDeviationFloatPoint = firstDeviationFloatPoint;
	}

	public Integer getSecondDeviationFloatPoint() {
		return secondDeviationFloatPoint;
	}

	public void setSecondDeviationFloatPoint(Integer secondDeviationFloatPoint) {
		this.secondDeviationFloatPoint = secondDeviationFloatPoint;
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
