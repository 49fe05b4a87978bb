/*
 * Lists the open positions of one currency pair and trade sign so that they can be closed
 * together, with an editable close quantity and a check per row. The first setClosePositionData
 * call fixes the first group: the positions it is given sort first and start checked. Each call
 * then rebuilds the rows from every position in positionDB. Close quantities, checks and rows are
 * all keyed by position key, so they survive re-sorting. Position database events pass the pair
 * and sign filter and are then applied on the Swing event thread by rebuilding from
 * positionInfoMap. Account changes repaint every row, and deletions are passed on to
 * PackageClosePositionDeleteListener.
 */
package jp.co.renrinia.forex1.rich.table;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

import jp.co.renrinia.forex1.basic.table.BasicTableModel;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.trade.BasicKaikeiCenter;
import jp.co.renrinia.forex1.rich.trade.BasicKaikeiCenter.AccountListener;
import jp.co.renrinia.forex1.rich.trade.BasicKaikeiCenter.KaikeiResult;
import jp.co.renrinia.forex1.rich.trade.F1PositionDatabase;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.TradeSign;
import jp.co.renrinia.forex1.rich.trade.ProblemMonitor;
import jp.co.renrinia.forex1.rich.trade.RecordListListener;
import jp.co.renrinia.forex1.rich.trade.STPositionInfo;
import jp.co.renrinia.forex1.rich.trade.STPositionProfit;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * Registered in the constructor as a listener on the account center and the position database, and
 * removed again in dispose.
 */
public class PackageClosePositionTableModel extends BasicTableModel implements AccountListener, RecordListListener<STPositionInfo> {
    private final BasicKaikeiCenter accountCenter;
    private final F1PositionDatabase positionDB;
    /**
     * Close quantity per position key; buildRecord adds an entry only once, with the position
     * count as its default, so a quantity the user typed survives later rebuilds until the key is
     * deleted.
     */
    private HashMap<String, Integer> closeCMap = new HashMap<String, Integer>();
    /**
     * Keys of checked rows; keyed by position key rather than row index, so checks stay on the
     * right position when rows re-sort.
     */
    private HashSet<String> selectSet = new HashSet<String>();
    /**
     * Sorted row snapshot, replaced as a whole on every rebuild; row indices from the table refer
     * to this array.
     */
    private Record[] records = new Record[0];
    private STCurPair curpair;
    private TradeSign tradeSign;
    /**
     * Stays null until the first setClosePositionData call; later calls never change it.
     */
    private HashSet<String> firstGroup;
    /**
     * Group labels are compared as strings in Record.compareTo; "1" sorts before "2", so
     * first-group rows come first.
     */
    private String FIRSTGROUP = "1";
    private String SECONDGROUP = "2";
    /**
     * Positions of the current pair and sign by key; the event runnables change it and then
     * rebuild records from it.
     */
    private Map<String, STPositionInfo> positionInfoMap = new HashMap<String, STPositionInfo>();
    private final EventListenerList listnersList = new EventListenerList();

    /**
     * Immutable values of one row, taken from an STPositionInfo at build time; key is the position
     * key used by every lookup map.
     */
    static class Record implements Comparable<Record> {
        private final String key;
        private final String code;
        private final TradeSign sign;
        private final int positionCount;
        private final ZTNumber buildPrice;
        private final ZTDateTime buildDate;
        private final String group;

        Record(String key, String code, TradeSign sign, int positionCount, ZTNumber buildPrice, ZTDateTime buildDate, String group) {
            this.key = key;
            this.code = code;
            this.sign = sign;
            this.positionCount = positionCount;
            this.buildPrice = buildPrice;
            this.buildDate = buildDate;
            this.group = group;
        }

        /**
         * Orders by group, then newest build date first, then position code; for two first-group
         * rows built at 10:00 and 11:00, the 11:00 row comes first.
         */
        public int compareTo(Record o) {
            int ret = group.compareTo(o.group);
            if (ret != 0) {
                return ret;

            }

            // Negating the date comparison reverses it, so later dates sort earlier.
            ret = buildDate.compareTo(o.buildDate) * -1;
            if (ret != 0) {
                return ret;
            }

            ret = code.compareTo(o.code);
            return ret;
        }
    }

    /**
     * カラム情報。
     *
     */
    enum PackageClosePositionField {
        TRADESIGN, //売買
        POSITIONCOUNT, //建株
        CLOSECOUNT, //決済数量
        BUILDPRICE, //建値
        PROFIT, //評価損益
    }

    /**
     * accountCenter may be null, which only disables profit values; positionDB is dereferenced
     * here and must not be null.
     */
    public PackageClosePositionTableModel(BasicKaikeiCenter accountCenter, F1PositionDatabase positionDB) {
        this.accountCenter = accountCenter;
        if (accountCenter != null) {
            this.accountCenter.addAccountListener(this);
        }
        this.positionDB = positionDB;
        positionDB.addRecordListListener(this);
    }

    /**
     * 決済に必要な情報だけを外部から送り込む
     * ここでは初期化のみとする。
     * @param infos
     * @param curpair
     * @param sign
     */
    public void setClosePositionData(STPositionInfo[] infos, STCurPair curpair, TradeSign sign) {
        // Stored before the rebuild because buildRecord filters by them and getCodeValue uses
        // curpair for price decimals.
        this.curpair = curpair;
        this.tradeSign = sign;

        // Only the first call seeds the group and the checks; later calls keep the user's checks
        // and the original grouping.
        if (firstGroup == null) {
            firstGroup = new HashSet<String>();
            for (STPositionInfo info : infos) {
                firstGroup.add(info.getKey());
                selectSet.add(info.getKey());
            }
        }
        // Rows come from all positions in the database, not from infos; infos only decide grouping
        // and initial checks.
        records = buildRecord(positionDB.getPositions(), curpair, sign);

        fireTableDataChanged();
    }

    public void recordInitialize(STPositionInfo[] value) {
    }

    /**
     * 指定キーのレコードインデックスを取得します。
     * @param key
     * @return
     */
    private Integer getRecordIndex(String key) {
        // Linear scan of the current rows; returns null when the key is not shown, and callers
        // then refresh the whole table.
        for (int i = 0; i < records.length; i++) {
            if (key.equals(records[i].key)) {
                return Integer.valueOf(i);
            }
        }

        return null;
    }

    /**
     * 現在の通貨ペアを取得します。
     * @return
     */
    public STCurPair getSTCurPair() {
        return curpair;
    }

    public TradeSign getTradeSign() {
        return tradeSign;
    }

    public ZTNumber getBuildPrice(int row) {
        return records[row].buildPrice;
    }

    public STPositionInfo[] getPositionInfo() {
        ArrayList<STPositionInfo> ret = new ArrayList<STPositionInfo>();
        // Fetches each position again from positionDB by key, in row order, so the result reflects
        // the database rather than the snapshot.
        for (final Record record : records) {
            ret.add(positionDB.getPosition(record.key));
        }
        return ret.toArray(new STPositionInfo[0]);
    }

    /**
     * 決済確認前の対象ポジションを取得します。 チェックを外したポジションを除外した対象のみを取得します。
     * @return
     */
    public STPositionInfo[] getConfirmPositionInfo() {
        ArrayList<STPositionInfo> ret = new ArrayList<STPositionInfo>();
        // Keeps row order and leaves out unchecked rows.
        for (final Record record : records) {
            if (selectSet.contains(record.key)) {
                ret.add(positionDB.getPosition(record.key));
            }
        }
        return ret.toArray(new STPositionInfo[0]);
    }

    public int getMaxCloseCount(int row) {
        return records[row].positionCount;
    }

    /**
     * 決済注文数量を取得します。
     * @param row
     * @return
     */
    public int getCloseCount(int row) {
        return getCloseCount(records[row].key);
    }

    /**
     * 決済注文数量を取得します。
     * @param key
     * @return
     */
    public int getCloseCount(String key) {
        // The key must belong to a row that has been built; otherwise the map holds no entry and
        // unboxing the null throws.
        return closeCMap.get(key).intValue();

    }

    /**
     * チェックが入っている行を返す
     * @return
     */
    public int[] getSelectedRows() {
        // Sized by the number of checked keys and filled with row indices in display order.
        int[] row = new int[selectSet.size()];

        int count = 0;
        for (int i = 0; i < records.length; i++) {
            if (selectSet.contains(records[i].key)) {
                row[count] = i;
                count++;
            }
        }
        return row;
    }

    /**
     * チェックが入っている数を返す。
     * @return
     */
    public int getSelectedRowCount() {
        return selectSet.size();

    }

    /**
     * チェックを入れる。
     * @param rows
     */
    public void setSelected(int[] rows) {
        // Replaces the whole selection; each index must be valid for the current records array.
        selectSet.clear();
        for (int i : rows) {
            selectSet.add(records[i].key);
        }
    }

    /**
     * チェックが入っているか確認する。
     * @param row
     * @return
     */
    public boolean isSelected(int row) {
        return selectSet.contains(records[row].key);
    }

    /**
     * レコードをビルドします。
     * @param totalPositions
     * @return
     */
    private synchronized Record[] buildRecord(STPositionInfo[] totalPositions, STCurPair curpair, TradeSign tradeSign) {
        // Replaces the filtered map with a fresh one on each call; a position is kept only when
        // both its pair and its sign are equal to the given ones.
        positionInfoMap = new HashMap<String, STPositionInfo>();
        for (STPositionInfo info : totalPositions) {
            STCurPair curpair2 = info.getCurrencyPair();
            TradeSign tradeSign2 = info.getTradeSign();
            if (curpair2.equals(curpair) && tradeSign2.equals(tradeSign)) {
                positionInfoMap.put(info.getKey(), info);
            }
        }
        return buildRecord(positionInfoMap);
    }

    private Record[] buildRecord(Map<String, STPositionInfo> map) {
        Map<String, Record> retMap = new HashMap<String, Record>();
        for (STPositionInfo info : map.values()) {
            String recordKey = info.getKey();
            // Positions not named in the first setClosePositionData call fall into the second
            // group.
            String group = SECONDGROUP;
            if (firstGroup != null) {
                if (firstGroup.contains(recordKey)) {
                    group = FIRSTGROUP;
                }
            }
            Record record = retMap.get(recordKey);
            if (record == null) {
                record = new Record(recordKey, info.getPositionCode(), info.getTradeSign(), info.getCount(), info.getBuildPrice(), info.getDate(), group);
                retMap.put(recordKey, record);
            }
            // Leaves an existing quantity in place, so an edited close count is not reset when the
            // position is updated.
            if (!closeCMap.containsKey(recordKey)) {
                closeCMap.put(recordKey, info.getCount());
            }
        }

        //TreeSetに移す。
        return new TreeSet<Record>(retMap.values()).toArray(new Record[0]);
    }

    @Override
    public int getRowCount() {
        return records.length;
    }

    @Override
    protected Object getCodeValue(int row, String code) {
        final Record record = records[row];
        STPositionProfit profit = null;
        // Profit is read again on every cell request from the latest account result, so repainting
        // alone shows new values.
        if (accountCenter != null && accountCenter.getResult() != null) {
            profit = accountCenter.getResult().getPositionProfit(record.key);
        }
        // Column codes must be enum constant names, because valueOf maps the code directly.
        PackageClosePositionField field = PackageClosePositionField.valueOf(code);
        switch (field) {
        case TRADESIGN:
            return record.sign;
        case POSITIONCOUNT:
            // Grouped thousands, for example 12345 becomes "12,345".
            return String.format("%,d", record.positionCount);
        case BUILDPRICE:
            // Decimal places come from the current pair; setClosePositionData must have set
            // curpair before rows are painted.
            return record.buildPrice.toString(curpair.getFloatLength());
        case CLOSECOUNT:
            Integer count = Integer.valueOf(closeCMap.get(record.key).intValue());
            if (count != null) {
                // Returned as a ZTNumber with no decimals; the table set's editor and renderer
                // show the count field only for ZTNumber values.
                return new ZTNumber(count.intValue(), 0);
            } else {
                return record.buildPrice.toString(curpair.getFloatLength());
            }
        case PROFIT:
            if (profit != null) {
                ZTNumber value = profit.getProfit();
                if (value != null) {
                    // Shown as a whole number with no decimals; rows without a profit entry show
                    // null.
                    return value.format(0);
                }
            }
            return null;
        default:
            return null;
        }
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        // Maps the view column to its code and then to the field, so only the close-count column
        // changes model state here.
        PackageClosePositionField field = PackageClosePositionField.valueOf(getColumnInfo(col).getCode());
        switch (field) {
        case CLOSECOUNT:
            ZTNumber count = null;
            // The text of the value is parsed as a number; a null value leaves the stored quantity
            // as it was.
            if (value != null) {
                count = new ZTNumber(value.toString());
            }
            if (count != null) {
                closeCMap.put(records[row].key, Integer.valueOf(count.intValue()));
            }
            break;
        default:
            break;
        }
        super.setValueAt(value, row, col);
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Only the close quantity can be edited; the table set's renderer uses this to pick its
        // count-field look.
        PackageClosePositionField field = PackageClosePositionField.valueOf(getColumnInfo(columnIndex).getCode());
        switch (field) {
        case CLOSECOUNT:
            return true;
        default:
            return false;
        }
    }

    public void setCloseCountAt(Object value, int row) {
        setValueAt(value, row, PackageClosePositionField.CLOSECOUNT.ordinal());
    }

    @Override
    public void dispose() {
        records = new Record[] {};
        if (accountCenter != null) {
            accountCenter.removeAccountListener(this);
        }
        positionDB.removeRecordListListener(this);
        fireTableDataChanged();
    }

    public void accountChanged(KaikeiResult value) {
        // Account updates are moved onto the Swing event thread; the range from 0 to getRowCount()
        // covers every row.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fireTableRowsUpdated(0, getRowCount());
            }
        });
    }

    /**
     * レコードの通貨と売買区分が該当画面のものと一致しているものか。
     * @param record
     * @return
     */
    private boolean canPassFilter(STPositionInfo record) {
        STCurPair myPair = record.getCurrencyPair();
        TradeSign mySign = record.getTradeSign();
        // Compares by reference with the pair and sign last passed to setClosePositionData.
        return curpair == myPair && this.tradeSign == mySign;
    }

    @Override
    public void problemHappend(ProblemMonitor problemMonitor) {
    }

    @Override
    public void recordInserted(STPositionInfo record) {
        if (canPassFilter(record)) {
            SwingUtilities.invokeLater(new Inserter(record));
        }
    }

    @Override
    public void recordDeleted(String key) {
        // Deletions are not filtered by pair or sign; Sweeper handles keys that are not shown.
        SwingUtilities.invokeLater(new Sweeper(key));
    }

    @Override
    public void recordUpdated(STPositionInfo record) {
        if (canPassFilter(record)) {
            SwingUtilities.invokeLater(new Updater(record));
        }
    }

    class Inserter implements Runnable {
        final STPositionInfo info;

        public Inserter(STPositionInfo info) {
            this.info = info;
        }

        /**
         * Runs on the event thread; if the new key is missing from the rebuilt rows, the whole
         * table is refreshed instead of one row being inserted.
         */
        public void run() {
            positionInfoMap.put(info.getKey(), info);
            records = buildRecord(positionInfoMap);
            Integer index = getRecordIndex(info.getKey());
            if (index == null) {
                fireTableDataChanged();
            } else {
                fireTableRowsInserted(index.intValue(), index.intValue());
            }
        }
    }

    class Sweeper implements Runnable {
        final String key;

        public Sweeper(String key) {
            this.key = key;
        }

        public void run() {
            // The index is taken before the rebuild, because afterwards the key is gone and the
            // deleted row index has to refer to the old layout.
            Integer index = getRecordIndex(key);
            positionInfoMap.remove(key);
            records = buildRecord(positionInfoMap);
            //レコードを消したときにcloseCMap,selectSetからも消す。
            selectSet.remove(key);
            closeCMap.remove(key);
            if (index != null) {
                fireTableRowsDeleted(index.intValue(), index.intValue());
            }
            // Delete listeners are told about every deleted key, even one that was not shown.
            fireRecordDeletedEvent(key);
        }
    }

    class Updater implements Runnable {
        final STPositionInfo info;

        public Updater(STPositionInfo info) {
            this.info = info;
        }

        public void run() {
            //UPDATE レコードも削除して、追加したことになっている。
            positionInfoMap.put(info.getKey(), info);
            // The close quantity and the check for this key are kept, because buildRecord does not
            // overwrite existing closeCMap entries.
            records = buildRecord(positionInfoMap);
            Integer index = getRecordIndex(info.getKey());
            if (index == null) {
                fireTableDataChanged();
            } else {
                fireTableRowsUpdated(index.intValue(), index.intValue());
            }
        }
    }

    /**
     * PackageClosePositionDeleteListenerの削除通知を出します。
     * @param key
     */
    public void fireRecordDeletedEvent(String key) {
        // Called from Sweeper on the event thread after the rows and maps have been updated.
        PackageClosePositionDeleteListener[] l = listnersList.getListeners(PackageClosePositionDeleteListener.class);
        for (PackageClosePositionDeleteListener listener : l) {
            listener.recordDeleted(key);
        }

    }

    /**
     * レコードが消えたときのリスナーを追加します。
     * @param listener
     */
    public void addPackageClosePositionDeleteListener(PackageClosePositionDeleteListener listener) {
        // Removing first keeps a listener from being registered twice when it is added again.
        listnersList.remove(PackageClosePositionDeleteListener.class, listener);
        listnersList.add(PackageClosePositionDeleteListener.class, listener);
    }

    /**
     * レコードが消えたときのリスナーを削除します。
     * @param listener
     */
    public void removePackageClosePositionDeleteListener(PackageClosePositionDeleteListener listener) {
        listnersList.remove(PackageClosePositionDeleteListener.class, listener);
    }

}
