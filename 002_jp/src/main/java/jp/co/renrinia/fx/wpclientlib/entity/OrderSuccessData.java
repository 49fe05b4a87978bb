/*
 * Carries the values reported when an order completes: codes, the settled count, two Long times, a
 * yen-converted amount and rate each paired with an Integer _sc field, a state string and an entry
 * date. It can be built all at once through the full constructor, or field by field with setters
 * after the no-argument constructor. Either way it passes the fixed code "922-00" to WpclData.
 * toString dumps every field in declaration order, formatting only htreceiptdate and receiptdate
 * as timestamps.
 */
package jp.co.renrinia.fx.wpclientlib.entity;

import java.text.SimpleDateFormat;

/**
 * 注文(約定)情報
 */

public class OrderSuccessData extends WpclData {

/**  【屏】注文コード */
     private String ocode;
/**  【屏】注文コード枝番 */
     private String ocodesub;
/**  【屏】決済数量 */
     private Long settlecount;
/**  【屏】システム時刻(東京) */
     private Long htreceiptdate;
/**  【屏】取引所時刻 */
     private Long receiptdate;
/**  【屏】約定代金（円換算額） */
     private Long agrmoney;
/**  【屏】約定代金（円換算額）有効桁数 */
     private Integer agrmoney_sc;
/**  【屏】注文状態 */
     private String orderstate;
/**  【屏】円換算レート */
     private Long toyenrate;
/**  【屏】円換算レート 有効桁数 */
     private Integer toyenrate_sc;

/**  【屏】取引所エントリー日 */
     private String entrydate;


     /**
      * Assigns each argument directly to its same-named field. Nothing is validated, and the order
      * of arguments must match the parameter list exactly: settlecount, htreceiptdate, receiptdate
      * and agrmoney are all Long, so swapping them still compiles.
      */
     public OrderSuccessData(
          String ocode,
          String ocodesub,
          Long settlecount,
          Long htreceiptdate,
          Long receiptdate,
          Long agrmoney,
          Integer agrmoney_sc,
          String orderstate,
          Long toyenrate,
          Integer toyenrate_sc,
          String entrydate

     )
     {
          // Both constructors pass "922-00", so the superclass code is the same however the object
          // was built.
          super("922-00");
          this.ocode = ocode;
          this.ocodesub = ocodesub;
          this.settlecount = settlecount;
          this.htreceiptdate = htreceiptdate;
          this.receiptdate = receiptdate;
          this.agrmoney = agrmoney;
          this.agrmoney_sc = agrmoney_sc;
          this.orderstate = orderstate;
          this.toyenrate = toyenrate;
          this.toyenrate_sc = toyenrate_sc;
          this.entrydate = entrydate;

     }

     /**
      * Every field starts as null until its setter is called.
      */
     public OrderSuccessData() {
          super("922-00");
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

     public Long getSettlecount() {
          return this.settlecount;
     }
     public void setSettlecount(Long settlecount) {
          this.settlecount = settlecount;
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
      * agrmoney and agrmoney_sc are stored apart. Neither accessor consults the other, so callers
      * pair them when they need the actual amount.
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

     /**
      * toyenrate follows the same rule with toyenrate_sc: it is the raw Long, never scaled by this
      * class.
      */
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

     public String getEntrydate() {
          return this.entrydate;
     }

     public void setEntrydate(String entrydate) {
          this.entrydate = entrydate;
     }



     /**
      * Output starts with a space and wraps each value in brackets. Superclass state is not
      * included.
      */
     @Override
     public String toString() {
          // Pattern yyyyMMddHHmmssSSS renders a Long as milliseconds since the epoch in the
          // default time zone. For example, 1000 prints as 19700101000001000 when that zone is
          // UTC.
          SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
          StringBuffer sbuf = new StringBuffer();
          sbuf.append(" ocode=[");
          sbuf.append(this.ocode);
          sbuf.append("] ocodesub=[");
          sbuf.append(this.ocodesub);
          sbuf.append("] settlecount=[");
          sbuf.append(this.settlecount);
          sbuf.append("] htreceiptdate=[");
          // Without the null check, DateFormat.format would throw IllegalArgumentException. With
          // it, a missing time appears as "null".
          sbuf.append(this.htreceiptdate == null ? null : sdf.format(this.htreceiptdate));
          sbuf.append("] receiptdate=[");
          sbuf.append(this.receiptdate == null ? null : sdf.format(this.receiptdate));
          sbuf.append("] agrmoney=[");
          sbuf.append(this.agrmoney);
          sbuf.append("] agrmoney_sc=[");
          sbuf.append(this.agrmoney_sc);
          sbuf.append("] orderstate=[");
          sbuf.append(this.orderstate);
          sbuf.append("] toyenrate=[");
          sbuf.append(this.toyenrate);
          sbuf.append("] toyenrate_sc=[");
          sbuf.append(this.toyenrate_sc);
          sbuf.append("] entrydate=[");
          // entrydate is a String, so it is appended as is. The following line closes its bracket.
          sbuf.append(this.entrydate);			
          sbuf.append("]");
          return sbuf.toString();
     }
}
