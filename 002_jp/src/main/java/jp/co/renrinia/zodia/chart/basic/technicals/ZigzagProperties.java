/*
 * Holds the display and calculation settings for the zigzag technical: line type, line colour and
 * anti-aliasing; whether the line and the bull/bear direction labels are shown, and the label font
 * colours; the reversal width and back step as ZTNumber values; a manual-mode flag; the
 * change-point setting; and the ruler information required by TechnicalProperties. Nothing here
 * validates or derives values; other code reads and writes them through the getters and setters.
 * Defaults are a bold solid orange line, green bull and magenta bear labels both shown,
 * anti-aliasing on, the line flag off, reversal width 20, back step 5, manual mode on, and change
 * point RIGHT.
 */
package jp.co.renrinia.zodia.chart.basic.technicals;

import java.awt.Color;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.data.ChartPropertiesValue;
import jp.co.renrinia.zodia.chart.basic.data.RulerInfo;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * ジグザグオプション
 */

public class ZigzagProperties implements TechnicalProperties {
    /** テクニカルの種類識別子 */
    public static ChartConstants.Technicals identifier = ChartConstants.Technicals.ZIGZAG;
    /** ラインの種類 */
    private ChartConstants.DrawLineType line = ChartConstants.DrawLineType.DRAW_LINE_TYPE_BOLD_SOLID;
    /** ラインスタイル線の色 */
    private Color lineColor = Color.ORANGE;
    /** 上昇の時の上下の方向ヒント表示のフォントカラー */
    private Color bullFontColor = Color.GREEN;
    /** 下降の時の上下の方向ヒント表示のフォントカラー */
    private Color bearFontColor = Color.MAGENTA;
    /** ラインを引いているかどうかのフラグ*/
    private boolean isLine;
    /** 上昇ラベル表示フラグ */
    private boolean isBullLabel = true;
    /** 下降ラベル表示フラグ */
    private boolean isBearLabel = true;
    /** アンチ処理をしているかどうかのフラグ*/
    private boolean isAntiAlias = true;
    /** ルーラー情報 */
    private RulerInfo rulerInfo;
    /** 反転幅 */
    private ZTNumber reverse = new ZTNumber(20, 0);
    /** 手動モードフラグ */
    private boolean manualMode = true;
    /** バックステップ */
    private ZTNumber backStep = new ZTNumber(5, 0);
    /** 転換点の設定 */
    private ChartPropertiesValue.ChangePointSetting changePointType = ChartPropertiesValue.ChangePointSetting.RIGHT;

    /**
     * @return isBullLabel
     */
    public boolean isBullLabel() {
        // Both label flags start true, unlike the line flag isLine, which starts false.
        return isBullLabel;
    }

    /**
     * @return backStep
     */
    public ZTNumber getBackStep() {
        return backStep;
    }

    /**
     * @param backStep
     *            セットする backStep
     */
    public void setBackStep(ZTNumber backStep) {
        // Replaces the reference outright and accepts null, unlike setReverse, which keeps its own
        // object and ignores null.
        this.backStep = backStep;
    }

    /**
     * @return manualMode
     */
    public boolean isManualMode() {
        return manualMode;
    }

    /**
     * @param manualMode
     *            manualMode
     */
    public void setManualMode(boolean manualMode) {
        this.manualMode = manualMode;
    }

    /**
     * @return isBearLabel
     */
    public boolean isBearLabel() {
        return isBearLabel;
    }

    /**
     * ラインスタイルの線色を返す.
     *
     * @return ラインスタイルの線色
     */
    public Color getLineColor() {
        return lineColor;
    }

    /**
     * ラインスタイルの線色を設定する.
     *
     * @param lineColor
     *            ラインスタイルの線色
     */
    public void setLineColor(Color lineColor) {
        this.lineColor = lineColor;
    }

    /**
     * @return reverse
     */
    public ZTNumber getReverse() {
        // Returns the object this instance holds, the same one setReverse passes new values into,
        // so a caller that changes it changes this setting.
        return reverse;
    }

    /**
     * @param number
     *            reverse にコピーする値 (nullの場合は何もしない)
     */
    public void setReverse(ZTNumber number) {
        // A null argument is ignored, so this setter never makes reverse null and it keeps its
        // last value, 20 by default.
        if (number != null) {
            // The field itself is not reassigned; the new value goes through set on the object
            // already held.
            reverse.set(number);
        }
    }

    /**
     * @return isAntiAlias
     */
    public boolean isAntiAlias() {
        return isAntiAlias;
    }

    /**
     * @return isLine
     */
    public boolean isLine() {
        return isLine;
    }

    /**
     * @param isAntiAlias
     *            セットする isAntiAlias
     */
    public void setAntiAlias(boolean isAntiAlias) {
        this.isAntiAlias = isAntiAlias;
    }

    /**
     * @return line
     */
    public ChartConstants.DrawLineType getLine() {
        return line;
    }

    /**
     * @param line
     *            セットする line
     */
    public void setLine(ChartConstants.DrawLineType line) {
        // One of two setLine overloads: this one takes the line type, while setLine(boolean) sets
        // the isLine visibility flag, so the argument type decides which field changes.
        this.line = line;
    }

    /**
     * @return changePointType
     */
    public ChartPropertiesValue.ChangePointSetting getType() {
        // Returns the change-point setting; its setter is named setChangePointType, not setType.
        return changePointType;
    }

    /**
     * このメソッドの定義は実装しません。
     */
    @Override
    public void reloadProperties() {
    }

    /**
     * このテクニカルの種類識別子を返します。
     *
     * @return テクニカルの種類識別子
     */
    @Override
    public ChartConstants.Technicals getIdentifier() {
        // identifier is a static field shared by all instances, so every ZigzagProperties reports
        // the same value, ZIGZAG unless that field is reassigned.
        return identifier;
    }

    /**
     * ルーラーの情報を返します。
     *
     * @return ルーラー情報
     */
    @Override
    public RulerInfo getRulerInfo() {
        // Null until setRulerInfo is called; no default is assigned.
        return rulerInfo;
    }

    /**
     * ルーラー情報を設定します。
     *
     * @param rulerInfo
     *            ルーラー情報
     */
    @Override
    public void setRulerInfo(RulerInfo rulerInfo) {
        this.rulerInfo = rulerInfo;
    }

    /**
     * 上昇の時の上下の方向ヒント表示のフォントカラーを返す.
     *
     * @return 上昇の時の上下の方向ヒント表示のフォントカラー
     */
    public Color getBullFontColor() {
        return bullFontColor;
    }

    /**
     * 下降の時の上下の方向ヒント表示のフォントカラーを返す.
     *
     * @return 下降の時の上下の方向ヒント表示のフォントカラー
     */
    public Color getBearFontColor() {
        return bearFontColor;
    }

    /**
     * 上昇の時の上下の方向ヒント表示のフォントカラーを設定する.
     *
     * @param color
     *            上昇の時の上下の方向ヒント表示のフォントカラー
     */
    public void setBullFontColor(Color color) {
        bullFontColor = color;
    }

    /**
     * 下降の時の上下の方向ヒント表示のフォントカラーを設定する.
     *
     * @param color
     *            下降の時の上下の方向ヒント表示のフォントカラー
     */
    public void setBearFontColor(Color color) {
        bearFontColor = color;
    }

    /**
     * 下降の時の上下の方向ヒント表示のラベルを表示する.
     *
     * @param isBear
     *            true表示する false表示しない
     */
    public void setBearLabel(boolean isBear) {
        isBearLabel = isBear;
    }

    /**
     * 上昇の時の上下の方向ヒント表示のラベルを表示する.
     *
     * @param isBull
     *            true表示する false表示しない
     */
    public void setBullLabel(boolean isBull) {
        isBullLabel = isBull;
    }

    /**
     * ラインを表示する.
     *
     * @param isLine
     *            true表示する false表示しない
     */
    public void setLine(boolean isLine) {
        // Sets the visibility flag isLine, which starts false; the line type is changed by the
        // other setLine overload.
        this.isLine = isLine;
    }

    /**
     * @param changePointType
     *            セットする changePointType
     */
    public void setChangePointType(ChartPropertiesValue.ChangePointSetting changePointType) {
        this.changePointType = changePointType;
    }

    /**
     * Three market states: rising, falling, and NONE for neither; visible only within this
     * package.
     */
    enum MarketStat {
        BullMarket, BearMarket, NONE
    }
}
