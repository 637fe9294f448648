/*
 * Stand-in for the platform's logger (com.renrirex.iplat4j.logging.Logger).
 * The platform itself is not available. debug/info/warn/error go to log4j. log(msg) is the business
 * log: a row (time yyyyMMddHHmmss, user, client IP, message) in the table <platSchema>.T_EL10,
 * written with the Spring bean "jdbcTemplate"; a failure to write it is only logged.
 */
package com.renrirex.iplat4j.logging;

import com.renrirex.iplat4j.core.FrameworkInfo;
import com.renrirex.iplat4j.core.spring.SpringApplicationContext;
import com.renrirex.iplat4j.core.threadlocal.UserSession;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.springframework.jdbc.core.JdbcTemplate;

public class Logger {
	private final org.apache.log4j.Logger log;

	Logger(org.apache.log4j.Logger log) {
		this.log = log;
	}

	public void debug(Object msg) {
		log.debug(msg);
	}

	public void info(Object msg) {
		log.info(msg);
	}

	public void warn(Object msg) {
		log.warn(msg);
	}

	public void error(Object msg) {
		if (msg instanceof Throwable) {
			log.error(((Throwable) msg).toString(), (Throwable) msg);
		} else {
			log.error(msg);
		}
	}

	public void error(Object msg, Throwable t) {
		log.error(msg, t);
	}

	public boolean isDebugEnabled() {
		return log.isDebugEnabled();
	}

	public boolean isInfoEnabled() {
		return log.isInfoEnabled();
	}

	/** Writes a business-log row for the current user and client IP. */
	public void log(Object msg) {
		String text = String.valueOf(msg);
		log.info(text);
		try {
			JdbcTemplate jdbc = (JdbcTemplate) SpringApplicationContext.getBean("jdbcTemplate");
			jdbc.update("INSERT INTO " + FrameworkInfo.getPlatSchema() + ".T_EL10 (FTIME, FUSER, FIP, FMSG) VALUES (?, ?, ?, ?)",
					new Object[] { new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()), UserSession.getLoginName(),
							UserSession.getClientIp(), text });
		} catch (Exception e) {
			log.error("The business log could not be written: " + text, e);
		}
	}
}
