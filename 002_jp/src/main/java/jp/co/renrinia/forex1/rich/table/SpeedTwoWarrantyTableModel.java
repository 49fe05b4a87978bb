/*
 * Shows the buy and sell figures of one STCommodityProfitInfo in a table with one row per ticked
 * item among four selectable factory parts, in the order lot, evaluation profit, pips, average
 * rate. getRowCount counts the ticks. getCodeValue maps a visible row to a SpeedRowInfo constant
 * through those ticks, then returns its label or the buy or sell value via getRowValue. Selection
 * is read from the factory on each call, and setData replaces the profit object and notifies
 * listeners.
 */
package jp.co.renrinia.forex1.rich.table;

import jp.co.renrinia.forex1.basic.table.BasicTableModel;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.orderform.SpeedOrderTwoPartsFactory;
import jp.co.renrinia.forex1.rich.trade.STCommodityProfitInfo;

/**
 * Same rows as SpeedTwoWarrantyCTableModel, but with evaluation profit second and average rate
 * last.
 */
public class SpeedTwoWarrantyTableModel extends BasicTableModel {

    /**
     * コンストラクタ
     * @param factory_richtoolbox コンポーネントのツールボックス
     * @param sopf エリア別のコンポーネント設定ファクトリ
     */

    public SpeedTwoWarrantyTableModel(F1RichToolKit factory_richtoolbox, SpeedOrderTwoPartsFactory sopf) {
        // Every selection getter dereferences this factory on each call.
        this.sopf = sopf;
    }

    /**
     * [概 要] テーブルの列の種類
     */
    protected enum SpeedWarrantyField {
        /**
         * Column codes for valueOf in getCodeValue: SELL and BUY select the side, ROWCOLUMN the
         * label.
         */
        SELL, ROWCOLUMN, BUY
    };

    /**
     * [概    要] テーブルの行アイテムを表す列挙型。
     *           param text : 表示する文字
     *           param format : フォーマット
     */
    public enum SpeedRowInfo {
        /**
         * Declaration order is used as row numbers in getCodeValue and must follow the tick check
         * order there: lot, evaluate, pips, average.
         */
        POSITIONCOUNT("Lot数", null), BLAPLPOSITIONPRICE("評価損益", "SYEN"), PIPSONEKI("損益(pips)", "SYEN"), AVERAGERATE("平均レート", null);

        private SpeedRowInfo(String value, String format) {
            text = value;
            this.format = format;
        }

        @Override
        public String toString() {
            return text;
        }

        private String text;

        private String format;

        /**
         * Format key given at construction; null for the count and average rows.
         */
        public String getFormat() {
            return format;
        }
    };

    /** 建て玉損益情報 */
    private STCommodityProfitInfo profitInfo;
    /** パーツ郡ファクトリ */
    private final SpeedOrderTwoPartsFactory sopf;

    @Override
    public int getRowCount() {
        // SpeedRowInfoのアイテムの表示・非表示で行数を調整する
        int roeCount = 0;
        // Each ticked item adds a row, so the count is 0 to 4; reading it again after the ticks
        // change gives the new count.
        boolean isSelectedLot = getIsSelectedLot();
        boolean isSelectedEvaluate = getIsSelectedEvaluate();
        boolean isSelectedPips = getIsSelectedPips();
        boolean isSelectedAverage = getIsSelectedAverage();

        if (isSelectedLot) {
            roeCount++;
        }
        if (isSelectedEvaluate) {
            roeCount++;
        }
        if (isSelectedPips) {
            roeCount++;
        }
        if (isSelectedAverage) {
            roeCount++;
        }
        return roeCount;
    }

    public int getAllRowCount() {
        // Constant 4, the number of SpeedRowInfo values.
        return SpeedRowInfo.values().length;
    }

    /**
     * Lot数(0)、評価損益(1)、損益(pips)(2)、平均レート(3)
     *
     * 表示する指標の選択状態に応じて行を並び替え表示する 全選択時：↑と同じ Lot数、評価損益 : (0→0、1→1) Lot数、損益(pips)
     * : (0→0、1→2) Lot数、平均レート : (0→0、1→3) 評価損益、損益(pips) : (0→1、1→2) 評価損益、平均レート :
     * (0→1、1→3) 損益(pips)、平均レート : (0→2、1→3)
     */
    @Override
    protected Object getCodeValue(int row, String code) {
        boolean isSelectedLot = getIsSelectedLot();
        boolean isSelectedEvaluate = getIsSelectedEvaluate();
        boolean isSelectedPips = getIsSelectedPips();
        boolean isSelectedAverage = getIsSelectedAverage();

        /* POSITIONCOUNT=0,BLAPLPOSITIONPRICE=1,PIPSONEKI=2,AVERAGERATE=3 */
        switch (row) {
            // Row 0 is the first ticked item in the order lot, evaluate, pips, average; with lot
            // off and evaluate on it becomes 1 (BLAPLPOSITIONPRICE). When nothing is ticked no
            // branch matches and row stays 0, but getRowCount is then 0.
            case 0:
                if (isSelectedLot) {
                    row = 0;
                } else if (!isSelectedLot && isSelectedEvaluate) {
                    row = 1;
                } else if (!isSelectedLot && !isSelectedEvaluate && isSelectedPips) {
                    row = 2;
                } else if (!isSelectedLot && !isSelectedEvaluate && !isSelectedPips && isSelectedAverage) {
                    row = 3;
                }
                break;
            // Second ticked item. For example, with lot and evaluate off and pips and average on,
            // row 0 maps to 2 above, and here row 1 matches the last branch and maps to 3
            // (AVERAGERATE).
            case 1:
                if (isSelectedLot && isSelectedEvaluate) {
                    row = 1;
                } else if (isSelectedLot && !isSelectedEvaluate && isSelectedPips) {
                    row = 2;
                } else if (!isSelectedLot && isSelectedEvaluate && isSelectedPips) {
                    row = 2;
                } else if (isSelectedLot && !isSelectedEvaluate && !isSelectedPips && isSelectedAverage) {
                    row = 3;
                } else if (!isSelectedLot && isSelectedEvaluate && !isSelectedPips && isSelectedAverage) {
                    row = 3;
                } else if (!isSelectedLot && !isSelectedEvaluate && isSelectedPips && isSelectedAverage) {
                    row = 3;
                }
                break;
            // Third ticked item: 2 when lot, evaluate and pips are all ticked, otherwise 3 when
            // average and exactly two of the others are ticked.
            case 2:
                if (isSelectedLot && isSelectedEvaluate && isSelectedPips) {
                    row = 2;
                } else if (isSelectedLot && isSelectedEvaluate && !isSelectedPips && isSelectedAverage) {
                    row = 3;
                } else if (isSelectedLot && !isSelectedEvaluate && isSelectedPips && isSelectedAverage) {
                    row = 3;
                } else if (!isSelectedLot && isSelectedEvaluate && isSelectedPips && isSelectedAverage) {
                    row = 3;
                }
                break;
            // A fourth row exists only with all four ticked; the ordinal stays 3.
            case 3:
                if (isSelectedLot && isSelectedEvaluate && isSelectedPips && isSelectedAverage) {
                    row = 3;
                }
                break;
            // Rows past 3 keep their value, and SpeedRowInfo.values()[row] then throws
            // ArrayIndexOutOfBoundsException.
            default:
                break;
        }
        // valueOf throws IllegalArgumentException for a code outside SpeedWarrantyField.
        SpeedWarrantyField speedMarginField = SpeedWarrantyField.valueOf(code);
        SpeedRowInfo speedRowInfo = SpeedRowInfo.values()[row];
        switch (speedMarginField) {
            case ROWCOLUMN:
                return speedRowInfo.toString();
            case SELL:
            case BUY:
                // BUY passes isBuy true and SELL false; both read the same item's side-specific
                // getter.
                return getRowValue(speedRowInfo, (SpeedWarrantyField.BUY == speedMarginField));
            default:
                return null;
        }
    }

    /**
     * @param speedRowInfo 行に対応する項目
     * @param isBuy 買い列の場合はtrue
     *
     */
    private Object getRowValue(SpeedRowInfo speedRowInfo, boolean isBuy) {
        // Until setData or setProfitInfo supplies an object, value cells are null while the label
        // column still shows.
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
            case BLAPLPOSITIONPRICE:
                if (isBuy) {
                    return profitInfo.getBuyPositionProfit();
                } else {
                    return profitInfo.getSellPositionProfit();
                }
            case PIPSONEKI:
                if (isBuy) {
                    return profitInfo.getBuyPipProfit();
                } else {
                    return profitInfo.getSellPipProfit();
                }
            case AVERAGERATE:
                if (isBuy) {
                    return profitInfo.getBuyPositionBuildPriceAverage();
                } else {
                    return profitInfo.getSellPositionBuildPriceAverage();
                }
            default:
                return null;
        }
    }

    @Override
    public void dispose() {

    }

    public void setData(STCommodityProfitInfo profitInfo) {
        // Notifies listeners of a full data change; setProfitInfo sets the same field without
        // notifying.
        this.profitInfo = profitInfo;
        this.fireTableDataChanged();
    }

    /**
     * Getter
     *
     * @return profitInfo
     */

    public STCommodityProfitInfo getProfitInfo() {
        return profitInfo;
    }

    /**
     * Setter
     *
     * @param profitInfo
     */
    public void setProfitInfo(STCommodityProfitInfo profitInfo) {
        this.profitInfo = profitInfo;
    }

    /**
     * [機    能] Lotカラムの選択状態を取得する。
     * @return 選択していればtrue、していなければfalse
     */
    public boolean getIsSelectedLot() {
        // Reads the part's current state on every call.
        return sopf.E_TABLE_COLUMN_LOT.isSelected();
    }

    /**
     * [機    能] 評価損益カラムの選択状態を取得する。
     * @return 選択していればtrue、していなければfalse
     */
    public boolean getIsSelectedEvaluate() {
        return sopf.E_TABLE_COLUMN_EVALUATE.isSelected();
    }

    /**
     * [機    能] 損益(pips)カラムの選択状態を取得する。
     * @return 選択していればtrue、していなければfalse
     */
    public boolean getIsSelectedPips() {
        return sopf.E_TABLE_COLUMN_PIPS.isSelected();
    }

    /**
     * [機    能] 平均レートカラムの選択状態を取得する。
     * @return 選択していればtrue、していなければfalse
     */
    public boolean getIsSelectedAverage() {
        return sopf.E_TABLE_COLUMN_AVERAGE.isSelected();
    }
}
