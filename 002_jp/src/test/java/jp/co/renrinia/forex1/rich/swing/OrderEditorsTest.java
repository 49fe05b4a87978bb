/*
 * Builds order-entry editors from a BasicCompoFactory over an empty property database and drives
 * them directly. The tests cover the count editor's typing, stop-editing notices and spin limits,
 * the exec-sign toggle selector, and TableFormLayout sizing. Swing work goes through onEdt, which
 * blocks until the event thread has run it, so the assertions that follow see the result.
 */
package jp.co.renrinia.forex1.rich.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.rich.dialog.TableFormLayout;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * 注文画面のエディタ(注文枚数・執行条件)を工場(BasicCompoFactory)から作って操作する.
 */
public class OrderEditorsTest {

	/**
	 * JUnit creates one instance per test method, so each test gets its own factory.
	 */
	private final BasicCompoFactory cf = new BasicCompoFactory(new ZPropertyDatabase(), new DisplayManager());

	private static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** 打ち込んだ枚数がgetValueとTradeEventで返り、編集終了は一度だけ通知される. */
	@Test
	public void typedCountFiresTradeEvent() throws Exception {
		final CountEditor editor = cf.createCountEditor("", null);
		final List<TradeEvent> events = new ArrayList<TradeEvent>();
		editor.addTradeListener(new TradeListener() {
			public void tradeValueChanged(TradeEvent e) {
				events.add(e);
			}
		});
		editor.setDefaultValue(new ZTNumber("3"));
		onEdt(new Runnable() {
			public void run() {
				// Both the key event and the text insertion are fed, as a real keystroke would
				// produce both.
				editor.keyPressed(new KeyEvent(editor.getTextField(), KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_5, '5'));
				editor.getTextField().replaceSelection("5");
			}
		});
		assertEquals("5", editor.getValue().toString());
		assertFalse(events.isEmpty());
		assertEquals("5", events.get(events.size() - 1).getValue().toString());
		// Cleared so that only the notices from stopEditing are counted.
		events.clear();
		editor.stopEditing(true);
		// The second call sends nothing: exactly one event arrives, and it carries the default 3
		// as its old value.
		editor.stopEditing(true);
		assertEquals(1, events.size());
		assertTrue(events.get(0).isStopEditing());
		assertEquals("3", events.get(0).getOldValue().toString());
	}

	/** 上下ボタンの増減は上限・下限で止まり、空欄からの減少は下限になる. */
	@Test
	public void spinStopsAtLimitsAndEmptyGoesToMinimum() throws Exception {
		final CountEditor editor = cf.createCountEditor("", null);
		assertNull(editor.getValue());
		onEdt(new Runnable() {
			public void run() {
				// From an empty value, down lands on the minimum 0.
				editor.downProcess();
			}
		});
		assertEquals(0, editor.getValue().compareTo(new ZTNumber("0")));
		onEdt(new Runnable() {
			public void run() {
				// 999999999 is already the top, so up leaves it unchanged.
				editor.setValue(new ZTNumber("999999999"));
				editor.upProcess();
			}
		});
		assertEquals("999999999", editor.getValue().toString());
		onEdt(new Runnable() {
			public void run() {
				editor.setValue(null);
				// Two steps up from empty end at 2.
				editor.upProcess();
				editor.upProcess();
			}
		});
		assertEquals("2", editor.getValue().toString());
	}

	/** 執行条件ボタンはアクションコマンドの名前で値を選び、押すと変更を通知する. */
	@Test
	public void toggleSelectorMapsActionsToValues() throws Exception {
		RelayAction sasi = new RelayAction();
		sasi.putValue(Action.ACTION_COMMAND_KEY, "TradeEditor.ExecSignSelector.Sasi");
		RelayAction trail = new RelayAction();
		trail.putValue(Action.ACTION_COMMAND_KEY, "TradeEditor.ExecSignSelector.Trail");
		// Each action's command name picks the ExecSign of the same name: Sasi gives SASI and
		// Trail gives TRAIL; SASI starts selected.
		final ToggleButtonSelector<F1TradeMaster.ExecSign> sel = new ToggleButtonSelector<F1TradeMaster.ExecSign>(
				cf, "Toggle.Chooser", true, F1TradeMaster.ExecSign.SASI, sasi, trail);
		final int[] changes = new int[1];
		sel.addChangeListener(e -> changes[0]++);
		assertEquals(F1TradeMaster.ExecSign.SASI, sel.getValue());
		onEdt(new Runnable() {
			public void run() {
				sel.getButtons()[1].doClick();
			}
		});
		assertEquals(F1TradeMaster.ExecSign.TRAIL, sel.getValue());
		assertEquals(1, changes[0]);
		// NARIYUKI has no button here, so setting it clears the selection and getValue returns
		// null.
		sel.setValue(F1TradeMaster.ExecSign.NARIYUKI);
		assertNull(sel.getValue());
		// Making the selector read-only disables its buttons.
		sel.setEditable(false);
		assertFalse(sel.getButtons()[0].isEnabled());
	}

	/** 表示を切り替えただけの欄は既定の列幅と行の高さのまま配置される. */
	@Test
	public void formLayoutVisibilityKeepsDefaultSize() {
		JPanel panel = new JPanel();
		TableFormLayout layout = new TableFormLayout(panel, 0, 0);
		panel.setLayout(layout);
		JLabel label = new JLabel("x");
		panel.add(label, "label");
		layout.setDefaultColumnWidth(80);
		layout.setDefaultRowHeight(20);
		layout.nextColumnKey("label");
		// Only the visibility attribute is set, so the label gets the 80 by 20 defaults instead of
		// its preferred size.
		layout.setComponentAttribute("label", true);
		layout.layoutContainer(panel);
		assertEquals(new Dimension(80, 20), label.getSize());
	}
}
