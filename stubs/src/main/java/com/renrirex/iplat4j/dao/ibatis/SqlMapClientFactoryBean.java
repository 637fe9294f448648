/*
 * Stand-in for the platform's fork of Spring's iBatis support
 * (com.renrirex.iplat4j.dao.ibatis.SqlMapClientFactoryBean). The platform itself is not
 * available; this builds an iBatis 2.1.7 SqlMapClient from the config at configLocation and, given
 * a DataSource, runs it on external transactions of that DataSource (as Spring's bean does).
 */
package com.renrirex.iplat4j.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.engine.impl.ExtendedSqlMapClient;
import com.ibatis.sqlmap.engine.transaction.TransactionConfig;
import com.ibatis.sqlmap.engine.transaction.TransactionManager;
import com.ibatis.sqlmap.engine.transaction.external.ExternalTransactionConfig;
import com.renrirex.iplat4j.dao.ibatis.sqlmap.engine.builder.xml.SqlMapConfigParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

import javax.sql.DataSource;

import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.jdbc.datasource.TransactionAwareDataSourceProxy;
import org.springframework.jdbc.support.lob.LobHandler;

public class SqlMapClientFactoryBean implements FactoryBean, InitializingBean {
	private String configLocation;
	private Properties sqlMapClientProperties;
	private DataSource dataSource;
	private boolean useTransactionAwareDataSource = true;
	private Class transactionConfigClass = ExternalTransactionConfig.class;
	private Properties transactionConfigProperties;
	/**
	 * This stub stores the lobHandler but never reads it, so LOB type handlers in the sqlMap files
	 * get no handler from this bean. Spring's SqlMapClientFactoryBean differs: it makes its
	 * lobHandler available to those handlers while the config is being parsed.
	 */
	private LobHandler lobHandler;
	private SqlMapClient sqlMapClient;

	public SqlMapClientFactoryBean() {
		transactionConfigProperties = new Properties();
		transactionConfigProperties.setProperty("SetAutoCommitAllowed", "false");
	}

	/** A Spring resource location; a bare path is on the classpath. */
	public void setConfigLocation(String configLocation) {
		this.configLocation = configLocation;
	}

	public void setSqlMapClientProperties(Properties sqlMapClientProperties) {
		this.sqlMapClientProperties = sqlMapClientProperties;
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	public void setUseTransactionAwareDataSource(boolean useTransactionAwareDataSource) {
		this.useTransactionAwareDataSource = useTransactionAwareDataSource;
	}

	public void setTransactionConfigClass(Class transactionConfigClass) {
		this.transactionConfigClass = transactionConfigClass;
	}

	public void setTransactionConfigProperties(Properties transactionConfigProperties) {
		this.transactionConfigProperties = transactionConfigProperties;
	}

	public void setLobHandler(LobHandler lobHandler) {
		this.lobHandler = lobHandler;
	}

	public void afterPropertiesSet() throws Exception {
		Reader reader = new InputStreamReader(
				new PathMatchingResourcePatternResolver().getResource(configLocation).getInputStream());
		try {
			SqlMapConfigParser parser = new SqlMapConfigParser();
			sqlMapClient = sqlMapClientProperties != null ? parser.parse(reader, sqlMapClientProperties) : parser.parse(reader);
		} finally {
			reader.close();
		}
		if (dataSource != null) {
			TransactionConfig transactionConfig = (TransactionConfig) transactionConfigClass.newInstance();
			DataSource ds = dataSource;
			if (useTransactionAwareDataSource && !(ds instanceof TransactionAwareDataSourceProxy)) {
				ds = new TransactionAwareDataSourceProxy(ds);
			}
			transactionConfig.setDataSource(ds);
			transactionConfig.initialize(transactionConfigProperties);
			applyTransactionConfig(sqlMapClient, transactionConfig);
		}
	}

	protected void applyTransactionConfig(SqlMapClient sqlMapClient, TransactionConfig transactionConfig) {
		if (!(sqlMapClient instanceof ExtendedSqlMapClient)) {
			throw new IllegalArgumentException("Cannot set TransactionConfig with DataSource for SqlMapClient if not of type ExtendedSqlMapClient: " + sqlMapClient);
		}
		ExtendedSqlMapClient extendedClient = (ExtendedSqlMapClient) sqlMapClient;
		transactionConfig.setMaximumConcurrentTransactions(extendedClient.getDelegate().getMaxTransactions());
		extendedClient.getDelegate().setTxManager(new TransactionManager(transactionConfig));
	}

	public Object getObject() {
		return sqlMapClient;
	}

	public Class getObjectType() {
		return sqlMapClient != null ? sqlMapClient.getClass() : SqlMapClient.class;
	}

	public boolean isSingleton() {
		return true;
	}
}
