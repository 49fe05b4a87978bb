/*
 * Stores trend lines in a concurrent map from commodity key to a copy-on-write list, optionally
 * caps how many lines one key may hold, and relays changes to TrendLineListener objects kept in a
 * Swing EventListenerList. Keys match on commodity alone, so lines for different ashiType values
 * of one commodity share a single list. addTrendLineData and setTrendLineDatas fill the map.
 * setTrendLineDatas, changeTrendLineViewport and confirmPentgonLine reach listeners, and the first
 * two skip the calling listener so it is not told of its own change.
 */
package jp.co.renrinia.zodia.chart.basic.data;

import java.awt.Component;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JOptionPane;
import javax.swing.event.EventListenerList;

import jp.co.renrinia.zodiacore.trade.ZCAshiType;
import jp.co.renrinia.zodiacore.trade.ZTCommodity;

public class ChartTrendLineDatabase {
	/** トレンドラインデータ */
	protected ConcurrentHashMap<TrendLineKey, CopyOnWriteArrayList<TrendLineData>> trendLineMap
		= null;

	/** 引き出し線本数が無限大かどうか */
	protected final boolean limitInfinity;

	/** 変化点上昇下降線の引き出し線引き本数制限数 */
	protected final int maxCount;

	/** イベントリスナーのリスト */
	protected final EventListenerList listenerList;

	/**
	 * テクニカルデータ保存クラスを格納配列のクラスのコンストラクタです。
	 * 変化点上昇下降線の分引ける本数の制限をなくします。
	 *
	 */
	public ChartTrendLineDatabase() {
		this.trendLineMap = new ConcurrentHashMap<TrendLineKey, CopyOnWriteArrayList<TrendLineData>>();
		this.listenerList = new EventListenerList();

		// Unlimited by default; the count 20 is stored, but isLimitCount never reaches it while
		// limitInfinity is true.
		this.limitInfinity = true;
		this.maxCount = 20;
	}

	/**
	 * テクニカルデータ保存クラスを格納配列のクラスのコンストラクタです。
	 * @param infinity - 無限大かどうか
	 * @param maxCount - 引き出し本数
	 */
	public ChartTrendLineDatabase(boolean infinity, int maxCount){
		this.trendLineMap = new ConcurrentHashMap<TrendLineKey, CopyOnWriteArrayList<TrendLineData>>();
		this.listenerList = new EventListenerList();

		this.limitInfinity = infinity;
		this.maxCount = maxCount;
	}

	/**
	 * 現在のトレンドデータを返す
	 * @return トレンドラインデータ
	 */
	public ConcurrentHashMap<TrendLineKey, CopyOnWriteArrayList<TrendLineData>> getTrendLineHashMap() {
		return this.trendLineMap;
	}

	/**
	 * トレンドデータをセットします。
	 * @param map - トレンドライン保存格納クラス
	 */
	public void setTrendLineHashMap(ConcurrentHashMap<TrendLineKey, CopyOnWriteArrayList<TrendLineData>> map) {
		// A null replacement is ignored, so the map is never null after construction.
		if(map == null){
			return;
		}
		this.trendLineMap = map;
	}

	/**
	 * トレンドライン設定を追加します。
	 * @param data - トレンドライン
	 */
	public void addTrendLineData(TrendLineData data) {
		if(data == null){
			return;
		}
		// The key is taken from the line itself; the first line for a key creates its list, and
		// later ones append to it.
		TrendLineKey key = new TrendLineKey(data.getCommodity(), data.getAshiType());
		CopyOnWriteArrayList<TrendLineData> lines = this.trendLineMap.get(key);
		if(lines == null){
			lines = new CopyOnWriteArrayList<TrendLineData>();
			lines.add(data);
			this.trendLineMap.put(key, lines);
		}else{
			lines.add(data);
		}
	}

	/**
	 * 一次配列のトレンドラインを返します。
	 * @return 全トレンドライン
	 */
	public TrendLineData[] getAllTrendLineDatas() {
		ArrayList<TrendLineData> allLines = new ArrayList<TrendLineData>();
		// Flattens every key's list into one array; order across keys follows the map's iteration
		// order, which ConcurrentHashMap leaves unspecified.
		for(TrendLineKey code : this.trendLineMap.keySet()){
			allLines.addAll(this.trendLineMap.get(code));
		}
		return allLines.toArray(new TrendLineData[]{});
	}

	/**
	 * トレンドラインに格納されたクラスを返します。
	 * @param chartKey - キーをセットします。
	 * @return トレンドラインデータの格納クラス
	 */
	public CopyOnWriteArrayList<TrendLineData> getTrendLineDatas(ChartDatabaseKey chartKey) {
		if(this.trendLineMap == null){
			return null;
		}
		TrendLineKey key = new TrendLineKey(chartKey);
		return this.trendLineMap.get(key);
	}

	/**
	 * 格納本数制限が必要な場合、本数制限数をチェックします。
	 * true: 本数制限数を超過、false: まだ本数に余裕あり
	 * @param chartKey - 商品通貨と足の種類
	 * @param com - ダイアログの親コンポーネント
	 * @return boolean 制限数を超えているかの判定
	 */
	public boolean isLimitCount(ChartDatabaseKey chartKey, Component com){
		// Order of checks: unlimited returns false, a null key counts as over the limit without a
		// dialog, and a key with no lines yet is under it.
		if(this.limitInfinity){
			return false;
		}else if (chartKey == null){
			return true;
		}
		TrendLineKey key = new TrendLineKey(chartKey);
		if (!this.trendLineMap.containsKey(key)){
			return false;
		}

		// At or above maxCount a modal warning dialog is shown on com and true is returned; with
		// maxCount 20, a key holding 20 lines blocks the next one.
		if(this.maxCount <= this.trendLineMap.get(key).size()){
			JOptionPane.showMessageDialog(com
					, "トレンドラインの制限本数("+ this.maxCount +"本)に達しています。"
					, "トレンドライン本数制限", JOptionPane.WARNING_MESSAGE);
			return true;
		}
		return false;
	}




	/**
	 * 通貨ペア変更時の処理です。現在は何も行いません。
	 * @param chartKey
	 */
	public void deleteTrendLineCurpair(ChartDatabaseKey chartKey, Component com) {
	}

	/**
	 * 指定キーのトレンドラインデータをセットし、同じキーの他のリスナーへ通知します。
	 */
	public void setTrendLineDatas(CopyOnWriteArrayList<TrendLineData> dataList, ChartDatabaseKey chartKey, TrendLineListener l) {
		if (chartKey == null || dataList == null){
			return;
		}

		TrendLineKey key = new TrendLineKey(chartKey);
		// The given list replaces any existing one for the key rather than being merged.
		this.trendLineMap.put(key, dataList);

		// Only listeners other than l whose key this equals check matches are told, and they
		// receive l as the source of the change.
		for(TrendLineListener trenlistener : this.listenerList.getListeners(TrendLineListener.class)){
			if(trenlistener == null || trenlistener == l){
				continue;
			}
			if(key.equals(trenlistener.getChartDatabaseKey())){
				trenlistener.trendLineDataChanged(l);
			}
		}
	}


	/**
	 * チャートの位置を変えます。
	 * TrendLineもついていくようにします。
	 * @param myTechnicalListener - 通知対象から除外するリスナー
	 */
	public void changeTrendLineViewport(TrendLineListener myTechnicalListener) {
		// Every registered listener except the caller gets changeTrendLineViewport, regardless of
		// key.
		for(TrendLineListener techlistener : this.listenerList.getListeners(TrendLineListener.class)){
			if(techlistener == null){
				continue;
			}
			if(techlistener != myTechnicalListener){
				techlistener.changeTrendLineViewport();
			}
		}
	}

	/**
	 * トレンドラインを引き終えた後に、追加入力などをする人のためのメソッドです。
	 *
	 * @param myTrendListener - 引き出し中のTrendListener
	 */
	public void confirmPentgonLine(TrendLineListener myTrendListener){
		// Forwards only to the given listener, not to the registered ones.
		myTrendListener.confirmPentgonLine();
	}

	/**
	 * 変化点上昇下降テクニカルリスナーをセットします。
	 * @param e - リスナー
	 */
	public void addTrendLineListener(TrendLineListener e) {
		this.listenerList.add(TrendLineListener.class, e);
	}

	/**
	 * 変化点上昇下降テクニカルリスナーを削除します。
	 * @param e - リスナー
	 */
	public void removeTrendLineListener(TrendLineListener e) {
		this.listenerList.remove(TrendLineListener.class, e);
	}

	/**
	 * 配列の間引き処理です。現在は何も行いません。
	 */
	public void cutDownData() {
	}

	/**
	 * データの間引きがあったかどうかを返します。
	 * @return 常にfalseを返す。
	 */
	public boolean isCutDownData() {
		return false;
	}

	/**
	 * 現在の五角形番号の最大値(キー値)を取得します。
	 * @param chartKey - 通貨ペアと足の種類
	 * @return 現在の五角形のキー値を取得
	 */
	public int getMaxPentagonKey(ChartDatabaseKey chartKey) {
		// Scans the key's list for the largest pentagon key, starting from 0: keys 3, 7 and 5 give
		// 7, while a list of only negative keys, an absent key or a null chartKey gives 0.
		int maxPentagonKey = 0;

		if (chartKey == null) {
			return 0;
		}

		TrendLineKey key = new TrendLineKey(chartKey);
		if (!this.trendLineMap.containsKey(key)) {
			return 0;
		} else {
			for (int i = 0; i < this.trendLineMap.get(key).size(); i++) {
				if ( maxPentagonKey <= this.trendLineMap.get(key).get(i)
						.getPentagonKey()) {
					maxPentagonKey = this.trendLineMap.get(key).get(i)
							.getPentagonKey();
				}
			}
			return maxPentagonKey;
		}
	}


	/**
     * 内部で使用するドキュメントキー保存用クラスです。<br>
     * 商品通貨のみのチェックで同一判定を行います。
     *
     */
	public class TrendLineKey{

		/** 商品通貨 */
		private final ZTCommodity commodity;
		/** 足の種類 */
		private final ZCAshiType ashiType;

		/** ハッシュコード用 */
		private String code;

		/**
		 * コンストラクタです。<br>
		 *
		 * インスタンス変数を初期化します。<br>
		 *
		 * @param commodity - 商品通貨コード
		 * @param ashiType - 足の種類
		 *
		 */
		public TrendLineKey(ZTCommodity commodity, ZCAshiType ashiType) {
			this.commodity = commodity;
			this.ashiType = ashiType;
			// commodity must be non-null, since its code is read here; this code string is what
			// hashCode uses, consistent with equals also ignoring ashiType.
			this.code = commodity.getZodiaCode() + "";
		}

		/**
		 * コンストラクタです。<br>
		 *
		 * インスタンス変数を初期化します。<br>
		 *
		 * @param chartKey - 通貨ペアのキー
		 *
		 */
		public TrendLineKey(ChartDatabaseKey chartKey){
			this.commodity = chartKey.getCommodity();
			this.ashiType = chartKey.getAshiType();
			this.code = this.commodity.getZodiaCode() + "";
		}

		public ZTCommodity getCommodity() {
			return commodity;
		}

		public ZCAshiType getAshiType() {
			return ashiType;
		}

		/**
		 * 同一判定用のメソッドです。<br>
		 * 同一の組み合わせが存在すると trueを返します。
		 *
		 * @param key 商品通貨データキー
		 * @return 同一判定
		 */
		public boolean equals(TrendLineKey key){
			if(key == null)
				return false;
			// Only commodity is compared, so keys that differ only in ashiType are equal and
			// address the same map entry.
			if(!commodity.equals(key.commodity)){
				return false;
			}
			return true;
		}

		/**
		 * 同一判定用のメソッドです。<br>
		 * 同一の組み合わせが存在すると trueを返します。
		 *
		 * @param key 商品通貨データキー
		 * @return 同一判定
		 */
		public boolean equals(ChartDatabaseKey key){
			if(key == null)
				return false;
			// Reads the commodity field of ChartDatabaseKey directly, which compiles because the
			// field is visible in this package.
			if(!commodity.equals(key.commodity)){
				return false;
			}
			return true;
		}

		/**
		 * Objectからの継承メソッドです。<br>
		 * Key同士の比較に使用されます。<br>
		 *
		 * @param o オブジェクト
		 * @return 同一判定
		 */
		@Override
		public boolean equals(Object o){
			// Only another TrendLineKey can be equal; a ChartDatabaseKey passed as Object is not,
			// because this override does not route to the ChartDatabaseKey overload.
			if(o instanceof TrendLineKey)
				return equals((TrendLineKey)o);
			return false;
		}

		/**
		 * Objectからの継承メソッドです。<br>
		 * Keyのハッシュコードを返します。<br>
		 *
		 * @return ハッシュコード
		 */
		@Override
		public int hashCode(){
			return this.code.hashCode();
		}

		/**
		 * Objectからの継承メソッドです。<br>
		 * Keyの内容を文字列で返します。<br>
		 *
		 * @return 文字列
		 */
		@Override
		public String toString(){
			// Includes ashiType although it takes no part in equality.
			StringBuffer buf = new StringBuffer();
			buf.append("TrendLineDataKey:");
			buf.append("commodity=" + commodity);
			buf.append(" ashiType=" + ashiType);
			return buf.toString();
		}
	}










}
