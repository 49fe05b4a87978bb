/*
 * Additional price values and times looked up by string key, such as DIFF.
 */
package jp.co.renrinia.zodiacore.trade;

public interface ZTCPriceProperty
{
	/** 乖離 */
	public static final String DIFF = "diff";

	public ZTNumber getPrice(String type);

	public ZTDateTime getDateTime(String type);
	
}
