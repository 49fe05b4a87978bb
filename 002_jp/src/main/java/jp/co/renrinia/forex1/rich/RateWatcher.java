/*
 * Blocks a caller until the next price event arrives for a currency pair, listening to that pair
 * only for the length of the wait.
 */
package jp.co.renrinia.forex1.rich;

import java.util.concurrent.TimeoutException;

import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.zodiacore.trade.ZEPriceEvent;
import jp.co.renrinia.zodiacore.trade.ZEPriceListener;
import jp.co.renrinia.zodiacore.trade.ZTCPrice;

public class RateWatcher implements ZEPriceListener {
    
	private ZTCPrice curPrice = null; 
	
	public RateWatcher(){
	}
	
	public synchronized void priceReceived(ZEPriceEvent ev){
		this.curPrice = ev.getPrice();
		notifyAll();
	}
	
	public synchronized ZTCPrice waitRate(STCurPair pair, long timeout) throws TimeoutException{
		// Cleared before listening, so only a price that arrives during this call is returned.
		this.curPrice = null;
		pair.addPriceListener(this);
		try{
            for (;;) {
                if (this.curPrice != null) {
                    break;
                }
                long s_time = System.currentTimeMillis();
                try {
                    // The monitor is released while waiting, so priceReceived can store the price;
                    // after each wake-up, early ones included, the time spent is taken off the
                    // remaining budget.
                    wait(timeout);
                } catch (InterruptedException e) {
                    // An interrupt ends the wait with null instead of an exception.
                    return null;
                }
                long eplapse = System.currentTimeMillis() - s_time;
                timeout = timeout - eplapse;
                // E.g. a 500 ms budget with one 300 ms wake-up leaves 200; once it reaches zero,
                // the wait fails with TimeoutException.
                if (timeout <= 0) {
                    throw new TimeoutException("Rate Wait Timeout");
                }
            }
            if (this.curPrice != null) {
                return this.curPrice;
            } else {
                return null;
            }
		}finally{
			// The listener is removed and the price cleared on every exit path, including timeout
			// and interrupt.
			pair.removePriceListener(this);
			this.curPrice = null;
		}
	}	
	
}
