/*
 * Base class for order confirmation dialogs built on F1AbstractChooser. The title is chosen from
 * the order kind, and the OK and back actions are fixed from the menu manager. The dialog is
 * centred horizontally over its owner window and aligned to the owner's bottom edge. Helper
 * methods build bordered detail panels and buy or sell labels, coloured from the property
 * database.
 */
package jp.co.renrinia.forex1.rich.orderform;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jp.co.renrinia.forex1.basic.dialog.F1AbstractChooser;
import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.basic.swing.TradeLabel;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.swing.CustomLineBorder;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.trade.STExpDate;

/**
 * 注文内容確認ダイアログの基底クラス。
 */
@SuppressWarnings("serial")
public abstract class BasicConfirmDialog extends F1AbstractChooser implements OrderInterface {

	protected final F1RichToolKit toolKit;
	private String winTitle = "";
	protected BasicCompoFactory cf;

	protected Color buyAndSettleColor;
	protected Color sellAndNewColor;

	protected boolean macMode;

	protected BasicConfirmDialog(F1RichToolKit toolKit) {
		super(toolKit.getCompoFactory());
		this.toolKit = toolKit;
		cf = this.toolKit.getCompoFactory();

		// The buy colour is also used for settle lines, and the sell colour for new-order lines.
		buyAndSettleColor = (Color) this.toolKit.getPropertyDB().getProperty("Table.Cell.Buy.Background");
		sellAndNewColor = (Color) this.toolKit.getPropertyDB().getProperty("Table.Cell.Sell.Background");

		// The flag is true when the lower-cased os.name starts with "mac". Subclasses can read it.
		macMode = System.getProperty("os.name").toLowerCase().startsWith("mac");
	}

	/**
	 * Every exkind other than 2 gets the general confirmation title.
	 */
	public void setWindowTitle(int exkind) {
		// 2 は注文変更
		if (exkind == 2) {
			winTitle = "注文変更内容確認";
		} else {
			winTitle = "注文内容確認";
		}
	}

	@Override
	protected final String getTitle() {
		return winTitle;
	}

	/**
	 * This method is final and empty, so closing with OK does nothing here and subclasses cannot
	 * add to it.
	 */
	@Override
	protected final void dialogOKClosed() {
	}

	/**
	 * Cancel maps to OpenOrder.Return. Unlike the order page, no listener is attached to either
	 * action here.
	 */
	@Override
	protected final RelayAction createAction(String cmdType) {
		if (cmdType.equals("OK")) {
			return toolKit.getMenuManager().createAction("OpenOrder.Request");
		} else if (cmdType.equals("CANCEL")) {
			return toolKit.getMenuManager().createAction("OpenOrder.Return");
		}
		return null;
	}

	@Override
	protected final void calcLocation(JDialog dialog, Window window, Component parent) {
		Point windowPoint = window.getLocation();
		// For example, a window at (100,200) of size 800x600 and a dialog of 300x150 give
		// x=100+400-150=350 and y=200+600-150=650. The dialog's bottom then lines up with the
		// window's bottom.
		int x = windowPoint.x + (window.getWidth() / 2) - (dialog.getWidth() / 2);
		int y = windowPoint.y + (window.getHeight() - dialog.getHeight());

		// A non-null point from onScreenLocation is added to x and y as an offset. A null result
		// leaves them unchanged.
		Point sl = onScreenLocation(new Rectangle(x, y, dialog.getWidth(), dialog.getHeight()));

		if (sl != null) {
			x += sl.x;
			y += sl.y;
		}
		dialog.setLocation(x, y);
	}

	protected JPanel createDetailLinePanel() {
		JPanel result = new JPanel();
		result.setLayout(new BoxLayout(result, BoxLayout.Y_AXIS));
		result.setBorder(BorderFactory.createLineBorder(cf.getColor("borderColor"), 1));
		result.setOpaque(false);
		return result;
	}

	/**
	 * The label fills a GridLayout cell, gets a 5-pixel left strut, and is wrapped in a vertical
	 * box.
	 */
	protected JPanel createDetailBasePanel(String value) {
		JPanel in = new JPanel();
		in.setLayout(new GridLayout());
		in.add(cf.createJLabel(value));
		in.setOpaque(false);

		JPanel out = new JPanel();
		out.setLayout(new BoxLayout(out, BoxLayout.X_AXIS));
		out.add(Box.createHorizontalStrut(5));
		out.add(in);
		out.setOpaque(false);

		JPanel result = new JPanel();
		result.setLayout(new BoxLayout(result, BoxLayout.Y_AXIS));
		result.add(out);
		result.setOpaque(false);
		return result;
	}

	protected JPanel createDetailPanel(String tradeType) {
		// The sell colour is used only when tradeType equals "新規注文". A null or any other value
		// gets the buy colour.
		Color lineColor = "新規注文".equals(tradeType) ? sellAndNewColor : buyAndSettleColor;
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.LEFT));
		panel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createEmptyBorder(0, 5, 2, 5),
				new CustomLineBorder(1, 0, 0, 0, lineColor)));
		panel.add(Box.createHorizontalStrut(5));
		panel.setOpaque(false);
		return panel;
	}

	protected JLabel createTradeSign(F1TradeMaster.TradeSign tradeSign) {
		return createTradeSign(tradeSign, false);
	}

	protected JLabel createTradeSign(F1TradeMaster.TradeSign tradeSign, boolean reverse) {
		JLabel result = null;
		// reverse swaps the sides, so SELL with reverse shows the BUY label in the buy colour. Any
		// value that is not matched, including null, gets the SELL label.
		if ((tradeSign == F1TradeMaster.TradeSign.BUY && !reverse) || (tradeSign == F1TradeMaster.TradeSign.SELL && reverse)) {
			result = cf.createJLabel(F1TradeMaster.TradeSign.BUY.toString());
			result.setForeground(buyAndSettleColor);
		} else {
			result = cf.createJLabel(F1TradeMaster.TradeSign.SELL.toString());
			result.setForeground(sellAndNewColor);
		}
		return result;
	}

	protected JComponent createExpdate(TradeLabel<STExpDate> expdate) {
		return cf.createExpDateLabel(expdate.getValue()).getComponent();
	}

}
