/*
 * Holds the bar history for one comcode and interval. It asks for that history when built, by
 * queueing a 730-00 request, or a 731-00 request with a start date, on the manager's request send
 * queue with itself attached as the recorder. setRecords installs the received list and marks the
 * recorder initialized. Ticks that arrive earlier through appendTick are parked and replayed
 * afterwards, and later ticks update the last bar or append a new one, capped at maxBuffer
 * entries. getAshiFrom returns a tail of the history, and dispose clears it and unregisters the
 * recorder from the rate manager.
 */
package jp.co.renrinia.fx.wpclientlib.recorder;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import jp.co.renrinia.fx.wpclientlib.bean.SendRequestBean;
import jp.co.renrinia.fx.wpclientlib.entity.RateRecordData;
import jp.co.renrinia.fx.wpclientlib.entity.TickRecordData;
import jp.co.renrinia.fx.wpclientlib.interfaces.IWpclData;
import jp.co.renrinia.fx.wpclientlib.interfaces.IWpclRecorder;
import jp.co.renrinia.fx.wpclientlib.manager.WpclManager;
import jp.co.renrinia.fx.wpclientlib.manager.WpclRateManager;
import jp.co.renrinia.fx.wpclientlib.util.WpclUtils;
import jp.co.renrinia.zodiacore.ZLogOut;

/**
 *
 * 730,731電文対応用レコーダー
 *
 */

public class RateRecorder implements IWpclRecorder, Comparable<RateRecorder> {

	private final int maxBuffer;
	private final String comcode;
	private final int intervalno;
	private final WpclManager manager;
	private final WpclRateManager parentManager;

	private final ArrayList<RateRecordData> rateList = new ArrayList<RateRecordData>();
	/**
	 * Ticks received before setRecords; emptied once they have been replayed.
	 */
	private final ArrayList<TickRecordData> waitTickList = new ArrayList<TickRecordData>();
	private boolean isInitialized = false;
	/**
	 * Read by compareTo to order recorders; starts at construction time.
	 */
	private Date lastRequestTimestamp = new Date();

	protected ZLogOut log = null;

	public RateRecorder(WpclManager manager, String comcode,
			Integer intervalno, int maxBuffer, ZLogOut log, int priority) {
		this.setLogOut(log);

		this.manager = manager;
		this.comcode = comcode;
		this.intervalno = intervalno;
		this.maxBuffer = maxBuffer;

		// Kept so that dispose can remove this recorder from the rate manager.
		parentManager = manager.rateManager;

		log.trace("RateRecorder: comcode=" + comcode + ", intervalno="
				+ intervalno);

		// 電文送信
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("comcode", comcode);
		params.put("intervalno", intervalno.toString());
		params.put("id", "730-00");
		params.put("maxno", String.valueOf(maxBuffer));
		SendRequestBean reqBean = new SendRequestBean();
		reqBean.setParameterMap(params);
		reqBean.setRecorder(this);
		manager.requestSendManager.putData(reqBean);
	}

	public RateRecorder(WpclManager manager, String comcode,
			Integer intervalno, int maxBuffer, String starttdate, ZLogOut log, int priority) {
		this.setLogOut(log);

		this.manager = manager;
		this.comcode = comcode;
		this.intervalno = intervalno;
		this.maxBuffer = maxBuffer;

		// With no parent manager, dispose does not unregister recorders built with a start date.
		parentManager = null;

		log.trace("RateRecorder: comcode=" + comcode + ", intervalno="
				+ intervalno + ", startdate=" + starttdate);

		// 電文送信
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("comcode", comcode);
		params.put("intervalno", intervalno.toString());
		params.put("startdate", starttdate);
		params.put("id", "731-00");
		params.put("maxno", String.valueOf(maxBuffer));
		SendRequestBean reqBean = new SendRequestBean();
		reqBean.setParameterMap(params);
		reqBean.setRecorder(this);
		manager.requestSendManager.putData(reqBean);
	}

	@Override
	public synchronized void setRecords(List<? extends IWpclData> records) {
		// Replaces the whole history; each element is cast to RateRecordData, so the list must
		// hold only those.
		rateList.clear();
		for (IWpclData data : records) {
			rateList.add((RateRecordData)data);
		}

		if (waitTickList.size() > 0) {
			// 初期化完了前に呼び出しされたTICKを反映させる
			for(TickRecordData tick: waitTickList) {
				// Replayed only after the history is installed, so ticks not later than its last
				// bar are dropped by the time check in _appendTick.
				_appendTick(tick);
			}
			waitTickList.clear();
		}

		// Set last, so appendTick keeps buffering until the replay above is done; both methods are
		// synchronized, so no tick can slip in between.
		isInitialized = true;
	}

	public synchronized void appendTick(TickRecordData tick) {
		if (!isInitialized) {
			// 初期化完了前に呼び出しされたTICKを保留
			waitTickList.add(tick);
			return;
		}

		_appendTick(tick);
	}

	// TICK情報を設定。本メソッドは完了通知までに呼ばれたTickを反映する場合にも。
	private void _appendTick(TickRecordData tick) {
		WpclUtils local_util=WpclUtils.getInstance(log);

		RateRecordData rd=null;
		int len=rateList.size();

		if(0==len){
			// 初回
			rd=local_util.create_rec(tick,intervalno,null);
			rateList.add(rd);
			return;
		}

		// 2回目以降
		rd=(RateRecordData)rateList.get(len-1);

		//時刻比較
		if(0<=local_util.compareReDate(rd,tick)){
			// not latest data
			return;
		}

		if(true==local_util.isSameRecord(rd,tick)){
			// update
			local_util.update_rec(rd,tick);
		} else {
			// new
			rd=local_util.create_rec(tick,intervalno,rd);

			rateList.add(rd);
			// The size reaches maxBuffer+1 only right after an append, so the list is held at
			// maxBuffer entries.
			if(rateList.size()==maxBuffer+1){
				rateList.remove(0);
			}
		}
	}

	public synchronized RateRecordData[] getAshiFrom(Long starttime) {
		LinkedList<RateRecordData> reslist=new LinkedList<RateRecordData>();
		RateRecordData rd=null;
		// Walks back from the newest bar and stops at the first one older than starttime; addFirst
		// keeps the result in ascending order, e.g. charttimes 100, 200, 300 with starttime 200
		// give [200, 300].
		for(int i=rateList.size()-1;i>=0;i--){
			rd=(RateRecordData)rateList.get(i);
			if(rd.getCharttime()<starttime){
				break;
			}
			reslist.addFirst(rd);
		}

		return reslist.toArray(new RateRecordData[reslist.size()]);
	}

	public void dispose() {
		if (rateList != null) {
			rateList.clear();
		}

		// 親Managerから自分を削除
		if (parentManager != null) {
			parentManager.removeRate(comcode, intervalno);
		}

		if (log != null) {
			log.trace("RateRecorder disposed. comcode=" + comcode + ", intervalno=" + intervalno);
		}
	}

	public boolean isIntialized() {
		return isInitialized;
	}

	public void setLogOut(ZLogOut log) {
		this.log = log;
	}

	public String getComcode() {
		return comcode;
	}

	public int getIntervalno() {
		return intervalno;
	}

	public void setLastRequestTimestamp(Date lastUpdated) {
		this.lastRequestTimestamp = lastUpdated;
	}

	public Date getLastRequestTimestamp() {
		return lastRequestTimestamp;
	}


	@Override
	public int compareTo(RateRecorder other) {
		// Orders recorders by last request time, oldest first.
		return Long.compare(this.getLastRequestTimestamp().getTime(), other.getLastRequestTimestamp().getTime());
	}

}
