/*
 * Stand-in for the platform's iBatis fork (com.renrirex.iplat4j.dao.ibatis.sqlmap.engine.mapping.statement.MappedStatementStrategy).
 * The platform itself is not available.
 */
package com.renrirex.iplat4j.dao.ibatis.sqlmap.engine.mapping.statement;

import java.util.List;

/**
 * Finds the mapped statements of a statement id the client does not know yet, so they can be
 * added to it (see SqlMapExecutorDelegate.useMappedStatementStrategy).
 */
public interface MappedStatementStrategy {
	List findMappedStatements(String id);
}
