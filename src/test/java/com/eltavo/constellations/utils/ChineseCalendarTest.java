package com.eltavo.constellations.utils;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;

/** The lunar rules the birthday pickers rest on: leap months, the year boundary, the way back. */
public class ChineseCalendarTest {

	@Test
	public void leapSixthMonthOf2025() {
		assertEquals(6, ChineseCalendar.iGetLLeapMonth(2025));
		assertEquals(0, ChineseCalendar.iGetLLeapMonth(2026));
		String[] months = ChineseCalendar.getMonths(2025);
		assertEquals(13, months.length);
		assertEquals("闰六月", months[6]);
		// 闰六月初一是2025年7月25日，编号为6+12
		assertEquals("20251801", ChineseCalendar.sCalendarSolarToLunar(2025, 7, 25));
		assertEquals(29, ChineseCalendar.getDays(2025, 18).length);
	}

	@Test
	public void newYearAndRoundTrip() {
		assertEquals("20260101", ChineseCalendar.sCalendarSolarToLunar(2026, 2, 17));
		assertEquals("20251229", ChineseCalendar.sCalendarSolarToLunar(2026, 2, 16));
		assertEquals("19401204", ChineseCalendar.sCalendarSolarToLunar(1941, 1, 1));
		assertDate(2026, 2, 17, ChineseCalendar.nongliTogongli(2026, 1, 1, false));
		assertDate(2025, 8, 22, ChineseCalendar.nongliTogongli(2025, 6, 29, true));
		assertDate(1990, 7, 10, ChineseCalendar.nongliTogongli(1990, 5, 18, true));
		String[] days = ChineseCalendar.getDays(2026, 1);
		assertEquals("初一", days[0]);
		assertEquals("三十", days[29]);
	}

	private static void assertDate(int year, int month, int day, Map<String, Integer> date) {
		assertEquals(year + "-" + month + "-" + day, date.get("year") + "-" + date.get("month") + "-" + date.get("day"));
	}
}
