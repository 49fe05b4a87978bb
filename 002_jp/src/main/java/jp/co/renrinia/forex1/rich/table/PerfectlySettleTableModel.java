/*
 * Groups the positions in an F1PositionDatabase by currency pair and trade sign and shows each
 * group, with its summed position count, as one table row. The constructor registers the model as
 * a record listener on the database. Every initialize, insert, delete or update event schedules a
 * full rebuild on the Swing event thread: it rereads all positions from the database, sums them
 * into Record objects and fires a data-changed event. dispose removes the listener again.
 */
package jp.co.renrinia.forex1.rich.table;

import java.util.HashMap;
import java.util.TreeSet;

import javax.swing.SwingUtilities;

import jp.co.renrinia.forex1.basic.table.BasicTableModel;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.trade.F1PositionDatabase;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.trade.ProblemMonitor;
import jp.co.renrinia.forex1.rich.trade.RecordListListener;
import jp.co.renrinia.forex1.rich.trade.STPositionInfo;

/**
 * 通貨ペアと売買種別ごとにポジション数を集計するテーブルモデル
 */
public class PerfectlySettleTableModel extends BasicTableModel implements
      RecordListListener<STPositionInfo> {

   private F1PositionDatabase db;

   /**
    * Starts empty so that getRowCount returns 0 until the first rebuild has run on the event
    * thread.
    */
   private Record[] records = new Record[0];

   public PerfectlySettleTableModel(F1PositionDatabase db) {
      this.db = db;
      this.db.addRecordListListener(this);
   }

   public void recordInitialize(STPositionInfo[] rows) {
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            STPositionInfo[] poss = db.getPositions();
            // The rows argument is not used; the positions are read again from the database, just
            // as Updater does for the other events.
            records = buildRecord(poss);
            fireTableDataChanged();
         }
      });
   }

   public void dispose() {
      db.removeRecordListListener(this);
   }

   private static synchronized Record[] buildRecord(STPositionInfo[] poss) {
      HashMap recordMap = new HashMap();
      for (int i = 0; i < poss.length; i++) {
         STPositionInfo pos = poss[i];
         // The key joins the commodity code and the trade sign name with "@", so a buy of 3 and a
         // buy of 2 on the same pair share one key and give one Record with count 5.
         String key = pos.getCurrencyPair().getCommodityCode() + "@" + pos.getTradeSign().name();
         Record r = (Record) recordMap.get(key);
         if (r == null) {
            r = new Record(pos.getCurrencyPair(), pos.getTradeSign());
            recordMap.put(key, r);
         }
         r.count += pos.getCount();
      }
      // recordをTreeSetに入れる
      Record[] recs = (Record[]) (new TreeSet(recordMap.values())).toArray(new Record[0]);

      // The TreeSet puts the groups in Record.compareTo order, so rows are sorted by currency
      // pair, and within a pair by trade sign in reverse.
      return recs;
   }

   protected Object getCodeValue(int rowIndex, String colCode) {

      Record rec = records[rowIndex];

      switch (PerfectlySettleField.valueOf(colCode)) {
      // 通貨
      case CURRENCY: {
         return rec.cp;
      }
      // 買い・売りタイプ
      case TRADESIGN: {
         return rec.sign;
      }
      // ポジションの数
      case CLOSECOUNT: {
         return rec.count;
      }
      default:
         return null;
      }
   }

   public int getRowCount() {
      return records.length;
   }

   public void recordInserted(STPositionInfo rec) {
      SwingUtilities.invokeLater(new Updater());
   }

   public void recordDeleted(String recKey) {
      SwingUtilities.invokeLater(new Updater());
   }

   public void recordUpdated(STPositionInfo rec) {
      SwingUtilities.invokeLater(new Updater());
   }

   public void problemHappend(ProblemMonitor monitor) {}

   class Updater implements Runnable {

      public void run() {
         // The event's data is ignored; every change rebuilds all groups from the database's
         // current positions.
         records = buildRecord(db.getPositions());
         fireTableDataChanged();
      }

   }

   /**
    * グループキー
    *
    */
   static class Record implements Comparable<Record> {

      /** 通貨 */
      private final STCurPair cp;

      /** ベースサイン */
      private final F1TradeMaster.TradeSign sign;

      /** グループ内レコード総数 */
      int count = 0;

      Record(STCurPair cp, F1TradeMaster.TradeSign sign) {
         this.cp = cp;
         this.sign = sign;
      }

      /**
       * Orders by currency pair first; the trade sign comparison is negated so that within one
       * pair the signs appear in reverse enum order.
       */
      public int compareTo(Record o) {
         int curCompare = this.cp.compareTo(o.cp);
         if (curCompare != 0) {
            return curCompare;
         }
         // 売買種別は逆順
         return this.sign.compareTo(o.sign) * -1;
      }
   }

   enum PerfectlySettleField {
      CURRENCY,
      TRADESIGN,
      CLOSECOUNT
   }
}
