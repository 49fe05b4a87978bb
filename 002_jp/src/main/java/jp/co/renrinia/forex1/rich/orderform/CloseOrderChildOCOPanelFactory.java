/*
 * Builds the OCO close-order form as a vertical stack: a buy/sell display panel, a 5 px gap, an
 * [OCO1] heading and GridBag panel, another gap, an [OCO2] heading and panel, a final gap and the
 * confirm component. The base class's createPanel supplies the vertical BoxLayout, calls
 * initializePanel and then fixes the width. Every GridBag panel uses one shared constraints object
 * whose gridy keeps counting row by row. Which component fills each value cell (editor or
 * placeholder label, trail editor or price rows) is decided from the parts factory's selection
 * values at the moment initializePanel runs.
 */
package jp.co.renrinia.forex1.rich.orderform;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.swing.CustomLineBorder;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;

/**
 * 返済注文のOCO部分のパネルを生成するクラス
 */
class CloseOrderChildOCOPanelFactory extends CloseOrderChildPanelFactory
        implements OrderInterface {

    /** (OCOの)この注文フォームで使うテキストフィールドの共通の幅 */
    private int editorWidth;

    /** テキストエディタの高さ */
    private int defaultEditorHeight = -6;

    /**
     * コンストラクタ
     */
    CloseOrderChildOCOPanelFactory(F1RichToolKit toolKit,
            CloseOrderPartsFactory copf, int width, int defaultHeight,
            int width2) {
        super(toolKit, copf, width);
        // Column-2 widths all derive from width2 plus 37 px. Selected editors take one pixel more
        // and placeholder labels one pixel less, so width2 = 60 gives 97 for the trade-sign label
        // and trail editor, 98 for editors and 96 for placeholder labels.
        editorWidth = width2 + 37;
        // Replaces the field's initial -6 with the caller's height minus 6. Rows then add back 2
        // or 3, so defaultHeight 24 gives 18, with value cells 20 px high and the trade sign 21 px
        // high.
        defaultEditorHeight = defaultHeight - 6;
    }

    /**
     * パネルにコンポーネントを配置する
     */
    @Override
    public void initializePanel() {

        // レイアウト制約と配置するパーツ
        GridBagConstraints gbc;
        // One constraints object is reused for every cell. setGbcDefault resets span, anchor,
        // insets, weights and fill but never gridx or gridy, so those carry over from one cell to
        // the next unless set again.
        JComponent parts;

        // 右端の列の幅
        final int COL3 = 1;

        // 子パネルの横幅
        final int PARTS_PANEL_W = viewWidth - 20;
        // コンポを二つ横に並べる場合の、それぞれのコンポの横幅
        final int SELECT_COMPO_W = (PARTS_PANEL_W / 2) - 1;
        // 上下に空ける間隔
        final int EMPTY_BORDER = 4;

        // SELECT_COMPO_W is half the inner width less one, so viewWidth 300 gives 280 and then 139
        // px. It only sets the width of the spacer panels built by createSelContent.
        Component comp;

        // [売買]のパネル
        final JPanel sikkoPanel = new JPanel();
        final GridBagLayout sikkoLayout = new GridBagLayout();
        sikkoPanel.setLayout(sikkoLayout);
        sikkoPanel.setOpaque(false);
        // Row 0 holds only horizontal struts that give the three grid columns their minimum
        // widths: label, middle, and a 1 px right column. When os.name starts with "mac" the first
        // two are wider, 136 and 91 instead of 117 and 82.
        setGbcDefault(gbc = new GridBagConstraints());
        gbc.gridy = 0;
        gbc.gridx = 0;
        // 左のラベル用の列幅
        if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
            comp = Box.createHorizontalStrut(136);
        } else {
            comp = Box.createHorizontalStrut(117);
        }
        sikkoLayout.setConstraints(comp, gbc);
        sikkoPanel.add(comp);
        gbc.gridx = 1;
        // 中央の列幅
        if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
            comp = Box.createHorizontalStrut(91);
        } else {
            comp = Box.createHorizontalStrut(82);
        }
        sikkoLayout.setConstraints(comp, gbc);
        sikkoPanel.add(comp);
        gbc.gridx = 2;
        // 右端の列幅
        comp = Box.createHorizontalStrut(COL3);
        sikkoLayout.setConstraints(comp, gbc);
        sikkoPanel.add(comp);

        // setGbcDefault does not reset gridx, which is still 2 from the strut row. So this 4
        // px-high spacer lands in the right column, and that column is at least SELECT_COMPO_W
        // wide.
        gbc.gridy++; // ここで縦方向にインクリメント
        setGbcDefault(gbc);
        // [売買]の上の余白
        JComponent tradeSelPanel = createSelContent(
                SELECT_COMPO_W, FlowLayout.RIGHT,
                (JComponent) Box.createRigidArea(new Dimension(2, 4)));
        sikkoLayout.setConstraints(tradeSelPanel, gbc);
        sikkoPanel.add(tradeSelPanel);

        gbc.gridy++; // ここで縦方向のインクリメント
        gbc.gridx = 0;
        // The buy/sell label spans the label and middle columns, so its text is not clipped to the
        // first strut width.
        gbc.gridwidth = 2; // 横方向に二つパーツを並べる
        comp = // [売買]の左のラベル
        createMiddlePointLabel("売買");
        sikkoLayout.setConstraints(comp, gbc);
        sikkoPanel.add(comp);
        gbc.gridx = 2;
        gbc.gridwidth = 1; // 表示のみなので横幅=1
        {
            // [売買]の右の表示部分
            {
                // The cast below requires this component to be a JLabel, otherwise a
                // ClassCastException is thrown. It is made opaque with the textFieldBG colour so
                // the read-only value looks like an input field. It is 3 px taller than the base
                // height, 21 px for defaultHeight 24.
                parts = copf.L_TRADESIGN.getComponent();
                parts.setOpaque(true);
                parts.setBackground(cf.getColor("textFieldBG"));
                parts.setPreferredSize(
                        new Dimension(editorWidth, defaultEditorHeight + 3));
                ((JLabel) parts).setHorizontalAlignment(JLabel.CENTER);
                sikkoLayout.setConstraints(parts, gbc);
                sikkoPanel.add(parts);
            }
        }
        setGbcDefault(gbc);
        gbc.gridy++; // ここで縦方向のインクリメント
        gbc.gridx = 0;
        // The bottom spacer spans all three columns. gridx is set back to 0 because the previous
        // cell was at 2.
        gbc.gridwidth = 3;
        // [売買]の下の余白
        tradeSelPanel = createSelContent(
                SELECT_COMPO_W, FlowLayout.RIGHT, (JComponent) Box
                .createRigidArea(new Dimension(2, EMPTY_BORDER)));
        sikkoLayout.setConstraints(tradeSelPanel, gbc);
        sikkoPanel.add(tradeSelPanel);

        // [売買]のパネルを、左詰めのパネルに格納
        final JPanel sikkoLalignPanel = new JPanel();
        // A left-aligned FlowLayout with no gaps lays the GridBag panel out at its preferred size,
        // so the parent's vertical BoxLayout cannot stretch it across the full width.
        sikkoLalignPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        sikkoLalignPanel.setBackground(cf.getColor("orderPanelBGColor"));
        sikkoLalignPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        sikkoLalignPanel.add(sikkoPanel);
        add(sikkoLalignPanel);

        // [空]
        final int EMPTY_BOX_H =
                CloseOrderChildOCOPanelFactory.EMPTY_BOX_HEIGHT;
        // スペースを開けるためのコンポを作成する
        add(Box.createRigidArea(new Dimension(viewWidth, EMPTY_BOX_H)));

        // ================================
        //
        // 「OCO1」のLabelを作成
        //
        // ================================
        add(createHeadPanel("[OCO1]"));

        // The OCO1 block is opaque with the order background colour. Unlike the buy/sell panel, it
        // is added directly to the vertical stack without a FlowLayout wrapper.
        final JPanel oco1Panel = new JPanel();
        final GridBagLayout oco1Layout = new GridBagLayout();
        oco1Panel.setOpaque(true);
        oco1Panel.setBackground(cf.getColor("orderPanelBGColor"));
        oco1Panel.setLayout(oco1Layout);
        // The colour comes from the toolkit property store. The cast throws ClassCastException if
        // that property holds anything other than a Color.
        final Color lineColor = (Color) toolKit.getPropertyDB()
                .getProperty("Table.Cell.Buy.Background");
        // Draws a 1 px line along the top edge only, separating the block from its heading. The
        // empty inner border adds no padding.
        oco1Panel.setBorder(BorderFactory.createCompoundBorder(
                new CustomLineBorder(1, 0, 0, 0, lineColor),
                BorderFactory.createEmptyBorder(0, 0, 0, 0)));

        {
            // OCO1
            // 列幅を決めるコンポを配置
            setGbcDefault(gbc);
            // gridy is reset to 0 for this new layout. The column widths here differ slightly from
            // the buy/sell panel: 116/81 instead of 117/82, and 136/89 on macOS.
            gbc.gridy = 0;
            gbc.gridx = 0;
            if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
                comp = Box.createHorizontalStrut(136);
            } else {
                comp = Box.createHorizontalStrut(116);
            }
            oco1Layout.setConstraints(comp, gbc);
            oco1Panel.add(comp);
            gbc.gridx = 1;
            if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
                comp = Box.createHorizontalStrut(89);
            } else {
                comp = Box.createHorizontalStrut(81);
            }
            oco1Layout.setConstraints(comp, gbc);
            oco1Panel.add(comp);
            gbc.gridx = 2;
            comp = Box.createHorizontalStrut(COL3);
            oco1Layout.setConstraints(comp, gbc);
            oco1Panel.add(comp);
        }

        {
            setGbcDefault(gbc);
            gbc.gridy++;
            gbc.gridx = 0;
            // A full-width vertical strut of EMPTY_BORDER (4 px) pads the top of the block.
            gbc.gridwidth = 3;
            comp = Box.createVerticalStrut(EMPTY_BORDER);
            oco1Layout.setConstraints(comp, gbc);
            oco1Panel.add(comp);
        }

        {
            // ============ OCOa 表示部分 ====================

            setGbcDefault(gbc);
            gbc.gridy++;
            gbc.gridx = 0;
            // As in the buy/sell panel, the middle-dot label spans two columns and the value sits
            // in column 2.
            gbc.gridwidth = 2;
            // [執行条件]の左のラベル
            comp = createMiddlePointLabel("執行条件");
            oco1Layout.setConstraints(comp, gbc);
            oco1Panel.add(comp);
            gbc.gridx = 2;
            gbc.gridwidth = 1; // 表示のみなので横幅=1
            {
                // OCOa 執行条件の表示
                parts = copf.L_OCOA_SIKKO.getComponent();
                // The OCOa condition is read-only and styled like the trade sign, but 1 px lower
                // at defaultEditorHeight + 2. The cast below again requires a JLabel.
                parts.setOpaque(true);
                parts.setBackground(cf.getColor("textFieldBG"));
                parts.setPreferredSize(
                        new Dimension(editorWidth, defaultEditorHeight + 2)); // 高さを小さく
                ((JLabel) parts).setHorizontalAlignment(JLabel.CENTER);
                oco1Layout.setConstraints(parts, gbc);
                oco1Panel.add(parts);
            }

            gbc.gridy++;
            gbc.gridx = 0;
            // No setGbcDefault precedes this cell, so the span is set to 3 explicitly to cover the
            // whole row.
            gbc.gridwidth = 3;
            comp = Box.createVerticalStrut(2);
            oco1Layout.setConstraints(comp, gbc);
            oco1Panel.add(comp);

            setGbcDefault(gbc);
            {
                setGbcDefault(gbc);
                // 左端の列には幅1の空白を置く
                gbc.gridy++;
                // Each selection row puts a 1 px strut in column 0, the selection button in column
                // 1 and the value cell in column 2. Column 0 keeps its width from the row-0 strut.
                gbc.gridx = 0;
                comp = Box.createHorizontalStrut(1);
                oco1Layout.setConstraints(comp, gbc);
                oco1Panel.add(comp);
            }

            {
                gbc.gridx = 1;

                // OCO1 [約定価格] 選択ボタン
                oco1Layout.setConstraints(
                        copf.E_PRICE1_SELECTBTN.getComponent(), gbc);
                oco1Panel.add(copf.E_PRICE1_SELECTBTN.getComponent());

                gbc.gridx = 2;
                // The button's value is read once here. true places the price editor and false
                // places an opaque placeholder label. This method does not swap them afterwards.
                if (copf.E_PRICE1_SELECTBTN.getValue()) {
                    // OCO1 [約定価格]
                    parts = copf.E_OCOA_PRICE.getComponent();
                    // Editors are one pixel wider and placeholders one pixel narrower than
                    // editorWidth, so editorWidth 97 gives 98 and 96 px.
                    parts.setPreferredSize(
                            new Dimension(editorWidth + 1, defaultEditorHeight + 2)); // 高さを小さく
                    oco1Layout.setConstraints(parts, gbc);
                    oco1Panel.add(parts);
                } else {
                    // 選択されていないときはLabelを表示
                    parts = copf.L_PRICE1_SELECTED.getComponent();
                    parts.setPreferredSize(
                            new Dimension(editorWidth - 1, defaultEditorHeight + 2));
                    parts.setOpaque(true);
                    parts.setBackground(
                            cf.getColor("textFieldBG"));
                    ((JLabel) parts).setHorizontalAlignment(JLabel.CENTER);
                    oco1Layout.setConstraints(parts, gbc);
                    oco1Panel.add(parts);
                }
            }

            setGbcDefault(gbc);
            // The expected-P/L row repeats the price row pattern. gridy advances one row and gridx
            // returns to 0.
            gbc.gridy++;
            gbc.gridx = 0;
            comp = Box.createHorizontalStrut(1);
            oco1Layout.setConstraints(comp, gbc);
            oco1Panel.add(comp);

            gbc.gridx = 1;
            // OCO1の[期待値以上] 選択ボタン
            oco1Layout.setConstraints(
                    copf.E_EXPECTPL1_SELECTBTN.getComponent(), gbc);
            oco1Panel.add(copf.E_EXPECTPL1_SELECTBTN.getComponent());

            gbc.gridx = 2;
            // OCO1の[期待値以上]の (金額) テキストエディター
            if (copf.E_EXPECTPL1_SELECTBTN.getValue()) {
                parts = copf.E_OCOA_EXPECTPL.getComponent();
                parts.setPreferredSize(
                        new Dimension(editorWidth + 1, defaultEditorHeight + 2)); // 高さを小さく
                oco1Layout.setConstraints(parts, gbc);
                oco1Panel.add(parts);
            } else {
                // 選択されていないときはLabelを表示
                parts = copf.L_EXPECTPL1_SELECTED.getComponent();
                parts.setPreferredSize(
                        new Dimension(editorWidth - 1, defaultEditorHeight + 2));
                parts.setOpaque(true);
                parts.setBackground(cf.getColor("textFieldBG"));
                ((JLabel) parts).setHorizontalAlignment(JLabel.CENTER);
                oco1Layout.setConstraints(parts, gbc);
                oco1Panel.add(parts);
            }

            setGbcDefault(gbc);
            // The pips-difference row uses the same three-column pattern.
            gbc.gridy++;
            gbc.gridx = 0;
            comp = Box.createHorizontalStrut(1);
            oco1Layout.setConstraints(comp, gbc);
            oco1Panel.add(comp);

            gbc.gridx = 1;
            // OCO1の[pips差] 選択ボタン
            oco1Layout.setConstraints(copf.E_PIPSA1_SELECTBTN.getComponent(),
                    gbc);
            oco1Panel.add(copf.E_PIPSA1_SELECTBTN.getComponent());

            gbc.gridx = 2;
            // OCO1の[pips差] テキストエディター
            if (copf.E_PIPSA1_SELECTBTN.getValue()) {
                parts = copf.E_OCOA_PIPSA.getComponent();
                parts.setPreferredSize(
                        new Dimension(editorWidth + 1, defaultEditorHeight + 2)); // 高さを小さく
                oco1Layout.setConstraints(parts, gbc);
                oco1Panel.add(parts);
            } else {
                // 選択されていないときはLabelを表示
                parts = copf.L_PIPSA1_SELECTED.getComponent();
                parts.setPreferredSize(
                        new Dimension(editorWidth - 1, defaultEditorHeight + 2));
                parts.setOpaque(true);
                parts.setBackground(cf.getColor("textFieldBG"));
                ((JLabel) parts).setHorizontalAlignment(JLabel.CENTER);
                oco1Layout.setConstraints(parts, gbc);
                oco1Panel.add(parts);
            }

            setGbcDefault(gbc);
            gbc.gridy++;
            gbc.gridx = 0;
            // A 2 px strut closes the selection rows before the expiry row.
            gbc.gridwidth = 3;
            comp = Box.createVerticalStrut(2);
            oco1Layout.setConstraints(comp, gbc);
            oco1Panel.add(comp);
        }

        {
            // ============== OCO有効期限 ==============

            gbc.gridy++;
            setGbcDefault(gbc);
            gbc.gridx = 0;
            gbc.gridwidth = 2;
            comp = createMiddlePointLabel("有効期限");
            // The label is anchored to the top-left of its cell with a 5 px top inset. So when the
            // expiry component in column 2 is taller than a text line, the label stays near its
            // top instead of being centred vertically.
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.insets = new Insets(5, 0, 0, 0);
            oco1Layout.setConstraints(comp, gbc);
            oco1Panel.add(comp);

            setGbcDefault(gbc);
            gbc.gridx = 2;
            gbc.gridwidth = 1;
            parts = copf.E_EXPDATE_BTN.getComponent();
            // The expiry component is made non-opaque so the panel's background colour shows
            // behind it.
            parts.setOpaque(false);
            oco1Layout.setConstraints(parts, gbc);
            oco1Panel.add(parts);
            // 「期限指定」が選択されていないときには、指定入力ボックスを無効にする
            if (F1TradeMaster.TermType.DATEAPPOINT
                    .equals(copf.E_EXPDATE_BTN.getValue())) {
                // E_DATEAPPOINT is enabled only when the expiry selection equals
                // TermType.DATEAPPOINT. Any other value, including null, disables it. This is
                // checked only while the layout is being built.
                copf.E_DATEAPPOINT.getComponent().setEnabled(true);
            } else {
                copf.E_DATEAPPOINT.getComponent().setEnabled(false);
            }

            gbc.gridy++;
            gbc.gridx = 0;
            gbc.gridwidth = 3;
            // A bottom strut of EMPTY_BORDER mirrors the top padding of the block.
            comp = Box.createVerticalStrut(EMPTY_BORDER);
            oco1Layout.setConstraints(comp, gbc);
            oco1Panel.add(comp);

        }

        setGbcDefault(gbc);
        // パネルを配置
        setAlignmentX(0.5F);
        add(oco1Panel);

        // OCO1とOCO2の間を空ける
        add(Box.createRigidArea(new Dimension(viewWidth, EMPTY_BOX_H)));

        // ================================
        //
        // 「OCO2」のパネルを作成し配置
        //
        // ================================
        {
            // The OCO2 heading uses the same helper as OCO1, so its font and 3 px vertical gaps
            // match.
            add(createHeadPanel("[OCO2]"));
        }

        final JPanel oco2Panel = new JPanel();
        final GridBagLayout oco2Layout = new GridBagLayout();
        oco2Panel.setOpaque(true);
        oco2Panel.setBackground(cf.getColor("orderPanelBGColor"));
        oco2Panel.setLayout(oco2Layout);
        // The same property is read again. Both blocks therefore get the same top-line colour.
        final Color lineColor2 =
                (Color) toolKit.getPropertyDB().getProperty("Table.Cell.Buy.Background");
        oco2Panel.setBorder(BorderFactory.createCompoundBorder(
                new CustomLineBorder(1, 0, 0, 0, lineColor2),
                BorderFactory.createEmptyBorder(0, 0, 0, 0)));

        {
            // 列幅を決めるコンポを配置
            setGbcDefault(gbc);
            // gridy restarts at 0 for this layout. Column widths match OCO1, so the two blocks
            // line up vertically.
            gbc.gridy = 0;
            gbc.gridx = 0;
            if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
                comp = Box.createHorizontalStrut(136);
            } else {
                comp = Box.createHorizontalStrut(116);
            }
            oco2Layout.setConstraints(comp, gbc);
            oco2Panel.add(comp);
            gbc.gridx = 1;
            if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
                comp = Box.createHorizontalStrut(89);
            } else {
                comp = Box.createHorizontalStrut(81);
            }
            oco2Layout.setConstraints(comp, gbc);
            oco2Panel.add(comp);
            gbc.gridx = 2;
            comp = Box.createHorizontalStrut(COL3);
            oco2Layout.setConstraints(comp, gbc);
            oco2Panel.add(comp);
        }

        {
            setGbcDefault(gbc);
            gbc.gridy++;
            gbc.gridx = 0;
            gbc.gridwidth = 3;
            comp = Box.createVerticalStrut(EMPTY_BORDER);
            oco2Layout.setConstraints(comp, gbc);
            oco2Panel.add(comp);
        }

        {
            // ============ OCOb [執行条件] ============

            gbc.gridy++;
            gbc.gridx = 0;
            // The preceding cell left the span at 3; it is set to 2 here for the label, and anchor
            // and insets remain as set by setGbcDefault above.
            gbc.gridwidth = 2;
            comp = createMiddlePointLabel("執行条件");
            oco2Layout.setConstraints(comp, gbc);
            oco2Panel.add(comp);
            gbc.gridx = 2;
            gbc.gridwidth = 1;
            // Unlike OCO1, the OCOb condition is the interactive component rather than a label.
            // Its preferred size is pinned to the value computed now, so later content changes do
            // not alter the space the layout reserves for it.
            parts = copf.E_OCOB_SIKKO.getComponent();
            // 現在の推奨サイズで固定する
            parts.setPreferredSize(new Dimension(parts.getPreferredSize().width,
                    parts.getPreferredSize().height));
            oco2Layout.setConstraints(parts, gbc);
            oco2Panel.add(parts);

            gbc.gridy++;
            gbc.gridx = 0;
            gbc.gridwidth = 3;
            comp = Box.createVerticalStrut(2);
            oco2Layout.setConstraints(comp, gbc);
            oco2Panel.add(comp);
            setGbcDefault(gbc);

            // This is a reference comparison with the TRAIL constant. TRAIL gives one trail-width
            // row, and any other value gives the three price, expected-P/L and pips rows.
            if (copf.E_OCOB_SIKKO.getValue() == F1TradeMaster.ExecSign.TRAIL) {
                // OCOb トレール注文
                // [トレール幅]用のエディター
                gbc.gridy++;
                setGbcDefault(gbc);
                gbc.gridx = 0;
                comp = Box.createHorizontalStrut(1);
                oco2Layout.setConstraints(comp, gbc);
                oco2Panel.add(comp);
                gbc.gridx = 1;
                // The 20 px left inset indents the trail-width label within the middle column.
                gbc.insets = new Insets(0, 20, 0, 0);
                comp = cf.createJLabel("トレ－ル幅");
                // deriveFont with a float argument changes only the size, matching the other
                // labels' orderFontSize.
                comp.setFont(comp.getFont().deriveFont(orderFontSize));
                oco2Layout.setConstraints(comp, gbc);
                oco2Panel.add(comp);
                setGbcDefault(gbc);
                gbc.gridx = 2;
                parts = copf.E_OCOB_TRAIL.getComponent();
                // The trail editor uses plain editorWidth, without the +1 given to the other
                // editors.
                parts.setPreferredSize(
                        new Dimension(editorWidth, defaultEditorHeight + 2));
                oco2Layout.setConstraints(parts, gbc);
                oco2Panel.add(parts);
            } else {
                // ============ [約定価格] ============

                gbc.gridy++;
                setGbcDefault(gbc);
                gbc.gridx = 0;
                comp = Box.createHorizontalStrut(1);
                oco2Layout.setConstraints(comp, gbc);
                oco2Panel.add(comp);
                gbc.gridx = 1;

                // [約定価格]選択
                oco2Layout.setConstraints(
                        copf.E_PRICE2_SELECTBTN.getComponent(), gbc);
                oco2Panel.add(copf.E_PRICE2_SELECTBTN.getComponent());
                gbc.gridx = 2;
                // true places the OCOb price editor and false places its placeholder label, using
                // the same widths as OCO1.
                if (copf.E_PRICE2_SELECTBTN.getValue()) {
                    parts = copf.E_OCOB_PRICE.getComponent();
                    parts.setPreferredSize(
                            new Dimension(editorWidth + 1, defaultEditorHeight + 2)); // 高さを小さく
                    oco2Layout.setConstraints(parts, gbc);
                    oco2Panel.add(parts);
                } else {
                    // 選択されていないときはLabelを表示
                    parts = copf.L_PRICE2_SELECTED.getComponent();
                    parts.setPreferredSize(
                            new Dimension(editorWidth - 1, defaultEditorHeight + 2));
                    parts.setOpaque(true);
                    parts.setBackground(
                            cf.getColor("textFieldBG"));
                    ((JLabel) parts).setHorizontalAlignment(JLabel.CENTER);
                    oco2Layout.setConstraints(parts, gbc);
                    oco2Panel.add(parts);
                }

                // ========== [期待値以上]の選択ボタン ==========

                gbc.gridy++;
                setGbcDefault(gbc);
                gbc.gridx = 0;
                comp = Box.createHorizontalStrut(1);
                oco2Layout.setConstraints(comp, gbc);
                oco2Panel.add(comp);
                gbc.gridx = 1;

                {
                    // [期待値以上]の選択用
                    oco2Layout.setConstraints(
                            copf.E_EXPECTPL2_SELECTBTN.getComponent(), gbc);
                    oco2Panel.add(copf.E_EXPECTPL2_SELECTBTN.getComponent());
                    gbc.gridx = 2;
                    // The value decides between the OCOb expected-P/L amount editor and its
                    // placeholder label.
                    if (copf.E_EXPECTPL2_SELECTBTN.getValue()) {
                        // 期待値以上の (金額) テキストエディター
                        parts = copf.E_OCOB_EXPECTPL.getComponent();
                        parts.setPreferredSize(
                                new Dimension(editorWidth + 1, defaultEditorHeight + 2)); // 高さを小さく
                        oco2Layout.setConstraints(parts, gbc);
                        oco2Panel.add(parts);
                    } else {
                        // 選択されていないときはLabelを表示
                        parts = copf.L_EXPECTPL2_SELECTED.getComponent();
                        parts.setPreferredSize(
                                new Dimension(editorWidth - 1, defaultEditorHeight + 2));
                        parts.setOpaque(true);
                        parts.setBackground(
                                cf.getColor("textFieldBG"));
                        ((JLabel) parts)
                                .setHorizontalAlignment(JLabel.CENTER);
                        oco2Layout.setConstraints(parts, gbc);
                        oco2Panel.add(parts);
                    }
                }

                // ========== [pips差]の選択ボタン ==========

                gbc.gridy++;
                setGbcDefault(gbc);
                gbc.gridx = 0;
                comp = Box.createHorizontalStrut(1);
                oco2Layout.setConstraints(comp, gbc);
                oco2Panel.add(comp);
                gbc.gridx = 1;
                {
                    // [pips差] の選択ボタン
                    oco2Layout.setConstraints(
                            copf.E_PIPSA2_SELECTBTN.getComponent(), gbc);
                    oco2Panel.add(copf.E_PIPSA2_SELECTBTN.getComponent());
                    gbc.gridx = 2;
                    // The value decides between the OCOb pips editor and its placeholder label.
                    if (copf.E_PIPSA2_SELECTBTN.getValue()) {
                        // pips差 テキストエディター
                        parts = copf.E_OCOB_PIPSA.getComponent();
                        parts.setPreferredSize(
                                new Dimension(editorWidth + 1, defaultEditorHeight + 2)); // 高さを小さく
                        oco2Layout.setConstraints(parts, gbc);
                        oco2Panel.add(parts);
                    } else {
                        // 選択されていないときはLabelを表示
                        parts = copf.L_PIPSA2_SELECTED.getComponent();
                        parts.setPreferredSize(
                                new Dimension(editorWidth - 1, defaultEditorHeight + 2));
                        parts.setOpaque(true);
                        parts.setBackground(
                                cf.getColor("textFieldBG"));
                        ((JLabel) parts)
                                .setHorizontalAlignment(JLabel.CENTER);
                        oco2Layout.setConstraints(parts, gbc);
                        oco2Panel.add(parts);
                    }
                }
            }
        }

        {
            // gridy continues from whichever branch ran, so this closing strut always follows the
            // last value row.
            gbc.gridy++;
            gbc.gridx = 0;
            gbc.gridwidth = 3;
            comp = Box.createVerticalStrut(EMPTY_BORDER);
            oco2Layout.setConstraints(comp, gbc);
            oco2Panel.add(comp);
        }

        {
            // OCO2のパネルを配置
            setGbcDefault(gbc);
            // Alignment is set on the factory panel again before the OCO2 block and final gap are
            // added.
            setAlignmentX(0.5F);
            add(oco2Panel);
            add(Box.createRigidArea(new Dimension(viewWidth, EMPTY_BOX_H)));

        }

        // ******************************************
        //
        // [注文内容確認画面へ]パネルを作成して登録
        //
        // ******************************************
        add(createCheckPanelComponent());

    }
}
