/*
 * Gathers the shared state of the volatility tool: per-currency strength histories and latest
 * values, per-pair display data, Z-value and mid-rate series with their time lists, and the last
 * rate and time seen per pair. The constructor seeds the strength maps and the per-pair display
 * and Z maps from fixed currency and pair lists. The series and time maps start empty and are
 * filled through the getters, which return the live maps. setPreDateTime copies the newest series
 * entries into the previous-end maps, and clearRateData wipes the series and reseeds the same maps
 * as the constructor, except nowPowerMap.
 */
package jp.co.renrinia.forex1.rate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class VolatilityToolDataModel {


	//通貨強弱
	private ConcurrentHashMap<String,ArrayList<currencyPowerData>> powerMap
						= new ConcurrentHashMap<String, ArrayList<currencyPowerData>>();

	//通貨強弱の最新
	private ConcurrentHashMap<String,Double> nowPowerMap
						= new ConcurrentHashMap<String, Double>();

	//ValatilityPanelに表示するデータ
	private ConcurrentHashMap<String, VolatilityToolData> volaDataMap
						= new ConcurrentHashMap<String, VolatilityToolData>();

	//Z値リスト
	private ConcurrentHashMap<String ,ArrayList<Double>> zMap
						= new ConcurrentHashMap<String, ArrayList<Double>>();

	//Z値リストの時刻
	private ConcurrentHashMap<String ,ArrayList<String>> zTimeMap
						= new ConcurrentHashMap<String, ArrayList<String>>();

	//中値レートリスト
	private ConcurrentHashMap<String ,ArrayList<Double>> midRateMap
						= new ConcurrentHashMap<String, ArrayList<Double>>();

	//中値レートリストの時刻
	private ConcurrentHashMap<String ,ArrayList<String>> midRateTimeMap
						= new ConcurrentHashMap<String, ArrayList<String>>();

	//中値レートリスト(TICK用)
	private ConcurrentHashMap<String ,ArrayList<Double>> midRateMap_Tick
						= new ConcurrentHashMap<String, ArrayList<Double>>();

	//中値レートリストの時刻(TICK用)
	private ConcurrentHashMap<String ,ArrayList<String>> midRateTimeMap_Tick
						= new ConcurrentHashMap<String, ArrayList<String>>();

	//レートの時刻のシーケンス
	private HashMap<String,Integer> seq
						= new HashMap<String,Integer>();

	//前回取得したレートの終わりの時刻
	private HashMap<String,String> PreEndDateTime
						= new HashMap<String, String>();

	//前回取得したレートの終わり
	private HashMap<String, Double> PreEndRate
						= new HashMap<String, Double>();

	//前回取得したレートの終わりの時刻(TICK用)
	private HashMap<String,String> PreEndDateTime_Tick
						= new HashMap<String, String>();

	//前回取得したレートの終わり(TICK用)
	private HashMap<String, Double> PreEndRate_Tick
						= new HashMap<String, Double>();

	/**
	 * The eight currency codes that key powerMap and nowPowerMap.
	 */
	public final String[] currencyList = { "JPY","USD","EUR","GBP","AUD","NZD","CAD","CHF" };

	/**
	 * Twenty-eight pairs, one for each unordered combination of the eight currencies, written as
	 * base/quote. They key volaDataMap and zMap.
	 */
	public final String[] currencyPairList =
		{
		 "USD/JPY" ,"EUR/JPY","GBP/JPY","AUD/JPY","NZD/JPY",
		 "CAD/JPY","CHF/JPY","EUR/USD","GBP/USD","AUD/USD",
		 "NZD/USD","USD/CHF","EUR/AUD","USD/CAD","EUR/GBP",
		 "EUR/NZD","EUR/CHF","EUR/CAD","GBP/AUD","GBP/NZD",
		 "GBP/CAD","GBP/CHF","AUD/NZD","AUD/CAD","NZD/CAD",
		 "AUD/CHF","NZD/CHF","CAD/CHF"
		};

	/**
	 * Nineteen of the 28 pairs. Together with vCurrencyPairList, it holds each pair of
	 * currencyPairList exactly once.
	 */
	public final String[] rCurrencyPairList =
		{
		 "USD/JPY" ,"EUR/JPY","GBP/JPY","AUD/JPY","NZD/JPY",
		 "CAD/JPY","CHF/JPY","EUR/USD","GBP/USD","AUD/USD",
		 "NZD/USD","USD/CAD","AUD/CAD","USD/CHF","EUR/GBP",
		 "EUR/AUD","GBP/AUD","EUR/NZD","AUD/NZD"
		};

	/**
	 * The remaining nine pairs, sharing none with rCurrencyPairList.
	 */
	public final String[] vCurrencyPairList =
		{
			"EUR/CAD","EUR/CHF","GBP/NZD","GBP/CAD","GBP/CHF",
			"AUD/CHF","NZD/CAD","NZD/CHF","CAD/CHF"
		};




	public VolatilityToolDataModel(){

		//通貨強弱リスト群初期化
		for(int k =0;k < currencyList.length;k++){
			// Each currency starts with an empty history and a latest value of 0.0.
			powerMap.put(currencyList[k], new ArrayList<currencyPowerData>());
			nowPowerMap.put(currencyList[k], 0.0d);
		}

		//通貨ペア企画のVolatillityデータ群作成・初期化
		for(int k =0;k<currencyPairList.length;k++){

			// Each pair gets its own VolatilityToolData with every value at 0.0, which the
			// volatility table reads by pair name.
			volaDataMap.put(currencyPairList[k],new VolatilityToolData());
		}

		// zTimeMap and the four mid-rate maps get no entries here.
		for(int k =0; k<currencyPairList.length; k++){
			zMap.put(currencyPairList[k],new ArrayList<Double>());
		}

	}

	/**
	 * Each pair must already have a list in all four mid-rate maps, because get on an absent key
	 * yields null. An empty list leaves that pair's previous entry unchanged; a rate list of 101.2
	 * then 101.4 stores 101.4 in PreEndRate.
	 */
	public void setPreDateTime(){
		for(int k =0;k<currencyPairList.length;k++){

			ArrayList<String> midRateTime = midRateTimeMap.get(currencyPairList[k]);
			ArrayList<String> midRateTimeTick = midRateTimeMap_Tick.get(currencyPairList[k]);
			ArrayList<Double> midRate = midRateMap.get(currencyPairList[k]);
			ArrayList<Double> midRateTick = midRateMap_Tick.get(currencyPairList[k]);

			if(midRateTime.size() > 0){
				PreEndDateTime.put(currencyPairList[k],midRateTime.get(midRateTime.size()-1));
			}

			if(midRateTimeTick.size() > 0){
				PreEndDateTime_Tick.put(currencyPairList[k],midRateTimeTick.get(midRateTimeTick.size()-1));
			}

			if(midRate.size() > 0){
				PreEndRate.put(currencyPairList[k],midRate.get(midRate.size()-1));
			}

			if(midRateTick.size() > 0){
				PreEndRate_Tick.put(currencyPairList[k],midRateTick.get(midRateTick.size()-1));
			}

		}
	}

	public void clearRateData(){

		// The previous-end maps and seq are cleared too, so setPreDateTime must run again on new
		// series before any previous values exist.
		zMap.clear();
		zTimeMap.clear();
		midRateMap.clear();
		midRateTimeMap.clear();
		midRateMap_Tick.clear();
		midRateTimeMap_Tick.clear();
		seq.clear();
		PreEndDateTime.clear();
		PreEndRate.clear();
		PreEndDateTime_Tick.clear();
		PreEndRate_Tick.clear();

		// nowPowerMap is neither cleared nor reseeded, so the latest strength values survive a
		// reset.
		powerMap.clear();
		volaDataMap.clear();

		//通貨強弱リスト群初期化
		for(int k =0;k < currencyList.length;k++){
			powerMap.put(currencyList[k], new ArrayList<currencyPowerData>());
		}

		//通貨ペア企画のVolatillityデータ群作成・初期化
		for(int k =0;k<currencyPairList.length;k++){

			volaDataMap.put(currencyPairList[k],new VolatilityToolData());
		}

		for(int k =0; k<currencyPairList.length; k++){
			zMap.put(currencyPairList[k],new ArrayList<Double>());
		}


	}

	/**
	 * The getters return the fields themselves, so callers read and change the same maps the model
	 * holds.
	 */
	public ConcurrentHashMap<String, ArrayList<currencyPowerData>> getPowerMap() {
		return powerMap;
	}

	public void setPowerMap(
			ConcurrentHashMap<String, ArrayList<currencyPowerData>> powerMap) {
		// Each setter swaps in a whole map; any reference taken earlier through a getter still
		// points at the old one.
		this.powerMap = powerMap;
	}

	public ConcurrentHashMap<String, ArrayList<Double>> getzMap() {
		return zMap;
	}

	public void setzMap(ConcurrentHashMap<String, ArrayList<Double>> zMap) {
		this.zMap = zMap;
	}

	public ConcurrentHashMap<String, Double> getNowPowerMap() {
		return nowPowerMap;
	}

	public void setNowPowerMap(ConcurrentHashMap<String, Double> nowPowerMap) {
		this.nowPowerMap = nowPowerMap;
	}

	public ConcurrentHashMap<String, VolatilityToolData> getVolaDataMap() {
		return volaDataMap;
	}

	public void setVolaDataMap(
			ConcurrentHashMap<String, VolatilityToolData> volaDataMap) {
		this.volaDataMap = volaDataMap;
	}

	public ConcurrentHashMap<String, ArrayList<String>> getzTimeMap() {
		return zTimeMap;
	}

	public void setzTimeMap(ConcurrentHashMap<String, ArrayList<String>> zTimeMap) {
		this.zTimeMap = zTimeMap;
	}

	public ConcurrentHashMap<String, ArrayList<Double>> getMidRateMap() {
		return midRateMap;
	}

	public void setMidRateMap(
			ConcurrentHashMap<String, ArrayList<Double>> midRateMap) {
		this.midRateMap = midRateMap;
	}

	public ConcurrentHashMap<String, ArrayList<String>> getMidRateTimeMap() {
		return midRateTimeMap;
	}

	public void setMidRateTimeMap(
			ConcurrentHashMap<String, ArrayList<String>> midRateTimeMap) {
		this.midRateTimeMap = midRateTimeMap;
	}

	public ConcurrentHashMap<String, ArrayList<Double>> getMidRateMap_Tick() {
		return midRateMap_Tick;
	}

	public void setMidRateMap_Tick(
			ConcurrentHashMap<String, ArrayList<Double>> midRateMap_Tick) {
		this.midRateMap_Tick = midRateMap_Tick;
	}

	public ConcurrentHashMap<String, ArrayList<String>> getMidRateTimeMap_Tick() {
		return midRateTimeMap_Tick;
	}

	public void setMidRateTimeMap_Tick(
			ConcurrentHashMap<String, ArrayList<String>> midRateTimeMap_Tick) {
		this.midRateTimeMap_Tick = midRateTimeMap_Tick;
	}

	public HashMap<String, Integer> getSeq() {
		return seq;
	}

	public void setSeq(HashMap<String, Integer> seq) {
		this.seq = seq;
	}

	public HashMap<String, String> getPreEndDateTime() {
		return PreEndDateTime;
	}

	public void setPreEndDateTime(HashMap<String, String> preEndDateTime) {
		PreEndDateTime = preEndDateTime;
	}

	public HashMap<String, Double> getPreEndRate() {
		return PreEndRate;
	}

	public void setPreEndRate(HashMap<String, Double> preEndRate) {
		PreEndRate = preEndRate;
	}

	public HashMap<String, String> getPreEndDateTime_Tick() {
		return PreEndDateTime_Tick;
	}

	public void setPreEndDateTime_Tick(HashMap<String, String> preEndDateTime_Tick) {
		PreEndDateTime_Tick = preEndDateTime_Tick;
	}

	public HashMap<String, Double> getPreEndRate_Tick() {
		return PreEndRate_Tick;
	}

	public void setPreEndRate_Tick(HashMap<String, Double> preEndRate_Tick) {
		PreEndRate_Tick = preEndRate_Tick;
	}








}
