/*
 * Executor delegate that runs statements through SecuredSqlExecutor and adds a secured list query
 * with automatic transaction handling. A properties file, loaded once when the class initializes,
 * names the MappedStatementStrategy implementation. useMappedStatementStrategy instantiates that
 * class, asks it for the statements belonging to an id and registers them on this delegate.
 */
package com.renrirex.eqrd.dao.iplat4j;

import com.renrirex.eqrd.dao.EqrdQueryResult;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.iplat4j.dao.ibatis.sqlmap.engine.impl.SqlMapExecutorDelegate;
import com.renrirex.iplat4j.dao.ibatis.sqlmap.engine.mapping.statement.MappedStatementStrategy;
import com.ibatis.sqlmap.client.SqlMapException;
import com.ibatis.sqlmap.engine.mapping.statement.MappedStatement;
import com.ibatis.sqlmap.engine.scope.RequestScope;
import com.ibatis.sqlmap.engine.scope.SessionScope;
import com.ibatis.sqlmap.engine.transaction.Transaction;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang.ClassUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 扩展{@link com.renrirex.iplat4j.dao.ibatis.sqlmap.engine.impl.SqlMapExecutorDelegate}，
 * 使用{@link SecuredSqlExecutor}，并提供带系统对象的列表查询及按策略加载SqlMap。
 *
 * @see com.renrirex.iplat4j.dao.ibatis.sqlmap.engine.impl.SqlMapExecutorDelegate
 */
public class SecuredSqlMapExecutorDelegate extends SqlMapExecutorDelegate {

	private static final Log log = LogFactory
			.getLog(SecuredSqlMapExecutorDelegate.class);

	/**
	 * The Location where to find the strategies files.
	 */
	private static final String DEFAULT_STRATEGIES_PATH = "iPlatRules-eqrd-sqlmap.properties";

	/**
	 * Filled once from the classpath. When the file is absent the map stays empty, and a read
	 * failure is only logged.
	 */
	private static final Properties defaultStrategies = new Properties();
	static {

		try {
			        ClassLoader classLoader = MappedStatementStrategy.class.getClassLoader();
					InputStream in = classLoader.getResourceAsStream(DEFAULT_STRATEGIES_PATH);
					if (in!= null){
						try {
							defaultStrategies.load(in);
						} finally {
							in.close();
						}
					}
		} catch (IOException ex) {
			// if the file can't be read we do nothing
			log.info("Could not load 'sqlmap.properties', ignore sqlmap finding strategy.");
		}
	}

	public SecuredSqlMapExecutorDelegate() {
		// Replaces the executor set up by the superclass, so statements run through this delegate
		// use SecuredSqlExecutor.
		sqlExecutor = new SecuredSqlExecutor();
	}

	public EqrdQueryResult securedQueryForList(SessionScope session, ObjectType objectType,
			String stmtId, Object params, int offset, int limit,
			String orderKey) throws SQLException {
		EqrdQueryResult result = null;
		// The statement must be a SecuredMappedStatement; otherwise the cast throws
		// ClassCastException before any transaction is touched.
		SecuredMappedStatement ms = (SecuredMappedStatement) getMappedStatement(stmtId);
		Transaction trans = getTransaction(session);

		//记录是否autoStart了事务，在finaly中保证autoEnd事务
		boolean autoStart = trans == null;
		try {
			trans = autoStartTransaction(session, autoStart, trans);

			RequestScope request = popRequest(session, ms);
			try {
				result = ms.executeSecuredQueryForList(request, trans, objectType, params, offset, limit, orderKey);
			} finally {
				// The request scope is pushed back even when the query throws, which keeps
				// popRequest and pushRequest paired.
				pushRequest(request);
			}

			// Commit follows only a successful query. The end call in the outer finally block runs
			// either way.
			autoCommitTransaction(session, autoStart);

		} finally {
			autoEndTransaction(session, autoStart);
		}

		return result;
	}

	protected void useMappedStatementStrategy(String id) {
		String strategyName = ClassUtils
				.getShortClassName(EqrdMapStatementStrategy.class);
		// The lookup key is the short class name "EqrdMapStatementStrategy", and its value is the
		// fully qualified class to instantiate, which is created anew on each call.
		String strategyClassName = defaultStrategies
				.getProperty(strategyName);

		try {
			Class strategyClass = Class.forName(strategyClassName);
			MappedStatementStrategy strategy = (MappedStatementStrategy) strategyClass
					.newInstance();
			List msList = strategy.findMappedStatements(id);
			for (Iterator iterator = msList.iterator(); iterator.hasNext();) {
				try{
				// Each statement is added on its own, so a duplicate name only logs a warning and
				// the remaining statements are still registered.
				addMappedStatement((MappedStatement) iterator.next());
				} catch (SqlMapException ex) {
			          //ignore - thrown if you try to add multiple statements with the same name
					//logged as a warning
					log.warn(ExceptionUtils.getRootCauseMessage(ex));
					}
			}

		} catch (ClassNotFoundException e) {
			throw new SqlMapException(
					"Failed to load MappedStatementStrategy class ["
							+ strategyName + "]", e);
		} catch (InstantiationException e) {
			throw new SqlMapException(
					"Failed to instantiate MappedStatementStrategy class ["
							+ strategyName + "]", e);
		} catch (IllegalAccessException e) {
			throw new SqlMapException(
					"Failed to instantiate MappedStatementStrategy class ["
							+ strategyName + "]", e);
		}

	}
}
