/*
 * Stand-in for the platform's iBatis fork (com.renrirex.iplat4j.dao.ibatis.sqlmap.client.SqlMapSession).
 * The platform itself is not available; this is built on iBatis 2.1.7.
 */
package com.renrirex.iplat4j.dao.ibatis.sqlmap.client;

public interface SqlMapSession extends com.ibatis.sqlmap.client.SqlMapSession {
}
