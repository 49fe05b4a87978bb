/*
 * Builds and styles the mail-settings JTable and tracks one highlighted column. Column 0 shows row
 * labels and every other column shows checkboxes. createTable installs a font-driven row height, a
 * checkbox cell editor, a checkbox-or-label cell renderer and a custom header renderer, all
 * reading colours and margins from the toolkit's TableManager. setSelectedColumn writes the static
 * selectedColumn field and repaints; the editor and both renderers read that field while painting
 * to swap in the selected-column colours. Because the field is static, every MailSettingTable
 * instance shares one selection, and createTable must run before setSelectedColumn, which repaints
 * the stored table.
 */
package jp.co.renrinia.forex1.rich.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RichSwingUtilities;
import jp.co.renrinia.forex1.rich.F1RichToolKit;

/**
 * メール設定テーブルの表示を行うためのクラスです.
 */
public class MailSettingTable {

    private F1RichToolKit toolKit;
    private BasicCompoFactory cf;
    private TableManager tableManager;
    private JTable table;
    /**
     * Highlighted column, shared by all instances and read by the nested editor and renderers; -1
     * means none, and only values above 0 are treated as selected.
     */
    private static int selectedColumn = -1;

    /**
     * コンストラクタ
     *
     */
    public MailSettingTable(F1RichToolKit toolKit) {
        // The table manager and component factory are cached here for createTable and for the
        // inner renderer classes, which read them through the outer instance.
        this.toolKit = toolKit;
        this.tableManager = toolKit.getTableManager();
        this.cf = toolKit.getCompoFactory();
    }

    /**
     * メール設定テーブルの作成・取得を行います.
     *
     * @return メール設定テーブル(JTable)
     */
    public JTable createTable(final MailSettingTableModel tableModel) {

        table = new JTable() {
            private static final long serialVersionUID = 1843891634753546338L;

            // With auto-resize on, the table stretches to fill a viewport only while the viewport
            // is wider than the table's preferred width; a narrower viewport keeps the preferred
            // width, so horizontal scrolling applies. It never tracks outside a viewport or with
            // AUTO_RESIZE_OFF.
            public boolean getScrollableTracksViewportWidth() {
                if (autoResizeMode == AUTO_RESIZE_OFF) {
                    return false;
                } else {
                    if (getParent() instanceof JViewport) {
                        return (((JViewport) getParent()).getWidth() > getPreferredSize().width);
                    } else {
                        return false;
                    }
                }
            }
            
            // Row height is derived from the current font on every call rather than stored: a font
            // height of 15 and a cell margin of 3 give 15 + 6 + 1 = 22.
            public int getRowHeight() {
                FontMetrics metrics = getFontMetrics(getFont());
                return metrics.getHeight() + (tableManager.getCellHeightMargin() * 2) + 1;
            }
        };

        table.setModel(tableModel);

        table.setFont(new Font("", Font.PLAIN, tableManager.getDefaultFontSize()));
        table.setOpaque(true);
        // Row selection is disabled; the renderers ignore isSelected and colour cells only by row
        // parity and selectedColumn.
        table.setRowSelectionAllowed(false);
        // Zero spacing lets the renderers' own matte borders act as the cell dividers.
        table.setIntercellSpacing(new Dimension(0, 0));
        table.setGridColor(tableManager.getColor("colorCellBorder"));

        // Registering for Object, which DefaultTableModel reports for every column, lets one
        // renderer cover both the label column and the checkbox columns.
        table.setDefaultRenderer(Object.class, (TableCellRenderer) new MailSetTableCellRenderer());
        // This checkbox becomes the editor's shared editing component; it is transparent so the
        // panel the editor wraps it in shows the row colour.
        JCheckBox checkBox = cf.createJCheckBox("", true);
        checkBox.setHorizontalAlignment(SwingConstants.CENTER);
        checkBox.setMargin(new Insets(0, 0, 0, 0));
        checkBox.setVerticalAlignment(SwingConstants.CENTER);
        checkBox.setOpaque(false);
        table.setDefaultEditor(Object.class, (TableCellEditor) new MailSetTableCellEditor(checkBox, toolKit));

        // This is the same header object whose UI is replaced next, so the settings applied to it
        // afterwards still take effect.
        JTableHeader tableHeader = table.getTableHeader();

        // The header UI is replaced only to change the preferred height; the width still comes
        // from the base implementation.
        table.getTableHeader().setUI(new BasicTableHeaderUI() {
            @Override
            /**
             * ヘッダーの行高を設定します.
             *
             */
            public Dimension getPreferredSize(JComponent c) {
                FontMetrics metrics = c.getFontMetrics(c.getFont());
                Dimension size = super.getPreferredSize(c);
                // Height is the font height plus the header margin above and below, with no extra
                // pixel, unlike body rows.
                size.height = metrics.getHeight() + (tableManager.getHeaderHeightMargin() * 2);
                return size;
            }
        });

        // Columns cannot be resized or dragged, so view and model column indexes stay equal, which
        // the column-index checks in the renderers and editor rely on.
        tableHeader.setResizingAllowed(false);
        tableHeader.setReorderingAllowed(false);
        tableHeader.setBackground(tableManager.getColor("colorHeaderBGstart"));
        tableHeader.setDefaultRenderer((TableCellRenderer) new MailSetTableHeaderRenderer());
        tableHeader.setBorder(BorderFactory.createMatteBorder(
                0,
                0,
                1,
                0,
                cf.getColor("borderColor")));

        return table;
    }

    /**
     * メール設定テーブルの選択列を設定します.
     *
     */
    public void setSelectedColumn(int columnIndex) {
        // Column 0 clears the selection. Selecting the already-selected column returns without
        // repainting; any other column is stored, then the header and body repaint. Example: with
        // 2 selected, setSelectedColumn(2) does nothing, setSelectedColumn(3) stores 3 and
        // repaints, and setSelectedColumn(0) stores -1 and repaints.
        if (columnIndex != 0) {
            if ((MailSettingTable.selectedColumn != -1) && (MailSettingTable.selectedColumn == columnIndex)) {
                return;
            } else {
                MailSettingTable.selectedColumn = columnIndex;
            }
        } else {
            MailSettingTable.selectedColumn = -1;
        }

        // The header must repaint too, because the header renderer also reads selectedColumn.
        table.getTableHeader().repaint();
        table.repaint(); // 強制再ペイント
    }

    /**
     * メール設定テーブルの選択状態を返します.
     *
     * @return selectedColumn
     */
    public int getSelectedColumn() {
        return MailSettingTable.selectedColumn;
    }

    /**
     * メール設定テーブルのセルエディタークラスです.
     */
    static class MailSetTableCellEditor extends DefaultCellEditor implements
            TableCellEditor {

        // *** プライベートフィールド *** //
        private TableManager tableManager;
        /**
         * Colours are recomputed on every editor request and held in fields only across the steps
         * of one call.
         */
        private Color cellBG;
        private Color cellBR;
        private Color cellSelectBG;

        /**
         * コンストラクタ
         */
        public MailSetTableCellEditor(JCheckBox checkBox, F1RichToolKit toolKit) {
            // The checkbox becomes editorComponent, and DefaultCellEditor reads the edited value
            // back from its state.
            super(checkBox);
            tableManager = toolKit.getTableManager();
        }

        @Override
        public Component getTableCellEditorComponent(
                JTable table,
                Object value,
                boolean isSelected,
                int row,
                int column) {
            // Row parity picks the palette: odd indexes (the second, fourth, and so on displayed
            // rows) use the Even colour keys, while row 0 uses the Odd keys.
            if (row % 2 == 1) {
                cellBG = tableManager.getColor("colorCellEvenBackground");
                cellBR = tableManager.getColor("colorCellEvenBorder");
                cellSelectBG = tableManager.getColor("colorCellSelectEvenBG");
            } else {
                cellBG = tableManager.getColor("colorCellOddBackground");
                cellBR = tableManager.getColor("colorCellOddBorder");
                cellSelectBG = tableManager.getColor("colorCellSelectOddBG");
            }

            Border centerBorder = BorderFactory.createMatteBorder(0, 0, 1, 1, cellBG);

            // In the selected column the background switches to the select colour; selectedColumn
            // here is the outer class's static field.
            if ((selectedColumn > 0) && (selectedColumn == column)) {
                cellBG = cellSelectBG;
            }

            // ボーダー線の表示・非表示を行います（下、右）
            Border bottomBorder = BorderFactory.createMatteBorder(0, 0, 1, 0, cellBG);
            // The right divider is drawn in the border colour on every column except the last,
            // which gets an empty border.
            Border rightBorder = BorderFactory.createMatteBorder(0, 0, 0, 0, cellBG);
            if (column < table.getColumnCount() - 1) {
                rightBorder = BorderFactory.createMatteBorder(0, 0, 0, 1, cellBR);
            }
            // The bottom line, drawn in the background colour, is dropped on the last row and
            // throughout the selected column, so the highlighted column reads as one block.
            if ((row >= table.getRowCount() - 1) || (selectedColumn > 0) && (selectedColumn == column)) {
                bottomBorder = BorderFactory.createMatteBorder(0, 0, 0, 0, cellBG);
            }

            CompoundBorder border1 = BorderFactory.createCompoundBorder(rightBorder, bottomBorder);
            // A new centring panel is built on each call to carry the row colour and borders; the
            // one-pixel top inset shifts the checkbox down one pixel.
            JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
            panel.setOpaque(true);
            panel.setBackground(cellBG);
            CompoundBorder border2 = BorderFactory.createCompoundBorder(border1, BorderFactory.createEmptyBorder(1, 0,
                    0, 0));
            panel.setBorder(border2);

            // A null value counts as unticked; any other value must be a Boolean.
            delegate.setValue((value != null && (Boolean) value));
            // The shared checkbox is moved into the fresh panel each time, since a component can
            // have only one parent.
            panel.add(editorComponent);
            return panel;
        }
    }

    /**
     * メール設定テーブルのセルレンダラークラスです.
     */
    private class MailSetTableCellRenderer extends JComponent implements
            TableCellRenderer {

        // *** プライベートフィールド *** //
        private JCheckBox checkBox;
        private JLabel textLabel;
        private Color cellBG;
        private Color cellFG;
        private Color cellBR;
        private Color cellSelectBG;
        /**
         * Left inset for the text label, read once at construction.
         */
        private int defaultHMargin;

        /**
         * コンストラクタ
         */
        public MailSetTableCellRenderer() {
            // セルレンダラーのチェックボックス生成 //
            checkBox = cf.createJCheckBox("", true);
            // The renderer reuses this one checkbox and one label for every cell, resetting their
            // state on each call.
            checkBox.setMargin(new Insets(0, 0, 0, 0));
            checkBox.setHorizontalAlignment(SwingConstants.CENTER);
            checkBox.setVerticalAlignment(SwingConstants.CENTER);
            textLabel = cf.createJLabel("");
            textLabel.setHorizontalAlignment(SwingConstants.LEFT);
            textLabel.setOpaque(true);
            defaultHMargin = tableManager.getHorizontalCellMargin();
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                int row,
                int column) {
            if (row % 2 == 1) {
                cellBG = tableManager.getColor("colorCellEvenBackground");
                cellBR = tableManager.getColor("colorCellEvenBorder");
                cellSelectBG = tableManager.getColor("colorCellSelectEvenBG");
            } else {
                cellBG = tableManager.getColor("colorCellOddBackground");
                cellBR = tableManager.getColor("colorCellOddBorder");
                cellSelectBG = tableManager.getColor("colorCellSelectOddBG");
            }

            // The foreground starts as the normal cell colour and is replaced only in the selected
            // column.
            cellFG = tableManager.getColor("colorCellForeground");

            if ((selectedColumn > 0) && (selectedColumn == column)) {
                cellBG = cellSelectBG;
                cellFG = tableManager.getColor("colorCellSelectForeground");
            }
            Border centerBorder = BorderFactory.createMatteBorder(0, 0, 1, 1, cellBG);
            Border bottomBorder = BorderFactory.createMatteBorder(0, 0, 0, 0, cellBG);
            Border rightBorder = BorderFactory.createMatteBorder(0, 0, 0, 0, cellBG);
            if (column < table.getColumnCount() - 1) {
                rightBorder = BorderFactory.createMatteBorder(0, 0, 0, 1, cellBR);
            }
            // The bottom line appears only on rows above the last and outside the selected column,
            // matching the editor so a cell looks the same while it is edited.
            if ((row < table.getRowCount() - 1) && ((selectedColumn <= 0) || !(selectedColumn == column))) {
                bottomBorder = BorderFactory.createMatteBorder(0, 0, 1, 0, cellBG);
            }

            CompoundBorder border = BorderFactory.createCompoundBorder(rightBorder, bottomBorder);
            Component component;

            // Columns after the first show a centred checkbox; column 0 shows its text only when
            // the value is a String, and anything else falls back to this empty component.
            if (column > 0) {
                JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
                panel.setBackground(cellBG);
                CompoundBorder border1 = BorderFactory.createCompoundBorder(border, BorderFactory.createEmptyBorder(1,
                        0,
                        0,
                        0));
                panel.setBorder(border1);
                // Null counts as unticked; a non-null value must be a Boolean.
                checkBox.setSelected((value != null && (Boolean) value));
                panel.add(checkBox);
                component = panel;
            } else if (value != null && (value instanceof String)) {
                textLabel.setBackground(cellBG);
                textLabel.setForeground(cellFG);
                // Left padding of defaultHMargin sits inside the dividers so the text does not
                // touch the cell edge.
                CompoundBorder border1 = BorderFactory.createCompoundBorder(border, BorderFactory.createEmptyBorder(0,
                        defaultHMargin,
                        0,
                        0));
                textLabel.setBorder(border1);
                textLabel.setText((String) value);
                component = textLabel;
            } else {
                component = this;
            }

            return component;
        }
    }

    /**
     * メール設定テーブルのヘッダー用レンダラクラスです.
     */
    private class MailSetTableHeaderRenderer extends javax.swing.JLabel implements
            javax.swing.table.TableCellRenderer {

        // *** プライベートフィールド *** //
        private Color headerBG;
        private Color headerBGClick;
        private Color headerBR;
        private Color headerFG;
        private Color headerFGshadow;
        private Color headerFGClickshadow;
        private Icon tableHeader;
        private Icon tableHeaderClick;
        private boolean isClick = false;
        private boolean isLastColumn = false;

        /**
         * コンストラクタ
         */
        public MailSetTableHeaderRenderer() {
            // Icons and colours are looked up once here; UIManager returns null for an undefined
            // icon key, and paint checks for that.
            this.setOpaque(true);
            this.setHorizontalAlignment(SwingConstants.CENTER);
            tableHeader = UIManager.getIcon((Object) "Rich.Table.Header");
            tableHeaderClick = UIManager.getIcon((Object) "Rich.Table.Header.click");
            headerBG = tableManager.getColor("colorHeaderBGstart");
            headerBGClick = tableManager.getColor("colorHeaderPressedBackground");
            headerBR = cf.getColor("borderColor");
            headerFG = tableManager.getColor("colorHeaderForeground");
            headerFGshadow = tableManager.getColor("HeaderFGShadow");
            headerFGClickshadow = tableManager.getColor("HeaderFGShadowSelect");
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                int row,
                int column) {
            // isLastColumn is true for every column except the final one, and paint draws the
            // right divider while it is set.
            isLastColumn = column < (table.getColumnCount() - 1);
            // isClick marks the selected column: here the selected column receives headerBG and
            // every other column headerBGClick, and in paint it picks the icon and shadow colour.
            isClick = ((selectedColumn > 0) && (selectedColumn == column));
            if (isClick) {
                this.setBackground(headerBG);
            } else {
                this.setBackground(headerBGClick);
            }
            this.setForeground(headerFG);
            // Non-String values leave the previous text in place, because this one label is reused
            // for every header cell.
            if (value instanceof String) {
                this.setText((String) value);
            }
            return this;
        }

        @Override
        public void paint(Graphics g) {
            // The label paints first; the icon, divider and text are then drawn over it.
            super.paint(g);

            Icon tableHeaderTmp = tableHeader;
            Color colorTmp = headerFGshadow;
            if (isClick) {
                tableHeaderTmp = tableHeaderClick;
                colorTmp = headerFGClickshadow;
            }

            if (tableHeaderTmp != null) {
                // The icon is cast to ImageIcon so its image can be drawn scaled.
                ImageIcon img = (ImageIcon) tableHeaderTmp;
                // iconW holds the icon's height. A shorter icon is stretched over the whole cell,
                // while a taller or equal one keeps its own height and is stretched only across
                // the width.
                int iconW = tableHeaderTmp.getIconHeight();
                boolean illust = (iconW < this.getHeight());
                if (illust) {
                    g.drawImage(img.getImage(), 0, 0, this.getWidth(), this.getHeight(), this);
                } else {
                    g.drawImage(img.getImage(), 0, 0, this.getWidth(), iconW, this);
                }
            }

            if (isLastColumn) {
                // The divider sits on the rightmost pixel column of the header cell.
                int lineOffset = this.getWidth() - 1;
                g.setColor(headerBR);
                g.drawLine(lineOffset, 0, lineOffset, this.getHeight());
            }

            String text = this.getText();
            if (text != null) {
                FontMetrics fm = g.getFontMetrics();
                int fontHeight = fm.getHeight();
                int textWidth = fm.stringWidth(this.getText());

                // Text is centred horizontally, with an odd leftover pixel added on the left: cell
                // width 101 and text width 40 give 61 / 2 + 61 % 2 = 30 + 1 = 31.
                int textPosX = (this.getWidth() - textWidth) / 2 + (this.getWidth() - textWidth) % 2;
                // The baseline centres the font's full height: cell height 24, font height 16 and
                // ascent 12 give 4 + 12 = 16.
                int textPosY = (this.getHeight() - fontHeight) / 2 + fm.getAscent();

                // The shadow is drawn one pixel lower first, so the foreground text lands on top
                // of it.
                g.setColor(colorTmp);
                // 文字列の影を描画
                RichSwingUtilities.drawString(g, text, textPosX, textPosY + 1);

                // 文字色のセット
                g.setColor(getForeground());

                // 文字列を描画
                RichSwingUtilities.drawString(g, text, textPosX, textPosY);
            }
        }
    }
}
