/*
 * Keeps a client-side RowList of agreement rows, capped at maxRowCnt, and merges each server reply
 * into it instead of replacing the table outright. startRequest sends the search through
 * WebComManager, and the reply letter comes back to commandLetterReceived. There the records are
 * filtered and converted, and a new list is built from them. Then, on the Swing event thread, held
 * rows that were not received again are appended, the list is swapped in and re-sorted, and
 * listeners are told. Sorting happens locally through RowList comparators supplied by the
 * subclass, so setSort never contacts the server. Subclasses also decide which records are dropped
 * and what is done with the AGRCOUNT difference.
 */
package jp.co.renrinia.forex1.rich.table;

import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import javax.swing.SwingUtilities;

import jp.co.renrinia.forex1.rich.agreementinfo.page.TodayAgreementDataField;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.zodiacore.cmdpost.CommandLetter;
import jp.co.renrinia.zodiacore.cmdpost.CommandPost;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;
import jp.co.renrinia.zodiacore.wax.WAXRecord;

/**
 * データ検索のサービスクラスです。
 * クライアント側で表示をソート・フィルターし、受信したデータと保持しているデータをまとめて表示します。（差分取得）
 * 通常のデータを表示するウィンドウが持つべき機能を、ウィンドウがshow（）される前に準備することもできます。
 */
public abstract class TableDataSearchDiffUpdateService extends TableDataSearchService {


    /**
     * Upper bound on rows kept after a merge. A reply of exactly this size is also taken as a full
     * replacement of the held rows.
     */
    protected int maxRowCnt;

    /**
     * Backs every row query in this class. It is reassigned, not edited, when a reply is merged,
     * and that assignment happens inside invokeLater.
     */
    protected RowList rowDataList = new RowList();

    /**
     * コンストラクタです。
     */
    protected TableDataSearchDiffUpdateService(TableManager tableManager, WebComManager webCom,
                                               CommandPost cmdPost, URL url, String tableKey, int maxRowCnt) {
        super(tableManager, webCom, cmdPost, url, tableKey);
        this.maxRowCnt = maxRowCnt;
    }


    @Override
    protected void clearData() {
        // Empties the local row list rather than the base class's records array, which the
        // overridden methods here do not use.
        rowDataList.clear();
        fireTableDataChanged();
    }

    /**
     * ソート条件が変更された時に呼び出されます。保持しているデータをクライアント側でソートし直します。
     */
    @Override
    public void setSort(int i, int dir) {

        // Same state update as the base class, but the re-sort below happens locally instead of
        // sending a new request.
        sortedColumnInfo = getColumnInfo(i);
        sortDir = dir;
        if (sortedColumnInfo != null)
            sortCode = sortedColumnInfo.getCode();

        // A dir other than -1, 0 or 1 stores the new sortDir but keeps the previous sortMethod.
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

        // With no sort, sortCode is null, isAsc gives true, and RowList falls back to
        // createDefaultComparator.
        rowDataList.sortRow(sortCode, isAsc(sortMethod));
        fireTableDataChanged();
    }

    private boolean isAsc(String sortMethod) {
        // A null method counts as ascending, so clearing the sort still passes asc=true to the
        // comparator factory.
        return sortMethod == null || "ASC".equals(sortMethod);
    }

    /**
     * テーブルの内容を取得します。
     */
    @Override
    protected Object getRecordValue(int row, String code) {
        // The index points into the sorted list, so the same row can map to a different record
        // after setSort or a merge. Out-of-range rows give null.
        if (row < rowDataList.getRowCount() && row >= 0) {
            return rowDataList.getRowData(row).get(code);
        }
        return null;
    }

    /**
     * 情報が保持されているWAXRecordを取得します。
     * ソート・フィルターが行なわれているため、実際のデータとインデックスは異なります。
     */
    @Override
    public WAXRecord getRecord(int row) {
        if (row < rowDataList.getRowCount() && row >= 0) {
            return rowDataList.getRowData(row);
        }
        return null;
    }


    /**
     * テーブル全行数を取得します。
     */
    @Override
    public int getRowCount() {

        return rowDataList.getRowCount();
    }


    /**
     * １回分のデータ検索を開始します。
     */
    protected void startRequest(WebComManager.ParamBuilder searchParam) {

        // Unlike the base startRequest, searchParam is not stored and no sortItem or sortMethod is
        // added, because sorting is local.
        fireSearchRequest(searchParam);

        webCom.startDataTableLoadThread(url, searchParam, false, cmdPost,
                cmdDataReceived, cmdExceptionReceived, tableKey + ".Request");
    }

    /**
     * 検索後のデータ受信を処理します。
     */
    public void commandLetterReceived(CommandLetter cmdLetter) {
        //データ受信
        if (cmdDataReceived.matchCmd(cmdLetter)) {

            final WebComManager.DataTableRecords rec = cmdDataReceived.getValue(cmdLetter);
            final WAXRecord[] records = rec.getRecords();
            final ArrayList fRecords = new ArrayList();

            //パース
            if (converter != null) {                
                // A conversion failure ends the loop and posts the exception command, but records
                // converted before it stay in fRecords and are still merged below.
                try {
                    for (final WAXRecord record : records) {

                        // Excluded records are neither converted nor counted in the AGRCOUNT
                        // difference.
                        if(isExcludeRecord(record)){
                            continue;
                        }

                        converter.convertRecord(tableKey, record);
                        //parseしたデータをここで格納する
                        fRecords.add(record);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    cmdPost.post(cmdExceptionReceived.create(new RuntimeException("データ解析に失敗しました")));
                }
            }
            
            //データ通知
            final WAXRecord[] newRecords = (WAXRecord[]) fRecords.toArray(new WAXRecord[fRecords.size()]);

            RowList newRowList = new RowList();
            final Set argNoList = new HashSet();
            int lotSumTmpDiff =0;
            // The branches below run only when the first record has an AGREEMENTNO. On this thread
            // they only read rowDataList's size.
            if(newRecords.length > 0 && newRecords[0].getNumber("AGREEMENTNO") != null) {

                //入ってるデータがない場合、または受信件数がmaxRowCntと同じ場合
                if(rowDataList.getRowCount() <= 0 || newRecords.length == maxRowCnt) {
                    for (int i = 0; i < newRecords.length;i++){
                        newRowList.insert(i, newRecords[i]);
                        lotSumTmpDiff += newRecords[i].getInteger(TodayAgreementDataField.AGRCOUNT.getCode()).intValue();
                    }
                }
                //maxRowCntより大きい場合はmaxRowCnt件までにする
                else if(newRecords.length > maxRowCnt){
                    for (int i = 0; i < maxRowCnt;i++){
                        newRowList.insert(i, newRecords[i]);
                        lotSumTmpDiff += newRecords[i].getInteger(TodayAgreementDataField.AGRCOUNT.getCode()).intValue();
                    }
                }
                //受信件数がmaxRowCnt未満の場合は約定番号を控えておく
                else {
                    for (int i = 0; i < newRecords.length;i++){
                        final WAXRecord record = newRecords[i];
                        newRowList.insert(i, record);
                        argNoList.add(record.getNumber("AGREEMENTNO").toString());
                        lotSumTmpDiff += record.getInteger(TodayAgreementDataField.AGRCOUNT.getCode()).intValue();
                    }
                }
            }

            // Copied into an effectively final local so the anonymous Runnable can capture it.
            final int finalLotSumTmpDiff = lotSumTmpDiff;
            // The merge reads and replaces rowDataList on the event thread, where the table also
            // reads it.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {

                    int tmpLotSumTmpDiff = finalLotSumTmpDiff;

                    if(newRecords.length > 0) {

                        //受信件数がmaxRowCnt未満なら、保持している行のうち受信しなかった約定を後ろに足す
                        if(newRecords.length < maxRowCnt){

                            int tmpInsertCnt = newRecords.length;

                            for (int i = 0; i < rowDataList.getRowCount();i++) {

                                final WAXRecord tmpR = rowDataList.get(i);

                                // Held rows with a null AGREEMENTNO fall into the else branch and
                                // are subtracted just like rows that were received again.
                                if(tmpR.getNumber("AGREEMENTNO") != null && !argNoList.contains(tmpR.getNumber("AGREEMENTNO").toString())) {

                                    // Surplus held rows are dropped. Because they never reach the
                                    // else branch, their AGRCOUNT is not subtracted.
                                    if(tmpInsertCnt >= maxRowCnt) {
                                        continue;
                                    }

                                    newRowList.insert(tmpInsertCnt, tmpR);
                                    tmpInsertCnt++;
                                }
                                //受信済みの約定は件数の差分から除く
                                else {
                                    tmpLotSumTmpDiff -= tmpR.getInteger(TodayAgreementDataField.AGRCOUNT.getCode()).intValue();
                                }
                            }
                        }

                        rowDataList = newRowList;

                        // Re-sorted with the current sort state so appended held rows do not stay
                        // at the end.
                        rowDataList.sortRow(sortCode, isAsc(sortMethod));
                        //テーブルのデータが変更されたことをTableModelListenerに通知
                        fireTableDataChanged();
                    }

                    // The timestamp comes from the local PC clock when the event thread runs, not
                    // from the reply.
                    final SearchInfo info = new SearchInfo(ZTDateTime.getNowDateTimeFromLocalPC());
                    // This receives the net AGRCOUNT difference, including held rows past the cap.
                    afterReceivedEvent(tmpLotSumTmpDiff);


                    fireReceiveEvent(rec,info);
                }
            });
        }

        if (cmdExceptionReceived.matchCmd(cmdLetter)) {
            final Exception e = cmdExceptionReceived.getValue(cmdLetter);
            // Unlike the base class, an error leaves the held rows in place and only notifies
            // listeners.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                	fireReceiveError(e);
                }
            });
        }
    }

    /**
     * Comparator RowList uses when sortCode is null, including after setSort with dir 0.
     */
    protected abstract Comparator<Integer> createDefaultComparator();

    /**
     * Comparator for a chosen column code. asc is true for ASC and for a null method.
     */
    protected abstract Comparator<Integer> createRowComparator(String sortCode, boolean asc);

    /**
     * Gets the received AGRCOUNT sum minus the AGRCOUNT of held rows received again, or the full
     * received sum when no merge runs. It is called on the event thread after every data reply,
     * including an empty one, where it gets 0.
     */
    protected abstract void afterReceivedEvent(int lotSumTmpDiff);

    /**
     * Return true to drop a record before conversion. It is called before the hand-off to the
     * Swing event thread.
     */
    protected abstract boolean isExcludeRecord(WAXRecord record);


    /**
     * Binds the generic sort-and-filter list to this service's comparator hooks.
     */
    protected class RowList extends SortAndFilterRowList<Integer,WAXRecord> {

        protected RowList() {
            super();
        }

        @Override
        protected Comparator<Integer> createSortComparator(String sortCode, boolean asc) {

            if(sortCode != null) {
                return TableDataSearchDiffUpdateService.this.createRowComparator(sortCode, asc);
            }
            else {
                return TableDataSearchDiffUpdateService.this.createDefaultComparator();
            }
        }

        //ここはフィルタリングなし
        @Override
        protected boolean canPassFilter(Integer row, WAXRecord record) {
            // Every record passes, so the visible row count equals the merged list size.
            return true;
        }

    }
}
