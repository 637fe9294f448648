/*
 * Stand-in for the platform's iBatis fork (com.renrirex.iplat4j.dao.ibatis.sqlmap.engine.builder.xml.SqlMapConfigParser).
 * The platform itself is not available; this is built on iBatis 2.1.7 and opens to subclasses
 * the nodelet parser that 2.1.7 keeps private.
 */
package com.renrirex.iplat4j.dao.ibatis.sqlmap.engine.builder.xml;

import com.ibatis.common.xml.NodeletParser;
import com.ibatis.sqlmap.engine.builder.xml.XmlConverter;

public class SqlMapConfigParser extends com.ibatis.sqlmap.engine.builder.xml.SqlMapConfigParser {
	/** The parser 2.1.7 reads the config with; nodelets added here replace those of the same path. */
	protected final NodeletParser parser;

	public SqlMapConfigParser() {
		this(null, null);
	}

	public SqlMapConfigParser(XmlConverter sqlMapConfigConv, XmlConverter sqlMapConv) {
		super(sqlMapConfigConv, sqlMapConv);
		parser = SqlMapParser.nodeletParserOf(this, com.ibatis.sqlmap.engine.builder.xml.SqlMapConfigParser.class);
		addSqlMapNodelets();
	}

	/**
	 * Hook for the nodelet of the sqlMap element; the one 2.1.7 registered (parsing each file with
	 * its SqlMapParser) stays unless a subclass replaces it.
	 */
	protected void addSqlMapNodelets() {
	}
}
