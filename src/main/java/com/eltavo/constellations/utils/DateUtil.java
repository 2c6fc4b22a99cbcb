/*
 * Date helpers built on Calendar and SimpleDateFormat. They format the current date, turn
 * "yyyy-MM-dd HH:mm:ss" strings into relative or Chinese-formatted labels, derive a zodiac sign
 * name from a birth date and map signs to category id strings. The methods are independent and
 * create their own formatters on each call, so they share no state. On a parse failure they pass
 * the exception text to Lg.e and return their default (an empty string, 0, or the current time)
 * instead of throwing.
 */
package com.eltavo.constellations.utils;

import com.belvatix.utils.lg.Lg;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtil {

    /**
     * Returns today as one int: the year followed by the two-digit month and day, so the fifth of
     * March gives the year's digits followed by 0305. NumberFormat is fixed at exactly two integer
     * digits, which gives single-digit months and days a leading zero.
     */
    public static int getToday() {
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumIntegerDigits(2);
        nf.setMinimumIntegerDigits(2);
        int day, month, year;
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, hence the +1.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DATE);

        String sYear = new StringBuilder().append(year).toString();
        String sMonth = nf.format(month);
        String sDay = nf.format(day);
        StringBuffer sb = new StringBuffer(sYear);
        sb.append(sMonth).append(sDay);
        return Integer.valueOf(sb.toString());
    }

    /**
     * Builds "year/month/day  weekday" with month and day unpadded and two spaces before the
     * Chinese weekday name. For example, month 3, day 5 on a Thursday gives the year followed by
     * "/3/5  星期四".
     */
    public static String getToday2() {
        int weekday, day, month, year;
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DATE);
        weekday = calendar.get(Calendar.DAY_OF_WEEK);

        String aa = "";
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so every value Calendar returns
        // has a case.
        switch (weekday) {
            case 1:
                aa = new String("星期日");
                break;
            case 2:
                aa = new String("星期一");
                break;
            case 3:
                aa = new String("星期二");
                break;
            case 4:
                aa = new String("星期三");
                break;
            case 5:
                aa = new String("星期四");
                break;
            case 6:
                aa = new String("星期五");
                break;
            case 7:
                aa = new String("星期六");
                break;
        }
        String sYear = new StringBuilder().append(year).toString();
        StringBuffer sb = new StringBuffer(sYear);
        sb.append("/" + month).append("/" + day).append("  " + aa);
        return sb.toString();
    }

    /**
     * 获取当天日期
     * @return String
     */
    public static String getToday3() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat resultFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        return resultFormat.format(calendar.getTime());
    }

    /**
     * transformDateFormat :
     * 用于时间格式转换(yyyy-MM-dd HH:mm:ss)
     * @return String
     */
    public static String transformDateFormat(String src) {
        String result = "";
        if (src == null || src.equals("")) {
            result = "";
            return result;
        }
        try {
            SimpleDateFormat srcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            SimpleDateFormat resultFormat = new SimpleDateFormat("MM月dd日 HH:mm", Locale.ENGLISH);
            SimpleDateFormat resultFormat2 = new SimpleDateFormat("yyyy年MM月dd日", Locale.ENGLISH);
            Calendar today_cal = Calendar.getInstance();
            Calendar publish_cal = Calendar.getInstance();
            // src must match yyyy-MM-dd HH:mm:ss. A ParseException here skips to the catch, and
            // the method returns the empty string.
            publish_cal.setTime(srcFormat.parse(src));

            int today_year = today_cal.get(Calendar.YEAR);
            int publish_year = publish_cal.get(Calendar.YEAR);
            if (today_year > publish_year) {
                result = resultFormat2.format(publish_cal.getTime());
            } else {
                // Integer division truncates each unit. A gap of 150 minutes is 9,000,000 ms,
                // giving 0 days and 2 hours, so the label is "2小时前". A publish time in the future
                // makes the gap negative: only the day test passes, and the result is "刚刚".
                long interval = today_cal.getTimeInMillis() - publish_cal.getTimeInMillis();
                if (interval / 1000 / 60 / 60 / 24 < 1) {
                    if (interval / 1000 / 60 / 60 >= 1) {
                        result = (interval / 1000 / 60 / 60) + "小时前";
                    } else if (interval / 1000 / 60 >= 1) {
                        result = (interval / 1000 / 60) + "分钟前";
                    } else {
                        result = "刚刚";
                    }
                } else {
                    // A gap of a day or more within the current year shows month, day and time
                    // without the year.
                    result = resultFormat.format(srcFormat.parse(src));
                }
            }
        } catch (ParseException e) {
            Lg.e(e.toString());
        }
        return result;
    }

    /**
     * transformDateFormat3 :
     * 用于时间格式转换(yyyy-MM-dd HH:mm:ss)
     * @return String
     */
    public static String transformDateFormat3(String src) {
        String result = "";
        if (src == null || src.equals("")) {
            result = "";
            return result;
        }
        try {
            SimpleDateFormat srcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            SimpleDateFormat resultFormat = new SimpleDateFormat("MM月dd日 HH:mm", Locale.ENGLISH);
            SimpleDateFormat resultFormat2 = new SimpleDateFormat("yyyy年MM月dd日", Locale.ENGLISH);
            Calendar today_cal = Calendar.getInstance();
            Calendar publish_cal = Calendar.getInstance();
            publish_cal.setTime(srcFormat.parse(src));

            int today_year = today_cal.get(Calendar.YEAR);
            int publish_year = publish_cal.get(Calendar.YEAR);
            if (today_year > publish_year) {
                result = resultFormat2.format(publish_cal.getTime());
            } else {
                // Hour and minute are read before the fields below are cleared. The comparison
                // needs both calendars at midnight, but the label still needs the original time.
                int publish_hour = publish_cal.get(Calendar.HOUR_OF_DAY);
                int publish_minute = publish_cal.get(Calendar.MINUTE);
                publish_cal.set(Calendar.MILLISECOND, 0);
                publish_cal.set(Calendar.SECOND, 0);
                publish_cal.set(Calendar.MINUTE, 0);
                publish_cal.set(Calendar.HOUR_OF_DAY, 0);
                today_cal.set(Calendar.MILLISECOND, 0);
                today_cal.set(Calendar.SECOND, 0);
                today_cal.set(Calendar.MINUTE, 0);
                today_cal.set(Calendar.HOUR_OF_DAY, 0);
                // With both calendars at midnight, any publish time on today's date or later
                // compares >= 0 and shows as "今天 HH:mm". For example, 8:05 gives "今天 08:05",
                // because DecimalFormat "00" pads each part to two digits.
                if (publish_cal.compareTo(today_cal) >= 0) {// 是今天
                    result = "今天 " + new DecimalFormat("00").format(publish_hour) + ":"
                            + new DecimalFormat("00").format(publish_minute);
                } else {
                    result = resultFormat.format(srcFormat.parse(src));
                }// 否则是昨天和今天以前的当年
            }
        } catch (ParseException e) {
            Lg.e(e.toString());
        }
        return result;
    }

    /**
     * transformDateFormat2 :
     * 用于时间格式转换(yyyy-MM-dd HH:mm:ss)
     * @return String
     */
    public static String transformDateFormat2(String src) {
        String result = "";
        if (src == null || src.equals("")) {
            result = "";
            return result;
        }
        try {
            SimpleDateFormat srcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            SimpleDateFormat resultFormat2 = new SimpleDateFormat("yyyy年MM月dd日", Locale.ENGLISH);
            Calendar publish_cal = Calendar.getInstance();
            // Only the date part is kept: the parsed time is always formatted as yyyy年MM月dd日
            // whatever the current date. A parse failure returns the empty string.
            publish_cal.setTime(srcFormat.parse(src));
            result = resultFormat2.format(publish_cal.getTime());
        } catch (ParseException e) {
            Lg.e(e.toString());
        }
        return result;
    }

    /**
     * 获取9:00
     * @return long
     */
    public static long getDate_9h(String src) {
        long calendar = 0;
        if (src == null || src.equals("")) {
            return calendar;
        }
        try {
            // Parsing date-only text leaves hour, minute, second and millisecond at zero, so
            // setting HOUR_OF_DAY to 9 yields 9:00 local time on that date, in epoch milliseconds.
            // Empty input or a parse failure returns 0.
            SimpleDateFormat srcFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            Calendar publish_cal = Calendar.getInstance();
            publish_cal.setTime(srcFormat.parse(src));
            publish_cal.set(Calendar.HOUR_OF_DAY, 9);
            calendar = publish_cal.getTimeInMillis();
        } catch (ParseException e) {
            Lg.e(e.toString());
        }
        return calendar;
    }

    /**
     * 根据生日获取星座名称
     * @return String
     */
    public static String getXingzuo(String date) {
        // 双子座 is also the result for null or empty input and whenever the split or parse fails,
        // since the catch keeps this initial value.
        String constellation = "双子座";
        if (date == null || date.equals("")) {
            return constellation;
        }
        String[] strs = date.split("-");
        try {
            // The month and day parts are joined into a float month.day. A month part 04 and day
            // part 25 give 4.25, which lies between 4.20 and 5.2 and selects 金牛座. Fewer than three
            // dash-separated parts throw an index exception, which the catch passes to Lg.e.
            float birthday = Float.parseFloat(strs[1] + "." + strs[2]);
            // Each sign is a closed range of these values, checked in turn. A value matching none,
            // such as 12.25, falls to the final 摩羯座 branch.
            if (birthday >= 3.21f && birthday <= 4.19f)
                constellation = "白羊座";
            else if (birthday >= 4.20f && birthday <= 5.2f)
                constellation = "金牛座";
            else if (birthday >= 5.21f && birthday <= 6.21f)
                constellation = "双子座";
            else if (birthday >= 6.22f && birthday <= 7.22f)
                constellation = "巨蟹座";
            else if (birthday >= 7.23f && birthday <= 8.22f)
                constellation = "狮子座";
            else if (birthday >= 8.23f && birthday <= 9.22f)
                constellation = "处女座";
            else if (birthday >= 9.23f && birthday <= 10.23f)
                constellation = "天秤座";
            else if (birthday >= 10.24f && birthday <= 11.22f)
                constellation = "天蝎座";
            else if (birthday >= 11.23f && birthday <= 12.21f)
                constellation = "射手座";
            else if (birthday >= 1.2f && birthday <= 2.18f)
                constellation = "水瓶座";
            else if (birthday >= 2.19f && birthday <= 3.2f)
                constellation = "双鱼座";
            else
                constellation = "摩羯座";
        } catch (Exception e) {
            Lg.e("" + e);
        }
        return constellation;
    }

    /**
     * 把时间字符串转化为时间
     * @return Calendar
     */
    public static Calendar getCalendar(String dateStr) {
        // Starts from the current time, so text that does not parse as yyyy-MM-dd HH:mm:ss yields
        // a Calendar for now rather than null.
        Calendar mcalendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        try {
            mcalendar.setTime(dateFormat.parse(dateStr));
        } catch (ParseException e) {
            Lg.e(e.toString());
        }
        return mcalendar;
    }

    /**
     * 把今日星运里的12星座序号转化为对应的查询id
     * @return String
     */
    public static String xingwenNameToId(int position) {
        String categoryId = "";
        // Positions 0 to 10 map in turn to the ids the String overload returns for 白羊座 through
        // 水瓶座, in that overload's check order. Any other position, including 11 and negatives,
        // gives "118", the id that overload returns for unlisted names.
        if (position == 0) {
            categoryId = "109";
        } else if (position == 1) {
            categoryId = "108";
        } else if (position == 2) {
            categoryId = "119";
        } else if (position == 3) {
            categoryId = "113";
        } else if (position == 4) {
            categoryId = "110";
        } else if (position == 5) {
            categoryId = "117";
        } else if (position == 6) {
            categoryId = "116";
        } else if (position == 7) {
            categoryId = "115";
        } else if (position == 8) {
            categoryId = "114";
        } else if (position == 9) {
            categoryId = "112";
        } else if (position == 10) {
            categoryId = "111";
        } else {
            categoryId = "118";
        }
        return categoryId;
    }

    public static String xingwenNameToId(String position) {
        String categoryId = "";
        // Names are compared with equals on the literal, so null or any unlisted name, 双鱼座 among
        // them, falls through to "118".
        if ("白羊座".equals(position)) {
            categoryId = "109";
        } else if ("金牛座".equals(position)) {
            categoryId = "108";
        } else if ("双子座".equals(position)) {
            categoryId = "119";
        } else if ("巨蟹座".equals(position)) {
            categoryId = "113";
        } else if ("狮子座".equals(position)) {
            categoryId = "110";
        } else if ("处女座".equals(position)) {
            categoryId = "117";
        } else if ("天秤座".equals(position)) {
            categoryId = "116";
        } else if ("天蝎座".equals(position)) {
            categoryId = "115";
        } else if ("射手座".equals(position)) {
            categoryId = "114";
        } else if ("摩羯座".equals(position)) {
            categoryId = "112";
        } else if ("水瓶座".equals(position)) {
            categoryId = "111";
        } else {
            categoryId = "118";
        }
        return categoryId;
    }

}
