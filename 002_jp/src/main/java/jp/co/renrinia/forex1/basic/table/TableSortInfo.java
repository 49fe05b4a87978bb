/*
 * Immutable pair of a sort column name and a sort order; the order is meant to be one of
 * BasicTableModel's NOT_SORTED, ASCENDING or DESCENDING constants.
 */
package jp.co.renrinia.forex1.basic.table;

/**
 * ソート情報の構造体です。
 */
public class TableSortInfo {
	private String sortColumn;
	private int sortStatus;

	/**
	 * コストラクタ
	 * @param sortColumn ソートに使われているコラム名
	 * @param sortStatus ソート順序
	 */
	public TableSortInfo(String sortColumn, int sortStatus) {
		this.sortColumn = sortColumn;
		this.sortStatus = sortStatus;
	}

	public String getSortColumn() {
		return sortColumn;
	}

	public int getSortStatus() {
		return sortStatus;
	}
}
