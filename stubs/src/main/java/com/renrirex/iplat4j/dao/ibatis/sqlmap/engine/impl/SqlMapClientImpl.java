/*
 * Stand-in for the platform's iBatis fork (com.renrirex.iplat4j.dao.ibatis.sqlmap.engine.impl.SqlMapClientImpl).
 * The platform itself is not available; this is built on iBatis 2.1.7. Every client call goes
 * through the overridable getLocalSqlMapSession (private in 2.1.7).
 */
package com.renrirex.iplat4j.dao.ibatis.sqlmap.engine.impl;

import com.ibatis.common.util.PaginatedList;
import com.ibatis.sqlmap.client.SqlMapException;
import com.ibatis.sqlmap.client.event.RowHandler;
import com.renrirex.iplat4j.dao.ibatis.sqlmap.client.SqlMapSession;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class SqlMapClientImpl extends com.ibatis.sqlmap.engine.impl.SqlMapClientImpl implements ExtendedSqlMapClient {
	/** The session of each thread for calls made on the client itself. */
	protected ThreadLocal localSqlMapSession = new ThreadLocal();

	public SqlMapClientImpl(SqlMapExecutorDelegate delegate) {
		super(delegate);
	}

	public SqlMapSession openSession() {
		SqlMapSessionImpl sqlMapSession = new SqlMapSessionImpl(this);
		sqlMapSession.open();
		return sqlMapSession;
	}

	public SqlMapSession openSession(Connection conn) {
		try {
			SqlMapSessionImpl sqlMapSession = new SqlMapSessionImpl(this);
			sqlMapSession.open();
			sqlMapSession.setUserConnection(conn);
			return sqlMapSession;
		} catch (SQLException e) {
			throw new SqlMapException("Error setting user provided connection.  Cause: " + e, e);
		}
	}

	protected com.ibatis.sqlmap.engine.impl.SqlMapSessionImpl getLocalSqlMapSession() {
		SqlMapSessionImpl sqlMapSession = (SqlMapSessionImpl) localSqlMapSession.get();
		if (sqlMapSession == null || sqlMapSession.isClosed()) {
			sqlMapSession = new SqlMapSessionImpl(this);
			localSqlMapSession.set(sqlMapSession);
		}
		return sqlMapSession;
	}

	public Object insert(String id, Object param) throws SQLException {
		return getLocalSqlMapSession().insert(id, param);
	}

	public int update(String id, Object param) throws SQLException {
		return getLocalSqlMapSession().update(id, param);
	}

	public int delete(String id, Object param) throws SQLException {
		return getLocalSqlMapSession().delete(id, param);
	}

	public Object queryForObject(String id, Object paramObject) throws SQLException {
		return getLocalSqlMapSession().queryForObject(id, paramObject);
	}

	public Object queryForObject(String id, Object paramObject, Object resultObject) throws SQLException {
		return getLocalSqlMapSession().queryForObject(id, paramObject, resultObject);
	}

	public List queryForList(String id, Object paramObject) throws SQLException {
		return getLocalSqlMapSession().queryForList(id, paramObject);
	}

	public List queryForList(String id, Object paramObject, int skip, int max) throws SQLException {
		return getLocalSqlMapSession().queryForList(id, paramObject, skip, max);
	}

	public PaginatedList queryForPaginatedList(String id, Object paramObject, int pageSize) throws SQLException {
		return getLocalSqlMapSession().queryForPaginatedList(id, paramObject, pageSize);
	}

	public Map queryForMap(String id, Object paramObject, String keyProp) throws SQLException {
		return getLocalSqlMapSession().queryForMap(id, paramObject, keyProp);
	}

	public Map queryForMap(String id, Object paramObject, String keyProp, String valueProp) throws SQLException {
		return getLocalSqlMapSession().queryForMap(id, paramObject, keyProp, valueProp);
	}

	public void queryWithRowHandler(String id, Object paramObject, RowHandler rowHandler) throws SQLException {
		getLocalSqlMapSession().queryWithRowHandler(id, paramObject, rowHandler);
	}

	public void startTransaction() throws SQLException {
		getLocalSqlMapSession().startTransaction();
	}

	public void startTransaction(int transactionIsolation) throws SQLException {
		getLocalSqlMapSession().startTransaction(transactionIsolation);
	}

	public void commitTransaction() throws SQLException {
		getLocalSqlMapSession().commitTransaction();
	}

	public void endTransaction() throws SQLException {
		try {
			getLocalSqlMapSession().endTransaction();
		} finally {
			getLocalSqlMapSession().close();
		}
	}

	public void startBatch() throws SQLException {
		getLocalSqlMapSession().startBatch();
	}

	public int executeBatch() throws SQLException {
		return getLocalSqlMapSession().executeBatch();
	}

	public void setUserConnection(Connection connection) throws SQLException {
		getLocalSqlMapSession().setUserConnection(connection);
	}

	public Connection getUserConnection() throws SQLException {
		return getCurrentConnection();
	}

	public Connection getCurrentConnection() throws SQLException {
		return getLocalSqlMapSession().getCurrentConnection();
	}
}
