/*
 * Order-panel box that shows only a HIGH and a LOW price, each after its label, side by side on
 * one line. calcDisplayPosition sizes two half-width rectangles. calcFont picks the label font,
 * shrinking it on macOS. calcDisplayItemRect places the four strings from the font metrics and
 * moves the low column to a position based on a mask string. paintComponent draws the labels in
 * the buy/sell table colors and the prices in the HIGHLOW foreground color.
 */
package gcom.swing;

import gcom.GNeoStreamBoxProperty;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;

import jp.co.renrinia.forex1.rich.F1RichToolKit;

/** 
 * 板情報を表す金額を表示するためのクラス
 * 金額をLabelを伴って表すだけなので手抜きですがHighとLowが隣合うようにしました。
 */
public class GNeoOrderHighLowPriceStreamBox extends GNeoOrderStreamBox {
  
  // マスクする文字列を指定する
  protected String HIGH_LOW_MASK_STR = "###.###";
  
  // 選択した取引種別
  protected int selected_trade = -1;    // -1なら未選択

  /**
   * Both rectangles are reused on every layout; calcDisplayPosition sets them, and
   * calcDisplayItemRect then overwrites lowRect.x.
   */
  private final Rectangle highRect = new Rectangle();
  private final Rectangle lowRect = new Rectangle();
  
  protected Font highLowFont = null; // ラベル表示のためのFont

  /**
   * Evaluated once per instance from the os.name system property.
   */
  private final boolean isMac = System.getProperty( "os.name" ).toLowerCase().startsWith("mac");

  
  public GNeoOrderHighLowPriceStreamBox(F1RichToolKit toolkit, GNeoStreamBoxProperty prop) {
    super(toolkit, prop);
  }
    
  
  @Override
  protected void initializeBox() {

    // 基底クラスのメソッドを呼ぶ
    super.initializeBox();
    
    
    // ボーダーと背景色を外す
    setBorder(null);
    // Runs after the base initialization, so it replaces any border or background the base class
    // set.
    setBackground( null );
  }


  /**
   *  RatePriceWidgetBoxを描画する
   *  表示の実装
   */
  @Override
  public void paintComponent(Graphics g) {
    Graphics2D g2d = (Graphics2D) g;
    
    // The background is painted only when the component is opaque.
    if( isOpaque() ) {
      paintBackground(g2d);
    }
    
    // 表示位置の取得
    calcDisplayItemRect( g2d );
    
    
    // 文字色
    final Color high_fg_color = prop.getColor( GNeoStreamBoxProperty.HIGHLOW_FOREGROUND );
    final Color low_fg_color = prop.getColor( GNeoStreamBoxProperty.HIGHLOW_FOREGROUND );
    
    // The buy and sell cell background colors from the table settings are reused here as the label
    // text colors.
    final Color buy_fg_color = (Color) toolKit.getPropertyDB().getProperty("Table.Cell.Buy.Background"); 
    final Color sell_fg_color = (Color) toolKit.getPropertyDB().getProperty("Table.Cell.Sell.Background"); 
    
    g2d.setFont( highLowFont );
    paintItem( g2d, buy_fg_color, 4, highStrPoint, highStr );
    paintItem( g2d, high_fg_color, 4, highPoint, highPrice );
    
    paintItem( g2d, sell_fg_color, 6, lowStrPoint, lowStr );
    paintItem( g2d, low_fg_color, 6, lowPoint, lowPrice );
      
  }
  
 
  
  /**
   * クリックボタン・ロールオーバーのための表示位置をあらかじめ
   * 計算しておく。
   */
  @Override
  protected void calcDisplayPosition() {

    
    // ボーダーサイズ上下左右１ピクセル、四辺
    Insets insets  = new Insets(1, 1, 1, 1);
    
    // A negative width is clamped to 0 before the half-width is computed.
    int width = this.getWidth() < 0 ? 0 : this.getWidth(); // 全体の幅
    // current_x is built from the top inset plus the grid height and is used as the rectangles' y.
    // current_y is built from the left inset and is used as their x.
    int current_x = insets.top + gridHeight + 1;
    int current_y = insets.left + 1; 
        
    // Half of the inner width. For example, a width of 100 gives (100 - 2 - 1) * 0.5 = 48.5, which
    // truncates to 48.
    int rect_width = (int) ((width - (insets.left + insets.right) - 1 ) * 0.5 );
    int rect_height = 32 ;
    
    // HIGHRect
    highRect.x = current_y;
    highRect.y = current_x;
    highRect.height = rect_height - gridHeight;
    highRect.width = rect_width;

    // LOWRect
    lowRect.x = current_y + rect_width + 1;
    // With width 100, lowRect.x = 2 + 48 + 1 = 51, one pixel past highRect. calcDisplayItemRect
    // later replaces this value.
    lowRect.y = current_x;
    lowRect.height = rect_height - gridHeight;
    lowRect.width = rect_width;
  }


  /**
   * 表示するためのFontを計算する
   * これはフォントサイズの変更だけなので子クラスの影響範囲は少ないはず
   * MacOSのみ若干フォントを小さくする。
   */
  @Override
  protected void calcFont() {

    // 基底クラスのメソッドを呼ぶ
    super.calcFont();
    
    // On macOS the font is rebuilt 2 points smaller, so a 12-point font becomes 10 points, keeping
    // the same name and style.
    highLowFont = prop.getFont("highLowFont");
    
    if( isMac ){
      highLowFont = new Font( highLowFont.getName(), highLowFont.getStyle(), highLowFont.getSize() - 2 );
    }

  }
  

  /**
   * 画面上の表示位置を計算する。
   */
  @Override
  protected void calcDisplayItemRect(Graphics g) {

    // 基底クラスのメソッドを呼ぶ
    super.calcDisplayItemRect(g);

    
    FontMetrics flagFM = g.getFontMetrics(flagFont);
    
    // One baseline is shared by all four strings. It is computed from lowRect.y, which equals
    // highRect.y, plus half the flag font height and its descent.
    int   base_y   = lowRect.y + (flagFM.getHeight() / 2) +(flagFM.getDescent());
    
    int   tmp_width = 0;
    
    FontMetrics highLowFM = g.getFontMetrics(highLowFont);
    
    // MacOSの場合はX座標を修正する
    int fixX = isMac ? 5 : 0;
    // On macOS the labels move 5 pixels right and the prices 1 pixel left.
    int shiftX = isMac ? -1 : 0;
    
    // 初期位置の設定
    highStrPoint.setLocation( highRect.x + fixX, base_y );
    // Each price starts 2 pixels after its label's measured width.
    tmp_width = highStrPoint.x + highLowFM.stringWidth(highStr) + 2;
    highPoint.setLocation( tmp_width + shiftX, base_y );
    
    // Lowの位置を計算しなおす
    lowRect.x = tmp_width + highLowFM.stringWidth(HIGH_LOW_MASK_STR) + 4;
    // lowRect.x was just set from the width of HIGH_LOW_MASK_STR, not of the actual high price.
    // This keeps the low column from shifting as the number of digits in the high price changes.
    lowStrPoint.setLocation( lowRect.x + shiftX, base_y );
    
    tmp_width = lowStrPoint.x + highLowFM.stringWidth(lowStr) + 2;
    lowPoint.setLocation( tmp_width + shiftX, base_y );
    
  }
  
}
