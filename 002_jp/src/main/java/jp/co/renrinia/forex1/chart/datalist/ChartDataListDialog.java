/*
 * Shows a dialog with two tabbed tables, one listing chart comments and one listing alerts. Each
 * table has toolbar buttons to edit, delete or open the chart, and the alert table adds enable and
 * disable. Selection listeners on both tables feed setCommentListState and setAlertListState,
 * which record the selected rows, enable the buttons that fit the selection size and look up the
 * bean under the lead row. actionPerformed reads that recorded state to open edit dialogs or
 * change the databases, and it closes the dialog with true for the chart command or false for
 * Close. The constructor builds the panels first and only then selects the rows of the beans
 * passed in.
 */
package jp.co.renrinia.forex1.chart.datalist;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;

import jp.co.renrinia.forex1.basic.dialog.F1AbstractChooser;
import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.chart.comment.CommentBean;
import jp.co.renrinia.forex1.chart.comment.CommentDataBase;
import jp.co.renrinia.forex1.chart.dialog.CommentEditDialog;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.alert.AlertBean;
import jp.co.renrinia.forex1.rich.alert.AlertDataBase;
import jp.co.renrinia.forex1.rich.alert.AlertStatus;
import jp.co.renrinia.forex1.rich.dialog.AlertEditDialog;
import jp.co.renrinia.forex1.rich.table.AlertListTableModel;
import jp.co.renrinia.forex1.rich.table.CommentListTableModel;
import jp.co.renrinia.forex1.rich.table.CommentListTableSet;
import jp.co.renrinia.forex1.rich.table.TradeTableSelectionEvent;
import jp.co.renrinia.forex1.rich.table.TradeTableSelectionListener;
import jp.co.renrinia.forex1.rich.table.ZTableSet;

public class ChartDataListDialog extends F1AbstractChooser
        implements ActionListener {
    /**
     * Each constant is both a tab button's action command and a card name in tableCardPanel, which
     * is how TabAction picks the card to show.
     */
    public static final String COMMENT_TAB = "commentTab";
    public static final String ALERT_TAB = "alertTab";
    private F1RichToolKit toolKit;
    private JPanel outerPanel;
    private JPanel innerPanel;
    private JPanel tableCardPanel;
    private CardLayout tableCardLayout;

    /**
     * Updated by TabAction on every tab switch and read back through getCurrentTab.
     */
    private String currentTab = COMMENT_TAB;
    private TabAction tabAction = new TabAction();
    private Box tabBox;
    private AbstractButton commentTabBtn;
    private AbstractButton alertTabBtn;

    /**
     * One action shared by the chart buttons of both tabs.
     */
    private RelayAction chartAction;
    /**
     * Returned by getIndexKey; it also chooses the first tab shown, with ALERT_TAB selecting
     * alerts and any other non-null value selecting comments.
     */
    String index;
    protected ChartDataListDialog(F1RichToolKit toolKit, String index,
            CommentBean commentBean, AlertBean alertBean) {
        super(toolKit.getCompoFactory(), NO_BORDER_TYPE);
        this.toolKit = toolKit;
        cf = toolKit.getCompoFactory();

        // インデックスキーの設定
        this.index = index;

        // 選択中のコメントとアラートを設定
        selectedCommentBean = commentBean;
        selectedAlertBean = alertBean;
        // init
        initialized();
        // テーブルを選択状態に(選択インデックス)
        selectCommentTable(commentBean);
        // Both select calls come after initialized because they need the table models it creates.
        // They take the constructor arguments rather than the fields, which initialized has
        // already reset through the list-state methods.
        selectAlertTable(alertBean);
    }

    private void initialized() {
        // The chart action must exist before the list panels are built, because both panels attach
        // it to their chart buttons.
        chartAction = toolKit.getMenuManager().createAction("Chart.DataList.chart");
        chartAction.addActionListener(this);
        // タブの生成
        String commentTabTitle = "コメント一覧";
        String alertTabTitle = "アラート一覧";

        commentTabBtn = cf.createButton(null, "Rich.SmallTabButton");
        alertTabBtn = cf.createButton(null, "Rich.SmallTabButton");
        commentTabBtn.setText(commentTabTitle);
        alertTabBtn.setText(alertTabTitle);
        commentTabBtn.setActionCommand(COMMENT_TAB);
        alertTabBtn.setActionCommand(ALERT_TAB);
        commentTabBtn.addActionListener(tabAction);
        alertTabBtn.addActionListener(tabAction);
        // Grouping the two tab buttons keeps only one of them selected at a time.
        ButtonGroup tabGroup = new ButtonGroup();
        tabGroup.add(commentTabBtn);
        tabGroup.add(alertTabBtn);

        tabBox = new Box(BoxLayout.LINE_AXIS);
        tabBox.add(commentTabBtn);
        tabBox.add(Box.createHorizontalStrut(
                cf.getTabSmallButtonGap()));
        tabBox.add(alertTabBtn);

        // テーブルパネルの生成
        tableCardLayout = new CardLayout();
        tableCardPanel = new JPanel();
        tableCardPanel.setOpaque(false);
        tableCardPanel.setLayout(tableCardLayout);
        // Building the two list panels also creates the table sets, models and toolbar buttons
        // that the later state calls depend on.
        tableCardPanel.add(createCommentListPanel(), COMMENT_TAB);
        tableCardPanel.add(createAlertListPanel(), ALERT_TAB);
        tableCardPanel.setBorder(BorderFactory.createLineBorder(
                cf.getColor("borderColor")));

        // 内部パネルの生成
        innerPanel = new JPanel(new BorderLayout());
        innerPanel.setOpaque(false);
        innerPanel.add(tabBox, BorderLayout.NORTH);
        innerPanel.add(tableCardPanel, BorderLayout.CENTER);

        // 背景パネルにレイアウト
        outerPanel = new JPanel(new BorderLayout());
        outerPanel.add(innerPanel);

        // ボタンやラベルのイネーブル状態を設定
        setCommentListState(commentRow, commentRows);
        // With nothing selected yet (row -1 and empty arrays), both calls disable every list
        // button and clear the selected beans. They must run after the panels exist because they
        // touch those buttons.
        setAlertListState(alertRow, alertRows);

        // 選択されているタブの設定
        setChartDataListTab(index);
    }

    /**
     * Returns dialog-panel.
     */
    public JComponent getComponent() {
        return outerPanel;
    }

    /**
     * Returns index-key of dialog
     */
    public String getIndexKey() {
        return index;
    }

    /**
     * Returns title.
     */
    public String getTitle() {
        return "その他チャートデータ";
    }

    /**
     * コメント一覧パネルの生成
     */
    private JComponent createCommentListPanel() {
        // The vertical gap of 5 separates the toolbar row from the table.
        JPanel panel = new JPanel(new BorderLayout(0, 5));
        panel.setOpaque(true);
        panel.setBackground(cf.getColor("innerBGColor"));
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        Box box = new Box(BoxLayout.LINE_AXIS);
        // アクションの生成
        RelayAction commentEditAction = toolKit
                .getMenuManager().createAction("Chart.CommentList.edit");
        RelayAction commentDeleteAction = toolKit
                .getMenuManager().createAction("Chart.CommentList.delete");
        // Both actions route back to actionPerformed, which tells them apart by action command.
        commentEditAction.addActionListener(this);
        commentDeleteAction.addActionListener(this);
        // ボタンの生成
        commentEditBtn = toolKit.getCompoFactory()
                .createButton(null, "ToolBarButton");
        commentDeleteBtn = toolKit.getCompoFactory()
                .createButton(null, "ToolBarButton");
        commentChartBtn = toolKit.getCompoFactory()
                .createButton(null, "ToolBarButton");
        commentEditBtn.setAction(commentEditAction);
        commentDeleteBtn.setAction(commentDeleteAction);
        commentChartBtn.setAction(chartAction);
        box.add(commentEditBtn);
        box.add(Box.createHorizontalStrut(3));
        box.add(commentDeleteBtn);
        box.add(Box.createHorizontalStrut(3));
        box.add(commentChartBtn);
        // Trailing glue keeps the buttons packed at the left edge.
        box.add(Box.createHorizontalGlue());

        panel.add(box, BorderLayout.NORTH);

        // The toolkit's table manager builds the table set around a model that reads the shared
        // comment database; the cast relies on it returning a CommentListTableSet for this model.
        commentTableInfo = (CommentListTableSet)toolKit.getTableManager()
                .createZTableSet("CommentList",
                new CommentListTableModel(toolKit.getCommentDataBase()));
        commentTableModel = (CommentListTableModel)commentTableInfo.getModel();
        // 行選択時処理
        commentTableInfo.addTradeTableSelectionListener(
                new TradeTableSelectionListener(){
                    // Every selection change refreshes the button states and the selected bean
                    // from the event's lead row and full row set.
                    public void tableSelected(TradeTableSelectionEvent event) {
                        setCommentListState(event.getSelectedRow(),
                                event.getSelectedRows());
                    }
                });
        // テーブルの高さ設定
        Dimension preferredSize =
            commentTableInfo.getComponent().getPreferredSize();
        // Only the height is replaced; the width from the component's own preferred size is kept.
        preferredSize.height =
            commentTableInfo.getTableHeight(false, 8);
        commentTableInfo.getComponent().setPreferredSize(preferredSize);

        panel.add(commentTableInfo.getComponent(), BorderLayout.CENTER);
        return panel;
    }

    private void selectCommentTable(CommentBean commentBean) {
        // コメント行設定
        int row = commentTableModel.getRowByBean(commentBean);
        // A negative row means the bean was not found in the model, and the selection is left
        // unchanged.
        if (row >= 0){
            // With both flags false, changeSelection replaces any existing selection with just
            // this row.
            commentTableInfo.getTable()
                .changeSelection(row, 0, false, false);
        }
    }

    /**
     * アラート一覧パネルの生成
     */
    private JComponent createAlertListPanel() {
        // Built like the comment panel, with enable and disable buttons added between delete and
        // chart.
        JPanel panel = new JPanel(new BorderLayout(0, 5));
        panel.setOpaque(true);
        panel.setBackground(cf.getColor("innerBGColor"));
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        Box box = new Box(BoxLayout.LINE_AXIS);
        // アクションの生成
        RelayAction alertEditAction = toolKit.getMenuManager().createAction("Chart.AlertList.edit");
        RelayAction alertDeleteAction = toolKit.getMenuManager().createAction("Chart.AlertList.delete");
        RelayAction alertEnableAction = toolKit.getMenuManager().createAction("Chart.AlertList.enable");
        RelayAction alertDisableAction = toolKit.getMenuManager().createAction("Chart.AlertList.disable");
        alertEditAction.addActionListener(this);
        alertDeleteAction.addActionListener(this);
        alertEnableAction.addActionListener(this);
        alertDisableAction.addActionListener(this);
        // ボタンの生成
        alertEditBtn = toolKit.getCompoFactory().createButton(null,
                "ToolBarButton");
        alertDeleteBtn = toolKit.getCompoFactory().createButton(null,
                "ToolBarButton");
        alertEnableBtn = toolKit.getCompoFactory().createButton(null,
                "ToolBarButton");
        alertDisableBtn = toolKit.getCompoFactory().createButton(null,
                "ToolBarButton");
        alertChartBtn = toolKit.getCompoFactory()
                .createButton(null, "ToolBarButton");
        alertEditBtn.setAction(alertEditAction);
        alertDeleteBtn.setAction(alertDeleteAction);
        alertEnableBtn.setAction(alertEnableAction);
        alertDisableBtn.setAction(alertDisableAction);
        alertChartBtn.setAction(chartAction);
        box.add(alertEditBtn);
        box.add(Box.createHorizontalStrut(3));
        box.add(alertDeleteBtn);
        box.add(Box.createHorizontalStrut(3));
        box.add(alertEnableBtn);
        box.add(Box.createHorizontalStrut(3));
        box.add(alertDisableBtn);
        box.add(Box.createHorizontalStrut(3));
        box.add(alertChartBtn);
        box.add(Box.createHorizontalGlue());

        panel.add(box, BorderLayout.NORTH);

        // Unlike the comment table set, this one is kept as a plain ZTableSet; only its model is
        // cast.
        alertTableInfo
            = toolKit.getTableManager()
                   .createZTableSet("AlertList",
                                    new AlertListTableModel(
                                           toolKit.getAlertDataBase()));
        alertTableModel = (AlertListTableModel)alertTableInfo.getModel();
        // 行選択時処理
        alertTableInfo
            .addTradeTableSelectionListener(new TradeTableSelectionListener(){
                // Same refresh as for comments, driving the alert buttons and selectedAlertBean.
                public void tableSelected(TradeTableSelectionEvent event) {
                    setAlertListState(event.getSelectedRow(),
                                      event.getSelectedRows());
                }
            });
        // テーブルの高さ設定
        Dimension preferredSize = alertTableInfo.getComponent().getPreferredSize();
        preferredSize.height = alertTableInfo.getTableHeight(false, 7);
        alertTableInfo.getComponent().setPreferredSize(preferredSize);

        panel.add(alertTableInfo.getComponent(), BorderLayout.CENTER);
        return panel;
    }

    private void selectAlertTable(AlertBean alertBean) {
        int row = alertTableModel.getRowByBean(alertBean);
        // As for comments, a negative row leaves the selection unchanged.
        if (row >= 0) {
            alertTableInfo.getTable().changeSelection(row, 0, false, false);
        }
    }

    /**
     * The lead row and all selected rows of each table as last reported. -1 and an empty array
     * mean nothing is selected, and the values are used directly as database indices.
     */
    private int commentRow = -1;
    private int[] commentRows = new int[0];
    private int alertRow = -1;
    private int[] alertRows = new int[0];

    private CommentListTableSet commentTableInfo;
    private ZTableSet alertTableInfo;
    private AbstractButton commentEditBtn;
    private AbstractButton alertEditBtn;
    private BasicCompoFactory cf;
    private AbstractButton commentDeleteBtn;
    private AbstractButton alertDeleteBtn;
    private AbstractButton alertEnableBtn;
    private AbstractButton alertDisableBtn;
    private AbstractButton commentChartBtn;
    private AbstractButton alertChartBtn;

    /* (非 Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        // アラート関連処理
        String command = e.getActionCommand();
        // Alert commands act only while a bean lies under the lead alert row, so they do nothing
        // when the selection is empty or out of range.
        if (selectedAlertBean != null) {
            // 編集
            if (command.equals("ChartAlertListEdit")) {
                // The edit dialog receives alertRow plus the selected alert's pair, status, rate,
                // billing rate name and method, and it opens over this dialog's panel.
                AlertEditDialog dialog = new AlertEditDialog(toolKit.getCompoFactory(), toolKit.getAlertDataBase(),
                        alertRow, selectedAlertBean.getCurrencyPair(),
                        selectedAlertBean.getStatus(), selectedAlertBean.getRate(),
                        selectedAlertBean.getBillingRateName(), selectedAlertBean.getMethod());
                dialog.showDialog(getComponent());
            }
            // 削除
            if (command.equals("ChartAlertListDelete")) {
                // All selected rows are deleted in one call. Afterwards the state is rebuilt from
                // the table's current selection rather than from alertRows.
                toolKit.getAlertDataBase().deleteData(alertRows);
                setAlertListState(alertTableInfo.getTable().getSelectedRow(), alertTableInfo.getTable().getSelectedRows());
            }
            // 有効化
            if (command.equals("ChartAlertListEnable")) {
                // Each selected alert is read, set to EFFECTIVE and written back in a single
                // updateData call whose bean array lines up index by index with alertRows. For
                // example, rows {1, 4} give the beans [bean at 1, bean at 4].
                List<AlertBean> updateBeanList = new ArrayList<>();
                for (int row : alertRows) {
                    AlertBean bean = toolKit.getAlertDataBase().getData(row);
                    bean.setStatus(AlertStatus.EFFECTIVE);
                    updateBeanList.add(bean);
                }
                toolKit.getAlertDataBase().updateData(updateBeanList.toArray(new AlertBean[0]), alertRows);
            }
            // 無効化
            if (command.equals("ChartAlertListDisable")) {
                // Same as enabling, but with INEFFECTIVE.
                List<AlertBean> updateBeanList = new ArrayList<>();
                for (int row : alertRows) {
                    AlertBean bean = toolKit.getAlertDataBase().getData(row);
                    bean.setStatus(AlertStatus.INEFFECTIVE);
                    updateBeanList.add(bean);
                }
                toolKit.getAlertDataBase().updateData(updateBeanList.toArray(new AlertBean[0]), alertRows);
            }
        }
        // コメント関連処理
        if (selectedCommentBean != null) {
            // 編集
            if (command.equals("ChartCommentListEdit")) {
                // Comment commands likewise need a bean under the lead comment row. The edit
                // dialog receives commentRow and the selected comment's pair, text, font size,
                // colour and display.
                CommentEditDialog dialog = new CommentEditDialog(toolKit.getCompoFactory(), toolKit.getCommentDataBase(),
                        selectedCommentBean.getCurrencyPair(),
                        commentRow, selectedCommentBean.getComment(),
                        selectedCommentBean.getFontSize(),
                        selectedCommentBean.getFontColor(),
                        selectedCommentBean.getDisplay());
                dialog.showDialog(getComponent());
            }
            // 削除
            if (command.equals("ChartCommentListDelete")) {
                // Deletes every selected comment row, then rebuilds the state from the table's
                // current selection.
                toolKit.getCommentDataBase().deleteData(commentRows);
                setCommentListState(commentTableInfo.getTable().getSelectedRow(),
                        commentTableInfo.getTable().getSelectedRows());
            }
        }
        // チャート
        if (command.equals("ChartSubDataChart")) {
            // Handled whatever is selected; this closes the dialog with true, which Close below
            // does with false.
            closeDialogForChart();
        }
        // 閉じる
        if (command.equals("ChartSubDataClose")) {
            closeDialog(false);
        }
    }

    /**
     * Public entry that closes the dialog the same way as the chart command.
     */
    public void closeDialogForChart() {
        closeDialog(true);
    }

    private void setCommentListState(int selectedRow, int[] selectedRows) {
        this.commentRow = selectedRow;
        this.commentRows = selectedRows;

        // Edit and chart need exactly one row, while delete needs one or more. With rows {2, 5}
        // and lead row 2, edit and chart are disabled, delete is enabled and the selected bean
        // becomes the one at index 2.
        if (commentRows.length > 0) {
            if (commentRows.length == 1) {
                commentEditBtn.setEnabled(true);
                commentChartBtn.setEnabled(true);
            } else {
                commentEditBtn.setEnabled(false);
                commentChartBtn.setEnabled(false);
            }
            commentDeleteBtn.setEnabled(true);
        } else {
            commentEditBtn.setEnabled(false);
            commentDeleteBtn.setEnabled(false);
            commentChartBtn.setEnabled(false);
        }
        // The bean is cleared first and looked up again only for a lead row inside 0..count-1. A
        // stale row left after a deletion therefore yields null rather than an out-of-range read.
        this.selectedCommentBean = null;
        if (this.commentRow >= 0) {
            CommentDataBase commentDataBase = toolKit.getCommentDataBase();
            if (this.commentRow < commentDataBase.getCount()) {
                this.selectedCommentBean = commentDataBase.getData(commentRow);
            }
        }
    }

    /**
     * Mirrors setCommentListState, with enable and disable following the same one-or-more rule as
     * delete.
     */
    private void setAlertListState(int selectedRow, int[] selectedRows) {
        this.alertRow = selectedRow;
        this.alertRows = selectedRows;

        if (alertRows.length > 0) {
            if (alertRows.length == 1) {
                alertEditBtn.setEnabled(true);
                alertChartBtn.setEnabled(true);
            } else {
                alertEditBtn.setEnabled(false);
                alertChartBtn.setEnabled(false);
            }
            alertDeleteBtn.setEnabled(true);
            alertEnableBtn.setEnabled(true);
            alertDisableBtn.setEnabled(true);
        } else {
            alertEditBtn.setEnabled(false);
            alertDeleteBtn.setEnabled(false);
            alertEnableBtn.setEnabled(false);
            alertDisableBtn.setEnabled(false);
            alertChartBtn.setEnabled(false);
        }
        this.selectedAlertBean = null;
        if (this.alertRow >= 0) {
            AlertDataBase alertDataBase = toolKit.getAlertDataBase();
            if (this.alertRow < alertDataBase.getCount()) {
                this.selectedAlertBean = alertDataBase.getData(alertRow);
            }
        }
    }

    /**
     * タブの制御
     */
    class TabAction implements ActionListener {
        /**
         * The action command doubles as the card name, so this works only for the two tab
         * constants.
         */
        public void actionPerformed(ActionEvent e) {
            String name = e.getActionCommand();
            currentTab = name;
            tableCardLayout.show(tableCardPanel, name);
        }
    }

    /**
     * Selects the tab by clicking its button, which runs TabAction and so also updates currentTab.
     * A null argument throws NullPointerException.
     */
    public void setChartDataListTab(String chartDataListTab) {
        if (chartDataListTab.equals(ALERT_TAB)) {
            alertTabBtn.doClick();
        } else {
            commentTabBtn.doClick();
        }
    }

    private CommentListTableModel commentTableModel;
    private AlertListTableModel alertTableModel;
    private CommentBean selectedCommentBean;
    private AlertBean selectedAlertBean;

    /* (非 Javadoc)
     * @see jp.co.renrinia.forex1.basic.dialog.F1AbstractChooser#createButtons(javax.swing.Action, javax.swing.Action)
     */
    protected ArrayList<AbstractButton> createButtons(Action leftAction,
            Action rightAction) {
        // The dialog footer holds only a Close button, whose action is routed to actionPerformed.
        ArrayList<AbstractButton> btnList = new ArrayList<AbstractButton>();
        // アクションを生成してリレーアクションに追加
        RelayAction closeAction = toolKit.getMenuManager().createAction("Chart.DataList.close");
        closeAction.addActionListener(this);
        // [閉じる]ボタンを生成
        AbstractButton closeButton = createButton();
        closeButton.setAction(closeAction);
        btnList.add(closeButton);
        return btnList;
    }

    /* (非 Javadoc)
     * @see jp.co.renrinia.forex1.basic.dialog.F1AbstractChooser#createDialogPanel()
     */
    protected JComponent createDialogPanel() {
        return getComponent();
    }

    /* (非 Javadoc)
     * @see jp.co.renrinia.forex1.basic.dialog.F1AbstractChooser#dialogOKClosed()
     */
    @Override
    protected void dialogOKClosed() {
        // NOP
    }


    /**
     * @return currentTab
     */
    public String getCurrentTab() {
        return currentTab;
    }

    /**
     * @return selectedCommentBean
     */
    public CommentBean getSelectedCommentBean() {
        // Holds the bean under the lead comment row as last refreshed; it is null when no valid
        // row is selected.
        return selectedCommentBean;
    }

    /**
     * @return selectedAlertBean
     */
    public AlertBean getSelectedAlertBean() {
        return selectedAlertBean;
    }

}
