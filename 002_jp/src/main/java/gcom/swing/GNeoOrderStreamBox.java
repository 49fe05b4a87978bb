/*
 * Rate box for the order screen, built on GNeoStreamBox in SIMPLE mode with the HIGH/LOW row shown
 * and the lot, margin/swap and change rows hidden. setCurPair clears every displayed value and
 * animation, then fills the pair title and a "1 lot = N" label. setRatePrice splits bid/ask into
 * display segments, computes the spread, and starts a blink for each value that changed since the
 * previous call. The selected trade index decides where paintClickAndRollOver draws a shadow
 * border and then the rollover line on top of it.
 */
package gcom.swing;

import gcom.GNeoStreamBox;
import gcom.GNeoStreamBoxProperty;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rate.BasicRatePage;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.zodiacore.trade.ZNum;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * 注文画面用のレート表示パネルのクラス.
 */
public class GNeoOrderStreamBox extends GNeoStreamBox {
    
  /**
   * -1 means no trade is selected, and paintClickAndRollOver then draws nothing.
   */
  protected int selected_trade = -1;    // -1なら未選択

  protected Border rollShadowBorder; // 選択した取引の枠に表示するシャドウ用のボーダー
  
  /**
   * 指定されたプロパティを使用してPriceStreamBoxを構築する。
   * @param toolkit ToolKit
   * @param prop GNeoStreamBoxProperty
   */
  public GNeoOrderStreamBox(F1RichToolKit toolkit, GNeoStreamBoxProperty prop) {

    // Passes null for the number format and for the last argument, "Anime.Background" as the
    // animation key, and SIMPLE as the view mode.
    super( toolkit, 
            null/* DecimalFormat*/, 
            prop, 
            "Anime.Background", 
            BasicRatePage.RateViewMode.SIMPLE, 
            null
           );

    // The visibility flags are set after the base constructor has run.
    isHighLowVisible = true;
    isLotInputVisible = false;
    isMarginSwapVisible = false;
    isChangeVisible = false;
  }

  
  @Override
  protected void initializeBox() {

    // 基底クラスのメソッドを呼ぶ
    super.initializeBox();

    // ボーダーラインを登録する
    setRollOverLine( prop.getColor(GNeoStreamBoxProperty.TRADESIGN_BORDER), 2);
    // The 3-pixel shadow is drawn first, and the 2-pixel rollover line registered above is drawn
    // over it at the same rectangle.
    rollShadowBorder = BorderFactory.createLineBorder( prop.getColor(GNeoStreamBoxProperty.TRADESIGN_SHADOW), 3 );
  }
  
  
  @Override
  protected void calcDisplayItemRect(Graphics g) {
    
    // 基底クラスのメソッドを呼ぶ
    super.calcDisplayItemRect(g);
    
    // Zero insets are used when no rollover border exists.
    Insets rollInsets = this.rollBorder != null ? rollBorder.getBorderInsets( this ) : new Insets( 0, 0, 0, 0 );
    
    FontMetrics fm = g.getFontMetrics( cPairFont );
    // The margin is the pair font's descent divided by 1.5 plus the rollover border's left inset.
    // For example, a descent of 6 and an inset of 2 give 4 + 2 = 6.
    int bottmM = (int) (fm.getDescent() / 1.5f ) + rollInsets.left;

    fm = g.getFontMetrics( tUnitFont );
    // Right-aligns the lot label inside headerRect, inset by the margin from the right and bottom
    // edges.
    int tradeUnitX = headerRect.x + headerRect.width - fm.stringWidth( tradeUnit ) - bottmM;
    int tradeUnitY = headerRect.y + headerRect.height - bottmM - 1;
    tradeUnitPoint.setLocation(tradeUnitX, tradeUnitY);

  }

  
    
  /**
   *  RatePriceWidgetBoxを描画する
   */
  @Override
  public void paintComponent(Graphics g) {
    super.paintComponent(g);
    Graphics2D g2d = (Graphics2D) g;
    // Text antialiasing is on only for the lot label and is turned off again afterwards.
    g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    g.setFont(tUnitFont);
    
    // LOTサイズを表示する
    paintItem( g, prop.getColor( "Stream.Header.Foreground_Lot" ), 0, tradeUnitPoint, tradeUnit);
    
    g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);

  }

   /**
     * <p>
     * 表示用の通貨ペアを外部から設定する．
     * 内部の値を更新した後, repaintを呼び出して描画更新させている
     * </p>
     */
    public void setCurPair(STCurPair curPair) {
      // The blink animations are reset so that a blink from the previous pair does not continue on
      // the new one.
      bidAnime.reset();
      askAnime.reset();
      highAnime.reset();
      lowAnime.reset();
      
      bidWRate = "";
      bidCRate = "";
      bidERate = "";
      
      askWRate = "";
      askCRate = "";
      askERate = "";

      rateDiff = "";
      rateSpread = "";
      
      lowPrice = "";
      highPrice = "";
      
      // Clearing the previous values means the first setRatePrice after a pair change has nothing
      // to compare against, so it starts no blink.
      currentAsk = null;
      currentBid = null;
      currentHigh = null;
      currentLow = null;
      
      bidState = 0;
      askState = 0;
      highState = 0;
      lowState = 0;
      
      cPairTitle = "";
      tradeUnit = "";
      
      this.curPair = curPair;
    // With a null pair, the title and lot label stay empty and only a repaint follows.
    if( this.curPair != null ) {
      // 表示用通貨単位
      cPairTitle = this.curPair.getName();

      // 表示用 spread
      isVisibleSpread = prop.isVisibleSpread( this.curPair.getCommodityCode() );
      
      // 1LOTの値を表示する
      ZTNumber tunit = new ZTNumber( this.curPair.getTradeUnit(), 0 );
      // Builds the lot label from the "1Lot=" string in the property table followed by the trade
      // unit formatted with 0 decimals.
      StringBuffer unit = new StringBuffer();
      unit.append( prop.getString("1Lot=") );
      unit.append( tunit.format(0));
      tradeUnit = unit.toString();
      
      setFlagIcon();
    }
    
    repaint();
    }

   /**
   * 選択した取引の表示処理を実装する.
   * 枠をライン（矩形）で表示させるようにする。
   */
  @Override
  protected void paintClickAndRollOver(Graphics g) {

    if (selected_trade == -1 ) {
      return;
    }

    // ボタン位置
    Rectangle b_rect = boxRectAtIndex(selected_trade);

    // 指定領域を表示する
    rollShadowBorder.paintBorder( this, g, b_rect.x, b_rect.y, b_rect.width, b_rect.height);
    // Both borders use the rectangle of the selected trade index, so the index must be valid for
    // boxRectAtIndex.
    rollBorder.paintBorder( this, g, b_rect.x, b_rect.y, b_rect.width, b_rect.height);
  }

  
  /**
   * 選択した取引種別をセットする。
   * @param index 選択した取引種別
   */
  public void setTradeSign(int index) {
    // Any index is stored as given, and -1 clears the selection.
    selected_trade = index;
    repaint();
  }
  
  
  /**
   * アニメーションのための処理をする
   */
  protected void animation() {
  
    // Called from the editor on each timer tick.
    processAnimation();   
  }
  
  
  /**
   * Higer/Lowerの状態を設定する
   * @param nbid    : 現在のBidレート値
   * @param nask    : 現在のAskレート値
   * @param nhigh   : 現在のHIGHライン
   * @param nlow    : 現在のLOWライン
   */
  protected void setRatePrice( ZNum nbid, ZNum nask, ZNum nhigh, ZNum nlow ) {
    // 通貨桁数に合わせて文字列にする
    if( nbid != null ) {
      // This requires curPair to be set and the formatted string to have at least 3 characters.
      // For example, "112.345" splits into "112.", "34" and "5".
      String ztbuf = nbid.toString(curPair.getFloatLength());
      bidWRate = ztbuf.substring( 0, ztbuf.length() - 3 );
      bidCRate = ztbuf.substring( ztbuf.length() - 3, ztbuf.length() - 1 );
      bidERate = ztbuf.substring( ztbuf.length() - 1, ztbuf.length() );
    } else {
      bidWRate = "";
      bidCRate = "";
      bidERate = "";
    }
    
    if( nask != null ) {
      String ztbuf = nask.toString(curPair.getFloatLength());
      askWRate = ztbuf.substring( 0, ztbuf.length() - 3 );
      askCRate = ztbuf.substring( ztbuf.length() - 3, ztbuf.length() - 1 );
      askERate = ztbuf.substring( ztbuf.length() - 1, ztbuf.length() );
    } else {
      askWRate = "";
      askCRate = "";
      askERate = "";
    }
    
    if( nask != null && nbid != null ) {
      // The spread is the difference of the unscaled values. For example, an unscaled ask of
      // 112350 and bid of 112345 give 5, which is passed to spreadNum with 1.
      long temp_spread = nask.getUnscale() - nbid.getUnscale();
      // スプレッド表示をする
      spreadNum.set( temp_spread, 1 );
      rateSpread = spreadNum.toString();
    } else  {
      rateSpread = "";
    }
    
    if( nhigh != null ) {
      // Unlike bid and ask, high and low use toString() with no pair-specific decimal length.
      highPrice = nhigh.toString();
    } else {
      highPrice = "";
    }
    if( nlow != null ) {
      lowPrice = nlow.toString();
    } else {
      lowPrice = "";
    }
      
    // ビッド値の表示が変更になったか判断する
    int tmp_idx = 0;
    // A comparison is made only when both the previous and the new value exist, so a null on
    // either side means no change and no blink.
    if( currentBid != null && nbid != null ) { // 通常の値の変化
      tmp_idx = nbid.compareTo(currentBid);
    }

    // アスク値の表示が変更になったか判断する
    int tmp_idx2 = 0;
    if( currentAsk != null && nask != null ) { // 通常の値の変化
      tmp_idx2 = nask.compareTo(currentAsk);
    }
    

    // The state keeps the raw compareTo result, so its sign marks a rise or a fall.
    if( tmp_idx != 0 ) {
      bidAnime.blink();
      bidState = tmp_idx;
    } 
    
    if( tmp_idx2 != 0 )  {
      askAnime.blink();
      askState = tmp_idx2;
    } 
    
    // HIGHLINE/LOWLINEの変化を測定する
    tmp_idx = 0;
    if( currentHigh != null && nhigh != null ) { // 通常の値の変化
      tmp_idx = nhigh.compareTo(currentHigh);
    }
   
    tmp_idx2 = 0;
    if( currentLow != null && nlow != null ) { // 通常の値の変化
      tmp_idx2 = nlow.compareTo(currentLow);
    }
   

    if( tmp_idx != 0 ) {
      highAnime.blink();
      highState = tmp_idx;
    }
    if( tmp_idx2 != 0) {
      lowAnime.blink();
      lowState = tmp_idx2;
    }    
    
    
    // The new values are stored only after all comparisons, so each call compares against the
    // values from the previous call.
    currentAsk = nask;
    currentBid = nbid;
    currentHigh = nhigh;
    currentLow = nlow;

    repaint();
  }
}
