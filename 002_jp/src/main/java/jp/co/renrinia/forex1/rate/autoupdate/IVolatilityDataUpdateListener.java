/*
 * Callback that receives a volatility data update, flagged as synchronous or not.
 */
package jp.co.renrinia.forex1.rate.autoupdate;

public interface IVolatilityDataUpdateListener {

    public void updateData(boolean isSynchronize);
}
