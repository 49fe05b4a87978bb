/*
 * Builds a flat header button that sends a header command to open a chart page in a browser. When
 * System.Demo is "true", case ignored, it takes the inactive icon and is disabled and hidden;
 * otherwise it uses the normal icon. The command and the tooltip are the same in both cases.
 */
package jp.co.renrinia.forex1.rich.swing;

import javax.swing.ImageIcon;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicButtonUI;

import jp.co.renrinia.forex1.rich.F1RichToolKit;

public class RichGcomchartButton extends SimpleRichHeaderButton {
  
  /**
   * チャートボタンのアイコン
   */
  private ImageIcon gcomChartIcon;
  /**
   * コンストラクタです。
   */
  public RichGcomchartButton(F1RichToolKit toolkit){
    super();
    this.setUI(new BasicButtonUI());
    this.setBorder(null);
    this.setContentAreaFilled(false);
    this.setRolloverEnabled(false);
    
    // アイコンのセット
    String isDemo = toolkit.getPropertyDB().getProperty("System.Demo", "false").toString(); 
    // The property defaults to "false", so a missing setting takes the normal-icon branch.
    if(isDemo != null && isDemo.equalsIgnoreCase("true")){
      // こちらがデモのとき
      gcomChartIcon = (ImageIcon)UIManager.getIcon("Rich.Chart.Btn.inactive");  
      
      // デモの際には無効にして非表示にする
      this.setEnabled(false);
      this.setVisible(false);
    } else {
      gcomChartIcon = (ImageIcon)UIManager.getIcon("Rich.Chart.Btn");  
    }
    icon.setIcon(0, gcomChartIcon);
    this.setIcon(icon);
    
    // actionCommandの設定とheaderコマンド用
    this.setActionCommand("openNativeBrowserbyHeader:WebCom.Browser.GcomChart,true");
    
    this.setToolTipText(toolkit.getMenuManager().createAction("Rich.GcomChart").
        getValue("ShortDescription").toString());
  }

}
