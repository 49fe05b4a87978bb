/*
 * Keeps the latest FX quote for each currency pair and moves updates through three threads. A
 * stacker thread, woken by WpclManager tick callbacks, converts each recorder's RateRecordData
 * into an FXQuotePrice and posts a copied snapshot map as a DataArrived letter. The
 * CommandPostOffice delivers that letter to commandLetterReceived, which updates quoteMap, blanks
 * hidden pairs and queues the changed caches. A single executor thread drains the queue and calls
 * quoteUpdated for each pair's newest price, no more often than the given interval. setWpclManager
 * must be called before start, and dispose stops all three threads.
 */
package jp.co.renrinia.forex1.basic.trade;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import jp.co.renrinia.fx.wpclientlib.entity.RateRecordData;
import jp.co.renrinia.fx.wpclientlib.manager.WpclManager;
import jp.co.renrinia.fx.wpclientlib.manager.WpclRateManager;
import jp.co.renrinia.fx.wpclientlib.recorder.QuoteRecorder;
import jp.co.renrinia.rclib.RCQuote;
import jp.co.renrinia.zodiacore.ZLogOut;
import jp.co.renrinia.zodiacore.cmdpost.CommandLetter;
import jp.co.renrinia.zodiacore.cmdpost.CommandLetterListener;
import jp.co.renrinia.zodiacore.cmdpost.CommandPostOffice;
import jp.co.renrinia.zodiacore.cmdpost.CommandTemplateT;
import jp.co.renrinia.zodiacore.trade.ZDate;
import jp.co.renrinia.zodiacore.trade.ZNum;

public class AbstractQuoteDatabase implements CommandLetterListener {
	/**
	 * Letter that carries a snapshot from the stacker thread to commandLetterReceived. Its value
	 * is a copy, so later ticks cannot change a map that is still being delivered.
	 */
	final private CommandTemplateT<HashMap<String, FXQuotePrice>> DataArrived = new CommandTemplateT<HashMap<String, FXQuotePrice>>("DataArrived");
	static final CommandTemplateT<String> EnableCurpair = new CommandTemplateT<String>("Quote.EnableCP");
	static final CommandTemplateT<String> DisableCurpair = new CommandTemplateT<String>("Quote.DisableCP");

	/**
	 * QT情報格納hashMap
	 */
	protected final HashMap<String, QuoteChache> quoteMap = new HashMap<String, QuoteChache>();
	/**
	 * Pairs whose cached price is replaced by an empty FXQuotePrice. It is changed only inside
	 * commandLetterReceived, through posted Enable/Disable letters.
	 */
	final HashSet<String> hiddenCurpair = new HashSet<String>();

	protected final CommandPostOffice cmdPost;
	SoubaDataStacker soubaDataStacker = new SoubaDataStacker();

	protected ZLogOut log = null;

	/** 値更新イベントを非同期で通知するためのExecutorService */
	private ExecutorService quoteUpdateExecutorService;
	
	/** 値更新イベントを非同期処理するためのイベントキュー */
	private BlockingQueue<QuoteChache> quoteUpdateEventQueue = new LinkedBlockingQueue<QuoteChache>();
	
	public AbstractQuoteDatabase() {
		cmdPost = new CommandPostOffice("UFoQuoteModule-PostOffice");
	}

	public void setWpclManager(WpclManager wpclManager) {
		// Must be set before start, because the stacker thread calls setTickCallback and
		// sendInitRequest on it without a null check.
		soubaDataStacker.wpclManager = wpclManager;
	}

	public void setLogOut(ZLogOut zlog) {
		this.log = zlog;
	}

	/**
	 * 指定した通貨ペアの現在の値を返します
	 *
	 * @param cpair
	 *            通貨ペア
	 * @return 指定通貨ペアの現在の値情報
	 */
	public FXQuotePrice getQuote(String cpair) {
		QuoteChache chc = quoteMap.get(cpair);
		// Returns null for an unknown pair. A hidden pair returns an empty FXQuotePrice, not null.
		return chc != null ? chc.price : null;
	}

	/**
	 * @param quoteRcvInterval 値の変更を通知する間隔
	 */
	public void start(int quoteRcvInterval) {
		// quoteUpdated normally runs on this one executor thread. The only exception is the
		// fallback in commandLetterReceived.
		quoteUpdateExecutorService = Executors.newSingleThreadExecutor();
		quoteUpdateExecutorService.execute(new QuoteUpdateCallBackTask(quoteRcvInterval));
		
		// The listener is registered and delivery is started before the stacker starts, so the
		// first DataArrived letter already has a receiver.
		cmdPost.addCommandLetterListener(this);
		cmdPost.startDelivery();
		soubaDataStacker.start();
	}

	public void dispose() {
		soubaDataStacker.stop();
		cmdPost.stopDelivery(null);
		// shutdownNow interrupts the notifier task; its sleep then throws and the loop ends.
		quoteUpdateExecutorService.shutdownNow();
	}

	public void setCurpairEnabled(String cpair, boolean active) {
		if (active) {
			cmdPost.post(EnableCurpair.create(cpair));
		} else {
			cmdPost.post(DisableCurpair.create(cpair));
		}
	}

	/**
	 * 値が更新されたことを通知します。
	 * デフォルトではなにもしません。
	 */
	protected void quoteUpdated(String cpair, FXQuotePrice price) {	}

	/**
	 * RateRecordDataからFXQuotePriceを生成します。
	 * @param data 生データ
	 * @return 変換後のデータ
	 */
	protected FXQuotePrice createQuotePrice(RateRecordData data) {
		//MEMO:RenateRecordDataのTimeは全てLong型なので時間型に変換する
		UFoRCQuote quote = new UFoRCQuote(data.getComcode(), data.getScale().byteValue());
		// Bid: 前日終値、始値、高値、安値、現在値、変化
		quote.setPrice(10, data.getBidpreviousclose().intValue(), data.getBidpreviousclosetime().longValue());
		quote.setPrice(11, data.getBidopen().intValue(), data.getBidopentime().longValue());
		quote.setPrice(12, data.getBidhigh().intValue(), data.getBidhightime().longValue());
		quote.setPrice(13, data.getBidlow().intValue(), data.getBidlowtime().longValue());
		quote.setPrice(14, data.getBidclose().intValue(), data.getBidclosetime().longValue());
		quote.setPrice(15, data.getBidchange().intValue(), 0L);

		// Offer: 前日終値、始値、高値、安値、現在値、変化
		quote.setPrice(20, data.getOfferpreviousclose().intValue(), data.getOfferpreviousclosetime().longValue());
		quote.setPrice(21, data.getOfferopen().intValue(), data.getOfferopentime().longValue());
		quote.setPrice(22, data.getOfferhigh().intValue(), data.getOfferhightime().longValue());
		quote.setPrice(23, data.getOfferlow().intValue(), data.getOfferlowtime().longValue());
		quote.setPrice(24, data.getOfferclose().intValue(), data.getOfferclosetime().longValue());
		quote.setPrice(25, data.getOfferchange().intValue(), 0L);

		FXQuotePrice q = new FXQuotePrice();
		q.set(quote);
		return q;
	}

	/**
	 * データ同期オーナーです。WpclManagerからのデータをFXQuotePriceにして、
	 * CommandPostOffice経由で渡します。
	 */
	class SoubaDataStacker implements WpclManager.TickBlockCallback, Runnable {
		/**
		 * Holds the latest price per pair, accumulated across ticks and guarded by this object's
		 * monitor. stop empties it.
		 */
		HashMap<String, FXQuotePrice> soubaData = new HashMap<String, FXQuotePrice>();
		/**
		 * Set by the tick callback and cleared by run once a snapshot has been posted, so several
		 * ticks that arrive between posts produce only one letter.
		 */
		boolean isReceived = false;
		private WpclManager wpclManager;
		private boolean isRunning = false;

		@Override
		public void initialReceived(WpclManager wpclManager,
				WpclRateManager rateManager) {
			// The initial snapshot is handled exactly like a later tick.
			tickBlockReceived(wpclManager, rateManager);
		}

		@Override
		public synchronized void tickBlockReceived(WpclManager wpclManager,
				WpclRateManager rateManager) {
			// After stop, ticks are ignored, but notifyAll still runs so that a waiting run loop
			// wakes and can exit.
			if (isRunning) {
				Map map = rateManager.getQuoteRecorderMap();
				Set keySet = map.keySet();
				for (Object key : keySet) {
					QuoteRecorder recorder = (QuoteRecorder) map.get(key);
					if (recorder != null) {
						RateRecordData quoteData = recorder.getQuoteData();
						FXQuotePrice q = createQuotePrice(quoteData);
						soubaData.put((String) key, q);
					}
				}
				isReceived = true;
			}
			notifyAll();
		}

		@Override
		public void run() {
			if (log != null)
				log.log("SoubaStacker:start");
			// The callback is registered before the initial request, so the reply to that request
			// is not missed.
			wpclManager.setTickCallback(this);
			wpclManager.rateManager.sendInitRequest();

			while (isRunning) {
				// 受信データが届くまで待機する
				synchronized (this) {
					// The thread waits only when nothing is pending. Because of spurious wakeups
					// or stop, both flags are checked again after waking.
					if (!isReceived) {
						try {
							wait();
						} catch (InterruptedException e) {
						}
					}

					if (isReceived && isRunning) {
						isReceived = false;
						HashMap<String, FXQuotePrice> newdata = new HashMap<String, FXQuotePrice>(soubaData);
						cmdPost.post(DataArrived.create(newdata));
					}
				}

				if (isRunning) {
					// SwingEventDispatcherThreadで終了するまで待つと言う意味
					try{
						// The empty runnable blocks this thread until the Swing event thread has
						// processed everything queued before it. This limits posting to the pace
						// of the UI, and any exception is ignored.
						SwingUtilities.invokeAndWait(new Runnable(){
							@Override
							public void run(){
							}
						});
					}catch(Exception e){
					}
				}
			}
			if (log != null)
				log.log("SoubaStacker:finish");
		}

		public void start() {
			isRunning = true;
			// Starts a new thread on each call.
			new Thread(this).start();
		}

		public synchronized void stop() {
			// Clears both flags and wakes the run loop so it leaves its while loop.
			isRunning = false;
			isReceived = false;
			if (wpclManager != null)
				wpclManager.setTickCallback(null);
			soubaData.clear();
			notifyAll();
		}
	}

	/**
	 * 値更新イベント通知タスク
	 */
	private class QuoteUpdateCallBackTask implements Runnable {

		/** 受信された報価情報を通知する間隔 */
		private int quoteRcvInterval = 0;

		/** 報価情報を最後に通知した時間 */
		private long lastQuoteRcvTime = 0;

		
		/** 受信された報価情報 */
		private Map<String, FXQuotePrice> rcvQuoteMap = new HashMap<String, FXQuotePrice>();

		
		public QuoteUpdateCallBackTask(int quoteRcvInterval){
			this.quoteRcvInterval = quoteRcvInterval;
		}
		
		@Override
		public void run() {

			while(true){
				List<QuoteChache> list = new ArrayList<QuoteChache>(quoteUpdateEventQueue.size());
				// drainTo takes everything already queued without blocking.
				quoteUpdateEventQueue.drainTo(list);
				
				for(QuoteChache chc : list){
					// A later entry for the same pair overwrites the earlier one. The price read
					// is the cache's price at drain time, so each pair is reported once with its
					// newest value.
					rcvQuoteMap.put(chc.cpair, chc.price);
				}
				
				if (!rcvQuoteMap.isEmpty()) {
					// QTの値更新イベントを通知する
					long currentTime = System.currentTimeMillis();
					// The first batch is sent at once. With an interval of 500, a last round at
					// 1000 and the current time 1300, 300 < 500, so prices keep accumulating; at
					// 1510 they are sent and the map is cleared.
					if (lastQuoteRcvTime == 0 || quoteRcvInterval <= currentTime - lastQuoteRcvTime) {

						lastQuoteRcvTime = currentTime;

						for (Map.Entry<String, FXQuotePrice> es : rcvQuoteMap
								.entrySet()) {
							quoteUpdated(es.getKey(), es.getValue());
						}

						rcvQuoteMap.clear();
					}
				}
				
				try {
					// Polls the queue every 10 ms.
					TimeUnit.MILLISECONDS.sleep(10);
				} catch (Exception e) {
					// 割り込まれたら終了する
					break;
				}
				
			}

		}

	}

	
	static class UFoRCQuote extends RCQuote {
		private static final SimpleDateFormat DATE2ZDATE1 = new SimpleDateFormat("yyyyMMdd");
		private static final SimpleDateFormat DATE2ZDATE2 = new SimpleDateFormat("HHmmss");

		public UFoRCQuote(String cpair, int scale) {
			super(cpair, scale);
		}

		protected void setPrice(int indx, ZNum znum, ZDate zdate) {
			// Fills slot indx of RCQuote's price table; createQuotePrice uses slots 10 to 15 and
			// 20 to 25.
			PriceCache cache = priceChaches[indx];
			cache.price = znum;
			cache.dateTime = zdate;
		}

		protected void setPrice(int indx, long price, long time) {
			// Negative prices leave the slot unchanged. The millisecond time is split by the
			// default time zone into yyyyMMdd and HHmmss strings for ZDate.
			if (price >= 0L) {
				setPrice(indx, new ZNum(price, this.getFloatLength()), new ZDate(DATE2ZDATE1.format(time), DATE2ZDATE2.format(time)));
			}
		}
	}

	/**
	 * QT情報を格納する構造体（通貨ペア名と値）
	 */
	class QuoteChache {
		String cpair = null;
		FXQuotePrice price;

		public QuoteChache(String cpair){
			this.cpair = cpair;
		}

		public void set(FXQuotePrice q){
			price = q;
		}

		/** FXQuotePriceをクリアします。 */
		public void clear() {
			// Uses a fresh empty price rather than null, so getQuote still returns a value for a
			// hidden pair.
			price = new FXQuotePrice();
		}
	}

	/* CMD処理 */
	/* ---------------------------------------------------------------- */
	@Override
	public void commandLetterReceived(CommandLetter cmdlet) {
		if (DataArrived.matchCmd(cmdlet)) {
			HashMap<String, FXQuotePrice> map = DataArrived.getValue(cmdlet);
			// A cache is created the first time a pair appears.
			for (String cpair : map.keySet()) {
				FXQuotePrice q = map.get(cpair);
				QuoteChache cache = quoteMap.get(cpair);
				if (cache == null) {
					cache = new QuoteChache(cpair);
					quoteMap.put(cpair, cache);
				}

				if (hiddenCurpair.contains(cpair)) {
					cache.clear(); // 非表示は存在を消す
				} else {
					cache.set(q);
				}

				try {
					// If the put is interrupted, quoteUpdated runs directly on the delivering
					// thread, with no interval limit.
					quoteUpdateEventQueue.put(cache);
				} catch (Exception e) {
					//キューに登録できない場合は直接通知する
					quoteUpdated(cpair, cache.price);
				}
			}
		}

		// Removing the pair does not restore its price. The blank cache stays until the next
		// DataArrived letter carries that pair.
		if (EnableCurpair.matchCmd(cmdlet)) {
			String cpair = EnableCurpair.getValue(cmdlet);
			hiddenCurpair.remove(cpair);
		}

		if (DisableCurpair.matchCmd(cmdlet)) {
			String cpair = DisableCurpair.getValue(cmdlet);
			if (!hiddenCurpair.contains(cpair))
				hiddenCurpair.add(cpair);
		}
	}
}
