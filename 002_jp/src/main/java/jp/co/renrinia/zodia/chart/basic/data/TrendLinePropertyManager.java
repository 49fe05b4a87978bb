/*
 * Owns a single TrendLinePropertyValue and a list of status-change listeners, and forwards every
 * setter to the value object. Only enabling and line-type changes fire a
 * TrendLineStatusChangeEvent. Color, magnet, thickness, interval and zoom changes are stored
 * silently, so listeners must read the value object to see them.
 */
package jp.co.renrinia.zodia.chart.basic.data;

import java.awt.Color;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.event.TrendLineStatusChangeEvent;
import jp.co.renrinia.zodia.chart.basic.event.TrendLineStatusChangeEventListener;

/**
 * トレンドラインプロパティのマネージャクラス
 */
public class TrendLinePropertyManager {
    /**
     * The same value object is handed out by getTrendLinePropertyValue, so readers always see the
     * current settings.
     */
    private final TrendLinePropertyValue trendLinePropertyValue = new TrendLinePropertyValue();

    /**
     * Copy-on-write list: dispatch iterates over a snapshot, so a listener may add or remove
     * listeners inside statusChanged without affecting the current round.
     */
    private final CopyOnWriteArrayList<TrendLineStatusChangeEventListener> listeners =
            new CopyOnWriteArrayList<TrendLineStatusChangeEventListener>();

    public void addTrendLineStatusChangeEventListener(final TrendLineStatusChangeEventListener listener) {
        // Duplicates are kept, so a listener added twice is notified twice; each remove call drops
        // one occurrence.
        listeners.add(listener);
    }

    public void removeTrendLineStatusChangeEventListener(final TrendLineStatusChangeEventListener listener) {
        listeners.remove(listener);
    }

    protected void statusChangeEventRecieved() {
        // One event with this manager as its source is shared by every listener in the round.
        final TrendLineStatusChangeEvent evt = new TrendLineStatusChangeEvent(this);
        for (final TrendLineStatusChangeEventListener listener : listeners) {
            // The list accepts null entries, and they are skipped here.
            if (null == listener) {
                continue;
            }

            listener.statusChanged(evt);
        }
    }

    public TrendLinePropertyValue getTrendLinePropertyValue() {
        return trendLinePropertyValue;
    }

    public void setTrendLineDrawColor(final Color trendLineDrawColor) {
        trendLinePropertyValue.setTrendLineDrawColor(trendLineDrawColor);
    }

    public void setTrendLineEnabled(final boolean trendLineEnabled) {
        trendLinePropertyValue.setTrendLineEnabled(trendLineEnabled);
        // The value is stored before the event fires, so listeners that read the value object see
        // the new state.
        statusChangeEventRecieved(); //イベント発火
    }

    /**
     * トレンドラインのタイプ変更
     *
     * @param trendLineType
     */
    public void setTrendLineType(final ChartConstants.TrendLineType trendLineType) {
        trendLinePropertyValue.setTrendLineType(trendLineType);
        statusChangeEventRecieved(); //イベント発火
    }

    public void setMagnetMode(final Boolean magnetMode) { trendLinePropertyValue.setMagnetMode(magnetMode); }

    public void setTrendLineThickNess(final String trendLineThickNess) { trendLinePropertyValue.setTrendLineThickNess(trendLineThickNess); }

    public void setTrendLineInterval(final String trendLineInterval) { trendLinePropertyValue.setTrendLineInterval(trendLineInterval); }

    public void setZoomInMode(final Boolean zoomInMode) {
        trendLinePropertyValue.setZoomInMode(zoomInMode);
    }
}
