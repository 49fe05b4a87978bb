/*
 * Mutable holder that pairs an execution sign with its limit price and trail width. The setters
 * and getters are independent of each other, so nothing ties the trail value or the isTrailable
 * flag to the sign.
 */
package jp.co.renrinia.forex1.rich.trade;

import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * ExecSignに関する情報
 */
public class STExecInfo {
    private F1TradeMaster.ExecSign sign;
    private ZTNumber limit;
    private ZTNumber trail;
    /**
     * Stored separately from trail, so a trail value may be present while this flag is false.
     */
    private boolean isTrailable;

    public void setExecSign(F1TradeMaster.ExecSign sign) { this.sign = sign; }
    public void setLimit(ZTNumber limit) { this.limit = limit; }
    public void setTrailable(boolean isTrailable) { this.isTrailable = isTrailable; }
    public void setTrail(ZTNumber trail) { this.trail = trail; }

    public F1TradeMaster.ExecSign getExecSign() { return sign; }
    public ZTNumber getLimit() { return limit; }
    public ZTNumber getTrail() { return trail; }
    public boolean isTrailable() { return isTrailable; }


}
