/*
 * Keeps one price data object per key in a concurrent map and a copy-on-write list of listeners.
 * startPriceData asks the subclass to create and register data for an unseen key. That data later
 * calls back through the fire methods, which deliver each event only to listeners whose own key
 * equals the event's key. Garbage collection removes and disposes data that no listener shows,
 * stopDB only stops delivery, dispose stops and forgets everything, and startFailOverProc asks
 * each held data to restart.
 */
package jp.co.renrinia.zodia.chart.basic.data;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.renrinia.forex1.basic.trade.F1CurrencyMaster;
import jp.co.renrinia.zodia.chart.basic.event.PriceDataReciveEvent;
import jp.co.renrinia.zodia.chart.basic.event.PriceDataReciveEventListener;
import jp.co.renrinia.zodiacore.ZLogOut;
import jp.co.renrinia.zodiacore.trade.ZCAshiType;
import jp.co.renrinia.zodiacore.trade.ZTCommodity;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;

/**
 * チャート価格データベースの抽象クラス<br>
 * キー(商品・足種別・開始日)ごとに価格データを保持する。
 * 保持していないキーのデータは {@link #createPriceData(ChartDatabaseKey)} で
 * 実装クラスが作成し配信を開始する。<br>
 * 受信の通知は、同じキーのデータを表示しているリスナにだけ転送する。
 */
public abstract class AbstractChartPriceDatabase {

	/** 保持している価格データ */
	protected final ConcurrentHashMap<ChartDatabaseKey, AbstractChartPriceData> db
		= new ConcurrentHashMap<ChartDatabaseKey, AbstractChartPriceData>();

	/** 受信通知先 */
	private final CopyOnWriteArrayList<PriceDataReciveEventListener> listeners
		= new CopyOnWriteArrayList<PriceDataReciveEventListener>();

	/** 通貨マスタ */
	protected final F1CurrencyMaster currencyMaster;

	/** ログ */
	protected ZLogOut log;

	/**
	 * コンストラクタ
	 *
	 * @param currencyMaster 通貨マスタ
	 */
	public AbstractChartPriceDatabase(F1CurrencyMaster currencyMaster) {
		this.currencyMaster = currencyMaster;
	}

	public void setLogOut(ZLogOut log) {
		this.log = log;
	}

	/**
	 * 保持していないキーのデータを作成して配信を開始する。
	 * 作成したデータは db に登録すること。
	 */
	protected abstract void createPriceData(ChartDatabaseKey key);

	/**
	 * データ取得のキーを作成する。
	 *
	 * @param commodity 商品
	 * @param ashiType 足種別
	 * @param startDate 取得開始日(指定しない場合null)
	 */
	public ChartDatabaseKey createKey(ZTCommodity commodity, ZCAshiType ashiType, ZTDateTime startDate) {
		return new ChartDatabaseKey(commodity, ashiType, startDate);
	}

	/**
	 * キーの価格データを返す。配信を開始していない場合null。
	 */
	public AbstractChartPriceData getChartPriceData(ChartDatabaseKey key) {
		if (key == null) {
			return null;
		}
		// ConcurrentHashMap.get throws on a null key, which is why null is turned away first.
		return db.get(key);
	}

	/**
	 * キーに有効な価格データ(1件以上)があるかどうか
	 */
	public boolean isValidPriceData(ChartDatabaseKey key) {
		AbstractChartPriceData data = getChartPriceData(key);
		if (data == null) {
			return false;
		}
		ChartPrice[] prices = data.getPriceDatas();
		// An empty array counts as not valid, so a listener registered before any price arrives
		// gets no initial notice from addPriceDataReceiveListener.
		return prices != null && prices.length > 0;
	}

	/**
	 * キーの価格データの配信を開始する。既に保持している場合は何もしない。
	 */
	public synchronized void startPriceData(ChartDatabaseKey key) {
		// This is synchronized with the garbage collection and stop methods so one key is not
		// created twice. The subclass must put the new data into db, or the next call creates it
		// again.
		if (key == null || db.containsKey(key)) {
			return;
		}
		createPriceData(key);
	}

	/**
	 * 受信通知先を登録する。
	 * 登録時に既に有効なデータがあれば、そのリスナにだけ初期データ受信を通知する。
	 */
	public void addPriceDataReceiveListener(PriceDataReciveEventListener listener) {
		// A listener already in the list is skipped, so it never receives the initial notice
		// twice.
		if (listener == null || listeners.contains(listener)) {
			return;
		}
		listeners.add(listener);
		ChartDatabaseKey key = listener.getChartDatabaseKey();
		if (isValidPriceData(key)) {
			// The initial notice goes only to this new listener, on the caller's thread; listeners
			// already showing the key are not told again.
			listener.PriceDataInitializeRecived(new PriceDataReciveEvent(db.get(key), key));
		}
	}

	public void removePriceDataReceiveListener(PriceDataReciveEventListener listener) {
		listeners.remove(listener);
	}

	/**
	 * 表示しているリスナがいなくなったキーのデータを停止・破棄する。
	 */
	public synchronized void startGarbageCollection() {
		// Removing entries while iterating keySet is allowed for a ConcurrentHashMap, whose
		// iterator is weakly consistent and does not throw.
		for (ChartDatabaseKey key : db.keySet()) {
			startGarbageCollection(key);
		}
	}

	/**
	 * 指定キーを表示しているリスナがいなければ、そのデータを停止・破棄する。
	 */
	public synchronized void startGarbageCollection(ChartDatabaseKey key) {
		if (key == null) {
			return;
		}
		// One listener whose key equals this key is enough to keep the data; listeners with a null
		// key match nothing.
		for (PriceDataReciveEventListener listener : listeners) {
			if (key.equals(listener.getChartDatabaseKey())) {
				return;
			}
		}
		AbstractChartPriceData data = db.remove(key);
		if (data != null) {
			data.dispose();
		}
	}

	/**
	 * 全データの配信を停止する。データは保持したままとし、再開できる。
	 */
	public synchronized void stopDB() {
		// Entries stay in db, so startPriceData for the same key still returns early and creates
		// no new data, and startFailOverProc can restart them.
		for (AbstractChartPriceData data : db.values()) {
			data.dispose();
		}
	}

	/**
	 * 全データの配信を停止し、破棄する。
	 */
	public synchronized void dispose() {
		stopDB();
		db.clear();
		listeners.clear();
	}

	/**
	 * フェイルオーバー時、保持している全データを再要求する。
	 */
	public synchronized void startFailOverProc() {
		if (log != null) log.log("FailOver: " + db.size() + " chart data restart");
		for (AbstractChartPriceData data : db.values()) {
			data.reStartRecive();
		}
	}

	/** 初期価格データの受信を同じキーのリスナへ通知する */
	protected void firePriceDataInitializeRecived(AbstractChartPriceData source, ChartDatabaseKey key) {
		PriceDataReciveEvent event = new PriceDataReciveEvent(source, key);
		// The copy-on-write list lets listeners be added or removed during delivery without a
		// ConcurrentModificationException; each loop sees the list as it was when the loop began.
		for (PriceDataReciveEventListener listener : listeners) {
			if (key != null && key.equals(listener.getChartDatabaseKey())) {
				listener.PriceDataInitializeRecived(event);
			}
		}
	}

	/** 価格データの更新受信を同じキーのリスナへ通知する */
	protected void firePriceDataUpdateRecived(AbstractChartPriceData source, ChartDatabaseKey key) {
		PriceDataReciveEvent event = new PriceDataReciveEvent(source, key);
		for (PriceDataReciveEventListener listener : listeners) {
			if (key != null && key.equals(listener.getChartDatabaseKey())) {
				listener.PriceDataUpdateRecived(event);
			}
		}
	}

	/** 切断を同じキーのリスナへ通知する */
	protected void fireDisconnectionRecived(AbstractChartPriceData source, ChartDatabaseKey key) {
		PriceDataReciveEvent event = new PriceDataReciveEvent(source, key);
		for (PriceDataReciveEventListener listener : listeners) {
			if (key != null && key.equals(listener.getChartDatabaseKey())) {
				listener.disconnectionReceived(event);
			}
		}
	}
}
