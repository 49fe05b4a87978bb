/*
 * Single number field for a price, with decimals from the currency pair, or none when the pair is
 * null, and at most eight digits. The value is kept in number: setValue writes both number and the
 * text, and while editable each caret move parses the text back into number and fires a change
 * event.
 */
package jp.co.renrinia.forex1.rich.swing;

import javax.swing.JComponent;
import javax.swing.border.LineBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.forex1.basic.swing.ZTNumberField;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * 価格を編集する画面。
 *
 */
public class PriceEditor extends TradeEditor<ZTNumber> implements CaretListener {
	
	private final ZTNumberField field;
	/**
	 * getValue returns this stored value, not the field text.
	 */
	private ZTNumber number;
	
	public PriceEditor(ZTNumber number, STCurPair pair, BasicCompoFactory compoFactory){
		if(pair != null){
			field = compoFactory.createZTNumberField("", 10, pair.getFloatLength());
		}else{
			field = compoFactory.createZTNumberField("", 10, 0);
		}
		field.setLimitLength(8);
		if(pair != null){
			field.setFloatLength(pair.getFloatLength());
		}
		field.setBorder(new LineBorder(compoFactory.getColor("borderColor"),1));
		field.setFont(field.getFont().deriveFont(12.f));
		setValue(number);
		// Added after the first setValue, so filling in the starting value does not pass through
		// caretUpdate.
		field.addCaretListener(this);
		// isEditable already holds true from its initializer, so the field starts enabled.
		setEditable(isEditable);
	}

	@Override
	public JComponent getComponent() {
		return field;
	}

	@Override
	public ZTNumber getValue() {
		return number;
	}

	private boolean isEditable = true;
	@Override
	public void setEditable(boolean b) {
		isEditable=b;
		field.setEnabled(isEditable);
	}

	@Override
	public void setValue(ZTNumber t) {
		this.number=t;
		if(this.number!=null){
			field.setText(this.number.toString());
		}else{
			field.setText(null);
		}
	}

	public void caretUpdate(CaretEvent e) {
		// While not editable, caret moves leave number at its last value and fire nothing.
		if(isEditable){
			if(field.getText()!=null){
				number=new ZTNumber(field.getText());
			}else{
				number=null;
			}
			fireChangeEvent();
		}
	}
}
