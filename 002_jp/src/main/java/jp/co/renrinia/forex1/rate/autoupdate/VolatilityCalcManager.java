/*
 * Runs a background loop on a single-thread executor that keeps pulling bar and tick close prices
 * from the volatility database into rolling per-pair lists in the shared result model. From those
 * lists it builds cross-pair series out of two JPY-quoted legs, then computes tick volatility,
 * historical volatility, Z values and per-currency strength. calcStart must run first, because it
 * creates the executor and task that calcReStart, stop and stopThread_DebugCsv later use. The
 * calculation thread and callers share the model and the flags notNoticeFlg, repaintChartPanalFlg
 * and useOKFlg, and the listener is told to update after each pass unless a step set notNoticeFlg.
 * stop halts the loop, clears the model's rate data and stops database reception, and dispose also
 * removes the listener.
 */
package jp.co.renrinia.forex1.rate.autoupdate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.renrinia.forex1.basic.trade.VolatilityDatabase;
import jp.co.renrinia.forex1.chart.F1ChartConst;
import jp.co.renrinia.forex1.rate.VolatilitySubjectManager;
import jp.co.renrinia.forex1.rate.VolatilityToolData;
import jp.co.renrinia.forex1.rate.VolatilityToolDataModel;
import jp.co.renrinia.forex1.rate.currencyPowerData;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.data.AbstractChartPriceData;
import jp.co.renrinia.zodia.chart.basic.data.ChartDatabaseKey;
import jp.co.renrinia.zodia.chart.basic.data.ChartPrice;

/**
 * ボラティリティ、Z値、通貨強弱の算出
 *
 */
public class VolatilityCalcManager {

    /**
     * F1Rich固有機能へのインターフェイス群
     */
    protected final F1RichToolKit toolKit;

    /**
     * Taken from the toolkit once; calcStart registers this manager and the listener with it, and
     * dispose removes the listener again.
     */
    private VolatilitySubjectManager volatilitySubjectManager;
    /**
     * Gets updateData at the end of each pass that left notNoticeFlg false; dispose sets it to
     * null.
     */
    private IVolatilityDataUpdateListener volaUpdateListener;
    /**
     * Stays null until calcStart creates it, and calcReStart reuses it to submit the same task
     * again.
     */
    private ExecutorService calcExecutorService = null;
    /**
     * getAlfa switches on this bar type to pick the coefficient for historical volatility;
     * calcStart replaces it.
     */
    protected F1ChartConst.AshiValue volaAshi;
	/**
	 * Set from outside through setRepaintChartPanalFlg, passed to the listener on the next
	 * notified pass, then reset to false on the calculation thread.
	 */
	boolean repaintChartPanalFlg = false;
	/**
     * ボラティリティ参照用DBキー群
     */
    private ChartDatabaseKey[] databaseKeyList;
    /**
     * getpriceData reads index i of this array together with index i of databaseKeyList, so it
     * must be at least as long and in the same pair order.
     */
    private ChartDatabaseKey[] tickDatabaseKeyList;
    /**
     * Holds the per-pair rate, time, Z and power maps that the task writes and the listener reads.
     */
    private VolatilityToolDataModel culcResultSet;
    /**
     * Tick times are formatted with this pattern and cut to 15 characters, which keeps everything
     * through the seconds plus the first millisecond digit.
     */
    private SimpleDateFormat sdf_yyyyMMddHHmmssSSS = new SimpleDateFormat("yyyyMMddHHmmssSSS");
    /**
     * Created in calcStart; calling calcReStart, stop or stopThread_DebugCsv before calcStart
     * dereferences null.
     */
    private VolatilityCalcTask calcTask;

    /**
     * Cleared at the start of each pass. It is set when a cross-pair leg has no data or a currency
     * ends with no power points, and that suppresses the listener update for the pass.
     */
    boolean notNoticeFlg = false;

    /**
     * Read on the first pass that has complete data: if it is still false, the loop ends after
     * that pass and database reception is stopped, so it must be set true before data arrives for
     * the loop to keep running.
     */
    private boolean useOKFlg = false;

    /**
     * Only stores the inputs; nothing is registered or started until calcStart.
     */
    public VolatilityCalcManager(F1RichToolKit toolKit
    							, VolatilityToolDataModel culcResultSet
    							, ChartDatabaseKey[] tickDatabaseKeyList
    							, ChartDatabaseKey[] databaseKeyList
    							, IVolatilityDataUpdateListener volaUpdateListener
    							, F1ChartConst.AshiValue volaAshi) {
        this.toolKit = toolKit;
        volatilitySubjectManager = toolKit.getVolatilitySubjectManager();
        this.volaUpdateListener = volaUpdateListener;

        this.culcResultSet = culcResultSet;
        this.tickDatabaseKeyList = tickDatabaseKeyList;
        this.databaseKeyList = databaseKeyList;
        this.volaAshi = volaAshi;
    }

    /**
     * Replaces keys and bar type, registers with the subject manager, and submits a new task on a
     * fresh executor. It then blocks the caller in reStartRecive until every key has data.
     */
    public void calcStart(ChartDatabaseKey[] tickDatabaseKeyList
    					, ChartDatabaseKey[] databaseKeyList
    					, F1ChartConst.AshiValue volaAshi) {

        this.volaAshi = volaAshi;
        this.tickDatabaseKeyList = tickDatabaseKeyList;
        this.databaseKeyList = databaseKeyList;
        volatilitySubjectManager.setVolacalcManager(this);
        volatilitySubjectManager.addListener(volaUpdateListener);
        // A new single-thread executor is made on each call; the task keeps its thread busy until
        // runningFlg turns false.
        calcExecutorService = Executors.newSingleThreadExecutor();
        calcTask = new VolatilityCalcTask();

        // The task is submitted before reception restarts, so its first passes usually find no
        // data and sleep 500 ms until every key has loaded.
        calcExecutorService.execute(calcTask);

        // Bar keys are restarted before tick keys; each call waits per key until the database
        // returns data for it.
        reStartRecive(databaseKeyList);
        reStartRecive(tickDatabaseKeyList);

    }

    /**
     * Walks the keys in order, polling every 500 ms while the database still returns null for the
     * current key, and calls vola_ReStartRecive once data exists. There is no retry limit, and any
     * exception from the sleep is ignored.
     */
    private void reStartRecive(ChartDatabaseKey[] databaseKeyList) {
    	VolatilityDatabase vdb = toolKit.getVolatilityDatabase();

    	int i = 0;
    	while(i < databaseKeyList.length) {
            AbstractChartPriceData acpd = vdb.getChartPriceData(databaseKeyList[i]);
            if(acpd == null) {//配信開始されていない場合、nullが返る。取得できるまで待って再試行する
            	try {
					Thread.sleep(500);
				} catch (Exception e) {
				}
            	// i is not advanced here, so the same key is retried after the pause.
            	continue;
            }
            acpd.vola_ReStartRecive();
            i++;
    	}
    }

    /**
     * 算出処理を再開させる
     *
     * @param volaUpdateListener 登録先リスナー
     * @param tickDatabaseKeyList 参照ティックデータベース情報群
     * @param databaseKeyList 参照データベース情報群
     */
    public void calcReStart(
                           IVolatilityDataUpdateListener volaUpdateListener
                           , ChartDatabaseKey[] tickDatabaseKeyList
                           , ChartDatabaseKey[] databaseKeyList) {

        // Replaces keys and listener; the new listener is added below without removing the one
        // registered earlier.
        this.tickDatabaseKeyList = tickDatabaseKeyList;
        this.databaseKeyList = databaseKeyList;
        this.volaUpdateListener = volaUpdateListener;
        // The running loop sees this at its next check and leaves after finishing its current
        // pass.
        calcTask.setRunningFlg(false); //計算停止

        volatilitySubjectManager.addListener(this.volaUpdateListener);
        VolatilityDatabase vdb = toolKit.getVolatilityDatabase();
    	// Unlike reStartRecive there is no null check, so every bar and tick key must already have
    	// price data in the database.
    	for(int i = 0; i < databaseKeyList.length; i++) {
    		vdb.getChartPriceData(databaseKeyList[i]).vola_ReStartRecive();
    	}
    	for(int i = 0; i < tickDatabaseKeyList.length; i++) {
    		vdb.getChartPriceData(tickDatabaseKeyList[i]).vola_ReStartRecive();
    	}

        // The flag is set back to true before resubmitting; because the executor has one thread,
        // the new run queues behind any run still in progress.
        calcTask.setRunningFlg(true);  //再開

        calcExecutorService.execute(calcTask);
    }

    /**
     * Restarts reception for the tick keys only, and assumes each one already has price data.
     */
    public void reStartTickDB() {
        VolatilityDatabase vdb = toolKit.getVolatilityDatabase();
    	for(int i = 0; i < tickDatabaseKeyList.length; i++) {
    		vdb.getChartPriceData(tickDatabaseKeyList[i]).vola_ReStartRecive();
    	}
    }

    /**
     * Asks the loop to stop and, if it has not reported finishing, waits a single 1200 ms;
     * finishFlg is not checked again afterwards.
     */
    public void stopThread_DebugCsv(){
        calcTask.setRunningFlg(false);
        if(!calcTask.finishFlg){
            try {
                Thread.sleep(1200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }//計算停止
        }
    }

    /**
     * Same stop-and-wait as stopThread_DebugCsv, then clears the model's rate data and stops
     * database reception, so the loop is asked to end before its inputs are cleared.
     */
    public void stop() {
        calcTask.setRunningFlg(false);
        VolatilityDatabase vdb = toolKit.getVolatilityDatabase();
        if(!calcTask.finishFlg){
            try {
                Thread.sleep(1200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }//計算停止
        }
        culcResultSet.clearRateData();
        vdb.stopDB(); //DB受信も停止
    }

    /**
     * Stops everything first, then unregisters the listener and drops the reference.
     */
    public void dispose() {
        stop();
        volatilitySubjectManager.removeListener(volaUpdateListener);
        volaUpdateListener = null;
    }


    /**
     * The per-pass body of the background loop; calcStart creates one instance per call and
     * calcReStart resubmits that same instance.
     */
    private class VolatilityCalcTask implements Runnable {

        private VolatilityDatabase db;
        /**
         * Becomes true once a getpriceData call finds data for every bar and tick key, and is
         * never reset, so later passes compute even if some key later returns nothing.
         */
        private boolean dataExistFlg = false;
        /**
         * True from the start of run until the first notified pass. While true, syncRateTime also
         * accepts an exact time match for the start and skips its fallback paths.
         */
        private volatile boolean firstCalclg = true;
        /**
         * Volatile because stop, calcReStart and the setter write it from other threads; it is
         * read once per loop iteration.
         */
        private volatile boolean runningFlg = true;
    	/**
    	 * Cleared at the start of every pass and set when run returns; stop and
    	 * stopThread_DebugCsv read it to decide whether to wait.
    	 */
    	private volatile boolean finishFlg = false;
        /**
         * Cap on bar, cross-pair, Z and power lists; the oldest entry is dropped once a list grows
         * past it.
         */
        private int maxCount = 81;
        /**
         * Cap on tick and tick cross-pair lists.
         */
        private int maxCount_tick = 600;

        public VolatilityCalcTask() {
            db = toolKit.getVolatilityDatabase();
        }

        public void run() {
        	// Reset on each run, so a restarted task treats its first notified pass as the initial
        	// one again.
        	firstCalclg = true;
            while (runningFlg) {
            	finishFlg = false;
                notNoticeFlg = false;
                try {
                    // Merges new bar and tick prices into the model before any calculation reads
                    // them.
                    getpriceData();
                    // Nothing is calculated until every key has produced data at least once.
                    if(!dataExistFlg){
                        Thread.sleep(500);
                        continue;
                    }

                    // Reception stops and the loop is marked to end, but the rest of this pass
                    // still calculates and notifies once.
                    if(!useOKFlg){
                        runningFlg = false;
                        db.stopDB();
                    }

                    // 仮想通貨の計算
                    calcVirtualCurrencyData();

                    // 各計算処理
                    for(int i=0; i<culcResultSet.currencyPairList.length;i++){
                        // Cross pairs were built just before, so any pair whose lists
                        // calcVirtualCurrencyData fills is current before tick volatility,
                        // historical volatility and Z are computed here; currency strength runs
                        // after all pairs.
                        calcFacade(culcResultSet.currencyPairList[i]);
                    }

                    // 正規化ZScoreの算出
                    calcCurrencyPower();

                    // リスナーの更新指示
                    if(!notNoticeFlg) {
                        // The repaint request goes with this update and is then cleared, and the
                        // first-pass mode ends only after a pass actually notified.
                        volaUpdateListener.updateData(repaintChartPanalFlg);
                        repaintChartPanalFlg = false;//リセット
                        firstCalclg = false;
                    }

                    // Sets the pace to about one pass per second plus calculation time;
                    // setPreDateTime runs after the pause.
                    Thread.sleep(1000);
                    culcResultSet.setPreDateTime();

                } catch (Exception e) {
                    // The exception is printed and the loop continues. Because the throw skips the
                    // one-second sleep, the next pass starts at once.
                    e.printStackTrace();
                }

            }
        	// Signals stop and stopThread_DebugCsv that the loop has left.
        	finishFlg = true;
        }

        /**
         * 各通貨の中値を取得
         */
        private void getpriceData(){

        	// Counts bar and tick keys that returned no data this call; only a count of zero marks
        	// the data as complete.
        	int iLoadErrCnt = 0; //データを全て読み込めているか判断の為、カウントアップ

            // Bar key i and tick key i are processed together, and each writes into lists keyed by
            // its commodity name.
            for(int i=0; i<databaseKeyList.length; i++){
                String code = databaseKeyList[i].getCommodity().getName(); //通貨名取得
                String tick_code = tickDatabaseKeyList[i].getCommodity().getName(); //通貨名取得

                // 終値
                ArrayList<Double> closeRateList = culcResultSet.getMidRateMap().get(code);
                ArrayList<String> closeRateTimeList = culcResultSet.getMidRateTimeMap().get(code);
                // "0" sorts before any formatted time, so when the list is empty every incoming
                // bar counts as newer and is appended.
                String latestTimeStr = "0";
                int index = 0;
                if(closeRateList == null){ //無ければ作成
                    closeRateList = new ArrayList<Double>();
                    culcResultSet.getMidRateMap().put(code,closeRateList);
                }
                if(closeRateTimeList == null){ //無ければ作成
                    closeRateTimeList = new ArrayList<String>();
                    culcResultSet.getMidRateTimeMap().put(code,closeRateTimeList);
                }else{
                    // Position of the latest stored bar; an incoming bar with the same time
                    // overwrites this slot instead of adding a new one.
                    index = closeRateTimeList.size()-1; //更新する場合のリストのインデックス
                    if(index >= 0){
                        latestTimeStr = closeRateTimeList.get(closeRateTimeList.size()-1);
                    }
                }

                int horu = 0; //日時のフォーマット指定
                // The format code is chosen from the first key's bar type alone and is used for
                // every key in this call.
                if(databaseKeyList[0].getAshiType().getType() == 5)
                	horu = 4; //日
                else
                	horu = 2; //分

                //現在、未使用
                String testTime = "";

                // A missing, null or empty price array counts as a load error for this key.
                AbstractChartPriceData aPriceData = db.getChartPriceData(databaseKeyList[i]);
                if(aPriceData != null && aPriceData.getPriceDatas() != null && aPriceData.getPriceDatas().length > 0){

                	ChartPrice[] datas = aPriceData.getPriceDatas();
                    for(int ii=0; ii<datas.length; ii++){
                        // Times are compared as formatted strings, so the order relies on those
                        // strings sorting like the times. Example: stored times [t1, t2] and
                        // incoming t1, t2, t3 give t1 skipped, t2's price replacing the last slot,
                        // and t3 appended.
                        int flg =latestTimeStr.compareTo(datas[ii].getDateTime().format(horu));
                        if(flg < 0){ //リストの日時より新しい場合
                            closeRateList.add(datas[ii].getPrice(ChartConstants.SelectType.FX_AVG, ChartConstants.SelectValue.CLOSE).doubleValue());
                            closeRateTimeList.add(datas[ii].getDateTime().format(horu));
                        }else if(flg > 0){ //古い場合はスキップ
                            continue;
                        }else{ //日時が同じ場合は更新
                            // Reached when the time list has entries but the price list is empty;
                            // the price is appended because there is no slot to overwrite.
                            if(closeRateList.size() == 0){ // リストが0の場合は、新規で追加
                                closeRateList.add(datas[ii].getPrice(ChartConstants.SelectType.FX_AVG, ChartConstants.SelectValue.CLOSE).doubleValue());
                            }else{
                                closeRateList.set(index,datas[ii].getPrice(ChartConstants.SelectType.FX_AVG, ChartConstants.SelectValue.CLOSE).doubleValue());
                            }
                        }
                        // Removing from both lists together keeps prices and times aligned index
                        // by index, at no more than 81 entries.
                        if(closeRateList.size() > maxCount){
                            closeRateList.remove(0);
                            closeRateTimeList.remove(0);
                        }
                    }
                }else{
                	iLoadErrCnt++;
                }

                // Tick
                ArrayList<Double> closeRateList_Tick = culcResultSet.getMidRateMap_Tick().get(tick_code);
                ArrayList<String> closeRateTimeList_Tick = culcResultSet.getMidRateTimeMap_Tick().get(tick_code);
                if(closeRateList_Tick == null){ //無ければ作成
                    closeRateList_Tick = new ArrayList<Double>();
                    culcResultSet.getMidRateMap_Tick().put(tick_code,closeRateList_Tick);
                }
                if(closeRateTimeList_Tick == null){ //無ければ作成
                    closeRateTimeList_Tick = new ArrayList<String>();
                    culcResultSet.getMidRateTimeMap_Tick().put(code,closeRateTimeList_Tick);
                }

                // Stays 0 when the tick key has no data, and that 0 is then stored as the key's
                // last sequence.
                int seq=0;
                String time = "";

                aPriceData = db.getChartPriceData(tickDatabaseKeyList[i]);
                if(aPriceData != null && aPriceData.getPriceDatas() != null && aPriceData.getPriceDatas().length > 0){
                    ChartPrice[] datas = aPriceData.getPriceDatas();
                    for(int ii=0; ii<datas.length; ii++){
                    	seq = datas[ii].getSequence();
                        // Only ticks with a sequence above the stored one are appended, or all
                        // ticks when none is stored. Example: stored 120 and a batch with
                        // sequences 118 to 125 appends 121 to 125.
                        if(!culcResultSet.getSeq().containsKey(tick_code) || culcResultSet.getSeq().get(tick_code) < seq){
                            closeRateList_Tick.add(datas[ii].getPrice(ChartConstants.SelectType.FX_AVG, ChartConstants.SelectValue.CLOSE).doubleValue());
                            // Example: the full 17-digit formatted time is cut to its first 15
                            // digits, dropping the last two millisecond digits.
                            closeRateTimeList_Tick.add( sdf_yyyyMMddHHmmssSSS.format(datas[ii].getRatetime()).substring(0, 15));
                            // Oldest tick and its time are dropped together to stay within 600
                            // entries.
                            if(closeRateList_Tick.size() > maxCount_tick){
                                closeRateList_Tick.remove(0);
                                closeRateTimeList_Tick.remove(0);
                            }
                        }
                    }
                }else{
                	iLoadErrCnt++;
                }
                // Stores the sequence of the last element in the batch, not the largest one seen.
                culcResultSet.getSeq().put(tick_code, seq); //最後のseqをSeqリストに入れる。
            }

            if( iLoadErrCnt == 0) {
            	// Set only here and never cleared.
            	dataExistFlg = true;
            }

        }

        /**
         * 仮想通貨ペア作成
         */
        private void calcVirtualCurrencyData(){

            // For each "BASE/COUNTER" name, builds its bar and tick series by dividing BASE/JPY by
            // COUNTER/JPY. Example: "EUR/USD" uses "EUR/JPY" over "USD/JPY". The split stops at
            // the first slash, and a name without one throws, which run catches.
            for(int j = 0; j < culcResultSet.vCurrencyPairList.length; j++){ //仮想通貨ペアのサイズ分ループ
                String vCurrencyPair = culcResultSet.vCurrencyPairList[j];
                String[] tmp = vCurrencyPair.split("/", 2); //split処理
                String base = tmp[0];
                String counter = tmp[1];

                // The target lists are created here if absent so the sync code can append to them
                // in place.
                ArrayList<Double> baseCloseRateList = culcResultSet.getMidRateMap().get(vCurrencyPair);
                if(baseCloseRateList == null){ //無ければ作成
                    baseCloseRateList = new ArrayList<Double>();
                    culcResultSet.getMidRateMap().put(vCurrencyPair,baseCloseRateList);
                }

                ArrayList<Double> baseTickRateList = culcResultSet.getMidRateMap_Tick().get(vCurrencyPair);
                if(baseTickRateList == null){ //無ければ作成
                    baseTickRateList = new ArrayList<Double>();
                    culcResultSet.getMidRateMap_Tick().put(vCurrencyPair,baseTickRateList);
                }

                ArrayList<String> baseCloseRateTimeList = culcResultSet.getMidRateTimeMap().get(vCurrencyPair);
                if(baseCloseRateTimeList == null){ //無ければ作成
                    baseCloseRateTimeList = new ArrayList<String>();
                    culcResultSet.getMidRateTimeMap().put(vCurrencyPair,baseCloseRateTimeList);
                }

                ArrayList<String> baseTickRateTimeList = culcResultSet.getMidRateTimeMap_Tick().get(vCurrencyPair);
                if(baseTickRateTimeList == null){ //無ければ作成
                    baseTickRateTimeList = new ArrayList<String>();
                    culcResultSet.getMidRateTimeMap_Tick().put(vCurrencyPair,baseTickRateTimeList);
                }

                // The JPY legs are looked up by name in the same maps, so they must already be
                // filled by getpriceData; a missing leg reaches createVirtualCurrencyData as null.
                String x_jpy = base + "/JPY";

                String y_jpy = counter + "/JPY";

                // 終値
                createVirtualCurrencyData(baseCloseRateList
                						, baseCloseRateTimeList
                						, culcResultSet.getMidRateMap().get(x_jpy)
                						, culcResultSet.getMidRateTimeMap().get(x_jpy)
                						, culcResultSet.getMidRateMap().get(y_jpy)
                						, culcResultSet.getMidRateTimeMap().get(y_jpy)
                						, vCurrencyPair
                						, false);
                // Puts back the same list objects that were changed in place.
                culcResultSet.getMidRateMap().put(vCurrencyPair, baseCloseRateList);
                culcResultSet.getMidRateTimeMap().put(vCurrencyPair, baseCloseRateTimeList);

                // Tick
                createVirtualCurrencyData(  baseTickRateList
                						, baseTickRateTimeList
                						, culcResultSet.getMidRateMap_Tick().get(x_jpy)
                						, culcResultSet.getMidRateTimeMap_Tick().get(x_jpy)
                						, culcResultSet.getMidRateMap_Tick().get(y_jpy)
                						, culcResultSet.getMidRateTimeMap_Tick().get(y_jpy)
                						, vCurrencyPair
                						, true);

                // Same for the tick series.
                culcResultSet.getMidRateMap_Tick().put(vCurrencyPair, baseTickRateList);
                culcResultSet.getMidRateTimeMap_Tick().put(vCurrencyPair, baseTickRateTimeList);

            }
        }
        /**
         * Makes the leg whose latest time is later, or equal, the driving X side of syncRateTime.
         * num records whether the legs were swapped (1 = no, 2 = yes), so each division keeps
         * BASE/JPY as the numerator.
         */
        private void createVirtualCurrencyData(ArrayList<Double> baseCloseRateList, ArrayList<String> baseCloseRateTimeList,
                ArrayList<Double> x_jpyCloseRateList, ArrayList<String> x_jpyTimeList,
                ArrayList<Double> y_jpyCloseRateList, ArrayList<String> y_jpyTimeList, String vCurrencyPair, boolean isTick){


            // If either leg is still empty the series is left unchanged and this pass's listener
            // update is suppressed.
            if(y_jpyTimeList.size() == 0 || x_jpyTimeList.size() == 0){ //片側のデータサイズが0の場合は無視
           	 notNoticeFlg = true;
           	 return;
            }

            // On equal latest times the unswapped order, num 1, is used.
            if(x_jpyTimeList.get(x_jpyTimeList.size()-1).compareTo(y_jpyTimeList.get(y_jpyTimeList.size()-1)) >=0){
                syncRateTime(x_jpyCloseRateList, x_jpyTimeList, y_jpyCloseRateList, y_jpyTimeList, vCurrencyPair, baseCloseRateList, baseCloseRateTimeList, isTick, 1);
            }else{
            	syncRateTime(y_jpyCloseRateList, y_jpyTimeList, x_jpyCloseRateList, x_jpyTimeList, vCurrencyPair, baseCloseRateList, baseCloseRateTimeList, isTick, 2);
            }

        }
        /**
         * X/JPYとY/JPYの時間をあわせて計算
         */
        private void syncRateTime(ArrayList<Double> x_jpyCloseRateList, ArrayList<String> x_jpyTimeList,
                                  ArrayList<Double> y_jpyCloseRateList, ArrayList<String> y_jpyTimeList, String vCurrencyPair, ArrayList<Double> baseCloseRateList, ArrayList<String> baseCloseRateTimeList, boolean isTick, int num){

            // Merges the two legs by time into the cross series, starting where the previous
            // result ended. In this method X is the leg with the later latest time; num 1 means X
            // is BASE/JPY, and num 2 means X is COUNTER/JPY.
            int x_i = 0;
            int y_j = 0;
            double preX=0;
            double preY = 0;
            String preXTime = "0";
            String preYTime = "0";
            String preVTime = "";
        	int mCount = 0;//MaxCount
	        double preEndRate = 0;//直前のデータEnd
	        String preEndTime = null;//直前のデータEnd
            //リスト分ループ
            boolean vaddflg = false;
            boolean lastXflg = false;
            boolean lastYflg = false;
            boolean dupRateFlg = false;
            int iTempY = 0;
            preXTime = "0";
            preYTime = "0";
            preVTime = "0";

            // preEndTime and preEndRate are read from the model's per-pair maps for bars or ticks.
            // A missing entry leaves the time null, turned into "0" below, and the rate 0.
            if(isTick){
            	mCount = maxCount_tick;
            	if(culcResultSet.getPreEndDateTime_Tick() != null && culcResultSet.getPreEndDateTime_Tick().size()>0){
                	preEndTime = culcResultSet.getPreEndDateTime_Tick().get(vCurrencyPair);
                }
            	if(culcResultSet.getPreEndRate_Tick() != null && culcResultSet.getPreEndRate_Tick().size()>0 && culcResultSet.getPreEndRate_Tick().get(vCurrencyPair) != null){
            		preEndRate = culcResultSet.getPreEndRate_Tick().get(vCurrencyPair);
            	}
            }else{
            	mCount = maxCount;
            	if(culcResultSet.getPreEndDateTime() != null && culcResultSet.getPreEndDateTime().size() > 0){
                	preEndTime = culcResultSet.getPreEndDateTime().get(vCurrencyPair);
                }
            	if(culcResultSet.getPreEndRate() != null && culcResultSet.getPreEndRate().size()>0 && culcResultSet.getPreEndRate().get(vCurrencyPair) != null){
                	preEndRate = culcResultSet.getPreEndRate().get(vCurrencyPair);
                }
            }
            //前回のデータの追加準備　処理開始データの検索条件
            if(preEndTime == null){
            	// "0" sorts before any time string, so with no stored end the search starts at the
            	// first X entry.
            	preEndTime = "0";
            }

            //X
            if(x_jpyTimeList != null && x_jpyTimeList.size() > 0){
            	preXTime = x_jpyTimeList.get(x_i);
            }

            //Y
            if(y_jpyTimeList != null && y_jpyTimeList.size() > 0){
            	preYTime = y_jpyTimeList.get(y_j);
            }

            // Search start and end indices; -1 in a Y index marks that no matching Y was found.
            int iXSearchTime = 0;
            int iYSearchTime = 0;
            int iXLastTime = 0;
            int iYLastTime = 0;

            //前回のデータの追加準備　検索条件を決める為、開始データの探索
            searchLoop:
            for (int i = 0; i < x_jpyCloseRateList.size(); i++) {
                String xTime = x_jpyTimeList.get(i);
                iXSearchTime = i;
                if(xTime.compareTo(preEndTime) >= 0){
                    for (int j = 0; j < y_jpyCloseRateList.size(); j++) {
                        if(firstCalclg && xTime.compareTo(y_jpyTimeList.get(j)) == 0){ //初回は同時刻のデータを探す
                            iYSearchTime = j;
                            break searchLoop;
                        }
                        if(preEndTime.compareTo(y_jpyTimeList.get(j)) <= 0){
                            iYSearchTime = j;
                            break searchLoop;
                        }
                        iYSearchTime = -1;
                    }
                }
            }

            // 末尾側の終了データを探索
            for (int i = x_jpyTimeList.size()-1 ; i >= 0 ; i--) {
                String xTime = x_jpyTimeList.get(i);
                iXLastTime = i;
                if(xTime.compareTo(y_jpyTimeList.get(y_jpyTimeList.size()-1 )) <= 0){
            		iYLastTime = y_jpyTimeList.size()-1;
	            	break;
                }else{
                	iYLastTime = -1;
                }
            }
            // 同時刻で合わせられない場合は直前のレートを使用して作成
        	if(!firstCalclg && (iYSearchTime == -1 || iYLastTime == -1 || (iYSearchTime == 0 && iYLastTime == y_jpyTimeList.size()-1))){
        		if(num == 1){
        			setRate(y_jpyCloseRateList, y_jpyTimeList, x_jpyCloseRateList,x_jpyTimeList, baseCloseRateList, baseCloseRateTimeList, 2, preEndTime, preEndRate, mCount, isTick);
        		}else{
        			setRate(y_jpyCloseRateList, y_jpyTimeList, x_jpyCloseRateList,x_jpyTimeList, baseCloseRateList, baseCloseRateTimeList, 1, preEndTime, preEndRate, mCount, isTick);
        		}
        		return;
        	}

            // An empty merge range. For bars after the first pass, if the cross, X and Y all end
            // at the same time, the last cross value is recomputed in place; nothing is appended.
            if(iYSearchTime == iYLastTime){
            	if(!firstCalclg && !isTick){
	            	double xRate = 0;
	            	double yRate = 0;
	            	preXTime = x_jpyTimeList.get(x_jpyTimeList.size()-1);
	            	preYTime = y_jpyTimeList.get(y_jpyTimeList.size()-1);
	            	preVTime = baseCloseRateTimeList.get(baseCloseRateTimeList.size()-1);
	            	
	            	if(preVTime.compareTo(preXTime) == 0 && preXTime.compareTo(preYTime) == 0){
	            		if(num == 1){
	            			xRate = x_jpyCloseRateList.get(x_jpyTimeList.size()-1);
		            		yRate = y_jpyCloseRateList.get(y_jpyTimeList.size()-1);
	            			baseCloseRateList.set(baseCloseRateTimeList.size()-1, calcVRate(xRate,yRate));
	            		}else{
	            			xRate = y_jpyCloseRateList.get(y_jpyTimeList.size()-1);
		            		yRate = x_jpyCloseRateList.get(x_jpyTimeList.size()-1);
		            		baseCloseRateList.set(baseCloseRateTimeList.size()-1, calcVRate(xRate,yRate));
	            		}
	            	}
            	}
            	return;
            }

            String time;
            // Walks X over the found range. Example with X times [1,3] and Y times [2,3]: X1 is
            // only remembered; X3 against Y2 emits (X1,Y2) at time 2; X3 against Y3 emits (X3,Y3)
            // at time 3.
            for(x_i=iXSearchTime; x_i <= iXLastTime; x_i++){

                Double x = x_jpyCloseRateList.get(x_i);
                time = x_jpyTimeList.get(x_i);

                for(y_j=iYSearchTime; y_j <= iYLastTime; y_j++){
                	// Set by the previous X's break, this iteration only repositions. It resumes
                	// at the Y where that X stopped, or at the Y after it when that Y was already
                	// used in an equal-time match.
                	if(vaddflg){
                		y_j = iTempY-1;
                		vaddflg = false;
                		if(dupRateFlg){
                			y_j=iTempY;
                			dupRateFlg = false;
                		}
                	}else{
	                	//通常処理
	                	Double y = y_jpyCloseRateList.get(y_j);
	                	preXTime = x_jpyTimeList.get(x_i); //処理中の時間
	                	preYTime = y_jpyTimeList.get(y_j); //処理中の時間
	                	int iSwich = preXTime.compareTo(preYTime);
	                	// X comes before Y: if a Y was seen, the cross uses this X and the
	                	// previous Y at X's time. X is remembered either way, and the next X
	                	// resumes at this Y.
	                	if(iSwich < 0){
	                		//X<Y の場合、Xデータは仮で入れる
	                		if(lastYflg){
		                		//前回のYデータ使用
		                		if(num == 1){
		                			baseCloseRateList.add(calcVRate(x,preY));
		                		}else{
		                			baseCloseRateList.add(calcVRate(preY,x));
		                		}
		                		baseCloseRateTimeList.add(preXTime);
		    	            	// For bars, a new point with the same time as the one before
		    	            	// replaces it, so each bar time keeps a single value.
		    	            	if(!isTick){
		    	            		if(baseCloseRateTimeList.size() > 1)
		    	            			if(baseCloseRateTimeList.get(baseCloseRateTimeList.size()-1).compareTo(baseCloseRateTimeList.get(baseCloseRateTimeList.size()-2)) == 0){
		    	            				baseCloseRateList.remove(baseCloseRateList.size()-2);
		    	            				baseCloseRateTimeList.remove(baseCloseRateTimeList.size()-2);
		    	            			}
		    	            	}
		                		// Keeps the cross series within the bar or tick cap.
		                		if(baseCloseRateList.size() > mCount){
		                			baseCloseRateList.remove(0);
		                			baseCloseRateTimeList.remove(0);
		                		}
	                		}
	                		preX = x; //仮データを入れる。
	                		lastXflg = true;
	                		iTempY = y_j; //後で戻る場所の設定
	                		vaddflg = true;
	                		break; //Y時間戻りへ
	                	}else if(iSwich == 0){ //同じ時間
			                //X=Y の場合算出する
			                lastXflg = true;
			                lastYflg = true;
			                preY = y;
			                preX = x;
			                if(num == 1){
			                	baseCloseRateList.add(calcVRate(x,y));
			                }else{
			                	baseCloseRateList.add(calcVRate(y,x));
			                }
			                baseCloseRateTimeList.add(preXTime);
		            		if(!isTick){
		            			if(baseCloseRateTimeList.size() > 1)
			            			if(baseCloseRateTimeList.get(baseCloseRateTimeList.size()-1).compareTo(baseCloseRateTimeList.get(baseCloseRateTimeList.size()-2)) == 0){
			            				baseCloseRateList.remove(baseCloseRateList.size()-2);
			            				baseCloseRateTimeList.remove(baseCloseRateTimeList.size()-2);
			            			}
		            		}
		            		if(baseCloseRateList.size() > mCount){
		            			baseCloseRateList.remove(0);
		            			baseCloseRateTimeList.remove(0);
		            		}
			                iTempY = y_j; //後で戻る場所の設定
			                vaddflg = true;
			                dupRateFlg = true; //Yは使用済みのため次のYから再開
			                break; //Y時間戻りへ
		                }else{ //X>Y の場合
	                		// X comes after Y: if an X was seen, the cross uses the previous X and
	                		// this Y at Y's time. Otherwise Y is only remembered, and the scan
	                		// moves to the next Y for the same X.
	                		if(lastXflg){
		                		//前回のXデータ使用
		                		if(num == 1){
		                			baseCloseRateList.add(calcVRate(preX,y));
		                		}else{
		                			baseCloseRateList.add(calcVRate(y,preX));
		                		}
		                		baseCloseRateTimeList.add(preYTime);
		                		preY = y;
		                		lastYflg = true;
		                		if(!isTick){
		    	            		if(baseCloseRateTimeList.size() > 1)
		    	            			if(baseCloseRateTimeList.get(baseCloseRateTimeList.size()-1).compareTo(baseCloseRateTimeList.get(baseCloseRateTimeList.size()-2)) == 0){
		    	            				baseCloseRateList.remove(baseCloseRateList.size()-2);
		    	            				baseCloseRateTimeList.remove(baseCloseRateTimeList.size()-2);
		    	            			}
		    	            	}
		                		if(baseCloseRateList.size() > mCount){
		                			baseCloseRateList.remove(0);
		                			baseCloseRateTimeList.remove(0);
		                		}
	                		}else{ //最初はyを仮データとして入れる
	                			preY = y; //時間の範囲XYの開始部分のYをいれる
	                			lastYflg = true;
	                		}
	                	}
	                }
                }//Y末尾ループ

            }//X末尾ループ

        }

        /**
         * Fallback pairing when times cannot be matched. A is the leg whose latest rate drives
         * phase B; num 1 means A is BASE/JPY and num 2 means A is COUNTER/JPY. Entries newer than
         * the running time are appended; an equal entry, or for bars any entry not newer,
         * overwrites the last cross value.
         */
        private void setRate( ArrayList<Double> A_jpyCloseRateList, ArrayList<String> A_jpyTimeList,
                              ArrayList<Double> B_jpyCloseRateList, ArrayList<String> B_jpyTimeList,
                              ArrayList<Double> baseCloseRateList, ArrayList<String> baseCloseRateTimeList,
                              int num, String preEndTime, double preEndRate,int mCount, boolean isTick){
        	String preTime = preEndTime;
        	// Phase A runs only when a previous end rate exists. Each newer A entry is divided
        	// against that stored rate, and the running time advances to it.
        	if(preEndRate > 0){
                for(int a=0; a< A_jpyCloseRateList.size(); a++){ //Aを計算
                	if(preTime.compareTo(A_jpyTimeList.get(a)) < 0){
                		baseCloseRateTimeList.add(A_jpyTimeList.get(a));
                		if(num == 1){
                			baseCloseRateList.add(calcVRate(A_jpyCloseRateList.get(a),  preEndRate));
            	        }else if(num == 2){
            	            baseCloseRateList.add(calcVRate(preEndRate, A_jpyCloseRateList.get(a)));//rate計算
            	        }
                		preTime = A_jpyTimeList.get(a);
                		if(baseCloseRateList.size() > mCount){
                    		baseCloseRateList.remove(0);
                    		baseCloseRateTimeList.remove(0);
                    	}
                	}else if(preTime.compareTo(A_jpyTimeList.get(a)) == 0 || !isTick){
                		if(num == 1){
                			baseCloseRateList.set(baseCloseRateList.size()-1, calcVRate(A_jpyCloseRateList.get(a),  preEndRate));
            	        }else if(num == 2){
            	        	baseCloseRateList.set(baseCloseRateList.size()-1, calcVRate(preEndRate, A_jpyCloseRateList.get(a)));//rate計算
            	        }
                	}
                }//A末尾ループ
        	}
        	//Aの最新レートでBを計算
        	double preDate = A_jpyCloseRateList.get(A_jpyCloseRateList.size()-1);
        	// Phase B pairs each B entry newer than the running time, which may be A's last
        	// appended time, with A's latest rate.
        	for(int b=0; b< B_jpyCloseRateList.size(); b++){ //Bを計算
        		if(preTime.compareTo(B_jpyTimeList.get(b)) < 0){
        			baseCloseRateTimeList.add(B_jpyTimeList.get(b));
                	if(num == 1){
            	        	baseCloseRateList.add(calcVRate(preDate,B_jpyCloseRateList.get(b)));
            	    }else if(num == 2){
            	            baseCloseRateList.add(calcVRate(B_jpyCloseRateList.get(b), preDate));//rate計算
            	    }
                	if(baseCloseRateList.size() > mCount){
                		baseCloseRateList.remove(0);
                		baseCloseRateTimeList.remove(0);
	            	}
        		}else if(preTime.compareTo(B_jpyTimeList.get(b)) == 0 || !isTick){
        			if(num == 1){
        	        	baseCloseRateList.set(baseCloseRateList.size()-1, calcVRate(preDate,B_jpyCloseRateList.get(b)));
        	        }else if(num == 2){
        	        	baseCloseRateList.set(baseCloseRateList.size()-1, calcVRate(B_jpyCloseRateList.get(b), preDate));//rate計算
        	        }
        		}
	        }//B末尾ループ
        }

        /**
         * 仮想通貨レート計算
         */
        private double calcVRate(double d1, double d2){
            // Plain double division; a zero denominator gives Infinity or NaN instead of throwing.
            return d1/d2;
        }

        /**
         * 各計算処理を実行
         * @param currencyPair
         */
        private void calcFacade(String currencyPair){
            // ティックボラ算出
            calcTickVolume(currencyPair);
            // 歴史ボラ算出
            calcHistryVolume(currencyPair);
            // Z値算出
            calcZVolume(currencyPair);
        }

        /**
         * ティックボラ算出
         *
         */
        private void calcTickVolume(String currencyPair){

            // Sums absolute tick-to-tick changes over the recent window and stores the latest tick
            // as the mid price. Both lists must exist for the pair, and the pair must have an
            // entry in the volatility data map.
            ArrayList<Double> rateBuffer = culcResultSet.getMidRateMap_Tick().get(currencyPair);
            ArrayList<String> timeBuffer = culcResultSet.getMidRateTimeMap_Tick().get(currencyPair);
            if(rateBuffer.size() == 0){
                return;
            }
            // 算出ツールデータ取出し
            VolatilityToolData vtd = culcResultSet.getVolaDataMap().get(currencyPair);

            // 中値
            double volaRate_m = 0;
            double retRate = 0;

            double preRetRate = 0;

            int loopCnt = 0;
            String nowD = timeBuffer.get(timeBuffer.size()-1);
            // Characters 10 to 14 of the tick time hold the minute, second and tenths digits, read
            // as one integer.
            int y = 10;
            int st = 15;
            // Counts back from the newest tick until an entry differs from it by more than 1000 in
            // that integer, and the counted entries include that first outside entry. Example:
            // newest 30151 and an entry 29140 differ by 1011, which stops the scan.
            for(int i = timeBuffer.size()-1; i >= 0; i--){
            	loopCnt++;
            	int tt = Integer.valueOf(timeBuffer.get(i).substring(y, st));
            	int diff = Math.abs(Integer.valueOf(nowD.substring(y, st))-tt);
            	if(diff > 1000)
            		break;
            }

            // 直近の変動幅を合計
            int iLoop = 0;
            // Example: 10 ticks with the scan stopping at index 6 give loopCnt 4 and iLoop 6, so
            // the sum is |r6-r7|+|r7-r8|+|r8-r9|. If no entry stopped it, every adjacent pair is
            // summed.
            if(rateBuffer.size() - loopCnt > 0)
            	iLoop = rateBuffer.size() - loopCnt;

            for(int i=iLoop+1; i<rateBuffer.size(); i++){
                // 一つ前のレート
            	preRetRate = rateBuffer.get(i-1);
                retRate = rateBuffer.get(i);

                volaRate_m += Math.abs(preRetRate-retRate);

            }
            // 表示用データを更新
            vtd.setMidPrice(retRate);
            vtd.setTV(volaRate_m);
        }

        /**
         * 歴史ボラ算出
         *
         */
        private void calcHistryVolume(String currencyPair){

            // Sample standard deviation of the last 20 log returns of the bar series, scaled by
            // getAlfa. With 20 or fewer entries m becomes 0, the loops do not run, sum2 stays 0,
            // and HV is set to 0.
            ArrayList<Double> rateBuffer = culcResultSet.getMidRateMap().get(currencyPair);
            if(rateBuffer.size() == 0){
                return;
            }
            // 算出ツールデータ取出し
            VolatilityToolData vtd = culcResultSet.getVolaDataMap().get(currencyPair);

            // 中値
            double volaRate = 0;
            double retRate = 0;
            double maxRate = 0;
            double minRate = 0;
            double preRetRate = 0;
            double sum1 =0;
            double sum2 =0;
            double sum3 =0;
            double sum4 =0;
            double sum5 =0;
            double sum6 =0;

            //足種ごとの年率換算係数
            double tmpAshi = getAlfa();
            double ashi = tmpAshi;
            int m = 20;
            if(rateBuffer.size() == 0){
            	vtd.setHV(0);
            	return;
            }
            if(rateBuffer.size() - m <= 0){
            	m = 0;
            }
            // Returns run from index size-20 to size-1, each against the entry before it, so at
            // least 21 prices are used.
            for(int i=rateBuffer.size() - m; i<rateBuffer.size(); i++){
            	// 一つ前のレート
            	preRetRate = (double) rateBuffer.get(i-1);
            	sum1 += Math.log((double) rateBuffer.get(i) / preRetRate);
            }
            double ave = sum1/m;
            for(int i=rateBuffer.size() - m; i<rateBuffer.size(); i++){

                // 一つ前のレート
                preRetRate = (double) rateBuffer.get(i-1);
    	        sum2 += (Math.log((double) rateBuffer.get(i) / preRetRate) - ave) * (Math.log((double) rateBuffer.get(i) / preRetRate) - ave);
            }

            if(sum2 == 0){
            	volaRate = 0;
            }else{
            	// Divides by m-1 (19) for the sample variance; a zero spread is handled above as
            	// volatility 0.
            	volaRate = ashi * Math.sqrt(sum2/(m-1));
            }

            // 表示用データを更新
            vtd.setHV(volaRate);
        }

        /**
         * Z値算出
         *
         */
        private void calcZVolume(String currencyPair){

            // Stores the Z value of the newest bar from coreCalcZ; an empty series leaves the
            // previous value in place.
            ArrayList<Double> rateBuffer = culcResultSet.getMidRateMap().get(currencyPair);
            if(rateBuffer.size() == 0){
                return;
            }

            // 算出ツールデータ取出し
            VolatilityToolData vtd = culcResultSet.getVolaDataMap().get(currencyPair);

            // 中値
            double volaRate = 0;

            // Z値算出
            double zValue = coreCalcZ(rateBuffer, rateBuffer.size()-1);

            // 表示用データを更新
            vtd.setZValue(zValue);

        }

        /**
         * Z値計算
         *
         * @param rateBuffer レートリスト
         * @param index 計算対象のインデックス
         * @return Z値
         */
        private double coreCalcZ(ArrayList<Double> rateBuffer, int index){
            // 中値
            double retRate = 0;
            double retRateTmp = 0;
            double sumRate = 0;
            double standDelta = 0;  //標準偏差の逆数
            double ave = 0;
            double hensa = 0; // 差
            double hensaRuito = 0; // 偏差平方和
            double hensaRuitoHosei = 0;  // Z値
            // Window of 20 values ending at index. Z is (value - mean) times the inverse sample
            // standard deviation, and 0 is returned for index below 20 or a flat window. Example:
            // nineteen 100s then 102 give mean 100.1, squared deviations 3.8, sample deviation
            // sqrt(3.8/19)=0.447, and Z=1.9/0.447≈4.25.
            int m = 20;
            if(index-m < 0) return hensaRuitoHosei;
            for(int i = index-m + 1; i <= index ; i++){
            	retRate = (double) rateBuffer.get(i);
                sumRate += retRate;
            }
            ave = sumRate / m;
            for(int i = index-m + 1; i <= index ; i++){
                retRate = (double) rateBuffer.get(i);
                hensa = retRate - ave;
                hensaRuito = hensaRuito + hensa*hensa;
            }
            if(hensaRuito == 0){
            	standDelta = 0;
            }else{
            	standDelta = 1d/(java.lang.Math.sqrt(hensaRuito/(m-1)));
            }

            retRate = (double) rateBuffer.get(index);
            hensaRuitoHosei = (retRate - ave)*standDelta;
            return hensaRuitoHosei;
        }

        /**
         * 正規化ZScoreの算出処理指示
         */
        private void calcCurrencyPower(){
            // First extends each pair's Z series from its bar series. It then rebuilds every
            // currency's strength from scratch by adding each pair's Z to its base currency and
            // subtracting it from its counter currency, merged by time.
            ConcurrentHashMap<String, ArrayList<Double>> zMap = culcResultSet.getzMap();
            ConcurrentHashMap<String, ArrayList<String>> zTimeMap = culcResultSet.getzTimeMap();
            ConcurrentHashMap<String, ArrayList<Double>> rateMap = culcResultSet.getMidRateMap();
            ConcurrentHashMap<String, ArrayList<String>> rateTimeMap = culcResultSet.getMidRateTimeMap();

            for(int j=0;j<culcResultSet.currencyPairList.length;j++){

                ArrayList<Double> rateList = rateMap.get(culcResultSet.currencyPairList[j]);
                ArrayList<String> rateTimetList = rateTimeMap.get(culcResultSet.currencyPairList[j]);
                if(rateList.size() == 0 || rateTimetList.size() == 0){
                    continue;
                }

                int startIndex = 0;
                // The Z list is used as stored, so the model's Z map must already hold a list for
                // each pair even when the time list is created here.
                ArrayList<Double> zScoreList = zMap.get(culcResultSet.currencyPairList[j]);
                ArrayList<String> zTimeScoreList = zTimeMap.get(culcResultSet.currencyPairList[j]);

                if(zTimeScoreList == null || zTimeScoreList.size() == 0){
                	zTimeScoreList = new ArrayList<String>();
                	zTimeMap.put(culcResultSet.currencyPairList[j], zTimeScoreList);
                }else{
                    // Resumes at the bar whose time equals the last stored Z time. If none
                    // matches, startIndex stays 0 and the whole series is walked again.
                    String tmpTime = zTimeScoreList.get(zTimeScoreList.size()-1);
                    for(int k=0; k<rateList.size(); k++){
                        if(rateTimetList.get(k).equals(tmpTime)){
                            startIndex = k;
                            break;
                        }
                    }
                }

                double z = 0;

                for(int k=startIndex; k<rateList.size(); k++){
                	z = coreCalcZ(rateList, k);
                	// Example: last Z time found at bar index 4 of 7 makes Z at 4 replace the last
                	// stored Z, while 5 and 6 are appended. Consecutive bars with equal times add
                	// nothing.
                	if(k > 0 && k == startIndex){
                		zScoreList.set(zScoreList.size()-1, z);
                	}else if(k > 0 && rateTimetList.get(k).equals(rateTimetList.get(k-1)) ){ //同じ時間
                	}else{
	            		zScoreList.add(z);
	            		zTimeScoreList.add(rateTimetList.get(k));
	                    if(zScoreList.size() > maxCount){
	                        zScoreList.remove(0);
	                        zTimeScoreList.remove(0);
	                    }
                	}
                }
            }
            //更新対象リストを初期化
            for(int j=0; j<culcResultSet.currencyList.length;j++){
            	// Power lists and current power are reset on every pass, so strength is recomputed
            	// fully from the Z series each time.
            	culcResultSet.getPowerMap().put(culcResultSet.currencyList[j],new ArrayList<currencyPowerData>());
            	culcResultSet.getNowPowerMap().put(culcResultSet.currencyList[j], 0d);
            }

            int xstart = 0;
            int ystart = 0;
            int x=0;
            int y=0;

            for(int i=0;i<culcResultSet.currencyPairList.length;i++){

                // Here the two halves are currency names; both must appear in currencyList, or
                // their power lists are null.
                String[] sp = culcResultSet.currencyPairList[i].split("/",2);
                String x_jpy = sp[0];
                String y_jpy = sp[1];

                ArrayList<currencyPowerData> xPowerList = culcResultSet.getPowerMap().get(x_jpy);
                ArrayList<currencyPowerData> yPowerList = culcResultSet.getPowerMap().get(y_jpy);

                //更新対象グラフを取得
                ArrayList<Double> rateZList = zMap.get(culcResultSet.currencyPairList[i]);
                ArrayList<String> rateZTimeList = zTimeMap.get(culcResultSet.currencyPairList[i]);
                if(rateZList == null || rateZTimeList == null){
                    continue;
                }

                xstart = 0;
                ystart = 0;
                x=0;
                y=0;
                double sh=0;
                double v=0;

                // Current strength sums each pair's latest Z. Example: EUR/USD at 1.2 and USD/JPY
                // at 0.5 give EUR 1.2, USD -0.7 and JPY -0.5.
                Double x_p = culcResultSet.getNowPowerMap().get(x_jpy) + (Double)rateZList.get(rateZList.size()-1);
                culcResultSet.getNowPowerMap().put(x_jpy, x_p);
                Double y_p = culcResultSet.getNowPowerMap().get(y_jpy) - (Double)rateZList.get(rateZList.size()-1);
                culcResultSet.getNowPowerMap().put(y_jpy, y_p);

                // Z times ascend, so xstart and ystart keep the scan position. Each Z is added to
                // a point with the same time, inserted before the first later point, or appended
                // at the end.
                for(int z=0; z<rateZList.size(); z++){ //更新対象グラフのサイズ分ループ
                    boolean xfin = false;
                    boolean yfin = false;
                    for(x=xstart; x<xPowerList.size(); x++){
                        int flg = rateZTimeList.get(z).compareTo(xPowerList.get(x).getDateTime());
                        if(flg == 0){
                            setPower(xPowerList, rateZList.get(z), rateZTimeList.get(z), x);
                            xstart = x;
                            xfin = true;
                            break;
                        }else if (flg < 0){
                            insertPower(xPowerList, rateZList.get(z), rateZTimeList.get(z), x);
                            xstart = x;
                            xfin = true;
                            break;
                        }
                    }
                    // An empty list gets its first point here, since the scan above found nothing.
                    if(xPowerList.size() == 0){ //無い場合追加
                        setPower(xPowerList, rateZList.get(z), rateZTimeList.get(z), 0);
                        xfin = true;
                    }
                    if(!xfin){
                        setPower(xPowerList, rateZList.get(z), rateZTimeList.get(z), xPowerList.size());
                    }

                    for(y=ystart; y<yPowerList.size(); y++){
                        int flg =rateZTimeList.get(z).compareTo(yPowerList.get(y).getDateTime());
                        if(flg == 0){
                            // The counter currency gets the negated Z so it moves opposite to the
                            // base currency.
                            setPower(yPowerList, -rateZList.get(z), rateZTimeList.get(z), y);
                            ystart = y;
                            yfin = true;
                            break;
                        }else if (flg < 0){
                            insertPower(yPowerList, -rateZList.get(z), rateZTimeList.get(z), y);
                            ystart = y;
                            yfin = true;
                            break;
                        }
                    }
                    if(yPowerList.size() == 0){//無い場合追加
                        // On an empty list, inserting at index 0 is the same as appending.
                        insertPower(yPowerList, -rateZList.get(z), rateZTimeList.get(z), 0);
                        yfin = true;
                    }
                    if(!yfin){
                        // Inserting at the list size appends after every existing point.
                        insertPower(yPowerList, -rateZList.get(z), rateZTimeList.get(z), yPowerList.size());
                    }
                }
            }
            //現在値を最後のデータに追加
            for(int i=0; i<culcResultSet.currencyList.length;i++){
                ArrayList<currencyPowerData> powerList = culcResultSet.getPowerMap().get(culcResultSet.currencyList[i]);
                // A currency with no points stops the method, and the listener is not notified
                // this pass; the trimming below is skipped.
                if(powerList.size() == 0){ //データが無い場合は通知しない
                	notNoticeFlg = true;
                	return;
                }else{
                	// The newest point of each currency is overwritten with the current strength
                	// summed above.
                	powerList.get(powerList.size()-1).setPower(culcResultSet.getNowPowerMap().get(culcResultSet.currencyList[i]));
                }
            }
            // サイズが規定値を超えたら古い順に削除
            for(int i=0; i<culcResultSet.currencyList.length;i++){
            	 ArrayList<currencyPowerData> powerList = culcResultSet.getPowerMap().get(culcResultSet.currencyList[i]);
                 // Drops the oldest points until at most 81 remain.
                 while(powerList.size() > maxCount){
                     powerList.remove(0);
                 }
            }
        }

        // 設定用メソッド
        private void setPower(ArrayList<currencyPowerData> powerList, Double fix, String datetime, int no){
            // Adds fix to the power at index no and stores a new object there. If no is at or past
            // the end, a new point holding fix alone is appended. Example: an existing 0.4 plus
            // fix -0.1 becomes 0.3.
            currencyPowerData obj = null;
            if(powerList.size() > no){
            	obj = powerList.get(no);
            }
            Double power_tmp = 0d;
            if(obj != null){
                power_tmp = obj.getPower();
            }
            Double power = power_tmp + fix;
            currencyPowerData cpd = new currencyPowerData(datetime,power);
            if(obj == null){
                powerList.add(cpd);
            }else{
                powerList.set(no,cpd);
            }
        }

        private void insertPower(ArrayList<currencyPowerData> powerList, Double Power, String datetime, int no){
            // Inserts at index no and shifts later points right; no must lie between 0 and the
            // list size.
            currencyPowerData cpd = new currencyPowerData(datetime,Power);
            powerList.add(no, cpd);
        }


        // 足種ごとの年率換算係数
        private double getAlfa() {
            // Coefficient multiplied into historical volatility for the current bar type; a type
            // not listed returns 0, which makes HV 0.
            double alfa = 0;
            switch (volaAshi) {
            case N1:
            	alfa = 607.157310752329; // N1
            	break;
            case N5:
            	alfa = 271.529003975634; // N5
            	break;
            case N10:
            	alfa = 192; // N10
            	break;
            case N15:
            	alfa = 156.767343538123; // N15
            	break;
            case N30:
            	alfa = 110.851251684408; // N30
            	break;
            case N60:
            	alfa = 78.3836717690617; // N60
            	break;
            case N120:
            	alfa = 55.4256258422041; // N120
            	break;
            case N240:
            	alfa = 39.1918358845308; // N240
            	break;
            case N480:
            	alfa = 27.712812921102; // N480
            	break;
            case DAY:
            	alfa = 16.0; // DAY
            	break;
            case WEEK:
            	alfa = 7.21110255092798; // WEEK
            	break;
            case MONTH:
            	alfa = 3.46410161513775; // MONTH
            	break;
            }
            return alfa;
        }
        /**
         * Takes effect at the loop's next condition check; a sleep in progress is not interrupted.
         */
        public void setRunningFlg(boolean runningFlg) {
            this.runningFlg = runningFlg;
        }


    }

    /**
     * Read and reset by the calculation thread after the next notified pass.
     */
    public void setRepaintChartPanalFlg(boolean repaintChartPanalFlg) {
		this.repaintChartPanalFlg = repaintChartPanalFlg;
	}
    /**
     * Must be true before the first complete pass, or the loop ends after that pass.
     */
    public void setUseOKFlg(boolean flg) {
		this.useOKFlg = flg;
	}

}
