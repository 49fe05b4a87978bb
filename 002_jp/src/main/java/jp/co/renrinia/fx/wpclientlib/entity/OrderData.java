/*
 * Carries one record of order values as a mutable set of nullable fields and renders it as a
 * one-line text dump. Values arrive either all at once through the full constructor, in field
 * order, or through the no-argument constructor followed by setters. Both paths hand the same
 * fixed code "920-00" to the WpclData superclass. Several amounts and rates come as a Long paired
 * with an Integer _sc field, and this class only stores the two, never combining them. toString
 * reads every field, formatting the six Long time fields as epoch-millisecond timestamps and
 * printing all others as they are.
 */
package jp.co.renrinia.fx.wpclientlib.entity;

import java.text.SimpleDateFormat;

/**
 * 注文(約定)情報
 */

public class OrderData extends WpclData {

	//【屏】注文コード
	private String ocode;
	//【屏】注文コード枝番
	private String ocodesub;
	//【屏】ポジションコード
	private String pcode;
	//【屏】ポジションコード枝番
	private String pcodesub;
	/**
	 * Like the other code fields, this is a raw String. Nothing in this class checks or interprets
	 * it. It is the fifth constructor argument, between pcodesub and comcode, and toString prints
	 * it in the same position.
	 */
	private String donesign;
	//【屏】通貨ペア
	private String comcode;
	//【屏】取引単位（基軸通貨換算）
	private Long tradeunit;
	//【屏】取引単位（基軸通貨換算 有効桁数）
	private Integer tradeunit_sc;
	//【屏】売買区分
	private String ordersign;
	//【屏】取引区分
	private String tradesign;
	//【屏】注文数量
	private Long ordercount;
	//【屏】決済数量
	private Long settlecount;
	//【屏】取引所コード
	private String oexccode;
	//【屏】呼値区分
	private String bigordersign;
	//【屏】注文値幅幅
	private Long orderlimits;
	//【屏】注文値幅幅 有効桁数
	private Integer orderlimits_sc;
	//【屏】注文レート
	private Long orderrate;
	//【屏】注文レート 有効桁数
	private Integer orderrate_sc;
	//【屏】効力区分
	private String oreffsign;
	//【屏】注文有効期限
	private Long oreffdate;
	//【屏】システム時刻(東京)
	private Long htorderdate;
	//【屏】取引所時刻
	private Long orderdate;
	//【屏】システム時刻(東京)
	private Long htreceiptdate;
	//【屏】取引所時刻
	private Long receiptdate;
	//【屏】約定代金（円換算額）
	private Long agrmoney;
	//【屏】約定代金（円換算額）有効桁数
	private Integer agrmoney_sc;
	//【屏】注文状態
	private String orderstate;
	//【屏】証拠金状態
	private String marginrank;
	//【屏】トレール高
	private Long trailheight;
	//【屏】トレール高有効桁数
	private Integer trailheight_sc;
	//【屏】円換算レート
	private Long toyenrate;
	//【屏】円換算レート 有効桁数
	private Integer toyenrate_sc;
	//【屏】両建フラグ
	private String straddlesign;
	//【屏】発注時間
	private Long orefftime;
	//【屏】評価レート
	private Long evaluationrate;
	//【屏】評価レート 有効桁数
	private Integer evaluationrate_sc;
	//【屏】取引所エントリー日
	private String entrydate;


	/**
	 * Each argument is stored directly in its same-named field with no validation, so null is
	 * accepted everywhere and later shows as "null" in toString. The argument order must match the
	 * field order exactly. Several neighbouring parameters share a type, such as tradeunit and
	 * tradeunit_sc, so a swapped argument compiles without complaint and only shows up as wrong
	 * data.
	 */
	public OrderData(
					String ocode,
					String ocodesub,
					String pcode,
					String pcodesub,
					String donesign,
					String comcode,
					Long tradeunit,
					Integer tradeunit_sc,
					String ordersign,
					String tradesign,
					Long ordercount,
					Long settlecount,
					String oexccode,
					String bigordersign,
					Long orderlimits,
					Integer orderlimits_sc,
					Long orderrate,
					Integer orderrate_sc,
					String oreffsign,
					Long oreffdate,
					Long htorderdate,
					Long orderdate,
					Long htreceiptdate,
					Long receiptdate,
					Long agrmoney,
					Integer agrmoney_sc,
					String orderstate,
					String marginrank,
					Long trailheight,
					Integer trailheight_sc,
					Long toyenrate,
					Integer toyenrate_sc,
					String straddlesign,
					Long orefftime,
					Long evaluationrate,
					Integer evaluationrate_sc,
					String entrydate
	) {
		// A superclass call must come first, and both constructors pass the same literal. Every
		// instance therefore carries "920-00", whichever constructor built it.
		super("920-00");
		this.ocode = ocode;
		this.ocodesub = ocodesub;
		this.pcode = pcode;
		this.pcodesub = pcodesub;
		this.donesign = donesign;
		this.comcode = comcode;
		this.tradeunit = tradeunit;
		this.tradeunit_sc = tradeunit_sc;
		this.ordersign = ordersign;
		this.tradesign = tradesign;
		this.ordercount = ordercount;
		this.settlecount = settlecount;
		this.oexccode = oexccode;
		this.bigordersign = bigordersign;
		this.orderlimits = orderlimits;
		this.orderlimits_sc = orderlimits_sc;
		this.orderrate = orderrate;
		this.orderrate_sc = orderrate_sc;
		this.oreffsign = oreffsign;
		this.oreffdate = oreffdate;
		this.htorderdate = htorderdate;
		this.orderdate = orderdate;
		this.htreceiptdate = htreceiptdate;
		this.receiptdate = receiptdate;
		this.agrmoney = agrmoney;
		this.agrmoney_sc = agrmoney_sc;
		this.orderstate = orderstate;
		this.marginrank = marginrank;
		this.trailheight = trailheight;
		this.trailheight_sc = trailheight_sc;
		this.toyenrate = toyenrate;
		this.toyenrate_sc = toyenrate_sc;
		this.straddlesign = straddlesign;
		this.orefftime = orefftime;
		this.evaluationrate = evaluationrate;
		this.evaluationrate_sc = evaluationrate_sc;
		this.entrydate = entrydate;

	}

	/**
	 * Leaves every field null. Until setters are called, each getter returns null and toString
	 * prints "null" inside every pair of brackets.
	 */
	public OrderData() {
		super("920-00");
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

	public String getPcode() {
		return this.pcode;
	}
	public void setPcode(String pcode) {
		this.pcode = pcode;
	}

	public String getPcodesub() {
		return this.pcodesub;
	}
	public void setPcodesub(String pcodesub) {
		this.pcodesub = pcodesub;
	}

	public String getDonesign() {
		return this.donesign;
	}
	public void setDonesign(String donesign) {
		this.donesign = donesign;
	}

	public String getComcode() {
		return this.comcode;
	}
	public void setComcode(String comcode) {
		this.comcode = comcode;
	}

	/**
	 * This getter returns only the stored Long. The matching tradeunit_sc is kept separately and
	 * is never applied here, so a caller that needs the scaled amount must read both values and
	 * combine them itself.
	 */
	public Long getTradeunit() {
		return this.tradeunit;
	}
	public void setTradeunit(Long tradeunit) {
		this.tradeunit = tradeunit;
	}

	public Integer getTradeunit_sc() {
		return this.tradeunit_sc;
	}
	public void setTradeunit_sc(Integer tradeunit_sc) {
		this.tradeunit_sc = tradeunit_sc;
	}

	public String getOrdersign() {
		return this.ordersign;
	}
	public void setOrdersign(String ordersign) {
		this.ordersign = ordersign;
	}

	public String getTradesign() {
		return this.tradesign;
	}
	public void setTradesign(String tradesign) {
		this.tradesign = tradesign;
	}

	public Long getOrdercount() {
		return this.ordercount;
	}
	public void setOrdercount(Long ordercount) {
		this.ordercount = ordercount;
	}

	public Long getSettlecount() {
		return this.settlecount;
	}
	public void setSettlecount(Long settlecount) {
		this.settlecount = settlecount;
	}

	public String getOexccode() {
		return this.oexccode;
	}

	public void setOexccode(String oexccode) {
		this.oexccode = oexccode;
	}

	public String getBigordersign() {
		return this.bigordersign;
	}

	public void setBigordersign(String bigordersign) {
		this.bigordersign = bigordersign;
	}

	public Long getOrderlimits() {
		return this.orderlimits;
	}
	public void setOrderlimits(Long orderlimits) {
		this.orderlimits = orderlimits;
	}

	public Integer getOrderlimits_sc() {
		return this.orderlimits_sc;
	}
	public void setOrderlimits_sc(Integer orderlimits_sc) {
		this.orderlimits_sc = orderlimits_sc;
	}

	/**
	 * The same split applies to orderrate and its orderrate_sc: neither accessor looks at the
	 * other field.
	 */
	public Long getOrderrate() {
		return this.orderrate;
	}
	public void setOrderrate(Long orderrate) {
		this.orderrate = orderrate;
	}

	public Integer getOrderrate_sc() {
		return this.orderrate_sc;
	}
	public void setOrderrate_sc(Integer orderrate_sc) {
		this.orderrate_sc = orderrate_sc;
	}

	public String getOreffsign() {
		return this.oreffsign;
	}
	public void setOreffsign(String oreffsign) {
		this.oreffsign = oreffsign;
	}

	/**
	 * oreffdate is held as a Long. toString treats it as milliseconds since the epoch and prints
	 * it as a 17-digit timestamp, not as a plain number.
	 */
	public Long getOreffdate() {
		return this.oreffdate;
	}
	public void setOreffdate(Long oreffdate) {
		this.oreffdate = oreffdate;
	}

	/**
	 * htorderdate and orderdate are two separate Long values with identical handling: plain
	 * accessors here, and the same timestamp pattern in toString.
	 */
	public Long getHtorderdate() {
		return this.htorderdate;
	}
	public void setHtorderdate(Long htorderdate) {
		this.htorderdate = htorderdate;
	}

	public Long getOrderdate() {
		return this.orderdate;
	}
	public void setOrderdate(Long orderdate) {
		this.orderdate = orderdate;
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

	/**
	 * agrmoney pairs with agrmoney_sc in the same way as the other scaled values. The setters can
	 * be called in any order and do not keep the two consistent.
	 */
	public Long getAgrmoney() {
		return this.agrmoney;
	}
	public void setAgrmoney(Long agrmoney) {
		this.agrmoney = agrmoney;
	}

	public Integer getAgrmoney_sc() {
		return this.agrmoney_sc;
	}
	public void setAgrmoney_sc(Integer agrmoney_sc) {
		this.agrmoney_sc = agrmoney_sc;
	}

	public String getOrderstate() {
		return this.orderstate;
	}
	public void setOrderstate(String orderstate) {
		this.orderstate = orderstate;
	}

	public String getMarginrank() {
		return this.marginrank;
	}
	public void setMarginrank(String marginrank) {
		this.marginrank = marginrank;
	}

	public Long getTrailheight() {
		return this.trailheight;
	}
	public void setTrailheight(Long trailheight) {
		this.trailheight = trailheight;
	}

	public Integer getTrailheight_sc() {
		return this.trailheight_sc;
	}
	public void setTrailheight_sc(Integer trailheight_sc) {
		this.trailheight_sc = trailheight_sc;
	}

	public Long getToyenrate() {
		return this.toyenrate;
	}
	public void setToyenrate(Long toyenrate) {
		this.toyenrate = toyenrate;
	}

	public Integer getToyenrate_sc() {
		return this.toyenrate_sc;
	}
	public void setToyenrate_sc(Integer toyenrate_sc) {
		this.toyenrate_sc = toyenrate_sc;
	}

	public String getStraddlesign() {
		return this.straddlesign;
	}
	public void setStraddlesign(String straddlesign) {
		this.straddlesign = straddlesign;
	}

	/**
	 * orefftime is the only time value placed after the code and rate fields. toString still
	 * formats it as a timestamp, unlike the evaluationrate values that follow it.
	 */
	public Long getOrefftime() {
		return this.orefftime;
	}
	public void setOrefftime(Long orefftime) {
		this.orefftime = orefftime;
	}

	public Long getEvaluationrate() {
		return this.evaluationrate;
	}
	public void setEvaluationrate(Long evaluationrate) {
		this.evaluationrate = evaluationrate;
	}

	public Integer getEvaluationrate_sc() {
		return this.evaluationrate_sc;
	}
	public void setEvaluationrate_sc(Integer evaluationrate_sc) {
		this.evaluationrate_sc = evaluationrate_sc;
	}

	/**
	 * entrydate is a String, not a Long, so toString prints it verbatim with no date formatting.
	 */
	public String getEntrydate() {
		return this.entrydate;
	}

	public void setEntrydate(String entrydate) {
		this.entrydate = entrydate;
	}


	/**
	 * Builds the text by appending a " name=[value]" pair for each field in declaration order.
	 * Fields kept by WpclData are not included, because super.toString is not called.
	 */
	@Override
	public String toString() {
		// Seventeen digits: year, month, day, hour, minute, second, then milliseconds. Formatting
		// a Long goes through the JVM's default time zone. For example, with the default zone set
		// to UTC, a value of 0 prints as 19700101000000000. A new formatter is built on every
		// call, so no formatter state carries over between calls.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		StringBuffer sbuf = new StringBuffer();
		// The output starts with a space. Each label closes the previous value's bracket before
		// opening its own, and the final "]" closes the last one.
		sbuf.append(" ocode=[");
		sbuf.append(this.ocode);
		sbuf.append("] ocodesub=[");
		sbuf.append(this.ocodesub);
		sbuf.append("] pcode=[");
		sbuf.append(this.pcode);
		sbuf.append("] pcodesub=[");
		sbuf.append(this.pcodesub);
		sbuf.append("] donesign=[");
		sbuf.append(this.donesign);
		sbuf.append("] comcode=[");
		sbuf.append(this.comcode);
		sbuf.append("] tradeunit=[");
		sbuf.append(this.tradeunit);
		sbuf.append("] tradeunit_sc=[");
		sbuf.append(this.tradeunit_sc);
		sbuf.append("] ordersign=[");
		sbuf.append(this.ordersign);
		sbuf.append("] tradesign=[");
		sbuf.append(this.tradesign);
		sbuf.append("] ordercount=[");
		sbuf.append(this.ordercount);
		sbuf.append("] settlecount=[");
		sbuf.append(this.settlecount);
		sbuf.append("] oexccode=[");
		sbuf.append(this.oexccode);
		sbuf.append("] bigordersign=[");
		sbuf.append(this.bigordersign);
		sbuf.append("] orderlimits=[");
		sbuf.append(this.orderlimits);
		sbuf.append("] orderlimits_sc=[");
		sbuf.append(this.orderlimits_sc);
		sbuf.append("] orderrate=[");
		sbuf.append(this.orderrate);
		sbuf.append("] orderrate_sc=[");
		sbuf.append(this.orderrate_sc);
		sbuf.append("] oreffsign=[");
		sbuf.append(this.oreffsign);
		sbuf.append("] oreffdate=[");
		// The null check is needed because DateFormat.format throws IllegalArgumentException for a
		// null argument. The conditional's type is String, so a null here appends the text "null".
		sbuf.append(this.oreffdate == null ? null : sdf.format(this.oreffdate));
		sbuf.append("] htorderdate=[");
		sbuf.append(this.htorderdate == null ? null : sdf.format(this.htorderdate));
		sbuf.append("] orderdate=[");
		sbuf.append(this.orderdate == null ? null : sdf.format(this.orderdate));
		sbuf.append("] htreceiptdate=[");
		sbuf.append(this.htreceiptdate == null ? null : sdf.format(this.htreceiptdate));
		sbuf.append("] receiptdate=[");
		sbuf.append(this.receiptdate == null ? null : sdf.format(this.receiptdate));
		sbuf.append("] agrmoney=[");
		sbuf.append(this.agrmoney);
		sbuf.append("] agrmoney_sc=[");
		sbuf.append(this.agrmoney_sc);
		sbuf.append("] orderstate=[");
		sbuf.append(this.orderstate);
		sbuf.append("] marginrank=[");
		sbuf.append(this.marginrank);
		sbuf.append("] trailheight=[");
		sbuf.append(this.trailheight);
		sbuf.append("] trailheight_sc=[");
		sbuf.append(this.trailheight_sc);
		sbuf.append("] toyenrate=[");
		sbuf.append(this.toyenrate);
		sbuf.append("] toyenrate_sc=[");
		sbuf.append(this.toyenrate_sc);
		sbuf.append("] straddlesign=[");
		sbuf.append(this.straddlesign);
		sbuf.append("] orefftime=[");
		// Same null guard and timestamp pattern as the other time fields.
		sbuf.append(this.orefftime == null ? null : sdf.format(this.orefftime));
		sbuf.append("] evaluationrate=[");
		sbuf.append(this.evaluationrate);
		sbuf.append("] evaluationrate_sc=[");
		sbuf.append(this.evaluationrate_sc);
		sbuf.append("] entrydate=[");
		// The last value needs the closing bracket appended on the next line.
		sbuf.append(this.entrydate);		
		sbuf.append("]");

		return sbuf.toString();
	}
}
