package jp.co.renrinia.forex1.rich.orderform;

import static org.junit.Assert.*;

import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import gcom.GNextNeo;
import jp.co.renrinia.forex1.rich.swing.LoginTextField;
import jp.co.renrinia.forex1.rich.swing.SpeedStreamOrderButton;

import static gcom.Gui.all;
import static gcom.Gui.waitFor;

/**
 * Order jobs as a user does them in the running app against the stand-in: the order menu, the
 * form's own buttons, the confirm and result dialogs, and the positions the fills make.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OrderJobsTest {
	private static Window main;

	@BeforeClass
	public static void startAndLogIn() throws Exception {
		Class<?> c = Class.forName("stubs.BrokerStandIn");
		Object server = c.getMethod("start", int.class).invoke(null, 0);
		String base = "http://127.0.0.1:" + c.getMethod("getPort").invoke(server);
		System.setProperty("user.home", Files.createTempDirectory("orders").toString());
		new GNextNeo(new String[] { "config=config.xml", "uribase=" + base + "/", "wpaddr=" + base, "useApp=Exe" }).start();
		Window login = waitFor(w -> !all(w, LoginTextField.class).isEmpty());
		List<LoginTextField> f = all(login, LoginTextField.class);
		SwingUtilities.invokeAndWait(() -> { f.get(0).setText("demo02"); f.get(1).setText("pass02"); });
		click(login, "ログイン");
		// first login: hedge "なし", then the notice window; then the positions window from the tool bar
		main = waitFor(w -> {
			if (w instanceof JDialog) {
				for (AbstractButton b : all(w, AbstractButton.class))
					if (b instanceof JToggleButton ? String.valueOf(b.getText()).contains("なし」") : b.isEnabled()) b.doClick();
			}
			return !all(w, JMenuBar.class).isEmpty() && has(w, "ポジション照会");
		});
		click(main, "ポジション照会");
	}

	@Test
	public void a_marketOrderFromTheMenuIsConfirmedFilledAndHeld() throws Exception {
		menu("新規買注文");
		Window form = waitFor(w -> has(w, "確認画面へ"));
		// no amount: the form's own message, nothing is sent
		click(form, "確認画面へ");
		answer("数量が不正です", "OK");
		assertEquals("", sides());
		// another pair, with five decimals
		SwingUtilities.invokeAndWait(() -> {
			for (javax.swing.JComboBox<?> b : all(form, javax.swing.JComboBox.class))
				for (int i = 0; i < b.getItemCount(); i++)
					if ("EUR/USD".equals(String.valueOf(b.getItemAt(i)))) b.setSelectedIndex(i);
		});
		place(form, "3");
		assertNotNull(waitFor(w -> sides().equals("買3")));
	}

	@Test
	public void b_speedOrderSellSettleClosesOnlyTheSells() throws Exception {
		menu("新規売注文");
		place(waitFor(w -> has(w, "確認画面へ")), "1");
		assertNotNull(waitFor(w -> sides().equals("売1買3")));
		menu("スピード注文");
		answer("スピード注文は", "OK");
		Window speed = waitFor(w -> has(w, "売決済"));
		// a click on the sell rate (refused: no amount) holds the shown rate only until the page restarts
		AbstractButton sell = all(all(speed, SpeedStreamOrderButton.class).get(0), AbstractButton.class).get(0);
		Method shown = sell.getUI().getClass().getMethod("getPrice");
		shown.setAccessible(true);
		waitFor(w -> sell.isEnabled());
		SwingUtilities.invokeAndWait(sell::doClick);
		Object clicked = shown.invoke(sell.getUI());
		for (int i = 0; i < 100 && clicked == shown.invoke(sell.getUI()); i++)
			Thread.sleep(100);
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

	private static void menu(String text) throws Exception {
		JMenuItem item = find(all(main, JMenuBar.class).get(0), text);
		SwingUtilities.invokeLater(item::doClick); // a modal dialog may open
	}

	private static JMenuItem find(MenuElement m, String text) {
		for (MenuElement e : m.getSubElements()) {
			if (e instanceof JMenuItem && text.equals(((JMenuItem) e).getText())) return (JMenuItem) e;
			JMenuItem f = find(e, text);
			if (f != null) return f;
		}
		return null;
	}

	/** Waits for the dialog that shows the text and presses its button. */
	private static void answer(String shows, String button) throws Exception {
		Window d = waitFor(w -> w instanceof JDialog && text(w).contains(shows) && has(w, button));
		assertNotNull("no dialog with " + shows, d);
		click(d, button);
	}

	private static void click(Window w, String text) throws Exception {
		for (AbstractButton b : all(w, AbstractButton.class)) {
			if (text.equals(b.getText())) {
				SwingUtilities.invokeLater(b::doClick); // a modal dialog may open
				Thread.sleep(300);
				return;
			}
		}
		fail("no button " + text);
	}

	private static boolean has(Container c, String button) {
		for (AbstractButton b : all(c, AbstractButton.class))
			if (button.equals(b.getText()) && b.isShowing()) return true;
		return false;
	}

	private static String text(Container c) {
		StringBuilder sb = new StringBuilder();
		for (JLabel l : all(c, JLabel.class)) sb.append(l.getText());
		for (JTextComponent t : all(c, JTextComponent.class)) sb.append(t.getText());
		return sb.toString();
	}


}
