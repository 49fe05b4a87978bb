/*
 * Builds the time-order form for a closing order as a three-column GridBagLayout grid. The grid is
 * filled row by row through one shared GridBagConstraints object. It shows the trade sign and the
 * execution condition. Unless the condition equals TNARIYUKI, it also shows the price, expected
 * profit or loss and pips-difference rows, each of which switches between an editable field and a
 * read-only label according to its select button. It ends with date and time entry rows. The grid
 * is left-aligned inside a background panel, and a check panel follows it.
 */
package jp.co.renrinia.forex1.rich.orderform;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;

/**
 *
 * 決済注文の時間注文用パネル
 *
 */
class CloseOrderChildTimePanelFactory extends CloseOrderChildPanelFactory
        implements OrderInterface {
    /**
     * This is the row height passed in unchanged. It is used as the height of the date and time
     * fields, while the other editors use defaultEditorHeight.
     */
    private int defaultHeight = 0;
    /**
     * The -6 starting value is always replaced by the constructor, which sets it to dHeight minus
     * 6.
     */
    private int defaultEditorHeight = -6;
    private int editorWidth;

    CloseOrderChildTimePanelFactory(final F1RichToolKit f, final CloseOrderPartsFactory polpf,
            final int viewWidth, final int dHeight, final int minWidth) {
        super(f, polpf, viewWidth);
        this.defaultHeight = dHeight;
        // For example, minWidth 80 and dHeight 24 give editorWidth 117, defaultHeight 24 and
        // defaultEditorHeight 18. The trade-sign label is then 21 high and the price editors are
        // 20 high.
        this.editorWidth = minWidth + 37;
        this.defaultEditorHeight = dHeight - 6;
    }

    /**
     *
     * 時間パネルのレイアウト
     */
    @Override
    public void initializePanel() {
        // selWidth is half the usable width, less 1, and is used for the spacer rows. For example,
        // viewWidth 300 gives 139.
        int selWidth = (viewWidth - 20) / 2 - 1;
        GridBagConstraints gbc = new GridBagConstraints();
        // sWidth is a third of the usable width, less 1. For example, viewWidth 300 gives (300 -
        // 20) / 3 - 1 = 92. It is the width of the date and time fields.
        int sWidth = (viewWidth - 20) / 3 - 1;
        JPanel mainPanel = new JPanel();
        GridBagLayout gbl = new GridBagLayout();
        mainPanel.setLayout(gbl);
        mainPanel.setOpaque(false);
        setGbcDefault(gbc);
        gbc.gridy = 0;
        gbc.gridx = 0;
        // Row 0 holds only struts that fix the minimum widths of columns 0 and 1. These are 137
        // and 90 on macOS and 117 and 82 elsewhere, chosen from the os.name system property.
        Component Scomp; // Mac用にセルの幅を微調整する。
        if(System.getProperty("os.name").toLowerCase().startsWith("mac")){
        	Scomp = Box.createHorizontalStrut(137);
        }else{
        	Scomp = Box.createHorizontalStrut(117);
        	}
        gbl.setConstraints(
        		Scomp,
                gbc);
        mainPanel.add(Scomp);
        gbc.gridx = 1;
        if(System.getProperty("os.name").toLowerCase().startsWith("mac")){
        	Scomp = Box.createHorizontalStrut(90);
        }else{
        	Scomp = Box.createHorizontalStrut(82);
        	}
        gbl.setConstraints(
        		Scomp,
                gbc);
        mainPanel.add(Scomp);
        gbc.gridx = 2;
        // A 1-pixel strut gives column 2 an entry in row 0, so the later editors have their own
        // column.
        Scomp = Box.createHorizontalStrut(1);
        gbl.setConstraints(
        		Scomp,
                gbc);
        mainPanel.add(Scomp);
        setGbcDefault(gbc);
        gbc.gridy++;
        gbc.gridx = 0;
        gbc.gridwidth = 3;
        Scomp = Box.createVerticalStrut(4);
        gbl.setConstraints(Scomp, gbc);
        mainPanel.add(Scomp);
        
        gbc.gridy++;
        setGbcDefault(gbc);
        gbc.gridx = 0;
        gbc.gridwidth = 2;
        JLabel ltradeup = createMiddlePointLabel("売買");
        gbl.setConstraints(
        		ltradeup,
                gbc);
        mainPanel.add(ltradeup);
        gbc.gridx = 2;
        gbc.gridwidth = 1;
        // textfieldを大きくする。
        JComponent ts = copf.L_TRADESIGN.getComponent();
        ts.setOpaque(true);
        ts.setBackground(cf.getColor("textFieldBG"));
        ts.setPreferredSize(new Dimension(editorWidth, defaultEditorHeight + 3));
        ((JLabel) ts).setHorizontalAlignment(SwingConstants.CENTER);
        // ここまで
        gbl.setConstraints(
        		ts,
                gbc);
        mainPanel.add(ts);
        
        gbc.gridy++;
        setGbcDefault(gbc);
        // In this form, a spacer row built by createSelContent follows the trade row, instead of a
        // fixed vertical strut.
        JComponent js = createSelContent(selWidth, 2, (JComponent) Box.createRigidArea(new Dimension(2,2)));
        gbl.setConstraints(
                js,
                gbc);
        mainPanel.add(js);
        
        gbc.gridy++;
        setGbcDefault(gbc);
        gbc.gridx = 0;
        gbc.gridwidth = 2;
        JLabel lsikko = createMiddlePointLabel("執行条件");
        gbl.setConstraints(
                lsikko,
                gbc);
        mainPanel.add(lsikko);
        gbc.gridx = 2;
        gbc.gridwidth = 1;
        // Only the width of the execution-condition editor is forced to editorWidth. Its own
        // preferred height is kept.
        JComponent stc = copf.E_TIME_SIKKO.getComponent();
        stc.setPreferredSize(new Dimension(editorWidth, stc
                .getPreferredSize().height));
        gbl.setConstraints(
                stc,
                gbc);
        mainPanel.add(stc);
        // The comparison uses equals on the constant, so a null condition value counts as not
        // TNARIYUKI and shows the price rows. TNARIYUKI hides all three price rows and their
        // leading spacer.
        if (!F1TradeMaster.ExecSign.TNARIYUKI.equals(copf.E_TIME_SIKKO
                .getValue())) {
            gbc.gridy++;
            setGbcDefault(gbc);
            js = createSelContent(selWidth, 2, (JComponent) Box.createRigidArea(new Dimension(2,2)));
            gbl.setConstraints(
                    js,
                    gbc);
            mainPanel.add(js);
            gbc.gridy++;
            setGbcDefault(gbc);
            gbc.gridx = 0;
            Scomp = Box.createHorizontalStrut(1);
            gbl.setConstraints(
                    Scomp,
                    gbc);
            mainPanel.add(Scomp);
            gbc.gridx = 1;
            // The select button goes in column 1. Its boolean value, read once during this call,
            // decides whether column 2 gets the editable price field or the read-only label.
            JComponent er = copf.E_PRICE1_SELECTBTN.getComponent();
            gbl.setConstraints(
                    er,
                    gbc);
            mainPanel.add(er);
            gbc.gridx = 2;
            if (copf.E_PRICE1_SELECTBTN.getValue()) {
                JComponent ns = copf.E_NOM_PRICE
                        .getComponent();
                ns.setPreferredSize(new Dimension(editorWidth + 1,
                        defaultEditorHeight + 2));
                gbl.setConstraints(
                        ns,
                        gbc);
                mainPanel.add(ns);
            } else {
                // The read-only label is 2 pixels narrower than the editable field (editorWidth -
                // 1 against + 1). It is made opaque with the text-field background so that it
                // looks like an input. The cast requires a JLabel.
                JComponent ds = copf.L_PRICE1_SELECTED
                        .getComponent();
                ds.setPreferredSize(new Dimension(editorWidth - 1,
                        defaultEditorHeight + 2));
                ds.setOpaque(true);
                ds.setBackground(cf.getColor("textFieldBG"));
                ((JLabel) ds).setHorizontalAlignment(SwingConstants.CENTER);
                gbl.setConstraints(
                        ds,
                        gbc);
                mainPanel.add(ds);
            }
            gbc.gridy++;
            setGbcDefault(gbc);
            gbc.gridx = 0;
            Scomp = Box.createHorizontalStrut(1);
            gbl.setConstraints(
                    Scomp,
                    gbc);
            mainPanel.add(Scomp);
            gbc.gridx = 1;
            // This row uses the same button-then-field-or-label pattern as the price row, for the
            // expected profit or loss.
            JComponent epl = copf.E_EXPECTPL1_SELECTBTN.getComponent();
            gbl.setConstraints(
                    epl,
                    gbc);
            mainPanel.add(epl);
            gbc.gridx = 2;
            if (copf.E_EXPECTPL1_SELECTBTN.getValue()) {
                JComponent nep = copf.E_NOM_EXPECTPL
                        .getComponent();
                nep.setPreferredSize(new Dimension(editorWidth + 1,
                        defaultEditorHeight + 2));
                gbl.setConstraints(
                        nep,
                        gbc);
                mainPanel.add(nep);
            } else {
                JComponent ea = copf.L_EXPECTPL1_SELECTED
                        .getComponent();
                ea.setPreferredSize(new Dimension(editorWidth - 1,
                        defaultEditorHeight + 2));
                ea.setOpaque(true);
                ea.setBackground(cf.getColor("textFieldBG"));
                ((JLabel) ea).setHorizontalAlignment(SwingConstants.CENTER);
                gbl.setConstraints(
                        ea,
                        gbc);
                mainPanel.add(ea);
            }
            gbc.gridy++;
            setGbcDefault(gbc);
            gbc.gridx = 0;
            Scomp = Box.createHorizontalStrut(1);
            gbl.setConstraints(
                    Scomp,
                    gbc);
            mainPanel.add(Scomp);
            gbc.gridx = 1;
            // This is the third row of the pattern, for the pips difference. It is the last row
            // shown only when the condition is not TNARIYUKI.
            JComponent sg = copf.E_PIPSA1_SELECTBTN.getComponent();
            gbl.setConstraints(
                    sg,
                    gbc);
            mainPanel.add(sg);
            gbc.gridx = 2;
            if (copf.E_PIPSA1_SELECTBTN.getValue()) {
                JComponent nsg = copf.E_NOM_PIPSA.getComponent();
                nsg.setPreferredSize(new Dimension(editorWidth + 1,
                        defaultEditorHeight + 2));
                gbl.setConstraints(
                		nsg,
                        gbc);
                mainPanel.add(nsg);
            } else {
                JComponent sa = copf.L_PIPSA1_SELECTED.getComponent();
                sa.setPreferredSize(new Dimension(editorWidth - 1,
                        defaultEditorHeight + 2));
                sa.setOpaque(true);
                sa.setBackground(cf
                        .getColor("textFieldBG"));
                ((JLabel) sa).setHorizontalAlignment(SwingConstants.CENTER);
                gbl.setConstraints(
                        sa,
                        gbc);
                mainPanel.add(sa);
            }
        }
        gbc.gridy++;
        setGbcDefault(gbc);
        // This spacer row follows the execution section whether or not the price rows were added.
        js = createSelContent(selWidth, 2, (JComponent) Box.createRigidArea(new Dimension(2,2)));
        gbl.setConstraints(
                js,
                gbc);
        mainPanel.add(js);
        gbc.gridy++;
        setGbcDefault(gbc);
        gbc.gridx = 0;
        gbc.gridwidth = 2;
        lsikko = createMiddlePointLabel("日時指定");
        gbl.setConstraints(
                lsikko,
                gbc);
        mainPanel.add(lsikko);
        gbc.gridx = 2;
        gbc.gridwidth = 1;
        // The date field sits in a horizontal BoxLayout panel with a 5-pixel rigid area after it.
        // The panel's preferred width is set to sWidth + 36 so that it matches the time panel
        // below it.
        JPanel np = new JPanel();
        np.setOpaque(false);
        np.setLayout(new BoxLayout(np, BoxLayout.X_AXIS));
        JComponent datefield = copf.E_TIME_DATE.getComponent();
        datefield.setPreferredSize(new Dimension(sWidth, defaultHeight));
        np.add(datefield);
        np.setPreferredSize(new Dimension(sWidth + 36, defaultHeight));
        np.add(Box.createRigidArea(new Dimension(5, defaultHeight)));

        gbl.setConstraints(
                np,
                gbc);
        mainPanel.add(np);
        gbc.gridy++;
        setGbcDefault(gbc);
        js = createSelContent(selWidth, 2,(JComponent) Box.createRigidArea(new Dimension(2,2)));
        gbl.setConstraints(
                js,
                gbc);
        mainPanel.add(js);
        // Unlike the other rows, gbc is not reset here, so only gridy, gridx and gridwidth change
        // from the previous spacer row's constraints.
        gbc.gridy++;
        gbc.gridx = 0;
        gbc.gridwidth = 2;
        Scomp = Box.createHorizontalStrut(1);
        gbl.setConstraints(
                Scomp,
                gbc);
        mainPanel.add(Scomp);
        gbc.gridx = 2;
        gbc.gridwidth = 1;
        // The time field is followed by a rigid area 36 pixels wide. The panel's preferred width
        // is set to sWidth + 36 to match the date panel above.
        JPanel ntp = new JPanel();
        JComponent timefield = copf.E_TIME_TIME.getComponent();
        timefield.setPreferredSize(new Dimension(sWidth, defaultHeight));
        ntp.setOpaque(false);
        ntp.setLayout(new BoxLayout(ntp, BoxLayout.X_AXIS));
        ntp.add(timefield);
        ntp.add(Box.createRigidArea(new Dimension(36, 1)));
        ntp.setPreferredSize(new Dimension(sWidth + 36, defaultHeight));
        gbl.setConstraints(
                ntp,
                gbc);
        mainPanel.add(ntp);
        gbc.gridy++;
        setGbcDefault(gbc);
        // The last spacer uses a 2x4 rigid area instead of 2x2.
        js = createSelContent(selWidth, 2, (JComponent) Box.createRigidArea(new Dimension(2,4)));
        gbl.setConstraints(
                js,
                gbc);
        mainPanel.add(js);

        // A FlowLayout aligned left with zero gaps keeps the grid at its preferred size against
        // the left edge, on the order-panel background.
        JPanel centering = new JPanel();
        centering.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        centering.setBackground(cf.getColor("orderPanelBGColor"));
        centering.add(mainPanel);
        add(centering);
        // A 5-pixel-high rigid area that is viewWidth wide separates the form from the check panel
        // added last.
        add(Box.createRigidArea(new Dimension(viewWidth, 5)));
        add(this.createCheckPanelComponent());
    }
}
