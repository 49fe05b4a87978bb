/*
 * Collapses bursts of position events into single searches. Each pass waits up to a minute for an
 * event, discards any others already queued, sleeps for the wait time and then calls search once.
 * A minute with no event just loops again.
 */
package jp.co.renrinia.forex1.rich.agreementinfo.autoupdate;

import java.util.HashSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class TodayAgreementUpdateTask implements Runnable {

	private BlockingQueue<TodayAgreementEventType> queue;

	private ISearchExecutor executor;

	private int waitTime;
	
	public TodayAgreementUpdateTask(BlockingQueue<TodayAgreementEventType> queue, ISearchExecutor executor,
			int waitTime) {
		super();
		this.queue = queue;
		this.executor = executor;
		this.waitTime = waitTime;
	}

	public void run() {
		for (;;) {
			try {
				TodayAgreementEventType event = queue.poll(1L, TimeUnit.MINUTES);
				if (event == null)
					continue;

				// Example: five updates queued together give one poll, four drained and a single
				// search; events that arrive during the sleep stay queued and start the next
				// round.
				queue.drainTo(new HashSet<TodayAgreementEventType>());

				try {
					Thread.sleep(waitTime);
				} catch (Exception e) {
					if (e instanceof InterruptedException)
						return;
					// NOP
				}

			} catch (Exception e) {
				if (e instanceof InterruptedException)
					return;
				// NOP
			}

			// An interrupt from poll or sleep ends the loop without a further search.
			executor.search();
		}
	}

}
