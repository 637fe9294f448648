/*
 * Loads message properties from XML files on the class path and caches them in a concurrent map
 * keyed by name and locale. getBundle checks the cache first and loads otherwise; each call wraps
 * the shared Properties in a new instance.
 */
package com.renrirex.iplatrules.commons.util;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 支持XML的包资源管理器。
 * <p>
 * 从类路径加载 ${bundleName}_${language}_${country}.xml、${bundleName}_${language}.xml
 * 或 ${bundleName}.xml，优先使用最具体的一个，加载结果按名称和地区缓存。
 */
public class XmlResourceBundle
{
	private static Map<String, Properties> propMap = new ConcurrentHashMap<String, Properties>();

	private static Properties loadLocaleDefs(String qName, Locale loc)
	{
		List<String> candidateList = new ArrayList<String>();
		StringBuilder sb = new StringBuilder(qName);
		// For ErrorMessage and Locale.CHINA the candidates are ErrorMessage, ErrorMessage_zh and
		// ErrorMessage_zh_CN, tried from last to first.
		candidateList.add(sb.toString());

		if(loc.getLanguage().length() > 0)
		{
			sb.append('_').append(loc.getLanguage());
			candidateList.add(sb.toString());
		}

		if(loc.getCountry().length() > 0)
		{
			sb.append('_').append(loc.getCountry());
			candidateList.add(sb.toString());
		}

		ClassLoader loader = XmlResourceBundle.class.getClassLoader();

		for(int i = candidateList.size() - 1; i >= 0; --i)
		{
			InputStream locXml = loader.getResourceAsStream(candidateList.get(i) + ".xml");
			if(locXml != null)
			{
				Properties props = new Properties();
				try
				{
					// Files are read in the Properties XML format.
					props.loadFromXML(locXml);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					try { locXml.close(); } catch (Exception ignored) { }
					continue;	// 加载失败时尝试更通用的资源
				}

				// Cached under the requested locale, e.g. ErrorMessage_zh_CN, even when a more
				// generic file supplied the entries.
				propMap.put(genMapKey(qName, loc), props);
				return props;
			}
		}

		// Reached only when no candidate exists or every candidate failed to load.
		throw new MissingResourceException("resource xml not found", qName, loc.toString());
	}

	private static String genMapKey(String qName, Locale loc)
	{
		return qName + '_' + loc.toString();
	}	

	public static XmlResourceBundle getBundle(String qName, Locale loc)
	{
		Properties prop = propMap.get(genMapKey(qName, loc));

		if(prop == null)
		{
			prop = loadLocaleDefs(qName, loc);
		}

		return new XmlResourceBundle(prop);
	}

	private Properties props;

	private XmlResourceBundle(Properties props)
	{
		this.props = props;
	}

	public String getProperty(String key)
	{
		String value = this.props.getProperty(key);
		if(value == null)
		{
			// A missing key is an error here, so callers never receive null.
			throw new IllegalArgumentException("resource key not found: " + key);
		}
		return value;
	}
}
