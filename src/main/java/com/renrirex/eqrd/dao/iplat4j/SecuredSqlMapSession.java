/*
 * SqlMap session that forwards secured list queries to the client's delegate together with its own
 * session scope, so the query sees this session's transaction.
 */
package com.renrirex.eqrd.dao.iplat4j;

import com.renrirex.eqrd.dao.EqrdQueryResult;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.iplat4j.dao.ibatis.sqlmap.engine.impl.ExtendedSqlMapClient;
import com.renrirex.iplat4j.dao.ibatis.sqlmap.engine.impl.SqlMapSessionImpl;

import java.sql.SQLException;

/**
 * 扩展{@link com.renrirex.iplat4j.dao.ibatis.sqlmap.engine.impl.SqlMapSessionImpl}，提供带系统对象的列表查询。
 *
 * @see com.renrirex.iplat4j.dao.ibatis.sqlmap.engine.impl.SqlMapSessionImpl
 */
public class SecuredSqlMapSession extends SqlMapSessionImpl {
	public SecuredSqlMapSession(ExtendedSqlMapClient client) {
		super(client);
	}

	public EqrdQueryResult securedQueryForList(ObjectType objectType, String sqlName, Object params, int offset,
			int limit, String orderKey) throws SQLException {
		// The cast requires a client built on SecuredSqlMapExecutorDelegate, which
		// SecuredSqlMapConfigParser provides. Any other delegate type throws ClassCastException.
		SecuredSqlMapExecutorDelegate castDelegate = (SecuredSqlMapExecutorDelegate) this.delegate;
		return castDelegate.securedQueryForList(session, objectType, sqlName, params, offset, limit, orderKey);
	}
}
