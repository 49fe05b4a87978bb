/*
 * Keeps the column display order of twelve tables, each as a list of column strings paired with a
 * fixed property key. writeProperty stores every list in a ZPropertyDatabase under its key, and
 * buildConfig reads each one back, replacing the field with whatever getProperty returns. Between
 * those calls the getters and setters pass the list objects themselves in and out without copying,
 * so whoever edits or swaps a list decides what the next writeProperty stores. Nothing here checks
 * or orders the column strings; the class only holds and transfers them.
 */
package jp.co.renrinia.forex1.rich.table;

import java.util.ArrayList;

import jp.co.renrinia.zodiacore.ZPropertyDatabase;

/**
 * テーブル毎のカラム表示順情報を永続的に保持しているクラス
 * 
 */
public class TableColumnMaster {

	//保持するカラム情報のキーマスタ
	private String todayAgrHisViewListKey = "todayAgrHisViewList";
	/**
	 * Both writeProperty and buildConfig use each key string for the matching field, so after
	 * renaming a key, a list saved under the old name is no longer read.
	 */
	private String warrantyPairViewListKey = "warrantyPairViewList";
	/**
	 * The two rate keys differ only in the 2, which keeps the candle-chart tab's column order
	 * apart from that of the other rate tabs.
	 */
	private String rateViewListKey = "rateViewListCol";
	private String rateViewList2Key = "rateViewList2Col";
	private String agreementViewListKey = "agreementViewListCol";
	private String orderHistoryViewListKey = "orderHistoryViewListCol";
	private String orderChangeHistoryViewListKey =
			"orderChangeHistoryViewListCol";
	private String moneyViewListKey = "moneyViewListCol";
	private String swapTransferViewListKey = "swapTransferViewListCol";
	private String positionViewListKey = "positionViewListCol";
	private String posOrderViewListKey = "posOrderViewListCol";
	private String orderViewListKey = "orderViewListCol";

	//カラム情報
	/** 当日約定履歴 */
	private ArrayList<String> todayAgrHisViewList = new ArrayList<String>();
	/** 保証金 */
	private ArrayList<String> warrantyPairViewList = new ArrayList<String>();
	/** レート(ローソク足タブ以外) */
	private ArrayList<String> rateViewList = new ArrayList<String>();
	/** レート(ローソク足タブ) */
	private ArrayList<String> rateViewList2 = new ArrayList<String>();
	/** 約定履歴 */
	private ArrayList<String> agreementViewList = new ArrayList<String>();
	/** 注文履歴 */
	private ArrayList<String> orderHistoryViewList = new ArrayList<String>();
	/** 注文変更履歴 */
	private ArrayList<String> orderChangeHistoryViewList =
			new ArrayList<String>();
	/** 入出金 */
	private ArrayList<String> moneyViewList = new ArrayList<String>();
	/** スワップ移管 */
	private ArrayList<String> swapTransferViewList = new ArrayList<String>();
	/** 保有ポジション */
	private ArrayList<String> positionViewList = new ArrayList<String>();
	/** ポジション対応未執行注文 */
	private ArrayList<String> posOrderViewList = new ArrayList<String>();
	/** 未執行注文 */
	private ArrayList<String> orderViewList = new ArrayList<String>();

	/**
	 * TableColumnMasterのプロパティ出力
	 * 
	 * @param pdb ZTableSetのプロパティデータベース
	 */
	public void writeProperty(ZPropertyDatabase pdb) {
		//当日約定履歴カラム表示順
		pdb.putSavableProperty(todayAgrHisViewListKey, todayAgrHisViewList);
		//保証金カラム表示順
		pdb.putSavableProperty(warrantyPairViewListKey, warrantyPairViewList);
		//レート(ローソク足タブ以外)カラム表示順
		pdb.putSavableProperty(rateViewListKey, rateViewList);
		//レート(ローソク足タブ)カラム表示順
		pdb.putSavableProperty(rateViewList2Key, rateViewList2);
		//約定履歴カラム表示順
		pdb.putSavableProperty(agreementViewListKey, agreementViewList);
		//注文履歴カラム表示順
		pdb.putSavableProperty(orderHistoryViewListKey, orderHistoryViewList);
		//注文変更履歴カラム表示順
		pdb.putSavableProperty(orderChangeHistoryViewListKey,
				orderChangeHistoryViewList);
		//入出金ソートカラム表示順
		pdb.putSavableProperty(moneyViewListKey, moneyViewList);
		//スワップ移管カラム表示順
		pdb.putSavableProperty(swapTransferViewListKey, swapTransferViewList);
		//保有ポジションカラム表示順
		pdb.putSavableProperty(positionViewListKey, positionViewList);
		//ポジション対応未執行注文カラム表示順
		pdb.putSavableProperty(posOrderViewListKey, posOrderViewList);
		//未約定注文カラム表示順
		pdb.putSavableProperty(orderViewListKey, orderViewList);
	}

	/**
	 * TableColumnMasterのプロパティ入力
	 * 
	 * @param pdb ZTableSetのプロパティデータベース
	 */
	@SuppressWarnings("unchecked")
	public void buildConfig(ZPropertyDatabase pdb) {
		//当日約定履歴
		todayAgrHisViewList = (ArrayList)pdb.getProperty(todayAgrHisViewListKey
				, null);
		//保証金カラム表示順
		warrantyPairViewList = (ArrayList)pdb.getProperty(
				warrantyPairViewListKey, null);
		//レート(ローソク足タブ以外)カラム表示順
		rateViewList = (ArrayList)pdb.getProperty(rateViewListKey, null);
		//レート(ローソク足タブ)カラム表示順
		rateViewList2 = (ArrayList)pdb.getProperty(rateViewList2Key, null);
		//約定履歴カラム表示順
		agreementViewList = (ArrayList)pdb.getProperty(agreementViewListKey,
				null);
		//注文履歴カラム表示順
		orderHistoryViewList = (ArrayList)pdb.getProperty(
				orderHistoryViewListKey, null);
		//注文変更履歴カラム表示順
		orderChangeHistoryViewList = (ArrayList)pdb.getProperty(
				orderChangeHistoryViewListKey, null);
		//入出金ソートカラム表示順
		moneyViewList = (ArrayList)pdb.getProperty(moneyViewListKey, null);
		//スワップ移管カラム表示順
		swapTransferViewList = (ArrayList)pdb.getProperty(
				swapTransferViewListKey, null);
		//保有ポジションカラム表示順
		positionViewList = (ArrayList)pdb.getProperty(positionViewListKey,
				null);
		//ポジション対応未執行注文カラム表示順
		posOrderViewList = (ArrayList)pdb.getProperty(posOrderViewListKey,
				null);
		//未約定注文カラム表示順
		orderViewList = (ArrayList)pdb.getProperty(orderViewListKey, null);
	}

	//ゲッター
	/**
	 * 当日約定履歴カラム取得
	 * 
	 * @return 当日約定履歴カラム
	 */
	public ArrayList<String> getTodayAgrHisViewList() {
		// This returns the field itself, so reordering the list changes the object that the next
		// writeProperty passes under todayAgrHisViewList.
		return todayAgrHisViewList;
	}
	/**
	 * 保証金カラム取得
	 * 
	 * @return 保証金カラム
	 */
	public ArrayList<String> getWarrantyPairViewList() {
		// After buildConfig this may be null, because buildConfig assigns getProperty's result
		// directly and passes null as the second argument.
		return warrantyPairViewList;
	}

	/**
	 * レート(ローソク足タブ以外)カラム取得
	 * 
	 * @return レート(ローソク足タブ以外)カラム
	 */
	public ArrayList<String> getRateViewList() {
		return rateViewList;
	}

	/**
	 * レート(ローソク足タブ)カラム取得
	 * 
	 * @return レート(ローソク足タブ)カラム
	 */
	public ArrayList<String> getRateViewList2() {
		return rateViewList2;
	}

	/**
	 * 約定履歴カラム取得
	 * 
	 * @return 約定履歴カラム
	 */
	public ArrayList<String> getAgreementViewList() {
		// Like every getter here, this substitutes no empty list when the field is null; callers
		// check before iterating.
		return agreementViewList;
	}

	/**
	 * 注文履歴カラム取得
	 * 
	 * @return 注文履歴カラム
	 */
	public ArrayList<String> getOrderHistoryViewList() {
		return orderHistoryViewList;
	}

	/**
	 * 注文変更履歴カラム取得
	 * 
	 * @return 注文変更履歴カラム
	 */
	public ArrayList<String> getOrderChangeHistoryViewList() {
		// The order change history has its own key and list, separate from the order history list
		// above.
		return orderChangeHistoryViewList;
	}

	/**
	 * 入出金カラム取得
	 * 
	 * @return 入出金カラム
	 */
	public ArrayList<String> getMoneyViewList() {
		return moneyViewList;
	}

	/**
	 * スワップ移管カラム取得
	 * 
	 * @return スワップ移管カラム
	 */
	public ArrayList<String> getSwapTransferViewList() {
		return swapTransferViewList;
	}

	/**
	 * 保有ポジションカラム取得
	 * 
	 * @return 保有ポジションカラム
	 */
	public ArrayList<String> getPositionViewList() {
		// The held-positions order is kept apart from posOrderViewList, which holds the order for
		// the table of pending orders tied to positions.
		return positionViewList;
	}

	/**
	 * ポジション対応未執行注文カラム取得
	 * 
	 * @return ポジション対応未執行注文カラム
	 */
	public ArrayList<String> getPosOrderViewList() {
		return posOrderViewList;
	}

	/**
	 * 未執行注文カラム取得
	 * 
	 * @return 未執行注文カラム
	 */
	public ArrayList<String> getOrderViewList() {
		return orderViewList;
	}

	//セッター
	/**
	 * 当日約定履歴カラムセット
	 * 
	 * @param todayAgrHisViewList 当日約定履歴カラム
	 */
	public void setTodayAgrHisViewList(ArrayList<String> todayAgrHisViewList) {
		// The caller's list is stored by reference, so later changes the caller makes to it show
		// here and in the next writeProperty.
		this.todayAgrHisViewList = todayAgrHisViewList;
	}

	/**
	 * 保証金カラムセット
	 * 
	 * @param warrantyPairViewList 保証金カラム
	 */
	public void setWarrantyPairViewList(
			ArrayList<String> warrantyPairViewList) {
		// null is accepted and simply replaces the list; the next writeProperty then passes null
		// under the key.
		this.warrantyPairViewList = warrantyPairViewList;
	}

	/**
	 * レート(ローソク足タブ以外)カラムセット
	 * 
	 * @param rateViewList レート(ローソク足タブ以外)カラム
	 */
	public void setRateViewList(ArrayList<String> rateViewList) {
		this.rateViewList = rateViewList;
	}

	/**
	 * レート(ローソク足タブ)カラムセット
	 * 
	 * @param rateViewList2 レート(ローソク足タブ)カラム
	 */
	public void setRateViewList2(ArrayList<String> rateViewList2) {
		this.rateViewList2 = rateViewList2;
	}

	/**
	 * 約定履歴カラムセット
	 * 
	 * @param agreementViewList 約定履歴カラム
	 */
	public void setAgreementViewList(ArrayList<String> agreementViewList) {
		this.agreementViewList = agreementViewList;
	}

	/**
	 * 注文履歴カラムセット
	 * 
	 * @param orderHistoryViewList 注文履歴カラム
	 */
	public void setOrderHistoryViewList(
			ArrayList<String> orderHistoryViewList) {
		// This only assigns the field; nothing reaches the property database until writeProperty
		// runs.
		this.orderHistoryViewList = orderHistoryViewList;
	}

	/**
	 * 注文変更履歴カラムセット
	 * 
	 * @param orderChangeHistoryViewList 注文変更履歴カラム
	 */
	public void setOrderChangeHistoryViewList(
			ArrayList<String> orderChangeHistoryViewList) {
		this.orderChangeHistoryViewList = orderChangeHistoryViewList;
	}

	/**
	 * 入出金カラムセット
	 * 
	 * @param moneyViewList 入出金カラム
	 */
	public void setMoneyViewList(ArrayList<String> moneyViewList) {
		this.moneyViewList = moneyViewList;
	}

	/**
	 * スワップ移管カラムセット
	 * 
	 * @param swapTransferViewList スワップ移管カラム
	 */
	public void setSwapTransferViewList(
			ArrayList<String> swapTransferViewList) {
		// The swap transfer order is saved under swapTransferViewListCol once writeProperty is
		// called.
		this.swapTransferViewList = swapTransferViewList;
	}

	/**
	 * 保有ポジションカラムセット
	 * 
	 * @param positionViewList 保有ポジションカラム
	 */
	public void setPositionViewList(ArrayList<String> positionViewList) {
		this.positionViewList = positionViewList;
	}

	/**
	 * ポジション対応未執行注文カラムセット
	 * 
	 * @param posOrderViewList ポジション対応未執行注文カラム
	 */
	public void setPosOrderViewList(ArrayList<String> posOrderViewList) {
		this.posOrderViewList = posOrderViewList;
	}

	/**
	 * 未執行注文カラムセット
	 * 
	 * @param orderViewList 未執行注文カラム
	 */
	public void setOrderViewList(ArrayList<String> orderViewList) {
		// Setting one list leaves the other eleven untouched; the fields share only the save and
		// load calls.
		this.orderViewList = orderViewList;
	}
}
