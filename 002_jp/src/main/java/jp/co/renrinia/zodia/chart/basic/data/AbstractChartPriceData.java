/*
 * Holds the price array for one key and passes received, updated and disconnected notices to the
 * owning database, which relays them to listeners on the same key. Subclasses fill priceDatas and
 * call the fire methods; starting and stopping delivery is left to them.
 */
package jp.co.renrinia.zodia.chart.basic.data;

/**
 * チャート価格データの抽象クラス<br>
 * 1つのキー(商品・足種別)の価格データを保持し、
 * 受信したことを所属するデータベースを通じてリスナへ通知する。<br>
 * 配信の開始・停止は実装クラスで行う。
 */
public abstract class AbstractChartPriceData {

	/** 所属するデータベース */
	protected final AbstractChartPriceDatabase database;

	/** データ取得のキー */
	protected final ChartDatabaseKey key;

	/** 価格データ(受信のたびに配列ごと入れ替える) */
	protected volatile ChartPrice[] priceDatas;

	/**
	 * コンストラクタ
	 *
	 * @param database 所属するデータベース
	 * @param key データ取得のキー
	 */
	public AbstractChartPriceData(AbstractChartPriceDatabase database, ChartDatabaseKey key) {
		this.database = database;
		this.key = key;
	}

	/** データ取得のキーを返す */
	public ChartDatabaseKey getKey() {
		return key;
	}

	/** 価格データを返す */
	public ChartPrice[] getPriceDatas() {
		// Returns the current array reference, which stays null until a subclass first sets it;
		// the database's isValidPriceData treats null and empty alike.
		return priceDatas;
	}

	/** 配信を再開する(ボラティリティ算出用) */
	public abstract void vola_ReStartRecive();

	/** 配信を停止して再要求する */
	protected abstract void reStartRecive();

	/** 配信を停止する */
	protected abstract void dispose();

	/** 初期価格データの受信完了を通知する */
	protected void firePriceDataInitializeRecived(ChartDatabaseKey key) {
		// The key is passed in explicitly, and the database hands the event only to listeners
		// whose own key equals it, so a null key reaches no listener.
		database.firePriceDataInitializeRecived(this, key);
	}

	/** 価格データの更新受信を通知する */
	protected void firePriceDataUpdateRecived(ChartDatabaseKey key) {
		database.firePriceDataUpdateRecived(this, key);
	}

	/** 切断を通知する */
	protected void fireDisconnectionRecived(ChartDatabaseKey key) {
		database.fireDisconnectionRecived(this, key);
	}
}
