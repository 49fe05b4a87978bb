package jp.co.renrinia.zodia.chart.basic.event;

import java.util.EventObject;

/**
 *
 * 銘柄が変化したことによるイベント
 * <br>
 * [ 解説 ]<br>
 * <br>
 */
public class ChartCommodityEvent extends EventObject
{

	/**
	 * The event carries only its source, so a listener that needs the new commodity must read it
	 * from that source.
	 */
	public ChartCommodityEvent(Object source) {
		super(source);
	}
}
