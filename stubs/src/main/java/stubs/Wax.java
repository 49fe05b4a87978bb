// The stand-in for the broker's servers: writes WAX XML replies as zodiacore.wax.WAXTableReader reads them.
package stubs;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A WAX document: records of named fields. Strings go in {@code <string>}, numbers in
 * {@code <number value=""/>} (plain decimal; whole counts without a point), dates in
 * {@code <date value="yyyyMMdd" time="HHmmss"/>}. A record with a type is the info record of a
 * list; an {@code <error code="">} element anywhere makes the client throw its error.
 */
final class Wax {
	/** One record; field values are String, Number/BigDecimal, Date (date and time) or Day. */
	static final class Rec {
		final String type;
		final Map<String, Object> fields = new LinkedHashMap<>();

		Rec(String type) {
			this.type = type;
		}

		Rec put(String name, Object value) {
			if (value != null) fields.put(name, value);
			return this;
		}

		Object get(String name) {
			return fields.get(name);
		}
	}

	/** A date without a time of day. */
	static final class Day {
		final Date date;

		Day(Date date) {
			this.date = date;
		}

		Day(long millis) {
			this(new Date(millis));
		}
	}

	private final List<Rec> records = new ArrayList<>();
	private String errorCode;
	private String errorText;

	Rec add() {
		Rec r = new Rec(null);
		records.add(r);
		return r;
	}

	/** The info record of a list (one per document), first in the document. */
	Rec info(int allCounts) {
		Rec r = !records.isEmpty() && records.get(0).type != null ? records.get(0) : new Rec("info");
		if (r != (records.isEmpty() ? null : records.get(0))) records.add(0, r);
		r.put("ALLCOUNTS", allCounts);
		return r;
	}

	void addAll(List<Rec> list) {
		records.addAll(list);
	}

	static Wax error(String code, String text) {
		Wax w = new Wax();
		w.errorCode = code;
		w.errorText = text;
		return w;
	}

	String xml() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<table>\n");
		if (errorCode != null) {
			sb.append("<error code=\"").append(esc(errorCode)).append("\">").append(esc(errorText)).append("</error>\n");
		}
		for (Rec r : records) {
			sb.append(r.type == null ? "<record>" : "<record type=\"" + esc(r.type) + "\">");
			for (Map.Entry<String, Object> f : r.fields.entrySet()) {
				sb.append("<field name=\"").append(esc(f.getKey())).append("\">").append(value(f.getValue())).append("</field>");
			}
			sb.append("</record>\n");
		}
		return sb.append("</table>\n").toString();
	}

	private static String value(Object v) {
		if (v instanceof BigDecimal) return "<number value=\"" + ((BigDecimal) v).toPlainString() + "\"/>";
		if (v instanceof Number) return "<number value=\"" + v + "\"/>";
		if (v instanceof Date) {
			return "<date value=\"" + new SimpleDateFormat("yyyyMMdd").format((Date) v) + "\" time=\""
					+ new SimpleDateFormat("HHmmss").format((Date) v) + "\"/>";
		}
		if (v instanceof Day) return "<date value=\"" + new SimpleDateFormat("yyyyMMdd").format(((Day) v).date) + "\"/>";
		return "<string>" + esc(String.valueOf(v)) + "</string>";
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
