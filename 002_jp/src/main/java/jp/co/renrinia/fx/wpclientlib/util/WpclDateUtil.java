/*
 * Formats epoch milliseconds as a 17-digit yyyyMMddHHmmssSSS string in the default time zone.
 */
package jp.co.renrinia.fx.wpclientlib.util;

import java.text.SimpleDateFormat;

public class WpclDateUtil {

	private static final String fmt_yyyyMMddHHmmssSSS ="yyyyMMddHHmmssSSS";

	public static String convertLongToStringDate(Long l) {
		return new SimpleDateFormat(fmt_yyyyMMddHHmmssSSS).format(l);
	}
}
