/*
 * Checks the month arithmetic of the year-month used by the calendar, and its comparison with
 * dates, which looks at year and month only.
 */
package jp.co.renrinia.forex1.basic.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import jp.co.renrinia.zodiacore.trade.ZDate;

/**
 * カレンダーの年月(ZYearMonth)の月送りと日付との比較.
 */
public class ZYearMonthTest {

	/** 月送りは年をまたいで繰り上げ・繰り下げ、月の末日と1日の曜日列が合う. */
	@Test
	public void addMonthCrossesYearsAndMonthGrid() {
		ZYearMonth ym = new ZYearMonth(2023, 11);
		// November 2023 plus 3 months is February 2024, a leap year, so the month has 29 days.
		ym.addMonth(3);
		assertEquals(2024, ym.getYear());
		assertEquals(2, ym.getMonth());
		assertEquals(29, ym.getActualFinalDay());
		// 2024/02/01 は木曜(日曜=0)
		assertEquals(4, ym.getFirstDayIndex());
		// February 2024 minus 14 months crosses two year boundaries and lands on December 2022.
		ym.addMonth(-14);
		assertEquals(2022, ym.getYear());
		assertEquals(12, ym.getMonth());
		assertEquals("2022年12月", ym.toDateString());
	}

	/** 日付との比較は年月だけで行う. */
	@Test
	public void compareToIgnoresDay() {
		ZYearMonth ym = new ZYearMonth(2024, 5);
		assertEquals(0, ym.compareTo(new ZDate("20240531")));
		assertTrue(ym.compareTo(new ZDate("20240601")) < 0);
		assertTrue(ym.compareTo(new ZDate("20231231")) > 0);
		assertTrue(new ZYearMonth(2024, 1).compareTo(new ZDate(ym.getCalendar())) < 0);
	}
}
