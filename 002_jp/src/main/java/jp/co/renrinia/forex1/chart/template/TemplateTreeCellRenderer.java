/*
 * Draws each template tree row as a label, using the tree's text for the node. When the node's
 * TemplateData ID matches the manager's default template, "(デフォルト)" is appended. Colors come from
 * the component factory, folder icons come from UIManager, and leaves get no icon.
 * getTreeCellRendererComponent stores the row's selection and focus in fields, and paint later
 * reads them to fill the background and draw a focus border. One instance serves every row, so
 * validation, repaint and most property-change notifications are overridden to do nothing.
 */
package jp.co.renrinia.forex1.chart.template;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.chart.ChartSettingManager;

/**
 * テンプレートツリーRenderer
 */
public class TemplateTreeCellRenderer extends JLabel implements TreeCellRenderer {

    /** ツリー */
    private JTree tree;

    /** 選択状態 */
    protected boolean selected;

    /** フォーカス有無 */
    protected boolean hasFocus;

    /** アイコン */
    protected Icon closedIcon;
    protected Icon leafIcon;
    protected Icon openIcon;

    /** 選択・非選択テキスト色 */
    protected Color textSelectionColor;
    protected Color textNonSelectionColor;

    /** 選択・非選択の背景色 */
    protected Color backgroundSelectionColor;
    protected Color backgroundNonSelectionColor;

    /** 選択ボーダー色 */
    protected Color borderSelectionColor;
    
    /** 設定値管理クラス */
    final ChartSettingManager manager;

    
    /**
     * コンストラクタ
     * @param manager ChartSettingManager
     * @param factory BasicCompoFactory
     */
    public TemplateTreeCellRenderer(ChartSettingManager manager, BasicCompoFactory factory) {
        super();
        
        this.manager = manager;
      
        //左寄せ
        setHorizontalAlignment(LEFT);
        
        //UIManagerから設定値取得
        Icon currentI  = UIManager.getIcon("Swing.Tree.Folder.open");
        Icon expandedI = UIManager.getIcon("Swing.Tree.Folder.close");
        if(currentI == null)  currentI  = UIManager.getIcon("Tree.openIcon");
        if(expandedI == null) expandedI = UIManager.getIcon("Tree.closedIcon");
        // Leaves get no icon, so template rows show text only.
        setLeafIcon(null);
        setClosedIcon(expandedI);
        setOpenIcon(currentI);
        // These factory colors are the same text field colors TemplateTreePane gives the tree
        // itself.
        setTextNonSelectionColor(factory.getColor("textFieldFG"));
        setTextSelectionColor(factory.getColor("textFieldFGSelect"));
        setBackgroundNonSelectionColor(factory.getColor("textFieldBG"));
        setBackgroundSelectionColor(factory.getColor("textFieldBGSelect"));
        setBorderSelectionColor(factory.getColor("labelBDSelect"));
      
    }

    
    /**
     * 開くアイコンセット
     * @param newIcon Icon
     */
    public void setOpenIcon(Icon newIcon){
        openIcon = newIcon;
    }


    /**
     * 閉じるアイコンセット
     * @param newIcon Icon
     */
    public void setClosedIcon(Icon newIcon){
        closedIcon = newIcon;
    }


    /**
     * リーフアイコンセット
     * @param newIcon Icon
     */
    public void setLeafIcon(Icon newIcon) {
      leafIcon = newIcon;
    }

    
    /**
     * 選択時テキスト色セット
     * @param newColor Color
     */
    public void setTextSelectionColor(Color newColor){
      textSelectionColor = newColor;
    }


    /**
     * 非選択時テキスト色セット
     * @param newColor Color
     */
    public void setTextNonSelectionColor(Color newColor){
      textNonSelectionColor = newColor;
    }


    /**
     * 選択時背景色セット
     * @param newColor Color
     */
    public void setBackgroundSelectionColor(Color newColor){
      backgroundSelectionColor = newColor;
    }


    /**
     * 非選択時背景色セット
     * @param newColor Color
     */
    public void setBackgroundNonSelectionColor(Color newColor){
      backgroundNonSelectionColor = newColor;
    }

    
    /**
     * 選択時のBorder色セット
     * @param newColor Color
     */
    public void setBorderSelectionColor(Color newColor){
      borderSelectionColor = newColor;
    }


    /**
     * フォントセット
     * @param font Font
     */
    public void setFont(Font font) {
      // A look-and-feel font is dropped so getFont falls back to the tree's font; a font set
      // explicitly is kept.
      if(font instanceof FontUIResource) font = null;
      super.setFont(font);
    }


    /**
     * 親ツリーフォント取得
     * @return Font
     */
    public Font getFont() {
      Font font = super.getFont();
      
      // tree is known only after the first getTreeCellRendererComponent call; before that a
      // missing font stays null.
      if(font == null && tree != null) {
        font = tree.getFont();
      }
      
      return font;
    }

    
    /**
     * 背景色セット
     * @param color Color
     */
    public void setBackground(Color color) {
      // Look-and-feel background colors are dropped; paint fills the background itself from the
      // selection colors.
      if(color instanceof ColorUIResource) color = null;
      super.setBackground(color);
    }

    
    /**
     * Renderer取得
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                  boolean sel, boolean expanded, boolean leaf, int row,
                                                  boolean hasFocus) {
        this.tree = tree;
        this.hasFocus = hasFocus;
        // The tree's own conversion of the node supplies the base text.
        String stringValue = tree.convertValueToText(value, sel, expanded, leaf, row, hasFocus);

        if(value instanceof DefaultMutableTreeNode) {
            Object userObj = ((DefaultMutableTreeNode)value).getUserObject();

            if(userObj instanceof TemplateData) {
                //テンプレートデータ
                TemplateData data = (TemplateData)userObj; 

                //データIDとデフォルトテンプレートIDが一致する場合"(デフォルト)"を付加
                String defaultID = manager.getDefaultTemplate().getID();

                // manager.getDefaultTemplate() must not return null here. Example: a node shown as
                // "A" whose ID equals the default's ID is drawn as "A(デフォルト)". Nodes without
                // TemplateData keep their text unchanged.
                if(defaultID.equals(data.getID())) {
                    //デフォルトテンプレート
                    StringBuffer str = new StringBuffer(stringValue);
                    str.append("(デフォルト)");
                    stringValue = str.toString();
                }
            }
        }

        setText(stringValue);
        
        //アイコン・文字色
        if(sel) {
            setForeground(textSelectionColor);
        }else {
            setForeground(textNonSelectionColor);
        }
        
        //アイコンセット
        Icon icon = closedIcon;
        // The icon is the closed folder by default, none for a leaf and the open folder when
        // expanded; expanded is checked last, so it wins.
        if(leaf) {
          icon = leafIcon;
        }
        if(expanded) {
          icon = openIcon;
        }
        
        // A disabled tree shows the same chosen icon through the disabled-icon slot.
        if(!tree.isEnabled()) {
            setEnabled(false);
            setDisabledIcon(icon);
        }else {
            setEnabled(true);
            setIcon(icon);
        }

        // Kept for paint, which runs after this call returns.
        selected = sel;
        
        return this;
    }

    
    /**
     * Paint
     * @param g Graphics
     */
    public void paint(Graphics g) {
      int imageOffset = 0;
      Icon currentI = getIcon();
      
      if(currentI != null && getText() != null) {
        // The fill starts after the icon and its gap, so only the text part is highlighted.
        // Example: a 16 px icon with a 4 px gap gives an offset of 16 + 3 = 19; with no icon the
        // whole width is filled.
        imageOffset = (currentI.getIconWidth() + Math.max(0, getIconTextGap() - 1));
      }

      Color bColor = backgroundNonSelectionColor;
      if(selected) bColor = backgroundSelectionColor;
      g.setColor(bColor);

      g.fillRect(imageOffset, 0, getWidth() - imageOffset,getHeight());

      // The border is drawn only on a row that is both selected and focused, and only when a
      // border color was set.
      if(hasFocus && borderSelectionColor != null && selected) {
        g.setColor(borderSelectionColor);
        g.drawRect(imageOffset, 0, getWidth() - imageOffset - 1, getHeight() - 1);
      }

      // The label's own icon and text are painted over the filled background.
      super.paint(g);
    }

    
    /**
     * PreferredSize取得
     * @return Dimension
     */
    public Dimension getPreferredSize() {
      Dimension retDimension = super.getPreferredSize();

      if(retDimension != null) {
        // The label's own preferred width is widened by 3 px, and the height is kept.
        retDimension = new Dimension(retDimension.width + 3, retDimension.height);
      }

      return retDimension;
    }


    /**
     * These layout and repaint calls do nothing: the label is only stamped onto the tree for each
     * row and is never laid out in a live component tree.
     */
    public void validate() {}

    public void invalidate() {}

    public void revalidate() {}

    public void repaint(long tm, int x, int y, int width, int height) {}

    public void repaint(Rectangle r) { }

    public void repaint() {}

    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
      // Only a change reported under the "text" name is passed on. All other property changes are
      // discarded, including every primitive overload below.
      if(propertyName == "text")
        super.firePropertyChange(propertyName, oldValue, newValue);
    }

    public void firePropertyChange(String propertyName, byte oldValue, byte newValue) {}

    public void firePropertyChange(String propertyName, char oldValue, char newValue) {}

    public void firePropertyChange(String propertyName, short oldValue, short newValue) {}

    public void firePropertyChange(String propertyName, int oldValue, int newValue) {}

    public void firePropertyChange(String propertyName, long oldValue, long newValue) {}

    public void firePropertyChange(String propertyName, float oldValue, float newValue) {}

    public void firePropertyChange(String propertyName, double oldValue, double newValue) {}

    public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {}
}
