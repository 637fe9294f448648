package com.renrirex.eqrd.dao.iplat4j;

import com.renrirex.eqrd.dao.EqrdQueryResult;
import com.renrirex.eqrd.dao.ManagedObject;
import com.renrirex.eqrd.dao.ObjectManager;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.eqrd.security.SecurityManager;
import com.ibatis.sqlmap.engine.execution.SqlExecutor;
import com.ibatis.sqlmap.engine.mapping.result.ResultMap;
import com.ibatis.sqlmap.engine.mapping.statement.RowHandlerCallback;
import com.ibatis.sqlmap.engine.scope.ErrorContext;
import com.ibatis.sqlmap.engine.scope.RequestScope;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * SqlExecutor that also runs secured queries: each row is the object type's ManagedObject, rows
 * the user may not read are dropped, and paging applies to the rows left.
 */
public class SecuredSqlExecutor extends SqlExecutor {

	/**
	 * Runs the query and hands to the callback the visible rows after the first offset of them, at
	 * most limit rows (a negative limit means all). result gets the number of visible rows as its
	 * total. Without an object type no row is dropped.
	 */
	public void executeSecuredQuery(RequestScope request, Connection conn, String sql, Object[] parameters,
			ObjectType objectType, int offset, int limit, RowHandlerCallback callback, EqrdQueryResult result)
			throws SQLException {
		ErrorContext errorContext = request.getErrorContext();
		errorContext.setActivity("executing query");
		errorContext.setObjectId(sql);
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			errorContext.setMoreInfo("Check the SQL Statement (preparation failed).");
			Integer rsType = request.getStatement().getResultSetType();
			ps = rsType != null ? conn.prepareStatement(sql, rsType.intValue(), ResultSet.CONCUR_READ_ONLY)
					: conn.prepareStatement(sql);
			Integer fetchSize = request.getStatement().getFetchSize();
			if (fetchSize != null) {
				ps.setFetchSize(fetchSize.intValue());
			}
			errorContext.setMoreInfo("Check the parameters (set parameters failed).");
			request.getParameterMap().setParameters(request, ps, parameters);
			errorContext.setMoreInfo("Check the statement (query failed).");
			rs = ps.executeQuery();
			errorContext.setMoreInfo("Check the results (failed to retrieve results).");
			request.setResultSet(rs);
			ResultMap resultMap = request.getResultMap();
			SecurityManager securityManager = objectType == null ? null : SecurityManager.getInstance();
			int visible = 0;
			int delivered = 0;
			while (rs.next()) {
				if (objectType != null) {
					ManagedObject mobj = ObjectManager.getInstance().getObject(objectType, rs);
					if (!securityManager.verifyRead(mobj)) {
						continue;
					}
				}
				visible++;
				if (visible > offset && (limit < 0 || delivered < limit) && resultMap != null) {
					Object[] columnValues = resultMap.resolveSubMap(request, rs).getResults(request, rs);
					callback.handleResultObject(request, columnValues, rs);
					delivered++;
				}
			}
			result.setTotalObjectCount(visible);
		} finally {
			request.setResultSet(null);
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException e) {
				// ignore, as iBatis does on close
			}
			try {
				if (ps != null) {
					ps.close();
				}
			} catch (SQLException e) {
				// ignore, as iBatis does on close
			}
		}
	}
}
