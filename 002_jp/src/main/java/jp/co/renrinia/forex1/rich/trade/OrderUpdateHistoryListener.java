package jp.co.renrinia.forex1.rich.trade;

import java.util.EventListener;

/**
 * 変更不可能注文更新履歴リスナー
 */
public interface OrderUpdateHistoryListener extends EventListener {

  /**
   * 変更不可能注文更新履歴データベースに変更があったことを通知します。
   * @param aInfoDB
   */
  public void orderUpdateHistoryChanged( F1OrderUpdateHistoryDatabase aInfoDB );

  /**
   * 変更不可能注文更新履歴データベースでエラーが発生したことを通知します。
   * @param e
   */
  public void exceptionReceived( Exception e );


}
