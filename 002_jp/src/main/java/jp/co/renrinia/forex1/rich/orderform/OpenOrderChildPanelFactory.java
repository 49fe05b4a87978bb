/*
 * Shared base for the order form's child panels: a transparent vertical panel that each subclass
 * fills in initializePanel. Helpers build the common pieces: a header with optional money parts,
 * fixed-width spacer cells, the reorder/confirm row, grid defaults and dot-prefixed labels, with
 * small Mac-specific spacing. The parts come from the OpenOrderPartsFactory passed in.
 */
package jp.co.renrinia.forex1.rich.orderform;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.rich.F1RichToolKit;

/**
 *  注文フォームの個々の子パネルを生成するクラス群のスーパークラス
 */
abstract class OpenOrderChildPanelFactory extends javax.swing.JPanel implements OrderInterface
{
  /**
   * Spacing constants for subclasses; none of them is read in this class.
   */
  protected static final int EMPTY_BOX_HEIGHT = 2;
  protected static final int GRANDCHILD_PANEL_EMPTY_BORDER_TOP = 2;
  protected static final int GRANDCHILD_PANEL_EMPTY_BORDER_BOTTOM = 2;
  protected static final int GRANDCHILD_PANEL_EMPTY_BORDER_W = 10;
  protected final F1RichToolKit toolKit;
  protected final BasicCompoFactory cf;
  protected final OpenOrderPartsFactory opf;
  protected int viewWidth;
  /**
   * Horizontal gap in px between the reorder and confirm parts.
   */
  private int checkPGap = 15;
  /**
   * Font size taken from opf once, at construction, and applied to headers and dot labels.
   */
  protected final float orderFontSize;
  
  public OpenOrderChildPanelFactory(final F1RichToolKit toolKit,OpenOrderPartsFactory opf,int width)
  {
    super();
    this.toolKit=toolKit;
    // cf supplies the labels and named colours that every helper below uses.
    cf=this.toolKit.getCompoFactory();
    this.opf=opf;
    viewWidth=width;
    orderFontSize=opf.orderPageFontSize;
  }
  
  /**
   * Order matters: the Y-axis BoxLayout must be set before initializePanel adds rows, and the
   * width is fixed to viewWidth only afterwards, so the height stays whatever the added rows ask
   * for.
   */
  public JComponent createPanel()
  {
    this.setOpaque(false);
    this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    this.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    initializePanel();
    this.setPreferredSize(new Dimension(viewWidth,this.getPreferredSize().height));
    return this;
  }
  
  abstract void initializePanel();
  
  /**
   * The label goes west; when isMoney is true, the margin-rate and guaranty-money parts go east,
   * with a 5x10 rigid area between them that lands in the BorderLayout centre because it is added
   * without a constraint.
   */
  protected JComponent createHeadPanel(final String text,final boolean isMoney)
  {
    JPanel panel=new JPanel();
    panel.setOpaque(false);
    panel.setLayout(new BorderLayout());
    JLabel la = cf.createJLabel(text);
    la.setFont(la.getFont().deriveFont(orderFontSize));
    panel.add(la,BorderLayout.WEST);
    if(isMoney)
    {
      JPanel mp=new JPanel();
      mp.setOpaque(false);
      mp.setLayout(new BorderLayout());
      mp.add(opf.E_MARGIN_RATE,BorderLayout.WEST);
      mp.add(Box.createRigidArea(new Dimension(5, 10)));
      mp.add(opf.E_GUARANTY_MONEY,BorderLayout.EAST);
      panel.add(mp,BorderLayout.EAST);
    }
    return panel;
  }
  
  /**
   * Lays the components in a gapless flow with the given alignment, then forces the width while
   * keeping the flow's own preferred height.
   */
  protected JComponent createSelContent(final int width,final int arrangeOpt,final JComponent ... components)
  {
    JPanel pp=new JPanel();
    pp.setLayout(new FlowLayout(arrangeOpt, 0, 0));
    for(JComponent component:components)
      pp.add(component);
    pp.setPreferredSize(new Dimension(width, pp.getPreferredSize().height));
    pp.setOpaque(false);
    pp.setForeground(cf.getColor("labelFG"));
    return pp;
  }
  
  protected JComponent createCheckPanelComponent()
  {
    Box panel=Box.createHorizontalBox();
    panel.setAlignmentX(Box.CENTER_ALIGNMENT);
    panel.add(opf.E_REORDER.getComponent());
    panel.add(Box.createHorizontalStrut(checkPGap));
    panel.add(opf.E_CONFIRMSIGN.getComponent());
    return panel;
  }
  
    /**
     * Resets anchor, weights, insets, span and fill but leaves gridx and gridy alone, so callers
     * must set the position themselves or carry it on.
     */
    protected void setGbcDefault(GridBagConstraints gbc)
    {
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx=1.0d;
        gbc.weighty=1.0d;
        gbc.insets = new Insets(1, 0, 1, 0);
        gbc.gridheight=1;
        gbc.gridwidth=1;
        gbc.fill = GridBagConstraints.NONE;
    }
    
    /**
     * Only the given label's text is used; the new label gets the order font like any other.
     */
    protected JLabel createMiddlePointLabel(final JLabel label)
    {
      return createMiddlePointLabel(label.getText());
    }
    
    protected JLabel createMiddlePointLabel(final String text)
    {
        JLabel label;
        // On Mac the prefix has one space fewer after the dot than on other systems.
        if(System.getProperty("os.name").toLowerCase().startsWith("mac")){
          label = cf.createJLabel(" ・ "+text);

        }
        else{
          label = cf.createJLabel(" ・  "+text);
        }
        label.setFont(label.getFont().deriveFont(orderFontSize));
        return label;
    }
    // Add offset when using mac-osX
    protected JComponent createMacComponentAddedIndent(final JComponent component, final int leftIndentSize ,final int rightIndentSize){
    	if(System.getProperty("os.name").toLowerCase().startsWith("mac")){
	    	JPanel panel = new JPanel(); 
	    	panel.setOpaque(false);
	    	panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
	    	panel.add(Box.createRigidArea(new Dimension( leftIndentSize,1)));
	    	panel.add(component);
	    	panel.add(Box.createRigidArea(new Dimension( rightIndentSize,1)));
	    	return panel;
    	}
    	else return component;
    }
    
}
