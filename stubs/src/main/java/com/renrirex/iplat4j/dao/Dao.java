/*
 * Stand-in for the platform's data access interface (com.renrirex.iplat4j.dao.Dao).
 * The platform itself is not available; this declares only the members the project calls.
 */
package com.renrirex.iplat4j.dao;

import java.util.List;

public interface Dao {
	List query(String sqlId, Object param);

	Object insert(String sqlId, Object param);

	int update(String sqlId, Object param);

	int delete(String sqlId, Object param);

	int count(String sqlId, Object param);
}
