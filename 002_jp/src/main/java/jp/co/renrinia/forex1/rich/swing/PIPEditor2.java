/*
 * Same PIP editor as the spinner-based one, but built on SpinnerEditor2 with a chosen font size
 * for the number field. It has the same default range of -999999999 to 999999999, no decimals and
 * nine digits, and the same minus handling. Stepping, focus gain and unlocked caret moves fire
 * change events. getMaxValue and getMinValue hand out new ZTNumber objects built from the current
 * bounds.
 */
package jp.co.renrinia.forex1.rich.swing;

import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * フォントサイズを指定できるＰＩＰコネクタ
 *
 */
public class PIPEditor2 extends SpinnerEditor2 implements CaretListener {
	private ZTNumber minusMinValue;
	private SelectableButton selectButton;	
	/**
	 * コンストラクタ
	 */
	public PIPEditor2(String pip, BasicCompoFactory factory, ZTNumber value, int point, float textFontSize){
		super(pip,factory,point);
		// Each up step adds this one.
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
		numberField.setFont(numberField.getFont().deriveFont(textFontSize));
		// The panel is made 2 pixels taller than its default preferred height, keeping the width,
		// after the font change.
		mainPanel.setPreferredSize(new Dimension(mainPanel.getPreferredSize().width, mainPanel.getPreferredSize().height+2));
		if(value != null)
			numberField.setText(value.toString());	
		
	}


	/**
	 * Starts locked; only digit, paste, Delete and Backspace keys unlock it, and stepping, focus
	 * and other keys lock it again.
	 */
	boolean caretLocked = true;

	public void setSelectableButton(SelectableButton button){
		selectButton = button;
	}
	
	/**
	 * マイナス数値がでるかどうか。
	 * @param hasMinus
	 */
	public void setHasMinus(boolean hasMinus){
		// Calls the field only when the setting changes, so repeats cost nothing.
		if(numberField.hasMinus() != hasMinus)//異なるときのみ
			numberField.setHasMinus(hasMinus);
	}

	@Override
	public void setValue(ZTNumber value){
		// Minus is allowed again on each setValue so negative values set from code can be shown.
		setHasMinus(true);//マイナス有効
		super.setValue(value);
	}

	@Override
	protected void upProcess(){
		setHasMinus(false);//マイナス無効
		caretLocked = true;
		
		// A disabled field stops here, before taking focus or firing any change.
		if(!numberField.isEnabled()){
			return; // Disableの時は何もしない
		}
		
		numberField.requestFocusInWindow();
		
		ZTNumber cur = getValue();
		if(cur == null){//まだ何もない場合。
			setValue(tmpCount);
		}else{
			// One step is added, then the result is clamped: 41 becomes 42, but 999999999 would
			// become 1000000000 and maxValue is used instead. An empty field starts from 1.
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
		// A linked button must report true for an unlocked caret change to notify; with no button,
		// the lock alone decides.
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
	
	public ZTNumber getMaxValue(){
		// Callers get a new ZTNumber built from the bound rather than the field itself.
		return new ZTNumber(maxValue);
	}
	
	public ZTNumber getMinValue(){
		return new ZTNumber(minValue);
	}	
	
}
