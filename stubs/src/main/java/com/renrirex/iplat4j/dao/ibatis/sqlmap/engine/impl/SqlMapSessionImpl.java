/*
 * Stand-in for the platform's iBatis fork (com.renrirex.iplat4j.dao.ibatis.sqlmap.engine.impl.SqlMapSessionImpl).
 * The platform itself is not available; this is built on iBatis 2.1.7.
 */
package com.renrirex.iplat4j.dao.ibatis.sqlmap.engine.impl;

import com.renrirex.iplat4j.dao.ibatis.sqlmap.client.SqlMapSession;

public class SqlMapSessionImpl extends com.ibatis.sqlmap.engine.impl.SqlMapSessionImpl implements SqlMapSession {
	public SqlMapSessionImpl(ExtendedSqlMapClient client) {
		super(client);
	}
}
