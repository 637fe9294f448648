/*
 * Stand-in for the platform's iBatis fork (com.renrirex.iplat4j.dao.ibatis.sqlmap.engine.impl.ExtendedSqlMapClient).
 * The platform itself is not available; this is built on iBatis 2.1.7.
 */
package com.renrirex.iplat4j.dao.ibatis.sqlmap.engine.impl;

import com.renrirex.iplat4j.dao.ibatis.sqlmap.client.SqlMapClient;

public interface ExtendedSqlMapClient extends SqlMapClient, com.ibatis.sqlmap.engine.impl.ExtendedSqlMapClient {
}
