/*
 * Stand-in for the platform's thread-property keys (com.renrirex.iplat4j.core.threadlocal.ThreadConstants).
 * The platform itself is not available. UserSession.getLoginName() and getUserId() read these keys.
 */
package com.renrirex.iplat4j.core.threadlocal;

public class ThreadConstants {
	public static final String LOGINNAME_PROPERTY = "loginName";
	public static final String USERID_PROPERTY = "userId";
}
