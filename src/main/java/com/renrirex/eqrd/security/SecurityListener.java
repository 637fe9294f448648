/*
 * Vetoes object changes by asking SecurityManager before each update, insert, delete and move,
 * throwing an AccessDeniedException subclass whose error code names the denied operation. The
 * error context holds the object type code and uuid, and for insertion the parent's as well. A
 * move is checked as deletion from the old place followed by creation under the new parent.
 */
package com.renrirex.eqrd.security;

import com.renrirex.eqrd.dao.ManagedObject;
import com.renrirex.eqrd.dao.ObjectProperty;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.eqrd.dao.PropertyMap;
import com.renrirex.eqrd.events.DummyIrrdListener;
import com.renrirex.iplatrules.commons.util.EqErrorDefs;

public class SecurityListener extends DummyIrrdListener {
	
	static class UpdatingDeniedException extends AccessDeniedException {
		private static final long serialVersionUID = 1L;
		public UpdatingDeniedException(ManagedObject mobj) {
			super(mobj.objectType.getCodeName(), mobj.objectUuid);
		}
		@Override
		public EqErrorDefs getErrorCode() {
			return EqErrorDefs.UpdatingDenied;
		}
	}
	static class UpdatingContentDeniedException extends AccessDeniedException {
		private static final long serialVersionUID = 1L;
		public UpdatingContentDeniedException(ManagedObject mobj) {
			super(mobj.objectType.getCodeName(), mobj.objectUuid);
		}
		@Override
		public EqErrorDefs getErrorCode() {
			return EqErrorDefs.UpdatingContentDenied;
		}
	}
	@Override
	public void beginUpdate(ManagedObject mobj, PropertyMap newPropValues) {
		// Ordinary properties need plain update permission and content properties need update on
		// CONTENTS, so both kinds are tracked; the scan stops once both have been seen.
		boolean checkProp = false;
		boolean checkContent = false;
		for ( ObjectProperty prop : newPropValues.keySet()) {
			if (prop.isContent())
				checkContent = true;
			else
				checkProp = true;
			if (checkContent && checkProp)
				break;
		}
		if (checkProp)
			if (! SecurityManager.getInstance().verifyUpdate(mobj))
				throw new UpdatingDeniedException(mobj);
		if (checkContent)
			if (! SecurityManager.getInstance().verifyUpdate(mobj, PropertyCategary.CONTENTS))
				throw new UpdatingContentDeniedException(mobj);
	}

	static class InsertionDeniedException extends AccessDeniedException {
		private static final long serialVersionUID = 1L;
		public InsertionDeniedException(ObjectType objType, ManagedObject parent) {
			// A null parent gives null context entries for its type and uuid.
			super(objType.getCodeName(), parent == null ? null : parent.objectType.getCodeName(),
					parent == null ? null : parent.objectUuid);
		}
		@Override
		public EqErrorDefs getErrorCode() {
			return EqErrorDefs.InsertionDenied;
		}
	}
	@Override
	public void beginInsert(ObjectType objType, PropertyMap newObj, ManagedObject parent) {
		if (! SecurityManager.getInstance().verifyCreation(objType, parent))
			throw new InsertionDeniedException(objType, parent);
	}
	
	static class DeletionDeniedException extends AccessDeniedException {
		private static final long serialVersionUID = 1L;
		public DeletionDeniedException(ManagedObject mobj) {
			super(mobj.objectType.getCodeName(), mobj.objectUuid);
		}
		@Override
		public EqErrorDefs getErrorCode() {
			return EqErrorDefs.DeletionDenied;
		}
	}
	@Override
	public void beginDelete(ManagedObject mobj) {
		if (! SecurityManager.getInstance().verifyDeletion(mobj))
			throw new DeletionDeniedException(mobj);
	}
	
	@Override
	public void beginMove(ManagedObject child, ManagedObject newParent) {
		// Deletion is checked first, so a denied delete throws before the insertion check runs;
		// the insertion check then uses the child's type with the new parent as target.
		beginDelete(child);
		beginInsert(child.objectType, child.toPropertyMap(), newParent);
	}
}
