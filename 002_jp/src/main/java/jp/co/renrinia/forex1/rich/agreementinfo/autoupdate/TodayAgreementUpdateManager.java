/*
 * Wires position changes to a delayed background search. The constructor registers a listener that
 * feeds a shared unbounded queue and reads the wait time. start runs one update task on a single
 * worker thread, which drains that queue and calls the search executor. dispose detaches the
 * listener and stops the worker.
 */
package jp.co.renrinia.forex1.rich.agreementinfo.autoupdate;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import jp.co.renrinia.forex1.rich.F1RichToolKit;

public class TodayAgreementUpdateManager {

	private F1RichToolKit toolKit;

	private BlockingQueue<TodayAgreementEventType> queue;

	private TodayAgreementPositionListener positonListener;

	private ISearchExecutor executor;

	private ExecutorService executorService;

	private int waitTime;

	public TodayAgreementUpdateManager(F1RichToolKit toolKit, ISearchExecutor executor) {
		super();
		this.toolKit = toolKit;
		this.executor = executor;

		this.executorService = Executors.newSingleThreadExecutor();
		this.queue = new LinkedBlockingQueue<TodayAgreementEventType>();
		positonListener = new TodayAgreementPositionListener(queue);
		toolKit.getPositionDB().addRecordListListener(positonListener);

		// The task passes this value to Thread.sleep, so the default 1200 means a burst of changes
		// waits about 1.2 seconds before the search.
		waitTime = (Integer) toolKit.getPropertyDB().getProperty("TodayAgreement.AgreeWaitTime",
				1200);
	}

	public void start() {
		executorService
				.execute(new TodayAgreementUpdateTask(queue, executor, waitTime));
	}

	public void dispose() {
		try {
			toolKit.getPositionDB().removeRecordListListener(positonListener);
			queue.clear();
			synchronized (queue) {
				queue.notifyAll();
			}
		} finally {
			// shutdownNow interrupts the worker, which ends the task loop through its
			// InterruptedException path; being in finally, it runs even if detaching the listener
			// throws.
			executorService.shutdownNow();
		}
	}

}
