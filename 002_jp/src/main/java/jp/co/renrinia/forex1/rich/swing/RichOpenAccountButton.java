/*
 * Builds a header button that is shown only in demo mode, where its icon is a banner image loaded
 * from a remote URL. Outside demo mode the button is disabled and hidden and its icon slot is
 * null. isDisplay turns false only when the banner URL cannot be formed. The action command asks
 * the header to open the account-opening page.
 */
package jp.co.renrinia.forex1.rich.swing;

import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.plaf.basic.BasicButtonUI;

import jp.co.renrinia.forex1.rich.F1RichToolKit;

/**
 * 口座開設ボタンクラス
 */
public class RichOpenAccountButton extends SimpleRichHeaderButton {
  
  /**
   * 口座開設
   */
  private ImageIcon openAccountIcon;

  /**
   * 画像の要求回数
   */
  static int requestCount = 0;
  
  /**
   * ボタンを表示するか
   */
  private boolean display = true;
  
  /**
   * コンストラクタです。
   */
  public RichOpenAccountButton(F1RichToolKit toolkit){
    super();
    this.setUI(new BasicButtonUI());
    this.setBorder(null);
    this.setContentAreaFilled(false);
    this.setRolloverEnabled(false);
    
    // アイコンのセット
    String isDemo = toolkit.getPropertyDB().getProperty("System.Demo", "false").toString();
    openAccountIcon = null;
    if(isDemo != null && isDemo.equalsIgnoreCase("true")){
      try {
        // バナー画像をネットから取得する
        requestCount ++;
        // The static counter grows with each demo-mode instance and is added as a query value, so
        // each button asks for a different URL; the first instance uses 1.
        URL imageURL = new URL("https://banner.example/common/demo/banner_198_25.gif?" + String.valueOf(requestCount));
        openAccountIcon = new ImageIcon(imageURL);
        this.setEnabled(true);
        this.setVisible(true);

      } catch (MalformedURLException e) {
        // URLが不正な場合は表示しない
        this.setEnabled(false);
        this.setVisible(false);  
        
        display = false;
      }
    } else {
      
      // デモ以外では無効にして非表示にする
      this.setEnabled(false);
      this.setVisible(false);
    }
    icon.setIcon(0, openAccountIcon);
    this.setIcon(icon);
    
    // actionCommandの設定とheaderコマンド用
    this.setActionCommand("openNativeBrowserbyHeader:WebCom.Browser.OpenAccount,false");
  }

  /**
   * 表示する
   */
  public boolean isDisplay() {
    return display;
  }

  /**
   * ボタンの調整値を返します。
   */
  @Override
  public int getAdjustedValue(){
    return 120;       // 口座開設ボタン用の固定値
  }
  
  
}
