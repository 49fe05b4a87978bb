/*
 * Holds one process-wide lot number per currency pair in static state. build loads it from saved
 * properties, writeProperty saves it back, and setReferenceLot changes it and notifies every
 * registered LotDataChangedListener with a LotEvent. build must run before any lookup or write,
 * since the map is only created there. Saved entries have the form commodity code, "@", lot count,
 * which is the form writeProperty produces.
 */
package jp.co.renrinia.forex1.rich.trade;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashMap;

import javax.swing.event.EventListenerList;

import jp.co.renrinia.forex1.basic.trade.F1CurrencyMaster;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.zodiacore.ZLogOut;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * 説明：通貨ペア単位のロットをstaticに保持するクラス
 */
public class LotMaster {

  //========================================================
  //ロットを通貨ペアで管理します
  //========================================================
  private static HashMap <STCurPair, Integer> lotMap;
  /**
   * The listener list is shared by all callers and keyed by listener class, as Swing's
   * EventListenerList requires.
   */
  private static final EventListenerList listnersList = new EventListenerList(); 
  
  /**
   * ロットデータベースの構築を実施します
   * @param property
   * @param master
   * @param log
   */
  public static void build(ZPropertyDatabase property, F1CurrencyMaster master, ZLogOut log) {
    // Reset so that a missing saved list leads to a fresh map below.
    lotMap = null;
    /* ロット情報の変換処理
     * ロットの設定値のフォーマットは<BR>
     * 通貨ペアコード@ロット数<br>
     * というフォーマットを読み取って、HashMapを構築しています。
     */
    ArrayList<String> lots = (ArrayList<String>) property.getProperty("TradeMaster.defaultLot", null);
    if(lots != null) {
      lotMap = new HashMap<STCurPair, Integer>();
      for(String lstr : lots){
        // Example: "X@3" splits into "X" and "3" and stores 3 for pair X. "X@abc", or "X" without
        // "@", throws inside the try and is logged and skipped. An unknown code resolves to null
        // and is skipped.
        String[] pps= lstr.split("@");
        try{          
          STCurPair pair = master.getCurrencyPair(pps[0]);
          if(pair != null) lotMap.put(pair, Integer.valueOf(pps[1]));
        } catch (Exception e) {
          if(log != null) log.log("設定保存値(TradeMaster.defaultLot)=解析不能->"+lstr);          
        }
      }
    }
    //設定値が保存されていなかった場合
    boolean createLotMap = false;
    if(lotMap == null) {
      createLotMap = true;
      lotMap = new HashMap<STCurPair, Integer>();
    }
    // Falls back to 0 when no default lot is configured.
    Integer defaultLot = (Integer)property.getProperty("Lot.default", 0);
    
    for(STCurPair curpair : master.getCommodities()){
      // Defaults are filled in only when no saved list existed; with a saved list, pairs missing
      // from it stay absent and getReferenceLot returns null for them.
      if(!createLotMap) continue;
      //未定義の通貨ペアしか初期値を代入しない
      if(lotMap.get(curpair) == null){
        lotMap.put(curpair, defaultLot);
      }
    }
  }
  
  
  /**
   * プロパティに必要な情報を保存します
   * @param property
   */
  public static void writeProperty(ZPropertyDatabase property) {
    ArrayList<String> source = new ArrayList<String>();    
    // Pairs holding null are left out, so a lot cleared with null is not saved.
    for(STCurPair pair : lotMap.keySet()){
      Integer lot = (Integer)lotMap.get(pair);
      if(lot != null) {
        //商品コードとロット数を保存するような構造にする
        source.add(pair.getCommodityCode() + "@" + lot);
      }
    }
    property.putSavableProperty("TradeMaster.defaultLot", source);
  }
  
  
  /**
   * 通貨ペア単位のロットを引き渡す関数（null有り）
   */
  public static Integer getReferenceLot(STCurPair curpair) {
    // Returns null for a pair without a lot.
    return (Integer)lotMap.get(curpair);
  }
  
  
  /**
   * 通貨ペア単位のロットを変更する関数
   * @param curpair
   * @param lotNum
   * @param point lotの変更元
   */
  public static void setReferenceLot(STCurPair curpair, ZTNumber lotNum, LotChangedPoint point) {
    // A null lotNum stores null for the pair, and the event carries the original ZTNumber rather
    // than the int that was stored.
    Integer lot = null;
    if (lotNum != null)
      lot = lotNum.intValue();
    lotMap.put(curpair, lot);
    fireChangeEvent(curpair, lotNum, point);
  }
  
  
  

  /**
   * イベント発火
   */
  public static void fireChangeEvent(STCurPair curpair, ZTNumber lotValue, LotChangedPoint point) {
    // Listeners are called synchronously on the caller's thread, all with the same event object.
    LotDataChangedListener[] ll = listnersList.getListeners(LotDataChangedListener.class);
    LotEvent lotEvent = new LotEvent(curpair, lotValue, point);
    for(LotDataChangedListener l : ll) {
      l.changedLotMasterData(lotEvent);
    }
  }
  
  
  /**
   * ロットマスターにリスナーを追加します
   * @param listener
   */
  public static void addLotDataChangedListener(LotDataChangedListener listener){
    listnersList.add(LotDataChangedListener.class, listener);
  }
  
  
  /**
   * ロットマスターからリスナーを削除します
   * @param listener
   */
  public static void removeLotDataChangedListener(LotDataChangedListener listener){
    listnersList.remove(LotDataChangedListener.class, listener);
  }
  
  
  /**
   * リスナーインタフェース
   */
  public interface LotDataChangedListener extends EventListener{
    
    /**
     * ロットマスタに変更があった場合に通知を受信します。
     * @param event ロットイベント
     */
    void changedLotMasterData(LotEvent event);
    
  }
  
  /**
   * ロット変更箇所の属性列挙型
   *
   */
  public enum LotChangedPoint {
    PANEL, LIST, OTHER  
  }
  
}
