/*
 * Stand-in for the platform's fork of Spring's iBatis support
 * (com.renrirex.iplat4j.dao.ibatis.SqlMapClientTemplate). The platform itself is not available;
 * Spring's template does the work: execute runs the callback on a session from
 * SqlMapClient.openSession() bound to the Spring-managed connection, and translates any
 * SQLException to a DataAccessException.
 */
package com.renrirex.iplat4j.dao.ibatis;

public class SqlMapClientTemplate extends org.springframework.orm.ibatis.SqlMapClientTemplate {
}
