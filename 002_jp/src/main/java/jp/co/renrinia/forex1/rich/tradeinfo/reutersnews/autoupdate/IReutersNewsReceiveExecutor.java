package jp.co.renrinia.forex1.rich.tradeinfo.reutersnews.autoupdate;

import jp.co.renrinia.zodiacore.wax.WAXRecord;

/**
 * ロイターニュース受信実行クラス
 */
public interface IReutersNewsReceiveExecutor {
	
	/**
	 * ニュースデータ受信処理
	 * @param record ロイターニュースデータ
	 */
	public void receive(WAXRecord record);

}
