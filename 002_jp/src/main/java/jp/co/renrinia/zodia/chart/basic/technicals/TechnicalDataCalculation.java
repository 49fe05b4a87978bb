package jp.co.renrinia.zodia.chart.basic.technicals;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.data.CalculationTechnicalData;
import jp.co.renrinia.zodia.chart.basic.data.ChartPrice;
import jp.co.renrinia.zodia.chart.basic.data.MinMaxNumber;
import jp.co.renrinia.zodia.chart.basic.data.TechnicalDetailData;
import jp.co.renrinia.zodiacore.trade.ZCAshiType;
import jp.co.renrinia.zodiacore.trade.ZTCommodity;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * ﾃｸﾆｶﾙ計算処理ｲﾝﾀｰﾌｪｰｽ<br>
 */
public interface TechnicalDataCalculation {
	// 識別子取得
	public ChartConstants.Technicals getIdentifier();
	// 元ﾃﾞｰﾀ設定
	public boolean setData(ChartPrice[] priceDatas);
	// 元ﾃﾞｰﾀ種別設定
	public void setAshiType( ZCAshiType ashiType );
	// 各種設定を設定
	public boolean setProperties(TechnicalProperties properties);
	// 計算結果取得
	public CalculationTechnicalData[] getCalculationTechnicalData();
	// 計算
	public boolean calculation( ChartConstants.SelectType selectType, ZTCommodity commodity ) throws ClassCastException; 
	// 最大値取得
	public ZTNumber getMaxNumber();	
	// 最小値取得
	public ZTNumber getMinNumber();	
	// 指定区間最大最小取得
	public MinMaxNumber getMinMaxNumber(int startIndex, int endIndex);
	// 指定インデックスに対するﾃｸﾆｶﾙ情報取得
	public TechnicalDetailData[] getIndexTechnicalDetailData(int index);
	
}
