/*
 * Callback that receives the ChartDataListEvent built when a chart data list dialog closes.
 */
package jp.co.renrinia.forex1.chart.datalist;

import java.util.EventListener;

/**
 *
 * チャート用データリストダイアログ更新リスナです。<br>
 *
 *
 */
public interface ChartDataListListener extends EventListener {

    public void chartDataListServiceRequested(ChartDataListEvent cdEvent);

}
