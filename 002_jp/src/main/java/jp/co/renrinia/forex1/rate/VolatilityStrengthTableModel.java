/*
 * Presents per-currency strength values in a sortable Swing table. setCurrencies builds a row for
 * each currency except TRY, stores it at its sort ID and by currency, and loads it into a
 * sort/filter list keyed by currency code; getCodeValue reads that list by view index. updateTable
 * later queues one event-thread task per currency, which copies the newest power value from a
 * VolatilityToolDataModel into the row. setSort and getSortingStatus map column sort states onto
 * the list through the two inner comparators.
 */
package jp.co.renrinia.forex1.rate;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

import javax.swing.SwingUtilities;

import jp.co.renrinia.forex1.basic.table.BasicTableModel;
import jp.co.renrinia.forex1.basic.trade.F1CurrencyVolatilityMaster;
import jp.co.renrinia.forex1.basic.trade.STCurrency;
import jp.co.renrinia.forex1.rate.VolatilityStrengthRowData.VolaStrengthField;
import jp.co.renrinia.forex1.rich.table.SortAndFilterRowList;

public class VolatilityStrengthTableModel extends BasicTableModel {

	private static final long serialVersionUID = 8459894382113903812L;

	protected final F1CurrencyVolatilityMaster cm;
	protected VolatilityStrengthRowData[] rows = new VolatilityStrengthRowData[0];

	private STCurrency[] currencies;

	protected HashMap<STCurrency, VolatilityStrengthRowData> rowMap;
	/**
	 * Every row passes the filter. With no sort field, the rows keep sort-ID order.
	 */
	SortAndFilterRowList<String, VolatilityStrengthRowData> list = new SortAndFilterRowList<String, VolatilityStrengthRowData>() {

		@Override
		protected boolean canPassFilter(String key, VolatilityStrengthRowData rowData) {
			return true;
		}

		@Override
		protected Comparator<String> createSortComparator(String sortField, boolean isAscend) {
			if (sortField != null) {
				return new ParametableStrongComparator(sortField,isAscend);
			}
			else {
				return new DefaultPositionComparator();
			}
		}

	};

	public VolatilityStrengthTableModel(F1CurrencyVolatilityMaster cm){
		this.cm = cm;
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

	public VolatilityStrengthRowData[] getRow(){
		return rows;
	}


	@Override
	protected Object getCodeValue(int rowIndex, String fieldName) {

		// Reads the sorted list rather than rows, so the view index follows the current sort.
		VolatilityStrengthRowData rowData = list.getRowData(rowIndex);
		VolaStrengthField field = VolaStrengthField.valueOf(fieldName);
		Object returnObj = null;

		switch (field) {
		case CURRENCY:
			returnObj = rowData.getCurrency().getCurrencyCode();
			break;
		case STRENGTH:
			returnObj = rowData.getStrongValue();
			break;

		default:
			break;
		}

		return returnObj;
	}

	@Override
	public void dispose() {
		// Empties the list and rows; rowMap and currencies keep their last values.
		list.clear();
		removeAllCurrencies();
		fireTableDataChanged();
	}

	protected void removeAllCurrencies() {
		rows = null;
	}

	public void setCurrencies(STCurrency[] curPairs){
		removeAllCurrencies();

		this.currencies = curPairs;

		HashMap<STCurrency, VolatilityStrengthRowData> newRowMap = new HashMap<STCurrency, VolatilityStrengthRowData>();
		// The array is one slot shorter than the input, so the input must hold exactly one TRY and
		// every other sort ID must fall in 0 to length minus 2. For example, eight currencies
		// including TRY give seven rows with IDs 0 to 6.
		VolatilityStrengthRowData[] newRows = new VolatilityStrengthRowData[curPairs.length-1];

		for (int i = 0; i < curPairs.length; i++) {
			VolatilityStrengthRowData row = createRowData(curPairs[i].getSortID(), curPairs[i]);
			if(("TRY").equals(row.getCurrency().getCurrencyCode())){
				continue;
			}
			newRowMap.put(curPairs[i], row);
			newRows[curPairs[i].getSortID()] = row;
		}

		rows = newRows;

		// The first load inserts each row by code; later loads call update with the same codes
		// instead.
		if (list.getAllDataCount() == 0) {
			for (VolatilityStrengthRowData d : rows) {
				String key = d.getCurrency().getCurrencyCode();
				list.insert(key, d);
			}

		}
		else {
			for (VolatilityStrengthRowData d : rows) {
				String key = d.getCurrency().getCurrencyCode();
				list.update(key, d);
			}
		}

		rowMap = newRowMap;
		fireTableDataChanged();
	}

	/**
	 * Follows the same steps as setCurrencies but fires no table event, leaving any repaint to the
	 * caller.
	 */
	public void resetCurrencies(STCurrency[] curPairs){
		removeAllCurrencies();

		this.currencies = curPairs;

		HashMap<STCurrency, VolatilityStrengthRowData> newRowMap = new HashMap<STCurrency, VolatilityStrengthRowData>();
		VolatilityStrengthRowData[] newRows = new VolatilityStrengthRowData[curPairs.length-1];

		for (int i = 0; i < curPairs.length; i++) {
			VolatilityStrengthRowData row = createRowData(curPairs[i].getSortID(), curPairs[i]);
			if(("TRY").equals(row.getCurrency().getCurrencyCode())){
				continue;
			}
			newRowMap.put(curPairs[i], row);
			newRows[curPairs[i].getSortID()] = row;
		}

		rows = newRows;

		if (list.getAllDataCount() == 0) {
			for (VolatilityStrengthRowData d : rows) {
				String key = d.getCurrency().getCurrencyCode();
				list.insert(key, d);
			}

		}
		else {
			for (VolatilityStrengthRowData d : rows) {
				String key = d.getCurrency().getCurrencyCode();
				list.update(key, d);
			}
		}

		rowMap = newRowMap;
	}


	protected VolatilityStrengthRowData createRowData(int rowNumber, STCurrency currency) {
		return new VolatilityStrengthRowData(rowNumber, currency);
	}

	public VolatilityStrengthRowData getRowData(STCurrency pair){
		VolatilityStrengthRowData r = rowMap.get(pair);
		if( r != null){
			return r;
		}else{
			throw new RuntimeException("not found");
		}
	}

	public void updateTable(final VolatilityToolDataModel culcResultSet){

		if (currencies != null) {
			for (final STCurrency cur :  currencies) {

				SwingUtilities.invokeLater(new Runnable(){

					public void run(){

						// TRY has no row, so returning here keeps getRowData from throwing.
						if(("TRY").equals(cur.getCurrencyCode())){
							return;
						}

						final VolatilityStrengthRowData rowData = getRowData(cur);
						// Only the last entry of the currency's power list is used, truncated to
						// one decimal by updatePrice. An empty list leaves the row as it was.
						ArrayList<currencyPowerData> powerList = culcResultSet.getPowerMap().get(cur.getCurrencyCode());
						if(powerList.size() == 0){
							return;
						}
						rowData.updatePrice(powerList.get(powerList.size() - 1).getPower());
						int rIndex = rowData.getRowNumber();
						fireTableRowsUpdated(rIndex, rIndex);
					}
				})	;
			}
		}

	}

	/**
	 * sortType 0 clears the sort field so rows return to row-number order. A value of 1 sorts by
	 * the column's code ascending, and any other value sorts descending.
	 */
	@Override
	public void setSort(int columnIndex, int sortType) {

		String sortField = null;
		boolean isAscend = true;
		if (sortType == 0) {
			sortField = null;
			isAscend = true;
		}
		else {
			sortField = getColumnInfo(columnIndex).getCode();
			isAscend = sortType == 1;
		}
		list.sortRow(sortField, isAscend);
		fireTableDataChanged();
	}

	@Override
	public int getSortingStatus(int columnIndex) {

		// Gives 1 or -1 only for the column whose code is the active sort field, and 0 otherwise,
		// including for every column when no field is set.
		String fieldName = getColumnInfo(columnIndex).getCode();
		if (list.getSortField() != null) {
			if (list.getSortField().equals(fieldName)) {
				return list.isAscendingSort() ? 1 : -1;
			}
		}
		return 0;
	}

	//通貨強弱状比較用のComparator
	class ParametableStrongComparator extends DefaultPositionComparator {

		private final boolean isAscend;
		private final String sortField;

		ParametableStrongComparator(String sortField, boolean isAscend) {
			super();
			this.isAscend = isAscend;
			this.sortField = sortField;
		}

		/**
		 * Nulls go after values and ties fall back to row number; the result is then negated for a
		 * descending sort, which also moves nulls first. For example, strengths 1.5, null and 0.8
		 * sort ascending as 0.8, 1.5, null.
		 */
		@Override
		public int compare(String o1, String o2) {

			int returnI = 0;
			VolatilityStrengthRowData r1 = list.get(o1);
			VolatilityStrengthRowData r2 = list.get(o2);
			Comparable c1 = null;
			Comparable c2 = null;

			VolaStrengthField field = VolaStrengthField.valueOf(sortField);
			switch (field) {
			case CURRENCY:
				c1 = r1.getCurrency();
				c2 = r2.getCurrency();
				break;
			case STRENGTH:
				c1 = r1.getStrongValue();
				c2 = r2.getStrongValue();
				break;

			default:
				break;
			}

			if (c1 != null && c2 != null) {
				returnI = c1.compareTo(c2);
			}
			if (c1 != null && c2 == null) {
				returnI = -1;
			}
			if (c1 == null && c2 != null) {
				returnI = 1;
			}

			if (returnI == 0) {
				returnI = super.compare(o1, o2);
			}
			if (!isAscend) {
				returnI *= -1;
			}

			return returnI;
		}
	}


	class DefaultPositionComparator implements Comparator<String> {

		public int compare(String o1, String o2) {
			// Equal keys give 0 without a lookup. Otherwise keys are ordered by row number, so
			// sort IDs 3 and 1 compare as 1.
			if (o1.equals(o2)) {
				return 0;
			}
			else {
				VolatilityStrengthRowData r1 = list.get(o1);
				VolatilityStrengthRowData r2 = list.get(o2);
				int returnI = 0;
				if (r1.getRowNumber() < r2.getRowNumber()) {
					returnI = -1;
				}
				else if (r1.getRowNumber() == r2.getRowNumber()) {
					returnI = 0;
				}
				else {
					returnI = 1;
				}
				return returnI;
			}
		}
	}
}
