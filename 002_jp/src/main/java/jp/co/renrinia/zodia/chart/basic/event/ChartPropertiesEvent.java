package jp.co.renrinia.zodia.chart.basic.event;

import java.util.EventObject;

/**
 *
 * IChartPropertiesが持つプロパティ類が変化したことを示すイベント。 <br>
 * <br>
 * [ 解説 ] <br>
 * <br>
 */
public class ChartPropertiesEvent extends EventObject
{

	/**
	 * No changed property is carried, so a listener must read the current values from the source.
	 */
	public ChartPropertiesEvent(Object source) {
		super(source);
	}

}
