/*
 * Runs the main controller of the rich trading client. setSession loads the currency and trade
 * masters through the web session, logs in the RC client, and then builds the menus, tables, MDI
 * desktop and main window on the Swing thread. windowOpened starts the live rate, accounting and
 * data feeds once that window appears. Menu commands come through actionPerformed, and command
 * letters come through two listeners. Logout and quit are turned into DoLogOut letters with a
 * LogoutCause. The writeProperty and backupProperty methods collect every component's settings
 * into a ZPropertyDatabase, and dispose tears everything down in stages.
 */
package jp.co.renrinia.forex1.rich;

import java.awt.Desktop;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.XMLEncoder;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import jp.co.renrinia.forex1.basic.dialog.AbstractChooser;
import jp.co.renrinia.forex1.basic.swing.FadeAnimeCounter;
import jp.co.renrinia.forex1.basic.swing.RatePanelFadeAnimeCounter;
import jp.co.renrinia.forex1.basic.swing.ZMenuManager;
import jp.co.renrinia.forex1.basic.trade.F1CurrencyMaster;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.chart.BasicChartPageFactory;
import jp.co.renrinia.forex1.chart.RichChartPane;
import jp.co.renrinia.forex1.chart.comment.CommentDisplay;
import jp.co.renrinia.forex1.chart.template.ChartTemplateDialog;
import jp.co.renrinia.forex1.chart.template.TemplateData;
import jp.co.renrinia.forex1.chart.template.TemplateManagerDialog;
import jp.co.renrinia.forex1.rate.BasicRatePage;
import jp.co.renrinia.forex1.rich.account.WarrantyAccountReference;
import jp.co.renrinia.forex1.rich.agreementinfo.page.TodayAgreementHistoryPage;
import jp.co.renrinia.forex1.rich.alert.AlertHandler;
import jp.co.renrinia.forex1.rich.alert.AlertWatcher;
import jp.co.renrinia.forex1.rich.design.F1DesignMaster;
import jp.co.renrinia.forex1.rich.dialog.InitializeDialog;
import jp.co.renrinia.forex1.rich.dialog.MessageDialog;
import jp.co.renrinia.forex1.rich.dialog.OptionOKCancelDialog;
import jp.co.renrinia.forex1.rich.dialog.VersionInfoDialog;
import jp.co.renrinia.forex1.rich.dialog.YesNoDialog;
import jp.co.renrinia.forex1.rich.history.AgreementHistorySheet;
import jp.co.renrinia.forex1.rich.history.HistorySearchDialog;
import jp.co.renrinia.forex1.rich.history.MoneyInOutHistorySheet;
import jp.co.renrinia.forex1.rich.history.OrderHistorySheet;
import jp.co.renrinia.forex1.rich.history.SearchSheet;
import jp.co.renrinia.forex1.rich.history.SwapTransferHistorySheet;
import jp.co.renrinia.forex1.rich.orderform.OrderFormService;
import jp.co.renrinia.forex1.rich.orderform.OrderFormScenario;
import jp.co.renrinia.forex1.rich.report.ReportDialog;
import jp.co.renrinia.forex1.rich.swing.DisplayManager;
import jp.co.renrinia.forex1.rich.table.TableManager;
import jp.co.renrinia.forex1.rich.trade.BasicKaikeiCenter;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.trade.TrailDefaultValuePatch;
import jp.co.renrinia.forex1.rich.webcom.BrowserService;
import jp.co.renrinia.forex1.rich.webcom.DataTableException;
import jp.co.renrinia.forex1.rich.webcom.UnLoginException;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.forex1.rich.webcom.WebComSession;
import jp.co.renrinia.mdi.FrameContentsCreator;
import jp.co.renrinia.mdi.FukugenParam;
import jp.co.renrinia.mdi.MDIDesktopManager;
import jp.co.renrinia.mdi.MDITab;
import jp.co.renrinia.rclib.BasicRCClient;
import jp.co.renrinia.rclib.RCResult;
import jp.co.renrinia.rclib.uforex.BasicUFoChartModule;
import jp.co.renrinia.sound.WaveSoundEngine;
import jp.co.renrinia.zafc.core.ViewWindow;
import jp.co.renrinia.zafc.core.ViewWindowManager;
import jp.co.renrinia.zafc.core.WindowOption;
import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodiacore.ZLogOut;
import jp.co.renrinia.zodiacore.ZLogOutFactory;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;
import jp.co.renrinia.zodiacore.cmdpost.CommandLetter;
import jp.co.renrinia.zodiacore.cmdpost.CommandLetterListener;
import jp.co.renrinia.zodiacore.cmdpost.CommandPost;
import jp.co.renrinia.zodiacore.cmdpost.CommandPostOffice;
import jp.co.renrinia.zodiacore.cmdpost.CommandTemplate;
import jp.co.renrinia.zodiacore.cmdpost.CommandTemplateT;
import jp.co.renrinia.zodiacore.trade.ZDate;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * Zodia2のRich版のメインクラスです。
 */
public class F1RichMain extends ViewWindowManager implements ActionListener, CommandLetterListener, WindowListener,
        BasicKaikeiCenter.AccountListener {


    /**
     * Reasons a session can end, carried as the value of DoLogOut letters. Enum constants are
     * singletons, so a message set on one constant is seen by every later holder of that constant
     * until it is overwritten.
     */
    public static enum LogoutCause {
        LOGOUT,

        QUIT,

        LOGOUT_WITHOUT_SAVE,

        QUIT_WITHOUT_SAVE,

        AUTOLOGOFF,

        RCDISCONNECTION,

        NICHIJI,

        APPLI_REBOOT,

        QUIT_DLG_SETTING_DATA_SAVE,

        LOGOUT_DLG_SETTING_DATA_SAVE;

        /**
         * Free-text detail for the cause. It is held on the shared enum constant, not per letter.
         */
        String message;

        public void setMessage(String string) {
            message = string;
        }

        public String getMessage() {
            return message;
        }

    }

    /**
     * Posted on cmdPost to request logout or quit. The value says why: user choice, server
     * shutdown (RCDISCONNECTION), or end of day (NICHIJI).
     */
    public static final CommandTemplateT<LogoutCause> DoLogOut = new CommandTemplateT<LogoutCause>(
            "Main.DoLogout");
    
    /**
     * Posted with no value once the user confirms the reset dialog shown for the Rich.InitSetting
     * menu command.
     */
    public static final CommandTemplate InitSetting = new CommandTemplate(
            "Main.InitSetting");
    
    /**
     * Its value is a window name; the inner listener hands it to desktopManager.openWindow on the
     * Swing thread.
     */
    public static final CommandTemplateT<String> ReutersNewsCall =
            new CommandTemplateT<String>("ReutersNewsCall");

    /**
     * Its value is the design group whose settings dialog should open. The inner listener drops
     * repeats while one request is still pending.
     */
    public static final CommandTemplateT<F1DesignMaster.ConfigGroup> DesignSetting = new CommandTemplateT<F1DesignMaster.ConfigGroup>(
            "Main.DesignSetting");

    public static final CommandTemplateT<String> VolatilityTool = new CommandTemplateT<String>(
            "Main.VolatilityTool");    // 引数にwindowを識別するための名称を設定する。
    

    /**
     * Supplies the variant-specific parts that setSession assembles: toolkit, RC client, desktop
     * manager, main page, menus, tables and the accounting calculator. It also persists user
     * settings and exposes the property databases used for restoring.
     */
    public static interface RichFactory {

        /**
         * MDIデスクトップマネージャを作成します。
         *
         * @param toolKit
         *            ツールキット
         * @return MDIデスクトップマネージャ
         */
        MDIDesktopManager createMDIDesktopManager(F1RichToolKit toolKit);

        /**
         * メインウィンドウのページを生成します。
         *
         * @param toolKit
         *            ツールキット
         * @param desktopManager MDIデスクトップマネージャ
         * @return メインウィンドウのページ
         */
        BasicMainPage createMainPage(F1RichToolKit toolKit,
                                     MDIDesktopManager desktopManager);

        /**
         * 損益計算モジュールを作成します。
         *
         * @param toolKit
         *            ツールキット
         * @return 損益計算モジュール
         */
        BasicKaikeiCenter.KaikeiCalculator createKaikeiCalculator(F1RichToolKit toolKit);

        /**
         * メニューを生成します。
         *
         * @param toolKit
         *            ツールキット
         * @param manager
         *            メニューマネージャ
         * @throws IOException
         *             メニューの設定読み込みに失敗した場合
         */
        void buildMenuManager(F1RichToolKit toolKit, ZMenuManager manager)
            throws IOException;
        
        /**
        *　テーブルを生成します。
        *
        * @param toolKit
        *            ツールキット
        * @param manager
        *            テーブルマネージャ
        */
       void buildTableManager(F1RichToolKit toolKit, TableManager manager)
           throws IOException;

        /**
         *　ツールキットを作成します。
         *
         * @param richMain
         *            メイン
         * @param propertyDB
         *            プロパティ
         * @param cmdPost
         *            コマンドポスト
         * @return ツールキット
         */
        F1RichToolKit createToolKit(F1RichMain richMain,
                                    ZPropertyDatabase propertyDB,
                                    CommandPost cmdPost, CommandPost postOffice, 
                                    String colorSet, DisplayManager displayManager);

        /**
         * ＵＦｏ用クライアントを生成します。
         *
         * @param toolKit
         *            ツールキット
         * @param session
         *            セッション
         * @return ＵＦｏ用クライアント
         */
        BasicRCClient createRCClient(F1RichToolKit toolKit,
                WebComSession session);

        /**
         * ユーザー設定の保存を行います。
         *
         * @param toolKit
         *            ツールキット
         * @return 保存に成功した場合trueを返す。
         */
        boolean saveUserSetting(F1RichToolKit toolKit);
        
        /**
         * Saves the given database as user settings and reports success. windowOpened uses it to
         * write the rate-speed change straight into the initial database.
         */
        boolean saveTargetUserSetting(ZPropertyDatabase targetPropertyDB);

        /**
         * 設定復元時大元となるプロパティDBを取得します。
         *
         * @return プロパティDB
         */
        ZPropertyDatabase getInitPropertyDB();

        /**
         * Returns the database used as the restore point. windowOpened writes the rate-speed
         * change into it as well, so a later restore keeps that change.
         */
        ZPropertyDatabase getReturnPointPropertyDB();

    }

    /**
     * Live settings store for the session. Menu commands read their parameters from it, and
     * backupProperty writes component state back into it.
     */
    public ZPropertyDatabase propertyDB;
    private DisplayManager displayManager;

    // 保存せずにログアウトした場合に戻すためのプロパティ
    public ZPropertyDatabase logoutWithoutSave_ReturnPropertyDB;

    /**
     * Created and logged in during setSession. disposeConnectionResource logs it out and sets it
     * back to null, so the teardown runs at most once per connection.
     */
    public BasicRCClient rcclient;

    /**
     * Null until setSession creates it. Methods that may run before that, such as
     * commandLetterReceived and dispose, check for null first.
     */
    public F1RichToolKit toolKit;

    // メインロガー

    public final ZLogOut log;

    // 通貨関連

    ZLogOut cmLog;

    // チャート・DB

    ZLogOut chartLog;

    // Webコミュニケーション

    ZLogOut webComLog;

    // 取引

    ZLogOut tradeLog;
    

    /**
     * Created on the Swing thread inside setSession. backupProperty, changeFontSize and most
     * window commands need it, so they are only valid after setup.
     */
    private MDIDesktopManager desktopManager;

    /**
     * Set by setSession through the factory. Every menu action is forwarded to it before this
     * class handles the command.
     */
    private BasicMainPage mainPage;

    /**
     * Creates the named loggers set up in the constructor and the "monitor" logger that setSession
     * uses for startup progress text.
     */
    private final ZLogOutFactory logOutFactory;

    /**
     * Bus for outgoing letters such as DoLogOut and F1Rich.end. It also goes to the RC client as
     * the target for connection events.
     */
    private final CommandPost cmdPost;

    /**
     * Login progress bar, set by setProgressMonitor before setSession. Its isForceClose flag lets
     * startup stop after initialize.
     */
    private LoginFrame.ProgressMonitor progressMonitor;

    /**
     * When true, the initial window title ends with the customer rank.
     */
    private final boolean isDebugRankDisp;

    /**
     * Gate flags for the settings dialogs. Each is cleared when a request is accepted and set
     * again by the Swing runnable after the dialog call returns. They are volatile because the
     * listener and the Swing thread both touch them.
     */
    private volatile boolean showOrderConfig = true;
    private volatile boolean showDesignConfig = true;

    
    /**
     * Property key holding the comma-separated commodity codes of the local currency pairs. It is
     * read in setSession and initialize and written by both writeProperty variants.
     */
    private static final String LOCAL_CURRENCY_PAIRS = "LocalCurrencyPairs";

    private final RichFactory richFactory;

    /**
     * HTML text for the "don't show again" checkbox and its help label in the logout and quit
     * dialogs.
     */
    private static final String DLG_SHOW_OPTION = "<html>上記の設定を保存して<br>次回よりこの画面を表示しない。</html>";
    private static final String DLG_SHOW_OPTION_MSG = "<html><br>&nbsp;&nbsp;&nbsp;&nbsp;&ensp;再度表示させる場合は、「注文・動作<br>&nbsp;&nbsp;&nbsp;&nbsp;&ensp;などの設定」から変更できます。</html>";
    private static final String LOGOUT_SAVE_OPTION = "設定を保存してからログアウトする";
    private static final String LOGOUT_WITHOUT_SAVE_OPTION = "設定を保存せずログアウトする";
    private static final String QUIT_SAVE_OPTION = "設定を保存してから終了する";
    private static final String QUIT_WITHOUT_SAVE_OPTION = "設定を保存せず終了する";
    
    /**
     * Passed in from the constructor; no code here reads it.
     */
    private final boolean isDebugMenu;

    /**
     * Built in initialize. updateWindowTitle uses it later to push title changes, and it skips
     * that step while this is still null.
     */
    private F1RichWindowFactory windowFactory;
    /**
     * Private letter office for this instance. It is started in the constructor and handed to the
     * toolkit, so its letters reach F1RichMainCommandLetterListener.
     */
    private CommandPostOffice f1RichMainPostOffice;

    /**
     * Set through setRyotate and setHiddenCheck. Their values are only applied to the trade master
     * inside setSession, so they must be set before it runs.
     */
    private F1TradeMaster.Ryotate ryotateSelection;
    private boolean hiddenCheck;

    /**
     * コンストラクタ
     *
     * @param propertyDB
     *            プロパティ
     * @param cmdPost
     *            コマンドポスト
     * @param richFactory
     *            部品ファクトリ
     * @param isDebugMenu
     *            デバッグ用メニューを追加する
     * @param logOutFactory
     *            ログファクトリ
     * @param isDebugRankDisp
     *            会員ランクをタイトルに表示する
     */
    public F1RichMain(ZPropertyDatabase propertyDB, CommandPost cmdPost,
            RichFactory richFactory, boolean isDebugMenu,
            ZLogOutFactory logOutFactory, boolean isDebugRankDisp) {
        this.richFactory = richFactory;
        this.propertyDB = propertyDB;
        this.isDebugMenu = isDebugMenu;
        this.logOutFactory = logOutFactory;
        this.cmdPost = cmdPost;
        this.log = logOutFactory.createLogOut("Main");
        this.isDebugRankDisp = isDebugRankDisp;
        
        // The display manager is created here rather than in setSession, so getDisplayManager
        // works before login and the same instance goes to the toolkit.
        this.displayManager = new DisplayManager();

        setLogOut(log);

        this.cmLog = logOutFactory.createLogOut("CurrencyMaster");

        this.chartLog = logOutFactory.createLogOut("ChartDB");

        this.webComLog = logOutFactory.createLogOut("WebCom");

        this.tradeLog = logOutFactory.createLogOut("Trade");
        
        // The post office gets its listener before startDelivery, so no letter is delivered before
        // someone is listening.
        f1RichMainPostOffice = new CommandPostOffice("F1RichMain");
        f1RichMainPostOffice.addCommandLetterListener(new F1RichMainCommandLetterListener());
        f1RichMainPostOffice.startDelivery();
    }

    /**
     * Handles connection events from the RC client. Each test is a separate if, so a letter is
     * checked against every case, and at the end every letter goes to the table manager once the
     * toolkit exists.
     */
    public void commandLetterReceived(CommandLetter letter) {

        if (BasicRCClient.Disconnected.matchCmd(letter)) {
            
        }

        // A server shutdown ends the session through the normal logout path, tagged
        // RCDISCONNECTION.
        if (BasicRCClient.Shutdowned.matchCmd(letter)) {
            cmdPost.post(DoLogOut.create(LogoutCause.RCDISCONNECTION));
        }

        // End-of-day notice: logout tagged NICHIJI. The Rich.Debug.Nichiji menu command posts the
        // same letter.
        if (BasicRCClient.NichijiEnd.matchCmd(letter)) {
            cmdPost.post(DoLogOut.create(LogoutCause.NICHIJI));
        }

        // After failover the chart price database restarts its own recovery. This is skipped
        // before setSession has built the toolkit.
        if (BasicRCClient.FailOverd.matchCmd(letter)) {
            if (toolKit != null) {
                toolKit.getChartPriceDB().startFailOverProc();
            }
        }
        if (toolKit != null) {
            toolKit.getTableManager().commandLetterReceived(letter);
        }
    }

    /**
     * Releases the live connection: main page, toolkit connection resources, then logout and
     * disposal of the RC client. The logout timeout comes from RC.Logout.TimeOut.interval and
     * defaults to 1000. Clearing rcclient makes a second call skip the logout.
     */
    private void disposeConnectionResource() {
        // メインページ
        if (mainPage != null) {
            mainPage.dispose();
        }

        if (toolKit != null) {
            toolKit.disposeConnectionResource();
        }
        if (rcclient != null) {
            rcclient.doLogout(((Integer) propertyDB.getProperty(
                    "RC.Logout.TimeOut.interval",
                    Integer.valueOf(1000))).intValue());
            rcclient.dispose();
            rcclient = null;
        }

    }

    /**
     * Full shutdown. Connection teardown and desktop disposal run on the calling thread. The
     * factory uninstall and window removal go to the Swing queue as two tasks, which run in
     * posting order, so factories are removed before the windows.
     */
    public void dispose() {
        disposeConnectionResource();

        // Clears the chooser customizer installed in setSession, because its checkOnTopFlag reads
        // this instance's toolkit and desktop manager.
        AbstractChooser.disposeSaizenmeCustomizer();

        if (desktopManager != null) {
            desktopManager.dispose();
        }

        // The toolkit check is needed because dispose also runs on the null-session path of
        // setSession, before any toolkit exists.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                uninstallWindowFactories();
                uninstallViewPageFactories();
                if (toolKit != null) {
                    toolKit.getOrderFormService().dispose();
                }

            }
        });

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                removeAllWindows();
            }

        });
    }

    /**
     * Builds the whole session from a logged-in web session. The order is: masters and settings,
     * RC login, then on the Swing thread menus, tables, desktop, main page and the main window.
     * Progress moves 5, 10, 20, 80, 82, 85, 90, 95, 100. Failures in the master load, the login or
     * the window build become RuntimeExceptions with a short message.
     */
    @SuppressWarnings("unchecked")
    public void setSession(WebComSession session) {
        ZLogOut monitor = logOutFactory.createLogOut("monitor");

        // A null session means startup was cancelled; everything built so far is disposed and
        // nothing is started.
        if (session == null) {
            if (monitor != null)
                monitor.log("起動中止");
            dispose();
            return;
        }

        progressMonitor.setValue(5);
        // The toolkit gets both letter offices: cmdPost for app-wide letters and
        // f1RichMainPostOffice so components can reach this class's inner listener.
        toolKit = richFactory.createToolKit(this, propertyDB, cmdPost, f1RichMainPostOffice ,session.getColorSet(), displayManager);
        toolKit.getOrderDB().setLogOut(tradeLog);
        toolKit.getPositionDB().setLogOut(tradeLog);
        toolKit.getAccountDB().setLogOut(tradeLog);
        toolKit.getChartPriceDB().setLogOut(chartLog);
        toolKit.getWebComManager().setLogOut(webComLog);
        toolKit.getTradeMaster().setLogOut(tradeLog);
        toolKit.getCurrencyMaster().setLogOut(cmLog);
        // Loggers are attached before the session is set and before any master loads, so the first
        // web calls are already logged.
        toolKit.getWebComManager().setSession(session);

        try {
            
            F1CurrencyMaster cur = 
                (F1CurrencyMaster) toolKit.getCurrencyMaster();
            
            // ValidCurrencyPairs is an optional comma list. When it is absent, null is passed to
            // buildCurrencyPair.
            String[] validCurPairs = null;
            
            String validCurPairsProp = 
                (String) propertyDB.getProperty(
                        "ValidCurrencyPairs", null);
            
            if (validCurPairsProp != null) {
                validCurPairs = 
                    validCurPairsProp.split(",");
            }
            
            if (monitor != null)
                monitor.log("マスタ取得中…(1-1)");
            if (progressMonitor != null)
                progressMonitor.setValue(10);
            
            // Currencies are read before currency pairs; the pair table is built against the
            // currencies loaded here.
            cur.buildCurrency(session.readTable(
                    (URL) propertyDB
                            .getProperty("Master.CurMaster"),
                    new WebComManager.ParamBuilder()));

            if (monitor != null)
                monitor.log("マスタ取得中…(1-2)");
            if (progressMonitor != null)
                progressMonitor.setValue(20);

            cur.buildCurrencyPair(session
                    .readTable((URL) propertyDB
                            .getProperty("Master.CurPairMaster"),
                            new WebComManager.ParamBuilder()), validCurPairs);
            
            BasicUFoChartModule um = 
                toolKit.getChartPriceDB().getUfoChartModule();
            
            // Each pair's tradable flag goes to both the currency master (keyed by commodity code)
            // and the chart module (keyed by the Zodia code), so rates and charts agree on which
            // pairs are live.
            for (STCurPair cp : cur.getCurrencyPairs()) {
                boolean tradable = cur.isTradable(cp);

                cur.setCurpairEnabled(cp.getCommodityCode(), tradable);
                
                um.setCurpairEnabled(cp.getZodiaCode(), tradable);
            }
            
            // This first pass maps every saved code with no filtering. initialize later rebuilds
            // the list, dropping codes the master does not know and falling back to all pairs when
            // none remain.
            String[] pairCodes = ((String) propertyDB.getProperty(
                    LOCAL_CURRENCY_PAIRS, "")).split(",");
            STCurPair[] localCurPairs = new STCurPair[pairCodes.length];
            for (int i = 0; i < pairCodes.length; i++) {
                localCurPairs[i] = cur.getCurrencyPair(pairCodes[i]);
            }
            cur.setLocalCurrencyPair(localCurPairs);
            
            
            // トレイルムーブ値のデフォルト値補正
            TrailDefaultValuePatch.patch(propertyDB, cur);

            // The trade master is built only after the currency master, and then gets the values
            // stored by setRyotate and setHiddenCheck.
            final F1TradeMaster trade =
                (F1TradeMaster) toolKit.getTradeMaster();
            trade.build(monitor, progressMonitor, toolKit);

            // リョートセレクションを設定
            trade.setDefaultRyotate(ryotateSelection);

            // 隠しチェックフラグを設定
            trade.setHiddenCheck(hiddenCheck);
            
            // テーブルカラムマスタ設定読み込み
            toolKit.getTableColumnMaster().buildConfig(propertyDB);
            
            // 通貨ペアシーケンスマスタ設定読み込み
            toolKit.getCurPairSequenceMaster().buildConfig(propertyDB);

            if (progressMonitor != null)
                progressMonitor.setValue(80);
        } catch (Exception e) {
            // Any master failure, including a missing or wrongly typed property, ends startup with
            // one fixed message. The stack trace is printed, but the exception is not attached as
            // the cause.
            e.printStackTrace();
            throw new RuntimeException("マスタの読み込みに失敗しました:");
        }

        if (monitor != null)
            monitor.log("トレンドラインデータを読み込み中…");
        if (progressMonitor != null)
            progressMonitor.setValue(82);
        toolKit.getTrendLineDatabase().loadTrendLineData(propertyDB, toolKit.getCurrencyMaster());

        if (monitor != null)
            monitor.log("サーバー接続中…");
        if (progressMonitor != null)
            progressMonitor.setValue(85);

        // The order watcher timeout comes from Order.YakujyoWait, which must hold an Integer; it
        // is unboxed with no default.
        toolKit.getAccountModule().setTradeLog(tradeLog);
        toolKit.getAccountModule().setLogOut(log);
        toolKit
                .getAccountModule()
                .getOrderWatcher()
                .setTimeOut(
                        ((Integer) propertyDB.getProperty("Order.YakujyoWait"))
                                .intValue());

        toolKit.getChartSettingManager().setColorSet(session.getColorSet());
        toolKit.getChartSettingManager().setColorSetChanged(session.getColorSetChanged());
        toolKit.getChartSettingManager().readProperty(propertyDB);
        // The RC client is created only after the chart settings and color set are applied. It
        // sends its events to cmdPost.
        rcclient = richFactory.createRCClient(toolKit, session);
        rcclient.setLogOut(log);
        rcclient.setCommandPostForEvent(cmdPost);

        toolKit.getCompoFactory().setColorSet(session.getColorSet());

        // The chart module's check interval comes from RC.Chart.checkInterval, and its pull
        // interval from the toolkit's chart update interval.
        BasicUFoChartModule um = toolKit.getChartPriceDB().getUfoChartModule();
        um.setCheckInterval((Integer) propertyDB
                .getProperty("RC.Chart.checkInterval"));
        um.setPullInterval(toolKit.getChartUpdateInterval());
        
        if (progressMonitor != null) {
            progressMonitor.setValue(90);
        }

        // The client is started before doLogin, using the timeout from RC.Login.TimeOut.interval.
        // A server rejection (NGException, logged with its number) and an I/O error both end
        // startup as a failed connection.
        rcclient.start();
        try {
            rcclient
                    .doLogin(((Integer) propertyDB
                            .getProperty("RC.Login.TimeOut.interval"))
                            .intValue());
        } catch (RCResult.NGException e) {
            if (log != null)
                log.log("認証失敗:" + e.getNumber() + ":" + e.getMessage());
            throw new RuntimeException("サーバー接続に失敗しました");
        } catch (java.io.IOException e) {
            try {
                if (log != null)
                    log.log("認証失敗:" + e.getClass());
                e.printStackTrace();
            } catch (Exception e2) {
            }
            throw new RuntimeException("サーバー接続に失敗しました");
        }
        if (progressMonitor != null)
            progressMonitor.setValue(95);

        if (monitor != null)
            monitor.log("初期化中…");
        if (progressMonitor != null) {
            progressMonitor.setValue(100);
        }
        // Pauses for half a second after the bar reaches 100 before the window build; an interrupt
        // just ends the pause.
        try {
            Thread.sleep(500);
        } catch (InterruptedException e1) {
        }

        try {
            // invokeAndWait keeps setSession blocked until the UI is fully built on the Swing
            // thread. An exception thrown inside comes back as InvocationTargetException, which is
            // rethrown as a window-build failure. An interrupt is ignored.
            SwingUtilities.invokeAndWait(new Runnable() {

                public void run() {
                    toolKit
                            .getKaikeiCenter()
                            .setCalculationModule(
                                    richFactory.createKaikeiCalculator(toolKit));
                    try {
                        richFactory.buildMenuManager(toolKit, toolKit
                                .getMenuManager());
                    } catch (java.io.IOException e) {
                        throw new RuntimeException("アクションファクトリ構築失敗:"
                                + e.getMessage());
                    }
                    toolKit.getMenuManager().addMenuActionListener(
                            F1RichMain.this);

                    try {
                        TableManager tableManager = toolKit
                                .getTableManager();
                        richFactory.buildTableManager(toolKit, tableManager);
                    } catch (java.io.IOException e) {
                        throw new RuntimeException("テーブルモデルファクトリ構築失敗:"
                                + e.getMessage());
                    }

                    desktopManager = richFactory
                            .createMDIDesktopManager(toolKit);
                    // The chooser stays on top when either the order form service or the current
                    // MDI tab asks for it. The lambda reads desktopManager when it is called, so
                    // it must not be used after dispose.
                    AbstractChooser
                            .setSaizenmeCustomizer(new AbstractChooser.SaizenmeCustomizer() {

                                public boolean checkOnTopFlag() {
                                    boolean formFlag = toolKit
                                            .getOrderFormService()
                                            .checkOnTopFlag();
                                    boolean windowFlag = desktopManager
                                            .currentTab().checkOnTopFlag();
                                    return formFlag || windowFlag;
                                }

                            });

                    // The main page gets today's traded lot total up front from syncLotSumValue.
                    // That total is 0 when the request fails.
                    mainPage = richFactory.createMainPage(toolKit,
                            F1RichMain.this.desktopManager);
                    mainPage.initTodayLotNum(syncLotSumValue());
                    desktopManager.setMainPanel(mainPage.getComponent());

                    // initialize runs before buildAndInitialize, so the window factory and the
                    // restored F1Main window exist when the desktop is built.
                    initialize(monitor);

                    // A cancel pressed during the build stops before the window opens. The check
                    // after invokeAndWait then posts F1Rich.end.
                    if (progressMonitor.isForceClose()) {
                        return;
                    }

                    desktopManager.buildAndInitialize();

                    toolKit.setMDIDesktopManager(desktopManager);
                    
                    ViewWindow main = getWindow("F1Main");
                    main.openWindow(new WindowOption());
                    // The listener is added after openWindow, but window events are queued on the
                    // Swing thread that this runnable is holding. windowOpened therefore still
                    // arrives and starts the live feeds.
                    main.getWindow().addWindowListener(F1RichMain.this);

                    if (monitor != null)
                        monitor.log("データ配信要求中…");
                    
                    // 勘定システムに登録
                    toolKit.getKaikeiCenter().addAccountListener(F1RichMain.this);
                }

            });

        } catch (InterruptedException e) {
        } catch (InvocationTargetException e) {
            e.getCause().printStackTrace();
            throw new RuntimeException("ウィンドウの構築に失敗しました");
        }
        
        // Ends the application when the user cancelled during the window build; nothing was opened
        // in that case.
        if (progressMonitor.isForceClose()) {
            cmdPost.post(F1Rich.end.create());
            return;
        }

    }

    public void windowActivated(WindowEvent e) {
    }

    public void windowClosed(WindowEvent e) {
    }

    /**
     * Closing the main frame is treated like the Rich.Quit menu item, so the user sees the same
     * confirm dialog and the choice goes through the same DoLogOut path.
     */
    public void windowClosing(WindowEvent e) {
        actionPerformed(new ActionEvent(this,
                ActionEvent.ACTION_PERFORMED, "WindowClosing"));
    }


    public void windowDeactivated(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    /**
     * Starts the live parts once the main frame is showing: main page, rate feed at the rate
     * update interval through the RC client's WPCL manager, the accounting center, then the
     * position, order and account databases.
     */
    public void windowOpened(WindowEvent e) {

        mainPage.start();

        F1CurrencyMaster cur = (F1CurrencyMaster) toolKit
                .getCurrencyMaster();

        // The currency master takes its tick source from the logged-in RC client, so this relies
        // on setSession having succeeded.
        cur.setWpclManager(rcclient.getWpclManager());
        cur.start((toolKit.getRateUpdateInterval()));

        BasicKaikeiCenter kaikeiCenter = toolKit.getKaikeiCenter();
        kaikeiCenter.setToolKit(toolKit);
        kaikeiCenter.setLogOut(log);
        kaikeiCenter.start();

        toolKit.getPositionDB().init();
        toolKit.getOrderDB().init();
        toolKit.getAccountDB().init();

        //表示レート更新間隔の設定を通常に変更する必要がある場合、設定を変更して反映させる
        if(toolKit.getTradeMaster().isChangeRateSpeedType()){
            
            // When the trade master says the display rate speed must go back to normal, the change
            // is written into the initial database (and saved), the restore-point database and the
            // live database. This way no later restore brings the old speed back.
            ZPropertyDatabase p = richFactory.getInitPropertyDB();
            toolKit.getTradeMaster().writeDispRateUpdateProperty(p);
            richFactory.saveTargetUserSetting(p);
            
            toolKit.getTradeMaster().writeDispRateUpdateProperty(richFactory.getReturnPointPropertyDB());
            toolKit.getTradeMaster().writeDispRateUpdateProperty(propertyDB);
            
            MessageDialog messageDialog = new MessageDialog(toolKit.getCompoFactory(), "表示レート更新間隔設定を通常に切り替えました。", "注意");
            messageDialog.showDialog(toolKit.getMainWindowComponent());
        }

        // The information database starts last, after trading data, and the start is logged with
        // the local PC time.
        toolKit.getInfomationDB().start();

        if (log != null) {
            log.log("F1RichMain: 開始(" + ZTDateTime.getNowDateTimeFromLocalPC()
                    + ")");
        }
        
        // A patch result left in the properties is shown once in a warning dialog, queued so the
        // main frame finishes opening first. Then it is set to null so it does not appear again.
        if(propertyDB.getProperty("Rich.PatchResult") != null){
            SwingUtilities.invokeLater(new Runnable(){
                public void run() {
                    String labelStr = (String)propertyDB.getProperty("Rich.PatchResult");
                    MessageDialog dlg = new MessageDialog(
                            toolKit.getCompoFactory(), labelStr, "更新警告");
                    dlg.showDialog(toolKit.getMainWindowComponent());
                    propertyDB.putTemporaryProperty("Rich.PatchResult",null);
                }
            });
        }
    }

    /**
     * Fills in UI-wide settings and builds the main window before it opens. It sets line-type
     * labels, loads comment, alert and sound settings, and restores the local currency pairs. It
     * also sets the animation frames and status icons, hooks the alert watcher to ticks, builds
     * the title, and registers the windows to restore.
     */
    @SuppressWarnings("deprecation")
    protected void initialize(ZLogOut monitor) {

        // The chart line-type constants are shared, so setting their labels here changes every
        // chart's line-style choices.
        ChartConstants.DrawLineType.DRAW_LINE_TYPE_SOLOD.setText("通常線");
        ChartConstants.DrawLineType.DRAW_LINE_TYPE_DOT.setText("点線");
        ChartConstants.DrawLineType.DRAW_LINE_TYPE_CHAIN.setText("一点鎖線");
        ChartConstants.DrawLineType.DRAW_LINE_TYPE_BOLD_SOLID.setText("太線");
        ChartConstants.DrawLineType.DRAW_LINE_TYPE_BOLD_DOT.setText("太点線");
        ChartConstants.DrawLineType.DRAW_LINE_TYPE_BOLD_CHAIN.setText("太一点鎖線");

        // コメントデータを読み込む
        toolKit.getCommentDataBase().loadData(toolKit.getPropertyDB());

        toolKit.getAlertDataBase().loadData(toolKit.getPropertyDB());
        
        // サウンドエンジン関連の初期化。
        WaveSoundEngine.getInstance().initSetting(toolKit.getPropertyDB());

        // ローカル通貨ペアを復元する。マスタに存在しないものは排除
        {
            // Keeps only saved codes that the master still knows. For example, "USDJPY,XXX" keeps
            // just USDJPY when XXX is unknown. If none survive, or the key is missing, every
            // master pair is used.
            ArrayList<STCurPair> pairList = new ArrayList<STCurPair>();
            String localPropValue =
                    (String) toolKit.getPropertyDB().getProperty(
                            LOCAL_CURRENCY_PAIRS);
            if (localPropValue != null) {
                String[] localCurPairCodes = localPropValue.split(",");
                for (String code : localCurPairCodes) {
                    STCurPair pair =
                            toolKit.getCurrencyMaster().getCurrencyPair(code);
                    if (pair != null) {
                        pairList.add(pair);
                    }
                }
            }
            // ローカル通貨ペアが空の場合は、全通貨ペアを登録する。
            if (pairList.size() == 0) {
                for (STCurPair pair : toolKit.getCurrencyMaster()
                        .getCurrencyPairs()) {
                    pairList.add(pair);
                }
            }
            // This replaces the list set in setSession with the filtered one.
            toolKit.getCurrencyMaster().setLocalCurrencyPair(
                    pairList.toArray(new STCurPair[0]));
        }

        // Rate page animation step, 1000 when Anime.Interval is not set. It is a static field, so
        // it affects every rate page.
        BasicRatePage.AnimationInterval = ((Integer)propertyDB
                .getProperty("Anime.Interval", 1000)).intValue();
        
        float[] frames;
        
        // Each frame list is optional; when its key is missing, that animation keeps its existing
        // data.
        if ((frames = getFrames("Anime.Frames")) != null) {
            FadeAnimeCounter.setMasterFrameData(frames);
        }

        // The rate panel frames are scaled by the rate-list transparency. For example, frames
        // 1.0,0.5 with transparency 0.8 become 0.8,0.4.
        if ((frames = getFrames("Anime.RatePanelFrames")) != null) {
            
            for (int i = 0; i < frames.length; i++) {
                frames[i] *= toolKit.getDesignMaster().getTransparency(F1DesignMaster.ConfigGroup.RATELIST);
            }
            
            RatePanelFadeAnimeCounter.setMasterFrameData(frames);
        }


        // Status icons come from UIManager keys, so the look-and-feel or theme must register them
        // before this runs.
        CommentDisplay.SMILE.setIcon((ImageIcon)UIManager.get("Chart.Status.Smile"));
        CommentDisplay.CRY.setIcon((ImageIcon)UIManager.get("Chart.Status.Cry"));
        CommentDisplay.HEART.setIcon((ImageIcon)UIManager.get("Chart.Status.Heart"));
        CommentDisplay.STAR.setIcon((ImageIcon)UIManager.get("Chart.Status.Star"));
        CommentDisplay.SUN.setIcon((ImageIcon)UIManager.get("Chart.Status.Sun"));

        // Alerts are checked on each incoming tick from the RC client. Matches go to an
        // AlertHandler that uses the Alert.Sound setting.
        AlertWatcher alertWatcher = new AlertWatcher(toolKit
                .getAlertDataBase());
        
        alertWatcher.setLogOut(log);
        alertWatcher.addListener(new AlertHandler(toolKit,"Alert.Sound"));
        rcclient.getWpclManager().addTickListener(alertWatcher);
        
        // The window factory is given the main page so the main frame can hold it.
        windowFactory = new F1RichWindowFactory(toolKit, mainPage
                );

        // The title is built as System.Name, then Daiko.Title if set, then either the customer
        // name with 様 and the ID in parentheses or the bare ID. After that come the last login
        // date (only without Daiko.Title), the losscut value with %, and optionally the rank. Four
        // spaces separate the parts.
        F1TradeMaster tradeMaster = toolKit.getTradeMaster();
        String daikoTitle = propertyDB.getProperty("Daiko.Title", "")
                .toString();
        String dccd = propertyDB.getProperty("Daiko.DCCD", "").toString();

        StringBuilder title = new StringBuilder();

        title.append(propertyDB.getProperty("System.Name", "").toString());
        title.append("    ");

        title.append(daikoTitle);
        if (!daikoTitle.isEmpty()) {
            title.append("    ");
        }

        // The ID shown is Daiko.DCCD when set, otherwise the session login ID, whether or not a
        // customer name exists.
        String name = tradeMaster.getCustomerName();
        if (name == null || name.isEmpty()) {
            if (dccd == null || dccd.isEmpty()) {
                title.append(toolKit.getWebComManager().getSession()
                        .getLoginID());
            } else {
                title.append(dccd);
            }
        } else {
            title.append(name).append("様");
            title.append("(");
            if (dccd == null || dccd.isEmpty()) {
                title.append(toolKit.getWebComManager().getSession()
                        .getLoginID());
            } else {
                title.append(dccd);
            }
            title.append(")");
        }

        ZDate lastLoginDate = tradeMaster.getLastLoginDateTime();
        if (daikoTitle.isEmpty() && lastLoginDate != null) {
            title.append("    ");
            title.append("前回ログイン日：").append(lastLoginDate);
        }

        // ロスカットレベルが無い場合はロスカット比率を表示する。
        losscutLevel = toolKit.getTradeMaster().getLosscutLevel();
        
        // When there is no losscut level, the losscut ratio is shown in its place.
        // updateWindowTitle applies the same fallback.
        if (losscutLevel == null) {
        	losscutLevel = toolKit.getTradeMaster().getLosscutRatio();
        }
        
        
        // The prefix is saved right after the label, so updateWindowTitle can rebuild the title as
        // prefix + new value + "%". Text appended after this point, such as the rank, is only in
        // the first title.
        title.append("    ").append("ロスカットレベル:");
        windowTitlePrefix = title.toString(); // 動的変更のため
        title.append(losscutLevel.toString());
        title.append("%");
        windowTitlePostfix = "%"; // 動的変更のため

        if (isDebugRankDisp) {
        	title.append("    ");
        	title.append("会員ランク：");
        	title.append(tradeMaster.getCustomerRank().name());
        }

        // The title is set on the factory before it is installed, so the main frame is created
        // with it.
        windowFactory.setMainFrameTitle(title.toString());
        
        // The factory must be installed before entryWindow, which creates the named windows
        // through it.
        installWindowFactory(windowFactory);

        if (monitor != null)
            monitor.log("ウィンドウ構築中…");

        // ViewWindowを登録して設定を復元する
        ViewWindow mainWin = entryWindow("F1Main", "MainFrame");
        // Both windows take their saved placement from the live properties as they are registered.
        mainWin.restoreFromProperty(propertyDB);
        
        ViewWindow mainWin2 = entryWindow("TrendlineToolBox", "TrendlineToolBoxDialog");
        mainWin2.restoreFromProperty(propertyDB);

    }

    /**
     * コンマで区切られた数値列を浮動小数点数配列に変換します
     * 
     * @param key
     *            プロパティのキー
     * @return 変換後の配列
     */
    private float[] getFrames(String  key) {
        // Turns a comma list into floats. Entries that do not parse are skipped: "1.0, 0.5, x"
        // gives [1.0, 0.5]. It returns null only when the key is missing; an all-bad list gives an
        // empty array.
        String prop = (String)propertyDB.getProperty(key);
        
        if (prop == null) {
            return null;
        }
        
        ArrayList<Float> list = new ArrayList<Float>();
        
        String[] ary = prop.split(",");
        for (String s : ary) {
            try {
                list.add(Float.parseFloat(s.trim()));
            } catch (Exception e) {
            }
        }
        
        float[] frames = new float[list.size()];
        
        for (int i = 0; i < frames.length; i++) {
            frames[i] = list.get(i).floatValue();
        }
        
        return frames;
    }
    
    
    /**
     * Handles every menu and window command. The main page sees each event first. After that,
     * three separate checks run: the first chain may rewrite cmd to openBrowser, the openBrowser
     * step may rewrite it to openNativeBrowser, and the last chain handles the rewritten command
     * along with the window and debug commands.
     */
    @SuppressWarnings("deprecation")
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();

        // Dialogs here use the main frame as their parent, so the F1Main window must already be
        // registered.
        Window mainWin = getWindow("F1Main").getWindow();
        
        mainPage.actionPerformed(e);

        if (cmd.equals("Rich.InitSetting")) {
            
            InitializeDialog dlg = new InitializeDialog(toolKit);
            dlg.showDialog(mainWin);
            
            if (dlg.isOK()) {
                cmdPost.post(InitSetting.create());
            }
        } else if (cmd.equals("Rich.SaveUserSetting")) {
            // Settings are first gathered into propertyDB by backupProperty and then saved by the
            // factory. The user is told whether the save worked.
            YesNoDialog dlg = new YesNoDialog(toolKit.getCompoFactory(),
                    "レイアウト、注文設定などの各種設定を保存します。\n"
                            + "よろしいですか？", "各種設定の保存確認");
            dlg.showDialog(mainWin);
            if (dlg.isOK()) {
                backupProperty();
                if (richFactory.saveUserSetting(toolKit)) {
                    MessageDialog dlg2 = new MessageDialog(toolKit
                            .getCompoFactory(), "保存が完了しました。", "各種設定の保存確認");
                    
                    dlg2.showDialog(mainWin);
                } else {
                    MessageDialog dlg2 = new MessageDialog(toolKit
                            .getCompoFactory(),
                            "書き込みでエラーが発生しました。\n保存できませんでした。", "各種設定の保存確認");
                    dlg2.showDialog(mainWin);
                }
            }
        } else if (cmd.equals("Rich.VersionInfo")) {
            new VersionInfoDialog(toolKit).showDialog(mainWin);
        } else if (cmd.equals("Rich.LogOut")) {
            // Logout confirm dialog. The option marked as default follows the saved choice: code
            // "T" preselects save-and-logout, any other code preselects logout-without-save.
            OptionOKCancelDialog dlg = new OptionOKCancelDialog(toolKit
                    .getCompoFactory(), "ログアウトしてログイン画面に戻ります",
                    "ログアウト確認", "ログアウト", "キャンセル");

            if (toolKit.getTradeMaster().getSaveConfigOption().getCode()
                    .equals("T")) {

                dlg.addSelectOption(LOGOUT_SAVE_OPTION, LogoutCause.LOGOUT
                        .name(), true);

                dlg.addSelectOption(LOGOUT_WITHOUT_SAVE_OPTION,
                        LogoutCause.LOGOUT_WITHOUT_SAVE.name(), false);

            } else {

                dlg.addSelectOption(LOGOUT_SAVE_OPTION, LogoutCause.LOGOUT
                        .name(), false);

                dlg.addSelectOption(LOGOUT_WITHOUT_SAVE_OPTION,
                        LogoutCause.LOGOUT_WITHOUT_SAVE.name(), true);
            }

            dlg.addVerticalStrut(15);
            // When display is on, the checkbox starts unchecked and the dialog is shown. When
            // display is off, no dialog appears, the checkbox is preset checked, and the logout
            // goes ahead without asking.
            if (toolKit.getTradeMaster().getDisplayOption()) {
                dlg.addJCheckBox(DLG_SHOW_OPTION, false);
                dlg.addJLabel(DLG_SHOW_OPTION_MSG);
                dlg.showDialog(mainWin);
            } else {
                dlg.addJCheckBox(DLG_SHOW_OPTION, true);
            }

            // Cancel only counts when the dialog was actually shown; with display off, isOK is
            // never checked.
            if (!dlg.isOK()&&toolKit.getTradeMaster().getDisplayOption()) {
                return;
            }

            // Either way, the choice is saved as the new default: "T" for save, "F" otherwise, and
            // the checkbox state is saved as the display setting.
            String select = dlg.getSelectOption();

            // チェックボックスにチェックが入っていた場合
            if (dlg.isJCheckBox()) {

                toolKit.getTradeMaster().setDisplayOption(false);

                propertyDB.putSavableProperty(toolKit.getTradeMaster()
                        .getDisplayConfigKey(), false);

                if (select.equals(LogoutCause.LOGOUT.name())) {

                    toolKit.getTradeMaster().setSaveConfigOptionCode("T");

                    propertyDB.putSavableProperty(toolKit.getTradeMaster()
                            .getSaveConfigKey(), "T");
                } else {

                    toolKit.getTradeMaster().setSaveConfigOptionCode("F");

                    propertyDB.putSavableProperty(toolKit.getTradeMaster()
                            .getSaveConfigKey(), "F");

                    // A without-save choice is sent as LOGOUT_DLG_SETTING_DATA_SAVE, so the letter
                    // is only ever LOGOUT or LOGOUT_DLG_SETTING_DATA_SAVE.
                    select = LogoutCause.LOGOUT_DLG_SETTING_DATA_SAVE.name();
                }
                cmdPost.post(DoLogOut.create(LogoutCause.valueOf(select)));

            } else {

                // チェックが入っていなかった場合

                toolKit.getTradeMaster().setDisplayOption(true);

                propertyDB.putSavableProperty(toolKit.getTradeMaster()
                        .getDisplayConfigKey(), true);

                // The same save-default bookkeeping as the checked branch, except the dialog stays
                // enabled for next time.
                if (select.equals(LogoutCause.LOGOUT.name())) {

                    toolKit.getTradeMaster().setSaveConfigOptionCode("T");

                    propertyDB.putSavableProperty(toolKit.getTradeMaster()
                            .getSaveConfigKey(), "T");
                } else {

                    toolKit.getTradeMaster().setSaveConfigOptionCode("F");

                    propertyDB.putSavableProperty(toolKit.getTradeMaster()
                            .getSaveConfigKey(), "F");

                    select = LogoutCause.LOGOUT_DLG_SETTING_DATA_SAVE.name();
                }

                cmdPost.post(DoLogOut.create(LogoutCause.valueOf(select)));
            }
        } else if (cmd.equals("WindowClosing") || cmd.equals("Rich.Quit")) {

            // Quit follows the same rules as logout, using QUIT and QUIT_WITHOUT_SAVE. A
            // without-save choice is sent as QUIT_DLG_SETTING_DATA_SAVE.
            OptionOKCancelDialog dlg = new OptionOKCancelDialog(toolKit
                    .getCompoFactory(), "アプリケーションを終了します",
                    "終了確認", "終了", "キャンセル");

            if (toolKit.getTradeMaster().getSaveConfigOption().getCode()
                    .equals("T")) {

                dlg.addSelectOption(QUIT_SAVE_OPTION, LogoutCause.QUIT.name(),
                        true);

                dlg.addSelectOption(QUIT_WITHOUT_SAVE_OPTION,
                        LogoutCause.QUIT_WITHOUT_SAVE.name(), false);

            } else {

                dlg.addSelectOption(QUIT_SAVE_OPTION, LogoutCause.QUIT.name(),
                        false);

                dlg.addSelectOption(QUIT_WITHOUT_SAVE_OPTION,
                        LogoutCause.QUIT_WITHOUT_SAVE.name(), true);
            }

            dlg.addVerticalStrut(15);
            if (toolKit.getTradeMaster().getDisplayOption()) {
                dlg.addJCheckBox(DLG_SHOW_OPTION, false);
                dlg.addJLabel(DLG_SHOW_OPTION_MSG);
                dlg.showDialog(mainWin);
            } else {
                dlg.addJCheckBox(DLG_SHOW_OPTION, true);
            }

            if (!dlg.isOK() && toolKit.getTradeMaster().getDisplayOption()) {
                return;
            }

            String select = dlg.getSelectOption();
            // チェックボックスにチェックが入っていた場合
            if (dlg.isJCheckBox()) {

                toolKit.getTradeMaster().setDisplayOption(false);

                propertyDB.putSavableProperty(toolKit.getTradeMaster()
                        .getDisplayConfigKey(), false);

                if (select.equals(LogoutCause.QUIT.name())) {

                    toolKit.getTradeMaster().setSaveConfigOptionCode("T");

                    propertyDB.putSavableProperty(toolKit.getTradeMaster()
                            .getSaveConfigKey(), "T");
                } else {

                    toolKit.getTradeMaster().setSaveConfigOptionCode("F");

                    propertyDB.putSavableProperty(toolKit.getTradeMaster()
                            .getSaveConfigKey(), "F");

                    select = LogoutCause.QUIT_DLG_SETTING_DATA_SAVE.name();
                }
                cmdPost.post(DoLogOut.create(LogoutCause.valueOf(select)));

            } else {

                // チェックが入っていなかった場合

                toolKit.getTradeMaster().setDisplayOption(true);

                propertyDB.putSavableProperty(toolKit.getTradeMaster()
                        .getDisplayConfigKey(), true);

                if (select.equals(LogoutCause.QUIT.name())) {

                    toolKit.getTradeMaster().setSaveConfigOptionCode("T");

                    propertyDB.putSavableProperty(toolKit.getTradeMaster()
                            .getSaveConfigKey(), "T");
                } else {

                    toolKit.getTradeMaster().setSaveConfigOptionCode("F");

                    propertyDB.putSavableProperty(toolKit.getTradeMaster()
                            .getSaveConfigKey(), "F");

                    select = LogoutCause.QUIT_DLG_SETTING_DATA_SAVE.name();
                }

                cmdPost.post(DoLogOut.create(LogoutCause.valueOf(select)));

            }
        } else if (cmd.startsWith("Rich.FontSize")) {
            // The whole command string is the property key that holds the font size.
            changeFontSize(cmd);
        } else if (cmd.startsWith("Chart.FontSize")) {
            changeChartFontSize(cmd);
        } else if (cmd.equals("Rich.Order.Sell")) {
            // The sell form opens on the first local pair, or on the first master pair when the
            // local list is empty. It is attached to the main window so the window tracks it.
            STCurPair[] pairs = toolKit.getCurrencyMaster()
                    .getLocalCurrencyPairs();
            STCurPair tartgetPair = toolKit.getCurrencyMaster()
                    .getCurrencyPairs()[0];
            if (pairs.length > 0) {
                tartgetPair = pairs[0];
            }
            
            F1RichWindowFactory.MainWindow mainWindow = (F1RichWindowFactory.MainWindow)getWindow("F1Main");
            OrderFormScenario orderWindow = toolKit.getOrderFormService().openOrderForm(
                    mainWindow.getWindow(), 1, tartgetPair,
                    F1TradeMaster.TradeSign.SELL);
            mainWindow.addOrderForm(orderWindow);
        } else if (cmd.equals("Rich.Order.Buy")) {
            STCurPair[] pairs = toolKit.getCurrencyMaster()
                    .getLocalCurrencyPairs();
            STCurPair tartgetPair = toolKit.getCurrencyMaster()
                    .getCurrencyPairs()[0];
            if (pairs.length > 0) {
                tartgetPair = pairs[0];
            }
            
            F1RichWindowFactory.MainWindow mainWindow = (F1RichWindowFactory.MainWindow)getWindow("F1Main");
            OrderFormScenario orderWindow = toolKit.getOrderFormService().openOrderForm(
                    mainWindow.getWindow(), 1, tartgetPair,
                    F1TradeMaster.TradeSign.BUY);
            mainWindow.addOrderForm(orderWindow);
        } else if (cmd.equals("Rich.Order.Speed")) {
            STCurPair[] pairs = toolKit.getCurrencyMaster()
                    .getLocalCurrencyPairs();
            STCurPair tartgetPair = toolKit.getCurrencyMaster()
                    .getCurrencyPairs()[0];
            if (pairs.length > 0) {
                tartgetPair = pairs[0];
            }
            F1RichWindowFactory.MainWindow mainWindow = (F1RichWindowFactory.MainWindow)getWindow("F1Main");
            // Speed order forms are parented to the toolkit's main window component but are still
            // registered with the F1Main window.
            OrderFormScenario orderWindow = toolKit
                    .getOrderFormService().openSpeedOrderForm(
                            toolKit.getMainWindowComponent(),
                            tartgetPair);
            mainWindow.addOrderForm(orderWindow);
        } else if (cmd.equals("Rich.Order.Speed2")) {
            // isFromMainMenu is set only while the form opens, so the form code can tell a menu
            // launch apart, and it is cleared right after.
            STCurPair[] pairs = toolKit.getCurrencyMaster()
                    .getLocalCurrencyPairs();
            STCurPair tartgetPair = toolKit.getCurrencyMaster()
                    .getCurrencyPairs()[0];
            if (pairs.length > 0) {
                tartgetPair = pairs[0];
            }
            //メインメニューから開いたことを表すフラグを一時的に格納する
            toolKit.getPropertyDB().putTemporaryProperty("isFromMainMenu", true);
            // Any setting other than UNISORATED opens a separate high-speed form. UNISORATED hands
            // the pair to the desktop manager instead.
            if (toolKit.getTradeMaster().getSpeedOrderTwoForemostSettingType() != F1TradeMaster.SpeedOrderTwoForemostSettingType.UNISORATED) {
                F1RichWindowFactory.MainWindow mainWindow = (F1RichWindowFactory.MainWindow)getWindow("F1Main");
                OrderFormScenario orderWindow = toolKit
                        .getOrderFormService()
                        .openHiSpeedOrderForm(
                                toolKit.getMainWindowComponent(),
                                tartgetPair);
                mainWindow.addOrderForm(orderWindow);
            } else {
                desktopManager.addOrderForm(tartgetPair, null, null);
            }
            toolKit.getPropertyDB().putTemporaryProperty("isFromMainMenu",null);


        } else if (cmd.startsWith("myPageOpenBrowser:")) {
            // Format "myPageOpenBrowser:checkFlag,statusKey,urlKey,screenId:fallback". The first
            // three values after the prefix are property keys or flags, and the screen ID is sent
            // as-is. The optional third part holds openBrowser parameters.
            String[] parts = cmd.split(":");
            String[] params = parts[1].split(",");

            // new Boolean(String) is true only for "true", ignoring case. Any other text skips the
            // status check and opens the page.
            Boolean status = new Boolean(params[0]);
            boolean isUnKnown = true;
            
            if (status) {
                try {
                    URL statusUrl = (URL) toolKit.getPropertyDB().getProperty(
                            params[1]);
                    // The page is opened unless the status request returns STATUS "1". A failed
                    // request also opens it.
                    isUnKnown = !"1".equals(toolKit.getWebComManager()
                            .requestMasterData(
                                    statusUrl,
                                    null)[0].getString("STATUS"));
                } catch (Exception ex) {
                    isUnKnown = true;
                }
            }
            
            if (isUnKnown) {
                URL baseUrl = (URL) toolKit.getPropertyDB().getProperty(
                        params[2]);

                // The URL carries the session log key, clientSign RC, the screen ID and methodType
                // POST as query parameters.
                StringBuilder url = new StringBuilder(baseUrl.toString());
                url.append("?");
                url.append("key");
                url.append("=");
                url.append(toolKit.getWebComManager().getSession().getLogKey());
                url.append("&");
                url.append("clientSign");
                url.append("=");
                url.append("RC");
                url.append("&");
                url.append("screenId");
                url.append("=");
                url.append(params[3]);
                url.append("&");
                url.append("methodType");
                url.append("=");
                url.append("POST");

                try {
                    Desktop.getDesktop().browse(new URI(url.toString()));
                } catch (UnsupportedOperationException ex) { // ブラウザサポートされて
                                                             // いない場合
                    MessageDialog dlg = new MessageDialog(toolKit
                            .getCompoFactory(),
                            "このプラットフォームでは、ブラウザの起動がサポートされていません",
                            "Javaエラー");
                    dlg.showDialog(mainWin);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // When status is "1", the command is rewritten so the openBrowser block below
                // handles the third part. Without a third part nothing happens.
                if(parts.length > 2) {
                // openBrowserとして処理する
                    cmd = "openBrowser:" + parts[2];
                }
            }
        }

        if (cmd.startsWith("openBrowser:")) {
            
            // On Mac OS the command is passed to the native-browser branch below instead of the
            // in-app browser.
            if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
                    cmd=cmd.replaceAll("openBrowser:", "openNativeBrowser:");
            } else {
                // Format "openBrowser:urlKey,authFlag,x,y,width,height". The URL comes from the
                // property under urlKey, and the log key is added when authFlag is "true".
                String[] param = cmd.split(":")[1].split(",");

                URL baseUrl = (URL) toolKit.getPropertyDB().getProperty(param[0]);
                Boolean authHeader = new Boolean(param[1]);

                int x = 100;
                int y = 100;
                int width = 640;
                int height = 320;
                // The four values are parsed in order, and parsing stops at the first failure. For
                // "K,true,10,20,bad,600" this keeps x=10 and y=20 with the default 640x320 size.
                try {
                    x = Integer.parseInt(param[2].trim());
                    y = Integer.parseInt(param[3].trim());
                    width = Integer.parseInt(param[4].trim());
                    height = Integer.parseInt(param[5].trim());
                } catch (Exception ex) {
                }
                
                StringBuilder url = new StringBuilder(baseUrl.toString());
                if (authHeader) {
                    url.append("?");
                    url.append("key");
                    url.append("=");
                    url.append(toolKit.getWebComManager().getSession().getLogKey());
                }
                // The property key also names the browser window.
                BrowserService.openBrowser(param[0], new String(url), x, y,
                        width, height);
            }
            
        }
        // This starts a new check, so it also catches a command rewritten on Mac above. The
        // else-if chain after it handles the remaining commands.
        if (cmd.startsWith("openNativeBrowser:")) {

            String[] param = cmd.split(":")[1].split(",");

            URL baseUrl = (URL) toolKit.getPropertyDB().getProperty(param[0]);
            Boolean authHeader = new Boolean(param[1]);

            
            // The log key is added as the key query parameter only when the flag is "true".
            StringBuilder url = new StringBuilder(baseUrl.toString());
            if (authHeader) {
                url.append("?");
                url.append("key");
                url.append("=");
                url.append(toolKit.getWebComManager().getSession().getLogKey());
            }
            
            // ピタテクWebチャートのみ必要な引数が異なるため下記で対応
            if(param[0].contains("PitatekuDemo")){
                url.append("?");
                url.append("key");
                url.append("=");
                url.append(System.currentTimeMillis()/1000);
                url.append(",");
                url.append(toolKit.getPropertyDB().getProperty("PitatekuDemoCcode"));
            }
            
            // System browser launch. A platform without browse support gets a message dialog; any
            // other failure is only printed.
            try {
                Desktop.getDesktop().browse(new URI(url.toString())); 
            } catch (UnsupportedOperationException ex) { // ブラウザサポートされて
                // いない場合
                MessageDialog dlg = new MessageDialog(toolKit
                        .getCompoFactory(),
                        "このプラットフォームでは、ブラウザの起動がサポートされていません",
                        "Javaエラー");
                dlg.showDialog(mainWin);
            } catch (Exception ex) { 
                ex.printStackTrace(); 
            }
            
        } else if (cmd.equals("Rich.Account")) {
            // 口座照会
            ViewWindow accountWindow = getWindow("AccountReference");

            // Opens account reference as a child of the main frame; nothing happens if no such
            // window is registered.
            if (accountWindow != null) {
                WindowOption option = new WindowOption();

                option.setParentWindow(mainWin);

                accountWindow.openWindow(option);
            }

        } else if (cmd.equals("Rich.SearchHistory") ||
                cmd.equals("Rich.SwapTransfer.History")) {
            // The same dialog serves both commands; the swap command just preselects the
            // SwapTransfer search type.
            HistorySearchDialog dlg = createHistorySearchDialog();
            if (cmd.equals("Rich.SwapTransfer.History")) {

                dlg.setSearchType("SwapTransfer");
            }

            dlg.showDialog(mainWin);

            if (dlg.isOK()) {
                SearchSheet sheet = dlg.getKetteiSheet();

                // The chosen sheet's code and its own saved parameters go into the new window's
                // restore parameters, so the list can be rebuilt later.
                FukugenParam param = new FukugenParam();
                param.put("sheetType", sheet.getCode());
                param.putPack("sheetParam", sheet.createFukugenParam());

                // At most 6 history list windows. addNewWindow returns false when the limit is
                // reached, and the user is told.
                if(!desktopManager.addNewWindow("rich.historysearch.list",
                        param,
                        6)) {
                    MessageDialog dialog = new MessageDialog(toolKit.getCompoFactory(), "最大同時表示可能数は6です", "ウィンドウ追加エラー");
                    dialog.showDialog(toolKit.getMainWindowComponent());
                }

            }
        } else if (cmd.equals("Rich.DownloadReport")) {
            new ReportDialog(toolKit).showDialog(mainWin);
        } else if (cmd.startsWith("Chart.add.")) {

            // Chart windows are limited to 20 per tab, counting speed-order charts as well. With
            // 15 chart frames, 2 active speed scenarios and both content slots set to CHART, the
            // count is 15+2*2=19, so the chart opens; with 3 scenarios it is 21 and is refused.
            String chartWindowType = "rich.chart";
            // チャートウィンドウの最大同時表示可能数
            int MAX_CHART_WINDOW_DEFAULT = 20;

            int scenarioCount = toolKit.getOrderFormService().getActiveSpeedOrderScenarioCount();
            int speedOrderChartCount = 0;

            if (toolKit.getTradeMaster().getSpeedOrderContentAType().equals(F1TradeMaster.SpeedOrderContent.CHART)) speedOrderChartCount++;
            if (toolKit.getTradeMaster().getSpeedOrderContentBType().equals(F1TradeMaster.SpeedOrderContent.CHART)) speedOrderChartCount++;

            // 現在のタブ内のチャートウィンドウ及びシナリオの数の合計を算出
            int windowCount = desktopManager.currentTab().searchFramesByType(chartWindowType).length
                    + (scenarioCount * speedOrderChartCount);

            // 20ウィンドウを上限とする
            if (windowCount >= MAX_CHART_WINDOW_DEFAULT) {
                // 21ウィンドウ以上のチャートを開けない事を伝える
                MessageDialog lockDialog = new MessageDialog(toolKit.getCompoFactory(), "これ以上チャートを開けません。\n最大同時表示可能数は20です。", "ウィンドウ追加エラー");
                lockDialog.showDialog(toolKit.getMainWindowComponent());
            }else{
                // 上限に達していない場合はチャート追加処理へ
                TemplateData initData = null;
                // Commands containing .SelectTemplate let the user choose a template; cancelling,
                // or an ID with no template, opens nothing. Other chart commands use the default
                // template.
                if (cmd.indexOf(".SelectTemplate") >= 0) {
                    ChartTemplateDialog dlg =
                            new ChartTemplateDialog(toolKit,
                                    "新規チャートを開く", "チャートを開く", "キャンセル");
                    dlg.showDialog(mainWin);
                    if (dlg.isOK()) {
                        initData = toolKit.getChartSettingManager().searchTemplateWithID(dlg.getSelectTemplateID());
                    }
                } else {
                    initData = toolKit.getChartSettingManager().getDefaultTemplate();
                }

                if (initData != null) {
                    FukugenParam param = new FukugenParam();
                    param.put("initialTemplate", initData);
                    try {
                        // Errors while adding a chart are printed and ignored.
                        desktopManager.addNewWindow(chartWindowType,
                                                    param,
                                                    MAX_CHART_WINDOW_DEFAULT);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        System.out.println("ウィンドウの追加で問題発生:ActionCommand = " + cmd);
                        System.out.println("  ->" + ex.toString());
                    }
                }
            }

        } else if (cmd.equals("Chart.TemplateManager")) {
            new TemplateManagerDialog(toolKit).showDialog(mainWin);
        } else if (cmd.startsWith("addWindow:")) {
            // Format "addWindow:type:max:message". The message is shown when the limit blocks the
            // window; a bad number or missing part is only printed.
            String[] params = cmd.split(":");
            
            try {
                if(!desktopManager.addNewWindow(params[1],
                        null,
                        Integer.parseInt(params[2]))) {
                    MessageDialog dialog = new MessageDialog(toolKit.getCompoFactory(), params[3], "ウィンドウ追加エラー");
                    dialog.showDialog(toolKit.getMainWindowComponent());
                }
            } catch (Exception ex) {
                System.out.println("ウィンドウの追加で問題発生:ActionCommand = " + cmd);
                System.out.println("  ->" + ex.toString());
            }
        } else if (cmd.startsWith("openWindow:")) {
            // Format "openWindow:name"; the desktop manager opens that window without restore
            // parameters.
            String[] params = cmd.split(":");
            
            desktopManager.openWindow(params[1], null);
        }  else if (cmd.equals("Rich.Debug.USDJPY_OFF")) {
            // Debug commands toggle a pair's enabled state, force an end-of-day logout, break the
            // session log key, or switch the session's error-test URL on and off.
            toolKit.getCurrencyMaster().setCurpairEnabled("USDJPY", false);
        } else if (cmd.equals("Rich.Debug.USDJPY_ON")) {
            toolKit.getCurrencyMaster().setCurpairEnabled("USDJPY", true);
        } else if (cmd.equals("Rich.Debug.Nichiji")) {
            cmdPost.post(DoLogOut.create(LogoutCause.NICHIJI));
        } else if (cmd.equals("Rich.Debug.NichijiStart")) {
        } else if (cmd.equals("Rich.Debug.SessionOut")) {
            toolKit.getWebComManager().getSession().breakLogKeyForDebug();
        } else if (cmd.equals("Rich.Debug.IOErrorMode")) {
            try {
                toolKit.getWebComManager().getSession()
                        .setNottriURLForDebug(new URL("http://www.google.com/"));
            } catch (Exception ex) {
            }
        } else if (cmd.equals("Rich.Debug.Tujyo")) {
            toolKit.getWebComManager().getSession().setNottriURLForDebug(
                    null);
        } else if (cmd.equals("Rich.Debug.ChartDBFailOverProc")) {
            // Debug entry that runs the same chart failover recovery as a FailOverd letter.
            toolKit.getChartPriceDB().startFailOverProc();
        } else if (cmd.equals("Menu.browsertest.closeAll")) {
            BrowserService.closeAll();
        }
    }

    /**
     * Builds the history search dialog with agreement, order, money-in/out and swap-transfer
     * sheets. It is protected so a variant can supply different sheets.
     */
    protected HistorySearchDialog createHistorySearchDialog() {
        HistorySearchDialog answer = new HistorySearchDialog(toolKit);

        // 約定
        answer.addSheet(new AgreementHistorySheet(toolKit, null));

        // 注文
        answer.addSheet(new OrderHistorySheet(toolKit, null));

        // 入出金
        answer.addSheet(new MoneyInOutHistorySheet(toolKit, null));

        // スワップ振替
        answer.addSheet(new SwapTransferHistorySheet(toolKit, null));

        return answer;
    }

    /**
     * Writes the live settings database.
     */
    @SuppressWarnings("deprecation")
    protected void writeProperty(OutputStream out) {
        writeProperty(out, propertyDB);
    }

    /**
     * プロパティファイルを出力します。
     * 
     * @param out
     *            　出力ストリーム
     * @param database
     *            　出力対象のデータベース
     */
    @SuppressWarnings("deprecation")
    protected void writeProperty(OutputStream out,
            ZPropertyDatabase database) {
        // The current local pairs are joined into commodity codes before encoding. Pairs A, B and
        // C give "A,B,C", so the next setSession restores the same list.
        StringBuffer buffer = new StringBuffer();
        STCurPair[] pairs =
                toolKit.getCurrencyMaster().getLocalCurrencyPairs();
        for (int i = 0; i < pairs.length; i++) {
            if (i > 0) buffer.append(",");
            buffer.append(pairs[i].getCommodityCode());
        }
        database.putSavableProperty(LOCAL_CURRENCY_PAIRS, buffer.toString());

        // XMLEncoder.close also closes the stream passed in, so the caller must not write to it
        // afterwards.
        XMLEncoder xmlEncorder = new XMLEncoder(out);
        database.saveProperty(xmlEncorder);
        xmlEncorder.flush();
        xmlEncorder.close();
    }

    /**
     * ログアウト時のプロパティファイルを出力し、出力したプロパティを記憶します。
     * 
     * @param out
     *            出力ストリーム
     * @param database
     *            出力対象のデータベース
     */
    @SuppressWarnings("deprecation")
    protected void writeLogoutProperty(OutputStream out,
            ZPropertyDatabase database) {
        // Works like writeProperty, but also copies the save-choice and display-choice keys from
        // the live properties into the target database. The logout dialog's choices are therefore
        // kept even when the target is a different database.
        StringBuffer buffer = new StringBuffer();
        STCurPair[] pairs =
                toolKit.getCurrencyMaster().getLocalCurrencyPairs();
        for (int i = 0; i < pairs.length; i++) {
            if (i > 0) buffer.append(",");
            buffer.append(pairs[i].getCommodityCode());
        }
        
        // プロパティファイルを出力
        database.putSavableProperty(LOCAL_CURRENCY_PAIRS, buffer.toString());
        database.putSavableProperty(toolKit.getTradeMaster()
                .getSaveConfigKey(), propertyDB
                .getProperty(toolKit.getTradeMaster().getSaveConfigKey()));
        database.putSavableProperty(toolKit.getTradeMaster()
                .getDisplayConfigKey(), propertyDB
                .getProperty(toolKit.getTradeMaster().getDisplayConfigKey()));
        

        // The snapshot for logoutWithoutSave_ReturnPropertyDB is built after saving, so it matches
        // what was written to the file.
        XMLEncoder xmlEncorder = new XMLEncoder(out);
        database.saveProperty(xmlEncorder);

        // 現在の設定を未保存で戻る用のdbに記憶する
        logoutWithoutSave_ReturnPropertyDB = new ZPropertyDatabase(database);
        
        xmlEncorder.flush();
        xmlEncorder.close();

    }

    /**
     * Gathers every component's current settings into the given database: window layout, MDI
     * windows, trade, design, tool design, volatility, table columns, pair order, comments,
     * alerts, trend lines, sound and charts. It needs the desktop manager and toolkit, so it only
     * works after setSession.
     */
    protected void backupProperty(ZPropertyDatabase database) {
        // ウィンドウの設定保存
        writeWindowProperty(database);

        // MDI Windowの設定保存
        desktopManager.saveProperty(database);

        // 取引設定のバックアップ
        toolKit.getTradeMaster().writeProperty(database);
        // デザイン設定のバックアップ
        toolKit.getDesignMaster()
                .writeDesignUpdateProperty(database);
        
        // ツールデザイン設定のバックアップ
        toolKit.getToolDesignMaster()
                .writeToolDesignUpdateProperty(database);
                
        // 通貨ボラティリティマスタ
        toolKit.getCurrencyVolatilityMaster().writeToolDesignUpdateProperty(database);
        
        // テーブルの設定保存
        toolKit.getTableColumnMaster().writeProperty(database);
        
        // 通貨ペアシーケンスの設定保存
        toolKit.getCurPairSequenceMaster().writeProperty(database);
        
        // コメント設定の保存。
        toolKit.getCommentDataBase().writeProperty(database);
        
        // 注意喚起設定の保存。
        toolKit.getAlertDataBase().writeProperty(database);
        
        // トレンドラインの設定保存。
        toolKit.getTrendLineDatabase().writeTrendlineProperty(database);
        
        // BEEP音の設定保存
        WaveSoundEngine.getInstance().writeProperty(database);
        
        // チャートの設定保存
        toolKit.getChartSettingManager().writeProperty(database);
    }

    /**
     * 現在の設定内容をプロパティDBに書き出します。
     */
    protected void backupProperty() {
        // Stores current state in the live properties, as the save menu command and sessionClosed
        // need before saving or teardown.
        backupProperty(propertyDB);
    }

    /**
     * ウィンドウの内容も含めた現在の設定内容を返します。
     * 
     * @return 設定内容
     */
    public ZPropertyDatabase getCurrentProperty() {
        // The settings are gathered into a new database built from propertyDB, so callers get a
        // full snapshot without changing the live one.
        ZPropertyDatabase answer = new ZPropertyDatabase(propertyDB);
        backupProperty(answer);
        return answer;
    }

    /**
     * フォントサイズを切りかえます
     * 
     * @param cmd
     *            コマンド
     */
    @SuppressWarnings("deprecation")
    public void changeFontSize(String cmd) {
        
        // The command string is itself the property key. The size is stored under Rich.FontSize so
        // it is saved, and tables pick it up at once.
        Integer fontSize = (Integer) propertyDB.getProperty(cmd);
        
        propertyDB.putSavableProperty("Rich.FontSize", fontSize);
        
        toolKit.getTableManager().setFontSize(fontSize);

        // Only account reference frames in the current tab are refreshed.
        MDITab.MDIFrame[] frames =
                desktopManager.currentTab().searchFramesByType(
                        "rich.accountReference");
        
        for (MDITab.MDIFrame f : frames) {
            JComponent c = f.getContents().getComponent();
            
            if (c instanceof WarrantyAccountReference) {
                ((WarrantyAccountReference) c).resetFont();
            }
        }
    }

    /**
     * チャートフォントサイズを切りかえます
     * 
     * @param cmd
     *            コマンド
     */
    public void changeChartFontSize(String cmd) {
        
        // Like changeFontSize, but for charts. The first chart page factory learns the new size
        // for future charts, and chart frames in the current tab are refreshed.
        Integer fontSize = (Integer) propertyDB.getProperty(cmd);
        
        propertyDB.putSavableProperty("Chart.FontSize", fontSize);
        
        for (FrameContentsCreator creator : desktopManager.getCreators()) {
            if (creator instanceof BasicChartPageFactory) {
                ((BasicChartPageFactory) creator).resetFontSize(fontSize);
                break;
            }
        }

        MDITab.MDIFrame[] frames =
            desktopManager.currentTab().searchFramesByType(
                    "rich.chart");
    
        for (MDITab.MDIFrame f : frames) {
            JComponent c = f.getContents().getComponent();
            
            if (c instanceof RichChartPane) {
                ((RichChartPane) c).resetFontSize();
            }
        }
    }

    /**
     * Both openBrowser overloads do nothing here; browser commands go through actionPerformed.
     */
    public void openBrowser(String URL) {
        // 何もしない。
    }

    public void openBrowser(String URL, String title) {
        // 何もしない。
    }

    public void sessionClosed() {

        // Settings are backed up before the connection is torn down, while the components still
        // hold their state.
        backupProperty();

        disposeConnectionResource();
    }

    /**
     * @param progressMonitor
     *            progressMonitor を設定します。
     */
    public void setProgressMonitor(LoginFrame.ProgressMonitor progressMonitor) {
        // Must be set before setSession, which calls setValue on it without a null check at the
        // start.
        this.progressMonitor = progressMonitor;
    }
    
    /***
     * 本日の約定合計ロット数を取得する。取得に失敗した場合は0を返す。
     * @return int
     */
    private int syncLotSumValue() {
        // 合計ロット数を獲得
        WebComManager.ParamBuilder builder = toolKit.getWebComManager().createParamBuilder();
        // Asks the today-contract endpoint (WebCom.TodayContract) for the total only, without
        // records. A data or login error returns 0.
        builder.add("countUpFlg", "true");
        builder.add("getRecordFlag", "false");
         
        // 本日約定情報を取得
        WebComManager manager = toolKit.getWebComManager();
        URL agreementInfoDataURL = 
            (URL) toolKit.getPropertyDB().getProperty(
                    "WebCom.TodayContract");
        int lotNumber = 0;
        
        WebComManager.DataTableRecords recs = null;
        try {
            recs = manager.requestAgreementInfoDataTable(
                agreementInfoDataURL, builder);
        } catch (DataTableException e) {
            return 0;
        } catch (UnLoginException e) {
            return 0;
        }
        
        // The LOTSUM value from the response map is the number shown on the main page.
        lotNumber = (Integer) recs.getValueMap().get("LOTSUM");
        
        return lotNumber;
    }

    /** リョートセレクションを設定する。 */
    protected void setRyotate(F1TradeMaster.Ryotate ryotate) {
        // Stored only; setSession passes it to the trade master after the masters load.
        this.ryotateSelection = ryotate;
    }

    /**
     * Like setRyotate, it must be called before setSession to take effect.
     */
    protected void setHiddenCheck(boolean hiddenCheck) {
        this.hiddenCheck = hiddenCheck;
    }
    
    /**
     * 口座情報更新を呼び出すイベントリスナー
     */
    public void accountChanged(BasicKaikeiCenter.KaikeiResult result) {
        
        // Each account update may change the losscut value, so the title is checked again.
        updateWindowTitle();
        
    }
    
    /**
     * The losscut value last shown, plus the title text around it, captured in initialize.
     * updateWindowTitle changes only the middle part.
     */
    private ZTNumber losscutLevel;
    private String windowTitlePrefix;
    private String windowTitlePostfix;

    /**
     * ウィンドウタイトルを更新する。
     */
    private void updateWindowTitle() {
        
        // The title is rebuilt only when the losscut value changes. With the same fallback as
        // initialize, 50 becomes prefix + "50" + "%".
        ZTNumber current = toolKit.getTradeMaster().getLosscutLevel();
        
        StringBuffer title = new StringBuffer();
        
        if (current == null) {
        	
        	// ロスカットレベルが無い場合はロスカット比率を表示する。
        	current = toolKit.getTradeMaster().getLosscutRatio();
        }
        
        if (losscutLevel != null && losscutLevel.equals(current)) {
            return;
        }
        
        losscutLevel = current;
        
        title.append(windowTitlePrefix);
        title.append(losscutLevel.toString());
        title.append(windowTitlePostfix);
        
        if (windowFactory != null) {
            windowFactory.setMainFrameTitle(title.toString());
        }
    }
    
    /**
     * Handles letters sent to this instance's own post office. It opens setting dialogs, opens
     * named windows, and keeps the main page's daily lot total up to date. UI work is queued to
     * the Swing thread.
     */
    private class F1RichMainCommandLetterListener implements CommandLetterListener {
        public void commandLetterReceived(CommandLetter letter) {
            if(OrderFormService.SettingCall.matchCmd(letter)){
                
                // A settings request that arrives while one is pending is dropped, so repeated
                // letters open only one dialog.
                if (!showOrderConfig) {
                    return;
                }
                
                showOrderConfig = false;
                
                SwingUtilities.invokeLater(new Runnable() {
                    
                    public void run() {
                        mainPage.openSettingDialog();
                        showOrderConfig = true;
                    }
                });
            }
            else if(ReutersNewsCall.matchCmd(letter)){
                // The letter value is the window name, opened on the Swing thread.
                final String cmd = ReutersNewsCall.getValue(letter);
                
                SwingUtilities.invokeLater(new Runnable() {
                    
                    public void run() {
                        desktopManager.openWindow(cmd, null);
                    }
                });
            }
            else if(VolatilityTool.matchCmd(letter)){
                final String cmd = VolatilityTool.getValue(letter);
                
                SwingUtilities.invokeLater(new Runnable() {
                    
                    public void run() {
                        desktopManager.openWindow(cmd, null);
                    }
                });
            }

            else if(F1AccountModule.TodayLotSumUpdated.matchCmd(letter) && mainPage != null){
                // Adds the lot delta from the letter to the displayed total; ignored before the
                // main page exists.
                mainPage.addTodayLotNum((Integer)letter.getValue());
            }
            else if (TodayAgreementHistoryPage.reSyncLotSumValue.matchCmd(letter)) {
                // Replaces the total with a fresh server count, or 0 if the request fails.
                mainPage.initTodayLotNum(syncLotSumValue());
            } else if(DesignSetting.matchCmd(letter)){
                // The design group is read before the gate check; a request that arrives while one
                // is pending is dropped, just like order settings.
                final F1DesignMaster.ConfigGroup val = (F1DesignMaster.ConfigGroup) letter.getValue();
                
                if (!showDesignConfig) {
                    return;
                }
                
                showDesignConfig = false;

                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        mainPage.openDesignSettingDialog(toolKit.getMainWindowComponent(), val);
                        showDesignConfig = true;
                    }
                });
            }
        }

    }

	
	/**
	 * Exists from construction, so it is available before login.
	 */
	public DisplayManager getDisplayManager() {
		return displayManager;
	}
    
    
}
