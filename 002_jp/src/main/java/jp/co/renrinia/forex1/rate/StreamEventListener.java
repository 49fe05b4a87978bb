package jp.co.renrinia.forex1.rate;

import java.util.EventListener;

/**
 * The <code>StreamEventListener</code> class is a listener class
 * for click events of the Streaming tool.
 *
 */
public interface StreamEventListener extends EventListener {

	/**
	 * Called when a click event occurs.
	 *
	 * @param sce StreamEvent
	 */
	public void clickEventOccurred( StreamEvent sce );

}
