/*
 * Holds the settings for the non-time-series new-price bar chart: step count, up and down colors,
 * their decimal places, half-transparency, select type and value, anti-aliasing and ruler info.
 * Each value is a plain field with a getter and setter and no checks. ShinneNonTimeSeriesDraw
 * casts its properties to this class and reads the two colors and the semitrans flag from it.
 */
package jp.co.renrinia.zodia.chart.basic.technicals;

import java.awt.Color;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.data.RulerInfo;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * 非時系列の新値足プロパティクラスです。
 *
 */
public class ShinneNonTimeSeriesProperties implements TechnicalProperties {

    /**
     * プロパティの識別子
     */
    public static ChartConstants.Technicals identifier = ChartConstants.Technicals.SHINNE_NON_TIMESERIES;

    /**
     * N Step
     */
    private ZTNumber nStep = new ZTNumber(3L, 0);

    /**
     * Positive Color
     */
    private Color positiveColor = Color.PINK.darker();

    /**
     * Negative Color
     */
    private Color negativeColor = Color.CYAN.darker();

    /**
     * Negative Float Point
     */
    private Integer negativeFloatPoint = null;

    /**
     * Positive Float Point
     */
    private Integer positiveFloatPoint = null;

    /**
     * SEMITRANS
     */
    private boolean semitrans = true;

    /**
     * SelectType
     */
    private ChartConstants.SelectType selectType;

    /**
     * SelectValue
     */
    private ChartConstants.SelectValue selectValue = ChartConstants.SelectValue.CLOSE;

    /**
     * AA
     */
    private boolean antiAlias = false;

    /**
     * Stays null until setRulerInfo is called, and getRulerInfo hands back the same reference that
     * was set.
     */
    private RulerInfo rulerInfo;

    /**
     * プロパティの識別子を返します。
     *
     * @see TechnicalProperties#getIdentifier()
     */
    @Override
    public ChartConstants.Technicals getIdentifier() {

        return identifier;
    }

    /**
     * プロパティ情報を再読込します。
     *
     * @see TechnicalProperties#reloadProperties()
     */
    @Override
    public void reloadProperties() {

    }

    /**
    * AAを返す。
    */
    public boolean isAntiAlias() {

        return antiAlias;
    }

    /**
     * SelectTypeを返す。
     */
    public ChartConstants.SelectType getSelectType() {

        // selectType has no default, so this returns null until setSelectType is called, unlike
        // selectValue, which starts as CLOSE.
        return selectType;
    }

    /**
     * SelectValueを返す。
     */
    public ChartConstants.SelectValue getSelectValue() {
        return selectValue;
    }

    /**
     * AAをセットする。
     */
    public void setAntiAlias(boolean antiAlias) {
        this.antiAlias = antiAlias;
    }

    /**
     * SelectTypeをセットする。
     */
    public void setSelectType(ChartConstants.SelectType selectType) {
        this.selectType = selectType;
    }

    /**
     * SelectValueをセットする。
     */
    public void setSelectValue(ChartConstants.SelectValue selectValue) {
        this.selectValue = selectValue;
    }

    /** マイナス線色取得 */
    public Color getNegativeColor() {
        // Defaults to Color.CYAN.darker(). Draw fills every bar whose direction is not POSI with
        // it and reads its RGB when semitrans is on, so it must be non-null when drawing.
        return negativeColor;
    }

    /** マイナス線色設定 */
    public void setNegativeColor(Color color) {
        // Accepts any value, null included, with no check.
        this.negativeColor = color;
    }

    /** Step取得 */
    public ZTNumber getNStep() {
        // Defaults to new ZTNumber(3L, 0). The stored object itself is returned, so changing it in
        // place changes this setting.
        return nStep;
    }

    /** Step設定 */
    public void setNStep(ZTNumber step) {
        this.nStep = step;
    }

    /** プラス線色取得 */
    public Color getPositiveColor() {
        // Defaults to Color.PINK.darker(). Draw fills POSI bars with it, and the same non-null
        // rule applies.
        return positiveColor;
    }

    /** プラス線色設定 */
    public void setPositiveColor(Color color) {
        this.positiveColor = color;
    }

    /**
     * 半透明表示取得
     */
    public boolean isSemitrans() {
        // True by default, so draw adds alpha 128 to both colors unless this is switched off.
        return semitrans;
    }

    /**
     * 半透明表示設定
     */
    public void setSemitrans(boolean semitrans) {
        this.semitrans = semitrans;
    }

    /** マイナス線小数点表示桁数取得 */
    public Integer getNegativeFloatPoint() {
        // Null until a value is set, as is the positive counterpart.
        return negativeFloatPoint;
    }

    /** マイナス線小数点表示桁数設定 */
    public void setNegativeFloatPoint(Integer scale) {
        this.negativeFloatPoint = scale;
    }

    /** プラス線小数点表示桁数取得 */
    public Integer getPositiveFloatPoint() {
        return positiveFloatPoint;
    }

    /** プラス線小数点表示桁数設定 */
    public void setPositiveFloatPoint(Integer scale) {
        this.positiveFloatPoint = scale;
    }

    /**
     * 目盛線情報を取得します。
     */
    @Override
    public RulerInfo getRulerInfo() {
        return rulerInfo;
    }

    /**
     * 目盛線情報を設定します。
     */
    @Override
    public void setRulerInfo(RulerInfo rulerInfo) {
        this.rulerInfo = rulerInfo;
    }

}
