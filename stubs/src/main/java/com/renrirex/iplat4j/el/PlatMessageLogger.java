/*
 * Stand-in for the platform's SQL run logger (com.renrirex.iplat4j.el.PlatMessageLogger).
 * The platform itself is not available. It only logs the statement, its SQL and its run time.
 */
package com.renrirex.iplat4j.el;

import org.apache.log4j.Logger;

public class PlatMessageLogger {
	private static final Logger logger = Logger.getLogger(PlatMessageLogger.class);

	public static void logSqlRunInfo(String kind, String statementName, String sql, long millis) {
		if (logger.isDebugEnabled()) {
			logger.debug(kind + " " + statementName + " (" + millis + " ms): " + sql);
		}
	}
}
