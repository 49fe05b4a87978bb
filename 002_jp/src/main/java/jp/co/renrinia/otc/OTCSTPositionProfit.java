/*
 * Position-profit contract that adds one getter for the guarantee money (保証金) amount.
 */
package jp.co.renrinia.otc;

import jp.co.renrinia.forex1.rich.trade.STPositionProfit;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

public interface OTCSTPositionProfit extends STPositionProfit {
	/**
	 * @return 保証金
	 */
	ZTNumber getGuaranteeMoney();
}
