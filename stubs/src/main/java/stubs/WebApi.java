// The stand-in for the broker's servers: the web API (WebCom.* and Master.* keys) answering WAX XML.
package stubs;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.function.Predicate;

/**
 * Answers {@code /wc/<Rest>} for the config key {@code WebCom.<Rest>} and {@code /master/<Rest>}
 * for {@code Master.<Rest>}: POST form in, WAX XML out, as forex1.rich.webcom.WebComSession and
 * WebComManager read it. Every call but the login ones needs {@code key=} of a live session.
 */
final class WebApi {
	private final Broker broker;
	private final Market market;
	private final Properties settings;
	private final Properties codes;
	private final AccountApi accountApi;
	private final News news;
	/** The notices to all members (DESTINCTION 1) of broker.properties' notice.all.N, shown from the start for 30 days. */
	private final List<Wax.Rec> memberNotices = new ArrayList<>();

	WebApi(Broker broker, Market market, Properties settings, News news) throws IOException {
		this.broker = broker;
		this.news = news;
		this.market = market;
		this.settings = settings;
		this.codes = Market.load("codes.properties");
		this.accountApi = new AccountApi(broker, market);
		Date now = new Date();
		for (int i = 1; settings.getProperty("notice.all." + i + ".title") != null; i++) {
			memberNotices.add(new Wax.Rec(null).put("REPCODE", "A" + i).put("REPTITLE", settings.getProperty("notice.all." + i + ".title"))
					.put("REPMESSAGE", java.net.URLEncoder.encode(settings.getProperty("notice.all." + i + ".text", ""), java.nio.charset.StandardCharsets.UTF_16))
					.put("DESTINCTION", "1").put("STARTDATETIME", now).put("ENDDATETIME", new Date(now.getTime() + 30L * 86400000L)));
		}
	}

	void handle(Exchange ex, String name) throws IOException {
		Wax w;
		try {
			w = answer(ex, name);
		} catch (Broker.Fault f) {
			w = Wax.error(f.code, f.getMessage());
		}
		if (w != null) ex.reply(200, "text/xml; charset=UTF-8", w.xml());
	}

	/** The reply to one call, or null when the call answered by itself (pages, PDF, 404). */
	private Wax answer(Exchange ex, String name) throws IOException, Broker.Fault {
		switch (name) {
		case "Login":
		case "ManualKey":
			return login(ex);
		case "ManualAgree":
			return agree(ex);
		case "PwChange":
			return one(new Wax.Rec(null).put("MESSAGE", broker.changePassword(ex.param("userID"), ex.param("oldPassword"), ex.param("newPassword"))));
		case "Login.HTML":
		case "Login.Banner":
		case "Login.TestPhaseBanner":
			page(ex, "GNextNeo", "接続先: 取引サーバー代替 (127.0.0.1) / サーバー時刻 " + new Date());
			return null;
		case "Login.Maintenance.Extraordinary.Message":
			ex.reply(200, "text/plain; charset=Shift_JIS", (broker.maintenance ? "ただいまメンテナンス中です。\n終了までお待ちください。\n"
					: "メンテナンスの予定はありません。\n").getBytes(Charset.forName("Shift_JIS")));
			return null;
		case "OutMoneyCalendar":
			page(ex, "出金カレンダー", "出金依頼は翌営業日に処理されます。");
			return null;
		case "SwapPointDetail":
			page(ex, "スワップポイントの計算方法", "スワップポイントは1Lotあたりの日額に付与日数を掛けた額です。水曜日のロールオーバーは土日の分を含め3日分付与されます。");
			return null;
		default:
		}
		if (name.startsWith("Browser.") || name.startsWith("Manual.") || name.startsWith("Support.") || name.startsWith("Chart.") || name.startsWith("Market.")
				|| name.equals("MyPage") || name.equals("ReutersNotice") || name.startsWith("GaikaNextBinary")) {
			page(ex, name, "このページは取引サーバー代替の案内ページです。");
			return null;
		}
		Broker.Account a = broker.session(ex.param("key"));
		synchronized (broker) {
			return table(ex, name, a);
		}
	}

	private Wax login(Exchange ex) throws Broker.Fault {
		String key = broker.login(ex.param("id"), ex.param("pw"));
		Broker.Account a = broker.session(key);
		Date now = new Date();
		return one(new Wax.Rec(null).put("KEY", key).put("SERVERTIME", now).put("HTDATE", new Wax.Day(market.businessDate(now.getTime())))
				.put("CUSTOMERCODE", a.ccode).put("ALERTMESSAGE", "").put("PWMESSAGE", ""));
	}

	private Wax agree(Exchange ex) throws Broker.Fault {
		if (broker.accounts.get(ex.param("id", "")) == null) throw new Broker.Fault(Broker.ERR_ID_PASSWORD, "ログインIDが違います");
		return one(new Wax.Rec(null).put("MESSAGE", "1".equals(ex.param("isAgreed")) ? "同意を受け付けました" : "同意しないを受け付けました"));
	}

	private static Wax one(Wax.Rec r) {
		Wax w = new Wax();
		w.add().fields.putAll(r.fields);
		return w;
	}

	private static void page(Exchange ex, String title, String text) throws IOException {
		ex.reply(200, "text/html; charset=UTF-8", "<html><head><meta charset=\"UTF-8\"><title>" + Wax.esc(title) + "</title></head><body><h3>"
				+ Wax.esc(title) + "</h3><p>" + Wax.esc(text) + "</p></body></html>");
	}

	private Wax table(Exchange ex, String name, Broker.Account a) throws IOException, Broker.Fault {
		Wax w = new Wax();
		Date now = new Date();
		switch (name) {
		case "Logout":
			broker.logout(ex.param("key"));
			return w;
		case "Heartbeat":
			w.add().put("ALERTMESSAGE", "").put("SERVERTIME", now);
			return w;
		case "CurMaster":
			for (Market.Currency c : market.currencies.values()) {
				w.add().put("CURCODE", c.code).put("CURNAME1", c.name).put("FLOATLENGTH", c.decimals).put("SORTID", c.sortId);
			}
			return w;
		case "CurPairMaster":
			for (Market.Pair p : market.pairs.values()) {
				w.add().put("COMCODE", p.code).put("COMNAME2", p.name()).put("STDCUR", p.std.code).put("CORCUR", p.cor.code)
						.put("CUSTOMERFLOATLENGTH", p.scale).put("TRAILFLOATLENGTH", 1).put("TRAILINTNUM", 3).put("SORTID", p.sortId)
						.put("ORDMAXCOUNT", p.maxLots).put("TRADEUNIT", p.tradeUnit).put("VALIDSPREAD", BigDecimal.valueOf(p.spread * 10))
						.put("ITOTRADESTATE", p.tradable ? "1" : "0").put("ASTROCOMCODE", p.sortId);
			}
			return w;
		case "CodeToText":
			for (Map.Entry<Object, Object> e : new TreeMap<>(codes).entrySet()) {
				String[] k = e.getKey().toString().split("@", 2);
				w.add().put("COLUMNAME", k[0]).put("CODE", k[1]).put("REMARKTEXT", e.getValue());
			}
			return w;
		case "BusinessDays":
			businessDays(w, Integer.parseInt(ex.param("kikan", "60")));
			return w;
		case "System": {
			Wax.Rec r = w.add().put("SYSTEMDATE", now);
			for (String k : settings.stringPropertyNames()) {
				if (!k.startsWith("system.")) continue;
				String v = settings.getProperty(k);
				r.put(k.substring(7), v.matches("-?\\d+(\\.\\d+)?") && !k.endsWith("LEVEL") ? new BigDecimal(v) : v);
			}
			r.put("LOSSCUTLEVEL", a.settings.get("LOSSCUTLEVEL")); // the account's own, as saved in its settings
			return w;
		}
		case "CustomerData":
			w.add().put("CNAME1", a.name).put("LASTLOGINDATE", a.lastLogin != null ? a.lastLogin : a.created).put("LEVERAGE", a.leverage)
					.put("CORDERSTART", new Wax.Day(a.created)).put("CUSTOMERCODE", a.ccode);
			return w;
		case "CustomerCommodity":
			for (Market.Pair p : market.pairs.values()) {
				w.add().put("COMCODE", p.code).put("POSITIONLIMIT", p.maxLots * 10).put("ORDMAXCOUNT", p.maxLots);
			}
			return w;
		case "CustomerRank":
			w.add().put("RANK", rank(a));
			return w;
		case "Leverage":
			for (String lev : leverages()) {
				for (Market.Pair p : market.pairs.values()) {
					w.add().put("LEVERAGE", lev).put("COMCODE", p.code).put("ACMARGIN", broker.margin(p, p.ask(), 1, lev))
							.put("ACMARGINRATE", BigDecimal.ONE.divide(new BigDecimal(lev), 6, java.math.RoundingMode.HALF_UP));
				}
			}
			return w;
		case "Markup":
			for (Market.Pair p : market.pairs.values()) {
				w.add().put("COMCODE", p.code).put("MARKUPNO", 1).put("MARKUPSIGN", "0").put("ORDERCOUNTFROM", 1).put("ORDERCOUNTTO", p.maxLots)
						.put("BIDMARKUPRATE", BigDecimal.ZERO).put("ASKMARKUPRATE", BigDecimal.ZERO);
			}
			return w;
		case "Rate2":
			for (Market.Pair p : market.pairs.values()) {
				w.add().put("COMCODE", p.code).put("SWAPBUYING", p.swapBuy.toPlainString()).put("SWAPSELLING", p.swapSell.toPlainString())
						.put("REPDATE", new SimpleDateFormat("yyyyMMdd").format(now)).put("NYCL", p.bid());
			}
			return w;
		case "Position":
			for (Broker.Position p : a.positions.values()) w.add().fields.putAll(broker.positionRecord(p).fields);
			return w;
		case "Order":
			for (Broker.Order o : a.orders.values()) w.add().fields.putAll(broker.orderRecord(a, o).fields);
			return w;
		case "Account": {
			Wax.Rec r = w.add().put("CCODE", a.ccode).put("CURCODE", "JPY").put("AWMSIGN", "0");
			for (Map.Entry<String, BigDecimal> e : broker.accountValues(a).entrySet()) r.put(e.getKey(), e.getValue());
			r.put("ENTRYDATE", Broker.stamp(System.currentTimeMillis()));
			return w;
		}
		case "Osirase":
			w.addAll(memberNotices);
			w.addAll(a.notices);
			return w;
		case "OrderRequest":
		case "SettleRequest":
		case "IkkatsuSettleRequest":
			return ordered(broker.place(a, Broker.rows(ex.params(), "orderType")), "注文を受け付けました");
		case "OrderChange":
			return ordered(broker.change(a, Broker.rows(ex.params(), "ocode")), "注文を訂正しました");
		case "OrderCancel": {
			List<String> nos = new ArrayList<>();
			for (String[] p : ex.params()) if (p[0].equals("ocode")) nos.add(p[1]);
			int n = broker.cancel(a, nos);
			w.add().put("MESSAGE", n + "件の注文を取り消しました");
			return w;
		}
		case "AllSettleRequest":
			return ordered(broker.settleAll(a, ex.param("comCode", "ALL"), ex.param("tradeSign", "ALL")), "決済注文を受け付けました");
		case "PerfectlySettleRequest":
			return ordered(broker.settlePerfectly(a), "全決済を受け付けました");
		case "Logging":
			w.add().put("MESSAGE", "");
			return w;
		case "TodayContract":
			return todayContract(ex, a);
		case "OrderHistory": {
			List<Wax.Rec> rows = new ArrayList<>();
			for (int i = a.orderHistory.size() - 1; i >= 0; i--) {
				Broker.Order o = a.orderHistory.get(i);
				if (inPeriod(ex, o.time) && matches(ex, o.comcode, o.tradeSign)) rows.add(broker.historyRecord(o, new Wax.Rec(null)));
			}
			return paged(ex, rows);
		}
		case "AgreementHistory": {
			List<Wax.Rec> rows = new ArrayList<>();
			String ad = ex.param("adSign", "ALL");
			for (int i = a.fills.size() - 1; i >= 0; i--) {
				Broker.Fill f = a.fills.get(i);
				if (inPeriod(ex, f.time) && matches(ex, f.comcode, f.tradeSign) && ("ALL".equals(ad) || ad.equals(f.adSign))) {
					rows.add(broker.fillRecord(f));
				}
			}
			Wax h = paged(ex, rows);
			h.info(rows.size()).put("PROFITLOSSSUM", sum(rows, "PROFITLOSS")).put("SWAPSUM", sum(rows, "SWAP")).put("FEESUM", sum(rows, "FEE"));
			return h;
		}
		case "MoneyInOutHistory": {
			List<Wax.Rec> rows = new ArrayList<>();
			String kubun = ex.param("kubun", "ALL");
			String kamoku = ex.param("kamoku", "ALL");
			for (Wax.Rec r : a.money) {
				if (inPeriod(ex, (Date) r.get("MMDATETIME")) && ("ALL".equals(kubun) || kubun.equals(r.get("MMSIGN")))
						&& ("ALL".equals(kamoku) || kamoku.equals(r.get("SUBJECT")))) rows.add(0, r);
			}
			Wax h = paged(ex, rows);
			h.info(rows.size()).put("DEPOSITSUM", sum(rows, "DEPOSIT")).put("PAYMENTSUM", sum(rows, "PAYMENT"));
			return h;
		}
		case "SwapTransferHistory": {
			List<Wax.Rec> rows = new ArrayList<>();
			for (Wax.Rec r : a.swapTransfers) if (inPeriod(ex, (Date) r.get("SWTDATE")) && matches(ex, (String) r.get("COMCODE"), "ALL")) rows.add(r);
			return paged(ex, rows);
		}
		case "OrderChangeHistory": {
			List<Wax.Rec> rows = new ArrayList<>();
			for (Wax.Rec r : a.orderChanges) {
				if (r.get("_ORDER").equals(ex.param("ocode"))) {
					Wax.Rec c = new Wax.Rec(null);
					c.fields.putAll(r.fields);
					c.fields.remove("_ORDER");
					rows.add(c.put("BLOCKTRADEFLG", "0"));
				}
			}
			return paged(ex, rows);
		}
		case "NewsList":
			return paged(ex, news.list(ex.param("newscompanycode")));
		case "ReutersNewsList":
			return paged(ex, news.reuters(ex.param("fromDateTime")));
		case "ReportExistList":
			for (LocalDate d : reportDays(a, ex.param("date", ""))) w.add().put("DATE", new Wax.Day(java.sql.Date.valueOf(d)));
			return w;
		case "BalanceReportCheck":
			w.add().put("MANY", a.fills.size() > 200 ? "1" : "0");
			return w;
		case "BussinessReport":
		case "BalanceReport":
		case "StatementReport":
		case "BalanceDetailReport":
			ex.reply(200, "application/pdf", Pdf.report(name, a, ex.param("date", ex.param("ymdfrom", ex.param("from", ""))),
					ex.param("date", ex.param("ymdto", ex.param("to", "9999") + "31"))));
			return null;
		default:
			Wax reply = accountApi.answer(ex, name, a);
			if (reply == null) ex.reply(404, "text/plain", "no such call: " + name);
			return reply;
		}
	}

	private Wax ordered(List<Broker.Order> orders, String message) {
		Wax w = new Wax();
		StringBuilder nos = new StringBuilder();
		StringBuilder subs = new StringBuilder();
		for (Broker.Order o : orders) {
			if (nos.length() > 0) {
				nos.append(',');
				subs.append(',');
			}
			nos.append(o.no);
			subs.append(Broker.SUB);
		}
		w.add().put("MESSAGE", message).put("ORDERNO", nos.toString()).put("ORDERNOSUB", subs.toString()).put("ISPARTIALSETTLEOCCURRED", "false");
		return w;
	}

	private Wax todayContract(Exchange ex, Broker.Account a) {
		long today = market.businessDate(System.currentTimeMillis());
		List<Wax.Rec> rows = new ArrayList<>();
		long lots = 0;
		String add = ex.param("orderAddSign", "ALL");
		for (int i = a.fills.size() - 1; i >= 0; i--) {
			Broker.Fill f = a.fills.get(i);
			if (market.businessDate(f.time.getTime()) != today) continue;
			lots += f.count;
			if (matches(ex, f.comcode, f.tradeSign) && ("ALL".equals(add) || add.equals(f.adSign))) rows.add(broker.fillRecord(f));
		}
		Wax w = new Wax();
		if (!"false".equals(ex.param("getRecordFlag"))) {
			int count = Integer.parseInt(ex.param("count", "1000"));
			w.addAll(rows.subList(0, Math.min(count, rows.size())));
		}
		w.info(rows.size()).put("AGRCOUNTSUM", lots);
		return w;
	}

	static Wax paged(Exchange ex, List<Wax.Rec> rows) {
		int start = Math.max(1, Integer.parseInt(ex.param("start", "1")));
		int count = Integer.parseInt(ex.param("count", String.valueOf(Math.max(1, rows.size()))));
		Wax w = new Wax();
		w.addAll(rows.subList(Math.min(rows.size(), start - 1), Math.min(rows.size(), start - 1 + count)));
		w.info(rows.size());
		return w;
	}

	private static BigDecimal sum(List<Wax.Rec> rows, String field) {
		BigDecimal s = BigDecimal.ZERO;
		for (Wax.Rec r : rows) if (r.get(field) instanceof BigDecimal) s = s.add((BigDecimal) r.get(field));
		return s;
	}

	private static boolean matches(Exchange ex, String comcode, String tradeSign) {
		String c = ex.param("comCode", "ALL");
		String t = ex.param("tradeSign", "ALL");
		return ("ALL".equals(c) || c.equals(comcode)) && ("ALL".equals(t) || t.equals(tradeSign));
	}

	/** period 1 = today, 2 = this month, 0 = fromDate/fromTime .. toDate/toTime. */
	private boolean inPeriod(Exchange ex, Date d) {
		String period = ex.param("period", "");
		LocalDate day = market.day(d.getTime());
		LocalDate today = market.day(System.currentTimeMillis());
		if ("1".equals(period)) return day.equals(today);
		if ("2".equals(period)) return day.getYear() == today.getYear() && day.getMonth() == today.getMonth();
		String from = ex.param("fromDate", "") + ex.param("fromTime", "000000");
		String to = ex.param("toDate", "") + ex.param("toTime", "235959");
		String at = new SimpleDateFormat("yyyyMMddHHmmss").format(d);
		return (from.length() < 14 || at.compareTo(from) >= 0) && (to.length() < 14 || at.compareTo(to) <= 0);
	}

	private void businessDays(Wax w, int kikan) {
		LocalDate d = market.day(System.currentTimeMillis());
		Predicate<LocalDate> open = x -> x.getDayOfWeek() != DayOfWeek.SATURDAY && x.getDayOfWeek() != DayOfWeek.SUNDAY;
		if (kikan > 0) {
			w.add().put("REPDATE", new Wax.Day(java.sql.Date.valueOf(d)));
			while (kikan-- > 1) {
				do d = d.plusDays(1); while (!open.test(d));
				w.add().put("REPDATE", new Wax.Day(java.sql.Date.valueOf(d)));
			}
		} else {
			for (int i = 0; i < -kikan; i++) {
				do d = d.minusDays(1); while (!open.test(d));
				w.add().put("REPDATE", new Wax.Day(java.sql.Date.valueOf(d)));
			}
		}
	}

	private List<String> leverages() {
		List<String> l = new ArrayList<>();
		for (Broker.Account x : broker.accounts.values()) if (!l.contains(x.leverage)) l.add(x.leverage);
		return l;
	}

	/** A to E by the account's deposit plus open profit. */
	private String rank(Broker.Account a) {
		BigDecimal v = a.balance.add(broker.unrealized(a));
		long[] steps = { 5_000_000, 2_000_000, 1_000_000, 500_000 };
		for (int i = 0; i < steps.length; i++) if (v.compareTo(BigDecimal.valueOf(steps[i])) >= 0) return String.valueOf((char) ('A' + i));
		return "E";
	}

	/** The days of the month (yyyyMM) with fills: each has a trade report. */
	private List<LocalDate> reportDays(Broker.Account a, String month) {
		List<LocalDate> days = new ArrayList<>();
		for (Broker.Fill f : a.fills) {
			LocalDate d = market.day(f.time.getTime());
			if (String.format("%04d%02d", d.getYear(), d.getMonthValue()).equals(month) && !days.contains(d)) days.add(d);
		}
		return days;
	}
}
