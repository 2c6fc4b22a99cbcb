/*
 * Converts between constellation names, birthdays, category ids and date ranges, and formats
 * countdowns and publish times. Birthday, time-string and article-category lookups pass straight
 * through to com.eltavo.constellations.utils.DateUtil. The rest use the local XZ_NAMES table,
 * whose order also indexes XZ_DATES and fixes the 139–150 id range.
 */
package com.eltavo.constellation.utils;

import android.content.Context;

import com.eltavo.constellation.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期与星座
 * 生日→星座、时间字符串→Calendar、星座→分类id 沿用旧版 com.eltavo.constellations.utils.DateUtil
 */
public class DateUtil {

	/** 12星座，顺序同 R.array.xingzuos */
	static final String[] XZ_NAMES = { "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座",
			"射手座", "摩羯座", "水瓶座", "双鱼座" };
	/** 各星座的日期，顺序同上 */
	static final String[] XZ_DATES = { "3.21-4.19", "4.20-5.20", "5.21-6.21", "6.22-7.22", "7.23-8.22",
			"8.23-9.22", "9.23-10.23", "10.24-11.22", "11.23-12.21", "12.22-1.19", "1.20-2.18", "2.19-3.20" };

	/**
	 * 根据生日(yyyy-MM-dd)获取星座名称
	 */
	public static String getXingzuo(String date) {
		return com.eltavo.constellations.utils.DateUtil.getXingzuo(date);
	}

	/**
	 * 把时间字符串(yyyy-MM-dd HH:mm:ss)转化为时间
	 */
	public static Calendar getCalendar(String dateStr) {
		return com.eltavo.constellations.utils.DateUtil.getCalendar(dateStr);
	}

	/**
	 * 星座 → 微星座文章的分类id（与旧版星闻的分类id相同）
	 */
	public static String getCategoryIdByName(String xzName) {
		return com.eltavo.constellations.utils.DateUtil.xingwenNameToId(xzName);
	}

	/**
	 * 星座 → 宝典的分类id：白羊座139 … 双鱼座150，未知星座为139
	 */
	public static String baodianNameToId(String xzName) {
		// Integer addition runs before the string join: 金牛座 has index 1, giving 139 + 1 = 140 and
		// then "140"; an unknown name gives index -1, lifted to 0, so "139".
		return 139 + Math.max(indexOf(xzName), 0) + "";
	}

	/**
	 * 星座在 R.array.xingzuos 中的位置，未找到为0
	 */
	public static int getXzIndex(Context context, String xzName) {
		// Reads the resource array, not XZ_NAMES, so an unmatched name and the first entry both
		// give 0.
		String[] names = context.getResources().getStringArray(R.array.xingzuos);
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(xzName)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * 星座的日期，如 白羊座 → 3.21-4.19，未知星座为空
	 */
	public static String xingzuo2Data(String xzName) {
		int index = indexOf(xzName);
		return index < 0 ? "" : XZ_DATES[index];
	}

	/**
	 * 距离结束时间(毫秒)还有多久，如 "2天3小时15分钟"；已过的时间为 "0天0小时0分钟"
	 */
	public static String getDatePoor(long endTime) {
		long nd = 1000 * 24 * 60 * 60;
		long nh = 1000 * 60 * 60;
		long nm = 1000 * 60;
		long diff = endTime - System.currentTimeMillis();
		if (diff < 0) {
			diff = 0;
		}
		// Example: a diff of 2 days, 3 hours, 15 minutes and 40 seconds yields "2天3小时15分钟";
		// leftover seconds are truncated away.
		long day = diff / nd;
		long hour = diff % nd / nh;
		long min = diff % nd % nh / nm;
		return day + "天" + hour + "小时" + min + "分钟";
	}

	/**
	 * 发布时间(毫秒) → "年,月"，如 "2015,3月"
	 */
	public static String getPublishTime(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy,M月", Locale.CHINA);
		// DateFormat.format treats the long as epoch milliseconds; an unpadded M gives "3月", not
		// "03月".
		return format.format(time);
	}

	static int indexOf(String xzName) {
		for (int i = 0; i < XZ_NAMES.length; i++) {
			if (XZ_NAMES[i].equals(xzName)) {
				return i;
			}
		}
		return -1;
	}
}
