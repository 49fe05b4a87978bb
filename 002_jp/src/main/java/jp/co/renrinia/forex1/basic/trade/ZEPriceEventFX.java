/*
 * Price event that hands the same FXQuotePrice to the parent in both value positions and returns
 * it, typed as FXQuotePrice, from all three getters.
 */
package jp.co.renrinia.forex1.basic.trade;

import jp.co.renrinia.zodiacore.trade.ZEPriceEvent;

public class ZEPriceEventFX extends ZEPriceEvent {
	
	protected final FXQuotePrice qprice;
	
	public ZEPriceEventFX(int id, STCurPair comm, FXQuotePrice qprice) {
		super(id, comm, qprice, qprice);
		this.qprice = qprice;
	}
	
	public FXQuotePrice getQuotePrice(){
		return this.qprice;
	}
	public  FXQuotePrice getPrice() {
		return this.qprice;
	}
	public FXQuotePrice getProperty() {
		return qprice;
	}
}
