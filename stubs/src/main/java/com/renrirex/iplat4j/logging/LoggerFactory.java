/*
 * Stand-in for the platform's logger factory (com.renrirex.iplat4j.logging.LoggerFactory).
 * The platform itself is not available. Loggers wrap log4j.
 */
package com.renrirex.iplat4j.logging;

public class LoggerFactory {
	public static Logger getLogger(Class cls) {
		return new Logger(org.apache.log4j.Logger.getLogger(cls));
	}
}
