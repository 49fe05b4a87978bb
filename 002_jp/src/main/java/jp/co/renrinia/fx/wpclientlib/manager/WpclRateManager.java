/*
 * Keeps per-code tick recorders and per-code, per-interval rate recorders, created on first
 * request and fed by put with every tick the WpclManager run loop drains; a quote table exists
 * only after sendInitRequest or setQuoteTable and is filled by setInitialQuoteRecords. Each
 * recorder made by getTickRecorder or the two-argument getRateRecorder is also listed for
 * garbageCollect, which disposes the one with the oldest last request time once more than 58 are
 * listed. Changes to the tick and rate tables take this object's lock; quote removal locks the
 * quote table. disposeAllBuffers releases every recorder.
 */
package jp.co.renrinia.fx.wpclientlib.manager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.co.renrinia.fx.wpclientlib.bean.SendRequestBean;
import jp.co.renrinia.fx.wpclientlib.entity.RateRecordData;
import jp.co.renrinia.fx.wpclientlib.entity.TickRecordData;
import jp.co.renrinia.fx.wpclientlib.interfaces.IWpclData;
import jp.co.renrinia.fx.wpclientlib.recorder.QuoteRecorder;
import jp.co.renrinia.fx.wpclientlib.recorder.RateRecorder;
import jp.co.renrinia.fx.wpclientlib.recorder.TickRecorder;
import jp.co.renrinia.zodiacore.ZLogOut;

/**
 * 為替データ履歴を制御するクラスです。<br>
 *
 */
public class WpclRateManager {

    protected ZLogOut log = null;
    /**
     * レコーダのバッファサイズを決定します。
     */
    private final static int MAX_BUFFER = 1000;

    /**
     * 想定される商品数を決定します。
     */
    private final static int MAX_CURPARES_COUNT = 100;
    /**
     * Initial capacity of each per-code interval map.
     */
    private final static int MAX_INTERVALS_COUNT = 20;

    /**
     * レコーダ数がこの値を超えると、最も長く要求されていないレコーダを開放します。
     */
    private final static int GC_COLLECTION_COUNT = 58;

    /**
     * Keyed by commodity code; an entry exists only after getTickRecorder was called for that
     * code.
     */
    HashMap<String, TickRecorder> tickTable;//ティック管理
    /**
     * Outer key is the commodity code, inner key the interval number; removeRate drops the outer
     * entry when its last interval goes.
     */
    HashMap<String, HashMap<Integer, RateRecorder>> rateTable;//商品コード・インターバル毎のレート管理

    /**
     * Passed to every recorder created here, and used by sendInitRequest to reach the request
     * sender.
     */
    private final WpclManager manager;

    /**
     * timeout is only stored and then passed to each recorder created later.
     */
    public WpclRateManager(WpclManager manager, ZLogOut logger, int timeout) {
        this.manager = manager;
        this.setLogOut(logger);
        tickTable = new HashMap<String, TickRecorder>(MAX_CURPARES_COUNT);
        rateTable = new HashMap<String, HashMap<Integer, RateRecorder>>(MAX_CURPARES_COUNT);
        tickSortedByLastRequestTimestamp = new ArrayList<TickRecorder>();
        rateSortedByLastRequestTimestamp = new ArrayList<RateRecorder>();
        this.timeout = timeout;
    }

    /**
     * ティック・為替レコードの保存をします。<br>
     * このメソッドは通知リスナーの為に用意されたものです。
     * @param rateRecord 保存するティックレコードです。
     */
    public void put(TickRecordData rateRecord) {
        //tick系を処理します。
        TickRecorder tickRecorder = tickTable.get(rateRecord.getComcode());
        // Ticks reach a tick recorder only for codes already requested; unknown codes are skipped
        // without creating one.
        if (null != tickRecorder) {
            tickRecorder.setRecord(rateRecord);
        }

        //initQuoteが利用可能ならば...
        if (quoteTable != null) {
            // Quote recorders are updated only once the quote table exists.
            QuoteRecorder quoteRecorder = quoteTable.get(rateRecord.getComcode());
            if (null != quoteRecorder) {
                quoteRecorder.setRecord(rateRecord);
            }
        }

        //明示的にチェックするための参照
        HashMap<Integer, RateRecorder> rateMap;
        // The appendTick calls below run outside this lock, so a slow recorder does not hold up
        // getRateRecorder or removeRate.
        synchronized (this) {
            rateMap = rateTable.get(rateRecord.getComcode());
            if (rateMap != null) {
                rateMap = new HashMap<Integer, RateRecorder>(rateMap);
            }
        }

        //rate系を処理します。
        if (rateMap != null) {
            // Iterates a copy of the interval map taken under the lock, so intervals added or
            // removed by another thread meanwhile do not affect this loop.
            Iterator<Integer> intervals = rateMap.keySet().iterator();
            while (intervals.hasNext()) {
                Integer intervalNo = intervals.next();
                //rateRecord.getComcode()に対して
                RateRecorder rateRecorder = rateMap.get(intervalNo);
                // A code requested at intervals 1 and 5, for example, gets the same tick appended
                // to both recorders.
                if (null != rateRecorder) {
                    rateRecorder.appendTick(rateRecord);
                }
            }
        }
    }

    /**
     * コードに対してのティックレコーダが作成されます。
     * @param comcode
     * @return
     */
    public synchronized TickRecorder getTickRecorder(String comcode) {
        // Looked up under the same lock as the creation below, so a new code gets one recorder.
        TickRecorder tickRecorder = tickTable.get(comcode);
        // A new recorder joins the eviction list and can push the total over 58, in which case
        // garbageCollect disposes the least recently requested one.
        if (tickRecorder == null) {//未登録なら
            synchronized (this) {
                tickRecorder = new TickRecorder(comcode, MAX_BUFFER, manager, log, timeout);
                tickTable.put(comcode, tickRecorder);

                tickSortedByLastRequestTimestamp.add(tickRecorder);
                garbageCollect();
            }
        } else {
            // Refreshing the timestamp of an existing recorder moves it away from being picked by
            // garbageCollect.
            tickRecorder.setLastRequestTimestamp(new Date());
        }
        return tickRecorder;
    }

    /**
     * コードとインターバルに対してのレートレコーダを要求します。
     * 新規要求であった場合は初期化が行われます。既存の場合は既存のRateRecorder返されます。
     * @param comcode
     * @param interval
     * @return
     */
    public synchronized RateRecorder getRateRecorder(String comcode, Integer interval) {
        // The interval map for a code is created on its first request, with capacity 20, before
        // the interval is looked up.
        HashMap<Integer, RateRecorder> intervalMap = rateTable.get(comcode);
        if (null == intervalMap) {
            // Uses the same lock as the recorder creation below and the removal methods.
            synchronized (this) {
                intervalMap = new HashMap<Integer, RateRecorder>(MAX_INTERVALS_COUNT);
                rateTable.put(comcode, intervalMap);
            }
        }
        //参照先
        RateRecorder rateRecorder = intervalMap.get(interval);

        //未登録なら...
        if (rateRecorder == null) {
            synchronized (this) {
                rateRecorder = new RateRecorder(manager, comcode, interval, MAX_BUFFER, log, timeout);
                intervalMap.put(interval, rateRecorder);

                rateSortedByLastRequestTimestamp.add(rateRecorder);
                garbageCollect();
            }
        } else {
            // As with ticks, a repeated request refreshes the timestamp used for eviction.
            rateRecorder.setLastRequestTimestamp(new Date());
        }
        return rateRecorder;
    }

    /**
     * sleaid付きで使いたいときにこっちを呼びます。
     * @param comcode
     * @param interval
     * @param sleaId
     * @return
     */
    public RateRecorder getRateRecorder(String comcode, Integer interval, String sleaId) {
        // Builds a new recorder on every call and leaves it out of rateTable and the eviction
        // list, so put never feeds it and garbageCollect never disposes it.
        RateRecorder recorder = new RateRecorder(manager, comcode, interval, MAX_BUFFER, sleaId, log, timeout);
        return recorder;
    }


    /**
     * Quoteレコーダをゲットします。<br>
     * 明示的にsendInitRequest()を呼んで有効にしなければnullが帰るのでそのつもりで。<br>
     * @return
     */
    public HashMap<String, QuoteRecorder> getQuoteRecorderMap() {
        // Null until sendInitRequest or setQuoteTable has run.
        return quoteTable;
    }

    /**
     * 初期クオートの要求を送信します。<br>
     * 要求は一度だけ行われます。
     */
    public void sendInitRequest() {
        // The table created here marks the request as sent, even before any answer arrives, so
        // later calls send nothing.
        if (quoteTable == null) {
            quoteTable = new HashMap<String, QuoteRecorder>();

            HashMap<String, String> parameter = new HashMap<String, String>();
            parameter.put("id", "730-00");
            parameter.put("comcode", "ALL");
            parameter.put("intervalno", "1440");
            parameter.put("maxno", "1");

            SendRequestBean bean = new SendRequestBean();
            bean.setParameterMap(parameter);
            bean.setRecorder(null);
            bean.setQuoteFlag(true);
            // Reaches the sender through the manager's public field, so login must have created it
            // first; the bean carries no recorder and the quote flag.
            manager.requestSendManager.putData(bean);
        }
    }


    /**
     * 初期Quoteに対してのrecordsをハッシュにセットするsetterです。<br>
     * 受信したレコード毎にQuoteレコーダを作成し、WpclManagerへ初期クオート受信を通知します。
     * @param abstractWpclRecords 初期クオートレコードのリスト
     */
    public void setInitialQuoteRecords(List<? extends IWpclData> abstractWpclRecords) {
        // quoteTable must already exist here; each record replaces any quote recorder held for the
        // same code.
        log.log("WpclRateManager: Received initial quote records");
        // The list is cast to RateRecordData, so every element has to be one.
        for (RateRecordData abstractWpclRecordData : (List<RateRecordData>) (List) abstractWpclRecords) {
            QuoteRecorder quoteRecorder = new QuoteRecorder(abstractWpclRecordData, 1440, 1, log);
            quoteTable.put(abstractWpclRecordData.getComcode(), quoteRecorder);
        }

        // Handed over as an array so the WpclManager can seed its RateCaptor with the same
        // records.
        manager.initialQuoteRecieved(abstractWpclRecords.toArray(new RateRecordData[0]));
    }

    int timeout = 5000;
    ArrayList<TickRecorder> tickSortedByLastRequestTimestamp = null;
    ArrayList<RateRecorder> rateSortedByLastRequestTimestamp = null;

    /**
     * コードとインターバルに対してのレートレコーダを削除します。
     * @param comcode
     * @param interval
     */
    public void removeRate(String comcode, Integer interval) {
        assert comcode != null : "comcode is null";

        if (rateTable == null) {
            return;
        }
        synchronized (this) {
            Map<Integer, RateRecorder> rateRecorders = rateTable.get(comcode);
            if (rateRecorders == null) {
                return;
            }
            // An absent interval gives null here, and removing null from the list leaves it
            // unchanged.
            RateRecorder rateRecorder = rateRecorders.remove(interval);
            rateSortedByLastRequestTimestamp.remove(rateRecorder);
            // Empty interval maps are dropped so rateTable holds only codes with at least one
            // recorder.
            if (rateRecorders.size() == 0) {
                rateTable.remove(comcode);
            }
        }
    }

    /**
     * コードへの対応するティックレコーダを削除します。
     * @param comcode
     */
    public void removeTick(String comcode) {
        assert comcode != null : "comcode is null";

        if (tickTable == null) {
            return;
        }
        synchronized (this) {
            // The recorder leaves both the table and the eviction list, so put stops feeding it
            // and garbageCollect no longer considers it.
            TickRecorder tickRecorder = tickTable.remove(comcode);
            tickSortedByLastRequestTimestamp.remove(tickRecorder);
        }
    }

    /**
     * QuoteTableから指定のコードに対応するQuoteレコーダを削除します。
     * @param comcode
     */
    private void removeQuote(String comcode) {
        assert comcode != null : "comcode is null";

        if (quoteTable == null) {
            return;
        }
        // disposeAllBuffers already holds this same monitor when it calls here, so the lock is
        // simply re-entered.
        synchronized (quoteTable) {
            quoteTable.remove(comcode);
        }
    }

    /**
     * Replaces the table that put and disposeAllBuffers read; a non-null table also makes
     * sendInitRequest send nothing.
     */
    public void setQuoteTable(HashMap<String, QuoteRecorder> quoteTable) {
        this.quoteTable = quoteTable;
    }

    HashMap<String, QuoteRecorder> quoteTable;

    /**
     * ログクラスを設定します。
     * @param logger ログ出力クラスを指定します
     */
    public void setLogOut(ZLogOut logger) {
        this.log = logger;
    }

    /**
     * 全てのレコーダを開放します。
     */
    public void disposeAllBuffers() {
        if (log != null) {
            log.trace("WpclRateManager#disposeAll() called!");
        }
        if (tickTable != null) {
            synchronized (this) {
                // Tick and rate recorders are disposed but stay in their tables and lists; only
                // quote recorders are also removed.
                HashMap<String, TickRecorder> clone = (HashMap<String, TickRecorder>) tickTable.clone();
                for (Map.Entry<String, TickRecorder> entry : clone.entrySet()) {
                    entry.getValue().dispose();
                }
            }
        }
        if (rateTable != null) {
            synchronized (this) {
                Map<String, HashMap<Integer, RateRecorder>> clone = (Map<String, HashMap<Integer, RateRecorder>>) rateTable.clone();
                for (Map.Entry<String, HashMap<Integer, RateRecorder>> entry : clone.entrySet()) {
                    for (Map.Entry<Integer, RateRecorder> entry2 : ((Map<Integer, RateRecorder>) entry.getValue().clone()).entrySet()) {
                        entry2.getValue().dispose();
                    }
                }
            }
        }
        if (quoteTable != null) {
            synchronized (quoteTable) {
                // The clone is needed because removeQuote deletes from quoteTable during this
                // loop; iterating the live map would throw ConcurrentModificationException.
                HashMap<String, QuoteRecorder> clone = (HashMap<String, QuoteRecorder>) quoteTable.clone();
                for (Map.Entry<String, QuoteRecorder> entry : clone.entrySet()) {
                    String comcode = entry.getKey();
                    QuoteRecorder quoteRecorder = entry.getValue();
                    quoteRecorder.dispose();
                    removeQuote(comcode);
                    if (log != null) {
                        log.trace("QuoteRecorder disposed. comcode=" + comcode);
                    }
                }
            }
        }
    }


    /**
     * 強制的にゴミ掃除します。
     */
    private void garbageCollect() {
        // Runs only after a recorder is added and disposes at most one per call, chosen by the
        // recorders' natural ordering. For example, 40 tick and 19 rate recorders give 59, more
        // than 58, so the older of the two minimums is disposed.
        if (tickSortedByLastRequestTimestamp.size() + rateSortedByLastRequestTimestamp.size() > GC_COLLECTION_COUNT) {
            TickRecorder min1 = null;
            RateRecorder min2 = null;
            if (tickSortedByLastRequestTimestamp.size() > 0) {
                min1 = Collections.min(tickSortedByLastRequestTimestamp);
            }
            if (rateSortedByLastRequestTimestamp.size() > 0) {
                min2 = Collections.min(rateSortedByLastRequestTimestamp);
            }

            if (min1 == null) {
                min2.dispose();
            } else if (min2 == null) {
                min1.dispose();
            } else {
                // On equal timestamps the rate recorder is the one disposed.
                if (min1.getLastRequestTimestamp().getTime() < min2.getLastRequestTimestamp().getTime()) {
                    min1.dispose();
                } else {
                    min2.dispose();
                }
            }

        }
    }
}
