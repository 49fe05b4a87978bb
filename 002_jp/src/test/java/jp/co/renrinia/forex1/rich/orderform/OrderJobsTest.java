package jp.co.renrinia.forex1.rich.orderform;

import static org.junit.Assert.*;

import java.awt.Window;
import java.lang.reflect.Method;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import jp.co.renrinia.forex1.rich.swing.SpeedStreamOrderButton;

import static gcom.Gui.*;

/**
 * Order jobs as a user does them in the running app against the stand-in: the order menu, the
 * form's own buttons, the confirm and result dialogs, and the positions the fills make.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OrderJobsTest {
	/**
	 * Tests run in name order because each one works on the positions the one before it left.
	 */
	@BeforeClass
	public static void startAndLogIn() throws Exception {
		start("demo02", "pass02");
		// the positions window, from the tool bar
		click(main, "ポジション照会");
	}

	@Test
	public void a_marketOrderFromTheMenuIsConfirmedFilledAndHeld() throws Exception {
		menu("新規買注文");
		Window form = waitFor(w -> has(w, "確認画面へ"));
		// another pair, with five decimals
		SwingUtilities.invokeAndWait(() -> {
			// Every combo box that offers EUR/USD is switched to it.
			for (javax.swing.JComboBox<?> b : all(form, javax.swing.JComboBox.class))
				for (int i = 0; i < b.getItemCount(); i++)
					if ("EUR/USD".equals(String.valueOf(b.getItemAt(i)))) b.setSelectedIndex(i);
		});
		place(form, "3");
		// sides() lists rows newest first, so one buy of 3 is the only row.
		assertNotNull(waitFor(w -> sides().equals("買3")));
	}

	@Test
	public void b_speedOrderSellSettleClosesOnlyTheSells() throws Exception {
		menu("新規売注文");
		place(waitFor(w -> has(w, "確認画面へ")), "1");
		// The newer sell of 1 is listed before the buy of 3.
		assertNotNull(waitFor(w -> sides().equals("売1買3")));
		menu("スピード注文");
		answer("スピード注文は", "OK");
		Window speed = waitFor(w -> has(w, "売決済"));
		// a click on the sell rate (refused: no amount) holds the shown rate only until the page restarts
		AbstractButton sell = all(all(speed, SpeedStreamOrderButton.class).get(0), AbstractButton.class).get(0);
		// getPrice is looked up on the button's UI class and made accessible for reflection.
		Method shown = sell.getUI().getClass().getMethod("getPrice");
		shown.setAccessible(true);
		waitFor(w -> sell.isEnabled());
		SwingUtilities.invokeAndWait(sell::doClick);
		Object clicked = shown.invoke(sell.getUI());
		// Polls up to 100 times at 100 ms, about 10 s, until getPrice returns a different object.
		for (int i = 0; i < 100 && clicked == shown.invoke(sell.getUI()); i++)
			Thread.sleep(100);
		// Compared by identity: a new price object shows the held rate was let go.
		assertNotSame(clicked, shown.invoke(sell.getUI()));
		click(speed, "売決済");
		assertNotNull(waitFor(w -> sides().equals("買3")));
	}

	@Test
	public void c_closeOrderFromThePositionTableSettlesTheSelectedRow() throws Exception {
		SwingUtilities.invokeAndWait(() -> positions().setRowSelectionInterval(0, 0));
		click(main, "決済注文");
		click(waitFor(w -> has(w, "確認画面へ")), "確認画面へ");
		answer("決済注文", "注文");
		answer("成立しました", "OK");
		assertNotNull(waitFor(w -> sides().isEmpty()));
	}

	/** Side and amount of each row of the positions table, newest first. */
	private static String sides() {
		JTable t = positions();
		StringBuilder sb = new StringBuilder();
		// With no positions table the loop does not run, and the method returns null rather than
		// an empty string.
		for (int r = 0; t != null && r < t.getRowCount(); r++)
			sb.append(t.getValueAt(r, t.getColumn("売買").getModelIndex())).append(t.getValueAt(r, t.getColumn("数量").getModelIndex()));
		return t == null ? null : sb.toString();
	}

	private static JTable positions() {
		for (JTable t : all(main, JTable.class))
			for (int i = 0; i < t.getColumnCount(); i++)
				if ("建玉番号".equals(t.getColumnName(i))) return t;
		return null;
	}

	/** Types the amount, confirms and orders, and waits for the fill message. */
	private static void place(Window form, String lots) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (JTextComponent t : all(form, JTextComponent.class))
				if (t.isEditable() && t.isEnabled() && "0".equals(t.getText())) t.setText(lots);
		});
		click(form, "確認画面へ");
		answer("Lot数", "注文");
		answer("成立しました", "OK");
	}
}
