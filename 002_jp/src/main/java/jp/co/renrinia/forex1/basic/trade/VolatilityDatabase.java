/*
 * Chart database that creates n-minute and tick series for requested keys and routes the UFo chart
 * module's callbacks to them. Each series gets a sequential request ID and is stored in the
 * inherited db map. Callbacks find the series by scanning for that ID, then call initialize on the
 * first batch, update on later ones, or the error handler on shutdown.
 */
package jp.co.renrinia.forex1.basic.trade;

import java.util.Iterator;

import jp.co.renrinia.rclib.BasicChartModule;
import jp.co.renrinia.rclib.uforex.BasicUFoChartModule;
import jp.co.renrinia.zodia.chart.basic.data.AbstractChartPriceDatabase;
import jp.co.renrinia.zodia.chart.basic.data.ChartDatabaseKey;
import jp.co.renrinia.zodiacore.ZLogOut;
import jp.co.renrinia.zodiacore.trade.ZCAshiType;

public class VolatilityDatabase extends AbstractChartPriceDatabase{
	public VolatilityDatabase(F1CurrencyMaster cm){
		super(cm);
		// Field initializers have already run at this line, so ufoChartModule exists here.
		ufoChartModule.setCurrencyMaster(cm);
	}

	public void setLogOut(ZLogOut log) {
		super.setLogOut(log);
		ufoChartModule.setLogOut(log);
	}

	long requestIDCounter;
	BasicUFoChartModule ufoChartModule = new BasicUFoChartModule(){
		protected void tickReceived(long requestID,int req, BasicChartModule.RCTick[] ticks,long count) {
			FXBasicChartPriceData cd = searchChartData(requestID);
			// A count of 0 marks the initial batch; an ID with no matching series gives null,
			// which fails every instanceof test and is ignored.
			if(cd instanceof FXTickChartPriceData){
				if(count == 0){
					((FXTickChartPriceData)cd).initializeDataReceived(ticks);
				}else{
					((FXTickChartPriceData)cd).updateDataReceived(ticks);
				}
			}
			if(cd instanceof FXTick2ChartPriceData){
				if(count == 0){
					((FXTick2ChartPriceData)cd).initializeDataReceived(ticks);
				}else{
					((FXTick2ChartPriceData)cd).updateDataReceived(ticks);
				}
			}
		}
		protected void tickUnexpectedShutdown(long requestID,int req) {
			FXBasicChartPriceData cd = searchChartData(requestID);
			if(cd instanceof FXTickChartPriceData){
				((FXTickChartPriceData)cd).receiveErrorHappend();
			}
			if(cd instanceof FXTick2ChartPriceData){
				((FXTick2ChartPriceData)cd).receiveErrorHappend();
			}
		}
		protected void nminReceived(long requestID,int req,int min,BasicChartModule.RCNMin[] nmins,long count) {
			FXBasicChartPriceData cd = searchChartData(requestID);
			if(cd instanceof FXNMinChartPriceData){
				if(count == 0){
					((FXNMinChartPriceData)cd).initializeDataReceived(nmins);
				}else{
					((FXNMinChartPriceData)cd).updateDataReceived(nmins);
				}
			}
		}
		protected void nminUnexpectedShutdown(long requestID,int req,int min) {
			FXBasicChartPriceData cd = searchChartData(requestID);
			if(cd instanceof FXNMinChartPriceData){
				((FXNMinChartPriceData)cd).receiveErrorHappend();
			}
		}
	};
	
	public BasicUFoChartModule getUfoChartModule() {
		return ufoChartModule;
	}
	protected void createPriceData(ChartDatabaseKey key) {
		ZCAshiType ashi = key.getAshiType();
		int type = ashi.getType();
		// TICK2 keys get no series here, types 1, 2, 3 or 5 get an n-minute series of 81 entries,
		// and ASHI_TICK gets a 601-tick series.
		if(ashi.equals(ZCAshiType.ASHI_TICK2)){
			return;
		}
		FXBasicChartPriceData cd = null;
		key.getCommodity().getZodiaCode();
		
		if( ashi.getType() == 5
		 || type == 1
		 || type == 2
		 || type == 3
		){
			
			cd = new FXNMinChartPriceData(this,ufoChartModule,key,81);
		}
		if(ashi.equals(ZCAshiType.ASHI_TICK)){
			cd = new FXTickChartPriceData(this,ufoChartModule,key,601);
		}
		if(cd != null){
			// The ID and map entry are set before startRecive, so searchChartData can match
			// callbacks carrying that ID; IDs start at 0 and increase by one per series.
			cd.setID(requestIDCounter++);
			cd.setLogOut(this.log);
			db.put(key,cd);
			cd.startRecive();
		}
	}
	private FXBasicChartPriceData searchChartData(long cid){
		for(Iterator ite = db.keySet().iterator();ite.hasNext();){
			ChartDatabaseKey key = (ChartDatabaseKey)ite.next();
			FXBasicChartPriceData data = (FXBasicChartPriceData)db.get(key);
			if(data.getID() == cid){
				return data;
			}
		}
		return null;
	}

}
