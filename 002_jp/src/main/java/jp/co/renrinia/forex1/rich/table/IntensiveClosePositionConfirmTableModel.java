/*
 * Backs a read-only confirmation table with two parallel arrays: the positions to close and the
 * count to close for each row. setClosePositionData replaces both arrays and refreshes the table,
 * and dispose resets them to empty arrays. getCodeValue turns a column code into the matching
 * value for that row's position. It reads the close count from the second array at the same row
 * index.
 */
package jp.co.renrinia.forex1.rich.table;

import jp.co.renrinia.forex1.basic.table.BasicTableModel;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.trade.STPositionInfo;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * 建玉中から強制決済を行うための確認用の設定画面 TableModel 返すフィールドを限定する 出力フィールド
 * 出力フィールドは <code>IntensiveClosePositionConfirmField</code> で,その順序を保つ
 *
 * @see IntensiveClosePositionConfirmField
 */
public class IntensiveClosePositionConfirmTableModel extends
	BasicTableModel {
    /**
     * 返すフィールドを限定するklasu
     */
    enum IntensiveClosePositionConfirmField {
	CODE, // Code
	CURRENCY, // 通貨
	TRADESIGN, // 売買
	POSITIONCOUNT, // 通貨数量
	CLOSECOUNT, // 決済数量
	BUILDPRICE, // 成功値段
	CURRENCY_UNIT, // 単位
	BUILDDATE, // 成功日付
    }

    protected STPositionInfo[] positions;
    protected Integer[] closeCounts;

    public IntensiveClosePositionConfirmTableModel() {
	positions = new STPositionInfo[0];
	closeCounts = new Integer[0];
    }

    /**
     * 決済テーブルを更新
     */
    public void setClosePositionData(STPositionInfo[] pos, Integer[] closeCounts) {
	this.positions = pos;
	this.closeCounts = closeCounts;
	fireTableDataChanged();
    }

    public void dispose() {
	positions = new STPositionInfo[0];
	closeCounts = new Integer[0];
	fireTableDataChanged();
    }

    @Override
    protected Object getCodeValue(int row, String code) {
	// With no positions every cell reads as null, so an empty table never indexes the arrays.
	if (positions.length <= 0)
	    return null;
	STPositionInfo p = positions[row];
	STCurPair pair = p.getCurrencyPair();
	int length = pair.getFloatLength();
	// The column code must be the exact name of a constant in the enum, or valueOf throws
	// IllegalArgumentException.
	IntensiveClosePositionConfirmField colCode = IntensiveClosePositionConfirmField
		.valueOf(code);
	switch (colCode) {
	case CODE:
	    return p.getPositionCode();
	case CURRENCY:
	    return pair;
	case TRADESIGN:
	    return p.getTradeSign();
	case POSITIONCOUNT:
	    return p.getCount();
	case CLOSECOUNT:
	    // closeCounts is read at the same index as positions, so both arrays must line up row by
	    // row.
	    Integer closeCount = closeCounts[row];
	    if (closeCount != null) {
		// The count is wrapped in a ZTNumber built with a second argument of 0. For example, 1000
		// becomes new ZTNumber(1000, 0).
		return new ZTNumber(closeCount.intValue(), 0);
	    }
	    return null;
	case BUILDPRICE:
	    ZTNumber buildPrice = p.getBuildPrice();
	    if (buildPrice != null)
		return buildPrice.toString(length);
	    return null;
	case CURRENCY_UNIT:
	    return pair.getTradeUnit();
	case BUILDDATE:
	    return p.getDate();
	default:
	    return null;
	}
    }

    /**
     * @return Returns the rowCount.
     */
    public int getRowCount() {
	// setClosePositionData stores whatever array it is given, so a null array counts as zero rows.
	if (positions != null)
	    return positions.length;
	return 0;
    }

    /**
     * 引き渡す分
     */
    public STPositionInfo[] getAllPositions() {
	return positions;
    }

    /**
     * 引き渡す数量の分
     */
    public Integer getCloseCount(int row) {
	return closeCounts[row];
    }

    /**
     * 編集させないため
     */
    public boolean isCellEditable(int row, int col) {
	return false;
    }
}
