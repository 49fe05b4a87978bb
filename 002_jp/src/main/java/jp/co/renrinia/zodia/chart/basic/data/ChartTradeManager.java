/*
 * Forwards viewport clicks on a trade chart to registered ChartTradeEventListeners and holds a
 * ChartTradePropertyValue whose clickable flag is chosen at construction.
 */
package jp.co.renrinia.zodia.chart.basic.data;

import java.awt.event.MouseEvent;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.event.ChartTradeEvent;
import jp.co.renrinia.zodia.chart.basic.event.ChartTradeEventListener;
import jp.co.renrinia.zodiacore.trade.ZCAshiType;
import jp.co.renrinia.zodiacore.trade.ZTCommodity;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * Trade画面の表示を行うためのデータを管理するクラスです。<br>
 *
 */
public class ChartTradeManager{
	/** チャートのプロパティ値 */
	private final ChartTradePropertyValue values = new ChartTradePropertyValue();

	/** イベントリスナーのリスト */
	private final CopyOnWriteArrayList<ChartTradeEventListener> listeners =
		new CopyOnWriteArrayList<ChartTradeEventListener>();





	public ChartTradeManager(){
	}

	/**
	 * Sets the clickable flag through the protected setter, reachable because both classes share a
	 * package; the no-argument constructor leaves it false.
	 */
	public ChartTradeManager(boolean viewportclickable){
		this.values.setTradeClickable(viewportclickable);
	}







	public void addChartTradeEventListener(ChartTradeEventListener l){
		this.listeners.add(l);
	}


	public void removeChartTradeEventListener(ChartTradeEventListener l){
		this.listeners.remove(l);
	}


	public ChartTradePropertyValue getValues(){
		return values;
	}

	/**
	 * 表示領域クリックイベントを送信します。
	 */
	public void viewportClieckEventRecieved(ChartPrice clickPrice,
											ChartPrice clickTime,
											ZTNumber clickAmount,
											MouseEvent e,
											ZTCommodity com,
											ZCAshiType ashiType,
											boolean orderExecuteflg,
											ChartConstants.SelectType type){

		// All click details go into one event with this manager as source, passed to each non-null
		// listener in registration order. The listener list is copy-on-write, so listeners may
		// unregister during dispatch.
		ChartTradeEvent event = new ChartTradeEvent(this, com, ashiType,type,clickPrice, clickTime,clickAmount,orderExecuteflg,e);
		for(ChartTradeEventListener l : listeners){
			if(l == null){
				continue;
			}
			l.viewportClicked(event);
		}
	}
























}
