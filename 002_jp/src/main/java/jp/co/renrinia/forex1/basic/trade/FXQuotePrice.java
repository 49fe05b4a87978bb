/*
 * Holds one currency pair's quote: current, open, high and low for BID and ASK in the inherited
 * bidPrices/askPrices and bidDate/askDate arrays, plus the day-over-day difference and NY close in
 * priceProperty. set copies an RCQuote into these slots. It then uses the current price to fill a
 * missing open, widen high and low, and recompute the difference from the NY close. getQuotePrice
 * and getQuoteTime read single values by QP/QT constant, going through the overridden getPrice so
 * that an empty slot yields null.
 */
package jp.co.renrinia.forex1.basic.trade;

import jp.co.renrinia.rclib.RCQuote;
import jp.co.renrinia.zodiacore.trade.ZDate;
import jp.co.renrinia.zodiacore.trade.ZNum;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * 外為の気配価格情報クラス。
 * BID/ASKの現在値・始値・高値・安値を保持する。
 */
public class FXQuotePrice extends F1Price {

	/**
	 * QP constants are selectors for getQuotePrice, not array slots; the arrays use 3 for current,
	 * 0 for open, 1 for high and 2 for low, as set fills them.
	 */
	public static final int QPBID = 0; // 定義：現在BID
	public static final int QPASK = 1; // 定義：現在ASK
	public static final int QPHIGH = 2; // 定義：高値
	public static final int QPLOW = 3; // 定義：安値
	public static final int QPOPEN = 4; // 定義：始値
	public static final int QPDIFF = 5; // 定義：前日比
	public static final int QPNYCL = 6; // 定義：NY終値
	public static final int QPSPREAD = 7; // 定義：スプレッド

	public static final int QTBID = 0; // 定義：BIDのレート時刻
	public static final int QTASK = 1; // 定義：ASKのレート時刻
	public static final int QTHIGH = 2; // 定義：BIDの高値のレート時刻
	public static final int QTLOW = 3; // 定義：ASKの安値のレート時刻
	public static final int QTNYCL = 4; // 定義：NY終値更新時刻
	public static final int QTLATEST = 5; // 定義：最新時刻


	public FXQuotePrice() {
		super();
	}

	/**
	 * The index constants used here evaluate to 0 through 3, so all four price and time slots of
	 * both sides are nulled, along with the stored difference and NY close.
	 */
	public void clear() {
		bidPrices[QPBID] = bidPrices[QPHIGH] = bidPrices[QPASK] = bidPrices[QPLOW] = null;
		bidDate[QTBID] = bidDate[QTHIGH] = bidDate[QTASK] = bidDate[QTLOW] = null;
		askPrices[QPBID] = askPrices[QPHIGH] = askPrices[QPASK] = askPrices[QPLOW] = null;
		askDate[QTBID] = askDate[QTHIGH] = askDate[QTASK] = askDate[QTLOW] = null;
		priceProperty.put("diff",null);
		priceProperty.put("NYCL",null);
	}
	
	/**
	 * 取得した気配(RCQuote)を設定する
	 * @param quote 気配
	 */
	public void set(RCQuote quote){
		// 値セット
		bidPrices[3] = toNumber(quote.getPrice(14)); // 現在bid気配
		bidPrices[1] = toNumber(quote.getPrice(12)); // bid高値
		bidPrices[2] = toNumber(quote.getPrice(13)); // bid安値
		bidPrices[0] = toNumber(quote.getPrice(11)); // bid始値
		bidDate[3] = toDateTime(quote.getDateTime(14)); // bid気配時刻
		bidDate[1] = toDateTime(quote.getDateTime(12)); // Bid高値時刻
		bidDate[2] = toDateTime(quote.getDateTime(13)); // Bid安値時刻
		bidDate[0] = toDateTime(quote.getDateTime(11)); // Bid始値時刻
		askPrices[3] = toNumber(quote.getPrice(24)); // ASK気配
		askPrices[1] = toNumber(quote.getPrice(22)); // ask高値
		askPrices[2] = toNumber(quote.getPrice(23)); // ask安値
		askPrices[0] = toNumber(quote.getPrice(21)); // ask始値
		askDate[3] = toDateTime(quote.getDateTime(24)); // ask気配時刻
		askDate[1] = toDateTime(quote.getDateTime(22)); // Ask高値時刻
		askDate[2] = toDateTime(quote.getDateTime(23)); // Ask安値時刻
		askDate[0] = toDateTime(quote.getDateTime(21)); // Ask始値時刻
		// The delivered difference survives only when there is no current BID or no NY close;
		// otherwise it is replaced below.
		priceProperty.put("diff", toNumber(quote.getPrice(15)));
		priceProperty.put("NYCL", toNumber(quote.getPrice(10)));
		
		// bid を元に補正
		if(bidPrices[3] != null){
			// With both a current BID and an NY close, the difference becomes BID minus NY close,
			// e.g. 110.25 - 110.00 = 0.25, stamped with the BID time.
			ZTNumber curNycl = (ZTNumber)priceProperty.get("NYCL");
			ZTNumber diff = new ZTNumber(bidPrices[3]);
			if(curNycl != null){
				diff.sub(curNycl);
				priceProperty.put("diff", diff);
				dateProperty.put("diff", bidDate[3]);
			}
			
			// 始値が無ければ現在値を採用する
			if(bidPrices[0] == null){
				bidPrices[0] = bidPrices[3];// 更新
				bidDate[0] = bidDate[3];// 更新
			}
			// 高値は配信値と現在値で大きい方を採用する
			if(bidPrices[1] != null){
				// The high becomes the larger of the delivered high and the current price, e.g. a
				// high of 110.20 with a current of 110.25 gives 110.25 and the current time; a
				// missing high takes the current value.
				if(bidPrices[1].compareTo(bidPrices[3]) < 0 ){
					bidPrices[1] = bidPrices[3];// 更新
					bidDate[1] = bidDate[3];// 更新
				}
			}else{
				bidPrices[1] = bidPrices[3];// 更新
				bidDate[1] = bidDate[3];// 更新
			}
			// 安値は配信値と現在値で小さい方を採用する
			if(bidPrices[2] != null){
				// The low mirrors the high with the smaller value, so open, high and low are all
				// non-null whenever the current BID is.
				if(bidPrices[2].compareTo(bidPrices[3]) > 0 ){
					bidPrices[2] = bidPrices[3];// 更新
					bidDate[2] = bidDate[3];// 更新
				}
			}else{
				bidPrices[2] = bidPrices[3];// 更新
				bidDate[2] = bidDate[3];// 更新
			}
		}
		// ask を元に補正
		if(askPrices[3] != null){
			// 始値が無ければ現在値を採用する
			if(askPrices[0] == null){
				askPrices[0] = askPrices[3];// 更新
				askDate[0] = askDate[3];// 更新
			}
			// 高値は配信値と現在値で大きい方を採用する
			if(askPrices[1] != null){
				if(askPrices[1].compareTo(askPrices[3]) < 0 ){
					askPrices[1] = askPrices[3];// 更新
					askDate[1] = askDate[3];// 更新
				}
			}else{
				askPrices[1] = askPrices[3];// 更新
				askDate[1] = askDate[3];// 更新
			}
			// 安値は配信値と現在値で小さい方を採用する
			if(askPrices[2] != null){
				if(askPrices[2].compareTo(askPrices[3]) > 0 ){
					askPrices[2] = askPrices[3];// 更新
					askDate[2] = askDate[3];// 更新
				}
			}else{
				askPrices[2] = askPrices[3];// 更新
				askDate[2] = askDate[3];// 更新
			}
		}
		
		// 現在値が無い場合の補正を行う
		if(bidPrices[3] == null){
			// These fallbacks run after the corrections, so a current price taken from quote field
			// 10 or 20 never feeds the open, high, low or difference; field 10 is the same field
			// read as the NY close.
			bidPrices[3] = toNumber(quote.getPrice(10));
		}
		if(askPrices[3] == null){
			askPrices[3] = toNumber(quote.getPrice(20));
		}
	}
	/**
	 * Both helpers wrap a non-null library value in its trade type and pass null through, which
	 * the null checks in set depend on.
	 */
	private ZTDateTime toDateTime(ZDate date){
		if(date != null){
			return new ZTDateTime(date);
		}
		return null;
	}
	private ZTNumber toNumber(ZNum num){
		if(num != null){
			return new ZTNumber(num);
		}
		return null;
	}
	/**
	 * 気配（単一のもの）を返します。
	 * @param sw 価格区別(QPBID,QPASK,...)
	 * @return 指定の気配値を返します。IDの範囲外の場合にnullを返します
	 */					
	public ZNum getQuotePrice(int sw){
		ZNum price = null;
		switch (sw) {
			case QPBID :
				price = getPrice("PTBID", 3);
				break;
			case QPASK :
				price = getPrice("PTASK", 3);
				break;
			case QPHIGH : // BIDの高値
				price = getPrice("PTBID", 1);
				break;
			case QPLOW : // ASKの安値
				price = getPrice("PTASK", 2);
				break;
			case QPOPEN : // BIDの始値
				price = getPrice("PTBID", 0);
				break;
			case QPDIFF : // 前日比
				price = (ZNum)priceProperty.get("diff");
				break;
			case QPNYCL : // NY終値
				price = (ZNum)priceProperty.get("NYCL");
				break;
			case QPSPREAD :
				// The spread needs both current prices and is the absolute difference of their
				// unscaled values, e.g. 11012 and 11010 give 2, passed with 1 as the second ZNum
				// argument; unknown selectors leave price null.
				if(this.getPrice("PTASK", 3) != null && this.getPrice("PTBID", 3) != null)
				price = new ZNum(
					Math.abs(this.getPrice("PTASK", 3).getUnscale()
					- this.getPrice("PTBID", 3).getUnscale()),1);
		}
		return price;
	}
	
	/**
	 * 気配の時間（単一のもの）を返します。
	 * @param sw 時間区別(QTBID,QTASK,...)
	 * @return 指定の気配の時間を返します。IDの範囲外の場合にnullを返します
	 */					
	public ZDate getQuoteTime(int sw){
		ZDate date = null;
		switch (sw) {
			case QTBID :
				date = bidDate[3];
				break;
			case QTASK :
				date = askDate[3];
				break;
			case QTHIGH : // BIDの高値時刻
				date = bidDate[1];
				break;
			case QTLOW : // ASKの安値時刻
				date = askDate[2];
				break;
			case QTNYCL : // NY終値時刻
				date = (ZDate)dateProperty.get("NYCL");
				break;
			case QTLATEST : // 最新日付
				ZTDateTime bidDate = this.bidDate[3];
				ZTDateTime askDate = this.askDate[3];
				ZTDateTime nyclDate = (ZTDateTime)dateProperty.get("NYCL");
				// Returns null unless the BID, ASK and NY close times are all present, then picks
				// the latest of the three; a BID-ASK tie takes ASK and a final tie takes the NY
				// close.
				if(bidDate != null && askDate != null && nyclDate != null){
					ZTDateTime latest = (bidDate.compareTo(askDate) > 0)?bidDate:askDate;
					date = (latest.compareTo(nyclDate) > 0)?latest:nyclDate;
				}
		}
		return date;
	}
	/**
	 * An empty PTBID or PTASK slot gives null instead of reaching the parent; other type strings
	 * skip both checks, and an index outside the array throws.
	 */
	public ZTNumber getPrice(String anPriceType, int anSelect){
		if(anPriceType.equals("PTBID") && this.bidPrices[anSelect] == null) return null;
		if(anPriceType.equals("PTASK") && this.askPrices[anSelect] == null) return null;
		return super.getPrice(anPriceType, anSelect);
	}
}
