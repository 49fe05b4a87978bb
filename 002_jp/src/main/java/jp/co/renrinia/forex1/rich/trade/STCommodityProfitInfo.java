package jp.co.renrinia.forex1.rich.trade;

import jp.co.renrinia.zodiacore.trade.ZTCommodity;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * 銘柄基準での損益情報
 */
public interface STCommodityProfitInfo {
    /**
     * The commodity these profit figures are totalled for.
     */
    ZTCommodity getCommodity();

    /**
     * @return 買い建て銘柄数
     */
    int getBuyPositionCount();
    /**
     * @return 売り建て銘柄数
     */
    int getSellPositionCount();

    /**
     * @return 買い建て数量
     */
    int getBuyPositionItemCount();
    /**
     * @return 売り建て数量
     */
    int getSellPositionItemCount();

    /**
     * Sum of build prices over buy positions; the average below is kept separately.
     */
    ZTNumber getBuyPositionBuildPriceSummary();
    ZTNumber getSellPositionBuildPriceSummary();
    /**
     * @return 買い建て評価損益
     */
    ZTNumber getBuyPositionProfit();
    /**
     * @return 売り建て評価損益
     */
    ZTNumber getSellPositionProfit();

    /**
     * @return 買い建てスワップ損益
     */
    ZTNumber getBuyPositionSwap();
    /**
     * @return 売り建てスワップ損益
     */
    ZTNumber getSellPositionSwap();

    /**
     * @return 買い建て未決済損益
     */
    ZTNumber getBuyPositionUnsettled();
    /**
     * @return 売り建て未決済損益
     */
    ZTNumber getSellPositionUnsettled();

    /**
     * @return スワップ損益合計
     */
    ZTNumber getTotalPositionSwap();
    /**
     * @return 評価損益合計
     */
    ZTNumber getTotalPositionProfit();

    /**
     * @return 手数料合計
     */
    ZTNumber getTotalPositionFee();

    /**
     * @return 証拠金
     */
    ZTNumber getEssentialGuaranteeMoney();

    /**
     * Leverage part unit for this commodity.
     */
    ZTNumber getLeveragePartUnit();

    /**
     * Average build prices of buy and sell positions.
     */
    ZTNumber getBuyPositionBuildPriceAverage();
    ZTNumber getSellPositionBuildPriceAverage();

    /**
     * @return 買い建てpip損益
     */
    ZTNumber getBuyPipProfit();
    /**
     * @return 売り建てpip損益
     */
    ZTNumber getSellPipProfit();

}
