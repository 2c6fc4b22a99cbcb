/*
 * Formats server times for display as yyyy-MM-dd HH:mm in the default time zone. Input may be unix
 * seconds or a full datetime string.
 */
package com.belvatix.utils.dataoption;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具，显示格式统一为 yyyy-MM-dd HH:mm
 */
public class DateUtils {
	private static final String SHOW_FORMAT = "yyyy-MM-dd HH:mm";
	private static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * unix 时间戳（秒）转显示用的日期
	 */
	public static String timeStamp2Data(int seconds) {
		// Multiplying by 1000L widens to long first; seconds * 1000 in int arithmetic would
		// overflow for current timestamps.
		return new SimpleDateFormat(SHOW_FORMAT, Locale.CHINA).format(new Date(seconds * 1000L));
	}

	/**
	 * 服务器给的时间转显示格式：纯数字按 unix 时间戳（秒），否则按 yyyy-MM-dd HH:mm:ss；都不是时原样返回
	 */
	public static String transformDateFormat(String time) {
		if (StringUtils.isBlank(time)) {
			return "";
		}
		String t = time.trim();
		// A digits-only string is treated as seconds. Anything else is parsed as a datetime and
		// loses its seconds on output.
		if (t.matches("\\d+")) {
			return new SimpleDateFormat(SHOW_FORMAT, Locale.CHINA).format(new Date(Long.parseLong(t) * 1000L));
		}
		try {
			Date date = new SimpleDateFormat(DATETIME_FORMAT, Locale.CHINA).parse(t);
			return new SimpleDateFormat(SHOW_FORMAT, Locale.CHINA).format(date);
		} catch (ParseException e) {
			// Returns the original, untrimmed text.
			return time;
		}
	}
}
