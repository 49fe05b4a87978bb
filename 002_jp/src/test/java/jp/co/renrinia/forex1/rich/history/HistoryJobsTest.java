/*
 * Checks the history, report, withdrawal and swap transfer windows of the running app against what
 * the server recorded; start() logs in directly for a session key and places three trades before
 * any window is opened. The steps run in name order and build on each other: the second withdrawal
 * of b is paid at the day change that d sets off, and e finds it in the money history. Windows and
 * tables are looked up by title or column name, polling in 100 ms steps, since the app builds them
 * after the menu or button returns.
 */
package jp.co.renrinia.forex1.rich.history;

import static org.junit.Assert.*;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import gcom.Gui;

import static gcom.Gui.*;

/**
 * History search, reports, withdrawals and swap transfer, used from the menus of the running app
 * logged in to the stand-in, on what the stand-in recorded of orders placed there.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HistoryJobsTest {
	private static String key;

	@BeforeClass
	public static void start() throws Exception {
		Gui.start("demo01", "pass01");
		key = match(post("Login", "id=demo01&pw=pass01"), "<string>([0-9a-f]{32})<");
		order("comCode=USDJPY&orderCount=3&tradeSign=B&orderSign=OO");
		order("comCode=EURJPY&orderCount=2&tradeSign=S&orderSign=OO");
		// Three trades today: a USDJPY 3-lot buy, an EURJPY 2-lot sell, and a 1-lot settle of the
		// first position listed; test a expects these 3 rows.
		order("comCode=USDJPY&orderCount=1&tradeSign=S&orderSign=OP&posNo=" + match(post("Position", "key=" + key), "POSITIONNO\"><string>(\\d+)"));
	}

	@Test
	public void a_historySearchOfTodayByDefaultThenOfTodayOnlyAndItsUpdate() throws Exception {
		menu("取引履歴");
		// The default range covers today from 00:00:00 to 23:59:59.
		click(dialog("履歴検索条件の入力"), "決定"); // today 00:00:00 to 23:59:59: today's trades
		JTable today = table(frame("期間指定"), "約定価格");
		assertTrue(until(() -> today.getRowCount() == 3));

		menu("取引履歴");
		JDialog d = dialog("履歴検索条件の入力");
		select(d, "当日のみ");
		click(d, "決定");
		JTable t = table(frame("当日のみ"), "約定価格");
		assertTrue(until(() -> t.getRowCount() == 3));
		order("comCode=GBPJPY&orderCount=1&tradeSign=B&orderSign=OO");
		// An order placed after the frame is shown appears only after its refresh button, taking
		// the rows from 3 to 4.
		click(frame("当日のみ"), "更新");
		assertTrue(until(() -> t.getRowCount() == 4));
	}

	@Test
	public void b_withdrawalRefusesAnEmptyAmountThenIsRequestedListedAndCancelled() throws Exception {
		menu("出金依頼");
		JDialog list = dialog("出金依頼");
		click(list, "出金");
		JDialog in = dialog("出金依頼入力");
		// Confirming with an empty amount must bring up the input error dialog.
		click(in, "確認");
		JDialog err = dialog("入力エラー");
		assertTrue(all(err, JTextComponent.class).get(0).getText().contains("出金依頼額に正しい値段"));
		click(err, "OK");
		SwingUtilities.invokeAndWait(() -> all(in, JTextField.class).get(0).setText("30000"));
		click(in, "確認");
		click(dialog("出金依頼確認"), "依頼");
		click(dialog("出金依頼受付"), "OK");
		JTable t = table(list, "受付番号");
		assertTrue(until(() -> t.getRowCount() == 1));
		// The request is checked at the server too, by the amount in its list.
		assertTrue(post("OutMoneyList", "key=" + key).contains("<number value=\"30000\"/>"));
		SwingUtilities.invokeAndWait(() -> t.setRowSelectionInterval(0, 0));
		click(list, "出金取消");
		click(dialog("出金取消確認"), "取消");
		click(dialog("出金取消受付"), "OK");
		// The cancelled request is expected to reach status 3 at the server.
		assertTrue(until(() -> post("OutMoneyList", "key=" + key).contains("STATUS\"><string>3<")));
		click(list, "閉じる");
		// one more, left to be paid at the day change (test d)
		assertTrue(post("OutMoneyRegist", "key=" + key + "&requestAmount=20000&bankCode=0001").contains("RECEIPTNUMBER"));
	}

	@Test
	public void c_balanceReportIsSavedAsThePdfTheStandInBuilt() throws Exception {
		File tmp = new File(System.getProperty("java.io.tmpdir"));
		// Names in the temp directory before the request, so only a PDF written afterwards counts.
		List<String> before = Arrays.asList(tmp.list());
		menu("報告書");
		JDialog r = dialog("取引報告書");
		click(r, "残高報告書");
		File[] pdf = new File[1];
		assertTrue(until(() -> {
			for (File f : tmp.listFiles())
				if (f.getName().startsWith("Z") && f.getName().endsWith(".pdf") && !before.contains(f.getName()) && f.length() > 0) pdf[0] = f;
			return pdf[0] != null;
		}));
		// A short extra wait so the file is fully written after its length first goes above zero.
		Thread.sleep(500);
		// US-ASCII decoding is enough for the "%PDF" header and the plain text searched for.
		String text = new String(Files.readAllBytes(pdf[0].toPath()), StandardCharsets.US_ASCII);
		assertTrue(text.startsWith("%PDF") && text.contains("BalanceReport  account demo01"));
		// no PDF viewer here: the desktop open fails and the code shows its connect error
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing() && "取得結果".equals(((JDialog) w).getTitle())) click(w, "OK");
		click(r, "閉じる");
	}

	@Test
	public void d_swapOfSeveralPositionsIsTransferredAfterTheDayChange() throws Exception {
		menu("スワップ振替");
		JDialog s = dialog("スワップポイント振替");
		// no swap yet: nothing is listed and nothing can be sent
		assertEquals(0, table(s, "スワップ").getRowCount());
		// With no rows the confirm button stays disabled.
		assertFalse(button(s, "確認画面").isEnabled());
		click(s, "キャンセル");
		// the daily batch rolls the business date (a day's swap is booked), then the app logs in
		// again: the ID and password were not saved, so its login window asks for them
		Window old = main;
		new URL(base + "/wp/control?do=nichiji").openStream().close();
		// (?s) lets . match across lines; the reply must hold a SWAPMONEY value whose first digit
		// is 1 to 9.
		assertTrue(post("Position", "key=" + key).matches("(?s).*SWAPMONEY\"><number value=\"[1-9].*"));
		// The re-login notice is found by the text of its message rather than by title.
		click(waitFor(w -> w instanceof JDialog && all(w, JTextComponent.class).stream().anyMatch(m -> m.getText().contains("日次処理"))), "OK");
		login("demo01", "pass01");
		mainAfter(old);
		menu("スワップ振替");
		JDialog s2 = dialog("スワップポイント振替");
		JTable t = table(s2, "スワップ");
		// Two rows are expected: the USD/JPY and GBP/JPY buys.
		assertTrue(until(() -> t.getRowCount() == 2)); // the buys of USD/JPY and GBP/JPY; selling EUR/JPY pays
		// Selects rows 0 to 1, both positions, for one transfer.
		SwingUtilities.invokeAndWait(() -> t.setRowSelectionInterval(0, 1));
		click(s2, "確認画面");
		click(dialog("スワップポイント振替確認"), "振替");
		click(dialog("スワップポイント振替結果"), "OK");
		// Splitting on "<record>" gives one piece more than records, so 2 transfers give 3 pieces.
		assertEquals(2, post("SwapTransferHistory", "key=" + key + "&period=1").split("<record>").length - 1);
		click(s2, "キャンセル");
	}

	@Test
	public void e_moneyHistoryShowsTheWithdrawalPaidAtTheDayChange() throws Exception {
		menu("取引履歴");
		JDialog d = dialog("履歴検索条件の入力");
		select(d, "入出金履歴");
		select(d, "当日のみ");
		click(d, "決定");
		JTable t = table(frame("入出金履歴"), "科目");
		assertTrue(until(() -> t.getRowCount() == 1));
		// The column index comes from the column model by name, so the check holds if columns are
		// reordered.
		assertEquals("振込出金", String.valueOf(t.getValueAt(0, t.getColumnModel().getColumnIndex("科目"))));
	}

	private static void order(String form) throws Exception {
		assertTrue(post("OrderRequest", "key=" + key + "&orderType=NOM&oexcCode=00&" + form).contains("ORDERNO"));
	}

	private static void select(Container c, String item) throws Exception {
		for (JComboBox<?> b : all(c, JComboBox.class))
			for (int i = 0; i < b.getItemCount() && b.isShowing(); i++)
				if (item.equals(String.valueOf(b.getItemAt(i)))) {
					int n = i;
					SwingUtilities.invokeAndWait(() -> b.setSelectedIndex(n));
					return;
				}
		throw new AssertionError(item);
	}

	private static JDialog dialog(String title) throws InterruptedException {
		// Waits for a JDialog with exactly this title.
		return (JDialog) waitFor(w -> w instanceof JDialog && title.equals(((JDialog) w).getTitle()));
	}

	private static JInternalFrame frame(String title) throws InterruptedException {
		// Up to 100 tries 100 ms apart, about ten seconds; frames with a null title are skipped,
		// and the title need only contain the text.
		for (int i = 0; i < 100; i++) {
			for (JInternalFrame f : all(main, JInternalFrame.class))
				if (f.getTitle() != null && f.getTitle().contains(title)) return f;
			Thread.sleep(100);
		}
		throw new AssertionError("no window " + title);
	}

	private static JTable table(Container c, String column) throws InterruptedException {
		// Polls the same way as frame, returning the first table with a column of this name.
		for (int n = 0; n < 100; n++) {
			for (JTable t : all(c, JTable.class))
				for (int i = 0; i < t.getColumnCount(); i++)
					if (column.equals(t.getColumnName(i))) return t;
			Thread.sleep(100);
		}
		throw new AssertionError("no table with " + column);
	}
}
