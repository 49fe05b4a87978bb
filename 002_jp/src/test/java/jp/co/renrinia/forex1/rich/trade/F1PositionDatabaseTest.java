/*
 * Drives F1PositionDatabase and AccountDatabase with a WebComManager whose requestDataTable
 * answers a fixed table, and records each listener callback as a string in a blocking queue. Since
 * the callbacks arrive from another thread, each check takes the next event through next(),
 * waiting up to five seconds, rather than reading right after the call. init must run before any
 * update, and dispose runs in finally to stop the database.
 */
package jp.co.renrinia.forex1.rich.trade;

import static org.junit.Assert.assertEquals;

import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import jp.co.renrinia.forex1.basic.trade.F1CurrencyMaster;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.zodiacore.trade.ZNum;
import jp.co.renrinia.zodiacore.wax.WAXRecord;

/**
 * Position updates are applied on the database's own thread: a new key is inserted, a known key
 * is replaced only by a newer ENTRYDATE, and POSITIONSTATE 2 deletes it.
 */
public class F1PositionDatabaseTest {
	/**
	 * A blocking queue because the callbacks are added on the database's thread while the test
	 * thread polls.
	 */
	private final BlockingQueue<String> events = new LinkedBlockingQueue<String>();

	private static WAXRecord rec(Object... kv) {
		WAXRecord r = new WAXRecord();
		for (int i = 0; i < kv.length; i += 2) {
			r.put((String) kv[i], kv[i + 1]);
		}
		return r;
	}

	/**
	 * One USDJPY buy position keyed P1 and sub-number 1, which the listener shows as P1@1; only
	 * ENTRYDATE, the counts and POSITIONSTATE vary between calls.
	 */
	private static WAXRecord position(String entryDate, long count, String state) {
		return rec("COMCODE", "USDJPY", "TRADESIGN", "B", "POSITIONCOUNT", count, "POSITIONABLECOUNT", count,
				"POSITIONNO", "P1", "POSITIONNOSUB", "1", "AGRMONEY", new ZNum(137250, 3), "AGRCOUNT", count,
				"ENTRYDATE", entryDate, "LEVERAGE", "25", "POSITIONSTATE", state);
	}

	/**
	 * Returns "timeout" instead of null, so a missing event fails the equality check with a
	 * readable value.
	 */
	private String next() throws InterruptedException {
		String e = events.poll(5, TimeUnit.SECONDS);
		return e == null ? "timeout" : e;
	}

	@Test
	public void updatesFollowEntryDateAndState() throws Exception {
		F1CurrencyMaster cm = new F1CurrencyMaster();
		cm.buildCurrency(new WAXRecord[] {
				rec("CURCODE", "USD", "CURNAME1", "USD", "FLOATLENGTH", 2L, "SORTID", 1L),
				rec("CURCODE", "JPY", "CURNAME1", "JPY", "FLOATLENGTH", 0L, "SORTID", 2L) });
		cm.buildCurrencyPair(new WAXRecord[] { rec("COMCODE", "USDJPY", "COMNAME2", "USD/JPY", "STDCUR", "USD",
				"CORCUR", "JPY", "CUSTOMERFLOATLENGTH", 3L, "TRAILFLOATLENGTH", 1L, "TRAILINTNUM", 3L,
				"SORTID", 1L, "ORDMAXCOUNT", 100L, "TRADEUNIT", 10000L, "ITOTRADESTATE", "1",
				"ASTROCOMCODE", new ZNum(1, 0)) }, null);
		// the initial load answers an empty position list
		WebComManager web = new WebComManager() {
			@Override
			public DataTableRecords requestDataTable(URL url, ParamBuilder param) {
				// An empty table, so init reports 0 records.
				return new DataTableRecords(new WAXRecord[0], null, 0) {};
			}
		};
		F1PositionDatabase db = new F1PositionDatabase(cm, new F1TradeMaster() {}, web);
		db.addRecordListListener(new RecordListListener<STPositionInfo>() {
			public void recordInitialize(STPositionInfo[] recs) { events.add("init " + recs.length); }
			public void recordInserted(STPositionInfo rec) { events.add("ins " + rec.getKey() + " " + rec.getCount()); }
			public void recordUpdated(STPositionInfo rec) { events.add("upd " + rec.getKey() + " " + rec.getCount()); }
			public void recordDeleted(String key) { events.add("del " + key); }
			public void problemHappend(ProblemMonitor monitor) { events.add("problem"); }
		});
		db.init();
		try {
			assertEquals("init 0", next());
			db.updatePositions(new WAXRecord[] { position("20261212100000", 1, "1") });
			assertEquals("ins P1@1 1", next());
			// an update carrying the same ENTRYDATE is refused, a newer one replaces the record
			db.updatePositions(new WAXRecord[] { position("20261212100000", 2, "1") });
			db.updatePositions(new WAXRecord[] { position("20261212100500", 3, "1") });
			// Only one event follows the two calls: the same-date update produced none, so the
			// next event is the newer one with count 3.
			assertEquals("upd P1@1 3", next());
			assertEquals(1, db.getPositionCount());
			db.updatePositions(new WAXRecord[] { position("20261212101000", 3, "2") });
			// State 2 deletes the record even though its count did not change.
			assertEquals("del P1@1", next());
			assertEquals(0, db.getPositionCount());
			// a record without its state fails alone; the rest of its batch is still applied
			db.updatePositions(new WAXRecord[] { position("20261212101500", 1, null), position("20261212101500", 2, "1") });
			// The record without a state produces no event; the second is an insert because the
			// key was deleted before.
			assertEquals("ins P1@1 2", next());
		} finally {
			db.dispose();
		}
	}

	/** An account update with a newer ENTRYDATE replaces the record and tells the listeners. */
	@Test
	public void accountUpdateIsFired() throws Exception {
		WebComManager web = new WebComManager() {
			@Override
			public DataTableRecords requestDataTable(URL url, ParamBuilder param) {
				// The initial load holds one account row with balance 1000.
				return new DataTableRecords(new WAXRecord[] { rec("ENTRYDATE", "20261212100000", "BALANCE", 1000L) }, null, 0) {};
			}
		};
		AccountDatabase db = new AccountDatabase(web);
		db.addRecordListListener(new RecordListListener<AccountRecord>() {
			public void recordInitialize(AccountRecord[] recs) { events.add("init " + recs[0].record.get("BALANCE")); }
			public void recordInserted(AccountRecord rec) { events.add("ins"); }
			public void recordUpdated(AccountRecord rec) { events.add("upd " + rec.record.get("BALANCE")); }
			public void recordDeleted(String key) { events.add("del " + key); }
			public void problemHappend(ProblemMonitor monitor) { events.add("problem"); }
		});
		db.init();
		try {
			assertEquals("init 1000", next());
			// A later ENTRYDATE than the loaded row's, so it replaces the row.
			db.updateAccount(rec("ENTRYDATE", "20261212100500", "BALANCE", 2000L));
			assertEquals("upd 2000", next());
		} finally {
			db.dispose();
		}
	}
}
