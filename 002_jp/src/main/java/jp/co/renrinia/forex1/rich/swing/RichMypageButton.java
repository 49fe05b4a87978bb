/*
 * Builds a flat header button whose action command, "Rich.MyPage", is also the key used to look up
 * its tooltip. In demo mode, meaning System.Demo equal to "true" with case ignored, it gets the
 * inactive icon and is disabled and hidden; in every other case it shows the normal icon. The
 * chosen icon is stored in slot 0 of the inherited icon object before that object is set as the
 * button's icon.
 */
package jp.co.renrinia.forex1.rich.swing;

import javax.swing.ImageIcon;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicButtonUI;

import jp.co.renrinia.forex1.rich.F1RichToolKit;

/**
 * マイページボタン
 */
public class RichMypageButton extends SimpleRichHeaderButton {
  
  /**
   * serialversionuid
   */
  private static final long serialVersionUID = 1L;
  
  /**
   * マイページ
   */
  private ImageIcon mypageIcon;
  
  /**
   * コンストラクタです。
   */
  public RichMypageButton(F1RichToolKit toolkit){
    super();
    this.setUI(new BasicButtonUI());
    this.setBorder(null);
    this.setContentAreaFilled(false);
    this.setRolloverEnabled(false);
    
    // アイコンのセット
    String isDemo = toolkit.getPropertyDB().getProperty("System.Demo", "false").toString(); 
    if(isDemo != null && isDemo.equalsIgnoreCase("true")){
        
      // こちらがデモのとき
      mypageIcon = (ImageIcon)UIManager.getIcon("Rich.Mypage.Btn.inactive");
      
      // デモの際には無効にして非表示にする
      this.setEnabled(false);
      this.setVisible(false);
      
    } else {
      
      mypageIcon = (ImageIcon)UIManager.getIcon("Rich.Mypage.Btn");
    }
    
    icon.setIcon(0, mypageIcon);
    this.setIcon(icon);
    
    this.setToolTipText(toolkit.getMenuManager().createAction("Rich.MyPage").
        getValue("ShortDescription").toString());
    
    this.setActionCommand("Rich.MyPage");
  }

}
