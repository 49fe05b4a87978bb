// The stand-in for the broker's servers: market news made from the moving rates (news lists, Reuters news pushes).
package stubs;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * News items, newest last: at start one headline per pair on its move against the previous close
 * (distributor 001) and one on its swap points (002); then a headline whenever a pair has moved by
 * {@code news.step} (share of the rate, default 0.0002) since its last one. A move of the day of
 * {@code news.alert} or more (default 0.002) makes it an alert ("red") news. Genres: 1 every pair,
 * 2 pairs against the yen, 3 pairs of the dollar or the euro. New headlines also go out on the
 * rate server's push stream as 750-00 (subject) and 751-00 (text). Sign 1 = valid, 0 = withdrawn.
 */
final class News {
	static final class Item {
		String id;
		long time;
		String distributor;
		String title;
		String text;
		String genres;
		boolean alert;
	}

	final List<Item> items = new CopyOnWriteArrayList<>();
	/** Where pushes go: every open push stream. */
	volatile Consumer<List<Telegrams.Block>> push = b -> { };
	private final Market market;
	private final double step;
	private final double alert;
	private final Map<String, BigDecimal> told = new HashMap<>();
	private long seq;

	News(Market market, double step, double alert) {
		this.market = market;
		this.step = step;
		this.alert = alert;
		for (Market.Pair p : market.pairs.values()) {
			headline(p);
			Item i = item(p, "002");
			i.title = p.name() + " スワップポイント 買 " + p.swapBuy.toPlainString() + "円 / 売 " + p.swapSell.toPlainString() + "円";
			i.text = p.name() + "の1Lotあたり1日のスワップポイントは、買 " + p.swapBuy.toPlainString() + "円、売 "
					+ p.swapSell.toPlainString() + "円です。";
			items.add(i);
		}
		market.listeners.add(this::moved);
	}

	private void moved(List<Market.Pair> pairs) {
		for (Market.Pair p : pairs) {
			BigDecimal last = told.get(p.code);
			if (p.bid().subtract(last).abs().doubleValue() >= last.doubleValue() * step) {
				Item i = headline(p);
				Telegrams.Block s = new Telegrams.Block("750-00", null);
				Telegrams.Block t = new Telegrams.Block("751-00", null);
				subject(s, i);
				text(t, i);
				push.accept(List.of(s, t));
			}
		}
	}

	private synchronized Item headline(Market.Pair p) {
		BigDecimal now = p.bid();
		Market.Tick prev = p.closeBefore(market.businessDate(System.currentTimeMillis()));
		BigDecimal close = prev == null ? now : BigDecimal.valueOf(prev.bid, p.scale);
		BigDecimal change = now.subtract(close);
		BigDecimal before = told.put(p.code, now);
		Item i = item(p, "001");
		i.title = p.name() + " " + now.toPlainString() + " 前日比 " + (change.signum() >= 0 ? "+" : "") + change.toPlainString();
		i.text = p.name() + "は前日終値 " + close.toPlainString() + " に対し " + now.toPlainString() + " で推移しています。"
				+ (before == null ? "" : "前回の速報 " + before.toPlainString() + " から" + (now.compareTo(before) > 0 ? "上昇" : "下落") + "しました。")
				+ "\n前日比は " + change.multiply(BigDecimal.valueOf(100)).divide(close, 3, RoundingMode.HALF_UP).toPlainString() + "% です。";
		i.alert = change.abs().doubleValue() >= close.doubleValue() * alert;
		items.add(i);
		return i;
	}

	private Item item(Market.Pair p, String distributor) {
		Item i = new Item();
		i.time = System.currentTimeMillis();
		i.id = p.code + String.format("%08d", ++seq);
		i.distributor = distributor;
		i.genres = "1" + (p.cor.code.equals("JPY") ? ",2" : "")
				+ (p.std.code.matches("USD|EUR") || p.cor.code.matches("USD|EUR") ? ",3" : "");
		return i;
	}

	/** News list rows, newest first: all distributors for code 000 (or none given), else the one. */
	List<Wax.Rec> list(String distributor) {
		List<Wax.Rec> rows = new ArrayList<>();
		for (Item i : items) {
			if (distributor != null && !"000".equals(distributor) && !distributor.equals(i.distributor)) continue;
			rows.add(0, new Wax.Rec(null).put("NEWSNO", i.id).put("DATETIME", new Date(i.time)).put("DISTRIBUTOR", i.distributor)
					.put("TITLE", i.title).put("DETAIL", i.text));
		}
		return rows;
	}

	/** Reuters news rows, newest first, updated after {@code from} (yyyyMMddHHmmssSSS) when given. */
	List<Wax.Rec> reuters(String from) {
		List<Wax.Rec> rows = new ArrayList<>();
		for (Item i : items) {
			String update = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date(i.time));
			if (from != null && !from.isEmpty() && update.compareTo(from) <= 0) continue;
			rows.add(0, new Wax.Rec(null).put("NEWSDATE", new SimpleDateFormat("yyyyMMdd").format(new Date(i.time))).put("NEWSID", i.id)
					.put("BRANCHNUMBER", 1).put("GENRECODE", i.genres).put("ALERTNEWSFLAG", i.alert ? "1" : "0").put("NEWSTITLE", hex(i.title))
					.put("NEWSTEXT", hex(i.text)).put("COMPRESSEDFLG", "0").put("DTSIGN", "1").put("TEXTDTSIGN", "1").put("DTUPDATE", update));
		}
		return rows;
	}

	private static void subject(Telegrams.Block b, Item i) {
		b.text(new SimpleDateFormat("yyyyMMdd").format(new Date(i.time)), 8).text(i.id, 32).i8(1).i8(i.time).i8(i.time);
		String[] g = i.genres.split(",");
		b.i2(g.length);
		for (String c : g) b.i1(Integer.parseInt(c));
		byte[] title = padded(i.title, 32);
		b.i1(i.alert ? 1 : 0).i2(title.length / 32).raw(title).i1(1).i8(i.time);
		b.count++;
	}

	private static void text(Telegrams.Block b, Item i) {
		byte[] text = padded(i.text, 128);
		b.text(new SimpleDateFormat("yyyyMMdd").format(new Date(i.time)), 8).text(i.id, 32).i8(i.time).i1(0).i2(text.length / 128).raw(text)
				.i1(0).i1(1).i8(i.time);
		b.count++;
	}

	/** UTF-8, filled up with spaces to a whole number of units. */
	private static byte[] padded(String s, int unit) {
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		byte[] out = Arrays.copyOf(b, (b.length + unit - 1) / unit * unit);
		Arrays.fill(out, b.length, out.length, (byte) ' ');
		return out;
	}

	private static String hex(String s) {
		StringBuilder sb = new StringBuilder();
		for (byte b : s.getBytes(StandardCharsets.UTF_8)) sb.append(String.format("%02X", b));
		return sb.toString();
	}
}
