/*
 * Builds the two-leg OCO order form as two stacked sections, each a three-column GridBagLayout
 * grid (label, selector button, editor) inside a gapless flow panel with a thin top line, followed
 * by the reorder/confirm row. The editors and buttons all come from the shared
 * OpenOrderPartsFactory, so this code only places them. Which editor or read-only label fills a
 * row depends on the parts' values at the moment the grid is built. One GridBagConstraints object
 * is reused for both grids, so its row and column carry over from row to row and from section to
 * section.
 */
package jp.co.renrinia.forex1.rich.orderform;

import java.awt.Color;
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
 * Supplies initializePanel for the base class; createPanel calls it only after setting the
 * vertical BoxLayout that the add calls here stack into.
 */
class OpenOrderChildOCOPanelFactory extends OpenOrderChildPanelFactory
{
  
 /**
  * Row height for the 売買 label and the spacer beside it.
  */
 private int defaultHeight=0;
 /**
  * Base height for the read-only value labels, which are sized defaultEditorHeight+1, four less
  * than defaultHeight; 25 gives 21.
  */
 private int defaultEditorHeight=-5;
 /**
  * Editor width; initializePanel adds 20 to it on Mac, and the read-only value labels use it plus
  * 37.
  */
 private int editorWidth;
 /**
  * Sizes the 売買 label; equals editorWidth, plus 20 on Mac.
  */
 private int sikkoEditorWidth=0;
 /**
  * Mac-only adjustments: the left offset narrows the 売買 label by 10 and the right offset widens
  * the editors by 20; both stay 0 on other systems.
  */
 private int mac_leftcell_offset =0; 
 private int mac_rightcell_offset =0; 
  /**
   * Only stores sizes; nothing is built until createPanel runs initializePanel.
   */
  OpenOrderChildOCOPanelFactory(F1RichToolKit toolKit,OpenOrderPartsFactory opf,int viewWidth,int defaultHeight,int editorWidth)
  {
    super(toolKit,opf, viewWidth);
    this.defaultHeight=defaultHeight;
    this.defaultEditorHeight=defaultHeight-5;
    this.editorWidth=editorWidth;
  }
  
  public void initializePanel()
  {
    JComponent component1;
    JPanel panel;
    // A quarter of the view width less a 20 px margin, minus 1, with integer division: viewWidth
    // 300 gives 280/4-1 = 69.
    int cellWidth=(viewWidth-20)/4-1;
    GridBagConstraints gbc=new GridBagConstraints();
    // Macフラグ
    if(System.getProperty("os.name").toLowerCase().startsWith("mac"))
    {
    	this.mac_leftcell_offset =-10;
    	this.mac_rightcell_offset =20;
        this.sikkoEditorWidth=editorWidth+mac_rightcell_offset;
        editorWidth=editorWidth+mac_rightcell_offset;
    }
    else
    {
    	this.sikkoEditorWidth=editorWidth;
    }
    
    // The [OCO1] header carries the margin-rate and guaranty-money parts on its right.
    this.add(createHeadPanel("[OCO1]",true));

    
    JPanel pane = new JPanel();
    GridBagLayout gbl = new GridBagLayout();
    pane.setOpaque(false);
    pane.setLayout(gbl);
    
    // A fresh GridBagConstraints has gridy RELATIVE (-1), so the increment puts this first spacer
    // row at 0, with gridx still RELATIVE.
    setGbcDefault(gbc);
    gbc.gridy+=1;
    setGbcDefault(gbc);
    // Top spacer row: a right-aligned flow cell cellWidth wide holding a 2x1 rigid area.
    component1 = createSelContent(cellWidth, FlowLayout.RIGHT, (JComponent) Box.createRigidArea(new Dimension(2, 1)));
    gbl.setConstraints(component1, gbc);
    pane.add(component1);
    
    gbc.gridy+=1;
    gbc.gridx=0;
    component1 = this.createMiddlePointLabel("売買");
    // Width is sikkoEditorWidth+19+mac_leftcell_offset: with editorWidth 100 this is 119 on other
    // systems and 120+19-10 = 129 on Mac, which widens column 0 to at least that.
    component1.setPreferredSize(new Dimension(sikkoEditorWidth + 19 + this.mac_leftcell_offset, defaultHeight));
    gbl.setConstraints(component1, gbc);
    pane.add(component1);
    
    gbc.gridx=1;
    // This rigid area, cellWidth+3 wide, holds column 1 open even in rows where the button is
    // narrower.
    component1=(JComponent) Box.createRigidArea(new Dimension(cellWidth+3,defaultHeight));
    gbl.setConstraints(component1, gbc);
    pane.add(component1);
    
    gbc.gridx=2;
    component1=opf.E_TRADESIGN.getComponent();
    // Pins the trade-sign part's current preferred size, so later changes to its content no longer
    // change the size it asks for.
    component1.setPreferredSize(new Dimension(component1.getPreferredSize().width,component1.getPreferredSize().height));
    gbl.setConstraints(component1, gbc);
    pane.add(component1);
    
    gbc.gridy+=1;
    gbc.gridx=0;
    // The orderable-lot part spans columns 0 and 1, so gridwidth goes back to 1 before the volume
    // editor is placed in column 2.
    gbc.gridwidth=2;
    component1 = opf.E_ORDERABLE_LOT;
    gbl.setConstraints(component1, gbc);
    pane.add(component1);
    gbc.gridx=2;
    gbc.gridwidth=1;
    component1 = opf.E_VOLUME.getComponent();
    gbl.setConstraints(component1, gbc);
    pane.add(component1);
    
    gbc.gridy+=1;
    gbc.gridx=0;
    component1 = this.createMiddlePointLabel("執行条件");
    gbl.setConstraints(component1, gbc);
    pane.add(component1);
    gbc.gridx=1;
    component1=(JComponent) Box.createHorizontalStrut(1);
    gbl.setConstraints(component1, gbc);
    pane.add(component1);
    gbc.gridx=2;
    component1 = opf.E_OCOA_SIKKO.getComponent();
    component1.setPreferredSize(new Dimension(component1.getPreferredSize().width,component1.getPreferredSize().height));
    gbl.setConstraints(component1, gbc);
    pane.add(component1);
    
    gbc.gridy+=1;
    setGbcDefault(gbc);
    gbc.gridx=0;
    component1=(JComponent) Box.createHorizontalStrut(1);
    gbl.setConstraints(component1, gbc);
    pane.add(component1);
    gbc.gridx=1;
    component1 = opf.E_PRICE1_SELECTBTN.getComponent();
    gbl.setConstraints(component1, gbc);
    pane.add(component1);
    gbc.gridx=2;

    // The button's value picks the editable price editor (true) or a read-only label styled like a
    // text field: opaque, textFieldBG, centred, and editorWidth+37 by defaultEditorHeight+1, e.g.
    // 137x21 for width 100 and height 25 off Mac. The value is read once, while the grid is built.
    if (opf.E_PRICE1_SELECTBTN.getValue())
    {
      component1 = opf.E_OCOA_PRICE.getComponent();
      gbl.setConstraints(component1, gbc);
      pane.add(component1);
    }
    else
    {
      component1 = opf.L_PRICE1_SELECTED.getComponent();
      component1.setPreferredSize(new Dimension(editorWidth+37,defaultEditorHeight+1));
      component1.setOpaque(true);
      component1.setBackground(cf.getColor("textFieldBG"));
      ((JLabel)component1).setHorizontalAlignment(JLabel.CENTER);
      gbl.setConstraints(component1, gbc);
      pane.add(component1);
    }
    
    
    gbc.gridy+=1;
    gbc.gridx=0;
    component1 = (JComponent) Box.createHorizontalStrut(1);
    gbl.setConstraints(component1, gbc);
    pane.add(component1);
    gbc.gridx=1;
    component1=opf.E_PIPSA1_SELECTBTN.getComponent();
    gbl.setConstraints(component1, gbc);
    pane.add(component1);
    gbc.gridx=2;
    // The pips row makes the same editor-or-label choice as the price row above.
    if (opf.E_PIPSA1_SELECTBTN.getValue())
    {
      component1 = opf.E_OCOA_PIPSA.getComponent();

      gbl.setConstraints(component1, gbc);
      pane.add(component1);
    }
    else
    {
      component1 = opf.L_PIPSA1_SELECTED.getComponent();
      component1.setPreferredSize(new Dimension(editorWidth+37,defaultEditorHeight+1));
      component1.setOpaque(true);
      component1.setBackground(cf.getColor("textFieldBG"));
      ((JLabel)component1).setHorizontalAlignment(JLabel.CENTER);
      gbl.setConstraints(component1, gbc);
      pane.add(component1);
    }
    
    gbc.gridy+=1;
    gbc.gridx=0;
    // The expiry label is anchored NORTHWEST with a 5 px top inset instead of WEST; the
    // setGbcDefault call straight after it restores WEST and the 1 px insets for the rest of the
    // row.
    gbc.anchor=GridBagConstraints.NORTHWEST;
    gbc.insets = new Insets(5,0,0,0);
    component1 = this.createMiddlePointLabel("有効期限");
    gbl.setConstraints(component1, gbc);
    pane.add(component1);
    setGbcDefault(gbc);
    gbc.gridx=1;
    component1=(JComponent) Box.createHorizontalStrut(1);
    gbl.setConstraints(component1, gbc);
    pane.add(component1);
    gbc.gridx=2;
    component1 = opf.E_EXPDATE_BTN.getComponent();
    gbl.setConstraints(component1, gbc);
    pane.add(component1);
    // E_DATEAPPOINT is not placed in this grid; only its enabled state is set here, true just when
    // the expiry button's value equals TermType.DATEAPPOINT.
    if(F1TradeMaster.TermType.DATEAPPOINT.equals(opf.E_EXPDATE_BTN.getValue()))
      opf.E_DATEAPPOINT.getComponent().setEnabled(true);
    else
      opf.E_DATEAPPOINT.getComponent().setEnabled(false);
    
    
    // The wrapper uses a gapless left flow, the order-panel background, a 1 px top line in the
    // sell-cell background colour from the property DB, and 2 px bottom and 10 px right padding.
    panel = new JPanel();
    panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    panel.setBackground(cf.getColor("orderPanelBGColor"));
    panel.setBorder(BorderFactory.createCompoundBorder(new CustomLineBorder(1, 0, 0, 0, (Color) toolKit.getPropertyDB().getProperty("Table.Cell.Sell.Background")), BorderFactory.createEmptyBorder(0, 0, 2, 10)));
    panel.add(pane);
    this.add(panel);    
    // A 2 px full-width gap separates the two sections.
    this.add(Box.createRigidArea(new Dimension(viewWidth, 2)));

    // The [OCO2] header leaves out the money parts.
    this.add(createHeadPanel("[OCO2]",false));
    
    
    pane = new JPanel();
    GridBagLayout gbl2 = new GridBagLayout();
    pane.setOpaque(false);
    pane.setLayout(gbl2);
    // setGbcDefault leaves gridx at 2 and gridy on OCO1's last row, so this grid's row numbers
    // follow on from OCO1's and its first spacer sits in column 2; GridBagLayout gives rows and
    // columns that hold nothing no size.
    setGbcDefault(gbc);
    gbc.gridy+=1;

    setGbcDefault(gbc);
    component1 = createSelContent(cellWidth, FlowLayout.RIGHT,(JComponent) Box.createRigidArea(new Dimension(2, 1)));
    gbl2.setConstraints(component1, gbc);
    pane.add(component1);
    
    
    gbc.gridy+=1;
    gbc.gridx=0;
    component1 = this.createMiddlePointLabel("売買");
    component1.setPreferredSize(new Dimension(sikkoEditorWidth + 19 + this.mac_leftcell_offset, defaultHeight));
    gbl2.setConstraints(component1, gbc);
    pane.add(component1);
    
    gbc.gridx=1;
    component1=(JComponent) Box.createRigidArea(new Dimension(cellWidth+3,defaultHeight));
    gbl2.setConstraints(component1, gbc);
    pane.add(component1);
    
    gbc.gridx=2;
    component1=opf.E_OCOB_TRADESIGN.getComponent();
    component1.setPreferredSize(new Dimension(component1.getPreferredSize().width,component1.getPreferredSize().height));
    gbl2.setConstraints(component1, gbc);
    pane.add(component1);
    
    
    gbc.gridy+=1;
    setGbcDefault(gbc);
    // This extra spacer row stands where OCO1 has its lot/volume row; gridx is still 2 here.
    component1 = createSelContent(cellWidth, FlowLayout.RIGHT,(JComponent) Box.createRigidArea(new Dimension(2, 1)));
    gbl2.setConstraints(component1, gbc);
    pane.add(component1);
    
    gbc.gridy+=1;
    gbc.gridx=0;
    component1 = this.createMiddlePointLabel("執行条件");
    gbl2.setConstraints(component1, gbc);
    pane.add(component1);
    gbc.gridx=1;
    component1=(JComponent) Box.createHorizontalStrut(1);
    gbl2.setConstraints(component1, gbc);
    pane.add(component1);
    gbc.gridx=2;
    // OCO2's execution condition is shown as a read-only label, not an editor, sized and styled
    // like the other read-only value labels.
    component1 = opf.L_OCOB_SIKKO.getComponent();
    component1.setPreferredSize(new Dimension(editorWidth+37,defaultEditorHeight+1));
    component1.setOpaque(true);
    component1.setBackground(cf.getColor("textFieldBG"));
    ((JLabel)component1).setHorizontalAlignment(JLabel.CENTER);
    gbl2.setConstraints(component1, gbc);
  
    pane.add(component1);
    
    gbc.gridy+=1;
    gbc.gridx=0;
    component1=(JComponent) Box.createHorizontalStrut(1);
    gbl2.setConstraints(component1, gbc);
    pane.add(component1);
    gbc.gridx=1;
    component1 = opf.E_PRICE2_SELECTBTN.getComponent();
    gbl2.setConstraints(component1, gbc);
    pane.add(component1);
    gbc.gridx=2;

    // The same editor-or-label choice as in OCO1 follows, for the second price and pips rows.
    if (opf.E_PRICE2_SELECTBTN.getValue())
    {
      component1 = opf.E_OCOB_PRICE.getComponent();
      gbl2.setConstraints(component1, gbc);
      pane.add(component1);
    }
    else
    {
      component1 = opf.L_PRICE2_SELECTED.getComponent();
      component1.setPreferredSize(new Dimension(editorWidth+37,defaultEditorHeight+1));
      component1.setOpaque(true);
      component1.setBackground(cf.getColor("textFieldBG"));
      ((JLabel)component1).setHorizontalAlignment(JLabel.CENTER);
      gbl2.setConstraints(component1, gbc);
      pane.add(component1);
    }
    
    
    gbc.gridy+=1;
    gbc.gridx=0;
    component1 = (JComponent) Box.createHorizontalStrut(1);
    gbl2.setConstraints(component1, gbc);
    pane.add(component1);
    gbc.gridx=1;
    component1=opf.E_PIPSA2_SELECTBTN.getComponent();
    gbl2.setConstraints(component1, gbc);
    pane.add(component1);
    gbc.gridx=2;
    if (opf.E_PIPSA2_SELECTBTN.getValue())
    {
      component1 = opf.E_OCOB_PIPSA.getComponent();
      gbl2.setConstraints(component1, gbc);
      pane.add(component1);
    }
    else
    {
      component1 = opf.L_PIPSA2_SELECTED.getComponent();
      component1.setPreferredSize(new Dimension(editorWidth+37,defaultEditorHeight+1));
      component1.setOpaque(true);
      component1.setBackground(cf.getColor("textFieldBG"));
      ((JLabel)component1).setHorizontalAlignment(JLabel.CENTER);
      gbl2.setConstraints(component1, gbc);
      pane.add(component1);
    }
    // The continue rows appear only when the checkbox part is visible, and the per-leg rows
    // beneath it only when it is also checked; both states are read once, while the grid is built.
    if ((opf.E_CONTINUE_CHECKBOX.getComponent().isVisible())) 
    {
      gbc.gridy+=1;
      setGbcDefault(gbc);
      gbc.gridx=0;
      // The checkbox spans all three columns; on Mac it is wrapped with a 2 px left indent, and on
      // other systems it is added as it is.
      gbc.gridwidth=3;
      component1 = createMacComponentAddedIndent(opf.E_CONTINUE_CHECKBOX.getComponent(), 2, 0);
      gbl2.setConstraints(component1, gbc);
      pane.add(component1);
      if (opf.E_CONTINUE_CHECKBOX.getValue())
      {
        
        setGbcDefault(gbc);
        gbc.gridy+=1;
        
        gbc.gridx=0;
        component1 = createMiddlePointLabel("[OCO1]");
        gbl2.setConstraints(component1, gbc);
        pane.add(component1);
        
        gbc.gridx=1;
        component1 = opf.E_CONTINUE_OCOA_UP_SELECTBTN.getComponent();
        gbl2.setConstraints(component1, gbc);
        pane.add(component1);

        gbc.gridx=2;
        component1 = opf.E_CONTINUE_OCOA_PIPS.getComponent();
        gbl2.setConstraints(component1, gbc);
        pane.add(component1);
        
        gbc.gridy+=1;
        setGbcDefault(gbc);
        gbc.gridx=0;
        component1 = createMiddlePointLabel("[OCO2]");
        gbl2.setConstraints(component1, gbc);
        pane.add(component1);
        
        gbc.gridx=1;
        component1 = opf.E_CONTINUE_OCOB_UP_SELECTBTN.getComponent();
        gbl2.setConstraints(component1, gbc);
        pane.add(component1);

        gbc.gridx=2;
        component1 = opf.E_CONTINUE_OCOB_PIPS.getComponent();
        gbl2.setConstraints(component1, gbc);
        pane.add(component1);
      }
    }

    // A bottom spacer row closes the OCO2 grid.
    gbc.gridy+=1;
    setGbcDefault(gbc);
    component1 = createSelContent(cellWidth, FlowLayout.RIGHT,(JComponent) Box.createRigidArea(new Dimension(2, 1)));
    gbl2.setConstraints(component1, gbc);
    pane.add(component1);

    panel = new JPanel();
    panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    panel.setBackground(cf.getColor("orderPanelBGColor"));
    panel.setBorder(BorderFactory.createCompoundBorder(new CustomLineBorder(1, 0, 0, 0, (Color) toolKit.getPropertyDB().getProperty("Table.Cell.Sell.Background")), BorderFactory.createEmptyBorder(0, 0, 2, 10)));
    panel.add(pane);
    this.add(panel);
    this.add(Box.createRigidArea(new Dimension(viewWidth, 2)));
    // The reorder/confirm row goes last, under both sections.
    this.add(createCheckPanelComponent());
  }
}
