/*
 * Editor that wraps a fixed-size GNeoOrderHighLowPriceStreamBox and forwards rate, trade-sign and
 * currency-pair updates to it. Timer events passed to actionPerformed advance the box's blink
 * animation.
 */
package gcom.swing;

import gcom.GNeoStreamBoxProperty;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.Timer;

import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.swing.OrderStreamBox;
import jp.co.renrinia.zodiacore.trade.ZNum;

/**
 * 板情報のHigh/Lowを表示する機能を提供するクラス。
 */

public class GNeoOrderHighLowPriceStreamBoxEditor extends GNeoOrderStreamBoxEditor implements ActionListener {
  /**
   * The box is created in the constructor and returned by getComponent, in place of a box from
   * createStreamBox.
   */
  protected final GNeoOrderHighLowPriceStreamBox box;
 
  public GNeoOrderHighLowPriceStreamBoxEditor(F1RichToolKit toolkit, 
                                            GNeoStreamBoxProperty property) {
    super( toolkit, property );
    
    // GNeoOrderHighLowPriceStreamBoxを生成する
    GNeoOrderHighLowPriceStreamBox tmp_box = new GNeoOrderHighLowPriceStreamBox(toolkit, property);
    // MacOSの時と文字列の広さを変える
    if( System.getProperty( "os.name" ).toLowerCase().startsWith("mac")){
      // macOS gets 3 extra pixels of width, 103 instead of 100, at the same height of 21.
      tmp_box.setPreferredSize(new Dimension(103,21) ); 
    }else{
      tmp_box.setPreferredSize(new Dimension(100,21) ); 
    }
    // Setting the minimum and maximum to the preferred size stops layouts from stretching or
    // shrinking the box.
    tmp_box.setMinimumSize( tmp_box.getPreferredSize() );
    tmp_box.setMaximumSize( tmp_box.getPreferredSize() );
    box = tmp_box;
  }
  
  
  /**
   * BoxPanel を生成する
   * ここでは生成せずにnullを返す
   */
  @Override
  public OrderStreamBox createStreamBox() {
    // Returns null because the displayed box is the one built in the constructor.
    return null;
  }

  @Override
  public JComponent getComponent() {
    return box;
  }
  
  /** 
   * Bid/Ask/High/Lowのレートをセットする．
   */
  @Override
  public void setRatePrice(ZNum bid, ZNum ask, ZNum high, ZNum low) {
    box.setRatePrice(bid, ask, high, low);
  }
  
  /**
   * 選択した取引のインデックスをセットする
   * @param index 選択した取引のインデックス
   */
  @Override
  public void setTradeSign( int index ) {
    box.setTradeSign(index);
  }
  
  
  /**
   * 通貨ペアをセット
   * @param curpair 通貨ペア
   */
  @Override
  public void setValue(STCurPair curpair) {
    this.curpair = curpair;
    // box.setCurPair already clears the box's previous rates and repaints, so the repaint that
    // follows is an extra request.
    box.setCurPair(this.curpair);
    box.repaint();
  }

  /**
   * タイマーイベントを受けてアニメーションを進める.
   * @param ae 発生したイベント
   */
  @Override
  public void actionPerformed(ActionEvent ae) {

    // Only Timer sources advance the animation; events from any other source are ignored.
    if(ae.getSource() instanceof Timer ) {
      box.animation();
      return;
    }
  }


}
