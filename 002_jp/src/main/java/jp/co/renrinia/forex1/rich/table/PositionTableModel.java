/*
 * Provides the position table of a positions-and-orders screen, keeping rows in a
 * SortAndFilterRowList keyed by position key that filters by currency pair and trade sign and
 * sorts by a chosen column or by a default order. Position events from the position database and
 * account changes from the account center are handed to the Swing event thread. Position events
 * insert, delete or update single rows, while account changes refresh every row. An inner handler
 * listens to the order database and rebuilds, per position code, the close-order price texts and
 * sort keys that getCodeValue and the comparators read. dispose unregisters all three listeners
 * and empties the list.
 */
package jp.co.renrinia.forex1.rich.table;

import java.util.Comparator;
import java.util.HashMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.SwingUtilities;

import jp.co.renrinia.forex1.basic.table.BasicTableModel;
import jp.co.renrinia.forex1.basic.table.TableSortInfo;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.trade.BasicKaikeiCenter;
import jp.co.renrinia.forex1.rich.trade.F1OrderDatabase;
import jp.co.renrinia.forex1.rich.trade.F1PositionDatabase;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.trade.ProblemMonitor;
import jp.co.renrinia.forex1.rich.trade.RecordListListener;
import jp.co.renrinia.forex1.rich.trade.STOrderRecord;
import jp.co.renrinia.forex1.rich.trade.STPositionInfo;
import jp.co.renrinia.forex1.rich.trade.STPositionProfit;
import jp.co.renrinia.zodiacore.trade.ZNum;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * ポジションアンドオーダースクリーンのポジションテーブルモデル
 */
public class PositionTableModel extends BasicTableModel implements BasicKaikeiCenter.AccountListener,
      RecordListListener<STPositionInfo> {

   /** ポジションデータベース */
   private final F1PositionDatabase pdb;

   /**
    * Supplies the per-position profit results that are read both for display and for sorting; the
    * result may be null, and each read checks for that.
    */
   private final BasicKaikeiCenter accountCenter;

   /** 表示フィルター通貨 */
   private STCurPair filteringPair;

   /** 表示フィルター売り買い種別 */
   private F1TradeMaster.TradeSign filteringTradeSign;

   /**
    * Keeps copInfoMap in step with the order database; it is created and started in the
    * constructor and stopped in dispose.
    */
   private CloseOrderRecordHandler corHandler;

   /**
    * Maps a position code to its close-order prices. It is cleared and refilled on every order
    * change, so a position with no matching close order has no entry.
    */
   private final HashMap<String, CloseOrderPriceInfo> copInfoMap = new HashMap<String, CloseOrderPriceInfo>();

   /** ポジションレコードリスト */
   private SortAndFilterRowList<String, STPositionInfo> list = new SortAndFilterRowList<String, STPositionInfo>() {

      // A null filter field means no restriction on that attribute; when both are set, a row must
      // match the pair and the trade sign.
      @Override
      protected boolean canPassFilter(String key, STPositionInfo val) {
         if (filteringPair != null) {
            if (filteringTradeSign != null) {
               return filteringPair.equals(val.getCurrencyPair())
                     && filteringTradeSign.equals(val.getTradeSign());
            } else {
               return filteringPair.equals(val.getCurrencyPair());
            }
         } else if (filteringTradeSign != null) {
            return filteringTradeSign.equals(val.getTradeSign());
         }

         return true;
      }

      // A null column code selects the default order (date, then code, then pair); any other code
      // sorts by that column.
      @Override
      protected Comparator<String> createSortComparator(String code, boolean isAscend) {
         if (code != null) {
            return new ParametablePositionComparator(code, isAscend);
         } else {
            return new DefaultPositionComparator();
         }
      }
   };

   /**
    * Both listeners are added before corHandler.start, so position and account events can arrive
    * before the first order data has filled copInfoMap.
    */
   public PositionTableModel(F1PositionDatabase pdb, F1OrderDatabase db,
                             BasicKaikeiCenter accountCenter) {
      super();
      this.accountCenter = accountCenter;
      this.pdb = pdb;
      this.corHandler = new CloseOrderRecordHandler(db);
      accountCenter.addAccountListener(this);
      this.pdb.addRecordListListener(this);
      corHandler.start();
   }

   /**
    * rec.を初期化するときはリストに直接挿入して、まとめて一回だけfireTableDataChangedを
    * 呼び出す
    */
   public void recordInitialize(final STPositionInfo[] records) {
      SwingUtilities.invokeLater(new Runnable() {

         public void run() {
            // 一覧を再構築
            for (int i = 0; i < records.length; i++) {
               // Rows are inserted without per-row events; the single fireTableDataChanged below
               // repaints the whole table once.
               list.insert(records[i].getKey(), records[i]);
            }
            fireTableDataChanged();
         }
      });
   }

   /**
    * レコードが挿入された
    */
   public void recordInserted(final STPositionInfo pos) {
      SwingUtilities.invokeLater(new Runnable() {

         public void run() {
            // 行追加
            int insertdRowIndex = list.insert(pos.getKey(), pos);
            // 行が表示されている場合のみ更新
            if (insertdRowIndex >= 0) {
               // 行ヘッダーのアップデート
               rowHeaderDateUpdate();
               // A negative index from insert means the row is hidden by the current filter, so no
               // insert event is fired.
               fireTableRowsInserted(insertdRowIndex, insertdRowIndex);
            }
         }
      });
   }

   public void recordDeleted(final String posKey) {
      SwingUtilities.invokeLater(new Runnable() {

         public void run() {
            // 行削除
            int deleteIndex = list.delete(posKey);
            // As with insert, a negative index means the row was not visible, so the view is not
            // told of a deletion.
            if (deleteIndex >= 0) {
               // 行ヘッダーのアップデート
               rowHeaderDateUpdate();
               fireTableRowsDeleted(deleteIndex, deleteIndex);
            }
         }
      });
   }

   public void recordUpdated(final STPositionInfo pos) {
      SwingUtilities.invokeLater(new Runnable() {

         public void run() {
            // 行の更新
            int updateIndex = list.update(pos.getKey(), pos);

            // Only a visible row gets an update event; a hidden row is still updated in the list
            // and shows its new data once the filter lets it through.
            if (updateIndex >= 0) {
               fireTableRowsUpdated(updateIndex, updateIndex);
            }
         }
      });
   }

   /**
    * 口座情報が更新されたので表を更新
    */
   public void accountChanged(BasicKaikeiCenter.KaikeiResult res) {
      // Profit, rate and pip columns depend on the account result, so every row is repainted
      // rather than looking for the changed ones.
      SwingUtilities.invokeLater(new Runnable() {

         public void run() {
            // 全部更新
            fireTableRowsUpdated(0, getRowCount());
         }
      });
   }

   /**
    * 表示する通貨の設定
    * @param pair null可
    */
   public void setCurrencyFilter(STCurPair pair) {
      // Compares by reference, so passing an equal but different pair object still refilters and
      // repaints.
      if (filteringPair != pair) {
         filteringPair = pair;

         // When both filters are null the filter is cleared instead of being rerun, so every row
         // shows again.
         if (filteringPair == null && filteringTradeSign == null) {
            list.clearFilter();
         } else {
            list.refilter();
         }

         fireTableDataChanged();
      }
   }

   /**
    * 表示する売り買い種別を設定
    * @param sign null可
    */
   public void setTradeSignFilter(F1TradeMaster.TradeSign sign) {
      if (filteringTradeSign != sign) {
         filteringTradeSign = sign;

         if (filteringPair == null && filteringTradeSign == null) {
            list.clearFilter();
         } else {
            list.refilter();
         }

         fireTableDataChanged();
      }
   }

   /**
    * 指定のカラムをソートする
    * @param columnIndex ソートするカラムインデックス
    * @param sortType ソートタイプ (0:なし 1:昇順 それ以外:降順)
    */
   public void setSort(int columnIndex, int sortType) {
      // sortType 0 leaves the code null, which createSortComparator turns into the default order;
      // otherwise 1 sorts ascending and any other value descending.
      String columnCode = null;
      boolean isAscend = true;

      if (sortType != 0) {
         // ソートコードに変換
         columnCode = getColumnInfo(columnIndex).getCode();
         isAscend = sortType == 1;
      }

      list.sortRow(columnCode, isAscend);
      fireTableDataChanged();
   }

   /**
    * Takes a column code directly rather than a column index; a null sortField also falls back to
    * the default order.
    */
   public void setSort(String sortField, int sortType) {
      boolean isAscend = true;
      if (sortType != 0) {
         isAscend = sortType == 1;
      }

      list.sortRow(sortField, isAscend);
      fireTableDataChanged();
   }

   /**
    * テーブルの更新
    */
   public void fireTableDataChanged() {
      // 行ヘッダーのアップデート
      rowHeaderDateUpdate();
      // Overridden so that any full refresh, including those from filters and sorting, goes
      // through rowHeaderDateUpdate first.
      super.fireTableDataChanged();
   }

   /**
    * 行ヘッダーのアップデート
    */
   public void rowHeaderDateUpdate() {


      Vector<String> rowHeaderData = new Vector<String>();
      for (int i = 0; i < list.getRowCount(); i++) {
         // 行ヘッダー番号をつける
         rowHeaderData.add(i, list.getRowData(i).getKey());
      }
   }

   /**
    * 指定行のポジション情報を返す
    */
   public STPositionInfo getPositionInfo(int rowIndex) {
      // The index is a visible row index, after filtering and sorting.
      return list.getRowData(rowIndex);
   }

   /**
    * Called on the event thread with close orders already sorted by order key; it rebuilds
    * copInfoMap from scratch and repaints all rows.
    */
   private void updateOrderRecordInfo(STOrderRecord[] recs) {
      copInfoMap.clear();
      for (STOrderRecord rec : recs) {
         if (rec == null) {
            continue;
         }
         ZTNumber priceForSort = null;
         F1TradeMaster.ExecSign execSign = null;
         // Limit-type orders and their T variants are merged into SASI or CSASI, both keyed by the
         // order limit price, while TRAIL uses the trail value; any other exec sign is skipped.
         switch (rec.getExecSign()) {
         case SASI:
         case TSASI:
            priceForSort = rec.getOrderLimits();
            execSign = F1TradeMaster.ExecSign.SASI;
            break;
         case CSASI:
         case TCSASI:
            priceForSort = rec.getOrderLimits();
            execSign = F1TradeMaster.ExecSign.CSASI;
            break;
         case TRAIL:
            priceForSort = rec.getTrail();
            execSign = F1TradeMaster.ExecSign.TRAIL;
            break;
         default:
            break;
         }

         if (execSign != null && priceForSort != null) {

            String posCode = rec.getPositionCode();
            CloseOrderPriceInfo info = copInfoMap.get(posCode);
            // A new info object is created for the first order of a position; the put below stores
            // it, so later orders with the same position code add to it.
            if (info == null) {
               info = new CloseOrderPriceInfo(posCode);
            }
            // ソート用の価格を保持
            info.appendPriceForSort(execSign, priceForSort);
            // 視覚テキストにセット
            info.appendPrice(execSign, priceForSort.toString(rec.getCurPair().getFloatLength()));
            copInfoMap.put(posCode, info);
         }
      }

      fireTableRowsUpdated(0, getRowCount());
   }

   /**
    * @see BasicTableModel#getRowCount() 表示レコード総数をカウントする
    */
   public int getRowCount() {
      return list.getRowCount();
   }

   /**
    * @see BasicTableModel#getCodeValue()
    */
   protected Object getCodeValue(int rowIndex, String colCode) {

      // Profit data is looked up by position key, while close-order data is looked up by position
      // code.
      STPositionInfo pos = getPositionInfo(rowIndex);

      STPositionProfit posProfit = null;
      // Until the account center has a result, all profit-based columns show null.
      if (accountCenter.getResult() != null) {
         posProfit = accountCenter.getResult().getPositionProfit(pos.getKey());
      }

      // 通貨ペアの小数桁数
      int floatLength = pos.getCurrencyPair().getFloatLength();

      // The column code must be a PositionField name, since valueOf throws on any other string.
      switch (PositionField.valueOf(colCode)) {
      // ポジションコード
      case CODE: {
         return pos.getPositionCode();
      }
      // 通貨
      case CURRENCY: {
         return pos.getCurrencyPair();
      }
      // 売買タイプ
      case TRADESIGN: {
         return pos.getTradeSign();
      }
      // ポジションの建値
      case BUILDPRICE: {
         ZTNumber val = pos.getBuildPrice();
         if (val != null) {
            // Prices are formatted with the pair's decimal places; money columns below use
            // format(0).
            return val.toString(floatLength);
         } else {
            return null;
         }
      }
      // 作成日
      case BUILDDATE: {
         return pos.getDate();
      }
      // 集計ポジション数
      case AGRCOUNT: {
         return pos.getAgrCount();
      }
      // ポジション数
      case POSITIONCOUNT: {
         return pos.getCount();
      }
      // 時価、ひとつのポジション
      case RATE: {
         // RATE, POSITIONPROFIT, PROFIT and PIPSONEKI need both an account result and an entry for
         // this position, else the cell is null.
         if (posProfit != null) {
            ZTNumber val = posProfit.getRate();
            if (val != null) {
               return val.toString(floatLength);
            }
         }
         return null;
      }
      // ポジション損益
      case POSITIONPROFIT: {
         if (posProfit != null) {
            ZTNumber posProfitZNum = posProfit.getPositionProfit();
            if (posProfitZNum != null) {
               return posProfitZNum.format(0);
            }
         }
         return null;
      }
      // 未実現スワップ
      case BLAPLSWAP: {
         ZTNumber val = pos.getUnRealizedSwapPoint();
         if (val != null) {
            return val.format(0);
         } else {
            return null;
         }
      }
      // 評価損益
      case PROFIT: {
         if (posProfit != null) {
            ZTNumber prof = posProfit.getProfit();
            if (prof != null) {
               return prof.format(0);
            }
         }
         return null;
      }
      // ピップ損益
      case PIPSONEKI: {
         if (posProfit != null) {
            return posProfit.getPipProfit();
         }
         return null;
      }
      // 決済注文価格
      case POSITIONSASI:{
         // The three close-order columns show the joined price text of the matching type, or null
         // when the position has no such close order.
         String posCode = pos.getPositionCode();
         CloseOrderPriceInfo info = copInfoMap.get(posCode);
         if (info != null) {
            return info.getSasiText();
         }
         return null;
      }
      case POSITIONCSASI:{
         String posCode = pos.getPositionCode();
         CloseOrderPriceInfo info = copInfoMap.get(posCode);
         if (info != null) {
            return info.getCSasiText();
         }
         return null;
      }
      case POSITIONTRAIL:{
         String posCode = pos.getPositionCode();
         CloseOrderPriceInfo info = copInfoMap.get(posCode);
         if (info != null) {
            return info.getTrailText();
         }
         return null;
      }
      default:
         return null;
      }
   }

   public int getSortingStatus(int columnIndex) {
      // Reports the sort state of one column for the header: 1 ascending, -1 descending, 0 when
      // another column or the default order is in use.
      String code = getColumnInfo(columnIndex).getCode();
      // ソート中のカラムなら昇順1、降順-1、それ以外は0
      if (list.getSortField() != null && list.getSortField().equals(code)) {
         return list.isAscendingSort() ? 1 : -1;
      }
      return 0;
   }

   /**
    * @see RecordListListener#problemHappend(ProblemMonitor)
    */
   public void problemHappend(ProblemMonitor monitor) {}

   /**
    * ポジションテーブル表示のソート情報を返す
    */
   public TableSortInfo getSortInfo() {
      // With no sort field the type is still 1 or -1, from the list's ascending flag.
      int sortType = list.isAscendingSort() ? 1 : -1;
      return new TableSortInfo(list.getSortField(), sortType);
   }

   /**
    * @see BasicTableModel#dispose()
    */
   public void dispose() {
      // Listeners are removed first so that no further event is queued, then the list is emptied.
      corHandler.dispose();

      accountCenter.removeAccountListener(this);
      pdb.removeRecordListListener(this);
      list.clear();

      // Resetting the filters only fires events when a filter was set; the final call below always
      // repaints the now empty table.
      setCurrencyFilter(null);
      setTradeSignFilter(null);
      fireTableDataChanged();
   }

   // ////////////////////////////////////////////////////////////////////////////////////////////////
   //
   // INNER CLASS DEFINE
   //
   // ////////////////////////////////////////////////////////////////////////////////////////////////

   private class CloseOrderPriceInfo {

      /**
       * The position code this info belongs to.
       */
      private final String key;

      /**
       * Text builders stay null until the first price of their type arrives, so a getter returning
       * null means no such order.
       */
      private StringBuilder coSasiText;

      private StringBuilder coCSasiText;

      private StringBuilder coTrailText;

      /**
       * Sort keys hold only the first price added per type, while the texts list every price.
       */
      public ZNum sasiPriceForSort;

      public ZNum csasiPriceForSort;

      public ZNum trailPriceForSort;

      public CloseOrderPriceInfo(String key) {
         this.key = key;
      }

      public String getKey() {
         return key;
      }

      public String getSasiText() {
         return (coSasiText != null) ? coSasiText.toString() : null;
      }

      public String getCSasiText() {
         return (coCSasiText != null) ? coCSasiText.toString() : null;
      }

      public String getTrailText() {
         return (coTrailText != null) ? coTrailText.toString() : null;
      }

      /**
       * Keeps the first price per type; later orders of the same type for this position do not
       * change the sort key.
       */
      public void appendPriceForSort(F1TradeMaster.ExecSign execSign, ZNum price) {
         switch (execSign) {
         case SASI:
            if (sasiPriceForSort == null) {
               sasiPriceForSort = price;
            }
            break;
         case CSASI:
            if (csasiPriceForSort == null) {
               csasiPriceForSort = price;
            }
            break;
         case TRAIL:
            if (trailPriceForSort == null) {
               trailPriceForSort = price;
            }
            break;
         default:
            break;
         }
      }

      /**
       * The first price starts the text and each later one is added after "/", so prices 1.20 then
       * 1.25 give "1.20/1.25".
       */
      public void appendPrice(F1TradeMaster.ExecSign execSign, String priceText) {
         if (F1TradeMaster.ExecSign.SASI == execSign) {
            if (coSasiText != null) {
               coSasiText.append("/").append(priceText);
            } else {
               coSasiText = new StringBuilder(priceText);
            }
         } else if (F1TradeMaster.ExecSign.CSASI == execSign) {
            if (coCSasiText != null) {
               coCSasiText.append("/").append(priceText);
            } else {
               coCSasiText = new StringBuilder(priceText);
            }
         } else if (F1TradeMaster.ExecSign.TRAIL == execSign) {
            if (coTrailText != null) {
               coTrailText.append("/").append(priceText);
            } else {
               coTrailText = new StringBuilder(priceText);
            }
         }
      }
   }

   private class CloseOrderRecordHandler implements RecordListListener<STOrderRecord> {

      private F1OrderDatabase odb;

      /**
       * Sorts orders by key so that the prices in each text, and the first price taken as the sort
       * key, come out in a fixed order.
       */
      final Comparator<STOrderRecord> tmpCom = new Comparator<STOrderRecord>() {

         public int compare(STOrderRecord o1, STOrderRecord o2) {
            return o1.getKey().compareTo(o2.getKey());
         }

      };

      CloseOrderRecordHandler(F1OrderDatabase db) {
         this.odb = db;
      }

      public void start() {
         this.odb.addRecordListListener(this);
      }

      public void dispose() {
         this.odb.removeRecordListListener(this);
      }

      public void problemHappend(ProblemMonitor monitor) {}

      public void recordInitialize(STOrderRecord[] records) {
         // Every order event, whatever its data, leads to a full rebuild from the order database.
         recordChanged();
      }

      public void recordDeleted(String key) {
         recordChanged();
      }

      public void recordInserted(STOrderRecord rec) {
         recordChanged();
      }

      public void recordUpdated(STOrderRecord rec) {
         recordChanged();
      }

      private void recordChanged() {
         SwingUtilities.invokeLater(new Runnable() {

            public void run() {
               // Runs on the event thread, so copInfoMap is only changed on the same thread that
               // reads it in getCodeValue and in sorting.
               STOrderRecord[] recs = odb.getOrders();

               // ソートする
               TreeSet<STOrderRecord> set = new TreeSet<STOrderRecord>(tmpCom);

               for (STOrderRecord rec : recs) {
                  // Orders whose order sign is OO or OC are left out; only the remaining orders
                  // reach the price map.
                  if (rec.getOrderSign() != F1TradeMaster.OrderSign.OO
                        && rec.getOrderSign() != F1TradeMaster.OrderSign.OC) {
                     // 新規注文を除く
                     set.add(rec);
                  }
               }

               // Orders with equal keys collapse to one entry in the TreeSet before the map is
               // built.
               updateOrderRecordInfo(set.toArray(new STOrderRecord[0]));
            }

         });
      }

   }

   /**
    * ポジションレコードを任意フィールドでソートする場合に使う
    *
    */
   class ParametablePositionComparator extends DefaultPositionComparator {

      private final String sortField;

      private final boolean isAscend;

      ParametablePositionComparator(String sortField, boolean isAscend) {
         this.isAscend = isAscend;
         this.sortField = sortField;
      }

      /**
       * Values are compared for the chosen column; ties are broken with the default order, and the
       * descending flag then negates the whole result.
       */
      public int compare(String key1, String key2) {

         int returnValue = 0;

         // Both keys are looked up in the row list, so only keys held in the list may be compared.
         STPositionInfo pos1 = list.get(key1);
         STPositionInfo pos2 = list.get(key2);

         STPositionProfit prof1 = accountCenter.getResult() != null
               ? accountCenter.getResult().getPositionProfit(pos1.getKey()) : null;
         STPositionProfit prof2 = accountCenter.getResult() != null
               ? accountCenter.getResult().getPositionProfit(pos2.getKey()) : null;

         CloseOrderPriceInfo coInfo1 = copInfoMap.get(pos1.getPositionCode());
         CloseOrderPriceInfo coInfo2 = copInfoMap.get(pos2.getPositionCode());

         Object value1 = null;
         Object value2 = null;

         switch (PositionField.valueOf(sortField)) {
         case CODE: {
            value1 = key1;
            value2 = key2;
            break;
         }
         case CURRENCY: {
            value1 = pos1.getCurrencyPair();
            value2 = pos2.getCurrencyPair();
            break;
         }
         case TRADESIGN: {
            value1 = pos1.getTradeSign();
            value2 = pos2.getTradeSign();
            break;
         }
         case BUILDPRICE: {
            value1 = pos1.getBuildPrice();
            value2 = pos2.getBuildPrice();
            break;
         }
         case BUILDDATE: {
            value1 = pos1.getDate();
            value2 = pos2.getDate();
            break;
         }
         case AGRCOUNT: {
            value1 = pos1.getAgrCount();
            value2 = pos2.getAgrCount();
            break;
         }
         case POSITIONCOUNT: {
            // Counts are compared by subtraction, e.g. 5 and 3 give 2, meaning the first sorts
            // after the second when ascending.
            returnValue = pos1.getCount() - pos2.getCount();
            break;
         }
         case RATE: {
            value1 = prof1 != null ? prof1.getRate() : null;
            value2 = prof2 != null ? prof2.getRate() : null;
            break;
         }
         case POSITIONPROFIT: {
            value1 = prof1 != null ? prof1.getPositionProfit() : null;
            value2 = prof2 != null ? prof2.getPositionProfit() : null;
            break;
         }
         case BLAPLSWAP: {
            value1 = pos1.getUnRealizedSwapPoint();
            value2 = pos2.getUnRealizedSwapPoint();
            break;
         }
         case PROFIT: {
            value1 = prof1 != null ? prof1.getProfit() : null;
            value2 = prof2 != null ? prof2.getProfit() : null;
            break;
         }
         case PIPSONEKI: {
            value1 = prof1 != null ? prof1.getPipProfit() : null;
            value2 = prof2 != null ? prof2.getPipProfit() : null;
            break;
         }
         case POSITIONSASI:{
            value1 = coInfo1 != null ? coInfo1.sasiPriceForSort : null;
            value2 = coInfo2 != null ? coInfo2.sasiPriceForSort : null;
            break;
         }
         case POSITIONCSASI:{
            value1 = coInfo1 != null ? coInfo1.csasiPriceForSort : null;
            value2 = coInfo2 != null ? coInfo2.csasiPriceForSort : null;
            break;
         }
         case POSITIONTRAIL:{
            value1 = coInfo1 != null ? coInfo1.trailPriceForSort : null;
            value2 = coInfo2 != null ? coInfo2.trailPriceForSort : null;
            break;
         }
         default:
            break;
         }

         // Non-null values are cast to Comparable, so each column getter must return a type that
         // compares with its own kind.
         if (value1 != null && value2 != null) {
            @SuppressWarnings("unchecked")
            Comparable<Object> cmp = ((Comparable<Object>) value1);
            returnValue = cmp.compareTo(value2);

         }
         // A missing value sorts after any present value when ascending, and before it when
         // descending, because the sign is flipped later.
         if (value1 != null && value2 == null) {
            returnValue = -1;
         }
         if (value1 == null && value2 != null) {
            returnValue = 1;
         }

         // デフォルト比較させてもらう
         if (returnValue == 0) {
            // Equal values, including both null, fall back to the default order so the result
            // stays deterministic.
            returnValue = super.compare(key1, key2);
         }

         // The default order's result is flipped as well when descending.
         if (!isAscend) {
            returnValue *= -1;
         }

         return returnValue;
      }
   }

   /**
    * Newest date first, then position code in reverse, then currency pair ascending.
    */
   class DefaultPositionComparator implements Comparator<String> {

      /**
       * デフォルト並び替え比較 日付、コード、通貨の順に
       */
      public int compare(String key1, String key2) {

         // Only identical keys compare equal, so each row key is its own entry.
         if (key1.equals(key2)) {
            return 0;
         }

         STPositionInfo pos1 = list.get(key1);
         STPositionInfo pos2 = list.get(key2);

         int returnValue = 0;

         // 作成日
         returnValue = pos1.getDate().compareTo(pos2.getDate());

         if (returnValue != 0) {
            return returnValue * -1;
         }

         // 取引コード
         returnValue = pos1.getPositionCode().compareTo(pos2.getPositionCode());

         if (returnValue != 0) {
            return returnValue * -1;
         }

         // 通貨
         returnValue = pos1.getCurrencyPair().compareTo(pos2.getCurrencyPair());

         if (returnValue != 0) {
            return returnValue;
         }

         // Distinct keys with equal date, code and pair still return 1 rather than 0, so they
         // never compare as equal.
         return 1;
      }
   }

   enum PositionField {
      CODE,
      CURRENCY,
      TRADESIGN,
      AGRCOUNT,
      POSITIONCOUNT,
      BUILDPRICE,
      RATE,
      POSITIONPROFIT,
      BLAPLSWAP,
      PROFIT,
      PIPSONEKI,
      BUILDDATE,
      POSITIONSASI,
      POSITIONCSASI,
      POSITIONTRAIL
   }

}
