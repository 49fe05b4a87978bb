/*
 * Two-row variant of the warranty model: it reports a lot-count row and an evaluation P/L row.
 * Each cell is answered from the profit info held by the parent model, reached through
 * getProfitInfo.
 */
package jp.co.renrinia.forex1.rich.table;

/**
 * 
 * 速報レートテーブルのモデルです。<br>
 *
 */
public class SpeedWarrantyTableMiniModel extends SpeedWarrantyTableModel {

	/** バージョン。 */
    private static final long serialVersionUID = 1L;
    
    /**
     * テーブルの行数を取得します。<br>
     * 
     * @return ポジションテーブルの行数を返します。
     */
    public int getRowCount() {
       // The row count follows the mini enum, so adding a constant adds a row.
       return SpeedRowMiniInfo.values().length;
    }
    
    /**
     * セルの値を取得します。<br>
     * 
     * @param row 行番号を受け取ります。
     * @param key カラム名を受け取ります。
     * @return テーブルのオブジェクトを返します。
     */
    protected Object getCodeValue(int row, String key) {
        // An unknown column key makes valueOf throw IllegalArgumentException, and the row index
        // must be 0 or 1.
        SpeedWarrantyField field = SpeedWarrantyField.valueOf(key);
        SpeedRowMiniInfo info = SpeedRowMiniInfo.values()[row];
        switch (field) {
        case ROWCOLUMN:
            return info.toString();
        case SELL:
        case BUY:
            // SELL and BUY share one path, with isBuy true only for BUY.
            return getRowValue2(info, SpeedWarrantyField.BUY == field);
        }
        return null;
    }
    
    private Object getRowValue2(SpeedRowMiniInfo info, boolean isBuy) {
        // Until profit info is set, every value cell is null while the label column still returns
        // text.
        if (this.getProfitInfo() == null) {
            return null;
        }
        
        switch (info) {
        
        case POSITIONCOUNT:
            if (isBuy) {
                return this.getProfitInfo().getBuyPositionItemCount();
            } else {
                return this.getProfitInfo().getSellPositionItemCount();
            }
            
        case BLAPLPOSITIONPRICE:

            if (isBuy) {
                return this.getProfitInfo().getBuyPositionProfit();
            } else {
                return this.getProfitInfo().getSellPositionProfit();
            }

        }
        return null;
    }
    
    /**
     * 
     * SpeedRowInfo 設定です。<br>
     *
     */
    public enum SpeedRowMiniInfo {
        /**
         * Declaration order is row order; only the evaluation P/L row carries the SYEN format.
         */
        POSITIONCOUNT("Lot数", null), BLAPLPOSITIONPRICE("評価損益", "SYEN");

        /**
         * 
         * SpeedRowInfo 設定の生成です。<br>
         * @param text テキストの値を受け取ります。
         * @param format フォーマットを受け取ります。
         */
        private SpeedRowMiniInfo(String text, String format) {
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
