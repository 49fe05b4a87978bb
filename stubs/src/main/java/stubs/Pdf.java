// The stand-in for the broker's servers: builds the small PDF reports from an account's history.
package stubs;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A one-page PDF (Helvetica, ASCII text) listing the account's balance, positions and fills. */
final class Pdf {
	private Pdf() {
	}

	/** Fills of the days from..to (yyyyMMdd, or a yyyyMM prefix) only. */
	static byte[] report(String title, Broker.Account a, Broker broker, String from, String to) {
		List<String> lines = new ArrayList<>();
		SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		lines.add(title + "  account " + a.id + " (" + a.ccode + ")  " + f.format(new java.util.Date()) + "  period " + from + "-" + to);
		for (Map.Entry<String, java.math.BigDecimal> e : broker.accountValues(a).entrySet()) {
			lines.add(e.getKey() + ": " + e.getValue().toPlainString() + " JPY");
		}
		lines.add("Positions: " + a.positions.size());
		for (Broker.Position p : a.positions.values()) {
			lines.add("  " + p.no + " " + p.comcode + " " + p.tradeSign + " " + p.count + " @" + p.price.toPlainString());
		}
		List<Broker.Fill> fills = new ArrayList<>();
		for (Broker.Fill x : a.fills) {
			String day = new SimpleDateFormat("yyyyMMdd").format(x.time);
			if (day.compareTo(from) >= 0 && day.compareTo(to) <= 0) fills.add(x);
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

	private static void write(ByteArrayOutputStream out, String s) {
		out.writeBytes(s.replaceAll("[^\\x00-\\x7f]", "?").getBytes(StandardCharsets.US_ASCII));
	}
}
