/*
 * Shows a dialog for choosing which toolbar entries are shown and in what order. The constructor
 * reads the "ToolBar" column infos and maps each code to its title, and SelectOrderComponent fills
 * a shown list with the titles of the given codes and a hidden list with the remaining titles.
 * Buttons move titles between the two lists, reorder the shown list, and reset it to the columns
 * not hidden by default; columns flagged isUnHide cannot be moved to the hidden list. OK is
 * enabled or disabled as the shown list gains or loses items, and getShowSTCurPairs turns the
 * shown titles back into codes in list order.
 */
package jp.co.renrinia.forex1.rich.dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import jp.co.renrinia.forex1.basic.dialog.F1AbstractChooser;
import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.table.TableColumnInfo;
import jp.co.renrinia.forex1.rich.F1RichToolKit;

/**
 * ツールバー通貨ペア並び順を設定するダイアログ
 *
 */
public class ToolBarChooser extends F1AbstractChooser {

    /**
     * Holds the two lists and their buttons; built in the constructor, then placed in the panel by
     * createDialogPanel.
     */
    private SelectOrderComponent selecter;

    private BasicCompoFactory factory;

    /**
     * Maps each non-null ToolBar column code to its title; it is built from the column infos, not
     * from the constructor's list, and is used to turn titles back into codes.
     */
    private Map<String, String> curPairs;

    private String title;

    /**
     * ToolBar column infos, indexed by getColumnIndexByTitle; entries may be null, which the
     * constructor and the reset handler skip.
     */
    final TableColumnInfo[] columnName;

    /**
     * Sentinel returned by getColumnIndexByTitle when no column has the given title.
     */
    final int TABLE_COLUMN_INDEX_ERROR = -1;

    /** 初期化ボタン */
    AbstractButton AllResetBtn;

    protected final F1RichToolKit toolKit;

    /**
     * コンストラクタ
     *
     * @param toolKit ツールキット
     * @param curPairs 初期表示するコードのリスト
     */
    public ToolBarChooser(F1RichToolKit toolKit, List<String> curPairs) {
        super(toolKit);
        this.toolKit = toolKit;
        // Inside this constructor the unqualified name curPairs means the List parameter, so the
        // field must be reached through this.
        this.curPairs = new HashMap<String, String>();

        this.columnName = this.toolKit.getTableManager().getColumnInfos(
                "ToolBar");
        for (TableColumnInfo tci : this.columnName) {
            if (tci != null) {
                this.curPairs.put(tci.getCode(), tci.getTitle());
            }
        }
        this.factory = this.toolKit.getCompoFactory();
        // Here curPairs is the list of codes to show first; this call must come after columnName
        // and factory are set, because initList and the component's constructor read both.
        selecter = new SelectOrderComponent(this.toolKit, curPairs);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    protected String getTitle() {
        return this.title;
    }

    @Override
    public JComponent createDialogPanel() {
        // A new reset button is created on each call and wired to AllResetButtonHandler.
        AllResetBtn = this.factory.createButton(null, "Chooser");
        AllResetBtn.setText("設定の初期化");
        AllResetBtn.setEnabled(true);
        AllResetBtn.addActionListener(new AllResetButtonHandler());

        JPanel topPanel = new JPanel(new BorderLayout(3, 3));
        topPanel.setBackground(this.factory.getColor("innerBGColor"));
        topPanel.add(AllResetBtn, BorderLayout.EAST);

        TitledBorder listPanelBorder = BorderFactory.createTitledBorder(BorderFactory
                .createLineBorder(this.factory.getColor("borderColor")));
        listPanelBorder.setTitleColor(this.factory.getColor("labelFG"));
        // Replaces the 10-pixel empty border that SelectOrderComponent set on itself with a line
        // border in borderColor, wrapped in a zero-width empty border.
        this.selecter.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(
                                                                           0,
                                                                           0,
                                                                           0,
                                                                           0),
                                                                   listPanelBorder));

        JPanel dialogPanel = new JPanel(new BorderLayout(3, 3));
        dialogPanel.setOpaque(false);
        dialogPanel.setBackground(this.factory.getColor("innerBGColor"));
        this.selecter.setBackground(this.factory.getColor("innerBGColor"));

        dialogPanel.add(Box.createVerticalStrut(2), BorderLayout.NORTH);
        dialogPanel.add(this.selecter, BorderLayout.CENTER);
        // Layout: a 2-pixel strut on top, the two lists in the middle, and the reset button at the
        // right of the bottom row.
        dialogPanel.add(topPanel, BorderLayout.SOUTH);

        return dialogPanel;
    }

    /**
     * Nothing is applied on OK; the chosen order stays readable through getShowItemListModel and
     * getShowSTCurPairs.
     */
    @Override
    protected void dialogOKClosed() {
    }

    public ListModel getShowItemListModel() {
        return this.selecter.getShowItemList();
    }

    /**
     * Returns the codes of the shown titles in display order by searching curPairs for the key of
     * each title.
     */
    public List<String> getShowSTCurPairs() {
        ListModel model = this.selecter.getShowItemList();

        List<String> list = new ArrayList<String>();
        for (int i = 0; i < model.getSize(); i++) {
            for (String key : this.curPairs.keySet()) {
                // If two codes share a title, the first key yielded by the HashMap wins; a shown
                // title with no code is left out of the result.
                if (model.getElementAt(i).equals(this.curPairs.get(key))) {
                    list.add(key);
                    break;
                }
            }
        }
        return list;
    }

    /**
     * Panel with the hidden list on the left, the show and hide buttons in the middle, and the
     * shown list with up and down buttons on the right; both list models hold title strings.
     */
    private class SelectOrderComponent extends JPanel {

        private static final long serialVersionUID = 8556716627815885489L;

        private DefaultListModel hideItems = new DefaultListModel();

        private DefaultListModel showItems = new DefaultListModel();

        JList hideList;

        JList showList;

        AbstractButton addBtn; // 追加ボタン

        AbstractButton subBtn; // 削除ボタン

        AbstractButton upBtn; // 上ボタン

        AbstractButton downBtn; // 下ボタン

        public DefaultListModel getShowItems() {
            return showItems;
        }

        SelectOrderComponent(F1RichToolKit toolKit, List<String> curPairs) {
            this.initList(toolKit, curPairs);

            FontMetrics fm = this.getFontMetrics(this.getFont());
            // Each list box is as wide as the sample text and ten text lines high.
            Dimension boxSize = new Dimension(fm.stringWidth("ColumnNameColumnName"),
                    fm.getHeight() * 10);

            addBtn = factory.createButton(null, "Chooser");
            addBtn.setText("表示→"); //$NON-NLS-1$
            subBtn = factory.createButton(null, "Chooser");
            subBtn.setText("←隠す"); //$NON-NLS-1$
            // The show and hide buttons each get half the box width less 2 pixels; for a 120-pixel
            // box, w is (120 - 4) / 2 = 58.
            int w = (boxSize.width - 4) / 2;
            // One Dimension object keeps addBtn's preferred height and is given to both buttons,
            // so both buttons end up the same size.
            Dimension size = addBtn.getPreferredSize();
            size.width = w;
            addBtn.setPreferredSize(size);
            subBtn.setPreferredSize(size);
            addBtn.addActionListener(new ShowButtonHandler());
            subBtn.addActionListener(new HideButtonHandler());
            // All four buttons start disabled; ListSelectHandler enables them only while their
            // list has a selection.
            addBtn.setEnabled(false);
            subBtn.setEnabled(false);

            upBtn = factory.createButton(null, "DialogButton");
            upBtn.setText("↑上へ"); //$NON-NLS-1$
            downBtn = factory.createButton(null, "DialogButton");
            downBtn.setText("↓下へ"); //$NON-NLS-1$
            upBtn.addActionListener(new ItemUpHandler());
            downBtn.addActionListener(new ItemDownHandler());
            upBtn.setEnabled(false);
            downBtn.setEnabled(false);

            hideList = factory.createJList(hideItems);
            showList = factory.createJList(showItems);
            // In the shown list, titles of columns flagged isUnHide are drawn in gray, and the
            // focused cell gets a labelBDSelect border.
            showList.setCellRenderer(new DefaultListCellRenderer() {
                private static final long serialVersionUID = 152004557503278154L;

                @Override
                public Component getListCellRendererComponent(JList list, Object value, int index,
                                                              boolean isSelected,
                                                              boolean cellHasFocus) {
                    JComponent label = (JComponent) super.getListCellRendererComponent(list, value,
                                                                                       index,
                                                                                       isSelected,
                                                                                       cellHasFocus);

                    // The row title is looked up in columnName, and that column's isUnHide flag
                    // decides the colour.
                    int column = getColumnIndexByTitle(value.toString());
                    if (columnName[column].isUnHide()) {
                        label.setForeground(Color.GRAY);
                    }

                    if (cellHasFocus) {
                        label.setBorder(BorderFactory.createLineBorder(factory.getColor("labelBDSelect")));
                    }

                    return label;
                }
            });
            // Selecting in one list clears the other list's selection, which fires the other
            // handler with an empty selection and disables that side's buttons, so only one side
            // is active at a time.
            hideList.addListSelectionListener(new ListSelectHandler(addBtn, null, null, showList));
            showList.addListSelectionListener(new ListSelectHandler(subBtn, upBtn, downBtn,
                                                                    hideList));
            hideList.setForeground(factory.getColor("textFieldFG"));
            hideList.setBackground(factory.getColor("textFieldBG"));
            showList.setForeground(factory.getColor("textFieldFG"));
            showList.setBackground(factory.getColor("textFieldBG"));

            setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
            setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

            // getCellBounds returns null for an empty list, so the scroll step falls back to the
            // shown list's first row height when the hidden list has no rows.
            Rectangle hideBounds = hideList.getCellBounds(0, 0);
            Rectangle showBounds = showList.getCellBounds(0, 0);
            int unit = (hideBounds != null && hideBounds.height > 0) ? hideBounds.height
                    : showBounds.height;

            JPanel hidePanel = new JPanel();
            hidePanel.setLayout(new BorderLayout());
            JScrollPane hideScrollPane = factory.createJScrollPane("", hideList);
            hideScrollPane.getVerticalScrollBar().setUnitIncrement(unit);
            hideScrollPane.getVerticalScrollBar().setBlockIncrement(unit);
            hideScrollPane.setMinimumSize(boxSize);
            hideScrollPane.setPreferredSize(boxSize);
            hidePanel.add(hideScrollPane, BorderLayout.CENTER);
            final Font font = UIManager.getFont("TitledBorder.font");
            font.deriveFont(12f);
            TitledBorder border = BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(0,
                                                                                                   0,
                                                                                                   1,
                                                                                                   0),
                                                                   "非表示",
                                                                   TitledBorder.LEADING,
                                                                   TitledBorder.DEFAULT_POSITION,
                                                                   font);
            border.setTitleColor(factory.getColor("labelFG")); //$NON-NLS-1$
            // The title font is set to 12 points, derived from the border's own title font.
            border.setTitleFont(border.getTitleFont().deriveFont(12f));
            hidePanel.setBorder(border);
            hidePanel.setOpaque(false);

            JPanel showPanel = new JPanel();
            showPanel.setLayout(new BoxLayout(showPanel, BoxLayout.Y_AXIS));

            JScrollPane showScrollPane = factory.createJScrollPane("", showList);
            showScrollPane.getVerticalScrollBar().setUnitIncrement(unit);
            showScrollPane.getVerticalScrollBar().setBlockIncrement(unit);
            showScrollPane.setMinimumSize(boxSize);
            showScrollPane.setPreferredSize(boxSize);
            showPanel.add(showScrollPane);
            final Font font2 = UIManager.getFont("TitledBorder.font");
            font2.deriveFont(12f);
            TitledBorder showBorder = BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(0,
                                                                                                       0,
                                                                                                       0,
                                                                                                       0),
                                                                       "表示",
                                                                       TitledBorder.LEADING,
                                                                       TitledBorder.DEFAULT_POSITION,
                                                                       font2);
            showBorder.setTitleColor(factory.getColor("labelFG"));
            showBorder.setTitleFont(showBorder.getTitleFont().deriveFont(12f));
            showPanel.setBorder(showBorder);
            showPanel.setOpaque(false);

            GridLayout grid;
            JPanel updownPanel = new JPanel(grid = new GridLayout(1, 2));
            updownPanel.setOpaque(false);
            grid.setVgap(0);
            grid.setHgap(4);
            updownPanel.add(upBtn);
            updownPanel.add(downBtn);
            updownPanel.setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 0));
            showPanel.add(updownPanel);

            Box addBtnPanel = Box.createVerticalBox();
            // The 46-pixel strut moves the show and hide buttons down from the top edge, and the
            // glue below takes up the remaining height.
            addBtnPanel.add(Box.createVerticalStrut(46));
            addBtnPanel.add(addBtn);
            addBtnPanel.add(Box.createVerticalStrut(4));
            addBtnPanel.add(subBtn);
            addBtnPanel.add(Box.createVerticalGlue());

            JPanel listsPanel = new JPanel();
            listsPanel.setLayout(new BoxLayout(listsPanel, BoxLayout.X_AXIS));
            listsPanel.setOpaque(false);

            JPanel dialogPanel = new JPanel(new BorderLayout(3, 3));
            dialogPanel.setOpaque(false);
            listsPanel.add(hidePanel);
            listsPanel.add(addBtnPanel);
            listsPanel.add(showPanel);

            dialogPanel.add(Box.createVerticalStrut(4), BorderLayout.NORTH);
            dialogPanel.add(listsPanel, BorderLayout.CENTER);

            this.add(dialogPanel);
        }

        /**
         * リスト情報を初期化します
         */
        protected void initList(F1RichToolKit toolKit, List<String> curPairs) {

            // Titles already placed in the shown list, so that the second pass can skip them.
            Set<String> selectedColumns = new HashSet<String>();

            // 表示
            for (int i = 0; i < curPairs.size(); i++) {
                // Shown titles follow the order of the given codes; a code with no matching column
                // adds nothing, and a repeated code adds its title again.
                for (TableColumnInfo tci : columnName) {
                    if (tci.getCode().equals(curPairs.get(i))) {
                        showItems.addElement(tci.getTitle());
                        selectedColumns.add(tci.getTitle());
                    }
                }
            }

            // 非表示
            for (String title : ToolBarChooser.this.curPairs.values()) {
                // Hidden titles come in the HashMap's iteration order, which has no set relation
                // to column order.
                if (!selectedColumns.contains(title)) {
                    hideItems.addElement(title);
                }
            }
        }

        /**
         * タイトルからカラム情報のIndexをもらう
         *
         * @param tilte タイトル
         * @return カラム情報のIndex
         */
        public int getColumnIndexByTitle(String tilte) {
            // Returns the first column whose title matches, so duplicate titles always resolve to
            // the lowest index.
            for (int i = 0; i < columnName.length; i++) {
                if (tilte.equals(columnName[i].getTitle())) {
                    return i;
                }
            }
            return TABLE_COLUMN_INDEX_ERROR;
        }

        public ListModel getShowItemList() {
            return this.showItems;
        }

        /**
         * 指定 <CODE>item</CODE> を表示アイテムに移動します
         *
         * @param item 対象アイテム
         */
        private void moveToShow(Object item) {
            // Appends the item to the end of the shown list; if the item was not in the hidden
            // list, it is still added.
            hideItems.removeElement(item);
            showItems.addElement(item);
        }

        /**
         * 指定 <CODE>item</CODE> を非表示アイテムに移動します
         * （非表示にできないアイテムは移動しません）
         *
         * @param item 対象アイテム
         */
        private void moveToHide(Object item) {
            // An item whose title matches no column, or whose column is flagged isUnHide, stays in
            // the shown list.
            int column = getColumnIndexByTitle(item.toString());
            if (column != TABLE_COLUMN_INDEX_ERROR) {
                if (!columnName[column].isUnHide()) {
                    showItems.removeElement(item);
                    hideItems.addElement(item);
                }
            }
        }

        private class ShowButtonHandler implements ActionListener {
            @Override
            public void actionPerformed(ActionEvent ev) {
                // Each selected hidden title is appended to the shown list in selection order.
                Object[] selections = hideList.getSelectedValues();
                for (int i = 0; i < selections.length; i++) {
                    moveToShow(selections[i]);
                }

                // OK is turned on once at least one title is shown.
                if (showItems.size() > 0) {
                    setOKEnable(true);
                }
            }
        }

        private class HideButtonHandler implements ActionListener {
            @Override
            public void actionPerformed(ActionEvent ev) {
                // Selected titles that cannot be hidden stay where they are, so the shown list may
                // keep items after this runs.
                Object[] selections = showList.getSelectedValues();
                for (int i = 0; i < selections.length; i++) {
                    moveToHide(selections[i]);
                }

                // OK is turned off only when no title is left to show.
                if (showItems.size() == 0) {
                    setOKEnable(false);
                }
            }
        }

        private class ItemUpHandler implements ActionListener {
            @Override
            public void actionPerformed(ActionEvent ev) {
                // getSelectedIndices is ascending, and the up button is enabled only while the
                // shown list has a selection, so selections has at least one element.
                int[] selections = showList.getSelectedIndices();
                int[] newSelects = new int[selections.length];
                // If the topmost selected index is already 0, the whole selection stays put rather
                // than being squeezed together.
                if (selections[0] == 0) {
                    // すでに最上位のエントリーが選択されているのでなにもしない
                    return;
                }

                int min, selection;
                Object move;
                // Working in ascending order moves each item into the slot just freed by the item
                // before it; for example, [2, 3] becomes [1, 2] and the selected block keeps its
                // order.
                for (int i = 0; i < selections.length; i++) {
                    selection = selections[i];
                    move = showItems.get(selection);
                    showItems.remove(selection);
                    min = Math.max(0, selection - 1);
                    showItems.insertElementAt(move, min);
                    newSelects[i] = min;
                }
                showList.setSelectedIndices(newSelects);
                showList.ensureIndexIsVisible(newSelects[0]);

                // Keeps keyboard focus on the button that was pressed after the list selection is
                // reset.
                AbstractButton btn = (AbstractButton) ev.getSource();
                btn.requestFocus();
            }
        }

        private class ItemDownHandler implements ActionListener {
            @Override
            public void actionPerformed(ActionEvent ev) {
                int[] selections = showList.getSelectedIndices();
                int[] newSelects = new int[selections.length];
                // If the last selected index is already the end of the list, nothing moves.
                if (selections[selections.length - 1] == showItems.size() - 1) {
                    // すでに最下位のエントリーが選択されているのでなにもしない
                    return;
                }

                int min, selection;
                Object move;
                // Working in descending order frees the slot below before the next item moves; for
                // example, with 5 items, [1, 2] becomes [2, 3].
                for (int i = selections.length - 1; i >= 0; i--) {
                    selection = selections[i];
                    move = showItems.get(selection);
                    showItems.remove(selection);
                    // After the removal, the size is one less than before, so the clamp lets the
                    // item be inserted at the very end.
                    min = Math.min(showItems.size(), selection + 1);
                    showItems.insertElementAt(move, min);
                    newSelects[i] = min;
                }
                showList.setSelectedIndices(newSelects);
                showList.ensureIndexIsVisible(newSelects[newSelects.length - 1]);

                AbstractButton btn = (AbstractButton) ev.getSource();
                btn.requestFocus();
            }
        }

        /**
         * Enables or disables a list's buttons from its selection and clears the opposite list;
         * for the shown list the hide button follows the rule below, while the up and down buttons
         * simply follow whether anything is selected.
         */
        private class ListSelectHandler implements ListSelectionListener {
            JComponent target;

            JComponent target2;

            JComponent target3;

            JList clearList;

            ListSelectHandler(JComponent target, JComponent target2, JComponent target3,
                              JList clearList) {
                this.target = target;
                this.target2 = target2;
                this.target3 = target3;
                this.clearList = clearList;
            }

            @Override
            public void valueChanged(ListSelectionEvent ev) {
                JList list = (JList) ev.getSource();
                if (list.getSelectedIndices().length > 0) {
                    if (clearList != null) {
                        clearList.clearSelection();
                    }
                    changeTarget(true);

                    Object[] selecteds = list.getSelectedValues();
                    // Each selected title becomes its column index, or -1 when no column has that
                    // title.
                    Integer[] columnIndexs = new Integer[selecteds.length];
                    for (int i = 0; i < selecteds.length; i++) {
                        columnIndexs[i] = getColumnIndexByTitle(selecteds[i].toString());
                    }

                    // For the shown list, the hide button is enabled only if at least one selected
                    // title is known and hideable. This overrides the blanket enable from
                    // changeTarget. Titles that are not found (index -1) never enable it.
                    boolean unhide = false;
                    for (int i = 0; i < columnIndexs.length; i++) {
                        if (columnIndexs[i] != TABLE_COLUMN_INDEX_ERROR) {
                            if (!columnName[columnIndexs[i]].isUnHide()) {
                                unhide = true;
                            }
                        }
                    }

                    // For the hidden list the computed flag is not used, and the show button stays
                    // enabled by changeTarget.
                    if (list == showList) {
                        target.setEnabled(unhide);
                    }
                }
                else {
                    changeTarget(false);
                }
            }

            /**
             * Sets every non-null target to the same state; the hidden list passes only one
             * target.
             */
            private void changeTarget(boolean value) {
                if (target != null) {
                    target.setEnabled(value);
                }
                if (target2 != null) {
                    target2.setEnabled(value);
                }
                if (target3 != null) {
                    target3.setEnabled(value);
                }
            }
        }
    }

    /**
     * Resets the lists: every shown title goes to the hidden list, then the titles of columns not
     * flagged isDefHidden are shown again in column order.
     */
    private class AllResetButtonHandler implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {

            // Column infos are read again here rather than taken from columnName; null entries are
            // skipped.
            TableColumnInfo[] columns = toolKit.getTableManager().getColumnInfos(
                    "ToolBar");
            List<String> columnTitle = new ArrayList<String>();
            for (TableColumnInfo info : columns) {
                if (info != null) {
                    if (!info.isDefHidden()) {
                        columnTitle.add(info.getTitle());
                    }
                }
            }

            // Copies the shown titles as strings before the shown model is cleared below.
            List<Object> items = new ArrayList<Object>();
            for (int i = 0; i < selecter.getShowItems().size(); i++) {
                items.add(i, selecter.getShowItems().get(i).toString());
            }

            // モデルのカラムを全て非表示
            for (int i = 0; i < items.size(); i++) {
                // Appended after the titles that were already hidden, so the hidden list keeps its
                // old entries first.
                selecter.hideItems.addElement(items.get(i));
            }

            selecter.getShowItems().removeAllElements();

            // 必要なカラムを表示
            for (int i = 0; i < columnTitle.size(); i++) {
                // Each default title is removed from the hidden list and appended to the shown
                // list; isUnHide is not checked here.
                selecter.moveToShow(columnTitle.get(i));
            }

            // OK is only turned on here, never off, even if no default title exists.
            if (selecter.getShowItems().size() > 0) {
                setOKEnable(true);
            }

            selecter.repaint();
        }
    }
}
