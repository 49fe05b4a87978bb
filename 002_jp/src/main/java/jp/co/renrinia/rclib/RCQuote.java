/*
 * Holds, for one currency pair, the latest price and time under each of 26 item numbers, where the
 * item number is the array index. Each PriceCache slot is filled from the feed stream by one of
 * three readers: price only, attribute and price, or attribute, price, date and time. Every reader
 * turns a DWORD into a price with this quote's number of decimal places.
 */
package jp.co.renrinia.rclib;

import java.io.IOException;

import jp.co.renrinia.zodiacore.trade.ZDate;
import jp.co.renrinia.zodiacore.trade.ZNum;

/**
 * 一通貨ペアの気配です。
 * 項目番号(ParamNo)ごとに価格と時刻を持ちます。10～16がBID、20～25がOFFERの
 * 前日終値、始値、高値、安値、現在値、変化です。
 */
public class RCQuote {
	/** 項目番号の数 */
	private static final int PARAM_COUNT = 26;

	protected final String commodity;
	private final int floatLength;
	protected final PriceCache[] priceChaches = new PriceCache[PARAM_COUNT];

	/**
	 * @param commodity 通貨ペアコード
	 * @param floatLength 価格の小数点以下の桁数
	 */
	public RCQuote(String commodity, int floatLength) {
		this.commodity = commodity;
		this.floatLength = floatLength;
		for (int i = 0; i < priceChaches.length; i++) {
			priceChaches[i] = new PriceCache();
		}
	}

	public int getFloatLength() {
		return floatLength;
	}

	/** 項目番号の価格、未設定ならnull */
	public ZNum getPrice(int paramNo) {
		// Item numbers outside 0–25 throw ArrayIndexOutOfBoundsException.
		return priceChaches[paramNo].price;
	}

	/** 項目番号の時刻、未設定ならnull */
	public ZDate getDateTime(int paramNo) {
		return priceChaches[paramNo].dateTime;
	}

	/**
	 * 一項目の価格と時刻です。
	 * 配信では 属性(1バイト)、価格(DWORD、小数点以下floatLength桁)、日付(CHAR8)、時刻(CHAR6) の順に並びます。
	 */
	public class PriceCache {
		public ZNum price;
		public ZDate dateTime;

		/** 価格のみ読みます。 */
		public void readP(RCCmdInputStream in) throws IOException {
			// The DWORD is the unscaled value, so 11025 with floatLength 2 stands for 110.25.
			price = new ZNum(in.readDWORD(), floatLength);
		}

		/** 属性(相場状態、ここでは不要)と価格を読みます。 */
		public void readAP(RCCmdInputStream in) throws IOException {
			in.skip(1);
			readP(in);
		}

		/** 属性、価格、日付と時刻を読みます。 */
		public void readAPDT(RCCmdInputStream in) throws IOException {
			// Fields must be read in wire order, because each read consumes stream bytes.
			readAP(in);
			String date = in.readCHAR(8);
			String time = in.readCHAR(6);
			dateTime = new ZDate(date, time);
		}
	}
}
