/*
 * Stand-in for the platform's iBatis helpers (com.renrirex.iplat4j.dao.ibatis.IbatisDaoUtils).
 * The platform itself is not available; this is built on iBatis 2.1.7.
 */
package com.renrirex.iplat4j.dao.ibatis;

import com.ibatis.sqlmap.engine.impl.ExtendedSqlMapClient;
import com.ibatis.sqlmap.engine.mapping.statement.MappedStatement;
import com.ibatis.sqlmap.engine.scope.RequestScope;

public class IbatisDaoUtils {
	/**
	 * The SQL text the statement runs for these parameters (with ? for the bound values), for the
	 * log; the statement id itself when the text cannot be built.
	 */
	public static String getSql(SqlMapDaoLogProxy dao, String statementName, Object params) {
		try {
			ExtendedSqlMapClient client = (ExtendedSqlMapClient) dao.getSqlMapClientTemplate().getSqlMapClient();
			MappedStatement ms = client.getMappedStatement(statementName);
			RequestScope request = new RequestScope();
			request.setStatement(ms);
			String sql = ms.getSql().getSql(request, params);
			ms.getSql().cleanup(request);
			return sql;
		} catch (RuntimeException e) {
			return statementName;
		}
	}
}
