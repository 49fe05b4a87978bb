/*
 * Provides a spinner-style editor for a limit price whose step, maximum and decimal count follow
 * the currency pair given through setSTCurPair. The up and down buttons add or subtract one step,
 * starting from a market rate fetched through RateWatcher when the field is empty, and clamp the
 * result to maxValue or minValue. The caretLocked flag is shared by the key, focus, spin and caret
 * handlers: only typing digits, pasting with Ctrl+V, Delete or Backspace clears it, so
 * programmatic text changes don't fire a change event from caretUpdate. When a SelectableButton is
 * attached, typed changes are reported only while that button's value is true.
 */
package jp.co.renrinia.forex1.rich.swing;

import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.RateWatcher;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.zodiacore.trade.ZTCPrice;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * 指値価格入力コンポーネント
 *
 */
@SuppressWarnings("serial")
public class LimitPriceEditor2 extends SpinnerEditor2 implements CaretListener{

    /** 統貨ペア */
    private STCurPair tmpCurPair;
    /** 注文方向 */
    private F1TradeMaster.TradeSign tmpTradSign;

    /** 寄せる */
    private SelectableButton selectButton;

    /** キャレットリスナーアクション禁止 */
    boolean caretLocked = true;

    /**
     * コンストラクタ
     *
     * @param label
     * @param cf
     * @param value
     * @param pair
     */
    public LimitPriceEditor2(String label, BasicCompoFactory cf, ZTNumber value, STCurPair pair, int size, float fontSize){
        super(label, cf, size);

        // tmpCount and maxValue must exist before setSTCurPair runs below, because it resets both
        // in place with the pair's decimal count.
        tmpCount = new ZTNumber(1L, 2);
        maxValue = new ZTNumber(9999999999L, 2);

        numberField.setLimitLength(10);
        numberField.setDecimal(true);
        // The editor listens to its own field so that typed edits reach caretUpdate.
        numberField.addCaretListener(this);
        numberField.setFont(numberField.getFont().deriveFont(fontSize));

        mainPanel.setPreferredSize(new Dimension(mainPanel.getPreferredSize().width,
                                                 mainPanel.getPreferredSize().height + 2));

        // With a null pair the field keeps two decimals, has its text cleared, and the step and
        // maximum keep a scale of 2.
        setSTCurPair(pair);

        // 初期値設定
        if(value != null){
            numberField.setText( value.toString() );
        }
    }

    public void addCaretListener(CaretListener listener) {
        numberField.addCaretListener(listener);
    }
    public void removeCaretListener(CaretListener listener) {
        numberField.removeCaretListener(listener);
    }
    /**
     * 寄せるトグルボタン設定
     * @param selectBtn
     */
    public void setSelectableButton(SelectableButton selectBtn){
        selectButton = selectBtn;
    }

    /**
     * 統貨ペアを設定
     *
     * @param pair
     */
    public void setSTCurPair(STCurPair pair ){
        // The step is one unit at the last decimal place. For a pair with 3 decimals, tmpCount
        // becomes set(1L, 3) and maxValue becomes set(9999999999L, 3).
        int len = 2; // デフォルト2桁

        if( pair != null ){
            tmpCurPair = pair;
            len = tmpCurPair.getFloatLength();
            numberField.setFloatLength(len);
        }else{
            numberField.setFloatLength(len);
            numberField.setText(null);
        }
        tmpCount.set(1L, len);
        maxValue.set(9999999999L, len);
    }

    /**
     * テキスト取得
     */
    public String getText(){
        if(numberField.getText() != null){
            // Reformats to the pair's decimal count, or to the default 2 digits when no pair has
            // been set.
            return new ZTNumber(numberField.getText()).toString(tmpCurPair != null ? tmpCurPair.getFloatLength() : 2);
        }else{
            return null;
        }
    }

    /**
     * 注文方向を設定
     * @param sign
     */
    public void setTradeSign(F1TradeMaster.TradeSign sign){
        tmpTradSign = sign;
    }

    @Override
    protected void upProcess(){
        // Locking first means the caret moves caused by setValue below don't trigger a second
        // notification from caretUpdate; this method sends exactly one fireChangeEvent itself.
        caretLocked = true;
        // ロックされている場合は無視
        if(!numberField.isEnabled()){
            return;
        }
        numberField.requestFocusInWindow();
        // 現在の値に増分を加える
        // 値がnullの場合は現在のレートを入れる
        ZTNumber field_val = getValue();
        // For an empty field the step is applied to the current rate. For example, with an ask of
        // 110.14 and 2 decimals, pressing up gives 110.15. If no rate is available, the field is
        // cleared and no event fires.
        if( field_val == null ){
            field_val = getCurrentPrice();
            if( field_val == null ){
                setValue(null); // 初期化
                return;
            }
            // The rate is rebuilt from its text so the step is added to a separate instance.
            field_val = new ZTNumber( field_val.toString() );
        }
        field_val.add(tmpCount);
        // When the sum passes maxValue, maxValue itself is shown instead of the sum.
        if( maxValue.compareTo(field_val) < 0 ){
            // 最大値を超える場合は最大値を入れる
            setValue(maxValue);
        }else{
            setValue(field_val);
        }
        // 通知
        fireChangeEvent();
    }

    @Override
    protected void downProcess(){
        caretLocked = true;
        // ロックされている場合は無視
        if(!numberField.isEnabled()){
            return;
        }
        numberField.requestFocusInWindow();
        // 現在の値から増分を引く
        // 値がnullの場合は現在のレートを入れる
        ZTNumber field_val = getValue();
        if( field_val == null ){
            field_val = getCurrentPrice();
            if( field_val == null ){
                setValue(null); // 初期化
                return;
            }
            field_val = new ZTNumber( field_val.toString() );
        }
        field_val.sub(tmpCount);
        // Values below minValue, which comes from the superclass, are replaced by minValue.
        if( minValue.compareTo( field_val ) > 0 ){
            // 最小値を下回る場合は最小値を入れる
            setValue(minValue);
        }else{
            setValue(field_val);
        }
        // 通知
        fireChangeEvent();
    }

    /**
     * 現在のレートを取得
     *
     * @return
     */
    private ZTNumber getCurrentPrice(){

        // Looks up the rate that pre-fills an empty field. A SELL sign gives the bid, any other
        // non-null sign gives the ask, and no sign gives the bid/ask midpoint formatted to the
        // pair's decimals. Without a pair it returns a freshly built ZTNumber whatever the sign
        // is.
        STCurPair        tmpCurP = tmpCurPair;       // 通貨ペア
        F1TradeMaster.TradeSign tmpTrSgn = tmpTradSign;     // 売買サイン
        ZTCPrice         price;
        ZTNumber         valueAsk = new ZTNumber();
        ZTNumber         valueBid = new ZTNumber();
        ZTNumber         value    = new ZTNumber();
        RateWatcher      rw;

        // 通貨ペアがnullの場合は0を返す
        if( tmpCurP == null ){
            return value;
        }

        rw  = new RateWatcher();
        try {
            // Waits up to 1000 ms for a rate. If none arrives, the three default ZTNumber values
            // built above are returned unchanged.
            price  = rw.waitRate( tmpCurP, 1000L );

            if( price != null ){
                valueBid = price.getPrice("PTBID", 3);
                valueAsk = price.getPrice("PTASK", 3);

                // Bid値とAsk値の中間値
                ZTNumber valueMid = new ZTNumber(valueBid);
                valueMid.add(valueAsk);
                valueMid.mul(new ZTNumber(5L, 1));
                // For example, bid 110.10 and ask 110.14 sum to 220.24, and halving that gives
                // 110.12 at 2 decimals.
                value = new ZTNumber( valueMid.toString(tmpCurPair.getFloatLength()) );
            }
        }catch( Exception e ){
            // On any exception all three values are nulled, so every branch below returns null and
            // the callers clear the field.
            value = null;
            valueAsk = null;
            valueBid = null;
        }

        if(tmpTrSgn != null){
            if(tmpTrSgn == F1TradeMaster.TradeSign.SELL){
                return valueBid;
            }else{
                return valueAsk;
            }
        }else{
            return value;
        }
    }
    @Override
    public void focusGained(FocusEvent fe){
        super.focusGained(fe);
        caretLocked = true;
        fireChangeEvent();
    }

    @Override
    public void focusLost(FocusEvent fe){
        super.focusLost(fe);
        caretLocked = true;
        // Writing the parsed value back reformats whatever text the user left in the field.
        setValue(getValue()); //整形
    }

    @Override
    public void keyPressed(KeyEvent ke){
        caretLocked = true;
        if( ((ke.getKeyCode() >= KeyEvent.VK_0) && (ke.getKeyCode() <= KeyEvent.VK_9)) || // 0~9
            ((ke.getKeyCode() >= KeyEvent.VK_NUMPAD0) && (ke.getKeyCode() <= KeyEvent.VK_NUMPAD9)) || // テンキー0~9
            (ke.isControlDown() && (ke.getKeyCode() == KeyEvent.VK_V)) || // コントロールV
            (ke.getKeyCode() == KeyEvent.VK_DELETE) || // Deleteキー
            (ke.getKeyCode() == KeyEvent.VK_BACK_SPACE) ){ // Back Spaceキー
            // Only content-editing keys unlock the flag. The arrow keys and other keys leave it
            // locked, so caret moves they cause report nothing.
            caretLocked = false;
        }
        super.keyPressed(ke);
    }

    @Override
    public void caretUpdate(CaretEvent e) {

        // While a SelectableButton is attached, typed edits notify listeners only when that button
        // reports true.
        if(selectButton != null){
             // 選択ボタンの時
            if(!caretLocked && selectButton.getValue()){
                fireChangeEvent();
            }
        }else{
            // その他押下の時
            if(!caretLocked){
                fireChangeEvent();
            }
        }
    }

    /**
     * 最大量取得
     * @return
     */
    public ZTNumber getMaxValue(){
        // Callers get a new ZTNumber built from maxValue rather than the field itself.
        return new ZTNumber(maxValue);
    }

    /**
     * 最小量取得
     * @return
     */
    public ZTNumber getMinValue(){
        return new ZTNumber(minValue);
    }
}
