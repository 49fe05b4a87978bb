package jp.co.renrinia.forex1.basic.tradeinfo.reutersnews;

import jp.co.renrinia.zodiacore.wax.WAXRecord;

/**
 * ロイターニュース連携API用イベントリスナー
 *
 */
public interface ReutersNewsListener {

    /**
     * 行追加イベント
     *
     * @param data 追加したデータ
     */
    public void insert(WAXRecord data);

}
