/*
 * Table model for the change history of one order. setOrderChangeTrackingData asks the owned
 * database to search by order code and sub code, and the rows arrive later through
 * orderUpdateHistoryChanged, which swaps in the database's array and refreshes every view.
 * getCodeValue turns a column id, which must be the name of an OrderChangeField constant, into the
 * cell value for a row. dispose unregisters the model and leaves the table empty.
 */
package jp.co.renrinia.forex1.rich.table;

import jp.co.renrinia.forex1.basic.table.BasicTableModel;
import jp.co.renrinia.forex1.basic.trade.F1CurrencyMaster;
import jp.co.renrinia.forex1.rich.trade.F1OrderUpdateHistoryDatabase;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.trade.OrderUpdateHistoryListener;
import jp.co.renrinia.forex1.rich.trade.STOrderHistoryInfo;
import jp.co.renrinia.forex1.rich.trade.STOrderUpdateHistoryInfo;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

public class OrderChangeTrackingTableModel extends BasicTableModel implements OrderUpdateHistoryListener {

    /**
     * Column ids; getCodeValue resolves an id with valueOf, so an id that matches no constant name
     * throws IllegalArgumentException.
     */
    enum OrderChangeField {
        CHANGEDATE,
        CURRENCY,
        DONESIGN,
        TRADESIGN,
        ORDERSIGN,
        STRADDLING,
        ORDERCOUNT,
        EXECSIGN,
        EXECPRICE,
        TRAIL,
        EXPDATE,
        EXPTIME,
        LEVERAGE
    }

    /**
     * Starts empty so getRowCount is 0 before any search result; the array is replaced as a whole,
     * never edited in place.
     */
    private STOrderUpdateHistoryInfo[] datas = new STOrderUpdateHistoryInfo[0];

    private final F1OrderUpdateHistoryDatabase db;

    OrderChangeTrackingTableModel(F1CurrencyMaster currencyMaster, F1TradeMaster tradeMaster, WebComManager comManager) {
        // The model owns its database and registers itself, so search results reach it only
        // through the listener callbacks below.
        db = new F1OrderUpdateHistoryDatabase(currencyMaster, tradeMaster, comManager);
        db.addOrderUpdateHistoryListener(this);
    }

    public void setOrderChangeTrackingData(STOrderHistoryInfo histInfo) {
        // No rows are set here; the table changes only when the database calls
        // orderUpdateHistoryChanged.
        db.searchRecord(histInfo.getOrderCode(), histInfo.getOrderCodeSub());
    }

    @Override
    protected Object getCodeValue(int rowIndex, String id) {
        final STOrderUpdateHistoryInfo data = datas[rowIndex];
        // Prices use the pair's normal decimals and trails use the pair's trail decimals, so the
        // two columns can be formatted differently for the same row.
        final int prec = data.getCurPair().getFloatLength();
        final int precTrail = data.getCurPair().getTrailFloatLength();
        final F1TradeMaster.ExecSign execSign = data.getExecSign();
        final OrderChangeField type = OrderChangeField.valueOf(id);
        switch (type) {
            case CHANGEDATE:
                return data.getUpdateDate();
            case CURRENCY:
                return data.getCurPair();
            case DONESIGN:
                return data.getDoneSign();
            case TRADESIGN:
                return data.getTradeSign();
            case ORDERSIGN:
                return data.getOrderSign();
            case STRADDLING:
                // A missing two-way setting is shown as NASI instead of a blank cell.
                return (data.getRyotate() == null) ? F1TradeMaster.Ryotate.NASI : data.getRyotate();
            case ORDERCOUNT:
                return data.getOrderCount();
            case EXECSIGN:
                return (execSign);
            case EXECPRICE://約定値
                final ZTNumber orderLimits = data.getOrderLimits();
                if (orderLimits != null) {
                    return orderLimits.toString(prec);
                } else {
                    return null;
                }
            case TRAIL:
                final ZTNumber trail = data.getTrail();
                if (trail != null) {
                    return trail.toString(precTrail);
                } else {
                    return null;
                }
            case EXPDATE:
                // Expiry date and expiry time exclude each other: for TNARIYUKI, TSASI and TCSASI
                // only EXPTIME has a value, for every other exec sign (null included) only EXPDATE
                // does.
                if ((execSign != F1TradeMaster.ExecSign.TNARIYUKI)
                        && (execSign != F1TradeMaster.ExecSign.TSASI)
                        && (execSign != F1TradeMaster.ExecSign.TCSASI)) {
                    return data.getExpDate();
                } else {
                    return null;
                }
            case EXPTIME:
                if ((execSign == F1TradeMaster.ExecSign.TNARIYUKI)
                        || (execSign == F1TradeMaster.ExecSign.TSASI)
                        || (execSign == F1TradeMaster.ExecSign.TCSASI)) {
                    // A missing time becomes an empty string rather than null, so these three
                    // order kinds always show a time cell.
                    return (data.getExpTime() == null) ? "" : data.getExpTime().toString();
                } else {
                    return null;
                }
            case LEVERAGE:
                return data.getLeverage();
            default:
                return null;
        }
    }

    @Override
    public int getRowCount() {
        return datas.length;
    }

    @Override
    public void orderUpdateHistoryChanged(F1OrderUpdateHistoryDatabase source) {
        // The array is swapped before firing, so the views re-read the row count and all cells
        // from the new data.
        datas = source.getOrderUpdateHistoryDatas();
        fireTableDataChanged();

    }

    @Override
    public void exceptionReceived(Exception exception) {
        // Errors are only printed; the rows already shown stay as they were.
        exception.printStackTrace();
    }

    @Override
    public void dispose() {
        // The listener is removed first, then the rows are cleared and the views told to redraw an
        // empty table.
        db.removeOrderUpdateHistoryListener(this);
        datas = new STOrderUpdateHistoryInfo[0];
        fireTableDataChanged();
    }
}
