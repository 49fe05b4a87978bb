/*
 * Callback interface notified with an int message type, of which DISCONNECT is the code defined
 * here.
 */
package jp.co.renrinia.zodiacore.trade;

import java.util.EventListener;

public interface ZEConnectionListener extends EventListener
{

	/**  切断 */
	public static final int DISCONNECT = 0;
	
	public void messageReceived(int msgType);
}
