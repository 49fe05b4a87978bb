/*
 * Shows the buy and sell figures of one STCommodityProfitInfo as a table whose rows are the items
 * ticked in four selectable factory parts. getRowCount counts the ticked items. getCodeValue turns
 * a visible row into a SpeedRowInfoC constant by taking the ticked items in enum order, then
 * returns the label or calls getRowValue for the buy or sell side. The selection is read from the
 * factory on every call, so a change in ticks changes the rows at the next read. setData replaces
 * the profit object and notifies listeners.
 */
package jp.co.renrinia.forex1.rich.table;

import jp.co.renrinia.forex1.basic.table.BasicTableModel;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.orderform.SpeedOrderTwoPartsFactory;
import jp.co.renrinia.forex1.rich.trade.STCommodityProfitInfo;

/**
 * 建て玉損益情報を表示するTableModel
 */
public class SpeedTwoWarrantyCTableModel extends BasicTableModel {

    /**
     * コンストラクタ
     * @param factory_richtoolbox コンポーネントのツールボックス
     * @param sopf エリア別のコンポーネント設定ファクトリ
     */

    public SpeedTwoWarrantyCTableModel(F1RichToolKit factory_richtoolbox,SpeedOrderTwoPartsFactory sopf) {
        // The factory is stored for the selection getters, which dereference it on each call.
        this.sopf = sopf;
    }

    /**
     * Column codes, resolved with valueOf in getCodeValue; SELL and BUY pick the side, ROWCOLUMN
     * the row label.
     */
    protected enum SpeedWarrantyField {SELL,ROWCOLUMN,BUY};
    /** 建て玉損益情報 */
    private STCommodityProfitInfo profitInfo;
    /** パーツ郡ファクトリ */
    private SpeedOrderTwoPartsFactory sopf;

    @Override
    public int getRowCount() {
        // SpeedRowInfoCのアイテムの表示・非表示で行数を調整する
        int roeCount = 0;
        // Each ticked item adds one row, so the count runs from 0 to 4.
        boolean isSelectedLot = getIsSelectedLot();
        boolean isSelectedAverage = getIsSelectedAverage();
        boolean isSelectedPips = getIsSelectedPips();
        boolean isSelectedEvaluate = getIsSelectedEvaluate();

        if (isSelectedLot){
            roeCount++;
        }
        if (isSelectedAverage){
            roeCount++;
        }
        if (isSelectedPips){
            roeCount++;
        }
        if (isSelectedEvaluate){
            roeCount++;
        }
        return roeCount;
    }

    public int getAllRowCount() {
        // Always 4, the number of SpeedRowInfoC constants, whatever is ticked.
        return SpeedRowInfoC.values().length;
    }

    /**
     * The constant order must match the order of the tick checks in getCodeValue (lot, average,
     * pips, evaluate), because ordinals are used as row numbers there.
     */
    public static enum SpeedRowInfoC {
        POSITIONCOUNT("Lot数",null),
        AVERAGERATE("平均レート",null),
        PIPSONEKI("損益(pips)","SYEN"),
        BLAPLPOSITIONPRICE("評価損益","SYEN");

        private SpeedRowInfoC(String value,String format) {
            text = value;
            this.format = format;
        }
        /**
         * Gives the label shown in the ROWCOLUMN cell.
         */
        @Override
        public String toString() {
            return text;
        }
        private String text;
        private String format;

        /**
         * Format key passed in the constructor; null for the count and average rows.
         */
        public String getFormat() {
            return format;
        }
    };

    /**
     * [機    能] テーブルセルに表示する情報を取得する。
     * @return テーブルセルに表示する情報
     */
    @Override
    protected Object getCodeValue(int row, String code ) {
        boolean isSelectedLot = getIsSelectedLot();
        boolean isSelectedAverage = getIsSelectedAverage();
        boolean isSelectedPips = getIsSelectedPips();
        boolean isSelectedEvaluate = getIsSelectedEvaluate();

        /* POSITIONCOUNT=0,AVERAGERATE=1,PIPSONEKI=2,BLAPLPOSITIONPRICE=3 */
        switch (row)
        {
            // Maps the visible row to the ordinal of the (row+1)-th ticked item in enum order. For
            // example, with lot and pips off and average and evaluate on, row 0 becomes 1
            // (AVERAGERATE) and row 1 becomes 3 (BLAPLPOSITIONPRICE). If no branch matches, row
            // keeps its visible value.
            case 0:
                if (isSelectedLot)
                {
                    row = 0;
                }
                else if (!isSelectedLot && isSelectedAverage)
                {
                    row = 1;
                }
                else if (!isSelectedLot && !isSelectedAverage && isSelectedPips)
                {
                    row = 2;
                }
                else if (!isSelectedLot && !isSelectedAverage && !isSelectedPips
                        && isSelectedEvaluate)
                {
                    row = 3;
                }
                break;
            // Second ticked item: 1 needs lot and average, 2 needs exactly one of lot and average
            // plus pips, and 3 needs exactly one of the first three plus evaluate.
            case 1:
                if (isSelectedLot && isSelectedAverage)
                {
                    row = 1;
                }
                else if (isSelectedLot && !isSelectedAverage && isSelectedPips)
                {
                    row = 2;
                }
                else if (!isSelectedLot && isSelectedAverage && isSelectedPips)
                {
                    row = 2;
                }
                else if (isSelectedLot && !isSelectedAverage && !isSelectedPips
                        && isSelectedEvaluate)
                {
                    row = 3;
                }
                else if (!isSelectedLot && isSelectedAverage
                        && !isSelectedPips && isSelectedEvaluate)
                {
                    row = 3;
                }
                else if (!isSelectedLot && !isSelectedAverage && isSelectedPips
                        && isSelectedEvaluate)
                {
                    row = 3;
                }
                break;
            // Third ticked item: 2 needs the first three, and 3 needs evaluate plus exactly two of
            // the first three.
            case 2:
                if (isSelectedLot && isSelectedAverage && isSelectedPips)
                {
                    row = 2;
                }
                else if (isSelectedLot && isSelectedAverage && !isSelectedPips
                        && isSelectedEvaluate)
                {
                    row = 3;
                }
                else if (isSelectedLot && !isSelectedAverage && isSelectedPips
                        && isSelectedEvaluate)
                {
                    row = 3;
                }
                else if (!isSelectedLot && isSelectedAverage && isSelectedPips
                        && isSelectedEvaluate)
                {
                    row = 3;
                }
                break;
            // A fourth row exists only when all four are ticked, so the ordinal stays 3.
            case 3:
                if (isSelectedLot && isSelectedAverage && isSelectedPips
                        && isSelectedEvaluate)
                {
                    row = 3;
                }
                break;
        }
        // valueOf throws IllegalArgumentException for a code that is not a SpeedWarrantyField
        // name.
        SpeedWarrantyField speedMarginField = SpeedWarrantyField.valueOf(code);
        SpeedRowInfoC speedRowInfo = SpeedRowInfoC.values()[row];

        switch(speedMarginField){
        case ROWCOLUMN:
            return speedRowInfo.toString();
        case SELL:
        case BUY:
            // The comparison turns BUY into isBuy true and SELL into false.
            return getRowValue(speedRowInfo,(SpeedWarrantyField.BUY == speedMarginField));
        }
        return null;
    }

    /**
     *
     * @param speedRowInfo 行に対応する項目
     * @param isBuy 買い列の場合はtrue
     *
     */
    private Object getRowValue(SpeedRowInfoC speedRowInfo,boolean isBuy)
    {
        // Without a profit object, SELL and BUY cells stay null while labels still show.
        if (profitInfo == null) {
            return null;
        }

        switch (speedRowInfo) {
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
        default:
            return null;

        }
    }

    @Override
    public void dispose() {

    }

    /**
     * Notifies listeners of a full data change; setProfitInfo stores the same field without
     * notifying.
     */
    public void setData(STCommodityProfitInfo profitInfo) {
        this.profitInfo = profitInfo;
        this.fireTableDataChanged();
    }


    /**
     * Getter
     * @return profitInfo
     */

    public STCommodityProfitInfo getProfitInfo() {
        return profitInfo;
    }

    /**
     * Setter
     * @param profitInfo
     */
    public void setProfitInfo(STCommodityProfitInfo profitInfo) {
        this.profitInfo = profitInfo;
    }

    public boolean getIsSelectedLot() {
        return sopf.E_TABLE_COLUMN_LOT.isSelected();
    }

    public boolean getIsSelectedAverage() {
        return sopf.E_TABLE_COLUMN_AVERAGE.isSelected();
    }

    public boolean getIsSelectedPips() {
        return sopf.E_TABLE_COLUMN_PIPS.isSelected();
    }

    public boolean getIsSelectedEvaluate() {
        return sopf.E_TABLE_COLUMN_EVALUATE.isSelected();
    }
}
