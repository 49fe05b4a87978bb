/*
 * Builds a fixed-size Swing table, with no scroll bars and no automatic column resizing, whose
 * cells are drawn by an inner cell renderer and whose header by an inner header renderer. For each
 * cell, getTableCellRendererComponent first maps the display row to a row kind. The mapping
 * depends on the layout type A, B or C and on which rows the user chose to show. It then records
 * in isSYen whether that kind uses the SYEN format. Swing paints the configured component
 * afterwards, and paint reads that flag to choose between the base rendering with label icons and
 * its own signed-number drawing. The header renderer gives header cells a zero preferred size and
 * fixes the three column widths per operating system.
 */
package jp.co.renrinia.forex1.rich.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.TableColumnModel;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RichSwingUtilities;
import jp.co.renrinia.forex1.basic.swing.RichTableCellRenderer;
import jp.co.renrinia.forex1.basic.swing.RichTableHeaderRenderer;
import jp.co.renrinia.forex1.basic.table.BasicTableModel;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.zodiacore.trade.ZNum;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

public class SpeedTwoWarrantyTableSet extends ZTableSet {

    protected SpeedTwoWarrantyTableSet(TableManager tableManager, F1RichToolKit toolKit,
            BasicTableModel tableModel) {
        super(tableManager, toolKit, tableModel);

        // Scrolling is disabled in both directions, so rows or columns that do not fit the
        // viewport are clipped rather than reachable.
        pane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        pane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        // With auto-resize off, the preferred widths that the header renderer sets are used as
        // they stand rather than stretched to the table width.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    }

    @Override
    protected RichTableHeaderRenderer getHeaderRenderer() {
        // The header renderer is where the column widths are set, so replacing it also drops those
        // widths.
        return new SpeedTwoHeaderRenderer(tableManager, cf, this) ;
    }

    /**
     * テーブルのセルレンダラーの初期設定を行います。<br>
     *
     * @return 取引商品テーブルレンダラーを返します。
     */
    @Override
    protected RichTableCellRenderer getDefaultTableCellRenderer() {
        // The renderer is bound to this set so it can reach the set's model and tool kit when
        // mapping display rows to row kinds.
        return new SpeedTwoCellRenderer(tableManager, this);
    }

    @Override
    public boolean isListenerEnabled() {
        return false;
    }

    /**
     *
     * 速報レートテーブルのセルレンダラーです。<br>
     *
     */
    public class SpeedTwoCellRenderer extends RichTableCellRenderer {

        /**
         * 生成。<br>
         *
         * @param tableManager テーブルマネージャーを受け取ります。
         * @param tableSet テーブルセットを受け取ります。
         */
        public SpeedTwoCellRenderer(TableManager tableManager, ZTableSet tableSet) {
            super(tableManager, tableSet, SpeedTwoWarrantyTableSet.this.toolKit.getDisplayManager());
        }

        /** シリアルバージョン数値。 */
        private static final long serialVersionUID = -2840358092394534364L;

        /**
         * Set by getTableCellRendererComponent for the cell about to be drawn and read by paint;
         * it is true when the mapped row kind has the format SYEN. Because one renderer instance
         * serves every cell, it is reset on each call with valid coordinates.
         */
        private boolean isSYen = false;

        /**
         * セルを描画します。<br>
         *
         * @param render
         */
        public void paint(Graphics render) {
            // The cell's width and height drive the background fill, the text placement and the
            // right-edge separator.
            Rectangle bounds = getBounds();
            int w = bounds.width;
            int h = bounds.height;


            // Icons are drawn at an offset chosen by the OS name, read on every paint: 20,7 when
            // the name starts with mac, and 10,6 otherwise.
            String OS_Name = System.getProperty("os.name").toLowerCase();
            int x = 0;
            int y = 0;
            if (OS_Name.startsWith("mac")) { // For MacOS
                x = 20;
                y = 7;
            } else { // For Windows, default
                x = 10;
                y = 6;
            }

            if (!isSYen) {
                String match = null;

                if (info != null && value != null) {
                    match = value.toString().trim();
                    if (match == "Lot数") {
                        value = "";
                    }

                    if (match == "平均レート") {
                        value = "";
                    }
                }

                // Rows without the SYEN format are drawn entirely by the base renderer.
                // Afterwards, if the trimmed text is the lot or average-rate label, the matching
                // UIManager icon is drawn over it at the OS offset. The cast assumes each such
                // UIManager entry is an ImageIcon.
                super.paint(render);
                if (match != null) {
                    if (match.equals("Lot数")) {
                        render.drawImage(((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.Table.lotnum")).getImage(), x, y, this);
                    }
                    if (match.equals("平均レート")) {
                        render.drawImage(((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.Table.donerate")).getImage(), x, y, this);
                    }
                }
            } else {
                // SYEN rows skip the base paint: only the background is filled here, and the text
                // is placed by hand below.
                paintBackground(render, w, h);

                if (info != null && value != null) {
                    String s = value.toString().trim();

                    FontMetrics metrics = render.getFontMetrics();
                    int strWidth = metrics.stringWidth(s);

                    int strHeight = metrics.getHeight();
                    int x2 = defaultHMargin;
                    // Vertical centring adds the remainder: for h = 20, font height 15 and ascent
                    // 12, y2 = 5/2 + 12 + 5%2 = 2 + 12 + 1 = 15.
                    int y2 = (h - strHeight) / 2 + metrics.getAscent() + (h - strHeight) % 2;

                    // The zero colour is the default and stays for values that are not ZTNumber,
                    // such as the row labels.
                    Color fg = tableManager.getColor("colorZeroForeground");

                    // A whole number shows as yen, pips with their decimal; a number takes its colour
                    // from its sign: plus colour, minus colour, or the zero colour when it equals 0.
                    if (value instanceof ZTNumber) {
                        s = ((ZNum) value).isFloat() ? s : ((ZNum) value).format(0).toString();
                        // The width is measured again because formatting can change the text
                        // length, and the alignment below depends on it.
                        strWidth = metrics.stringWidth(s);

                        int sign = ((ZTNumber) value).compareTo(new ZTNumber("0"));
                        if (sign > 0) {
                            fg = tableManager.getColor("colorPlusForeground");
                        }
                        if (sign < 0) {
                            fg = tableManager.getColor("colorMinusForeground");
                        }
                    }


                    // Any alignment other than CENTER or RIGHT keeps x2 at the left margin.
                    switch (info.horizontalAlignment) {
                    case SwingConstants.CENTER:
                        x2 = (w - strWidth);
                        // Centring rounds up by adding the remainder: for w = 100 and text 41
                        // wide, 59 becomes 29 + 1 = 30. Text wider than the cell would give a
                        // negative start, so it is pushed back to the left margin.
                        x2 = x2 / 2 + x2 % 2;
                        if (x2 < defaultHMargin) {
                            x2 = defaultHMargin;
                        }
                        break;
                    case SwingConstants.RIGHT:
                        // Right alignment leaves room for both the margin and the grid gap at the
                        // cell's right edge.
                        x2 = w - strWidth - defaultHMargin - gridGap;
                        break;
                    default:
                    }

                    render.setColor(fg);
                    // The two P/L labels are shown as icons instead of text; every other string is
                    // drawn in the chosen colour.
                    if (!(s.equals("評価損益") || s.equals("損益(pips)"))) {
                        RichSwingUtilities.drawString(render, s, x2, y2);
                    }

                    if (s.equals("評価損益")) {
                        render.drawImage(((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.Table.lp")).getImage(), x, y, this);
                    }

                    if (s.equals("損益(pips)")) {
                        render.drawImage(((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.Table.lppips")).getImage(), x, y, this);
                    }

                }
            }

            // 列の区切り線を描画
            if (!isLastColumn) {
                // Each column except the last gets a one-pixel separator at x = w - 1, which keeps
                // it inside the cell's bounds.
                render.setColor(border);
                render.drawLine(w - 1, 0, w - 1, h);
            }


        }

        /**
         * 指定のセルレンダラーを返します。<br>
         *
         * @param table テーブルを受け取ります。
         * @param value セルの値を受け取ります。
         * @param isSelected 選択中か否かを受け取ります。
         * @param hasFocus フォーカスがあるか否かを受け取ります。
         * @param row セルの行を受け取ります。
         * @param column セルの列を受け取ります。
         * @return レンダラーを返します。
         */
        @SuppressWarnings("static-access")
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {

            // 有効な桁座標か否か？
            if ((column > -1) && (row > -1)) {

                int value_1 = 0;
                int value_2 = 0;
                int value_3 = 0;
                int value_4 = 0;

                // 2本表示設定情報の取得
                F1TradeMaster.SpeedOrderTwoLayoutType INFO = ((F1TradeMaster) toolKit.getTradeMaster()).getSpeedOrderTwoLayoutType();

                // tempInt starts as the display row and ends as the index of the row kind shown
                // there; when no branch matches, it keeps the display row.
                int tempInt = row;
                String type = null;

                if (F1TradeMaster.SpeedOrderTwoLayoutType.A == INFO ||
                        F1TradeMaster.SpeedOrderTwoLayoutType.B == INFO) { // 設定が [設定A][設定B] の場合


                    // テーブルモデルから表示設定の取得
                    boolean valPos = ((SpeedTwoWarrantyTableModel) SpeedTwoWarrantyTableSet.this.getModel()).getIsSelectedLot();
                    // These flags say which row kinds are shown. Display rows list the shown kinds
                    // in the order lot, evaluation P/L, pips P/L, average rate, so display row r
                    // maps to the (r+1)-th shown kind.
                    boolean valEva = ((SpeedTwoWarrantyTableModel) SpeedTwoWarrantyTableSet.this.getModel()).getIsSelectedEvaluate();
                    boolean valPip = ((SpeedTwoWarrantyTableModel) SpeedTwoWarrantyTableSet.this.getModel()).getIsSelectedPips();
                    boolean valAve = ((SpeedTwoWarrantyTableModel) SpeedTwoWarrantyTableSet.this.getModel()).getIsSelectedAverage();

                    // 表示行から行情報へのマッピング
                    switch (tempInt) {

                    // Example: with only evaluation P/L and average rate shown, display row 0 maps
                    // to 1 here, and display row 1 maps to 3 through the evaluation/average branch
                    // of the next case.
                    case 0: // 座標の行 01 の場合 (注文数・評価損益・損益(pips)・平均レート)

                        if (valPos) { // 表示 [注文数] -> 行座標 0

                            tempInt = 0;
                            break;

                        } else if (!valPos && valEva) { // 表示 [評価損益] -> 行座標 1

                            tempInt = 1;
                            break;

                        } else if (!valPos && !valEva && valPip) { // 表示 [損益(pips)] -> 行座標 2

                            tempInt = 2;
                            break;

                        } else if (!valPos && !valEva && !valPip && valAve) { // 表示 [平均レート] -> 行座標 3

                            tempInt = 3;
                            break;
                        }

                        break;

                    case 1: // 座標の行 02 の場合 (注文数・評価損益・損益(pips)・平均レート)

                        if (valPos && valEva) { // 表示 [注文数・評価損益] の場合 (行座標 1)

                            tempInt = 1;

                            break;

                        } else if (valPos && !valEva && valPip || // 表示 [注文数・損益(pips)] の場合 (行座標 2)

                                !valPos && valEva && valPip) { // [評価損益・損益(pips)] の場合 (行座標 2)

                            tempInt = 2;

                            break;

                        } else if (valPos && !valEva && !valPip && valAve || // 表示 [注文数・平均レート] の場合 (行座標 3)

                                !valPos && valEva && !valPip && valAve || // [評価損益・平均レート] の場合 (行座標 3)

                                !valPos && !valEva && valPip && valAve) { // [損益(pips)・平均レート] の場合 (行座標 3)

                            tempInt = 3;

                            break;
                        }

                        break;

                    case 2: // 座標の行 03 の場合

                        if (valPos && valEva && valPip) { // 表示 [注文数・評価損益・損益(pips)] の場合 (行座標 2)

                            tempInt = 2;

                            break;

                        } else if (valPos && valEva && !valPip && valAve || // 表示 [注文数・評価損益・平均レート] の場合 (行座標 3)

                                valPos && !valEva && valPip && valAve || // [注文数・損益(pips)・平均レート] の場合 (行座標 3)

                                !valPos && valEva && valPip && valAve) { // [評価損益・損益(pips)・平均レート] の場合 (行座標 3)

                            tempInt = 3;

                            break;
                        }

                        break;

                    case 3: // 座標の行の最大 04 の場合 (注文数・評価損益・損益(pips)・平均レート)

                        if ((valPos && valEva && valPip && valAve)) { // 全て表示 [注文数・評価損益・損益(pips)・平均レート] の場合 (行座標 3)

                            tempInt = 3;

                            break;

                        }

                        break;
                    }

                    // The mapped index selects the row kind whose format decides isSYen; a display
                    // row of 4 or more is never remapped and makes values() throw
                    // ArrayIndexOutOfBoundsException.
                    type = SpeedTwoWarrantyTableModel.SpeedRowInfo.values()[tempInt].getFormat();

                } else if (F1TradeMaster.SpeedOrderTwoLayoutType.C == INFO) { // 設定が [設定C] の場合


                    // テーブルモデルから表示設定の取得
                    boolean valPos = ((SpeedTwoWarrantyCTableModel) SpeedTwoWarrantyTableSet.this.getModel()).getIsSelectedLot();
                    // Layout C lists shown kinds in the order lot, average rate, pips P/L,
                    // evaluation P/L, and applies the same r-th-shown mapping with the flags in
                    // that order; the index then picks from SpeedRowInfoC.
                    boolean valAve = ((SpeedTwoWarrantyCTableModel) SpeedTwoWarrantyTableSet.this.getModel()).getIsSelectedAverage();
                    boolean valPip = ((SpeedTwoWarrantyCTableModel) SpeedTwoWarrantyTableSet.this.getModel()).getIsSelectedPips();
                    boolean valEva = ((SpeedTwoWarrantyCTableModel) SpeedTwoWarrantyTableSet.this.getModel()).getIsSelectedEvaluate();

                    // 表示行から行情報へのマッピング
                    switch (tempInt) {

                    case 0: // 座標の行 01 の場合 (注文数・平均レート・損益(pips)・評価損益)

                        if (valPos) { // 表示 [注文数] -> 行座標 0

                            tempInt = 0;
                            break;

                        } else if (!valPos && valAve) { // 表示 [平均レート] -> 行座標 1

                            tempInt = 1;
                            break;

                        } else if (!valPos && !valAve && valPip) { // 表示 [損益(pips)] -> 行座標 2

                            tempInt = 2;
                            break;

                        } else if (!valPos && !valAve && !valPip && valEva) { // 表示 [評価損益] -> 行座標 3

                            tempInt = 3;
                            break;
                        }

                        break;

                    case 1: // 座標の行 02 の場合 (注文数・平均レート・損益(pips)・評価損益)

                        if (valPos && valAve) { // 表示 [注文数・平均レート] の場合 (行座標 1)

                            tempInt = 1;

                            break;

                        } else if (valPos && !valAve && valPip || // 表示 [注文数・損益(pips)] の場合 (行座標 2)

                                !valPos && valAve && valPip) { // [平均レート・損益(pips)] の場合 (行座標 2)

                            tempInt = 2;

                            break;

                        } else if (valPos && !valAve && !valPip && valEva || // 表示 [注文数・評価損益] の場合 (行座標 3)

                                !valPos && valAve && !valPip && valEva || // [平均レート・評価損益] の場合 (行座標 3)

                                !valPos && !valAve && valPip && valEva) { // [損益(pips)・評価損益] の場合 (行座標 3)

                            tempInt = 3;

                            break;
                        }

                        break;

                    case 2: // 座標の行 03 の場合

                        if (valPos && valAve && valPip) { // 表示 [注文数・平均レート・損益(pips)] の場合 (行座標 2)

                            tempInt = 2;

                            break;

                        } else if (valPos && valAve && !valPip && valEva || // 表示 [注文数・平均レート・評価損益] の場合 (行座標 3)

                                valPos && !valAve && valPip && valEva || // [注文数・損益(pips)・評価損益] の場合 (行座標 3)

                                !valPos && valAve && valPip && valEva) { // [平均レート・損益(pips)・評価損益] の場合 (行座標 3)

                            tempInt = 3;

                            break;
                        }

                        break;

                    case 3: // 座標の行の最大 04 の場合 (注文数・平均レート・損益(pips)・評価損益)

                        if ((valPos && valAve && valPip && valEva)) { // 全て表示 [注文数・平均レート・損益(pips)・評価損益] の場合 (行座標 3)

                            tempInt = 3;

                            break;

                        }

                        break;
                    }


                    type = SpeedTwoWarrantyCTableModel.SpeedRowInfoC.values()[tempInt].getFormat();

                }

                // If the layout type is none of A, B or C, type stays null and the cell is treated
                // as non-SYEN.
                isSYen = false;
                if (type != null) {
                    isSYen = type.equals("SYEN");
                }
            }

            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
    }

    /**
     * 取引商品のセルに適用されるテーブルヘッダーレンダラーです。<br>
     *
     */
    public class SpeedTwoHeaderRenderer extends RichTableHeaderRenderer {

        /** バージョン数。 */
        private static final long serialVersionUID = 1082041013379063678L;

        /**
         * 生成。<br>
         *
         * @param tableManager テーブルマネージャーを受け取ります。
         * @param cf ユーザーインターフェイスのファクトリーを受け取ります。
         * @param component このビューのコンポーネントを受け取ります。
         */
        public SpeedTwoHeaderRenderer(TableManager tableManager, BasicCompoFactory cf,
                ZTableSet component) {
            super(tableManager, cf, component);
        }

        /**
         * テーブルヘッダーのセルレンダラーを取得します。<br>
         *
         * @param table テーブルを受け取ります。
         * @param value セルの値を受け取ります
         * @param isSelected 選択中か否かを受け取ります。
         * @param hasFocus フォーカスがあるか否かを受け取ります。
         * @param row 行番号を受け取ります。
         * @param column 列番号を受け取ります。
         * @return 設定後のセルレンダラーを返します。
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                int row, int column) {
            // The base component is configured first, then resized, and the column widths are
            // fixed before it is returned.
            Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            // A zero preferred size means the header cell asks for no space.
            comp.setPreferredSize(new Dimension(0, 0));

            // Widths are set again on every header render. The table must have at least three
            // columns, or getColumn throws.
            TableColumnModel model = table.getColumnModel();

            // OSごとに条件分岐
            String OS_Name = System.getProperty("os.name").toLowerCase();
            // OS names starting with mac widen only the middle column, 103 against 83, so the
            // three widths total 318 instead of 298.
            if (OS_Name.startsWith("mac")) { // For Mac OS
                model.getColumn(0).setPreferredWidth(108);
                model.getColumn(1).setPreferredWidth(103);
                model.getColumn(2).setPreferredWidth(107);
            } else { // For Windows, default
                model.getColumn(0).setPreferredWidth(108);
                model.getColumn(1).setPreferredWidth(83);
                model.getColumn(2).setPreferredWidth(107);
            }

            return comp;
        }

    }

}
