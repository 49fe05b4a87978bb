// The stand-in for the broker's servers: accounts, sessions, orders, fills, positions, balance and history.
package stubs;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The trading state. A market order fills at once at the current rate (buy at ask, sell at bid); a
 * limit or stop order waits and fills on the beat where the rate reaches it; a settle closes (part
 * of) a position and books its profit and swap into the balance. Every change is told to the
 * account's push streams as the telegrams 920 (order), 921 (cancelled/expired), 922 (filled), 923
 * (failed), 924 (trail), 930 (position) and 910 (account).
 */
final class Broker {
	/** A refusal with the error code the client reads from {@code <error code="">}. */
	static final class Fault extends Exception {
		final String code;

		Fault(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	static final String ERR_ID_PASSWORD = "ERR010001";
	static final String ERR_MAINTENANCE = "ERR010099";
	static final String ERR_SESSION = "WARN010001";
	static final String ERR_ORDER = "ERR020001";
	static final String SUB = "0000";

	/** Where pushes go: the rate server's streams of the account. */
	interface Push {
		void send(Account account, List<Telegrams.Block> blocks);
	}

	final class Account {
		String id;
		String password;
		String name;
		String ccode;
		String leverage;
		BigDecimal balance;
		Date created;
		/** The login before the present one (answered as 前回ログイン), and the present one's time. */
		Date lastLogin, thisLogin;
		final Map<String, Position> positions = new LinkedHashMap<>();
		final Map<String, Order> orders = new LinkedHashMap<>();
		final List<Order> orderHistory = new ArrayList<>();
		final List<Fill> fills = new ArrayList<>();
		final List<Wax.Rec> money = new ArrayList<>();
		final List<Wax.Rec> notices = new ArrayList<>();
		final List<Wax.Rec> orderChanges = new ArrayList<>();
		final List<Wax.Rec> swapTransfers = new ArrayList<>();
		final List<Withdrawal> withdrawals = new ArrayList<>();
		final List<Alert> alerts = new ArrayList<>();
		/** Notice mail addresses, each with the kinds of mail it gets (sign -> on). */
		final List<String> mailAddresses = new ArrayList<>();
		final List<Map<String, Boolean>> mailKinds = new ArrayList<>();
		final Map<String, String> settings = new LinkedHashMap<>();

		BigDecimal lev() {
			return new BigDecimal(leverage);
		}
	}

	final class Order {
		String no;
		String comcode;
		String tradeSign;
		String oexc;
		String oreffSign = "";
		Date oreffDate;
		Date limitTime;
		long count;
		BigDecimal limits;
		BigDecimal trail;
		BigDecimal slippage;
		String orderSign;
		String doneSign;
		String state;
		String posNo = "";
		String straddling = "0";
		Date time;
		long entry;
		Order parent;
		Order partner;
		final List<Order> children = new ArrayList<>();
		BigDecimal fillPrice;
		Date fillTime;
		boolean changed;

		Market.Pair pair() {
			return market.pairs.get(comcode);
		}

		boolean waiting() {
			return "IF00".equals(state) || "CO02".equals(state);
		}
	}

	/** A withdrawal request: pending (MMSTATE 2) until the business date changes, then done (1), or cancelled (3). */
	final class Withdrawal {
		String receipt;
		BigDecimal amount;
		String bankCode;
		Date time;
		String status = "2";
	}

	/** A target-rate mail: told as a notice when the bid reaches the level (CONDITION 1 above, 4 below...). */
	final class Alert {
		String key;
		String comcode;
		String condition;
		BigDecimal level;
		boolean above;
		Date until;
		String mailIndex;
		Date time;
	}

	final class Position {
		String no;
		String comcode;
		String tradeSign;
		long agrCount;
		long count;
		BigDecimal price;
		Date time;
		BigDecimal swapPerLot = BigDecimal.ZERO;
		String leverage;
		long entry;

		Market.Pair pair() {
			return market.pairs.get(comcode);
		}
	}

	final class Fill {
		long no;
		String orderNo;
		String posNo;
		String comcode;
		String tradeSign;
		String adSign;
		String doneSign;
		String oexc;
		long count;
		BigDecimal price;
		BigDecimal limits;
		BigDecimal originalPrice;
		Date originalTime;
		BigDecimal profit = BigDecimal.ZERO;
		BigDecimal swap = BigDecimal.ZERO;
		BigDecimal pips = BigDecimal.ZERO;
		Date time;
	}

	final Market market;
	final Map<String, Account> accounts = new LinkedHashMap<>();
	final Map<String, Account> sessions = new HashMap<>();
	final boolean maintenance;
	volatile Push push = (a, b) -> { };
	private final SecureRandom random = new SecureRandom();
	private long orderSeq = 10000000;
	private long posSeq = 20000000;
	private long fillSeq = 30000000;
	private long moneySeq = 1;
	private long noticeSeq = 1;
	private long receiptSeq = 500000;
	private long alertSeq = 1;
	private long swapSeq = 1;
	private long lastEntry;
	private long businessDate;

	Broker(Market market, boolean maintenance) throws IOException {
		this.market = market;
		this.maintenance = maintenance;
		Properties p = Market.load("accounts.properties");
		Date now = new Date();
		for (String id : p.stringPropertyNames()) {
			String[] v = p.getProperty(id).split(",");
			Account a = new Account();
			a.id = id;
			a.password = v[0].trim();
			a.name = v[1].trim();
			a.ccode = v[2].trim();
			a.balance = new BigDecimal(v[3].trim());
			a.leverage = v[4].trim();
			a.created = new Date(now.getTime() - 30L * 86400000L);
			a.mailAddresses.add(id + "@example.com");
			a.mailKinds.add(new LinkedHashMap<>());
			a.settings.put("LOSSCUTLEVEL", "50");
			a.settings.put("SETTLEORDER", "F");
			a.settings.put("SETTLEPOSPRIORITY", "N");
			a.settings.put("MULTISETTLETYPE", "N");
			accounts.put(id, a);
			moneyIn(a, a.balance, a.created);
		}
		businessDate = market.businessDate(now.getTime());
		market.listeners.add(this::beat);
	}

	void notice(Account a, String title, String text) {
		Date now = new Date();
		a.notices.add(new Wax.Rec(null).put("REPCODE", String.valueOf(noticeSeq++)).put("REPTITLE", title)
				.put("REPMESSAGE", java.net.URLEncoder.encode(text, java.nio.charset.StandardCharsets.UTF_16)).put("DESTINCTION", "3")
				.put("STARTDATETIME", now).put("ENDDATETIME", new Date(now.getTime() + 7L * 86400000L)));
	}

	private void moneyIn(Account a, BigDecimal amount, Date when) {
		a.money.add(new Wax.Rec(null).put("MMNO", moneySeq++).put("DEPOSIT", amount).put("PAYMENT", BigDecimal.ZERO)
				.put("REQUESTPAYMENT", BigDecimal.ZERO).put("MMSIGN", "1").put("SUBJECT", "11").put("STATUS", "1")
				.put("AGRDATE", new Wax.Day(when)).put("MMDATETIME", when));
	}

	/** Rising entry stamps: a later update always wins over an earlier one in the client. */
	private long entry() {
		lastEntry = Math.max(System.currentTimeMillis(), lastEntry + 1);
		return lastEntry;
	}

	// ---------------------------------------------------------------- session

	synchronized String login(String id, String pw) throws Fault {
		if (maintenance) throw new Fault(ERR_MAINTENANCE, "ただいまメンテナンス中です");
		if (id == null || id.isEmpty() || pw == null || pw.isEmpty()) throw new Fault(ERR_ID_PASSWORD, "ログインIDとパスワードを入力してください");
		Account a = accounts.get(id);
		if (a == null || !a.password.equals(pw)) throw new Fault(ERR_ID_PASSWORD, "ログインIDまたはパスワードが違います");
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder key = new StringBuilder();
		for (byte x : b) key.append(String.format("%02x", x));
		sessions.put(key.toString(), a);
		a.lastLogin = a.thisLogin;
		a.thisLogin = new Date();
		return key.toString();
	}

	synchronized Account session(String key) throws Fault {
		Account a = key == null ? null : sessions.get(key);
		if (a == null) throw new Fault(ERR_SESSION, "セッションが切れました。再度ログインしてください");
		return a;
	}

	synchronized void logout(String key) {
		sessions.remove(key);
	}

	synchronized Account byCustomerCode(String ccode) {
		for (Account a : accounts.values()) if (a.ccode.equals(ccode)) return a;
		return null;
	}

	synchronized String changePassword(String id, String oldPw, String newPw) throws Fault {
		Account a = accounts.get(id);
		if (a == null || !a.password.equals(oldPw)) throw new Fault(ERR_ID_PASSWORD, "ログインIDまたはパスワードが違います");
		if (newPw == null || newPw.length() < 4) throw new Fault(ERR_ID_PASSWORD, "新しいパスワードは4文字以上で入力してください");
		a.password = newPw;
		return "パスワードを変更しました";
	}

	// ---------------------------------------------------------------- money

	BigDecimal margin(Market.Pair p, BigDecimal price, long lots, String leverage) {
		return price.multiply(BigDecimal.valueOf(lots * p.tradeUnit)).multiply(market.toJpy(p.cor))
				.divide(new BigDecimal(leverage), 0, RoundingMode.UP);
	}

	BigDecimal positionMargin(Account a) {
		BigDecimal m = BigDecimal.ZERO;
		for (Position p : a.positions.values()) m = m.add(margin(p.pair(), "B".equals(p.tradeSign) ? p.pair().bid() : p.pair().ask(), p.count, p.leverage));
		return m;
	}

	BigDecimal orderMargin(Account a) {
		BigDecimal m = BigDecimal.ZERO;
		for (Order o : a.orders.values()) {
			if ("OO".equals(o.orderSign) && !o.waiting()) {
				m = m.add(margin(o.pair(), o.limits != null ? o.limits : o.pair().ask(), o.count, a.leverage));
			}
		}
		return m;
	}

	BigDecimal unrealized(Account a) {
		BigDecimal u = BigDecimal.ZERO;
		for (Position p : a.positions.values()) {
			u = u.add(profit(p, "B".equals(p.tradeSign) ? p.pair().bid() : p.pair().ask(), p.count));
		}
		return u;
	}

	/** The swap the open positions have accrued and not yet booked into the balance. */
	BigDecimal openSwap(Account a) {
		BigDecimal s = BigDecimal.ZERO;
		for (Position p : a.positions.values()) s = s.add(p.swapPerLot.multiply(BigDecimal.valueOf(p.count)));
		return s;
	}

	/** Profit in JPY of closing {@code lots} of the position at {@code price}. */
	BigDecimal profit(Position p, BigDecimal price, long lots) {
		BigDecimal diff = price.subtract(p.price);
		if ("S".equals(p.tradeSign)) diff = diff.negate();
		return diff.multiply(BigDecimal.valueOf(lots * p.pair().tradeUnit)).multiply(market.toJpy(p.pair().cor))
				.setScale(0, RoundingMode.HALF_UP);
	}

	/** Realized profit (gains, losses) of the business date. */
	BigDecimal[] todayResult(Account a) {
		BigDecimal gain = BigDecimal.ZERO;
		BigDecimal loss = BigDecimal.ZERO;
		long today = market.businessDate(System.currentTimeMillis());
		for (Fill f : a.fills) {
			if (market.businessDate(f.time.getTime()) != today) continue;
			BigDecimal r = f.profit.add(f.swap);
			if (r.signum() > 0) gain = gain.add(r);
			else loss = loss.add(r);
		}
		return new BigDecimal[] { gain, loss };
	}

	// ---------------------------------------------------------------- orders

	/** The rows of an order request: a new row starts at every {@code first} name. */
	static List<Map<String, String>> rows(List<String[]> params, String first) {
		List<Map<String, String>> rows = new ArrayList<>();
		Map<String, String> row = null;
		for (String[] p : params) {
			if (p[0].equals("key")) continue;
			if (p[0].equals(first) || row == null) {
				row = new LinkedHashMap<>();
				rows.add(row);
			}
			row.put(p[0], p[1]);
		}
		return rows;
	}

	private static BigDecimal num(String s) {
		return s == null || s.isEmpty() ? null : new BigDecimal(s);
	}

	private static Date date(String s, String pattern) {
		if (s == null || s.isEmpty()) return null;
		try {
			return new SimpleDateFormat(pattern).parse(s);
		} catch (ParseException e) {
			return null;
		}
	}

	/** Places the rows of an order or settle request; returns the new orders in row order. */
	synchronized List<Order> place(Account a, List<Map<String, String>> rows) throws Fault {
		List<Order> made = new ArrayList<>();
		Map<String, Order> groupFirst = new HashMap<>();
		Map<String, Order> groupLast = new HashMap<>();
		for (Map<String, String> r : rows) {
			// A package settle names several positions and counts at once, comma separated.
			String[] posNos = r.getOrDefault("posNo", "").split(",");
			String[] counts = r.getOrDefault("orderCount", "").split(",");
			for (int i = 0; i < posNos.length; i++) {
				Map<String, String> one = new HashMap<>(r);
				if (posNos.length > 1) {
					one.put("posNo", posNos[i].trim());
					one.put("orderCount", counts[Math.min(i, counts.length - 1)].trim());
					one.put("orderGroup", r.getOrDefault("orderGroup", "1") + "-" + i);
				}
				made.add(newOrder(a, one, groupFirst, groupLast));
			}
		}
		// Accepted orders are told first, then the market ones are executed.
		List<Telegrams.Block> blocks = new ArrayList<>();
		Telegrams.Block b920 = new Telegrams.Block("920-00", a.ccode);
		for (Order o : made) {
			a.orders.put(o.no, o);
			a.orderHistory.add(o);
			order920(b920, a, o);
		}
		blocks.add(b920);
		push.send(a, blocks);
		for (Order o : made) {
			if (!o.waiting() && isMarket(o.oexc) && a.orders.containsKey(o.no)) execute(a, o, o.pair());
		}
		return made;
	}

	private Order newOrder(Account a, Map<String, String> r, Map<String, Order> groupFirst, Map<String, Order> groupLast) throws Fault {
		Order o = new Order();
		o.no = String.valueOf(++orderSeq);
		String group = r.getOrDefault("orderGroup", "1");
		Order first = groupFirst.get(group);
		o.doneSign = r.getOrDefault("orderType", "NOM");
		o.orderSign = r.getOrDefault("orderSign", "OO");
		String com = r.get("comCode");
		o.comcode = com == null || com.isEmpty() ? (first != null ? first.comcode : null) : com;
		if (o.comcode == null || !market.pairs.containsKey(o.comcode)) throw new Fault(ERR_ORDER, "通貨ペアが正しくありません");
		try {
			o.count = Long.parseLong(r.getOrDefault("orderCount", "0").trim());
		} catch (NumberFormatException e) {
			throw new Fault(ERR_ORDER, "注文数量が正しくありません");
		}
		if (o.count <= 0 || o.count > o.pair().maxLots) throw new Fault(ERR_ORDER, "注文数量が正しくありません");
		o.tradeSign = r.get("tradeSign");
		if (!"B".equals(o.tradeSign) && !"S".equals(o.tradeSign)) throw new Fault(ERR_ORDER, "売買区分が正しくありません");
		o.oexc = r.getOrDefault("oexcCode", "00");
		o.limits = num(r.get("orderLimits"));
		o.trail = num(r.get("trailHeight"));
		o.slippage = num(r.get("slippage"));
		o.oreffSign = r.getOrDefault("oreffSign", "");
		o.oreffDate = date(r.get("oreffDate"), "yyyyMMdd");
		o.limitTime = date(r.get("limitTime"), "yyyyMMddHHmmss");
		String st = r.get("straddling");
		o.straddling = st == null || st.isEmpty() || "-".equals(st) ? "0" : st;
		o.time = new Date();
		o.state = "OR00";
		if (!isMarket(o.oexc) && !isTrail(o.oexc) && !"07".equals(o.oexc) && o.limits == null) throw new Fault(ERR_ORDER, "注文価格を入力してください");
		if (isTrail(o.oexc)) {
			if (o.trail == null || o.trail.signum() <= 0) throw new Fault(ERR_ORDER, "トレール幅を入力してください");
			BigDecimal now = "B".equals(o.tradeSign) ? o.pair().ask() : o.pair().bid();
			BigDecimal width = o.trail.movePointLeft(o.pair().scale - 1); // the trail is given in pips
			if (o.limits == null) o.limits = "B".equals(o.tradeSign) ? now.add(width) : now.subtract(width);
		}
		if ("OP".equals(o.orderSign)) {
			Position p = a.positions.get(r.getOrDefault("posNo", ""));
			if (p == null) throw new Fault(ERR_ORDER, "指定のポジションがありません");
			if (p.tradeSign.equals(o.tradeSign)) throw new Fault(ERR_ORDER, "売買区分が正しくありません");
			o.posNo = p.no;
			o.comcode = p.comcode;
			o.count = Math.min(o.count, p.count);
		}
		// Legs of a group: If-Done children wait for their parent; OCO legs cancel each other.
		if (o.doneSign.equals("IFD2") || o.doneSign.startsWith("IFO2")) {
			if (first == null) throw new Fault(ERR_ORDER, "注文の組み合わせが正しくありません");
			o.parent = first;
			first.children.add(o);
			o.state = "IF00";
			if (o.doneSign.equals("IFO2b")) link(o, groupLast.get(group));
		} else if (o.doneSign.equals("OCOb")) {
			link(o, groupLast.get(group));
		}
		if (first == null) groupFirst.put(group, o);
		groupLast.put(group, o);
		if ("OO".equals(o.orderSign) && isMarket(o.oexc)) {
			// Without hedging the opposite positions are settled first: only the rest needs margin.
			long opens = o.count;
			for (Position p : a.positions.values()) {
				if ("0".equals(o.straddling) && p.comcode.equals(o.comcode) && !p.tradeSign.equals(o.tradeSign)) opens -= p.count;
			}
			BigDecimal need = margin(o.pair(), o.pair().ask(), opens, a.leverage);
			BigDecimal free = a.balance.add(unrealized(a)).subtract(positionMargin(a)).subtract(orderMargin(a));
			if (opens > 0 && need.compareTo(free) > 0) o.state = "OR91";
		}
		o.entry = entry();
		return o;
	}

	private static void link(Order o, Order other) {
		if (other != null) {
			o.partner = other;
			other.partner = o;
		}
	}

	static boolean isMarket(String oexc) {
		return "00".equals(oexc) || "11".equals(oexc);
	}

	static boolean isTrail(String oexc) {
		return "10".equals(oexc) || "12".equals(oexc);
	}

	static boolean isLimit(String oexc) {
		return "01".equals(oexc) || "05".equals(oexc);
	}

	/** Executes the order at the current rate, or refuses it. */
	private void execute(Account a, Order o, Market.Pair p) {
		List<Telegrams.Block> blocks = new ArrayList<>();
		if (o.state.equals("OR91")) {
			finish(a, o, "OR91", blocks, "923-00");
			push.send(a, blocks);
			return;
		}
		BigDecimal price = "B".equals(o.tradeSign) ? p.ask() : p.bid();
		if ("OO".equals(o.orderSign)) fillOpen(a, o, price, blocks);
		else fillClose(a, o, price, blocks);
		blocks.add(account910(a));
		push.send(a, blocks);
	}

	private void fillOpen(Account a, Order o, BigDecimal price, List<Telegrams.Block> blocks) {
		// Without hedging (両建なし, the order's straddling "0") the order first settles the opposite
		// positions of the pair, oldest first; only the rest opens a new position.
		long rest = o.count;
		List<Telegrams.Block> settled = new ArrayList<>();
		for (Position old : new ArrayList<>(a.positions.values())) {
			if (rest > 0 && "0".equals(o.straddling) && old.comcode.equals(o.comcode) && !old.tradeSign.equals(o.tradeSign)) {
				rest -= settle(a, o, old, rest, price, settled);
			}
		}
		if (rest == 0) {
			done(a, o, "OR20", price, blocks);
			blocks.addAll(settled);
			for (Order c : o.children) if (a.orders.containsKey(c.no)) finish(a, c, "CA21", blocks, "921-00");
			cancelPartner(a, o, blocks);
			return;
		}
		Position pos = new Position();
		pos.no = String.valueOf(++posSeq);
		pos.comcode = o.comcode;
		pos.tradeSign = o.tradeSign;
		pos.agrCount = rest;
		pos.count = rest;
		pos.price = price;
		pos.time = new Date();
		pos.leverage = a.leverage;
		pos.entry = entry();
		a.positions.put(pos.no, pos);
		o.posNo = pos.no;
		Fill f = fill(a, o, price, pos, "OO");
		f.count = rest;
		// a new fill is its own original agreement (the today's-trade list keys new fills by it)
		f.originalTime = f.time;
		done(a, o, "OR10", price, blocks);
		blocks.addAll(settled);
		blocks.add(position930(a, pos, "1"));
		// The waiting legs now settle the new position.
		for (Order c : o.children) {
			if (!a.orders.containsKey(c.no)) continue;
			c.posNo = pos.no;
			c.state = "OR00";
			c.entry = entry();
			Telegrams.Block b = new Telegrams.Block("920-00", a.ccode);
			order920(b, a, c);
			blocks.add(b);
		}
		cancelPartner(a, o, blocks);
	}

	private void fillClose(Account a, Order o, BigDecimal price, List<Telegrams.Block> blocks) {
		Position pos = a.positions.get(o.posNo);
		if (pos == null) {
			finish(a, o, "OR92", blocks, "923-00");
			return;
		}
		List<Telegrams.Block> settled = new ArrayList<>();
		settle(a, o, pos, o.count, price, settled);
		done(a, o, "OR20", price, blocks);
		cancelPartner(a, o, blocks);
		blocks.addAll(settled);
	}

	/** Settles up to {@code lots} of the position at {@code price} for the order; returns the lots settled. */
	private long settle(Account a, Order o, Position pos, long want, BigDecimal price, List<Telegrams.Block> blocks) {
		long lots = Math.min(want, pos.count);
		Fill f = fill(a, o, price, pos, "OC");
		f.count = lots;
		f.originalPrice = pos.price;
		f.originalTime = pos.time;
		f.profit = profit(pos, price, lots);
		f.swap = pos.swapPerLot.multiply(BigDecimal.valueOf(lots));
		f.pips = price.subtract(pos.price).multiply("B".equals(pos.tradeSign) ? BigDecimal.ONE : BigDecimal.ONE.negate())
				.movePointRight(pos.pair().scale - 1);
		a.balance = a.balance.add(f.profit).add(f.swap);
		pos.count -= lots;
		pos.entry = entry();
		if (pos.count == 0) {
			a.positions.remove(pos.no);
			blocks.add(position930(a, pos, "2"));
			// Orders left on a closed position go with it.
			for (Order other : new ArrayList<>(a.orders.values())) {
				if (other != o && other != o.partner && other.posNo.equals(pos.no) && !"OO".equals(other.orderSign)) finish(a, other, "CA21", blocks, "921-00");
			}
		} else {
			blocks.add(position930(a, pos, "1"));
		}
		return lots;
	}

	private Fill fill(Account a, Order o, BigDecimal price, Position pos, String adSign) {
		Fill f = new Fill();
		f.no = ++fillSeq;
		f.orderNo = o.no;
		f.posNo = pos.no;
		f.comcode = o.comcode;
		f.tradeSign = o.tradeSign;
		f.adSign = adSign;
		f.doneSign = o.doneSign;
		f.oexc = o.oexc;
		f.price = price;
		f.limits = o.limits;
		f.time = new Date();
		a.fills.add(f);
		o.fillPrice = price;
		o.fillTime = f.time;
		String text = o.pair().name() + " " + ("B".equals(o.tradeSign) ? "買" : "売") + " " + o.count + " @" + price.toPlainString()
				+ ("OO".equals(adSign) ? " 新規約定" : " 決済約定");
		notice(a, "約定のお知らせ", text);
		return f;
	}

	private void done(Account a, Order o, String state, BigDecimal price, List<Telegrams.Block> blocks) {
		o.state = state;
		o.entry = entry();
		a.orders.remove(o.no);
		Telegrams.Block b = new Telegrams.Block("922-00", a.ccode);
		b.text(o.no, 16).text(SUB, 8).i8(o.count).i8(day(o.fillTime)).i8(o.fillTime.getTime()).money(price).text(state, 4)
				.money(o.slippage).i8(o.entry);
		b.count = 1;
		blocks.add(b);
	}

	/** Ends a working order without a fill (cancel 921 or failure 923). */
	private void finish(Account a, Order o, String state, List<Telegrams.Block> blocks, String id) {
		o.state = state;
		o.entry = entry();
		a.orders.remove(o.no);
		Telegrams.Block b = new Telegrams.Block(id, a.ccode);
		b.text(o.no, 16).text(SUB, 8).i8(market.businessDate(o.entry)).i8(o.entry).text(state, 4).i8(o.entry);
		b.count = 1;
		blocks.add(b);
		for (Order c : o.children) {
			if (a.orders.containsKey(c.no)) finish(a, c, state, blocks, "921-00");
		}
	}

	private void cancelPartner(Account a, Order o, List<Telegrams.Block> blocks) {
		if (o.partner != null && a.orders.containsKey(o.partner.no)) finish(a, o.partner, "CA10", blocks, "921-00");
	}

	private long day(Date d) {
		return market.businessDate(d.getTime());
	}

	synchronized int cancel(Account a, List<String> orderNos) throws Fault {
		List<Telegrams.Block> blocks = new ArrayList<>();
		int n = 0;
		for (String no : orderNos) {
			Order o = a.orders.get(no);
			if (o == null) continue;
			// Cancelling a leg of an If-Done cancels what is left of the group.
			Order root = o.parent != null ? o.parent : o;
			finish(a, a.orders.containsKey(root.no) ? root : o, "CA10", blocks, "921-00");
			if (o.partner != null && a.orders.containsKey(o.partner.no)) finish(a, o.partner, "CA10", blocks, "921-00");
			n++;
		}
		if (n == 0) throw new Fault(ERR_ORDER, "取消できる注文がありません");
		blocks.add(account910(a));
		push.send(a, blocks);
		return n;
	}

	synchronized List<Order> change(Account a, List<Map<String, String>> rows) throws Fault {
		List<Order> changed = new ArrayList<>();
		Telegrams.Block b = new Telegrams.Block("920-00", a.ccode);
		for (Map<String, String> r : rows) {
			Order o = a.orders.get(r.get("ocode"));
			if (o == null) throw new Fault(ERR_ORDER, "訂正できる注文がありません");
			Wax.Rec before = historyRecord(o, new Wax.Rec(null));
			if (r.containsKey("orderLimits") && !r.get("orderLimits").isEmpty()) o.limits = num(r.get("orderLimits"));
			if (r.containsKey("oexcCode") && !r.get("oexcCode").isEmpty()) o.oexc = r.get("oexcCode");
			if (r.containsKey("orderCount") && !r.get("orderCount").isEmpty()) o.count = Long.parseLong(r.get("orderCount").trim());
			if (r.containsKey("oreffSign")) o.oreffSign = r.get("oreffSign");
			if (r.containsKey("oreffDate")) o.oreffDate = date(r.get("oreffDate"), "yyyyMMdd");
			if (r.containsKey("limitTime")) o.limitTime = date(r.get("limitTime"), "yyyyMMddHHmmss");
			if (r.containsKey("trailHeight") && !r.get("trailHeight").isEmpty()) o.trail = num(r.get("trailHeight"));
			o.state = o.waiting() ? "CO02" : "CO01";
			o.changed = true;
			o.entry = entry();
			before.put("_ORDER", o.no);
			a.orderChanges.add(before);
			order920(b, a, o);
			changed.add(o);
		}
		push.send(a, new ArrayList<>(List.of(b, account910(a))));
		return changed;
	}

	/** Settles at market every position of the pair (or ALL) and side (or ALL). */
	synchronized List<Order> settleAll(Account a, String comCode, String tradeSign) throws Fault {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Position p : a.positions.values()) {
			if (!"ALL".equals(comCode) && comCode != null && !comCode.isEmpty() && !p.comcode.equals(comCode)) continue;
			if (!"ALL".equals(tradeSign) && tradeSign != null && !tradeSign.isEmpty() && !p.tradeSign.equals(tradeSign)) continue;
			Map<String, String> r = new HashMap<>();
			r.put("orderType", "NOM");
			r.put("orderSign", "OP");
			r.put("comCode", p.comcode);
			r.put("orderGroup", p.no);
			r.put("orderCount", String.valueOf(p.count));
			r.put("tradeSign", "B".equals(p.tradeSign) ? "S" : "B");
			r.put("oexcCode", "00");
			r.put("posNo", p.no);
			rows.add(r);
		}
		if (rows.isEmpty()) throw new Fault(ERR_ORDER, "決済できるポジションがありません");
		return place(a, rows);
	}

	/** Cancels every order and settles every position. */
	synchronized List<Order> settlePerfectly(Account a) throws Fault {
		if (!a.orders.isEmpty()) cancel(a, new ArrayList<>(a.orders.keySet()));
		return a.positions.isEmpty() ? new ArrayList<>() : settleAll(a, "ALL", "ALL");
	}

	// ---------------------------------------------------------------- the beat

	/** Fills the working orders the rate has reached, moves trails, expires, books swap at day change. */
	synchronized void beat(List<Market.Pair> moved) {
		long now = System.currentTimeMillis();
		long bd = market.businessDate(now);
		boolean newDay = bd != businessDate;
		businessDate = bd;
		for (Account a : accounts.values()) {
			if (newDay) rollDay(a);
			checkAlerts(a, now);
			for (Order o : new ArrayList<>(a.orders.values())) {
				if (!a.orders.containsKey(o.no) || o.waiting()) continue;
				Market.Pair p = o.pair();
				List<Telegrams.Block> blocks = new ArrayList<>();
				if (expired(o, now, newDay)) {
					if ("07".equals(o.oexc)) {
						execute(a, o, p);
						continue;
					}
					finish(a, o, "OR80", blocks, "921-00");
				} else if (reached(o, p)) {
					execute(a, o, p);
					continue;
				} else if (isTrail(o.oexc)) {
					BigDecimal width = o.trail.movePointLeft(p.scale - 1); // pips
					BigDecimal want = "B".equals(o.tradeSign) ? p.ask().add(width) : p.bid().subtract(width);
					if ("B".equals(o.tradeSign) ? want.compareTo(o.limits) < 0 : want.compareTo(o.limits) > 0) {
						o.limits = want;
						o.entry = entry();
						Telegrams.Block b = new Telegrams.Block("924-00", a.ccode);
						b.text(o.no, 16).text(SUB, 8).money(o.limits).i8(o.entry);
						b.count = 1;
						blocks.add(b);
					}
				}
				if (!blocks.isEmpty()) push.send(a, blocks);
			}
		}
	}

	private boolean expired(Order o, long now, boolean newDay) {
		if ("07".equals(o.oexc) || "05".equals(o.oexc) || "06".equals(o.oexc)) {
			if (o.limitTime != null && now >= o.limitTime.getTime()) return true;
		}
		if ("02".equals(o.oreffSign) && newDay) return true;
		return "00".equals(o.oreffSign) && o.oreffDate != null && market.businessDate(now) > o.oreffDate.getTime();
	}

	private static boolean reached(Order o, Market.Pair p) {
		if ("07".equals(o.oexc) || o.limits == null) return false;
		BigDecimal rate = "B".equals(o.tradeSign) ? p.ask() : p.bid();
		int c = rate.compareTo(o.limits);
		if (isLimit(o.oexc)) return "B".equals(o.tradeSign) ? c <= 0 : c >= 0;
		return "B".equals(o.tradeSign) ? c >= 0 : c <= 0;
	}

	private void rollDay(Account a) {
		List<Telegrams.Block> blocks = new ArrayList<>();
		for (Withdrawal w : a.withdrawals) {
			if (!"2".equals(w.status)) continue;
			w.status = "1";
			a.balance = a.balance.subtract(w.amount);
			Date now = new Date();
			a.money.add(new Wax.Rec(null).put("MMNO", moneySeq++).put("DEPOSIT", BigDecimal.ZERO).put("PAYMENT", w.amount)
					.put("REQUESTPAYMENT", w.amount).put("MMSIGN", "2").put("SUBJECT", "12").put("STATUS", "1")
					.put("AGRDATE", new Wax.Day(now)).put("MMDATETIME", now));
		}
		for (Position p : a.positions.values()) {
			p.swapPerLot = p.swapPerLot.add("B".equals(p.tradeSign) ? p.pair().swapBuy : p.pair().swapSell);
			p.entry = entry();
			blocks.add(position930(a, p, "1"));
		}
		blocks.add(account910(a));
		push.send(a, blocks);
	}

	// ---------------------------------------------------------------- telegrams

	void order920(Telegrams.Block b, Account a, Order o) {
		Market.Pair p = o.pair();
		b.text(o.no, 16).text(SUB, 8).text(o.posNo, 16).text(o.posNo.isEmpty() ? "" : SUB, 8).text(o.doneSign, 5).text(o.comcode, 16)
				.money(BigDecimal.valueOf(p.tradeUnit)).text(o.orderSign, 2).text(o.tradeSign, 1).i8(o.count).i8(0).text(o.oexc, 2).text("0", 1)
				.money(o.limits).money(null).text(o.oreffSign, 2).i8(o.oreffDate == null ? 0 : o.oreffDate.getTime()).i8(day(o.time))
				.i8(o.time.getTime()).i8(day(o.time)).i8(o.time.getTime()).money(o.fillPrice).text(o.state, 4).text(a.leverage, 6)
				.money(o.trail).money(o.slippage).text(o.straddling, 1).i8(o.limitTime == null ? 0 : o.limitTime.getTime())
				.money(marginRate(a)).i8(o.entry);
		b.count++;
	}

	BigDecimal marginRate(Account a) {
		return BigDecimal.valueOf(100).divide(a.lev(), 2, RoundingMode.HALF_UP);
	}

	Telegrams.Block position930(Account a, Position pos, String state) {
		Market.Pair p = pos.pair();
		Telegrams.Block b = new Telegrams.Block("930-00", a.ccode);
		b.text(pos.no, 16).text(pos.comcode, 16).money(BigDecimal.valueOf(p.tradeUnit)).text(pos.leverage, 6)
				.money(margin(p, pos.price, pos.count, pos.leverage)).text(pos.tradeSign, 1).text(state, 2).i8(pos.agrCount)
				.i8(pos.agrCount - pos.count).i8(0).money(pos.price).money(null).money(BigDecimal.ZERO).money(BigDecimal.ZERO)
				.money(pos.swapPerLot).money(BigDecimal.ZERO).i8(day(pos.time)).i8(pos.time.getTime()).money(BigDecimal.ZERO).i8(pos.entry);
		b.count = 1;
		return b;
	}

	Telegrams.Block account910(Account a) {
		Telegrams.Block b = new Telegrams.Block("910-00", a.ccode);
		Map<String, BigDecimal> m = accountValues(a);
		for (String k : ACCOUNT_MONEY) b.money(m.get(k));
		b.text("0", 1).i8(entry());
		b.money(m.get("PROFIT")).money(m.get("LOSS"));
		b.count = 1;
		return b;
	}

	static final String[] ACCOUNT_MONEY = { "ACMARGIN", "RECIVEDEXIT", "PAYMENTEXIT", "SPOTRECEXIT", "SPOTPAYEXIT", "ORDERMARGIN",
			"POSITIONMARGIN", "PAYMENTMONEY", "TOBEPAYED", "TOBEDELIVERYED", "ADDWARRANTMONEY", "AWMPAYMENT", "AWMDECPOSITION" };

	Map<String, BigDecimal> accountValues(Account a) {
		Map<String, BigDecimal> m = new LinkedHashMap<>();
		for (String k : ACCOUNT_MONEY) m.put(k, BigDecimal.ZERO);
		BigDecimal pm = positionMargin(a);
		BigDecimal om = orderMargin(a);
		BigDecimal pending = pendingWithdrawals(a);
		m.put("ACMARGIN", a.balance);
		m.put("PAYMENTEXIT", pending);
		m.put("ORDERMARGIN", om);
		m.put("POSITIONMARGIN", pm);
		BigDecimal pay = a.balance.add(unrealized(a).add(openSwap(a)).min(BigDecimal.ZERO)).subtract(pm).subtract(om).subtract(pending);
		m.put("PAYMENTMONEY", pay.max(BigDecimal.ZERO));
		BigDecimal[] r = todayResult(a);
		m.put("PROFIT", r[0]);
		m.put("LOSS", r[1]);
		return m;
	}

	BigDecimal pendingWithdrawals(Account a) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Withdrawal w : a.withdrawals) if ("2".equals(w.status)) sum = sum.add(w.amount);
		return sum;
	}

	// ---------------------------------------------------------------- money, mails, settings

	synchronized Withdrawal withdraw(Account a, BigDecimal amount, String bankCode) throws Fault {
		if (amount == null || amount.signum() <= 0) throw new Fault(ERR_ORDER, "出金額を入力してください");
		if (amount.compareTo(accountValues(a).get("PAYMENTMONEY")) > 0) throw new Fault(ERR_ORDER, "出金可能額を超えています");
		Withdrawal w = new Withdrawal();
		w.receipt = String.valueOf(++receiptSeq);
		w.amount = amount;
		w.bankCode = bankCode;
		w.time = new Date();
		a.withdrawals.add(w);
		push.send(a, new ArrayList<>(List.of(account910(a))));
		return w;
	}

	synchronized Withdrawal cancelWithdrawal(Account a, String receipt) throws Fault {
		for (Withdrawal w : a.withdrawals) {
			if (w.receipt.equals(receipt) && "2".equals(w.status)) {
				w.status = "3";
				push.send(a, new ArrayList<>(List.of(account910(a))));
				return w;
			}
		}
		throw new Fault(ERR_ORDER, "取消できる出金依頼がありません");
	}

	/** Moves the swap of the named positions into the balance. */
	synchronized BigDecimal transferSwap(Account a, List<Map<String, String>> rows) throws Fault {
		BigDecimal total = BigDecimal.ZERO;
		List<Telegrams.Block> blocks = new ArrayList<>();
		for (Map<String, String> r : rows) {
			Position p = a.positions.get(r.get("posNo"));
			if (p == null) throw new Fault(ERR_ORDER, "指定のポジションがありません");
			BigDecimal amount = p.swapPerLot.multiply(BigDecimal.valueOf(p.count));
			if (amount.signum() <= 0) throw new Fault(ERR_ORDER, "振替できるスワップがありません");
			a.balance = a.balance.add(amount);
			p.swapPerLot = BigDecimal.ZERO;
			p.entry = entry();
			total = total.add(amount);
			a.swapTransfers.add(0, new Wax.Rec(null).put("SWTNO", swapSeq++).put("SWTDATE", new Date()).put("POSITIONNO", p.no)
					.put("SWTMONEY", amount).put("CURCODE", "JPY").put("COMCODE", p.comcode));
			blocks.add(position930(a, p, "1"));
		}
		blocks.add(account910(a));
		push.send(a, blocks);
		return total;
	}

	synchronized Alert addAlert(Account a, String comcode, String cond1, String cond2, BigDecimal rate, Date until, String mailIndex) throws Fault {
		Market.Pair p = market.pairs.get(comcode);
		if (p == null) throw new Fault(ERR_ORDER, "通貨ペアが正しくありません");
		Alert al = new Alert();
		al.key = String.valueOf(alertSeq++);
		al.comcode = comcode;
		al.above = !"2".equals(cond2);
		if ("1".equals(cond1)) {
			if (rate == null) throw new Fault(ERR_ORDER, "レートを入力してください");
			al.level = rate;
		} else {
			// previous business date's high (2) or low (3) of the bid
			List<Market.Bar> days = p.bars(1440, 0, 2);
			Market.Bar prev = days.get(0);
			al.level = BigDecimal.valueOf("2".equals(cond1) ? prev.bid[1] : prev.bid[2], p.scale);
		}
		al.condition = String.valueOf((al.above ? 0 : 3) + Integer.parseInt(cond1));
		al.until = until;
		al.mailIndex = mailIndex;
		al.time = new Date();
		a.alerts.add(al);
		return al;
	}

	private void checkAlerts(Account a, long now) {
		for (Alert al : new ArrayList<>(a.alerts)) {
			BigDecimal bid = market.pairs.get(al.comcode).bid();
			int c = bid.compareTo(al.level);
			if (al.above ? c >= 0 : c <= 0) {
				a.alerts.remove(al);
				notice(a, "指定レート到達のお知らせ", market.pairs.get(al.comcode).name() + " が " + al.level.toPlainString()
						+ (al.above ? " 以上" : " 以下") + "になりました (" + bid.toPlainString() + ")");
			} else if (al.until != null && market.businessDate(now) > al.until.getTime()) {
				a.alerts.remove(al);
			}
		}
	}

	// ---------------------------------------------------------------- table records

	Wax.Rec positionRecord(Position pos) {
		return new Wax.Rec(null).put("POSITIONNO", pos.no).put("POSITIONNOSUB", SUB).put("COMCODE", pos.comcode)
				.put("TRADESIGN", pos.tradeSign).put("POSITIONCOUNT", pos.count).put("POSITIONABLECOUNT", pos.count)
				.put("AGRCOUNT", pos.agrCount).put("AGRDATETIME", pos.time).put("AGRMONEY", pos.price)
				.put("SWAPMONEY", pos.swapPerLot.multiply(BigDecimal.valueOf(pos.count))).put("FEE", BigDecimal.ZERO)
				.put("LEVERAGE", pos.leverage).put("POSITIONSTATE", "1").put("ENTRYDATE", stamp(pos.entry));
	}

	Wax.Rec orderRecord(Account a, Order o) {
		return historyRecord(o, new Wax.Rec(null)).put("ORDERNOSUB", SUB).put("POSITIONNO", o.posNo)
				.put("POSITIONNOSUB", o.posNo.isEmpty() ? "" : SUB).put("BLOCKTRADEFLG", "0").put("LEVERAGE", a.leverage)
				.put("LEVERAGERATE", marginRate(a)).put("ENTRYDATE", stamp(o.entry));
	}

	Wax.Rec historyRecord(Order o, Wax.Rec r) {
		r.put("ORDERNO", o.no).put("COMCODE", o.comcode).put("TRADESIGN", o.tradeSign).put("OEXCCODE", o.oexc)
				.put("OREFFSIGN", o.oreffSign).put("OREFFDATE", o.oreffDate == null ? null : new Wax.Day(o.oreffDate))
				.put("LIMITDATETIME", o.limitTime).put("ORDERCOUNT", o.count).put("ORDERDATETIME", o.time).put("ORDERLIMITS", o.limits)
				.put("TRAILHIGHT", o.trail).put("ORDERSIGN", o.orderSign).put("DONESIGN", o.doneSign).put("ORDERSTATE", o.state)
				.put("SLIPPAGE", o.slippage).put("STRADDLING", o.straddling).put("HASHISTORY", o.changed ? "1" : "0");
		if (o.fillPrice != null) r.put("AGRPRICE", o.fillPrice).put("AGRCOUNT", o.count).put("AGRDATETIME", o.fillTime);
		return r;
	}

	Wax.Rec fillRecord(Fill f) {
		return new Wax.Rec(null).put("AGREEMENTNO", f.no).put("ADSIGN", f.adSign).put("COMCODE", f.comcode).put("DONESIGN", f.doneSign)
				.put("OEXCCODE", f.oexc).put("STRADDLING", "0").put("TRADESIGN", f.tradeSign).put("CHANNEL", "RC")
				.put("AGRCOUNT", f.count).put("AGRPRICE", f.price).put("CLOSEPL", f.profit).put("FEE", BigDecimal.ZERO)
				.put("ORDERLIMIT", f.limits).put("ORDERNO", new BigDecimal(f.orderNo)).put("ORIGINALPRICE", f.originalPrice)
				.put("PIPPL", f.pips).put("POSITIONNO", new BigDecimal(f.posNo)).put("PROFITLOSS", f.profit.add(f.swap))
				.put("SWAP", f.swap).put("TOYENRATE", market.toJpy(market.pairs.get(f.comcode).cor)).put("AGRDATETIME", f.time)
				.put("ORIGINALAGRDATETIME", f.originalTime).put("GETLOTSUMFLGSTR", "false");
	}

	static String stamp(long entry) {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date(entry));
	}
}
