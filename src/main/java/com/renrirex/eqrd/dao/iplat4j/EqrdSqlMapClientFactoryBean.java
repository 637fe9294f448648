/*
 * Spring factory bean that builds the SqlMapClient through SecuredSqlMapConfigParser. Every setter
 * forwards to the superclass and also keeps its own copy, because afterPropertiesSet reads
 * configLocation again, parses it with the secured parser and then installs a transaction manager
 * around the configured DataSource. getObject returns the client from that second parse, so all
 * setters must run before afterPropertiesSet, as a Spring container does for bean properties.
 */
package com.renrirex.eqrd.dao.iplat4j;

import com.renrirex.iplat4j.dao.ibatis.SqlMapClientFactoryBean;
import com.renrirex.iplat4j.dao.ibatis.sqlmap.client.SqlMapClient;
import com.renrirex.iplat4j.dao.ibatis.sqlmap.engine.impl.ExtendedSqlMapClient;
import com.ibatis.sqlmap.engine.transaction.TransactionConfig;
import com.ibatis.sqlmap.engine.transaction.TransactionManager;
import com.ibatis.sqlmap.engine.transaction.external.ExternalTransactionConfig;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import javax.sql.DataSource;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.jdbc.datasource.TransactionAwareDataSourceProxy;
import org.springframework.jdbc.support.lob.LobHandler;

/**
 * 扩展{@link com.renrirex.iplat4j.dao.ibatis.SqlMapClientFactoryBean}，使用{@link SecuredSqlMapConfigParser}创建SqlMapClient。
 *
 * @see com.renrirex.iplat4j.dao.ibatis.SqlMapClientFactoryBean
 */
public class EqrdSqlMapClientFactoryBean extends SqlMapClientFactoryBean {
	/**
	 * Exposes the configured LobHandler on the current thread only while afterPropertiesSet parses
	 * the config. It is set before parsing and reset to null in the finally block, and it stays
	 * untouched when no LobHandler was given.
	 */
	protected static ThreadLocal configTimeLobHandlerHolder = new ThreadLocal();

	private SqlMapClient sqlMapClient;
	private String configLocation;
	private Properties sqlMapClientProperties;
	private DataSource dataSource;
	private boolean useTransactionAwareDataSource = true;
	private Class transactionConfigClass = ExternalTransactionConfig.class;
	private Properties transactionConfigProperties = new Properties();
	private LobHandler lobHandler;

	public EqrdSqlMapClientFactoryBean() {
		// The default transaction settings disallow auto-commit changes. Calling
		// setTransactionConfigProperties replaces this map entirely, so the flag is dropped unless
		// the new properties repeat it.
		this.transactionConfigProperties.setProperty("SetAutoCommitAllowed", "false");
	}

	public void setConfigLocation(String configLocation) {
		super.setConfigLocation(configLocation);
		this.configLocation = configLocation;
	}

	public void setSqlMapClientProperties(Properties sqlMapClientProperties) {
		super.setSqlMapClientProperties(sqlMapClientProperties);
		this.sqlMapClientProperties = sqlMapClientProperties;
	}

	public void setDataSource(DataSource dataSource) {
		super.setDataSource(dataSource);
		this.dataSource = dataSource;
	}

	public void setUseTransactionAwareDataSource(boolean useTransactionAwareDataSource) {
		super.setUseTransactionAwareDataSource(useTransactionAwareDataSource);
		this.useTransactionAwareDataSource = useTransactionAwareDataSource;
	}

	public void setTransactionConfigClass(Class transactionConfigClass) {
		super.setTransactionConfigClass(transactionConfigClass);
		this.transactionConfigClass = transactionConfigClass;
	}

	public void setTransactionConfigProperties(Properties transactionConfigProperties) {
		super.setTransactionConfigProperties(transactionConfigProperties);
		this.transactionConfigProperties = transactionConfigProperties;
	}

	public void setLobHandler(LobHandler lobHandler) {
		super.setLobHandler(lobHandler);
		this.lobHandler = lobHandler;
	}

	public void afterPropertiesSet() throws Exception {
		super.afterPropertiesSet();
		InputStream is = null;
		try {
			if (this.lobHandler != null)
				configTimeLobHandlerHolder.set(this.lobHandler);
			PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
			Resource resouce = resolver.getResource(configLocation);
			is = resouce.getInputStream();

			SecuredSqlMapConfigParser parser = new SecuredSqlMapConfigParser();
			// When sqlMapClientProperties are given, they are passed to the parser for placeholder
			// resolution; otherwise the one-argument parse is used.
			this.sqlMapClient = (SqlMapClient) ((this.sqlMapClientProperties != null) ? parser.parse(new InputStreamReader(is), this.sqlMapClientProperties) : parser.parse(new InputStreamReader(is)));

			// Without a DataSource, the client keeps whatever transaction setup the parsed config
			// produced.
			if (this.dataSource != null) {
				TransactionConfig transactionConfig = (TransactionConfig) this.transactionConfigClass.newInstance();
				Object dataSource = this.dataSource;
				// Wraps the DataSource so iBatis connections take part in Spring-managed
				// transactions, but never wraps an already proxied DataSource a second time.
				if (this.useTransactionAwareDataSource
						&& !(this.dataSource instanceof TransactionAwareDataSourceProxy)) {
					dataSource = new TransactionAwareDataSourceProxy(
							this.dataSource);
				}
				transactionConfig.setDataSource((DataSource) dataSource);
				transactionConfig.initialize(this.transactionConfigProperties);

				applyTransactionConfig(this.sqlMapClient, transactionConfig);
			}
		} finally {
			// Runs even when parsing or transaction setup throws, so the thread-local never keeps
			// the LobHandler and the stream is closed.
			if (this.lobHandler != null)
				configTimeLobHandlerHolder.set(null);
			if (is != null)
				is.close();
		}
	}

	protected void applyTransactionConfig(SqlMapClient sqlMapClient,
			TransactionConfig transactionConfig) {
		if (!(sqlMapClient instanceof ExtendedSqlMapClient)) {
			throw new IllegalArgumentException("Cannot set TransactionConfig with DataSource for SqlMapClient if not of type ExtendedSqlMapClient: "
									+ this.sqlMapClient);
		}

		ExtendedSqlMapClient extendedClient = (ExtendedSqlMapClient) sqlMapClient;
		// The new TransactionManager takes over the maximum number of concurrent transactions
		// already configured on the delegate, then replaces the delegate's transaction manager. A
		// client that is not an ExtendedSqlMapClient is rejected before anything changes.
		transactionConfig.setMaximumConcurrentTransactions(extendedClient
				.getDelegate().getMaxTransactions());
		extendedClient.getDelegate().setTxManager(
				new TransactionManager(transactionConfig));
	}

	public Object getObject() {
		return this.sqlMapClient;
	}

	/**
	 * Declared as SecuredSqlMapClient, the client class that SecuredSqlMapConfigParser constructs.
	 */
	public Class getObjectType() {
		return SecuredSqlMapClient.class;
	}

	public boolean isSingleton() {
		return true;
	}
}
