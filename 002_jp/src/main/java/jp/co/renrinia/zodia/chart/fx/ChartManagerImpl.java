/*
 * Implements ChartManager as a plain holder for the chart collaborators passed to its constructor:
 * the toolkit, price database, property, spot point, technicals, commodity, trend-line property,
 * trend-line database, trade and setting objects. Most getters return the stored instance
 * unchanged. createScaleCalculator builds a new ScaleCalculatorNomalImpl on every call.
 * getChartTrendLineDatabase and getChartTradeManager fall back to a freshly built object when the
 * constructor received null.
 */
package jp.co.renrinia.zodia.chart.fx;

import jp.co.renrinia.forex1.chart.ChartSettingProperty;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.zodia.chart.basic.ChartManager;
import jp.co.renrinia.zodia.chart.basic.ScaleCalculator;
import jp.co.renrinia.zodia.chart.basic.ScaleCalculatorNomalImpl;
import jp.co.renrinia.zodia.chart.basic.data.AbstractChartPriceDatabase;
import jp.co.renrinia.zodia.chart.basic.data.ChartCommodityManager;
import jp.co.renrinia.zodia.chart.basic.data.ChartPropertyManager;
import jp.co.renrinia.zodia.chart.basic.data.ChartTradeManager;
import jp.co.renrinia.zodia.chart.basic.data.ChartTrendLineDatabase;
import jp.co.renrinia.zodia.chart.basic.data.SpotPointManager;
import jp.co.renrinia.zodia.chart.basic.data.TrendLinePropertyManager;
import jp.co.renrinia.zodia.chart.basic.technicals.TechnicalsManager;

/**
 * チャート管理用モノ
 */
public class ChartManagerImpl implements ChartManager {
    /** グラフィックツールキット */
    private final F1RichToolKit toolkit;
    /** チャートデータベース */
    private final AbstractChartPriceDatabase db;
    /** オプション管理 */
    private final ChartPropertyManager chartPropertyManager;
    /** ポイント管理 */
    private final SpotPointManager spotPointManager;
    /** テクニカル感管理 */
    private final TechnicalsManager technicalsManager;
    /** チャート通貨管理 */
    private final ChartCommodityManager chartCommodityManager;
    /** トレンドライン設定プロパティ　*/
    private final TrendLinePropertyManager trendLinePropertyManager;
    /** トレンドラインデータベース　*/
    private final ChartTrendLineDatabase trendLineDatabase;


    /** チャート表示トレードオブジェクト */
    private final ChartTradeManager tradeManager;

    /** 設定プロパティ */
    private final ChartSettingProperty settingProp;

    /**
     * コンストラクタ
     */
    public ChartManagerImpl(F1RichToolKit toolkit, AbstractChartPriceDatabase db,
            ChartPropertyManager chartPropertyManager, SpotPointManager spotPointManager,
            TechnicalsManager technicalsManager, ChartCommodityManager chartCommodityManager,
            TrendLinePropertyManager trendLinePropertyManager, ChartTrendLineDatabase trendLineDatabase,
            ChartTradeManager tradeManager, ChartSettingProperty settingProp) {
        // Arguments are stored as given, without null checks, so any getter except the two with
        // fallbacks returns null if null was passed here.
        this.toolkit = toolkit;
        this.db = db;
        this.chartPropertyManager = chartPropertyManager;
        this.spotPointManager = spotPointManager;
        this.technicalsManager = technicalsManager;
        this.chartCommodityManager = chartCommodityManager;
        this.trendLinePropertyManager = trendLinePropertyManager;
        this.trendLineDatabase = trendLineDatabase;
        this.tradeManager = tradeManager;
        this.settingProp = settingProp;
    }

    @Override
    public AbstractChartPriceDatabase getDB() {
        // Every call returns the same database instance, so all users of this manager share its
        // price data.
        return db;
    }

    @Override
    public F1RichToolKit getToolKit() {
        return toolkit;
    }

    @Override
    public ChartPropertyManager getChartPropertyManager() {
        return chartPropertyManager;
    }

    @Override
    public SpotPointManager getSpotPointManager() {
        return spotPointManager;
    }

    @Override
    public TechnicalsManager getTechnicalsManager() {
        return technicalsManager;
    }

    @Override
    public ScaleCalculator createScaleCalculator() {
        // A new calculator is made on each call, so callers never share scale state with one
        // another.
        return new ScaleCalculatorNomalImpl();
    }

    @Override
    public ChartCommodityManager getChartCommodityManager() {
        return chartCommodityManager;
    }

    @Override
    public TrendLinePropertyManager getTrendLinePropertyManager() {
        return trendLinePropertyManager;
    }

    @Override
    public ChartTrendLineDatabase getChartTrendLineDatabase() {
        // The fallback object is built again on every call and never stored, so anything added to
        // it is gone by the next call.
        if (trendLineDatabase == null) {
            return new ChartTrendLineDatabase();
        }
        return trendLineDatabase;
    }

    @Override
    public ChartTradeManager getChartTradeManager() {
        if (tradeManager == null) {
            // This fallback is also rebuilt on each call and not kept, so repeated calls return
            // different ChartTradeManager objects.
            return new ChartTradeManager(false);
        }
        return tradeManager;
    }

    @Override
    public ChartSettingProperty getChartSettingProperty() {
        // Returned as stored, with no fallback, unlike the trend-line and trade getters.
        return settingProp;
    }
}
