/*
 * Receives Reuters news header items from the wpclientlib listener interface, turns each into a
 * WAXRecord keyed by ReutersNewsField codes, and hands that record to every registered
 * ReutersNewsListener. Items with alert flag 1 are dropped unless the customer's rank is in a
 * configured list. That permission is read from the property database and trade master on the
 * first such item, then cached for the life of the instance. The listener list is copy-on-write,
 * so add and remove may run while an item is being dispatched.
 */
package jp.co.renrinia.forex1.basic.tradeinfo.reutersnews;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.tradeinfo.reutersnews.page.ReutersNewsTitleCell;
import jp.co.renrinia.fx.wpclientlib.entity.ReutersNewsSubjectData;
import jp.co.renrinia.fx.wpclientlib.interfaces.IWpclTypeListener;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;
import jp.co.renrinia.zodiacore.wax.WAXRecord;

/**
 * ロイターニュース連携API用受信管理クラス（ヘッダデータ）
 *
 */
public class ReutersNewsSubjectManager implements IWpclTypeListener<ReutersNewsSubjectData> {

    private BasicCompoFactory factory;

    /**
     * Formats the update time for DISP_NEWS_TIME as hours, minutes and seconds in the default time
     * zone, e.g. "14:05:09".
     */
    private SimpleDateFormat dispDateFormat = new SimpleDateFormat("HH:mm:ss");

    // リスナーリスト
    private CopyOnWriteArrayList<ReutersNewsListener> listenerList = new CopyOnWriteArrayList<ReutersNewsListener>();

    // プロパティデータベース
    private ZPropertyDatabase prop;
    // 取引マスタ
    private F1TradeMaster tradeMaster;
    // 赤ニュースが配信可能なユーザかどうかのフラグ
    private Boolean redNewsAvailable = null;

    /**
     * コンストラクタ
     *
     * @param factory
     * @param tradeMaster
     * @param prop
     */
    public ReutersNewsSubjectManager(BasicCompoFactory factory, F1TradeMaster tradeMaster, ZPropertyDatabase prop) {
        this.factory = factory;
        this.tradeMaster = tradeMaster;
        this.prop = prop;
    }

    /**
     * データを受信し呼び出し元に渡します。
     * @see jp.co.renrinia.fx.wpclientlib.interfaces.IWpclTypeListener#insert(jp.co.renrinia.fx.wpclientlib.entity.IWpclTypeData)
     */
    @Override
    public void insert(ReutersNewsSubjectData data) {
        // With no listeners the item is discarded before conversion, so the red-news permission is
        // also not evaluated yet.
        if (listenerList.size() <= 0) {
            return;
        }

        // 赤ニュースを送信しないユーザには受信したら落とす（パケットは来てしまうけど）
        if (data.getAlertnewsflag() == 1) {

            // The permission lookup happens only here, so it is first computed when the first
            // alert item arrives.
            if (!this.isRedNewsAvailable()) {
                return;
            }
        }

        // One record is built and the same instance goes to every listener, so a change made by
        // one listener is seen by the later ones.
        WAXRecord convData = this.convertData(data);
        for (ReutersNewsListener listener : listenerList) {
            listener.insert(convData);
        }
    }

    /**
     * この取引画面では赤ニュースを配信可能なユーザのかチェックします。
     *
     * @return true：配信可能なユーザ false:配信不可能なユーザ
     */
    private boolean isRedNewsAvailable() {
        // 一度判定した場合はスキップ
        if (this.redNewsAvailable != null) {
            return this.redNewsAvailable.booleanValue();
        }

        // The property is a comma-separated list of customer rank names. The empty default means
        // no rank may receive alert news.
        String usersStr = (String) prop.getProperty("ReutersNews.RedNewsAvailableUsers", "");
        // Set to false before checking so that the result is cached even when the property is
        // empty or no rank matches.
        this.redNewsAvailable = false;

        if (!usersStr.isEmpty()) {
            // ユーザランクを取得する
            F1TradeMaster.CustomerRank customerRank = tradeMaster.getCustomerRank();

            // 半角カンマ区切りでユーザランクを取得し、対象ユーザかチェックする
            String[] users = usersStr.split(",");
            for (String usr : users) {
                // Exact, case-sensitive match against the rank constant's name with no trimming,
                // so "A, B" yields " B", which never matches B.
                if (usr.equals(customerRank.name())) {
                    this.redNewsAvailable = true;
                    break;
                }
            }
        }

        // Because the result is cached, later changes to the property or rank are not picked up by
        // this instance.
        return this.redNewsAvailable;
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
     * データ変換処理（ヘッダ用）
     *
     * @param saveData 変換前データ
     * @return 画面表示用データ
     */
    private WAXRecord convertData(ReutersNewsSubjectData saveData) {
        WAXRecord data = new WAXRecord();

        String newsId = saveData.getNewsID();
        data.put(ReutersNewsField.NEWS_ID.getCode(), newsId);

        String newsDate = saveData.getNewsDate();
        data.put(ReutersNewsField.NEWS_DATE.getCode(), newsDate);

        Long branchNumber = saveData.getBranchNumber();
        data.put(ReutersNewsField.BRANCH_NUMBER.getCode(), branchNumber);

        // 本文との紐づけ用
        String textKey = newsDate + newsId;
        // ReutersNewsTextManager builds the same date+ID key, so header and body records can be
        // joined on it. For example, date "D1" and ID "N7" give "D1N7".
        data.put(ReutersNewsField.TEXT_KEY.getCode(), textKey);

        String pk = textKey + branchNumber;
        // PK appends the branch number to the text key, e.g. "D1N7" and 3 give "D1N73", so each
        // branch of the same news item gets its own key.
        data.put(ReutersNewsField.PK.getCode(), pk);

        String alertNewsFlag = saveData.getAlertnewsflag().toString();
        data.put(ReutersNewsField.ALERT_NEWS_FLAG.getCode(), alertNewsFlag);

        Byte[] genreCodes = saveData.getGenreCodes();
        int sum = 0;
        // Folds the genre codes into a bitmask in which code c adds 2^c, e.g. codes {0,3} give
        // 1+8=9. A repeated code is added twice, e.g. {2,2} gives 8, and codes of 31 or more
        // overflow int.
        for (Byte genreCode : genreCodes) {
            sum += ReutersNewsUtil.pow(2, genreCode);
        }
        data.put(ReutersNewsField.GENRE_CODE.getCode(), sum);

        byte[] titleByte = saveData.getNewsTitles();
        String title = ReutersNewsUtil.convByteToString(titleByte);
        data.put(ReutersNewsField.NEWS_TITLE.getCode(), title);

        String dtSign = saveData.getDtSign().toString();
        data.put(ReutersNewsField.DT_SIGN.getCode(), dtSign);

        // getDtUpdate is taken as milliseconds since the epoch.
        Date updateDate = new Date(saveData.getDtUpdate());
        data.put(ReutersNewsField.DT_UPDATE.getCode(), updateDate);

        data.put(ReutersNewsField.DISP_NEWS_TIME.getCode(), this.dispDateFormat.format(updateDate));

        // セルそのものをPutしておく
        ReutersNewsTitleCell cell = new ReutersNewsTitleCell(ReutersNewsField.NEWS_TITLE.getCode(), data, factory);
        data.put(ReutersNewsField.CELL_NEWS_TITLE.getCode(), cell);
        // これも同様
        ReutersNewsTitleCell cell2 = new ReutersNewsTitleCell(ReutersNewsField.DISP_NEWS_TIME.getCode(), data, factory);
        data.put(ReutersNewsField.CELL_NEWS_TIME.getCode(), cell2);

        return data;
    }
}
