package com.renrirex.iplatrules.commons.util;

/**
 * Tells which application server runs the program, from the class loaders that load it.
 */
public class ServerDetectorUtil {

	private static final String[][] SERVERS = {
		{ "org.eclipse.jetty.", "jetty" },
		{ "org.mortbay.jetty.", "jetty" },
		{ "org.apache.catalina.", "tomcat" },
		{ "weblogic.", "weblogic" },
		{ "com.ibm.ws.", "websphere" },
		{ "org.jboss.", "jboss" },
		{ "org.glassfish.", "glassfish" },
		{ "com.sun.enterprise.", "glassfish" },
	};

	/**
	 * The server id (jetty, tomcat, weblogic, websphere, jboss, glassfish), or null outside a known
	 * server.
	 */
	public static String getServerId() {
		for (ClassLoader cl = ServerDetectorUtil.class.getClassLoader(); cl != null; cl = cl.getParent()) {
			String loader = cl.getClass().getName();
			for (String[] server : SERVERS) {
				if (loader.startsWith(server[0])) {
					return server[1];
				}
			}
		}
		return null;
	}
}
