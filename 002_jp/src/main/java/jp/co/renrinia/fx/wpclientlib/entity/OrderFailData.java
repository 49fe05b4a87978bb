/*
 * Carries the values reported for an order that failed: its codes, two Long times, a state string
 * and an entry date. It is filled either by the full constructor or by setters after the
 * no-argument constructor, and passes the fixed code "923-00" to WpclData. toString prints each
 * field in brackets, formatting the two Long times as timestamps.
 */
package jp.co.renrinia.fx.wpclientlib.entity;

import java.text.SimpleDateFormat;

/**
 * 注文失敗情報
 */

public class OrderFailData extends WpclData {

	//【屏】注文コード
	private String ocode;
	//【屏】注文コード枝番
	private String ocodesub;
	//【屏】システム時刻(東京)
	private Long htreceiptdate;
	//【屏】取引所時刻
	private Long receiptdate;
	//【屏】注文状態
	private String orderstate;
	//【屏】取引所エントリー日
	private String entrydate;
	

	/**
	 * Stores each argument as given, without checks, so any of them may be null.
	 */
	public OrderFailData(
					String ocode,
					String ocodesub,
					Long htreceiptdate,
					Long receiptdate,
					String orderstate,
					String entrydate
	) {
		// Both constructors pass "923-00", so every instance carries that code.
		super("923-00");
		this.ocode = ocode;
		this.ocodesub = ocodesub;
		this.htreceiptdate = htreceiptdate;
		this.receiptdate = receiptdate;
		this.orderstate = orderstate;
		this.entrydate = entrydate;
	}

	public OrderFailData() {
		super("923-00");
	}

	public String getOcode() {
		return this.ocode;
	}
	public void setOcode(String ocode) {
		this.ocode = ocode;
	}

	public String getOcodesub() {
		return this.ocodesub;
	}
	public void setOcodesub(String ocodesub) {
		this.ocodesub = ocodesub;
	}

	public Long getHtreceiptdate() {
		return this.htreceiptdate;
	}
	public void setHtreceiptdate(Long htreceiptdate) {
		this.htreceiptdate = htreceiptdate;
	}

	public Long getReceiptdate() {
		return this.receiptdate;
	}
	public void setReceiptdate(Long receiptdate) {
		this.receiptdate = receiptdate;
	}

	public String getOrderstate() {
		return this.orderstate;
	}
	public void setOrderstate(String orderstate) {
		this.orderstate = orderstate;
	}

	public String getEntrydate() {
		return this.entrydate;
	}

	public void setEntrydate(String entrydate) {
		this.entrydate = entrydate;
	}

	/**
	 * Uses the same " name=[value]" layout as the other record classes. The two Long times are
	 * formatted as milliseconds since the epoch in the JVM's default time zone, and a null time
	 * prints as "null" rather than reaching DateFormat.format, which would throw.
	 */
	@Override
	public String toString() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		StringBuffer sbuf = new StringBuffer();
		sbuf.append(" ocode=[");
		sbuf.append(this.ocode);
		sbuf.append("] ocodesub=[");
		sbuf.append(this.ocodesub);
		sbuf.append("] htreceiptdate=[");
		sbuf.append(this.htreceiptdate == null ? null : sdf.format(this.htreceiptdate));
		sbuf.append("] receiptdate=[");
		sbuf.append(this.receiptdate == null ? null : sdf.format(this.receiptdate));
		sbuf.append("] orderstate=[");
		sbuf.append(this.orderstate);
		sbuf.append("] entrydate=[");
		sbuf.append(this.entrydate);
		sbuf.append("]");

		return sbuf.toString();
	}
}
