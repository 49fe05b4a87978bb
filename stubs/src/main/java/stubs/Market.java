// The stand-in for the broker's servers: currency pairs whose rates move by themselves.
package stubs;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The pairs of market.properties. Each pair's mid rate takes a random step on every beat, bid and
 * ask lie half the spread below and above it. Every step is kept as a tick (business date, number
 * within the business date, time, bid, ask); the bars the rate server answers are built from these
 * ticks. At start the history of the last days is made by the same walk, so charts have bars.
 */
final class Market {
	static final long MIN = 60_000L;
	static final long JST = 9 * 60 * MIN;

	static final class Currency {
		String code;
		String name;
		int decimals;
		int sortId;
	}

	static final class Tick {
		final long time;
		final long lrepdate;
		final int no;
		final int bid;
		final int ask;

		Tick(long time, long lrepdate, int no, int bid, int ask) {
			this.time = time;
			this.lrepdate = lrepdate;
			this.no = no;
			this.bid = bid;
			this.ask = ask;
		}
	}

	/** One bar: open/high/low/close of bid and ask with their times. */
	static final class Bar {
		long start;
		long lrepdate;
		int lastNo;
		final int[] bid = new int[4];
		final long[] bidTime = new long[4];
		final int[] ask = new int[4];
		final long[] askTime = new long[4];

		void add(Tick t) {
			if (bidTime[0] == 0) {
				for (int i = 0; i < 4; i++) {
					bid[i] = t.bid;
					ask[i] = t.ask;
					bidTime[i] = t.time;
					askTime[i] = t.time;
				}
			}
			if (t.bid > bid[1]) { bid[1] = t.bid; bidTime[1] = t.time; }
			if (t.bid < bid[2]) { bid[2] = t.bid; bidTime[2] = t.time; }
			if (t.ask > ask[1]) { ask[1] = t.ask; askTime[1] = t.time; }
			if (t.ask < ask[2]) { ask[2] = t.ask; askTime[2] = t.time; }
			bid[3] = t.bid;
			bidTime[3] = t.time;
			ask[3] = t.ask;
			askTime[3] = t.time;
			lrepdate = t.lrepdate;
			lastNo = t.no;
		}
	}

	final class Pair {
		String code;
		Currency std;
		Currency cor;
		int scale;
		double spread;
		long tradeUnit;
		int maxLots;
		BigDecimal swapBuy;
		BigDecimal swapSell;
		int sortId;
		double mid;
		double vol;
		boolean tradable = true;
		final List<Tick> ticks = new ArrayList<>();

		String name() {
			return std.code + "/" + cor.code;
		}

		synchronized Tick last() {
			return ticks.get(ticks.size() - 1);
		}

		BigDecimal bid() {
			return BigDecimal.valueOf(last().bid, scale);
		}

		BigDecimal ask() {
			return BigDecimal.valueOf(last().ask, scale);
		}

		int unscaled(BigDecimal price) {
			return price.setScale(scale, RoundingMode.HALF_UP).unscaledValue().intValue();
		}

		synchronized Tick step(long now) {
			mid = Math.max(mid + random.nextGaussian() * vol, spread * 10);
			long lrep = businessDate(now);
			Tick prev = ticks.isEmpty() ? null : ticks.get(ticks.size() - 1);
			int no = prev != null && prev.lrepdate == lrep ? prev.no + 1 : 1;
			double f = Math.pow(10, scale);
			int bid = (int) Math.round((mid - spread / 2) * f);
			int ask = bid + (int) Math.round(spread * f);
			Tick t = new Tick(now, lrep, no, bid, ask);
			ticks.add(t);
			if (ticks.size() > MAX_TICKS) ticks.subList(0, ticks.size() - MAX_TICKS * 9 / 10).clear();
			return t;
		}

		/** Ticks of one business date after number {@code from}, oldest first, at most {@code max}. */
		synchronized List<Tick> ticksAfter(long lrepdate, int from, int max) {
			List<Tick> out = new ArrayList<>();
			for (int i = ticks.size() - 1; i >= 0 && out.size() < max; i--) {
				Tick t = ticks.get(i);
				if (t.lrepdate < lrepdate || (t.lrepdate == lrepdate && t.no <= from)) break;
				if (t.lrepdate == lrepdate) out.add(0, t);
			}
			return out;
		}

		synchronized List<Tick> lastTicks(int max) {
			return new ArrayList<>(ticks.subList(Math.max(0, ticks.size() - max), ticks.size()));
		}

		/**
		 * Bars of the interval (minutes) built from the ticks, oldest first, the last {@code max}
		 * of those that start at or after {@code from}. Buckets are cut as the client cuts them.
		 */
		synchronized List<Bar> bars(int interval, long from, int max) {
			LinkedHashMap<Long, Bar> map = new LinkedHashMap<>();
			for (Tick t : ticks) {
				long start = bucket(interval, t);
				if (start < from) continue;
				map.computeIfAbsent(start, k -> { Bar b = new Bar(); b.start = k; return b; }).add(t);
			}
			List<Bar> list = new ArrayList<>(map.values());
			return list.subList(Math.max(0, list.size() - max), list.size());
		}

		/** Close of the business date before the given one (bid, ask, time), or null. */
		synchronized Tick closeBefore(long lrepdate) {
			for (int i = ticks.size() - 1; i >= 0; i--) {
				if (ticks.get(i).lrepdate < lrepdate) return ticks.get(i);
			}
			return null;
		}
	}

	static final int MAX_TICKS = 200_000;
	static final int STEPS = 6;

	final ZoneId zone = ZoneId.systemDefault();
	final Random random;
	final Map<String, Currency> currencies = new LinkedHashMap<>();
	final Map<String, Pair> pairs = new LinkedHashMap<>();
	final List<java.util.function.Consumer<List<Pair>>> listeners = new CopyOnWriteArrayList<>();
	private ScheduledExecutorService beat;
	private final List<Long> rolls = new CopyOnWriteArrayList<>();

	Market(long seed) throws IOException {
		random = new Random(seed);
		Properties p = load("market.properties");
		int sort = 0;
		for (String c : p.getProperty("currencies").split(",")) {
			String[] v = p.getProperty("currency." + c).split(",");
			Currency cur = new Currency();
			cur.code = c;
			cur.name = v[0];
			cur.decimals = Integer.parseInt(v[1].trim());
			cur.sortId = sort++;
			currencies.put(c, cur);
		}
		sort = 1;
		for (String c : p.getProperty("pairs").split(",")) {
			String[] v = p.getProperty("pair." + c).split(",");
			Pair pair = new Pair();
			pair.code = c;
			pair.std = currencies.get(c.substring(0, 3));
			pair.cor = currencies.get(c.substring(3));
			BigDecimal start = new BigDecimal(v[0].trim());
			pair.scale = start.scale();
			pair.mid = start.doubleValue();
			pair.spread = Double.parseDouble(v[1].trim());
			pair.tradeUnit = Long.parseLong(v[2].trim());
			pair.maxLots = Integer.parseInt(v[3].trim());
			pair.swapBuy = new BigDecimal(v[4].trim());
			pair.swapSell = new BigDecimal(v[5].trim());
			pair.vol = pair.mid * Double.parseDouble(p.getProperty("volatility", "0.00003"));
			pair.sortId = sort++;
			pairs.put(c, pair);
		}
	}

	static Properties load(String name) throws IOException {
		Properties p = new Properties();
		try (Reader r = new InputStreamReader(Market.class.getResourceAsStream(name), StandardCharsets.UTF_8)) {
			p.load(r);
		}
		return p;
	}

	/**
	 * Makes the history before {@code now}: {@code days} days with {@code STEPS} steps an hour, then
	 * the last two days with {@code STEPS} steps a minute, so every bar has an open, high, low and close.
	 */
	void seed(long now, int days) {
		long recent = now - 2 * 1440L * MIN;
		for (Pair p : pairs.values()) {
			walk(p, recent - days * 1440L * MIN, recent, 60);
			walk(p, recent, now, 1);
			p.step(now);
		}
	}

	// The walk over the past is scaled to its step, so a day of history moves about as much as a
	// day of live beats of one second.
	private void walk(Pair p, long from, long to, int stepMinutes) {
		double vol = p.vol;
		p.vol = vol * Math.sqrt(stepMinutes * 60.0 / STEPS);
		for (long t = from; t < to; t += stepMinutes * MIN / STEPS) p.step(t);
		p.vol = vol;
	}

	void start(long periodMillis) {
		beat = Executors.newSingleThreadScheduledExecutor(r -> {
			Thread t = new Thread(r, "stand-in market");
			t.setDaemon(true);
			return t;
		});
		beat.scheduleAtFixedRate(this::beat, periodMillis, periodMillis, TimeUnit.MILLISECONDS);
	}

	void stop() {
		if (beat != null) beat.shutdownNow();
	}

	/** One beat: every pair moves; the listeners hear which. */
	void beat() {
		long now = System.currentTimeMillis();
		List<Pair> moved = new ArrayList<>(pairs.values());
		for (Pair p : moved) p.step(now);
		for (java.util.function.Consumer<List<Pair>> l : listeners) {
			try {
				l.accept(moved);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	/** Epoch ms of local midnight of the day of {@code t}, a day later for each roll made by then: the business date of a tick. */
	long businessDate(long t) {
		long n = rolls.stream().filter(r -> r <= t).count();
		return Instant.ofEpochMilli(t).atZone(zone).toLocalDate().plusDays(n).atStartOfDay(zone).toInstant().toEpochMilli();
	}

	/** Rolls the business date a day on now (the daily batch of {@code /wp/control?do=nichiji}); the beat tells the listeners. */
	void rollDay() {
		rolls.add(System.currentTimeMillis());
		beat();
	}

	LocalDate day(long t) {
		return Instant.ofEpochMilli(t).atZone(zone).toLocalDate();
	}

	/** Start of the bar that holds the tick, cut as fx.wpclientlib's WpclUtils cuts it. */
	long bucket(int interval, Tick t) {
		long n = interval * MIN;
		if (interval <= 60) return t.time / n * n;
		if (interval < 1440) return (t.time + JST) / n * n - JST;
		if (interval == 1440) return t.lrepdate;
		if (interval == 10080) return (t.lrepdate + 378000000L) / 604800000L * 604800000L - 378000000L;
		ZonedDateTime d = Instant.ofEpochMilli(t.lrepdate).atZone(zone);
		return d.toLocalDate().withDayOfMonth(1).atStartOfDay(zone).toInstant().toEpochMilli();
	}

	/** Value of one unit of the currency in JPY at the current bid. */
	BigDecimal toJpy(Currency c) {
		if (c.code.equals("JPY")) return BigDecimal.ONE;
		Pair p = pairs.get(c.code + "JPY");
		if (p != null) return p.bid();
		Pair inv = pairs.get("JPY" + c.code);
		if (inv != null) return BigDecimal.ONE.divide(inv.bid(), 10, RoundingMode.HALF_UP);
		for (Pair q : pairs.values()) {
			if (q.std == c && pairs.containsKey(q.cor.code + "JPY")) return q.bid().multiply(toJpy(q.cor));
		}
		return BigDecimal.ONE;
	}
}
