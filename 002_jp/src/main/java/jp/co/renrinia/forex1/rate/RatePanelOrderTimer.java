/*
 * Tracks, per currency pair, when an order went through, and greys that pair's StreamBox text
 * until a hold time has passed, then turns it white. The pair-to-time map is static and
 * synchronized, so every instance shares it and containRowNum can query it without an instance.
 * setMap records a time and greys the box; orderTimeCount later either clears the entry at once or
 * schedules a timer task that clears it after the time left.
 */
package jp.co.renrinia.forex1.rate;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.renrinia.forex1.basic.trade.STCurPair;

/**
 * 連続成り行き発注における、発注が通った場合の白文字固定タイマーまとめ
 *
 */
public class RatePanelOrderTimer {

    /** 発注とタイマー管理をするマップ */
    private static Map<STCurPair, Long> sTCurPairMap =
        Collections.synchronizedMap(new HashMap<STCurPair, Long>());

    /** タイマーを行う重み付け時間 */
    private long weightTimeRatePanel;

    /** 選定したチャートのstreamBoxList */
    private ArrayList<StreamBox> selectedStreamBoxList;

    /**
     * コンストラクタ（タイマー有）
     * @param selectedStreamBoxList
     * @param weightTimeRatePanel
     */
    public RatePanelOrderTimer(ArrayList<StreamBox> selectedStreamBoxList, long weightTimeRatePanel) {
        // The box list is kept by reference; the no-argument constructor leaves it null and the
        // weight 0, so colours are never changed.
        this.selectedStreamBoxList = selectedStreamBoxList;
        this.weightTimeRatePanel = weightTimeRatePanel;
    }

    /**
     * コンストラクタ（タイマー無）
     */
    public RatePanelOrderTimer(){
    }

    /**
     * マップのセット
     *
     * @param curPair
     * @param setTime
     */
    public void setMap(STCurPair curPair, long setTime) {
        // The entry and the grey colour change happen under the map lock, the same lock that
        // orderTimeCount and the timer task take.
        synchronized(sTCurPairMap) {
            sTCurPairMap.put(curPair, setTime);
            setRowNumAndForegroundGray(curPair);
        }
    }

    /**
     * 時間カウント
     *
     * @param curPair
     * @param elapsedTime
     */
    public void orderTimeCount (STCurPair curPair, long elapsedTime){
        synchronized (sTCurPairMap) {
            if (sTCurPairMap.containsKey(curPair)) {

                // Time left is the weight minus the time since setMap. Example: weight 3000, set
                // at 1000, elapsed 2500 gives 1500, passed to schedule as milliseconds.
                long runTimeRatePanel = weightTimeRatePanel - (elapsedTime - sTCurPairMap.get(curPair));

                if (runTimeRatePanel > 0) {
                    RateTableTimer timer = new RateTableTimer(curPair);
                    // Each call with time left creates a new Timer with its own background thread.
                    Timer timer2 = new Timer();
                    timer2.schedule(timer, runTimeRatePanel);
                } else {
                    sTCurPairMap.remove(curPair);
                    setForegroundWhite(curPair);
                }
            }
        }
    }

    /** タイマーを管理するクラス : TimerTaskを継承 */
    private class RateTableTimer extends TimerTask {
        STCurPair curPair;

        public RateTableTimer(STCurPair curPair) {
            this.curPair = curPair;
        }

        @Override
        public void run() {
            // Runs on the timer thread, removing the entry and whitening the box under the map
            // lock.
            synchronized (sTCurPairMap) {
                sTCurPairMap.remove(curPair);
                setForegroundWhite(curPair);
            }
        }
    }

    /**
     * 通貨ペアから選定したチャートの行を推測して（StreamBoxList！= null）文字をグレーにする
     * @param curPair
     */
    private void setRowNumAndForegroundGray (STCurPair curPair){

        if (selectedStreamBoxList != null){
            for (int loop=0; loop < selectedStreamBoxList.size(); loop++){

                StreamBox thisStreamBox = selectedStreamBoxList.get(loop);
                // Boxes are matched by reference, and only the first match is changed.
                if(thisStreamBox.getCurPair() == curPair){

                    /** StreamBoxの通貨ポジションの文字色を変更 */
                    thisStreamBox.setForeground(Color.gray);

                    break;
                    }
                }
            }
    }

    /**
     * 通貨ペアから選定したチャートの行を推測して（StreamBoxList != null）文字を白にする
     * @param curPair
     */
    private void setForegroundWhite (STCurPair curPair){

        if (selectedStreamBoxList != null){
            for (int loop=0; loop < selectedStreamBoxList.size(); loop++){

                StreamBox thisStreamBox = selectedStreamBoxList.get(loop);
                if(thisStreamBox.getCurPair() == curPair){

                    /** StreamBoxの通貨ポジションの文字色を変更 */
                    thisStreamBox.setForeground(Color.white);

                    break;
                    }
                }
            }
    }

    public static boolean containRowNum (STCurPair curPair){
        synchronized (sTCurPairMap){
            // True when the pair has no pending hold, that is, when it is not in the map.
            return !sTCurPairMap.containsKey(curPair);
        }
    }
}
