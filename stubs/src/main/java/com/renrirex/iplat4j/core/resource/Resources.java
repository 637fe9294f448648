/*
 * Stand-in for the platform's resource lookup (com.renrirex.iplat4j.core.resource.Resources).
 * The platform itself is not available. A bundle is <bundle>.properties on the classpath, read as
 * UTF-8; ${name} in a value is replaced by the system property of that name (e.g. java.io.tmpdir).
 */
package com.renrirex.iplat4j.core.resource;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Resources {
	private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]+)\\}");
	private static final Map<String, Properties> bundles = new HashMap<String, Properties>();

	/** The value of key in bundle, or null when the bundle or key is missing. */
	public static String getValue(String bundle, String key) {
		String value = bundle(bundle).getProperty(key);
		if (value == null) {
			return null;
		}
		Matcher m = PLACEHOLDER.matcher(value);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String sys = System.getProperty(m.group(1));
			m.appendReplacement(sb, Matcher.quoteReplacement(sys == null ? m.group() : sys));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	static synchronized Properties bundle(String name) {
		Properties p = bundles.get(name);
		if (p == null) {
			p = new Properties();
			InputStream in = Resources.class.getClassLoader().getResourceAsStream(name + ".properties");
			if (in != null) {
				try {
					p.load(new InputStreamReader(in, "UTF-8"));
					in.close();
				} catch (IOException e) {
					throw new IllegalStateException(name + ".properties cannot be read", e);
				}
			}
			bundles.put(name, p);
		}
		return p;
	}
}
