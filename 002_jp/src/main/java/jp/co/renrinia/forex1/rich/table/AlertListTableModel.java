/*
 * Shows the alerts held in an AlertDataBase as table rows, reading each cell from the database by
 * row index. It registers itself as a listener when built. It turns each database update into row
 * events by comparing the new record count with the count last given to the table.
 */
package jp.co.renrinia.forex1.rich.table;

import jp.co.renrinia.forex1.basic.database.FileDbEventListener;
import jp.co.renrinia.forex1.basic.table.BasicTableModel;
import jp.co.renrinia.forex1.rich.alert.AlertBean;
import jp.co.renrinia.forex1.rich.alert.AlertDataBase;

public class AlertListTableModel extends BasicTableModel implements FileDbEventListener<AlertBean> {
	enum AlertField {
		STATUS, CURRENCY, BILLINGRATE, RATE, METHOD;
	}

	AlertDataBase db;
	/**
	 * Row count last reported by getRowCount; recordUpdated compares the new data length against
	 * it.
	 */
	int oldRowCount = 0;

	public AlertListTableModel(final AlertDataBase db) {
		this.db = db;
		this.db.addListener(this);
	}

	@Override
	protected Object getCodeValue(final int row, final String code) {
		// A row past the current count gives null instead of reading the database.
		if (db.getCount() <= row) return null;
		final AlertBean data = db.getData(row);
		if (data != null) {
			final AlertField a = AlertField.valueOf(code);
			switch (a) {
			case STATUS:
				return data.getStatus();
			case CURRENCY:
				return data.getCurrencyPair();
			case BILLINGRATE:
				return data.getBillingRateName();
			case RATE:
				return data.getRate();
			case METHOD:
				return data.getMethod();
			}
		}
		return null;
	}

	@Override
	public int getRowCount() {
		oldRowCount = db.getCount();
		return oldRowCount;
	}

	public AlertBean getBean(final int i) {
		if (i < db.getCount()) return db.getData(i);
		return null;
	}

	@Override
	public void recordUpdated(final AlertBean[] data) {
		// Old count 3 and new length 5 update rows 0 to 2 and insert rows 3 and 4. Old 5 and new 3
		// update rows 0 to 2 and then refresh the whole table. Equal counts only update.
		fireTableRowsUpdated(0, Math.min(oldRowCount, data.length) - 1);
		if (oldRowCount < data.length) {
			fireTableRowsInserted(oldRowCount, data.length - 1);
		} else if (oldRowCount > data.length) {
			fireTableDataChanged();
		}
	}

	public int getRowByBean(final AlertBean bean) {
		if (bean == null) return -1;
		final AlertBean[] allData = db.getAllData();
		if (allData != null) {
			for (int i = 0; i < allData.length; i++) {
				// Matches with equals and returns the first match, or -1 when nothing matches.
				if (allData[i].equals(bean)) return i;
			}
		}
		return -1;
	}

	@Override
	public void dispose() {
		// Detaches from the database before the final refresh, so later updates no longer reach
		// this model.
		db.removeListener(this);
		fireTableDataChanged();
	}

}
