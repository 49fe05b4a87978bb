/*
 * Shows a trade's re-order flag as a centred, borderless check box and keeps a boolean copy of it,
 * otherReOrder, in step with the box. The constructor seeds both from the trade master's default.
 * setValue writes both. The action listener copies the box's state into the copy each time the
 * user clicks it. getValue() reads the box, while the order-type overload reads the copy and
 * returns false for a null type.
 */
package jp.co.renrinia.forex1.rich.swing;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;

public class ReOrderEditor extends TradeEditor<Boolean> implements ActionListener {
  
  /**
   * リオーダーのチェックボックスです。
   */
  private final JCheckBox box;
  /**
   * 注文毎の、リオーダーの有効性です。
   */
  private boolean otherReOrder;

  /**
   * コンストラクタです。
   */
  public ReOrderEditor(
    BasicCompoFactory compoFactory,
    F1TradeMaster     trademas,
    RelayAction       action
  ) {
    box = compoFactory.createCheckBox(null, null);
    box.setAction(action);
    box.setBorderPainted(true);
    box.setContentAreaFilled(false);
    box.setBorder(new EmptyBorder(1, 0, 0, 0));
    box.setMargin(new Insets(0, 0, 0, 0));
    box.setVerticalAlignment(SwingConstants.CENTER);
    box.setHorizontalAlignment(SwingConstants.CENTER);
    
    // 注文毎のリオーダ有効性を表す変数を、トレードマスターの設定値で初期化
    otherReOrder = trademas.getDefaultReOrder();
    
    // 初期値は注文毎のリオーダ有効性の初期値 
    this.setValue(this.otherReOrder);
    
    // ボックスにアクションリスナーを追加
    box.addActionListener(this);
  }
  
  //---------------------------------------------------------
  // TradeEditor(public)
  //---------------------------------------------------------
  public JComponent getComponent() {
    return this.box;
  }
  public Boolean getValue() {
    return this.box.isSelected();
  }

  /**
   * 指定した注文タイプに対して設定されているリオーダの有効性を取得します。
   * @param orderType 注文タイプ。nullの場合、falseを返します。
   * @return リオーダ機能の有効性が格納されています。
   */
  public Boolean getValue(F1TradeMaster.OrderType orderType) {
    // Any non-null order type gets the same shared flag; the type is checked only for null.
    if ( orderType == null) {
      // 注文タイプの指定がなければfalseを返す
      return false;
    }
    
    // 注文毎のリオーダ有効性を返す
    return otherReOrder;
  }
  /** {@inheritDoc} */
  public void setValue(Boolean enable) {
    // The copy is written first and then the box, so both getValue overloads agree afterwards.
    this.otherReOrder = enable;
    box.setSelected(enable);
  }
  public void setEditable(boolean enable) {
    box.setEnabled(enable);
  }
  //---------------------------------------------------------
  // ActionListener(public)
  //---------------------------------------------------------
  /** {@inheritDoc} */
  public void actionPerformed(ActionEvent e){
    // By the time this runs the click has already toggled the box, so passing the box's current
    // state to setValue only brings otherReOrder up to date.
    setValue(this.getValue());
  }

}
