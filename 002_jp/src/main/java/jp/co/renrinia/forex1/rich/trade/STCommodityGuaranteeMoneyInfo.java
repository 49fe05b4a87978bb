package jp.co.renrinia.forex1.rich.trade;

import jp.co.renrinia.zodiacore.trade.ZTCommodity;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * 通貨別の証拠金計算用の情報を格納する。<br>
 */
public interface STCommodityGuaranteeMoneyInfo {

  /**
   * 商品
   * @return ZTCommodity
   */
  public ZTCommodity getCommodity();

  /**
   * 買建玉数
   * @return int
   */
  public int getBuyPositionCount();

  /**
   * 売建玉数
   * @return int
   */
  public int getSellPositionCount();


  /**
   * 証拠金必要額
   * @return ZTNumber
   */
  public ZTNumber getLeverageMoney();

  /**
   * 証拠金拘束額
   * @return ZTNumber
   */
  public ZTNumber getOrderGuaranteeMoney();

}
