/*
 * Order table view that sets its viewport height to six rows and reads order records back from the
 * table's model. Both accessor methods cast the model to OrderTableModel and pass each row index
 * straight to getOrderRecord, so the table must be built with that model type.
 */
package jp.co.renrinia.forex1.rich.table;

import java.awt.Dimension;
import java.util.ArrayList;

import jp.co.renrinia.forex1.basic.table.BasicTableModel;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.trade.STOrderRecord;

/**
 * 注文テーブル
 */
public class OrderTableSet extends ZTableSet {

	protected OrderTableSet(TableManager mang, F1RichToolKit toolKit, BasicTableModel model) {
		super(mang, toolKit, model);

		// テーブルのサイズ(6行分の高さ)
		Dimension preferredSize = this.getTable().getPreferredSize();
		// The height is six times the row height, e.g. 6 × 18 px gives a viewport 108 px tall, and
		// the preferred width is kept.
		preferredSize.height = this.getTable().getRowHeight() * 6;
		this.getTable().setPreferredScrollableViewportSize(preferredSize);
	}

	/**
	 * 現在選択されている注文情報の配列を返す
	 *
	 * @return 注文情報の配列
	 */
	public STOrderRecord[] getSelectedOrderRecords() {
		OrderTableModel orderTableModel = (OrderTableModel)this.getTable().getModel();
		ArrayList<STOrderRecord> list = new ArrayList<>();
		int[] sr = this.getTable().getSelectedRows();
		if (sr.length > 0) {
			for (int i = 0; i < sr.length; i++) {
				list.add(orderTableModel.getOrderRecord(sr[i]));
			}
			return list.toArray(new STOrderRecord[list.size()]);
		}
		// No rows are selected here, so sr.length is 0 and a zero-length array is returned rather
		// than null.
		return new STOrderRecord[sr.length];
	}

	/**
	 * 現在表示されている注文情報の配列を返す
	 *
	 * @return 注文情報の配列
	 */
	public STOrderRecord[] getViewOrderRecords() {
		OrderTableModel model = (OrderTableModel)this.getTable().getModel();
		ArrayList<STOrderRecord> list = new ArrayList<>();
		if (model.getRowCount() > 0) {
			for (int i = 0; i < model.getRowCount(); i++) {
				list.add(model.getOrderRecord(i));
			}
			return list.toArray(new STOrderRecord[list.size()]);
		}
		// Reached only when the row count is 0, so this is also a zero-length array.
		return new STOrderRecord[model.getRowCount()];
	}
}
