/*
 * Drives a Swing table of per-pair volatility rows. setCurPairs builds one VolatilityRowData per
 * pair in input order, indexed both by position and by pair, and cell values come from each row's
 * getCellInfo. updateTable queues one event-thread task per pair that feeds the pair's
 * VolatilityToolData into its row, and animation repaints only rows that report a change.
 */
package jp.co.renrinia.forex1.rate;

import java.util.HashMap;

import javax.swing.SwingUtilities;

import jp.co.renrinia.forex1.basic.table.BasicTableModel;
import jp.co.renrinia.forex1.basic.trade.F1CurrencyVolatilityMaster.AllCPair;
import jp.co.renrinia.forex1.rich.F1RichToolKit;

public class VolatilityTableModel extends BasicTableModel {

	private static final long serialVersionUID = 3433567563135869023L;

	protected final F1RichToolKit toolKit;
	protected VolatilityRowData[] rows = new VolatilityRowData[0];

	private AllCPair[] curPairs;
	private boolean useOKFlg;

	protected HashMap<AllCPair, VolatilityRowData> rowMap;

	public VolatilityTableModel(F1RichToolKit toolKit,boolean useOKFlg){
		this.toolKit = toolKit;
		this.useOKFlg = useOKFlg;
	}

	@Override
	public int getRowCount() {

		if (rows != null) {
			return rows.length;
		}
		else {
			return 0;
		}
	}


	@Override
	protected Object getCodeValue(int rowIndex, String fieldName) {

		// After dispose sets rows to null, the count is zero and every cell reads as null.
		if (rows != null) {
			return rows[rowIndex].getCellInfo(fieldName);
		}
		else {
			return null;
		}
	}

	@Override
	public void dispose() {
		removeAllCurPairs();
		fireTableDataChanged();
	}

	protected void removeAllCurPairs() {
		rows = null;
	}

	public void setCurPairs(AllCPair[] curPairs){
		removeAllCurPairs();
		this.curPairs = curPairs;

		HashMap<AllCPair, VolatilityRowData> newRowMap = new HashMap<AllCPair, VolatilityRowData>();
		VolatilityRowData[] newRows = new VolatilityRowData[curPairs.length];

		// The row number equals the array index, so the index later passed to fireTableRowsUpdated
		// matches the row's position.
		for (int i = 0; i < newRows.length; i++) {
			VolatilityRowData row = createRowData(i, curPairs[i]);

			newRowMap.put(curPairs[i], row);
			newRows[i] = row;
		}

		rows = newRows;
		rowMap = newRowMap;
		fireTableDataChanged();
	}

	protected VolatilityRowData createRowData(int rowNumber, AllCPair curPair) {
		return new VolatilityRowData(rowNumber, curPair, toolKit,useOKFlg);
	}

	public VolatilityRowData getRowData(AllCPair pair){
		VolatilityRowData r = rowMap.get(pair);
		if( r != null){
			return r;
		}else{
			// Throws for any pair not passed to the most recent setCurPairs call.
			throw new RuntimeException("not found");
		}
	}

	public void animation() {

		if (rows != null) {
			for (VolatilityRowData r : rows) {
				if(r.animation()) {
					//アニメーションがあったときのみ再描画
					int rIndex = r.getRowNumber();
					fireTableRowsUpdated(rIndex, rIndex);
				}
			}
		}
	}

	public void updateTable(final VolatilityToolDataModel culcResultSet){

		if (curPairs != null) {
			for (final AllCPair cp :  curPairs) {
				// Each pair gets its own task, so the lookup, update and repaint all run on the
				// event thread. The data is read by the pair's name when the task runs, not when
				// it is queued.
				SwingUtilities.invokeLater(new Runnable(){

					public void run() {
						final VolatilityRowData r = getRowData(cp);
						r.updatePrice(culcResultSet.getVolaDataMap().get(cp.getName()));
						int rIndex = r.getRowNumber();
						fireTableRowsUpdated(rIndex, rIndex);
					}

				});
			}

		}


	}

}
