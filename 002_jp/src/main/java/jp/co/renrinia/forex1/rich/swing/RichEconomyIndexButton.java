/*
 * Builds a flat header button that shows the economy-index icon and, when pressed, sends a header
 * command to open a browser page. The command's trailing flag is taken from the System.Demo
 * property. The tooltip is the short description of the menu manager's matching action.
 */
package jp.co.renrinia.forex1.rich.swing;

import javax.swing.ImageIcon;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicButtonUI;

import jp.co.renrinia.forex1.rich.F1RichToolKit;

public class RichEconomyIndexButton extends SimpleRichHeaderButton {
  
  /**
   * 経済指標設定
   */
  private ImageIcon economyIndexIcon;
  
  /**
   * コンストラクタです。
   */
  public RichEconomyIndexButton(F1RichToolKit toolkit){
    super();
    this.setUI(new BasicButtonUI());
    this.setBorder(null);
    this.setContentAreaFilled(false);
    this.setRolloverEnabled(false);
    
    // アイコンのセット
    economyIndexIcon = (ImageIcon)UIManager.getIcon("Rich.EconomyIndex.Btn");
    icon.setIcon(0, economyIndexIcon);
    this.setIcon(icon);
    
    // actionCommandの設定とheaderコマンド用
    String demo = "true";
    // The mapping is inverted: System.Demo equal to "true", case ignored, gives "false"; any other
    // value, including the default "false", gives "true".
    if (("true").equalsIgnoreCase(toolkit.getPropertyDB().getProperty("System.Demo", "false").toString()) ) {  
      // こちらがデモのとき
      demo = "false";
    }
    this.setActionCommand("openNativeBrowserbyHeader:WebCom.Market.EconomyIndex," + demo);
    
    this.setToolTipText(toolkit.getMenuManager().createAction("Rich.EconomyIndex").
        getValue("ShortDescription").toString());
  }

  /**
   * ボタンの調整値を返します。
   */
  @Override
  public int getAdjustedValue() {
    return 9;
  }

}
