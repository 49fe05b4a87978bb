/*
 * Keeps a rolling series of rate records for one comcode, seeded with the single record given to
 * the constructor and extended by ticks through setRecord. getQuoteData returns the newest entry.
 * Each tick either updates the last record or appends a new one, and the list is held at
 * MAX_BUFFER entries.
 */
package jp.co.renrinia.fx.wpclientlib.recorder;

import java.util.ArrayList;

import jp.co.renrinia.fx.wpclientlib.entity.RateRecordData;
import jp.co.renrinia.fx.wpclientlib.entity.TickRecordData;
import jp.co.renrinia.fx.wpclientlib.util.WpclUtils;
import jp.co.renrinia.zodiacore.ZLogOut;

public class QuoteRecorder  {

	protected ZLogOut log = null;
	/**
	 * Replaced by the constructor's maxBuffer argument.
	 */
	int MAX_BUFFER = 1;
	String comcode;
	int intervalno;
	String starttdate;
	private final ArrayList<RateRecordData> rateList = new ArrayList<RateRecordData>();

	public QuoteRecorder(RateRecordData rate, Integer intervalno, int maxBuffer,
			ZLogOut log) {
		setLogOut(log);
		this.comcode = rate.getComcode();
		this.rateList.add(rate);
		this.intervalno = intervalno;
		this.MAX_BUFFER = maxBuffer;
	}

	public void dispose() {
		if (this.rateList != null) {
			this.rateList.clear();
		}
	}

	public synchronized void setRecord(TickRecordData tick){
		WpclUtils local_util=WpclUtils.getInstance(log);

		RateRecordData rd=null;
		int len=rateList.size();

		// The list starts with the constructor's record, so it is empty only after dispose has
		// cleared it; ticks are then ignored.
		if(0==len){
			return;
		}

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
			// The size reaches MAX_BUFFER+1 only right after an append, so the oldest record is
			// dropped; e.g. with maxBuffer 3, a fourth record evicts index 0.
			if(rateList.size()==MAX_BUFFER+1){
				rateList.remove(0);
			}
		}

	}

	public RateRecordData getQuoteData() {
		if(this.rateList != null && this.rateList.size() > 0){
			return (RateRecordData) this.rateList.get(this.rateList.size() -1);
		}else{
			return null;
		}
	}

	public void setLogOut(ZLogOut log) {
		this.log = log;
	}

}
