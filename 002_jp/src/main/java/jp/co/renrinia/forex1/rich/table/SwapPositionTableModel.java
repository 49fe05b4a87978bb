/*
 * Mirrors the positions in an F1PositionDatabase into a sortable, filterable list of rows, keeping
 * only positions whose unrealized swap is positive. The constructor registers the model as a
 * record listener. Each database callback is queued onto the Swing event thread with invokeLater,
 * and there it changes the row list and filterPairs and fires matching table events. filterPairs
 * remembers the currency pair of each accepted key, which lets getFilterList offer only pairs that
 * are present. setCurrencyFilter and setSort rebuild the view in place, and dispose unregisters
 * the model and empties it.
 */
package jp.co.renrinia.forex1.rich.table;

import java.util.Comparator;
import java.util.HashMap;
import java.util.TreeSet;

import javax.swing.SwingUtilities;

import jp.co.renrinia.forex1.basic.table.BasicTableModel;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.trade.F1PositionDatabase;
import jp.co.renrinia.forex1.rich.trade.ProblemMonitor;
import jp.co.renrinia.forex1.rich.trade.RecordListListener;
import jp.co.renrinia.forex1.rich.trade.STPositionInfo;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * リッチクライアント「スワップ運用」用の保有ポジションを表すテーブルモデル
 * 
 */
public class SwapPositionTableModel extends BasicTableModel implements RecordListListener<STPositionInfo> {

	/** 元データ */
	private final F1PositionDatabase pdb;

	/** フィルター */
	private STCurPair filteringPair;
	/**
	 * Maps each key that insert accepted to that position's currency pair; getFilterList reads its
	 * values.
	 */
	private HashMap<String, STCurPair> filterPairs =
		new HashMap<String, STCurPair>();

	/** 表示用データ */
	private SortAndFilterRowList<String, STPositionInfo> list =
		new SortAndFilterRowList<String, STPositionInfo>() {

			@Override
			protected boolean canPassFilter(String key, STPositionInfo content) {
				// With no filter every position passes; otherwise pairs are matched with equals.
				if (filteringPair != null) {
					//リストのフィルタリング
					return filteringPair.equals(content.getCurrencyPair());
				} else {
					return true;
				}
			}

			@Override
			protected Comparator<String> createSortComparator(String targetField,
					boolean isAscend) {
				// A null field means no column sort, giving the default order of date, then
				// position code.
				if (targetField != null) {
					//ソート
					return new ParametablePositionComparator(
							targetField, isAscend);
				} else {
					//リスト表示用比較クラス
					return new DefaultPositionComparator();
				}
			}

			@Override
			public int insert(String key, STPositionInfo content) {
				// Such positions are rejected before super.insert stores them. The -1 result tells
				// every caller here to skip filterPairs and the row event; for example, a swap of
				// 0 has signum 0 and is rejected.
				if (content == null || content.getUnRealizedSwapPoint() == null
						|| content.getUnRealizedSwapPoint().signum() <= 0) {
					//含みスワップが0以下は表示しない
					return -1;
				}
				return super.insert(key, content);
			}
	};

	/**
	 * コンストラクタ
	 * 
	 * @param pdb 元データ
	 */
	public SwapPositionTableModel(F1PositionDatabase pdb) {
		super();
		this.pdb = pdb;
		// The listener is registered here and removed only by dispose.
		pdb.addRecordListListener(this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void recordInitialize(final STPositionInfo[] list) {
		// The whole batch is inserted on the event thread, and then a single full refresh is fired
		// instead of one event per row.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				for(STPositionInfo r:list) {
					if (SwapPositionTableModel.this.list.insert(
							r.getKey(), r)>=0) {
						filterPairs.put(
								r.getKey(), r.getCurrencyPair());
					}
				}
				fireTableDataChanged();
			}			
		});		
	}

	/**
	 * {@inheritDoc}
	 */
	public void recordInserted(final STPositionInfo pos) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
	        // A negative row means the position was rejected, so nothing is recorded and no event
	        // fires.
	        int row = list.insert(pos.getKey(), pos);
	        	if (row >= 0) {
	        		filterPairs.put(pos.getKey(), pos.getCurrencyPair());
	        		fireTableRowsInserted(row, row);
	        	}
			}
		});
	}

	/**
	 * {@inheritDoc}
	 */
	public void recordDeleted(final String key) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {

		        // delete gives a negative row for a key it does not hold, and in that case
		        // filterPairs is left unchanged.
		        int row = list.delete(key);
		        if (row >= 0) {
			        filterPairs.remove(key);
		        	fireTableRowsDeleted(row, row);
		        }
			}
		});
	}

	/**
	 * {@inheritDoc}
	 */
	public void recordUpdated(final STPositionInfo pos) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {		
		        int row = list.update(pos.getKey(), pos);
		        if (row >= 0) {
		        	fireTableRowsUpdated(row, row);
		        }
			}
		});
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void problemHappend(ProblemMonitor monitor) {
		//なにもしない
	}

	/**
	 * フィルター設定
	 * 
	 * @param pair 指定の通貨
	 */
	public void setCurrencyFilter(STCurPair pair) {
		// References are compared, so passing the current instance again does nothing, while an
		// equal but distinct pair still refilters. Null removes the filter entirely.
		if (!(filteringPair == pair)) {
			filteringPair = pair;
			if (filteringPair == null) {
				list.clearFilter();
			} else {
				list.refilter();
			}
			fireTableDataChanged();
		}
	}

	/**
	 * ソート設定
	 * @param columnIndex カラムインデックス
	 * @param order ソートオーダー(0:ソートなし, 1:昇順, それ以外:降順)
	 */
	public void setSort(int columnIndex, int order) {

		// An order of 0 leaves the field null, giving the default order. An order of 1 sorts
		// ascending by the column's code, and any other value, such as -1 or 2, sorts descending.
		String targetField = null;
		boolean isAscend = true;
		if (order != 0) {
			targetField = getColumnInfo(columnIndex).getCode();
			isAscend = order == 1;
		}
		list.sortRow(targetField, isAscend);
		fireTableDataChanged();
	}

	/**
	 * ポジションデータ取得
	 * 
	 * @param row 指定の行
	 * @return 指定の行のポジションデータ
	 */
	public STPositionInfo getPositionInfo(int row) {
		return list.getRowData(row);
	}

	/**
	 * 行数の取得
	 * 
	 * @return 全データ行数
	 */
	public int getRowCount() {
		return list.getRowCount();
	}

	/**
	 * 通貨ペアリストの取得
	 * 
	 * データに含まれるすべての通貨ペアリスト
	 * 
	 * @return 通貨ペア配列
	 */
	public STCurPair[] getFilterList() {
		// The TreeSet removes duplicate pairs and sorts them by STCurPair's natural order; for
		// example, five positions in two pairs give a two-element array.
		TreeSet<STCurPair> pset = new TreeSet<STCurPair>();
		for (String k: filterPairs.keySet()) {
			pset.add(filterPairs.get(k));
		}
		return pset.toArray(
				new STCurPair[pset.size()]);		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Object getCodeValue(int row, String columnCode) {
		// row indexes the sorted, filtered view, not the database.
		STPositionInfo info = getPositionInfo(row);
		PositionField pf = PositionField.valueOf(columnCode);

		switch (pf) {
		case CODE:
			return info.getPositionCode();
		case CURRENCY:
			return info.getCurrencyPair();
		case TRADESIGN:
			return info.getTradeSign();
		case BUILDDATE:
			return info.getDate();
		case POSITIONCOUNT:
			return info.getCount();
		case BLAPLSWAP:
			ZTNumber blApl = info.getUnRealizedSwapPoint();
			if (blApl != null) {
				return blApl.format(0);
			} else {
				return null;
			}
		default:
			return null;
		}
	}

	/**
	 * ソート状態取得
	 * 
	 * @param colIndex 指定のカラムインデックス
	 * @return ソート状態。1:昇順, -1:降順, 0:ソートなし
	 */
	public int getSortingStatus(int colIndex) {
		String targetField =
				getColumnInfo(colIndex).getCode();

		// Only the column whose code equals the current sort field reports 1 or -1. Every other
		// column gets 0, and so does every column when no sort is set.
		if (list.getSortField() != null &&
				list.getSortField().equals(targetField)) {
			return
					list.isAscendingSort() ? 1 : -1;
		} else {
			return 0;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void dispose() {
		// The model unregisters first and then empties the list. setCurrencyFilter(null) fires its
		// own refresh only when a filter was active.
		pdb.removeRecordListListener(this);
		list.clear();
		setCurrencyFilter(null);
		fireTableDataChanged();
	}

	/**
	 * ポジションテーブル表示順を決める比較クラス
	 * 
	 * 建値日時の昇順、同じ日時の場合はポジションコード順で並べる
	 * 
	 */
	class DefaultPositionComparator implements Comparator<String> {

		/**
		 * {@inheritDoc}
		 */
		public int compare(String key1, String key2) {
			//SortedSetは要素の等値判定にcomparatorの計算結果をつかうのでイコールの
			//場合のみ別のインスタンスでも0を返さなければいけない
			if (key1.equals(key2))
				return 0;
			
			// Positions are looked up in the list by key, so both keys being compared must be held
			// by it.
			STPositionInfo info1 = list.get(key1);
			STPositionInfo info2 = list.get(key2);
			int result;

			//最初は日付順
			result = info1.getDate().compareTo(info2.getDate());
			if (result != 0)
				return result;

			//日付が同じは内部ポジションコードの固体順(必ず一意のフィールド)
			return info1.getPositionCode().compareTo(info2.getPositionCode());
		}
	}
	/**
	 * 表のカラム型
	 * 
	 */
	enum PositionField {
		/**
		 * Column codes are converted with valueOf, so every code in the column info must spell one
		 * of these names exactly.
		 */
		CODE,
		CURRENCY,
		TRADESIGN,
		POSITIONCOUNT,
		BLAPLSWAP,
		BUILDDATE,
	}

	/**
	 * 表の行順を決める比較クラス
	 * 
	 * UIでソートされた列で比較し、同じ値の場合はデフォルト順で並べる
	 * 
	 */
	class ParametablePositionComparator extends DefaultPositionComparator {
		private final boolean isAscend;//昇順降順
		private final String sortField;//対象フィールド

		/**
		 * @param sortField ソートするフィールド
		 * @param isAscend 昇順ならtrue
		 */
		ParametablePositionComparator(String sortField, boolean isAscend) {
			super();
			this.isAscend = isAscend;
			this.sortField = sortField;
		}

		/**
		 * 指定の列で比較し、同じ値の場合はデフォルト順で比較
		 */
		@SuppressWarnings({ "rawtypes", "unchecked" })
		public int compare(String key1, String key2){
			int result = 0;
			Comparable field1 = null;
			Comparable field2 = null;

			STPositionInfo info1 = list.get(key1);
			STPositionInfo info2 = list.get(key2);

			PositionField pf = PositionField.valueOf(sortField);
			switch(pf) {//対象列
			case CODE:
				// キー順
				field1 = key1;
				field2 = key2;
				break;
			case CURRENCY:
				field1 = info1.getCurrencyPair();
				field2 = info2.getCurrencyPair();
				break;
			case TRADESIGN:
				field1 = info1.getTradeSign();
				field2 = info2.getTradeSign();
				break;
			case BUILDDATE:
				field1 = info1.getDate();
				field2 = info2.getDate();
				break;
			case POSITIONCOUNT:
				// Counts are compared by subtraction, and both fields stay null, so the null
				// checks below leave the result alone; counts 3 and 5 give -2.
				result = info1.getCount() - info2.getCount();
				break;
			case BLAPLSWAP:
				field1 = info1.getUnRealizedSwapPoint();
				field2 = info2.getUnRealizedSwapPoint();
				break;
			default:
				break;
			}

			// Before the reversal below, nulls sort after values; because descending negates the
			// whole result, nulls come first in a descending sort.
			if (field1 != null && field2 != null) {
				result = field1.compareTo(field2);
			}
			//nullは後ろ
			if (field1 != null && field2 == null) {
				result = -1;
			}
			if (field1 == null && field2 != null) {
				result = 1;
			}
			
			if (result == 0) { //ソートキーが同じだったらデフォルト順
				result = super.compare(key1, key2);
			}
			//降順の場合比較結果を逆転させる
			if (!isAscend) {
				// The negation also reverses the default tiebreak, so in descending order equal
				// values list the later date first.
				result = result * -1;
			}
			return result;
		}
	}

}
