/*
 * Describes one separator line on a vertical ruler: its line color, line style, position and
 * whether its caption is shown. Instances are mutable beans, and RulerInfo.clone calls clone()
 * here to copy each separator.
 */
package jp.co.renrinia.zodia.chart.basic.data;

import java.awt.Color;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * レートレンジ(縦軸)、テクニカルレンジ(縦軸)設定データ
 */
public class RulerSeparator {
    // ------------------------------------------------------------------------
    // インスタンス変数定義
    // ------------------------------------------------------------------------
    private Color lineColor;
    private ChartConstants.DrawLineType lineType;
    private ZTNumber position;
    private boolean isVisibleCaption;

    /**
     * The color and line type references are shared with the copy, since a java.awt.Color cannot
     * change after construction. Only the position is rebuilt as a new ZTNumber, so the two
     * separators do not share it.
     */
    public RulerSeparator clone() {
        RulerSeparator result = new RulerSeparator();
        result.lineColor = lineColor;
        result.lineType = lineType;
        result.isVisibleCaption = isVisibleCaption;
        if (position != null) {
            result.position = new ZTNumber(position);
        }
        return result;
    }

    public Color getLineColor() {
        return lineColor;
    }

    public void setLineColor(Color lineColor) {
        this.lineColor = lineColor;
    }

    public ChartConstants.DrawLineType getLineType() {
        return lineType;
    }

    public void setLineType(ChartConstants.DrawLineType lineType) {
        this.lineType = lineType;
    }

    public ZTNumber getPosition() {
        return position;
    }

    public void setPosition(ZTNumber position) {
        this.position = position;
    }

    public boolean isVisibleCaption() {
        return isVisibleCaption;
    }

    public void setVisibleCaption(boolean isVisibleCaption) {
        this.isVisibleCaption = isVisibleCaption;
    }

    /**
     * An unset position or color prints as null.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("visiblecaption=" + isVisibleCaption).append(", ");
        sb.append("position=" + position).append(", ");
        sb.append("linecolor=" + lineColor).append(", ");
        sb.append("linetype=" + lineType);
        return sb.toString();
    }
}
