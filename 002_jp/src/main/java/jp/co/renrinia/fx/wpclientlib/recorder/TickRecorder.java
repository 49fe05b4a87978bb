/*
 * Buffers the tick history for one comcode. The constructor queues a 724-00 request with itself as
 * the recorder, and setRecords merges the reply with ticks already received and marks the recorder
 * active. setRecord appends later ticks, ordered by lrepdate and then repdateno, and drops any
 * tick not strictly after the last one. Readers get a shallow copy through getList or the newest
 * tick through getLast. dispose clears the buffer and removes the comcode from the rate manager.
 */
package jp.co.renrinia.fx.wpclientlib.recorder;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import jp.co.renrinia.fx.wpclientlib.bean.SendRequestBean;
import jp.co.renrinia.fx.wpclientlib.entity.TickRecordData;
import jp.co.renrinia.fx.wpclientlib.interfaces.IWpclData;
import jp.co.renrinia.fx.wpclientlib.interfaces.IWpclRecorder;
import jp.co.renrinia.fx.wpclientlib.manager.WpclManager;
import jp.co.renrinia.zodiacore.ZLogOut;

public class TickRecorder implements IWpclRecorder, Comparable<TickRecorder>{

	protected ZLogOut log = null;
	/**
	 * Overwritten by the constructor's maxBuffer argument.
	 */
	int MAX_BUFFER=1000;

	ArrayList<TickRecordData> tickList;
	String comcode;
	boolean isActiveFlg=false;
	private Date lastRequestTimestamp = new Date();
	private final WpclManager manager;

	public TickRecorder(String comcode, int maxBuffer, WpclManager manager, ZLogOut log, int priority) {
		setLogOut(log);

		this.comcode = comcode;
		MAX_BUFFER = maxBuffer;
		this.manager = manager;

		this.log.trace("TickRecorder: comcode=" + comcode);

		// 初期化
		tickList = new ArrayList<TickRecordData>();
		// 電文送信
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("comcode", comcode);
		params.put("id", "724-00");
		params.put("maxno", String.valueOf(maxBuffer));
		SendRequestBean reqBean = new SendRequestBean();
		reqBean.setParameterMap(params);
		reqBean.setRecorder(this);
		manager.requestSendManager.putData(reqBean);
	}

	/**
	 * @return comcode
	 */
	public String getComcode() {
		return comcode;
	}

	@SuppressWarnings("unchecked")
	public synchronized ArrayList<TickRecordData> getList() {
		// A shallow copy, so callers can iterate without holding this lock while ticks keep
		// arriving; the tick objects themselves are shared.
		return (ArrayList<TickRecordData>)tickList.clone();
	}

	public synchronized TickRecordData getLast() {
		if(null==tickList || 0==tickList.size()){
			return null;
		}
		return tickList.get(tickList.size()-1);
	}

	/**
	 * @param record void
	 */
	public synchronized void setRecord(TickRecordData record){

		int nLen=tickList.size();

		if(0==nLen){
			tickList.add(record);
		}else{
			TickRecordData rec=(TickRecordData) tickList.get(nLen-1);
			
			//時刻比較
			if(0>=record.getLrepdate().compareTo(rec.getLrepdate())){
				if (record.getLrepdate().equals(rec.getLrepdate()) == false ||
						record.getRepdateno().intValue()<=rec.getRepdateno().intValue()){
					return;
				}
			}

			tickList.add(record);
			// nLen is the size before the add, so a full buffer drops its oldest tick and stays at
			// MAX_BUFFER.
			if(nLen==MAX_BUFFER){
				tickList.remove(0);
			}
		}
	}

	public void dispose() {
		if (tickList != null) {
			tickList.clear();
		}
		manager.rateManager.removeTick(this.comcode);

		if (log != null) {
			log.trace("TickRecorder disposed. comcode=" + comcode);
		}
	}

	/**
	 * @return the isActiveFlg
	 */
	public boolean isActive() {
		return isActiveFlg;
	}

	@Override
	public synchronized void setRecords(List<? extends IWpclData> records) {
		// 時刻比較流用のため暫定対応
		@SuppressWarnings("unchecked")
		ArrayList<TickRecordData> rets = (ArrayList<TickRecordData>)records;
		if(rets == null){
			return;
		}
		TickRecordData rec=null;

		// 受信済みのTICKのうち、受信リストより新しいものを追加する
		for (TickRecordData ret : this.tickList) {
			int nLen=rets.size();

			if(0==nLen){
				rets.add(ret);
			}else{
				rec=(TickRecordData) rets.get(rets.size()-1);

				//時刻比較
				if(0>=ret.getLrepdate().compareTo(rec.getLrepdate())){
					if (ret.getLrepdate().equals(rec.getLrepdate()) == false ||
							ret.getRepdateno().intValue()<=rec.getRepdateno().intValue()){
						continue;
					}
				}

				rets.add(ret);
				if(nLen==MAX_BUFFER){
					rets.remove(0);
				}
			}
		}

		tickList=rets;
		// Set only after the merge, once the buffer holds the reply.
		isActiveFlg=true;
	}

	public void setLogOut(ZLogOut log) {
		this.log = log;
	}

	public void setLastRequestTimestamp(Date lastUpdated) {
		this.lastRequestTimestamp = lastUpdated;
	}

	public Date getLastRequestTimestamp() {
		return lastRequestTimestamp;
	}

	@Override
	public int compareTo(TickRecorder other) {
		// Orders recorders by last request time, oldest first.
		return Long.compare(this.getLastRequestTimestamp().getTime(), other.getLastRequestTimestamp().getTime());
	}

}
