/*
 * Runs a timer-driven request scheduler on top of a command post office. start() registers this
 * module as the letter listener, starts delivery and launches a thread that posts a CheckTimer
 * letter every checkInterval ms until dispose() clears isRunning. On each CheckTimer letter the
 * subclass fills watchReqList through correctWatchRequest. Any Requestor readied at least
 * pullInterval ms earlier is disarmed and moved to sendQue, and a FlushSendQue letter is then
 * posted via the Swing event thread. When that letter arrives, each queued requestor's send() runs
 * and the queue is emptied, so a requestor fires once per ready() call.
 */
package jp.co.renrinia.rclib.uforex;

import java.util.ArrayList;

import javax.swing.SwingUtilities;

import jp.co.renrinia.rclib.RCCommandModule;
import jp.co.renrinia.zodiacore.cmdpost.CommandLetter;
import jp.co.renrinia.zodiacore.cmdpost.CommandLetterListener;
import jp.co.renrinia.zodiacore.cmdpost.CommandPostOffice;
import jp.co.renrinia.zodiacore.cmdpost.CommandTemplate;

/**
 * コマンドレターによるタイマーすでゅーる機能を含むRCCommandModule
 * 
 * <p>
 * 必ず親クラスのdispose()を呼ぶこと。<br>
 * 現状スレッドは各よりべーダ事にひとつづつたちあがる（無駄）
 */

public abstract class TimerRCCommandModule extends RCCommandModule
		implements CommandLetterListener {

	private final CommandTemplate CheckTimer = new CommandTemplate("CheckTimer");
	private final CommandTemplate FlushSendQue = new CommandTemplate("FlushSendQue");

	private int runningThreadCount = 0;

	private boolean isRunning = false;

	private int checkInterval = 500;
	
	/** リクエストを送るインターバル*/
	protected int pullInterval = 3000;
	
	protected final CommandPostOffice cmdPost;

	final ArrayList<Requestor> sendQue = new ArrayList<Requestor>();

	final Runnable sendFlushCommandPomp = new Runnable() {
		public void run() {
			cmdPost.post(FlushSendQue.create());
		}
	};
	
	private final ArrayList<Requestor> watchReqList = new ArrayList<Requestor>();

	protected TimerRCCommandModule(String postName) {
		cmdPost = new CommandPostOffice(postName);
	}

	/** チェック間隔[mSec]を変更します */
	public void setCheckInterval(int millisec) {
		this.checkInterval = millisec;
	}
	
	/** 作動間隔[mSec]を変更します */
	public void setPullInterval(int pullInterval){
		this.pullInterval = pullInterval;
	}
	
	public void start() {
		cmdPost.addCommandLetterListener(this);
		cmdPost.startDelivery();
		isRunning = true;
		
		new Thread(new Runnable() {
			public void run() {
				runningThreadCount++;
				while (isRunning)  {
					cmdPost.post(CheckTimer.create());
					try {
						Thread.sleep(checkInterval);
					}catch (InterruptedException e){
						//ここはNOP
					}
				}
				runningThreadCount--;
				return;
			}
		}).start();
	}

	public void dispose() {
		isRunning = false;
		cmdPost.stopDelivery(null);
	}
	
	public void commandLetterReceived(CommandLetter command) {
		if (CheckTimer.matchCmd(command)) {
			correctWatchRequest(watchReqList);
			
			if(watchReqList.size()>0){
				long currentTime = System.currentTimeMillis();
				
				boolean needPump = false;
				for (Requestor req: watchReqList) {
					// A readyTime of 0 means the requestor is not armed: either ready() was never
					// called or it already fired and was reset below.
					if(req.readyTime<=0){
						continue;
					}else{
						final long delta = currentTime - req.readyTime;

						// Example: readied at 10000, now 13200, pullInterval 3000 gives delta
						// 3200, so it is queued; at now 12500 the delta is 2500 and it waits for a
						// later tick.
						if(delta >= pullInterval){
							// Resetting to 0 stops the next tick from queueing the same requestor
							// again before ready() is called.
							req.readyTime = 0;
							sendQue.add(req);
							needPump = true;
						}
					}
				}
				
				if(needPump)
					SwingUtilities.invokeLater(sendFlushCommandPomp);
				
			}
			
			// correctWatchRequest refills the list on every tick, so it is emptied after each
			// check.
			watchReqList.clear();
		}else if(FlushSendQue.matchCmd(command)){
			for (Requestor req: sendQue) {
				req.send();
			}
			sendQue.clear();
			
		}
	}
	

	/**
	 * 監視対象になっているリクエストを返します<br>
	 * 再実行するにはRequestor.readyしなおす必要があります
	 */
	protected abstract void correctWatchRequest(ArrayList<Requestor> watchRequests);

	public static class Requestor{
		private long readyTime = 0;
		private boolean isClose = false;
		
		protected void sendRequest() {
		}

		/**
		 * Once close() has been called, send() does nothing.
		 */
		public final void send(){
			if(!isClose) sendRequest();
		}
		
		public final void ready(){
			readyTime = System.currentTimeMillis();
		}

		public final void close(){
			isClose = true;
		}
	}
	
}
