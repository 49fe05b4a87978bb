/*
 * Trade master subclass that adds nothing; the toolkit constructor creates it as its trade master.
 */
package jp.co.renrinia.otc;

import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;

public class OTCTradeMaster extends F1TradeMaster {

}
