/*
 * Mutable holder pairing a bar type with a chart type; both fields are public and stay null with
 * the empty constructor.
 */
package jp.co.renrinia.forex1.chart.swing;

import jp.co.renrinia.forex1.chart.F1ChartConst;
import jp.co.renrinia.zodiacore.trade.ZCAshiType;

/**
 * 足種別とチャートのタイプのセットを保持するデータ構造
 */
public class ChartOption{
	public ZCAshiType ashiType;
	public F1ChartConst.ChartType chartType;

	/**
	 * 空のChartOptionオブジェクトの生成
	 */
	public ChartOption(){
	}

	/**
	 * オブジェクトを複製
	 * @param co ChartOptionオブジェクト
	 */
	public ChartOption(ChartOption co){
		// Copies both references, so the copy shares the ashiType and chartType objects held by
		// co.
		this.ashiType = co.ashiType;
		this.chartType = co.chartType;
	}

	/**
	 * ChartOptionオブジェクトの生成
	 * @param ashiType 足種別
	 * @param chartType チャートのタイプ
	 */
	public ChartOption(ZCAshiType ashiType, F1ChartConst.ChartType chartType){
		this.ashiType = ashiType;
		this.chartType = chartType;
	}
}
