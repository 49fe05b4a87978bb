/*
 * Forwards spot point position changes to registered listeners. changeSpotPoint checks the source,
 * then builds one SpotPointEvent that each non-null listener receives in turn.
 */
package jp.co.renrinia.zodia.chart.basic.data;

import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.renrinia.zodia.chart.basic.event.ChartPropertiesEventListener;
import jp.co.renrinia.zodia.chart.basic.event.SpotPointEvent;
import jp.co.renrinia.zodia.chart.basic.event.SpotPointEventListener;

/**
 * スポットポイント値変更イベントの転送を行う。<br>
 */
public class SpotPointManager {

    /**
     * A copy-on-write list lets listeners be added or removed during dispatch. A loop already
     * running iterates a snapshot and does not see that change.
     */
    private final CopyOnWriteArrayList<SpotPointEventListener> listeners = new CopyOnWriteArrayList<SpotPointEventListener>();

    /**
     * コンストラクタ
     */
    public SpotPointManager() {

    }

    public void addSpotPointEventListener(SpotPointEventListener listener) {
        listeners.add(listener);
    }
    public void removeSpotPointEventListener(SpotPointEventListener listener) {
        listeners.remove(listener);
    }

    protected void spotPointMoveEventRecieved(ChartPropertiesEventListener eventSource, int position) {
        SpotPointEvent event = new SpotPointEvent(eventSource, position);
        for (SpotPointEventListener listener : listeners) {
            if (listener == null) continue;
            listener.spotPointMoved(event);
        }
    }
    public void changeSpotPoint(ChartPropertiesEventListener eventSource, int position) {
        // A null source drops the change without notifying anyone.
        if (eventSource == null) return;
        spotPointMoveEventRecieved(eventSource, position);
    }
}
