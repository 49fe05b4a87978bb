package jp.co.renrinia.zodia.chart.basic.technicals;

import java.awt.Color;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.data.RulerInfo;

/**
 * line chart properties
 */
public class LineChartProperties implements TechnicalProperties {

	/*
	 * identifier
	 */
	public final static ChartConstants.Technicals identifier = ChartConstants.Technicals.LINE_CHART;

	// draw line type
	private ChartConstants.DrawLineType line;

	/*
	 * anti alias
	 */
	private boolean antiAlias;

	/*
	 * line color
	 */
	private Color lineColor;

	/*
	 * price type
	 */
	private ChartConstants.SelectValue selectValue;

	/*
	 * Ruler info
	 */
	private RulerInfo rulerInfo;

	/**
	 * constuctor
	 */
	public LineChartProperties() {

		line = ChartConstants.DrawLineType.DRAW_LINE_TYPE_BOLD_SOLID;
		antiAlias = true;

		// setting property
		selectValue = ChartConstants.SelectValue.CLOSE;
		lineColor = Color.PINK;

	}

	/*
	 * get identifier
	 */
	public ChartConstants.Technicals getIdentifier() {
		return identifier;
	}

	/**
	 * Does nothing: these properties have nothing to reload.
	 */
	public void reloadProperties() {
	}

	/**
	 * @return Returns the lineColor.
	 */
	public Color getLineColor() {
		return lineColor;
	}

	/**
	 * @param lineColor
	 *            The lineColor to set.
	 */
	public void setLineColor(Color lineColor) {
		this.lineColor = lineColor;
	}

	/**
	 * @return Returns the selectValue.
	 */
	public ChartConstants.SelectValue getSelectValue() {
		return selectValue;
	}

	/**
	 * @param selectValue
	 *            The selectValue to set.
	 */
	public void setSelectValue(ChartConstants.SelectValue selectValue) {
		this.selectValue = selectValue;
	}

	/**
	 * @return antiAlias
	 */
	public boolean isAntiAlias() {
		return antiAlias;
	}

	/*
	 * set antialias
	 */
	public void setAntiAlias(boolean antiAlias) {
		this.antiAlias = antiAlias;
	}

	/**
	 * @return line
	 */
	public ChartConstants.DrawLineType getLine() {
		return line;
	}

	/*
	 * set line
	 */
	public void setLine(ChartConstants.DrawLineType line) {
		this.line = line;
	}

	/**
	 * The ruler info may be null, which means no fixed scale is set.
	 */
	public RulerInfo getRulerInfo() {
		return rulerInfo;
	}

	public void setRulerInfo(RulerInfo rulerInfo) {
		this.rulerInfo = rulerInfo;
	}
}
