/*
 * Turns position database callbacks into queue events: each insert, update or delete puts its
 * matching type on the shared queue that the update task consumes. The task only acts on the
 * arrival of an event, not on its kind.
 */
package jp.co.renrinia.forex1.rich.agreementinfo.autoupdate;

import java.util.concurrent.BlockingQueue;

import jp.co.renrinia.forex1.rich.trade.ProblemMonitor;
import jp.co.renrinia.forex1.rich.trade.RecordListListener;
import jp.co.renrinia.forex1.rich.trade.STPositionInfo;

public class TodayAgreementPositionListener implements RecordListListener<STPositionInfo> {
	
	private BlockingQueue<TodayAgreementEventType> queue;
	
	public TodayAgreementPositionListener(BlockingQueue<TodayAgreementEventType> queue) {
		super();
		this.queue = queue;
	}

	/**
	 * Nothing is queued for the initial load, so filling the list does not trigger a search.
	 */
	public void recordInitialize(STPositionInfo[] spis) {
	}

	public void recordInserted(STPositionInfo spi) {
		// Any exception, including an interrupt while waiting for room, is dropped so the callback
		// returns normally.
		try {
			queue.put(TodayAgreementEventType.INSERT);
		} catch (Exception e) {
			// NOP
		}
	}

	public void recordDeleted(String rowID) {
		try {
			queue.put(TodayAgreementEventType.DELETE);
		} catch (Exception e) {
			// NOP
		}
	}

	public void recordUpdated(STPositionInfo spi) {
		try {
			queue.put(TodayAgreementEventType.UPDATE);
		} catch (Exception e) {
			// NOP
		}
	}

	public void problemHappend(ProblemMonitor pm) {
		// NOP
	}
	
}
