/*
 * Parses, formats, shifts and compares dates for rule conditions. Every comparison goes through
 * compare, which formats both operands with one pattern and compares the text. Each parse and each
 * compare creates its own SimpleDateFormat, because the class keeps no shared formatter.
 */
package com.renrirex.iplatrules.commons.brlutils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期函数库
 * <p>
 * 格式：日期 yyyy-MM-dd，时间 HH:mm:ss，日期时间 yyyy-MM-dd HH:mm:ss。生成的 drl 在规则运行时调用
 * 比较函数（第三个参数为右侧值的偏移：日期按天，时间和日期时间按秒）以及 dateAdd/dateMinus（按天）。
 * 任一操作数为 null 时比较结果为 false。
 */
public class DateUtil {
	public static final String DATE_FORMAT = "yyyy-MM-dd";
	public static final String TIME_FORMAT = "HH:mm:ss";
	public static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Milliseconds in one day. dateAdd and compare add multiples of it to the epoch time, so one
	 * day always moves a Date by exactly 24 hours.
	 */
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	public static Date formatDate(String date) throws ParseException {
		return new SimpleDateFormat(DATE_FORMAT).parse(date);
	}

	public static Date formatTime(String time) throws ParseException {
		return new SimpleDateFormat(TIME_FORMAT).parse(time);
	}

	/**
	 * A value without a time part is read as a date at midnight.
	 */
	public static Date formatDatetime(String datetime) throws ParseException {
		// For "2020-01-01" the datetime pattern fails, so formatDate parses the value.
		try {
			return new SimpleDateFormat(DATETIME_FORMAT).parse(datetime);
		} catch (ParseException e) {
			return formatDate(datetime);
		}
	}

	/**
	 * Turns the checked ParseException into an unchecked IllegalArgumentException that carries the
	 * rejected text.
	 */
	public static Date getDate(String date) {
		try {
			return formatDatetime(date);
		} catch (ParseException e) {
			throw new IllegalArgumentException("日期格式错误:" + date);
		}
	}

	public static String stringDate(Date date) {
		return new SimpleDateFormat(DATE_FORMAT).format(date);
	}

	/**
	 * Returns yyyyMMdd for the given year, month (1 to 12) and day; a day past the end of the month
	 * rolls over into the next month.
	 */
	public static String getFormatDate(String year, int month, int day) {
		// clear() drops the current time's fields. The month is reduced by one because Calendar
		// months start at 0. Because the calendar is lenient, getFormatDate("2021", 2, 30) gives
		// "20210302".
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(Integer.parseInt(year), month - 1, day);
		return new SimpleDateFormat("yyyyMMdd").format(calendar.getTime());
	}

	/**
	 * The day after the given yyyyMMdd date.
	 */
	public static Calendar getNextCalendar(String date) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// Reads yyyy, MM and dd at fixed positions, so the string needs at least eight digits; for
		// example, 20201231 becomes 2021-01-01 after the add.
		calendar.set(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(4, 6)) - 1,
				Integer.parseInt(date.substring(6, 8)));
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		return calendar;
	}

	public static Date dateAdd(Date date, int days) {
		// Widens to double so that both overloads share one rounding path.
		return dateAdd(date, (double) days);
	}

	public static Date dateAdd(Date date, double days) {
		if (date == null) {
			return null;
		}
		// Math.round keeps fractions of a day to the millisecond: 0.5 adds 43200000 ms, which is
		// 12 hours.
		return new Date(date.getTime() + Math.round(days * DAY_MILLIS));
	}

	public static Date dateMinus(Date date, int days) {
		// Negates the count and adds it, so dateMinus(d, 2) moves d two days back.
		return dateAdd(date, -(double) days);
	}

	public static Date dateMinus(Date date, double days) {
		return dateAdd(date, -days);
	}

	public static boolean equalsDate(Date d1, Date d2, int offset) {
		return compare(d1, d2, offset, DATE_FORMAT) == 0;
	}

	public static boolean equalsTime(Date d1, Date d2, int offset) {
		return compare(d1, d2, offset, TIME_FORMAT) == 0;
	}

	public static boolean equalsDatetime(Date d1, Date d2, int offset) {
		return compare(d1, d2, offset, DATETIME_FORMAT) == 0;
	}

	/**
	 * The condition is true when d1 is earlier than d2 shifted by the offset; for example,
	 * lessThanDate(2020-01-01, 2020-01-01, 1) compares against 2020-01-02 and returns true.
	 */
	public static boolean lessThanDate(Date d1, Date d2, int offset) {
		return compare(d1, d2, offset, DATE_FORMAT) == -1;
	}

	public static boolean lessThanTime(Date d1, Date d2, int offset) {
		return compare(d1, d2, offset, TIME_FORMAT) == -1;
	}

	public static boolean lessThanDatetime(Date d1, Date d2, int offset) {
		return compare(d1, d2, offset, DATETIME_FORMAT) == -1;
	}

	public static boolean lessEqualsThanDate(Date d1, Date d2, int offset) {
		int c = compare(d1, d2, offset, DATE_FORMAT);
		return c == -1 || c == 0;
	}

	public static boolean lessEqualsThanTime(Date d1, Date d2, int offset) {
		int c = compare(d1, d2, offset, TIME_FORMAT);
		return c == -1 || c == 0;
	}

	public static boolean lessEqualsThanDatetime(Date d1, Date d2, int offset) {
		int c = compare(d1, d2, offset, DATETIME_FORMAT);
		return c == -1 || c == 0;
	}

	public static boolean moreThanDate(Date d1, Date d2, int offset) {
		return compare(d1, d2, offset, DATE_FORMAT) == 1;
	}

	public static boolean moreThanTime(Date d1, Date d2, int offset) {
		return compare(d1, d2, offset, TIME_FORMAT) == 1;
	}

	public static boolean moreThanDatetime(Date d1, Date d2, int offset) {
		return compare(d1, d2, offset, DATETIME_FORMAT) == 1;
	}

	public static boolean moreEqualsThanDate(Date d1, Date d2, int offset) {
		int c = compare(d1, d2, offset, DATE_FORMAT);
		return c == 1 || c == 0;
	}

	public static boolean moreEqualsThanTime(Date d1, Date d2, int offset) {
		int c = compare(d1, d2, offset, TIME_FORMAT);
		return c == 1 || c == 0;
	}

	public static boolean moreEqualsThanDatetime(Date d1, Date d2, int offset) {
		int c = compare(d1, d2, offset, DATETIME_FORMAT);
		return c == 1 || c == 0;
	}

	/**
	 * Compares both values cut to the given format, after moving d2 by offset days (date) or
	 * seconds (time, datetime). Returns -1, 0 or 1, and 2 when either value is null.
	 */
	private static int compare(Date d1, Date d2, int offset, String format) {
		if (d1 == null || d2 == null) {
			return 2;
		}
		long unit = DATE_FORMAT.equals(format) ? DAY_MILLIS : 1000L;
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		// Formatting drops whatever the pattern lacks, so with TIME_FORMAT only the clock time is
		// compared, whatever the days are.
		String s1 = sdf.format(d1);
		// Because unit is a long, offset * unit is computed in long and a large offset does not
		// overflow int; with the date pattern, an offset of -1 moves d2 back 86400000 ms.
		String s2 = sdf.format(new Date(d2.getTime() + offset * unit));
		// Text order equals time order only because the patterns have fixed width and put the
		// largest unit first.
		int c = s1.compareTo(s2);
		// String.compareTo can return any magnitude, so the result is folded to -1, 0 or 1 to
		// match the exact checks in the callers.
		return c < 0 ? -1 : (c > 0 ? 1 : 0);
	}
}
