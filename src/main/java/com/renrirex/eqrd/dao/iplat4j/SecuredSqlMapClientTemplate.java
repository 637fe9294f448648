/*
 * Runs a secured list query through the inherited execute callback and casts the untyped result to
 * EqrdQueryResult.
 */
package com.renrirex.eqrd.dao.iplat4j;

import com.renrirex.eqrd.dao.EqrdQueryResult;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.iplat4j.dao.ibatis.SqlMapClientTemplate;
import com.ibatis.sqlmap.client.SqlMapExecutor;

import java.sql.SQLException;

import org.springframework.dao.DataAccessException;
import org.springframework.orm.ibatis.SqlMapClientCallback;

/**
 * 扩展{@link com.renrirex.iplat4j.dao.ibatis.SqlMapClientTemplate}，提供带系统对象的列表查询。
 *
 * @see com.renrirex.iplat4j.dao.ibatis.SqlMapClientTemplate
 */
public class SecuredSqlMapClientTemplate extends SqlMapClientTemplate {
	public EqrdQueryResult securedQueryForList(final ObjectType objectType, final String sqlName, final Object params,
			final int offset, final int limit, final String orderKey) throws DataAccessException {
		return (EqrdQueryResult) execute(new SqlMapClientCallback() {
			public Object doInSqlMapClient(SqlMapExecutor executor) throws SQLException {
				// The executor is cast to SecuredSqlMapSession, so the template must be wired to a
				// client that hands out such sessions, such as SecuredSqlMapClient. Any other
				// executor type throws ClassCastException here.
				SecuredSqlMapSession securedSqlMapSession = (SecuredSqlMapSession) executor;
				return securedSqlMapSession.securedQueryForList(objectType, sqlName, params, offset, limit, orderKey);
			}
		});
	}
}
