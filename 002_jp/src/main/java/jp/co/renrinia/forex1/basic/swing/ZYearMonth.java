package jp.co.renrinia.forex1.basic.swing;

import java.util.Calendar;

import jp.co.renrinia.zodiacore.trade.ZDate;

/**
 * カレンダー表示用の年月です。月は1～12で扱います。
 */
public class ZYearMonth {

	/** 年 */
	private int year;
	/** 月(1～12) */
	private int month;

	/**
	 * コンストラクタ
	 *
	 * @param year 年
	 * @param month 月(1～12、範囲外は年に繰り上げ/繰り下げ)
	 */
	public ZYearMonth(int year, int month) {
		this.year = year;
		this.month = 1;
		// Starting from month 1 and adding lets out-of-range months carry into the year. For
		// example, month 13 becomes month 1 of the next year.
		addMonth(month - 1);
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	/**
	 * 日付の年月をセットします。日は使いません。
	 *
	 * @param date 日付
	 */
	public void setDate(ZDate date) {
		// This takes the month as given with no carry, unlike the constructor.
		this.year = date.getData(ZDate.YEAR);
		this.month = date.getData(ZDate.MONTH);
	}

	/**
	 * 月を加算します(負数で減算)。
	 *
	 * @param months 加算する月数
	 */
	public void addMonth(int months) {
		// The count is in months: year 5, month 1, addMonth(-1) gives total 59, which is year 4,
		// month 12. floorDiv and floorMod keep the month in 1..12 even for a negative total.
		int total = year * 12 + (month - 1) + months;
		year = Math.floorDiv(total, 12);
		month = Math.floorMod(total, 12) + 1;
	}

	/**
	 * 年月の1日0時のCalendarを返します。
	 *
	 * @return Calendar
	 */
	public Calendar getCalendar() {
		Calendar cal = Calendar.getInstance();
		// clear() zeroes the time fields, so only year, month and day 1 remain.
		cal.clear();
		cal.set(year, month - 1, 1);
		return cal;
	}

	/**
	 * 月の末日。
	 *
	 * @return 末日
	 */
	public int getActualFinalDay() {
		return getCalendar().getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 1日の曜日の列インデックス(日曜=0 … 土曜=6)。
	 *
	 * @return 列インデックス
	 */
	public int getFirstDayIndex() {
		// Sunday becomes 0, which matches the Sunday-first header of the calendar popup.
		return getCalendar().get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
	}

	/**
	 * 年月だけで日付と比べます。
	 *
	 * @param date 比べる日付
	 * @return この年月が前なら負、同じなら0、後なら正
	 */
	public int compareTo(ZDate date) {
		// The same months-based key as addMonth, with the day ignored.
		int other = date.getData(ZDate.YEAR) * 12 + date.getData(ZDate.MONTH);
		return Integer.compare(year * 12 + month, other);
	}

	/**
	 * 表示用の文字列("yyyy年MM月")。
	 *
	 * @return 年月の文字列
	 */
	public String toDateString() {
		return String.format("%d年%02d月", year, month);
	}
}
