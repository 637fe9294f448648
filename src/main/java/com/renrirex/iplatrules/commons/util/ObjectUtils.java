package com.renrirex.iplatrules.commons.util;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Object helpers for logging.
 */
public class ObjectUtils {

	/**
	 * The object's class and its field values as text, "null" for null.
	 */
	public static String getToString(Object obj) {
		if (obj == null) {
			return "null";
		}
		return ToStringBuilder.reflectionToString(obj);
	}
}
