/*
 * Converts between Gregorian and lunar dates by counting days from FIRST_DAY, lunar new year 1940,
 * expressed as days since 1970. monthCodes gives each year's month order and monthDays reads each
 * month's length from LUNAR_INFO. Solar to lunar subtracts month lengths from a day offset until
 * the offset falls inside a month; lunar to solar adds lengths up to the target month and converts
 * back through a UTC calendar. Years must stay within 1940 to 2050, the span the table covers.
 */
package com.eltavo.constellations.utils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * 农历（阴历）与公历互换，农历1940年至2050年
 * 月份编号：1至12为正月至腊月，闰月为所闰的月份加12（如闰六月为18）
 */
public class ChineseCalendar {

	/**
	 * 公开的农历年表，每年一项：低4位为闰月（0为没有闰月），
	 * 0x8000至0x10依次为正月至腊月的大小（1为大月30天，0为小月29天），0x10000为闰月的大小
	 */
	private static final int[] LUNAR_INFO = {
		0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,	// 1940-1949
		0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,	// 1950-1959
		0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,	// 1960-1969
		0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,	// 1970-1979
		0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,	// 1980-1989
		0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,	// 1990-1999
		0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,	// 2000-2009
		0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,	// 2010-2019
		0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,	// 2020-2029
		0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,	// 2030-2039
		0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,	// 2040-2049
		0x14b63	// 2050
	};

	/**
	 * LUNAR_INFO is indexed by year minus this value.
	 */
	private static final int FIRST_YEAR = 1940;

	/** 农历1940年正月初一是公历1940年2月8日 */
	private static final long FIRST_DAY = toDays(1940, 2, 8);

	/**
	 * Index 0 to 11 holds months 1 to 12.
	 */
	private static final String[] MONTH_NAMES = {"正月", "二月", "三月", "四月", "五月", "六月",
		"七月", "八月", "九月", "十月", "冬月", "腊月"};

	/**
	 * 30 names; getDays copies the first 29 or 30.
	 */
	private static final String[] DAY_NAMES = {"初一", "初二", "初三", "初四", "初五", "初六", "初七", "初八", "初九", "初十",
		"十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十",
		"廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十"};

	/**
	 * 农历year年的闰月，没有闰月返回0
	 */
	public static int iGetLLeapMonth(int year) {
		// Keeps the low 4 bits of the year's entry.
		return LUNAR_INFO[year - FIRST_YEAR] & 0xf;
	}

	/**
	 * 农历year年各月的名称，按先后排列；有闰月时13个，闰月紧跟所闰的月份，以"闰"开头
	 */
	public static String[] getMonths(int year) {
		int[] codes = monthCodes(year);
		String[] months = new String[codes.length];
		for (int i = 0; i < codes.length; i++) {
			// A leap code of 18 gives "闰" plus MONTH_NAMES[5]; a plain 6 gives MONTH_NAMES[5].
			months[i] = codes[i] > 12 ? "闰" + MONTH_NAMES[codes[i] - 13] : MONTH_NAMES[codes[i] - 1];
		}
		return months;
	}

	/**
	 * 农历year年month月各天的名称（初一……），month大于12时为闰（month-12）月
	 */
	public static String[] getDays(int year, int month) {
		// The array has 29 or 30 entries, depending on the month's bit.
		String[] days = new String[monthDays(year, month)];
		System.arraycopy(DAY_NAMES, 0, days, 0, days.length);
		return days;
	}

	/**
	 * 公历转农历，返回yyyyMMdd，闰月的MM为月份加12
	 */
	public static String sCalendarSolarToLunar(int year, int month, int day) {
		long offset = toDays(year, month, day) - FIRST_DAY;
		for (int y = FIRST_YEAR; ; y++) {
			for (int code : monthCodes(y)) {
				int days = monthDays(y, code);
				// An offset of 40 with a 30-day first month becomes 10 after the first month,
				// which gives day 11 of the second month. Leap codes make MM greater than 12.
				if (offset < days) {
					return String.format(Locale.US, "%04d%02d%02d", y, code, offset + 1);
				}
				offset -= days;
			}
		}
	}

	/**
	 * 农历转公历，isLeap为闰月；返回的year、month、day为公历年月日
	 */
	public static Map<String, Integer> nongliTogongli(int year, int month, int day, boolean isLeap) {
		// Starts at the epoch plus the days already past in the target month.
		long days = FIRST_DAY + day - 1;
		// Adds every whole year before the target year.
		for (int y = FIRST_YEAR; y < year; y++) {
			for (int code : monthCodes(y)) {
				days += monthDays(y, code);
			}
		}
		// Matches monthCodes, where a leap month is coded as month plus 12.
		int target = isLeap ? month + 12 : month;
		// Adds the months before the target and stops when it is reached.
		for (int code : monthCodes(year)) {
			if (code == target) {
				break;
			}
			days += monthDays(year, code);
		}
		// UTC keeps the day-to-millisecond conversion from being shifted by the local offset.
		Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		calendar.setTimeInMillis(days * 86400000L);
		Map<String, Integer> map = new HashMap<String, Integer>();
		map.put("year", calendar.get(Calendar.YEAR));
		// Calendar.MONTH counts from 0, hence the +1.
		map.put("month", calendar.get(Calendar.MONTH) + 1);
		map.put("day", calendar.get(Calendar.DAY_OF_MONTH));
		return map;
	}

	/** 农历year年各月的编号，按先后排列 */
	private static int[] monthCodes(int year) {
		int leap = iGetLLeapMonth(year);
		// 13 entries when the year has a leap month.
		int[] codes = new int[leap == 0 ? 12 : 13];
		int i = 0;
		for (int month = 1; month <= 12; month++) {
			codes[i++] = month;
			// The leap month follows the month it repeats: a leap 6 gives 1 to 6, then 18, then 7
			// to 12.
			if (month == leap) {
				codes[i++] = month + 12;
			}
		}
		return codes;
	}

	/** 农历year年编号为month的月的天数 */
	private static int monthDays(int year, int month) {
		int info = LUNAR_INFO[year - FIRST_YEAR];
		// Month 1 reads 0x8000 and month 12 reads 0x10; any leap code reads 0x10000.
		int bit = month > 12 ? 0x10000 : 0x10000 >> month;
		// A set bit means 30 days, a clear one 29.
		return (info & bit) != 0 ? 30 : 29;
	}

	/** 公历日期距1970年1月1日的天数 */
	private static long toDays(int year, int month, int day) {
		Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		// Clearing zeroes the time fields, so the date starts at midnight and the division is
		// exact.
		calendar.clear();
		calendar.set(year, month - 1, day);
		return calendar.getTimeInMillis() / 86400000L;
	}
}
