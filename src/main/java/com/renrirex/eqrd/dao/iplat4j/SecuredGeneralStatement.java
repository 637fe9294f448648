package com.renrirex.eqrd.dao.iplat4j;

import com.renrirex.eqrd.dao.EqrdQueryResult;
import com.renrirex.eqrd.dao.ObjectType;
import com.ibatis.common.jdbc.exception.NestedSQLException;
import com.ibatis.sqlmap.engine.execution.SqlExecutor;
import com.ibatis.sqlmap.engine.mapping.statement.GeneralStatement;
import com.ibatis.sqlmap.engine.mapping.statement.RowHandlerCallback;
import com.ibatis.sqlmap.engine.mapping.statement.StatementType;
import com.ibatis.sqlmap.engine.scope.RequestScope;
import com.ibatis.sqlmap.engine.transaction.Transaction;
import com.ibatis.sqlmap.engine.transaction.TransactionException;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * The statement that SecuredSqlMapParser makes of each select and statement element: an iBatis
 * statement that also runs as a secured query through SecuredSqlExecutor.
 */
public class SecuredGeneralStatement extends GeneralStatement implements SecuredMappedStatement {
	private final boolean select;

	/** The secured query's arguments, from executeSecuredQueryForList to sqlExecuteQuery. */
	private final ThreadLocal securedQuery = new ThreadLocal();

	/** select: made of a select element, so it runs as 2.1.7's SelectStatement does. */
	public SecuredGeneralStatement(boolean select) {
		this.select = select;
	}

	public StatementType getStatementType() {
		return select ? StatementType.SELECT : super.getStatementType();
	}

	public int executeUpdate(RequestScope request, Transaction trans, Object parameterObject) throws SQLException {
		if (select) {
			throw new SQLException("Select statements cannot be executed as an update.");
		}
		return super.executeUpdate(request, trans, parameterObject);
	}

	/** orderKey: the parameter holding the ORDER BY; the statement's SQL reads it itself. */
	public EqrdQueryResult executeSecuredQueryForList(RequestScope request, Transaction tran, ObjectType objectType,
			Object param, int offset, int limit, String orderKey) throws SQLException {
		EqrdQueryResult result = new EqrdQueryResult();
		Connection conn;
		try {
			conn = tran.getConnection();
		} catch (TransactionException e) {
			throw new NestedSQLException("Error getting Connection from Transaction.  Cause: " + e, e);
		}
		securedQuery.set(new Object[] { objectType, Integer.valueOf(offset), Integer.valueOf(limit), result });
		try {
			executeQueryWithCallback(request, conn, param, null, result, SqlExecutor.NO_SKIPPED_RESULTS,
					SqlExecutor.NO_MAXIMUM_RESULTS);
		} finally {
			securedQuery.set(null);
		}
		return result;
	}

	protected void sqlExecuteQuery(RequestScope request, Connection conn, String sqlString, Object[] parameters,
			int skipResults, int maxResults, RowHandlerCallback callback) throws SQLException {
		Object[] secured = (Object[]) securedQuery.get();
		if (secured == null) {
			super.sqlExecuteQuery(request, conn, sqlString, parameters, skipResults, maxResults, callback);
			return;
		}
		// Cleared first: queries run while rows are checked are ordinary ones.
		securedQuery.set(null);
		((SecuredSqlExecutor) getSqlExecutor()).executeSecuredQuery(request, conn, sqlString, parameters,
				(ObjectType) secured[0], ((Integer) secured[1]).intValue(), ((Integer) secured[2]).intValue(),
				callback, (EqrdQueryResult) secured[3]);
	}
}
