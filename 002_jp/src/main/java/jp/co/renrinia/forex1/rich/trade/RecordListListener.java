package jp.co.renrinia.forex1.rich.trade;

import java.util.EventListener;

/**
 * A deletion is reported by key only, because the record is already gone from the list when
 * recordDeleted is called.
 */
public interface RecordListListener<T> extends EventListener {

  /**
   * リスト構築を通知します。
   * @param recs  リストに登録された全レコード
   */
  public void recordInitialize(T[] recs);

  /**
   * リストにレコードが追加された通知を受けます。
   * @param rec
   */
  public void recordInserted(T rec);

  /**
   * リストよりレコードが削除された通知を受けます。
   * @param aRecId
   */
  public void recordDeleted(String aRecId);

  /**
   * リストのレコードが更新された通知を受けます。
   * @param rec
   */
  public void recordUpdated(T rec);

  /**
   * レコードリストに問題が発生したことを通知します。
   **/
  public void problemHappend(ProblemMonitor monitor);


}
