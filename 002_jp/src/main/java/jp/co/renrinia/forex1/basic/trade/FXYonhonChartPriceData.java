/*
 * Holds a candle series for one commodity, requested through BasicChartModule with a type derived
 * from the key's ashi type, the request count and the key's start date. An initial batch replaces
 * the list, keeping at most the newest requestCount entries and logging abnormal ones, then
 * notifies listeners.
 */
package jp.co.renrinia.forex1.basic.trade;

import jp.co.renrinia.rclib.BasicChartModule;
import jp.co.renrinia.zodia.chart.basic.data.AbstractChartPriceDatabase;
import jp.co.renrinia.zodia.chart.basic.data.ChartDatabaseKey;

public class FXYonhonChartPriceData extends FXBasicChartPriceData {
	private final BasicChartModule chartModule;
	public FXYonhonChartPriceData(AbstractChartPriceDatabase db,BasicChartModule chartModule,ChartDatabaseKey key,int requsetCount){
		super(db,key,requsetCount);
		this.chartModule = chartModule;
	}
	protected void fireStartCommand() {
		int type = 0;
		// Ashi types 1, 2 and 3 are passed through unchanged, and any other type sends 0, e.g.
		// type 5 becomes 0.
		switch(key.getAshiType().getType()){
			case 1:
				type = 1;
				break;
			case 2:
				type = 2;
				break;
			case 3:
				type = 3;
				break;
			default:
		}
		chartModule.requestYonhon(this.id,type,key.getCommodity().getZodiaCode(),this.requestCount,key.getStartDate());
	}
	protected void fireStopCommand() {
	}
	
	public void initializeDataReceived(BasicChartModule.RCYonhon[] ticks) {
		synchronized(this.priceList){
			this.priceList.clear();
			setPricies(ticks);
			updatePriceDatas();
			firePriceDataInitializeRecived(key);
		}
	}

	private void setPricies(BasicChartModule.RCYonhon[] yonhons){
		int iStart = 0;
		if(yonhons.length> this.requestCount){
			iStart = yonhons.length - this.requestCount;
		}
		for(int i = iStart;i < yonhons.length;i++){
			FXChartPrice price = new FXChartPrice();
			price.set(yonhons[i]);
			if(!price.isAbnormality()){
				priceList.add(price);
			}else{
				if(log != null) log.err("整形不能な異常データ\n" + yonhons[i]);
			}
		}
	
	}

}
