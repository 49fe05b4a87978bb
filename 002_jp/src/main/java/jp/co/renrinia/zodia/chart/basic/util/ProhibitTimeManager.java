/*
 * Tells whether the current moment falls inside a per-weekday disabled window. Keys are
 * Calendar.DAY_OF_WEEK values and values are "HHmm-HHmm" strings, checked against the current time
 * in the default time zone.
 */
package jp.co.renrinia.zodia.chart.basic.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 取引禁止時間帯に関する情報を提供するクラスです。
 */
public class ProhibitTimeManager {

	/** 曜日ごとの取引禁止時間帯 */
	protected HashMap<Integer, String> daytimeLcLevelDisabledMap = new HashMap<Integer, String>();

	/**
	 * 取引禁止時間帯を設定します。
	 * @param daytimeLcLevelDisabledMap マップ
	 */
	public void setDaytimeLcLevelDisabledMap(HashMap<Integer, String> daytimeLcLevelDisabledMap) {
		this.daytimeLcLevelDisabledMap = daytimeLcLevelDisabledMap;
	}

	/**
	 * 取引可能／不可を返します。
	 * @return true=不可
	 */
	public boolean isdaytimeLcLevelDisabled() {
		if (this.daytimeLcLevelDisabledMap == null) {
			return false;
		}

		Date date = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		String value = this.daytimeLcLevelDisabledMap.get(calendar.get(Calendar.DAY_OF_WEEK));
		if (value == null) {
			return false;
		}

		// 時間を取得
		String[] split = value.split("-");

		// 現在時刻を取得
		SimpleDateFormat sdf = new SimpleDateFormat("HHmm");
		String nowtime = sdf.format(date);
		if (split[0].equals(split[1])) {
			// 範囲指定のミス
			return false;
		}

		// Both bounds are inclusive. Four-digit strings compare in clock order: "0900-1030"
		// matches 09:00 through 10:30. A window whose start is later than its end never matches.
		if (nowtime.compareTo(split[0]) >= 0 && nowtime.compareTo(split[1]) <= 0) {
			return true;
		}

		return false;
	}

}
