/*
 * Base panel that runs its own run() at a fixed rate on one background thread of its own executor,
 * not on the Swing event thread. Subclasses supply run(); startAutoUpdate schedules it,
 * stopAutoUpdate cancels the current schedule, and shutdownAutoUpdate ends the executor, after
 * which scheduling again is rejected.
 */
package jp.co.renrinia.forex1.rich.tradeinfo;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JPanel;

/**
 * 【概要】一定間隔で自動更新を行うパネルの基底クラス <br>
 *
 */
public abstract class AutoUpdateScenario extends JPanel implements Runnable {

	/** serialVersionUID */
	private static final long serialVersionUID = -7452717935709269132L;

	/** 自動更新用スケジューラ */
	protected ScheduledExecutorService scheduler;
	protected ScheduledFuture scheduledFuture;
	protected int autoUpdateTime;
	/**
	 * コンストラクタ
	 */
	public AutoUpdateScenario() {
		scheduler = Executors.newSingleThreadScheduledExecutor();
		scheduledFuture = null;
		// The period is 1000*60*10 = 600000 ms, ten minutes. startAutoUpdate also uses it as the
		// initial delay, so the first run comes one full period after starting.
		autoUpdateTime = 1000 * 60 * 10;
	}
	
	/**
	 * 自動更新を開始する。 <br>
	 */
	public void startAutoUpdate() {
		// タイマータスクの生成
		 scheduledFuture = scheduler.scheduleAtFixedRate(this, autoUpdateTime, autoUpdateTime, TimeUnit.MILLISECONDS);
	}

	/**
	 * 自動更新を終了する。 <br>
	 */
	public void stopAutoUpdate() {
		// This guard covers a stop before any start. cancel(true) also interrupts a run that is in
		// progress.
		if(scheduledFuture != null)
			scheduledFuture.cancel(true);
	}
	
	public void shutdownAutoUpdate() {
		scheduler.shutdownNow();
	}
}
