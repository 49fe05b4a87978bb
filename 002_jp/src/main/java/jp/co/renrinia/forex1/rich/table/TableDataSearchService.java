/*
 * Table model that fetches rows from the server through WebComManager and replaces them in full on
 * each reply, with sorting done by the server. startRequest stores the parameters in searchParam
 * and sends them via sortRequest. setSort later rebuilds parameters from searchParam, updates the
 * sort fields and sends them again with sortItem and sortMethod. Replies arrive as command letters
 * named from tableKey and pass through the optional RecordConverter. They are published to the
 * records array on the Swing event thread before TableDataReceiveListeners are told. A single
 * EventListenerList holds both receive and search-option listeners.
 */
package jp.co.renrinia.forex1.rich.table;

import java.net.URL;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

import jp.co.renrinia.forex1.basic.table.BasicTableModel;
import jp.co.renrinia.forex1.basic.table.TableColumnInfo;
import jp.co.renrinia.forex1.rich.swing.SearchOptionEvent;
import jp.co.renrinia.forex1.rich.swing.SearchOptionListener;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.zodiacore.cmdpost.CommandLetter;
import jp.co.renrinia.zodiacore.cmdpost.CommandLetterListener;
import jp.co.renrinia.zodiacore.cmdpost.CommandPost;
import jp.co.renrinia.zodiacore.cmdpost.CommandTemplateT;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;
import jp.co.renrinia.zodiacore.wax.WAXRecord;

/**
 * データ検索のサービスクラスです。
 * クライアント側で表示をソート・フィルターするのではなく、その都度サーバーでソートなどされたデータをフルリロードします。
 * 通常のデータを表示するウィンドウが持つべき機能を、ウィンドウがshow（）される前に準備することもできます。
 */
public class TableDataSearchService extends BasicTableModel implements CommandLetterListener {

    /** データ受信時のコマンド */
    protected final CommandTemplateT<WebComManager.DataTableRecords> cmdDataReceived;

    /** エラーが出た場合のコマンド */
    protected final CommandTemplateT<Exception> cmdExceptionReceived;

    /** テーブルキー */
    protected final String tableKey;

    /**
     * Holds the registration list that dispose removes this service from.
     */
    protected final TableManager tableManager;

    /**
     * Starts the background load thread, which answers through cmdDataReceived or
     * cmdExceptionReceived.
     */
    protected final WebComManager webCom;

    /**
     * Endpoint that every search and sort request is sent to.
     */
    protected final URL url;

    /** コマンド発行用 */
    protected final CommandPost cmdPost;

    /** 取得したデータ */
    private WAXRecord[] records;

    /** 検索時のパラメータ */
    protected WebComManager.ParamBuilder searchParam;

    /** パーサー */
    protected RecordConverter converter;

    /** ソートの方向 */
    protected int sortDir;

    /** 現在ソート中のカラム */
    protected TableColumnInfo sortedColumnInfo;

    /** イベントリスナーリスト */
    protected final EventListenerList listenerList = new EventListenerList();

    /** ソートの状態 */
    protected String sortMethod; //昇順 or 降順
    /**
     * Column code of the current sort, resolved through getColumnInfo. Null means no sort.
     */
    protected String sortCode;

    /**
     * コンストラクタです。
     */
    protected TableDataSearchService(TableManager tableManager, WebComManager webCom,
                                     CommandPost cmdPost, URL url, String tableKey) {
        this.tableManager = tableManager;
        this.webCom = webCom;
        this.url = url;
        this.cmdPost = cmdPost;
        this.tableKey = tableKey;
        // Both command names are prefixed with tableKey, so each table gets its own pair.
        this.cmdDataReceived = new CommandTemplateT<WebComManager.DataTableRecords>(tableKey + ".DataReceived");
        this.cmdExceptionReceived = new CommandTemplateT<Exception>(tableKey + ".ExceptionReceived");
    }


    /**
     * 初期ソート状態を設定します。
     */
    protected void setDefaultSortStatus(String sortCode, String sortMethod) {
        this.sortCode = sortCode;
        this.sortMethod = sortMethod;

        // sortDir starts at -1, so a null or unrecognised method still reports descending while
        // sortMethod stays as given.
        sortDir = -1;
        sortedColumnInfo = getColumnInfo(sortCode);

        if (sortMethod != null) {
            if (sortMethod.equals("ASC")) {
                sortDir = 1;
            }
            if (sortMethod.equals("DESC")) {
                sortDir = -1;
            }
        }
    }

    /**
     * レコードの変換処理を設定します。
     */
    public void setRecordConvertor(RecordConverter recordConvertor) {
        this.converter = recordConvertor;
    }

    /**
     * テーブルクリア
     */
    protected void clearData() {
        // An empty array rather than null, so getRowCount gives 0 and getRecord gives null for any
        // row.
        records = new WAXRecord[0];
        fireTableDataChanged();//(TableModel listener に対して)テーブルのデータが変更されたことを通知。
    }

    /**
     * データが使用できなくなった場合に呼び出します。
     * TableManagerから登録を解除し、データをクリアします。
     */
    public void dispose() {

        // Unregisters first, then clears. A data Runnable already queued with invokeLater still
        // assigns records when it runs.
        tableManager.cmdLetterSetList.remove(this);

    	clearData();
    }

    /**
     * リスナー追加
     */
    public void addReceiveListener(TableDataReceiveListener l) {
        listenerList.add(TableDataReceiveListener.class, l);
    }

    /**
     * リスナー削除
     */
    public void removeReceiveListener(TableDataReceiveListener l) {
        listenerList.remove(TableDataReceiveListener.class, l);
    }

    /**
     * リスナーにイベント通知
     */
    protected void fireReceiveEvent(WebComManager.DataTableRecords rec, SearchInfo info) {
        // getListeners returns a new array, so a listener that removes itself during the loop does
        // not disturb it.
        TableDataReceiveListener[] listener = (TableDataReceiveListener[]) listenerList.getListeners(TableDataReceiveListener.class);
        for (int l = 0; l < listener.length; l++) {
            listener[l].dataReceived(this, rec, info);
        }
    }

    /**
     * リスナーにイベントエラーを通知
     */
    protected void fireReceiveError(Exception e) {
        TableDataReceiveListener[] listener = (TableDataReceiveListener[]) listenerList.getListeners(TableDataReceiveListener.class);
        for (int l = 0; l < listener.length; l++) {
            listener[l].receiveError(this, e);
        }
    }

    /**
     * リスナー追加
     */
    public void addSearchOptionListener(SearchOptionListener l) {
        listenerList.add(SearchOptionListener.class, l);
    }

    /**
     * リスナー削除
     */
    public void removeSearchOptionListener(SearchOptionListener l) {
        listenerList.remove(SearchOptionListener.class, l);
    }

    /**
     * リクエスト情報を通知する
     */
    protected void fireSearchRequest(WebComManager.ParamBuilder param) {
        // Only the parameters are carried; the other event arguments are null. From sortRequest
        // this runs after sortItem and sortMethod are added, so listeners see the values actually
        // sent.
        SearchOptionEvent event = new SearchOptionEvent(this, param, null, null, null);
        SearchOptionListener[] listener = (SearchOptionListener[]) listenerList.getListeners(SearchOptionListener.class);
        for (int l = 0; l < listener.length; l++) {
            listener[l].searchRequest(event);
        }
    }




    /**
     * ソートされているカラム情報を取得します
     */
    public TableColumnInfo getSortedColumnInfo() {
        return sortedColumnInfo;
    }

    /**
     * ソート方向を取得します。
     */
    public int getSortDir() {
        return sortDir;
    }

    /**
     *
     * param column
     * return 0:ソートされていない、1:昇順、-1:降順
     */
    public int getSortingStatus(int column) {
        // Returns sortDir only for the sorted column. Any other column, or no sort at all, gives
        // 0.
        if (sortedColumnInfo != null) {
            String code = sortedColumnInfo.getCode();
            if (getColumnInfo(column).getCode().equals(code)) {
                return sortDir;
            }
        }
        return 0;
    }

    /**
     * ソート条件が変更された時に呼び出されます。再検索等、条件に従った表示を行わなければなりません。
     */
    public void setSort(int i, int dir) {
        // The fields change before the request goes out, so getSortingStatus reflects the new sort
        // while the reply is pending.
        sortedColumnInfo = getColumnInfo(i);
        sortDir = dir;
        // Built from the searchParam stored by startRequest, then extended by sortRequest.
        WebComManager.ParamBuilder srcParam = new WebComManager.ParamBuilder(searchParam);

        // If getColumnInfo returns null, sortCode keeps its previous value unless dir is 0.
        if (sortedColumnInfo != null)
            sortCode = sortedColumnInfo.getCode();

        // A dir outside -1, 0 and 1 stores the new sortDir but keeps the previous sortMethod.
        switch (sortDir) {
            case -1://降順
                sortMethod = "DESC";
                break;
            case 0://ノーソート
                sortedColumnInfo = null;
                sortCode = null;
                sortMethod = null;
                break;
            case 1://昇順
                sortMethod = "ASC";
                break;
        }
        sortRequest(srcParam);
    }

    /**
     * テーブルの内容を取得します。
     */
    protected Object getCodeValue(int row, String code) {
        // Translates the column's code to its data code, which is the key used to read record
        // values.
        return getRecordValue(row, getColumnInfo(code).getDataCode());
    }

    /**
     * テーブルの内容を取得します。
     */
    protected Object getRecordValue(int row, String code) {
        // Null records before the first reply, negative rows and rows past the end all give null.
        if (records == null || row >= records.length || row < 0)
            return null;
        return records[row].get(code);
    }

    /**
     * 現在の行に関連したWAXRecordを取得します。
     */
    public WAXRecord getRecord(int row) {
        if (records == null || row >= records.length || row < 0)
            return null;
        return records[row];
    }


    /**
     * 検索後のデータ受信を処理します。
     */
    public void commandLetterReceived(CommandLetter cmdLetter) {
        // データ受信
        if (cmdDataReceived.matchCmd(cmdLetter)) {

            final WebComManager.DataTableRecords rec = cmdDataReceived.getValue(cmdLetter);
            final WAXRecord[] newRecords = rec.getRecords();

            // パース
            if (converter != null) {
                // A conversion failure ends the loop and posts the exception command. The array,
                // only partly converted, is still published below.
                try {
                    for (int i = 0; i < newRecords.length; i++) {
                        converter.convertRecord(tableKey, newRecords[i]);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    cmdPost.post(cmdExceptionReceived.create(new RuntimeException("データ解析に失敗しました")));
                }
            }


            // データ通知
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // The rows are replaced on the event thread, and the table is refreshed before
                    // listeners are told.
                    records = newRecords;
                    fireTableDataChanged();
                    
                    SearchInfo info = new SearchInfo(ZTDateTime.getNowDateTimeFromLocalPC());
                    fireReceiveEvent(rec,info);
                }
            });
        }

        if (cmdExceptionReceived.matchCmd(cmdLetter)) {
            final Exception e = cmdExceptionReceived.getValue(cmdLetter);
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // An error clears the table before listeners hear of it, so rows from an
                    // earlier search are not left showing.
                    records = new WAXRecord[0];
                    fireTableDataChanged();
                    fireReceiveError(e);
                }
            });
        }
    }


    /**
     * テーブル全行数を取得します。
     */
    public int getRowCount() {
        if (records != null) {
            return records.length;
        } else {
            return 0;
        }
    }


    /**
     * １回分のデータ検索を開始します。
     */
    protected void startRequest(WebComManager.ParamBuilder param) {
        // Stores the base parameters for later setSort calls. The passed param itself is what
        // sortRequest extends and sends.
        this.searchParam = new WebComManager.ParamBuilder(param);
        sortRequest(param);
    }

    /**
     * ソートリクエストを送信します。
     */
    private void sortRequest(WebComManager.ParamBuilder param) {
        // With a null param no sort fields are added, but the request is still announced and sent.
        if (param != null) {
            TableColumnInfo columnInfo;
            String sortItem = null;
            Integer sortMethod = null;
            // sortItem is sent as the column's data code, not its column code. A code with no
            // column info sends no sortItem, though sortMethod may still be sent.
            if (sortCode != null) {
                TableColumnInfo info = getColumnInfo(sortCode);
                if (info != null) {
                    columnInfo = info;
                    sortItem = columnInfo.getDataCode();
                }
            }
            if (sortItem != null) {
                param.add("sortItem", sortItem);
            }
            if (this.sortMethod != null) {
                param.add("sortMethod", this.sortMethod);
            }
        }
        fireSearchRequest(param);

        webCom.startDataTableLoadThread(url, param, false, cmdPost, cmdDataReceived, cmdExceptionReceived, tableKey + ".Request");
    }

    /**
     * データを変換するインターフェースです。 RecordConverter
     */
    public static interface RecordConverter {
        /**
         * データを変換します。
         */
        void convertRecord(String key, WAXRecord rec);
    }

    /**
     * Carries the time the reply was applied, taken from the local PC clock.
     */
    public static class SearchInfo {
        private final ZTDateTime updateDateTime;
        SearchInfo(ZTDateTime updateDateTime) {
            this.updateDateTime = updateDateTime;
        }
        
        public ZTDateTime getUpdateDateTime(){
            return this.updateDateTime;
        }
    }
}
