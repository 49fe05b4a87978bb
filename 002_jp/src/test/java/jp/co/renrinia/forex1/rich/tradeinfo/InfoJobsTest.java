/*
 * Drives the information windows of the running app through the shared Gui helpers, in name order,
 * so the notice dialog opened at login is handled first. Setup logs the account in over post and
 * places one buy and one sell before the app logs in, so the login notices already include fills.
 * Most checks set a Swing control on the event thread with invokeAndWait, then wait with until for
 * the window to show the result.
 */
package jp.co.renrinia.forex1.rich.tradeinfo;

import static org.junit.Assert.*;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static gcom.Gui.*;

/**
 * Information jobs as a user does them in the running app against the stand-in: notices, news,
 * Reuters news, the swap calendar, notice mail settings and price-limit mails.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class InfoJobsTest {
	@BeforeClass
	public static void startAndLogIn() throws Exception {
		standIn();
		// two fills of the account before it logs in: two notices wait for it
		String key = post("Login", "id=demo01&pw=pass01").replaceAll("(?s).*KEY\"><string>([^<]*).*", "$1");
		// The key comes from the login reply: the greedy regex keeps the text between the last
		// KEY"><string> and the next tag, and a reply without that element is returned whole. One
		// order goes out per side, B then S, each for one lot of USDJPY; these are the two fills
		// the notice test expects.
		for (String s : new String[] { "B", "S" }) post("OrderRequest", "key=" + key + "&comCode=USDJPY&orderCount=1&straddling=1&tradeSign=" + s);
		app();
		login("demo01", "pass01");
		mainAfter(null);
	}

	@Test
	public void a_noticesOpenAtLoginAndShowTheirText() throws Exception {
		// the broker's two notices to all members above, the account's two fills below
		Window d = waitFor(w -> w instanceof JDialog && all(w, JList.class).size() == 2
				&& all(w, JList.class).stream().allMatch(l -> l.getModel().getSize() == 2));
		// d is null unless a dialog with exactly two lists of two entries each appeared, so a
		// dialog that is not yet filled is not taken.
		assertNotNull("no notice dialog with the two all-members notices and the two fills", d);
		List<JList> lists = all(d, JList.class);
		JEditorPane body = all(d, JEditorPane.class).get(0);
		// Selecting an entry loads its text into the shared editor pane, so the check waits for
		// the text rather than reading it at once.
		SwingUtilities.invokeAndWait(() -> lists.get(0).setSelectedIndex(0));
		assertTrue(until(() -> body.getDocument().getText(0, body.getDocument().getLength()).contains("取引サーバーの代替")));
		SwingUtilities.invokeAndWait(() -> lists.get(1).setSelectedIndex(1));
		assertTrue(until(() -> body.getDocument().getText(0, body.getDocument().getLength()).contains("約定")));
		click(d, "閉じる");
	}

	@Test
	public void b_newsOfOneDistributorAndTheirText() throws Exception {
		JInternalFrame f = open("ニュース", "ニュース");
		JTable t = all(f, JTable.class).get(0);
		// More than six rows means the full list has loaded before the distributor filter changes
		// it.
		assertTrue(until(() -> t.getRowCount() > 6));
		JComboBox<?> from = all(f, JComboBox.class).get(0);
		SwingUtilities.invokeAndWait(() -> from.setSelectedItem("スワップ情報"));
		// The row-count guard matters because allMatch is true on an empty column, so a table
		// emptied during a reload would otherwise pass.
		assertTrue(until(() -> t.getRowCount() > 1 && column(t, 1).stream().allMatch("スワップ情報"::equals)));
		SwingUtilities.invokeAndWait(() -> t.setRowSelectionInterval(2, 2));
		assertTrue(until(() -> all(f, JTextArea.class).get(0).getText().contains("スワップポイントは")));
	}

	@Test
	public void c_reutersNewsSearchedByWordAndCategory() throws Exception {
		JInternalFrame f = open("ロイターニュース", "ロイターニュース");
		// Table 1 holds the articles; table 0, used further down, is the category list.
		JTable t = all(f, JTable.class).get(1);
		assertTrue(until(() -> t.getRowCount() >= 12));
		int all = t.getRowCount();
		click(f, "検索"); // an empty word filters nothing
		// Checked at once, without waiting, against the count taken before the empty search.
		assertEquals(all, t.getRowCount());
		SwingUtilities.invokeAndWait(() -> all(f, JTextField.class).get(0).setText("EUR/"));
		click(f, "検索");
		assertTrue(until(() -> t.getRowCount() >= 4 && column(t, 1).stream().allMatch(s -> s.contains("EUR/"))));
		JTable categories = all(f, JTable.class).get(0);
		SwingUtilities.invokeAndWait(() -> categories.setRowSelectionInterval(2, 2)); // 円相場: EUR/JPY only
		assertTrue(until(() -> t.getRowCount() >= 2 && column(t, 1).stream().allMatch(s -> s.startsWith("EUR/JPY"))));
	}

	@Test
	public void d_swapCalendarOfEveryPair() throws Exception {
		// The menu item and the frame title differ, so open takes both.
		JInternalFrame f = open("スワップカレンダー", "運用カレンダー");
		JTable t = all(f, JTable.class).get(0);
		assertTrue(until(() -> t.getRowCount() >= 6));
		assertTrue(column(t, 0).contains("USD/JPY"));
		assertTrue(column(t, 4).stream().allMatch(s -> s.equals("1") || s.equals("3")));
	}

	@Test
	public void e_noticeMailKindTurnedOff() throws Exception {
		menu("メール設定");
		Window d = waitFor(w -> w instanceof JDialog && text(w).contains("マイページ"));
		JTable t = all(d, JTable.class).get(0);
		// Unticks column 1 of row 0; the server check below shows this row is the ORDER kind.
		SwingUtilities.invokeAndWait(() -> t.setValueAt(Boolean.FALSE, 0, 1));
		click(d, "決定");
		answer("通知メールの設定を変更しました", "OK");
		// A fresh login over post gives a key for reading the stored setting from the server, not
		// from the dialog.
		String key = post("Login", "id=demo01&pw=pass01").replaceAll("(?s).*KEY\"><string>([^<]*).*", "$1");
		assertTrue(post("NotifMail", "key=" + key).contains("\"ORDER\"><string>false"));
	}

	@Test
	public void f_priceLimitMailNeedsItsRateThenListsAndDeletes() throws Exception {
		menu("レート通知メール");
		Window list = waitFor(w -> w instanceof JDialog && text(w).contains("登録が可能"));
		JTable t = all(list, JTable.class).get(0);
		click(list, "登録");
		Window cfg = waitFor(w -> w instanceof JDialog && text(w).contains("日後まで"));
		SwingUtilities.invokeAndWait(() -> {
			all(cfg, JComboBox.class).get(0).setSelectedIndex(1);
			for (AbstractButton b : all(cfg, AbstractButton.class))
				if ("指値値段".equals(b.getText()) || "以上になったら".equals(b.getText())) b.doClick();
		});
		AbstractButton ok = all(cfg, AbstractButton.class).stream().filter(b -> "OK".equals(b.getText())).findFirst().get();
		// OK must stay disabled while the rate is empty, even with the other choices made.
		assertFalse("OK without a rate", ok.isEnabled());
		// Takes the first editable text field that is showing, which skips the hidden fields of
		// the other choices.
		JTextField rate = all(cfg, JTextField.class).stream().filter(x -> x.isEditable() && x.isShowing()).findFirst().get();
		SwingUtilities.invokeAndWait(() -> rate.setText("999.5"));
		assertTrue(until(ok::isEnabled));
		click(cfg, "OK");
		answer("登録しました", "OK");
		// startsWith accepts the rate shown with more decimals than were typed.
		assertTrue(until(() -> t.getRowCount() == 1 && column(t, 5).get(0).startsWith("999.5")));
		SwingUtilities.invokeAndWait(() -> t.setRowSelectionInterval(0, 0));
		click(list, "削除");
		answer("取り消しました", "OK");
		assertTrue(until(() -> t.getRowCount() == 0));
	}

	private static JInternalFrame open(String item, String title) throws Exception {
		menu(item);
		assertTrue(until(() -> all(main, JInternalFrame.class).stream().anyMatch(f -> f.getTitle().equals(title))));
		return all(main, JInternalFrame.class).stream().filter(f -> f.getTitle().equals(title)).findFirst().get();
	}

	/**
	 * String.valueOf turns a null cell into "null" instead of failing.
	 */
	private static List<String> column(JTable t, int col) {
		List<String> l = new ArrayList<>();
		for (int r = 0; r < t.getRowCount(); r++) l.add(String.valueOf(t.getValueAt(r, col)));
		return l;
	}
}
