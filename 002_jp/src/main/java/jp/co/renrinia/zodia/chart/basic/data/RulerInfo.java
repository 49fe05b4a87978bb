/*
 * Describes a vertical ruler: its separator lines, max and min positions, a float length and a
 * vertical margin, any of which may be null. Setters store the given references as they are.
 * clone() builds a separate copy, which TechnicalConfig.set relies on to duplicate a config
 * without sharing separator or ZTNumber objects.
 */
package jp.co.renrinia.zodia.chart.basic.data;

import jp.co.renrinia.zodiacore.trade.ZTNumber;

public class RulerInfo {
    RulerSeparator[] separators;
    ZTNumber maxPosition;
    ZTNumber minPosition;
    Integer floatLength;
    ZTNumber vmargin;

    /**
     * Clones the separators element by element and rebuilds each non-null ZTNumber through its
     * copy constructor. Null fields stay null in the copy, and an empty separator array becomes a
     * new empty array.
     */
    public RulerInfo clone() {
        RulerInfo result = new RulerInfo();

        if (separators != null) {
            result.separators = new RulerSeparator[separators.length];
            for (int i = 0; i < separators.length; i++) {
                result.separators[i] = separators[i].clone();
            }
        }
        if (floatLength != null) {
            result.floatLength = new Integer(floatLength.intValue());
        }
        if (maxPosition != null) {
            result.maxPosition = new ZTNumber(maxPosition);
        }
        if (minPosition != null) {
            result.minPosition = new ZTNumber(minPosition);
        }
        if (vmargin != null) {
            result.vmargin = new ZTNumber(vmargin);
        }
        return result;
    }

    public void setSeparators(RulerSeparator[] separators) {
        this.separators = separators;
    }
    public RulerSeparator[] getSeparators() {
        return separators;
    }
    public void setFloatLength(Integer floatLength) {
        this.floatLength = floatLength;
    }
    public Integer getFloatLength() {
        return floatLength;
    }
    public ZTNumber getMaxPosition() {
        return maxPosition;
    }
    public void setMaxPosition(ZTNumber maxPosition) {
        this.maxPosition = maxPosition;
    }
    public ZTNumber getMinPosition() {
        return minPosition;
    }
    public void setMinPosition(ZTNumber minPosition) {
        this.minPosition = minPosition;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[max=").append(maxPosition);
        sb.append(" min=").append(minPosition);
        sb.append(" float=").append(floatLength);
        sb.append(" vmargin=").append(vmargin);
        sb.append("]\n");
        // A null separator array prints under the label vruler=[null] and an empty one as
        // separator=[なし]. Otherwise each separator gets one line.
        if (separators != null) {
            if (separators.length > 0) {
                for (RulerSeparator param : separators) {
                    sb.append(" separator=[" + param).append("]\n");
                }
            } else {
                sb.append(" separator=[なし]\n");
            }
        } else {
            sb.append(" vruler=[null]\n");
        }
        return sb.toString();
    }
    public ZTNumber getVMargin() {
        return vmargin;
    }
    public void setVMargin(ZTNumber vmargin) {
        this.vmargin = vmargin;
    }

}
