/*
 * Keeps a raw tick series for one commodity, capped at requestCount and fed by the UFo chart
 * module under this object's ID. An initial batch replaces the list, and an update batch appends
 * every tick without deduplication. Both run under the priceList lock before updatePriceDatas and
 * listener notification.
 */
package jp.co.renrinia.forex1.basic.trade;

import jp.co.renrinia.rclib.BasicChartModule;
import jp.co.renrinia.rclib.uforex.BasicUFoChartModule;
import jp.co.renrinia.zodia.chart.basic.data.AbstractChartPriceDatabase;
import jp.co.renrinia.zodia.chart.basic.data.ChartDatabaseKey;

public class FXTickChartPriceData extends FXBasicChartPriceData {
	private final BasicUFoChartModule chartModule;
	public FXTickChartPriceData(AbstractChartPriceDatabase db,BasicUFoChartModule chartModule,ChartDatabaseKey key,int requsetCount){
		super(db,key,requsetCount);
		this.chartModule = chartModule;
	}
	protected void fireStartCommand() {
		chartModule.requestTick(this.id,key.getCommodity().getZodiaCode(),this.requestCount);
	}
	protected void fireStopCommand() {
		chartModule.stopTick(this.id);
	}

	public void initializeDataReceived(BasicChartModule.RCTick[] ticks) {
		synchronized(this.priceList){
			this.priceList.clear();
			setPricies(ticks);
			updatePriceDatas();
			firePriceDataInitializeRecived(key);
		}
	}

	private void setPricies(BasicChartModule.RCTick[] ticks){
		int iStart = 0;
		// Only the newest requestCount ticks are read, and abnormal ones are logged and skipped.
		if(ticks.length> this.requestCount){
			iStart = ticks.length - this.requestCount;
		}
		for(int i = iStart;i < ticks.length;i++){
			FXChartPrice price = new FXChartPrice();
			price.set(ticks[i]);
			if(!price.isAbnormality()){
				priceList.add(price);
			}else{
				if(log != null) log.err("整形不能な異常データ\n" + ticks[i]);
			}
		}
	
	}

	public void updateDataReceived(BasicChartModule.RCTick[] ticks) {
		synchronized(this.priceList){
			for(int i = 0;i < ticks.length;i++){
				FXChartPrice price = new FXChartPrice();
				price.set(ticks[i]);
				priceList.add(price);
				
				// Trimming after each append drops entries from the front, e.g. with a cap of 601
				// and 601 stored, each new tick removes one old entry.
				int extraSize = priceList.size() - requestCount;
				for(;extraSize>0;extraSize--){
					priceList.remove(0);
				}
			}
			updatePriceDatas();
			firePriceDataUpdateRecived(key);
		}
	}

}
