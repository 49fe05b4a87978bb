/*
 * Receives price ticks and, for pairs with effective alerts, checks on both Bid and Ask whether
 * each alert's target lies between the previous tick's rate and this one, inclusive. Every alert
 * whose target lies in that range is passed with its list index to each registered AlertListener.
 * The last tick per pair is kept in oldRateMap; the first tick for a pair serves as its own old
 * rate. On database updates it drops cached ticks for pairs that no longer have alerts.
 */
package jp.co.renrinia.forex1.rich.alert;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.event.EventListenerList;

import jp.co.renrinia.forex1.basic.database.FileDbEventListener;
import jp.co.renrinia.fx.wpclientlib.entity.TickRecordData;
import jp.co.renrinia.fx.wpclientlib.interfaces.IWpclTickListener;
import jp.co.renrinia.zodiacore.ZLogOut;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

public class AlertWatcher implements IWpclTickListener, FileDbEventListener<AlertBean> {

	/**
	 * 監視対象のデータベース
	 */
	private final AlertDataBase dataBase;

	/**
	 * 前回の各通貨レート
	 */
	private Map<String, TickRecordData> oldRateMap;

	/**
	 * ログ出力先
	 */
	private ZLogOut log = null;

	/**
	 * コンストラクタ
	 * @param dataBase 監視対象のデータベース
	 */
	public AlertWatcher(AlertDataBase dataBase) {
		this.dataBase = dataBase;
		// Subscribes to the database so that recordUpdated runs after each change.
		this.dataBase.addListener(this);
		this.oldRateMap = new HashMap<String, TickRecordData>();
	}

	/**
	 * ログ出力先を指定する。
	 */
	public void setLogOut(ZLogOut log){
		this.log = log;
	}

	/**
	 * Listeners are stored under the AlertListener class key, which fireAlertAction uses to fetch
	 * them.
	 */
	protected final EventListenerList listeners = new EventListenerList();

	public static interface AlertListener<T> extends EventListener {
		public void alertAction(T entity, int index);
	}

	public void addListener(AlertListener<AlertBean> listener) {
		this.listeners.add(AlertListener.class, listener);
	}

	public void addListeners(List<AlertListener<AlertBean>> listenerList) {
		for (AlertListener<AlertBean> listener : listenerList) {
			this.addListener(listener);
		}
	}

	public void removeListeners(List<AlertListener<AlertBean>> listenerList) {
		for (AlertListener<AlertBean> listener : listenerList) {
			this.removeListener(listener);
		}
	}

	public void removeListener(AlertListener<AlertBean> listener) {
		this.listeners.remove(AlertListener.class, listener);
	}

	public void insert(TickRecordData data) {
		if (this.dataBase.hasAlert(data.getComcode())) {
			// Bid and ask are built from the tick's integer rate and its scale; the old tick is
			// rebuilt the same way below.
			ZTNumber bid = new ZTNumber(data.getBidrate().intValue(), data.getScale().byteValue());
			ZTNumber ask = new ZTNumber(data.getOfferrate().intValue(), data.getScale().byteValue());
			ZTNumber oldBid = null;
			ZTNumber oldAsk = null;

			synchronized (this.oldRateMap) {
				TickRecordData oldRate = this.oldRateMap.get(data.getComcode());
				// 同じ通貨ペアの前回レートがあればそれを旧レートとする
				if (oldRate != null) {
					oldBid = new ZTNumber(oldRate.getBidrate().intValue(), oldRate.getScale().byteValue());
					oldAsk = new ZTNumber(oldRate.getOfferrate().intValue(), oldRate.getScale().byteValue());
				}
				else {
					// With no earlier tick, old equals new, so only a target exactly at this rate
					// matches.
					oldBid = bid;
					oldAsk = ask;
					if (this.log != null) {
						final String form = "Alert: received rate of new cp, %s(%s-%s)";
						this.log.log(String.format(form, data.getComcode(), bid, ask));
					}
				}
				// Stored after the old rate is read, so the next tick for this pair is compared
				// with this one.
				this.oldRateMap.put(data.getComcode(), data);
			}
			// Judged outside the lock; the database lookups synchronize on their own.
			this.hittingJudge(data.getComcode(), BillingRateName.BID, bid, oldBid);
			this.hittingJudge(data.getComcode(), BillingRateName.ASK, ask, oldAsk);
		}
	}

	/**
	 * 新旧レートのデータでアラートを起動すべきかを判定し、必要に応じてイベントを飛ばします。
	 * @param comCode 通貨コード
	 * @param rateName レート種別（Bid/Ask）
	 * @param currentRate 今のレート
	 * @param oldRate 以前のレート
	 */
	private void hittingJudge(String comCode, BillingRateName rateName, ZTNumber currentRate, ZTNumber oldRate) {
		AlertDataBase.AlertBeanBox[] beanBoxes = this.dataBase.getAlertBeanBox(comCode, rateName);
		if (beanBoxes == null) {
			return;
		}

		for (AlertDataBase.AlertBeanBox beanBox : beanBoxes) {
			ZTNumber target = beanBox.getBean().getRate();
			// Matches both upward and downward crossings, inclusive: a target of 110.50 fires for
			// a move from 110.40 to 110.55 through the first clause, and for 110.55 to 110.40
			// through the second.
			if (((target.compareTo(oldRate) >= 0) && (target.compareTo(currentRate) <= 0))
					|| ((target.compareTo(oldRate) <= 0) && (target.compareTo(currentRate) >= 0))) {

				if (this.log != null) {
					final String form = "Alert: %s(%s) : target=%s rate=(%s -> %s)";
					this.log.log(String.format(form, comCode, rateName, target, oldRate, currentRate));
				}
				this.fireAlertAction(beanBox.getBean(), beanBox.getIndex());
			}
		}
	}

	private void fireAlertAction(AlertBean bean, int index) {
		// Listeners are called in turn on the thread that delivered the tick.
		AlertListener<AlertBean>[] listeners = this.listeners.getListeners(AlertListener.class);
		for (AlertListener<AlertBean> listener : listeners) {
			listener.alertAction(bean, index);
		}
	}

	@Override
	/*
	 * 登録更新時に古い前レート情報を除去する。
	 */
	public void recordUpdated(AlertBean[] records) {
		// Drops cached ticks for pairs without alerts, so a newly added alert starts from a fresh
		// tick rather than a stale rate.
		synchronized (oldRateMap) {
			Iterator<String> iter = oldRateMap.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				if (!dataBase.hasAlert(key)) {
					iter.remove();
					if (this.log != null) {
						this.log.log("Alert: dispose rate-chache, " + key);
					}
				}
			}
		}
	}
}
