/*
 * Builds the body of a chooser dialog where the user picks which currency pairs to show and in
 * what order, using a hidden list on the left and a shown list on the right. The outer class runs
 * in one of two modes fixed by its constructor: STCurPair data from the currency master, or
 * AllCPair data from the volatility master. The array for the other mode stays null. The inner
 * SelectOrderComponent owns both list models, which hold pair names as strings. It moves names
 * between them with the show and hide buttons and reorders the shown list with the up and down
 * buttons. getShowSTCurPairs or getShowAllCurPairs then map the shown names back to pair objects
 * in the chosen order. The reset handler rebuilds both lists from master data, and the OK button's
 * enabled state follows whether the shown list is empty.
 */
package jp.co.renrinia.forex1.rich.dialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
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
import jp.co.renrinia.forex1.basic.trade.F1CurrencyVolatilityMaster;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.F1RichToolKit;

public class RateCurPairChooser extends F1AbstractChooser {
    private SelectOrderComponent selecter;
    private BasicCompoFactory factory;
    /**
     * Master list of pairs in STCurPair mode, and the lookup table getShowSTCurPairs uses to turn
     * names back into objects; null in AllCPair mode.
     */
    private STCurPair[] curPairs;
    /**
     * Master list in AllCPair mode; AllResetButtonHandler tests it against null to tell which mode
     * the dialog is in.
     */
    private F1CurrencyVolatilityMaster.AllCPair[] allCurPairs;
    private String title;
    /**
     * Created by createDialogPanel, so it is null until that method has run.
     */
    AbstractButton AllResetBtn;
    protected final F1RichToolKit toolKit;

    public RateCurPairChooser(F1RichToolKit toolKit, STCurPair[] cPairs) {

        super(toolKit);

        this.toolKit = toolKit;
        factory = toolKit.getCompoFactory();

        //初期化のためすべての通貨ペア一覧を取得
        curPairs = toolKit.getCurrencyMaster().getCurrencyPairs();
        // curPairs must already be loaded here, because the SelectOrderComponent built next reads
        // it in initList to fill the hidden list with every master pair not passed in cPairs.
        allCurPairs = null;

        //引数の通貨ペアが[選択するもの]のリストに表示する
        selecter = new SelectOrderComponent(cPairs);
    }

    public RateCurPairChooser(F1RichToolKit toolKit, F1CurrencyVolatilityMaster.AllCPair[] cPairs) {

        super(toolKit);

        this.toolKit = toolKit;
        factory = toolKit.getCompoFactory();

        //初期化のためすべての通貨ペア一覧を取得
        allCurPairs = toolKit.getCurrencyVolatilityMaster().getCurrencyPairs();
        // Null here marks AllCPair mode; allCurPairs must be set first, since initAllList reads it
        // while building the selector.
        curPairs = null;

        //引数の通貨ペアが[選択するもの]のリストに表示する
        selecter = new SelectOrderComponent(cPairs);
    }

    public void setTitle(String title) {
        // getTitle returns whatever was stored here, so the title is null unless this is called.
        this.title = title;
    }

    @Override
    protected String getTitle() {
        return title;
    }

    /**
     *
     * 選択リストを作る
     *
     */
    @Override
    public JComponent createDialogPanel() {
        // The reset button goes in a strip below the selector, pinned to the right by
        // BorderLayout.EAST.
        AllResetBtn = factory.createButton(null, "Chooser");
        AllResetBtn.setText("設定の初期化");
        AllResetBtn.setEnabled(true);
        AllResetBtn.addActionListener(new AllResetButtonHandler());
        JPanel tmp = new JPanel(new BorderLayout(3, 3));
        tmp.setBackground(factory.getColor("innerBGColor"));
        tmp.add(AllResetBtn, BorderLayout.EAST);

        // The titled border has no title text, so it only draws a line in the border color around
        // the selector.
        TitledBorder tb =
            BorderFactory.createTitledBorder(BorderFactory.createLineBorder(factory
                .getColor("borderColor")));
        tb.setTitleColor(factory.getColor("labelFG"));
        selecter.setBorder(BorderFactory.createCompoundBorder(BorderFactory
            .createEmptyBorder(0, 0, 0, 0), tb));

        JPanel comp = new JPanel(new BorderLayout(3, 3));
        comp.setBackground(factory.getColor("innerBGColor"));
        comp.setOpaque(false);
        selecter.setBackground(factory.getColor("innerBGColor"));
        comp.add(Box.createVerticalStrut(2), BorderLayout.NORTH);
        comp.add(selecter, BorderLayout.CENTER);
        comp.add(tmp, BorderLayout.SOUTH);

        return comp;
    }

    /**
     * Nothing is done on OK; the chosen names stay in the shown list model and are read through
     * the getters below.
     */
    @Override
    protected void dialogOKClosed() {}

    /**
     *
     * 選択されたアイテムリストを取得
     *
     * @return ListModel
     */
    public ListModel getShowItemListModel() {
        return selecter.getShowItemList();
    }

    /**
     *
     * 選択されたSTCurPairの順番の通貨ペアを取得
     *
     * @return STCurPair[]
     */
    public STCurPair[] getShowSTCurPairs() {
        // For each shown name, scans every master pair and keeps the last one whose name matches;
        // a name with no match leaves a null slot. Example: shown list [B, A] with curPairs [A, B,
        // C] gives [B, A]. This relies on curPairs, which only the STCurPair constructor sets.
        ListModel list = selecter.getShowItemList();
        STCurPair[] ccur = new STCurPair[list.getSize()];
        for (int i = 0; i < list.getSize(); i++) {
            for (int k = 0; k < curPairs.length; k++) {
                if (list.getElementAt(i).equals(curPairs[k].getName())) {
                    ccur[i] = curPairs[k];
                }
            }
        }
        return ccur;
    }

    /**
     *
     * 選択されたCPairの順番の通貨ペアを取得
     *
     * @return AllCPair[]
     */
    public F1CurrencyVolatilityMaster.AllCPair[] getShowAllCurPairs() {
        // Same lookup as getShowSTCurPairs, but against allCurPairs, so it applies to AllCPair
        // mode only; the output order is the order of the shown list.
        ListModel list = selecter.getShowItemList();
        F1CurrencyVolatilityMaster.AllCPair[] ccur = new F1CurrencyVolatilityMaster.AllCPair[list
            .getSize()];
        for (int i = 0; i < list.getSize(); i++) {
            for (int k = 0; k < allCurPairs.length; k++) {
                if (list.getElementAt(i).equals(allCurPairs[k].getName())) {
                    ccur[i] = allCurPairs[k];
                }
            }
        }
        return ccur;
    }

    /**
     *
     * 通貨ペアを選択するリスト
     *
     */
    private class SelectOrderComponent extends JPanel {

        /**
         * Models hold pair names as strings, not pair objects; every move and reorder works on
         * those names.
         */
        private static final long serialVersionUID = 8556716627815885489L;
        private DefaultListModel hideItems, showItems;

        JList hideList, showList;

        AbstractButton addBtn, subBtn, upBtn, downBtn;

        SelectOrderComponent(STCurPair[] cPairs) {
            // The models must exist before initList fills them, and createDialog runs after
            // filling so that getCellBounds(0, 0) can measure a real first row.
            hideItems = new DefaultListModel();
            showItems = new DefaultListModel();
            initList(cPairs);
            createDialog();
        }

        SelectOrderComponent(F1CurrencyVolatilityMaster.AllCPair[] cPairs) {
            // Same order as the STCurPair constructor: create the models, fill them from AllCPair
            // data, then build the layout.
            hideItems = new DefaultListModel();
            showItems = new DefaultListModel();
            initAllList(cPairs);
            createDialog();
        }

        /**
         *
         * 表示・非表示リストの作成
         *
         */
        private void createDialog() {
            // OK, Cancel以外のボタンの作成
            FontMetrics fm = this.getFontMetrics(this.getFont());
            // Both scroll panes get this size: wide enough for the string "ColumnNameColumnName"
            // in the panel font, and ten text lines tall.
            Dimension d =
                new Dimension(fm.stringWidth("ColumnNameColumnName"), fm
                    .getHeight() * 10);

            addBtn = factory.createButton(null, "Chooser");
            addBtn.setText("表示→");
            subBtn = factory.createButton(null, "Chooser");
            subBtn.setText("←隠す");
            // The show and hide buttons each get half the list width less 4 pixels; for example,
            // d.width 120 gives 58. Both keep addBtn's preferred height.
            int buttonWidth = (d.width - 4) / 2;
            Dimension subD = addBtn.getPreferredSize();
            subD.width = buttonWidth;
            addBtn.setPreferredSize(subD);
            subBtn.setPreferredSize(subD);

            // ハンドラ設定
            addBtn.addActionListener(new ShowButtonHandler());
            subBtn.addActionListener(new HideButtonHandler());
            // Both buttons start disabled; ListSelectHandler enables them only while their source
            // list has a selection.
            addBtn.setEnabled(false);
            subBtn.setEnabled(false);

            upBtn = factory.createButton(null, "DialogButton");
            upBtn.setText("↑上へ");

            downBtn = factory.createButton(null, "DialogButton");
            downBtn.setText("↓下へ");

            upBtn.addActionListener(new ItemUpHandler());
            downBtn.addActionListener(new ItemDownHandler());

            upBtn.setEnabled(false);
            downBtn.setEnabled(false);

            // リストコンポーネントの作成・各種設定
            hideList = factory.createJList(hideItems);
            showList = factory.createJList(showItems);

            // Selecting in the hidden list enables only addBtn and clears the shown list's
            // selection. Selecting in the shown list enables subBtn, upBtn and downBtn and clears
            // the hidden list's selection. Each clear fires the other list's handler with an empty
            // selection, which disables that list's buttons.
            hideList.addListSelectionListener(new ListSelectHandler(addBtn,
                null, null, showList));
            showList.addListSelectionListener(new ListSelectHandler(subBtn,
                upBtn, downBtn, hideList));

            hideList.setForeground(factory.getColor("textFieldFG"));
            hideList.setBackground(factory.getColor("textFieldBG"));
            showList.setForeground(factory.getColor("textFieldFG"));
            showList.setBackground(factory.getColor("textFieldBG"));
            this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
            this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

            // 非表示のリスト
            Rectangle rcFirstItemRect = hideList.getCellBounds(0, 0);
            Rectangle cFirstItemRect = showList.getCellBounds(0, 0);

            int columnHeight;
            // Row height comes from the hidden list's first cell. When the hidden list is empty,
            // getCellBounds returns null and the shown list's first cell is used instead.
            if (rcFirstItemRect != null && rcFirstItemRect.height > 0) {
                columnHeight = rcFirstItemRect.height;
            } else {
                columnHeight = cFirstItemRect.height;
            }

            JPanel rcListP = new JPanel();
            rcListP.setLayout(new BorderLayout());
            rcListP.setBackground(factory.getColor("innerBGColor"));
            JScrollPane rcsp = factory.createJScrollPane("", hideList);
            // One scroll step and one block step both equal one row height, so scrolling moves
            // exactly one row.
            rcsp.getVerticalScrollBar().setUnitIncrement(columnHeight);
            rcsp.getVerticalScrollBar().setBlockIncrement(columnHeight);
            rcsp.setMinimumSize(d);
            rcsp.setPreferredSize(d);
            rcListP.add(rcsp, BorderLayout.CENTER);
            Font f = UIManager.getFont("TitledBorder.font");
            f.deriveFont((float) 12);
            TitledBorder revisionB =
                BorderFactory.createTitledBorder(BorderFactory
                    .createEmptyBorder(0, 0, 1, 0), "非表示",
                    TitledBorder.LEADING,
                    TitledBorder.DEFAULT_POSITION, f);
            revisionB.setTitleColor(factory.getColor("labelFG"));

            // The 12-point size takes effect here, by deriving the font from the border's own
            // title font.
            revisionB.setTitleFont(revisionB.getTitleFont().deriveFont(
                (float) 12));
            rcListP.setBorder(revisionB);
            rcListP.setOpaque(false);

            // 表示リストの作成
            JPanel cListP = new JPanel();
            cListP.setLayout(new BoxLayout(cListP, BoxLayout.Y_AXIS));

            JScrollPane csp = factory.createJScrollPane("", showList);
            csp.getVerticalScrollBar().setUnitIncrement(columnHeight);
            csp.getVerticalScrollBar().setBlockIncrement(columnHeight);
            csp.setMinimumSize(d);
            csp.setPreferredSize(d);
            cListP.add(csp);
            f = UIManager.getFont("TitledBorder.font");
            f.deriveFont((float) 12);
            TitledBorder displayB =
                BorderFactory.createTitledBorder(BorderFactory
                    .createEmptyBorder(0, 0, 0, 0), "表示",
                    TitledBorder.LEADING,
                    TitledBorder.DEFAULT_POSITION, f);
            displayB.setTitleColor(factory.getColor("labelFG"));
            displayB.setTitleFont(displayB.getTitleFont().deriveFont((float) 12));
            cListP.setBorder(displayB);
            cListP.setOpaque(false);

            GridLayout grid1;
            // The up and down buttons sit side by side, 4 pixels apart, under the shown list
            // inside cListP.
            JPanel colUpDown =
                new JPanel(grid1 = new GridLayout(1, 2));
            colUpDown.setOpaque(false);
            grid1.setVgap(0);
            grid1.setHgap(4);
            colUpDown.add(upBtn);
            colUpDown.add(downBtn);

            colUpDown
                .setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 0));
            cListP.add(colUpDown);

            // 表示 非表示ボタンの作成
            Box buttons = Box.createVerticalBox();
            // A 46-pixel strut above the show and hide buttons and glue below them keep the pair
            // near the top of the column between the two lists.
            buttons.add(Box.createVerticalStrut(46));
            buttons.add(addBtn);
            buttons.add(Box.createVerticalStrut(4));
            buttons.add(subBtn);
            buttons.add(Box.createVerticalGlue());

            JPanel mainParts = new JPanel();
            mainParts.setLayout(new BoxLayout(mainParts, BoxLayout.X_AXIS));
            mainParts.setOpaque(false);
            JPanel tmp = new JPanel(new BorderLayout(3, 3));
            tmp.setOpaque(false);

            // Left-to-right order is hidden list, move buttons, shown list, and it matches the
            // arrow text on the buttons.
            mainParts.add(rcListP);
            mainParts.add(buttons);
            mainParts.add(cListP);

            tmp.add(Box.createVerticalStrut(4), BorderLayout.NORTH);
            tmp.add(mainParts, BorderLayout.CENTER);
            this.add(tmp);
        }


        /**
         *
         * 表示列DefaultListModelを取得
         *
         * @return DefaultListModel
         */
        public DefaultListModel getShowCurPairs() {
            // Returns the live model rather than a copy; AllResetButtonHandler clears and refills
            // it through this reference.
            return showItems;
        }

        /**
         *
         * 非表示列DefaultListModelを取得
         *
         * @return DefaultListModel
         */
        public DefaultListModel getHideCurPairs() {
            return hideItems;
        }

        /**
         *
         * すべての通貨ペアの中から表示/非表示リストを初期化
         *
         */
        protected void initList(STCurPair[] cPairs) {
            // The shown list keeps cPairs' order, including names that do not appear in the master
            // list. The hidden list gets every master pair not in cPairs, in master order.
            // Example: master [A, B, C] and cPairs [C, A] give shown [C, A] and hidden [B].
            HashSet visibles = new HashSet();
            for (int i = 0; i < cPairs.length; i++) {
                showItems.addElement(cPairs[i].getName());
                visibles.add(cPairs[i].getName());
            }
            for (int i = 0; i < curPairs.length; i++) {
                if (!visibles.contains(curPairs[i].getName())) {
                    hideItems.addElement(curPairs[i].getName());
                }
            }
        }

        /**
         *
         * すべての通貨ペアの中から表示/非表示リストを初期化
         *
         */
        protected void initAllList(F1CurrencyVolatilityMaster.AllCPair[] cPairs) {
            // Same split as initList, done against allCurPairs with AllCPair names.
            HashSet visibles = new HashSet();
            for (int i = 0; i < cPairs.length; i++) {
                showItems.addElement(cPairs[i].getName());
                visibles.add(cPairs[i].getName());
            }
            for (int i = 0; i < allCurPairs.length; i++) {
                if (!visibles.contains(allCurPairs[i].getName())) {
                    hideItems.addElement(allCurPairs[i].getName());
                }
            }
        }


        /**
         *
         * カラムのタイトルにてインデックスを探す
         *
         * @param alaisName
         *            カラムのタイトル
         * @param genColumnINfos
         *            検索対象のカラム情報
         * @return 見つからない場合は-1
         */
        public int getColumnIndexByTitle(String alaisName,
            TableColumnInfo[] genColumnINfos) {
            // Returns the index of the first entry whose title equals alaisName, or -1 when none
            // matches or the array is empty.
            int r = -1;
            for (int i = 0; i < genColumnINfos.length; i++) {
                if (alaisName.equals(genColumnINfos[i].getTitle())) {
                    r = i;
                    break;
                }
            }
            return r;
        }

        public ListModel getShowItemList() {
            return showItems;
        }

        public ListModel getHideItemList() {
            return hideItems;
        }

        private void moveToShow(Object o) {
            // removeElement drops only the first equal entry and does nothing if o is absent.
            // Because of this, o is appended to the shown list even when it was never hidden; the
            // reset handler relies on that.
            hideItems.removeElement(o);
            showItems.addElement(o);
        }

        private void moveToHide(Object o) {
            // The mirror of moveToShow: removes the first equal entry from the shown list if
            // present, then always appends o to the hidden list.
            showItems.removeElement(o);
            hideItems.addElement(o);
        }

        /**
         *
         * [表示]と[非表示]リストの選択ハンドラ
         *
         */
        private class ListSelectHandler implements ListSelectionListener {
            /**
             * target is the move button; target2 and target3 are the up and down buttons, and they
             * are null for the hidden list's handler.
             */
            JComponent target,target2,target3;
            JList clearList;
            /**
             *
             * ListSelectHandlerを作成する
             *
             * @param target
             *            制御を受けるターゲットボタン
             * @param clearList
             *            選択リストをクリアするリスト
             */
            ListSelectHandler(JComponent target,JComponent target2,JComponent target3, JList clearList) {
                this.target = target;
                this.target2 = target2;
                this.target3 = target3;
                this.clearList = clearList;
            }

            public void valueChanged(ListSelectionEvent e) {
                // The decision uses only the source list's current selection, so the same handler
                // both enables and disables its buttons.
                if (((JList)e.getSource()).getSelectedIndices().length>0) {
                    changeTarget(true);
                    if(clearList != null){
                        clearList.clearSelection();
                    }
                } else {
                    changeTarget(false);
                }
            }
            private void changeTarget(boolean b) {
                // Null checks let the hidden list's handler share this code, since it passes no up
                // or down buttons.
                if(target != null){
                    target.setEnabled(b);
                }
                if(target2 != null){
                    target2.setEnabled(b);
                }
                if(target3 != null){
                    target3.setEnabled(b);
                }
            }
        }

        /**
         *
         * [表示]ボタンのハンドラ
         *
         */
        private class ShowButtonHandler implements ActionListener {

            public void actionPerformed(ActionEvent e) {
                // Selected names are appended to the end of the shown list in selection order. OK
                // is enabled as soon as the shown list holds at least one name.
                Object[] os = hideList.getSelectedValues();
                for (int i = 0; i < os.length; i++) {
                    moveToShow(os[i]);
                }
                if(showItems.size()>0){
                    setOKEnable(true);
                }
            }
        }

        /**
         *
         * [非表示]ボタンのハンドラ
         *
         */
        private class HideButtonHandler implements ActionListener {

            public void actionPerformed(ActionEvent e) {
                // OK is disabled only when this move leaves the shown list empty; otherwise its
                // state is left unchanged.
                Object[] os = showList.getSelectedValues();
                for (int i = 0; i < os.length; i++) {
                    moveToHide(os[i]);
                }
                if(showItems.size()==0){
                    setOKEnable(false);
                }
            }
        }

        /**
         *
         * 表示リストの選択された要素を上に移動するハンドラ
         *
         */
        private class ItemUpHandler implements ActionListener {

            public void actionPerformed(ActionEvent e) {
                // Selected indices come in ascending order. If the first one is already row 0,
                // nothing moves, so the selected block never breaks apart at the top. Working
                // top-down lets each item hop over its predecessor. Example: selection [2, 3]
                // moves row 2 to 1 and then row 3 to 2, giving [1, 2]. The moved rows are
                // reselected, the first is scrolled into view, and focus returns to the pressed
                // button.
                int indices[] = showList.getSelectedIndices();
                int newIndices[] = new int[indices.length];
                if (indices[0] == 0) {
                    return;
                }
                for (int i = 0; i < indices.length; i++) {
                    int index = indices[i];
                    Object item = showItems.get(index);
                    showItems.remove(index);
                    int newPos = Math.max(0, index - 1);
                    showItems.insertElementAt(item, newPos);
                    newIndices[i] = newPos;
                }
                showList.setSelectedIndices(newIndices);
                showList.ensureIndexIsVisible(newIndices[0]);
                ((AbstractButton)e.getSource()).requestFocus();
            }
        }

        /**
         *
         * [表示]リストの選択された要素を下に下げるハンドラ
         *
         */
        private class ItemDownHandler implements ActionListener {
            public void actionPerformed(ActionEvent e) {
                // This mirrors ItemUpHandler but works bottom-up, and it does nothing when the
                // last selected row is already at the end. After remove, the size drops by one, so
                // index + 1 never exceeds it. Example: with five rows and selection [1, 2], row 2
                // moves to 3 and then row 1 moves to 2, giving [2, 3].
                int indices[] = showList.getSelectedIndices();
                int newIndices[] = new int[indices.length];
                if (indices[indices.length-1] == showItems.size()-1) {
                    return;
                }
                for (int i = indices.length-1; i >= 0 ; i--) {
                    int index = indices[i];
                    Object item = showItems.get(index);
                    showItems.remove(index);
                    int newPos = Math.min(showItems.size(), index + 1);
                    showItems.insertElementAt(item, newPos);
                    newIndices[i] = newPos;
                }
                showList.setSelectedIndices(newIndices);
                showList.ensureIndexIsVisible(newIndices[indices.length-1]);
                ((AbstractButton)e.getSource()).requestFocus();
            }
        }
    }
    /**
     * Reset works per mode. In AllCPair mode, the shown list becomes the volatility master's
     * default pairs and the hidden list gets every other pair. In STCurPair mode, every master
     * pair is shown and nothing is hidden.
     */
    private class AllResetButtonHandler implements ActionListener {
        public void actionPerformed(ActionEvent e) {

            // 初期値
            List<String> inits = new ArrayList<String>();
            List<String> hide = new ArrayList<String>();
            if (allCurPairs != null){
                F1CurrencyVolatilityMaster.AllCPair[] aPair = toolKit.getCurrencyVolatilityMaster().getCurrencyPairs();
                F1CurrencyVolatilityMaster.AllCPair[] initPair = toolKit.getCurrencyVolatilityMaster().getDefaultCurrencyPairs();
                for(F1CurrencyVolatilityMaster.AllCPair a:aPair){
                    if (a!=null){
                        // Starts with every non-null pair name as hidden; the defaults are taken
                        // out in the next loop.
                        hide.add(a.getName());
                    }
                }
                for(F1CurrencyVolatilityMaster.AllCPair a:initPair){
                    if (a!=null){
                        inits.add(a.getName());
                        // List.remove(Object) drops the first equal name only. Example: all [A, B,
                        // C] with defaults [B] gives inits [B] and hide [A, C].
                        hide.remove(a.getName());
                    }
                }
            } else {
                // In STCurPair mode, hide stays empty, so after the reset every master pair is
                // shown in master order.
                STCurPair[] sPair = toolKit.getCurrencyMaster().getCurrencyPairs();
                for(STCurPair s:sPair){
                    if (s!=null){
                        inits.add(s.getName());
                    }
                }
            }

            // 現在表示しているカラムを表示リストへ再追加する
            int size = selecter.getShowCurPairs().size();
            List<String> now = new ArrayList<String>(size);
            for (int i = 0; i < size; i++) {
                now.add(selecter.getShowCurPairs().get(i).toString());
            }
            for (int i = 0; i < now.size(); i++) {
                selecter.moveToShow(now.get(i));
            }

            // 表示・非表示リストをクリアする
            selecter.getShowCurPairs().removeAllElements();
            selecter.getHideCurPairs().removeAllElements();

            // 初期値に戻す
            for (int i = 0; i < inits.size(); i++) {
                // The hidden list was just cleared, so moveToShow only appends here, and the shown
                // list follows the order of inits.
                selecter.moveToShow(inits.get(i));
            }

            if(hide.size() !=0 ){
                for (int i = 0; i < hide.size(); i++) {
                    // hide excludes every default name, so moveToHide finds nothing to remove from
                    // the shown list and only appends.
                    selecter.moveToHide(hide.get(i));
                }
            }
            // OK is enabled when the reset leaves at least one shown pair; otherwise its current
            // state is kept.
            if(selecter.getShowCurPairs().size()>0){
                setOKEnable(true);
            }
            selecter.repaint();
        }
    }
}
