/*
 * Stand-in for the platform's project settings (com.renrirex.iplat4j.core.FrameworkInfo).
 * The platform itself is not available. Values come from project.properties on the classpath:
 * platSchema, projectEname and module.<module> (the project folder of a module's sqlMaps).
 */
package com.renrirex.iplat4j.core;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class FrameworkInfo {
	private static Properties properties;

	private static synchronized Properties properties() {
		if (properties == null) {
			Properties p = new Properties();
			InputStream in = FrameworkInfo.class.getClassLoader().getResourceAsStream("project.properties");
			if (in == null) {
				throw new IllegalStateException("project.properties is not on the classpath");
			}
			try {
				p.load(in);
				in.close();
			} catch (IOException e) {
				throw new IllegalStateException("project.properties cannot be read", e);
			}
			properties = p;
		}
		return properties;
	}

	/** The schema of the tables, e.g. "EQ". */
	public static String getPlatSchema() {
		return properties().getProperty("platSchema");
	}

	/** The project's English name, e.g. "eq". */
	public static String getProjectEname() {
		return properties().getProperty("projectEname");
	}

	/** The project folder of a module: module.<module>, or else the project's name. */
	public static String getProjectEnameByModule(String module) {
		return properties().getProperty("module." + module, getProjectEname());
	}
}
