/*
 * Stand-in for the platform's iBatis fork (com.renrirex.iplat4j.dao.ibatis.sqlmap.engine.mapping.statement.MappedStatement).
 * The platform itself is not available; this is built on iBatis 2.1.7.
 */
package com.renrirex.iplat4j.dao.ibatis.sqlmap.engine.mapping.statement;

public interface MappedStatement extends com.ibatis.sqlmap.engine.mapping.statement.MappedStatement {
}
