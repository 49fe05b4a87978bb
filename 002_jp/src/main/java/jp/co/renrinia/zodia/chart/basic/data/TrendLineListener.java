/*
 * Callback contract for trend-line owners: property-change notice, viewport change, handling of
 * the fifth line in five-point measurement, and access to the chart database key.
 */
package jp.co.renrinia.zodia.chart.basic.data;

import java.util.EventListener;

/**
 * トレンドラインリスナ
 *
 */
public interface TrendLineListener extends EventListener {
    /**
     * トレンドラインのプロパティ変更時の通知を受けるリスナー
     *
     * @param debugListener
     */
    public void trendLineDataChanged(TrendLineListener debugListener);

    public void changeTrendLineViewport();

    /**
     * トレンドラインの5点測定の五点目のlineに関する処理
     */
    public void confirmPentgonLine();

    /**
     * チャートデータのキーを返す。
     *
     * @return チャートデータDBのキー
     */
    public ChartDatabaseKey getChartDatabaseKey();
}
