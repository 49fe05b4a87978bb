/*
 * Lists positions to be closed, one row each, with an editable close count for every row. The
 * close counts live in closeCounts, which has the same length and index as positions.
 * setClosePositionData replaces both arrays and registers the model with the account center, whose
 * changes trigger a repaint of every row so the profit column follows the latest result.
 */
package jp.co.renrinia.forex1.rich.table;

import javax.swing.SwingUtilities;

import jp.co.renrinia.forex1.basic.table.BasicTableModel;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.trade.BasicKaikeiCenter;
import jp.co.renrinia.forex1.rich.trade.STPositionInfo;
import jp.co.renrinia.forex1.rich.trade.STPositionProfit;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

public class ClosePositionTableModel extends BasicTableModel implements BasicKaikeiCenter.AccountListener {
	enum ClosePositionField {
		TRADESIGN, POSITIONCOUNT, CLOSECOUNT, BUILDPRICE, PROFIT;
	}

	protected STPositionInfo[] positions = new STPositionInfo[0];
	/**
	 * Parallel to positions: row i's close count is closeCounts[i].
	 */
	protected int[] closeCounts = new int[0];
	private BasicKaikeiCenter accountCenter;
	private boolean editable = true;

	public void setClosePositionData(final STPositionInfo[] positions, final Integer defaultCloseCount,
			final F1RichToolKit toolkit) {
		setClosePositionData(positions, defaultCloseCount, toolkit, true);
	}

	public void setClosePositionData(final STPositionInfo[] positions, final Integer defaultCloseCount,
			final F1RichToolKit toolkit, final boolean editabe) {
		this.positions = positions;
		accountCenter = toolkit.getKaikeiCenter();
		// Registers on every call; dispose removes the listener.
		accountCenter.addAccountListener(this);
		closeCounts = new int[positions.length];
		for (int i = 0; i < closeCounts.length; ++i) {
			// With no default, each row starts at its full position count: counts 1000 and 5000
			// give [1000, 5000], and a default of 1000 gives [1000, 1000].
			if (defaultCloseCount != null) {
				closeCounts[i] = defaultCloseCount;
			} else {
				closeCounts[i] = positions[i].getCount();
			}
		}
		// Changes only the form of the CLOSECOUNT value: a ZTNumber when true, a formatted string
		// when false.
		editable = editabe;
		fireTableDataChanged();
	}

	public STPositionInfo[] getAllPositions() {
		return positions;
	}

	public int getMaxCloseCount(final int i) {
		return positions[i].getCount();
	}

	public int getCloseCount(final int i) {
		return closeCounts[i];
	}

	public void setCloseCount(final int i, final int count) {
		closeCounts[i] = count;
		fireTableRowsUpdated(i, i);
	}

	@Override
	public int getRowCount() {
		return positions != null ? positions.length : 0;
	}

	@Override
	protected Object getCodeValue(final int rowIndex, final String code) {
		if (positions != null) {
			final STPositionInfo position = positions[rowIndex];
			STPositionProfit profit = null;
			// Profit is looked up by the position's key in the latest account result; with no
			// result it stays null.
			if (accountCenter.getResult() != null) {
				profit = accountCenter.getResult().getPositionProfit(position.getKey());
			}
			final ClosePositionField a = ClosePositionField.valueOf(code);

			switch (a) {
			case TRADESIGN:
				return position.getTradeSign();
			case POSITIONCOUNT:
				// Formatted with grouping separators, for example 12345 as 12,345 in an English
				// locale.
				return String.format("%,d", getMaxCloseCount(rowIndex));
			case CLOSECOUNT:
				final Integer closeCount = new Integer(closeCounts[rowIndex]);
				if (closeCount != null) {
					// An editable model returns the number itself, so a cell editor gets a
					// ZTNumber rather than text.
					if (editable) return new ZTNumber(closeCount.intValue(), 0);
					return new ZTNumber(closeCount.intValue(), 0).format(0);
				}
				break;
			case BUILDPRICE:
				return position.getBuildPrice().toString(position.getCurrencyPair().getFloatLength());
			case PROFIT:
				if (profit != null) {
					final ZTNumber profitValue = profit.getProfit();
					if (profitValue != null) return profitValue.format(0);
				}
				// Without a profit entry or value, the column shows a fixed label instead of a
				// number.
				return "決済済み";
			}
		}
		return null;
	}

	@Override
	public void setValueAt(final Object aValue, final int rowIndex, final int columnIndex) {
		final ClosePositionField a = ClosePositionField.valueOf(getColumnInfo(columnIndex).getCode());

		if (a == ClosePositionField.CLOSECOUNT) {
			ZTNumber value = null;
			if (aValue != null) {
				// The editor's value is parsed from its text, and intValue gives the int stored in
				// closeCounts before the base class handles the value.
				value = new ZTNumber(aValue.toString());
			}
			closeCounts[rowIndex] = value.intValue();
		}
		super.setValueAt(aValue, rowIndex, columnIndex);
	}

	@Override
	public boolean isCellEditable(final int rowIndex, final int columnIndex) {
		final ClosePositionField a = ClosePositionField.valueOf(getColumnInfo(columnIndex).getCode());
		// Only the close-count column accepts edits; every other column is read-only.
		if (a == ClosePositionField.CLOSECOUNT) return true;
		return false;
	}

	@Override
	public void dispose() {
		if (accountCenter != null) accountCenter.removeAccountListener(this);
		// Emptying positions makes getRowCount return 0, so the table drops all rows on the
		// refresh that follows.
		positions = new STPositionInfo[0];
		fireTableDataChanged();
	}

	@Override
	public void accountChanged(final BasicKaikeiCenter.KaikeiResult result) {
		// The refresh is posted with invokeLater, so the table event fires on the event dispatch
		// thread whichever thread reports the account change.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				fireTableRowsUpdated(0, getRowCount());
			}
		});

	}

}
