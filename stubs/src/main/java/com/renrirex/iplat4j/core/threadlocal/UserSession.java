/*
 * Stand-in for the platform's per-request user state (com.renrirex.iplat4j.core.threadlocal.UserSession).
 * The platform itself is not available. The dispatcher binds the caller's HTTP session (or, in tests,
 * a plain Map) to the current thread for one request; session properties are read from it and
 * written through to it. Thread properties (login name, user id, client IP, context path) live on
 * the thread until unbind().
 */
package com.renrirex.iplat4j.core.threadlocal;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

public class UserSession {
	private static final String CLIENT_IP = "clientIp";
	private static final String CONTEXT_PATH = "contextPath";

	/** The bound session: an HttpSession or a Map, or null. */
	private static final ThreadLocal<Object> SESSION = new ThreadLocal<Object>();
	private static final ThreadLocal<Map<String, Object>> PROPERTIES = new ThreadLocal<Map<String, Object>>() {
		protected Map<String, Object> initialValue() {
			return new HashMap<String, Object>();
		}
	};

	/** Binds an HTTP session and the caller's identity to this thread. */
	public static void bind(HttpSession session, String userId, String clientIp, String contextPath) {
		bindSession(session, userId, clientIp, contextPath);
	}

	/** Binds a plain Map as the session (tests, no servlet container). */
	public static void bind(Map<String, Object> session, String userId, String clientIp, String contextPath) {
		bindSession(session, userId, clientIp, contextPath);
	}

	private static void bindSession(Object session, String userId, String clientIp, String contextPath) {
		unbind();
		SESSION.set(session);
		setProperty(ThreadConstants.LOGINNAME_PROPERTY, userId);
		setProperty(ThreadConstants.USERID_PROPERTY, userId);
		setProperty(CLIENT_IP, clientIp);
		setProperty(CONTEXT_PATH, contextPath);
	}

	/** Drops the session and all thread properties of this thread. */
	public static void unbind() {
		SESSION.remove();
		PROPERTIES.remove();
	}

	/** Whether a session is bound to this thread. */
	public static boolean isBound() {
		return SESSION.get() != null;
	}

	/** A property of the bound session; null when absent or when no session is bound. */
	public static Object getInSessionProperty(String key) {
		Object session = SESSION.get();
		if (session instanceof HttpSession) {
			return ((HttpSession) session).getAttribute(key);
		}
		return session == null ? null : ((Map) session).get(key);
	}

	/** Writes a property into the bound session at once; without a session it is dropped. */
	public static void setOutSessionProperty(String key, Object value) {
		Object session = SESSION.get();
		if (session instanceof HttpSession) {
			((HttpSession) session).setAttribute(key, value);
		} else if (session != null) {
			((Map) session).put(key, value);
		}
	}

	public static void setProperty(String key, Object value) {
		PROPERTIES.get().put(key, value);
	}

	public static Object getProperty(String key) {
		return PROPERTIES.get().get(key);
	}

	public static String getLoginName() {
		return (String) getProperty(ThreadConstants.LOGINNAME_PROPERTY);
	}

	public static Object getUserId() {
		return getProperty(ThreadConstants.USERID_PROPERTY);
	}

	public static String getContextPath() {
		return (String) getProperty(CONTEXT_PATH);
	}

	/** The client's IP address as the dispatcher saw it. */
	public static String getClientIp() {
		return (String) getProperty(CLIENT_IP);
	}
}
