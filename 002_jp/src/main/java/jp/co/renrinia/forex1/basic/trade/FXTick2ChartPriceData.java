/*
 * Keeps a tick series for one commodity in which consecutive entries differ in BID or ASK, capped
 * at requestCount. Ticks are requested and stopped through the UFo chart module under this
 * object's ID. Initial and incremental batches are applied while holding the priceList lock, then
 * updatePriceDatas runs and listeners are notified.
 */
package jp.co.renrinia.forex1.basic.trade;

import jp.co.renrinia.rclib.BasicChartModule;
import jp.co.renrinia.rclib.uforex.BasicUFoChartModule;
import jp.co.renrinia.zodia.chart.basic.data.AbstractChartPriceDatabase;
import jp.co.renrinia.zodia.chart.basic.data.ChartDatabaseKey;

public class FXTick2ChartPriceData extends FXBasicChartPriceData {
	private final BasicUFoChartModule chartModule;
	public FXTick2ChartPriceData(AbstractChartPriceDatabase db,BasicUFoChartModule chartModule,ChartDatabaseKey key,int requsetCount){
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
		// Only the newest requestCount ticks are read, e.g. 700 ticks with a count of 601 start at
		// index 99.
		if(ticks.length> this.requestCount){
			iStart = ticks.length - this.requestCount;
		}
		for(int i = iStart;i < ticks.length;i++){
			FXChartPrice price = new FXChartPrice();
			price.set(ticks[i]);
			// Abnormal ticks are logged and skipped, and a tick whose ASK and BID equal the last
			// stored current prices is dropped.
			if(!price.isAbnormality()){
				if(priceList.size() == 0 ){
					priceList.add(price);
				}else{
					// 直前と同じBID/ASKのデータは追加しない
					if(priceList.get(priceList.size()-1).askPrices[3].equals(ticks[i].getASK())
						 && priceList.get(priceList.size()-1).bidPrices[3].equals(ticks[i].getBID())){
						continue;
					}
					priceList.add(price);
				}
			}else{
				if(log != null) log.err("整形不能な異常データ\n" + ticks[i]);
			}
		}
	
	}

	public void updateDataReceived(BasicChartModule.RCTick[] ticks) {
		synchronized(this.priceList){
			for(int i = 0;i < ticks.length;i++){
				if(priceList.size() == 0 ){
					FXChartPrice price = new FXChartPrice();
					price.set(ticks[i]);
					priceList.add(price);
				}else{
					if(priceList.get(priceList.size()-1).askPrices[3].equals(ticks[i].getASK())
						&& priceList.get(priceList.size()-1).bidPrices[3].equals(ticks[i].getBID())){
						// 重複データは無視する
					}else{
						FXChartPrice price = new FXChartPrice();
						price.set(ticks[i]);
						priceList.add(price);
						
						// After each added tick, the oldest entries are removed from the front so
						// the list never exceeds requestCount.
						int extraSize = priceList.size() - requestCount;
						for(;extraSize>0;extraSize--){
							priceList.remove(0);
						}
					}
				}
			}
			updatePriceDatas();
			firePriceDataUpdateRecived(key);
		}
	}

}
