package jp.co.renrinia.zodia.chart.basic.data;

import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * ﾃｸﾆｶﾙ計算結果ｲﾝﾀｰﾌｪｰｽ<br>
 * 各ﾃｸﾆｶﾙの計算処理が1足ごとに1つ作成する計算結果。
 */
public interface CalculationTechnicalData {
	// 表示可能な最大値
	public ZTNumber getMaxNumber();
	// 表示可能な最小値
	public ZTNumber getMinNumber();
	// 比較
	public boolean equals(CalculationTechnicalData calcTechData);
	// 複製
	public CalculationTechnicalData clone();
}
