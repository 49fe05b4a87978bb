/*
 * Carries a problem's source and detail objects and relays status changes and settlement to
 * registered ProblemStatusListener objects. It passes itself on each call, so listeners can read
 * getSource and getProblem.
 */
package jp.co.renrinia.forex1.rich.trade;

import javax.swing.event.EventListenerList;

/**
 * F1の建玉データベースより、異常値を受け取るためのモニタクラス。<br>
 * 異常値を受け取るUIコンポーネント側で、ステータスリスナーを実装し、
 * モニタに登録する。<br>
 * 対象となっている異常が解消された場合は、モニタ経由でステータスリスナーに
 * 通知する。<br>
 **/
public class ProblemMonitor {
  private final EventListenerList listenerList = new EventListenerList();

  private final Object source;
  private final Object problem;

  /**
   * コンストラクタ
   * @param source      ：異常値の発生源
   * @param problem     ：異常値の情報(任意)
   */
  public ProblemMonitor(Object source, Object problem) {
    this.source = source;
    this.problem = problem;
  }

  /**
   * 異常値発生源を返す。
   * @return  : Object
   */
  public Object getSource() {
    return source;
  }

  /**
   * 異常値情報を返す。
   * @return    :Object
   */
  public Object getProblem() {
    return problem;
  }

  /**
   * 異常値モニター監視リスナー追加
   * @param aListener
   */
  public void addStatusListener(ProblemStatusListener aListener) {
    listenerList.add(ProblemStatusListener.class, aListener);
  }
  /**
   * 異常値モニター監視リスナー削除
   * @param aListener
   */
  public void removeStatusListener(ProblemStatusListener aListener) {
    listenerList.remove(ProblemStatusListener.class, aListener);
  }

  /**
   * 異常値の状態をリスナーに通知します。
   * @param aStatus
   */
  public void updateStatus(Object aStatus) {
    // Each call notifies every listener registered at that moment, passing this monitor and the
    // given status unchanged; with no listeners, nothing happens.
    ProblemStatusListener[] al = listenerList.getListeners(ProblemStatusListener.class);
    for(ProblemStatusListener l : al) {
      l.problemStatusChanged(this, aStatus);
    }
  }

  /**
   * 異常値が消滅したことを通知します。
   */
  public void problemSettled() {
    // Settlement passes only the monitor, and listeners are not removed, so later updateStatus
    // calls still reach them.
    ProblemStatusListener[] al = listenerList.getListeners(ProblemStatusListener.class);
    for(ProblemStatusListener l : al) {
      l.problemSettled(this);
    }
  }

}
