/*
 * SqlMapClient whose sessions, as opened here, are SecuredSqlMapSession, so secured list queries
 * can be routed down to SecuredSqlMapExecutorDelegate. Both openSession variants and the
 * per-thread session lookup create that session type. The casts in securedQueryForList and in
 * SecuredSqlMapClientTemplate depend on it.
 */
package com.renrirex.eqrd.dao.iplat4j;

import com.renrirex.eqrd.dao.EqrdQueryResult;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.iplat4j.dao.ibatis.sqlmap.client.SqlMapSession;
import com.renrirex.iplat4j.dao.ibatis.sqlmap.engine.impl.SqlMapClientImpl;
import com.ibatis.sqlmap.client.SqlMapException;
import com.ibatis.sqlmap.engine.impl.SqlMapSessionImpl;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * 扩展{@link com.renrirex.iplat4j.dao.ibatis.sqlmap.engine.impl.SqlMapClientImpl}，使用{@link SecuredSqlMapSession}，
 * 并提供带系统对象的列表查询。
 *
 * @see com.renrirex.iplat4j.dao.ibatis.sqlmap.engine.impl.SqlMapClientImpl
 */
public class SecuredSqlMapClient extends SqlMapClientImpl{
	public SecuredSqlMapClient(  SecuredSqlMapExecutorDelegate delegate )
	{
	    super(delegate);
  	}
  
	@Override
	public SqlMapSession openSession() {
		SecuredSqlMapSession sqlMapSession = new SecuredSqlMapSession(this);
		sqlMapSession.open();
		return sqlMapSession;
	}

	@Override
	public SqlMapSession openSession(Connection conn) {
		try {
			SecuredSqlMapSession sqlMapSession = new SecuredSqlMapSession(this);
			sqlMapSession.open();
			// The session is opened first and then bound to the caller's connection. A
			// SQLException from that binding becomes an unchecked SqlMapException.
			sqlMapSession.setUserConnection(conn);
			return sqlMapSession;
		} catch (SQLException e) {
			throw new SqlMapException("Error setting user provided connection.  Cause: " + e, e);
		}
	}
  
	public EqrdQueryResult securedQueryForList(
	      ObjectType objectType, String sqlName, Object params, int offset, int limit, String orderKey
	      ) throws SQLException {
	    // Uses the calling thread's implicit session, so the query runs with that thread's session
	    // scope and transaction state.
	    return ((SecuredSqlMapSession) getLocalSqlMapSession ()).securedQueryForList(objectType,
	        sqlName, params,offset,limit,orderKey );
	  }
	
	@Override
	  protected SqlMapSessionImpl getLocalSqlMapSession() {
	    SecuredSqlMapSession sqlMapSession = (SecuredSqlMapSession) localSqlMapSession.get();
	    // Each thread reuses its session until the session is closed. A missing or closed session
	    // is replaced and stored back in the thread-local.
	    if (sqlMapSession == null || sqlMapSession.isClosed()) {
	      sqlMapSession = new SecuredSqlMapSession(this);
	      localSqlMapSession.set(sqlMapSession);
	    }
	    return sqlMapSession;
	  }
}
