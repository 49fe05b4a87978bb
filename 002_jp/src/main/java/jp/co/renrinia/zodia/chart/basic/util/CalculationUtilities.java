/*
 * Static helpers for chart geometry and scaling: pixel widths of data slots, conversion between
 * values and vertical pixel positions in both directions, rounding to a step, and the vertical
 * min/max range of visible technical data with a padding margin. The min/max helpers walk a map of
 * TechnicalDataCalculation objects, combine each one's range for an index window, then widen the
 * result by a margin taken from ChartPropertyManager or from a ruler's vertical margin. Each
 * value-to-Y method has a Y-to-value counterpart that reverses it for the same height, range and
 * orientation flag. The value-to-Y methods divide by the range, which is why the margin steps keep
 * it non-zero. No state is held; every method is static.
 */
package jp.co.renrinia.zodia.chart.basic.util;

import java.util.concurrent.ConcurrentHashMap;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.ChartManager;
import jp.co.renrinia.zodia.chart.basic.ChartViewComponent;
import jp.co.renrinia.zodia.chart.basic.data.ChartPrice;
import jp.co.renrinia.zodia.chart.basic.data.ChartPropertyManager;
import jp.co.renrinia.zodia.chart.basic.data.MinMaxNumber;
import jp.co.renrinia.zodia.chart.basic.technicals.TechnicalDataCalculation;
import jp.co.renrinia.zodia.chart.basic.technicals.TechnicalProperties;
import jp.co.renrinia.zodia.chart.basic.technicals.TechnicalsManager;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * チャート用計算ロジックを集めたクラス
 */

public final class CalculationUtilities {
    /**
     * 数値が偶数の場合に 1加算した数値を返却
     *
     * @param num
     *            判断値
     * @return 加算後の数値
     */
    public static int getOddNumber(int num) {
        // Java's % keeps the sign of the dividend, so negative even numbers also match: 4 gives 5,
        // 0 gives 1 and -4 gives -3, while 7 and -3 come back unchanged.
        if (num % 2 == 0) {
            return num + 1;
        }
        return num;
    }

    /**
     * データ1つ分の処理幅を返す
     *
     * @param candleWidth
     *            処理幅
     * @param candleSpace
     *            データ間の間隔
     * @return データ1つ分の処理幅
     */
    public static int getOneDataWidth(int candleWidth, int candleSpace) {
        // One slot is the candle plus its gap; for example, width 5 and space 2 give 7 pixels.
        int width = candleWidth + candleSpace;
        return width;
    }

    /**
     * データ表示幅を返す
     *
     * @param candleWidth
     *            処理幅
     * @param candleSpace
     *            データ間の間隔
     * @param dataCount
     *            データ数
     * @return データ表示幅
     */
    public static int getDataWidth(int candleWidth, int candleSpace, int dataCount) {
        // Total width is the slot width times the count; for example, 7 × 100 data gives 700, and
        // a count of 0 gives 0.
        int width = getOneDataWidth(candleWidth, candleSpace) * dataCount;
        return width;
    }

    /**
     * 数値の整数の桁数を返す
     *
     * @param num
     *            判断値
     * @return 整数の桁数
     */
    public static int getFigureCount(int num) {
        final int dec = 10;
        int ans = 0;
        // Any value from -9 to 9 returns 0 without entering the loop; the sign is ignored
        // throughout.
        if (Math.abs(num) < dec) {
            return ans;
        }
        // Raises the power of ten while the quotient stays above 1: 99 gives 99, then 9.9, then
        // 0.99, so the result is 2; 123 gives 3.
        while (Math.abs(num) / Math.pow(dec, ans) > 1) {
            ans++;
        }
        return ans;
    }

    /**
     * Viewポートの範囲で数値のY座標値を返す
     *
     * @param height
     *            高さ
     * @param min
     *            最小値
     * @param max
     *            最大値
     * @param value
     *            数値
     * @param isBottom
     *            最小値が下部か判定 true:下部
     * @return Y座標値
     */
    public static double convertValueToViewPortY(int height, double min, double max, double value, boolean isBottom) {

        double rtn = 0;
        // The range is an absolute difference, so swapped min and max still give a positive range;
        // if max equals min, the double division yields infinity or NaN rather than an exception.
        double range = Math.abs(max - min);
        double figure = value - min;

        // Worked example with height 200, min 100, max 150 and value 110: the offset 10 is one
        // fifth of the range, so isBottom gives 40 (min at 0, max at height) and the other branch
        // gives 200 - 40 = 160 (max at 0, min at height).
        if (isBottom) {
            // Y座標-min位置を原点とする
            rtn = figure / range * height;
        } else {
            rtn = (double) height - (figure / range * (double) height);
        }

        return rtn;

    }

    /**
     * ViewPort座標上のY座標を数値に変換する
     *
     * @param height
     *            高さ
     * @param min
     *            最小値
     * @param max
     *            最大値
     * @param y
     *            数値
     * @param isBottom
     *            最小値下端フラグ
     *            true:最小値が下端 false:最大値が下端
     * @return Y座標値
     */
    public static double convertViewPortYToValue(int height, double min, double max, double y, boolean isBottom) {

        double value = 0.0;
        double range = Math.abs((max - min));

        if (isBottom) {
            // Reverses convertValueToViewPortY: range / (height / y) equals range * y / height.
            // With height 200, min 100, max 150 and y 40, this branch gives 100 + 10 = 110 and the
            // other gives 150 - 10 = 140. A y of 0 makes height / y infinite, so the result is
            // exactly min or max.
            value = min + (range / ((double) height / y));
        } else {
            /**
             * max - (valueの幅 / (y座標の幅/コンポーネントの高さ) )
             */
            value = max - (range / ((double) (height) / y));
        }

        return value;

    }

    /**
     * 値をY座標に変換する
     *
     * @param height
     *            画面の高さ
     * @param minMax
     *            最大最小値データ
     * @param val
     *            数値
     * @param isPosFlip
     *            レートの下限値フラグ
     *            true:レートの最小値が0
     *            false:レートの最大値が0
     * @return Y座標値
     */
    public static double convertValueToScreenY(int height, MinMaxNumber minMax, ZTNumber val, boolean isPosFlip) {
        // Converts the ZTNumber to double and defers to the double overload.
        return convertValueToScreenY(height, minMax, val.doubleValue(), isPosFlip);
    }

    /**
     * 値をY座標に変換する
     *
     * @param height
     *            画面の高さ
     * @param minMax
     *            最大最小値データ
     * @param val
     *            数値
     * @param isPosFlip
     *            レートの下限値フラグ
     *            true:レートの最小値が0
     *            false:レートの最大値が0
     * @return Y座標値
     */
    public static double convertValueToScreenY(int height, MinMaxNumber minMax, double val, boolean isPosFlip) {
        double rtn = 0.0;
        // The local named max holds the pair's minimum and min holds its maximum, so value is the
        // offset above the minimum; the result matches convertValueToViewPortY called with the
        // pair's real min and max.
        double max = minMax.getMin().doubleValue();
        double min = minMax.getMax().doubleValue();
        double range = Math.abs(max - min);
        double value = val - max;

        // With isPosFlip the minimum maps to 0 and the maximum to height; otherwise the minimum
        // maps to height and the maximum to 0.
        if (isPosFlip) {
            // 最小値をX軸の原点とする
            rtn = value / range * height;
        } else {
            rtn = height - (value / range * height);
        }

        return rtn;

    }

    /**
     * Y座標を値に変換する
     *
     * @param height
     *            画面のサイズ
     * @param minMax
     *            最大最小値データ
     * @param yPos
     *            Y座標位置
     * @param isPosFlip
     *            レートの下限値フラグ
     *            true:レートの最小値が0
     *            false:レートの最大値が0
     * @return 値
     */
    public static ZTNumber convertScreenYToValue(int height, MinMaxNumber minMax, double yPos, boolean isPosFlip) {
        double dblValue = 0.0;
        // As in convertValueToScreenY, max here holds the pair's minimum and min its maximum,
        // which makes this method the reverse of that one for the same height and flag.
        double max = minMax.getMin().doubleValue();
        double min = minMax.getMax().doubleValue();
        double range = Math.abs((max - min));

        // With isPosFlip the value counts up from the minimum; otherwise it counts down from the
        // maximum. Either way the step is range * yPos / height.
        if (isPosFlip) {
            // 最小値をX軸の原点とする
            /**
             * valueの幅 / (画面の高さ / Y座標位置)
             */
            dblValue = max + (range / ((double) height / yPos));
        } else {
            /**
             * valueの幅 / (画面の高さ / Y座標位置)
             */
            dblValue = min - (range / ((double) height / yPos));
        }

        // Scales by ten to the power of the maximum's decimal position and casts to long, which
        // truncates toward zero. With 3 decimals, 110.1234 becomes 110123, and the result is built
        // from 110123 and position 3.
        long figure = (long) (dblValue * Math.pow(10, minMax.getMax().getFPoint()));

        return new ZTNumber(figure, minMax.getMax().getFPoint());
    }

    /**
     * Y座標を値に変換する (処理中はdoubleに変換する)
     *
     * @param height
     *            画面のサイズ
     * @param minMax
     *            最大最小値データ
     * @param yPos
     *            Y座標位置
     * @param isPosFlip
     *            レートの下限値フラグ
     *            true:レートの最小値が0
     *            false:レートの最大値が0
     * @return 値
     */
    public static double convertScreenYToDoubleValue(int height, MinMaxNumber minMax, double yPos, boolean isPosFlip) {
        // Same conversion as convertScreenYToValue, but returns the raw double without truncating
        // to the maximum's decimal places.
        double rtn = 0.0;
        double max = minMax.getMin().doubleValue();
        double min = minMax.getMax().doubleValue();
        double range = Math.abs((max - min));

        if (isPosFlip) {
            // 最小値をX軸の原点とする
            /**
             * valueの幅 / (画面の高さ / Y座標位置)
             */
            rtn = max + (range / ((double) height / yPos));
        } else {
            /**
             * valueの幅 / (画面の高さ / Y座標位置)
             */
            rtn = min - (range / ((double) height / yPos));
        }
        return rtn;

    }

    /**
     * Mathの四捨五入では計算が合わないので...
     *
     * @param val
     *            値
     * @param step
     *            単位
     * @return 計算後の値
     */
    public static int stepRound(int val, int step) {
        // A zero step returns 0 instead of dividing by zero.
        if (step == 0) {
            return 0;
        }

        int mod = val % step;
        // Drops val to a multiple of step, then adds one more step when the remainder is at least
        // half a step: with step 5, 17 becomes 15 and 18 becomes 20. Math.round rounds halves
        // upward and % keeps val's sign, so -18 becomes -20, while with step 10, 15 becomes 20 and
        // -15 becomes -10.
        return val - mod + step * Math.round((float) mod / step);
    }

    /**
     * 描画する最大値最小値を計算する
     *
     * @param minMax
     *            最大最小ペア
     * @param avgs
     *            テクニカル計算データ
     * @param startIndex
     *            indexの開始値
     * @param endIndex
     *            indexの終了値
     * @param props
     *            プロパティ
     * @param isAutoScroll
     *            自動スクロール可否
     */
    public static void calclationMinMax(MinMaxNumber minMax,
            final ConcurrentHashMap<ChartConstants.Technicals, TechnicalDataCalculation> avgs, int startIndex, int endIndex,
            ChartPropertyManager props,
            boolean isAutoScroll) {

        // Starting with min at the largest value and max at the smallest lets the first
        // technical's range replace both.
        MinMaxNumber temp = new MinMaxNumber(ZTNumber.maxValue(), ZTNumber.minValue());
        // The caller's pair is reset to this inverted pair first and receives the finished range
        // only at the end.
        minMax.set(new MinMaxNumber(ZTNumber.maxValue(), ZTNumber.minValue()));

        for (ChartConstants.Technicals key : avgs.keySet()) {
            if (key == null) {
                continue;
            }
            TechnicalDataCalculation val = avgs.get(key);
            // ConcurrentHashMap.get returns null if the entry was removed after its key was read
            // from keySet, so such a technical is skipped.
            if (val == null) {
                continue;
            }
            // Each technical reports its range for the index window, and replacementMax and
            // replacementMin fold it into temp.
            MinMaxNumber avgMinMax = val.getMinMaxNumber(startIndex, endIndex);
            temp.replacementMax(avgMinMax.getMax());
            temp.replacementMin(avgMinMax.getMin());
        }

        ZTNumber margin = new ZTNumber(temp.getMax());
        // The margin is the absolute unscaled span times the margin ratio from the properties,
        // truncated to long. A span of 5000 (150.00 - 100.00 at two decimals) with ratio 0.1 gives
        // 500, widening the range to 155.00 and 95.00.
        long marginValue = (long) (Math.abs(margin.sub(temp.getMin()).getUnscale())
                * props.
                        getValues().
                        getMinMaxMargin());
        // At least one unit is added, so a flat range where max equals min still ends with a
        // non-zero span, which the value-to-Y conversions divide by.
        if (marginValue < 1) {
            marginValue = 1;
        }

        temp.getMax().add(new ZTNumber(marginValue, margin.getFPoint()));
        temp.getMin().sub(new ZTNumber(marginValue, margin.getFPoint()));
        margin = null;

        // Only with auto-scroll is the padded range stored in the properties as the automatic
        // range. When the scale type is then not AUTO, the stored manual range replaces it, so the
        // caller gets the manual range.
        if (isAutoScroll) {
            props.setAutoVerticalMinMax(temp);

            if (props.getValues().getScaleType() != ChartConstants.VerticalScaleType.AUTO) {
                temp.set(props.getValues().getManualVerticalMinMax());
            }

        }
        // Without auto-scroll, the padded range is used directly and the properties are left
        // untouched.
        minMax.set(temp);

    }

    /**
     * ローソクデータから選択された種別の値を取得し、返却する
     *
     * @param data
     *            ローソクデータ
     * @param type
     *            選択されたタイプ
     * @param selected
     *            選択された値の種類
     * @return 選択された値 (データがnullの場合は初期値)
     */
    public static ZTNumber selectionData(ChartPrice data, ChartConstants.SelectType type,
            ChartConstants.SelectValue selected) {
        ZTNumber rtn = new ZTNumber();
        // For null data a default-constructed ZTNumber is returned instead of null, so callers can
        // use the result without a null check.
        if (data == null) {
            return rtn;
        }
        rtn.set(data.getPrice(type, selected));
        return rtn;
    }

    /**
     * 描画する最大値最小値を計算する
     *
     * @param avgs
     *            テクニカル計算データ
     * @param startIndex
     *            indexの開始値
     * @param endIndex
     *            indexの終了値
     * @param props
     *            プロパティ
     * @return 計算後の最大最小値
     */
    public static MinMaxNumber calclationMinMax2(final ConcurrentHashMap<ChartConstants.Technicals, TechnicalDataCalculation> avgs,
            int startIndex, int endIndex, ChartPropertyManager props) {
        // Main画面において、PrevAvgに関する最大最小値を算出
        MinMaxNumber temp = new MinMaxNumber(ZTNumber.maxValue(), ZTNumber.minValue());
        // Same range gathering and ratio margin as calclationMinMax, but the result is returned
        // and the properties' automatic and manual ranges are never read or written.
        for (ChartConstants.Technicals key : avgs.keySet()) {
            if (key == null) {
                continue;
            }
            TechnicalDataCalculation val = avgs.get(key);
            if (val == null) {
                continue;
            }
            MinMaxNumber avgMinMax = val.getMinMaxNumber(startIndex, endIndex);

            temp.replacementMax(avgMinMax.getMax());
            temp.replacementMin(avgMinMax.getMin());
        }

        ZTNumber margin = new ZTNumber(temp.getMax());
        long marginValue = (long) (Math.abs(margin.sub(temp.getMin()).getUnscale()) * props.getValues()
                .getMinMaxMargin());
        if (marginValue < 1) {
            marginValue = 1;
        }
        temp.getMax().add(new ZTNumber(marginValue, margin.getFPoint()));
        temp.getMin().sub(new ZTNumber(marginValue, margin.getFPoint()));
        margin = null;

        return temp;

    }

    /**
     * 描画する最大値最小値を計算する
     *
     * @param avgs
     *            テクニカル計算データ
     * @param startIndex
     *            indexの開始値
     * @param endIndex
     *            indexの終了値
     * @param props
     *            プロパティ
     * @param techManager
     *            テクニカルプロパティ用マネージャ
     * @param manager
     *            チャートビュー詳細マネージャ
     * @return 計算後の最大最小値
     */
    public static MinMaxNumber calclationMinMax(final ConcurrentHashMap<ChartConstants.Technicals, TechnicalDataCalculation> avgs,
            int startIndex, int endIndex, ChartPropertyManager props, TechnicalsManager techManager,
            ChartViewComponent.ChartViewDetailManager manager) {
        // Main画面において、PrevAvgに関する最大最小値を算出
        MinMaxNumber temp = new MinMaxNumber(ZTNumber.maxValue(), ZTNumber.minValue());

        /**
         * 上下マージン.
         */
        ZTNumber vMargin = null;

        for (ChartConstants.Technicals key : avgs.keySet()) {
            if (key == null) {
                continue;
            }
            TechnicalDataCalculation val = avgs.get(key);
            if (val == null) {
                continue;
            }
            // Looks up the technical's properties for this view's number. The last technical met
            // with a non-null vertical margin sets vMargin, and ConcurrentHashMap iteration order
            // is not defined, so when several have one, which one applies is not fixed.
            TechnicalProperties tp = techManager.getPropComponent(key, manager.getNo());
            if (tp != null && tp.getRulerInfo() != null && tp.getRulerInfo().getVMargin() != null) {
                vMargin = tp.getRulerInfo().getVMargin();
            }
            MinMaxNumber avgMinMax = val.getMinMaxNumber(startIndex, endIndex);

            temp.replacementMax(avgMinMax.getMax());
            temp.replacementMin(avgMinMax.getMin());
        }

        ZTNumber margin = new ZTNumber(temp.getMax());
        // With no ruler margin, the ratio from the properties is used, with the same one-unit
        // minimum as the other overloads.
        if (vMargin == null) {
            // 上下マージン未設定の場合はプロパティのマージン率を使用する
            long marginValue = (long) (Math.abs(margin.sub(temp.getMin()).getUnscale()) * props.getValues()
                    .getMinMaxMargin());
            if (marginValue < 1) {
                marginValue = 1;
            }
            temp.getMax().add(new ZTNumber(marginValue, margin.getFPoint()));
            temp.getMin().sub(new ZTNumber(marginValue, margin.getFPoint()));
        } else {

            // A ruler margin of exactly 0 leaves the range unpadded, so a flat range keeps max
            // equal to min.
            if (vMargin.compareTo(new ZTNumber(0l, 0)) != 0) {
                // 上下マージンの値が0でない場合、上下マージンを設定する
                long marginValue = (long) (Math.abs(margin.sub(temp.getMin()).getUnscale()) * vMargin.floatValue());
                // Here the span is multiplied by the ruler margin with no one-unit minimum: a span
                // of 5000 with margin 0.05 adds 250 units on each side, while a span of 10 with
                // 0.05 truncates to 0.
                temp.getMax().add(new ZTNumber(marginValue, margin.getFPoint()));
                temp.getMin().sub(new ZTNumber(marginValue, margin.getFPoint()));
            }
        }
        margin = null;

        return temp;

    }

    /**
     * PIPS数を最大最小値データに変換する
     *
     * @param manager
     *            チャートマネージャ
     * @param data
     *            ローソクデータ
     * @param topPips
     *            最大値PIPS
     * @param bottomPips
     *            最小値PIPS
     * @param fpoint
     *            PIPSの小数点位置
     * @return 変換後の最大最小値
     */
    public static MinMaxNumber calclationPipsMinMax(ChartManager manager, ChartPrice data, ZTNumber topPips,
            ZTNumber bottomPips, int fpoint) {
        MinMaxNumber minmax = new MinMaxNumber();

        // 選択されている種別の終値を基準とする
        ChartConstants.SelectType selected =
                manager.getChartCommodityManager().getChartCommodityValue().getSelectType();
        ZTNumber data2 = null;
        // The close of the commodity's selected price type is the centre; if data is null,
        // selectionData yields a default ZTNumber.
        data2 = selectionData(data, selected, ChartConstants.SelectValue.CLOSE);

        ZTNumber top;
        ZTNumber bottom;
        if (selected == ChartConstants.SelectType.FX_AVG) {
            // For FX_AVG the base loses its last digit: integer division by 10 truncates and the
            // decimal position drops by one, so unscaled 1234567 at 5 places becomes 123456 at 4
            // places.
            data2 = new ZTNumber(data2.getUnscale() / 10, (data2.getFPoint() - 1));
        }

        ZTNumber pips;
        pips = new ZTNumber(topPips.toString());
        // The pip count is multiplied by a ZTNumber of unscaled 1 at position fpoint. Its unscaled
        // value is then added directly to the base's unscaled value under the base's decimal
        // position, so both must come out at the same scale.
        pips = pips.mul(new ZTNumber(1, fpoint));
        top = new ZTNumber(data2.getUnscale() + pips.getUnscale(), data2.getFPoint());

        pips = new ZTNumber(bottomPips.toString());
        pips = pips.mul(new ZTNumber(1, fpoint));
        bottom = new ZTNumber(data2.getUnscale() - pips.getUnscale(), data2.getFPoint());
        // The lower bound is clamped so it never goes below zero; the upper bound has no such
        // limit.
        if (bottom.compareTo(new ZTNumber("0")) < 0) {
            bottom = new ZTNumber("0");
        }

        // データ設定
        minmax.setMax(top);
        minmax.setMin(bottom);

        return minmax;
    }

    /**
     * 最大最小値に上下の余白を追加する
     *
     * @param minMax
     *            最大最小値データ
     * @param upperRate
     *            Max側マージン
     * @param underRate
     *            Min側マージン
     * @return 変換後の最大最小値
     */
    public static MinMaxNumber updateAutoMinMax(MinMaxNumber minMax, double upperRate, double underRate) {
        // The span is taken from unscaled values under the maximum's decimal position, so both
        // bounds are expected at the same position.
        ZTNumber diff = new ZTNumber(minMax.getMax().getUnscale() - minMax.getMin().getUnscale(),
                minMax.getMax().getFPoint());
        // upperRate is read as a percentage (divided by 100), while underRate multiplies the span
        // directly as a ratio.
        ZTNumber update = new ZTNumber(Math.round(diff.getUnscale() * upperRate / 100), diff.getFPoint());
        ZTNumber update2 = new ZTNumber(Math.round(underRate * diff.getUnscale()), diff.getFPoint());

        MinMaxNumber rtnVal = new MinMaxNumber();

        // The new maximum is the old maximum lowered by update2, and the new minimum sits update
        // below it. With max 15000 and min 10000 unscaled, upperRate 20 and underRate 0.1, the
        // span is 5000, update is 1000 and update2 is 500, so the result runs from 14500 down to
        // 13500.
        ZTNumber max = new ZTNumber(minMax.getMax().getUnscale() - update2.getUnscale(), minMax.getMax().getFPoint());
        ZTNumber min = new ZTNumber((max.getUnscale() - update.getUnscale()), max.getFPoint());

        rtnVal.setMax(max);
        rtnVal.setMin(min);

        return rtnVal;

    }
}
