/*
 * Rejects object inserts, updates, moves and deletions by throwing. A deletion fails while any sub
 * type still has children. Inserts, moves and updates that change a value require a non-empty
 * label and name that no object of the same type already uses under the same parent, with a null
 * parent for root objects. Conflicts raise exceptions whose context holds the type code name, the
 * value and the parent's type and uuid.
 */
package com.renrirex.eqrd.dao;

import com.renrirex.eqrd.events.DummyIrrdListener;
import com.renrirex.iplatrules.commons.util.EqErrorDefs;
import com.renrirex.iplatrules.commons.util.GenericEqException;

import java.util.List;

public class EqrdDaoListener extends DummyIrrdListener {
	@Override
	public void beginDelete(ManagedObject mobj) {
		// refuse to delete an object that still has children of any sub type
		if(!mobj.objectType.isLeafObject()) {
			for(ObjectType subType : mobj.objectType.getSubObjectTypes()) {
				if(mobj.getChildren(subType).size() > 0) {
					throw new RecursiveDeletionException(mobj.objectType, mobj.objectUuid);
				}
			}
		}
	}
	
	/**
	 * A missing label or name key reads as null and fails as empty; the label is checked first, so
	 * its error wins when both are bad.
	 */
	@Override
	public void beginInsert(ObjectType objType, PropertyMap newObj, ManagedObject parent) {
		verifyLabel(objType, (String)newObj.get(ObjectProperty.label), parent);
		verifyName(objType, (String)newObj.get(ObjectProperty.name), parent);
	}
	
	@Override
	public void beginUpdate(ManagedObject mobj, PropertyMap newPropValues) {
		if(newPropValues.containsKey(ObjectProperty.label)) {
			String label = (String)newPropValues.get(ObjectProperty.label);
			// An unchanged label would find the object itself and report a false conflict, hence
			// the equality test before verifying.
			if(!mobj.getLabel().equals(label)) {
				// Root types are checked in the null-parent scope rather than asking the object
				// for a parent.
				verifyLabel(mobj.objectType, label, mobj.objectType.isRootObject() ? null : mobj.getParent());
			}
		}
		
		if(newPropValues.containsKey(ObjectProperty.name)) {
			String name = (String)newPropValues.get(ObjectProperty.name);
			if(!mobj.getName().equals(name)) {
				verifyName(mobj.objectType, name, mobj.objectType.isRootObject() ? null : mobj.getParent());
			}
		}
	}
	
	@Override
	public void beginMove(ManagedObject child, ManagedObject newParent) {
		// Checks the child's existing label and name in the destination parent's scope.
		verifyLabel(child.objectType, child.getLabel(), newParent);
		verifyName(child.objectType, child.getName(), newParent);
	}
	
	private void verifyLabel(ObjectType objType, String label, ManagedObject parent) {
		if(label == null || label.length() == 0) {
			throw new GenericEqException(EqErrorDefs.EmptyLabel);
		}
		// The lookup signals absence by throwing ObjectNotFoundException, so that path is success
		// and a normal return means the label is taken.
		try {
			objType.getObjectByLabel(label, parent == null ? null : parent.objectUuid);
		} catch(ObjectNotFoundException onfe) {
			return;
		}
		throw new LabelConflictException(objType, label, parent);
	}
	
	private void verifyName(ObjectType objType, String name, ManagedObject parent) {
		if(name == null || name.length() == 0) {
			throw new GenericEqException(EqErrorDefs.EmptyName);
		}
		// Enum items may share names, so only the empty check applies to them.
		if(objType == ObjectType.OT_EnumItem) {
			return;
		}
		// Any match in the parent's scope, or among roots when the parent is null, counts as a
		// conflict.
		List<ManagedObject> objs = objType.getObjectsByName(name, parent == null ? null : parent.objectUuid);
		if(objs.size() > 0) {
			throw new NameConflictException(objType, name, parent);
		}
	}
	
	static class LabelConflictException extends EqrdDaoException {
		private static final long serialVersionUID = 1L;
		
		public LabelConflictException(ObjectType objectType, String label, ManagedObject parent) {
			// Context order is type code name, value, parent type code name, parent uuid; the last
			// two are null for a root-level check.
			super(objectType.getCodeName(), label, parent == null ? null : parent.objectType.getCodeName(), parent == null ? null : parent.objectUuid);
		}
		
		public EqErrorDefs getErrorCode() {
			return EqErrorDefs.LabelConflict;
		}
	}
	
	static class NameConflictException extends EqrdDaoException {
		private static final long serialVersionUID = 1L;
		
		public NameConflictException(ObjectType objectType, String label, ManagedObject parent) {
			super(objectType.getCodeName(), label, parent == null ? null : parent.objectType.getCodeName(), parent == null ? null : parent.objectUuid);
		}
		
		public EqErrorDefs getErrorCode() {
			return EqErrorDefs.NameConflict;
		}
	}
	
	static class RecursiveDeletionException extends EqrdDaoException {
		private static final long serialVersionUID = 1L;
		
		public RecursiveDeletionException(ObjectType objType, String uuid) {
			super(objType.getCodeName(), uuid);
		}
		
		public EqErrorDefs getErrorCode() {
			return EqErrorDefs.RecursiveDeletion;
		}
	}
}
