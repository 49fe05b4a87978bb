/*
 * Price quote interface. Each getter takes a price kind (PTDEF, PTBID or PTASK) and an index from
 * OPEN to CLOSE, and returns that price, its timestamp, or a char attribute; getDateTime carries
 * no arguments.
 */
package jp.co.renrinia.zodiacore.trade;

public interface ZTCPrice
{

	/** 確定値 */
	public static final String PTDEF = "PTDEF";
	/** Bid  */
	public static final String PTBID = "PTBID";
	/** Ask */
	public static final String PTASK = "PTASK";

	/**  始値 */
	public static final int OPEN = 0;
	/** 高値　*/
	public static final int HIGH = 1;
	/** 安値　*/
	public static final int LOW = 2;
	/** 終値 */
	public static final int CLOSE = 3;

	public ZTNumber getPrice(String type,int value);
	
	public ZTDateTime getPriceDateTime(String type,int value);
	
	public char getPriceAttribute(String type,int value);
	
	public ZTDateTime getDateTime();

}
