/*
 * Checks the account views of the running app against the server's own replies: key is a session
 * key got by posting Login directly, and is used to place orders and read positions and the
 * account next to the app. Test a opens the six views from the menus while nothing is held; b
 * places orders at the server, waits with until for the views to follow, and recomputes margins
 * and valuations from table cells to compare with the labels; c resizes the header summary.
 * Lookups go by column or label text, and a missing one throws an AssertionError naming it.
 */
package jp.co.renrinia.forex1.rich.account;

import static org.junit.Assert.*;

import java.awt.Container;
import java.util.List;

import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import gcom.Gui;
import jp.co.renrinia.forex1.rich.swing.TodaySpotProfitPanel;

import static gcom.Gui.*;

/**
 * The position, order, pair, account, trading-condition and today's-trade views and the header's
 * account summary, opened from the menus of the running app logged in to the stand-in (rates held
 * still): empty at first, then following what is placed, filled and settled at the stand-in.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountViewsTest {
	private static String key;

	@BeforeClass
	public static void start() throws Exception {
		// Set before Gui.start so the app reads it at start-up; the class comment ties it to rates
		// held still, which keeps cell values steady between reads.
		System.setProperty("stubs.beat", "3600000");
		Gui.start("demo01", "pass01");
		// Pulls the 32 hex-digit session key out of the Login reply for the direct posts below.
		key = match(post("Login", "id=demo01&pw=pass01"), "<string>([0-9a-f]{32})<");
	}

	@Test
	public void a_viewsAreEmptyWithoutPositions() throws Exception {
		for (String item : new String[] { "ポジション照会", "注文照会", "通貨ペア別照会", "口座照会", "当日約定", "取引条件" })
			open(item);
		// Each column belongs to a different view's table, so four views are checked for zero
		// rows.
		for (String col : new String[] { "建玉番号", "注文種別", "売平均", "決済損益" })
			assertEquals(col, 0, table(col).getRowCount());
		// one row of conditions per pair of the master
		String pairs = post("/master/CurPairMaster", "key=" + key);
		// Splitting on "<record" gives one piece more than there are records: three records give
		// four pieces, so 3 rows are expected.
		assertEquals(pairs.split("<record").length - 1, table("最大注文数量").getRowCount());
		assertEquals("1,000,000", label(frame("口座照会"), "有効証拠金"));
		assertEquals("0", label(frame("口座照会"), "建玉証拠金"));
	}

	@Test
	public void b_viewsFollowFillsAndSettles() throws Exception {
		order("comCode=USDJPY&orderCount=2&tradeSign=B&oexcCode=00&orderSign=OO");
		order("comCode=EURJPY&orderCount=3&tradeSign=S&oexcCode=00&orderSign=OO");
		// oexcCode 01 with a limit of 100.000 is expected to stay pending, unlike the two market
		// orders (00) that fill.
		order("comCode=GBPJPY&orderCount=1&tradeSign=B&oexcCode=01&orderLimits=100.000&orderSign=OO");
		String pos = match(post("Position", "key=" + key), "POSITIONNO\"><string>(\\d+)");
		// Settles 1 lot of the first position in the reply; the later checks expect it is the
		// 2-lot USDJPY buy, leaving USD/JPY 1 and EUR/JPY 3.
		order("comCode=USDJPY&orderCount=1&tradeSign=S&oexcCode=00&orderSign=OP&posNo=" + pos);
		JTable today = table("決済損益");
		// Three trades today: the two fills and the settle; the pending limit adds none.
		assertTrue(until(() -> today.getRowCount() == 3));
		JTable p = table(frame("ポジション照会"), "建玉番号");
		assertTrue(until(() -> p.getRowCount() == 2));
		assertEquals(1, table(frame("注文中一覧"), "注文番号").getRowCount());
		// each position's margin (rate x 10000 x lots x 4%) and valuation from its build price
		long margin = 0, profit = 0;
		for (int r = 0; r < 2; r++) {
			double now = num(cell(p, r, "現在値")), lots = num(cell(p, r, "数量"));
			// The 1e-6 keeps float noise from pushing ceil up a yen: 150.000 × 10000 × 1 × 0.04
			// gives 60000, not 60001.
			margin += (long) Math.ceil(now * 10000 * lots * 0.04 - 1e-6);
			// Sells gain when the rate falls, so their difference is negated.
			double diff = (now - num(cell(p, r, "約定価格"))) * ("売".equals(cell(p, r, "売買")) ? -1 : 1);
			// A delta of 1 allows for the rounding of the shown valuation.
			assertEquals(Math.round(diff * 10000 * lots), (long) num(cell(p, r, "評価損益")), 1);
			assertEquals(diff * 100, num(cell(p, r, "pips")), 1e-6); // a pip is ten units of the last digit
			profit += (long) num(cell(p, r, "評価損益"));
		}
		JTable pair = table("売平均");
		assertEquals(2, pair.getRowCount());
		assertEquals("3", cell(pair, row(pair, "EUR/JPY"), "売数量"));
		assertEquals("1", cell(pair, row(pair, "USD/JPY"), "買数量"));
		String acc = post("Account", "key=" + key);
		Container ref = frame("口座照会");
		assertEquals(num(match(acc, "ACMARGIN\"><number value=\"(-?\\d+)")), num(label(ref, "口座時価")), 0);
		assertEquals(margin, num(label(ref, "建玉証拠金")), 0);
		// The pending GBPJPY limit: 100.000 × 10000 × 1 × 0.04 = 40000.
		assertEquals(40000, num(label(ref, "注文証拠金")), 0);
		double active = num(label(ref, "口座時価")) + profit;
		assertEquals(active, num(label(ref, "有効証拠金")), 0);
		// Orderable amount is the effective margin less position margin and order margin.
		assertEquals(active - margin - 40000, num(label(ref, "発注可能額")), 0);
		// the header shows the same figures, and today's realized profit of the settle
		for (String head : new String[] { "有効証拠金", "建玉証拠金", "発注可能額" })
			assertEquals(head, label(ref, head), label(all(main, WarrantyMoneySummary.class).get(0), head));
		// Today's realized result is PROFIT plus LOSS from the account reply, compared with the
		// panel's text formatted with grouping commas.
		double realized = num(match(acc, "PROFIT\"><number value=\"(-?\\d+)")) + num(match(acc, "LOSS\"><number value=\"(-?\\d+)"));
		assertTrue(until(() -> all(all(main, TodaySpotProfitPanel.class).get(0), JLabel.class).stream()
				.anyMatch(l -> String.valueOf(l.getText()).trim().equals(String.format("%,d", (long) realized)))));
		// a pending withdrawal leaves the withdrawable amount
		double payable = num(label(ref, "出金可能額"));
		assertTrue(post("OutMoneyRegist", "key=" + key + "&requestAmount=30000&bankCode=0001").contains("RECEIPTNUMBER"));
		// The withdrawable label is polled until it drops by exactly the 30000 requested.
		assertTrue(until(() -> num(label(ref, "出金可能額")) == payable - 30000));
	}

	@Test
	public void c_headerSummaryLaysOutAtAnyWidth() throws Exception {
		WarrantyMoneySummary s = all(main, WarrantyMoneySummary.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			// Widths 0 to 99 on the event thread; the test passes if no layout call throws.
			for (int w = 0; w < 100; w++) {
				s.setSize(w, s.getHeight());
				s.doLayout();
			}
		});
	}

	private static void order(String form) throws Exception {
		assertTrue(post("OrderRequest", "key=" + key + "&orderType=NOM&" + form).contains("ORDERNO"));
	}

	private static void open(String text) throws Exception {
		menu(text);
		// A fixed 1.5 s pause gives the view time to open; nothing waits on it otherwise.
		Thread.sleep(1500);
	}

	private static Container frame(String title) {
		for (JInternalFrame f : all(main, JInternalFrame.class))
			if (f.getTitle().startsWith(title)) return f;
		throw new AssertionError("no window " + title);
	}

	private static JTable table(String column) {
		return table(main, column);
	}

	private static JTable table(Container c, String column) {
		for (JTable t : all(c, JTable.class))
			for (int i = 0; i < t.getColumnCount(); i++)
				if (column.equals(t.getColumnName(i))) return t;
		throw new AssertionError("no table with " + column);
	}

	private static String cell(JTable t, int row, String column) {
		for (int i = 0; i < t.getColumnCount(); i++)
			if (column.equals(t.getColumnName(i))) return String.valueOf(t.getValueAt(row, i)).trim();
		throw new AssertionError(column);
	}

	private static int row(JTable t, String first) {
		for (int r = 0; r < t.getRowCount(); r++)
			if (String.valueOf(t.getValueAt(r, 0)).contains(first)) return r;
		throw new AssertionError(first);
	}

	/** The text of the value label after the header label. */
	private static String label(Container c, String head) {
		List<JLabel> l = all(c, JLabel.class);
		// Stops one short of the end so a value label always follows the header; this relies on
		// the value label coming right after its header.
		for (int i = 0; i + 1 < l.size(); i++)
			if (head.equals(l.get(i).getText())) return l.get(i + 1).getText().trim();
		throw new AssertionError(head);
	}

	private static double num(String s) {
		// Strips grouping commas and percent signs, so "1,000,000" parses as 1000000.0.
		return Double.parseDouble(s.replace(",", "").replace("%", ""));
	}
}
