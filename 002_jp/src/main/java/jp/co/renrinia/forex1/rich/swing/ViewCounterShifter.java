/*
 * Shows an integer count in a combo box with plus and minus buttons beside it, and keeps the
 * accepted value in a field that getValue returns. Events whose source is the combo box reach
 * ShiftHandler.actionPerformed, which takes the text as the value, clears the Y zoom of the
 * trend-line view and fires a change event. A button press steps the text by 10 straight away. A
 * Swing Timer then repeats the step after 400 ms and every 100 ms after that, until the mouse is
 * released. setChartPropertyManager must be called before the first combo-sourced event, because
 * that branch uses the manager with no null check.
 */
package jp.co.renrinia.forex1.rich.swing;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.plaf.basic.BasicButtonUI;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.ButtonIcon;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.zodia.chart.basic.data.ChartPropertyManager;

public class ViewCounterShifter extends TradeEditor<Integer> {

	/**
	 * Repeat interval in milliseconds while a button is held. With the 400 ms start delay, holding
	 * for one second gives a step on press, one at 400 ms, then steps at 500, 600 and so on up to
	 * 1000, about eight in all.
	 */
	private final int valueChangeSpeedThrottle = 100;
	private final int valueChangeSpeedStartDelay = 400;
	private final Timer timer;

	private boolean isEditable = true;
	private final JComboBox comboBox;
	private final JTextField textField;
	private final JComponent panel;
	private final JComponent btnPanel;
	private final JButton plus;
	private final JButton minus;
	private final int min;
	private final int max;

	/**
	 * Stays null until an in-range value is accepted, so getValue returns null if init was null or
	 * out of range.
	 */
	private Integer value = null;

	private final ShiftHandler handler = new ShiftHandler();

	public ViewCounterShifter(BasicCompoFactory compoFactory, RelayAction action, Integer[] values, Integer init, boolean slimMode) {

		this.timer = new Timer(valueChangeSpeedThrottle, handler);
		this.timer.setInitialDelay(valueChangeSpeedStartDelay);

		// min is fixed at 1 and max is the last array element, so the values array is read as
		// ascending; an empty array throws here.
		min = 1;
		max = values[values.length - 1];

		comboBox = compoFactory.createJChartComboBox();
		comboBox.setModel(new DefaultComboBoxModel<Integer>(values));
		comboBox.setFont(comboBox.getFont().deriveFont(12f));
		comboBox.setBorder(new MatteBorder(0, 1, 0, 1, compoFactory.getColor("borderColor")));
		// The combo is made editable only so that its editor text field exists and can be written
		// by setText. That field is set read-only below, so its text comes only from code or from
		// a list choice.
		comboBox.setEditable(true);

		textField = (JTextField) comboBox.getEditor().getEditorComponent();
		textField.setEditable(false);
		textField.setOpaque(false);
		textField.setHorizontalAlignment(SwingConstants.CENTER);
		textField.setForeground(compoFactory.getColor("textFieldFG"));
		textField.setDisabledTextColor(compoFactory.getColor("textFieldFGDisable"));

		panel = Box.createHorizontalBox();
		panel.setOpaque(true);
		panel.setBackground(compoFactory.getColor("Chart.EmptyCornerBG"));

		btnPanel = Box.createHorizontalBox();
		btnPanel.setOpaque(true);
		btnPanel.setBackground(comboBox.getBackground());

		ButtonIcon plusIcon = new ButtonIcon();
		plusIcon.setIcon(0, UIManager.getIcon("Chart.Plus"));
		plusIcon.setIcon(1, plusIcon.getIcon(0));
		plusIcon.setIcon(2, UIManager.getIcon("Chart.Plus.click"));
		plusIcon.setIcon(3, UIManager.getIcon("Chart.Plus.disable"));

		ButtonIcon minusIcon = new ButtonIcon();
		minusIcon.setIcon(0, UIManager.getIcon("Chart.Minus"));
		minusIcon.setIcon(1, minusIcon.getIcon(0));
		minusIcon.setIcon(2, UIManager.getIcon("Chart.Minus.click"));
		minusIcon.setIcon(3, UIManager.getIcon("Chart.Minus.disable"));

		plus = new JButton(plusIcon);
		plus.setUI(new BasicButtonUI());
		plus.setFocusable(false);
		plus.setContentAreaFilled(true);
		plus.setBorderPainted(true);
		plus.setRolloverEnabled(true);
		plus.setOpaque(true);
		plus.setMargin(new Insets(0, 0, 0, 0));
		plus.setBackground(comboBox.getBackground());

		minus = new JButton(minusIcon);
		minus.setUI(new BasicButtonUI());
		minus.setFocusable(false);
		minus.setContentAreaFilled(true);
		minus.setBorderPainted(true);
		minus.setRolloverEnabled(true);
		minus.setOpaque(true);
		minus.setMargin(new Insets(0, 0, 0, 0));
		minus.setBackground(comboBox.getBackground());

		Color lineColor = compoFactory.getColor("borderColor");
		if (slimMode) {
			plus.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 0));
			minus.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		} else {
			plus.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, lineColor));
			minus.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, lineColor));
		}

		// Runs before the handler is attached to the action or the buttons; an init outside 1..max
		// is dropped silently.
		setValue(init);

		action.addActionListener(handler);

		comboBox.setAction(action);

        // Both buttons take their tooltip from the action's short description, which must be set
        // because toString is called on it.
        plus.setToolTipText(action.getValue(Action.SHORT_DESCRIPTION).toString());
        minus.setToolTipText(action.getValue(Action.SHORT_DESCRIPTION).toString());

		plus.addMouseListener(handler);
		minus.addMouseListener(handler);

		btnPanel.add(plus);
		btnPanel.add(minus);
		btnPanel.setBorder(new EmptyBorder(0, 0, 0, 0));

		panel.add(comboBox);
		if (!slimMode) {
			// In normal mode a gap as wide as the combo is tall separates the combo from the
			// buttons.
			panel.add(Box.createHorizontalStrut(comboBox.getPreferredSize().height));
		}
		panel.add(btnPanel);
		setEditable(isEditable);
	}

	@Override
	public JComponent getComponent() {
		return panel;
	}

	@Override
	public Integer getValue() {
		return value;
	}

	@Override
	public void setEditable(boolean isEditable) {
			// The text field background is copied after the combo's enabled state changes, so the
			// two match. The stored flag is read only by the constructor's call.
			comboBox.setEnabled(isEditable);
			textField.setBackground(comboBox.getBackground());
			plus.setEnabled(isEditable);
			minus.setEnabled(isEditable);
			this.isEditable = isEditable;
	}

	@Override
	public void setValue(Integer value) {
		// Null is ignored and out-of-range values are dropped without notice. For max 200,
		// setValue(0) and setValue(201) leave the value and text unchanged, while setValue(50)
		// updates both and fires a change event.
		if (value != null) {
			if (value < min || value > max) {
				return;
			}
			this.value = value;
			textField.setText(value.toString());
			fireChangeEvent();
		}
	}

	public void setChartPropertyManager(ChartPropertyManager chartPropertyManager) {
		handler.chartPropertyManager = chartPropertyManager;
	}

	class ShiftHandler extends MouseAdapter implements ActionListener {

		/**
		 * Direction of the last button press; timer ticks reuse it, so holding plus keeps adding.
		 */
		private boolean selectedPlus = false;
		private ChartPropertyManager chartPropertyManager;
		private int number = 0;

		@Override
		public void actionPerformed(ActionEvent e) {

			// Empty text is skipped. Any other text is parsed as a whole integer by the Integer
			// constructor.
			if (textField.getText() == null || textField.getText().length() == 0) {
				return;
			}
			Integer i = new Integer(textField.getText());

			// A combo-sourced event takes the text as the value unchanged. Button presses and
			// timer ticks, whose source is the Timer, take the step branch.
			if (e.getSource() instanceof JComboBox) {
				value = i;
				chartPropertyManager.getTrendLineView().clearZoom("Y");
				fireChangeEvent();
			} else {
				// Steps are 10 and are clamped to 10..1000 before the 1..max check. From 50, plus
				// gives 60; from 15, minus gives 10; from 995, plus gives 1000, which is rejected
				// if max is below 1000, leaving the value as it was.
				if (selectedPlus) {
					number = i;
					number += 10;
					if (number > 1000) {
						number = 1000;
					}
				} else {
					number = i;
					number -= 10;
					if (number < 10) {
						number = 10;
					}
				}
				if (number < min || number > max) {
					return;
				}
				value = new Integer(number);
				textField.setText(value.toString());
				// No change event is fired directly here; setSelectedItem makes the combo box fire
				// its action event.
				comboBox.setSelectedItem(value);
			}
		}

		@Override
		public void mousePressed(MouseEvent e) {

			if (!SwingUtilities.isLeftMouseButton(e)) {
				return;
			}
			// Only plus and minus register this listener, so the first step comes from the press
			// itself and the timer supplies the repeats.
			if (e.getSource() instanceof JButton) {
				if (e.getSource() == plus) {
					selectedPlus = true;
				} else if (e.getSource() == minus) {
					selectedPlus = false;
				}
				actionPerformed(new ActionEvent(e.getSource(), e.getID(), null));
			}
			// Started even when the press stepped nothing; mouseReleased is the only place that
			// stops it.
			timer.start();
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			timer.stop();
		}
	}
}
