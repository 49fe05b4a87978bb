/*
 * Builds the contents of one history search result window for one of four sheet types, restoring
 * its SearchSheet and table layout from a FukugenParam and writing them back through
 * createFukugenParam. When the frame opens, doSearch sends the sheet's query, with a page size and
 * a start row, through the ZSearchTableSet. Results come back to dataReceived or receiveError,
 * which update the ResultPanel, the JyokenInfoPanel button and the optional TotalPanel. Choosing a
 * page, pressing update or changing the condition runs doSearch again. An over-limit empty result
 * closes the window and can reopen the condition dialog, and the CSV button writes the conditions
 * and shown rows to a user-chosen file.
 */
package jp.co.renrinia.forex1.rich.history;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.basic.swing.ZMenu;
import jp.co.renrinia.forex1.basic.swing.ZMenuManager;
import jp.co.renrinia.forex1.basic.table.TableColumnInfo;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.dialog.MessageDialog;
import jp.co.renrinia.forex1.rich.swing.SearchOptionEvent;
import jp.co.renrinia.forex1.rich.swing.SearchOptionListener;
import jp.co.renrinia.forex1.rich.table.TableColumnMaster;
import jp.co.renrinia.forex1.rich.table.TableDataReceiveListener;
import jp.co.renrinia.forex1.rich.table.TableDataSearchService;
import jp.co.renrinia.forex1.rich.table.TradeTableSelectionEvent;
import jp.co.renrinia.forex1.rich.table.TradeTableSelectionListener;
import jp.co.renrinia.forex1.rich.table.ZSearchTableSet;
import jp.co.renrinia.forex1.rich.webcom.DataTableException;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.mdi.FrameContents;
import jp.co.renrinia.mdi.FukugenParam;
import jp.co.renrinia.mdi.MDITab;
import jp.co.renrinia.mdi.WindowHandle;
import jp.co.renrinia.zodiacore.trade.ZDate;

/**
 * Acts as its own listener for table selection, search option requests, received data and the
 * header popup menu. The receive listener added in start and the search option listener added in
 * the constructor are removed in dispose.
 */
public class HistorySearchListPage implements FrameContents, TableDataReceiveListener, TradeTableSelectionListener, SearchOptionListener, ActionListener {


    protected final F1RichToolKit toolKit;
    protected final BasicCompoFactory cf;
    /**
     * Used only to reopen the search condition dialog after an over-limit result.
     */
    protected final HistorySearchPageFactory factory;

    protected JPanel mainPanel;

    /**
     * Created by the restored sheet in the constructor. It runs the requests, holds the rows on
     * the current page and supplies the cells for CSV output.
     */
    protected ZSearchTableSet tableSet;
    // 1ページの表示件数
    protected int displayCountNum = 100;

    /**
     * Switches between a searching card and a page card holding the update time, the page selector
     * and the action buttons.
     */
    protected ResultPanel recvDataInfoPanel;
    /**
     * Stays null when the sheet has no total columns, so dataReceived checks it before use.
     */
    protected TotalPanel totalPanel;
    /**
     * Vertical box holding the total panel and its note; null whenever totalPanel is null.
     */
    protected JComponent southPanel;
    // 条件変更パネル
    protected JyokenInfoPanel jyokenInfo;

    /**
     * Replaced when the user confirms new conditions in JyokenInfoPanel. Request parameters,
     * titles and the condition text are all read from the current value.
     */
    protected SearchSheet sheet;

    // ハンドル（ウィンドウ情報）
    protected WindowHandle handle;

    /**
     * The limit is exceeded only when the count is strictly greater, so exactly 10000 hits are
     * still paged normally.
     */
    private static final int MAXIMUM_SEARCH_COUNT = 10000;
    /**
     * Holds the last error dialog shown by receiveError. dataReceived reads isOK on it to decide
     * whether to reopen the condition dialog.
     */
    private MessageDialog dlg;

    /**
     * コンストラクタ
     * @param toolKit F1RichToolKit
     * @param factory HistorySearchPageFactory
     * @param param 復元パラメータ
     */
    public HistorySearchListPage(final F1RichToolKit toolKit,
            final HistorySearchPageFactory factory,
            final FukugenParam param) {

        this.toolKit = toolKit;
        cf = toolKit.getCompoFactory();
        this.factory = factory;

        // ページ表示件数
        Integer defNum = Integer.valueOf("100");
        // The stored property is cast to Integer, so it must hold an Integer. It becomes the page
        // size sent as count and used to split pages, and it must be above zero.
        displayCountNum = (Integer) this.toolKit.getPropertyDB().getProperty("HistoryListSearch.DISPLAY_COUNT", defNum);

        // 復元
        String sheetType = (String) param.get("sheetType");
        FukugenParam sheetParam = param.getPack("sheetParam");
        // fukugenSheet returns null for an unknown code and sheet is used right after. param and
        // its sheetType must therefore be non-null and name one of the four handled codes.
        sheet = fukugenSheet(sheetType, sheetParam);

        // テーブル設定
        {
            TableColumnMaster tcm = toolKit.getTableColumnMaster();
            tableSet = sheet.createTableSet();
            // The table stays disabled until ResultPanel.dataRecieved receives a non-empty page.
            tableSet.setPreferredRowCount(10);
            tableSet.addTradeTableSelectionListener(this);
            tableSet.setTableSetEnabled(false);
            tableSet.getTableDataSearchService().addSearchOptionListener(this);

            // カラム情報の復元
            String column = null;
            String tableSetting = null;
            if (param != null) {
                column = (String) param.get("column");
                tableSetting = (String) param.get("tableSetting");
            }

            // カラム情報が無い場合に設定する
            if (column == null && tableSetting == null) {
                // 約定照会
                if (sheetType.equals("Agreement")) {
                    // Default view columns are applied only when neither a column layout nor table
                    // settings were saved, and only if the master holds a non-empty list for this
                    // type. The page name set with them is the key dispose later uses to store the
                    // user's columns.
                    if (tcm != null && tcm.getAgreementViewList() != null && tcm.getAgreementViewList().size() != 0) {
                        List list = tcm.getAgreementViewList();
                        String[] viewList = (String[]) list.toArray(new String[list.size()]);
                        tableSet.getModel().setViewColumnCodes(viewList);
                        // テーブルカラム選択ダイアログ用カレントページ名
                        tableSet.setCallPageName("AgreementHistory");
                    }
                }
                // 注文照会
                if (sheetType.equals("OrderHistory")) {
                    if (tcm != null && tcm.getOrderHistoryViewList() != null && tcm.getOrderHistoryViewList().size() != 0) {
                        List list = tcm.getOrderHistoryViewList();
                        String[] viewList = (String[]) list.toArray(new String[list.size()]);
                        tableSet.getModel().setViewColumnCodes(viewList);
                        // テーブルカラム選択ダイアログ用カレントページ名
                        tableSet.setCallPageName("OrderHistory");
                    }
                }
                // 入出金履歴
                if (sheetType.equals("Money")) {
                    if (tcm != null && tcm.getMoneyViewList() != null && tcm.getMoneyViewList().size() != 0) {
                        List list = tcm.getMoneyViewList();
                        String[] viewList = (String[]) list.toArray(new String[list.size()]);
                        tableSet.getModel().setViewColumnCodes(viewList);
                        // テーブルカラム選択ダイアログ用カレントページ名
                        tableSet.setCallPageName("MoneyInOutHistory");
                    }
                }
                // スワップ振替履歴
                if (sheetType.equals("SwapTransfer")) {
                    if (tcm != null && tcm.getSwapTransferViewList() != null && tcm.getSwapTransferViewList().size() != 0) {
                        List list = tcm.getSwapTransferViewList();
                        String[] viewList = (String[]) list.toArray(new String[list.size()]);
                        tableSet.getModel().setViewColumnCodes(viewList);
                        // テーブルカラム選択ダイアログ用カレントページ名
                        tableSet.setCallPageName("SwapTransferHistory");
                    }
                }
            }

            // Both loads run even when the saved strings are null, after any defaults set above.
            tableSet.loadColumnInformation(column);
            tableSet.loadTableSetInfo(tableSetting);
        }
        // 上部のパネル
        {
            jyokenInfo = new JyokenInfoPanel();
            recvDataInfoPanel = new ResultPanel();
        }

        // 合計パネルの表示
        {
            // Totals are shown only for sheets that return total column info; a null result leaves
            // totalPanel and southPanel null.
            TableColumnInfo[] tcis = sheet.getTotalColumnInfo();
            if (tcis != null) {

                southPanel = Box.createVerticalBox();

                totalPanel = new TotalPanel(toolKit, tcis);
                JLabel totalLabel = cf.createJLabel("合計する対象は検索にヒットした全件です。"
                        + "表示しているものの合計ではありません。");
                southPanel.add(totalPanel);
                southPanel.add(Box.createVerticalStrut(5));
                southPanel.add(totalLabel);
            }

        }
        // レイアウト
        {
            // The condition row sits above the result row in the north area; the table fills the
            // centre.
            Box ueBox = new Box(BoxLayout.Y_AXIS);
            ueBox.add(jyokenInfo);
            ueBox.add(Box.createVerticalStrut(5));
            ueBox.add(recvDataInfoPanel);

            mainPanel = new JPanel(new BorderLayout(0, 3));

            mainPanel.setOpaque(false);
            mainPanel.add(ueBox, BorderLayout.NORTH);
            mainPanel.add(tableSet.getComponent(), BorderLayout.CENTER);

            if (southPanel != null) {
                mainPanel.add(southPanel, BorderLayout.SOUTH);
            }
            // Starting size only; the BorderLayout lets the table take any extra space.
            mainPanel.setPreferredSize(new Dimension(640, 320));

            //ヘッダ部の右クリックメニュー
            tableSet.createTableHeaderPopupMenu("HistorySearchListPage.Header.RClick.Menu" , this);
        }
    }




    // --------------------------------------------------------------------------
    // FrameContents support

    @Override
    public void dispose() {
        // 表示カラムを保存し、リスナを削除
        tableSet.putTableColumnMaster(
                tableSet.getCallPageName(),
                tableSet.getModel().getViewColumnCodes());
        // Runs only after the view column codes were stored under the call page name above, while
        // the table set is still live, so the next page of this type opens with the same columns.
        tableSet.dispose();
        tableSet.removeReceiveListener(this);
        tableSet.getTableDataSearchService().removeSearchOptionListener(this);

    }



    @Override
    public void frameOpend(WindowHandle handle) {
        // The handle must be stored before doSearch, because doSearch sets the window title
        // through it.
        this.handle = handle;

        // 条件を復元したので、サーチ
        doSearch(1);
    }

    @Override
    public void start() {
        // Received results reach dataReceived and receiveError only from this point until dispose
        // removes the listener.
        tableSet.addReceiveListener(this);
    }

    @Override
    public void pause(boolean rest) {}

    @Override
    public ZMenu getOptionMenu() { return null; }

    @Override
    public FukugenParam createFukugenParam() {
        // These four keys are the ones the constructor reads back. A page saved here therefore
        // reopens with the same columns, table settings, sheet conditions and sheet type.
        FukugenParam fp = new FukugenParam();
        fp.put("column", tableSet.saveColumnInformation());
        fp.put("tableSetting", tableSet.saveTableSetInfo());
        fp.putPack("sheetParam", sheet.createFukugenParam());
        fp.put("sheetType", sheet.getCode());
        return fp;
    }



    // --------------------------------------------------------------------------
    // public support

    protected SearchSheet fukugenSheet(String sheetType, FukugenParam fp) {
        // Builds a fresh sheet from saved parameters. It is used for restoring the page, for
        // giving the condition dialog a separate copy and for reopening the dialog after an
        // over-limit result. Any other code yields null, and a null sheetType throws.
        if (sheetType.equals("Agreement")) {
            return new AgreementHistorySheet(toolKit, fp);
        }
        if (sheetType.equals("OrderHistory")) {
            return new OrderHistorySheet(toolKit, fp);
        }
        if (sheetType.equals("Money")) {
            return new MoneyInOutHistorySheet(toolKit, fp);
        }
        if (sheetType.equals("SwapTransfer")) {
            return new SwapTransferHistorySheet(toolKit, fp);
        }
        return null;
    }


    @Override
    public JComponent getComponent() {
        return mainPanel;
    }

    @Override
    public String getTitle() {
        return sheet.getTitle();
    }

    /**
     * Sends one page request with a 1-based start row. With a page size of 100, choosing the range
     * 101～200 sends count=100 and start=101. The result row switches to its searching card until
     * data or an error arrives.
     */
    protected void doSearch(int start) {
        recvDataInfoPanel.setSearching();
        WebComManager.ParamBuilder par = sheet.createParamBuilder();
        // 表示件数
        par.add("count", Integer.toString(displayCountNum));
        // 開始
        par.add("start", Integer.toString(start));
        tableSet.startRequest(par);
        // Uses handle, so this method can run only after frameOpend.
        handle.setTitle(sheet.getDetailTitle());
    }

    // --------------------------------------------------------------------------
    // TableDataReceiveListener support

    @Override
    public void searchRequest(SearchOptionEvent e) {
        // Called when the search service starts a request. The table and the condition button stay
        // disabled until dataReceived or receiveError enables them again.
        tableSet.setTableSetEnabled(false);
        recvDataInfoPanel.setSearching();
        jyokenInfo.startSearching();
    }

    @Override
    public void dataReceived(TableDataSearchService src, WebComManager.DataTableRecords r, TableDataSearchService.SearchInfo info) {
        // 検索結果が無いかどうか
        boolean hasData = r.getRecords().length == 0 ? true : false;
        // hasData ends up true when the result counts as empty: no records at all or, for order
        // history, one record whose ORDERNOSUB is an empty string. That single record must carry
        // ORDERNOSUB as a String.
        if (!hasData && "OrderHistory".equals(sheet.getCode())) {
            if (r.getRecords().length == 1) {
                // ORDERNOSUBが空の1件のみの場合は結果無しとみなす
                String str = (String) r.getRecords()[0].get("ORDERNOSUB");
                if (str.isEmpty()) {
                    hasData = true;
                }
            }
        }
        // Must run before the limit check below. For an over-limit empty result it calls
        // receiveError, which sets dlg, and the check then reads that dialog.
        recvDataInfoPanel.dataRecieved(r.getAllCounts(), info.getUpdateDateTime(), hasData);
        jyokenInfo.endSearching();
        // 合計パネルに情報を設定
        if (totalPanel != null) {
            // The information record holds totals over every hit, not only over the current page.
            totalPanel.setInfomationRecord(r.getInfomationRecord());
        }

        // 1万件を超えた場合の対応
        if (MAXIMUM_SEARCH_COUNT < r.getAllCounts() && hasData) {
            // 対象のInternalFrameを閉じる
            JInternalFrame iFrame = ((MDITab.MDIFrame) handle).getInternalFrame();
            // handle must be an MDITab.MDIFrame. If the page sits in an internal frame, that frame
            // is told it is closing and then closed.
            if (iFrame != null) {
                ((MDITab.MDIFrame) handle).internalFrameClosing(null);
                iFrame.doDefaultCloseAction();
            }
            // The window holding mainPanel is cast to JFrame, so it must be a JFrame or null. It
            // is hidden, the handle is told it is closing and the window is then disposed.
            JFrame frame = (JFrame) SwingUtilities.getWindowAncestor(mainPanel);
            if (frame != null) {
                frame.setVisible(false);
                ((MDITab.MDIFrame) handle).windowClosing(null);
                frame.dispose();
            }

            // 検索条件設定のダイアログを呼び出す
            if (dlg != null && dlg.isOK()) {
                // The dialog receives a sheet rebuilt from the current conditions, so the user
                // starts from the search that was too large.
                factory.reOpenHistorySearchDialog(fukugenSheet(sheet.getCode(), sheet.createFukugenParam()));
            }
        }
    }

    @Override
    public void receiveError(TableDataSearchService src, Exception ex) {
        // Leaves the page in its not-searched state with the table disabled and the condition
        // button usable again.
        tableSet.clearData();
        tableSet.setTableSetEnabled(false);
        recvDataInfoPanel.clear();
        jyokenInfo.endSearching();

        // メッセージ
        String msg = ex.getMessage();
        // Error type 0 (connect) and type 1 (timeout) take their text from properties. Any other
        // type, and any other exception, keeps the exception's own message.
        if (ex instanceof DataTableException) {
            DataTableException dte = (DataTableException) ex;
            switch (dte.getErrorType()) {
            // Connect,Timeoutはプロパティから取得
            case 0:
                msg = toolKit.getPropertyDB().getProperty("SearchString.ERR_CONNECT", "").toString();
                break;
            case 1:
                msg = toolKit.getPropertyDB().getProperty("SearchString.ERR_TIMEOUT", "").toString();
                break;
            }
        }
        // Kept in dlg so a later over-limit check can read whether the user confirmed it.
        dlg = new MessageDialog(cf, msg, this.getTitle()
                + "検索エラー");
        dlg.showDialog(mainPanel);
    }


    // --------------------------------------------------------------------------
    // TradeTableSelectionListener support


    @Override
    public void tableSelected(TradeTableSelectionEvent e) {
        // Lets each sheet-specific button re-check the current table selection.
        recvDataInfoPanel.updateSelectionAction();
    }


    // --------------------------------------------------------------------------
    // internal class

    protected class JyokenInfoPanel extends JPanel implements ActionListener {

        final JLabel label;
        final AbstractButton changeCondition;

        public JyokenInfoPanel() {
            // Clicks reach this panel through the RelayAction named
            // History.Search.ChangeCondition.
            changeCondition = cf.createButton(this, "ToolBarButton");
            RelayAction loadConditionAction = toolKit.getMenuManager()
                    .createAction("History.Search.ChangeCondition");
            loadConditionAction.addActionListener(this);
            changeCondition.setAction(loadConditionAction);
            changeCondition.setFocusable(false);

            // Set from the sheet at construction and updated only after the user confirms new
            // conditions.
            label = cf.createJLabel(sheet.createConditionString());

            setOpaque(false);
            setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
            add(label);
            add(Box.createHorizontalGlue());
            add(changeCondition);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // 通常検索条件設定ダイアログを開く
            HistorySearchDialog dialog = new HistorySearchDialog(toolKit);
            // The dialog edits a sheet rebuilt from saved parameters. The current sheet therefore
            // stays unchanged if the user cancels.
            dialog.addSheet(fukugenSheet(sheet.getCode(), sheet.createFukugenParam()));
            dialog.showDialog(SwingUtilities.getWindowAncestor(this));

            // On OK the page adopts the confirmed sheet, refreshes the condition text and searches
            // from row 1.
            if (dialog.isOK()) {
                sheet = dialog.getKetteiSheet();
                label.setText(sheet.createConditionString());

                doSearch(1);
            }
        }

        public void startSearching() {
            // Blocks changing the conditions while a request is running.
            changeCondition.setEnabled(false);
        }

        public void endSearching() {
            changeCondition.setEnabled(true);
        }

    }

    /**
     * 結果表示パネル。
     * ページの切り替えはここから。
     */
    protected class ResultPanel extends JPanel implements ActionListener {

        /**
         * Selecting an item whose value is a PageItem triggers a search for that range. The "0件"
         * string item triggers no search.
         */
        private JComboBox pageFilterBox;
        private JLabel label;
        /**
         * Remembers the chosen range so it can be reselected after the list is rebuilt.
         */
        private PageItem selectedPageItem;
        private AbstractButton updateBtn;
        private AbstractButton csvBtn;
        private CardLayout searchPageLayout;
        /**
         * Sheet-specific buttons; null when the sheet offers none, which every use checks.
         */
        private SearchSheet.SelectionAction[] selectionActions;

        ResultPanel() {
            ZMenuManager mm = toolKit.getMenuManager();

            // Placeholder text, replaced by "未検索" on clear or by the update time on results.
            label = cf.createJLabel("yy/MM/dd hh:mm:ss");

            updateBtn = cf.createButton(null, "ToolBarButton");
            updateBtn.setAction(mm.createAction("History.Update"));
            updateBtn.addActionListener(this);
            updateBtn.setFocusable(false);

            csvBtn = cf.createButton(null, "ToolBarButton");
            csvBtn.setAction(mm.createAction("History.CSV"));
            csvBtn.addActionListener(this);
            csvBtn.setFocusable(false);

            pageFilterBox = cf.createJComboBox(null);
            // The prototype value sizes the box for the widest expected range label, and the
            // maximum size keeps the box from stretching in the row.
            pageFilterBox.setPrototypeDisplayValue("9999～9999件");
            pageFilterBox.setMaximumSize(pageFilterBox.getPreferredSize());
            pageFilterBox.setActionCommand("pageSelect");
            pageFilterBox.addActionListener(this);
            pageFilterBox.setFocusable(false);

            ArrayList<AbstractButton> aBtns = new ArrayList<AbstractButton>();
            selectionActions = sheet.createSelectionActions();
            if (selectionActions != null) {
                for (final SearchSheet.SelectionAction sa : selectionActions) {
                    AbstractButton b = cf.createButton(null, "ToolBarButton");
                    b.setAction(sa.getAction());
                    // Each button passes the shared table set to its action, so the action can act
                    // on the current selection.
                    b.addActionListener(new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            sa.buttonClicked(tableSet);
                        }
                    });
                    aBtns.add(b);
                }

            }

            Box infoBox = new Box(BoxLayout.X_AXIS);

            infoBox.add(label);
            infoBox.add(Box.createHorizontalStrut(10));
            for (AbstractButton b : aBtns) {
                infoBox.add(b);
                infoBox.add(Box.createHorizontalStrut(10));
            }
            infoBox.add(pageFilterBox);
            infoBox.add(Box.createHorizontalStrut(10));
            infoBox.add(updateBtn);
            infoBox.add(Box.createHorizontalStrut(10));
            infoBox.add(csvBtn);
            infoBox.add(Box.createHorizontalGlue());

            // Two cards: "searching" shows a plain label and "page" shows the info row.
            searchPageLayout = new CardLayout();
            setOpaque(false);
            setLayout(searchPageLayout);
            add(cf.createJLabel("検索中"), "searching");
            add(infoBox, "page");
        }

        public void setSearching() {
            // Shown by doSearch and searchRequest until a result or an error arrives.
            searchPageLayout.show(this, "searching");
        }

        public void clear() {
            // Resets to the not-searched state: buttons off, no pages, no remembered range.
            updateSelectionAction();
            updateBtn.setEnabled(false);
            csvBtn.setEnabled(false);
            selectedPageItem = null;
            pageFilterBox.removeAllItems();
            pageFilterBox.setEnabled(false);
            label.setText("未検索");
            searchPageLayout.show(this, "page");
        }

        /**
         * counts is the total hit count and hasData is the inverted empty flag from dataReceived.
         * Exactly one of three branches runs before the common tail updates the label and shows
         * the page card.
         */
        public void dataRecieved(int counts, ZDate date, boolean hasData) {
            // 1万件
            if (MAXIMUM_SEARCH_COUNT < counts && hasData) {
                // The error text comes from properties, with a built-in default.
                String msg = (String) HistorySearchListPage.this.toolKit.getPropertyDB().getProperty("HistorySearch.OVER_RECORD_COUNTS_ERROR",
                        "ご指定の期間の件数が10,000件を超えているため出力できません。期間を短くして再度ご出力ください。");
                HistorySearchConditionException e = new HistorySearchConditionException(
                        2, msg);
                // Routes through the outer receiveError, which clears the panel and shows the
                // dialog that sets dlg. The common tail below still runs afterwards.
                HistorySearchListPage.this.receiveError(null, e);
            } else if (counts > 0) {
                pageFilterBox.setEnabled(true);

                // The listener is removed while the items are rebuilt, so adding and reselecting
                // items does not fire a new page search.
                PageItem[] pList = createPageItemList(counts, displayCountNum);
                pageFilterBox.removeActionListener(this);
                pageFilterBox.removeAllItems();
                for (PageItem p : pList) {
                    pageFilterBox.addItem(p);
                }
                // Reselection relies on PageItem.equals, so the same range is found again among
                // the new items.
                if (selectedPageItem != null) pageFilterBox.setSelectedItem(selectedPageItem);
                pageFilterBox.addActionListener(this);
                csvBtn.setEnabled(true);
                // Only a non-empty result enables the table and activates the window.
                tableSet.setTableSetEnabled(true);
                ((MDITab.MDIFrame) handle).activate();
            } else {
                // If a later page came back empty, the remembered range is dropped and page 1 is
                // searched instead. The return skips the tail, so the searching card stays up for
                // that new request.
                if (selectedPageItem != null && selectedPageItem.getStartNum() > 1) {
                    selectedPageItem = null;
                    doSearch(1);
                    return;
                }
                selectedPageItem = null;
                pageFilterBox.removeAllItems();
                // A plain string item, so actionPerformed ignores it.
                pageFilterBox.addItem("0件");
                pageFilterBox.setEnabled(false);
                csvBtn.setEnabled(false);
            }
            // Update stays usable after any result, empty or not.
            updateBtn.setEnabled(true);
            updateSelectionAction();
            label.setText(date.toString() + " 現在の情報");
            searchPageLayout.show(this, "page");
        }

        /**
         * ページスタート、ページエンドをそれぞれ表すPageItemの配列を作って返す。
         * @param counts 全件数
         * @param perPage 1ページの件数
         * @return PageItem[]
         */
        private PageItem[] createPageItemList(int counts, int perPage) {
            // Splits counts into full pages plus a remainder. For example, counts 250 with perPage
            // 100 gives p=2 and a=50, producing 1～100, 101～200 and 201～250. Counts 200 gives only
            // the two full pages, and counts 0 gives an empty array.
            int p = counts / perPage;
            int a = counts % perPage;

            ArrayList<PageItem> pis = new ArrayList<PageItem>();
            for (int i = 0; i < p; i++) {
                pis.add(new PageItem(i * perPage + 1, (i + 1) * perPage));
            }
            if (a > 0) {
                pis.add(new PageItem(p * perPage + 1, p * perPage + a));
            }
            return pis.toArray(new PageItem[0]);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Handles the page box, the update button and the CSV button; the box's action command
            // is pageSelect, so it matches neither command check below.
            if (e.getSource() == pageFilterBox) {
                Object obj = pageFilterBox.getSelectedItem();
                if (obj instanceof PageItem) {
                    PageItem pi = (PageItem) obj;
                    selectedPageItem = pi;
                    doSearch(pi.getStartNum());
                }
            }
            // Update reloads the selected range, or row 1 when no PageItem is selected.
            if (e.getActionCommand().equals("Update")) {
                Object obj = pageFilterBox.getSelectedItem();
                if (obj instanceof PageItem) {
                    PageItem pi = (PageItem) obj;
                    selectedPageItem = pi;
                    doSearch(pi.getStartNum());
                } else {
                    doSearch(1);
                }
            }

            // The sheet's condition CSV must hold at least two strings: names first, values
            // second.
            if (e.getActionCommand().equals("CSV")) {
                // 検索条件を先頭に出力する
                String conditionCSV[] = sheet.createConditionCSVString();
                // Both lines are split on commas, so a name or value that itself contains a comma
                // becomes several fields.
                String namess[] = conditionCSV[0].split(",");
                String valuess[] = conditionCSV[1].split(",");
                // A new saver, with its own file chooser, is created for each click.
                CSVFileSaver fileSaver = new CSVFileSaver(mainPanel);
                fileSaver.save(getCSV(",", namess, valuess));
            }
        }

        /**
         * Called after every result, error and selection change so the buttons track the table
         * state.
         */
        public void updateSelectionAction() {
            if (selectionActions != null) {
                for (SearchSheet.SelectionAction sa : selectionActions) {
                    sa.selectionUpdated(tableSet);
                }
            }
        }
    }

    /**
     * One page range of the result. Both bounds are 1-based and inclusive.
     */
    static class PageItem {
        public PageItem(int startNum, int endNum) {
            this.startNum = startNum;
            this.endNum = endNum;
        }

        final int startNum;
        final int endNum;

        public int getStartNum() { return startNum; }


        @Override
        public boolean equals(Object o) {
            // Equality on both bounds lets setSelectedItem find a range in a freshly rebuilt list.
            if (o instanceof PageItem) {
                PageItem pi = (PageItem) o;
                if (pi.startNum == startNum && pi.endNum == endNum) {
                    return true;
                } else {
                    return false;
                }
            }
            return false;
        }

        @Override
        public String toString() {
            // Renders the range as the combo box label, for example 101～200件.
            StringBuffer sb = new StringBuffer();
            sb.append(startNum).append("～").append(endNum).append("件");
            return sb.toString();
        }
    }

    /**
     * getCSV CSVを出力
     * 出力タイミングはCSVボタンの押下時
     * @param delimita 使用する区切り文字列
     * @param nameRec 項目名
     * @param valueRec データ値
     * @return 作成したCSV
     */
    public String getCSV(String delimita, String[] nameRec, String[] valueRec) {
        // Writes the condition names, the condition values and the table's column names as three
        // header lines, then every row the table set currently holds. Each field, including the
        // last one on a line, is followed by the delimiter, and values are written as they are,
        // without quoting.
        StringBuffer csv = new StringBuffer();
        for (String name : nameRec) {
            csv.append(name).append(delimita);
        }
        csv.append("\n");
        for (String value : valueRec) {
            csv.append(value).append(delimita);
        }
        csv.append("\n");
        // 項目名を設定
        int cnt = tableSet.getColumnCount();
        // Uses the table set's column count and names, so only the columns in the view appear.
        for (int i = 0; i < cnt; i++) {
            csv.append(tableSet.getColumnName(i)).append(delimita);
        }
        csv.append("\n");
        // 全てのデータを設定
        int maxRow = tableSet.getRowCount();
        // Only rows held by the table set are written, which is the current page rather than every
        // hit.
        for (int i = 0; i < maxRow; i++) {
            for (int j = 0; j < cnt; j++) {
                Object value = tableSet.getValueAt(i, j);
                // Null cells become empty fields, so each line keeps the same number of
                // delimiters.
                if (value != null) {
                    csv.append(value.toString());
                }
                csv.append(delimita);
            }
            csv.append("\n");
        }
        return csv.toString();
    }

    /**
     * getSuffix
     * @param s ファイル名
     * @return 拡張子を返します。
     */
    public static String getSuffix(String s) {
        // Returns the lower-cased text after the last dot. "list.CSV" gives "csv"; a name with no
        // dot, such as "report", is returned whole in lower case, so save appends ".csv" to it.
        if (s == null) {
            return null;
        }
        int i = s.lastIndexOf(".");
        if (i != -1) {
            return s.substring(i + 1).toLowerCase();
        } else {
            return s.toLowerCase();
        }
    }

    /**
     * CSV保存ファイルフィルタクラス
     *
     */
    protected class CSVFileFilter extends FileFilter {

        /**
         * getExtension lower-cases its result, so matching on the lower-case value is enough to
         * accept .csv and .CSV names.
         */
        String csvExtensionL = "csv";
        String csvExtensionU = "CSV";


        @Override
        public boolean accept(File f) {
            // Directories are accepted so the chooser can navigate into them.
            if (f.isDirectory()) {
                return true;
            }

            String extension = getExtension(f);
            if (extension != null) {
                if (extension.equals(csvExtensionL) ||
                        extension.equals(csvExtensionU)) {
                    return true;
                } else {
                    return false;
                }
            }

            return false;
        }

        /**
         * getExtension
         * @param f File
         * @return String
         */
        public String getExtension(File f) {
            // Returns null when there is no dot, when the dot is the first character, or when the
            // dot is the last character. ".csv" and "data." both give null, so the filter hides
            // such names.
            String ext = null;
            String s = f.getName();
            int i = s.lastIndexOf('.');

            if (i > 0 &&  i < s.length() - 1) {
                ext = s.substring(i + 1).toLowerCase();
            }

            return ext;
        }

        @Override
        public String getDescription() {
            // Text shown in the chooser's file type list.
            return "CSV(カンマ区切り) (*.csv)";
        }

    }


    /**
     * CSVファイルSaverクラス
     */
    protected class CSVFileSaver {

        /**
         * The window ancestor of this component parents every dialog the saver shows.
         */
        private final Component parent;
        /**
         * Kept per saver, so each retry reopens the same chooser with its last directory.
         */
        JFileChooser chooser = new JFileChooser();
        CSVFileFilter filter = new CSVFileFilter();

        CSVFileSaver(Component parent) {
            this.parent = parent;
            chooser.addChoosableFileFilter(filter);
        }


        /**
         * CSVをファイルに保存する
         *
         * @param csv
         *            String
         */
        void save(String csv) {

            // A value of 0 is JFileChooser.APPROVE_OPTION. Cancel or an error writes nothing and
            // shows no message.
            int returnV = chooser.showSaveDialog(SwingUtilities.getWindowAncestor(parent));

            try {
                if (returnV == 0) {
                    String template = "ファイル'%s'は既に存在します。既存のファイルを置き換えますか？";
                    String template2 = "ファイル'%s'へ保存することが出来ませんでした。"
                            + "別のファイル名を指定するか、または別の場所に保存してください。";
                    String msg;
                    //指定されたファイル名を取得
                    File file = chooser.getSelectedFile();

                    // The canonical path is used so ".csv" can be appended to the full path when
                    // the chosen name lacks that extension.
                    String getPathName = chooser.getSelectedFile().getCanonicalPath();
                    String ext = getSuffix(getPathName);

                    // 拡張子がcsvではない、または無い場合
                    if ((ext == null) || !(ext.equals("csv"))) {
                        getPathName += ".csv";
                        file = new File(getPathName);
                    }

                    // An existing file that cannot be written produces a message and then reopens
                    // the chooser.
                    if (!file.canWrite() && file.exists()) {
                        msg = String.format(template2, file.getName());
                        JOptionPane.showMessageDialog(
                                SwingUtilities.getWindowAncestor(parent), msg);
                        // The recursive call restarts the whole choice with the same CSV text; the
                        // return keeps this call from writing.
                        save(csv);
                        return;
                    } else if (file.exists()) {
                        msg = String.format(template, file.getName());
                        int n = JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor(parent), msg,
                                "CSV保存",
                                JOptionPane.YES_NO_OPTION,
                                JOptionPane.WARNING_MESSAGE);

                        // Any answer other than YES (value 0) reopens the chooser instead of
                        // overwriting.
                        if (n != 0) {
                            save(csv); //ファイル保存をキャンセルする。
                            return;
                        }
                    }

                    // FileWriter uses the platform's default character encoding and replaces any
                    // existing content.
                    FileWriter fileWriter = new FileWriter(file);
                    fileWriter.write(csv);
                    fileWriter.close();
                }

            } catch (Exception ex) {
                // Any exception while resolving or writing the file ends in the same generic
                // message; nothing is retried.
                JOptionPane.showMessageDialog(
                        SwingUtilities.getWindowAncestor(parent),
                        "セキュリティ等の問題により、保存することが出来ませんでした。"
                        );
            }
        }
    }

    /* ヘッダー部を右クリックを押下される際の対処 */
    @Override
    public void actionPerformed(ActionEvent e) {
        // The table header popup's column-choose command opens the same handler as the table
        // corner button.
        if (e.getActionCommand().equals("Rich.TableColumnChoose")) {
            tableSet.fireCornerBtnHandler(e);
        }
    }



    /**
     * 戦略ツール
     */
    @Override
    public ActionListener getDesignSettingListener() {
        // This page provides no design setting tool.
        return  null;
    }

    /**
     * ボラティリティツール
     */
    @Override
    public ActionListener getVolatilityToolListener() {
        // This page provides no volatility tool.
        return null;
    }

    @Override
    public boolean needComponentListener() {
        // Reports that this page needs the component listener.
        return true;
    }

	@Override
	public ZMenu getHelpMenu() {
		// This page supplies no help menu.
		return null;
	}



}
