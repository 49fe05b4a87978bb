/*
 * Builds a flat header button that asks the header to open a browser page. In demo mode, meaning
 * System.Demo equal to "true" with case ignored, it is disabled and hidden and its icon field
 * stays null; otherwise it loads the normal icon. The tooltip is set in both cases.
 */
package jp.co.renrinia.forex1.rich.swing;

import javax.swing.ImageIcon;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicButtonUI;

import jp.co.renrinia.forex1.rich.F1RichToolKit;

public class RichPitatecButton extends SimpleRichHeaderButton {
  
  /**
   * PitaTEC
   */
  private ImageIcon pitatecIcon;
  
  /**
   * コンストラクタです。
   */
  public RichPitatecButton(F1RichToolKit toolkit){
    super();
    this.setUI(new BasicButtonUI());
    this.setBorder(null);
    this.setContentAreaFilled(false);
    this.setRolloverEnabled(false);
    
    // アイコンのセット
    String isDemo = toolkit.getPropertyDB().getProperty("System.Demo", "false").toString(); 
    if(isDemo != null && isDemo.equalsIgnoreCase("true")){
        
      // デモの際には無効にして非表示にする
      this.setEnabled(false);
      this.setVisible(false); 
    } else {
      pitatecIcon = (ImageIcon)UIManager.getIcon("Rich.Pitatec.Btn");
    }
    
    // In demo mode this stores null in slot 0.
    icon.setIcon(0, pitatecIcon);
    this.setIcon(icon);
    
    // actionCommandの設定とheaderコマンド用
    this.setActionCommand("openNativeBrowserbyHeader:WebCom.Browser.Pitateku,true");
    
    this.setToolTipText(toolkit.getMenuManager().createAction("Rich.Pitateku").
        getValue("ShortDescription").toString());
  }

}
