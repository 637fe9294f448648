/*
 * Stand-in for the platform's DAO on iBatis (com.renrirex.iplat4j.dao.ibatis.SqlMapDaoLogProxy).
 * The platform itself is not available; this runs each statement through its
 * SqlMapClientTemplate and logs it with PlatMessageLogger.
 */
package com.renrirex.iplat4j.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.renrirex.iplat4j.dao.Dao;
import com.renrirex.iplat4j.el.PlatMessageLogger;

import java.util.List;

import javax.sql.DataSource;

public class SqlMapDaoLogProxy implements Dao {
	/** The parameter key that holds an ORDER BY for secured queries; none by default. */
	protected String orderKey;

	private SqlMapClientTemplate sqlMapClientTemplate = new SqlMapClientTemplate();

	public SqlMapClientTemplate getSqlMapClientTemplate() {
		return sqlMapClientTemplate;
	}

	public void setSqlMapClientTemplate(SqlMapClientTemplate sqlMapClientTemplate) {
		this.sqlMapClientTemplate = sqlMapClientTemplate;
	}

	/** Sets the client on the template installed now. */
	public void setSqlMapClient(SqlMapClient sqlMapClient) {
		sqlMapClientTemplate.setSqlMapClient(sqlMapClient);
	}

	public SqlMapClient getSqlMapClient() {
		return sqlMapClientTemplate.getSqlMapClient();
	}

	public void setDataSource(DataSource dataSource) {
		sqlMapClientTemplate.setDataSource(dataSource);
	}

	/** The mapped statement id that the operation op runs for sqlName. */
	protected String getStatementName(String op, String sqlName) {
		return sqlName;
	}

	public List query(String sqlName, Object param) {
		long bf = System.currentTimeMillis();
		String statementName = getStatementName("query", sqlName);
		List result = sqlMapClientTemplate.queryForList(statementName, param);
		log("QUERY", statementName, param, bf);
		return result;
	}

	/** The number of rows, or the value of a statement that answers a single number. */
	public int count(String sqlName, Object param) {
		List result = query(sqlName, param);
		if (result.size() == 1 && result.get(0) instanceof Number) {
			return ((Number) result.get(0)).intValue();
		}
		return result.size();
	}

	public Object insert(String sqlName, Object param) {
		long bf = System.currentTimeMillis();
		String statementName = getStatementName("insert", sqlName);
		Object result = sqlMapClientTemplate.insert(statementName, param);
		log("INSERT", statementName, param, bf);
		return result;
	}

	public int update(String sqlName, Object param) {
		long bf = System.currentTimeMillis();
		String statementName = getStatementName("update", sqlName);
		int result = sqlMapClientTemplate.update(statementName, param);
		log("UPDATE", statementName, param, bf);
		return result;
	}

	public int delete(String sqlName, Object param) {
		long bf = System.currentTimeMillis();
		String statementName = getStatementName("delete", sqlName);
		int result = sqlMapClientTemplate.delete(statementName, param);
		log("DELETE", statementName, param, bf);
		return result;
	}

	private void log(String op, String statementName, Object param, long begin) {
		long period = System.currentTimeMillis() - begin;
		PlatMessageLogger.logSqlRunInfo(op, statementName, IbatisDaoUtils.getSql(this, statementName, param), period);
	}
}
