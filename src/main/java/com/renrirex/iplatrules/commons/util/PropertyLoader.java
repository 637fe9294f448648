/*
 * Finds a properties file on the context class loader, falls back to this class's own loader, and
 * loads it.
 */
package com.renrirex.iplatrules.commons.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 从类路径加载属性文件。
 */
public class PropertyLoader {

	private static final String SUFFIX = ".properties";

	private PropertyLoader() {
	}

	/**
	 * 加载类路径上的${name}.properties；找不到文件时返回空的Properties，从不返回null。
	 * @param name 属性文件名，可不带后缀
	 */
	public static Properties loadProperties(String name) {
		// Both "app" and "app.properties" name the file app.properties.
		String resource = name.endsWith(SUFFIX) ? name : name + SUFFIX;
		Properties props = new Properties();
		// The context loader may be null, which is why it is checked before use.
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		InputStream in = loader == null ? null : loader.getResourceAsStream(resource);
		if (in == null) {
			in = PropertyLoader.class.getClassLoader().getResourceAsStream(resource);
		}
		if (in == null) {
			return props;
		}
		try {
			props.load(in);
		} catch (IOException e) {
			// A read failure is rethrown unchecked, and the finally block still closes the stream.
			throw new GenericEqException(e);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// ignore
			}
		}
		return props;
	}
}
