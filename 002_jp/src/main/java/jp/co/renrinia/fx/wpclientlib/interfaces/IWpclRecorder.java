/*
 * Receives a batch of records in a single call.
 */
package jp.co.renrinia.fx.wpclientlib.interfaces;

import java.util.List;

public interface IWpclRecorder {

	void setRecords(List<? extends IWpclData> data);

}
