/*
 * Spinner-style whole-number editor on top of SpinnerEditor that allows a minus sign when a value
 * is set from code, but turns minus entry off once the user steps or types. By default values run
 * from -999999999 to 999999999 with no decimals and at most nine digits. Change events come from
 * stepping, from focus gain and from caret moves. caretLocked gates the caret path: only digit,
 * paste, Delete and Backspace keys let the caret moves after them notify, and a linked
 * SelectableButton must also report true.
 */
package jp.co.renrinia.forex1.rich.swing;

import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * ＰＩＰコネクタ。マイナス表示に対応する。
 *
 */
public class PIPEditor extends SpinnerEditor implements CaretListener {
	private ZTNumber minusMinValue;
	private SelectableButton selectButton;	
	/**
	 * コンストラクタ
	 *
	 * @param pip PIP
	 * @param factory コンポーネントの作成に使用するファクトリ
	 * @param value 初期値
	 * @param point スピナーに渡す値
	 */
	public PIPEditor(String pip, BasicCompoFactory factory, ZTNumber value, int point){
		super(pip,factory,point);
		// The step is one, so each up step adds 1.
		tmpCount = new ZTNumber("1");
		minusMinValue = new ZTNumber("-999999999");
		maxValue = new ZTNumber("999999999");
		
		// 桁数制限
		numberField.setLimitLength(9);
		numberField.addCaretListener(this);

		setHasMinus(true);
		
		numberField.setFloatLength(0);//小数なし
		numberField.setMinValue(minusMinValue);
		numberField.setMaxValue(maxValue);
		if(value != null)
			numberField.setText(value.toString());	
		
	}


	/**
	 * Package-visible so PIPEditorEx can unlock it from its own key handler; every path other than
	 * an editing key relocks it.
	 */
	boolean caretLocked = true;

	public void setSelectableButton(SelectableButton button){
		selectButton = button;
	}
	
	/**
	 * 最大値を設定する。
	 * @param value
	 */
	public void setMaxValue(ZTNumber value){
		maxValue = value;
		numberField.setMaxValue(value);
	}
	
	/**
	 * 最小値を設定する。
	 * @param value
	 */
	public void setMinValue(ZTNumber value){
		// Only minusMinValue and the field's lower bound change here; the clamp in upProcess reads
		// the inherited minValue.
		minusMinValue = value;
		numberField.setMinValue(minusMinValue);
	}	
	
	/**
	 * マイナス数値がでるかどうか。
	 * @param hasMinus
	 */
	public void setHasMinus(boolean hasMinus){
		// The field is touched only when the setting differs, so repeated calls with the same flag
		// do nothing.
		if(numberField.hasMinus() != hasMinus)//異なるときのみ
			numberField.setHasMinus(hasMinus);
	}

	@Override
	public void setValue(ZTNumber value){
		// Minus is turned back on for each setValue so a negative value passed in can be shown.
		setHasMinus(true);//マイナス有効
		super.setValue(value);
	}

	@Override
	protected void upProcess(){
		setHasMinus(false);//マイナス無効
		caretLocked = true;
		
		// A disabled field returns before taking focus or firing a change.
		if(!numberField.isEnabled()){
			return; // Disableの時は何もしない
		}
		
		numberField.requestFocusInWindow();
		
		ZTNumber cur = getValue();
		if(cur == null){//まだ何もない場合。
			setValue(tmpCount);
		}else{
			// Adds one step and clamps. For example 5 becomes 6 and is stored, while 999999999
			// becomes 1000000000, above maxValue, so maxValue is stored. A blank field starts at
			// the step value 1.
			cur.add(tmpCount);
			
			if(cur.compareTo(minValue)<0){
				setValue(minValue);
			}else if(maxValue.compareTo(cur)<0){
				setValue(maxValue);
			}else{
				setValue(cur);
			}
		}
		fireChangeEvent();
	}
	
	@Override
	protected void downProcess(){
		setHasMinus(false);//マイナス無効
		caretLocked = true;
		super.downProcess();
		fireChangeEvent();
	}

	@Override
	public void focusGained(FocusEvent e) {
		super.focusGained(e);
		caretLocked = true;
		fireChangeEvent();
	}

	@Override
	public void focusLost(FocusEvent e) {
		super.focusLost(e);
		caretLocked = true;
	}
	
	@Override
	public void keyPressed(KeyEvent e) {
		setHasMinus(false);//マイナス無効
		caretLocked = true;
		// 数字、貼り付け、削除キーのときのみキャレット変更で通知する
		if(	(e.getKeyCode() >= KeyEvent.VK_0 && e.getKeyCode() <= KeyEvent.VK_9) ||
			(e.getKeyCode() >= KeyEvent.VK_NUMPAD0 && e.getKeyCode() <= KeyEvent.VK_NUMPAD9) ||
			(e.isControlDown() && e.getKeyCode() == KeyEvent.VK_V) ||
			(e.getKeyCode() == KeyEvent.VK_DELETE) || (e.getKeyCode() == KeyEvent.VK_BACK_SPACE))
		{
			caretLocked = false;
		}
		super.keyPressed(e);
	}


	@Override
	public void caretUpdate(CaretEvent event) {
		// With a linked button, caret changes notify only while that button's value is true;
		// without one, the unlocked state alone decides.
		if(selectButton != null){
			if(!caretLocked){
				if( selectButton.getValue())
					fireChangeEvent();
			}
		}else{
			if(!caretLocked)
				fireChangeEvent();
		}
	}
}
