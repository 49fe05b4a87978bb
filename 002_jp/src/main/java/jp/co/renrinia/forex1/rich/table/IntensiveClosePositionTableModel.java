/*
 * Holds an editable table for choosing how much of each position to close. The constructor sorts
 * the given positions in place and registers with the account center and the position database.
 * recordInitialize then copies those positions into posList and fills closeCountList with a
 * default count for each one. The two lists stay aligned by index. Database updates and deletions
 * are applied on the Swing event thread, and account changes redraw the rows so the PROFIT column
 * refreshes. dispose unregisters both listeners and empties the lists.
 */
package jp.co.renrinia.forex1.rich.table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.SwingUtilities;

import jp.co.renrinia.forex1.basic.table.BasicTableModel;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.trade.BasicKaikeiCenter;
import jp.co.renrinia.forex1.rich.trade.F1PositionDatabase;
import jp.co.renrinia.forex1.rich.trade.ProblemMonitor;
import jp.co.renrinia.forex1.rich.trade.RecordListListener;
import jp.co.renrinia.forex1.rich.trade.STPositionInfo;
import jp.co.renrinia.forex1.rich.trade.STPositionProfit;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * 建玉中から強制決済を行うためのTableModel 返すフィールドを限定する 出力フィールド
 * 出力フィールドは <code>IntensiveClosePositionField</code> で,その順序を保つ
 *
 * @see IntensiveClosePositionField
 */
public class IntensiveClosePositionTableModel extends BasicTableModel implements
	BasicKaikeiCenter.AccountListener, RecordListListener<STPositionInfo> {
    /**
     * 返すフィールドを限定するklasu
     */
    enum IntensiveClosePositionField {
	CODE, // Code
	CURRENCY, // 通貨
	TRADESIGN, // 売買
	POSITIONCOUNT, // 通貨数量
	CLOSECOUNT, // 決済数量
	BUILDPRICE, // 成功値段
	PROFIT, // 損益
	CURRENCY_UNIT, // 単位
	BUILDDATE, // 成功日付
    }

    private final STPositionInfo[] posInfo;
    private final F1PositionDatabase pdb;
    private final BasicKaikeiCenter accountCenter;
    /**
     * posList and closeCountList are parallel, so index i of each describes the same row. Every
     * insert or removal must touch both lists.
     */
    protected ArrayList<STPositionInfo> posList;
    protected ArrayList<Integer> closeCountList;

    /**
     * 決済に必要のポジション情報
     *
     * @param pdb
     * @param accountCenter
     */
    public IntensiveClosePositionTableModel(F1PositionDatabase pdb,
	    BasicKaikeiCenter accountCenter, STPositionInfo[] posInfo) {
	posList = new ArrayList<>();
	closeCountList = new ArrayList<>();
	this.accountCenter = accountCenter;
	this.pdb = pdb;
	this.posInfo = posInfo;
	// 売買日付を逆順でソート
	// 同じ日付にする場合,ポジコードを順番とする
	Comparator comp = new Comparator() {
	    public int compare(Object arg0, Object arg1) {
		int ret = ((STPositionInfo) arg0).getDate().compareTo(
			((STPositionInfo) arg1).getDate())
			* -1;
		if (ret != 0)
		    return ret;
		return ((STPositionInfo) arg0).getPositionCode().compareTo(
			((STPositionInfo) arg1).getPositionCode());
	    }
	};
	// Arrays.sort reorders the caller's own array. recordInitialize later reads it in this order.
	Arrays.sort(posInfo, comp);
	accountCenter.addAccountListener(this);
	pdb.addRecordListListener(this);
    }

    public void dispose() {
	accountCenter.removeAccountListener(this);
	pdb.removeRecordListListener(this);
	posList = new ArrayList<>();
	closeCountList = new ArrayList<>();
	fireTableDataChanged();
    }

    @Override
    protected Object getCodeValue(int row, String code) {
	if (posList.size() <= 0)
	    return null;
	STPositionInfo p = posList.get(row);
	STPositionProfit profit = null;
	// The profit is looked up by the position key in the latest account result. With no result
	// yet, the PROFIT cell is null.
	if (accountCenter.getResult() != null)
	    profit = accountCenter.getResult().getPositionProfit(p.getKey());
	STCurPair pair = p.getCurrencyPair();
	int length = pair.getFloatLength();
	IntensiveClosePositionField colCode = IntensiveClosePositionField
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
	    // A user can clear the count to null through setValueAt, which leaves this cell empty.
	    Integer closeCount = closeCountList.get(row);
	    if (closeCount != null) {

		return new ZTNumber(closeCount.intValue(), 0);
	    }
	    return null;
	case BUILDPRICE:
	    ZTNumber buildPrice = p.getBuildPrice();
	    if (buildPrice != null)
		return buildPrice.toString(length);
	    return null;
	case PROFIT:
	    if (profit != null) {
		ZTNumber pr = profit.getProfit();
		if (pr != null)
		    return pr.format(0);
	    }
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
     * 口座が変わった
     */
    public void accountChanged(BasicKaikeiCenter.KaikeiResult result) {
	// Posts the refresh to the Swing event thread so table events fire there. Every row is marked
	// updated because any position's profit may have changed.
	SwingUtilities.invokeLater(new Runnable() {
	    public void run() {
		fireTableRowsUpdated(0, getRowCount());
	    }
	});
    }

    /**
     * @return Returns the rowCount.
     */
    public int getRowCount() {
	return posList.size();
    }

    /**
     * 処理に必要数量の分
     */
    public STPositionInfo[] getAllPositions() {
	return posList.toArray(new STPositionInfo[0]);
    }

    /**
     * 引き渡す数量の分
     */
    public Integer[] getAllCloseCounts() {
	return closeCountList.toArray(new Integer[0]);
    }

    /**
     * Unboxes the stored count, so the row's count must not be null at the time of the call.
     */
    public int getCloseCount(int row) {
	Integer countNum = closeCountList.get(row);
	return countNum.intValue();
    }

    /**
     * The position's full count is the largest amount that can be closed for that row.
     */
    public int getMaxCloseCount(int row) {
	return posList.get(row).getCount();
    }

    /**
     * テーブルの編集値を設定
     */
    public void setValueAt(Object value, int row, int col) {
	// The column's code must name a constant of the enum, or valueOf throws.
	String colNme = getColumnInfo(col).getCode();
	IntensiveClosePositionField index = IntensiveClosePositionField
		.valueOf(colNme);

	if (index == IntensiveClosePositionField.CLOSECOUNT) {
	    ZTNumber closeCount = null;
	    if (value != null)
		closeCount = new ZTNumber(value.toString());
	    closeCountList.set(row, closeCount == null ? null
		    : new Integer(closeCount.intValue()));
	}
	super.setValueAt(value, row, col);
    }

    /**
     * 編集可能かどうか ボジション数量のみ編集可能
     */
    public boolean isCellEditable(int row, int col) {
	String colNme = getColumnInfo(col).getCode();
	IntensiveClosePositionField index = IntensiveClosePositionField
		.valueOf(colNme);
	if (index == IntensiveClosePositionField.CLOSECOUNT)
	    return true;
	return false;
    }

    /**
     * 決済数量を直接に設定
     */
    public void setCloseCountAt(Object value, int row) {
	// Passes the enum ordinal as the column index, so this works only while the columns appear in
	// enum order.
	setValueAt(value, row,
		IntensiveClosePositionField.CLOSECOUNT.ordinal());
    }

    /**
     * 建玉をキーでテーブルから消す
     */
    public void recordDeleted(final String key) {
	SwingUtilities.invokeLater(new Runnable() {
	    public void run() {
		// Matches rows by key and removes from both lists at the same index, so counts stay
		// aligned with positions.
		for (int j = 0; j < posList.size(); j++) {
		    if (posList.get(j).getKey().equals(key)) {
			posList.remove(j);
			closeCountList.remove(j);
			fireTableRowsDeleted(j, j);
		    }
		}
	    }
	});
    }

    /**
     * 建玉を更新
     */
    public void recordUpdated(final STPositionInfo pos) {
	SwingUtilities.invokeLater(new Runnable() {
	    public void run() {
		for (int j = 0; j < posList.size(); j++) {
		    if (posList.get(j).getKey().equals(pos.getKey())) {
			// Only the position is replaced. The user's close count for that row is kept.
			posList.set(j, pos);
			fireTableRowsUpdated(j, j);
		    }
		}
	    }
	});
    }

    /**
     * 建玉受信
     */
    public void recordInserted(STPositionInfo pos) {

    }

    /**
     * 確認、受け入れ、処理に必要のポジション情報を一時的に保存して テープルに表示
     */
    public void recordInitialize(STPositionInfo[] dummy) {
	// The dummy argument is not read. Rows always come from the posInfo array that was sorted at
	// construction.
	for (int i = 0; i < posInfo.length; i++) {
	    posList.add(i, posInfo[i]);
	    // Each row starts out closing the whole position. For example, a position of 10000 starts
	    // with a close count of 10000.
	    closeCountList.add(i, Integer.valueOf(posInfo[i].getCount()));
	}
	fireTableDataChanged();
    }

    @Override
    public void problemHappend(ProblemMonitor problem) {
    }

}
