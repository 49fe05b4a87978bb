/*
 * Edits an order's expiry time of day as two bounded number fields, hour 0–23 and minute 0–59, set
 * in a horizontal box with their unit labels. The constructor builds and styles both fields from
 * the factory, wires the caller's action and this caret listener to each, and then loads the given
 * value through setValue. getValue rebuilds an STExpDate of type LIMITTIME from the field text on
 * every call, so nothing is cached between edits. Each caret movement in either field fires a
 * change event.
 */
package jp.co.renrinia.forex1.rich.swing;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.forex1.basic.swing.ZTNumberField;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.TermType;
import jp.co.renrinia.forex1.rich.trade.STExpDate;
import jp.co.renrinia.zodiacore.trade.ZDate;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * 注文時間を編集するためのＧＵＩ
 *
 */
public class OrderTimeEditor extends TradeEditor<STExpDate> implements CaretListener {

	private Box box;
	private ZTNumberField hourField;
	private ZTNumberField minuteField;
	private JLabel hourLbl;
	private JLabel minuteLbl;
	
	public OrderTimeEditor(BasicCompoFactory compofactory, RelayAction action, STExpDate value, float fontSize) {
		box=new Box(BoxLayout.X_AXIS);
		// Both fields start without text; the min and max values set below keep them within clock
		// ranges.
		hourField=compofactory.createZTNumberField(null, 2,0);
		minuteField=compofactory.createZTNumberField(null, 2,0);
		hourField.setFont(hourField.getFont().deriveFont(fontSize));
		minuteField.setFont(minuteField.getFont().deriveFont(fontSize));
		hourField.setMinValue(new ZTNumber("0"));
		hourField.setMaxValue(new ZTNumber("23"));
		minuteField.setMinValue(new ZTNumber("0"));
		minuteField.setMaxValue(new ZTNumber("59"));
		hourLbl=compofactory.createJLabel("時");
		hourLbl.setFont(hourLbl.getFont().deriveFont(fontSize));
		hourLbl.setOpaque(false);
		hourLbl.setForeground(compofactory.getColor("labelFG"));
		minuteLbl=compofactory.createJLabel("分");
		minuteLbl.setFont(minuteLbl.getFont().deriveFont(fontSize));
		minuteLbl.setOpaque(false);
		minuteLbl.setForeground(compofactory.getColor("labelFG"));
		box.add(hourField);
		box.add(Box.createHorizontalStrut(5));
		box.add(hourLbl);
		box.add(Box.createHorizontalStrut(5));
		box.add(minuteField);
		box.add(Box.createHorizontalStrut(5));
		box.add(minuteLbl);
		hourField.setAction(action);
		minuteField.setAction(action);
		hourField.addCaretListener(this);
		minuteField.addCaretListener(this);
		hourField.setBackground(compofactory.getColor("textFieldBG"));
		minuteField.setBackground(compofactory.getColor("textFieldBG"));
		// Called last because setValue writes into hourField and minuteField, which must already
		// exist.
		this.setValue(value);
	}

	@Override
	public JComponent getComponent() {
		return box;
	}
	@Override
	public STExpDate getValue() {
		String hour;
		String minute;
		String temp;
		try{
			hour=hourField.getText();
			minute=minuteField.getText();
			// Each part is zero-padded to two digits and "00" seconds is appended, so hour "9" and
			// minute "5" give "090500". Empty or non-numeric text makes Integer.valueOf throw,
			// which is caught below and reported as a null result.
			temp=String.format("%1$02d%2$02d00", 
					Integer.valueOf(hour),
					Integer.valueOf(minute));
			ZTDateTime expdate=new ZTDateTime(null, temp);
			return new STExpDate(expdate, TermType.LIMITTIME);
		} catch(NumberFormatException ex){
			return null;
		} catch(NullPointerException ex){
			return null;
		}
	}

	@Override
	public void setEditable(boolean b) {
		// Fields and labels are switched together so the whole editor looks disabled at once.
		hourField.setEnabled(b);
		minuteField.setEnabled(b);
		hourLbl.setEnabled(b);
		minuteLbl.setEnabled(b);
	}

	@Override
	public void setValue(STExpDate exp) {
		// A null value, or one without a date, clears both fields instead of leaving an earlier
		// time on screen.
		if(exp==null||exp.getDate()==null){
			hourField.setText(null);
			minuteField.setText(null);
		}else{
			ZDate date=exp.getDate();
			// 3:時、4:分
			hourField.setText(Integer.toString(date.getData(3)));
			minuteField.setText(Integer.toString(date.getData(4)));
		}
	}

	@Override
	public void caretUpdate(CaretEvent event) {
		// Any caret move, whether from typing or only moving the cursor, notifies listeners, who
		// then re-read getValue to get the time.
		fireChangeEvent();
	}
}
