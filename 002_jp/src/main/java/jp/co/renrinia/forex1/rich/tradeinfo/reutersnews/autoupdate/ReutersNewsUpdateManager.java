/*
 * Carries Reuters headline and body records from their managers to the two executors given to the
 * constructor, over two identical pipelines: listener, blocking queue, worker task, executor.
 * storeStart attaches the listeners so that records are queued even before any worker runs.
 * receiveStart then starts one single-thread worker per queue to drain it. stop detaches the
 * listeners, discards queued records, flags the tasks to end and shuts down the executor services,
 * so calling storeStart then receiveStart again resumes.
 */
package jp.co.renrinia.forex1.rich.tradeinfo.reutersnews.autoupdate;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jp.co.renrinia.forex1.basic.tradeinfo.reutersnews.ReutersNewsListener;
import jp.co.renrinia.forex1.basic.tradeinfo.reutersnews.ReutersNewsSubjectManager;
import jp.co.renrinia.forex1.basic.tradeinfo.reutersnews.ReutersNewsTextManager;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.zodiacore.wax.WAXRecord;

/**
 * ロイターニュース自動更新マネージャ
 */
public class ReutersNewsUpdateManager {

    private ReutersNewsSubjectManager subjectManager;
	private ReutersNewsTextManager textManager;

    /**
     * Unbounded queues, so a listener's put does not wait even while no worker is draining.
     */
    private BlockingQueue<WAXRecord> subjectQueue;
    private BlockingQueue<WAXRecord> textQueue;
    
    private ReutersNewsListener subjectListener;
    private ReutersNewsListener textListener;
    
    private ExecutorService subjectExecutorService = null;
    private ExecutorService textExecutorService = null;
    private NewsReceiveTask subjectTask;
    private NewsReceiveTask textTask;
    
	/**
	 * コンストラクタ
	 * 
	 * @param kit F1RichToolKit
	 * @param subjectExecutor 見出し受信処理
	 * @param textExecutor 本文受信処理
	 */
	public ReutersNewsUpdateManager(final F1RichToolKit kit
									, final IReutersNewsReceiveExecutor subjectExecutor
									, final IReutersNewsReceiveExecutor textExecutor )
	{
    	this.subjectManager = kit.getReutersNewsSubjectManager();
    	this.subjectQueue = new LinkedBlockingQueue<WAXRecord>();
    	this.subjectListener = new NewsListener(this.subjectQueue);
    	this.subjectTask = new NewsReceiveTask(this.subjectQueue, subjectExecutor);

    	this.textManager = kit.getReutersNewsTextManager();
    	this.textQueue = new LinkedBlockingQueue<WAXRecord>();
    	this.textListener = new NewsListener(this.textQueue);
    	this.textTask = new NewsReceiveTask(this.textQueue, textExecutor);
	}

	/**
	 * 更新情報の蓄積開始
	 */
	public void storeStart() {
		subjectManager.addListener(subjectListener);
		textManager.addListener(textListener);
	}

	/**
	 *  自動更新開始
	 */
	public void receiveStart() {
		// Each call creates fresh executor services, and the stop flag is cleared before execute
		// so the task loop runs.
		subjectExecutorService = Executors.newSingleThreadExecutor();
		subjectTask.setStopFlag(false);
        this.subjectExecutorService.execute(subjectTask);

		textExecutorService = Executors.newSingleThreadExecutor();
		textTask.setStopFlag(false);
        this.textExecutorService.execute(textTask);
	}
	
	/**
	 * 自動更新停止
	 */
	public void stop() {
		
		try {
			// Listeners are removed before the queues are cleared, so no new record arrives after
			// the clear.
			this.subjectManager.removeListener(this.subjectListener);
			this.textManager.removeListener(this.textListener);
			this.subjectQueue.clear();
			this.textQueue.clear();
			this.subjectTask.setStopFlag(true);
			this.textTask.setStopFlag(true);
			
		} finally {
			// The finally block shuts the services down even if listener removal throws. shutdown
			// does not interrupt, so a worker exits after its current poll times out and it sees
			// the stop flag.
			if (subjectExecutorService != null) {
				this.subjectExecutorService.shutdown();
				this.subjectExecutorService = null;
			}

			if (textExecutorService != null) {
				this.textExecutorService.shutdown();
				this.textExecutorService = null;
			}
		}
	}
	
	public void dispose() { stop(); }


	/**
	 * 受信タスク
	 */
	private class NewsReceiveTask implements Runnable {
		private BlockingQueue<WAXRecord> queue;
		private IReutersNewsReceiveExecutor executor;
		/**
		 * volatile so a flag set by stop on another thread is seen by the worker loop.
		 */
		private volatile boolean stopFlag = false;
				
		public NewsReceiveTask(BlockingQueue<WAXRecord> queue, IReutersNewsReceiveExecutor executor) {
			this.queue = queue;
			this.executor = executor;
		}

		public void setStopFlag(boolean flag) {
			this.stopFlag = flag;
		}

		@Override
		public void run() {
			while (! stopFlag) {
				try {
					// The one-second timeout makes the loop recheck stopFlag at least once per
					// second when the queue is idle. Exceptions from receive are swallowed, so one
					// bad record does not end the worker.
					WAXRecord record = this.queue.poll(1, TimeUnit.SECONDS);
					if (record != null) {
						executor.receive(record);
					}
				}
				catch(Exception ex) {
					
				}
			}
		}
		
	} 

	/**
	 * リスナークラス
	 */
	private class NewsListener implements ReutersNewsListener {
		private BlockingQueue<WAXRecord> queue;
		
		public NewsListener(BlockingQueue<WAXRecord> queue) {
			this.queue = queue;
		}

		@Override
		public void insert(WAXRecord record) {
			try {
				this.queue.put(record);
			} catch (Exception e) {
				
			}
		}
		
	} 
}
