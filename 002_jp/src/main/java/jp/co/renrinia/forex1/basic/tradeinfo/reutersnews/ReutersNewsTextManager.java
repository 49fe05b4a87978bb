/*
 * Receives Reuters news body items, decompresses the text when the item's compressed flag is 1,
 * and builds a WAXRecord that carries the same date+ID TextKey as the header record. Each record
 * is then sent to every registered listener. This list is separate from the header manager's, so a
 * listener must register with both managers to receive both kinds of record.
 */
package jp.co.renrinia.forex1.basic.tradeinfo.reutersnews;

import java.util.Date;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.renrinia.fx.wpclientlib.entity.ReutersNewsTextData;
import jp.co.renrinia.fx.wpclientlib.interfaces.IWpclTypeListener;
import jp.co.renrinia.zodiacore.ZLogOut;
import jp.co.renrinia.zodiacore.wax.WAXRecord;

/**
 * ロイターニュース連携API用受信管理クラス（本文データ）
 *
 */
public class ReutersNewsTextManager implements IWpclTypeListener<ReutersNewsTextData> {

    // リスナーリスト
    private CopyOnWriteArrayList<ReutersNewsListener> listenerList = new CopyOnWriteArrayList<ReutersNewsListener>();

    // ログ出力
    private ZLogOut logOut;

    /**
     * コンストラクタ
     *
     * @param logOut
     */
    public ReutersNewsTextManager(ZLogOut logOut) {
        this.logOut = logOut;
    }

    /**
     * データを受信し呼び出し元に渡します。
     * @see jp.co.renrinia.fx.wpclientlib.interfaces.IWpclTypeListener#insert(jp.co.renrinia.fx.wpclientlib.entity.IWpclTypeData)
     */
    @Override
    public void insert(ReutersNewsTextData data) {
        // With no listeners, conversion and decompression are skipped entirely.
        if (listenerList.size() <= 0) {
            return;
        }

        // 画面表示用データの生成
        WAXRecord convData = this.convertData(data);
        for (ReutersNewsListener listener : listenerList) {
            listener.insert(convData);
        }
    }

    /**
     * リスナー登録処理
     *
     * @param l リスナー
     */
    public void addListener(ReutersNewsListener l) {
        listenerList.add(l);
    }

    /**
     * リスナー解除処理
     *
     * @param l リスナー
     */
    public void removeListener(ReutersNewsListener l) {
        listenerList.remove(l);
    }

    /**
     * データ変換処理（本文用）
     *
     * @param saveData 変換前データ
     * @return 画面表示用データ
     */
    private WAXRecord convertData(ReutersNewsTextData saveData) {
        WAXRecord data = new WAXRecord();

        String newsId = saveData.getNewsID();
        data.put(ReutersNewsField.NEWS_ID.getCode(), newsId);

        String newsDate = saveData.getNewsDate();
        data.put(ReutersNewsField.NEWS_DATE.getCode(), newsDate);

        // 紐づけ用
        String textKey = newsDate + newsId;
        data.put(ReutersNewsField.TEXT_KEY.getCode(), textKey);

        // 本文保存（圧縮されている場合は解凍）
        byte[] newsTextByte = saveData.getNewsTexts();
        Byte compFlg = saveData.getCompressedFlg();
        // A null flag or any value other than 1 is treated as uncompressed text.
        if (compFlg != null && compFlg == 1) {
            // On failure, decompressed logs the error and returns null instead of bytes.
            newsTextByte = ReutersNewsUtil.decompressed(newsTextByte, this.logOut);
        }
        String newsText = ReutersNewsUtil.convByteToString(newsTextByte);
        data.put(ReutersNewsField.NEWS_TEXT.getCode(), newsText);

        // The sign object is stored as is, whereas the header manager stores DT_SIGN as a string.
        data.put(ReutersNewsField.TEXT_DT_SIGN.getCode(), saveData.getDtSign());

        Date updateDate = new Date(saveData.getDtUpdate());
        data.put(ReutersNewsField.DT_UPDATE.getCode(), updateDate);

        return data;
    }
}
