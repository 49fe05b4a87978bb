/*
 * Table model listing order records for the order-cancellation mail table, reading each cell by
 * field key from an STOrderRecord. Records live in a SortAndFilterRowList under the key
 * orderCode@orderCodeSub; setOrderCancelData inserts them and dispose clears them, each firing a
 * data change. getRowCount and getCodeValue read rows through that same list, and
 * getOrderFieldValue maps an OrderCancelField name to the record's value, formatting prices with
 * the currency pair's decimal lengths.
 */
package jp.co.renrinia.forex1.rich.table;

import java.util.Comparator;

import jp.co.renrinia.forex1.basic.table.BasicTableModel;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.trade.STOrderRecord;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * 取り消し注文成立通知メールテーブルのモデルです.
 *
 * @see BasicTableModel
 */
@SuppressWarnings("serial")
public class OrderCancelTableModel extends BasicTableModel {
    SortAndFilterRowList<String,STOrderRecord> list ;
    
    {
        // The instance initializer builds the list before any constructor body runs; the filter
        // accepts every record.
        list = new SortAndFilterRowList<String,STOrderRecord>() {
            @Override
            protected boolean canPassFilter(String key, STOrderRecord data) {
                return true ;
            }

            @Override
            protected Comparator<String> createSortComparator(String columnKey, boolean isAsc) {
                // Keys compare in natural string order, with null keys placed after non-null ones;
                // this comparator does not read columnKey or isAsc.
                return new Comparator<String>() {
                    @Override
                    public int compare(String o1, String o2) {
                        if(o1 == null || o2 == null) {
                            if(o1 == null) {
                                return 1 ;
                            }
                            else {
                                return -1 ;
                            }
                        }
                        else {
                            return o1.compareTo(o2) ;
                        }
                    }
                };
            }
            
        };
    }

    
    public void setOrderCancelData(STOrderRecord[] records) {
        // records must not be null, because the array is iterated directly.
        for(STOrderRecord record : records) {
            // The key joins the main and sub order codes: order code A1 with sub 2 gives "A1@2".
            String key = record.getOrderCode()+"@"+record.getOrderCodeSub() ;
            list.insert(key, record) ;
        }
        
        // One change event is fired after all inserts rather than one per record.
        fireTableDataChanged() ;
    }
    /**
     * 行数を取得します.
     *
     * @return 行数
     */
    @Override
    public int getRowCount() {
        return list.getRowCount() ;
    }

    /**
     * 一意文字別の値を取得するメソッドです。
     * @param row
     * @param key
     * @return 値
     * @see STOrderRecord
     */
    @Override
    protected Object getCodeValue(int row, String key) {
        // The row index is resolved through the list, so it follows the list's current sort and
        // filter.
        STOrderRecord record = list.getRowData(row) ;
        return getOrderFieldValue(record, key) ;
    }

    /**
     * 一意文字別の値を取得するメソッドです。
     * @param record STOrderRecordクラス
     * @param key OrderCancelFieldの名前
     * @return 値
     * @see STOrderRecord
     */
    protected Object getOrderFieldValue(STOrderRecord record, String key) {
        // The record's currency pair must be present, because its decimal lengths are read before
        // the field is chosen.
        STCurPair cp = record.getCurPair();
        int floatLength = cp.getFloatLength();
        int trailFloatLength = cp.getTrailFloatLength();
        F1TradeMaster.ExecSign exec = record.getExecSign();
        // key must be the exact name of an OrderCancelField constant; Enum.valueOf throws
        // IllegalArgumentException for any other string.
        OrderCancelField field = OrderCancelField.valueOf(key);
        switch (field) {
            case ORDERCODE: return record.getOrderCode();
            case ORDERSTATE:  return record.getOrderState();
            case DONESIGN:  return record.getDoneSign();
            case ORDERDATE: return record.getOrderDate();
            case TRAIL: {
                ZTNumber tn = record.getTrail();
                // The trail amount is formatted with the pair's trail decimal length; a missing
                // trail yields null.
                if (tn != null) return tn.toString(trailFloatLength);
                return null;
            }
            case EXECPRICE: {
                // The execution price column shows the order limit, formatted with the pair's
                // price decimal length.
                ZTNumber tn = record.getOrderLimits();
                if (tn != null) return tn.toString(floatLength);
                return null;
            }
            case ORDERSIGN: return record.getOrderSign();
            case CURRENCY:   return cp ;
            case TRADESIGN:  return record.getTradeSign();
            case STRADDLING: return record.getRyotate();
            case EXECSIGN:   return exec;
            case EXPDATE:
                // The expiry date is null for the exec signs TNARIYUKI, TSASI and TCSASI, which
                // show an expiry time instead.
                if (exec == F1TradeMaster.ExecSign.TNARIYUKI || exec == F1TradeMaster.ExecSign.TSASI
                        || exec == F1TradeMaster.ExecSign.TCSASI) return null;
                return record.getExpDate();
            case EXPTIME:
                // The expiry time is shown only for those three exec signs, as an empty string
                // when the record has none.
                if (exec != F1TradeMaster.ExecSign.TNARIYUKI && exec != F1TradeMaster.ExecSign.TSASI
                        && exec != F1TradeMaster.ExecSign.TCSASI) return null;
                return (record.getExpTime() == null) ? "" : record.getExpTime().toString();
            case ORDERCOUNT: return record.getOrderCount();
            default: break;
        }
        return null;
    }
    /**
     * 全データを削除します.
     *
     */
    @Override
    @SuppressWarnings("unchecked")
    public void dispose() {
        // Removes every record and notifies the table, so it redraws empty.
        list.clear() ;
        this.fireTableDataChanged() ;
    }

    /**
     * 注文取消カラム情報の一意文字列を定義したフィールドクラスです。
     */
    static enum OrderCancelField {
        /**
         * The constant names are the string keys passed to getOrderFieldValue, so renaming one
         * changes the key it answers to.
         */
        ORDERCODE,
        ORDERSTATE,
        CURRENCY,
        DONESIGN,
        TRADESIGN,
        ORDERSIGN,
        STRADDLING,
        EXECSIGN,
        EXECPRICE,
        TRAIL,
        ORDERCOUNT,
        ORDERDATE,
        EXPDATE,
        EXPTIME,
    };
    
    
}
