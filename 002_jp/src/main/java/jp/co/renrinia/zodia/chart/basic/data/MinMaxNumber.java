/*
 * Keeps a running minimum and maximum as two ZTNumber instances that this object owns and updates
 * in place. The no-argument constructor starts min at ZTNumber.maxValue() and max at
 * ZTNumber.minValue(). The first candidate given to replacementMin and replacementMax therefore
 * replaces the start value, and later calls only narrow or widen the range.
 */
package jp.co.renrinia.zodia.chart.basic.data;

import jp.co.renrinia.zodiacore.trade.ZTNumber;

public class MinMaxNumber {
    private final ZTNumber min;
    private final ZTNumber max;

    public MinMaxNumber() {
        this(new ZTNumber(ZTNumber.maxValue()), new ZTNumber(ZTNumber.minValue()));
    }
    /**
     * Each bound is its own new ZTNumber filled through set(). A null bound falls back to the same
     * extreme start value that the default constructor uses.
     */
    public MinMaxNumber(ZTNumber min, ZTNumber max) {
        if (min == null) {
            this.min = new ZTNumber(ZTNumber.maxValue());
        } else {
            this.min = new ZTNumber();
            this.min.set(min);
        }
        if (max == null) {
            this.max = new ZTNumber(ZTNumber.minValue());
        } else {
            this.max = new ZTNumber();
            this.max.set(max);
        }
    }

    public void set(MinMaxNumber minMax) {
        if (minMax == null)return;
        setMax(minMax.getMax());
        setMin(minMax.getMin());
    }

    /**
     * Returns the internal instance, so setting a value on it changes this object.
     */
    public ZTNumber getMax() {
        return max;
    }
    public ZTNumber getMin() {
        return min;
    }

    public void setMax(ZTNumber max) {
        this.max.set(max);
    }
    public void setMin(ZTNumber min) {
        this.min.set(min);
    }

    /**
     * 最大値の置き換え。
     * 比較した結果、候補の方が大きければ置き換え。
     * @param targetMax 候補
     */
    public void replacementMax(ZTNumber targetMax) {
        if (targetMax == null)return;
        // Only a strictly greater candidate replaces max; an equal one leaves it untouched.
        if (max.compareTo(targetMax) < 0) {
            max.set(targetMax);
        }
    }
    /**
     * 最小値の置き換え。
     * 比較した結果、候補の方が小さければ置き換え。
     * @param targetMin 候補
     */
    public void replacementMin(ZTNumber targetMin) {
        if (targetMin == null)return;
        if (min.compareTo(targetMin) > 0) {
            min.set(targetMin);
        }
    }

    public boolean equals(MinMaxNumber other) {
        if (other == null) return false;
        if (other.max.equals(max) && other.min.equals(min)) return true;
        return false;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("最小値:");
        sb.append(min);
        sb.append(" 最大値:");
        sb.append(max);
        return sb.toString();
    }
}
