/*
 * Stand-in for the platform's iBatis fork (com.renrirex.iplat4j.dao.ibatis.sqlmap.engine.builder.xml.SqlMapParser).
 * The platform itself is not available; this is built on iBatis 2.1.7 and opens to subclasses
 * the nodelet parser that 2.1.7 keeps private.
 */
package com.renrirex.iplat4j.dao.ibatis.sqlmap.engine.builder.xml;

import com.ibatis.common.xml.NodeletParser;
import com.ibatis.sqlmap.engine.builder.xml.BaseParser;

import java.lang.reflect.Field;

public class SqlMapParser extends com.ibatis.sqlmap.engine.builder.xml.SqlMapParser {
	/** The parser 2.1.7 reads the sqlMap file with; nodelets added here replace those of the same path. */
	protected final NodeletParser parser;

	public SqlMapParser(BaseParser.Variables vars) {
		super(vars);
		parser = nodeletParserOf(this, com.ibatis.sqlmap.engine.builder.xml.SqlMapParser.class);
	}

	static NodeletParser nodeletParserOf(Object owner, Class declaring) {
		try {
			Field field = declaring.getDeclaredField("parser");
			field.setAccessible(true);
			return (NodeletParser) field.get(owner);
		} catch (Exception e) {
			throw new IllegalStateException("iBatis 2.1.7 parser not accessible", e);
		}
	}
}
