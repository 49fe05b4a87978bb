/*
 * Builds one row of controls for a TechnicalConfig.Param. A checkbox, number field, color button
 * or line-type combo is created only when the parameter has that item. Every edit is written
 * straight into the parameter object, and a change event is fired afterwards. Controls that were
 * not built stay null, so showParam null-checks them and actionPerformed matches the source
 * against them. showParam copies the parameter into the controls; readNumber and actionPerformed
 * copy in the other direction. setValue swaps in another Param, but the set of controls stays as
 * it was built for the constructor's parameter.
 */
package jp.co.renrinia.forex1.rich.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.forex1.basic.swing.ZTNumberField;
import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.data.TechnicalConfig;
import jp.co.renrinia.zodia.chart.basic.data.TechnicalConfig.Param;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * テクニカル指標のパラメータ一つを編集する行です。
 * パラメータが持つ項目(表示チェック・数値・色・線種)だけを並べ、編集はその場でパラメータへ書き戻します。
 */
public class TechnicalParamEditor extends TradeEditor<TechnicalConfig.Param> implements ActionListener {

	/**
	 * Edited in place; getValue hands back this same object.
	 */
	private Param param;
	private final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
	private final JLabel label;
	private JCheckBox check;
	private ZTNumberField number;
	private AbstractButton colorButton;
	private JComboBox lineType;

	/**
	 * Creates
	 *
	 * @param param 編集するパラメータ
	 * @param cf コンポーネントファクトリ
	 */
	@SuppressWarnings("unchecked")
	public TechnicalParamEditor(Param param, BasicCompoFactory cf) {

		this.param = param;
		panel.setOpaque(false);
		if (param.hasCheck()) {
			check = cf.createJCheckBox("", false);
			check.addActionListener(this);
			panel.add(check);
		}
		label = cf.createJLabel(param.getText());
		label.setText(param.getText());
		fixedFontSize(label);
		panel.add(label);
		if (param.hasValue()) {
			number = cf.createZTNumberField(null, 10, param.getEditFloatLength());
			number.setColumns(6);
			// Leaving the field commits and clamps the typed number, just as Enter does.
			number.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					readNumber();
				}
			});
			number.addActionListener(this);
			panel.add(number);
		}
		if (param.hasColor()) {
			colorButton = cf.createColorButton();
			colorButton.setPreferredSize(new Dimension(30, 16));
			colorButton.addActionListener(this);
			panel.add(colorButton);
		}
		if (param.hasLineType()) {
			lineType = cf.createJComboBox((String) null);
			// The combo lists every ChartConstants.DrawLineType in declaration order.
			for (ChartConstants.DrawLineType t : ChartConstants.DrawLineType.values()) {
				lineType.addItem(t);
			}
			lineType.addActionListener(this);
			panel.add(lineType);
		}
		// Fills the controls from the parameter once they all exist.
		showParam();
	}

	private void showParam() {

		if (check != null) {
			// A null check flag shows as unchecked.
			check.setSelected(Boolean.TRUE.equals(param.getCheck()));
		}
		if (number != null) {
			// The field gets the parameter's limits before its text.
			number.setMaxValue(param.getMaxValue());
			number.setMinValue(param.getMinValue());
			number.setText(param.getValue() != null ? param.getValue().toString() : null);
		}
		if (colorButton != null) {
			colorButton.setBackground(param.getColor());
		}
		if (lineType != null) {
			lineType.setSelectedItem(param.getLineType());
		}
	}

	/**
	 * 数値欄を読みパラメータへ書き戻します。空欄は元の値に戻します。
	 */
	private void readNumber() {

		String text = number.getText();
		// An empty field restores the last stored value instead of clearing the parameter, and
		// fires nothing.
		if (text == null) {
			number.setText(param.getValue() != null ? param.getValue().toString() : null);
			return;
		}
		ZTNumber value = new ZTNumber(text);
		if (param.getMinValue() != null && value.compareTo(param.getMinValue()) < 0) {
			// Example: with min 1 and max 100, a typed 150 becomes a new ZTNumber built from 100,
			// and that is stored. The field's text is not rewritten here.
			value = new ZTNumber(param.getMinValue());
		}
		if (param.getMaxValue() != null && value.compareTo(param.getMaxValue()) > 0) {
			value = new ZTNumber(param.getMaxValue());
		}
		param.setValue(value);
		fireChangeEvent();
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		Object src = e.getSource();
		if (src == check) {
			param.setCheck(check.isSelected());
		} else if (src == number) {
			// readNumber fires its own event, so the method returns here rather than firing a
			// second one.
			readNumber();
			return;
		} else if (src == colorButton) {
			Color c = JColorChooser.showDialog(panel, param.getText(), param.getColor());
			// Cancelling the chooser returns null. The color then stays as it was and no event
			// fires.
			if (c == null) {
				return;
			}
			param.setColor(c);
			colorButton.setBackground(c);
		} else if (src == lineType) {
			param.setLineType((ChartConstants.DrawLineType) lineType.getSelectedItem());
		}
		fireChangeEvent();
	}

	@Override
	public Param getValue() {

		return param;
	}

	@Override
	public void setValue(Param value) {

		// Replacing the parameter fires no event.
		this.param = value;
		showParam();
	}

	@Override
	public JComponent getComponent() {

		return panel;
	}

	@Override
	public void setEditable(boolean canEdit) {

		// Disables every child, the label included.
		for (java.awt.Component c : panel.getComponents()) {
			c.setEnabled(canEdit);
		}
	}
}
