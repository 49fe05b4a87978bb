/*
 * Holds the drawing and period settings for the psychological line: three periods, and the
 * visibility, line type and color of each of the three series. It also holds anti-alias, candle
 * type and value choices, floating-point digit factors and ruler info. Every member is a plain
 * field with a getter and usually a setter, and no value is validated or derived.
 * PsychologicalLineDraw reads the visibility flags, line types, colors and anti-alias flag when it
 * builds and strokes its paths.
 */
package jp.co.renrinia.zodia.chart.basic.technicals;

import java.awt.Color;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.data.RulerInfo;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * サイコロジカル・ラインの設定情報。
 */
public class PsychologicalLineProperties
    implements TechnicalProperties {
    // 指標
    public static ChartConstants.Technicals identifier = ChartConstants.Technicals.PSYCHOLOGICAL_LINE;

    // 表示桁数
    private int viewDecimalPoint = 4;

    // 各種パラメータ
    /** PCI（期間） */
    private ZTNumber pci = new ZTNumber(12L, 0);
    /** %PCI（期間） */
    private ZTNumber percentPci = new ZTNumber(3L, 0);
    /** スロー%PCI（期間） */
    private ZTNumber slowPercentPci = new ZTNumber(3L, 0);

    // クライアント用浮動小数点有効桁数係数
    private Integer pciFloatPoint = null;
    /**
     * Each of these digit factors stays null until its setter is called; nothing in this class
     * fills them in.
     */
    private Integer percentPciFloatPoint = null;
    private Integer slowPercentPciFloatPoint = null;

    // 表示・非表示
    private boolean pciVisible = true;
    /**
     * All three series start visible; draw() checks each flag both when building that series' path
     * and again before stroking it.
     */
    private boolean percentPciVisible = true;
    private boolean slowPercentPciVisible = true;
    // 各種ライン
    private ChartConstants.DrawLineType pciLine =
        ChartConstants.DrawLineType.DRAW_LINE_TYPE_DOT;
    /**
     * Line types are turned into strokes by DrawUtilities.getLineTypeToStroke in draw(), so each
     * default sets how a series is dashed.
     */
    private ChartConstants.DrawLineType percentPciLine =
        ChartConstants.DrawLineType.DRAW_LINE_TYPE_CHAIN;
    private ChartConstants.DrawLineType slowPercentPciLine =
        ChartConstants.DrawLineType.DRAW_LINE_TYPE_SOLOD;
    // 各種色
    // PCI 紫
    private java.awt.Color pciColor =
        new java.awt.Color(169, 0, 255);
    // %PCI 緑
    private java.awt.Color percentPciColor =
        new java.awt.Color(0, 153, 0);
    // スロー%PCI 茶
    private java.awt.Color slowPercentPciColor =
        new java.awt.Color(204, 102, 0);

    /** ローソク足タイプ */
    private ChartConstants.SelectType selectType;
    /** ローソク足価格 */
    private ChartConstants.SelectValue selectValue =
        ChartConstants.SelectValue.CLOSE;

    // アンチエイリアス
    private boolean antiAlias = true;
    // 付帯情報
    private RulerInfo rulerInfo;
    /**
     * Returns the same enum value that PsychologicalLineDraw uses as its own identifier.
     */
    @Override
    public ChartConstants.Technicals getIdentifier() {
        return identifier;
    }

    /**
     * This override has an empty body, so settings only change through the setters.
     */
    @Override
    public void reloadProperties() {
    }

    // 表示桁数の取得
    public int getViewDecimalPoint() {
        // Fixed at 4 because the class has no setter for viewDecimalPoint.
        return viewDecimalPoint;
    }

    /**
     * アンチエイリアスOn/Off設定取得
     *
     * @return boolean アンチエイリアス設定{true:On false:Off}
     */
    public boolean isAntiAlias() {
        return antiAlias;
    }

    /**
     * ローソク足タイプ取得
     *
     * @return SelectType ローソク足タイプ
     */
    public ChartConstants.SelectType getSelectType() {
        // Null until setSelectType is called, because the field has no initializer.
        return selectType;
    }

    /**
     * ローソク足価格取得
     *
     * @return SelectValue ローソク足価格
     */
    public ChartConstants.SelectValue getSelectValue() {
        // Defaults to CLOSE unless setSelectValue replaces it.
        return selectValue;
    }

    /**
     * 期間を返します。
     *
     * @return ZTNumber 期間
     */
    public ZTNumber getPci() {
        return pci;
    }

    public java.awt.Color getPciColor() {
        return pciColor;
    }

    public ChartConstants.DrawLineType getPciLine() {
        return pciLine;
    }

    /**
     * ラインの表示を判断して返します。
     *  true  表示する。
     *  false 表示しない。
     *
     * @return boolean ラインの表示フラグ
     */
    public boolean isPciVisible() {
        // draw() reads this once per bar while building the path and once before stroking, so the
        // flag should not change during a draw.
        return pciVisible;
    }

    /**
     * %PCIの期間を返します。
     *
     * @return ZTNumber %PCI期間
     */
    public ZTNumber getPercentPci() {
        return percentPci;
    }

    public java.awt.Color getPercentPciColor() {
        return percentPciColor;
    }

    public ChartConstants.DrawLineType getPercentPciLine() {
        return percentPciLine;
    }

    public boolean isPercentPciVisible() {
        return percentPciVisible;
    }

    /**
     * スロー%PCIの期間を返します。
     *
     * @return ZTNumber スロー%PCI期間
     */
    public ZTNumber getSlowPercentPci() {
        return slowPercentPci;
    }

    public java.awt.Color getSlowPercentPciColor() {
        return slowPercentPciColor;
    }

    public ChartConstants.DrawLineType getSlowPercentPciLine() {
        return slowPercentPciLine;
    }

    public boolean isSlowPercentPciVisible() {
        return slowPercentPciVisible;
    }

    // プロパティのセッター ↓↓↓
    public void setAntiAlias(boolean newAntiAlias) {
        // The setters store their argument as given, with no checks for null or range.
        antiAlias = newAntiAlias;
    }

    public void setPci(ZTNumber newPci) {
        pci = newPci;
    }

    public void setPciColor(java.awt.Color newPciColor) {
        pciColor = newPciColor;
    }

    public void setPciLine(ChartConstants.DrawLineType newPciLine) {
        pciLine = newPciLine;
    }

    public void setPciVisible(boolean newPciVisible) {
        pciVisible = newPciVisible;
    }

    public void setPercentPci(ZTNumber newPercentPci) {
        percentPci = newPercentPci;
    }

    public void setPercentPciColor(java.awt.Color newPercentPciColor) {
        percentPciColor = newPercentPciColor;
    }

    public void setPercentPciLine(ChartConstants.DrawLineType newPercentPciLine) {
        percentPciLine = newPercentPciLine;
    }

    public void setPercentPciVisible(boolean newPercentPciVisible) {
        percentPciVisible = newPercentPciVisible;
    }

    /**
     * ローソク足タイプの設定
     *
     * @param newSelectType
     */
    public void setSelectType(ChartConstants.SelectType newSelectType) {
        selectType = newSelectType;
    }

    /**
     * ローソク足価格の設定
     *
     * @param newSelectValue
     */
    public void setSelectValue(ChartConstants.SelectValue newSelectValue) {
        selectValue = newSelectValue;
    }

    public void setSlowPercentPci(ZTNumber newSlowPercentPci) {
        slowPercentPci = newSlowPercentPci;
    }

    public void setSlowPercentPciColor(java.awt.Color newSlowPercentPciColor) {
        slowPercentPciColor = newSlowPercentPciColor;
    }

    public void setSlowPercentPciLine(ChartConstants.DrawLineType newSlowPercentPciLine) {
        slowPercentPciLine = newSlowPercentPciLine;
    }

    public void setSlowPercentPciVisible(boolean newSlowPercentPciVisible) {
        slowPercentPciVisible = newSlowPercentPciVisible;
    }

    public Integer getPciFloatPoint() {
        return pciFloatPoint;
    }

    public void setPciFloatPoint(Integer pciFloatPoint) {
        // Overwrites the factor directly; passing null returns it to its unset state.
        this.pciFloatPoint = pciFloatPoint;
    }

    public Integer getPercentPciFloatPoint() {
        return percentPciFloatPoint;
    }

    public void setPercentPciFloatPoint(Integer percentPciFloatPoint) {
        this.percentPciFloatPoint = percentPciFloatPoint;
    }

    public Integer getSlowPercentPciFloatPoint() {
        return slowPercentPciFloatPoint;
    }

    public void setSlowPercentPciFloatPoint(Integer slowPercentPciFloatPoint) {
        this.slowPercentPciFloatPoint = slowPercentPciFloatPoint;
    }

    // プロパティのセッター ↑↑↑

    @Override
    public RulerInfo getRulerInfo() {
        // Null until setRulerInfo is called.
        return rulerInfo;
    }

    @Override
    public void setRulerInfo(RulerInfo rulerInfo) {
        // Stores the reference as given.
        this.rulerInfo = rulerInfo;
    }

}
