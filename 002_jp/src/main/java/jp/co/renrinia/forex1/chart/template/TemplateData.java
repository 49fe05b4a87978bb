/*
 * Mutable holder for one chart template. Only the ID is fixed at construction; the name, chart
 * info, technical settings and sort order are set afterwards and start as null or 0. Setters store
 * the given references as they are, including the technical settings array.
 */
package jp.co.renrinia.forex1.chart.template;

import jp.co.renrinia.forex1.chart.ChartInfo;
import jp.co.renrinia.zodia.chart.basic.data.TechnicalConfig;

/**
 * チャートテンプレート<br>
 * テンプレートID、表示名、チャート情報、テクニカル設定(上段・中段・下段・全体)、並び順を保持する。
 * FIXテンプレート(charttemplate.xml)、ユーザーテンプレート、最後に閉じたチャートで使用する。
 */
public class TemplateData {

	/** テンプレートID */
	private final String id;

	/** 表示名 */
	private String text;

	/** チャート情報 */
	private ChartInfo chartInfo;

	/** テクニカル設定 */
	private TechnicalConfig.Top[] techConfigs;

	/** 並び順 */
	private int sortID;

	/**
	 * コンストラクタ
	 *
	 * @param id テンプレートID
	 */
	public TemplateData(String id) {
		this.id = id;
	}

	public String getID() {
		return id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public ChartInfo getChartInfo() {
		return chartInfo;
	}

	public void setChartInfo(ChartInfo chartInfo) {
		this.chartInfo = chartInfo;
	}

	public TechnicalConfig.Top[] getTechConfigs() {
		return techConfigs;
	}

	public void setTechConfigs(TechnicalConfig.Top[] techConfigs) {
		this.techConfigs = techConfigs;
	}

	public int getSortID() {
		return sortID;
	}

	public void setSortID(int sortID) {
		this.sortID = sortID;
	}

	/**
	 * ツリー表示用に表示名を返す。
	 */
	public String toString() {
		// Returns the display name for tree nodes, which is null until setText is called.
		return text;
	}
}
