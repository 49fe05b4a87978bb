// The stand-in for the broker's servers: the web API's account services (withdrawals, swap transfer, mails, settings).
package stubs;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The {@code /wc/<Rest>} calls of the account dialogs (forex1.rich.dialog and .account): withdrawal
 * requests (OutMoney*), swap transfer (SwapTransfer*), notice and target-rate mails (NotifMail,
 * MaRegist, Tmail*), the all-channel settings and the swap calendar. Called under the broker's lock.
 */
final class AccountApi {
	static final String[] MAIL_KINDS = { "order", "contract", "orderCancel", "alert", "losscut", "swaptransfer", "loginSuccess",
			"loginFailure", "newEnvironmentLogin" };

	private final Broker broker;
	private final Market market;

	AccountApi(Broker broker, Market market) {
		this.broker = broker;
		this.market = market;
	}

	/** The reply, or null when the name is not an account service. */
	Wax answer(Exchange ex, String name, Broker.Account a) throws Broker.Fault {
		Wax w = new Wax();
		switch (name) {
		case "OutMoneyRequest":
			outMoney(w.add(), a, null);
			return w;
		case "OutMoneyAccept": {
			BigDecimal amount = amount(ex.param("requestAmount"));
			Wax.Rec r = outMoney(w.add(), a, amount);
			if (amount.compareTo((BigDecimal) r.get("POSSIBLEAMOUNT")) > 0) throw new Broker.Fault(Broker.ERR_ORDER, "出金可能額を超えています");
			return w;
		}
		case "OutMoneyRegist": {
			Broker.Withdrawal wd = broker.withdraw(a, amount(ex.param("requestAmount")), ex.param("bankCode", "0001"));
			w.add().put("MESSAGE", "出金依頼を受け付けました").put("RECEIPTNUMBER", wd.receipt);
			return w;
		}
		case "OutMoneyCancalAccept":
			for (Broker.Withdrawal wd : a.withdrawals) {
				if (wd.receipt.equals(ex.param("receiptNumber"))) w.addAll(List.of(withdrawal(a, wd)));
			}
			return w;
		case "OutMoneyCancel": {
			Broker.Withdrawal wd = broker.cancelWithdrawal(a, ex.param("receiptNumber"));
			w.add().put("MESSAGE", "出金依頼を取り消しました").put("RECEIPTNUMBER", wd.receipt);
			return w;
		}
		case "OutMoneyList": {
			List<Wax.Rec> rows = new ArrayList<>();
			for (Broker.Withdrawal wd : a.withdrawals) rows.add(0, withdrawal(a, wd));
			return WebApi.paged(ex, rows);
		}
		case "SwapTransferSetting":
			w.add().put("AMOUNTMIN", 1).put("POSITIONMAX", 10);
			return w;
		case "SwapTransferRequest": {
			// The client names all positions in one posNo, comma separated.
			List<java.util.Map<String, String>> rows = new ArrayList<>();
			for (String no : ex.param("posNo", "").split(",")) rows.add(java.util.Map.of("posNo", no.trim()));
			BigDecimal total = broker.transferSwap(a, rows);
			w.add().put("MESSAGE", "スワップ " + total.toPlainString() + "円を振り替えました");
			return w;
		}
		case "AllChannelsSettingRequest":
			w.add().fields.putAll(a.settings);
			return w;
		case "AllChannelsSettingUpdate":
			return settings(ex, a);
		case "ManagementCalendar":
			return calendar(ex);
		case "NotifMail":
			for (int i = 0; i < a.mailAddresses.size(); i++) {
				Wax.Rec r = w.add().put("MAILADDR", a.mailAddresses.get(i));
				for (String k : MAIL_KINDS) r.put(k.toUpperCase(), String.valueOf(a.mailKinds.get(i).getOrDefault(k, true)));
			}
			return w;
		case "NotifMailSetting":
			for (int i = 0; i < a.mailAddresses.size(); i++) {
				for (String k : MAIL_KINDS) {
					String v = ex.param(k + (i + 1));
					if (v != null) a.mailKinds.get(i).put(k, Boolean.valueOf(v));
				}
			}
			w.add().put("MESSAGE", "通知メールの設定を変更しました");
			return w;
		case "MaRegist":
			w.add().put("MESSAGE", registerMail(a, Integer.parseInt(ex.param("mailIndex", "1")), ex.param("newMailAddr", "")));
			return w;
		case "TmailIndexList":
			for (int i = 0; i < a.mailAddresses.size(); i++) w.add().put("MAILINDEX", String.valueOf(i + 1)).put("MAILADDR", a.mailAddresses.get(i));
			return w;
		case "TmailList": {
			List<Wax.Rec> rows = new ArrayList<>();
			for (Broker.Alert al : a.alerts) rows.add(alert(a, al));
			return WebApi.paged(ex, rows);
		}
		case "TmailRegist": {
			Date until = null;
			try {
				String d = ex.param("timeLimits", "");
				until = d.isEmpty() ? null : new SimpleDateFormat("yyyyMMdd").parse(d);
			} catch (ParseException e) {
				throw new Broker.Fault(Broker.ERR_ORDER, "期限が正しくありません");
			}
			String rate = ex.param("orderLimit", "");
			broker.addAlert(a, ex.param("comCode"), ex.param("condition1", "1"), ex.param("condition2", "1"),
					rate.isEmpty() ? null : new BigDecimal(rate), until, ex.param("mailIndex", "1"));
			w.add().put("MESSAGE", "指定レート通知を登録しました");
			return w;
		}
		case "TmailCancel":
			if (!a.alerts.removeIf(al -> al.key.equals(ex.param("dataKey")))) throw new Broker.Fault(Broker.ERR_ORDER, "取消できる通知がありません");
			w.add().put("MESSAGE", "指定レート通知を取り消しました");
			return w;
		default:
			return null;
		}
	}

	private static BigDecimal amount(String s) throws Broker.Fault {
		try {
			return new BigDecimal(s.replace(",", "").trim());
		} catch (RuntimeException e) {
			throw new Broker.Fault(Broker.ERR_ORDER, "出金額が正しくありません");
		}
	}

	private static final String BANK = "0001";

	private Wax.Rec outMoney(Wax.Rec r, Broker.Account a, BigDecimal amount) {
		BigDecimal possible = broker.accountValues(a).get("PAYMENTMONEY");
		r.put("POSSIBLEAMOUNT", possible).put("BANKCODE", BANK).put("USERBANK", "みなと銀行 本店 普通 " + a.ccode.substring(a.ccode.length() - 7));
		if (amount != null) {
			// The margin ratio (%) left after the withdrawal: effective margin over position margin.
			BigDecimal pm = broker.accountValues(a).get("POSITIONMARGIN");
			BigDecimal left = a.balance.add(broker.unrealized(a)).add(broker.openSwap(a)).subtract(broker.pendingWithdrawals(a)).subtract(amount);
			r.put("REQUESTAMOUNT", amount).put("AFTERAVAILABLEPROPORTION",
					pm.signum() == 0 ? "-" : left.multiply(BigDecimal.valueOf(100)).divide(pm, 2, java.math.RoundingMode.HALF_UP));
		}
		return r;
	}

	private Wax.Rec withdrawal(Broker.Account a, Broker.Withdrawal wd) {
		return outMoney(new Wax.Rec(null), a, null).put("RECEIPTNUMBER", wd.receipt).put("REQUESTAMOUNT", wd.amount)
				.put("REQUESTDATETIME", wd.time).put("SECTION", "2").put("STATUS", wd.status).put("BANKCODE", wd.bankCode);
	}

	private Wax settings(Exchange ex, Broker.Account a) {
		String[][] names = { { "losscutLevel", "LOSSCUTLEVEL" }, { "settleOrder", "SETTLEORDER" },
				{ "settlePosPriority", "SETTLEPOSPRIORITY" }, { "multiSettleType", "MULTISETTLETYPE" } };
		for (String[] n : names) {
			String v = ex.param(n[0]);
			if (v != null && !v.isEmpty()) a.settings.put(n[1], v);
		}
		if (ex.param("losscutLevel") != null) {
			Telegrams.Block b = new Telegrams.Block("911-00", a.ccode);
			b.money(new BigDecimal(a.settings.get("LOSSCUTLEVEL")));
			b.count = 1;
			broker.push.send(a, new ArrayList<>(List.of(b)));
		}
		Wax w = new Wax();
		w.add().put("MESSAGE", "設定を変更しました").fields.putAll(a.settings);
		return w;
	}

	/** Per pair: New York close (previous business date's close), swap per lot and the days it counts for. */
	private Wax calendar(Exchange ex) {
		Wax w = new Wax();
		Date day;
		try {
			day = new SimpleDateFormat("yyyyMMdd").parse(ex.param("date", new SimpleDateFormat("yyyyMMdd").format(new Date())));
		} catch (ParseException e) {
			day = new Date();
		}
		// Wednesday's swap counts three days (the weekend) as in the forex market.
		int days = market.day(day.getTime()).getDayOfWeek() == java.time.DayOfWeek.WEDNESDAY ? 3 : 1;
		for (Market.Pair p : market.pairs.values()) {
			Market.Tick close = p.closeBefore(market.businessDate(day.getTime()) + 86400000L);
			w.add().put("COMCODE", p.code).put("NYCL", close == null ? p.bid() : BigDecimal.valueOf(close.bid, p.scale))
					.put("SWAPBUY", p.swapBuy.multiply(BigDecimal.valueOf(days))).put("SWAPSELL", p.swapSell.multiply(BigDecimal.valueOf(days)))
					.put("DAYS", days);
		}
		return w;
	}

	private String registerMail(Broker.Account a, int index, String address) throws Broker.Fault {
		if (address.isEmpty()) {
			if (index < 1 || index > a.mailAddresses.size() || a.mailAddresses.size() == 1) throw new Broker.Fault(Broker.ERR_ORDER, "削除できるアドレスがありません");
			a.mailAddresses.remove(index - 1);
			a.mailKinds.remove(index - 1);
			return "メールアドレスを削除しました";
		}
		if (!address.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Broker.Fault(Broker.ERR_ORDER, "メールアドレスが正しくありません");
		if (index >= 1 && index <= a.mailAddresses.size()) {
			a.mailAddresses.set(index - 1, address);
		} else {
			a.mailAddresses.add(address);
			a.mailKinds.add(new java.util.LinkedHashMap<>());
		}
		return "メールアドレスを登録しました";
	}

	private Wax.Rec alert(Broker.Account a, Broker.Alert al) {
		int i = Integer.parseInt(al.mailIndex) - 1;
		return new Wax.Rec(null).put("DATAKEY", al.key).put("COMCODE", al.comcode).put("CONDITION", al.condition)
				.put("DATE", al.until == null ? "" : new SimpleDateFormat("yyyyMMdd").format(al.until))
				.put("TIME", new SimpleDateFormat("HHmm").format(al.time)).put("RATE", al.level).put("MAILINDEX", al.mailIndex)
				.put("MAILADDR", i >= 0 && i < a.mailAddresses.size() ? a.mailAddresses.get(i) : "");
	}
}
