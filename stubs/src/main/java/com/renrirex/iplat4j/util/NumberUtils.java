/*
 * Stand-in for the platform's number helpers (com.renrirex.iplat4j.util.NumberUtils).
 * The platform itself is not available. Text that is null, empty or not a number gives the default.
 */
package com.renrirex.iplat4j.util;

public class NumberUtils {

	public static Long toLong(String s, Long def) {
		try {
			return s == null ? def : Long.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static Integer toInteger(String s, Integer def) {
		try {
			return s == null ? def : Integer.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
