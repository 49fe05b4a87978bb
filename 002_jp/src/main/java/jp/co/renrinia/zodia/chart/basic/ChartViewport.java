package jp.co.renrinia.zodia.chart.basic;

import jp.co.renrinia.zodia.chart.basic.data.ChartPrice;
import jp.co.renrinia.zodia.chart.basic.event.PriceDataReciveEvent;
import jp.co.renrinia.zodia.chart.basic.technicals.TechnicalDataCalculation;

/**
 * チャートビューポートインターフェース<br>
 * {@link ChartViewComponent} に重ねて配置される描画層(チャート、目盛、トレンドライン等)。
 * ChartViewComponent から価格データ、テクニカル、受信通知が渡される。
 */
public interface ChartViewport {

	/** 破棄 */
	public void dispose();

	/** テクニカルの追加 */
	public void addTechnical(TechnicalDataCalculation calculation);

	/** テクニカルの削除 */
	public void removeTechnical(ChartConstants.Technicals technical);

	/** テクニカルの全削除 */
	public void removeAllTechnical();

	/** ビューポートの更新 */
	public void updateViewport();

	/** フォントサイズの更新 */
	public void updateFontSize();

	/** ビューポートの種類 */
	public ChartConstants.ViewportType getIdentifier();

	/** 価格データの設定 */
	public void setPriceDatas(ChartPrice[] prices);

	/** 初期価格データ受信 */
	public void initializedDataRecived(PriceDataReciveEvent event);

	/** 価格データ更新受信 */
	public void updateDataRecived(PriceDataReciveEvent event);

	/** 一時停止/再開 */
	public void pause(boolean pause);
}
