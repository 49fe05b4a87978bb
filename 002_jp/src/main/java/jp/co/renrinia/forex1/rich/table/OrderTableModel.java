/*
 * Swing table model that shows order records from an F1OrderDatabase as a sorted, filtered row
 * list. The constructor registers the model with both the account center and the order database.
 * Their callbacks are posted to the event dispatch thread, where they change the
 * SortAndFilterRowList and fire the matching table events. Rows are filtered either by a set of
 * positions or by the pair and sign filters, and sorted by a column field code or by the default
 * order-date order. Account changes refresh every row, because cell values are read through the
 * account center. dispose unregisters both listeners.
 */
package jp.co.renrinia.forex1.rich.table;

import java.util.Comparator;

import javax.swing.SwingUtilities;

import jp.co.renrinia.forex1.basic.table.TableSortInfo;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.trade.BasicKaikeiCenter;
import jp.co.renrinia.forex1.rich.trade.F1OrderDatabase;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.trade.ProblemMonitor;
import jp.co.renrinia.forex1.rich.trade.RecordListListener;
import jp.co.renrinia.forex1.rich.trade.STOrderMargin;
import jp.co.renrinia.forex1.rich.trade.STOrderRecord;
import jp.co.renrinia.forex1.rich.trade.STPositionInfo;

/**
 * 注文テーブルモデル
 */
public class OrderTableModel extends AbstractOrderTableModel implements BasicKaikeiCenter.AccountListener, RecordListListener<STOrderRecord> {
	/**
	 * Kept so that dispose can remove this model from the same database it registered with.
	 */
	private final F1OrderDatabase odb;
	/**
	 * Position filter: while non-null it replaces the pair and sign filters completely, and a
	 * record passes only if its position codes match one entry.
	 */
	private STPositionInfo[] filters;

	/**
	 * The pair and sign filters below are combined with AND; a null field puts no limit on that
	 * attribute.
	 */
	private STCurPair filteringSTCurPair;
	private F1TradeMaster.OrderSign filterOrderSign;
	private F1TradeMaster.TradeSign filteringTradeSign;
	private F1TradeMaster.ExecSign filteringExecSign;

	private final BasicKaikeiCenter kaikeiCenter;

	/**
	 * Rows are keyed by the record's getKey(); the comparators below look records up again through
	 * list.get(key).
	 */
	private SortAndFilterRowList<String, STOrderRecord> list = new SortAndFilterRowList<String, STOrderRecord>() {
		@Override
		protected boolean canPassFilter(String key, STOrderRecord record) {
			// The position filter takes precedence: once it is set, the pair, trade, exec and
			// order-sign filters are never consulted.
			if (filters != null) {
				String positionCode = record.getPositionCode();
				String positionCodeSub = record.getPositionCodeSub();

				// 建コードがない注文は通さない
				if (positionCode == null || positionCodeSub == null) {
					return false;
				}

				// Both codes must be equal, e.g. a record with codes ("A","1") passes only if some
				// entry also has ("A","1"); an entry ("A","2") does not match.
				for (STPositionInfo info : filters) {
					String _positionCode = info.getPositionCode();
					String _positionCodeSub = info.getPositionCodeSub();

					if (_positionCode.equals(positionCode) && _positionCodeSub.equals(positionCodeSub)) {
						return true;
					}
				}
				return false;
			} else {
				if (filteringSTCurPair != null && !filteringSTCurPair.equals(record.getCurPair())) {
					// 通貨ペアフィルタと異なる
					return false;
				}

				if (filteringTradeSign != null && !filteringTradeSign.equals(record.getTradeSign())) {
					// 売買サインフィルタと異なる
					return false;
				}

				if (filteringExecSign != null && !filteringExecSign.equals(record.getExecSign())) {
					// 執行サインフィルタと異なる
					return false;
				}

				// The order-sign filter has only two modes: OO keeps only OO orders, and any other
				// value keeps every non-OO order without checking its exact sign.
				if (filterOrderSign != null) {
					switch (filterOrderSign) {
					case OO:
						if (record.getOrderSign() != F1TradeMaster.OrderSign.OO) {
							// OOフィルタは注文サインがOOな場合しか許可しない
							return false;
						}
						break;
					default:
						if (record.getOrderSign() == F1TradeMaster.OrderSign.OO) {
							// その他のフィルタはOOの場合拒否
							return false;
						}
						break;
					}
				}
				return true;
			}
		}

		@Override
		protected Comparator<String> createSortComparator(String sortField, boolean ascending) {
			if (sortField != null) {
				return new ParametableOrderComparator(sortField, ascending);
			} else {
				return new DefaultOrderComparator();
			}
		}
	};

	public void setOrderSignFilter(F1TradeMaster.OrderSign filterOrderSign) {
		// The reference comparison skips the refilter and table event when the same value is set
		// again; the other three setters follow the same pattern.
		if (this.filterOrderSign != filterOrderSign) {
			this.filterOrderSign = filterOrderSign;
			// When all four sign and pair filters are null the list filter is cleared; otherwise
			// it is rebuilt with canPassFilter.
			if (this.filterOrderSign == null && this.filteringTradeSign == null
					&& this.filteringExecSign == null && this.filteringSTCurPair == null) {
				list.clearFilter();
			} else {
				list.refilter();
			}
			fireTableDataChanged();
		}
	}

	public void setTradeSignFilter(F1TradeMaster.TradeSign filteringTradeSign) {
		if (this.filteringTradeSign != filteringTradeSign) {
			this.filteringTradeSign = filteringTradeSign;
			if (this.filterOrderSign == null && this.filteringTradeSign == null
					&& this.filteringExecSign == null && this.filteringSTCurPair == null) {
				list.clearFilter();
			} else {
				list.refilter();
			}
			fireTableDataChanged();
		}
	}

	public void setExecSignFilter(F1TradeMaster.ExecSign filteringExecSign) {
		if (this.filteringExecSign != filteringExecSign) {
			this.filteringExecSign = filteringExecSign;
			if (this.filterOrderSign == null && this.filteringTradeSign == null
					&& this.filteringExecSign == null && this.filteringSTCurPair == null) {
				list.clearFilter();
			} else {
				list.refilter();
			}
			fireTableDataChanged();
		}
	}

	public void setCPairFilter(STCurPair filteringSTCurPair) {
		if (this.filteringSTCurPair != filteringSTCurPair) {
			this.filteringSTCurPair = filteringSTCurPair;
			if (this.filterOrderSign == null && this.filteringTradeSign == null
					&& this.filteringExecSign == null && this.filteringSTCurPair == null) {
				list.clearFilter();
			} else {
				list.refilter();
			}
			fireTableDataChanged();
		}
	}

	/**
	 * コンストラクタ
	 *
	 */
	public OrderTableModel(F1OrderDatabase odb, BasicKaikeiCenter kaikeiCenter) {
		this.odb = odb;
		this.kaikeiCenter = kaikeiCenter;

		// From here on, callbacks can arrive, and each posts its work to the event dispatch
		// thread.
		kaikeiCenter.addAccountListener(this);
		odb.addRecordListListener(this);
	}

	@Override
	public void recordInitialize(final STOrderRecord[] records) {
		// The list and the table events are touched only on the event dispatch thread, so
		// callbacks from other threads are queued instead of applied directly.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				for (STOrderRecord record : records) {
					list.insert(record.getKey(), record);
				}
				// One full data-changed event covers the whole batch instead of one insert event
				// per record.
				fireTableDataChanged();
			}
		});
	}

	@Override
	public void recordInserted(final STOrderRecord order) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// A negative return value fires no event, so the table is notified only when
				// insert reports a row index of 0 or more.
				int rowNum = list.insert(order.getKey(), order);
				if (rowNum >= 0) {
					fireTableRowsInserted(rowNum, rowNum);
				}
			}
		});
	}

	@Override
	public void recordDeleted(final String key) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				int rowNum = list.delete(key);
				if (rowNum >= 0) {
					fireTableRowsDeleted(rowNum, rowNum);
				}
			}
		});
	}

	@Override
	public void recordUpdated(final STOrderRecord order) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				int rowNum = list.update(order.getKey(), order);
				if (rowNum >= 0) {
					fireTableRowsUpdated(rowNum, rowNum);
				}
			}
		});
	}

	/**
	 * 建玉によるフィルタリング
	 *
	 * @param filters
	 */
	public void filter(STPositionInfo[] filters) {
		// Passing null clears the list filter even if pair or sign filters are set; any non-null
		// array triggers a refilter.
		if (this.filters != filters) {
			this.filters = filters;
			if (filters == null) {
				list.clearFilter();
			} else {
				list.refilter();
			}
			fireTableDataChanged();
		}
	}

	/**
	 * ソート
	 *
	 * @param columnIndex ソートするカラムのインデックス
	 * @param sortClass 0 = なし, 1 = 昇順, それ以外 = 降順
	 */
	@Override
	public void setSort(int columnIndex, int sortClass) {
		String fieldCode = null;
		boolean isAscending = true;

		// sortClass 0 leaves fieldCode null, which selects the default comparator; 1 sorts
		// ascending and any other value, e.g. -1, sorts descending.
		if (sortClass != 0) {
			fieldCode = this.getColumnInfo(columnIndex).getCode();
			isAscending = (sortClass == 1) ? true : false;
		}

		list.sortRow(fieldCode, isAscending);
		fireTableDataChanged();
	}

	/**
	 * ソート
	 *
	 * @param fieldCode ソートを行うフィールド(カラム)のコード
	 * @param sortClass 0 = なし, 1 = 昇順, それ以外 = 降順
	 */
	public void setSort(String fieldCode, int sortClass) {
		boolean isAscending = true;

		if (sortClass != 0) {
			// Unlike the column-index overload, the field code is passed on even when sortClass is
			// 0, and the sort is then ascending.
			isAscending = (sortClass == 1) ? true : false;
		}

		list.sortRow(fieldCode, isAscending);
		fireTableDataChanged();
	}

	@Override
	public int getRowCount() {
		return list.getRowCount();
	}

	@Override
	protected Object getCodeValue(int rowIndex, String fieldCode) {
		STOrderRecord record = this.getOrderRecord(rowIndex);
		return getOrderFieldValue(kaikeiCenter, record, fieldCode);
	}

	/**
	 * 指定した行の注文情報を取得する
	 *
	 * @param rowIndex 行位置
	 */
	public STOrderRecord getOrderRecord(int rowIndex) {
		return list.getRowData(rowIndex);
	}

	// フィールドのソート状態を表す値を取得する (0: なし, 1: 昇順, -1: 降順)
	@Override
	public int getSortingStatus(int columnIndex) {
		String fieldCode = this.getColumnInfo(columnIndex).getCode();
		// Only the column whose code equals the list's current sort field reports 1 or -1; every
		// other column reports 0.
		if (list.getSortField() != null && list.getSortField().equals(fieldCode)) {
			return list.isAscendingSort() ? 1 : -1;
		} else {
			return 0;
		}
	}

	@Override
	public void problemHappend(ProblemMonitor monitor) {

	}

	@Override
	public TableSortInfo getSortInfo() {
		// The status is taken from the ascending flag even when no sort field is set, so it is
		// always 1 or -1 here.
		int sortStatus = list.isAscendingSort() ? 1 : -1;
		return new TableSortInfo(list.getSortField(), sortStatus);
	}

	@Override
	public void dispose() {
		// Both listeners added in the constructor are removed on dispose.
		kaikeiCenter.removeAccountListener(this);
		odb.removeRecordListListener(this);

		// The list is emptied before the filters are reset, so the refilters triggered by the
		// setters run on an empty list.
		list.clear();
		setCPairFilter(null);
		setOrderSignFilter(null);
		setTradeSignFilter(null);
		fireTableDataChanged();
	}

	@Override
	public void accountChanged(final BasicKaikeiCenter.KaikeiResult result) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// The whole row range is marked updated, so the cells read through the account
				// center are fetched again.
				fireTableRowsUpdated(0, getRowCount());
			}
		});
	}

	/**
	 * Comparator for OrderTableModel
	 * フィールドによる比較結果が同値だった時のため、DefaultOrderComparatorを
	 * 継承している
	 */
	class ParametableOrderComparator extends DefaultOrderComparator {
		private final boolean isAscend;
		private final String sortField;

		ParametableOrderComparator(String sortField, boolean isAscend) {
			this.isAscend = isAscend;
			this.sortField = sortField;
		}

		@Override
		public int compare(String o1, String o2) {
			// Each case either sets c1/c2 for a generic Comparable comparison below, or sets comp
			// directly and leaves c1/c2 null.
			Comparable c1 = null;
			Comparable c2 = null;
			int comp = 0;
			STOrderRecord r1 = (STOrderRecord) list.get(o1); // order record of key o1
			STOrderRecord r2 = (STOrderRecord) list.get(o2); // order record of key o2
			// The sort field must be an OrderField constant name; Enum.valueOf throws
			// IllegalArgumentException for any other code.
			OrderField field = OrderField.valueOf(sortField);
			switch(field) {
			case ORDERCODE: {
				// Order-code sorting compares the row keys themselves, not values fetched from the
				// records.
				c1 = o1;
				c2 = o2;
				break;
			}
			case ORDERSTATE: {
				c1 = r1.getOrderState();
				c2 = r2.getOrderState();
				break;
			}
			case CURRENCY: {
				c1 = r1.getCurPair();
				c2 = r2.getCurPair();
				break;
			}
			case DONESIGN: {
				c1 = r1.getDoneSign();
				c2 = r2.getDoneSign();
				break;
			}
			case EXECSIGN: {
				c1 = r1.getExecSign();
				c2 = r2.getExecSign();
				break;
			}
			case EXECPRICE: {
				c1 = r1.getOrderLimits();
				c2 = r2.getOrderLimits();
				break;
			}
			case EXPDATE: {
				// With both dates present the ranking is: today, then dated (compared by date),
				// then GTC whose exec sign is not TNARIYUKI, TSASI or TCSASI, then GTC with one of
				// those three; e.g. a dated order against a GTC TSASI order gets -1.
				if (r1.getExpDate() != null && r2.getExpDate() != null) {
					// 今日で決まりのものが一番上
					// * TODAY *, Date, GTC, GTC (TNARIYUKI, TSASI, TCSASI)
					// * TODAY *
					if (r1.getExpDate().isToday()) {
						if (r2.getExpDate().isToday()) {
							comp = 0;
						} else {
							comp = -1;
						}
						break;
					}
					// GTC or Date
					if (!r1.getExpDate().isGTC()) {
						// Date
						if (r2.getExpDate().isToday()) {
							// * TODAY *
							comp = 1;
							break;
						}
						if (!r2.getExpDate().isGTC()) {
							// Date
							c1 = r1.getExpDate();
							c2 = r2.getExpDate();
							break;
						}
						// GTC
						comp = -1;
						break;
					}
					// GTC (TNARIYUKI, TSASI, TCSASI 以外)
					if (r1.getExecSign() != F1TradeMaster.ExecSign.TNARIYUKI
							&& r1.getExecSign() != F1TradeMaster.ExecSign.TSASI
							&& r1.getExecSign() != F1TradeMaster.ExecSign.TCSASI
							&& r1.getExpDate().isGTC()) {
						// At this point r1 is GTC with an exec sign outside the three, so it ranks
						// after today and dated orders, ties with its own kind and precedes GTC
						// orders with those three signs.
						if (r2.getExpDate().isToday()) {
							// * TODAY *
							comp = 1;
							break;
						}
						if (!r2.getExpDate().isGTC()) {
							// Date
							comp = 1;
							break;
						}
						if (r2.getExecSign() != F1TradeMaster.ExecSign.TNARIYUKI
								&& r2.getExecSign() != F1TradeMaster.ExecSign.TSASI
								&& r2.getExecSign() != F1TradeMaster.ExecSign.TCSASI
								&& r2.getExpDate().isGTC()) {
							// GTC
							comp = 0;
							break;
						}
						comp = -1;
						break;
					}
					if (r1.getExecSign() != F1TradeMaster.ExecSign.TNARIYUKI
							&& r1.getExecSign() != F1TradeMaster.ExecSign.TSASI
							&& r1.getExecSign() != F1TradeMaster.ExecSign.TCSASI
							|| !r1.getExpDate().isGTC()) {
						break;
					}
					// GTC (TNARIYUKI, TSASI, TCSASI)
					if (r2.getExpDate().isToday()) {
						// * TODAY *
						comp = 1;
						break;
					}
					// From here r1 is GTC with TNARIYUKI, TSASI or TCSASI, so it ranks after every
					// other kind and ties only with its own kind.
					if (!r2.getExpDate().isGTC()) {
						// Date
						comp = 1;
						break;
					}
					if (r2.getExecSign() != F1TradeMaster.ExecSign.TNARIYUKI
							&& r2.getExecSign() != F1TradeMaster.ExecSign.TSASI
							&& r2.getExecSign() != F1TradeMaster.ExecSign.TCSASI
							&& r2.getExpDate().isGTC()) {
						// GTC
						comp = 1;
						break;
					}
					if (r2.getExecSign() != F1TradeMaster.ExecSign.TNARIYUKI
							&& r2.getExecSign() != F1TradeMaster.ExecSign.TSASI
							&& r2.getExecSign() != F1TradeMaster.ExecSign.TCSASI
							|| !r2.getExpDate().isGTC()) {
						comp = -1;
						break;
					}
					comp = 0;
					break;
				} else {
					// If either date is null, the dates go to the generic comparison below, which
					// places null after non-null.
					c1 = r1.getExpDate();
					c2 = r2.getExpDate();
				}
				break;
			}
			case EXPTIME: {
				c1 = r1.getExpTime();
				c2 = r2.getExpTime();
				break;
			}
			case ORDERSIGN: {
				c1 = r1.getOrderSign();
				c2 = r2.getOrderSign();
				break;
			}
			case TRAIL: {
				c1 = r1.getTrail();
				c2 = r2.getTrail();
				break;
			}
			case ORDERDATE: {
				c1 = r1.getOrderDate();
				c2 = r2.getOrderDate();
				break;
			}
			case TRADESIGN: {
				c1 = r1.getTradeSign();
				c2 = r2.getTradeSign();
				break;
			}
			case ORDERCOUNT: {
				Integer i1 = r1.getOrderCount();
				Integer i2 = r2.getOrderCount();
				// The count difference is the result, e.g. 5 and 3 give 2, so r1 sorts after r2 in
				// ascending order.
				comp = i1 - i2;
				break;
			}
			case STRADDLING: {
				c1 = r1.getRyotate();
				c2 = r2.getRyotate();
				break;
			}
			case ORDERGUARANTEE: {
				BasicKaikeiCenter.KaikeiResult kaikeiResult = kaikeiCenter.getResult();
				// The margin is looked up with order code and sub code joined as one string; if no
				// entry is found the value is null and sorts like other nulls.
				STOrderMargin om1 = kaikeiResult.getOrderGuaranteeMoney(r1.getOrderCode() + r1.getOrderCodeSub());
				STOrderMargin om2 = kaikeiResult.getOrderGuaranteeMoney(r2.getOrderCode() + r2.getOrderCodeSub());
				c1 = om1 != null ? om1.getMarginMoney() : null;
				c2 = om2 != null ? om2.getMarginMoney() : null;
				break;
			}
			case SLIPPAGE: {
				c1 = r1.getSlippage();
				c2 = r2.getSlippage();
				break;
			}
			default: {
				break;
			}
			}
			// Non-null values sort before null in ascending order; because the descending flip
			// below also applies to these results, nulls come first in descending order.
			if (c1 != null && c2 != null) {
				Comparable _c1 = c1;
				comp = _c1.compareTo(c2);
			}
			if (c1 != null && c2 == null) {
				comp = -1; // null is placed after c1
			}
			if (c1 == null && c2 != null) {
				comp = 1; // null is placed after c2
			}

			// Ties fall back to the default order. For example, with CURRENCY descending and two
			// rows of one order with subs "1" and "2", the default gives a negative result, which
			// is flipped here and flipped back below, so sub "1" stays first.
			if (comp == 0) {
				comp = super.compare(o1, o2);
				if (field != OrderField.ORDERCODE) {
					// 注文番号が同値だった場合、逆順で並び替えが行われないようにする
					if (r1.getOrderCode().compareTo(r2.getOrderCode()) == 0) {
						if (!isAscend) {
							comp *= -1;
						}
					}
				}
			}

			// 降順の場合は比較結果を反転する
			if (field != OrderField.ORDERCODE || r1.getOrderCode().compareTo(r2.getOrderCode()) != 0) {
				if (!isAscend) {
					comp *= -1;
				}
			}

			return comp;
		}
	}

	/**
	 * Comparator for OrderTableModel
	 * 注文日・注文番号の降順、注文枝番の昇順に並べ替える
	 */
	class DefaultOrderComparator implements Comparator<String> {

		@Override
		public int compare(String o1, String o2) {

			// ソートする必要なし
			if (o1.equals(o2)) {
				return 0;
			}

			// 注文日・注文番号 降順、注文枝番 昇順
			STOrderRecord r1 = (STOrderRecord) list.get(o1);
			STOrderRecord r2 = (STOrderRecord) list.get(o2);

			// 注文日で比較
			int ret = r1.getOrderDate().compareTo(r2.getOrderDate());
			if (ret != 0) {
				return ret * -1;
			}

			// 注文日が同じ場合、注文番号で比較
			ret = r1.getOrderCode().compareTo(r2.getOrderCode());
			if (ret != 0) {
				return ret * -1;
			}

			// 注文番号が同じ場合、注文枝番で比較
			return r1.getOrderCodeSub().compareTo(r2.getOrderCodeSub());
		}
	}
}
