package jp.co.renrinia.zodia.chart.basic.data;

import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.event.ChartCommodityEvent;
import jp.co.renrinia.zodia.chart.basic.event.ChartCommodityEventListener;

/**
 * ChartCommodityEventを発行するクラス。
 */
public class ChartCommodityManager {

	/** チャートに表示する商品と表示タイプの保持 */
	private final ChartCommodityValue chartCommodityValue;

	/** リスナーのリスト */
	private final CopyOnWriteArrayList<ChartCommodityEventListener>
        listeners = new CopyOnWriteArrayList<ChartCommodityEventListener>();


	/**
	 * コンストラクタ
	 */
	private ChartCommodityManager() {
		// Only reachable through reflection; an instance built here has a null value, so
		// getChartDatabaseKey and every setter would throw NullPointerException.
		this.chartCommodityValue = null;
	}


	/**
	 * コンストラクタ
	 * @param key チャートDB検索キー
	 * @param selectType 表示タイプ
	 * @throws NullPointerException SelectTypeがnull
	 */
	public ChartCommodityManager(ChartDatabaseKey key, ChartConstants.SelectType selectType) {
		if (selectType == null)
			throw new NullPointerException(
				"ChartConstants.SelectTypeはnull禁止");

		// The key may be null here; only selectType is checked, so getChartDatabaseKey can return
		// null until a key is set.
		this.chartCommodityValue = new ChartCommodityValue(key, selectType);
	}


	/**
	 * ChartCommodityEventListenerを登録する。
	 * @param listener ChartCommodityEventListener
	 */
	public void addChartPropertiesEventListener(ChartCommodityEventListener listener) {
		listeners.add(listener);
	}


	/**
	 * ChartCommodityEventListenerの登録を解除する。
	 * @param listener ChartCommodityEventListener
	 */
	public void removeChartPropertiesEventListener(ChartCommodityEventListener listener) {
		listeners.remove(listener);
	}


	/**
	 * チャートに表示する商品と表示タイプを返す。
	 * 
	 * @return チャートに表示する商品と表示タイプ
	 */
	public ChartCommodityValue getChartCommodityValue() {
		return chartCommodityValue;
	}


	/**
	 * ChartDatabaseKeyを返す。
	 * 
	 * @return ChartDatabaseKey
	 */
	public ChartDatabaseKey getChartDatabaseKey() {
		return chartCommodityValue.getKey();
	}


	/**
	 * 商品の設定を行う。<br>
	 * ここで指定されたパラメータが有効な場合の
	 * 各メソッドは以下の通りとなる。<br>
	 * <br>
	 * getChartDatabaseKey()= ChartDatabaseKey
	 * getSelectType()= SelectType
	 * <br>
	 * @param key 表示する商品
	 * @param selectType 表示タイプ
	 */
	public void setChartCommodity(ChartDatabaseKey key,
								  ChartConstants.SelectType selectType) {

		// パラメータがnullの場合は何もしない
		if( key == null ) {
			// A null argument leaves both values unchanged and fires no event.
			return;
		}
		if( selectType == null ) {
			return;
		}

		// 変数にセットする。
		this.chartCommodityValue.setKey( key );
		// Both fields are written before any listener runs, so a listener reading the value sees
		// the new key and type together.
		this.chartCommodityValue.setSelectType( selectType );

		// One event is shared by every listener, and each listener gets commodityChanged before
		// selectTypeChanged.
		ChartCommodityEvent event = new ChartCommodityEvent(this);
		// Iterating a CopyOnWriteArrayList walks a snapshot, so a listener may add or remove
		// listeners during the callback without a ConcurrentModificationException.
		for(ChartCommodityEventListener listener: listeners) {
			// Null entries can sit in the list because add accepts null, so they are skipped here.
			if(listener == null)
				continue;
			listener.commodityChanged(event);
			listener.selectTypeChanged(event);
		}
	}


	/**
	 * 商品の設定を行う。<br>
	 * ここで指定されたパラメータが有効な場合の
	 * 各メソッドは以下の通りとなる。<br>
	 * <br>
	 * getChartDatabaseKey()= ChartDatabaseKey
	 * <br>
	 * ※ 他の値は変更されない。
	 * @param key 表示する商品
	 */
	public void setChartDatabaseKey(ChartDatabaseKey key) {
		if( key == null ) {
			return;
		}

		// 変数にセットする。
		this.chartCommodityValue.setKey( key );

		// Only commodityChanged is fired; listeners that watch just selectTypeChanged are not told
		// of a key change.
		ChartCommodityEvent event = new ChartCommodityEvent(this);

		// 商品の変更を通知する。
		for(ChartCommodityEventListener listener: listeners) {
			if(listener == null)
				continue;
			listener.commodityChanged(event);
		}
	}


	/**
	 * 商品の表示タイプを設定する。
	 * ここで指定されたパラメータが有効な場合の
	 * 各メソッドは以下の通りとなる。<br>
	 * <br>
	 * getSelectType()= SelectType
	 * <br>
	 * ※ 他の値は変更されない。
	 * @param type 表示タイプ
	 */
	public void setSelectType(ChartConstants.SelectType type) {
		if( type == null ) {
			return;
		}

		// 変数にセットする。
		this.chartCommodityValue.setSelectType( type );

		ChartCommodityEvent event = new ChartCommodityEvent(this);

		// 商品の表示タイプの変更を通知する。
		for(ChartCommodityEventListener listener: listeners) {
			if(listener == null)
				continue;
			// Only selectTypeChanged is fired; the key is left as it was.
			listener.selectTypeChanged(event);
		}
	}


}
