// The stand-in for the broker's servers: builds the small PDF reports from an account's history.
package stubs;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A one-page PDF (Helvetica, ASCII text) of the account's history in the asked period: the trade
 * report lists the fills of its date, the balance reports the balance and open positions at the end
 * of their last day, the statement the profit of each of its months; each lists the period's fills.
 */
final class Pdf {
	private Pdf() {
	}

	/** The report of the days from..to (yyyyMMdd; a yyyyMM to stands for the whole month). */
	static byte[] report(String title, Broker.Account a, String from, String to) {
		if (to.length() < 8) to += "31";
		List<String> lines = new ArrayList<>();
		SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		lines.add(title + "  account " + a.id + " (" + a.ccode + ")  " + f.format(new Date()) + "  period " + from + "-" + to);
		List<Broker.Fill> fills = new ArrayList<>();
		BigDecimal balance = BigDecimal.ZERO;
		Map<String, Broker.Fill> opened = new LinkedHashMap<>();
		Map<String, Long> lots = new HashMap<>();
		for (Broker.Fill x : a.fills) {
			String day = day(x.time);
			if (day.compareTo(from) >= 0 && day.compareTo(to) <= 0) fills.add(x);
			if (day.compareTo(to) > 0) continue;
			balance = balance.add(x.profit).add(x.swap);
			if ("OO".equals(x.adSign)) opened.put(x.posNo, x);
			lots.merge(x.posNo, "OO".equals(x.adSign) ? x.count : -x.count, Long::sum);
		}
		if (title.startsWith("Balance")) {
			// Deposits, withdrawals, swap transfers and settled profit up to the end of the period.
			for (Wax.Rec m : a.money) {
				if (day((Date) m.get("MMDATETIME")).compareTo(to) > 0) continue;
				balance = balance.add((BigDecimal) m.get("DEPOSIT")).subtract((BigDecimal) m.get("PAYMENT"));
			}
			for (Wax.Rec s : a.swapTransfers) if (day((Date) s.get("SWTDATE")).compareTo(to) <= 0) balance = balance.add((BigDecimal) s.get("SWTMONEY"));
			lines.add("Balance at the end of " + to + ": " + balance.toPlainString() + " JPY");
			opened.keySet().removeIf(no -> lots.get(no) <= 0);
			lines.add("Positions: " + opened.size());
			for (Broker.Fill p : opened.values()) {
				lines.add("  " + p.posNo + " " + p.comcode + " " + p.tradeSign + " " + lots.get(p.posNo) + " @" + p.price.toPlainString());
			}
		}
		if (title.startsWith("Statement")) {
			// Settled profit and swap of each month of the period.
			Map<String, BigDecimal[]> months = new TreeMap<>();
			DateTimeFormatter ym = DateTimeFormatter.ofPattern("yyyyMM");
			for (YearMonth m = YearMonth.parse(from.substring(0, 6), ym); !m.isAfter(YearMonth.parse(to.substring(0, 6), ym)); m = m.plusMonths(1)) {
				months.put(m.format(ym), new BigDecimal[] { BigDecimal.ZERO, BigDecimal.ZERO });
			}
			for (Broker.Fill x : fills) {
				BigDecimal[] m = months.get(day(x.time).substring(0, 6));
				m[0] = m[0].add(x.profit);
				m[1] = m[1].add(x.swap);
			}
			for (Map.Entry<String, BigDecimal[]> e : months.entrySet()) {
				lines.add(e.getKey() + ": profit " + e.getValue()[0].toPlainString() + " JPY, swap " + e.getValue()[1].toPlainString() + " JPY");
			}
		}
		lines.add("Fills: " + fills.size());
		for (int i = fills.size() - 1; i >= 0 && lines.size() < 48; i--) {
			Broker.Fill x = fills.get(i);
			lines.add("  " + f.format(x.time) + " " + x.comcode + " " + x.adSign + " " + x.tradeSign + " " + x.count + " @"
					+ x.price.toPlainString() + " P/L " + x.profit.add(x.swap).toPlainString());
		}
		StringBuilder text = new StringBuilder("BT /F1 10 Tf 40 800 Td 14 TL\n");
		for (String l : lines) text.append('(').append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
		text.append("ET");
		String[] objects = {
			"<< /Type /Catalog /Pages 2 0 R >>",
			"<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
			"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
			"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
			"<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
		};
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
		write(out, "%PDF-1.4\n");
		for (int i = 0; i < objects.length; i++) {
			xref.append(String.format("%010d 00000 n \n", out.size()));
			write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
		}
		int start = out.size();
		write(out, xref + "trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n");
		return out.toByteArray();
	}

	private static String day(Date d) {
		return new SimpleDateFormat("yyyyMMdd").format(d);
	}

	private static void write(ByteArrayOutputStream out, String s) {
		out.writeBytes(s.replaceAll("[^\\x00-\\x7f]", "?").getBytes(StandardCharsets.US_ASCII));
	}
}
