package jp.co.renrinia.forex1.rich.trade;

import jp.co.renrinia.zodiacore.trade.ZTCommodity;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * 通貨別の証拠金計算用の情報を格納する。<br>
 */
public interface STCommodityMarginInfo {

  /**
   * 商品
   * @return ZTCommodity
   */
  public ZTCommodity getCommodity();


  /**
   * 建玉拘束証拠金
   * @return 建玉拘束証拠金
   */
  public ZTNumber getPositionMargin();

  /**
   * 注文拘束証拠金
   * @return 注文拘束証拠金
   */
  public ZTNumber getOrderMargin();

  /**
   * 評価損益
   * @return 評価損益
   */
  public ZTNumber getProfit();

  /**
   * 未実現スワップ
   * @return 未実現スワップ
   */
  public ZTNumber getBlaplSwap();

}
