/*
 * Stand-in for the platform's exception helper (com.renrirex.iplat4j.util.ExceptionUtil).
 * The platform itself is not available.
 */
package com.renrirex.iplat4j.util;

public class ExceptionUtil {

	/** The message of the innermost cause (its class name when it has no message). */
	public static String getRootCauseMessage(Throwable t) {
		if (t == null) {
			return null;
		}
		Throwable root = t;
		while (root.getCause() != null && root.getCause() != root) {
			root = root.getCause();
		}
		return root.getMessage() != null ? root.getMessage() : root.getClass().getName();
	}
}
