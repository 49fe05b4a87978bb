package jp.co.renrinia.forex1.rich.tradeinfo.reutersnews.autoupdate;

import jp.co.renrinia.zodiacore.wax.WAXRecord;

/**
 * ロイターニュース更新リスナーインターフェース
 */
public interface IReutersNewsUpdateListener {
	
	/**
	 * テーブルのローを更新する
	 * @param record 更新データ
	 * @param row 更新行
	 * @param key キー
	 */
	public void updateData(WAXRecord record, int row, String key);
}
