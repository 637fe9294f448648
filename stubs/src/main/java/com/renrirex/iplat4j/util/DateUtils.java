/*
 * Stand-in for the platform's date helpers (com.renrirex.iplat4j.util.DateUtils).
 * The platform itself is not available.
 */
package com.renrirex.iplat4j.util;

import java.sql.Timestamp;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
	private static final String[] PATTERNS = { "yyyyMMddHHmmss", "yyyy-MM-dd", "yyyyMMdd" };

	/** Now as yyyy-MM-dd HH:mm:ss. */
	public static String curDateTimeStr19() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Now as yyyyMMddHHmmss. */
	public static String curDateTimeStr14() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	/** Parses yyyy-MM-dd HH:mm:ss; null for null or text of another form. */
	public static Date toDateTime19(String s) {
		return parse(s, "yyyy-MM-dd HH:mm:ss");
	}

	/** Parses a date in any of the forms above (Timestamp.toString included); null when none fits. */
	public static Date toDate(String s) {
		if (s == null) {
			return null;
		}
		try {
			return new Date(Timestamp.valueOf(s.trim()).getTime());
		} catch (IllegalArgumentException e) {
			// not of the form yyyy-MM-dd HH:mm:ss[.f]; try the others
		}
		for (String p : PATTERNS) {
			Date d = parse(s, p);
			if (d != null) {
				return d;
			}
		}
		return null;
	}

	private static Date parse(String s, String pattern) {
		if (s == null) {
			return null;
		}
		String t = s.trim();
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		f.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		Date d = f.parse(t, pos);
		return d != null && pos.getIndex() == t.length() ? d : null;
	}
}
