/*
 * Feeds a Swing table with per-currency-pair margin and profit rows taken from BasicKaikeiCenter
 * account events. The constructor registers the model as an account listener. Each accountChanged
 * call hands the pair profits to the inner CPairSortRowList on the event thread, which keeps only
 * pairs holding positions, orders them by its current comparator and fires a table event.
 * getCodeValue maps a column code, which must be a WarrantyField constant name, to one value of a
 * row. setSort swaps the list's comparator and tracks the field and direction that
 * getSortingStatus reports, and dispose unregisters the listener and empties the rows.
 */
package jp.co.renrinia.forex1.rich.table;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.SwingUtilities;

import jp.co.renrinia.forex1.basic.table.BasicTableModel;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.trade.BasicKaikeiCenter;
import jp.co.renrinia.forex1.rich.trade.STCommodityProfitInfo;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * ギャランティ・テーブル・モデル。<br>
 * BasicKaikeiCenter から保証金情報を受け取る。
 */
public class WarrantyTableModel extends BasicTableModel implements  BasicKaikeiCenter.AccountListener {

	private static final long serialVersionUID = 7099840063243992871L;

	/** 資産の、通貨ペア 項目のコード */
	protected static enum WarrantyField{
		CURRENCY, SELL, AVERAGESELL, BUY, AVERAGEBUY, NEED, PAL, BLAPLSWAPPRICE, BLAPLPOSITIONPRICE
	};

	/** 資産データ */
	protected BasicKaikeiCenter kaikeiCenter = null;

	/** 資産表示用 一時保存領域 */
	protected CPairSortRowList list = new CPairSortRowList();

	/**
	 * Field of the column last passed to setSort; together with sortStatus it tells
	 * getSortingStatus which column carries the sort state.
	 */
	private WarrantyField wf = WarrantyField.CURRENCY;//ソートのフィールド。デフォルトは名前順
	private int sortStatus = 0;//0=ソートなし,1=昇順,-1=降順
	/**
	 * コンストラクタ。<br>
	 * 口座変動イベントをもとにデータを更新するモデルです。<br>
	 * <br>口座変動イベントのリスナ登録を行います。<br>
	 * @param datamodel 保証金情報
	 */
	public WarrantyTableModel(BasicKaikeiCenter datamodel) {
		super();

		this.kaikeiCenter = datamodel;

		// Registration happens here, so rows fill only from account events that arrive after
		// construction.
		arrange();
	}

	public int getRowCount() {
		return list.getRowCount();
	}

	/**
	 * テーブルのセルから表示情報を取得します。<br>
	 */
	protected Object getCodeValue(int row,String code) {

		// Rows past the end yield null, so the cell shows blank instead of failing.
		STCommodityProfitInfo cpd = list.getWarrantyCPairRowData(row);
		if(cpd == null){
			return null;
		}

		// valueOf throws IllegalArgumentException for a column code that is not a WarrantyField
		// constant name.
		WarrantyField wf = WarrantyField.valueOf(code);
		switch (wf) {
		case CURRENCY:
			return cpd.getCommodity();
		case SELL:
			return cpd.getSellPositionCount();
		case AVERAGESELL:
			return cpd.getSellPositionBuildPriceAverage();
		case BUY:
			return cpd.getBuyPositionCount();
		case AVERAGEBUY:
			return cpd.getBuyPositionBuildPriceAverage();
		case NEED:
			return cpd.getEssentialGuaranteeMoney();
		case PAL:
			// Profit/loss is buy plus sell unsettled amounts, and is shown blank when either side
			// is null rather than counted as zero.
			if(cpd.getBuyPositionUnsettled() == null || cpd.getSellPositionUnsettled() == null){
				return null;
			}
			return new ZTNumber(cpd.getBuyPositionUnsettled()).add(cpd.getSellPositionUnsettled());
		case BLAPLSWAPPRICE:
			// The swap total is buy swap plus sell swap, built the same way as the PAL sum.
			return new ZTNumber(cpd.getBuyPositionSwap()).add(cpd.getSellPositionSwap());
		case BLAPLPOSITIONPRICE:
			if(cpd.getTotalPositionProfit() == null){
				return null;
			}
			return cpd.getTotalPositionProfit();
		default : return null;
		}
	}

	/**
	 * モデルの初期設定用メソッド。
	 */
	public void arrange() {
		kaikeiCenter.addAccountListener(this);
	}

	public void dispose() {
		kaikeiCenter.removeAccountListener(this);
		list.dispose();
	}

	/**
	 * 口座変動時のデータ更新
	 */
	public void accountChanged(final BasicKaikeiCenter.KaikeiResult kaikeiResult) {

		// The row list and its table events are touched only on the Swing event thread;
		// kaikeiResult is final so the later Runnable can read it.
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				list.setCPairData(kaikeiResult.getCPairProfits());
				rowHeaderDataUpdate();
			}
		});
	}

	/**
	 * 行ごとの通貨ペアを一覧にまとめる(一覧は使用されない)
	 */
	public void rowHeaderDataUpdate(){
		Vector<STCurPair> tmp = new Vector<STCurPair>();
		for(int i=0;i<list.getRowCount();i++){
			tmp.add(i, (STCurPair)list.getWarrantyCPairRowData(i).getCommodity());
		}
	}

	/**
	 * 資産情報を取得します。<br>
	 */
	public STCommodityProfitInfo getRowData(int row) {
		return list.getWarrantyCPairRowData(row);
	}

	/**
	 * ソートの状態を保持するためのセット
	 * @param sortStatus
	 */
	public void setSortStatus(int sortStatus) {
		this.sortStatus = sortStatus;
	}

	/**
	 * テーブルで選択された列でのソート状態の変化を検出し、CPComparatorをセットする
	 * その際、sortStatusを0、1、-1と切り替え、この値によるソートをかける
	 */
	public void setSort(int columnIndex, int order) {

		String code =  this.getColumnInfo(columnIndex).getCode();
		// Clicking the same column again cycles ascending, descending, then currency order; a
		// different column always starts ascending.
		if(wf.equals(WarrantyField.valueOf(code))){//直前のソートと同じ項目であれば、ソート状態を順に切り替える
			switch(sortStatus){
			case -1://降順
				// After descending, rows return to currency ascending with status 0, but wf still
				// names the clicked field, so its next click sorts ascending again.
				list.setComparator(new CPComparator(WarrantyField.CURRENCY.toString(), true));//通貨をもとに昇順ソート
				sortStatus=0;
				break;
			case 0://ソートなし
				list.setComparator(new CPComparator(code, true));//クリックした項目をもとに昇順ソート
				sortStatus=1;
				break;
			case 1://昇順
				list.setComparator(new CPComparator(code, false));//クリックした項目をもとに降順ソート
				sortStatus=-1;
				break;
			}
		}else{	//前と違う項目でのソートが呼ばれた場合(デフォルトで昇順とする)
			list.setComparator(new CPComparator(code, true));//クリックした項目をもとに昇順ソート
			wf = WarrantyField.valueOf(code);
			sortStatus=1;
		}
		// The comparator is only stored at this point; rows are reordered when setCPairData next
		// rebuilds the list from an account event.
		fireTableDataChanged();//データが変わったというイベントを作成
	}

	/**
	 * ソート状態を取得して返すメソッド。<br>
	 */
	public int getSortingStatus(int columnIndex) {
		// Only the column matching the last sorted field reports a status; every other column
		// reports 0, unsorted.
		String code =  this.getColumnInfo(columnIndex).getCode();
		if(wf.equals(WarrantyField.valueOf(code))){
			return sortStatus;
		}else{
			return 0;
		}
	}


	/**
	 * テーブルの列の通貨ペアのソートを行います。<br>
	 */
	private static class CComparator implements Comparator<STCommodityProfitInfo> {
		/**
		 * 通貨ペアの比較を行います。<br>
		 * @see Comparator#compare(Object, Object)
		 */
		public int compare(STCommodityProfitInfo cpd1, STCommodityProfitInfo cpd2) {

			// Base order by commodity; a null entry sorts after a non-null one.
			if(cpd1 != null && cpd2 != null) {
				return cpd1.getCommodity().compareTo(cpd2.getCommodity());
			}
			 else if (cpd1 == null) {
				return 1;
			} else {
				return -1;
			}
		}
	}

	/**
	 * テーブルの各項目に応じてのソートを行います。<br>
	 */
	private static class CPComparator extends CComparator {
		private final boolean isAscend;
		private final String sortField;
		/**
		 * 何のデータでソートするかを指定する。
		 */
		CPComparator(String sortField, boolean isAscend){
			this.isAscend = isAscend;
			this.sortField = sortField;
		}
		/**
		 * 資産変動を各項目順にソートします。<br>
		 * @see Comparator#compare(Object, Object)
		 */
		public int compare(STCommodityProfitInfo cpd1, STCommodityProfitInfo cpd2) {
			int temp = 0;
			// sortField must be a WarrantyField constant name, otherwise valueOf throws.
			WarrantyField wf = WarrantyField.valueOf(sortField);
			Comparable colVal1 = null, colVal2 = null;

			//項目ごとに項目に応じて値を比較する
			switch(wf){
			case CURRENCY:
				colVal1 = cpd1.getCommodity();
				colVal2 = cpd2.getCommodity();
				break;
			case SELL:
				colVal1 = cpd1.getSellPositionCount();
				colVal2 = cpd2.getSellPositionCount();
				break;
			case AVERAGESELL:
				colVal1 = cpd1.getSellPositionBuildPriceAverage();
				colVal2 = cpd2.getSellPositionBuildPriceAverage();
				break;
			case BUY:
				colVal1 = cpd1.getBuyPositionCount();
				colVal2 = cpd2.getBuyPositionCount();
				break;
			case AVERAGEBUY:
				colVal1 = cpd1.getBuyPositionBuildPriceAverage();
				colVal2 = cpd2.getBuyPositionBuildPriceAverage();
				break;
			case NEED:
				colVal1 = cpd1.getEssentialGuaranteeMoney();
				colVal2 = cpd2.getEssentialGuaranteeMoney();
				break;
			case PAL:
				if(cpd1.getBuyPositionUnsettled() == null || cpd1.getSellPositionUnsettled() == null ||
						cpd2.getBuyPositionUnsettled() == null || cpd2.getSellPositionUnsettled() == null){
					colVal1 = 0;
					colVal2 = 0;
				}
				colVal1 = (cpd1.getBuyPositionUnsettled() == null || cpd1.getSellPositionUnsettled() == null) ? null
						: new ZTNumber(cpd1.getBuyPositionUnsettled()).add(cpd1.getSellPositionUnsettled());
				colVal2 = (cpd2.getBuyPositionUnsettled() == null || cpd2.getSellPositionUnsettled() == null) ? null
						: new ZTNumber(cpd2.getBuyPositionUnsettled()).add(cpd2.getSellPositionUnsettled());
				break;
			case BLAPLSWAPPRICE:
				colVal1 = new ZTNumber(cpd1.getBuyPositionSwap()).add(cpd1.getSellPositionSwap());
				colVal2 = new ZTNumber(cpd2.getBuyPositionSwap()).add(cpd2.getSellPositionSwap());
				break;
			case BLAPLPOSITIONPRICE:
				if(cpd1.getTotalPositionProfit() == null || cpd2.getTotalPositionProfit() == null){
					colVal1 = 0;
					colVal2 = 0;
				}
				colVal1 = cpd1.getTotalPositionProfit();
				colVal2 = cpd2.getTotalPositionProfit();
				break;
			}
			// Null values go after non-null ones: an ascending compare of 3 against null gives -1,
			// so the row holding 3 comes first.
			if(colVal1 != null && colVal2 != null){
				temp = colVal1.compareTo(colVal2);
			}
			else if (colVal1 != null && colVal2 == null) {//比較がnullを含んだら、nullは次に送る
				temp = -1;
			} else if (colVal1 == null && colVal2 != null) {
				temp = 1;
			}

			//項目で比較してもイコールの場合は通貨ペア順で並べる
			if(temp == 0){
				// Equal field values fall back to commodity order, which also keeps different
				// pairs with equal values apart in the TreeSet.
				temp = super.compare(cpd1, cpd2);
			}
			//降順の場合は比較値の符号を反転して、降順にする
			if(!isAscend){
				// Negation reverses the whole result, so in descending order null values come
				// first and commodity tie-breaks run backwards too.
				temp *=-1;
			}
			return temp;
		}
	}

	/**
	 * 品種データ保持用のコンテナクラスです。
	 * ソートなどの順番にあわせて品種データを再構築し、行ごとに品種データを対応付けします。<br>
	 * <br>
	 * イベントによるデータの受け渡しはモデル内で行われ、セットされたComparatorに則して再構築されます。<br>
	 */
	protected class CPairSortRowList {

		/** 順番の入れ替え規則。 */
		private CComparator comparator = new CComparator();
		/**
		 * Rows in display order, replaced wholesale by each setCPairData call; list index equals
		 * table row.
		 */
		private ArrayList<STCommodityProfitInfo> warrantyRowList = new ArrayList<STCommodityProfitInfo>();//通貨ペアリストのListがここに格納される
		/**
		 * Concatenated commodity codes of the current rows, used to tell whether a new batch holds
		 * the same pairs in the same order.
		 */
		private String hashString = "";

		/**
		 * テーブルの行の並び替え方式を指定します。<br>
		 */
		public void setComparator(CComparator comparator) {
			// Takes effect on the next setCPairData; the current rows are not re-sorted.
			this.comparator = comparator;
		}

		/**
		 * Listに表示データをセットし、テーブル全体を更新します。<br>
		 */
		public void setCPairData(STCommodityProfitInfo[] cpProfits) {

			// The TreeSet sorts by the comparator and drops any element comparing equal to one
			// already added, such as a second entry for the same commodity.
			TreeSet<STCommodityProfitInfo> tmp = new TreeSet<STCommodityProfitInfo>(comparator);	// ソート処理できるデータ構造
			for (STCommodityProfitInfo cpp : cpProfits) {
				// Only pairs with at least one buy or sell position become rows.
				if(cpp.getBuyPositionCount() > 0 || cpp.getSellPositionCount() > 0){
					tmp.add(cpp);
				}
			}

			warrantyRowList = new ArrayList<STCommodityProfitInfo>(tmp);

			StringBuilder hashBuilder = new StringBuilder();
			for (STCommodityProfitInfo rcpp : warrantyRowList) {
				hashBuilder.append(((STCurPair) rcpp.getCommodity()).getCommodityCode());
			}
			String newHashString = hashBuilder.toString();

			// Same codes in the same order means only values changed, so a rows-updated event
			// suffices; any added, removed or reordered pair fires a full data change.
			if (newHashString.equals(hashString)) {
				fireTableRowsUpdated(0,warrantyRowList.size()-1);
			} else {
				fireTableDataChanged();
			}

			// Stored after firing so the next batch is compared against this one.
			hashString = newHashString;
		}

		/**
		 * 行ごとの品種データを返します。<br>
		 * 該当する行の品種データが無い時はnullを返します。<br>
		 * @param row 行位置
		 * @return 品種データ
		 */
		public STCommodityProfitInfo getWarrantyCPairRowData(int row) {

			// Rows at or past the end give null; a negative row still throws from ArrayList.get.
			if (warrantyRowList.size() <= row) {
				return null;
			}

			return (STCommodityProfitInfo) warrantyRowList.get(row);
		}

		/**
		 * テーブルの行数を返します。<br>
		 * @return 行数
		 */
		public int getRowCount() {
			return warrantyRowList.size();
		}

		/**
		 * 終了処理を行います。<br>
		 */
		public void dispose() {
			warrantyRowList.clear();
		}
	}

}
