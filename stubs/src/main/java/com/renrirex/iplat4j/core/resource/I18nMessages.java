/*
 * Stand-in for the platform's i18n texts (com.renrirex.iplat4j.core.resource.I18nMessages).
 * The platform itself is not available. Texts come from the bundle i18n.properties (UTF-8).
 */
package com.renrirex.iplat4j.core.resource;

import java.text.MessageFormat;

public class I18nMessages {
	private static final String BUNDLE = "i18n";

	/** The text of key, or defaultText when there is none. */
	public static String getText(String key, String defaultText) {
		String text = Resources.bundle(BUNDLE).getProperty(key);
		return text == null ? defaultText : text;
	}

	/** The text of key formatted with args ({0}, {1}, ...); the key itself when there is no text. */
	public static String getMessage(String key, Object[] args) {
		String text = Resources.bundle(BUNDLE).getProperty(key);
		if (text == null) {
			return key;
		}
		return args == null ? text : MessageFormat.format(text, args);
	}
}
