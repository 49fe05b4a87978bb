/*
 * Swing page that lists today's agreements in a searchable table, with a toolbar of filters
 * (currency pair, order add sign, trade sign), update and CSV buttons, a row-limit note and a
 * lot-sum panel. The constructor builds the table and toolbar and restores filters and column
 * settings from a FukugenParam, and createFukugenParam writes the same keys back. start() launches
 * a TodayAgreementUpdateManager whose SearchExecutor schedules searches on the event thread. Each
 * search turns the current filters, plus the latest known agreement, into request parameters. When
 * a response arrives, dataReceived moves latestAgrInfo, updates the lot sum and unlocks the
 * controls, while receiveError shows a message instead. dispose sets doClose, so any search
 * requested afterwards is dropped.
 */
package jp.co.renrinia.forex1.rich.agreementinfo.page;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.OverlayLayout;
import javax.swing.SwingUtilities;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.CPSelectorWithMyList;
import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.forex1.basic.swing.ZMenu;
import jp.co.renrinia.forex1.basic.swing.ZMenuManager;
import jp.co.renrinia.forex1.basic.swing.ZToolBar;
import jp.co.renrinia.forex1.basic.table.BasicTableModel;
import jp.co.renrinia.forex1.basic.table.TableColumnInfo;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.agreementinfo.autoupdate.ISearchExecutor;
import jp.co.renrinia.forex1.rich.agreementinfo.autoupdate.TodayAgreementUpdateManager;
import jp.co.renrinia.forex1.rich.swing.CPTradeSign;
import jp.co.renrinia.forex1.rich.swing.OrderAddSignEditor;
import jp.co.renrinia.forex1.rich.swing.TodayLotSumPanel;
import jp.co.renrinia.forex1.rich.table.TableColumnMaster;
import jp.co.renrinia.forex1.rich.table.TableDataReceiveListener;
import jp.co.renrinia.forex1.rich.table.TableDataSearchService;
import jp.co.renrinia.forex1.rich.table.ZSearchTableSet;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.webcom.DataTableException;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.mdi.FrameContents;
import jp.co.renrinia.mdi.FukugenParam;
import jp.co.renrinia.mdi.WindowHandle;
import jp.co.renrinia.zodiacore.cmdpost.CommandTemplate;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;
import jp.co.renrinia.zodiacore.trade.ZTNumber;
import jp.co.renrinia.zodiacore.wax.WAXRecord;

/**
 * 当日約定履歴ページクラス。
 */
public class TodayAgreementHistoryPage extends JPanel implements
                                                     FrameContents,
                                                     TableDataReceiveListener,
                                                     ActionListener {

    /**
     * Source of the component factory, property DB, managers and command post used across the
     * page.
     */
    private final F1RichToolKit        toolKit;
    private final BasicCompoFactory    compoFactory;

    /** 当日約定履歴用のテーブルセット */
    private ZSearchTableSet            tableSet;

    /** 検索条件表示用のパネル */
    private ZToolBar                   searchCondition;

    /**
     * Saved column and table-set strings from the restore parameters; both are null when the page
     * opens with no param, and those nulls are still passed to loadColumnInformation and
     * loadTableSetInfo.
     */
    private final String               fukugenColumnParam;
    private final String               fukugenTableSetting;

    /** 通貨ペア選択 */
    private TradeEditor<STCurPair>     cpSelector;

    /**
     * Filter for the order add sign; its code is sent as orderAddSign and saved under
     * filterAdSign.
     */
    private OrderAddSignEditor         orderAddSign;

    /** 売買区分選択 */
    private CPTradeSign                cpTradeSign;

    /** 手動で当日約定履歴を検索実行するボタン */
    private AbstractButton             updateBtn;

    /**
     * CSV export button; setComponentMask enables it only while the table has at least one row.
     */
    private AbstractButton             csvBtn;

    /**
     * Default-locale number format used to render maxRowCnt in the comment label; for example,
     * 10000 is shown with the locale's grouping separator.
     */
    private NumberFormat               numberFormat;

    /** 最大件数を表示するラベル */
    private JLabel                     comment;

    /** 通信エラー発生時に表示されるメッセージラベル */
    private final JLabel               messageLabel;

    /**
     * Created in start() and disposed in dispose(); it triggers automatic searches through
     * SearchExecutor.
     */
    private TodayAgreementUpdateManager updateManager;

    /** このページを閉じる段階に入ったか否か */
    private boolean                    doClose = false;

    /**
     * Created on the first CSV action and reused for later exports.
     */
    private TodayAgreementCSVManager   csvManager;

    /**
     * maxRowCnt (property TodayAgreement.MaxRowCnt, default 100) is the count sent with every
     * table search; maxCsvCnt (TodayAgreement.MaxCsvCnt, default 10000) sizes the CSV request and
     * is handed to the CSV manager.
     */
    private int                        maxRowCnt;
    private int                        maxCsvCnt;

    /** 直近の約定情報 */
    private AgreementInfo              latestAgrInfo;

    /** 当日約定のロット合計表示パネル */
    private TodayLotSumPanel           todayLotsSumPanel;

    /** 検索条件表示用のツールバー */
    private ZToolBar                   toolBar;

    public TodayAgreementHistoryPage(F1RichToolKit toolKit, FukugenParam param) {
        this.toolKit = toolKit;
        this.compoFactory = toolKit.getCompoFactory();

        TableColumnMaster tableMaster = toolKit.getTableColumnMaster();

        maxRowCnt = (Integer) toolKit.getPropertyDB().getProperty(
                "TodayAgreement.MaxRowCnt", 100);
        maxCsvCnt = (Integer) toolKit.getPropertyDB().getProperty(
                "TodayAgreement.MaxCsvCnt", 10000);

        this.todayLotsSumPanel = new TodayLotSumPanel(toolKit);

        // 当日約定履歴用のテーブルセットをテーブルマネージャから生成
        tableSet = toolKit.getTableManager().createTodayAgreementTableSet(
                "TodayAgreementHistory",
                new TodayAgreementRecordConverter(toolKit), todayLotsSumPanel);
        tableSet.setPreferredRowCount(10);

        // カラム情報・テーブル設定を復元
        if (param != null) {
            fukugenColumnParam = (String) param.get("column");
            fukugenTableSetting = (String) param.get("tableSetting");
        } else {
            fukugenColumnParam = null;
            fukugenTableSetting = null;

            // With no restore data, the visible columns come from the column master's list; if the
            // master or its list is missing or empty, every column not flagged hidden by default
            // is shown, in model order.
            if (tableMaster == null
                    || tableMaster.getTodayAgrHisViewList() == null
                    || tableMaster.getTodayAgrHisViewList().size() == 0) {
                BasicTableModel tm = tableSet.getModel();
                List<String> viewttl = new ArrayList<String>(tm.getColumnCount());
                for (TableColumnInfo ci : tm.getAllColumnInfos()) {
                    if (!ci.isDefHidden()) {
                        viewttl.add(ci.getCode());
                    }
                }
                String[] codeList = viewttl.toArray(new String[viewttl.size()]);
                tableSet.getModel()
                        .setViewColumnCodes(codeList);
            } else {
                List<String> viewCodeList = tableMaster.getTodayAgrHisViewList();
                String[] codeList = viewCodeList.toArray(new String[viewCodeList.size()]);
                tableSet.getModel()
                        .setViewColumnCodes(codeList);
            }
        }

        // Runs on both paths; on a fresh open, the arguments are null.
        tableSet.loadColumnInformation(fukugenColumnParam);
        tableSet.loadTableSetInfo(fukugenTableSetting);

        // 検索条件の領域を生成
        searchCondition = createSearchCondition(param);

        JLabel updateExplainLabel = compoFactory.createJLabel("表示が更新されない場合は、更新ボタンを押してください。");
        // Stays hidden until receiveError sets its text; the next successful response hides it
        // again.
        messageLabel = compoFactory.createJLabel("");
        messageLabel.setVisible(false);

        // OverlayLayout stacks children on one another; here the table component is the only
        // child, so it fills the pane.
        JLayeredPane tableBox = new JLayeredPane();
        tableBox.setLayout(new OverlayLayout(tableBox));
        tableBox.add(tableSet.getComponent());

        Box southMessageBox = Box.createVerticalBox();
        southMessageBox.add(Box.createVerticalStrut(5));
        southMessageBox.add(updateExplainLabel);
        southMessageBox.add(messageLabel);

        setLayout(new BorderLayout(3, 3));
        add(tableBox, BorderLayout.CENTER);
        add(searchCondition, BorderLayout.NORTH);
        add(southMessageBox, BorderLayout.SOUTH);

        setPreferredSize(new Dimension(774, 320));

        setBackground(compoFactory.getColor("innerBGColor"));

        // This page is passed as the listener for the header popup menu; actionPerformed forwards
        // the Rich.TableColumnChoose command to the table set.
        tableSet.createTableHeaderPopupMenu(
                "TodayAgreeHistPage.Header.RClick.Menu", this);

        // Every resize reruns updateHeaderLayout, which decides which toolbar items fit.
        addComponentListener(new ComponentResizeListener());

        // Before the panel is shown, getWidth() is 0, so the fit check in updateHeaderLayout fails
        // on the first component and every toolbar item is hidden until a resize event lays them
        // out.
        updateHeaderLayout();
    }

    /**
     * 検索条件のツールバーを生成します。
     */
    private ZToolBar createSearchCondition(FukugenParam filterparam) {
        ZMenuManager action = toolKit.getMenuManager();

        // Each restored filter code is null when there is no param or no saved value for that key.
        String filter_cp = filterparam != null
                ? (String) filterparam.get("filterCurPair")
                : null;
        STCurPair filterCp = toolKit.getCurrencyMaster().getCurrencyPair(
                filter_cp);
        cpSelector = compoFactory.createCPSelectorWithMyListFeaturingAllCurrencyAndUseUsecase(
                "TradeEditor.TodayAgreeSearchCurPair", filterCp);
        // Widens the selector by 4 px over its preferred width, keeping its height.
        Dimension pf = cpSelector.getComponent().getPreferredSize();
        cpSelector.getComponent().setPreferredSize(
                new Dimension(pf.width + 4, pf.height));
        ((CPSelectorWithMyList) cpSelector).getComboBox().setFocusable(false);

        orderAddSign = compoFactory.createOrderAddSignEditor("TodayAgreementPage.CPADSign");
        String filter_adsi = filterparam != null
                ? (String) filterparam.get("filterAdSign")
                : null;
        // A restored value is applied only when present; otherwise the editor keeps whatever value
        // the factory gave it.
        if (filter_adsi != null) {
            F1TradeMaster.OrderAddSign orderAddSign = F1TradeMaster.OrderAddSign.getOrderAddSignFromCode(filter_adsi);
            this.orderAddSign.setValue(orderAddSign);
        }

        cpTradeSign = compoFactory.createCPTradeSign("TodayAgreementPage.CPTradeSign");
        String filter_tradeSign = filterparam != null
                ? (String) filterparam.get("filterTradeSign")
                : null;
        if (filter_tradeSign != null) {
            F1TradeMaster.TradeSign tradeSign = F1TradeMaster.TradeSign.getTradeSignFromCode(filter_tradeSign);
            cpTradeSign.setValue(tradeSign);
        }

        // 検索条件変更時のリスナーを登録する
        cpSelector.addChangeListener(new TodayAgreementCurPairChangeListener(this,
                filter_cp));
        String addordSignCode = this.orderAddSign.getValue() != null
                ? this.orderAddSign.getValue().getCode()
                : null;
        this.orderAddSign.addChangeListener(new TodayAgreementAddOrderSignChangeListener(
                this, addordSignCode));
        String filterTradeSignValue = this.cpTradeSign.getValue() != null
                ? this.cpTradeSign.getValue().getCode()
                : null;
        this.cpTradeSign.addChangeListener(new TodayAgreementTradeSignChangeListener(
                this, filterTradeSignValue));

        // Both buttons get an action from the menu manager and this page as listener;
        // actionPerformed tells them apart by the commands Update and CSV.
        updateBtn = compoFactory.createButton(null, "ToolBarButton");
        updateBtn.setAction(action.createAction("TodayAgreementPage.Update"));
        updateBtn.addActionListener(this);
        updateBtn.setFocusable(false);

        csvBtn = compoFactory.createButton(null, "ToolBarButton");
        csvBtn.setAction(action.createAction("TodayAgreementPage.CSV"));
        csvBtn.addActionListener(this);
        csvBtn.setFocusable(false);

        // maxStr is used only for the comment label; later changes to maxRowCnt do not update the
        // label.
        numberFormat = NumberFormat.getNumberInstance();
        String maxStr = numberFormat.format(maxRowCnt);

        comment = compoFactory.createJLabel(
                "表示件数は" + maxStr + "件までとなります。");

        toolBar = compoFactory.createZToolBar();
        // With a null layout, children are positioned only by the setBounds calls in
        // updateHeaderLayout, including the lot-sum panel added last.
        toolBar.setLayout(null);
        toolBar.setFocusable(false);

        toolBar.add(cpSelector.getComponent());
        toolBar.add(orderAddSign.getComponent());
        toolBar.add(cpTradeSign.getComponent());
        toolBar.add(updateBtn);
        toolBar.add(csvBtn);
        toolBar.add(comment);
        toolBar.add(todayLotsSumPanel, BorderLayout.EAST);
        return toolBar;
    }

    /**
     * 当日約定履歴の検索を行います。
     * 
     * @param clear
     *            既存の表示内容をクリアするか否か
     * @param getRecord
     *            レコード取得フラグ
     * @param countUp
     *            件数カウントアップフラグ
     */
    public synchronized void doSearch(boolean clear, boolean getRecord,
            boolean countUp) {
        // doClose is set by dispose, so a search from the update manager or a button that arrives
        // afterwards returns here without touching the table.
        if (doClose) {
            // クローズ済みなら検索は行わない。
            return;
        }

        // A clearing search locks the buttons and filters, empties the table and forgets
        // latestAgrInfo, so this request carries no agrNo or aDate; setComponentMask unlocks
        // everything once data or an error comes back.
        if (clear) {
            updateBtn.setEnabled(false);
            csvBtn.setEnabled(false);
            cpSelector.setEditable(false);
            orderAddSign.setEditable(false);
            cpTradeSign.setEditable(false);
            tableSet.clearData();
            latestAgrInfo = null;
        }

        // Table searches always ask for maxRowCnt rows with todayTrans false, so the latest
        // agreement, when known, is sent along.
        WebComManager.ParamBuilder pb = createParamBuilder(maxRowCnt, false, getRecord, countUp);

        tableSet.startRequest(pb);
    }

    /**
     * WebComManagerの検索実行用ビルダを生成する
     * 
     * @param count
     *            検索件数
     * @param todayTrans
     *            trueの場合、直近の約定情報を検索条件に含めない
     * @param getRecord
     *            レコード取得フラグ
     * @param countUp
     *            件数カウントアップフラグ
     * @return ビルダ
     */
    private WebComManager.ParamBuilder createParamBuilder(int count, boolean todayTrans,
            boolean getRecord, boolean countUp) {
        WebComManager.ParamBuilder pb = toolKit.getWebComManager().createParamBuilder();

        // Each filter is sent only when set; a null value adds no condition for that field.
        STCurPair pt = cpSelector.getValue();
        if (pt != null) {
            pb.add("comCode", pt.getCommodityCode());
        }

        F1TradeMaster.OrderAddSign adSign = orderAddSign.getValue();
        if (adSign != null) {
            pb.add("orderAddSign", adSign.getCode());
        }

        F1TradeMaster.TradeSign tradeSign = cpTradeSign.getValue();
        if (tradeSign != null) {
            pb.add("tradeSign", tradeSign.getCode());
        }

        // Count and both flags are sent as strings, with flags as "true" or "false".
        pb.add("count", String.valueOf(count));
        pb.add("getRecordFlag", getRecord ? "true" : "false");

        pb.add("countUpFlg", countUp ? "true" : "false");

        // For example, a refresh after records arrived sends agrNo and aDate taken from the first
        // record of the last response, while a cleared search (latestAgrInfo null) or the CSV
        // export (todayTrans true) sends neither.
        if (latestAgrInfo != null && !todayTrans) {
            pb.add("agrNo", latestAgrInfo.getAgrNo());
            pb.add("aDate", latestAgrInfo.getAgrDate());
        }

        return pb;
    }

    /**
     * コンポーネントのマスク状態を制御する
     * 
     * @param rowCount
     *            テーブルの行数
     */
    private void setComponentMask(int rowCount) {
        // Runs after every response or error; a row count of 0 leaves CSV disabled, while update
        // and all three filters are unlocked either way.
        if (rowCount > 0) {
            csvBtn.setEnabled(true);
        } else {
            csvBtn.setEnabled(false);
        }

        updateBtn.setEnabled(true);
        cpSelector.setEditable(true);
        orderAddSign.setEditable(true);
        cpTradeSign.setEditable(true);
    }

    /*
     * (非 Javadoc)
     * 
     * @see jp.co.renrinia.mdi.FrameContents#dispose()
     */
    public void dispose() {
        // 閉じる前にカラムの情報を保存しておく
        tableSet.putTableColumnMaster(tableSet.getCallPageName(),
                tableSet.getModel().getViewColumnCodes());
        // Set before teardown, so searches already queued on the event thread by SearchExecutor
        // return early in doSearch.
        doClose = true;
        // Any exception from the update manager, including one from a null manager when start()
        // never ran, is ignored, so the table set is still disposed and this listener removed.
        try {
            updateManager.dispose();
        } catch (Exception ex) {
        }
        tableSet.dispose();

        tableSet.removeReceiveListener(this);
    }

    /*
     * (非 Javadoc)
     * 
     * @see jp.co.renrinia.mdi.FrameContents#frameOpend(jp.co.renrinia.mdi.WindowHandle)
     */
    public void frameOpend(WindowHandle whandle) {
    }

    /*
     * (非 Javadoc)
     * 
     * @see jp.co.renrinia.mdi.FrameContents#start()
     */
    public void start() {
        // The update manager starts first; then this page registers as receive listener, before
        // the first search so its response is delivered here.
        updateManager = new TodayAgreementUpdateManager(toolKit, new SearchExecutor());
        updateManager.start();

        tableSet.addReceiveListener(this);
        // 初回は最新データを検索
        doSearch(false, true, true);
    }

    /*
     * (非 Javadoc)
     * 
     * @see jp.co.renrinia.mdi.FrameContents#pause(boolean)
     */
    public void pause(boolean pause) {
    }

    /*
     * (非 Javadoc)
     * 
     * @see jp.co.renrinia.mdi.FrameContents#getOptionMenu()
     */
    public ZMenu getOptionMenu() {
        return null;
    }

    /*
     * (非 Javadoc)
     * 
     * @see jp.co.renrinia.mdi.FrameContents#createFukugenParam()
     */
    public FukugenParam createFukugenParam() {
        // Uses the same keys the constructor and createSearchCondition read back; an unset filter
        // is stored as null, and the currency pair is stored by commodity code.
        FukugenParam fp = new FukugenParam();
        fp.put("column", tableSet.saveColumnInformation());
        fp.put("tableSetting", tableSet.saveTableSetInfo());
        fp.put("filterCurPair", cpSelector.getValue() != null
                ? cpSelector.getValue().getCommodityCode()
                : null);
        fp.put("filterAdSign", orderAddSign.getValue() != null
                ? orderAddSign.getValue().getCode()
                : null);
        fp.put("filterTradeSign", cpTradeSign.getValue() != null
                ? cpTradeSign.getValue().getCode()
                : null);

        return fp;
    }

    /*
     * (非 Javadoc)
     * 
     * @see jp.co.renrinia.mdi.FrameContents#getComponent()
     */
    public JComponent getComponent() {
        return this;
    }

    /*
     * (非 Javadoc)
     * 
     * @see jp.co.renrinia.mdi.FrameContents#getTitle()
     */
    public String getTitle() {
        return "当日取引履歴（自動更新）";
    }

    /*
     * (非 Javadoc)
     * 
     * @see
     * jp.co.renrinia.forex1.rich.table.TableDataReceiveListener#dataReceived(jp
     * .co.fractal.forex1.rich.table.TableDataSearchService,
     * jp.co.renrinia.forex1.rich.webcom.WebComManager.DataTableRecords,
     * jp.co.renrinia.forex1.rich.table.TableDataSearchService.SearchInfo)
     */
    public void dataReceived(TableDataSearchService source,
            WebComManager.DataTableRecords recs, TableDataSearchService.SearchInfo info) {
        // 直近のレコード情報を更新する。
        WAXRecord[] rcds = recs.getRecords();
        // latestAgrInfo moves only when the response has records and a positive total count; an
        // empty response keeps the previous value, and the first record is the one recorded.
        if (rcds != null && rcds.length > 0 && recs.getAllCounts() > 0) {
            latestAgrInfo = new AgreementInfo(rcds[0]);
        }

        // ロット合計を取得する
        int lots = (Integer) recs.getValueMap().get("LOTSUM");

        // A zero sum leaves the panel as it was; only resetTodayLotSum writes 0.
        if (lots != 0) {
            todayLotsSumPanel.setVal(new ZTNumber(lots, 0));
        }

        // A successful response hides any message left by an earlier error.
        messageLabel.setVisible(false);
        setComponentMask(source.getRowCount());
    }

    /*
     * (非 Javadoc)
     * 
     * @see
     * jp.co.renrinia.forex1.rich.table.TableDataReceiveListener#receiveError(
     * jp.co.renrinia.forex1.rich.table.TableDataSearchService, java.lang.Exception)
     */
    public void receiveError(TableDataSearchService source, Exception exe) {
        String msg = null;
        if (exe instanceof DataTableException) {
            DataTableException dte = (DataTableException) exe;
            // Error types 0 and 1 select the ERR_CONNECT and ERR_TIMEOUT texts from the property
            // DB, or an empty string if those are not configured; any other type, or any other
            // exception, shows the exception's own message.
            switch (dte.getErrorType()) {
                case 0:
                    msg = toolKit.getPropertyDB().getProperty("SearchString.ERR_CONNECT", "").toString();
                    break;
                case 1:
                    msg = toolKit.getPropertyDB().getProperty("SearchString.ERR_TIMEOUT", "").toString();
                    break;
                default:
                    msg = exe.getMessage();
            }
        } else {
            msg = exe.getMessage();
        }

        messageLabel.setText(msg);
        messageLabel.setVisible(true);

        // Errors unlock the controls too, so a failed clearing search does not leave the toolbar
        // disabled.
        setComponentMask(source.getRowCount());
    }

    /*
     * (非 Javadoc)
     * 
     * @see
     * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent
     * )
     */
    public void actionPerformed(ActionEvent e) {
        // The three commands are tested one after another, not as alternatives; an event matches
        // at most one of them.
        if (e.getActionCommand().equals("Update")) {
            // 当日約定履歴の検索を行う
            doSearch(true, true, true);
            // ロット合計の再同期を通知する
            toolKit.getRichMainCmdPost().post(reSyncLotSumValue.create());
        }

        if (e.getActionCommand().equals("CSV")) {
            // The CSV manager is created once with this page, the CSV button and maxCsvCnt, then
            // reused.
            if (csvManager == null) {
                csvManager = new TodayAgreementCSVManager(toolKit, this,
                        csvBtn, maxCsvCnt);
            }

            // Key:データコード、Value:表示項目名
            LinkedHashMap<String, String> csvHeaderMap = new LinkedHashMap<String, String>();
            // LinkedHashMap keeps the table's column order, so the CSV header follows the
            // displayed columns; if two columns share a data code, the later title replaces the
            // earlier one but keeps the first one's position.
            int cntColumn = tableSet.getColumnCount();

            // テーブルのカラム情報からデータコードと表示項目名の両方を取得
            for (int i = 0; i < cntColumn; i++) {
                TableColumnInfo columnInfo = tableSet.getColumnInfo(i);
                csvHeaderMap.put(columnInfo.getDataCode(), columnInfo.getTitle());
            }
            // Requests one row beyond maxCsvCnt (10001 with the default 10000), with records,
            // without count-up, and without the latest agreement condition.
            csvManager.outPutCSV(createParamBuilder(maxCsvCnt + 1, true, true,
                    false), csvHeaderMap);
        }

        if (e.getActionCommand().equals("Rich.TableColumnChoose")) {
            tableSet.fireCornerBtnHandler(e);
        }
    }

    /*
     * (非 Javadoc)
     * 
     * @see jp.co.renrinia.mdi.FrameContents#getDesignSettingListener()
     */
    public ActionListener getDesignSettingListener() {
        return null;
    }

    /*
     * (非 Javadoc)
     * 
     * @see jp.co.renrinia.mdi.FrameContents#getVolatilityToolListener()
     */
    public ActionListener getVolatilityToolListener() {
        return null;
    }

    /**
     * 当日約定のロット合計をリセットします。
     */
    public void resetTodayLotSum() {
        // Lets callers zero the panel directly, which dataReceived never does.
        todayLotsSumPanel.setVal(new ZTNumber(0L, 0));
    }

    /**
     * 検索条件パネルを更新します。
     */
    public void updateHeaderLayout() {
        // Toolbar height is fixed at 22 px and its width follows the page.
        toolBar.setPreferredSize(new Dimension(this.getWidth(), 22));

        // Left-to-right placement order; the lot-sum panel is positioned separately against the
        // right edge.
        List<JComponent> componentList = new ArrayList<JComponent>();
        componentList.add(this.cpSelector.getComponent());
        componentList.add(this.orderAddSign.getComponent());
        componentList.add(this.cpTradeSign.getComponent());
        componentList.add(this.updateBtn);
        componentList.add(this.csvBtn);
        componentList.add(this.comment);

        int activeCount = 0;

        // todayLotsSumPanelの位置を特定
        if (this.todayLotsSumPanel != null) {
            // Right-aligned at its preferred size, 5 px above the toolbar's top.
            this.todayLotsSumPanel.setBounds(this.getWidth()
                    - this.todayLotsSumPanel.getPreferredSize().width, -5,
                    this.todayLotsSumPanel.getPreferredSize().width,
                    this.todayLotsSumPanel.getPreferredSize().height);
        }

        // Items are packed from x 0 with a 10 px gap, stopping at the first one that would leave
        // no room for the lot-sum panel. For example, with width 800, a 200 px panel and 150 px
        // items, the fourth item needs 460+150+10+200=820, and since 800 <= 820 placement stops
        // with three shown.
        int length = 0;
        int baddingWidth = 10;
        for (JComponent component : componentList) {
            if (this.getWidth() <= length
                    + component.getPreferredSize().width + baddingWidth
                    + (this.todayLotsSumPanel).getPreferredSize().width) {
                break;
            }
            // The comment label sits 5 px lower than the other items, while the editors and
            // buttons sit at y 0.
            if (component.equals(this.comment)) {
                component.setBounds(length, 5,
                        component.getPreferredSize().width,
                        component.getPreferredSize().height);
            } else {
                component.setBounds(length, 0,
                        component.getPreferredSize().width,
                        component.getPreferredSize().height);
            }
            length += component.getPreferredSize().width + baddingWidth;
            activeCount++;
        }
        // Items beyond the first activeCount are hidden and the rest shown, so widening the page
        // brings dropped items back.
        for (int i = 0; i < componentList.size(); i++) {
            if (i < activeCount) {
                componentList.get(i).setVisible(true);
            } else {
                componentList.get(i).setVisible(false);
            }
        }
    }

    /**
     * 内部クラス。
     * コンポーネントサイズ変更時コンポーネントの再配置をする。
     */
    public class ComponentResizeListener extends ComponentAdapter {
        /*
         * (non-Javadoc)
         * 
         * @see
         * java.awt.event.ComponentAdapter#componentResized(java.awt.event.ComponentEvent
         * )
         */
        @Override
        public void componentResized(ComponentEvent e) {
            updateHeaderLayout();
        }
    }

    /**
     * 直近の約定情報用のデータクラスです。
     */
    private class AgreementInfo {

        /** 約定番号 */
        private String agrNo  = null;
        /** 約定日時 */
        private String agrDate = null;

        /**
         * agrNo comes from AGREEMENTNO; agrDate comes from ORIGINALAGRDATETIME when ADSIGN equals
         * the code of TodayAgreementADSign.OO, otherwise from AGRDATETIME, built as dt.format(2)
         * followed by dt.format(0).
         */
        public AgreementInfo(WAXRecord rcd) {
            agrNo = rcd.getNumber("AGREEMENTNO").toString();

            String adSign = rcd.getString("ADSIGN");
            if (TodayAgreementADSign.OO.getCode().equals(adSign)) {
                ZTDateTime dt = rcd.getDateTime("ORIGINALAGRDATETIME");
                agrDate = dt.format(2) + dt.format(0);
            } else {
                ZTDateTime dt = rcd.getDateTime("AGRDATETIME");
                agrDate = dt.format(2) + dt.format(0);
            }

        }

        public String getAgrNo() {
            return agrNo;
        }

        public String getAgrDate() {
            return agrDate;
        }

    }

    /**
     * Used by the update manager; each call posts a search to the Swing event thread via
     * invokeLater, which keeps the table and fields unchanged (no clear) and does not count up.
     */
    private class SearchExecutor implements ISearchExecutor {
        public void search() {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    doSearch(false, true, false);
                }
            });
        }
    }

    /* (非 Javadoc)
     * @see jp.co.renrinia.mdi.FrameContents#needComponentListener()
     */
    public boolean needComponentListener() {
        return true;
    }

    /* (非 Javadoc)
     * @see jp.co.renrinia.mdi.FrameContents#getHelpMenu()
     */
    public ZMenu getHelpMenu() {
        return null;
    }

    // ロット合計再同期用の連携コマンド
    public static final CommandTemplate reSyncLotSumValue = new CommandTemplate(
            "Main.ReSyncLotSumValue");
}
