/*
 * Keeps the current set of open positions in recordMap, keyed by position number and sub number
 * joined with "@", and mirrors each one into a DotenPositionTable snapshot used for doten lookups.
 * initialDataLoaded replaces the whole set from a server batch. Later batches are posted through
 * updatePositions and applied where commandLetterReceived matches them: each record is deleted,
 * updated or inserted, and the matching fire method tells listeners. Every change to recordMap
 * happens under its lock and is mirrored into the doten table in the same block. Each update batch
 * also goes to PositionUpdateAlbite, which plays a sound from its own command post office, so
 * dispose must stop it.
 */
package jp.co.renrinia.forex1.rich.trade;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import jp.co.renrinia.forex1.basic.trade.F1CurrencyMaster;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.TradeSign;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.sound.WaveSoundEngine;
import jp.co.renrinia.zodiacore.cmdpost.CommandLetter;
import jp.co.renrinia.zodiacore.cmdpost.CommandLetterListener;
import jp.co.renrinia.zodiacore.cmdpost.CommandPostOffice;
import jp.co.renrinia.zodiacore.cmdpost.CommandTemplateT;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;
import jp.co.renrinia.zodiacore.trade.ZTNumber;
import jp.co.renrinia.zodiacore.wax.WAXRecord;

/**
 * F1の建玉データベースクラス。
 * <p>建玉情報はデータサーバより一括で受け取る他、更新情報をリアルタイムで受け取る事が可能となっている。</p>
 */
public class F1PositionDatabase extends AbstractDatabase<STPositionInfo> {

  /**
   * One template builds the update letter in updatePositions and also matches and unpacks it in
   * commandLetterReceived.
   */
  private static final CommandTemplateT<WAXRecord[]> CMD_UpdatePositions = new CommandTemplateT<WAXRecord[]>(
      "Position.UpdatePositions");

  /**
   * Used only by createRecord, to turn the record's COMCODE into a currency pair.
   */
  private final F1CurrencyMaster currencyMaster;
  /**
   * Used only by createRecord, to resolve the trade sign and leverage codes.
   */
  private final F1TradeMaster tradeMaster;
    /**
   * レコード情報を保持するマップ。
   */
  protected HashMap<String, STPositionInfo> recordMap = new HashMap<String, STPositionInfo>();

  /**
   * 店転値幅約定で利用する店転用建玉情報保持用
   */
  protected DotenPositionTable dotenPositionTable = new DotenPositionTable();

  /**
   * Returns the live table rather than a copy; initDotenPositionTable clears and refills this same
   * instance, so a reference held by a caller stays current.
   */
  public DotenPositionTable getDotenPositionTable() {
    return dotenPositionTable;
  }

  /*-------------------------------------------------------------------------
   * コンストラクタ
   --------------------------------------------------------------------------*/
  /**
   * コンストラクタ
   */
  public F1PositionDatabase(F1CurrencyMaster currencyMaster,
      F1TradeMaster tradeMaster, WebComManager aComManager) {
    super("Position", aComManager);
    this.currencyMaster = currencyMaster;
    this.tradeMaster = tradeMaster;

    // The helper starts delivering letters as soon as it is built, so each database instance owns
    // a running post office until dispose.
    this.positionUpdateAlbite = new PositionUpdateAlbite();
  }

  /********************************************************************************
   * 外部I/F
   ********************************************************************************/
  /**
   * 建玉更新コマンドを建玉データベースに通知します。
   *
   * @param aRecords   更新情報データ群
   */
  public void updatePositions(WAXRecord[] aRecords) {
    // Nothing changes here; the batch is applied only where commandLetterReceived matches this
    // letter.
    cmdPost.post(CMD_UpdatePositions.create(aRecords));
  }

  /**
   * 現在の建玉一覧から利用可能な通貨ペアリストを更新する
   */
  private STCurPair[] useCurPairs = null;

  /**
   * The array is rebuilt from scratch and swapped in as a whole. The TreeSet drops duplicate pairs
   * and sorts them by STCurPair's ordering, and an empty collection yields an empty array. It is
   * called on load, on delete and on insert, but not on update.
   */
  private void updateUseCurpairs(Collection<STPositionInfo> aPositions) {
    Set<STCurPair> set = new TreeSet<STCurPair>();
    for (STPositionInfo info : aPositions) {
      set.add(info.getCurrencyPair());
    }
    useCurPairs = set.toArray(new STCurPair[set.size()]);
  }

  /********************************************************************************
   * Override 『RecordList』
   ********************************************************************************/
  /**
   * 登録されている全レコードを各リスナーに通知して初期化します。
   *
   * @param l  通知先のリスナー群
   */
  @Override
  protected void listenerInitialize(RecordListListener<STPositionInfo>[] l) {
    // Listeners get one array snapshot of all records in HashMap order, and the same array
    // instance is passed to every listener.
    STPositionInfo[] records = recordMap.values().toArray(new STPositionInfo[0]);
    for (RecordListListener<STPositionInfo> x : l) {
      x.recordInitialize(records);
    }
  }

  /*************************************************************************
   * Override 『AbstractDatabase』
   *************************************************************************/
  /**
   * データベースへの初期情報の受信を行います。
   * <p>サーバより受信した建玉初期情報（WAXRecord配列）から、建玉情報を新規作成し、
   *   登録を行います。</p>
   *
   * @param  aRecords サーバより受信した建玉初期情報（WAXRecordの配列）
   */
  protected void initialDataLoaded(WAXRecord[] aRecords) {
    // Clearing and refilling under the lock means the getters, which also lock, never see a
    // half-loaded set. A later record with the same key replaces an earlier one from the same
    // batch.
    synchronized(recordMap) {
      recordMap.clear();
      for (WAXRecord record : aRecords) {
        STPositionInfo pos = createRecord(record);
        recordMap.put(pos.getKey(), pos);
      }
    }
    // The pair list and doten table are rebuilt after the lock is released, from the freshly
    // loaded map.
    updateUseCurpairs(recordMap.values());
    initDotenPositionTable();
  }

  /**
   * dotenPositionTableを初期化して登録します。
   */
  protected void initDotenPositionTable() {
    // Clearing first drops doten entries for positions that no longer exist, and each new entry
    // reuses the recordMap key so both stay aligned.
    synchronized(recordMap) {
      dotenPositionTable.clearTable();
      for (STPositionInfo info : recordMap.values()) {
        dotenPositionTable.updateRecord(info.getKey(), new DotenPositionRecord(info));
      }
    }
  }

  /********************************************************************************
   * Override 『CommandLetterListener』
   ********************************************************************************/
  /**
   * 親クラスで処理されなかったレターの受信を行います。
   * <p> 受信したコマンドレターが建玉情報更新結果だった場合、建玉データベースに反映します。
   *     また、建玉データベースに更新があった場合、登録されたリスナーに変更を通知します。
   * @param aLetter
   */
  public void commandLetterReceived(CommandLetter aLetter) {
    // The base class sees every letter first; only the update-positions letter is handled below.
    super.commandLetterReceived(aLetter);
    if (CMD_UpdatePositions.matchCmd(aLetter)) {

      // アラート
      positionUpdateAlbite.post(positionUpdateAlbite.CMD_PositionAlert.create(CMD_UpdatePositions.getValue(aLetter)));

      // The lock is held for the whole batch, including the listener fire calls, so callers of the
      // getters see the batch only after it has been applied.
      synchronized (recordMap) {
        // A failing record is skipped and the rest of the batch is still applied, because the
        // catch sits inside the loop.
        for (WAXRecord update : CMD_UpdatePositions.getValue(aLetter)) {
          try {

            // A record is built even for a delete, because the key comes from createKey on the
            // incoming data.
            PositionRecord newPos = createRecord(update);
            PositionRecord oldPos = (PositionRecord)recordMap.get(newPos.getKey());

            /** 建玉削除 */
            if (update.getString("POSITIONSTATE").equals("2")) {
              // Deleting a key that is not held does nothing and fires no event.
              if(oldPos != null) {
                recordMap.remove(newPos.getKey());
                dotenPositionTable.removeRecord(newPos.getKey());
                if (log != null) log.log("ポジション削除:"+oldPos.pcode+"["+oldPos.pair+"]");
                // The pair list is refreshed after deletes and inserts only, from what remains in
                // the map.
                updateUseCurpairs(recordMap.values());
                fireRecordDeleted(newPos.getKey());
              }
            }

            /** 建玉更新 */
            else if(oldPos != null) {

              // 建玉更新見送りチェック
              String newEntryDate = newPos.getEntryDateString();
              String oldEntryDate = oldPos.getEntryDateString();
              // Update gate: permission stays true when either entry date is missing, and a
              // missing new date is only logged. When both exist, the strings are compared
              // lexically, so a new "B" over an old "A" passes, while a resend with the same date
              // gives 0 and is rejected.
              boolean permission = true;
              if (newEntryDate != null) {
                if (oldEntryDate != null) {
                  permission = newEntryDate.compareTo(oldEntryDate) > 0; // 受信したnewEntryDateの方が新しければOK
                }
              } else if (log != null) {
                log.err("PosDB.EDateChecker.EntryDateOfNewRecord: null");
              }

              // 許可されれば更新実施する
              if (permission) {
                // The map and doten table are replaced with the new record together, and listeners
                // are then given the new instance.
                recordMap.put(newPos.getKey(), newPos);
                dotenPositionTable.updateRecord(newPos.getKey(), new DotenPositionRecord(newPos));
                if (log != null) log.log("ポジション更新:"+newPos.pcode);
                fireRecordUpdated(newPos);
              } else {
                // A rejected update keeps the old record, fires nothing and only logs both dates.
                if (log != null) log.err("PosDB.EDateChecker.canceled: new="+newEntryDate+" vs old="+oldEntryDate);
              }

              // 建玉追加
            } else {
              // An unknown key with a non-delete state is an insert; the pair list is recomputed
              // because a new pair may appear.
              recordMap.put(newPos.getKey(), newPos);
              dotenPositionTable.updateRecord(newPos.getKey(), new DotenPositionRecord(newPos));
              if (log != null) log.log("ポジション追加:"+newPos.pcode);
              updateUseCurpairs(recordMap.values());
              fireRecordInserted(newPos);
            }

          } catch (Exception e) {
            e.printStackTrace();
          }

        }
      }

    }
  }


  /********************************************************************************
   * protected 『Other methods』
   ********************************************************************************/
  /**
   * SFXから取得した建玉情報より、建玉オブジェクトを作成します。
   *
   * <param name="aData" type="WAXRecord">SFXから取得した建玉情報</param>
   */
  protected PositionRecord createRecord(WAXRecord aData) {
  // Builds a fresh record from one server row. The key comes from createKey using POSITIONNO and
  // POSITIONNOSUB, the same pattern getPositions(String, String) rebuilds.
  String comcode = aData.getString("COMCODE");
   STCurPair pair = currencyMaster.getCurrencyPair(comcode);
    TradeSign tradeSign =
      tradeMaster.getTradeSignBySFXCode(aData.getChar("TRADESIGN"));

    PositionRecord info = new PositionRecord();
    info.pair = pair;

    // The long counts are narrowed to int by cast.
    info.posCount = (int)aData.getLong("POSITIONCOUNT");
    info.closeCount = (int)aData.getLong("POSITIONABLECOUNT");
    info.pcode = aData.getString("POSITIONNO");
    info.pcodeSub = aData.getString("POSITIONNOSUB");
    info.key = createKey(aData);
    info.pdate = aData.getDateTime("AGRDATETIME");
    info.tradeSign = tradeSign;
 info.buildPrice = aData.getNumber("AGRMONEY");
    info.blaplSwap = aData.getNumber("SWAPMONEY");
    // A present swap value is rewritten in place through set with its int value and 0; a missing
    // one stays null, and getUnRealizedSwapPoint reports 0 for it.
    if (info.blaplSwap != null) info.blaplSwap.set(info.blaplSwap.intValue(), 0);
    info.fee = aData.getNumber("FEE");
    info.agrCount = (int)aData.getLong("AGRCOUNT");
    // Kept as the raw string because commandLetterReceived compares it to decide whether an update
    // may replace the current record.
    info.entryDateString = aData.getString("ENTRYDATE");

    String leverage = aData.getString("LEVERAGE");
    // The leverage lookup result may be null, as getLeverageRank allows.
    info.leverage = tradeMaster.getLeverageBySFXCode(leverage);

    return info;
  }

  /*************************************************************************
   * public 『Information method』
   *************************************************************************/
  /**
   * 通貨ペア
   * @return  STCurPair
   */
  public STCurPair[] getCurPairs() {
    // Null until the first initialDataLoaded; after that, the sorted distinct pairs of the held
    // positions.
    return useCurPairs;
  }

  /**
   * 建玉情報配列を返します。
   * @return  STPositionInfo[]  建玉情報配列
   */
  public STPositionInfo[] getPositions() {
    synchronized(recordMap) {
      // A copy of the values is returned, so callers can iterate without holding the lock.
      return recordMap.values().toArray(new STPositionInfo[recordMap.size()]);
    }
  }

  /**
   * 建玉情報を返します。
   * @param aPosCode 建玉コード
   * @param aPosCodeSub 建玉コードSub
   * @return  STPositionInfo  建玉情報
   */
  public STPositionInfo getPositions(String aPosCode, String aPosCodeSub) {
    // Rebuilds the key the way createKey does, so code "A" with sub "1" looks up "A@1"; a null sub
    // becomes "A@null" in both places.
    String key = aPosCode+"@"+aPosCodeSub;
    synchronized(recordMap) {
      return recordMap.get(key);
    }
  }

  /**
   * 建玉情報を返します。
   * @param aKey 建玉キー
   * @return  STPositionInfo  建玉情報
   */
  public STPositionInfo getPosition(String aKey) {
    synchronized(recordMap) {
      return recordMap.get(aKey);
    }
  }

  /**
   * 建玉情報の数を返します。
   * @return  建玉件数
   */
  public int getPositionCount() {
    synchronized(recordMap) {
      return recordMap.size();
    }
  }

  /**
   * 建玉情報のキーを作成します。
   *
   * @param   aData WAXレコードより生成されたSFXからの情報
   * @return  String  建玉情報のキーを返します。
   */
  protected String createKey(WAXRecord aData) {
    // The key is the position number, then "@", then the sub number.
    StringBuffer buf = new StringBuffer();
    buf.append(aData.getString("POSITIONNO"));
    buf.append("@");
    buf.append(aData.getString("POSITIONNOSUB"));
    return buf.toString();
  }

  /**
   * Component依存リソースの解放。
   **/
  public void dispose() {
    // Stops the alert post office after the base class has released its own resources.
    super.dispose();
    this.positionUpdateAlbite.dispose();
  }

  private PositionUpdateAlbite positionUpdateAlbite = null;

  /**
   * 店転処理用の建玉データを管理します。
   */
  public class DotenPositionTable {

    /**
     * A concurrent map lets the doten lookups below run without taking the recordMap lock.
     */
    private ConcurrentHashMap<String, DotenPositionRecord> positionTable = new ConcurrentHashMap<String, DotenPositionRecord>();

    public void removeRecord(String positionKey) {
      positionTable.remove(positionKey);
    }

    public DotenPositionRecord getRecord(String positionKey) {
      return positionTable.get(positionKey);
    }

    /**
     * テーブルを全件削除します
     */
    public void clearTable() {
      positionTable.clear();
    }

    /**
     * Tableを更新します
     * @param posKey
     * @param rec
     */
    public void updateRecord(String posKey, DotenPositionRecord rec) {
      positionTable.put(posKey, rec);
    }

    /**
     * 店転対象となる建玉を保持しているかを返します
     * @param posKey
     * @return
     */
    public boolean hasPosition(String posKey) {
      return positionTable.containsKey(posKey);
    }

    /**
     * 指定された通貨ペアの店転対象となる建玉を検索します。
     * 指定された通貨ペアの建玉キーのリストを返します。
     * 同じ通貨ペアで売買区分の異なる建玉があった場合はnullを返します。
     * @param curpair
     * @return
     */
    public ArrayList<String> searchDotenPosition(String curpair) {
      // Example: two entries for pair P with the same sign code give a list of both keys in map
      // iteration order. One buy and one sell give null at the second match. No entry for P gives
      // an empty list, and a null pair always gives an empty list.
      ArrayList<String> list = new ArrayList<String>();
      String tmpSign = null; // 他に同じ通貨ペアがあった時に、売買区分が同じかを確認するために利用
      for (DotenPositionRecord rec : positionTable.values()) {
        // Pairs are compared by content, so a string with equal content matches.
        if (curpair != null && curpair.equals(rec.curpair)) { // 通貨ペアで選別
          list.add(rec.getKey());
          // Sign codes are compared by reference. A mixed buy and sell book gives null; a pair
          // with no positions gives an empty list.
          if (tmpSign != null) { // 2つ目の建玉が見つかった時、売買区分が全く同じかを確認。違っていたらnullを即返す
            if (rec.getTradeSign() != tmpSign) {
              return null;
            }
          }
          tmpSign = rec.getTradeSign();
        }
      }
      return list;
    }

    
    /**
     *  店転に同じレートを注文するための建玉数を返します。
     *  @param curpair 通貨ペア
     *  @return 指定された注文を出せる数
     */
    public int getDotenOrderCount(String curpair) {
      // Sums the lot counts of the entries for the pair while their sign codes agree. Lots 2 and 3
      // with the same sign give 5; mixed signs give 0, and no match also gives 0.
      int count = 0;
      String tmpSign = null;

      for (DotenPositionRecord rec : positionTable.values()) {
        if (curpair != null && curpair.equals(rec.curpair)) {
          count += rec.getLotCount();
          if (tmpSign != null) { // 2つ目の建玉が見つかった時、売買区分が全く同じかを確認。違っていたら0を即返す
            if (rec.getTradeSign() != tmpSign) {
              return 0;
            }
          }
          tmpSign = rec.getTradeSign();
        }
      }
      return count;
    }


    /** 指定された通貨ペアの建玉があるかチェックする */
    public boolean getPositionExist(String commcode) {
      // True as soon as any entry's pair name equals the given string; a null argument gives
      // false.
      for (DotenPositionRecord rec : positionTable.values()) {
        if (commcode != null && commcode.equals(rec.curpair)) {
          return true;
        }
      }
      return false;
    }

    /** 指定された通貨ペアの建玉と反対の売買区分を返す */
    public String getDotenTradeSign(String commcode) {
      // Returns the opposite sign code for the first entry of the pair whose code is the same
      // object as the BUY or SELL code. Other entries are skipped, and the result is null if none
      // qualifies.
      for (DotenPositionRecord rec : positionTable.values()) {
        if (commcode != null && commcode.equals(rec.curpair)) {
          if (rec.tradeSign == TradeSign.BUY.getCode()) {
            return TradeSign.SELL.getCode();
          }
          if (rec.tradeSign == TradeSign.SELL.getCode()) {
            return TradeSign.BUY.getCode();
          }
        }
      }
      return null;
    }
  }

  /**
   * 店転処理用の単一の建玉データ
   */
  public class DotenPositionRecord {

    private String curpair;//通貨ペア
    private String tradeSign;//売買区分
    private int lotCount;
    private String key; // 建玉キー

    /**
     * Copies the pair name, sign code and count at construction, so the entry reflects the
     * position as it was when built; the lot count is the position count, not the closable count.
     */
    public DotenPositionRecord(STPositionInfo aPosition) {
      key = aPosition.getKey();//建玉キー
      curpair= aPosition.getCurrencyPair().getName();
      tradeSign = aPosition.getTradeSign().getCode();
      lotCount= aPosition.getCount();
    }

    public String getKey() {
      return this.key;
    }

    public String getCurpair() {
      return this.curpair;
    }

    public String getTradeSign() {
      return tradeSign;
    }

    public int getLotCount() {
      return lotCount;
    }
  }

  /**
   * 建玉情報の詳細クラス
   *
   */
  public class PositionRecord implements STPositionInfo {
    protected String key;
    protected STCurPair pair;
    protected int posCount;            // 成立数
    protected int closeCount;          // 決済可能数
    protected String pcode;
    protected String pcodeSub;
    protected ZTDateTime pdate;
    protected TradeSign tradeSign;

    protected int agrCount;
    protected ZTNumber buildPrice;
    protected STLeverageRank leverage;

    /**
     * Both may stay null; their getters return a new zero in that case.
     */
    protected ZTNumber blaplSwap = null;
    protected ZTNumber fee = null;

    protected ZTNumber swapPoint;

    public PositionRecord() {};
 

    /**
     * equalメソッドをオーバーライドします。
     * 建玉コード、成立数、決済可能数、通貨ペア、建玉日時、売買区分、建玉金額、未実現スワップが
     * 全て一致する場合に同じデータとみなします。
     *
     * @param		obj	比較対象オブジェクト
     * @return	比較対象オブジェクトと一致する場合はtrue、そうでない場合はfalseを返します。
     */
    public boolean equals( Object obj ) {
      // Equality covers the codes, counts, pair, date, sign, build price and swap; fee, agreed
      // count, leverage, entry date and key are not compared.
      if( obj instanceof PositionRecord ) {
          PositionRecord pos = (PositionRecord)obj;
          if( this.pcode.equals(pos.pcode) &&
 this.pcodeSub.equals(pos.pcodeSub) &&
              this.posCount == pos.posCount &&
              this.closeCount == pos.closeCount &&
              this.pair.equals(pos.pair) &&
              this.pdate.equals(pos.pdate) &&
              this.tradeSign.equals(pos.tradeSign) &&
              this.buildPrice.equals(pos.buildPrice) &&
 this.blaplSwap.equals(pos.blaplSwap)    ) {
            return true;
          }
      }
      return false;
    }

    /**
     * キー（建玉コード+"@"+建玉コードサブ）を返します。
     * @return	文字列で表現されたキー
     */
    public String getKey() {
      return key;
    }

    /**
     * 建玉コード
     * @return pcode
     */
    public String getPositionCode() {
      return pcode;
    }

    /**
     * 建玉コードSub
     * @return pcodeSub
     */
    public String getPositionCodeSub() {
      return pcodeSub;
    }

    /**
     * 通貨ペアを返します。
     * @return	STCurPair
     */
    public STCurPair getCurrencyPair() {
      return pair;
    }

    /**
     * 売買区分を返します。
     * @return  TradeSign
     */
    public TradeSign getTradeSign() {
      return tradeSign;
    }

    /**
     * 建玉の数を返します。
     * @return  int
     */
    public int getCount() {
      return posCount;
    }

    /**
     * 建玉の決済可能数量の取得
     * @return  int
     */
    public int getCloseCount() {
      return closeCount;
    }

    /**
     * 建玉日時を戻します。
     * @return	ZTDateTime
     */
    public ZTDateTime getDate() {
      return pdate;
    }

    /**
     * 建玉金額を返します。
     * @return  ZTNumber
     */
    public ZTNumber getBuildPrice(){
      return buildPrice;
    }
    
    /**
     * スワップポイントの概算金額を返します。
     * @return スワップポイント概算
     */
    public ZTNumber getSwapPoint() {
      return swapPoint;
    }

 /**
 * 夜間レバレッジ区分を返します。null有り
 * @return  STLeverageRank
 */
    public STLeverageRank getLeverageRank(){
      return leverage;
    }

  
    /**
     * 未実現スワップポイントを返します。未設定の場合は0を返します。
     * @return 未実現スワップポイント
     */
    public  ZTNumber getUnRealizedSwapPoint() {
      // A new zero object is created on each call while no swap is set, so callers cannot rely on
      // identity.
      return (blaplSwap == null) ? new ZTNumber("0") : blaplSwap;
    }
    

    /**
     * 約定数量を返します。
     * @return agrCount
     */
    public int getAgrCount() {
      return agrCount;
    }
    
    /**
     * 手数料を返します。未設定の場合は0を返します。
     * @return 手数料
     */
    public ZTNumber getFee() {
      return fee == null ? new ZTNumber("0") : fee;
    }

    /**
     * 建玉情報をDebug用に文字列表現します。
     * @return  文字列で表現された建玉情報
     */
    public String toString() {
      StringBuffer buf = new StringBuffer();
      buf.append("Position:");
      buf.append(" 通貨ペア[").append(pair).append(']');
      buf.append(" 売買[").append(tradeSign).append(']');
      buf.append(" 成立数[").append(posCount).append(']');
      buf.append(" コード[").append(pcode).append("]-[").append(pcodeSub).append(']');
      buf.append(" 成立日時[").append(pdate).append(']');
      return buf.toString();
    }
    
    /**
     * SFXシステム管理データの建玉情報エントリ日時を文字列で返します。
     * @return エントリ日時
     */
    public String getEntryDateString() {
      return entryDateString;
    }
    protected String entryDateString;
  }

  /**
   * Runs its own command post office. It receives each update batch as an alert letter and, for
   * every record in it, starts a new thread that plays "Contract.Sound".
   */
  class PositionUpdateAlbite implements CommandLetterListener {

    /**
     * Not static, so the outer class reaches this instance's template when it builds the alert
     * letter.
     */
    private final CommandTemplateT<WAXRecord[]> CMD_PositionAlert = new CommandTemplateT<WAXRecord[]>("PositionAlert.Alert");
    protected final CommandPostOffice cmdAlbitePost = new CommandPostOffice();

    PositionUpdateAlbite() {
      cmdAlbitePost.addCommandLetterListener(this);
      // The listener is registered before delivery starts, so no posted letter is delivered
      // without it.
      cmdAlbitePost.startDelivery();
    }

    void post(CommandLetter aLetter) {
      cmdAlbitePost.post(aLetter);
    }

    public void commandLetterReceived(CommandLetter aLetter) {
      if(CMD_PositionAlert.matchCmd(aLetter)) {
        for(WAXRecord update : CMD_PositionAlert.getValue(aLetter)) {
          // A separate thread per record keeps playback from blocking the alert post office's
          // delivery.
          new Thread( new Runnable() {
            public void run() {
              WaveSoundEngine.getInstance().play("Contract.Sound");
            }
          }).start();
        }
      }
    }

    public void dispose() {
      // Stops delivery of this helper's letters; called from the outer dispose.
      cmdAlbitePost.stopDelivery(null);
    }
  }

}
