/*
 * Runs a background thread that first waits until the position, order and account databases from
 * the toolkit have each delivered their initial records, then repeatedly asks the calculator for a
 * result, stores it and passes it to every AccountListener, pausing the toolkit's account update
 * interval between rounds. setToolKit and setCalculationModule must be called before start, since
 * the thread reads both. dispose sets the finish flag, wakes whatever wait the thread is in and
 * joins it for up to one second. Until the first calculation finishes, getResult returns an empty
 * NullKaikeiResult.
 */
package jp.co.renrinia.forex1.rich.trade;

import java.util.EventListener;

import javax.swing.event.EventListenerList;

import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.zodiacore.ZLogOut;
import jp.co.renrinia.zodiacore.trade.ZNum;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

public class BasicKaikeiCenter{
	/**
	 * Guarded by its own monitor for add, remove and iteration; accountChanged is called while
	 * holding it, so adding or removing a listener from another thread waits until the
	 * notification round ends.
	 */
	private final EventListenerList listenerList=new EventListenerList();
	protected KaikeiCalculator calcModule=null;
	/**
	 * Written by the calculation thread and read by getResult from other threads.
	 */
	protected KaikeiResult kaikeiResult=new NullKaikeiResult();
	protected F1RichToolKit toolKit;
	protected ZLogOut log;
	private final CalcProcess process=new CalcProcess();

	public static interface AccountListener extends EventListener{
		void accountChanged(KaikeiResult result);
	}
	public void addAccountListener(AccountListener l){
		synchronized(this.listenerList){ this.listenerList.add(AccountListener.class, l); }
	}
	public void removeAccountListener(AccountListener l){
		synchronized(this.listenerList){ this.listenerList.remove(AccountListener.class, l); }
	}

	public void setToolKit(F1RichToolKit toolKit){
		this.toolKit=toolKit;
	}
	public void setCalculationModule(KaikeiCalculator calcModule){
		this.calcModule=calcModule;
	}
	public void start(){
		this.process.start();
	}
	public void dispose(){
		this.process.stopAndWait();
	}
	public KaikeiResult getResult(){ return this.kaikeiResult; }
	public KaikeiCalculator getCalculator(){ return this.calcModule; }
	
	public void setLogOut(ZLogOut log){
		this.log=log;
	}

	public static abstract class KaikeiResult{
		public abstract STCustomerAccountInfo getAccountInfo();
		public abstract STCommodityProfitInfo[] getCPairProfits();
		public abstract STCommodityProfitInfo getCPairProfit(STCurPair p);
		public abstract STPositionProfit getPositionProfit(String posId);
		public abstract STOrderMargin getOrderGuaranteeMoney(String ordId);
		public abstract String getPositionProfitCSVString();
	}
	/**
	 * Empty result: no account info, an empty profit array, an empty CSV string and null for every
	 * lookup; used before the first calculation and after a calculation throws.
	 */
	static class NullKaikeiResult extends KaikeiResult{
		public STCustomerAccountInfo getAccountInfo(){
			return null;
		}
		public STCommodityProfitInfo[] getCPairProfits(){
			return new STCommodityProfitInfo[0];
		}
		public STCommodityProfitInfo getCPairProfit(STCurPair cPair){
			return null;
		}
		public STOrderMargin getOrderGuaranteeMoney(String orderId){
			return null;
		}
		public STPositionProfit getPositionProfit(String posId){
			return null;
		}
		public String getPositionProfitCSVString(){
			return "";
		}

	}

	public static interface KaikeiCalculator{
		void initialize();
		KaikeiResult calculate();
		ZNum calcProfit2Rate(
			STCurPair cPair, ZNum amount, ZNum lot, F1TradeMaster.TradeSign sign,
			ZNum posRate, ZNum bid, ZNum ask);
		ZNum calcRate2Profit(
			STCurPair cPair, ZNum amount, ZNum lot, F1TradeMaster.TradeSign sign,
			ZNum posRate, ZNum bid, ZNum ask);
		ZTNumber calcGuaranteeMoney(
			STCurPair cPair, boolean ordersign, ZTNumber price, ZTNumber amount,
			STLeverageRank lrank, F1TradeMaster.TradeSign tsign);
	}

	class CalcProcess implements Runnable{
		Thread t;
		RecordListListener<STPositionInfo> posListener;
		RecordListListener<STOrderRecord> orderListener;
		RecordListListener<AccountRecord> accListener;
		/**
		 * Volatile because stopAndWait sets it from another thread and run reads it outside any
		 * lock.
		 */
		volatile boolean isFinish=false;
		@SuppressWarnings("synthetic-access")
		CalcProcess(){
			// One notifier per database; each also serves as the monitor its initial wait blocks
			// on.
			this.posListener=new RecordInitNotifyer<STPositionInfo>();
			this.orderListener=new RecordInitNotifyer<STOrderRecord>();
			this.accListener=new RecordInitNotifyer<AccountRecord>();
		}
		public void start(){
			this.t=new Thread(this);
			this.t.start();
		}
		public void stopAndWait(){
			// The finish flag is set first; each listener is then notified under its own monitor to
			// release waitInit wherever it is blocked, and this object's monitor is notified to end
			// the main loop's timed wait.
			this.isFinish=true;
			synchronized(this.posListener){
				this.posListener.notify();
			}
			synchronized(this.orderListener){
				this.orderListener.notify();
			}
			synchronized(this.accListener){
				this.accListener.notify();
			}
			synchronized(this){
				this.isFinish=true;
				this.notify();
			}
			if(this.t!=null)
				try{
					// The join is bounded to one second, so dispose can return while the thread is
					// still running, for example inside a listener call.
					this.t.join(1000L);
				}catch(InterruptedException ex){}
		}
		@SuppressWarnings("synthetic-access")
		public void run(){
			this.waitInit();
			// initialize runs once, only after all three initial loads have arrived, or after an
			// early stop has skipped them.
			calcModule.initialize();
			// The interval is read once, so later changes to the toolkit setting do not affect a
			// running loop.
			final int updTimeout=toolKit.getAccountUpdateInterval();
			while(!this.isFinish){
				try{
					if(calcModule!=null){
						kaikeiResult=calcModule.calculate();
					}
				}catch(Exception ex){
					ex.printStackTrace();
					// A failed calculation replaces the result with an empty one, so listeners get
					// empty data rather than the previous result.
					kaikeiResult=new NullKaikeiResult();
				}
				// If calculate returns null, listeners are not called and getResult returns null
				// until the next round.
				if(kaikeiResult!=null){
					synchronized(listenerList){
						for(AccountListener lis : listenerList.getListeners(AccountListener.class)){
							lis.accountChanged(kaikeiResult);
						}
					}
				}
				synchronized(this){
					// Checking the flag inside the lock means the notify from stopAndWait cannot
					// be lost before the wait starts.
					if(!this.isFinish)
						try{
							this.wait(updTimeout);
						}catch(InterruptedException ex){}
				}
			}
			if(log!=null)
				log.log("BasicKaikeiCenter : thread finish");
		}
		// blocks until position, order and account databases have delivered their initial records
		@SuppressWarnings("synthetic-access")
		private void waitInit(){
			if(!this.isFinish){
				synchronized(this.posListener){
					// The listener is added while this thread holds its monitor, so
					// recordInitialize's notifyAll cannot run until wait releases it, and the
					// signal cannot arrive before the wait.
					toolKit.getPositionDB().addRecordListListener(this.posListener);
					if(!this.isFinish)
						try{ this.posListener.wait(); }catch(InterruptedException ex){}
					// The notifier is removed once the initial records have arrived, since only
					// that first delivery matters.
					toolKit.getPositionDB().removeRecordListListener(this.posListener);
				}
				if(log!=null)
					log.log("BasicKaikeiCenter : position initialized");
			}
			if(!this.isFinish){
				synchronized(this.orderListener){
					toolKit.getOrderDB().addRecordListListener(this.orderListener);
					if(!this.isFinish)
						try{ this.orderListener.wait(); }catch(InterruptedException ex){}
					toolKit.getOrderDB().removeRecordListListener(this.orderListener);
				}
				if(log!=null)
					log.log("BasicKaikeiCenter : order initialized");
			}
			if(!this.isFinish){
				synchronized(this.accListener){
					toolKit.getAccountDB().addRecordListListener(this.accListener);
					if(!this.isFinish)
						try{ this.accListener.wait(); }catch(InterruptedException ex){}
					toolKit.getAccountDB().removeRecordListListener(this.accListener);
				}
				if(log!=null)
					log.log("BasicKaikeiCenter : account initialized");
			}
		}
		/**
		 * Only recordInitialize acts, by waking the thread waiting on this object; the other
		 * events are ignored.
		 */
		class RecordInitNotifyer<T> implements RecordListListener<T>{
			public void recordInitialize(T[] recs){
				synchronized(this){ this.notifyAll(); }
			}
			public void recordDeleted(String key){}
			public void recordInserted(T rec){}
			public void recordUpdated(T rec){}
			public void problemHappend(ProblemMonitor m){}
		}
	}
}
