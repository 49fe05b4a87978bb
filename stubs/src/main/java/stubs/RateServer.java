// The stand-in for the broker's servers: the rate server (fx.wpclientlib), push stream, rate requests and captor.
package stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The paths of clientinfo.properties under WP.server: {@code /wp/connect} (id=10-00 opens the
 * push stream: the login reply 10-00 alone, then heartbeats, ticks 810-00 on every beat of the
 * market and the account's order, position and account telegrams; id=11-00 ends it),
 * {@code /wp/rate} (724-00 ticks, 730-00 bars, 731-00 bars from a date, built from the market's
 * history), {@code /wp/captor} (pull-mode ticks as text) and {@code /wp/control} (tests and tries:
 * drop the streams, roll the business date and send the daily batch's end, end the web sessions).
 */
final class RateServer {
	private static final String SYSID = "VestureRiverHRSFX";

	/** One open push stream of a customer. */
	private static final class Stream {
		final Broker.Account account;
		final long gcode;
		final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();
		volatile boolean closed;

		Stream(Broker.Account account, long gcode) {
			this.account = account;
			this.gcode = gcode;
		}
	}

	private final Broker broker;
	private final Market market;
	private final int heartbeat;
	private final int delivery;
	private final List<Stream> streams = new CopyOnWriteArrayList<>();
	private final AtomicLong gcodes = new AtomicLong(System.currentTimeMillis() % 1_000_000_000L);

	RateServer(Broker broker, Market market, Properties settings) {
		this.broker = broker;
		this.market = market;
		this.heartbeat = Integer.parseInt(settings.getProperty("wp.heartbeat", "10"));
		this.delivery = Integer.parseInt(settings.getProperty("wp.delivery", "0"));
		market.listeners.add(this::ticks);
		broker.push = this::send;
	}

	void handle(Exchange ex, String name) throws IOException {
		switch (name) {
		case "connect":
			if ("11-00".equals(ex.param("id"))) {
				for (Stream s : streams) {
					if (s.account.ccode.equals(ex.param("ccode")) && String.valueOf(s.gcode).equals(ex.param("gcode"))) s.closed = true;
				}
				ex.reply(200, "application/octet-stream", new byte[0]);
			} else {
				connect(ex);
			}
			return;
		case "rate":
			ex.reply(200, "application/octet-stream", rate(ex));
			return;
		case "captor":
			ex.reply(200, "text/plain", captor(ex));
			return;
		case "control":
			// For tests and tries only: do=drop cuts every push stream, do=nichiji rolls the business
			// date (swap, withdrawals) and sends the daily batch's end (15-00), do=end ends every web session.
			String what = ex.param("do", "");
			if (what.equals("nichiji")) market.rollDay();
			if (what.equals("end")) {
				synchronized (broker) {
					broker.sessions.clear();
				}
			}
			for (Stream s : streams) {
				Telegrams.Block end = new Telegrams.Block("15-00", s.account.ccode);
				end.count = 1;
				if (what.equals("drop")) s.closed = true;
				s.queue.add(what.equals("nichiji") ? Telegrams.message(end) : new byte[0]);
			}
			ex.reply(200, "text/plain", what);
			return;
		default:
			ex.reply(404, "text/plain", "no such path");
		}
	}

	/** Sends the push telegrams of an account to its open streams. */
	void send(Broker.Account a, List<Telegrams.Block> blocks) {
		if (blocks.isEmpty()) return;
		byte[] msg = Telegrams.message(blocks, false);
		for (Stream s : streams) if (s.account == a) s.queue.add(msg);
	}

	/** Sends telegrams to every open push stream. */
	void broadcast(List<Telegrams.Block> blocks) {
		byte[] msg = Telegrams.message(blocks, false);
		for (Stream s : streams) s.queue.add(msg);
	}

	private void ticks(List<Market.Pair> moved) {
		if (streams.isEmpty() || delivery == 1) return;
		Telegrams.Block b = new Telegrams.Block("810-00", null);
		for (Market.Pair p : moved) {
			b.text(p.code, 6).i2(1);
			tick(b, p, p.last());
			b.count++;
		}
		byte[] msg = Telegrams.message(b);
		for (Stream s : streams) s.queue.add(msg);
	}

	private static void tick(Telegrams.Block b, Market.Pair p, Market.Tick t) {
		b.i1(p.scale).i8(t.lrepdate).i4(t.no).i8(t.time).i4(t.bid).i4(t.ask);
	}

	private void connect(Exchange ex) throws IOException {
		Broker.Account a = broker.byCustomerCode(ex.param("ccode", ""));
		Telegrams.Block login = new Telegrams.Block("10-00", ex.param("ccode", ""));
		login.count = 1;
		OutputStream out = ex.openStream("application/octet-stream");
		if (a == null || !SYSID.equals(ex.param("sysid"))) {
			// Refused: responseId -1 and a reason above 0.
			login.i2(-1).i2(1);
			out.write(Telegrams.message(login));
			out.flush();
			return;
		}
		Stream s = new Stream(a, gcodes.incrementAndGet());
		login.i2(0).i8(System.currentTimeMillis()).i2(heartbeat).i8(s.gcode).i1(delivery);
		out.write(Telegrams.message(login));
		out.flush();
		streams.add(s);
		try {
			// A heartbeat goes out whenever nothing else did for half the interval.
			while (!s.closed) {
				byte[] msg = s.queue.poll(heartbeat * 500L, TimeUnit.MILLISECONDS);
				out.write(msg != null ? msg : Telegrams.heartbeat());
				out.flush();
			}
		} catch (IOException | InterruptedException e) {
			// the client went away
		} finally {
			streams.remove(s);
		}
	}

	/** The one-message reply to a rate request; zero blocks when the request names nothing known. */
	private byte[] rate(Exchange ex) {
		String id = ex.param("id", "");
		String com = ex.param("comcode", "");
		int max = Integer.parseInt(ex.param("maxno", "1000"));
		List<Telegrams.Block> blocks = new ArrayList<>();
		if ("724-00".equals(id) && market.pairs.containsKey(com)) {
			Market.Pair p = market.pairs.get(com);
			Telegrams.Block b = new Telegrams.Block(id, "");
			List<Market.Tick> ticks = p.lastTicks(max);
			b.text(p.code, 6).i2(ticks.size());
			for (Market.Tick t : ticks) tick(b, p, t);
			b.count = 1;
			blocks.add(b);
		} else if ("730-00".equals(id) || "731-00".equals(id)) {
			int interval = Integer.parseInt(ex.param("interval", "1440"));
			long from = 0;
			if ("731-00".equals(id)) {
				try {
					from = new SimpleDateFormat("yyyyMMdd").parse(ex.param("startdate", "19700101")).getTime();
				} catch (ParseException e) {
					from = 0;
				}
			}
			List<Market.Pair> list = new ArrayList<>();
			if ("ALL".equals(com)) list.addAll(market.pairs.values());
			else if (market.pairs.containsKey(com)) list.add(market.pairs.get(com));
			if (!list.isEmpty()) {
				Telegrams.Block b = new Telegrams.Block(id, "");
				for (Market.Pair p : list) bars(b, id, p, interval, from, max);
				b.count = list.size();
				blocks.add(b);
			}
		}
		return Telegrams.message(blocks, false);
	}

	private void bars(Telegrams.Block b, String id, Market.Pair p, int interval, long from, int max) {
		List<Market.Bar> bars = p.bars(interval, from, max);
		TreeMap<Long, Market.Tick> closes = new TreeMap<>();
		synchronized (p) {
			for (Market.Tick t : p.ticks) closes.put(t.lrepdate, t);
		}
		b.text(p.code, 6).i4(0);
		if ("731-00".equals(id)) {
			Market.Tick last = p.last();
			Market.Bar today = p.bars(1440, last.lrepdate, 1).get(0);
			b.i8(last.lrepdate).i4(today.bid[0]).i8(today.bidTime[0]);
		}
		b.i2(bars.size());
		for (Market.Bar bar : bars) {
			Map.Entry<Long, Market.Tick> prev = closes.lowerEntry(bar.lrepdate);
			int pb = prev != null ? prev.getValue().bid : bar.bid[0];
			int pa = prev != null ? prev.getValue().ask : bar.ask[0];
			long pt = prev != null ? prev.getValue().time : bar.bidTime[0];
			b.i1(p.scale).i4(interval).i8(bar.start).i8(bar.lrepdate).i4(bar.lastNo);
			for (int i = 0; i < 4; i++) b.i4(bar.bid[i]).i8(bar.bidTime[i]);
			b.i4(pb).i8(pt).i4(bar.bid[3] - pb);
			for (int i = 0; i < 4; i++) b.i4(bar.ask[i]).i8(bar.askTime[i]);
			b.i4(pa).i8(pt).i4(bar.ask[3] - pa);
		}
	}

	/** Pull mode: the ticks of the business date after each code's last number, as text. */
	private String captor(Exchange ex) {
		String[] codes = ex.param("comcodes", "").split(";");
		String[] froms = ex.param("from", "").split(";", -1);
		int count = Integer.parseInt(ex.param("count", "1000"));
		long today = market.businessDate(System.currentTimeMillis());
		StringBuilder sb = new StringBuilder(",\n");
		sb.append(new SimpleDateFormat("yyyyMMdd").format(new Date(today))).append('\n');
		List<Market.Pair> known = new ArrayList<>();
		List<Integer> after = new ArrayList<>();
		for (int i = 0; i < codes.length; i++) {
			Market.Pair p = market.pairs.get(codes[i]);
			if (p == null) continue;
			known.add(p);
			String f = i < froms.length ? froms[i].trim() : "";
			after.add(f.isEmpty() ? 0 : Integer.parseInt(f));
		}
		sb.append(known.size()).append('\n');
		SimpleDateFormat time = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		for (int i = 0; i < known.size(); i++) {
			Market.Pair p = known.get(i);
			List<Market.Tick> ticks = p.ticksAfter(today, after.get(i), count);
			sb.append(p.code).append('\n').append(ticks.size()).append('\n');
			for (Market.Tick t : ticks) {
				sb.append(t.no).append(',').append(time.format(new Date(t.time))).append(',')
						.append(BigDecimal.valueOf(t.bid, p.scale).toPlainString()).append(',')
						.append(BigDecimal.valueOf(t.ask, p.scale).toPlainString()).append('\n');
			}
		}
		return sb.toString();
	}
}
