/*
 * Presents one toggle button per action in a ButtonGroup and reports the enum constant tied to the
 * selected button. The constructor links each button to a constant by matching the last
 * dot-separated segment of the action's command against constant names, ignoring case. getValue
 * and setValue then translate through the values array, which runs parallel to buttons. Clicks
 * fire a change event; setValue does not.
 */
package jp.co.renrinia.forex1.rich.swing;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.basic.swing.TradeEditor;

/**
 * 列挙値の一つをトグルボタンの列から選ぶエディタです。
 * ボタンはアクションごとに一つ作り、アクションコマンドの最後の区切り(例
 * "TradeEditor.ExecSignSelector.Sasi" の "Sasi")と同じ名前の列挙値をそのボタンの値とします。
 *
 * @param <T> 選ぶ列挙型
 */
public class ToggleButtonSelector<T extends Enum<T>> extends TradeEditor<T> implements ActionListener {

	/** アクション順のボタン */
	private final AbstractButton[] buttons;
	/** ボタンごとの値 */
	private final Object[] values;
	private final ButtonGroup group = new ButtonGroup();

	/**
	 * Creates
	 *
	 * @param cf コンポーネントファクトリ
	 * @param kind ボタンの種類(createButtonの種類名)
	 * @param editable 選択を変更できる時にtrue
	 * @param defaultValue 初期値
	 * @param actions ボタンごとのアクション
	 */
	public ToggleButtonSelector(BasicCompoFactory cf, String kind, boolean editable, T defaultValue, RelayAction... actions) {

		buttons = new AbstractButton[actions.length];
		values = new Object[actions.length];
		// defaultValue must not be null, because its declaring class supplies the constants.
		// getDeclaringClass also covers constants that have their own bodies.
		T[] constants = defaultValue.getDeclaringClass().getEnumConstants();
		for (int i = 0; i < actions.length; i++) {
			AbstractButton button = cf.createButton(null, kind);
			button.setAction(actions[i]);
			button.addActionListener(this);
			group.add(button);
			buttons[i] = button;
			// A null or unmatched command gives that button a null value, so selecting it makes
			// getValue return null.
			values[i] = valueOf(constants, (String) actions[i].getValue(Action.ACTION_COMMAND_KEY));
		}
		setValue(defaultValue);
		// Applied after setValue, so the initial selection is shown even when editing is off.
		setEditable(editable);
	}

	private static Object valueOf(Object[] constants, String command) {

		if (command == null) {
			return null;
		}
		// lastIndexOf returns -1 when there is no dot, so the whole command is used.
		String name = command.substring(command.lastIndexOf('.') + 1);
		for (Object c : constants) {
			// Example: the command TradeEditor.ExecSignSelector.Sasi yields Sasi, which matches a
			// constant named SASI.
			if (((Enum<?>) c).name().equalsIgnoreCase(name)) {
				return c;
			}
		}
		return null;
	}

	/**
	 * アクション順のボタンを返します。
	 *
	 * @return ボタン
	 */
	public AbstractButton[] getButtons() {

		return buttons;
	}

	@SuppressWarnings("unchecked")
	@Override
	public T getValue() {

		for (int i = 0; i < buttons.length; i++) {
			if (buttons[i].isSelected()) {
				return (T) values[i];
			}
		}
		return null;
	}

	/**
	 * 値に当たるボタンを選びます。どのボタンにも当たらない値(null含む)は選択を外します。
	 */
	@Override
	public void setValue(T value) {

		for (int i = 0; i < buttons.length; i++) {
			// Identity comparison works because enum constants are singletons. If two buttons
			// share a constant, the first one is selected.
			if (value != null && value == values[i]) {
				buttons[i].setSelected(true);
				return;
			}
		}
		group.clearSelection();
	}

	@Override
	public JComponent getComponent() {

		// Each call builds a new panel. A component has only one parent, so adding the buttons
		// moves them out of any panel returned earlier.
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		panel.setOpaque(false);
		for (AbstractButton button : buttons) {
			panel.add(button);
		}
		return panel;
	}

	@Override
	public void setEditable(boolean canEdit) {

		for (AbstractButton button : buttons) {
			button.setEnabled(canEdit);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		fireChangeEvent();
	}
}
