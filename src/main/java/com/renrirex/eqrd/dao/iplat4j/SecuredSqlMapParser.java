package com.renrirex.eqrd.dao.iplat4j;

import com.renrirex.iplat4j.dao.ibatis.sqlmap.engine.builder.xml.SqlMapParser;
import com.ibatis.common.xml.Nodelet;
import com.ibatis.sqlmap.engine.builder.xml.BaseParser;
import com.ibatis.sqlmap.engine.builder.xml.SqlStatementParser;

import org.w3c.dom.Node;

/**
 * Parses one sqlMap file with the config parser's variables; its select and statement elements
 * become {@link SecuredGeneralStatement}s, so they can run as secured queries.
 */
public class SecuredSqlMapParser extends SqlMapParser {

	public SecuredSqlMapParser(BaseParser.Variables vars) {
		super(vars);
		parser.addNodelet("/sqlMap/statement", new Nodelet() {
			public void process(Node node) throws Exception {
				addStatement(node, false);
			}
		});
		parser.addNodelet("/sqlMap/select", new Nodelet() {
			public void process(Node node) throws Exception {
				addStatement(node, true);
			}
		});
	}

	private void addStatement(Node node, boolean select) {
		vars.currentStatement = new SqlStatementParser(vars).parseGeneralStatement(node,
				new SecuredGeneralStatement(select));
		vars.delegate.addMappedStatement(vars.currentStatement);
	}
}
