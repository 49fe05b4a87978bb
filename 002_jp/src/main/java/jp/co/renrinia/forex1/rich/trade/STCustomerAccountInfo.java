/*
 * Read-only view of a customer account's margin and valuation figures, each returned as a ZNum;
 * get looks up a figure by string key.
 */
package jp.co.renrinia.forex1.rich.trade;

import jp.co.renrinia.zodiacore.trade.ZNum;

/**
 * お客様口座情報
 */
public interface STCustomerAccountInfo {
	// 口座時価
    ZNum getACMargin();
    // 注文中証拠金
    ZNum getOrderMargin();
    // 建て証拠金
    ZNum getPositionMargin();
    // 有効証拠金
    ZNum getActiveMargin();

    ZNum getOrderPossiblePrice();
    ZNum getPossiblePaymentPrice();
    ZNum getMarginRate();
    ZNum getBlaplSwap();
    ZNum getHyokaSoneki();
    ZNum get(String key);
}
