/*
 * Callback interface through which price changes arrive as ZEPriceEvent objects.
 */
package jp.co.renrinia.zodiacore.trade;

import java.util.EventListener;

public interface ZEPriceListener extends EventListener
{
	public void priceReceived(ZEPriceEvent e);
}
