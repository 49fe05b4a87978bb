package jp.co.renrinia.forex1.rich.trade;

import java.util.EventListener;

/**
 * 新規インフォメーション受信リスナー
 */
public interface InfomationListener extends EventListener {

  /**
   * インフォメーションデータベースに変更があったことを通知します。
   * @param aInfoDB
   */
  public void infomationChanged( F1InfomationDatabase aInfoDB );

  
  /**
   * 新しいインフォメーションを受信したことを通知します。
   * @param infoDB
   */
  public void newInfomationArrived(F1InfomationDatabase infoDB );
  

  /**
   * インフォメーションデータベースでエラーが発生したことを通知します。
   * @param e
   */
  public void exceptionReceived( Exception e );


}
