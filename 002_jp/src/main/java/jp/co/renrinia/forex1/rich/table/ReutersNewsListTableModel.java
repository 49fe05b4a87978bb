/*
 * Keeps a news headline list for a Swing table, merging batches loaded in the background and
 * single pushed updates into a filtered row list. Batch results arrive as command letters in
 * commandLetterReceived: invalid, already-deleted or over-limit records are dropped off the event
 * thread. The rest are merged with the current rows on the event thread, where the newer DT_UPDATE
 * wins, then re-filtered. When no row passes, the display switches to a placeholder list and
 * backUpRowDataList holds the real list; each update path restores it first. relationMap links
 * body keys to headline PKs so body updates reach their rows, and newsTextMap holds the newest
 * body per key for free-word filtering.
 */
package jp.co.renrinia.forex1.rich.table;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import jp.co.renrinia.forex1.basic.tradeinfo.reutersnews.ReutersNewsField;
import jp.co.renrinia.forex1.rich.tradeinfo.reutersnews.autoupdate.IReutersNewsUpdateListener;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.zodiacore.cmdpost.CommandLetter;
import jp.co.renrinia.zodiacore.cmdpost.CommandPost;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;
import jp.co.renrinia.zodiacore.wax.WAXRecord;

/**
 * Row access, sorting and filtering go through the RowList currently held in rowDataList, which
 * may be the placeholder list.
 */
public class ReutersNewsListTableModel extends TableDataSearchService
{
    /** 行データ */
    private RowList rowDataList = new RowList();
    /** 件名なしの行データ */
    private RowList dammyRowDataList = new RowList();
    /** 行データバックアップ用 */
    private RowList backUpRowDataList = null;
    /** ニュース本文データ */
    private ConcurrentHashMap<String, WAXRecord> newsTextMap = new ConcurrentHashMap<String, WAXRecord>();
    /** 対応関係データ */
    private ConcurrentHashMap<String, CopyOnWriteArraySet<String>> relationMap = new ConcurrentHashMap<String, CopyOnWriteArraySet<String>>();
    /** 削除IDマップ */
    private CopyOnWriteArraySet<String> deleteNewsKeys = new CopyOnWriteArraySet<String>();
    /** 表示最大行数 */
    private int maxRowCnt;
    
    /** データ更新の前処理 */
    private IReutersNewsPreProcListener preProcListener;
    /** ニュース更新リスナ */
    private IReutersNewsUpdateListener newsUpdateListener = null;
    
    /** 配信時間表示用フォーマット */
    private SimpleDateFormat dispDateFormat = new SimpleDateFormat("HH:mm:ss");
    
    
    /**
     * コンストラクタ。
     * 
     * @param manager
     * @param webCom
     * @param cmdPost
     * @param url
     * @param tableKey
     * @param maxRowCnt
     * @param preProcListener
     */
    protected ReutersNewsListTableModel(
            TableManager manager,
            WebComManager webCom,
            CommandPost cmdPost,
            URL url,
            String tableKey,
            int maxRowCnt,
            IReutersNewsPreProcListener preProcListener)
    {
        super(manager, webCom, cmdPost, url, tableKey);
        
        this.maxRowCnt = maxRowCnt;
        this.preProcListener = preProcListener;
    }
    
    /**
     * 行データをクリアする。
     */
    @Override
    protected void clearData()
    {
        // Clears whichever list is displayed; while the placeholder is shown that is
        // dammyRowDataList, and backUpRowDataList stays as it is.
        rowDataList.clear();
        fireTableDataChanged();
    }
    
    /**
     * カラムのソートを行う。<br/>
     * @param column カラムインデックス
     * @param sortDir ソート方向(Swing のソート指定値。-1=DESC, 0=none, 1=ASC )
     */
    @Override
    public void setSort(int column, int sortDir)
    {
        // ソートカラム取得
        sortedColumnInfo = getColumnInfo(column);
        
        // sortDir is -1, 0 or 1; any other value keeps the previous sortMethod.
        this.sortDir = sortDir;
        if (sortedColumnInfo != null)
            sortCode = sortedColumnInfo.getCode();
        
        // ソート方法設定
        switch (sortDir)
        {
        case -1:
            // ＤＥＳＣ
            sortMethod = "DESC";
            break;
        // With no sort, the code and method go to null; isAsc(null) returns true, so sortRow is
        // still called, ascending with a null column.
        case 0:
            // none
            sortedColumnInfo = null;
            sortCode = null;
            sortMethod = null;
            break;
        case 1:
            // ＡＳＣ
            sortMethod = "ASC";
            break;
        }
        
        // ソート処理
        rowDataList.sortRow(sortCode, isAsc(sortMethod));
        // The order sortRow produces comes from RowList.createSortComparator, which ignores the
        // column and direction passed in and uses DefaultComparator.
        fireTableDataChanged();
    }
    
    /**
     * A null method counts as ascending, so both "no sort" and an unset method map to true.
     */
    private boolean isAsc(String sortMethod)
    {
        return (sortMethod == null || "ASC".equals(sortMethod));
    }
    
    /**
     * 行データから、指定した行・カラムに該当する値を返す。
     * @param row 行
     * @param code 取得対象のカラムを識別する文字列
     * @return 表示値
     */
    @Override
    protected Object getRecordValue(int row, String code)
    {
        // Out-of-range rows give null; getMaxSelectionIndex returns -1 when nothing is selected,
        // so the update paths get a null selKey instead of an exception.
        if (row >= rowDataList.getRowCount() || row < 0)
            return null;
        
        WAXRecord rowData = rowDataList.getRowData(row);
        return rowData.get(code);
    }
    
    /**
     * 行データから、指定した行に該当するレコードを返す。
     * @param row 行
     * @return 表示値
     */
    @Override
    public WAXRecord getRecord(int row)
    {
        if (row >= rowDataList.getRowCount() || row < 0)
            return null;
        
        return rowDataList.getRowData(row);
    }

    /**
     * Counts the rows that pass the current filter in the displayed list; while the placeholder is
     * shown this is the placeholder's count.
     */
    @Override
    public int getRowCount()
    {
        return rowDataList.getRowCount();
    }
    
    /**
     * データ検索を開始する。
     * @param param
     */
    @Override
    protected void startRequest(WebComManager.ParamBuilder param)
    {
        // Results come back asynchronously through cmdPost as cmdDataReceived or
        // cmdExceptionReceived letters, which commandLetterReceived handles.
        webCom.startDataTableLoadThread(url, param, false, cmdPost, cmdDataReceived, cmdExceptionReceived, tableKey + ".Request");
    }

    /**
     * データ取得モジュールのデータ取得／例外取得コマンドを受け取った時の処理を行う。
     */
    @Override
    public void commandLetterReceived(CommandLetter recvCmd)
    {
        // データ取得コマンドの場合
        if (cmdDataReceived.matchCmd(recvCmd))
        {
            // データを取り出す
            WebComManager.DataTableRecords rec = cmdDataReceived.getValue(recvCmd);
            // 取得したレコードを退避する。
            final WAXRecord[] newRecords = rec.getRecords();
            // Conversion and setNewsText run only when a converter is set, so without one, batch
            // bodies never reach newsTextMap. An exception is reported, but the records, possibly
            // half converted, are still processed below.
            try
            {
                // 内容を変換する
                if (converter != null)
                {
                    for(WAXRecord record : newRecords)
                    {
                        converter.convertRecord(tableKey, record);
                        setNewsText(record);
                    }
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                // 変換中に例外が発生した場合は例外コマンドを下流に流す
                cmdPost.post(cmdExceptionReceived.create(new RuntimeException("データ解析に失敗しました")));
            }
            
            // Built off the event thread from this batch only; existing rows are merged into it
            // later on the event thread.
            final RowList list = new RowList();
            // Counts accepted records so the cap applies in batch order: with maxRowCnt 3 and five
            // valid records, the first three are kept and the last two are marked deleted.
            int rowNum = 0;
            for(int i = 0; i < newRecords.length; i++)
            {
                WAXRecord record = newRecords[i];
                String key = record.getString(ReutersNewsField.PK.getCode());
                // 削除されたニュースのデータの場合
                if (deleteNewsKeys.contains(key))
                    continue;
                
                // DT_SIGN "0" marks an invalid record; a null DT_SIGN is accepted.
                String dtSign = record.getString(ReutersNewsField.DT_SIGN.getCode());
                // 有効でないデータの場合
                if (dtSign != null && "0".equalsIgnoreCase(dtSign) ||
                        rowNum >= maxRowCnt)
                {
                    // Rejected records leave relationMap and join deleteNewsKeys, so a later batch
                    // or push with the same PK is ignored.
                    removeRelationMap(record);
                    deleteNewsKeys.add(key);
                    continue;
                }
                
                // Registered before insertion so updateText can find this row by its TEXT_KEY.
                addRelationMap(record);
                
                list.insert(key, record);
                
                rowNum++;
            }
            
            // 表示データ更新
            SwingUtilities.invokeLater(new Runnable()
            {
                // Runs on the event thread; the real list must be restored first so the merge
                // below reads real rows rather than the placeholder.
                @Override
                public void run()
                {
                    // 作業用の表示用データを使う場合は戻す
                    if (backUpRowDataList != null)
                        returnRowDataList();
                    // データ更新の前処理を行う
                    else
                        preProcListener.preProc();
                    
                    // 新規データ取得がある場合
                    if (newRecords.length > 0)
                    {
                        // 取得したレコードを挿入する。
                        //（配信日の近い方のレコードから保持していく）
                        int allSize = list.getRowCount();
                        // Carries current rows into the new list, skipping deleted PKs and rows
                        // flagged NOT_APPLICABLE or DEFAULT_MESSAGE with "1".
                        for(String key : rowDataList.keySet())
                        {
                            // Both records of a shared PK need a DT_UPDATE date, since compareTo
                            // on a null date throws a NullPointerException.
                            WAXRecord record = (WAXRecord)rowDataList.get(key);
                            
                            String naFlag = record.getString(ReutersNewsField.NOT_APPLICABLE.getCode());
                            String defFlag = record.getString(ReutersNewsField.DEFAULT_MESSAGE.getCode());
                            if (deleteNewsKeys.contains(key) ||
                                    naFlag != null && "1".equals(naFlag) ||
                                    defFlag != null && "1".equals(defFlag))
                                continue;
                            
                            // When the PK exists in both lists, the batch record stays unless the
                            // current one is strictly newer; e.g. current 10:05 and batch 10:00
                            // keeps the current record.
                            WAXRecord rec = (WAXRecord)list.get(key);
                            if (rec != null)
                            {
                                // 更新時間が新しいほうを利用する
                                Date oldDate = (Date)record.get(ReutersNewsField.DT_UPDATE.getCode());
                                Date newDate = (Date)rec.get(ReutersNewsField.DT_UPDATE.getCode());
                                if (oldDate.compareTo(newDate) > 0)
                                    list.update(key, record);
                            }
                            else
                            {
                                // 最大レコード数に達する場合は追加しない
                                if (allSize >= maxRowCnt)
                                {
                                    // Current rows beyond the limit are dropped from relationMap
                                    // but not added to deleteNewsKeys, so they can return in a
                                    // later batch.
                                    removeRelationMap((WAXRecord)rowDataList.get(key));
                                    continue;
                                }
                                // レコードがない場合は追加する
                                list.insert(key, record);
                                
                                // allSize starts at the batch size, so with maxRowCnt 50 and 48
                                // batch rows only two carried rows fit.
                                allSize++;
                            }
                        }
                        
                        // フィルター＆ソート（全件再描画）
                        list.setRedNewsOnly(rowDataList.isRedNewsOnly());
                        // The new RowList starts with default filters (category 1, no words,
                        // red-only off), so the old list's settings are copied before refilter.
                        list.setCategory(rowDataList.getCategory());
                        list.setFreeWord(rowDataList.getFreeWord());
                        list.refilter();
                        
                        // When the batch is empty the whole merge is skipped and the displayed
                        // list is left as it was, but the receive event below still fires.
                        rowDataList = list;
                        // 情報が無い場合
                        if (rowDataList.getRowCount() <= 0)
                            changeToDammyDataList();
                        else
                            fireTableDataChanged();
                    }
                    
                    // ユーザーに対する更新通知
                    TableDataSearchService.SearchInfo info = new TableDataSearchService.SearchInfo(ZTDateTime.getNowDateTimeFromLocalPC());
                    // Fired after every data letter, whether or not rows changed.
                    fireReceiveEvent(rec, info);
                }
            });
        }
        // エラーコマンドの場合
        if (cmdExceptionReceived.matchCmd(recvCmd))
        {
            // Errors are passed to listeners on the event thread, like data.
            final Exception e = cmdExceptionReceived.getValue(recvCmd);
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    fireReceiveError(e);
                }
            });
        }
    }
    
    /**
     * ニュース本文情報の更新を行う。
     * 
     * @param record ニュース本文情報
     */
    private void setNewsText(WAXRecord record)
    {
        // TEXT_DT_SIGN must not be null here; an empty value makes the record be ignored entirely.
        String key = record.getString(ReutersNewsField.TEXT_KEY.getCode());
        String dtSign = record.getString(ReutersNewsField.TEXT_DT_SIGN.getCode());
        if (dtSign.isEmpty())
            return;
        
        // 無効なニュースの場合は空
        if ("0".equals(dtSign))
            record.put(ReutersNewsField.NEWS_TEXT.getCode(), null);
        // Puts first, then restores the old record if it was strictly newer; e.g. stored 10:05,
        // incoming 10:00 ends with 10:05 kept. An invalid body is stored with a null text, so
        // getNewsText returns "".
        WAXRecord oldRecord = newsTextMap.put(key, record);
        if (oldRecord == null)
            return;
        
        // 更新時間が新しい方を保持する
        Date oldDate = (Date)oldRecord.get(ReutersNewsField.DT_UPDATE.getCode());
        Date newDate = (Date)record.get(ReutersNewsField.DT_UPDATE.getCode());
        if (oldDate.compareTo(newDate) > 0)
            newsTextMap.put(key, oldRecord);
    }
    
    /**
     * 件名対応関係から指定した件名情報を削除する。
     * 
     * @param record 件名情報
     */
    private void removeRelationMap(WAXRecord record)
    {
        // Removes only this record's PK from its TEXT_KEY set; other headlines sharing the body
        // keep the entry.
        String sText = record.getString(ReutersNewsField.TEXT_KEY.getCode());
        CopyOnWriteArraySet<String> idSet = relationMap.get(sText);
        if (idSet == null || idSet.isEmpty())
            return;
        
        idSet.remove(record.getString(ReutersNewsField.PK.getCode()));
        // Removing the empty set makes updateText return early for that body key.
        if (idSet.isEmpty())
            relationMap.remove(sText);
    }
    
    /**
     * 件名対応関係へ指定した件名情報を追加する。
     * 
     * @param record 件名情報
     */
    private void addRelationMap(WAXRecord record)
    {
        // Creates the set on first use; if put returns an existing set, the PK is added to that
        // one instead.
        String sText = record.getString(ReutersNewsField.TEXT_KEY.getCode());
        CopyOnWriteArraySet<String> idSet = relationMap.get(sText);
        if (idSet == null)
        {
            idSet = new CopyOnWriteArraySet<String>();
            CopyOnWriteArraySet<String> oldIdSet = relationMap.put(sText, idSet);
            if (oldIdSet != null)
                idSet = oldIdSet;
        }
        idSet.add(record.getString(ReutersNewsField.PK.getCode()));
    }
    
    /**
     * データコマンドのニュース本文情報を件名データリストへ反映する。
     * 
     * @param record ニュース本文情報
     * @param selectionModel 件名データ選択モデル
     */
    public void updateSubject(final WAXRecord record, final ListSelectionModel selectionModel)
    {
        // Runs the deleted and invalid checks on the caller's thread; the list change itself is
        // queued to the event thread.
        final String key = record.getString(ReutersNewsField.PK.getCode());
        
        // 既に削除されたニュースのデータの場合
        if (deleteNewsKeys.contains(key))
            return;
        
        String dtSign = record.getString(ReutersNewsField.DT_SIGN.getCode());
        // もし有効でないデータの場合は削除
        if (dtSign != null && "0".equals(dtSign))
        {
            // Relation and delete mark are updated at once, before the row is removed on the event
            // thread.
            removeRelationMap(record);
            deleteNewsKeys.add(key);
            
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    if (backUpRowDataList != null)
                        returnRowDataList();
                    
                    // Selection row and PK are taken before the list changes so the listener can
                    // reselect the same news afterwards.
                    int selRow = selectionModel.getMaxSelectionIndex();
                    // 更新後も同じデータが選択されるためデータを生成しておく
                    String selKey = (String)getRecordValue(selRow, ReutersNewsField.PK.getCode());
                    
                    // Removing the last visible row switches the display to the placeholder.
                    rowDataList.delete(key);
                    // 情報が無い場合
                    if (rowDataList.getRowCount() <= 0)
                        changeToDammyDataList();
                    else
                        fireTableDataChanged();
                        
                    if (newsUpdateListener != null)
                        newsUpdateListener.updateData(record, selRow, selKey);
                }
            });
        }
        else
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    if (backUpRowDataList != null)
                        returnRowDataList();
                    
                    int selRow = selectionModel.getMaxSelectionIndex();
                    // 更新後も同じデータが選択されるためデータを生成しておく
                    String selKey = (String)getRecordValue(selRow, ReutersNewsField.PK.getCode());
                    
                    // An existing row is replaced only when the pushed DT_UPDATE is strictly
                    // later; equal or older times change nothing and the listener is not called.
                    WAXRecord oldRecord = rowDataList.get(key);
                    if (oldRecord != null)
                    {
                        // 更新時間が新しいほうを利用する
                        Date oldDate = (Date)oldRecord.get(ReutersNewsField.DT_UPDATE.getCode());
                        Date newDate = (Date)record.get(ReutersNewsField.DT_UPDATE.getCode());
                        if (newDate.compareTo(oldDate) > 0)
                        {
                            rowDataList.update(key, record);
                            rowDataList.refilter();
                            
                            // 情報が無い場合
                            if (rowDataList.getRowCount() <= 0)
                                changeToDammyDataList();
                            else
                                fireTableDataChanged();
                            
                            if (newsUpdateListener != null)
                                newsUpdateListener.updateData(record, selRow, selKey);
                        }
                    }
                    else
                    {
                        // New headlines go into the real list and relationMap before the limit
                        // check.
                        rowDataList.insert(key, record);
                        addRelationMap(record);
                        // 最大レコード数を超えてしまう場合
                        if (rowDataList.getAllDataCount() > maxRowCnt)
                        {
                            // フィルタを外す
                            rowDataList.clearFilter();
                            // With the filter cleared, index maxRowCnt is the first row past the
                            // limit (the 51st when the limit is 50); it is removed, then the
                            // filter is reapplied.
                            WAXRecord oldRec = rowDataList.getRowData(maxRowCnt);
                            // The evicted row is not added to deleteNewsKeys, so a later batch may
                            // bring it back.
                            rowDataList.delete(oldRec.getString(ReutersNewsField.PK.getCode()));
                            rowDataList.refilter();
                            removeRelationMap(oldRec);
                        }
                        
                        // 情報が無い場合
                        if (rowDataList.getRowCount() <= 0)
                            changeToDammyDataList();
                        else
                            fireTableDataChanged();
                        
                        if (newsUpdateListener != null)
                            newsUpdateListener.updateData(record, selRow, selKey);
                    }
                }
            });
        }
    }
    
    /**
     * データコマンドのニュース本文情報をニュースデータリストへ反映する。
     * 
     * @param record ニュース本文情報
     * @param selectionModel 件名データ選択モデル
     */
    public void updateText(final WAXRecord record, final ListSelectionModel selectionModel)
    {
        // The body is stored even when no headline refers to it yet, so a headline that arrives
        // later can show it.
        setNewsText(record);
        String text = record.getString(ReutersNewsField.TEXT_KEY.getCode());
        // Quick check off the event thread; it is repeated on the event thread because relationMap
        // can change in between.
        if (relationMap.get(text) == null)
            return;
        
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                String sText = record.getString(ReutersNewsField.TEXT_KEY.getCode());
                CopyOnWriteArraySet<String> idSet = relationMap.get(sText);
                if (idSet == null)
                    return;
                
                // 作業用の表示用データを使う場合は戻す
                if (backUpRowDataList != null)
                    returnRowDataList();
                
                int selRow = selectionModel.getMaxSelectionIndex();
                // 更新後も同じデータが選択されるためデータを生成しておく
                String selKey = (String)getRecordValue(selRow, ReutersNewsField.PK.getCode());
                
                // Each headline sharing this body gets the newer DT_UPDATE and display time; the
                // body text is read from newsTextMap, not copied into the row.
                for(String key : idSet)
                {
                    WAXRecord oldRecord = rowDataList.get(key);
                    if (oldRecord == null)
                        continue;
                    
                    // アラート用ニュースは更新しない
                    if ("1".equals(oldRecord.getString(ReutersNewsField.ALERT_NEWS_FLAG.getCode())))
                        continue;
                    
                    // 更新時間が新しいほうを利用する
                    Date oldDate = (Date)oldRecord.get(ReutersNewsField.DT_UPDATE.getCode());
                    Date newDate = (Date)record.get(ReutersNewsField.DT_UPDATE.getCode());
                    if (newDate.compareTo(oldDate) > 0)
                    {
                        // The record is changed in place, so the row's display values update
                        // without a delete and insert.
                        oldRecord.put(ReutersNewsField.DT_UPDATE.getCode(), newDate);
                        // 表示用配信日時を更新
                        oldRecord.put(ReutersNewsField.DISP_NEWS_TIME.getCode(),
                                dispDateFormat.format(newDate));
                    }
                }
                
                // Refiltering lets the free-word filter see the new body; the listener is called
                // even if no row was changed.
                rowDataList.refilter();
                // 情報が無い場合
                if (rowDataList.getRowCount() <= 0)
                    changeToDammyDataList();
                else
                    fireTableDataChanged();
                
                if (newsUpdateListener != null)
                    newsUpdateListener.updateData(record, selRow, selKey);
            }
        });
    }

    /**
     * ニュース更新リスナを設定する。
     * @param newsUpdateListener
     */
    public void setNewsUpdateListener(IReutersNewsUpdateListener newsUpdateListener) {
        this.newsUpdateListener = newsUpdateListener;
    }

    /**
     * category is a bit mask where 1 means all; with filterFlag false the caller can change
     * several settings and refilter once.
     */
    public void changeCategory(int category, boolean filterFlag) {
        // 非表示データを使っている場合は表示データを戻す
        if (backUpRowDataList != null)
            returnRowDataList();

        rowDataList.setCategory(category);
        // 再フィルタを行う場合
        if (filterFlag) {
            rowDataList.refilter();
            fireTableDataChanged();
        }
    }

    public boolean isChangeFreeWord(String newWord)
    {
        // While the placeholder is shown, the real filter words live in the backup list, so that
        // list is compared.
        String []oldWord = (backUpRowDataList != null) ? backUpRowDataList.getFreeWord() : rowDataList.getFreeWord();
        if (oldWord == null && (newWord == null || newWord.isEmpty()))
            return false;
        
        // Splits on runs of ASCII or full-width spaces with limit -1, as RowList.setFreeWord does,
        // so the arrays compare equal; e.g. old ["fx"] and "fx" gives false, "fx yen" gives true.
        String [] newWords = newWord.split("[　 ]+", -1);
        if (oldWord != null)
            return !Arrays.equals(oldWord, newWords);
        
        return true;
    }
    
    /**
     * The string is stored in split form; an empty string becomes [""], which passes every row
     * that has a title or body.
     */
    public void changeFreeWord(String word, boolean filterFlag) {
        // 非表示データを使っている場合は表示データを戻す
        if (backUpRowDataList != null)
            returnRowDataList();

        rowDataList.setFreeWord(word);
        // 再フィルタを行う場合
        if (filterFlag) {
            rowDataList.refilter();
            fireTableDataChanged();
        }
    }
    
    /**
     * The passed flag becomes the new red-only setting of the real list.
     */
    public void changeRedNewsOnlyFlag(boolean oldFlag, boolean filterFlag) {
        // 非表示データを使っている場合は表示データを戻す
        if (backUpRowDataList != null)
            returnRowDataList();

        rowDataList.setRedNewsOnly(oldFlag);
        // 再フィルタを行う場合
        if (filterFlag) {
            rowDataList.refilter();
            fireTableDataChanged();
        }
    }
    
    /**
     * ニュース本文を取得する。
     * 
     * @param textKey
     * @return ニュース本文
     */
    public String getNewsText(String textKey) {
        // Returns "" for an unknown key or a null body, never null; canPassFilter relies on this
        // when it calls isEmpty.
        WAXRecord record = newsTextMap.get(textKey);
        if (record == null)
            return "";
        
        String newsText = record.getString(ReutersNewsField.NEWS_TEXT.getCode());
        // ニュース本文がない場合
        if (newsText == null)
            return "";
        
        return newsText;
    }
    
    /**
     * Index within the displayed, filtered list, used to reselect a row by PK after an update.
     */
    public int getRow(String selKey)
    {
        return rowDataList.getRow(selKey);
    }
    
    /**
     * デフォルトのレコードデータリストを設定する。
     * @param record レコードデータ
     */
    public void setDefaultRecord(WAXRecord record)
    {
        // Replaces the displayed list with one record under key "1" and a new RowList's default
        // filters; backUpRowDataList is not touched.
        RowList defaultList = new RowList();
        defaultList.insert("1", record);
        rowDataList = defaultList;
        
        fireTableDataChanged();
    }
    
    /**
     * 表示データがない時用のデータを設定する。
     * @param record
     */
    public void setDammyDataList(WAXRecord record)
    {
        // Fills the placeholder list that changeToDammyDataList displays.
        dammyRowDataList.insert("1", record);
    }
    
    /**
     * 表示データのリストを件名なしのものにする。
     */
    public void changeToDammyDataList()
    {
        // すでに件名なしの場合処理を返す
        if (backUpRowDataList != null)
            return;
        
        // Guarded by backUpRowDataList, so a second call while the placeholder is shown does
        // nothing and keeps the real list.
        backUpRowDataList = rowDataList;
        rowDataList = dammyRowDataList;
        
        fireTableDataChanged();
    }
    
    /**
     * 表示データリストをデータのあるものにする。
     */
    public void returnRowDataList()
    {
        // すでにデータのある場合処理を返す
        if (backUpRowDataList == null)
            return;
        
        // Fires no table event; callers fire one after applying their own change.
        rowDataList = backUpRowDataList;
        backUpRowDataList = null;
    }
    
    /**
     * 表示用データの行リスト。
     */
    @SuppressWarnings("serial")
    protected class RowList extends SortAndFilterRowList<String, WAXRecord>
    {
        /**
         * 1 means all categories; any other value is a set of bits that a row's GENRE_CODE must
         * contain.
         */
        private int category = 1;
        private String []freeWord = null;
        private boolean redNewsOnly = false;
        
        /**
         * ソートに使用するコンパレータを生成する。
         * @param sortColumn ソートする列
         * @param isAscSort trueの場合は昇順ソート、falseの場合は降順ソート
         * @return コンパレータ
         */
        @Override
        protected Comparator<String> createSortComparator(String sortColumn, boolean isAscSort)
        {
            // Both arguments are ignored, so every sort uses DefaultComparator over getOrderMap.
            return new DefaultComparator(getOrderMap());
        }
        
        /**
         * フィルタ条件を満たしているか判断する。
         * @param key キー
         * @param record フィルタ対象
         * @return 条件を満たすならtrue
         */
        @Override
        protected boolean canPassFilter(String key, WAXRecord record) {
            // 赤ニュースのみのフラグが有効な場合
            if (redNewsOnly)
            {
                // Only ALERT_NEWS_FLAG values other than null and "0" pass when red-only is on.
                String flag = record.getString(ReutersNewsField.ALERT_NEWS_FLAG.getCode());
                // 赤ニュースではない場合
                if (flag == null || "0".equals(flag))
                    return false;
            }
            // 全て以外の場合
            if (category != 1)
            {
                // ジャンルコードがない場合
                Integer genre = record.getInteger(ReutersNewsField.GENRE_CODE.getCode());
                if (genre == null)
                    return false;
                
                int code = genre.intValue();
                // All selected bits must be present: category 6 with genre 14 passes (6 & 14 = 6),
                // with genre 4 fails (4 & 6 = 4).
                int flagBit = category & code;
                // 選択したジャンルを含んでいない場合
                if (flagBit != category)
                    return false;
            }
            // フリー検索ワードがあるかつ空でない場合
            if (freeWord != null && freeWord.length != 0)
            {
                // Every word must occur in the title or in the body; e.g. words ["fx","yen"] fail
                // a row whose title and body contain only "fx".
                String title = record.getString(ReutersNewsField.NEWS_TITLE.getCode());
                String newsText = getNewsText(record.getString(ReutersNewsField.TEXT_KEY.getCode()));
                for(String word : freeWord)
                {
                    // フリーワードが件名・ニュース本文に含まれない場合
                    if ((title == null || !title.contains(word)) &&
                            (newsText.isEmpty() || !newsText.contains(word)))
                        return false;
                }
            }
            
            return true;
        }
        
        public int getCategory() {
            return category;
        }
        
        public void setCategory(int category) {
            this.category = category;
        }

        public String[] getFreeWord() {
            return freeWord;
        }

        /**
         * null turns word filtering off; a non-null string is split on runs of ASCII or full-width
         * spaces, keeping empty parts.
         */
        public void setFreeWord(String freeWord) {
            // フリーワードがない場合
            if (freeWord == null)
            {
                this.freeWord = null;
                return;
            }
            String []words = freeWord.split("[　 ]+", -1);
            this.freeWord = words;
        }

        /**
         * Takes an already split array as is; the batch merge uses it to copy words between lists.
         */
        public void setFreeWord(String []freeWord) {
            this.freeWord = freeWord;
        }

        public boolean isRedNewsOnly() {
            return redNewsOnly;
        }

        public void setRedNewsOnly(boolean redNewsOnly) {
            this.redNewsOnly = redNewsOnly;
        }
        
    }
    
    /**
     * Orders keys by record DT_UPDATE, newest first, and breaks ties by key ascending so the order
     * is stable. Keys missing from orderMap and records without a date go last; e.g. A at 10:00
     * and B at 10:05 puts B before A.
     */
    private class DefaultComparator implements Comparator<String>
    {
        private HashMap<String, WAXRecord> orderMap;
        
        public DefaultComparator(HashMap<String, WAXRecord> orderMap)
        {
            this.orderMap = orderMap;
        }
        
        @Override
        public int compare(String key1, String key2)
        {
            WAXRecord rec1 = orderMap.get(key1);
            WAXRecord rec2 = orderMap.get(key2);
            if (rec1 == null && rec2 == null)
                return 0;
            if (rec1 == null)
                return 1;
            if (rec2 == null)
                return -1;
            
            Date d1 = (Date)rec1.get(ReutersNewsField.DT_UPDATE.getCode());
            Date d2 = (Date)rec2.get(ReutersNewsField.DT_UPDATE.getCode());
            
            int ret;
            if (d1 != null && d2 != null)
                ret = d2.compareTo(d1);
            else if (d1 != null && d2 == null)
                ret = -1;
            else if (d1 == null && d2 != null)
                ret = 1;
            else
                ret = 0;
            
            if (ret == 0)
                ret = key1.compareTo(key2);
            
            return ret;
        }
    }
    
    /**
     * ニュースデータ更新前処理用リスナ
     */
    public interface IReutersNewsPreProcListener
    {
        /**
         * Called on the event thread before a batch is merged while the real list is displayed.
         */
        public void preProc();
    }
}
