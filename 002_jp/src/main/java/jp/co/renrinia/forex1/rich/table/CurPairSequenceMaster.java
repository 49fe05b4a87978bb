/*
 * Holds four lists of currency-pair code strings, each tied to its own fixed property key.
 * writeProperty stores the current lists in a ZPropertyDatabase under those keys. buildConfig
 * replaces all four lists with whatever is stored there. Getters hand out the list objects
 * themselves, so edits through them change what writeProperty will save. Setters replace the held
 * references.
 */
package jp.co.renrinia.forex1.rich.table;

import java.util.ArrayList;

import jp.co.renrinia.zodiacore.ZPropertyDatabase;

/**
 * { 通貨ペアのシーケンスを記憶する master }.
 * <p>
 * タイトル: CurPairSequenceMaster
 * <p>
 * 説明: { 通貨ペアのシーケンスを記憶する master }
 */
public class CurPairSequenceMaster {

	/**
	 * RateViewPanelに保存されている通貨ペアのキー
	 */
	private String rateViewPanelKey = "ratePanelCur";
	/**
	 * RateViewListに保存されている通貨ペアのキー
	 */
	private String rateViewListKey = "rateListCur";
	/**
	 * RateViewList2に保存されている通貨ペアのキー
	 */
	private String rateViewList2Key = "rateList2Cur";
	/**
	 * Volatilityに保存されている通貨ペアのキー
	 */
	private String volatilityKey = "volatilityCur";

	/**
	 * Each list starts empty and stays that way until buildConfig or a setter replaces it.
	 */
	private ArrayList<String> rateViewPanelList = new ArrayList<String>();
	private ArrayList<String> rateViewListList = new ArrayList<String>();
	private ArrayList<String> rateViewList2List = new ArrayList<String>();
	private ArrayList<String> volatilityList = new ArrayList<String>();

	/**
	 * 管理している通貨ペアコードをPropertyで保持するようにする
	 * 
	 * @param property
	 *            プロパティデータベース
	 */
	public void writeProperty(ZPropertyDatabase property) {

		// Stores the list objects as they are at the time of the call, one key per list.
		property.putSavableProperty(rateViewPanelKey, rateViewPanelList);
		property.putSavableProperty(rateViewListKey, rateViewListList);
		property.putSavableProperty(rateViewList2Key, rateViewList2List);
		property.putSavableProperty(volatilityKey, volatilityList);
	}

	/**
	 * Property値からArrayListを構築する
	 * 
	 * @param property
	 *            プロパティデータベース
	 */
	public void buildConfig(ZPropertyDatabase property) {
		// Each list is replaced by whatever readListProperty returns for its key; readListProperty
		// passes null as getProperty's default.
		rateViewPanelList = readListProperty(property, rateViewPanelKey);
		rateViewListList = readListProperty(property, rateViewListKey);
		rateViewList2List = readListProperty(property, rateViewList2Key);
		volatilityList = readListProperty(property, volatilityKey);
	}

	@SuppressWarnings("unchecked")
	private ArrayList<String> readListProperty(ZPropertyDatabase property,
			String name) {
		// The cast fails with ClassCastException if the stored object is not an ArrayList; the
		// String element type is not checked at runtime.
		return (ArrayList<String>) property.getProperty(name, null);
	}

	/**
	 * {@link #rateViewPanelList}を返す
	 * 
	 * @return ArrayList<String>
	 */
	public ArrayList<String> getRateViewPanelList() {
		// Returns the live list, so changes made by the caller show up in the next writeProperty.
		return rateViewPanelList;
	}

	/**
	 * {@link #rateViewListList}を返す
	 * 
	 * @return ArrayList<String>
	 */
	public ArrayList<String> getRateViewListList() {
		return rateViewListList;
	}

	/**
	 * {@link #rateViewList2List}を返す
	 * 
	 * @return ArrayList<String>
	 */
	public ArrayList<String> getRateViewList2List() {
		return rateViewList2List;
	}

	/**
	 * {@link #volatilityList}を返す
	 * 
	 * @return ArrayList<String>
	 */
	public ArrayList<String> getVolatilityList() {
		return volatilityList;
	}

	/**
	 * {@link #rateViewPanelList}をセットする
	 * 
	 * @param rateViewPanelList
	 *            ArrayList<String>
	 */
	public void setRateViewPanelList(ArrayList<String> rateViewPanelList) {
		// Replaces the reference; a later writeProperty saves this list object.
		this.rateViewPanelList = rateViewPanelList;
	}

	/**
	 * {@link #rateViewListList}をセットする
	 * 
	 * @param rateViewListList
	 *            ArrayList<String>
	 */
	public void setRateViewListList(ArrayList<String> rateViewListList) {
		this.rateViewListList = rateViewListList;
	}

	/**
	 * {@link #rateViewList2List}をセットする
	 * 
	 * @param rateViewList2List
	 *            ArrayList<String>
	 */
	public void setRateViewList2List(ArrayList<String> rateViewList2List) {
		this.rateViewList2List = rateViewList2List;
	}

	/**
	 * {@link #volatilityList}をセットする
	 * 
	 * @param volatilityList
	 *            ArrayList<String>
	 */
	public void setVolatilityList(ArrayList<String> volatilityList) {
		this.volatilityList = volatilityList;
	}
}
