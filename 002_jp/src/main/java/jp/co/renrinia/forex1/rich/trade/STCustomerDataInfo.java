package jp.co.renrinia.forex1.rich.trade;

/**
 * お客様情報
 */
public interface STCustomerDataInfo {
    /**
     * @return お客様名称
     */
    String getCustomerName();

    /**
     * @return 最終ログイン時刻
     */
    String getCustomerLastLoginTime();

}
