package jp.co.renrinia.forex1.rich.webcom;

import java.util.EventListener;

/**
 * マニュアル操作での無効を通知するリスナです.
 *
 */
public interface ManualInvalidityListener extends EventListener
{

	/**
	 * 
	 * 発注のマニュアルによる無効を警告します.
	 * @param session WebComSession
	 */
	void manualInvalidityWarning(WebComSession session);
}
