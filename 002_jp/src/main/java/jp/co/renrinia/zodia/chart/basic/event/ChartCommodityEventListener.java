package jp.co.renrinia.zodia.chart.basic.event;

/**
 *
 * 銘柄が変化を意味するイベントを処理するためのリスナインタフェイス。<br>
 * 本インタフェイスを実装したリスナには、銘柄の変化をあらわす
 * ChartCommodityEventが伝えられる。<br>
 * [ 解説 ] <br>
 * ・リスナはイベントの詳細を判断して
 * どのイベントなのかを判別しなければならない。 <br>
 *
 */
public interface ChartCommodityEventListener
{

	/**
	 * A single event type serves both callbacks, so each listener decides by the method that was
	 * called.
	 */
	public void commodityChanged(ChartCommodityEvent rateRelayerEvent);

	public void selectTypeChanged(ChartCommodityEvent rateRelayerEvent);
}
