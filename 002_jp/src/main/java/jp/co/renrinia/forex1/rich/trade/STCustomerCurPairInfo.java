package jp.co.renrinia.forex1.rich.trade;

/**
 * お客様通貨ペア情報
 */
public interface STCustomerCurPairInfo {
    /**
     * @return ポジション数上限
     */
    Long getPositonLimit();

    /**
     * @return 注文数上限
     */
    Integer getOrderMaxCount();

}
