/*
 * Builds the stop-loss child panel of the package close order form: the constructor derives editor
 * sizes, and initializePanel lays the order fields held by copf into a three-column GridBagLayout
 * grid. The rows are trade sign and execution condition. Then comes either a single trail-width
 * row, when the stop execution condition is TRAIL, or three rows for price, expected profit/loss
 * and pips. Expiry comes last. In each of those three rows, the selection button's value at build
 * time decides whether an editable field or a read-only label fills the third column. The grid is
 * wrapped in a left-aligned panel and added, followed by a 5-pixel spacer and the panel from
 * createCheckPanelComponent.
 */
package jp.co.renrinia.forex1.rich.orderform;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;

/**
 * 決済(損切り子)パネル
 */
class PackageCloseOrderChildStopPanelFactory
    extends PackageCloseOrderChildPanelFactory
    implements OrderInterface {

    // default height of editor.
    private int defaultEditorHeight = 0 - 6;

    // width of edit box.
    private int editorWidth;

    /**
     *
     * @param rtk F1RichToolKit
     * @param copf PackageCloseOrderPartsFactory
     */
    PackageCloseOrderChildStopPanelFactory(
        F1RichToolKit rtk,
        PackageCloseOrderPartsFactory copf,
        int viewWidth,
        int editorHeight,
        int editorWidth) {

        // viewWidth goes to the superclass; initializePanel reads it back to size the separator
        // rows and the spacer under the order panel.
        super(rtk, copf, viewWidth);
        // Editors are drawn 6 pixels shorter than the passed height, plus a per-row offset: with
        // editorHeight 24 this stores 18, so the trade sign label asks for 21 and the price,
        // profit/loss and pips fields for 20.
        this.defaultEditorHeight = editorHeight - 6;
        // The stored width is 37 pixels more than passed: 80 gives 117, so the editable fields ask
        // for 118 and the read-only labels for 116.
        this.editorWidth = editorWidth + 37;
    }

    @Override
    public void initializePanel() {
        // Width passed to createSelContent for every separator row: with viewWidth 400 it is (380
        // / 2) - 1 = 189.
        int gridPanelWidth = ((viewWidth - 20) / 2) - 1;
        GridBagConstraints gbc = new GridBagConstraints();
        JComponent jc;
        JPanel sellPanel = new JPanel();
        GridBagLayout gbl = new GridBagLayout();
        sellPanel.setLayout(gbl);
        sellPanel.setOpaque(false);

        // gbc is one object reused for every cell, and setConstraints takes its values at the
        // moment of the call, so each cell must set gridx, gridwidth and insets again. Row 0 holds
        // only invisible struts; column 0 is 123 pixels when os.name starts with "mac" in any
        // letter case and 95 otherwise, then 104 and 1.
        setGbcDefault(gbc);
        gbc.gridy = 0;
        gbc.gridx = 0;
        // 列幅を決める支柱
        if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
            jc = (JComponent) Box.createHorizontalStrut(123);
        } else {
            jc = (JComponent) Box.createHorizontalStrut(95);
        }
        gbl.setConstraints(jc, gbc);
        sellPanel.add(jc);
        gbc.gridx = 1;
        jc = (JComponent) Box.createHorizontalStrut(104);
        gbl.setConstraints(jc, gbc);
        sellPanel.add(jc);
        gbc.gridx = 2;
        jc = (JComponent) Box.createHorizontalStrut(1);
        gbl.setConstraints(jc, gbc);
        sellPanel.add(jc);

        setGbcDefault(gbc);
        gbc.gridy++;
        setGbcDefault(gbc);
        // The top separator uses a 2x4 rigid area; the separators between rows use 2x2.
        jc = createSelContent(gridPanelWidth, 2, (JComponent) Box.createRigidArea(new Dimension(2, 4)));
        gbl.setConstraints(jc, gbc);
        sellPanel.add(jc);

        //売買
        gbc.gridy++;
        gbc.gridx = 0;
        gbc.gridwidth = 2;
        jc = createMiddlePointLabel("売買");
        gbl.setConstraints(jc, gbc);
        sellPanel.add(jc);

        gbc.gridx = 2;
        // The trade sign is an opaque, centred label in the text-field background colour so it
        // lines up with the editors; the cast requires the component to be a JLabel.
        jc = copf.L_TRADESIGN.getComponent();
        jc.setOpaque(true);
        jc.setBackground(cf.getColor("textFieldBG"));
        jc.setPreferredSize(new Dimension(this.editorWidth, this.defaultEditorHeight + 3));
        ((JLabel) jc).setHorizontalAlignment(SwingConstants.CENTER);
        gbl.setConstraints(jc, gbc);
        sellPanel.add(jc);

        // 売買ライン
        gbc.gridy++;
        setGbcDefault(gbc);
        jc = createSelContent(gridPanelWidth, 2, (JComponent) Box.createRigidArea(new Dimension(2, 2)));
        gbl.setConstraints(jc, gbc);
        sellPanel.add(jc);

        // 執行条件
        gbc.gridy++;
        setGbcDefault(gbc);

        gbc.gridx = 0;
        gbc.gridwidth = 2;
        jc = createMiddlePointLabel("執行条件");
        gbl.setConstraints(jc, gbc);
        sellPanel.add(jc);

        gbc.gridx = 2;
        gbc.gridwidth = 1;
        // The stop execution condition selector takes the common width but keeps its own preferred
        // height; its value at this moment picks which rows are built below.
        jc = copf.E_STOP_SIKKO.getComponent();
        jc.setPreferredSize(new Dimension(this.editorWidth, jc.getPreferredSize().height));
        gbl.setConstraints(jc, gbc);
        sellPanel.add(jc);

        // 価格条件
        gbc.gridy++;
        setGbcDefault(gbc);
        jc = createSelContent(gridPanelWidth, 2, (JComponent) Box.createRigidArea(new Dimension(2, 2)));
        gbl.setConstraints(jc, gbc);
        sellPanel.add(jc);

        // トレール幅
        if (copf.E_STOP_SIKKO.getValue() == F1TradeMaster.ExecSign.TRAIL) {
            // Reached only when the stop execution condition is TRAIL, in which case the price,
            // profit/loss and pips rows are left out; a null or any other value takes the else
            // branch.
            gbc.gridy++;
            setGbcDefault(gbc);

            gbc.gridx = 0;
            jc = (JComponent) Box.createHorizontalStrut(1);
            gbl.setConstraints(jc, gbc);
            sellPanel.add(jc);

            gbc.gridx = 1;
            // The 22-pixel left inset indents the trail label. Because gbc is shared,
            // setGbcDefault runs again before the editor cell is placed.
            gbc.insets = new Insets(0, 22, 0, 0);
            jc = cf.createJLabel("トレ－ル幅");
            jc.setFont(jc.getFont().deriveFont(orderFontSize));
            gbl.setConstraints(jc, gbc);
            sellPanel.add(jc);

            setGbcDefault(gbc);
            gbc.gridx = 2;
            jc = copf.E_NOM_TRAIL.getComponent();
            jc.setPreferredSize(new Dimension(this.editorWidth, this.defaultEditorHeight + 2));
            gbl.setConstraints(jc, gbc);
            sellPanel.add(jc);

        // その他
        } else {
            // 価格１
            gbc.gridy++;
            setGbcDefault(gbc);

            // Each condition row leaves column 0 as a 1-pixel strut, puts the selection button in
            // column 1 and the value in column 2.
            gbc.gridx = 0;
            jc = (JComponent) Box.createHorizontalStrut(1);
            gbl.setConstraints(jc, gbc);
            sellPanel.add(jc);

            gbc.gridx = 1;
            jc = copf.E_PRICE1_SELECTBTN.getComponent();
            gbl.setConstraints(jc, gbc);
            sellPanel.add(jc);

            gbc.gridx = 2;
            // When the button's value is true, the editable price field is placed, one pixel wider
            // than editorWidth. Otherwise the read-only label for the selected value is placed,
            // one pixel narrower and styled like the trade sign.
            if (copf.E_PRICE1_SELECTBTN.getValue()) {
                jc = copf.E_NOM_PRICE.getComponent();
                jc.setPreferredSize(new Dimension(this.editorWidth + 1, this.defaultEditorHeight + 2));
                gbl.setConstraints(jc, gbc);
                sellPanel.add(jc);
            } else {
                jc = copf.L_PRICE1_SELECTED.getComponent();
                jc.setPreferredSize(new Dimension(this.editorWidth - 1, this.defaultEditorHeight + 2));
                jc.setOpaque(true);
                jc.setBackground(
                    cf.getColor("textFieldBG")
                );
                ((JLabel) jc).setHorizontalAlignment(SwingConstants.CENTER);
                gbl.setConstraints(jc, gbc);
                sellPanel.add(jc);
            }

            // 期待損益１
            gbc.gridy++;
            setGbcDefault(gbc);

            gbc.gridx = 0;
            jc = (JComponent) Box.createHorizontalStrut(1);
            gbl.setConstraints(jc, gbc);
            sellPanel.add(jc);

            gbc.gridx = 1;
            jc = copf.E_EXPECTPL1_SELECTBTN.getComponent();
            gbl.setConstraints(jc, gbc);
            sellPanel.add(jc);

            gbc.gridx = 2;
            // Same editor-or-label choice for expected profit/loss, driven by its own selection
            // button.
            if (copf.E_EXPECTPL1_SELECTBTN.getValue()) {
                jc = copf.E_NOM_EXPECTPL.getComponent();
                jc.setPreferredSize(new Dimension(this.editorWidth + 1, this.defaultEditorHeight + 2));
                gbl.setConstraints(jc, gbc);
                sellPanel.add(jc);
            } else {
                jc = copf.L_EXPECTPL1_SELECTED.getComponent();
                jc.setPreferredSize(new Dimension(this.editorWidth - 1, this.defaultEditorHeight + 2));
                jc.setOpaque(true);
                jc.setBackground(cf.getColor("textFieldBG"));
                ((JLabel) jc).setHorizontalAlignment(SwingConstants.CENTER);
                gbl.setConstraints(jc, gbc);
                sellPanel.add(jc);
            }

            // ＰＩＰＳアップダウン１
            gbc.gridy++;
            setGbcDefault(gbc);

            gbc.gridx = 0;
            jc = (JComponent) Box.createHorizontalStrut(1);
            gbl.setConstraints(jc, gbc);
            sellPanel.add(jc);

            gbc.gridx = 1;
            jc = copf.E_PIPSA1_SELECTBTN.getComponent();
            gbl.setConstraints(jc, gbc);
            sellPanel.add(jc);

            gbc.gridx = 2;
            // Same editor-or-label choice for pips up/down.
            if (copf.E_PIPSA1_SELECTBTN.getValue()) {
                jc = copf.E_NOM_PIPSA.getComponent();
                jc.setPreferredSize(new Dimension(this.editorWidth + 1, this.defaultEditorHeight + 2));
                gbl.setConstraints(jc, gbc);
                sellPanel.add(jc);
            } else {
                jc = copf.L_PIPSA1_SELECTED.getComponent();
                jc.setPreferredSize(new Dimension(this.editorWidth - 1, this.defaultEditorHeight + 2));
                jc.setOpaque(true);
                jc.setBackground(
                    cf.getColor("textFieldBG")
                );
                ((JLabel) jc).setHorizontalAlignment(SwingConstants.CENTER);
                gbl.setConstraints(jc, gbc);
                sellPanel.add(jc);
            }
        }

        // 有効期限ライン
        gbc.gridy++;
        setGbcDefault(gbc);
        jc = createSelContent(gridPanelWidth, 2, (JComponent) Box.createRigidArea(new Dimension(2, 2)));
        gbl.setConstraints(jc, gbc);
        sellPanel.add(jc);

        // 有効期限
        setGbcDefault(gbc);
        gbc.gridy++;
        gbc.gridx = 0;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(5, 0, 0, 0);

        jc = createMiddlePointLabel("有効期限");
        gbl.setConstraints(jc, gbc);
        sellPanel.add(jc);

        setGbcDefault(gbc);
        gbc.gridx = 2;
        gbc.gridwidth = 1;
        jc = copf.E_EXPDATE_BTN.getComponent();
        gbl.setConstraints(jc, gbc);
        sellPanel.add(jc);
        // The date-appointment input is enabled only when the expiry type is DATEAPPOINT. Because
        // equals is called on the constant, a null value disables it instead of throwing.
        if (F1TradeMaster.TermType.DATEAPPOINT.equals(copf.E_EXPDATE_BTN.getValue())) {
            copf.E_DATEAPPOINT.getComponent().setEnabled(true);
        } else {
            copf.E_DATEAPPOINT.getComponent().setEnabled(false);
        }

        gbc.gridy++;
        setGbcDefault(gbc);
        // The closing separator spans all three columns.
        gbc.gridwidth = 3;
        jc = createSelContent(gridPanelWidth, 2, (JComponent) Box.createRigidArea(new Dimension(2, 4)));
        gbl.setConstraints(jc, gbc);
        sellPanel.add(jc);

        // The grid is wrapped in a zero-gap, left-aligned FlowLayout, so it keeps its preferred
        // size while the order panel background fills the area behind it.
        JPanel orderPanel = new JPanel();
        orderPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        orderPanel.setBackground(cf.getColor("orderPanelBGColor"));
        orderPanel.add(sellPanel);

        // 注文パネルを追加
        add(orderPanel);
        // 空間を追加
        add(Box.createRigidArea(new Dimension(viewWidth, 5)));
        // 注文内容確認パネルを追加
        add(createCheckPanelComponent());

    }

}
