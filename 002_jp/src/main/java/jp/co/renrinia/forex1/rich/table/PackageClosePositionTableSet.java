/*
 * Sets up the detail table of the bulk-close dialog: the close-count column is edited through a
 * shared CountCellEditor wrapped in a panel, and editable cells are drawn by a renderer that shows
 * a count field. Both use the alternating row background and border colors read in the
 * constructor. editingRow is shared: it is set when editing of a ZTNumber value begins and reset
 * when the value is read back. A focus listener on the text field stops editing when focus leaves
 * while the same row that gained focus is still being edited. Row selection listener handling is
 * turned off for this table.
 */
package jp.co.renrinia.forex1.rich.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.NumberFormat;
import java.util.Arrays;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

import jp.co.renrinia.forex1.basic.swing.RichTableCellRenderer;
import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.forex1.basic.table.BasicTableModel;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.swing.CountCellEditor;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * 一括返済モーダルの明細に対して設定します。
 */
public class PackageClosePositionTableSet extends ZTableSet {
    /**
     * Single editor instance used by the column's CellEditor and by setCurpair for its tooltip.
     */
    private CountCellEditor lot;
    /**
     * editorBGC is shared by the editor and the renderer and is written before each use.
     */
    private Color editorBGC, oddBGC, evenBGC, oddBDC, evenBDC;
    /**
     * Set to -1 when no count cell is being edited.
     */
    private int editingRow = -1;

    protected PackageClosePositionTableSet(TableManager manager, F1RichToolKit toolKit, BasicTableModel model) {
        super(manager, toolKit, model);

        oddBDC = manager.getColor("colorCellOddBorder");
        evenBDC = manager.getColor("colorCellEvenBorder");
        oddBGC = manager.getColor("colorCellOddBackground");
        evenBGC = manager.getColor("colorCellEvenBackground");

        lot = cf.createCountCellEditor("", null, "");
        lot.getTextField().addFocusListener(new FocusAdapter() {
            // Remembers which row was being edited when the text field gained focus.
            int tmp = -1;

            @Override
            public void focusLost(FocusEvent e) {
                //フォーカスアウトしたときにも入力を停止させる。
                //Focusを失っても、編集中の行が同じ場合のみ有効とする。
                if (tmp == editingRow) {
                    TableCellEditor e2 = getTable().getCellEditor();
                    if (e2 != null) {
                        e2.stopCellEditing();
                        // Reset so that a later focus loss with no new focus gain does not stop a
                        // different edit.
                        tmp = -1;
                    }
                }
            }

            @Override
            public void focusGained(FocusEvent e) {
                tmp = editingRow;
            }
        });

        // Binary search needs the view column indices in ascending order and containing the
        // close-count ordinal; the result is the view position of that column.
        int index = Arrays.binarySearch(getModel().getViewColumnIndex(),
                PackageClosePositionTableModel.PackageClosePositionField.CLOSECOUNT.ordinal());
        table.getColumnModel().getColumn(index).setCellEditor(new CellEditor(lot));
    }

    /**
     * 通貨ペアの取引単位をツールチップに設定します。
     * @param curpair
     */
    public void setCurpair(STCurPair curpair) {
        // Uses the default locale's number format, for example 10000 giving "1Lot=10,000通貨です。" in
        // locales that group by comma.
        String tradeUnit = java.text.NumberFormat.getNumberInstance().format(curpair.getTradeUnit()).toString();
        String labelText = "1Lot=" + tradeUnit + "通貨です。";
        lot.getNumberField().setToolTipText(labelText);

    }

    @Override
    protected RichTableCellRenderer getDefaultTableCellRenderer() {
        return new ClosePositionCellRenderer(tableManager, this);
    }

    /**
     * 決済明細側の表行を選択されました。のようなリスナーの処理はしない。
     */
    @Override
    public boolean isListenerEnabled() {
        return false;
    }

    /**
     * 編集中の行を返します。
     * @return
     */
    public int getEditingRow() {
        return editingRow;
    }

    public CountCellEditor getTableEditor() {
        return lot;
    }

    /**
     *
     * TableCellEditor.
     *
     */
    private class CellEditor extends AbstractCellEditor implements TableCellEditor {
        private JPanel editorPanel;
        private JComponent component;
        private TradeEditor<ZTNumber> editor;
        private Object old = null;
        private Color rightBDC;

        public CellEditor(TradeEditor<ZTNumber> editor) {
            // The panel is built around the editor's component first and the editor is kept
            // afterwards; doLayout checks the editor to add its 2-pixel inset.
            this(editor.getComponent());
            this.editor = editor;
        }

        public CellEditor(JComponent component) {
            this.component = component;
            editorPanel = new JPanel() {
                @Override
                public void doLayout() {
                    // Only the height of d is used: the field is 20 pixels high and as wide as the
                    // panel minus 1, or minus 5 with the editor's inset.
                    Dimension d;
                    if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
                        d = new Dimension(120, 20);
                    } else {
                        d = new Dimension(102, 20);
                    }
                    int x = 0;
                    int w = getWidth() - 1;
                    if (editor != null) {
                        x += 2;
                        w -= 4;
                    }
                    // Centres the field and moves the odd pixel down; for a panel height of 25, y
                    // = 5/2 + 5%2 = 3.
                    int y = (getHeight() - d.height) / 2 + (getHeight() - d.height) % 2;
                    int h = d.height;
                    Rectangle b = new Rectangle(x, y, w, h);
                    CellEditor.this.component.setBounds(b);
                }

                @Override
                protected void paintComponent(Graphics g) {
                    super.paintComponent(g);
                    g.setColor(rightBDC);
                    // Redraws the right cell border in the row's border color, since the panel
                    // covers the grid line.
                    g.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight());
                }
            };
            if (this.component instanceof JCheckBox) {
                ((JCheckBox) this.component).setVerticalAlignment(SwingConstants.CENTER);
                ((JCheckBox) this.component).setHorizontalAlignment(SwingConstants.CENTER);
            }
            editorPanel.add(this.component);
            editorPanel.setLayout(null);
            editorPanel.setOpaque(true);
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            // Rows are counted from zero, so row 1, the second row on screen, takes the even
            // colors.
            if (row % 2 == 1) {
                editorBGC = evenBGC;
                rightBDC = evenBDC;
            } else {
                editorBGC = oddBGC;
                rightBDC = oddBDC;
            }

            // Only ZTNumber values start a count edit; the old value is kept so it can be restored
            // when the field is left empty.
            if (editor != null && value instanceof ZTNumber) {
                editingRow = row;
                old = value;
                editor.setValue((ZTNumber) value);
                ((CountCellEditor) editor).stopEditing(false);
                ((CountCellEditor) editor).setDefaultValue(value);
            }
            if (value instanceof Boolean) {
                ((JCheckBox) component).setSelected(((Boolean) value).booleanValue());
            }
            editorPanel.setBackground(editorBGC);
            return editorPanel;
        }

        public Object getCellEditorValue() {
            if (editor != null) {
                // Reading the value ends the edit; the focus listener compares against this -1.
                editingRow = -1;
                if (editor.getValue() != null) {
                    return editor.getValue();
                }
                ((CountCellEditor) editor).stopEditing(true);
                return old;
            } else {
                // Component-only editors are treated as check boxes.
                return ((JCheckBox) component).isSelected();
            }
        }

    }

    /**
     *
     * TableCellRenderer.
     *
     */
    public class ClosePositionCellRenderer extends RichTableCellRenderer {
        Color closeBorer;
        private JPanel editorPanel;
        private JComponent countComp;
        private CountCellEditor countEditor;

        protected ClosePositionCellRenderer(TableManager manager, ZTableSet tableSet) {
            super(manager, tableSet, PackageClosePositionTableSet.this.toolKit.getDisplayManager());
            // A separate editor instance used only for drawing, so painting never disturbs the
            // live editor.
            countEditor = cf.createCountCellEditor("", null);
            countComp = countEditor.getComponent();
            if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
                countComp.setPreferredSize(new Dimension(120, 20));
            } else {
                countComp.setPreferredSize(new Dimension(102, 20));
            }

            editorPanel = new JPanel() {
                @Override
                public void doLayout() {
                    Dimension d = countComp.getPreferredSize();
                    int x = 2;
                    // The width leaves room for the grid gap plus a 2-pixel inset on each side.
                    int w = getWidth() - gridGap - 4;
                    int y = (getHeight() - d.height) / 2 + (getHeight() - d.height) % 2;
                    int h = d.height;
                    Rectangle b = new Rectangle(x, y, w, h);
                    countComp.setBounds(b);
                }

                @Override
                protected void paintComponent(Graphics g) {
                    super.paintComponent(g);

                    g.setColor(closeBorer);
                    // Draws the right border where the grid gap starts, in the row's border color.
                    g.drawLine(getWidth() - gridGap, 0, getWidth() - gridGap, getHeight());
                }
            };
            editorPanel.add(countComp);
            editorPanel.setLayout(null);
            editorPanel.setOpaque(true);
        }

        /**
         * 一括決済のtoolTipを生成します。
         * @param curpair
         */
        public void settooltip(STCurPair curpair) {
            String tradeUnit = java.text.NumberFormat.getNumberInstance().format(curpair.getTradeUnit()).toString();
            String labelText = "1Lot=" + tradeUnit + "通貨です。";
            editorPanel.setToolTipText(labelText);
        }

        @Override
        public Dimension getPreferredSize() {
            Dimension ret = super.getPreferredSize();
            // Adds 3 pixels to the default height so that the 20-pixel count field fits inside the
            // row.
            ret.height = ret.height + 3;
            return ret;
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // Only editable cells, which the model limits to the close-count column, are drawn as
            // a count field; all other cells use the default renderer.
            if (column > -1 && row > -1 && table.getDefaultEditor(Object.class) != null && table.isCellEditable(row, column)) {
                if (row % 2 == 1) {
                    editorBGC = evenBGC;
                    closeBorer = evenBDC;
                } else {
                    editorBGC = oddBGC;
                    closeBorer = oddBDC;
                }

                // Non-number values in an editable cell fall back to the default rendering below.
                if (value instanceof ZTNumber) {
                    countEditor.setValue((ZTNumber) value);
                    editorPanel.setBackground(editorBGC);
                    return editorPanel;
                }

            }

            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
    }
}
