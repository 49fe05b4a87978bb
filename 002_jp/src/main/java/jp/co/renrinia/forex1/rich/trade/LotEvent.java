/*
 * Immutable event that bundles a currency pair, its new lot value and the source of the change.
 * LotMaster.fireChangeEvent builds one per change and shares it with all listeners.
 */
package jp.co.renrinia.forex1.rich.trade;

import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * 説明：ロット変化のリスナーイベントデータ
 *  通貨ペア、ロット値、変更元を保持する
 */
public class LotEvent {

  private final STCurPair curpair;
  private final ZTNumber lotValue;
  private final LotMaster.LotChangedPoint changedPoint;

  /**
   * コンストラクタ
   */
  public LotEvent(STCurPair pair, ZTNumber lotValue, LotMaster.LotChangedPoint changedPoint) {
    this.curpair = pair;
    // The lot value is null when a lot is cleared through LotMaster.setReferenceLot with null.
    this.lotValue = lotValue;
    this.changedPoint = changedPoint;
  }

  public STCurPair getCurpair() {
    return curpair;
  }

  public ZTNumber getLotValue() {
    return lotValue;
  }

  public LotMaster.LotChangedPoint getPoint() {
    return changedPoint;
  }

}
