/*
 * Builds a flat header button with a fixed icon. Its action command asks the header to open a
 * browser page, with the trailing flag set to false. Its tooltip is read from the menu manager's
 * Rich.Maneiku action.
 */
package jp.co.renrinia.forex1.rich.swing;

import javax.swing.ImageIcon;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicButtonUI;

import jp.co.renrinia.forex1.rich.F1RichToolKit;

public class RichManeikuButton extends SimpleRichHeaderButton {
  
  /**
   * ボタンのアイコン
   */
  private ImageIcon maneikuIcon;
  
  /**
   * コンストラクタです。
   */
  public RichManeikuButton(F1RichToolKit toolkit){
    super();
    this.setUI(new BasicButtonUI());
    this.setBorder(null);
    this.setContentAreaFilled(false);
    this.setRolloverEnabled(false);
    
    // アイコンのセット
    maneikuIcon = (ImageIcon)UIManager.getIcon("Rich.Maneiku.Btn");
    icon.setIcon(0, maneikuIcon);
    this.setIcon(icon);
    
    // actionCommandの設定とheaderコマンド用
    this.setActionCommand("openNativeBrowserbyHeader:WebCom.Browser.Maneiku,false");
    
    this.setToolTipText(toolkit.getMenuManager().createAction("Rich.Maneiku").
        getValue("ShortDescription").toString());
  }

}
