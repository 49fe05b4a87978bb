/*
 * Tracks table rows recently used for an order, each with a millisecond time, in one static map
 * shared by all instances, and drops each row once a wait period has run out. Callers record a row
 * with setRowNum, then orderTimeCount schedules its removal on a new Timer. containRowNum reports
 * true while a row has no entry. Every map access locks the map itself.
 */
package jp.co.renrinia.forex1.rate;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RateTableOrderTimer {

  private static Map<Integer, Long> rowNumMap = Collections.synchronizedMap(new HashMap<Integer, Long>());

  private long weightTimeRatePanel;

  /**
   * コンストラクタ
   * 
   * @param weightTimeRatePanel
   */
  public RateTableOrderTimer(long weightTimeRatePanel) {
    this.weightTimeRatePanel = weightTimeRatePanel;
  }

  /**
   * ミリ秒を記録
   * 
   */
  public void setRowNum(int selectedRow, long millSecond) {
    synchronized (rowNumMap) {
      rowNumMap.put(selectedRow, millSecond);
    }
  }

  /**
   * 
   * @param row 新規・決済注文前に取得した行番号
   * @return false: 選択した行のミリ秒が存在する場合 true: 選択した行のミリ秒が存在しない場合
   */
  public static synchronized boolean containRowNum(int row) {
    boolean containRow = false;
    synchronized (rowNumMap) {
      containRow = !rowNumMap.containsKey(row);
    }
    return containRow;
  }

  /**
   * 選択した行のミリ秒を一定時間経過したら削除
   * 
   * 
   * @param selectedRow
   * @param selectedMillSecond
   */
  public void orderTimeCount(int selectedRow, long selectedMillSecond) {

    RateTableTimer tableTimer;
    Timer timer;
    long forMillSecond = 0;
    synchronized (rowNumMap) {
      if (rowNumMap.containsKey(selectedRow)) {
        // The remaining wait is weightTimeRatePanel minus the time already elapsed: a period of
        // 1000, a recorded 5000 and a selected 5300 give 700 ms. Zero or less removes the row at
        // once, and a row with no entry is left alone.
        forMillSecond = weightTimeRatePanel - (selectedMillSecond - rowNumMap.get(selectedRow));
        if (forMillSecond > 0) {
          tableTimer = new RateTableTimer(selectedRow);
          timer = new Timer();
          timer.schedule(tableTimer, forMillSecond);
        } else {
          rowNumMap.remove(selectedRow);
        }
      }
    }
  }

  private class RateTableTimer extends TimerTask {

    int row;

    public RateTableTimer(int row) {
      this.row = row;
    }

    @Override
    public void run() {
      synchronized (rowNumMap) {
        rowNumMap.remove(row);
      }
    }

  }
}
