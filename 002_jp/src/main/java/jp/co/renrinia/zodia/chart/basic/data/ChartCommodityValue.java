package jp.co.renrinia.zodia.chart.basic.data;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;

/**
 * チャートに表示する商品の情報を保持するクラス。
 */
public class ChartCommodityValue {
	/** チャートに表示する商品のチャートDB検索キー */
	private ChartDatabaseKey		key;

	/** 商品の表示タイプ */
	private ChartConstants.SelectType selectType;

	/**
	 * コンストラクタ
	 */
	private ChartCommodityValue() {
	}


	/**
	 * コンストラクタ
	 * @param key チャートDB検索キー
	 * @param selectType 表示タイプ
	 */
	protected ChartCommodityValue(ChartDatabaseKey key, ChartConstants.SelectType selectType) {
		// Neither argument is checked here; the manager's constructor rejects only a null
		// selectType.
		this.key = key;
		this.selectType = selectType;
	}


	/**
	 * チャートDB検索キーを取得する。
	 * @return チャートDB検索キー
	 */
	public ChartDatabaseKey getKey() {
		return key;
	}


	/**
	 * 表示タイプを取得する。
	 * @return 表示タイプ
	 */
	public ChartConstants.SelectType getSelectType() {
		return selectType;
	}


	/**
	 * 商品チャートDB検索キーを設定する。
	 * @param key チャートDB検索キー
	 */
	protected void setKey(ChartDatabaseKey key) {
		// Protected so that only this package or subclasses can change the key; others go through
		// ChartCommodityManager, which fires events.
		this.key = key;
	}


	/**
	 * 商品の表示タイプを設定する。
	 * @param selectType 表示タイプ
	 */
	protected void setSelectType(ChartConstants.SelectType selectType) {
		this.selectType = selectType;
	}

}
