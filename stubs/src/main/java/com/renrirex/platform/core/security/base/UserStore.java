/*
 * Stand-in for the platform's user directory: reads users.properties (classpath, UTF-8) for the
 * sign-in stand-in and the security stand-ins. The platform itself is not available.
 * user.<id>=<password>,<role>[,<role>...]; role.<id>=<name>; organization=<name>.
 */
package com.renrirex.platform.core.security.base;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

public class UserStore {
	private static Properties users;

	private static synchronized Properties users() {
		if (users == null) {
			Properties p = new Properties();
			InputStream in = UserStore.class.getClassLoader().getResourceAsStream("users.properties");
			if (in == null) {
				throw new IllegalStateException("users.properties is not on the classpath");
			}
			try {
				p.load(new InputStreamReader(in, "UTF-8"));
				in.close();
			} catch (IOException e) {
				throw new IllegalStateException("users.properties cannot be read", e);
			}
			users = p;
		}
		return users;
	}

	private static List<String> entry(String userId) {
		String value = userId == null ? null : users().getProperty("user." + userId);
		if (value == null) {
			return Collections.emptyList();
		}
		List<String> parts = new ArrayList<String>();
		for (String s : value.split(",")) {
			parts.add(s.trim());
		}
		return parts;
	}

	public static boolean isPasswordCorrect(String userId, String password) {
		List<String> entry = entry(userId);
		return !entry.isEmpty() && entry.get(0).equals(password);
	}

	/** The role ids of the user, empty for an unknown user. */
	public static List<String> getRolesOfUser(String userId) {
		List<String> entry = entry(userId);
		return entry.isEmpty() ? entry : new ArrayList<String>(entry.subList(1, entry.size()));
	}

	/** All role ids, sorted. */
	public static List<String> getRoles() {
		TreeSet<String> roles = new TreeSet<String>();
		for (String key : users().stringPropertyNames()) {
			if (key.startsWith("role.")) {
				roles.add(key.substring(5));
			}
		}
		return new ArrayList<String>(roles);
	}

	public static String getRoleName(String roleId) {
		return users().getProperty("role." + roleId, roleId);
	}

	public static String getOrganization() {
		return users().getProperty("organization");
	}

	/** The part of list from start with at most limit elements; a negative limit means all. */
	public static <T> List<T> page(List<T> list, int start, int limit) {
		int from = Math.min(Math.max(start, 0), list.size());
		int to = limit < 0 ? list.size() : Math.min(list.size(), from + limit);
		return new ArrayList<T>(list.subList(from, to));
	}
}
