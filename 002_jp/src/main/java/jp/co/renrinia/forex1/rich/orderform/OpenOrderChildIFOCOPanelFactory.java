/*
 * Builds the order-entry layout for an IF-OCO order: an [IF] block for the opening order, then a
 * 決済[OCO] block for the two settlement legs, then a checkbox panel. Each block is a GridBagLayout
 * pane filled row by row using one reused GridBagConstraints, and then wrapped in a left-aligned
 * FlowLayout panel with a coloured top border. The editors come from the shared parts factory opf.
 * Which rows appear, and whether a row shows an editable field or a read-only label, depends on
 * selection values read from opf while initializePanel runs. The layout is fixed from those values
 * at the time of the call.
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
import javax.swing.SwingConstants;

import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.swing.CustomLineBorder;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;

/**
 * Lays out the IF-OCO form into this container, with sizes taken from the height and editor width
 * given to the constructor.
 */
class OpenOrderChildIFOCOPanelFactory extends OpenOrderChildPanelFactory {

    /**
     * Row height for label cells and spacer cells. It is set from the constructor's def argument.
     */
    private int defaultHeight = 0;

    /**
     * Read-only labels use this height plus 1. The initializer runs while defaultHeight is still
     * 0, giving -5, so the constructor must compute it again after assigning defaultHeight.
     */
    private int defaultEditorHeight = defaultHeight - 5;

    /**
     * Base width of an editor cell. Read-only labels are sized to this width plus 37 so they line
     * up with the editable fields they stand in for. On macOS initializePanel widens this field in
     * place.
     */
    private int editorWidth;

    /**
     * Width used to size the 売買 label column. It is editorWidth, plus the right-cell offset on
     * macOS.
     */
    private int sikkoEditorWidth = 0;

    /**
     * Offsets that are non-zero only on macOS. The left offset narrows the 売買 label and the right
     * offset widens the editors.
     */
    private int mac_leftcell_offset = 0;

    private int mac_rightcell_offset = 0;

    private static final int SETTLEMENT_ORDER_PANEL_PADDING_WIDTH = 5;

    /**
     * The superclass takes the toolkit, parts factory and tab. def becomes the row height, and ed
     * becomes the base editor width.
     */
    OpenOrderChildIFOCOPanelFactory(F1RichToolKit toolKit, OpenOrderPartsFactory opf, int tab, int def, int ed) {
        super(toolKit, opf, tab);
        defaultHeight =def;
        defaultEditorHeight = defaultHeight - 5;
        editorWidth=ed;
    }

    /**
     * Adds, in order: the IF header, the IF pane, a 2px spacer, the OCO header, the OCO pane,
     * another 2px spacer and the checkbox panel. The gbc object is shared across both panes, so
     * each new row resets or sets gridx, insets and spans before it places cells.
     */
    public void initializePanel() {

        // Quarter of the usable width, used for the buy/sell selector and the spacer after each 売買
        // label. For example, a viewWidth of 340 gives (340 - 20) / 4 - 1 = 79.
        int buysell_half_cell_width = (viewWidth - 20) / 4 - 1;

        JLabel l = null;
        GridBagConstraints gbc = new GridBagConstraints();
        Component c = null;

        //mac用の幅調整
        String osname = System.getProperty("os.name");
        // On macOS the labels are 10px narrower and the editors 20px wider. Because editorWidth
        // itself is increased, every later use of it in this method sees the widened value.
        if (osname.toLowerCase().startsWith("mac")) {
            mac_leftcell_offset = -10;
            mac_rightcell_offset = 20;
            sikkoEditorWidth = editorWidth + mac_rightcell_offset;
            editorWidth += mac_rightcell_offset;
        } else {
            sikkoEditorWidth = editorWidth;
        }

        //header
        Component t = createHeadPanel("[IF]", true);
        this.add(t);

        JPanel ifPane = new JPanel();
        GridBagLayout gbLayout = new GridBagLayout();
        ifPane.setOpaque(false);
        ifPane.setLayout(gbLayout);

        //IF-SIKKO
        setGbcDefault(gbc);
        gbc.gridy++;

        //売買selectbtn
        setGbcDefault(gbc);
        // Buy/sell selector row at the top of the IF pane, built from the half-cell width with a
        // 2x1 rigid area passed in.
        JComponent sct = createSelContent(buysell_half_cell_width, 2, (JComponent) Box.createRigidArea(new Dimension(2, 1)));
        gbLayout.setConstraints(sct, gbc);
        ifPane.add(sct);

        gbc.gridy++;

        //売買horizontal
        gbc.gridx = 0;
        l = createMiddlePointLabel("売買");

        l.setFont(l.getFont().deriveFont(orderFontSize));
        // Label width follows the editor column so the 売買 rows in both panes line up. For example,
        // with a sikkoEditorWidth of 100 off macOS, the label is 119px wide.
        l.setPreferredSize(new Dimension(sikkoEditorWidth +19+mac_leftcell_offset, defaultHeight));

        gbLayout.setConstraints(l, gbc);
        ifPane.add(l);

        gbc.gridx++;
        // Spacer the same width as the selector half-cell, which pushes the trade-sign editor into
        // the third column.
        c = Box.createRigidArea(new Dimension(buysell_half_cell_width + 3, defaultHeight));
        gbLayout.setConstraints(c, gbc);
        ifPane.add(c);

        JComponent   ts=opf.E_TRADESIGN.getComponent();
        gbc.gridx++;
        ts.setFont(ts.getFont().deriveFont(orderFontSize));
        // Fixes the preferred size at the component's current preferred size, so it no longer
        // changes when its contents or font change.
        ts.setPreferredSize(new Dimension(ts.getPreferredSize().width, ts.getPreferredSize().height));

        gbLayout.setConstraints(ts, gbc);
        ifPane.add(ts);

        //注文可能枚数
        gbc.gridy++;
        gbc.gridx = 0;
        // The orderable-lot component spans columns 0 and 1, and the volume editor goes in column
        // 2.
        gbc.gridwidth = 2;
        c = opf.E_ORDERABLE_LOT;
        gbLayout.setConstraints(c, gbc);
        ifPane.add(c);

        gbc.gridx++;
        gbc.gridx++;
        gbc.gridwidth = 1;
        c = opf.E_VOLUME.getComponent();
 

        gbLayout.setConstraints(c, gbc);
        ifPane.add(c);

        //執行条件
        gbc.gridy++;
        gbc.gridx = 0;

        JLabel titleLabel = createMiddlePointLabel("執行条件");
        gbLayout.setConstraints(titleLabel, gbc);
        ifPane.add(titleLabel);

        gbc.gridx++;
        c = Box.createHorizontalStrut(1);
        gbLayout.setConstraints(c, gbc);
        ifPane.add(c);

        gbc.gridx++;
        c = opf.E_IFO1_SIKKO.getComponent();
        c.setPreferredSize(new Dimension(c.getPreferredSize().width, c.getPreferredSize().height));
        gbLayout.setConstraints(c, gbc);
        ifPane.add(c);

        // A NARIYUKI execution type shows only the slippage row. Any other type shows the price
        // row, the pips row and the expiry row instead.
        if (F1TradeMaster.ExecSign.NARIYUKI.equals(opf.E_IFO1_SIKKO.getValue())) {

            //すべり率
            gbc.gridy++;
            gbc.fill = GridBagConstraints.NONE;
            gbc.gridx = 0;
            c = Box.createVerticalStrut(20);
            gbLayout.setConstraints(c, gbc);
            ifPane.add(c);
            gbc.gridx++;
            c = opf.E_SLIPPAGE_CHECKBOX.getComponent();
            gbLayout.setConstraints(c, gbc);
            ifPane.add(c);
            // The slippage value is editable only while its checkbox is ticked, and the
            // confirm-sign editor only while it is not, so exactly one of the two is editable.
            opf.E_SLIPPAGE.setEditable(opf.E_SLIPPAGE_CHECKBOX.getValue());
            opf.E_CONFIRMSIGN.setEditable(!opf.E_SLIPPAGE_CHECKBOX.getValue());

            gbc.gridx++;
            c = opf.E_SLIPPAGE.getComponent();
            gbLayout.setConstraints(c, gbc);
            ifPane.add(c);
            opf.E_SLIPPAGE.setEditable(opf.E_SLIPPAGE_CHECKBOX.getValue());
            opf.E_CONFIRMSIGN.setEditable(!opf.E_SLIPPAGE_CHECKBOX.getValue());
        } else {

            gbc.gridy++;
            gbc.gridx = 0;
            c = Box.createHorizontalStrut(1);
            gbLayout.setConstraints(c, gbc);
            ifPane.add(c);
            gbc.gridx++;
            c = opf.E_PRICE1_SELECTBTN.getComponent();
            gbLayout.setConstraints(c, gbc);
            ifPane.add(c);
            gbc.gridx++;
            // When the price selector is on, the editable price field is shown. Otherwise a
            // read-only label sized and coloured like a text field takes its cell, so the column
            // width stays the same either way.
            if (opf.E_PRICE1_SELECTBTN.getValue()) {
                c = opf.E_IFO1_PRICE.getComponent();
                gbLayout.setConstraints(c, gbc);
                ifPane.add(c);
            } else {
                c = opf.L_PRICE1_SELECTED.getComponent();
                c.setPreferredSize(new Dimension(editorWidth + 37, defaultEditorHeight + 1));
                ((JComponent) c).setOpaque(true);
                c.setBackground(cf.getColor("textFieldBG"));
                ((JLabel) c).setHorizontalAlignment(SwingConstants.CENTER);
                gbLayout.setConstraints(c, gbc);
                ifPane.add(c);
            }

            //pipsA
            gbc.gridy++;
            gbc.gridx = 0;
            c = Box.createHorizontalStrut(1);
            gbLayout.setConstraints(c, gbc);
            ifPane.add(c);
            gbc.gridx++;
            c = opf.E_PIPSA1_SELECTBTN.getComponent();
            gbLayout.setConstraints(c, gbc);
            ifPane.add(c);
            gbc.gridx++;
            // Same choice as the price row: the editable pips field when the selector is on,
            // otherwise a styled read-only label.
            if (opf.E_PIPSA1_SELECTBTN.getValue()) {
                c = opf.E_IFO1_PIPSA.getComponent();
                gbLayout.setConstraints(c, gbc);
                ifPane.add(c);
            } else {
                c = opf.L_PIPSA1_SELECTED.getComponent();
                c.setPreferredSize(new Dimension(editorWidth + 37, defaultEditorHeight + 1));
                ((JComponent) c).setOpaque(true);
                c.setBackground(cf.getColor("textFieldBG"));
                ((JLabel) c).setHorizontalAlignment(SwingConstants.CENTER);
                gbLayout.setConstraints(c, gbc);
                ifPane.add(c);
            }
            //期限
            gbc.gridy++;

            gbc.gridx = 0;
            // Northwest anchor and a 5px top inset keep the 有効期限 label level with the top of the
            // tall expiry button group beside it.
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.insets = new Insets(5, 0, 0, 0);
            l = createMiddlePointLabel("有効期限");
            gbLayout.setConstraints(l, gbc);
            ifPane.add(l);
            // Resets the constraints right after the label is placed, so its anchor and inset do
            // not carry over to the next cells.
            setGbcDefault(gbc);

            gbc.gridx = 1;
            c = Box.createHorizontalStrut(1);
            gbLayout.setConstraints(c, gbc);
            ifPane.add(c);
            gbc.gridx++;

            // Gives the expiry button a very tall span so the rows below it do not squeeze it. The
            // span stays in gbc until the reset at the start of the OCO pane.
            gbc.gridheight = 50;

            c = opf.E_EXPDATE_BTN.getComponent();
            gbLayout.setConstraints(c, gbc);
            ifPane.add(c);
            // The date-appoint editor is enabled only when the expiry type is DATEAPPOINT. It is
            // not added to this pane here; only its enabled state is set.
            if (F1TradeMaster.TermType.DATEAPPOINT.equals(opf.E_EXPDATE_BTN.getValue())) {
                opf.E_DATEAPPOINT.getComponent().setEnabled(true);
            } else {
                opf.E_DATEAPPOINT.getComponent().setEnabled(false);
            }
        }

        JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        panel.setBackground(cf.getColor("orderPanelBGColor"));
        // A 1px top line in the colour of the Table.Cell.Sell.Background property, plus inner
        // padding of 2px at the bottom and 10px at the right.
        panel.setBorder(BorderFactory.createCompoundBorder(
                new CustomLineBorder(1, 0, 0, 0, (Color) toolKit.getPropertyDB().getProperty("Table.Cell.Sell.Background")), BorderFactory
                        .createEmptyBorder(0, 0, 2, 10)));
        panel.add(ifPane);
        this.add(panel);

        //ペインの空白
        t = Box.createRigidArea(new Dimension(viewWidth, 2));
        this.add(t);

        ////////OCO/////////

        //header
        t = createHeadPanel("決済[OCO]", false);
        this.add(t);
        // The OCO block gets a fresh pane and layout, and the same gbc object continues to be
        // reused.
        ifPane = new JPanel();
        gbLayout = new GridBagLayout();
        ifPane.setOpaque(false);
        ifPane.setLayout(gbLayout);

        setGbcDefault(gbc);
        //売買horizontal 
        gbc.gridy = 0;
        gbc.gridx = 0;

        l = createMiddlePointLabel("売買");

        l.setPreferredSize(new Dimension(sikkoEditorWidth +19+mac_leftcell_offset, defaultHeight));

        gbLayout.setConstraints(l, gbc);
        ifPane.add(l);

        gbc.gridx++;
        c = Box.createRigidArea(new Dimension(buysell_half_cell_width + 3, defaultHeight));
        gbLayout.setConstraints(c, gbc);
        ifPane.add(c);

        gbc.gridx++;
        // In the OCO block the trade sign is a read-only label, because it is not edited here.
        c = opf.L_IFO2A_TRADESIGN.getComponent();
        c.setPreferredSize(new Dimension(editorWidth + 37, defaultEditorHeight + 1));
        ((JComponent) c).setOpaque(true);
        c.setBackground(cf.getColor("textFieldBG"));
        ((JLabel) c).setHorizontalAlignment(SwingConstants.CENTER);

        gbLayout.setConstraints(c, gbc);
        ifPane.add(c);

        //OCO1

        gbc.gridy++;

        gbc.gridx = 0;
        // Clears the inset left over from earlier rows, so the [OCO1] label sits flush.
        gbc.insets = new Insets(0, 0, 0, 0);

        l = createMiddlePointLabel("[OCO1]");

        gbLayout.setConstraints(l, gbc);
        ifPane.add(l);

        //oco1selectbtn
        gbc.gridx++;

        setGbcDefault((gbc));
        c = opf.E_PRICE3_SELECTBTN.getComponent();
        gbLayout.setConstraints(c, gbc);
        ifPane.add(c);

        gbc.gridx = 2;
        // OCO1 price row: the editable price field when the PRICE3 selector is on, otherwise a
        // read-only label.
        if (opf.E_PRICE3_SELECTBTN.getValue()) {
            c = opf.E_IFO2A_PRICE.getComponent();
            gbLayout.setConstraints(c, gbc);
            ifPane.add(c);
        } else {
            c = opf.L_PRICE3_SELECTED.getComponent();
            c.setPreferredSize(new Dimension(editorWidth + 37, defaultEditorHeight + 1));
            ((JComponent) c).setOpaque(true);
            c.setBackground(cf.getColor("textFieldBG"));
            ((JLabel) c).setHorizontalAlignment(SwingConstants.CENTER);
            gbLayout.setConstraints(c, gbc);
            ifPane.add(c);
        }

        gbc.gridy++;

        gbc.gridx = 0;
        // Indents the OCO1 execution label under its leg label. The indent is 20px on macOS and
        // 18px elsewhere.
        if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
            gbc.insets = new Insets(0, 20, 1, 0);
        } else {
            gbc.insets = new Insets(0, 18, 1, 0);
        }
        gbc.anchor = GridBagConstraints.NORTHWEST;
        c = opf.L_IFO2A_SIKKO.getComponent();
        gbLayout.setConstraints(c, gbc);
        ifPane.add(c);

        gbc.gridx++;
        setGbcDefault((gbc));
        c = opf.E_PIPSA3_SELECTBTN.getComponent();
        gbLayout.setConstraints(c, gbc);
        ifPane.add(c);

        gbc.gridx = 2;

        // The pips row also tests the PRICE3 selector, not the PIPSA3 one, and reverses the
        // choice. When price is selected pips is shown as a label, and otherwise the pips field is
        // editable. So exactly one of price and pips is editable for this leg.
        if (opf.E_PRICE3_SELECTBTN.getValue()) {
            c = opf.L_PIPSA3_SELECTED.getComponent();
            ((JComponent) c).setOpaque(true);
            c.setBackground(cf.getColor("textFieldBG"));
            ((JLabel) c).setHorizontalAlignment(SwingConstants.CENTER);
            c.setPreferredSize(new Dimension(editorWidth + 37, defaultEditorHeight + 1));
            gbLayout.setConstraints(c, gbc);
            ifPane.add(c);
        } else {

            c = opf.E_IFO2A_PIPSA.getComponent();
            gbLayout.setConstraints(c, gbc);
            ifPane.add(c);
        }

        //OCO2
        gbc.gridy++;

        gbc.gridx = 0;

        gbc.insets = new Insets(0, 0, 0, 0);

        l = createMiddlePointLabel("[OCO2]");

        gbLayout.setConstraints(l, gbc);
        ifPane.add(l);

        setGbcDefault(gbc);

        // A TRAIL execution type for OCO2 replaces the price row with a trail-width label and
        // field.
        if (F1TradeMaster.ExecSign.TRAIL.equals(opf.E_IFO2B_SIKKO.getValue())) {
            gbc.gridx = 1;
            // Both trail cells span two rows, filling the space left empty because the pips row
            // below is skipped for TRAIL.
            gbc.gridheight = 2;
            gbc.insets = new Insets(1, 20, 0, 0);

            c = cf.createJLabel("トレ－ル幅");
            c.setFont(c.getFont().deriveFont(orderFontSize));
            gbLayout.setConstraints(c, gbc);
            ifPane.add(c);

            gbc.gridx++;
            gbc.gridheight = 2;
            gbc.insets = new Insets(1, 0, 0, 0);
            c = opf.E_IFO2B_TRAIL.getComponent();
            gbLayout.setConstraints(c, gbc);
            ifPane.add(c);

        } else {
            // Not TRAIL: OCO2 uses the same selector-or-label choice as OCO1, driven by the PRICE2
            // selector.
            gbc.gridx = 1;
            c = opf.E_PRICE2_SELECTBTN.getComponent();
            gbLayout.setConstraints(c, gbc);
            ifPane.add(c);

            gbc.gridx++;
            if (opf.E_PRICE2_SELECTBTN.getValue()) {
                c = opf.E_IFO2B_PRICE.getComponent();
                gbLayout.setConstraints(c, gbc);
                ifPane.add(c);
            } else {
                c = opf.L_PRICE2_SELECTED.getComponent();
                c.setPreferredSize(new Dimension(editorWidth + 37, defaultEditorHeight + 1));
                ((JComponent) c).setOpaque(true);
                c.setBackground(cf.getColor("textFieldBG"));
                ((JLabel) c).setHorizontalAlignment(SwingConstants.CENTER);
                gbLayout.setConstraints(c, gbc);
                ifPane.add(c);
            }
        }

        setGbcDefault(gbc);
        gbc.gridy++;
        gbc.gridx = 0;
        // Indents the OCO2 execution editor. The indent is 20px on macOS and 15px elsewhere.
        if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
            gbc.insets = new Insets(0, 20, 1, 0);
        } else {
            gbc.insets = new Insets(0, 15, 1, 0);
        }
        gbc.anchor = GridBagConstraints.NORTHWEST;
        c = opf.E_IFO2B_SIKKO.getComponent();
        c.setPreferredSize(new Dimension(c.getPreferredSize().width, c.getPreferredSize().height));

        gbLayout.setConstraints(c, gbc);
        ifPane.add(c);

        setGbcDefault(gbc);
        
        // The pips row is added only when OCO2 is not TRAIL, because the two-row trail cells
        // already cover its cells.
        if (!F1TradeMaster.ExecSign.TRAIL.equals(opf.E_IFO2B_SIKKO.getValue())) {
            gbc.gridx = 1;

            c = opf.E_PIPSA2_SELECTBTN.getComponent();
            gbLayout.setConstraints(c, gbc);
            ifPane.add(c);

            gbc.gridx++;

            // As for OCO1, the PRICE2 selector decides: when price is selected, pips is a
            // read-only label; otherwise the editable pips field is shown.
            if (opf.E_PRICE2_SELECTBTN.getValue()) {
                c = opf.L_PIPSA2_SELECTED.getComponent();
                ((JComponent) c).setOpaque(true);
                c.setBackground(cf.getColor("textFieldBG"));
                ((JLabel) c).setHorizontalAlignment(SwingConstants.CENTER);
                c.setPreferredSize(new Dimension(editorWidth + 37, defaultEditorHeight + 1));
                gbLayout.setConstraints(c, gbc);
                ifPane.add(c);
            } else {

                c = opf.E_IFO2B_PIPSA.getComponent();
                gbLayout.setConstraints(c, gbc);
                ifPane.add(c);
            }
        }
        gbc.gridy++;
        setGbcDefault(gbc);
        gbc.gridx = 0;
        // The expiry label spans columns 0 and 1. The read-only expiry value then goes in column
        // 2.
        gbc.gridwidth = 2;
        l = createMiddlePointLabel("有効期限");
        gbLayout.setConstraints(l, gbc);
        ifPane.add(l);

        gbc.gridx = 2;
        gbc.gridwidth = 1;

        // The settlement expiry is shown read-only, styled and sized like the other read-only
        // editor cells.
        c = opf.L_IFO2A_EXPDATE.getComponent();
        ((JComponent) c).setOpaque(true);
        c.setBackground(cf.getColor("textFieldBG"));
        c.setPreferredSize(new Dimension(editorWidth + 37, defaultEditorHeight + 1));
        ((JLabel) c).setHorizontalAlignment(SwingConstants.CENTER);

        gbLayout.setConstraints(c, gbc);
        ifPane.add(c);

        // The continuation rows depend on whether the checkbox is visible at build time. If it is
        // hidden, nothing is added for it.
        if (opf.E_CONTINUE_CHECKBOX.getComponent().isVisible()) {

            gbc.gridy++;
            setGbcDefault(gbc);
            gbc.gridx = 0;
            gbc.gridwidth = 3;

            // The checkbox spans all three columns. It is passed through
            // createMacComponentAddedIndent with the arguments 2 and 0.
            c = createMacComponentAddedIndent(opf.E_CONTINUE_CHECKBOX.getComponent(), 2, 0);
            gbLayout.setConstraints(c, gbc);
            ifPane.add(c);

            // When continuation is ticked, each of IF, OCO1 and OCO2 gets its own row with a
            // direction selector and a pips editor.
            if (opf.E_CONTINUE_CHECKBOX.getValue()) {

                //IF
                setGbcDefault(gbc);
                gbc.gridy++;

                gbc.gridx = 0;
                c = createMiddlePointLabel("[IF]");
                gbLayout.setConstraints(c, gbc);
                ifPane.add(c);
                gbc.gridx++;

                c = opf.E_CONTINUE_IFO1_UP_SELECTBTN.getComponent();
                gbLayout.setConstraints(c, gbc);
                ifPane.add(c);
                gbc.gridx++;
                c = opf.E_CONTINUE_IFO1_PIPS.getComponent();

                gbLayout.setConstraints(c, gbc);
                ifPane.add(c);

                //OCO1
                gbc.gridy++;

                gbc.gridx = 0;
                c = createMiddlePointLabel("[OCO1]");
                gbLayout.setConstraints(c, gbc);
                ifPane.add(c);
                gbc.gridx++;

                c = opf.E_CONTINUE_IFO2A_UP_SELECTBTN.getComponent();
                gbLayout.setConstraints(c, gbc);
                ifPane.add(c);
                gbc.gridx++;
                c = opf.E_CONTINUE_IFO2A_PIPS.getComponent();

                gbLayout.setConstraints(c, gbc);
                ifPane.add(c);

                //OCO2
                gbc.gridy++;

                gbc.gridx = 0;
                c = createMiddlePointLabel("[OCO2]");
                gbLayout.setConstraints(c, gbc);
                ifPane.add(c);
                gbc.gridx++;

                c = opf.E_CONTINUE_IFO2B_UP_SELECTBTN.getComponent();
                gbLayout.setConstraints(c, gbc);
                ifPane.add(c);
                gbc.gridx++;

                c = opf.E_CONTINUE_IFO2B_PIPS.getComponent();
                gbLayout.setConstraints(c, gbc);
                ifPane.add(c);
            }
        }

        //決済horizontal
        gbc.gridy++;
        setGbcDefault(gbc);
        //売買selectbtn
        JComponent sct2 = createSelContent(buysell_half_cell_width, 2, (JComponent) Box.createRigidArea(new Dimension(2, 1)));
        gbLayout.setConstraints(sct2, gbc);
        ifPane.add(sct2);

        panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        panel.setBackground(cf.getColor("orderPanelBGColor"));
        // The top line takes the Table.Cell.Buy.Background colour instead of the IF block's sell
        // colour, with 2px top and bottom padding and 5px on the right.
        panel.setBorder(BorderFactory.createCompoundBorder(
                new CustomLineBorder(1, 0, 0, 0, (Color) toolKit.getPropertyDB().getProperty("Table.Cell.Buy.Background")), BorderFactory
                        .createEmptyBorder(2, 0, 2, 5)));
        panel.add(ifPane);

        this.add(panel);
        //ペインの空白
        t = Box.createRigidArea(new Dimension(viewWidth, 2));
        this.add(t);

        //チェックボックスパネル
        t = createCheckPanelComponent();
        this.add(t);

    }

}
