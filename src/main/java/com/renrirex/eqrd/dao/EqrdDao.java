/*
 * Declares the data access operations, each of which runs a named SQL statement for an object
 * type; the overloads that take a managed object also receive its new property values or parent.
 */
package com.renrirex.eqrd.dao;

import com.renrirex.iplat4j.dao.Dao;

import java.util.List;

public interface EqrdDao extends Dao {
	List query(ObjectType objType, String sqlName, Object param);
	/**
	 * Paged variant: offset and limit select the window, and the returned holder carries the
	 * fetched rows plus a separately set total count.
	 */
	EqrdQueryResult query(ObjectType objType, String sqlName, Object param, int offset, int limit);
	void insert(ObjectType objType, String sqlName, Object param);
	int update(ObjectType objType, String sqlName, Object param);
	int delete(ObjectType objType, String sqlName, Object param);
	void insert(ObjectType objType, PropertyMap newObj, ManagedObject parent, String sqlName, Object param);
	int update(ManagedObject mobj, PropertyMap newPropValues, String sqlName, Object param);
	int delete(ManagedObject mobj, String sqlName, Object param);
}
