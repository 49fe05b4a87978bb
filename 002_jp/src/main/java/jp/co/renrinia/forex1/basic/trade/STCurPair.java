/*
 * Currency-pair commodity contract exposing its short code, numeric Zodia code, member currencies
 * by index, its FXQuotePrice and a related pair through getYenTenCurpair.
 */
package jp.co.renrinia.forex1.basic.trade;

import jp.co.renrinia.zodiacore.trade.ZTCommodity;

/**
 * 外為用の通貨ペア情報を保持する。
 */
public interface STCurPair extends ZTCommodity {

	public static final int LEFT_CUR = 0;
	public static final int RIGHT_CUR = 1;

	/**
	 * 通貨ペアコードを返します。
	 * システムで使う名称を返します。
	 * "USDJPY","CHFJPY"などの短縮名。
	 */
	public String getCommodityCode();
	/**
	 * 通貨ペアのZodiaコードを返します。
	 */
	public int getZodiaCode();
	public STCurrency getCurrency(int i);
	public FXQuotePrice getPrice();
	/**
	 * 円建ての通貨ペアを返します。
	 */
	public STCurPair getYenTenCurpair();
}
