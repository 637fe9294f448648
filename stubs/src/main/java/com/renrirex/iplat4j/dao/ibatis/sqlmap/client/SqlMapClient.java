/*
 * Stand-in for the platform's iBatis fork (com.renrirex.iplat4j.dao.ibatis.sqlmap.client.SqlMapClient).
 * The platform itself is not available; this is built on iBatis 2.1.7.
 */
package com.renrirex.iplat4j.dao.ibatis.sqlmap.client;

import java.sql.Connection;

public interface SqlMapClient extends com.ibatis.sqlmap.client.SqlMapClient {
	SqlMapSession openSession();

	SqlMapSession openSession(Connection conn);
}
