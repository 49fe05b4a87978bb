package jp.co.renrinia.forex1.rich.trade;

import java.util.EventListener;

/**
 * 異常値モニタのリスナーインターフェース。
 **/
public interface ProblemStatusListener extends EventListener {

  /**
   * 異常値の状態が通知された場合に呼び出される。
   * @param monitor :ProblemMonitor
   * @param status: Object
   */
  public void problemStatusChanged(ProblemMonitor monitor, Object status);

  /**
   * 通知元で異常が治った場合に呼び出される。<br>
   * @param monitor :解消された異常値の通知元
   */
  public void problemSettled(ProblemMonitor monitor);


}
