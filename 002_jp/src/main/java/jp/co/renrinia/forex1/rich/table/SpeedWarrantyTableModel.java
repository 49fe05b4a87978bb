/*
 * Table model for the warranty panel, with columns keyed SELL, ROWCOLUMN and BUY and one row per
 * SpeedRowInfo constant. It holds a single profit info object, and setData stores it and notifies
 * listeners. Each cell is then answered by getCodeValue: ROWCOLUMN gets the row label, and the
 * other two columns get the buy or sell figure from getRowValue.
 */
package jp.co.renrinia.forex1.rich.table;

import jp.co.renrinia.forex1.basic.table.BasicTableModel;
import jp.co.renrinia.forex1.rich.trade.STCommodityProfitInfo;

/**
 * 
 * 速報レートテーブルのモデルです。<br>
 *
 */
public class SpeedWarrantyTableModel extends BasicTableModel {
    
    /**
     * フィールド名。<br>
     */
    protected enum SpeedWarrantyField {
    	
   		/** SELL ラベル その他 */	
        SELL,
        /** ROWCOLUMN ラベル その他 */	
        ROWCOLUMN,
        /** BUY ラベル その他 */	
        BUY,
    }

    /** プロファイル情報。 */
    private STCommodityProfitInfo profitInfo;
    
    /**
     * テーブルの行数を取得します。<br>
     * over ride
     * @return ポジションテーブルの行数を返します。
     */
    public int getRowCount() {
       // The model always reports four rows, one per constant, even before any profit info
       // arrives.
       return SpeedRowInfo.values().length;
    }
    
    /**
     * セルの値を取得します。<br>
     * over ride
     * @param row 行番号を受け取ります。
     * @param key カラム名を受け取ります。
     * @return テーブルのオブジェクトを返します。
     */
    protected Object getCodeValue(int row, String key) {
        // The column key must be a SpeedWarrantyField name, or valueOf throws
        // IllegalArgumentException. The row picks a constant by declaration order, so row 2 is
        // pips P/L.
        SpeedWarrantyField field = SpeedWarrantyField.valueOf(key);
        SpeedRowInfo info = SpeedRowInfo.values()[row];
        switch (field) {
        case ROWCOLUMN:
            return info.toString();
        case SELL:
        case BUY:
            // isBuy is true only for BUY, so SELL reads the sell-side getters.
            return getRowValue(info, SpeedWarrantyField.BUY == field);
        }
        return null;
    }
    
    private Object getRowValue(SpeedRowInfo info, boolean isBuy) {
        // With no profit info yet, value cells are null while ROWCOLUMN still returns the labels.
        if (profitInfo == null) {
            return null;
        }
        
        switch (info) {
        
        // Each row kind has one buy getter and one sell getter. Every constant returns inside the
        // switch, so the final null is reached only if a constant without a case is added.
        case POSITIONCOUNT:
            if (isBuy) {
                return profitInfo.getBuyPositionItemCount();
            } else {
                return profitInfo.getSellPositionItemCount();
            }
            
        case AVERAGERATE:
            if (isBuy) {
                return profitInfo.getBuyPositionBuildPriceAverage();
            } else {
                return profitInfo.getSellPositionBuildPriceAverage();
            }
        
        case PIPSONEKI:
            if (isBuy) {
                return profitInfo.getBuyPipProfit();
            } else {
                return profitInfo.getSellPipProfit();
            }
            
            
        case BLAPLPOSITIONPRICE:

            if (isBuy) {
                return profitInfo.getBuyPositionProfit();
            } else {
                return profitInfo.getSellPositionProfit();
            }

        }
        return null;
    }
    
    /**
     * 破棄処理です。何も行いません。<br>
     * over ride
     */
    public void dispose() {
    }
    
    /**
     * プロファイル情報をセットする<br>
     * @param commodityProfitInfo プロファイル情報
     */
    public void setData(STCommodityProfitInfo commodityProfitInfo) {
        this.profitInfo = commodityProfitInfo;
        // The change event makes attached tables re-read every cell; this is the setter to use
        // when the display must update.
        this.fireTableDataChanged();
    }
    
    /**
     * プロファイル情報を取得する<br>
     * @return プロファイル情報
     */
    public STCommodityProfitInfo getProfitInfo() {
        return profitInfo;
    }
    
    /**
     * プロファイル情報を格納する<br>
     * @param profitInfo プロファイル情報
     */
    public void setProfitInfo(STCommodityProfitInfo profitInfo) {
        // Stores without notifying listeners, unlike setData, so views show the new info only
        // after some later change event.
        this.profitInfo = profitInfo;
    }
    
    /**
     * 
     * SpeedRowInfo 設定です。<br>
     *
     */
    public enum SpeedRowInfo {
        /**
         * Declaration order is row order: lot, evaluation P/L, pips P/L, average rate. The two P/L
         * rows carry the SYEN format, and the others have none.
         */
        POSITIONCOUNT("Lot数", null), BLAPLPOSITIONPRICE("評価損益", "SYEN"), PIPSONEKI("損益(pips)", "SYEN"), AVERAGERATE("平均レート", null);

        /**
         * 
         * SpeedRowInfo 設定の生成です。<br>
         * @param text テキストの値を受け取ります。
         * @param format フォーマットを受け取ります。
         */
        private SpeedRowInfo(String text, String format) {
            this.text = text;
            this.format = format;
        }
        
        /** テキストのコンテンツ。 */
        private String text;
        
        /** フォーマット。 */
        private String format;

        /** {@inheritDoc} */
        public String toString() {
            return text;
        }

        /**
         * フォーマットを取得します。<br>
         * @return 現在のフォーマットを返します。
         */
        public String getFormat() {
            return format;
        }
    }


}
