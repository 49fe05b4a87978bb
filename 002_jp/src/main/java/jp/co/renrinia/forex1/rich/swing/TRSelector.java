/*
 * Offers a buy/sell choice as two radio buttons in one ButtonGroup, each driven by its given
 * action, and maps the selection to F1TradeMaster.TradeSign. A click on either button runs that
 * button's action and also fires a change event through this editor. setValue only changes the
 * selection and fires nothing, because setSelected does not produce an action event.
 */
package jp.co.renrinia.forex1.rich.swing;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;

/**
 * 売買区分を買・売のラジオボタンで選ぶエディタです。
 */
public class TRSelector extends TradeEditor<F1TradeMaster.TradeSign> implements ActionListener {

	private final JRadioButton buyButton;
	private final JRadioButton sellButton;
	/**
	 * The group keeps at most one button selected, so selecting one deselects the other.
	 */
	private final ButtonGroup group = new ButtonGroup();
	private final JPanel panel;

	/**
	 * Creates
	 *
	 * @param buy 買ボタンのアクション
	 * @param sell 売ボタンのアクション
	 * @param value 初期値(nullは未選択)
	 * @param factory コンポーネントファクトリ
	 */
	public TRSelector(RelayAction buy, RelayAction sell, F1TradeMaster.TradeSign value, BasicCompoFactory factory) {

		buyButton = factory.createJRadioButton("", false);
		sellButton = factory.createJRadioButton("", false);
		// setAction takes the button's text and other properties from the action, replacing the
		// empty label given at creation.
		buyButton.setAction(buy);
		sellButton.setAction(sell);
		buyButton.addActionListener(this);
		sellButton.addActionListener(this);
		group.add(buyButton);
		group.add(sellButton);
		fixedFontSize(buyButton);
		fixedFontSize(sellButton);

		panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		panel.setOpaque(false);
		panel.add(buyButton);
		panel.add(sellButton);
		// A null initial value leaves both buttons unselected.
		setValue(value);
	}

	@Override
	public void setValue(F1TradeMaster.TradeSign value) {

		if (value == F1TradeMaster.TradeSign.BUY) {
			buyButton.setSelected(true);
		} else if (value == F1TradeMaster.TradeSign.SELL) {
			sellButton.setSelected(true);
		} else {
			// clearSelection is required because a grouped button cannot be cleared by deselecting
			// it on its own.
			group.clearSelection();
		}
	}

	@Override
	public F1TradeMaster.TradeSign getValue() {

		// Buy is checked first; the group lets only one button be selected anyway.
		if (buyButton.isSelected()) {
			return F1TradeMaster.TradeSign.BUY;
		}
		if (sellButton.isSelected()) {
			return F1TradeMaster.TradeSign.SELL;
		}
		return null;
	}

	@Override
	public JComponent getComponent() {

		return panel;
	}

	@Override
	public void setEditable(boolean canEdit) {

		buyButton.setEnabled(canEdit);
		sellButton.setEnabled(canEdit);
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		// Fires for every click on either button, including a click on the button that is already
		// selected.
		fireChangeEvent();
	}
}
