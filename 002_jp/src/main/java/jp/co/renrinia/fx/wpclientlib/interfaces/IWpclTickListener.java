/*
 * Callback that receives each parsed tick record for queueing.
 */
package jp.co.renrinia.fx.wpclientlib.interfaces;

import jp.co.renrinia.fx.wpclientlib.entity.TickRecordData;

public interface IWpclTickListener  {

	/** キュー投入メソッド */
	void insert(TickRecordData data);

}
