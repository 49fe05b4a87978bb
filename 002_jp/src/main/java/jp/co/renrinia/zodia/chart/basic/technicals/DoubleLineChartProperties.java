package jp.co.renrinia.zodia.chart.basic.technicals;

import java.awt.Color;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.data.RulerInfo;

/**
 *実装クラス。
 */
public class DoubleLineChartProperties implements TechnicalProperties {

	@Override
	public ChartConstants.Technicals getIdentifier() {
		return identifier;
	}

	public static final ChartConstants.Technicals identifier = ChartConstants.Technicals.DOUBLE_LINE_CHART;
	
	/** Lineを塗りつぶさないかどうか**/
	private boolean fillTrans = false;
	/** ライン方法 **/
	private ChartConstants.SelectValue selectAValue;

	/** ラインカラー **/
	private Color lineAColor;

	/** 塗りつぶし色 **/
	private Color fillColor;

	/** ライン方法 **/
	private ChartConstants.SelectValue selectBValue;

	/** ラインカラー **/
	private Color lineBColor;
	
	/** ラインA **/
	private ChartConstants.DrawLineType lineA;

	/** ラインB **/
	private ChartConstants.DrawLineType lineB;

	/**  アンチエイリアス **/
	private boolean antiAlias;

	/** ルーラー情報*/
	private RulerInfo rulerInfo;

	/**
	 * コンストラクタ
	 */
	public DoubleLineChartProperties(){
		// Defaults: both lines are solid and read CLOSE. A is green, B is pink, and the fill is
		// orange with alpha 70.
		lineA = ChartConstants.DrawLineType.DRAW_LINE_TYPE_SOLOD;
		lineB = ChartConstants.DrawLineType.DRAW_LINE_TYPE_SOLOD;
		antiAlias = true;
		
		selectAValue = ChartConstants.SelectValue.CLOSE;
		lineAColor = Color.GREEN;
		selectBValue = ChartConstants.SelectValue.CLOSE;
		lineBColor = Color.PINK;
		fillColor = new Color(255, 99, 0, 70);
	}
	
	/**
	 * 初期化
	 */
	public void reloadProperties(){}

	/**
	 * @return the lineAColor
	 */
	public Color getLineAColor() {
		return lineAColor;
	}

	/**
	 * @param lineAColor the lineAColor to set
	 */
	public void setLineAColor(Color lineAColor) {
		this.lineAColor = lineAColor;
	}
	
	/**
	 * @return the selectAValue
	 */
	public ChartConstants.SelectValue getSelectAValue() {
		return selectAValue;
	}

	/**
	 * @param selectAValue the selectAValue to set
	 */
	public void setSelectAValue(ChartConstants.SelectValue selectAValue) {
		this.selectAValue = selectAValue;
	}

	/**
	 * @return the antiAlias
	 */
	public boolean isAntiAlias() {
		return antiAlias;
	}

	/**
	 * @param antiAlias the antiAlias to set
	 */
	public void setAntiAlias(boolean antiAlias) {
		this.antiAlias = antiAlias;
	}

	/**
	 * @return the lineA
	 */
	public ChartConstants.DrawLineType getLineA() {
		return lineA;
	}

	/**
	 * @param lineA the lineA to set
	 */
	public void setLineA(ChartConstants.DrawLineType lineA) {
		this.lineA = lineA;
	}

	/* (非 Javadoc)
	 * @see jp.co.renrinia.zodia.chart.basic.technicals.TechnicalProperties#getRulerInfo()
	 */
	public RulerInfo getRulerInfo() {
		return rulerInfo;
	}

	/* (非 Javadoc)
	 * @see jp.co.renrinia.zodia.chart.basic.technicals.TechnicalProperties#setRulerInfo(jp.co.renrinia.zodia.chart.basic.data.RulerInfo)
	 */
	public void setRulerInfo(RulerInfo info) {
		rulerInfo = info;

	}

	/**
	 * @return the fillTrans
	 */
	public boolean isFillTrans() {
		return fillTrans;
	}

	/**
	 * @param fillTrans the fillTrans to set
	 */
	public void setFillTrans(boolean fillTrans) {
		this.fillTrans = fillTrans;
	}

	/**
	 * @return the fillColor
	 */
	public Color getFillColor() {
		return fillColor;
	}

	/**
	 * @param fillColor the fillColor to set
	 */
	public void setFillColor(Color fillColor) {
		this.fillColor = fillColor;
	}

	/**
	 * @return the lineB
	 */
	public ChartConstants.DrawLineType getLineB() {
		return lineB;
	}

	/**
	 * @param lineB the lineB to set
	 */
	public void setLineB(ChartConstants.DrawLineType lineB) {
		this.lineB = lineB;
	}

	/**
	 * @return the lineBColor
	 */
	public Color getLineBColor() {
		return lineBColor;
	}

	/**
	 * @param lineBColor the lineBColor to set
	 */
	public void setLineBColor(Color lineBColor) {
		this.lineBColor = lineBColor;
	}

	/**
	 * @return the selectBValue
	 */
	public ChartConstants.SelectValue getSelectBValue() {
		return selectBValue;
	}

	/**
	 * @param selectBValue the selectBValue to set
	 */
	public void setSelectBValue(ChartConstants.SelectValue selectBValue) {
		this.selectBValue = selectBValue;
	}

	
}
