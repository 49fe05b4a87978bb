/*
 * Turns incoming trading-client events into WAXRecord key/value records and passes them to
 * overridable hook methods. The client calls insert with one IWpclData; insert picks a branch by
 * the record's runtime type, logs most kinds through the inherited log field, builds records with
 * the matching build method, and calls the hook for that kind. Money values arrive as a mantissa
 * plus an exponent and go through parsePrice. Epoch timestamps go through parseDate or
 * parseDateTime, which share two static formatters.
 */
package jp.co.renrinia.rclib.uforex;

import java.text.SimpleDateFormat;

import jp.co.renrinia.fx.wpclientlib.entity.CommodityStatusData;
import jp.co.renrinia.fx.wpclientlib.entity.CustomerAccountData;
import jp.co.renrinia.fx.wpclientlib.entity.CustomerConfigData;
import jp.co.renrinia.fx.wpclientlib.entity.OrderCancelData;
import jp.co.renrinia.fx.wpclientlib.entity.OrderData;
import jp.co.renrinia.fx.wpclientlib.entity.OrderFailData;
import jp.co.renrinia.fx.wpclientlib.entity.OrderSuccessData;
import jp.co.renrinia.fx.wpclientlib.entity.PositionData;
import jp.co.renrinia.fx.wpclientlib.entity.TrailUpdateData;
import jp.co.renrinia.fx.wpclientlib.interfaces.IWpclData;
import jp.co.renrinia.fx.wpclientlib.interfaces.IWpclListener;
import jp.co.renrinia.rclib.RCCommandModule;
import jp.co.renrinia.zodiacore.trade.ZDate;
import jp.co.renrinia.zodiacore.trade.ZNum;
import jp.co.renrinia.zodiacore.trade.ZTNumber;
import jp.co.renrinia.zodiacore.wax.WAXRecord;

/**
 * Each hook here only prints a marker to standard output, so a subclass must override the hooks it
 * needs in order to act on the records.
 */
public class BasicAccountModule extends RCCommandModule implements IWpclListener {

  /**
   * These formatters use the default time zone, so the same epoch can yield different ZDate values
   * on hosts set to different zones.
   */
  private final static SimpleDateFormat DATE2ZDATE1 = new SimpleDateFormat("yyyyMMdd");
  private final static SimpleDateFormat DATE2ZDATE2 = new SimpleDateFormat("HHmmss");
  /**
   * insert passes one cause to orderRemoved for each removal event: SEIRUTSU for OrderSuccessData,
   * TORIKESI for OrderCancelData and FUSEIRITSU for OrderFailData.
   */
  public enum RemoveCause {
    SEIRUTSU,
    TORIKESI,
    FUSEIRITSU
  }


  protected void accountChanged(WAXRecord account) {
      System.out.println("BasicAccountModule:Account");
  }
  protected void orderUpdated(WAXRecord[] orders) {
      System.out.println("BasicAccountModule:OrderUpdated");
  }
  protected void orderTrailUpdated(WAXRecord[] orders) {
      System.out.println("BasicAccountModule:Trail");
  }
  protected void orderRemoved(WAXRecord[] orders, RemoveCause cause) {
      System.out.println("BasicAccountModule:OrderRemoved");
  }
  protected void positionUpdated(WAXRecord[] positions) {
      System.out.println("BasicAccountModule:PositionUpdated");
  }
  protected void curpairStateChanged(WAXRecord[] comcodestates) {
      System.out.println("BasicAccountModule:curpairStateChanged");
  }

  //ロスカット水準
  protected void losscutLevelUpdated(WAXRecord losscutLevel) {
      System.out.println("BasicAccountModule:Account");
  }


  /**
   * The branches are tested in a fixed order and only the first match runs. Account and trail
   * updates skip writeLog, while every other kind is logged before its hook, so the log line is
   * written even if the hook throws.
   */
  @Override
  public void insert(IWpclData record) {
      if(record instanceof CustomerAccountData) {

          CustomerAccountData left = (CustomerAccountData)record;

          accountChanged(buildAccount(left));
      } else if(record instanceof CustomerConfigData) {

          CustomerConfigData left = (CustomerConfigData)record;

          writeLog((CustomerConfigData)record);
          losscutLevelUpdated(buildLosscutLevel(left));

      } else if(record instanceof OrderData) {

          OrderData left = (OrderData)record;

          writeLog((OrderData)record);

          orderUpdated(buildOrderRecord(left));

      } else if(record instanceof jp.co.renrinia.fx.wpclientlib.entity.OrderCancelData) {

          OrderCancelData left = (OrderCancelData)record;
          writeLog((OrderCancelData)record);
          orderRemoved(buildOrderCancel(left), RemoveCause.TORIKESI);

      } else if(record instanceof OrderSuccessData) {
          OrderSuccessData left = (OrderSuccessData)record;
          writeLog((OrderSuccessData)left);

          orderRemoved(buildOrderSeiritsu(left), RemoveCause.SEIRUTSU);


      } else if(record instanceof OrderFailData) {

          OrderFailData left = (OrderFailData)record;
          writeLog((OrderFailData)left);
          orderRemoved(buildOrderFail(left), RemoveCause.FUSEIRITSU);

      } else if(record instanceof TrailUpdateData) {

          TrailUpdateData left = (TrailUpdateData)record;

            orderTrailUpdated(buildOrderTrailUpdate(left));

      } else if(record instanceof PositionData) {
          PositionData left = (PositionData)record;
          writeLog((PositionData)left);
          positionUpdated(buildPosition(left));


      } else if(record instanceof CommodityStatusData) {

          CommodityStatusData left = (CommodityStatusData)record;

          writeLog((CommodityStatusData)left);

          curpairStateChanged(buildCurpairState(left));
      } else {
          // Assertions are off unless the JVM runs with -ea, so by default an unexpected data type
          // is silently dropped.
          assert false : "想定しないデータが来たので。msgid=" + record.getMsgid();
      }
  }

  /**
   * The trade state goes under the key STOP unchanged; no mapping is applied here.
   */
  protected WAXRecord[] buildCurpairState(CommodityStatusData data) {
      WAXRecord record = new WAXRecord();

      record.put("COMCODE", data.getComcode());
      record.put("STOP", data.getOtradestate());

      return new WAXRecord[] {record};
  }
  /**
   * Every build method returns a one-element array, so hooks that accept arrays always get exactly
   * one record per event from this class.
   */
  protected WAXRecord[] buildPosition(PositionData data) {
      WAXRecord record = new WAXRecord();

      record.put("POSITIONNO", data.getPcode());
      record.put("POSITIONNOSUB", "0000");
      record.put("COMCODE", data.getComcode());
      record.put("LEVERAGE", data.getMarginrank());
      record.put("_LEVERAGEMONEY", parsePrice(data.getMarginmoney(),data.getMarginmoney_sc()));
      record.put("TRADESIGN", data.getTradesign());
      record.put("POSITIONSTATE", data.getOdsign());
      long agrcount = data.getPoscount();
      // The open count is poscount minus both closed counts. For example, poscount 10, posrtncount
      // 3 and posrspcount 2 give 5 for POSITIONCOUNT and POSITIONABLECOUNT, and 5 is also the
      // multiplier for the per-unit fee, tax and swap.
      long deadcount = data.getPosrtncount() + data.getPosrspcount();
      record.put("AGRCOUNT", agrcount);
      record.put("POSITIONCOUNT", agrcount - deadcount);
      record.put("POSITIONABLECOUNT", data.getPoscount() - (data.getPosrtncount() + data.getPosrspcount()));
      record.put("AGRMONEY", parsePrice(data.getOmoney(), data.getOmoney_sc()));
      ZNum fee1 = parsePrice(data.getFeemoney1(), data.getFeemoney1_sc());
      ZNum tax1 = parsePrice(data.getTaxmoney1(), data.getTaxmoney1_sc());
      // FEE is the per-unit fee times the open count plus the per-unit tax times the open count,
      // with the count wrapped as a ZNum whose exponent is 0.
      record.put("FEE", new ZTNumber(fee1).mul(new ZNum(agrcount - deadcount, 0)).add(new ZTNumber(tax1).mul(new ZNum(agrcount - deadcount, 0))));
      ZTNumber swap = ZNum.toZTNumber(parsePrice(data.getSwapmoney(), data.getSwapmoney_sc()));
      // A swap whose parsed price is absent leaves SWAPMONEY out of the record entirely rather
      // than storing null.
      if(swap != null) {
        swap.mul(new ZNum(data.getPoscount() - (data.getPosrtncount() + data.getPosrspcount()), 0));
        record.put("SWAPMONEY", swap);
      }
      // A null pdate is not handled here; the formatter inside parseDateTime rejects it.
      record.put("AGRDATETIME", parseDateTime(data.getPdate()));
      record.put("ENTRYDATE", data.getEntrydate());

      return new WAXRecord[] {record};
  }

  /**
   * Only the order key and the new ORDERLIMITS are sent, so the hook has to merge this into an
   * existing order record itself.
   */
  protected WAXRecord[] buildOrderTrailUpdate(TrailUpdateData data) {
      WAXRecord trail = new WAXRecord();
      trail.put("ORDERNO", data.getOcode());
      trail.put("ORDERNOSUB", data.getOcodesub());
      trail.put("ORDERLIMITS", parsePrice(data.getOrderlimits(), data.getOrderlimits_sc()));
      return new WAXRecord[] {trail};
  }
  /**
   * SETTLECOUNT and ORDERSTATE pass through unchanged; only the execution price goes through
   * parsePrice.
   */
  protected WAXRecord[] buildOrderSeiritsu(OrderSuccessData data) {

      WAXRecord done = new WAXRecord();
      done.put("ORDERNO", data.getOcode());
      done.put("ORDERNOSUB", data.getOcodesub());
      done.put("SETTLECOUNT", data.getSettlecount());
      done.put("YAKUJYOPRICE", parsePrice(data.getAgrmoney(), data.getAgrmoney_sc()));
      done.put("ORDERSTATE", data.getOrderstate());
      return new WAXRecord[] {done};
  }
  /**
   * The cancel and fail builders produce the same three keys; only the RemoveCause chosen in
   * insert tells these events apart.
   */
  protected WAXRecord[] buildOrderCancel(OrderCancelData data) {

      WAXRecord done = new WAXRecord();
      done.put("ORDERNO", data.getOcode());
      done.put("ORDERNOSUB", data.getOcodesub());
      done.put("ORDERSTATE", data.getOrderstate());
      return new WAXRecord[] {done};
  }
  protected WAXRecord[] buildOrderFail(OrderFailData data) {
      WAXRecord done = new WAXRecord();
      done.put("ORDERNO", data.getOcode());
      done.put("ORDERNOSUB", data.getOcodesub());
      done.put("ORDERSTATE", data.getOrderstate());
      return new WAXRecord[] {done};
  }

  /*
   * 発注系データの共通部分の変換
   */
  protected WAXRecord[] buildOrderRecord(OrderData data) {
      // Prices go through parsePrice, and OREFFDATE keeps the date only while ORDERDATETIME and
      // LIMITDATETIME also keep the time of day.
      WAXRecord order = new WAXRecord();
      order.put("ORDERNO", data.getOcode());
      order.put("ORDERNOSUB", data.getOcodesub());
      order.put("POSITIONNO", data.getPcode());
      order.put("POSITIONNOSUB", data.getPcodesub());
      order.put("DONESIGN", data.getDonesign());
      order.put("COMCODE", data.getComcode());

      order.put("ORDERSIGN", data.getOrdersign());
      order.put("TRADESIGN", data.getTradesign());
      order.put("ORDERCOUNT", data.getOrdercount());
      order.put("OEXCCODE", data.getOexccode());
      order.put("BLOCKTRADEFLG", data.getBigordersign()); // 大口注文フラグ
      order.put("ORDERLIMITS", parsePrice(data.getOrderlimits(), data.getOrderlimits_sc()));
      order.put("OREFFSIGN", data.getOreffsign());
      order.put("OREFFDATE", parseDate(data.getOreffdate()));
      order.put("ORDERDATETIME", parseDateTime(data.getOrderdate()));
      order.put("ORDERSTATE", data.getOrderstate());
      order.put("LEVERAGE", data.getMarginrank());
      order.put("TRAILHIGHT", parsePrice(data.getTrailheight(), data.getTrailheight_sc()));
      order.put("SLIPPAGE", parsePrice(data.getToyenrate(), data.getToyenrate_sc()));
      order.put("STRADDLING", data.getStraddlesign());
      order.put("LIMITDATETIME", parseDateTime(data.getOrefftime()));
      // Unlike the other prices, this value is wrapped directly in a ZTNumber and skips
      // parsePrice, so null inputs and the sentinel exponent are not filtered out.
      order.put("LEVERAGERATE", new ZTNumber(data.getEvaluationrate(),data.getEvaluationrate_sc()));
      order.put("ENTRYDATE", data.getEntrydate());
      return new WAXRecord[] {order};
  }
  //ミリ秒を消してZDateとして扱う。
  protected static ZDate parseDate(Long epoch) {
      // Formatting a Long through DateFormat treats it as epoch milliseconds. The yyyyMMdd pattern
      // keeps only the calendar day.
      return new ZDate(DATE2ZDATE1.format(epoch));
  }
  //ミリ秒を消してZDateとして扱う。
  protected static ZDate parseDateTime(Long epoch) {
      // The same epoch is formatted twice, as yyyyMMdd and as HHmmss, which drops both the
      // milliseconds and the sub-second part.
      return new ZDate(DATE2ZDATE1.format(epoch), DATE2ZDATE2.format(epoch));
  }
  /**
   * Returns null when either part is null, so callers store or log null for missing amounts.
   */
  protected static ZNum parsePrice(Long mantissa, Integer exp) {
      ZNum price;
      if (mantissa != null && exp != null) {
          // An exponent whose low 16 bits form the lowest short value (-32768) means no value. For
          // example, both -32768 and 32768 become null. Otherwise a mantissa of 12345 with an
          // exponent of 2 is passed to ZNum as 12345 and 2 unchanged.
          price = exp.shortValue() != -32768 ? new ZNum(mantissa.longValue(), exp.intValue()) : null;
      } else {
          price = null;
      }
      return price;
  }
  protected WAXRecord buildAccount(CustomerAccountData left) {
    WAXRecord account = new WAXRecord();
    // CCODE and CURCODE are put with null values, so the keys exist in the record but carry no
    // data.
    account.put("CCODE", null);
    account.put("CURCODE", null);
    account.put("ACMARGIN", parsePrice(left.getAcmargin(), left.getAcmargin_sc()));
    account.put("RECIVEDEXIT", parsePrice(left.getRecivedexit(), left.getRecivedexit_sc()));
    account.put("PAYMENTEXIT", parsePrice(left.getPaymentexit(), left.getPaymentexit_sc()));
    account.put("SPOTRECEXIT", parsePrice(left.getSpotrecexit(), left.getSpotrecexit_sc()));
    account.put("SPOTPAYEXIT", parsePrice(left.getSpotpayexit(), left.getSpotpayexit_sc()));
    account.put("ORDERMARGIN", parsePrice(left.getOrdermargin(), left.getOrdermargin_sc()));
    account.put("POSITIONMARGIN", parsePrice(left.getPositionmargin(), left.getPositionmargin_sc()));
    account.put("PAYMENTMONEY", parsePrice(left.getPaymentmoney(), left.getPaymentmoney_sc()));
    account.put("TOBEPAYED", parsePrice(left.getTobepayed(), left.getTobepayed_sc()));
    account.put("TOBEDELIVERYED", parsePrice(left.getTobedeliveryed(), left.getTobedeliveryed_sc()));
    account.put("ADDWARRANTMONEY", parsePrice(left.getAddwarrantmoney(), left.getAddwarrantmoney_sc()));
    account.put("AWMPAYMENT", parsePrice(left.getAwmpayment(), left.getAwmpayment_sc()));
    account.put("AWMDECPOSITION", parsePrice(left.getAwmdecposition(), left.getAwmdecposition_sc()));
    account.put("AWMSIGN", left.getAwmmode());
    account.put("ENTRYDATE", left.getEntrydate());

    account.put("PROFIT", parsePrice(left.getProfit(), left.getProfit_sc()));
    account.put("LOSS", parsePrice(left.getLoss(), left.getLoss_sc()));

    return account;
  }
  /**
   * All writeLog overloads do nothing when the inherited log is null, and otherwise write a single
   * "APEvent(msgid): ..." line.
   */
  protected void writeLog(CustomerConfigData data) {
      if(log != null) {
          StringBuilder buf = new StringBuilder();
          buf.append("APEvent(").append(data.getMsgid()).append("): ");
          buf.append("losscutLevel=").append(data.getLosscutLeve());
          log.log(buf.toString());
      }
  }
  /**
   * The exponent comes from getLosscutLevelPoint instead of a _sc getter, and the result is a
   * single record rather than an array.
   */
  private WAXRecord buildLosscutLevel(CustomerConfigData left) {
      WAXRecord out = new WAXRecord();
      out.put("LOSSCUTLEVEL", parsePrice(left.getLosscutLeve(), left.getLosscutLevelPoint()));
      return out;
  }

  protected void writeLog(OrderSuccessData data) {
    if(log != null) {
      StringBuilder buf = new StringBuilder();
      buf.append("APEvent(").append(data.getMsgid()).append("): ");
      buf.append("ocode=").append(data.getOcode()).append("@").append(data.getOcodesub());
      // StringBuilder.append(Object) writes "null" when the price is missing or carries the
      // sentinel exponent.
      buf.append(", price=").append(parsePrice(data.getAgrmoney(), data.getAgrmoney_sc()));
      buf.append(", st=").append(data.getOrderstate());
      log.log(buf.toString());
    }
  }
  /**
   * Unlike the success log, order, cancel and fail logs record only the order number, its
   * sub-number and the state, not any price.
   */
  protected void writeLog(OrderData data) {
    if(log != null) {
      StringBuilder buf = new StringBuilder();
      buf.append("APEvent(").append(data.getMsgid()).append("): ");
      buf.append("ocode=").append(data.getOcode()).append("@").append(data.getOcodesub());
      buf.append(", st=").append(data.getOrderstate());
      log.log(buf.toString());
    }

  }
  protected void writeLog(OrderCancelData data) {
    if(log != null) {
      StringBuilder buf = new StringBuilder();
      buf.append("APEvent(").append(data.getMsgid()).append("):");
      buf.append(" ocode=").append(data.getOcode()).append("@").append(data.getOcodesub());
      buf.append(", st=").append(data.getOrderstate());
      log.log(buf.toString());
    }
  }
  protected void writeLog(OrderFailData data) {
    if(log != null) {
      StringBuilder buf = new StringBuilder();
      buf.append("APEvent(").append(data.getMsgid()).append("):");
      buf.append(" ocode=").append(data.getOcode()).append("@").append(data.getOcodesub());
      buf.append(", st=").append(data.getOrderstate());
      log.log(buf.toString());
    }
  }
  /**
   * Logs the odsign value as the state; the same field is stored as POSITIONSTATE in
   * buildPosition.
   */
  protected void writeLog(PositionData data) {
    if(log != null) {
      StringBuilder buf = new StringBuilder();
      buf.append("APEvent(").append(data.getMsgid()).append("): ");
      buf.append("pos=").append(data.getPcode());
      buf.append(", st=").append(data.getOdsign());
      log.log(buf.toString());
    }
  }
  /**
   * Logs the same comcode and otradestate that buildCurpairState stores as COMCODE and STOP.
   */
  protected void writeLog(CommodityStatusData data) {
    if(log != null) {
      StringBuilder buf = new StringBuilder();
      buf.append("APEvent(").append(data.getMsgid()).append("): ");
      buf.append("cp=").append(data.getComcode());
      buf.append(", st=").append(data.getOtradestate());
      log.log(buf.toString());
    }
  }
}
