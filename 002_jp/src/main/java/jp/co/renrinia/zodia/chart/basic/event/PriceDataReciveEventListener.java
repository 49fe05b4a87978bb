package jp.co.renrinia.zodia.chart.basic.event;

import jp.co.renrinia.zodia.chart.basic.data.ChartDatabaseKey;

/**
 *
 * 価格データを受け取ることを処理するリスナを実現するためのインタフェイス <br>
 * <br>
 * [ 解説 ] <br>
 * <br>
 */
public interface PriceDataReciveEventListener {

	/** 初期価格データー受け取り完了 */
	public void PriceDataInitializeRecived(PriceDataReciveEvent priceDataReciveEvent);
	/** 価格データー更新受け取り完了 */
	public void PriceDataUpdateRecived(PriceDataReciveEvent priceDataReciveEvent);
	/** 切断命令を通知 */
	public void disconnectionReceived(PriceDataReciveEvent event);

	/** データ取得のキーを返す */
	public ChartDatabaseKey getChartDatabaseKey();
	
}
