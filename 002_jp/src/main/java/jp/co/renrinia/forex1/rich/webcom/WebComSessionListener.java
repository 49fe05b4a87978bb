/*
 * Callbacks a WebComSession fires when a login succeeds and when logout closes it.
 */
package jp.co.renrinia.forex1.rich.webcom;

import java.util.EventListener;

public interface WebComSessionListener extends EventListener {
	public void sessionConnected(WebComSession session);
	public void sessionClosed(WebComSession session, Object reason);
}
