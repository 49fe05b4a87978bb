/*
 * Builds a Swing order-entry panel: a bordered header holding the currency-pair editor, rate row
 * and stream box, then the order tab component, then a main panel whose content is replaced by a
 * child panel factory chosen from the current order type. getOrderPanel must be called first,
 * because it stores the parts factory and mode and creates every panel that the other methods use.
 * After that, stateChanged, actionPerformed and resetOrderType all go through
 * remappingOrderLayout, which empties and refills the main panel, restores focus and repacks the
 * window when its preferred size changes. Sizes measured during setup (row height, label width,
 * view width) are kept in fields and passed on to each child factory.
 */
package jp.co.renrinia.forex1.rich.orderform;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.swing.CustomLineBorder;
import jp.co.renrinia.forex1.rich.swing.ExpDateEditor;
import jp.co.renrinia.forex1.rich.swing.LotSelectPopupEditor;
import jp.co.renrinia.forex1.rich.swing.OESelector;
import jp.co.renrinia.forex1.rich.swing.SelectableButton;
import jp.co.renrinia.forex1.rich.swing.SelectableCheckBox;
import jp.co.renrinia.forex1.rich.swing.SelectableIconButton;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;

public class OpenOrderPanelFactory implements  OrderInterface  {
    /**
     * Empty-border insets in pixels; the main panel's side inset also sets its width, because the
     * tab width minus twice this value gives the view width.
     */
    private static final int ORDER_PANEL_EMPTY_BORDER_W = 0;
    private static final int ORDER_PANEL_EMPTY_BORDER_H = 5;
    private static final int MAIN_PANEL_EMPTY_BORDER_W  = 3;
    private static final int MAIN_PANEL_EMPTY_BORDER_H = 10;
    private static final int MAIN_PANEL_EMPTY_BORDER_B  = 3;

    /**
     * Fixed preferred width for orderPanel, set in getOrderPanel from the platform and margin.
     */
    private int orderPanelWidth   = 0;
    /**
     * Set by createOrderTabPanel to the tab's preferred width minus both side insets, so it is
     * zero until that has run.
     */
    private int mainPanelViewWidth= 0;

    private JPanel orderPanel;
    private JPanel mainPanel;

    private F1RichToolKit toolKit;
    private BasicCompoFactory cf;
    private OpenOrderPartsFactory opf;

    private int orderMode = 0;

    /**
     * Component that held focus before the last relayout, found by a depth-first search of
     * orderPanel.
     */
    private JComponent focusOwner;

    /**
     * Preferred height of the currency-pair editor, used as the height of each row and spacer.
     */
    private int defaultHeight  = 0;
    private int editorWidth = 100;

    /**
     * Widest of the order labels and the first two select buttons, with a floor of 68, computed in
     * maxLabelWidth.
     */
    private int childLabelWidth;

    /**
     * Window preferred size recorded at the last pack; a relayout repacks only when the new size
     * differs from it.
     */
    private Dimension bakWindowSize;

    /**
     * Order type whose child panel is currently shown; it decides both the layout and which editor
     * a select button focuses.
     */
    private F1TradeMaster.OrderType2 orderType = null;

    private BasicOrderForm.SelectButtonListener selectBtnListener;

    /**
     * The component factory is taken from the toolkit once and used for every label, color and
     * border lookup.
     */
    public OpenOrderPanelFactory(F1RichToolKit toolKit) {
        this.toolKit = toolKit;
        this.cf      = this.toolKit.getCompoFactory();
    }

    public JComponent getOrderPanel(int orderMode, OpenOrderPartsFactory opf, int margin) {
        this.orderMode = orderMode;
        this.opf = opf;
        // Mac gets a wider base width; for example, margin 5 gives 404-10=394 on Mac and
        // 360-10=350 elsewhere.
        if( System.getProperty("os.name").toLowerCase().startsWith("mac") ) {
            orderPanelWidth= 404 - margin * 2;
        } else {
            orderPanelWidth= 360 - margin * 2;
        }

        // Order matters: initialized needs opf and fills the size fields, initializeOrderPanel
        // builds the panels with those sizes, and remapping fills the main panel.
        initialized();
        initializeOrderPanel();
        remappingOrderLayout();

        return orderPanel;
    }

    private void initialized() {
         // Mode 3 reads its type from L_ORDERTYPE rather than the tab; remappingOrderLayout adds
         // no child panel in that mode.
         orderType = opf.E_ORDERTAB.getValue();
         if( orderMode == 3 )
             orderType = opf.L_ORDERTYPE.getValue();

         // In mode 2 the reorder control and the continue checkbox are hidden and the time editor
         // is made read-only.
         if( orderMode == 2 ) {
             opf.E_REORDER.getComponent().setVisible(false);
             opf.E_CONTINUE_CHECKBOX.getComponent().setVisible(false);
            opf.E_TIME_SIKKO.setEditable(false);
         }

         opf.E_CONFIRMSIGN.setOrderType( opf.orderTypeOfConfirmsign());
        // The six price/pips select buttons are handed to one shared listener, which is later
        // attached to mainPanel as a mouse listener.
        SelectableButton[] buttons = { opf.E_PRICE1_SELECTBTN, opf.E_PIPSA1_SELECTBTN, opf.E_PRICE2_SELECTBTN,
                                       opf.E_PIPSA2_SELECTBTN, opf.E_PRICE3_SELECTBTN, opf.E_PIPSA3_SELECTBTN } ;
        selectBtnListener = new BasicOrderForm.SelectButtonListener(buttons);

        defaultHeight = opf.E_CURPAIR.getComponent().getPreferredSize().height;

        // Needs opf to be set, because it measures opf's select buttons as well as the label
        // texts.
        maxLabelWidth();
    }

    public void close() {
        // The null check makes a second call do nothing; after this, mainPanel is null and the
        // panel cannot be relaid out.
        if( mainPanel != null ) {
            mainPanel.removeMouseListener(selectBtnListener);
            mainPanel.removeAll();
            mainPanel = null;
        }
    }

    private void initializeOrderPanel() {
        orderPanel = new JPanel();
        orderPanel.setOpaque(false);
        orderPanel.setLayout(new BoxLayout(orderPanel, BoxLayout.PAGE_AXIS));
        // Only top and bottom get 5px of padding; the sides are zero.
        orderPanel.setBorder(BorderFactory.createEmptyBorder(ORDER_PANEL_EMPTY_BORDER_H, ORDER_PANEL_EMPTY_BORDER_W, ORDER_PANEL_EMPTY_BORDER_H, ORDER_PANEL_EMPTY_BORDER_W));

        JPanel inPanel = new JPanel();
        inPanel.setOpaque(true);
        inPanel.setLayout(new BoxLayout(inPanel, BoxLayout.LINE_AXIS));
        inPanel.setBackground(cf.getColor("orderPanelBGColor"));
        // Line border on all four sides plus 3px padding on every side except the right.
        inPanel.setBorder(BorderFactory.createCompoundBorder(
                            new CustomLineBorder(1, 1, 1, 1, cf.getColor("borderColor")),
                            BorderFactory.createEmptyBorder(3, 3, 3, 0)));

        inPanel.add(createCurPairRowPanel());
        inPanel.add(Box.createRigidArea(new Dimension(3, defaultHeight)));
        inPanel.add(createStreamBoxPanel());

        orderPanel.add(inPanel);

        int ht = 3;
        // A 3px vertical gap, as wide as the header's current preferred width.
        orderPanel.add(Box.createRigidArea(new Dimension(orderPanel.getPreferredSize().width, ht)));
        JComponent orderTabPanel = createOrderTabPanel();
        orderTabPanel.setAlignmentX(JPanel.CENTER_ALIGNMENT);
        orderPanel.add(orderTabPanel);

        mainPanel = new JPanel();
        mainPanel.setOpaque(false);
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));
        // The line border has no top edge, so the main panel's frame joins the tab component above
        // it; the padding is 10 on top, 3 at the sides and 3 at the bottom.
        mainPanel.setBorder(BorderFactory.createCompoundBorder(
                                new CustomLineBorder(0, 1, 1, 1, cf.getColor("borderColor")),
                                BorderFactory.createEmptyBorder(MAIN_PANEL_EMPTY_BORDER_H,  MAIN_PANEL_EMPTY_BORDER_W,
                                                                MAIN_PANEL_EMPTY_BORDER_B, MAIN_PANEL_EMPTY_BORDER_W) ));

        mainPanel.setAlignmentX(JPanel.CENTER_ALIGNMENT);
        // Adding the side insets back gives the tab's width, e.g. a 350px tab gives a view width
        // of 344 and a maximum width of 350; the height is unbounded.
        mainPanel.setMaximumSize(new Dimension( mainPanelViewWidth + (MAIN_PANEL_EMPTY_BORDER_W * 2), Short.MAX_VALUE) );

        orderPanel.add(mainPanel);
        mainPanel.addMouseListener(selectBtnListener);
        // Rectangle size is label width + editor width + 7 by row height, e.g. 80+100+7=187 wide.
        selectBtnListener.selectedR = new Rectangle(childLabelWidth + editorWidth + 7, defaultHeight);
    }

    public void remappingOrderLayout_ex() {
        remappingOrderLayout();
    }

    private void remappingOrderLayout() {
        // Captured before removeAll, because removing the focused child takes focus away from it.
        focusOwner = getFocusedComponent(orderPanel);
        mainPanel.removeAll();

        if( orderMode != 3 ) {
            // Each order type gets a new child factory built from the current sizes; a type
            // without a case leaves the main panel empty.
            switch( orderType ) {
                case MARKET:
                    mainPanel.add( new OpenOrderChildMarketPanelFactory(toolKit, opf, mainPanelViewWidth, defaultHeight, editorWidth).createPanel() );
                    break;
                case STOP:
                    mainPanel.add( new OpenOrderChildStopPanelFactory(toolKit, opf, mainPanelViewWidth, defaultHeight, editorWidth).createPanel() );
                    break;
                case TIME:
                    mainPanel.add( new OpenOrderChildTimePanelFactory(toolKit, opf, mainPanelViewWidth, defaultHeight, editorWidth).createPanel() );
                    break;
                case IFDONE:
                    mainPanel.add( new OpenOrderChildIFDONEPanelFactory(toolKit, opf, mainPanelViewWidth, defaultHeight, editorWidth).createPanel() );
                    break;
                case IFOCO:
                    mainPanel.add( new OpenOrderChildIFOCOPanelFactory(toolKit, opf, mainPanelViewWidth, defaultHeight, editorWidth).createPanel() );
                    break;
                case OCO:
                    mainPanel.add( new OpenOrderChildOCOPanelFactory(toolKit, opf, mainPanelViewWidth, defaultHeight, editorWidth).createPanel() );
                    break;
            }
        }

        // Clearing the fixed size lets getPreferredSize recompute the height from the new
        // children; the width is then fixed to orderPanelWidth again.
        orderPanel.setPreferredSize(null);
        orderPanel.revalidate();
        orderPanel.setPreferredSize(new Dimension(orderPanelWidth, orderPanel.getPreferredSize().height));

        if( focusOwner != null )
            focusOwner.requestFocusInWindow();

        Window wnd = SwingUtilities.getWindowAncestor(orderPanel);
        // Only a visible window is repacked, and only when its preferred size changed, with
        // repaint suppressed during pack to avoid flicker.
        if( wnd != null && wnd.isVisible() ) {
            Dimension wdim = wnd.getPreferredSize();
            if( bakWindowSize == null || (bakWindowSize != null && !bakWindowSize.equals(wdim)) ) {
                wnd.setIgnoreRepaint(true);
                wnd.pack();
                wnd.setIgnoreRepaint(false);
                bakWindowSize = wdim;
            }
        }
    }

    private JComponent createCurPairRowPanel() {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
        JPanel curPairRow = new JPanel();
        curPairRow.setOpaque(false);
        curPairRow.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        // Label and editor sit on a zero-gap FlowLayout row, with a 1px spacer of row height so
        // the row keeps its height.
        JLabel label = cf.createJLabel("通貨ペア");
        label.setOpaque(false);
        curPairRow.add(label);
        curPairRow.add(Box.createRigidArea(new Dimension(1, defaultHeight)));
        JComponent compo = opf.E_CURPAIR.getComponent();
        // The pair editor keeps its own preferred height but is fixed at 100px wide.
        compo.setPreferredSize(new Dimension(100, compo.getPreferredSize().height));
        curPairRow.add(compo);

        JPanel rateRow = new JPanel();
        rateRow.setOpaque(false);
        rateRow.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        rateRow.add(opf.E_RYOTATE.getComponent());

        compo = opf.E_ORDERRATE.getComponent();
        compo.setOpaque(false);
        rateRow.add(compo);

        panel.add(curPairRow);
        panel.add( Box.createRigidArea( new Dimension(1, 3)));
        panel.add(rateRow);

        return panel;
    }

    private JPanel createStreamBoxPanel() {
        JPanel panel = new JPanel();
        // Placed in the BorderLayout centre so the stream box fills whatever room the header gives
        // it.
        panel.setLayout( new BorderLayout() );
        panel.setOpaque( false );
        panel.add( opf.E_STREAMBOX.getComponent() );

        return panel;
    }

    private JComponent createOrderTabPanel() {
        JComponent compo = opf.E_ORDERTAB.getComponent();

        JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout( FlowLayout.CENTER, 0, 0 ));
        panel.setOpaque(false);
        panel.add(compo);

        // Side effect: the main panel's view width comes from this tab's width, less both side
        // insets.
        mainPanelViewWidth = compo.getPreferredSize().width - ((MAIN_PANEL_EMPTY_BORDER_W * 2));

        return panel;
    }

    private JComponent getFocusedComponent(JComponent compo) {
        // Depth-first search that returns the first focus owner found; children that are not
        // JComponents are skipped along with their subtrees.
        if(compo != null) {
            if( compo.isFocusOwner() )
                return compo;
            Component[] comps = compo.getComponents();
            for(Component cmpnt : comps) {
                if(cmpnt instanceof JComponent) {
                    JComponent fcusComp = getFocusedComponent((JComponent)cmpnt);
                    if( fcusComp != null )
                        return fcusComp;
                }
            }
        }

        return null;
    }

    public void stateChanged(ChangeEvent e) {
        Object source = e.getSource();
        // A lot change only copies the value into the volume editor and does not relayout.
        if( source instanceof LotSelectPopupEditor ) {
            LotSelectPopupEditor editor = (LotSelectPopupEditor)source;
            opf.E_VOLUME.setValue( editor.getValue() );
        } else if( source instanceof OESelector ||
                   source instanceof ExpDateEditor    ||
                   source instanceof SelectableButton ||
                   source instanceof SelectableIconButton  ||
                   source instanceof SelectableCheckBox ||
                   ((TradeEditor)source).getValue() instanceof F1TradeMaster.ExecSign     ||
                   ((TradeEditor)source).getValue() instanceof F1TradeMaster.TermType) {

            // A change of order selector updates the confirm sign before relayout, so the rebuilt
            // panel sees the new type.
            if( source instanceof OESelector )
                opf.E_CONFIRMSIGN.setOrderType( opf.orderTypeOfConfirmsign() );

            remappingOrderLayout();

            // Focus is requested after relayout so that the target editor belongs to the new child
            // panel; each button maps to the price or pips editor of a leg, chosen by the order
            // type's category.
            if( source instanceof SelectableButton ) {
                if( source == opf.E_PRICE1_SELECTBTN ) {
                    switch( orderType.getOrderType() ) {
                        case NORMAL:
                            opf.E_NOM_PRICE.getComponent().requestFocusInWindow() ;break;
                        case OCO:
                            opf.E_OCOA_PRICE.getComponent().requestFocusInWindow() ;break;
                        case IFDONE:
                            opf.E_IFD1_PRICE.getComponent().requestFocusInWindow() ;break;
                        case IFOCO:
                            opf.E_IFO1_PRICE.getComponent().requestFocusInWindow() ;break;
                    }
                } else if( source == opf.E_PIPSA1_SELECTBTN ) {
                    switch( orderType.getOrderType() ) {
                        case NORMAL:
                            opf.E_NOM_PIPSA.getComponent().requestFocusInWindow();  break;
                        case OCO:
                            opf.E_OCOA_PIPSA.getComponent().requestFocusInWindow(); break;
                        case IFDONE:
                            opf.E_IFD1_PIPSA.getComponent().requestFocusInWindow(); break;
                        case IFOCO:
                            opf.E_IFO1_PIPSA.getComponent().requestFocusInWindow(); break;
                    }
                } else if( source == opf.E_PRICE2_SELECTBTN ) {
                    switch( orderType.getOrderType() ) {
                        case OCO:
                            opf.E_OCOB_PRICE.getComponent().requestFocusInWindow();  break;
                        case IFDONE:
                            opf.E_IFD2_PRICE.getComponent().requestFocusInWindow();  break;
                        case IFOCO:
                            opf.E_IFO2B_PRICE.getComponent().requestFocusInWindow();  break;
                    }
                } else if( source == opf.E_PIPSA2_SELECTBTN ) {
                    switch( orderType.getOrderType() ) {
                        case OCO:
                            opf.E_OCOB_PIPSA.getComponent().requestFocusInWindow();  break;
                        case IFDONE:
                            opf.E_IFD2_PIPSA.getComponent().requestFocusInWindow(); break;
                        case IFOCO:
                            opf.E_IFO2B_PIPSA.getComponent().requestFocusInWindow();  break;
                    }
                } else if( source == opf.E_PRICE3_SELECTBTN )
                    opf.E_IFO2A_PRICE.getComponent().requestFocusInWindow();
                else if( source == opf.E_PIPSA3_SELECTBTN )
                    opf.E_IFO2A_PIPSA.getComponent().requestFocusInWindow();
             }
        }
    }

    public void resetOrderType() {
        F1TradeMaster.OrderType2 type = opf.E_ORDERTAB.getValue();
        // The layout is rebuilt only when the tab's type differs from the stored one; an unchanged
        // type does nothing.
        if( !orderType.equals(type) ) {
            orderType = type;
            opf.E_CONFIRMSIGN.setOrderType( opf.orderTypeOfConfirmsign() );
            remappingOrderLayout();
        }
    }

    protected int maxWidth( int max, JComponent compo ) {
        return Math.max(max, compo.getPreferredSize().width);
    }

    protected void maxLabelWidth() {
        // Floor of 68px; the result is widened for each label text, rendered as a label, and then
        // for the first two select buttons, e.g. labels 60 and buttons 72 and 75 give 75.
        int max = 68;
        for( String text : ORDERLABELS )
            max = Math.max(max, cf.createJLabel(text).getPreferredSize().width);

        max = maxWidth(max, opf.E_PRICE1_SELECTBTN.getComponent());
        childLabelWidth = maxWidth(max, opf.E_PIPSA1_SELECTBTN.getComponent());
    }

    public void actionPerformed(ActionEvent e) {
        // Any action event rebuilds the main panel from the current orderType; the event itself is
        // not inspected.
        remappingOrderLayout();
    }
}
