/*
 * Stand-in for the platform's iBatis fork (com.renrirex.iplat4j.dao.ibatis.sqlmap.engine.impl.SqlMapExecutorDelegate).
 * The platform itself is not available; this is built on iBatis 2.1.7, re-declaring as protected
 * what 2.1.7 keeps private.
 */
package com.renrirex.iplat4j.dao.ibatis.sqlmap.engine.impl;

import com.ibatis.sqlmap.client.SqlMapException;
import com.ibatis.sqlmap.engine.execution.SqlExecutor;
import com.ibatis.sqlmap.engine.mapping.statement.MappedStatement;
import com.ibatis.sqlmap.engine.scope.SessionScope;
import com.ibatis.sqlmap.engine.transaction.Transaction;

import java.sql.SQLException;

public class SqlMapExecutorDelegate extends com.ibatis.sqlmap.engine.impl.SqlMapExecutorDelegate {
	/** The executor every statement of this delegate's client runs on (see getSqlExecutor). */
	protected SqlExecutor sqlExecutor = new SqlExecutor();

	public SqlExecutor getSqlExecutor() {
		return sqlExecutor;
	}

	/**
	 * Looks the id up; when it is unknown, asks useMappedStatementStrategy to load it and looks
	 * again, so a still unknown id fails as in iBatis.
	 */
	public MappedStatement getMappedStatement(String id) {
		try {
			return super.getMappedStatement(id);
		} catch (SqlMapException e) {
			synchronized (this) {
				try {
					return super.getMappedStatement(id);
				} catch (SqlMapException again) {
					useMappedStatementStrategy(id);
				}
			}
			return super.getMappedStatement(id);
		}
	}

	/** Hook run for an unknown statement id; this delegate knows no strategy. */
	protected void useMappedStatementStrategy(String id) {
	}

	protected Transaction autoStartTransaction(SessionScope session, boolean autoStart, Transaction trans)
			throws SQLException {
		Transaction transaction = trans;
		if (autoStart) {
			session.getSqlMapTxMgr().startTransaction();
			transaction = getTransaction(session);
		}
		return transaction;
	}

	protected void autoCommitTransaction(SessionScope session, boolean autoStart) throws SQLException {
		if (autoStart) {
			session.getSqlMapTxMgr().commitTransaction();
		}
	}

	protected void autoEndTransaction(SessionScope session, boolean autoStart) throws SQLException {
		if (autoStart) {
			session.getSqlMapTxMgr().endTransaction();
		}
	}
}
