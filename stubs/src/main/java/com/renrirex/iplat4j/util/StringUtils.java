/*
 * Stand-in for the platform's string helpers (com.renrirex.iplat4j.util.StringUtils), used by the
 * entities' fromMap/toMap. The platform itself is not available.
 */
package com.renrirex.iplat4j.util;

import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.core.ei.EiConstant;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtils {

	/** The value as text; null for null. */
	public static String toString(Object value) {
		return value == null ? null : value.toString();
	}

	/** def when s is null or ""; otherwise s (" " is not empty). */
	public static String defaultIfEmpty(String s, String def) {
		return s == null || s.length() == 0 ? def : s;
	}

	/**
	 * The value as text formatted with its column: numbers of type N with the column's scale,
	 * dates as yyyy-MM-dd HH:mm:ss; "" for null.
	 */
	public static String toString(Object value, EiColumn meta) {
		if (value == null) {
			return "";
		}
		if (value instanceof Date) {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value);
		}
		if (value instanceof Number && meta != null && meta.getType() != null
				&& EiConstant.COLUMN_TYPE_NUMBER.equals(meta.getType().trim())) {
			return new BigDecimal(value.toString()).setScale(meta.getScaleLength(), BigDecimal.ROUND_HALF_UP).toPlainString();
		}
		return value.toString();
	}
}
