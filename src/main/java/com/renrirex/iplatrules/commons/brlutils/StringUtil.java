package com.renrirex.iplatrules.commons.brlutils;

import java.util.regex.Pattern;

/**
 * 字符串函数库
 * <p>
 * 比较函数由生成的 drl 在规则运行时调用，操作数按 toString 比较，null 安全。
 */
public class StringUtil {

	/**
	 * null gives "", and a whole floating value is written without its fraction, e.g. 5.0 gives "5".
	 */
	public static String stringValue(Object obj) {
		if (obj == null) {
			return "";
		}
		if (obj instanceof Double || obj instanceof Float) {
			return stringValue(((Number) obj).doubleValue());
		}
		return obj.toString();
	}

	public static String stringValue(double d) {
		if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < Long.MAX_VALUE) {
			return String.valueOf((long) d);
		}
		return String.valueOf(d);
	}

	/**
	 * Escapes the XML special characters &amp; &lt; &gt; &quot; and &apos;.
	 */
	public static String encode(String str) {
		if (str == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Reverses encode.
	 */
	public static String decode(String str) {
		if (str == null) {
			return null;
		}
		return str.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
				.replace("&amp;", "&");
	}

	/**
	 * Case-sensitive equality; two nulls are equal.
	 */
	public static boolean equalsCase(Object s1, Object s2) {
		if (s1 == null || s2 == null) {
			return s1 == s2;
		}
		return s1.toString().equals(s2.toString());
	}

	public static boolean equalsNoCase(Object s1, Object s2) {
		if (s1 == null || s2 == null) {
			return s1 == s2;
		}
		return s1.toString().equalsIgnoreCase(s2.toString());
	}

	/**
	 * Position of s2 in s1, or -1 when not found or either is null.
	 */
	public static int indexOf(Object s1, Object s2) {
		if (s1 == null || s2 == null) {
			return -1;
		}
		return s1.toString().indexOf(s2.toString());
	}

	public static boolean startsWith(Object s1, Object s2) {
		if (s1 == null || s2 == null) {
			return false;
		}
		return s1.toString().startsWith(s2.toString());
	}

	public static boolean endsWith(Object s1, Object s2) {
		if (s1 == null || s2 == null) {
			return false;
		}
		return s1.toString().endsWith(s2.toString());
	}

	/**
	 * True when the whole of s1 matches the regular expression regex.
	 */
	public static boolean equalsRegular(Object s1, Object regex) {
		if (s1 == null || regex == null) {
			return false;
		}
		return Pattern.matches(regex.toString(), s1.toString());
	}
}
