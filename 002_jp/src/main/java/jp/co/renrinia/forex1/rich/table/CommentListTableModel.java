/*
 * Exposes the records of a CommentDataBase as table rows, reading each cell by row index and
 * column name. The constructor registers the model as a listener on the database, and dispose
 * unregisters it. getRowCount caches the row count it reports in oldRowCount. recordUpdated
 * compares that cached count with the new data length to decide which table events to fire.
 */
package jp.co.renrinia.forex1.rich.table;

import jp.co.renrinia.forex1.basic.database.FileDbEventListener;
import jp.co.renrinia.forex1.basic.table.BasicTableModel;
import jp.co.renrinia.forex1.chart.comment.CommentBean;
import jp.co.renrinia.forex1.chart.comment.CommentDataBase;

/**
 * { コメント一覧のTableModelクラス }.
 * <p>
 * タイトル: CommentListTableModel
 * <p>
 * 説明: { コメント一覧のTableModelクラス }
 */
public class CommentListTableModel extends BasicTableModel implements
		FileDbEventListener<CommentBean> {
	CommentDataBase db;
	/**
	 * Row count as of the last getRowCount call; recordUpdated measures changes against it.
	 */
	int oldRowCount = 0;

	public CommentListTableModel(CommentDataBase db) {
		this.db = db;
		this.db.addListener(this);
	}

	@Override
	protected Object getCodeValue(int row, String column) {
		// Rows at or past the current count return null rather than reaching the database.
		if (db.getCount() <= row) {
			return null;
		}
		CommentBean data = db.getData(row);
		if (data != null) {
			// Column names must match a CommentListField constant exactly; any other name makes
			// valueOf throw IllegalArgumentException.
			CommentListField field = CommentListField.valueOf(column);
			switch (field) {
			case INSERTDATE:
				return data.getInsertDate();
			case CURRENCY:
				return data.getCurrencyPair();
			case COMMENT:
				return data.getComment();
			case DISPLAY:
				return data.getDisplay();
			}
		}
		return null;
	}

	@Override
	public int getRowCount() {
		oldRowCount = db.getCount();
		return oldRowCount;
	}

	/**
	 * コメントBeanを獲得する
	 * 
	 * @param row
	 *            int コメントBeanを取得する行
	 * @return コメントBean
	 */
	public CommentBean getBean(int row) {
		if (row < db.getCount()) {
			return db.getData(row);
		} else {
			return null;
		}
	}

	enum CommentListField {
		INSERTDATE, CURRENCY, COMMENT, DISPLAY,
	}

	@Override
	public void recordUpdated(CommentBean[] newData) {
		// With oldRowCount 3 and 5 new records, rows 0..2 are marked updated and rows 3..4
		// inserted; with 5 old and 3 new, rows 0..2 are updated and then the whole table is
		// reported changed.
		fireTableRowsUpdated(0, Math.min(oldRowCount, newData.length) - 1);
		if (oldRowCount < newData.length) {
			fireTableRowsInserted(oldRowCount, newData.length - 1);
		} else if (oldRowCount > newData.length) {
			fireTableDataChanged();
		}
	}

	/**
	 * 引数のコメントBeanを持つ行を返す
	 * 
	 * @param bean
	 *            CommentBean
	 * @return 当該コメントBeanを行数(データが存在しない場合：-1)
	 */
	public int getRowByBean(CommentBean bean) {
		if (bean == null) {
			return -1;
		}

		// Returns the index of the first record equal to bean, or -1 when none matches.
		CommentBean[] beans = db.getAllData();
		if (beans != null) {
			for (int i = 0; i < beans.length; i++) {
				if (beans[i].equals(bean)) {
					return i;
				}
			}
		}
		return -1;
	}

	@Override
	public void dispose() {
		db.removeListener(this);
		// Fires a full change after unregistering so views drop their rows.
		fireTableDataChanged();
	}

}
