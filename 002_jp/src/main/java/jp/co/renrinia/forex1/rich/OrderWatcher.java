/*
 * Collects fill and no-fill results for orders and lets one caller block until all the orders it
 * names are reported or a timeout passes. Results are stored only between startRec and the end of
 * the wait; waitYakujyo and stopRec both end recording and clear the table. Every method locks the
 * same monitor, and the waiter releases it inside wait, so the add methods can store results and
 * wake it.
 */
package jp.co.renrinia.forex1.rich;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.renrinia.zodiacore.trade.ZNum;

public class OrderWatcher {
	
	/** タイムアウト時間(ms) */
	private long _timeout = 1000*3;
    
	/** 履歴テーブル <管理コード1@管理コード2,OrderHist >*/
	private final HashMap<String, OrderHis> history = new HashMap<String, OrderHis>();
    
	/** 記録中フラグ */
	private boolean isRecording = false;
    
	/** コンストラクタ */
	public OrderWatcher(){
	}
    
    /** タイムアウト設定 */
	public synchronized void setTimeOut(long ms){
		// Used by the next waitYakujyo; the default is 3000 ms.
		this._timeout = ms;
	}
    
	/** 記録開始 */
	public synchronized void startRec(){
		// Clears old results so only results reported after this call are matched.
		this.history.clear();
		this.isRecording = true;
	}
    
	/** 記録停止 */
	public synchronized void stopRec(){
		this.isRecording = false;
		this.history.clear();
		notifyAll();
	}
    
	/** 約定 */
	public synchronized void addYakujyo(String ocode, String ocodesub, ZNum rate){
		if(this.isRecording){
			OrderHis hist = new OrderHis();
			hist.ocode = ocode;
			hist.ocodesub = ocodesub;
			hist.price = rate;
			// A later result for the same order pair replaces an earlier one that was not yet
			// collected.
			this.history.put(toKey(ocode, ocodesub),hist);
			notifyAll();
		}
	}
    
	/** 不成立 */
	public synchronized void addFuseiritsu(String ocode, String ocodesub){
		if(this.isRecording){
			OrderHis hist = new OrderHis();
			hist.ocode = ocode;
			hist.ocodesub = ocodesub;
			// A null price marks an order that did not fill; WatchReport counts it apart from
			// filled orders.
			hist.price = null;
			this.history.put(toKey(ocode, ocodesub),hist);
			notifyAll();
		}
	}
    
    /** 待ち合わせ */
	public synchronized WatchReport waitYakujyo(String sakuseitohCode, String ocodeTbl){
		// Returns null if recording was not started. The two comma lists are paired by position,
		// e.g. "A,B" and "1,2" give the keys "A@1" and "B@2".
		if(this.isRecording){
			try{
				ArrayList<String> orderList = new ArrayList<String>();
				String[] ocodes = sakuseitohCode.split(",");
				String[] ocodesubs = ocodeTbl.split(",");
				for(int i = 0 ; i < ocodes.length; i++){
					orderList.add( toKey(ocodes[i], ocodesubs[i]));
				}
				
				WatchReport report = new WatchReport(orderList.size());
				long waitStart = System.currentTimeMillis();
				for(;;){ //全約定まで待ち続ける
					for(String oc : orderList){
						OrderHis his = this.history.get(oc);
						if(his != null){
							report.add(his);
							// Removed once collected, so each result is counted only once.
							this.history.remove(oc);
						}
					}
					if(report.getLeftCount() == 0){
						break;
					}
					try{
						long elePse = (System.currentTimeMillis() - waitStart);
						// Stops when less than 100 ms of the timeout is left; otherwise it waits
						// up to the full remaining time. With 3000 ms and 2950 ms already passed,
						// remaining is -50 and the loop ends with the report only partly filled.
						long remaining = this._timeout - elePse - 100;
						if(remaining <= 0){
                            break;
						}
						wait( remaining+100 );
					}catch(InterruptedException e){
						break;
					}
				}
				return report;
			}finally{
				// Recording ends whatever the outcome, so each startRec covers one wait.
				this.isRecording = false;
				this.history.clear();
			}
		}
		return null;
	}
	
	private String toKey(String a, String b){
		return a+"@"+b;
	}
	
	/** 待ち報告 */
	public class WatchReport{
		
		private ZNum minPrice = null;
		private ZNum maxPrice = null;
		int seirutsuCount = 0;
		int unseirutsuCount = 0;
		
		final int reqCount;
		
		public WatchReport(int ct){
            this.reqCount = ct;
        }
		
		/**
		 * Filled prices widen the min/max range by ZNum comparison; with no fills, both stay null.
		 */
		public void add(OrderHis a){
			if(a.price != null){
				this.seirutsuCount ++;
				if((minPrice == null ) || (minPrice.compareTo(a.price) > 0)){
					minPrice = a.price;
				}
				if((maxPrice == null ) || (maxPrice.compareTo(a.price) < 0)){
					maxPrice = a.price;
				}
			}else{
				this.unseirutsuCount ++;
			}
		}
		
		/** 約定最小レートを返す */
		public ZNum getMinPrice(){
			return minPrice;
		}
		
		/** 約定最大レートを返す */
		public ZNum getMaxPrice(){
			return maxPrice;
		}
		
		public int getSeiritsuCount(){
			return this.seirutsuCount;
		}
		
		public int getUnseiritsuCount(){
			return this.unseirutsuCount;
		}
		
		public int getOrderCount(){
			return this.reqCount;
		}
		
		public int getLeftCount(){
			// Requested orders minus those reported; zero ends the wait loop.
			return getOrderCount() - (seirutsuCount+unseirutsuCount);
		}
		
	}
	
	
	static class OrderHis{
		String ocode;
		String ocodesub;
		ZNum price;
	}
}
