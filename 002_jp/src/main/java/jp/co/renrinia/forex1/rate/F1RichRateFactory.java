/*
 * Builds the three rate screens of the MDI desktop from a compo key: a panel of stream boxes, a
 * rate table, and a second rate table with swap columns and chart links. It also holds the
 * defaults those screens share. The constructor reads stream-box display settings, default
 * currency pairs and view modes from the property database, then loads swap data over WebCom into
 * swapMap; createContents reloads that map before each page is built. Each page is an inner class,
 * so it reads the factory's defaults, streamProp and swapMap directly, and restores its own state
 * from a FukugenParam when one is given. Price clicks open order dialogs after a per-pair or
 * per-row timer check, and right clicks open RightClickPopupMenu, whose opened order forms each
 * page records in orderFormList.
 */
package jp.co.renrinia.forex1.rate;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.MatteBorder;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.ZMenu;
import jp.co.renrinia.forex1.basic.table.TableColumnInfo;
import jp.co.renrinia.forex1.basic.trade.F1CurrencyMaster;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.chart.ChartInfo;
import jp.co.renrinia.forex1.chart.F1ChartConst;
import jp.co.renrinia.forex1.chart.template.TemplateData;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.design.F1DesignMaster;
import jp.co.renrinia.forex1.rich.dialog.MessageDialog;
import jp.co.renrinia.forex1.rich.orderform.OrderFormScenario;
import jp.co.renrinia.forex1.rich.swing.TradeEvent;
import jp.co.renrinia.forex1.rich.swing.TradeListener;
import jp.co.renrinia.forex1.rich.table.TableColumnMaster;
import jp.co.renrinia.forex1.rich.table.TableManager;
import jp.co.renrinia.forex1.rich.table.TradeTableSelectionEvent;
import jp.co.renrinia.forex1.rich.table.TradeTableSelectionListener;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.trade.LotMaster;
import jp.co.renrinia.forex1.rich.webcom.DataTableException;
import jp.co.renrinia.forex1.rich.webcom.UnLoginException;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.mdi.FrameContents;
import jp.co.renrinia.mdi.FrameContentsCreator;
import jp.co.renrinia.mdi.FukugenParam;
import jp.co.renrinia.mdi.MDIDesktopManager;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;
import jp.co.renrinia.zodiacore.trade.ZCAshiType;
import jp.co.renrinia.zodiacore.trade.ZNum;
import jp.co.renrinia.zodiacore.trade.ZTNumber;
import jp.co.renrinia.zodiacore.wax.WAXRecord;

/**
 * Provides the {@link FrameContents} of each rate screen to user.
 * The concrete implementations of {@link BasicRatePage} are provided in this class.
 * Creates the {@link RatePanelPage}, {@link RateListPage} and {@link RateListPage2} instances
 * in its {@link  #createContents(java.lang.String, jp.co.renrinia.mdi.FukugenParam) } method.
 *
 */
public class F1RichRateFactory implements FrameContentsCreator {

    /** Holds the instance shared by {@link FrameContents}. */
    protected F1RichToolKit toolKit;

    /** Option(s) of this system. */
    protected ZPropertyDatabase proDB;

    /** Factory of components. */
    protected BasicCompoFactory factory;

    /** Default Currency Pairs for RateList. */
    private STCurPair[] defaultRateListCurpairs;

    /** Default Currency Pairs for RatePanel. */
    protected STCurPair[] defaultRatePanelCurpairs;

    /** Default Rate <code>ViewMode</code> for RateList. */
    protected BasicRatePage.RateViewMode defaultRateListViewMode;

    /** Default Rate <code>ViewMode</code> for RatePanel. */
    protected BasicRatePage.RateViewMode defaultRatePanelViewMode;

    /** Display properties of the stream boxes in the rate panel. */
    protected StreamBoxProperty streamProp;

    /** Shows High/Low of rate in rate screen. */
    protected boolean defaultIsHighLowVisible;

    /** Shows input column of Lot value in rate screen. */
    protected boolean defaultIslotInputVisible;

    /** Shows margin and swap information in rate screen. */
    protected boolean defaultIsMarginSwapVisible;

    /** Swap information of each currency pair: buying, selling and report date. */
    protected ConcurrentHashMap<String, String[]> swapMap = new ConcurrentHashMap<String, String[]>();

    /**
     * Constructor.
     * Initialize all information of rate in this constructor.
     *
     * @param toolKit The toolKit of whole MDI screen(tab).
     */
    public F1RichRateFactory(F1RichToolKit toolKit) {
        // These fields are filled first because every later step, including
        // createStreamBoxProperty, parseCurpairs and updateSwapMap, reads proDB or toolKit.
        this.toolKit = toolKit;
        this.proDB = toolKit.getPropertyDB();
        this.factory = toolKit.getCompoFactory();

        // === ストリームボックスの設定をまず、取得する。===
        createStreamBoxProperty();

        // === リストと、パネルのデフォルト表示通貨ペアを取得する ===
        String curPairStr = (String) proDB.getProperty("RatePanelPage.default", "");
        // parseCurpairs drops names the currency master does not know, so a default list such as
        // "USDJPY,EURJPY" where one code is unknown yields a one-element array.
        defaultRatePanelCurpairs = parseCurpairs(curPairStr);
        curPairStr = (String) proDB.getProperty("RateListPage.default", "");
        // The list defaults must be parsed before updateSwapMap is called below, because that
        // method walks defaultRateListCurpairs to decide which pairs get zero-filled swap rows.
        defaultRateListCurpairs = parseCurpairs(curPairStr);
        String viewMode = (String) proDB.getProperty("RateListPage.ViewMode.default", BasicRatePage.RateViewMode.SIMPLE.name());
        // valueOf throws IllegalArgumentException when the stored text names no RateViewMode
        // constant; the SIMPLE fallback applies only when the key is absent, and the panel lookup
        // below behaves the same way with its own key.
        defaultRateListViewMode = BasicRatePage.RateViewMode.valueOf(viewMode);
        String viewMode2 = (String) proDB.getProperty("RatePanelPage.ViewMode.default", BasicRatePage.RateViewMode.SIMPLE.name());
        defaultRatePanelViewMode = BasicRatePage.RateViewMode.valueOf(viewMode2);

        // WebComよりスワップ情報を取得する。
        updateSwapMap();

    }

    /**
     * Updates the swap information in {@link #swapMap}.
     *
     */
    protected void updateSwapMap() {
        // The request carries one parameter, "date", with this fixed value, and is sent to the URL
        // stored under WebCom.Rate2 in the property database.
        String date = "00000000";
        WebComManager.ParamBuilder builder = toolKit.getWebComManager().createParamBuilder();
        builder.add("date", date);

        WebComManager webComManager = toolKit.getWebComManager();
        URL url = (URL) toolKit.getPropertyDB().getProperty("WebCom.Rate2");

        // Stays null when either exception is caught below; the zero-fill step at the end then
        // covers every default list pair.
        WebComManager.DataTableRecords datatableRecords = null;

        // Both failures are printed and swallowed, so the factory and its pages are still built;
        // entries already in swapMap from an earlier call stay, because the map is never cleared.
        try {
            datatableRecords = webComManager.requestDataTable(url, builder);
        } catch (DataTableException e) {
            e.printStackTrace();

        } catch (UnLoginException ue) {
            ue.printStackTrace();
        }

        // Starts as the default RateList pairs in WebCom form, with the slash removed (for example
        // "USD/JPY" becomes "USDJPY"); each pair found in the response is removed, leaving only
        // pairs that got no swap record.
        List defaultList = new ArrayList();

        for (int i = 0; i < defaultRateListCurpairs.length; i++) {
            defaultList.add(defaultRateListCurpairs[i].getName().replace("/", ""));
        }

        if (datatableRecords != null) {
            WAXRecord[] wAXRecords = datatableRecords.getRecords();
            for (int j = 0; j < wAXRecords.length; j++) {
                // Each value array is buying swap, selling swap, report date at indexes 0, 1 and
                // 2; RateListPage2.curpairChanged reads index 2 to build its newest-date label.
                String[] list = new String[3];
                list[0] = wAXRecords[j].getString("SWAPBUYING");
                list[1] = wAXRecords[j].getString("SWAPSELLING");
                list[2] = wAXRecords[j].getString("REPDATE");
                // Records are keyed by COMCODE, so a later record with the same code overwrites an
                // earlier one; remove takes only the first equal name out of defaultList.
                swapMap.put(wAXRecords[j].getString("COMCODE"), list);
                defaultList.remove(wAXRecords[j].getString("COMCODE"));
            }
        }
        // 取得できなかった通貨ペアは0で埋める
        if (defaultList.size() != 0) {
            // Example: defaults USD/JPY and EUR/JPY with a response holding only USDJPY leave
            // "EURJPY" in defaultList, which then maps to {"0","0","0"}. One array object is
            // shared by all such entries, and its "0" report date is the value RateListPage2 skips
            // when finding the newest date.
            String[] none = {"0", "0", "0"};
            for (int k = 0; k < defaultList.size(); k++) {
                swapMap.put((String) defaultList.get(k), none);
            }
        }
    }

    /**
     * Creates the instance of {@link StreamBoxProperty}.
     *
     */
    protected void createStreamBoxProperty() {
        // Runs at the start of the constructor so streamProp is ready before any page builds
        // stream boxes; build reads its settings from proDB and toolKit.
        this.streamProp = new StreamBoxProperty();
        this.streamProp.build(proDB, toolKit);
    }

    /**
     * Creates and returns the new instance of {@link FrameContents} by <code>compoKey</code>.
     *
     * <p>
     * Only creates {@link jp.co.renrinia.mdi.FrameContents} having compoKey equal to
     * "rich.rate.panel", "rich.rate.list" or "rich.rate.list2".</p>
     *
     * @param compoKey the componet key.
     * @param param parameters for restoring the screen.
     * @return the new instance of {@link RatePanelPage} if the compoKey equals with "rich.rate.panel",
     *      the new instance of {@link RateListPage} if the compoKey equals with "rich.rate.list",
     *      the new instance of {@link RateListPage2} if the compoKey equals with "rich.rate.list2",
     *          otherwise null.
     */
    @Override
    public FrameContents createContents(String compoKey, FukugenParam param) {
        // Swap data is fetched again on every call, even for keys that return null, so each new
        // page starts from the latest swapMap; compoKey must not be null because equals is called
        // on it.
        updateSwapMap();
        if (compoKey.equals("rich.rate.panel")) {
            return new RatePanelPage(toolKit, param);
        } else if (compoKey.equals("rich.rate.list")) {
            return new RateListPage(toolKit, param);
        } else if (compoKey.equals("rich.rate.list2")) {
            return new RateListPage2(toolKit, param);
        } else {
            return null;
        }
    }

    /**
     * Do nothing.
     *
     * @param mdiDesktopManager
     */
    @Override
    public void initialize(MDIDesktopManager mdiDesktopManager) {
    }

    /**
     * Do nothing.
     */
    @Override
    public void dispose() {
    }

    /**
     * Returns array of {@link STCurPair} corresponding to <code>str</code>.
     *
     * @param str The string contains information of <code>STCurPair</code>, for example EURJPY,GBPJPY.
     * @return array of STCurPair.
     */
    protected STCurPair[] parseCurpairs(String str) {
        // 与えられたcurpairsStrからプロパティを読み込む
        String[] tempCurpairsStr = str.split(",");

        // Input order is kept, and a name repeated in str is added again each time the master
        // resolves it.
        ArrayList<STCurPair> tmp = new ArrayList<STCurPair>();

        // 通貨マスタに存在する通貨ペアのみを返す
        for (String s : tempCurpairsStr) {
            // getCurrencyPair returns null for names the master does not hold; those entries are
            // skipped instead of failing the whole list.
            STCurPair temp = toolKit.getCurrencyMaster().getCurrencyPair(s);
            if (temp != null) {
                tmp.add(temp);
            }
        }

        // toArray with a zero-length array allocates an STCurPair[] of the right size; the result
        // is empty when no name resolves.
        return tmp.toArray(new STCurPair[0]);
    }

    /**
     * A popup menu containing values of buying and selling.
     * When the mouse is right-clicked, this popup menu display.
     *
     */
    class RightClickPopupMenu implements ActionListener {

        /** The panel which generates the <code>RightClickPopupMenu</code>. */
        private Component parent = null;

        /** The popup menu. */
        private ZMenu popupMenu;

        /** Holds the currency pair of right clicked. */
        private STCurPair curPair;

        /** Holds the trading sign. */
        private F1TradeMaster.TradeSign tradeSign;

        /** Holds the volume value when order is executed. */
        private ZTNumber volume;

        /**
         * Constructor.
         *
         * @param parent The panel containing <code>RightClickPopupMenu</code>.
         * @param curPair The currency pair that was right-clicked.
         * @param tradeSign The trade sign corresponding to popup menu item clicked.
         * @param volume The volume value of lot corresponding to popup menu item.
         */
        protected RightClickPopupMenu(Component parent,
                STCurPair curPair, F1TradeMaster.TradeSign tradeSign, ZTNumber volume) {
            // Pair, side and volume are fixed when the menu is built and every command reuses
            // them, which is why the pages build a new instance for each click.
            this.parent = parent;
            this.curPair = curPair;
            this.tradeSign = tradeSign;
            this.volume = volume;

            // The menu comes from the "RatePage.RClick.Menu" definition with this object as its
            // listener, so a chosen item arrives in actionPerformed below.
            this.popupMenu = toolKit.getMenuManager().createZMenu("RatePage.RClick.Menu", this);

        }

        /**
         * Shows the menu at position <code>point</code>.
         *
         * @param point the start point of menu.
         */
        public void show(Point point) {
            // The point is taken relative to parent; callers pass getMousePosition of that same
            // window.
            this.popupMenu.showPopup(this.parent, point);
        }

        /**
         * 右クリックでアクションが起きた場合
         */
        @Override
        public void actionPerformed(ActionEvent e) {

            // The two speed commands return before the exec-sign lookup; each of the other six
            // commands maps to one ExecSign and opens the normal order form.
            String command = e.getActionCommand();

            // スピード注文の場合、スピード注文フォームを出す

            if (command.equals("Rich.Order.Speed")) {
                openSpeedOrderForm();
                return;
            } else if (command.equals("Rich.Order.Speed2")) {
                openHiSpeedOrderForm();
                return;
            }

            // それ以外の場合は、コマンドに応じた執行条件で発注フォームを出す
            F1TradeMaster.ExecSign execSign = null;
            if (command.equals("Rich.RClick.Market.Order")) {
                execSign = F1TradeMaster.ExecSign.NARIYUKI;
            } else if (command.equals("Rich.RClick.Limit.Order")) {
                execSign = F1TradeMaster.ExecSign.SASI;
            } else if (command.equals("Rich.RClick.ReverseLimit.Order")) {
                execSign = F1TradeMaster.ExecSign.CSASI;
            } else if (command.equals("Rich.RClick.TimeMarket.Order")) {
                execSign = F1TradeMaster.ExecSign.TNARIYUKI;
            } else if (command.equals("Rich.RClick.TimeLimit.Order")) {
                execSign = F1TradeMaster.ExecSign.TSASI;
            } else if (command.equals("Rich.RClick.TimeReverseLimit.Order")) {
                execSign = F1TradeMaster.ExecSign.TCSASI;
            }

            openOrderForm(execSign);
            return;
        }

    /**
     * 執行条件に応じた注文種別で発注フォームを開く。
     * @param execSign 執行条件
     */
        public OrderFormScenario openOrderForm(F1TradeMaster.ExecSign execSign) {

            // OrderType2 starts as MARKET and stays so for NARIYUKI; SASI and CSASI give STOP, and
            // TNARIYUKI, TSASI and TCSASI give TIME. Example: Rich.RClick.TimeLimit.Order maps to
            // TSASI, which selects TIME.
            F1TradeMaster.OrderType2 orderType2 = F1TradeMaster.OrderType2.MARKET;
            switch (execSign) {
                case SASI:
                case CSASI:
                    orderType2 = F1TradeMaster.OrderType2.STOP;
                    break;

                case TNARIYUKI:
                case TSASI:
                case TCSASI:
                    orderType2 = F1TradeMaster.OrderType2.TIME;
            }

            // The form opens over the main window component rather than parent, using the pair,
            // side and volume captured at construction.
            return toolKit.getOrderFormService().openOrderForm(
                    toolKit.getMainWindowComponent(),
                    4,
                    orderType2,
                    this.curPair, this.tradeSign,
                    this.volume, execSign);

        }

        public OrderFormScenario openSpeedOrderForm() {

            // Only the pair and volume are passed here; the side captured at construction is not
            // used by the speed form call.
            return toolKit.getOrderFormService().openSpeedOrderForm(
                    toolKit.getMainWindowComponent(),
                    this.curPair,
                    this.volume
            );
        }

        public OrderFormScenario openHiSpeedOrderForm() {
            // The trade master's speed-order-two setting picks the target: UNISORATED adds an
            // order form through the MDI desktop manager with a null second argument, and any
            // other value opens the hi-speed form through the order form service.
            F1TradeMaster.SpeedOrderTwoForemostSettingType value = toolKit.getTradeMaster().getSpeedOrderTwoForemostSettingType();
            if (value == F1TradeMaster.SpeedOrderTwoForemostSettingType.UNISORATED) {
                return toolKit.getMDIDesktopManager().addOrderForm(this.curPair, null, this.volume);
            } else {
                return toolKit.getOrderFormService().openHiSpeedOrderForm(
                        toolKit.getMainWindowComponent(),
                        this.curPair,
                        this.volume
                );
            }
        }
    }

    /**
     * Rate panel page: a RateMultiPanelScreenComponent holding one stream box per pair, which
     * reports clicks back through StreamEventListener. The high/low, lot input and margin/swap
     * flags come from saved state, then from the property database, and are written back to the
     * database on dispose. A change of animation or view mode tears the boxes down and rebuilds
     * them through dispose and restart, keeping the pair list in tmpCurPairs.
     */
    protected class RatePanelPage extends BasicRatePage implements StreamEventListener {

        /**
         * Final and created once in the constructor; the rebuild paths stop, dispose and start
         * this same component again instead of replacing it.
         */
        protected final RateMultiPanelScreenComponent panel;

        /**
         * Animation name handed to each new StreamBox; it comes from saved state or else
         * RatePanel.Anime.default, and it is also the selected option menu item.
         */
        protected String rateAnime;

        /**
         * Wait value read from RateOrder.WeightTime, 500 when unset, and passed to the order timer
         * together with System.currentTimeMillis stamps.
         */
        protected long weightTimeRatePanel;

        /**
         * Timer built over the panel's stream list; clickEventOccurred stamps a pair with setMap
         * on a one-click order, and setFlagAndCurpair calls orderTimeCount.
         */
        protected RatePanelOrderTimer ratePanelTimerTask;

        public RatePanelPage(F1RichToolKit toolKit, FukugenParam fukugenParam) {
            // The base class receives the panel's default pairs and view mode plus the option menu
            // and page keys; the curpairs it sets may be replaced below by a saved pair order.
            super(toolKit, fukugenParam,
                    defaultRatePanelCurpairs, defaultRatePanelViewMode,
                    "RatePanelOptionMenu", "RatePanelPage");

            // Each flag prefers the saved value, then the property database, then a literal
            // default: high/low on, lot input and margin/swap off. Example: a saved state lacking
            // isLotInputVisible, with no property stored, gives false.
            if (fukugenParam != null) {
                this.rateAnime = (String) fukugenParam.get("ratePanelAnime");
                if (fukugenParam.get("isHighLowVisible") != null) {
                    this.isHighLowVisible = (Boolean) fukugenParam.get("isHighLowVisible");
                } else {
                    this.isHighLowVisible = (Boolean) toolKit.getPropertyDB().getProperty("RatePanel.isHighLowVisible", Boolean.TRUE);
                }
                if (fukugenParam.get("isLotInputVisible") != null) {
                    this.isLotInputVisible = (Boolean) fukugenParam.get("isLotInputVisible");
                } else {
                    this.isLotInputVisible = (Boolean) toolKit.getPropertyDB().getProperty("RatePanel.isLotInputVisible", Boolean.FALSE);
                }
                if (fukugenParam.get("isMarginSwapVisible") != null) {
                    this.isMarginSwapVisible = (Boolean) fukugenParam.get("isMarginSwapVisible");
                } else {
                    this.isMarginSwapVisible = (Boolean) toolKit.getPropertyDB().getProperty("RatePanel.isMarginSwapVisible", Boolean.FALSE);
                }
                // As in parseCurpairs, pair names no longer in the currency master are dropped.
                if (fukugenParam.get("curpairOrder") != null) {
                    ArrayList<String> pairs = (ArrayList<String>) fukugenParam.get("curpairOrder");
                    List<STCurPair> ls = new ArrayList<STCurPair>();
                    F1CurrencyMaster cm = toolKit.getCurrencyMaster();
                    for (String pairName : pairs) {
                        STCurPair pair = cm.getCurrencyPair(pairName);
                        if (pair != null) {
                            ls.add(pair);
                        }
                    }
                    // The restored order replaces the curpairs set by the base constructor; if no
                    // saved name resolves any more, the page starts with an empty array.
                    this.curpairs = ls.toArray(new STCurPair[ls.size()]);
                }
                if (fukugenParam.get("lotInputValue") != null) {
                    // Applied only when saved, and createFukugenParam saves it only while lot
                    // input is visible; otherwise the value set by the base class stays.
                    this.lotInputValue = (HashMap<String, String>) fukugenParam.get("lotInputValue");
                }

            } else {
                this.isHighLowVisible = (Boolean) toolKit.getPropertyDB().getProperty("RatePanel.isHighLowVisible", Boolean.TRUE);
                this.isLotInputVisible = (Boolean) toolKit.getPropertyDB().getProperty("RatePanel.isLotInputVisible", Boolean.FALSE);
                this.isMarginSwapVisible = (Boolean) toolKit.getPropertyDB().getProperty("RatePanel.isMarginSwapVisible", Boolean.FALSE);
            }


            // Covers both branches, so a saved state without an animation name also falls back to
            // RatePanel.Anime.default.
            if (this.rateAnime == null) {
                this.rateAnime = (String) proDB.getProperty("RatePanel.Anime.default");
            }

            // Marks the option menu items that match the current state, the animation name and
            // each visible section, so the menu shows the restored choices.
            setSelectedOptionMenuItem(this.rateAnime);

            if (this.isHighLowVisible == true) {
                setSelectedOptionMenuItem("ViewMode.HIGHLOW");
            }

            if (this.isLotInputVisible == true) {
                setSelectedOptionMenuItem("ViewMode.LOTINPUT");
            }

            if (this.isMarginSwapVisible == true) {
                setSelectedOptionMenuItem("ViewMode.MARGINSWAP");
            }

            // init comes after rateAnime is set because createStreamBox reads that field, and the
            // timer follows init because it needs the panel's stream list.
            this.panel = init();

            weightTimeRatePanel = ((Integer) proDB.getProperty("RateOrder.WeightTime", 500)).intValue();
            ratePanelTimerTask = new RatePanelOrderTimer(panel.getStreamList(), weightTimeRatePanel);

        }

        /**
         * 初期化を実行する
         *
         * @return 初期化されたパネル
         */
        protected RateMultiPanelScreenComponent init() {

            // The anonymous subclass routes box creation back to this page, so each box takes the
            // page's rateAnime and rateMode at the moment it is built; after rateAnimeChanged the
            // rebuilt boxes use the new animation.
            RateMultiPanelScreenComponent panel = new RateMultiPanelScreenComponent(toolKit, 1) {
                @Override
                protected StreamBox createStreamBox(STCurPair curpair) {
                    return RatePanelPage.this.createStreamBox(curpair);
                }
            };

            // The minimum box size depends on rateMode, which is why rateModeChanged applies it
            // again.
            panel.setMinimumStreamBoxSize(getMinimumStreamBoxSize());
            JPanel rightuppercorner = new JPanel();
            rightuppercorner.setOpaque(true);
            rightuppercorner.setBackground(factory.getColor("outerBGColor"));
            rightuppercorner.setBorder(new MatteBorder(1, 1, 0, 0, factory.getColor("borderColor")));
            // A filler panel with a one-pixel top and left border in the border color fills this
            // corner with the outer background color.
            panel.setCorner("LOWER_RIGHT_CORNER", rightuppercorner);
            panel.setEmptyColor(streamProp.getColor("Stream.Empty.Border"));
            // Registers this page for box clicks; dispose removes it again and both rebuild paths
            // add it back.
            panel.addStreamEventListener(this);
            panel.setPreferredSize(new Dimension(550, 400));
            return panel;
        }

        /**
         * <code>rateMode</code> に応じた最小のサイズを返す
         *
         * @return 最小のサイズ
         */
        protected Dimension getMinimumStreamBoxSize() {

            // Every rateMode reaches the default case, so all modes currently get a 122 by 71
            // minimum.
            switch (rateMode) {
                default:
                    return new Dimension(122, 71);
            }
        }

        /**
         * ストリームボックスを作成する
         */
        private StreamBox createStreamBox(STCurPair curpair) {
            return new StreamBox(toolKit, curpair, streamProp, rateAnime, rateMode);
        }

        @Override
        public JComponent getComponent() {
            return this.panel;
        }

        @Override
        protected String getRateTitle() {
            return "レートパネル";
        }

        @Override
        public void setFlagAndCurpair(STCurPair curPair, Boolean flag) {
            // Passes the pair and the current time to the timer's orderTimeCount; the flag
            // argument is not used.
            ratePanelTimerTask.orderTimeCount(curPair, System.currentTimeMillis());
        }

        @Override
        public FukugenParam createFukugenParam() {
            // Adds to the base state the animation name, the three visibility flags, the lot
            // inputs while lot input is visible, and the pair order.
            FukugenParam param = super.createFukugenParam();
            param.put("ratePanelAnime", this.rateAnime);
            param.put("isHighLowVisible", this.isHighLowVisible);
            param.put("isLotInputVisible", this.isLotInputVisible);
            param.put("isMarginSwapVisible", this.isMarginSwapVisible);

            if (this.isLotInputVisible) {
                param.put("lotInputValue", this.panel.getFukugenOrderLots());
            }

            // The pair order is read from the panel rather than the curpairs field and stored as
            // commodity codes, which the constructor resolves back through the currency master.
            ArrayList<STCurPair> pairs = panel.getCurpairOrder();
            ArrayList<String> pairNames = new ArrayList<String>();
            for (STCurPair curPair : pairs) {
                pairNames.add(curPair.getCommodityCode());
            }
            param.put("curpairOrder", pairNames);

            return param;
        }

        @Override
        public void start() {
            // Pairs are set first, then lot values and the factory's swapMap, which createContents
            // refreshed just before this page was built; the panel starts before the base start.
            this.panel.setCurpairs(this.curpairs);
            panel.setLotInputValue(lotInputValue);
            // Swap情報をパネルへ反映
            this.panel.setSwapValue(F1RichRateFactory.this.swapMap);
            this.panel.start();
            super.start();
        }

        @Override
        public void animation() {
            this.panel.animation();
        }

        @Override
        protected void curpairChanged(STCurPair[] curpairs) {
            // With lot input visible, values typed in the old boxes are captured before
            // setCurpairs replaces them and then pushed into the new boxes; otherwise an empty map
            // clears every lot input.
            if (isLotInputVisible) {
                this.panel.updateLotInputValue();
            }
            this.panel.setCurpairs(curpairs);
            if (isLotInputVisible) {
                panel.setLotInputValue(lotInputValue);
            } else {
                panel.setLotInputValue(new HashMap<String, String>());
            }
            this.panel.start();
            // Drops any pair list stashed by pause, since the new list replaces it.
            tmpCurPairs = null;
        }

        @Override
        public void pause(boolean pause) {
            if (pause) {
                // Stashes the displayed pairs only when pausing; curpairChanged or restart clears
                // the stash.
                tmpCurPairs = this.getCurpairs();
            }
            super.pause(pause);
        }

        /**
         *
         * @param animeName
         */
        @Override
        protected void rateAnimeChanged(String animeName) {
            // Rebuild order: store the new name, capture lot inputs, remember the displayed pairs,
            // dispose (which also removes the listener and saves the flags), add the listener
            // back, then restart. Without the re-add, clicks on the new boxes would not reach this
            // page.
            this.rateAnime = animeName;
            if (isLotInputVisible) {
                this.panel.updateLotInputValue();
            }
            tmpCurPairs = this.panel.getCutpairs();
            this.dispose();
            this.panel.addStreamEventListener(this);
            restart();
        }

        @Override
        protected void rateModeChanged() {
            // Same rebuild as rateAnimeChanged, except that with lot input hidden both the panel's
            // and the page's lot values are reset to empty maps so no old inputs return.
            panel.setMinimumStreamBoxSize(getMinimumStreamBoxSize());
            if (isLotInputVisible) {
                this.panel.updateLotInputValue();
            } else {
                this.panel.setLotInputValue(new HashMap<String, String>());
                lotInputValue = new HashMap<String, String>();
            }
            tmpCurPairs = this.panel.getCutpairs();
            this.dispose();
            this.panel.addStreamEventListener(this);
            restart();
        }

        private void restart() {
            // Shared end of both rebuilds: restores the remembered pairs, lot values only while
            // visible, and swap values, then starts the panel and the base and clears the stash.
            this.panel.setCurpairs(tmpCurPairs);
            if (isLotInputVisible) {
                panel.setLotInputValue(lotInputValue);
            }
            this.panel.setSwapValue(swapMap);
            this.panel.start();
            super.start();
            tmpCurPairs = null;

        }

        @Override
        public void dispose() {
            // Updates stop before the listener is removed and the panel is disposed; the three
            // flags are then saved as savable properties, so a later panel built without saved
            // state starts with them.
            this.panel.stop();
            this.panel.removeStreamEventListener(this);
            this.panel.dispose();

            toolKit.getPropertyDB().putSavableProperty(
                    "RatePanel.isHighLowVisible", this.isHighLowVisible);
            toolKit.getPropertyDB().putSavableProperty(
                    "RatePanel.isLotInputVisible", this.isLotInputVisible);
            toolKit.getPropertyDB().putSavableProperty(
                    "RatePanel.isMarginSwapVisible", this.isMarginSwapVisible);

            super.dispose();
        }


        /**
         *
         * @param event ストリームボックスで発生したクリックイベント
         */
        @Override
        public void clickEventOccurred(StreamEvent event) {

            // クリック種別3の場合、注文メニューを表示する
            if (event.getEventOccurredClickType() == 3) {

                // Click type 3 opens the order popup for the pair; click type 1 further down opens
                // an order dialog.
                STCurPair curpair = event.getEventOccerredCurrencyPair();
                STCurPair pair = event.getEventOccerredCurrencyPair();

                // 売り買いの区分を設定
                int direction = event.getEventOccurredButtonType();
                // Button type 1 means BUY and any other value means SELL.
                F1TradeMaster.TradeSign tradeSign = F1TradeMaster.TradeSign.SELL;
                if (direction == 1) {
                    tradeSign = F1TradeMaster.TradeSign.BUY;
                }

                Object volumeObj = null;
                ZTNumber volume = null;
                // The event's volume is used only when lot input is shown and the volume is
                // non-null; otherwise the pair's default lot applies.
                if (event.getEventOccurredVolume() != null && isLotInputVisible) {
                    volume = event.getEventOccurredVolume();
                } else {
                    volume = getDefaultLotValue(curpair);
                }

                Component mainWindow = SwingUtilities.getWindowAncestor(getComponent());
                // The anonymous menu wraps each open call so that every order form opened from
                // this popup is recorded in the page's orderFormList.
                RightClickPopupMenu menu = new RightClickPopupMenu(mainWindow, pair, tradeSign, volume) {

                    @Override
                    public OrderFormScenario openOrderForm(F1TradeMaster.ExecSign execSign) {
                        OrderFormScenario scenario = super.openOrderForm(execSign);
                        orderFormList.addOrderForm(scenario);
                        return scenario;
                    }

                    @Override
                    public OrderFormScenario openSpeedOrderForm() {
                        OrderFormScenario scenario = super.openSpeedOrderForm();
                        orderFormList.addOrderForm(scenario);
                        return scenario;
                    }

                    @Override
                    public OrderFormScenario openHiSpeedOrderForm() {
                        OrderFormScenario scenario = super.openHiSpeedOrderForm();
                        orderFormList.addOrderForm(scenario);
                        return scenario;
                    }

                };
                // getMousePosition returns null when the pointer is outside the window, and then
                // no popup is shown.
                if (mainWindow.getMousePosition() != null) {
                    menu.show(mainWindow.getMousePosition());
                }
                return;
            } // クリック種別1の場合、発注ダイアログを表示する
            else if (event.getEventOccurredClickType() == 1) {
                STCurPair curpair = event.getEventOccerredCurrencyPair();
                // An order goes ahead only when RatePanelOrderTimer.containRowNum accepts the
                // pair; otherwise the click does nothing.
                boolean flag = RatePanelOrderTimer.containRowNum(curpair);
                if (flag) {
                    int direction = event.getEventOccurredButtonType();
                    F1TradeMaster.TradeSign tradeSign = F1TradeMaster.TradeSign.SELL;
                    if (direction == 1) {
                        tradeSign = F1TradeMaster.TradeSign.BUY;
                    }

                    Object volumeObj = null;
                    ZTNumber volume = null;
                    // Here the event volume is taken as it is while lot input is shown, so it may
                    // be null; the one-click check below catches that case.
                    if (isLotInputVisible) {
                        volume = event.getEventOccurredVolume();
                    } else {
                        volume = getDefaultLotValue(curpair);
                    }

                    // Only one-click mode with lot input shown checks the volume: null or below
                    // new ZTNumber(1L, 0) shows the Order.validation.VOLUME_ERROR message, calls
                    // setFlagAndCurpair and returns without ordering. A passing volume stamps the
                    // pair in the timer before the dialog opens.
                    if (this.rateForm == RateOrderForm.ONECLICK && isLotInputVisible == true) {
                        if (volume == null || volume.compareTo(new ZTNumber(1L, 0)) < 0) {
                            //validation ベースのアラートパターン
                            Object msgObj = proDB.getProperty("Order.validation.VOLUME_ERROR");
                            String message = msgObj.toString();
                            MessageDialog md = new MessageDialog(toolKit.getCompoFactory(),
                                    message, "入力エラー");

                            setFlagAndCurpair(curpair, true);
                            md.showDialog(toolKit.getMainWindowComponent());
                            return;
                        }
                        ratePanelTimerTask.setMap(curpair, System.currentTimeMillis());
                    }

                    // The status price carried by the event is passed to the dialog along with
                    // pair, side and volume.
                    openOrderDialog(event.getEventOccerredCurrencyPair(), tradeSign, volume, event.getEventOccerredStatusPrice());
                }
            }
        }

        @Override
        public void changedMasterData() {
            // After a master data change the title is refreshed, then lot inputs are rebuilt from
            // each displayed pair's default lot, keyed by commodity code; a pair without a default
            // lot maps to null.
            this.handle.setTitle(this.getDetailTitle());
            this.updateTitle();
            if (lotInputValue != null) {
                lotInputValue.clear();
            } else {
                lotInputValue = new HashMap<String, String>();
            }

            STCurPair[] curPairs = getCurpairs();
            for (STCurPair curPair : curPairs) {
                if (getDefaultLotValue(curPair) != null) {
                    lotInputValue.put(curPair.getCommodityCode(), getDefaultLotValue(curPair).toString());
                } else {
                    lotInputValue.put(curPair.getCommodityCode(), null);
                }

            }
            // The rebuilt map goes to the panel, and the count editor popups are refreshed for the
            // new lot values.
            this.panel.setLotInputValue(lotInputValue);
            this.panel.updateCountEditorPopup();
        }

        @Override
        protected STCurPair[] getCurpairs() {
            // Answers from the panel rather than the curpairs field, so it reflects the boxes
            // shown; pause relies on this.
            return this.panel.getCutpairs();
        }

        public RateMultiPanelScreenComponent getPanel() {
            return this.panel;
        }

        @Override
        protected F1DesignMaster.ConfigGroup getDesignConfigGroup() {
            return F1DesignMaster.ConfigGroup.PANEL;
        }

        @Override
        public boolean needComponentListener() {
            return true;
        }

    }

    /**
     * レート一覧２
     *
     */
    protected class RateListPage2 extends BasicRatePage implements TradeTableSelectionListener, TradeListener {

        /**
         * Row model for curpairs; it receives the factory's swapMap at construction.
         */
        private final RateTableModel2 tableModel2;

        private final TableManager tableManager;

        /**
         * Built from the "Rate2" table definition; the cast requires the table manager to return a
         * RateTableSet for that key.
         */
        private final RateTableSet tableSet;

        private final JComponent panel;

        /**
         * Column layouts kept when leaving each view mode so rateModeChanged can restore the
         * layout of the mode being entered; each stays null until its mode has been left once.
         */
        protected String bakLotColumnData = null;

        protected String bakSimpleColumeData = null;

        /**
         * Row-based order timer; setFlagAndCurpair turns a pair into its row index before calling
         * it.
         */
        protected RateTableOrderTimer rateTableOrderTimer;

        /**
         * Bar interval used for charts opened from the RANGE column; the AshiFormbyMenu items set
         * it, and it is saved both in the page state and in the property database.
         */
        protected F1ChartConst.AshiValue chartAshi;


        public RateListPage2(F1RichToolKit toolKit, FukugenParam fukugenParam) {
            super(toolKit, fukugenParam,
                    defaultRateListCurpairs, defaultRateListViewMode,
                    "RateListOptionMenu2", "RateListPage2");

            tableManager = toolKit.getTableManager();
            TableColumnMaster master = toolKit.getTableColumnMaster();
            tableModel2 = new RateTableModel2(toolKit);
            // The model gets the shared swapMap so its swap columns read the factory's data.
            tableModel2.set(swapMap);

            tableSet = (RateTableSet) tableManager.createZTableSet(
                    "Rate2", tableModel2);

            // rateMode, set by the base constructor, goes to the model before any column layout is
            // loaded.
            tableModel2.setRateMode(rateMode);

            String columnData = null;
            String tableSetInfo = null;
            String ashiVal = null;
            // With saved state, layout and table settings come from it and no view codes are set
            // here; loadColumnInformation applies them below.
            if (fukugenParam != null) {
                columnData = (String) fukugenParam.get("column");
                tableSetInfo = (String) fukugenParam.get("tableSetting");
                if (fukugenParam.get("ChartAshiFormbyMenu") != null) {
                    ashiVal = (String) fukugenParam.get("ChartAshiFormbyMenu");
                } else {
                    ashiVal = (String) toolKit.getPropertyDB().getProperty("RateList2.ChartAshiFormbyMenu", null);
                }
            } else {
                // Without saved state, visible columns come from the master's RateViewList2 when
                // it has entries, or else from every column not marked hidden by default.
                if (master != null && master.getRateViewList2() != null && master.getRateViewList2().size() != 0) {
                    List list = master.getRateViewList2();
                    tableSet.getModel().setViewColumnCodes((String[]) list.toArray(new String[list.size()]));
                } else {
                    // デフォルトで非表示でないカラムを表示する
                    List list = new ArrayList(tableModel2.getColumnCount());
                    for (TableColumnInfo info : tableModel2.getAllColumnInfos()) {
                        if (!info.isDefHidden()) {
                            list.add(info.getCode());
                        }
                    }

                    tableSet.getModel().setViewColumnCodes((String[]) list.toArray(new String[list.size()]));
                }
                ashiVal = (String) toolKit.getPropertyDB().getProperty("RateList2.ChartAshiFormbyMenu", null);

            }

            // Bar interval order: saved state, then RateList2.ChartAshiFormbyMenu, then the
            // default chart template's ashiType; valueOf throws when the stored text names no
            // AshiValue.
            if (ashiVal != null) {
                chartAshi = F1ChartConst.AshiValue.valueOf(ashiVal);
            } else {
                TemplateData defaultTemplate = toolKit.getChartSettingManager().getDefaultTemplate();
                ZCAshiType chartInfoAshi = defaultTemplate.getChartInfo().ashiType;
                chartAshi = F1ChartConst.AshiValue.valueOf(chartInfoAshi);
            }

            // Checks the matching menu item; for example N5 selects "AshiFormbyMenu.N5".
            setSelectedOptionMenuItem("AshiFormbyMenu." + chartAshi.name());

            // Layout loads after the view codes are set so that the fallback choice above is in
            // place; columnData is null when there is no saved state.
            tableSet.loadColumnInformation(columnData);//カラム設定を実際に反映
            tableSet.loadTableSetInfo(tableSetInfo);
            tableSet.addTradeTableSelectionListener(this);

            // The table takes no focus; clicks are handled through tableSelected.
            tableSet.getTable().setFocusable(false);
            tableSet.createTableHeaderPopupMenu("RateListPage2.Header.RClick.Menu", this);
            // The lot editor listener is added only in LOTINPUT mode; rateModeChanged keeps it in
            // step when the mode changes.
            if (rateMode == RateViewMode.LOTINPUT) {
                tableSet.getCountEditor().addTradeListener(this);
            }

            panel = new JPanel();
            panel.setLayout(new BorderLayout());
            panel.setBorder(BorderFactory.createEmptyBorder());
            panel.setOpaque(false);
            panel.add(tableSet.getComponent(), BorderLayout.CENTER);
            Dimension rateListSize;
            // On Mac the width comes from List2.def.width.mac and elsewhere from
            // List2.def.height's partner List2.def.width; the height key is the same on every
            // system, giving 600 by 300 when unset.
            if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
                rateListSize = new Dimension(((Integer) proDB.getProperty("List2.def.width.mac", 600)).intValue(),
                        ((Integer) proDB.getProperty("List2.def.height", 300)).intValue());
            } else {
                rateListSize = new Dimension(((Integer) proDB.getProperty("List2.def.width", 600)).intValue(),
                        ((Integer) proDB.getProperty("List2.def.height", 300)).intValue());

            }
            panel.setPreferredSize(rateListSize);

            // Same RateOrder.WeightTime value as the panel, 500 when unset.
            rateTableOrderTimer = new RateTableOrderTimer(((Integer) proDB.getProperty("RateOrder.WeightTime", 500)).intValue());
        }

        @Override
        public JComponent getComponent() {
            return panel;
        }

        @Override
        protected String getRateTitle() {
            return "レート一覧２";
        }

        @Override
        public FukugenParam createFukugenParam() {
            FukugenParam param = super.createFukugenParam();
            param.put("column", tableSet.saveColumnInformation());
            param.put("tableSetting", tableSet.saveTableSetInfo());
            param.put("ChartAshiFormbyMenu", chartAshi.name());
            return param;
        }

        @Override
        public void animation() {
        }

        @Override
        public void start() {
            // The base start runs first, then the pair list goes to the model, which also
            // refreshes the swap date label.
            super.start();
            curpairChanged(this.curpairs);
        }

        @Override
        protected void curpairChanged(STCurPair[] curpairs) {
            tableModel2.setCurPairs(curpairs);

            // スワップ情報の最新日付を求める
            int maxTime = 0;

            // Finds the largest report date in swapMap, skipping the "0" of zero-filled pairs; the
            // first non-zero value seeds maxTime and later values pass through Math.max.
            for (String[] swaps : swapMap.values()) {

                if (!swaps[2].equals("0")) {
                    if (maxTime == 0) {
                        maxTime = Integer.parseInt(swaps[2]);
                    } else {
                        maxTime = Math.max(maxTime, Integer.parseInt(swaps[2]));
                    }

                }

            }
            String date = "";
            // The label is the last two digits of the newest date with a leading zero dropped: a
            // maximum ending in 07 gives "(7日)" and one ending in 15 gives "(15日)". When every
            // date is "0" the label is empty.
            if (maxTime != 0) {

                String temp = String.valueOf(maxTime);
                date = temp.substring(temp.length() - 2);

                if (date.startsWith("0")) {

                    date = date.substring(date.length() - 1);

                }
                date = "(" + date + "日)";
            }
            tableSet.setSwapNewestDate(date);

        }

        @Override
        protected void rateAnimeChanged(String animeName) {
        }

        @Override
        public void dispose() {
            // Saves the visible column codes under this page's name, detaches the lot listener,
            // disposes the table, then stores the pair order as commodity codes in the sequence
            // master before the base dispose.
            tableSet.putTableColumnMaster(tableSet.getCallPageName(), tableSet.getModel().getViewColumnCodes());
            tableSet.getCountEditor().removeTradeListener(this);
            tableSet.dispose();
            ArrayList<String> liststrings = new ArrayList<String>();
            for (STCurPair curPair : this.curpairs) {
                liststrings.add(curPair.getCommodityCode());
            }
            toolKit.getCurPairSequenceMaster().setRateViewList2List(liststrings);

            super.dispose();
        }

        /**
         * STCurPairを受け取りList中のindexNoを返す
         *
         * @return 見つからない場合は-1
         */
        public int sTCurPairRowNumber(STCurPair curPair) {

            // Linear scan that keeps the last matching index, so if a pair is listed twice the
            // later row wins; -1 remains when it is not listed.
            int rowNumberIndex = -1;

            for (int i = 0; i < this.curpairs.length; i++) {
                if (curpairs[i].equals(curPair)) {
                    rowNumberIndex = i;
                }
            }

            return rowNumberIndex;
        }

        /**
         *
         * @param event
         */
        @Override
        public void tableSelected(TradeTableSelectionEvent event) {
            // Acts only on a selected row with a known column. BID maps to SELL and ASK to BUY;
            // other columns leave tradeSign null, and of those only RANGE is handled.
            int row = tableSet.getSelectedRow();
            if (row >= 0) {
                String columnCode = tableSet.getSelectedCode();
                if (columnCode != null) {

                    F1TradeMaster.TradeSign tradeSign = null;
                    if (columnCode.equals("BID")) {
                        tradeSign = F1TradeMaster.TradeSign.SELL;
                    }
                    if (columnCode.equals("ASK")) {
                        tradeSign = F1TradeMaster.TradeSign.BUY;
                    }

                    if (event.getEventOccurredClickType() == 1) {
                        // Click type 1 acts only when RateTableOrderTimer.containRowNum accepts
                        // the row, and that check covers both orders and RANGE chart opening.
                        if (RateTableOrderTimer.containRowNum(row)) {
                            if (tradeSign != null) {
                                STCurPair pair = this.curpairs[row];
                                Object volumeObj = null;
                                ZTNumber volume = null;

                                // The row index reads curpairs directly, so table rows must follow
                                // the curpairs order the model was given.
                                QuoteRowData2 rowData = tableModel2.getRowData(pair);

                                if (this.rateMode == RateViewMode.LOTINPUT) {
                                    volume = tableModel2.getInputLot(pair);
                                } else {
                                    volume = getDefaultLotValue(pair);
                                }

                                Object cellInfo = rowData.getCellInfo(columnCode);
                                // An order opens only when the clicked cell is a
                                // CharacterTransferCell; its price, when present, becomes the
                                // dialog's price, and one-click mode stamps the row in the timer
                                // first.
                                if (cellInfo instanceof CharacterTransferCell) {
                                    CharacterTransferCell cell = (CharacterTransferCell) cellInfo;
                                    ZNum num = cell.getPrice();
                                    ZTNumber price = null;
                                    if (num != null) {
                                        price = new ZTNumber(num);
                                    }

                                    if (this.rateForm == RateOrderForm.ONECLICK) {
                                        rateTableOrderTimer.setRowNum(row, System.currentTimeMillis());
                                    }

                                    openOrderDialog(pair, tradeSign, volume, price);
                                }
                            }
                            if (columnCode.equals("RANGE")) {
                                STCurPair pair = this.curpairs[row];
                                QuoteRowData2 rowData = tableModel2.getRowData(pair);
                                Object cellInfo = rowData.getCellInfo(columnCode);
                                if (cellInfo instanceof RateRangeCell) {
                                    MDIDesktopManager mdi = this.toolKit.getMDIDesktopManager();
                                    String compoKey = "rich.chart";
                                    // Chart windows are capped at 20 per tab. The count is the
                                    // chart frames already in the current tab plus the active
                                    // speed-order scenarios times the number of speed-order slots,
                                    // A and B, set to CHART. Example: 15 frames, 2 scenarios and
                                    // both slots on CHART give 15 + 2 × 2 = 19, so a chart opens;
                                    // one more frame gives 20 and the error dialog.
                                    int maxWindow = 20;
                                    int activeScenarioCount = this.toolKit.getOrderFormService().getActiveSpeedOrderScenarioCount();
                                    int speedOrderOpenedChartWindowCount = 0;
                                    if (toolKit.getTradeMaster().getSpeedOrderContentAType().equals(F1TradeMaster.SpeedOrderContent.CHART)) {
                                        speedOrderOpenedChartWindowCount++;
                                    }
                                    if (toolKit.getTradeMaster().getSpeedOrderContentBType().equals(F1TradeMaster.SpeedOrderContent.CHART)) {
                                        speedOrderOpenedChartWindowCount++;
                                    }
                                    int count = mdi.currentTab().searchFramesByType(compoKey).length
                                            + (activeScenarioCount * speedOrderOpenedChartWindowCount);

                                    if (count >= maxWindow) {
                                        MessageDialog dialog = new MessageDialog(this.toolKit.getCompoFactory(),
                                                "これ以上チャートを開けません。\n最大同時表示可能数は20です。",
                                                        "ウィンドウ追加エラー");
                                        dialog.showDialog(this.toolKit.getMainWindowComponent());

                                    } else {

                                        TemplateData data = this.toolKit.getChartSettingManager().getDefaultTemplate();

                                        // 一時的にデフォルトテンプレートを書き換えてチャートを開き、後で元に戻す
                                        String[] chartInfoString = data.getChartInfo().toStringArray();
                                        // Indexes 0, 1, 2, 6 and 25 are cached because they are
                                        // the only ones changed below, and they are put back after
                                        // the window opens.
                                        String cashedCurPairName = chartInfoString[0];
                                        String cashedAshi = chartInfoString[1];
                                        String cashedType = chartInfoString[2];
                                        String cashedFlexTime = chartInfoString[6];
                                        String cashedTimeBtnTag = chartInfoString[25];

                                        // Index 0 gets the pair name without the slash, and index
                                        // 1 gets this page's chartAshi name.
                                        chartInfoString[0] = pair.getName().replace("/", "");
                                        chartInfoString[1] = this.chartAshi.name();

                                        // Index 2 must name a ChartType offered for the chosen
                                        // ashi; when the template's current type is not among
                                        // them, LINE_BID is used instead.
                                        F1ChartConst.AshiValue ashi = F1ChartConst.AshiValue.valueOf(chartInfoString[1]);
                                        F1ChartConst.ChartType[] types = F1ChartConst.ChartType.values(ashi.toZCAshiType());
                                        String[] typeStrings = new String[types.length];
                                        for (int i = 0; i < types.length; i++) {
                                            typeStrings[i] = types[i].name();
                                        }
                                        List<String> typeStringList = Arrays.asList(typeStrings);

                                        if (!typeStringList.contains(chartInfoString[2])) {
                                            chartInfoString[2] = "LINE_BID";
                                        }

                                        // Indexes 6 and 25 change only when the chart is for a
                                        // different pair than the one the template holds.
                                        if (!cashedCurPairName.equals(chartInfoString[0])) {
                                            chartInfoString[6] = "true";
                                            chartInfoString[25] = "AUTO";
                                        }

                                        // The template object is rebuilt before addNewWindow,
                                        // which receives it as "initialTemplate" together with the
                                        // 20-window cap.
                                        data.setChartInfo(ChartInfo.createFromArrays_tp(chartInfoString));

                                        if (data != null) {
                                            FukugenParam param = new FukugenParam();
                                            param.put("initialTemplate", data);
                                            try {
                                                // Any failure while adding the window is printed to
                                                // the console, and the flow goes on to restore the
                                                // template.
                                                mdi.addNewWindow(compoKey, param, maxWindow);

                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                                System.out.println("ウィンドウの追加で問題発生");
                                                System.out.println("  ->" + ex.toString());

                                            }
                                        }

                                        // Puts the cached values back so that the default template
                                        // keeps its own settings.
                                        chartInfoString[0] = cashedCurPairName;
                                        chartInfoString[1] = cashedAshi;
                                        chartInfoString[2] = cashedType;
                                        chartInfoString[6] = cashedFlexTime;
                                        chartInfoString[25] = cashedTimeBtnTag;
                                        data.setChartInfo(ChartInfo.createFromArrays_tp(chartInfoString));

                                    }

                                }
                            }
                        }
                    } else if (event.getEventOccurredClickType() == 3) {

                        // Click type 3 on BID or ASK opens the order popup at the mouse position
                        // and returns before clearSelection.
                        if (tradeSign != null) {
                            STCurPair pair = this.curpairs[row];
                            Object volumeObj = null;
                            ZTNumber volume = null;
                            if (this.rateMode == RateViewMode.LOTINPUT) {
                                volume = tableModel2.getInputLot(pair);
                            } else {
                                volume = getDefaultLotValue(pair);
                            }

                            Component mainWindow = SwingUtilities.getWindowAncestor(getComponent());
                            // Same wrapping as in RatePanelPage: each opened order form is added
                            // to orderFormList.
                            RightClickPopupMenu menu = new RightClickPopupMenu(mainWindow, pair, tradeSign, volume) {

                                @Override
                                public OrderFormScenario openOrderForm(F1TradeMaster.ExecSign execSign) {
                                    OrderFormScenario scenario = super.openOrderForm(execSign);
                                    orderFormList.addOrderForm(scenario);
                                    return scenario;
                                }

                                @Override
                                public OrderFormScenario openSpeedOrderForm() {
                                    OrderFormScenario scenario = super.openSpeedOrderForm();
                                    orderFormList.addOrderForm(scenario);
                                    return scenario;
                                }

                                @Override
                                public OrderFormScenario openHiSpeedOrderForm() {
                                    OrderFormScenario scenario = super.openHiSpeedOrderForm();
                                    orderFormList.addOrderForm(scenario);
                                    return scenario;
                                }

                            };
                            menu.show(mainWindow.getMousePosition());
                            return;
                        } else if (columnCode.equals("RANGE")) {
                            // On RANGE, which has no trade sign, the ChartAshiForm menu is shown
                            // with this page as listener, so its commands reach actionPerformed
                            // below.
                            ZMenu chartAshiMenu = this.toolKit.getMenuManager().createZMenu("ChartAshiForm", this);
                            Component mainWindow = SwingUtilities.getWindowAncestor(getComponent());
                            chartAshiMenu.showPopup(mainWindow, mainWindow.getMousePosition());
                            return;
                        }
                    }
                }
                // Reached after a click type 1, or after a click that opened nothing, so the cell
                // does not stay selected; the popup paths return before this.
                tableSet.clearSelection();
            }
        }

        @Override
        public void setFlagAndCurpair(STCurPair curPair, Boolean flag) {
            // Turns the pair into its row, -1 when not listed, then passes that row and the
            // current time to the row-based timer.
            rateTableOrderTimer.orderTimeCount(sTCurPairRowNumber(curPair), System.currentTimeMillis());
        }

        /**
         *
         * RateViewModeが変更された際、表示モードを切り替える
         */
        @Override
        protected void rateModeChanged() {
            // The listener is removed first and added back only for LOTINPUT, so it is never
            // registered twice. rateMode already holds the new mode: entering LOTINPUT saves the
            // current layout as the simple one, and leaving it saves the current layout as the lot
            // one, before the new mode's layout is loaded, which is null the first time.
            tableSet.getCountEditor().removeTradeListener(this);
            if (rateMode == BasicRatePage.RateViewMode.LOTINPUT) {
                bakSimpleColumeData = tableSet.saveColumnInformation();
            } else {
                bakLotColumnData = tableSet.saveColumnInformation();
            }
            tableModel2.setRateMode(rateMode);
            if (rateMode == BasicRatePage.RateViewMode.LOTINPUT) {
                tableSet.loadColumnInformation(bakLotColumnData);//カラム設定を実際に反映
                tableSet.getCountEditor().addTradeListener(this);
            } else {
                tableSet.loadColumnInformation(bakSimpleColumeData);//カラム設定を実際に反映
            }
        }

        /**
         * アクションを実行する
         * 右クリックポップアップのアクションはここで拾う
         *
         * @param e
         */
        @Override
        public void actionPerformed(ActionEvent e) {

            String action = e.getActionCommand();
            if (action != null) {
                // カラム選択設定
                if (action.equals("Rich.TableColumnChoose")) {
                    // The column chooser command from the header popup goes to the table's corner
                    // button handler.
                    tableSet.fireCornerBtnHandler(e);
                }
                // The "AshiFormbyMenu." test must come before the wider "AshiForm" prefix, because
                // both kinds of command start with "AshiForm".
                if (action.startsWith("AshiFormbyMenu.")) {
                    // Each known suffix sets chartAshi; an unknown suffix keeps the old value, and
                    // whichever value results is saved to RateList2.ChartAshiFormbyMenu.
                    if (action.equals("AshiFormbyMenu.TICK")) {
                        chartAshi = F1ChartConst.AshiValue.TICK;
                    } else if (action.equals("AshiFormbyMenu.TICK2")) {
                        chartAshi = F1ChartConst.AshiValue.TICK2;
                    } else if (action.equals("AshiFormbyMenu.N1")) {
                        chartAshi = F1ChartConst.AshiValue.N1;
                    } else if (action.equals("AshiFormbyMenu.N5")) {
                        chartAshi = F1ChartConst.AshiValue.N5;
                    } else if (action.equals("AshiFormbyMenu.N10")) {
                        chartAshi = F1ChartConst.AshiValue.N10;
                    } else if (action.equals("AshiFormbyMenu.N15")) {
                        chartAshi = F1ChartConst.AshiValue.N15;
                    } else if (action.equals("AshiFormbyMenu.N30")) {
                        chartAshi = F1ChartConst.AshiValue.N30;
                    } else if (action.equals("AshiFormbyMenu.N60")) {
                        chartAshi = F1ChartConst.AshiValue.N60;
                    } else if (action.equals("AshiFormbyMenu.N120")) {
                        chartAshi = F1ChartConst.AshiValue.N120;
                    } else if (action.equals("AshiFormbyMenu.N240")) {
                        chartAshi = F1ChartConst.AshiValue.N240;
                    } else if (action.equals("AshiFormbyMenu.N480")) {
                        chartAshi = F1ChartConst.AshiValue.N480;
                    } else if (action.equals("AshiFormbyMenu.DAY")) {
                        chartAshi = F1ChartConst.AshiValue.DAY;
                    } else if (action.equals("AshiFormbyMenu.WEEK")) {
                        chartAshi = F1ChartConst.AshiValue.WEEK;
                    } else if (action.equals("AshiFormbyMenu.MONTH")) {
                        chartAshi = F1ChartConst.AshiValue.MONTH;
                    }
                    toolKit.getPropertyDB().putSavableProperty("RateList2.ChartAshiFormbyMenu", this.chartAshi.name());
                } else if (action.startsWith("AshiForm")) {
                    // Other AshiForm commands open a chart for the selected row, which indexes
                    // curpairs directly, under the same 20-window cap as tableSelected.
                    int row = tableSet.getSelectedRow();
                    STCurPair pair = this.curpairs[row];

                    MDIDesktopManager mdi = this.toolKit.getMDIDesktopManager();
                    String compoKey = "rich.chart";
                    int maxWindow = 20;
                    int activeScenarioCount = this.toolKit.getOrderFormService().getActiveSpeedOrderScenarioCount();
                    int speedOrderOpenedChartWindowCount = 0;
                    if (toolKit.getTradeMaster().getSpeedOrderContentAType().equals(F1TradeMaster.SpeedOrderContent.CHART)) {
                        speedOrderOpenedChartWindowCount++;
                    }
                    if (toolKit.getTradeMaster().getSpeedOrderContentBType().equals(F1TradeMaster.SpeedOrderContent.CHART)) {
                        speedOrderOpenedChartWindowCount++;
                    }
                    int count = mdi.currentTab().searchFramesByType(compoKey).length
                            + (activeScenarioCount * speedOrderOpenedChartWindowCount);

                    if (count >= maxWindow) {
                        MessageDialog dialog = new MessageDialog(this.toolKit.getCompoFactory(),
                                "これ以上チャートを開けません。\n最大同時表示可能数は20です。",
                                        "ウィンドウ追加エラー");
                        dialog.showDialog(this.toolKit.getMainWindowComponent());
                    } else {
                        TemplateData data = this.toolKit.getChartSettingManager().getDefaultTemplate();

                        // 一時的にデフォルトテンプレートを書き換えてチャートを開き、後で元に戻す
                        String[] chartInfoString = data.getChartInfo().toStringArray();
                        String cashedCurPairName = chartInfoString[0];
                        String cashedAshi = chartInfoString[1];
                        String cashedType = chartInfoString[2];
                        String cashedFlexTime = chartInfoString[6];
                        String cashedTimeBtnTag = chartInfoString[25];

                        chartInfoString[0] = pair.getName().replace("/", "");
                        // Takes the text after the first dot as the AshiValue name; for example
                        // "AshiForm.N15" gives N15. Pattern.quote is needed because split treats a
                        // plain "." as a regex matching any character.
                        chartInfoString[1] = action.split(Pattern.quote("."))[1];

                        F1ChartConst.AshiValue ashi = F1ChartConst.AshiValue.valueOf(chartInfoString[1]);
                        F1ChartConst.ChartType[] types = F1ChartConst.ChartType.values(ashi.toZCAshiType());

                        String[] typeStrings = new String[types.length];
                        for (int i = 0; i < types.length; i++) {
                            typeStrings[i] = types[i].name();
                        }
                        List<String> typeStringList = Arrays.asList(typeStrings);

                        if (!typeStringList.contains(chartInfoString[2])) {
                            chartInfoString[2] = "LINE_BID";
                        }

                        if (!cashedCurPairName.equals(chartInfoString[0])) {
                            chartInfoString[6] = "true";
                            chartInfoString[25] = "AUTO";
                        }

                        data.setChartInfo(ChartInfo.createFromArrays_tp(chartInfoString));

                        if (data != null) {
                            FukugenParam param = new FukugenParam();
                            param.put("initialTemplate", data);
                            try {
                                mdi.addNewWindow(compoKey, param, maxWindow);

                            } catch (Exception ex) {
                                ex.printStackTrace();
                                System.out.println("ウィンドウの追加で問題発生");
                                System.out.println("  ->" + ex.toString());

                            }
                            chartInfoString[1] = this.chartAshi.name();
                            chartInfoString[2] = cashedType;
                            chartInfoString[6] = cashedFlexTime;
                            chartInfoString[25] = cashedTimeBtnTag;
                            data.setChartInfo(ChartInfo.createFromArrays_tp(chartInfoString));
                            param.put("initialTemplate", data);

                        }
                        // Indexes 0, 1, 2 and 25 go back to the values cached before the window
                        // was added, and the template is rebuilt from them.
                        chartInfoString[0] = cashedCurPairName;
                        chartInfoString[1] = cashedAshi;
                        chartInfoString[2] = cashedType;
                        chartInfoString[25] = cashedTimeBtnTag;
                        data.setChartInfo(ChartInfo.createFromArrays_tp(chartInfoString));

                    }
                }

            }
            // Every command, whether handled here or not, is also passed to the base class.
            super.actionPerformed(e);
        }

        /**
         * このPageのデザイン設定タブを取得する
         *
         * @return {@link F1DesignMaster.ConfigGroup#RATELIST2}
         */
        @Override
        protected F1DesignMaster.ConfigGroup getDesignConfigGroup() {
            return F1DesignMaster.ConfigGroup.RATELIST2;
        }

        @Override
        public boolean needComponentListener() {
            return false;
        }

        @Override
        public void tradeValueChanged(TradeEvent e) {
            // Only an edit in progress, a row above -1, updates the model and the LotMaster
            // reference lot for that row's pair, tagged as a LIST change.
            int row = tableSet.getEditingRow();
            if (row > -1) {
                tableModel2.setLotValueAt((ZTNumber) e.getValue(), row);
                LotMaster.setReferenceLot(curpairs[row], (ZTNumber) e.getValue(), LotMaster.LotChangedPoint.LIST);
            }
        }

        @Override
        protected STCurPair[] getCurpairs() {
            // The list pages answer from the curpairs field, while RatePanelPage reads its
            // component.
            return this.curpairs;
        }

    }

    /**
     * レート一覧
     *
     */
    protected class RateListPage extends BasicRatePage implements TradeTableSelectionListener, TradeListener {

        /**
         * Rate list page with the same structure as RateListPage2, built on the "Rate" table
         * definition without swap data, a swap date label or chart links.
         */
        private final RateTableModel tableModel;

        private final TableManager tableManager;

        private final RateTableSet tableSet;

        private final JComponent panel;

        protected String bakLotColumnData = null;

        protected String bakSimpleColumeData = null;

        protected RateTableOrderTimer rateTableOrderTimer;

        public RateListPage(F1RichToolKit toolKit, FukugenParam fukugenParam) {
            super(toolKit, fukugenParam,
                    defaultRateListCurpairs, defaultRateListViewMode,
                    "RateListOptionMenu", "RateListPage");

            tableManager = toolKit.getTableManager();
            // The model is built from the currency master and, unlike RateListPage2's model,
            // receives no swapMap.
            tableModel = new RateTableModel(toolKit.getCurrencyMaster());
            tableSet = (RateTableSet) tableManager.createZTableSet(
                    "Rate", tableModel);

            tableModel.setRateMode(rateMode);

            TableColumnMaster master = toolKit.getTableColumnMaster();
            String columnData = null;
            String tableSetInfo = null;
            // Saved state supplies the layout; otherwise the master's RateViewList sets the
            // visible columns when it has entries. With neither, no view codes are set here,
            // unlike RateListPage2's fallback to the non-hidden columns.
            if (fukugenParam != null) {
                columnData = (String) fukugenParam.get("column");
                tableSetInfo = (String) fukugenParam.get("tableSetting");
            } else if (master != null && master.getRateViewList() != null && master.getRateViewList().size() != 0) {
                List list = master.getRateViewList();
                tableSet.getModel().setViewColumnCodes((String[]) list.toArray(new String[list.size()]));
            }
            tableSet.loadColumnInformation(columnData);//カラム設定を実際に反映
            tableSet.loadTableSetInfo(tableSetInfo);

            tableSet.addTradeTableSelectionListener(this);
            tableSet.getTable().setFocusable(false);
            tableSet.createTableHeaderPopupMenu("RateListPage.Header.RClick.Menu", this);
            if (rateMode == RateViewMode.LOTINPUT) {
                tableSet.getCountEditor().addTradeListener(this);
            }

            panel = new JPanel();
            panel.setLayout(new BorderLayout());
            panel.setBorder(BorderFactory.createEmptyBorder());
            panel.setOpaque(false);
            panel.add(tableSet.getComponent(), BorderLayout.CENTER);
            Dimension rateListSize;
            // On Mac the width is read from List.def.width.mac, otherwise from List.def.width; the
            // height always comes from List.def.height, giving 600 by 300 when unset.
            if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
                rateListSize = new Dimension(((Integer) proDB.getProperty("List.def.width.mac", 600)).intValue(),
                        ((Integer) proDB.getProperty("List.def.height", 300)).intValue());
            } else {
                rateListSize = new Dimension(((Integer) proDB.getProperty("List.def.width", 600)).intValue(),
                        ((Integer) proDB.getProperty("List.def.height", 300)).intValue());

            }
            panel.setPreferredSize(rateListSize);

            rateTableOrderTimer = new RateTableOrderTimer(((Integer) proDB.getProperty("RateOrder.WeightTime", 500)).intValue());
        }

        @Override
        public JComponent getComponent() {
            return panel;
        }

        @Override
        protected String getRateTitle() {
            return "レート一覧";
        }

        @Override
        public FukugenParam createFukugenParam() {
            FukugenParam param = super.createFukugenParam();
            param.put("column", tableSet.saveColumnInformation());
            param.put("tableSetting", tableSet.saveTableSetInfo());
            return param;
        }

        @Override
        public void animation() {
            // Animation is handed to the model, while RateListPage2 leaves animation empty.
            tableModel.animation();
        }

        @Override
        public void start() {
            super.start();
            curpairChanged(this.curpairs);
        }

        @Override
        protected void curpairChanged(STCurPair[] curpairs) {
            // Only passes the pairs to the model; this page has no swap date label to refresh.
            tableModel.setCurPairs(curpairs);
        }

        @Override
        protected void rateAnimeChanged(String animeName) {
        }

        @Override
        public void dispose() {
            // Same teardown as RateListPage2, except that the pair order is stored through
            // setRateViewListList.
            tableSet.putTableColumnMaster(tableSet.getCallPageName(), tableSet.getModel().getViewColumnCodes());
            tableSet.getCountEditor().removeTradeListener(this);
            tableSet.dispose();

            ArrayList<String> liststrings = new ArrayList<String>();
            for (STCurPair curPair : this.curpairs) {
                liststrings.add(curPair.getCommodityCode());
            }
            toolKit.getCurPairSequenceMaster().setRateViewListList(liststrings);

            super.dispose();
        }

        /**
         * STCurPairを受け取りList中のindexNoを返す
         *
         * @return 見つからない場合は-1
         */
        public int sTCurPairRowNumber(STCurPair curPair) {

            int rowNumberIndex = -1;

            for (int i = 0; i < this.curpairs.length; i++) {
                if (curpairs[i].equals(curPair)) {
                    rowNumberIndex = i;
                }
            }

            return rowNumberIndex;
        }

        /**
         *
         * @param event
         */
        @Override
        public void tableSelected(TradeTableSelectionEvent event) {
            int row = tableSet.getSelectedRow();
            if (row >= 0) {
                String columnCode = tableSet.getSelectedCode();
                if (columnCode != null) {

                    F1TradeMaster.TradeSign tradeSign = null;
                    if (columnCode.equals("BID")) {
                        tradeSign = F1TradeMaster.TradeSign.SELL;
                    }
                    if (columnCode.equals("ASK")) {
                        tradeSign = F1TradeMaster.TradeSign.BUY;
                    }

                    if (event.getEventOccurredClickType() == 1) {
                        // Click type 1 orders only when the timer accepts the row and the column
                        // is BID or ASK, and the cell must be an AnimatablePriceCell; one-click
                        // mode stamps the row before the dialog opens.
                        if (RateTableOrderTimer.containRowNum(row) && tradeSign != null) {
                            STCurPair pair = this.curpairs[row];
                            Object volumeObj = null;
                            ZTNumber volume = null;

                            QuoteRowData rowData = tableModel.getRowData(pair);

                            if (this.rateMode == RateViewMode.LOTINPUT) {
                                volume = tableModel.getInputLot(pair);
                            } else {
                                volume = getDefaultLotValue(pair);
                            }

                            Object cellInfo = rowData.getCellInfo(columnCode);
                            if (cellInfo instanceof AnimatablePriceCell) {
                                AnimatablePriceCell cell =
                                        (AnimatablePriceCell) cellInfo;
                                ZNum num = cell.getPrice();
                                ZTNumber price = null;
                                if (num != null) {
                                    price = new ZTNumber(num);
                                }
                                if (this.rateForm == RateOrderForm.ONECLICK) {
                                    rateTableOrderTimer.setRowNum(row, System.currentTimeMillis());
                                }
                                openOrderDialog(pair, tradeSign, volume, price);
                            }
                        }
                    } else if (event.getEventOccurredClickType() == 3 && tradeSign != null) {
                        // Click type 3 on BID or ASK opens the order popup and returns; a click on
                        // any other column reaches clearSelection.
                        STCurPair pair = this.curpairs[row];
                        Object volumeObj = null;
                        ZTNumber volume = null;
                        if (this.rateMode == RateViewMode.LOTINPUT) {
                            volume = tableModel.getInputLot(pair);
                        } else {
                            volume = getDefaultLotValue(pair);
                        }

                        Component mainWindow = SwingUtilities.getWindowAncestor(getComponent());
                        // Same wrapping as the other pages: each opened order form is added to
                        // orderFormList.
                        RightClickPopupMenu menu = new RightClickPopupMenu(mainWindow, pair, tradeSign, volume) {

                            @Override
                            public OrderFormScenario openOrderForm(F1TradeMaster.ExecSign execSign) {
                                OrderFormScenario scenario = super.openOrderForm(execSign);
                                orderFormList.addOrderForm(scenario);
                                return scenario;
                            }

                            @Override
                            public OrderFormScenario openSpeedOrderForm() {
                                OrderFormScenario scenario = super.openSpeedOrderForm();
                                orderFormList.addOrderForm(scenario);
                                return scenario;
                            }

                            @Override
                            public OrderFormScenario openHiSpeedOrderForm() {
                                OrderFormScenario scenario = super.openHiSpeedOrderForm();
                                orderFormList.addOrderForm(scenario);
                                return scenario;
                            }

                        };
                        menu.show(mainWindow.getMousePosition());
                        return;
                    }
                }
                tableSet.clearSelection();
            }
        }

        @Override
        public void setFlagAndCurpair(STCurPair curPair, Boolean flag) {
            // Turns the pair into its row, -1 when not listed, before passing it to the row-based
            // timer with the current time.
            rateTableOrderTimer.orderTimeCount(sTCurPairRowNumber(curPair), System.currentTimeMillis());
        }

        /**
         *
         * RateViewModeが変更された際、表示モードを切り替える
         */
        @Override
        protected void rateModeChanged() {
            // Same mode switch as RateListPage2: the layout is saved under the mode being left and
            // the listener is added back only for LOTINPUT.
            tableSet.getCountEditor().removeTradeListener(this);
            if (rateMode == BasicRatePage.RateViewMode.LOTINPUT) {
                bakSimpleColumeData = tableSet.saveColumnInformation();
            } else {
                bakLotColumnData = tableSet.saveColumnInformation();
            }
            tableModel.setRateMode(rateMode);
            if (rateMode == BasicRatePage.RateViewMode.LOTINPUT) {
                tableSet.loadColumnInformation(bakLotColumnData);//カラム設定を実際に反映
                tableSet.getCountEditor().addTradeListener(this);
            } else {
                tableSet.loadColumnInformation(bakSimpleColumeData);//カラム設定を実際に反映
            }
        }

        /**
         * アクションを実行する
         * 右クリックポップアップのアクションはここで拾う
         *
         * @param e
         */
        @Override
        public void actionPerformed(ActionEvent e) {

            String action = e.getActionCommand();
            // Only the column chooser is handled here, and every command is also passed to the
            // base class.
            if (action != null && action.equals("Rich.TableColumnChoose")) {
                tableSet.fireCornerBtnHandler(e);
            }

            super.actionPerformed(e);
        }

        /**
         * このPageのデザイン設定タブを取得する
         *
         * @return {@link F1DesignMaster.ConfigGroup#RATELIST}
         */
        @Override
        protected F1DesignMaster.ConfigGroup getDesignConfigGroup() {
            return F1DesignMaster.ConfigGroup.RATELIST;
        }

        @Override
        public boolean needComponentListener() {
            return false;
        }

        @Override
        public void tradeValueChanged(TradeEvent e) {
            // Only a row being edited updates the model and the LotMaster reference lot for that
            // pair, tagged as a LIST change.
            int row = tableSet.getEditingRow();
            if (row > -1) {
                tableModel.setLotValueAt((ZTNumber) e.getValue(), row);
                LotMaster.setReferenceLot(curpairs[row], (ZTNumber) e.getValue(), LotMaster.LotChangedPoint.LIST);
            }
        }

        @Override
        protected STCurPair[] getCurpairs() {
            return this.curpairs;
        }

    }
}
