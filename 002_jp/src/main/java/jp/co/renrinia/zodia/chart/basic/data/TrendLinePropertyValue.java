/*
 * Plain holder for the current trend-line drawing settings. Defaults are magnet and zoom off,
 * disabled, straight line type and white color, while thickness and interval start as null.
 */
package jp.co.renrinia.zodia.chart.basic.data;

import java.awt.Color;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;

/**
 * トレンドラインプロパティクラス
 */
public class TrendLinePropertyValue {
    private boolean trendLineEnabled;
    /**
     * Zoom and magnet modes are Boolean objects, so their setters accept null, and unboxing a null
     * result from the getter throws a NullPointerException.
     */
    private Boolean zoomInMode;
    private Boolean magnetMode;
    private ChartConstants.TrendLineType trendLineType;
    private Color trendLineDrawColor;
    private String trendLineThickNess;
    private String trendLineInterval;

    public TrendLinePropertyValue() {
        magnetMode = false;
        zoomInMode = false;
        trendLineEnabled = false;
        trendLineType = ChartConstants.TrendLineType.STRAIGHT;
        trendLineDrawColor = Color.WHITE;
    }

    public Color getTrendLineDrawColor() {
        return trendLineDrawColor;
    }

    public Boolean getZoomInMode() {
        return zoomInMode;
    }

    public void setZoomInMode(final Boolean zoomInMode) {
        this.zoomInMode = zoomInMode;
    }

    public ChartConstants.TrendLineType getTrendLineType() {
        return trendLineType;
    }

    public boolean isTrendLineEnabled() {
        return trendLineEnabled;
    }

    /**
     * The color, enabled and type setters are protected, so code outside this package or its
     * subclasses must change them through TrendLinePropertyManager. That manager fires events for
     * the enabled and type changes.
     */
    protected void setTrendLineDrawColor(final Color trendLineDrawColor) {
        this.trendLineDrawColor = trendLineDrawColor;
    }

    protected void setTrendLineEnabled(final boolean trendLineEnabled) {
        this.trendLineEnabled = trendLineEnabled;
    }

    protected void setTrendLineType(final ChartConstants.TrendLineType trendLineType) {
        this.trendLineType = trendLineType;
    }

    /**
     * Magnet, thickness, interval and zoom setters are public, so changing them directly skips the
     * manager and fires no event.
     */
    public void setMagnetMode(final Boolean magnetMode) {
        this.magnetMode = magnetMode;
    }

    public Boolean getMagnetMode() {
        return magnetMode;
    }

    public void setTrendLineThickNess(final String trendLineThickNess) {
        this.trendLineThickNess = trendLineThickNess;
    }

    public String getTrendLineThickNess() {
        return trendLineThickNess;
    }

    public void setTrendLineInterval(final String trendLineInterval) {
        this.trendLineInterval = trendLineInterval;
    }

    public String getTrendLineInterval() {
        return trendLineInterval;
    }
}
