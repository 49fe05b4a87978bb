/*
 * Keeps an in-memory map of order records keyed by order number and sub-number, and applies
 * inserts, updates, deletes and trail-limit changes that arrive as command letters. The public
 * deleteOrders, updateOrders and trailyOrders methods only post letters; the map changes later, in
 * commandLetterReceived, under the map's lock, and each change is announced to listeners. Initial
 * data replaces the map wholesale without firing events. Deletes for keys not in the map are
 * remembered, so a later insert for such a key is dropped. createRecord turns each WAXRecord into
 * an OrderRecordImpl through the currency and trade masters.
 */
package jp.co.renrinia.forex1.rich.trade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeSet;

import jp.co.renrinia.forex1.basic.trade.F1CurrencyMaster;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.zodiacore.cmdpost.CommandLetter;
import jp.co.renrinia.zodiacore.cmdpost.CommandLetterListener;
import jp.co.renrinia.zodiacore.cmdpost.CommandTemplateT;
import jp.co.renrinia.zodiacore.trade.ZNum;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;
import jp.co.renrinia.zodiacore.trade.ZTNumber;
import jp.co.renrinia.zodiacore.wax.WAXRecord;

/**
 * <p>Description: 注文管理のデータベースオブジェクト</p>
 */

public class F1OrderDatabase extends AbstractDatabase<STOrderRecord>
    implements CommandLetterListener{

  /**
   * Letters of this template carry full order records and drive both the update branch (key
   * already present) and the insert branch (key absent) of commandLetterReceived.
   */
  private static final CommandTemplateT<WAXRecord[]> CMD_UpdateOrders =
      new CommandTemplateT<WAXRecord[]>("Order.InsertOrders");
  private static final CommandTemplateT<String[]> CMD_DeleteOrders =
      new CommandTemplateT<String[]>("Order.DeleteOrders");
  /**
   * Letters of this template carry records whose only field applied here is ORDERLIMITS; any other
   * fields they hold are ignored on receipt.
   */
  private static final CommandTemplateT<WAXRecord[]> CMD_TrailyOrders =
      new CommandTemplateT<WAXRecord[]>("Order.TrailyOrders");

  private final F1CurrencyMaster currencyMaster;
  private final F1TradeMaster tradeMaster;
  /**
   * CMD_DeleteOrdersで削除されたオーダーに対するIOOを
   * 捕捉する
   */
  private final HashSet<String> unknownDeleteOrders = new HashSet <String> ();

  /**
   * Keyed by createKey (ORDERNO@ORDERNOSUB). Its monitor guards the mutations in
   * commandLetterReceived and initialDataLoaded, and the reads in the getters.
   */
  protected HashMap<String, STOrderRecord> recordMap =
      new HashMap<String, STOrderRecord>();

  public F1OrderDatabase(WebComManager webcom,
                         F1CurrencyMaster currencyMaster,
                         F1TradeMaster tradeMaster) {
    super("Order", webcom);
    this.currencyMaster = currencyMaster;
    this.tradeMaster = tradeMaster;
  }

  public void deleteOrders(WAXRecord[] orders) {
    // The keys array keeps the length and positions of orders; a null order becomes a null key,
    // which the receiving branch skips.
    String[] keys = new String[orders.length];
    for (int i = 0; i < orders.length; i++) {
      keys[i] = (orders[i] != null) ? createKey(orders[i]) : null;
    }
    // Nothing is removed here; removal happens when this letter reaches commandLetterReceived.
    cmdPost.post(CMD_DeleteOrders.create(keys));
  }

  public void updateOrders(WAXRecord[] orders) {
    cmdPost.post(CMD_UpdateOrders.create(orders));
  }

  public void trailyOrders(WAXRecord[] trails) {
    cmdPost.post(CMD_TrailyOrders.create(trails));
  }

  public void commandLetterReceived(CommandLetter letter) {
    // The superclass sees every letter first; at most one of the three branches below then
    // matches.
    super.commandLetterReceived(letter);
    if (CMD_TrailyOrders.matchCmd(letter)){
      synchronized (recordMap){
        for (WAXRecord order : CMD_TrailyOrders.getValue(letter)) {
          String key = createKey(order);
          // The cast holds because every map value is built by createRecord. The existing object
          // is changed in place, so holders of that reference see the new limit; keys not in the
          // map are ignored without a log line.
          OrderRecordImpl record = (OrderRecordImpl)recordMap.get(key);
          if (record != null){
            record.orderLimits = order.getNumber("ORDERLIMITS");
            recordMap.put(key, record);
            if(log != null){
              log.log("トレール更新:"+ key);
            }
            fireRecordUpdated(record);
          }
        }
      }//sync (recordMap)
    }else if (CMD_DeleteOrders.matchCmd(letter)) {
      synchronized (recordMap) {
        for (String key : CMD_DeleteOrders.getValue(letter)){
          // Null keys come from null entries passed to deleteOrders.
          if(key == null){
            continue;
          }
        if (recordMap.containsKey(key)) {
          recordMap.remove(key);
          if (log != null) {
            log.log("注文削除:" + key);
          }
          fireRecordDeleted(key);
        }
        else {
          if (log != null) {
            log.err("UDO:" + key);
          }
          // Remembered so that an insert for this key arriving after the delete is refused in the
          // update branch.
          unknownDeleteOrders.add(key);
          // Each unknown key in a letter is recorded; the keys after it in the same letter are
          // still processed.
          continue;
        }
      }
      }
    }else if (CMD_UpdateOrders.matchCmd(letter)) {
      synchronized (recordMap) {
        for (WAXRecord wax : CMD_UpdateOrders.getValue(letter)) {
          // A complete new record is built and, if accepted, replaces the stored one; no fields
          // are merged from the old record.
          OrderRecordImpl o = (OrderRecordImpl)createRecord(wax);
          String key = createKey(wax);
          if (recordMap.containsKey(key)) {
            // 既存のオーダーレコードを更新する
            boolean update = true;

            //エントリ日時でのチェックを入れる
            //古い(これまで有効の)レコードが新しいレコードより新しい場合はエラーとし,
            //更新されない
            String newer = o.getEntryDateString();
            // Entry dates are compared as strings, so ordering is lexicographic, not parsed date
            // order.
            String older = recordMap.get(key).getEntryDateString();
            if(newer!=null){
              if(older!=null){
                // Only a strictly greater new string wins. For example, old "A" with new "B"
                // updates, but an equal string gives 0 and the resend is rejected. A null old date
                // with a non-null new date leaves update true.
                update = (newer.compareTo(older) > 0);
              }
            }else{
              // A null new entry date leaves update true, so the record is still stored after this
              // error is logged.
              if(log != null){
                log.err("OrderDB.EDateChecker.EntryDateOfNewRecord: null");
              }
            }

            if(update){
              recordMap.put(key, o);
              if (log != null) {
                log.log("注文更新:" + key);
              }
              fireRecordUpdated(o);
            }else{
              if (log != null) {
                log.err("OrderDB.EDateChecker.canceled: new="+newer+" vs old="+older);
              }
            }


          }
          else {
            // 先に削除通知を受けたオーダーはデータベースに追加しない
            if(unknownDeleteOrders.contains(key)){
              if (log != null) {
                log.err("IOO by UDO:" + key);
              }
              // The continue skips only this record; later records in the same letter are still
              // handled. Keys in unknownDeleteOrders are never removed, so a key stays blocked
              // from insertion for the life of this object.
              continue;
            }
            // Reached only for a key that is neither in the map nor in unknownDeleteOrders.
            recordMap.put(key, o);
            if (log != null) {
              log.log("注文追加:" + key);
            }
            fireRecordInserted(o);
          }
        }
      }
    }
  }

  protected void initialDataLoaded(WAXRecord[] data) {
    synchronized (recordMap) {
      // The map is cleared and rebuilt; with duplicate keys in data the later record wins.
      // unknownDeleteOrders is not cleared, so blocked keys stay blocked.
      recordMap.clear();
      for (WAXRecord rec : data) {
        STOrderRecord o = createRecord(rec);
        recordMap.put(o.getKey(), o);
      }
    }
  }

  // Implements AbstractDatabase.
  protected void listenerInitialize(RecordListListener<STOrderRecord>[] listeners) {
    // One snapshot array is built and the same array is handed to every listener.
    STOrderRecord[] records =
        recordMap.values().toArray(new STOrderRecord[0]);
    for (RecordListListener listener : listeners) {
      listener.recordInitialize(records);
    }
  }

  /**
   * Master lookups translate source codes into domain values; optional STRADDLING and
   * BLOCKTRADEFLG strings fall back to NASI and NOBLOCK when absent.
   */
  protected STOrderRecord createRecord(WAXRecord wax) {

    OrderRecordImpl o = new OrderRecordImpl();

    String comcode = wax.getString("COMCODE");
    o.pair = currencyMaster.getCurrencyPair(comcode);
    char tranKey = wax.getChar("TRADESIGN");
    o.tradeSign = tradeMaster.getTradeSignBySFXCode(tranKey);
    // 執行区分の変換・表示の為。
    o.orderExecSign = tradeMaster.getExecSignBySFXCode(wax.getString("OEXCCODE"));

    // Both expiry values depend on OREFFSIGN but read different datetime fields: OREFFDATE for the
    // date and LIMITDATETIME for the time.
    o.expDate =
        tradeMaster.getExpDate(wax.getString("OREFFSIGN"), wax.getDateTime("OREFFDATE"));
    o.expTime =
        tradeMaster.getExpTime(wax.getString("OREFFSIGN"), wax.getDateTime("LIMITDATETIME"));
    o.code = wax.getString("ORDERNO");
    o.codeSub = wax.getString("ORDERNOSUB");
    // Must equal the map key that commandLetterReceived computes, since initialDataLoaded stores
    // records under getKey().
    o.key = createKey(wax);
    // The long is narrowed to int, so a count outside the int range loses its high bits.
    o.orderCount = (int)wax.getLong("ORDERCOUNT");
    o.pcode = wax.getString("POSITIONNO");
    o.pcodeSub = wax.getString("POSITIONNOSUB");
    o.orderDate = wax.getDateTime("ORDERDATETIME");
    o.orderLimits = wax.getNumber("ORDERLIMITS");
    o.trail = wax.getNumber("TRAILHIGHT");
    o.orderSign = F1TradeMaster.OrderSign.valueOf(wax.getString("ORDERSIGN"));
    o.doneSign = F1TradeMaster.DoneSign.valueOf(wax.getString("DONESIGN"));
    o.orderState = F1TradeMaster.OrderState.valueOf(wax.getString("ORDERSTATE"));
    o.slippage = wax.getInteger("SLIPPAGE");
//両建て情報を初期化
    if(wax.getString("STRADDLING")==null){
      o.ryotate = F1TradeMaster.Ryotate.NASI;
    }else{
      o.ryotate = F1TradeMaster.Ryotate.getRyotateFromCode(wax.getString("STRADDLING"));
    }
    //Blocktrade information
    if(wax.getString("BLOCKTRADEFLG")==null){
      o.blockTrade = F1TradeMaster.BlockTrade.NOBLOCK; //null to NOBLOCK
    }else{
      o.blockTrade = F1TradeMaster.BlockTrade.getBlockTradeFromCode(wax.getString("BLOCKTRADEFLG"));
    }

    String sCode = wax.getString("LEVERAGE");
    o.leverageRank = tradeMaster.getLeverageBySFXCode(sCode);
    o.leverageRate  = wax.getNumber("LEVERAGERATE"); // レバレッジ指定値を取得
    o.entryDateString = wax.getString("ENTRYDATE");
    return o;
  }

  public STOrderRecord[] getOrders() {
    synchronized (recordMap) {
      return recordMap.values().toArray(new STOrderRecord[0]);
    }
  }

  /**
   * Matches the order number only, so several records that share ORDERNO but differ in ORDERNOSUB
   * can be returned. code must be non-null, or equals throws NullPointerException.
   */
  public STOrderRecord[] getOrders(String code) {
    ArrayList<STOrderRecord> list = new ArrayList<STOrderRecord>();
    synchronized (recordMap) {
      for (STOrderRecord rec : recordMap.values()) {
        if (code.equals(rec.getOrderCode())) {
          list.add(rec);
        }
      }
      return list.toArray(new STOrderRecord[list.size()]);
    }
  }

  public F1TradeMaster.OrderSign[] getOrderSigns() {
    // The TreeSet drops duplicate signs and returns them in their natural ordering; the array is
    // built after the lock is released.
    TreeSet<F1TradeMaster.OrderSign> set =
        new TreeSet<F1TradeMaster.OrderSign> ();
    synchronized (recordMap) {
      for (STOrderRecord rec : recordMap.values()) {
        set.add(rec.getOrderSign());
      }
    }
    return set.toArray(new F1TradeMaster.OrderSign[set.size()]);
  }

  protected String createKey(WAXRecord wax) {
    // Builds ORDERNO + "@" + ORDERNOSUB, e.g. "A1" and "02" give "A1@02". A null part is appended
    // as the text "null".
    StringBuffer key = new StringBuffer();
    key.append(wax.getString("ORDERNO"));
    key.append("@");
    key.append(wax.getString("ORDERNOSUB"));
    return key.toString();
  }

  //
  // 構造体定義
  //
  public class OrderRecordImpl implements STOrderRecord{

    /**
     * Same string that createKey builds; it is the map key for this record.
     */
    protected String key;
    protected String code;
    protected String codeSub;
    protected STCurPair pair;
    protected String pcode;
    protected String pcodeSub;
    protected ZTDateTime orderDate;
    protected F1TradeMaster.TradeSign tradeSign;
    protected ZTNumber orderLimits;
    //ORDERCOUNTの読替
    protected int orderCount;
    protected F1TradeMaster.OrderSign orderSign;
    protected F1TradeMaster.DoneSign doneSign;
    protected F1TradeMaster.OrderState orderState;
    protected F1TradeMaster.ExecSign orderExecSign;
    protected ZTNumber trail;
    protected STLeverageRank leverageRank;
    protected STExpDate expDate;
    protected ZTDateTime expTime;
    protected F1TradeMaster.Ryotate ryotate;
    protected F1TradeMaster.BlockTrade blockTrade;
    protected Integer slippage;
    protected ZNum leverageRate; // レバレッジ倍率(指定値)
    protected String entryDateString;

    public OrderRecordImpl() {
    }

    // Implements Object.
    public boolean equals(Object obj) {
      // Compares most order fields, but not key, expTime, leverageRank, leverageRate, slippage or
      // entryDateString. Fields compared with equals directly must be non-null on this object, or
      // a NullPointerException is thrown.
      if (obj instanceof OrderRecordImpl) {
        OrderRecordImpl sro = (OrderRecordImpl) obj;
        if (isNullCheckAndEquals(trail, sro.trail) &&
            isNullCheckAndEquals(orderLimits, sro.orderLimits) &&
            (code.equals(sro.code)) &&
            (codeSub.equals(sro.codeSub)) &&
            (pcode.equals(sro.pcode)) &&
            (pcodeSub.equals(sro.pcodeSub)) &&
            (pair.equals(sro.pair)) &&
            (orderDate.equals(sro.orderDate)) &&
            (tradeSign.equals(sro.tradeSign)) &&
            (orderExecSign.equals(sro.orderExecSign)) &&
            (orderCount == sro.orderCount) &&
            (orderSign.equals(sro.orderSign)) &&
            (doneSign.equals(sro.doneSign)) &&
            (orderState.equals(sro.orderState)) &&
            isNullCheckAndEquals(expDate, sro.expDate) &&
            (ryotate.equals(sro.ryotate)) &&
            (blockTrade.equals(sro.blockTrade))) {
          return true;
        }
      }
      return false;
    }

    /**
     * Both null gives true, first null with second non-null gives false, and otherwise the first
     * value's equals decides.
     */
    private boolean isNullCheckAndEquals(Object orig1, Object orig2) {
      if (orig1 == null && orig2 != null) {
        return false;
      }
      else if (orig1 == orig2) {
        return true;
      }
      else {
        return orig1.equals(orig2);
      }
    }

    // Implements Object.
    public String toString() {
      // ryotate and blockTrade are dereferenced directly; createRecord substitutes NASI and
      // NOBLOCK when the source strings are null.
      StringBuffer sb = new StringBuffer();
      sb.append("OrderRecordImpl:");
      sb.append(" 注文区分[").append(orderSign).append(']');
      sb.append(" 注文形態[").append(doneSign).append(']');
      sb.append(" 通貨ペア[").append(pair).append(']');
      sb.append(" 売買[").append(tradeSign).append(']');
      sb.append(" 注文数[").append(orderCount).append(']');
      sb.append(" 執行区分[").append(orderExecSign).append(']');
      sb.append(" 指値[").append(orderLimits).append(']');
      sb.append(" ﾄﾚｰﾙ[").append(trail).append(']');
      sb.append(" ﾚﾊﾞﾚｯｼﾞ[").append(leverageRank).append(']');
      sb.append(" コード[").append(code).append("]-[").append(codeSub).append(']');
      sb.append(" ポジション[").append(pcode).append("]-[").append(pcodeSub).append(']');
      sb.append(" 受付日時[").append(orderDate).append(']');
      sb.append(" 両建[").append(ryotate.toString()).append(']');
      sb.append(" 大口フラグ[").append(blockTrade.toString()).append(']');
      return sb.toString();
    }

    // Implements STOrderRecord.
    public String getKey() {
      return key;
    }

    public String getOrderCode() {
      return code;
    }

    public String getOrderCodeSub() {
      return codeSub;
    }

    public String getPositionCode() {
      return pcode;
    }

    public String getPositionCodeSub() {
      return pcodeSub;
    }

    public F1TradeMaster.OrderState getOrderState() {
      return orderState;
    }

    public F1TradeMaster.OrderSign getOrderSign() {
      return orderSign;
    }

    public F1TradeMaster.DoneSign getDoneSign() {
      return doneSign;
    }

    public STCurPair getCurPair() {
      return pair;
    }

    public F1TradeMaster.TradeSign getTradeSign() {
      return tradeSign;
    }

    public F1TradeMaster.ExecSign getExecSign() {
      return orderExecSign;
    }

    public ZTNumber getOrderLimits() {
      return orderLimits;
    }

    public ZTNumber getTrail() {
      return trail;
    }

    public STLeverageRank getLeverageRank() {
      return leverageRank;
    }

    public ZNum getLeverageRate() { //レバレッジ倍率(指定値)
      return leverageRate;
    }

    public STExpDate getExpDate() {
      return expDate;
    }

    public ZTDateTime getExpTime() {
      return expTime;
    }

    public int getOrderCount() {
      return orderCount;
    }

    public ZTDateTime getOrderDate() {
      return orderDate;
    }

    public F1TradeMaster.Ryotate getRyotate() {
      return ryotate;
    }
    //Block Trade Flag
    public F1TradeMaster.BlockTrade getBlockTrade() {
      return blockTrade;
    }

    public Integer getSlippage() {
      return slippage;
    }

    /**
     * Raw ENTRYDATE string from the source record; commandLetterReceived compares it
     * lexicographically to decide whether an update replaces the stored record.
     */
    public String getEntryDateString(){
      return entryDateString;
    }

  }//inner class OrderRecordImpl

}
