package jp.co.renrinia.forex1.rich.table;

import java.util.EventListener;

import jp.co.renrinia.forex1.rich.webcom.WebComManager;

/**
 * {@link TableDataSearchService}サービスによる検索結果取得通知を受け取るリスナー
 * 
 */
public interface TableDataReceiveListener extends EventListener {
	/**
	 * 検索結果受信通知
	 * 
	 * @param source 検索処理を実行したサービスインスタンス
	 * @param records 検索結果レコード
	 * @param info 検索に使用した条件
	 */
	void dataReceived(TableDataSearchService source,
			WebComManager.DataTableRecords records,
			TableDataSearchService.SearchInfo info);
	/**
	 * 検索時エラー通知
	 * 
	 * @param source 検索処理を実行したサービスインスタンス
	 * @param e エラー発生時に転送された例外
	 */
	void receiveError(TableDataSearchService source,
			Exception e);
}
