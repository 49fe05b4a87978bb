/*
 * Exposes an integer-to-string category map as table rows: the constructor copies the entries in
 * the map's iteration order, every field of a row shows that entry's string, and getCategoryCode
 * returns the same row's integer key, so a row index maps back to its code.
 */
package jp.co.renrinia.forex1.rich.table;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.renrinia.forex1.basic.table.BasicTableModel;

/**
 * ロイターニュースカテゴリテーブルモデルクラス
 *
 */
public class ReutersNewsCategoryTableModel extends BasicTableModel {

	private List<Map.Entry<Integer, String>> list;

	/**
	 * コンストラクタ
	 * @param newsCategoryMap
	 */
	public ReutersNewsCategoryTableModel(Map<Integer, String> newsCategoryMap) {
		this.list = new ArrayList<Map.Entry<Integer, String>>(newsCategoryMap.size());

		for (Map.Entry<Integer, String> entry : newsCategoryMap.entrySet()) {
			list.add(entry);
		}
	}

	@Override
	public int getRowCount() {
		return list.size();
	}

	@Override
	protected Object getCodeValue(int rowIndex, String fieldId) {

		return list.get(rowIndex).getValue();
	}

	@Override
	public void dispose() {

	}

	/**
	 * 指定したｲﾝﾃﾞｯｸｽのロイターカテゴリコードを返す
	 * @param index
	 * @return int
	 */
	public int getCategoryCode(int index) {

		return list.get(index).getKey();
	}
}
