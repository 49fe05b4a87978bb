/*
 * Checks two things. First, ChartPriceDatabase gives a key's bars only to listeners whose key
 * matches, replays held bars to listeners that join later, and drops a key's data once no listener
 * holds it and garbage collection runs. Second, PriceRatePanel blanks its shown rate after the
 * currency master reports a disconnect. The first test feeds bars straight into the
 * FXNMinChartPriceData in place of a rate server. It checks each listener's event log. The second
 * test stubs the toolkit and pair with dynamic proxies, flushes the Swing event queue, and then
 * reads the panel's private priceData field by reflection.
 */
package jp.co.renrinia.zodia.chart.basic.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

import jp.co.renrinia.forex1.basic.trade.ChartPriceDatabase;
import jp.co.renrinia.forex1.basic.trade.F1CurrencyMaster;
import jp.co.renrinia.forex1.basic.trade.FXNMinChartPriceData;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.chart.swing.PriceRatePanel;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.rclib.BasicChartModule;
import jp.co.renrinia.zodia.chart.basic.event.PriceDataReciveEvent;
import jp.co.renrinia.zodia.chart.basic.event.PriceDataReciveEventListener;
import jp.co.renrinia.zodiacore.trade.ZCAshiType;
import jp.co.renrinia.zodiacore.trade.ZDate;
import jp.co.renrinia.zodiacore.trade.ZEPriceEvent;
import jp.co.renrinia.zodiacore.trade.ZNum;
import jp.co.renrinia.zodiacore.trade.ZTCPrice;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;
import jp.co.renrinia.zodiacore.trade.ZTNumber;
import jp.co.renrinia.zodiacore.wax.WAXRecord;

/**
 * The chart price database keeps one price data per key (pair and bar type), hands its bars to
 * the charts showing that key only, and releases it when no chart shows it any more.
 */
public class ChartPriceDatabaseTest {

	/** A chart showing one key; it records the events it gets. */
	private static class Chart implements PriceDataReciveEventListener {
		/**
		 * The database compares this key with each event's key, so only matching charts receive
		 * events.
		 */
		final ChartDatabaseKey key;
		final List<String> events = new ArrayList<String>();
		Chart(ChartDatabaseKey key) { this.key = key; }
		/**
		 * Logging the bar type's getN value lets an assertion tell the one-minute key ("init 1")
		 * apart from others.
		 */
		public void PriceDataInitializeRecived(PriceDataReciveEvent e) { events.add("init " + e.getKey().getAshiType().getN()); }
		public void PriceDataUpdateRecived(PriceDataReciveEvent e) { events.add("update"); }
		public void disconnectionReceived(PriceDataReciveEvent e) { events.add("disconnected"); }
		public ChartDatabaseKey getChartDatabaseKey() { return key; }
	}

	/**
	 * Arguments alternate as name, value. An odd count throws ArrayIndexOutOfBoundsException, and
	 * a non-String name throws ClassCastException.
	 */
	private static WAXRecord record(Object... fields) {
		WAXRecord r = new WAXRecord();
		for (int i = 0; i < fields.length; i += 2) r.put((String) fields[i], fields[i + 1]);
		return r;
	}

	/**
	 * Bar i is stamped "09" + (10 + i) + "00", so i=0 gives "091000" and i=2 gives "091200". The
	 * strings stay valid minutes only while count is 50 or less.
	 */
	private static BasicChartModule.RCNMin[] minutes(int count) {
		BasicChartModule.RCNMin[] result = new BasicChartModule.RCNMin[count];
		for (int i = 0; i < count; i++) {
			result[i] = new BasicChartModule.RCNMin(new ZDate("20260101", "09" + (10 + i) + "00"), 1, new ZNum[8], new ZDate[8]);
			// Every one of the 8 price slots gets 150000 + i and a time that moves forward 60000
			// ms per bar, which fills the arrays that start out empty.
			for (int p = 0; p < 8; p++) result[i].setPrice(p, 150000 + i, 1767258600000L + i * 60000L, 3);
		}
		return result;
	}

	@Test
	public void barsReachOnlyTheChartsOfTheirKeyAndAreReleasedWhenNoChartShowsThem() {
		// Both currency codes the pair record names as STDCUR and CORCUR are built before the pair
		// itself.
		F1CurrencyMaster master = new F1CurrencyMaster();
		master.buildCurrency(new WAXRecord[] {
				record("CURCODE", "USD", "CURNAME1", "USD", "FLOATLENGTH", new ZNum(2, 0), "SORTID", new ZNum(1, 0)),
				record("CURCODE", "JPY", "CURNAME1", "JPY", "FLOATLENGTH", new ZNum(2, 0), "SORTID", new ZNum(2, 0)) });
		master.buildCurrencyPair(new WAXRecord[] { record("COMCODE", "USDJPY", "COMNAME2", "USD/JPY", "STDCUR", "USD",
				"CORCUR", "JPY", "CUSTOMERFLOATLENGTH", new ZNum(3, 0), "TRAILFLOATLENGTH", new ZNum(1, 0),
				"TRAILINTNUM", new ZNum(3, 0), "VALIDSPREAD", new ZNum(3, 3), "SORTID", new ZNum(1, 0),
				"ORDMAXCOUNT", new ZNum(100, 0), "TRADEUNIT", new ZNum(10000, 0), "ITOTRADESTATE", "1",
				"ASTROCOMCODE", new ZNum(1, 0)) }, null);
		ChartPriceDatabase db = new ChartPriceDatabase(master);
		// The two keys share the pair and differ only in the second ZCAshiType argument, 1 against
		// 5.
		ChartDatabaseKey oneMinute = db.createKey(master.getCurrencyPair("USDJPY"), new ZCAshiType(5, 1), null);
		ChartDatabaseKey fiveMinutes = db.createKey(master.getCurrencyPair("USDJPY"), new ZCAshiType(5, 5), null);
		Chart chart1 = new Chart(oneMinute);
		Chart chart5 = new Chart(fiveMinutes);

		// Only the one-minute data is started, and it stays invalid until its first bars arrive.
		db.startPriceData(oneMinute);
		db.addPriceDataReceiveListener(chart1);
		db.addPriceDataReceiveListener(chart5);
		assertFalse(db.isValidPriceData(oneMinute));

		// the rate server answers the one-minute request
		((FXNMinChartPriceData) db.getChartPriceData(oneMinute)).initializeDataReceived(minutes(3));
		assertTrue(db.isValidPriceData(oneMinute));
		assertEquals(3, db.getChartPriceData(oneMinute).getPriceDatas().length);
		// Three bars turn the data valid, and only chart1, on the matching key, is told.
		assertEquals("[init 1]", chart1.events.toString());
		assertTrue(chart5.events.isEmpty());

		// a chart opened later on the same key gets the bars already held
		Chart another = new Chart(db.createKey(master.getCurrencyPair("USDJPY"), new ZCAshiType(5, 1), null));
		// A new key equal to oneMinute finds the data already valid, so adding the listener at
		// once sends it an init.
		db.addPriceDataReceiveListener(another);
		assertEquals("[init 1]", another.events.toString());

		// a reload whose only bar has no prices, or a delivery error, leaves no bar: the next
		// update, older than the next bar's time, starts a new bar
		FXNMinChartPriceData data = (FXNMinChartPriceData) db.getChartPriceData(oneMinute);
		// This bar carries empty price arrays, and the next update at 091000 still leaves a count
		// of one.
		data.initializeDataReceived(new BasicChartModule.RCNMin[] {
				new BasicChartModule.RCNMin(new ZDate("20260101", "091000"), 1, new ZNum[8], new ZDate[8]) });
		data.updateDataReceived(minutes(1));
		assertEquals(1, data.getPriceDatas().length);
		// After a delivery error the same update again leaves exactly one bar.
		data.receiveErrorHappend();
		data.updateDataReceived(minutes(1));
		assertEquals(1, data.getPriceDatas().length);

		// still shown by a chart: kept; no chart left: released
		db.removePriceDataReceiveListener(chart1);
		// Here chart1 is gone but another still shows the key, so collection keeps the same
		// instance.
		db.startGarbageCollection(oneMinute);
		assertSame(db.getChartPriceData(another.key), db.getChartPriceData(oneMinute));
		db.removePriceDataReceiveListener(another);
		// With the last listener removed, the no-argument collection drops the data and the lookup
		// returns null.
		db.startGarbageCollection();
		assertNull(db.getChartPriceData(oneMinute));
	}

	@Test
	public void theChartsPricePanelClearsItsPricesWhenTheConnectionDrops() throws Exception {
		F1CurrencyMaster master = new F1CurrencyMaster();
		// Only getCurrencyMaster is answered. Every other call returns null, which would throw if
		// a method with a primitive return type were invoked.
		F1RichToolKit toolKit = (F1RichToolKit) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { F1RichToolKit.class }, (proxy, m, a) -> "getCurrencyMaster".equals(m.getName()) ? master : null);
		// getFloatLength returns 3, boxed as an Integer.
		STCurPair pair = (STCurPair) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { STCurPair.class }, (proxy, m, a) -> "getFloatLength".equals(m.getName()) ? 3 : null);
		// Every price type and value reads as 147.725.
		ZTCPrice price = new ZTCPrice() {
			public ZTNumber getPrice(String type, int value) { return new ZTNumber("147.725"); }
			public ZTDateTime getPriceDateTime(String type, int value) { return null; }
			public char getPriceAttribute(String type, int value) { return ' '; }
			public ZTDateTime getDateTime() { return null; }
		};
		// built as the chart builds it, the pair given afterwards
		PriceRatePanel panel = new PriceRatePanel(toolKit);
		panel.setCurPair(pair);
		panel.priceReceived(new ZEPriceEvent(1, pair, price));
		// An empty task run with invokeAndWait returns only after the panel's earlier queued Swing
		// updates have run. It throws if called on the event thread.
		SwingUtilities.invokeAndWait(() -> { });
		Field shown = PriceRatePanel.class.getDeclaredField("priceData");
		shown.setAccessible(true);
		// Slot 3 of the private priceData array holds the shown rate.
		assertEquals("147.725", ((String[]) shown.get(panel))[3]);

		master.disconnected();
		SwingUtilities.invokeAndWait(() -> { });
		// trim accepts a blank cell that is padded with spaces.
		assertEquals("", ((String[]) shown.get(panel))[3].trim());
	}
}
