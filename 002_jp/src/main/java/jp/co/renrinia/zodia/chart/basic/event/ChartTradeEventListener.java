package jp.co.renrinia.zodia.chart.basic.event;

/**
 *
 * ChartTradeEventを処理するためのリスナを実現するインタフェイス <br>
 * <br>
 * [ 解説 ] <br>
 * <br>
 */
public interface ChartTradeEventListener
{
	/** チャート表示領域がクリックされたことを通知する */
	public void viewportClicked(ChartTradeEvent event);

	/** トレードがチェックされたYes/No の変更を通知する */
	public void tradeClickableChanged(ChartTradeEvent event);

}
