/*
 * Permission queries made before reading, creating, deleting or updating managed objects; each
 * returns true when allowed, and creation is checked against the parent rather than the new
 * object.
 */
package com.renrirex.eqrd.security;

import com.renrirex.eqrd.dao.ManagedObject;
import com.renrirex.eqrd.dao.ObjectType;

public interface ISecurityChecker {

	boolean verifyPermission(int operation, ObjectType objectType, ManagedObject object, PropertyCategary property);
	boolean verifyRead(ManagedObject mobj, PropertyCategary property);
	boolean verifyRead(ManagedObject mobj);
	boolean verifyCreation(ObjectType objectType, ManagedObject parent);
	boolean verifyDeletion(ManagedObject mobj);
	boolean verifyUpdate(ManagedObject mobj, PropertyCategary property);
	boolean verifyUpdate(ManagedObject mobj);

}
