/*
 * In-memory form of one stored access rule: the constructor resolves the type, object and property
 * codes into live instances, and match decides whether the rule applies to a request. Each null
 * rule field acts as a wildcard, and action 0 means deny while any other value means accept.
 * SecurityManager walks ordered rule lists and takes the accept flag of the first rule whose match
 * returns true.
 */
package com.renrirex.eqrd.security;

import com.renrirex.eqrd.dao.ManagedObject;
import com.renrirex.eqrd.dao.ObjectManager;
import com.renrirex.eqrd.dao.ObjectNotFoundException;
import com.renrirex.eqrd.dao.ObjectType;

/**
 * 权限规则的内存中表现类
 * 
 *
 */
class AccessRule implements ISecurityConstants {

	/**
	 * roleId为null表示属于全局规则。
	 */
	public final String roleId;
	public final Integer operationBits;
	public final ObjectType objectType;
	public final ManagedObject object;
	public final PropertyCategary property;
	public final boolean accept;
	
	public AccessRule(String roleId, Integer operationBits, String objectType, String objectRef, String property, byte action)
			throws ObjectNotFoundException {
		this.roleId = roleId;
		this.operationBits = operationBits;
		this.objectType = objectType == null ? null : ObjectType.fromCodeName(objectType);
		this.object = objectRef == null ? null : ObjectManager.getInstance().getObject(objectRef);
		this.property = property == null ? null : PropertyCategary.fromCodeName(property);
		this.accept = action == 0 ? false : true;
	}
	
	/**
	 * 如果对象A是B的父对象或者同一个对象，则access rule里面针对A的权限将作用于A及其子对象。
	 */
	public boolean match(String roleId, int requiredOperations, ObjectType targetObjectType, ManagedObject targetObject, PropertyCategary targetProperty) {
		
		if (this.roleId != null && ! this.roleId.equals(roleId)) {
			return false;
		}
		if (this.objectType != null && ! this.objectType.equals(targetObjectType)) {
			return false;
		}
		if (this.property != null && this.property != targetProperty) {
			return false;
		}
		if (this.object != null) {
			if (targetObject == null) {
				return false;
			}
			boolean notEqual = ! this.object.equals(targetObject);
			if (notEqual) {
				if (! this.object.isParentOf(targetObject))
					return false;
			}			
			// A rule on an ancestor grants through its _SUBOBJ bits, and creation under the rule's
			// own object also needs CREATE_SUBOBJ. E.g. a rule on P with 0x3 (GRT_READ) and READ
			// on a child of P: 0x1 shifts to 0x2, and 0x3 & 0x2 == 0x2, so it matches.
			if (requiredOperations == OpBits.CREATE || notEqual) {
				requiredOperations = OpBits.shiftToSubObjectOperations(requiredOperations);
			}
		}

		if (operationBits != null && (operationBits & requiredOperations) != requiredOperations) {
			return false;
		}
		
		return true;
	}
}
