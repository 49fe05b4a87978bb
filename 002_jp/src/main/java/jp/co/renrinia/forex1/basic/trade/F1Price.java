/*
 * Abstract price snapshot holding four bid and four ask values with their timestamps, plus named
 * extra prices and dates, read through the ZTCPrice and ZTCPriceProperty lookups. Nothing here
 * writes the arrays or maps. Subclasses or same-package code fill these protected fields, and the
 * getters return whatever is stored, or null.
 */
package jp.co.renrinia.forex1.basic.trade;

import java.util.HashMap;

import jp.co.renrinia.zodiacore.trade.ZTCPrice;
import jp.co.renrinia.zodiacore.trade.ZTCPriceProperty;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * ２～８値複合値データ.
 *
 */
public abstract class F1Price implements ZTCPrice,ZTCPriceProperty
{
	protected ZTDateTime	dataDate;

	/**
	 * Slots 0 to 3 hold open, high, low and close, as toString labels them. Any other index passed
	 * to getPrice(name, index) throws ArrayIndexOutOfBoundsException.
	 */
	protected final ZTNumber[]		bidPrices	= new ZTNumber[4];
	protected final ZTNumber[]		askPrices	= new ZTNumber[4];

	protected final ZTDateTime[]	bidDate		= new ZTDateTime[4];
	protected final ZTDateTime[]	askDate		= new ZTDateTime[4];

	//その他の指標や汎用プロパティ
	protected final HashMap<String,ZTNumber>			priceProperty	= new HashMap<>();
	protected final HashMap<String,ZTDateTime>		dateProperty	= new HashMap<>();

	@Override
	public ZTNumber getPrice(String name, int index)
	{
		// Only the exact names PTBID and PTASK select an array. Any other name returns null, and a
		// null name throws NullPointerException.
		if (name.equals("PTBID")) {
			return bidPrices[index];
		} else if (name.equals("PTASK")) {
			return askPrices[index];
		} else {
			return null;
		}
	}

	@Override
	public ZTDateTime getPriceDateTime(String name, int index)
	{
		if (name.equals("PTBID")) {
			return bidDate[index];
		} else if (name.equals("PTASK")) {
			return askDate[index];
		} else {
			return null;
		}
	}
	
	@Override
	public char getPriceAttribute(String name, int index)
	{
		// No attributes are kept, so every name and index gives a space.
		return ' ';
	}

	@Override
	public ZTDateTime getDateTime()
	{
		return dataDate;
	}

	@Override
	public ZTNumber getPrice(String name)
	{
		return priceProperty.get(name);
	}

	@Override
	public ZTDateTime getDateTime(String name) {
		return dateProperty.get(name);
	}

	@Override
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append(" > BID(o,h,l,c) :  ");
		for (int i = 0 ; i < bidPrices.length ; i ++) {
			buf.append(bidPrices[i]);
			buf.append('(').append(bidDate[i]).append(')');
			buf.append(',');
		}
		buf.append("\n");
		buf.append(" > ASK(o,h,l,c) :  ");
		for (int i = 0 ; i < askPrices.length ; i ++) {
			buf.append(askPrices[i]);
			buf.append('(').append(askDate[i]).append(')');
			buf.append(',');
		}
		buf.append("\n");
		buf.append(" > DataTime & DIFF & NYCL :  ");
		buf.append('(').append(getDateTime()).append(") ");
		// Reads the "diff" and "NYCL" entries from the property maps. Missing entries print as
		// null.
		buf.append(getPrice("diff"));
		buf.append('(').append(getDateTime("diff")).append(')');
		buf.append("  ").append(getPrice("NYCL"));
		buf.append('(').append(getDateTime("NYCL")).append(')');
		return buf.toString();
	}
}
