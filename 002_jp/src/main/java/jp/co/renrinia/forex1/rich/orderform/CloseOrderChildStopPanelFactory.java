/*
 * Builds the stop-order form for a closing order as a three-column GridBagLayout grid. Rows are
 * added top to bottom by moving one shared GridBagConstraints object. Which rows appear depends on
 * values read from the parts factory (copf) at the time of the call: the execution condition
 * chooses between a trail-width row and three price rows, and each select button chooses between
 * an editable field and a read-only label. The finished grid is left-aligned inside a background
 * panel, and a check panel is added below it.
 */
package jp.co.renrinia.forex1.rich.orderform;

import java.awt.Component;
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

class CloseOrderChildStopPanelFactory extends CloseOrderChildPanelFactory implements
        OrderInterface {
    /**
     * The -6 starting value never reaches the layout, because the constructor always replaces it
     * with height minus 6.
     */
    private int defaultEditorHeight = -6;
    /**
     * This is the common preferred width for the column-2 editors. Some rows use it plus or minus
     * 1 so that text fields and read-only labels line up.
     */
    private int editorWidth;

    /**
     * The editor sizes come from the caller's numbers. For example, minWidth 80 and height 24 give
     * editorWidth 117 and defaultEditorHeight 18. The trade-sign label is then 21 high and the
     * price editors are 20 high.
     */
    CloseOrderChildStopPanelFactory(final F1RichToolKit f, final CloseOrderPartsFactory polpf,
            final int viewWidth, final int height, final int minWidth) {
        super(f, polpf, viewWidth);
        this.editorWidth = minWidth + 37;
        this.defaultEditorHeight = height - 6;
    }

    /**
     *
     * paneのレイアウト
     */
    @Override
    public void initializePanel() {
        // selWidth is half the usable width, less 1. For example, viewWidth 300 gives (300 - 20) /
        // 2 - 1 = 139. It is passed to each spacer row built by createSelContent.
        int selWidth = (viewWidth - 20) / 2 - 1;
        GridBagConstraints gbc = new GridBagConstraints();
        JPanel mainPanel = new JPanel();
        GridBagLayout gbl = new GridBagLayout();
        mainPanel.setLayout(gbl);
        mainPanel.setOpaque(false);
        
        /*
         *initializePanelメソッドは各エリアに配置するコンポーネントを決定する。
         */
        setGbcDefault(gbc);
        gbc.gridy = 0;
        gbc.gridx = 0;
        // Row 0 holds only invisible struts, which set the minimum widths of columns 0 and 1.
        // macOS gets wider struts (137 and 90) than other systems (117 and 82), based on the
        // os.name system property.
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
        // The 1-pixel strut registers column 2 in row 0, so the editors added later have a column
        // of their own.
        Scomp = Box.createHorizontalStrut(1);
        gbl.setConstraints(
                Scomp,
                gbc);
        mainPanel.add(Scomp);
        setGbcDefault(gbc);
        gbc.gridy++;
        gbc.gridx = 0;
        gbc.gridwidth = 3;
        // This strut spans all three columns and only adds 4 pixels of vertical space before the
        // first labelled row.
        Scomp = Box.createVerticalStrut(4);
        gbl.setConstraints(Scomp, gbc);
        mainPanel.add(Scomp);
        
        gbc.gridy++;
        setGbcDefault(gbc);
        gbc.gridx = 0;
        gbc.gridwidth = 2;
        // Each section label spans columns 0 and 1, and its value sits in column 2.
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
        gbc.gridx = 0;
        gbc.gridwidth = 3;
        Scomp = Box.createVerticalStrut(2);
        gbl.setConstraints(Scomp, gbc);
        mainPanel.add(Scomp);
        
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
        // Only the width of the execution-condition editor is forced. It keeps the height it
        // reports itself.
        JComponent stc = copf.E_STOP_SIKKO.getComponent();
        stc.setPreferredSize(new Dimension(editorWidth, stc
                .getPreferredSize().height));
        gbl.setConstraints(
                stc,
                gbc);
        mainPanel.add(stc);
        gbc.gridy++;
        setGbcDefault(gbc);
        // A spacer row built by createSelContent from a 2x2 rigid area separates the execution
        // condition from the rows that depend on it.
        JComponent js = createSelContent(selWidth, 2, (JComponent) Box.createRigidArea(new Dimension(2,2)));
        gbl.setConstraints(
                js,
                gbc);
        mainPanel.add(js);
        
        // The value is compared by reference with ==. Only the TRAIL condition shows the
        // trail-width row; every other condition shows the three price rows instead.
        if(copf.E_STOP_SIKKO.getValue() == F1TradeMaster.ExecSign.TRAIL){
        	//トレール値表示
            gbc.gridy++;
            setGbcDefault(gbc); 
            gbc.gridx = 0;
            Scomp = Box.createHorizontalStrut(1);
            gbl.setConstraints(
                    Scomp,
                    gbc);
            mainPanel.add(Scomp);
            gbc.gridx = 1;
            // The 20-pixel left inset moves the trail-width label to the right within column 1.
            gbc.insets = new Insets(0,20,0,0);
            JComponent jl = cf.createJLabel("トレ－ル幅");
            jl.setFont(jl.getFont().deriveFont(orderFontSize));
            gbl.setConstraints(
            		jl,
                    gbc);
            mainPanel.add(jl);
            
            setGbcDefault(gbc);
            gbc.gridx = 2;
            JComponent nc = copf.E_NOM_TRAIL.getComponent();
            nc.setPreferredSize(new Dimension(editorWidth,
                    defaultEditorHeight + 2));
            gbl.setConstraints(
                    nc,
                    gbc);
            mainPanel.add(nc); 
        }else{        
	        // For any condition other than TRAIL there are three rows: price, expected profit or
	        // loss, and pips difference. Each row has a select button in column 1. If the button's
	        // value is true, column 2 holds an editable field that is editorWidth + 1 wide.
	        // Otherwise it holds a centred read-only label that is editorWidth - 1 wide.
	        gbc.gridy++;
	        setGbcDefault(gbc);
	        gbc.gridx = 0;
	        Scomp = Box.createHorizontalStrut(1);
	        gbl.setConstraints(
	                Scomp,
	                gbc);
	        mainPanel.add(Scomp);
	        gbc.gridx = 1;
	        JComponent er = copf.E_PRICE1_SELECTBTN.getComponent();
	        gbl.setConstraints(
	                er,
	                gbc);
	        mainPanel.add(er);
	        gbc.gridx = 2;
	        if (copf.E_PRICE1_SELECTBTN.getValue()) {
	            JComponent ns = copf.E_NOM_PRICE.getComponent();
	            ns.setPreferredSize(new Dimension(editorWidth + 1,
	                    defaultEditorHeight + 2));
	            gbl.setConstraints(
	                    ns,
	                    gbc);
	            mainPanel.add(ns);
	        } else {
	            // The read-only label is styled to match a text field. The cast requires the
	            // component to be a JLabel.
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
	        // This row follows the same button-then-field-or-label pattern as the price row, here
	        // for the expected profit or loss.
	        JComponent epl = copf.E_EXPECTPL1_SELECTBTN.getComponent();
	        gbl.setConstraints(
	                epl,
	                gbc);
	        mainPanel.add(epl);
	        gbc.gridx = 2;
	        if (copf.E_EXPECTPL1_SELECTBTN.getValue()) {
	            JComponent nep = copf.E_NOM_EXPECTPL.getComponent();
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
	        // This is the third row of the same pattern, for the pips difference.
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
        // This spacer row closes the condition-dependent block, whichever branch was taken.
        js = createSelContent(selWidth, 2, (JComponent) Box.createRigidArea(new Dimension(2,2)));
        gbl.setConstraints(
                js,
                gbc);
        mainPanel.add(js);
        
        setGbcDefault(gbc);
        gbc.gridy++;         
        gbc.gridx = 0;
        gbc.gridwidth = 2;
        // The expiry label is anchored to the top left, with a 5-pixel top inset, so it stays at
        // the top when the expiry component in column 2 is taller.
        gbc.anchor = GridBagConstraints.NORTHWEST; 
        gbc.insets = new Insets(5, 0, 0, 0);
        lsikko = createMiddlePointLabel("有効期限");
        gbl.setConstraints(
                lsikko,
                gbc);
        mainPanel.add(lsikko);
        setGbcDefault(gbc);
        gbc.gridx = 2;
        JComponent ey = copf.E_EXPDATE_BTN.getComponent();
        gbl.setConstraints(
                ey,
                gbc);
        mainPanel.add(ey);
        // The date-appoint component is enabled only while the selected expiry type equals
        // DATEAPPOINT. Like the rows above, this state reflects the value at the time the panel is
        // built.
        if (F1TradeMaster.TermType.DATEAPPOINT.equals(copf.E_EXPDATE_BTN
                .getValue())) {
            copf.E_DATEAPPOINT.getComponent().setEnabled(true);
        } else {
            copf.E_DATEAPPOINT.getComponent().setEnabled(false);
        }
        gbc.gridy++;
        setGbcDefault(gbc);
        gbc.gridx = 0;
        gbc.gridwidth = 3;
        Scomp = Box.createVerticalStrut(4);
        gbl.setConstraints(Scomp, gbc);
        mainPanel.add(Scomp);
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
