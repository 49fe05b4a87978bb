/*
 * Builds push telegrams byte by byte, a common header followed by one block per record kind. They
 * are fed to WpclResponseReceiveManager by replacing its input stream and calling MainProc
 * directly, after which the parsed records are taken from its tick and client queues. Other tests
 * feed a parsed bar and hand-made ticks to a RateRecorder, run a WpclManager whose listener
 * throws, and point login and logout at a local socket server that records request lines.
 */
package jp.co.renrinia.fx.wpclientlib;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.BufferUnderflowException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

import jp.co.renrinia.fx.wpclientlib.entity.OrderData;
import jp.co.renrinia.fx.wpclientlib.entity.PositionData;
import jp.co.renrinia.fx.wpclientlib.entity.RateRecordData;
import jp.co.renrinia.fx.wpclientlib.entity.TickRecordData;
import jp.co.renrinia.fx.wpclientlib.interfaces.IWpclData;
import jp.co.renrinia.fx.wpclientlib.listener.WpclRequestSendManager;
import jp.co.renrinia.fx.wpclientlib.listener.WpclResponseReceiveManager;
import jp.co.renrinia.fx.wpclientlib.manager.WpclManager;
import jp.co.renrinia.fx.wpclientlib.recorder.RateRecorder;
import jp.co.renrinia.fx.wpclientlib.util.WpclDateUtil;
import jp.co.renrinia.rclib.io.LittleEndianOutputStream;
import jp.co.renrinia.zodiacore.ZBasicLogOut;

/**
 * Telegrams written with LittleEndianOutputStream and read by the push receiver
 * (WpclResponseReceiveManager.MainProc, TelegramAnalyzer), then fed to a RateRecorder.
 */
public class TelegramStreamTest {
	static final long DAY = 1733929200000L; // business date (lrepdate)
	/**
	 * One hour after DAY.
	 */
	static final long T0 = DAY + 3600000L;   // a 5-minute bucket start

	/** A block: sub-header (23 bytes for 810-00, else 39) and body. */
	static byte[] block(String id, int cnt, Body body) throws IOException {
		// The body is written first so its length is known for the size field. The sub-header is
		// 23 bytes for a tick block (size 4, id 7, time 8, count 2, reserved 2); other blocks add
		// a 16-byte code field, giving 39.
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		body.write(new W(b));
		ByteArrayOutputStream h = new ByteArrayOutputStream();
		W o = new W(h);
		boolean tick = id.equals("810-00");
		o.writeDWORD((tick ? 23 : 39) + b.size());
		o.writeCHAR(id, 7);
		if (!tick) o.writeCHAR("C0001", 16);
		o.writeLONG(T0);
		o.writeWORD(cnt);
		o.writeWORD(0);
		h.write(b.toByteArray());
		return h.toByteArray();
	}

	/** Common header (18 bytes) and the blocks. */
	static byte[] message(byte[]... blocks) throws IOException {
		// The 18-byte header is total length 4, a word 1, the block count 2, the block byte count
		// twice (4 + 4) and a reserved word 2.
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (byte[] x : blocks) b.write(x);
		ByteArrayOutputStream m = new ByteArrayOutputStream();
		W o = new W(m);
		o.writeDWORD(18 + b.size());
		o.writeWORD(1);
		o.writeWORD(blocks.length);
		o.writeDWORD(b.size());
		o.writeDWORD(b.size());
		o.writeWORD(0);
		m.write(b.toByteArray());
		return m.toByteArray();
	}

	static WpclResponseReceiveManager receive(byte[] telegram) throws Exception {
		WpclResponseReceiveManager r = new WpclResponseReceiveManager(null, new ZBasicLogOut(), 0);
		// Replacing the input stream lets MainProc parse the given bytes with no connection; it
		// runs on the test thread.
		r.in = new DataInputStream(new ByteArrayInputStream(telegram));
		r.MainProc();
		return r;
	}

	static void bar(W o, int close, int prevClose) throws IOException {
		// A bar is a scale byte 3, a DWORD 5, chart time T0, business date DAY and a DWORD 7,
		// followed by a bid side and then an ask side 20 higher. High and low are 10 either side
		// of close, and change is close - prevClose on both sides; with 150120 and 149900 this
		// gives bid high 150130, ask close 150140 and change 220.
		o.write(3); o.writeDWORD(5); o.writeLONG(T0); o.writeLONG(DAY); o.writeDWORD(7);
		for (int side = 0; side < 2; side++) {
			int d = side * 20;
			o.writeDWORD(close + d); o.writeLONG(T0);       // open
			o.writeDWORD(close + d + 10); o.writeLONG(T0);  // high
			o.writeDWORD(close + d - 10); o.writeLONG(T0);  // low
			o.writeDWORD(close + d); o.writeLONG(T0 + 1000); // close
			o.writeDWORD(prevClose + d); o.writeLONG(DAY);  // previous close
			o.writeDWORD(close - prevClose);                  // change
		}
	}

	static byte[] order(int cnt, int records) throws IOException {
		// The sub-header takes cnt while the body writes `records` records, so the two can
		// disagree as the truncation test needs. Within each record, money(150123, 3) comes back
		// as orderlimits 150123 with scale 3, the scale word -32768 comes back unchanged as
		// agrmoney_sc, and T0 + 1 is the entry date.
		return block("920-00", cnt, o -> {
			for (int i = 0; i < records; i++) {
				o.writeCHAR("O123", 16); o.writeCHAR("0001", 8); o.writeCHAR("P9", 16); o.writeCHAR("0", 8);
				o.writeCHAR("1", 5); o.writeCHAR("USDJPY", 16); o.money(10000, 0); o.writeCHAR("01", 2);
				o.writeCHAR("1", 1); o.writeLONG(3); o.writeLONG(0); o.writeCHAR("02", 2); o.writeCHAR("0", 1);
				o.money(150123, 3); o.money(0, 0); o.writeCHAR("1", 2); o.writeLONG(DAY); o.writeLONG(DAY);
				o.writeLONG(T0); o.writeLONG(DAY); o.writeLONG(T0); o.money(0, -32768); o.writeCHAR("OR01", 4);
				o.writeCHAR("25", 6); o.money(0, 0); o.money(5, 1); o.writeCHAR("0", 1); o.writeLONG(0);
				o.money(0, 0); o.writeLONG(T0 + 1);
			}
		});
	}

	@Test
	public void pushedTelegramBecomesTickRateOrderAndPosition() throws Exception {
		byte[] tick = block("810-00", 1, o -> {
			o.writeCHAR("USDJPY", 6); o.writeWORD(1);
			// Scale 3, business date DAY, a DWORD 8, rate time T0 + 2000, then bid 150125 and ask
			// 150135.
			o.write(3); o.writeLONG(DAY); o.writeDWORD(8); o.writeLONG(T0 + 2000); o.writeDWORD(150125); o.writeDWORD(150135);
		});
		byte[] rate = block("730-00", 1, o -> { o.writeCHAR("USDJPY", 6); o.writeDWORD(0); o.writeWORD(1); bar(o, 150120, 149900); });
		byte[] position = block("930-00", 1, o -> {
			o.writeCHAR("P9", 16); o.writeCHAR("USDJPY", 16); o.money(10000, 0); o.writeCHAR("25", 6); o.money(60000, 0);
			o.writeCHAR("1", 1); o.writeCHAR("1", 2); o.writeLONG(3); o.writeLONG(1); o.writeLONG(0);
			o.money(150123, 3); o.money(0, 0); o.money(0, 0); o.money(0, 0); o.money(-12, 0); o.money(0, 0);
			o.writeLONG(DAY); o.writeLONG(T0); o.money(0, 0); o.writeLONG(T0 + 2);
		});
		// Ticks go to the rate queue, and the other records go to the client queue in block order.
		WpclResponseReceiveManager r = receive(message(tick, rate, order(1, 1), position));

		TickRecordData t = r.ratePoll();
		assertEquals("USDJPY", t.getComcode());
		assertEquals(Integer.valueOf(150125), t.getBidrate());
		assertEquals(Integer.valueOf(150135), t.getOfferrate());
		assertEquals(Long.valueOf(DAY), t.getLrepdate());
		assertEquals(Byte.valueOf((byte) 3), t.getScale());

		RateRecordData bar = (RateRecordData) r.clientPoll();
		assertEquals(Long.valueOf(T0), bar.getCharttime());
		assertEquals(Integer.valueOf(150130), bar.getBidhigh());
		assertEquals(Integer.valueOf(150140), bar.getOfferclose());
		assertEquals(Integer.valueOf(220), bar.getOfferchange());

		OrderData order = (OrderData) r.clientPoll();
		assertEquals("O123", order.getOcode());
		assertEquals("USDJPY", order.getComcode());
		assertEquals(Long.valueOf(150123), order.getOrderlimits());
		assertEquals(Integer.valueOf(3), order.getOrderlimits_sc());
		assertEquals(Integer.valueOf(-32768), order.getAgrmoney_sc());
		assertEquals("OR01", order.getOrderstate());
		assertEquals(WpclDateUtil.convertLongToStringDate(T0 + 1), order.getEntrydate());

		PositionData pos = (PositionData) r.clientPoll();
		assertEquals("P9", pos.getPcode());
		assertEquals(Long.valueOf(3), pos.getPoscount());
		assertEquals(Long.valueOf(-12), pos.getSwapmoney());
		assertEquals(WpclDateUtil.convertLongToStringDate(T0 + 2), pos.getEntrydate());
		// Nothing follows the position, so exactly three client records were queued.
		assertNull(r.clientPoll());
	}

	@Test
	public void truncatedBlockStopsTheReceiverWithoutQueueing() throws Exception {
		// the block claims 2 orders but carries 1
		WpclResponseReceiveManager r = new WpclResponseReceiveManager(null, new ZBasicLogOut(), 0);
		r.in = new DataInputStream(new ByteArrayInputStream(message(order(2, 1))));
		try {
			r.MainProc();
			fail();
		} catch (BufferUnderflowException expected) {
		}
		// Not even the first, complete record was queued, so a failing block queues nothing.
		assertNull(r.clientPoll());

		// a message cut inside its body never completes: the read fails instead of parsing
		byte[] whole = message(order(2, 2));
		// Cutting 40 bytes leaves the header still declaring the full length, so the stream ends
		// before the body is complete.
		r.in = new DataInputStream(new ByteArrayInputStream(Arrays.copyOf(whole, whole.length - 40)));
		try {
			r.MainProc();
			fail();
		} catch (Exception expected) {
		}
		assertNull(r.clientPoll());
	}

	@Test
	public void recorderTakesOnlyNewerTicksAndOpensABarPerBucket() throws Exception {
		WpclManager manager = new WpclManager(new ZBasicLogOut());
		manager.requestSendManager = new WpclRequestSendManager(manager, new ZBasicLogOut(), 0);
		// The 5 matches the 5-minute buckets checked below.
		RateRecorder recorder = new RateRecorder(manager, "USDJPY", 5, 100, new ZBasicLogOut(), 0);
		byte[] rate = block("730-00", 1, o -> { o.writeCHAR("USDJPY", 6); o.writeDWORD(0); o.writeWORD(1); bar(o, 150120, 149900); });
		// The history is the single bar parsed from a telegram, starting at T0.
		recorder.setRecords(Arrays.asList(receive(message(rate)).clientPoll()));

		recorder.appendTick(tick(7, T0 + 3000, 150500)); // same repdateno as the bar: ignored
		recorder.appendTick(tick(9, T0 + 4000, 150200)); // newer, same bucket: updates the bar
		recorder.appendTick(tick(8, T0 + 5000, 150000)); // older than the last: ignored
		RateRecordData[] bars = recorder.getAshiFrom(0L);
		assertEquals(1, bars.length);
		// Close and high both rise to 150200, above the earlier high of 150130, and change becomes
		// 150200 - 149900 = 300.
		assertEquals(Integer.valueOf(150200), bars[0].getBidclose());
		assertEquals(Integer.valueOf(150200), bars[0].getBidhigh());
		assertEquals(Integer.valueOf(300), bars[0].getBidchange());

		// 300000 ms is five minutes, so the tick opens a second bar at T0 + 300000 with open
		// 150100 and change 150100 - 149900 = 200.
		recorder.appendTick(tick(10, T0 + 300000, 150100)); // next 5-minute bucket
		bars = recorder.getAshiFrom(0L);
		assertEquals(2, bars.length);
		assertEquals(Long.valueOf(T0 + 300000), bars[1].getCharttime());
		assertEquals(Integer.valueOf(150100), bars[1].getBidopen());
		assertEquals(Integer.valueOf(149900), bars[1].getBidpreviousclose()); // carried from the bar before
		assertEquals(Integer.valueOf(200), bars[1].getBidchange());

		RateRecorder fresh = new RateRecorder(manager, "USDJPY", 5, 100, new ZBasicLogOut(), 0);
		fresh.setRecords(Arrays.asList()); // no history: the first bar has no previous close
		fresh.appendTick(tick(1, T0, 150000));
		fresh.appendTick(tick(2, T0 + 300000, 150100));
		// Even with no previous close, the tick in the next bucket still opens a second bar.
		assertEquals(2, fresh.getAshiFrom(0L).length);
	}

	@Test
	public void aListenerFailureLeavesTheManagerRunning() throws Exception {
		WpclManager manager = new WpclManager(new ZBasicLogOut());
		// receive() has already queued two parsed orders for the manager to deliver.
		manager.responseReceiveManager = receive(message(order(2, 2)));
		List<IWpclData> got = new CopyOnWriteArrayList<>();
		manager.addClientListener(d -> {
			got.add(d);
			if (got.size() == 1) throw new IllegalStateException("the first record fails");
		});
		manager.start();
		// Waits at most 100 × 20 ms, two seconds, for the second record, which arrives only if the
		// exception did not stop delivery.
		for (int i = 0; i < 100 && got.size() < 2; i++) Thread.sleep(20);
		manager.dispose();
		assertEquals(2, got.size());
	}

	@Test(timeout = 20000)
	public void logoutIsSentToTheServer() throws Exception {
		List<String> requests = new CopyOnWriteArrayList<>();
		try (ServerSocket s = server(requests, new byte[0])) {
			WpclResponseReceiveManager r = new WpclResponseReceiveManager(null, new ZBasicLogOut(), 0);
			r.setLoginParameter("S", "C0001", "http://127.0.0.1:" + s.getLocalPort());
			r.logout();
			// The logout request line carries id 11-00 and the code set by setLoginParameter.
			assertTrue(requests.toString(), requests.toString().contains("/wp/connect?id=11-00&ccode=C0001"));
		}
	}

	@Test(timeout = 20000)
	public void loginFailsWhenTheStreamEndsBeforeItsAnswer() throws Exception {
		try (ServerSocket s = server(new CopyOnWriteArrayList<>(), new byte[0])) {
			WpclManager manager = new WpclManager(new ZBasicLogOut());
			// The server sends headers with an empty body, so no login answer ever arrives and
			// login returns 1.
			assertEquals(1, manager.login("S", "C0001", 0, "http://127.0.0.1:" + s.getLocalPort()));
			manager.dispose();
		}
	}

	@Test(timeout = 20000)
	public void loginAgainAfterLogout() throws Exception {
		// A 10-00 block for the server to answer; login returns 0 on it.
		byte[] accepted = message(block("10-00", 1, o -> { o.writeWORD(0); o.writeLONG(T0); o.writeWORD(10); o.writeLONG(42); o.write(0); }));
		try (ServerSocket s = server(new CopyOnWriteArrayList<>(), accepted)) {
			WpclManager manager = new WpclManager(new ZBasicLogOut());
			String url = "http://127.0.0.1:" + s.getLocalPort();
			assertEquals(0, manager.login("S", "C0001", 0, url));
			manager.logout();
			// Logging in again after logout succeeds again with 0.
			assertEquals(0, manager.login("S", "C0001", 0, url));
			manager.dispose();
		}
	}

	/** A server on a free local port, like the rate server: notes each request line and answers it with the body, then closes. */
	static ServerSocket server(List<String> requests, byte[] body) throws IOException {
		// Port 0 picks a free port, and binding to the loopback address keeps the server local.
		ServerSocket s = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(() -> {
			while (true) {
				// One request per connection: only the first line is read, the answer is a 200
				// with Connection: close plus the body, and closing the socket ends the client's
				// stream.
				try (Socket c = s.accept()) {
					requests.add(new BufferedReader(new InputStreamReader(c.getInputStream())).readLine());
					c.getOutputStream().write("HTTP/1.1 200 OK\r\nConnection: close\r\n\r\n".getBytes());
					c.getOutputStream().write(body);
				} catch (IOException e) {
					// Once the socket is closed, accept fails and the thread ends; other IO errors
					// move on to the next connection.
					if (s.isClosed()) return;
				}
			}
		});
		// A daemon thread, so it cannot keep the JVM alive after the tests.
		t.setDaemon(true);
		t.start();
		return s;
	}

	/**
	 * The ask is always bid + 10, and repdateno decides whether the recorder takes a tick.
	 */
	static TickRecordData tick(int no, long time, int bid) {
		TickRecordData t = new TickRecordData();
		t.setComcode("USDJPY");
		t.setScale((byte) 3);
		t.setLrepdate(DAY);
		t.setRepdateno(no);
		t.setRatetime(time);
		t.setBidrate(bid);
		t.setOfferrate(bid + 10);
		return t;
	}

	interface Body {
		void write(W o) throws IOException;
	}

	/** The streams' own members plus the two composite fields of the layouts. */
	static class W extends LittleEndianOutputStream {
		W(ByteArrayOutputStream out) {
			super(out);
		}

		void writeLONG(long v) throws IOException {
			// A LONG is two DWORDs, low half first; v >>> 32 shifts the high half down.
			writeDWORD(v);
			writeDWORD(v >>> 32);
		}

		void money(long v, int sc) throws IOException {
			// money is a LONG value followed by a WORD scale, ten bytes in all.
			writeLONG(v);
			writeWORD(sc);
		}
	}
}
