/*
 * Signals that price data was received, optionally tagged with the ChartDatabaseKey it belongs to;
 * toString prints the class name, then source and key.
 */
package jp.co.renrinia.zodia.chart.basic.event;

import java.util.EventObject;

import jp.co.renrinia.zodia.chart.basic.data.ChartDatabaseKey;

/**
 *
 * 価格データを受け取ったことをあらわすイベント
 */
public class PriceDataReciveEvent extends EventObject
{

	private final ChartDatabaseKey key;

	/**
	 * Lets subclasses leave out the key, in which case getKey returns null.
	 */
	protected PriceDataReciveEvent(Object source) {
		this(source, null);
	}
	
	public PriceDataReciveEvent(Object source, ChartDatabaseKey key) {
		super(source);
		this.key = key;
	}
	
	public ChartDatabaseKey getKey() {
		return key;
	}
	
	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append(this.getClass().getName() + "\n");
		buf.append("[source=" + source + "]");
		buf.append("[key   =" + key + "]");
		return buf.toString();
	}
	
}
