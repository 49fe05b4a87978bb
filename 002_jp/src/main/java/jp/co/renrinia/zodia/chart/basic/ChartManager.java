/*
 * Gives chart components a single access point to the shared services of one chart. A viewport
 * takes only this object and obtains its managers, databases, toolkit and settings from it.
 */
package jp.co.renrinia.zodia.chart.basic;

import jp.co.renrinia.forex1.chart.ChartSettingProperty;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.zodia.chart.basic.data.AbstractChartPriceDatabase;
import jp.co.renrinia.zodia.chart.basic.data.ChartCommodityManager;
import jp.co.renrinia.zodia.chart.basic.data.ChartPropertyManager;
import jp.co.renrinia.zodia.chart.basic.data.ChartTradeManager;
import jp.co.renrinia.zodia.chart.basic.data.ChartTrendLineDatabase;
import jp.co.renrinia.zodia.chart.basic.data.SpotPointManager;
import jp.co.renrinia.zodia.chart.basic.data.TrendLinePropertyManager;
import jp.co.renrinia.zodia.chart.basic.technicals.TechnicalsManager;

public interface ChartManager {

    public F1RichToolKit getToolKit();

    public AbstractChartPriceDatabase getDB();

    public ChartPropertyManager getChartPropertyManager();

    public SpotPointManager getSpotPointManager();

    public TechnicalsManager getTechnicalsManager();

    /**
     * Named as a factory, unlike the other getters. The horizon viewport calls it once in its
     * constructor and keeps the result as its own calculator.
     */
    public ScaleCalculator createScaleCalculator();

    public ChartCommodityManager getChartCommodityManager();

    public TrendLinePropertyManager getTrendLinePropertyManager();

    public ChartTrendLineDatabase getChartTrendLineDatabase();

    public ChartTradeManager getChartTradeManager();

    public ChartSettingProperty getChartSettingProperty();
}
