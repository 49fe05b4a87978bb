/*
 * Wraps a factory-made JLabel that shows a typed value: setValue displays its toString (empty for
 * null) and keeps the value for getValue. The editable flag only enables or greys out the label.
 */
package jp.co.renrinia.forex1.basic.swing;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class TradeLabel<T> {
	
	protected boolean isEditable = true;
	protected final JLabel label;
	T value;
	
	public TradeLabel(BasicCompoFactory factory) {
		label = factory.createJLabel("");
	}
	
	public JComponent getComponent() {
		return label;
	}
	
	public void setValue(T value) {
		if (value != null) {
			label.setText(value.toString());
			this.value = value;
		} else {
			label.setText("");
			this.value = null;
		}
	}
	
	public T getValue() {
		return value;
	}

	public boolean isEditable() {
		return isEditable;
	}

	public void setEditable(boolean isEditable) {
		this.isEditable = isEditable;
		label.setEnabled(isEditable);
	}
}
