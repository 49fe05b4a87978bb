/*
 * Builds a flat header button for the next-bar binary screen, with a normal icon and a rollover
 * icon. The constructor shows the normal icon through the inherited icon object and sets a plain
 * action command. The two overrides swap the displayed icon directly when the parent calls them.
 */
package jp.co.renrinia.forex1.rich.swing;

import javax.swing.ImageIcon;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicButtonUI;

import jp.co.renrinia.forex1.rich.F1RichToolKit;

public class RichGaikaNextBinaryButton extends SimpleRichHeaderButton {
  
  /**
   * 次足バイナリボタン
   */
  private ImageIcon nextBinaryIcon;
  
  /**
   * 次足バイナリボタン(ロールオーバー状態)
   */
  private ImageIcon nextBinaryRolloverIcon;

  /**
   * コンストラクタです。
   */
  public RichGaikaNextBinaryButton(F1RichToolKit toolkit){
    super();
    this.setUI(new BasicButtonUI());
    this.setBorder(null);
    this.setContentAreaFilled(false);
    // Rollover painting is switched off here; the icon swap is left to changeNomalIcon and
    // changeRolloverIcon.
    this.setRolloverEnabled(false);
    
    // アイコンのセット
    nextBinaryIcon = (ImageIcon)UIManager.getIcon("Rich.GaikaNextBinary.Btn");
    nextBinaryRolloverIcon = (ImageIcon)UIManager.getIcon("Rich.GaikaNextBinary.Btn.rollover");
    
    icon.setIcon(0, nextBinaryIcon);
    this.setIcon(icon);
    
    this.setToolTipText(toolkit.getMenuManager().createAction("Rich.GaikaNextBinary").
        getValue("ShortDescription").toString());
    
    this.setActionCommand("Rich.GaikaNextBinary");
  }
    
  @Override
  public void changeNomalIcon(){
    this.setIcon(nextBinaryIcon);
  }
  @Override
  public void changeRolloverIcon(){
    this.setIcon(nextBinaryRolloverIcon);
  }

}
