/*
 * Callback that receives any IWpclData record for queueing.
 */
package jp.co.renrinia.fx.wpclientlib.interfaces;

public interface IWpclListener {

	/** キュー投入メソッド */
	void insert(IWpclData data);

}
