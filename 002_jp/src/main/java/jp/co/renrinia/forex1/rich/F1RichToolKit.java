/*
 * Declares the shared access point through which rich-client code reaches its databases, masters,
 * managers, command posts and settings. F1AccountModule and VolatilityToolFactory in this code
 * call its getters to reach the order, position, account, currency and table data they update or
 * read. A few setters let the MDI desktop manager, table column master and currency pair sequence
 * master be supplied after the toolkit exists.
 */
package jp.co.renrinia.forex1.rich;

import java.awt.Component;
import java.util.concurrent.ConcurrentHashMap;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.F1ToolBarMaster;
import jp.co.renrinia.forex1.basic.swing.ZMenuManager;
import jp.co.renrinia.forex1.basic.trade.ChartPriceDatabase;
import jp.co.renrinia.forex1.basic.trade.F1CurrencyMaster;
import jp.co.renrinia.forex1.basic.trade.F1CurrencyVolatilityMaster;
import jp.co.renrinia.forex1.basic.trade.VolatilityDatabase;
import jp.co.renrinia.forex1.basic.tradeinfo.reutersnews.ReutersNewsSubjectManager;
import jp.co.renrinia.forex1.basic.tradeinfo.reutersnews.ReutersNewsTextManager;
import jp.co.renrinia.forex1.chart.ChartSettingManager;
import jp.co.renrinia.forex1.chart.RichChartTrendLineDatabase;
import jp.co.renrinia.forex1.chart.comment.CommentDataBase;
import jp.co.renrinia.forex1.rate.VolatilitySubjectManager;
import jp.co.renrinia.forex1.rate.VolatilityToolDataModel;
import jp.co.renrinia.forex1.rich.alert.AlertDataBase;
import jp.co.renrinia.forex1.rich.design.F1DesignMaster;
import jp.co.renrinia.forex1.rich.design.F1ToolDesignMaster;
import jp.co.renrinia.forex1.rich.orderform.OrderFormService;
import jp.co.renrinia.forex1.rich.swing.DisplayManager;
import jp.co.renrinia.forex1.rich.table.CurPairSequenceMaster;
import jp.co.renrinia.forex1.rich.table.TableColumnMaster;
import jp.co.renrinia.forex1.rich.table.TableManager;
import jp.co.renrinia.forex1.rich.trade.AccountDatabase;
import jp.co.renrinia.forex1.rich.trade.BasicKaikeiCenter;
import jp.co.renrinia.forex1.rich.trade.F1InfomationDatabase;
import jp.co.renrinia.forex1.rich.trade.F1OrderDatabase;
import jp.co.renrinia.forex1.rich.trade.F1PositionDatabase;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.mdi.MDIDesktopManager;
import jp.co.renrinia.zafc.core.ViewWindowManager;
import jp.co.renrinia.zodiacore.ZLogOut;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;
import jp.co.renrinia.zodiacore.cmdpost.CommandPost;
import jp.co.renrinia.zodiacore.trade.ZTCommodity;

/**
 * <p>タイトル: F1RichToolKit</p>
 * <p>説明: 取引や時系列、口座管理データベースもろもろを束ね、</p>
 * <p>    各ウィンドウの表示や、Station上でのコマンドを構築する、Rich部分のデータコントロールユニット</p>
 */
public interface F1RichToolKit {

    /**
     * 通貨DBです
     */
    F1CurrencyMaster getCurrencyMaster();

    /**
     * ボラティリティ_通貨DBです
     */
    F1CurrencyVolatilityMaster getCurrencyVolatilityMaster();


    /**
     * ツールバーアイコンDBです
     */
    F1ToolBarMaster getToolBarMaster();


    /**
     * Rich用のログです
     */
    ZLogOut log();

    /**
     * 設定ファイルです
     */
    ZPropertyDatabase getPropertyDB();


    /**
     * 各種のウィンドウを表示するマネージャーです。
     */
    ViewWindowManager getWindowManager();

    /**
     * 各種のメニュー(ツールバー)を表示するマネージャーです。
     */
    ZMenuManager getMenuManager();

    /**
     * 各種口座計算を行います
     */
    BasicKaikeiCenter getKaikeiCenter();

    /**
     * コンポーネントメーカーです
     */
    BasicCompoFactory getCompoFactory();

    /**
     * ポジション管理データベースです
     */
    F1PositionDatabase getPositionDB();

    /**
     * 発注管理データベースです
     */
    F1OrderDatabase getOrderDB();

    /**
     * 設定値ファイルをテーブル型で扱います
     */
    TableManager getTableManager();

    /**
     * Holds trade settings; F1AccountModule sets the loss-cut level on it, null included.
     */
    F1TradeMaster getTradeMaster();

    /**
     * デザインを操作します
     */
    F1DesignMaster getDesignMaster();

    /**
     * ツール型パネルのデザインを操作します
     */
    F1ToolDesignMaster getToolDesignMaster();

    /**
     * Webホスト接続を管理します
     */
    WebComManager getWebComManager();

    /**
     * 口座情報データベースです
     */
    AccountDatabase getAccountDB();

    F1InfomationDatabase getInfomationDB();


    /**
     * コメントデータベースです
     */
    CommentDataBase getCommentDataBase();

    AlertDataBase getAlertDataBase();

    void disposeConnectionResource();

    /**
     * F1AccountModule reaches the chart module from getUfoChartModule through this database to
     * mirror currency pair enablement.
     */
    ChartPriceDatabase getChartPriceDB();

    /**
     * ボラティリティデータベースです
     */
    VolatilityDatabase getVolatilityDatabase();

    VolatilityToolDataModel getVolatilityToolDataModel();

    /**
     * チャートトレンドラインデータベースです。
     */
    RichChartTrendLineDatabase getTrendLineDatabase();

    ChartSettingManager getChartSettingManager();

    /**
     * アカウント情報更新時のコントローラーです。
     */
    F1AccountModule getAccountModule();

    OrderFormService getOrderFormService();

    /**
     * MainWindowのコンポーネントです。
     */
    Component getMainWindowComponent();

    /**
     * MainWindowのコマンドポストです。
     */
    CommandPost getCommandPost();

    /**
     * Has a matching setter, so the desktop manager can be supplied after the toolkit exists.
     */
    MDIDesktopManager getMDIDesktopManager();

    void setMDIDesktopManager(MDIDesktopManager manager);

    int getRateUpdateInterval();

    int getAccountUpdateInterval();

    int getChartUpdateInterval();

    /**
     * The table column master and the currency pair sequence master each have a getter and setter
     * pair, so either can be replaced at run time.
     */
    TableColumnMaster getTableColumnMaster();

    void setTableColumnMaster(TableColumnMaster master);

    CurPairSequenceMaster getCurPairSequenceMaster();

    void setCurPairSequenceMaster(CurPairSequenceMaster master);

    /**
     * Command post that F1AccountModule uses for TodayLotSumUpdated; it is a separate accessor
     * from the main window's getCommandPost.
     */
    CommandPost getRichMainCmdPost();

    ReutersNewsSubjectManager getReutersNewsSubjectManager();

    ReutersNewsTextManager getReutersNewsTextManager();

    VolatilitySubjectManager getVolatilitySubjectManager();

    boolean isDebug();

    DisplayManager getDisplayManager();

    /**
     * Both icon X-point maps are concurrent maps keyed by commodity, each value mapping string
     * keys to double X positions; the put methods set one commodity's inner map.
     */
    ConcurrentHashMap<ZTCommodity, ConcurrentHashMap<String, Double>> getChartOrderIconXPointMap();

    void putChartOrderIconXPointMap(ZTCommodity commodity, ConcurrentHashMap<String, Double> chartOrderIconXPoint);

    ConcurrentHashMap<ZTCommodity, ConcurrentHashMap<String, Double>> getChartPositionIconXPointMap();

    void putChartPositionIconXPointMap(ZTCommodity commodity, ConcurrentHashMap<String, Double> chartPositionIconXPoint);

    void outputStackTraceLog(Throwable e);

}
