/*
 * Places the children of one container in rows of keys. Each component is registered under its
 * constraint object by addLayoutComponent, and rows are filled with those keys through nextRow,
 * nextColumnKey, setKeyLocation or setComponentKeyArray. A cell's size starts from the default
 * width or height, which a per-column or per-row entry can override, then a per-key constraint,
 * where PREFERRED_SIZE means the component's own preferred size. layoutContainer walks rows top to
 * bottom and cells left to right, skipping hidden keys, and calcPreferredSize repeats that walk to
 * report a size. Marker keys shape gaps and right alignment.
 */
package jp.co.renrinia.forex1.rich.dialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.ArrayList;
import java.util.HashMap;

public class TableFormLayout implements LayoutManager2 {

    /**
     * Marker keys are matched with ==, so only these exact StringBuffer objects act as markers.
     * Another object holding the same text is an ordinary key.
     */
    public final static StringBuffer EMPTY_SPACE = new StringBuffer("emptySpace");

    /**
     * A visible HORIZONTAL_GLUE cell takes no width and subtracts one horizontal gap, so the next
     * cell touches the one before it. A VERTICAL_GLUE row pulls the next row up instead of adding
     * a vertical gap. A HORIZONTAL_SPRING cell right-aligns the cells after it.
     */
    public final static StringBuffer HORIZONTAL_GLUE = new StringBuffer("verticalGlue");

    /**
     * 縦の糊のキー。
     */
    public final static StringBuffer VERTICAL_GLUE = new StringBuffer("verticalGlue");

    /**
     * 以降の列を右寄せにするためのキー。
     */
    public final static StringBuffer HORIZONTAL_SPRING = new StringBuffer("spring");

    /**
     * 推奨サイズを使うことを示す値。
     */
    public final static int PREFERRED_SIZE = - 1;

    /**
     * 幅、高さが未設定で、列幅・行の高さ・デフォルトに従うことを示す値。
     */
    private final static int UNSET_SIZE = - 2;

    /**
     * このレイアウトマネージャに登録されたコンテナ。
     */
    private final Container target;

    /**
     * 名前で自分が登録しているコンポーネントを参照出来るようにするマップ。
     */
    private HashMap<Object, Component> compMap = new HashMap<Object, Component>();
    /**
     * Reverse of compMap, so removeLayoutComponent can find the key of a component.
     */
    private HashMap<Component, Object> compKeyMap = new HashMap<Component, Object>();

    /**
     * コンポーネントごとの属性を格納するマップ。
     */
    private HashMap<Object, OrderFormConstraint> constrainMap = new HashMap<Object, OrderFormConstraint>();

    /**
     * 行ごとのキーのリスト。
     */
    private ArrayList<ArrayList<Object>> rowList = new ArrayList<ArrayList<Object>>();

    /**
     * 列ごとの幅を保持するリスト。
     */
    private ArrayList<Integer> columnWidthList = new ArrayList<Integer>();

    /**
     * 行ごとの高さを保持するリスト。
     */
    private ArrayList<Integer> rowHeightList = new ArrayList<Integer>();

    private int horizontalGap = 0;

    private int verticalGap = 0;

    /**
     * コンポーネントの属性を持つコンストレイン。
     */
    private class OrderFormConstraint {
        /**
         * Width and height use PREFERRED_SIZE (-1) to mean the component's preferred size.
         * UNSET_SIZE (-2) means the constraint does not override the column or row value.
         */
        int height = PREFERRED_SIZE;

        int width = PREFERRED_SIZE;

        boolean isVisible = true;

        public OrderFormConstraint(int width, int height, boolean visible) {
            this.width = width;
            this.height = height;
            this.isVisible = visible;
        }

        public int getHeight() {
            return height;
        }

        @SuppressWarnings("unused")
        public void setHeight(int height) {
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        @SuppressWarnings("unused")
        public void setWidth(int width) {
            this.width = width;
        }

        public boolean isVisible() {
            return isVisible;
        }

        public void setVisible(boolean visible) {
            this.isVisible = visible;
        }
    }

    /**
     * デフォルトの幅。
     */
    private int defaultWidth;

    /**
     * デフォルトの高さ。
     */
    private int defaultHeight;

    /**
     * キーに対応する子コンポーネントを取得します。
     */
    public Component getComponent(Object key) {
        return this.compMap.get(key);
    }

    /**
     * 登録された内容をクリア。
     */
    public void clear() {

        // Hides every registered component and drops all rows. Constraints, column widths and row
        // heights stay as they are. A component becomes visible again when its key is placed in a
        // row.
        for (Object name : compMap.keySet().toArray(new Object[0])) {
            Component comp = compMap.get(name);
            if (comp != null) {
                comp.setVisible(false);
            }
        }

        // 行情報をクリアし、推奨サイズをリセット。
        rowList.clear();
        // Clearing the container's fixed preferred size makes it ask this layout for a size again.
        target.setPreferredSize(null);
    }

    /**
     * 1行分のキーを追加します。
     */
    @Deprecated
    public void addComponentKeyArray(Object... keyArray) {
        // Always appends a new row, even when the last row is empty.
        ArrayList<Object> columnList = new ArrayList<Object>();
        this.rowList.add(columnList);
        for (Object name : keyArray) {
            columnList.add(name);
            this.setComponentEnable(name);
        }
    }

    /**
     * Keys with no registered component, such as markers or null cells, are ignored here.
     */
    private void setComponentEnable(Object name) {
        Component comp = compMap.get(name);
        if (comp != null) {
            comp.setVisible(true);
        }
    }

    /**
     * 現在作成中の最後尾の行に列を追加。
     */
    public void nextColumnKey(Object name) {
        // With no rows yet, a first row is created so the key has somewhere to go.
        int currRow = this.rowList.size() - 1;

        if (currRow < 0) {
            currRow = 0;
            nextRow();
        }

        ArrayList<Object> columnList = this.rowList.get(currRow);
        if (columnList == null) {
            columnList = new ArrayList<Object>();
            this.rowList.set(currRow, columnList);
        }

        columnList.add(name);

        this.setComponentEnable(name);
    }

    /**
     * 次段に段を増やす。
     */
    public void nextRow() {
        ArrayList<Object> columnList = new ArrayList<Object>(0);
        this.rowList.add(columnList);
    }

    /**
     * 表示の余白用（見えないが）の区切りを追加する。
     */
    public void nextEmptySpaceRow() {
        // Adds a row that holds only VERTICAL_GLUE, then opens a fresh row for the keys that
        // follow.
        TableFormLayout.this.nextRow();
        TableFormLayout.this.nextColumnKey(TableFormLayout.VERTICAL_GLUE);
        TableFormLayout.this.nextRow();
    }

    /**
     * 各エントリにコンポーネントを設定。
     */
    public void setKeyLocation(int row, int column, Object name) {
        ArrayList<Object> columnList;

        // Pads rows with empty rows up to row, then widens that row so it holds the column.
        this.resizeRowKeyList(row);

        // Overwrites any key already at that cell, and columns skipped over become null cells. For
        // example, setKeyLocation(2, 3, "x") on an empty layout gives two empty rows, then [null,
        // null, null, "x"]. A null cell has no component and no constraint, so it still takes the
        // column or default width.
        columnList = this.rowList.get(row);
        while (columnList.size() <= column) {
            columnList.add(null);
        }
        columnList.set(column, name);

        this.setComponentEnable(name);
    }

    /**
     * フォームの文字列配列を設定する。
     */
    public void setComponentKeyArray(Object[][] compArray) {
        // Replaces all rows; each inner array becomes one row.
        this.clear();

        for (Object[] row : compArray) {
            this.addComponentKeyArray(row);
        }
    }

    /**
     * コンポーネントの幅、大きさを設定。
     */
    public void setComponentAttribute(Object name, int width, int height) {

        OrderFormConstraint constraint;

        // An existing constraint keeps its visibility flag. A new one starts visible.
        if (this.constrainMap.containsKey(name)) {
            constraint = this.constrainMap.get(name);
            constraint.width = width;
            constraint.height = height;
        } else {
            this.constrainMap.put(name, new OrderFormConstraint(width, height, true));
        }
    }

    /**
     * 表示、非表示フラグを設定
     */
    public void setComponentAttribute(Object name, boolean isVisible) {

        OrderFormConstraint constraint;

        // An existing constraint keeps its width and height.
        if (this.constrainMap.containsKey(name)) {
            constraint = this.constrainMap.get(name);
            constraint.isVisible = isVisible;
        } else {
            // Hiding by key sets no width or height, so the component keeps the column width, row
            // height or defaults.
            this.constrainMap.put(name, new OrderFormConstraint(UNSET_SIZE, UNSET_SIZE, isVisible));
        }
    }

    /**
     * デフォルトの列幅を設定します。
     */
    public void setDefaultColumnWidth(int width) {
        // Used wherever neither columnWidthList nor a constraint gives a width. The field starts
        // at 0.
        this.defaultWidth = width;
    }

    /**
     * 列幅を列毎に設定します。
     */
    public void setColumnWidth(int index, int columnWidth) {
        // The list is padded with nulls first, and null means no width is set for that column. For
        // example, index 3 on an empty list gives four entries with only the last one filled.
        this.checkAndResizeColumnWidthList(index);
        this.columnWidthList.set(index, columnWidth);
    }

    /**
     * デフォルトの行の高さを設定します。
     */
    public void setDefaultRowHeight(int height) {
        this.defaultHeight = height;
    }

    /**
     * デフォルトの行の高さを取得します。
     */
    public int getDefaultRowHeight() {
        return this.defaultHeight;
    }

    /**
     * 行の高さを行毎に設定します。
     */
    public void setRowHeight(int index, int colHeight) {
        // Same padding as setColumnWidth, applied to rows.
        this.checkAndResizeRowHeightList(index);
        this.rowHeightList.set(index, colHeight);
    }

    /**
     * 行に対するリストの大きさを合わせる。
     */
    private synchronized void resizeRowKeyList(int rowIndex) {
        // Padding entries are empty rows; layoutContainer and calcPreferredSize read every row
        // without a null check.
        if ((rowIndex + 1) > this.rowList.size()) {
            int changeLen = rowIndex + 1;
            for (int i = this.rowList.size(); i < changeLen; i++) {
                this.rowList.add(new ArrayList<Object>());
            }
        }
    }

    /**
     * 最後尾の行の列のリスト大きさを合わせる。
     */
    private synchronized void resizeColumnKeyList(int columnIndex) {
        if (this.rowList.size() == 0) {
            return;
        }

        int currRow = this.rowList.size() - 1;
        ArrayList<Object> columnList;

        columnList = this.rowList.get(currRow);
        if (columnList == null) {
            // A null row is replaced with a real list before columns are padded.
            columnList = new ArrayList<Object>(columnIndex + 1);
            this.rowList.set(currRow, columnList);
        }

        if ((columnIndex + 1) > columnList.size()) {
            int changeLen = columnIndex + 1;
            for (int i = columnList.size(); i < changeLen; i++) {
                columnList.add(null);
            }
        }
    }

    private synchronized void checkAndResizeColumnListInRowList(int rowIndex, int columnIndex) {
        this.resizeRowKeyList(rowIndex);
        this.resizeColumnKeyList(columnIndex);
    }

    /**
     * 列の幅のリストをリストの長さを調節する。
     */
    private synchronized void checkAndResizeColumnWidthList(int columnIndex) {

        if ((columnIndex + 1) > this.columnWidthList.size()) {
            int changeLen = columnIndex + 1;
            for (int i = this.columnWidthList.size(); i < changeLen; i++) {
                this.columnWidthList.add(null);
            }
        }

    }

    /**
     * 行の高さのリストをリストの長さを調節する。
     */
    private synchronized void checkAndResizeRowHeightList(int rowIndex) {

        if ((rowIndex + 1) > this.rowHeightList.size()) {
            int changeLen = rowIndex + 1;
            for (int i = this.rowHeightList.size(); i < changeLen; i++) {
                this.rowHeightList.add(null);
            }
        }
    }

    /**
     * The field target is used only by clear. Layout and sizing use the container passed to each
     * call.
     */
    public TableFormLayout(Container target, int horizontalGap, int verticalGap) {
        this.target = target;
        this.horizontalGap = horizontalGap;
        this.verticalGap = verticalGap;
    }

    /**
     * コンポーネントの追加。
     */
    public void addLayoutComponent(Component comp, Object obj) {
        // The component is stored under its constraint object, which is the key that rows refer
        // to.
        compMap.put(obj, comp);
        compKeyMap.put(comp, obj);
    }

    /**
     * 
     * @see java.awt.LayoutManager2#getLayoutAlignmentX(java.awt.Container)
     */
    public float getLayoutAlignmentX(Container target) {
        return 0.0F;
    }

    /**
     * 
     * @see java.awt.LayoutManager2#getLayoutAlignmentY(java.awt.Container)
     */
    public float getLayoutAlignmentY(Container target) {
        return 0.0F;
    }

    /**
     * 
     * @see java.awt.LayoutManager2#invalidateLayout(java.awt.Container)
     */
    public void invalidateLayout(Container target) {
    }

    /**
     * 最大のレイアウトサイズを返す。
     */
    public Dimension maximumLayoutSize(Container target) {
        // Minimum, preferred and maximum sizes are all the same value.
        return preferredLayoutSize(target);
    }

    /*
     * (非 Javadoc)
     * 
     * @see java.awt.LayoutManager#addLayoutComponent(java.lang.String, java.awt.Component)
     */
    public void addLayoutComponent(String name, Component comp) {
        // 何もしない。
    }

    /**
     * レイアウト処理
     */
    public void layoutContainer(Container target) {
        // 余白の領域を取得します。
        Insets insets = target.getInsets();

        // 再初期化
        int top = insets.top;
        // Each row starts at the current top. Its height is the tallest visible cell (addYPos),
        // and hidden cells take neither width nor gap.
        int rowHeight = 0;
        int columnWidth = 0;
        int kx = insets.left;
        boolean isLastRow = false;

        for (int row = 0; row < this.rowList.size(); row++) {

            int xPos = insets.left;
            int yPos = top;
            int addYPos = 0;
            isLastRow = false;
            ArrayList<Object> columnList = this.rowList.get(row);

            columnLoop: for (int column = 0; column < columnList.size(); column++) {

                Object name = columnList.get(column);

                // isLastRow follows the key last processed in the row, so only a row whose final
                // processed key is VERTICAL_GLUE changes the gap below it.
                if (name == VERTICAL_GLUE) {
                    isLastRow = true;
                } else {
                    isLastRow = false;
                }

                boolean isVisible = true;
                Component comp = this.compMap.get(name);

                // A constraint's visibility flag takes precedence over the component's own
                // visibility.
                if (this.constrainMap.containsKey(name)) {
                    OrderFormConstraint constraint = this.constrainMap.get(name);
                    isVisible = constraint.isVisible();

                } else if (comp != null) {
                    isVisible = comp.isVisible();
                }

                if (!isVisible) {
                    continue;
                }

                // 行毎の高さを決定。
                rowHeight = getRowHeight(name, row);
                addYPos = Math.max(addYPos, rowHeight);

                if (name == HORIZONTAL_SPRING) {
                    // 以降の列は右端から詰めて配置する。
                    int kw = target.getPreferredSize().width - insets.right;
                    // Cells after the spring are placed leftwards from the container's preferred
                    // width minus the right inset, and the spring ends the row. For example, with
                    // width 300, gap 5 and trailing widths 50 and 40, the 40 goes at 260 and the
                    // 50 at 205.
                    for (int rightColumn = columnList.size() - 1; rightColumn > column; rightColumn--) {
                        Object rightColName = columnList.get(rightColumn);
                        rowHeight = getRowHeight(rightColName, row);
                        addYPos = Math.max(addYPos, rowHeight);
                        if (rightColName == HORIZONTAL_GLUE) {
                            kw += this.horizontalGap;
                        } else {
                            // Each right-hand cell uses its own column index, so per-column
                            // widths of those cells are applied.
                            columnWidth = getColumnWidth(rightColName, rightColumn);
                            kw = kw - columnWidth;
                            Component column2 = this.compMap.get(rightColName);
                            if (column2 != null) {
                                column2.setBounds(kw, yPos, columnWidth, rowHeight);
                            }
                            kw = kw - this.horizontalGap;
                        }
                    }
                    break columnLoop;
                }

                if (name == HORIZONTAL_GLUE) {
                    // Cancels the gap added after the previous cell.
                    xPos = xPos - this.horizontalGap;
                    continue;
                }

                columnWidth = getColumnWidth(name, column);

                if (comp != null) {
                    comp.setBounds(xPos, yPos, columnWidth, rowHeight);
                }
                xPos = xPos + columnWidth + this.horizontalGap;
            }

            yPos = yPos + addYPos;

            // After a VERTICAL_GLUE row the next top is moved back by one vertical gap instead of
            // forward.
            if (!isLastRow) {
                top = yPos + this.verticalGap;
            } else {
                top = yPos - this.verticalGap;
            }
        }
    }

    /**
     * The height is chosen in order: the default height, then the rowHeightList entry if set, then
     * the key's constraint unless it is UNSET_SIZE, and finally the component's preferred height
     * if the result is PREFERRED_SIZE. For example, default 20 and row entry 24 give 24. An
     * invisible component gives 0, and -1 stays -1 when the key has no component.
     */
    public int getRowHeight(Object name, int row) {
        int columnWidth = 0;
        Component comp = this.compMap.get(name);
        boolean isVisible = true;
        if (comp != null) {
            isVisible = comp.isVisible();
        }

        if (isVisible) {
            columnWidth = this.defaultHeight;

            if (row < this.rowHeightList.size()) {
                Integer colWidth = this.rowHeightList.get(row);

                if (colWidth != null) {
                    columnWidth = colWidth.intValue();
                }
            }

            OrderFormConstraint constraint = this.constrainMap.get(name);
            if (constraint != null && constraint.getHeight() != UNSET_SIZE) {
                columnWidth = constraint.getHeight();
            }

            if (columnWidth == PREFERRED_SIZE && comp != null) {
                columnWidth = comp.getPreferredSize().height;
            }
        }
        return columnWidth;
    }

    /**
     * Same precedence as getRowHeight, using the default width, columnWidthList and the constraint
     * width.
     */
    public int getColumnWidth(Object name, int column) {
        int columnWidth = 0;
        Component comp = this.compMap.get(name);
        boolean isVisible = true;
        if (comp != null) {
            isVisible = comp.isVisible();
        }

        if (isVisible) {
            columnWidth = this.defaultWidth;

            if (column < this.columnWidthList.size()) {
                Integer colWidth = this.columnWidthList.get(column);

                if (colWidth != null) {
                    columnWidth = colWidth.intValue();
                }
            }

            OrderFormConstraint constraint = this.constrainMap.get(name);
            if (constraint != null && constraint.getWidth() != UNSET_SIZE) {
                columnWidth = constraint.getWidth();
            }

            if (columnWidth == PREFERRED_SIZE && comp != null) {
                columnWidth = comp.getPreferredSize().width;
            }
        }
        return columnWidth;
    }

    /**
     * 最小のレイアウトサイズを決定。
     */
    public Dimension minimumLayoutSize(Container target) {
        return preferredLayoutSize(target);
    }

    /**
     * 大きさの推奨サイズを計算。
     */
    public Dimension calcPreferredSize() {

        // Each visible cell adds its width plus one horizontal gap. Glue subtracts a gap, and the
        // spring adds nothing. Rows add their tallest cell plus one vertical gap, while a
        // VERTICAL_GLUE row subtracts a gap instead.
        int kWidth = 0;
        int kHeigth = 0;

        int rowWidth = 0;
        int rowHeigth = 0;

        boolean isLastRow = false;

        for (int row = 0; row < this.rowList.size(); row++) {
            rowWidth = 0;
            rowHeigth = 0;
            isLastRow = false;
            ArrayList<Object> columnList = this.rowList.get(row);

            for (int column = 0; column < columnList.size(); column++) {
                Object name = columnList.get(column);

                if (name == VERTICAL_GLUE) {
                    isLastRow = true;
                } else {
                    isLastRow = false;
                }

                boolean isVisible = true;

                OrderFormConstraint constraint = this.constrainMap.get(name);
                if (constraint != null) {
                    isVisible = constraint.isVisible();

                } else {
                    Component comp = this.compMap.get(name);
                    if (comp != null) {
                        isVisible = comp.isVisible();
                    }
                }

                if (isVisible) {
                    rowHeigth = Math.max(rowHeigth, getRowHeight(name, row));

                    if (name == HORIZONTAL_GLUE) {
                        rowWidth = rowWidth - this.horizontalGap;
                        continue;
                    } else if (name == HORIZONTAL_SPRING) {
                        continue;
                    } else {
                        rowWidth = rowWidth + getColumnWidth(name, column) + this.horizontalGap;
                    }
                }
            }

            kWidth = Math.max(kWidth, rowWidth);
            if (!isLastRow) {
                kHeigth = kHeigth + rowHeigth + this.verticalGap;
            } else {
                kHeigth = kHeigth - this.verticalGap;
            }
        }
        // Removes the trailing gap. For example, widths 50 and 40 with gap 5 give 50 + 5 + 40 + 5
        // - 5 = 95, and row heights 20 and 24 with vertical gap 4 give 48. With no rows the result
        // is the negated gaps.
        kWidth = kWidth - this.horizontalGap;
        kHeigth = kHeigth - this.verticalGap;

        return new Dimension(kWidth, kHeigth);
    }

    /**
     * コンテナの推奨サイズを返します
     */
    public Dimension preferredLayoutSize(Container target) {
        // 余白を取得します。
        Insets insets = target.getInsets();
        // The container's insets are added on top of the content size.
        Dimension compSize = calcPreferredSize();
        compSize.width += insets.left + insets.right;
        compSize.height += insets.top + insets.bottom;
        return compSize;
    }

    /**
     * コンポーネントの登録の解除。
     */
    public void removeLayoutComponent(Component comp) {
        // The key stays in its rows, and without a component it is still laid out as an empty cell
        // of default, column or constraint size.
        Object name = compKeyMap.get(comp);
        compKeyMap.remove(comp);
        compMap.remove(name);
    }

    /**
     * Takes effect on the next layout or size calculation.
     */
    public void setHorizontalGap(int horizontalGap) {
        this.horizontalGap = horizontalGap;
    }

    public void setVerticalGap(int verticalGap) {
        this.verticalGap = verticalGap;
    }

}
