/*
 * Models each kind of stored object (application, BOM, enum, external and rule objects) as one
 * shared ObjectType instance, with subclasses supplying the database work through the abstract
 * protected methods. The static block builds each public instance once, and fromCodeName resolves
 * code names through codeNameMap, which register fills. Objects form a parent tree: getQName and
 * getFullName walk it upward from an object, while fromQName walks it downward from a root.
 * getObject(Map) takes the uuid out of a SQL parameter map and hands the lookup to ObjectManager.
 */
package com.renrirex.eqrd.dao;

import com.renrirex.eqrd.objtype.OtBom;
import com.renrirex.eqrd.objtype.OtBomPkg;
import com.renrirex.eqrd.objtype.OtBomProperty;
import com.renrirex.eqrd.objtype.OtEnumDomain;
import com.renrirex.eqrd.objtype.OtEnumItem;
import com.renrirex.eqrd.objtype.OtExternalClass;
import com.renrirex.eqrd.objtype.OtExternalJar;
import com.renrirex.eqrd.objtype.OtExternalMethod;
import com.renrirex.eqrd.objtype.OtRuleArtifact;
import com.renrirex.eqrd.objtype.OtRuleBase;
import com.renrirex.eqrd.objtype.OtRulePkg;
import com.renrirex.eqrd.objtype.OtRuleTemplate;
import com.renrirex.iplatrules.commons.util.EqErrorDefs;
import com.renrirex.iplatrules.commons.util.EqException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ObjectType {
	
	public abstract String getCodeName();
	
	public abstract boolean isRootObject();

	public abstract boolean isLeafObject();
	
	public abstract ObjectType[] getSubObjectTypes();
	
	public abstract ObjectProperty getUuidProperty();
	/**
	 * The map is keyed by the enum constant name, such as "appId", not by the column name
	 * "APP_ID"; a non-String value under that key fails the cast.
	 */
	protected String getObjectUuid(Map<String, Object> sqlParamMap) {
		return (String) sqlParamMap.get(getUuidProperty().name());
	}
	
	public ManagedObject getObject(Map<String, Object> sqlParamMap) {
		String uuid = getObjectUuid(sqlParamMap);
		// Checked here so that a missing uuid key fails with a plain message before anything is
		// asked of the manager.
		if (uuid == null) {
			throw new IllegalArgumentException("uuid cannot be null");
		}
		return ObjectManager.getInstance().getObject(this, uuid);
	}
	
	public abstract ManagedObject getParent(Map<String, Object> sqlParamMap);
	
	public boolean isVocObject() {
		return false;
	}
	
	protected abstract ManagedObject getObject(String uuid);
	
	/**
	 * Load property of specified object
	 */
	protected abstract Object getProperty(String uuid, ObjectProperty property);
	
	/**
	 * Load property of specified object
	 */
	protected abstract Object getProperty(String label, String parentUuid, ObjectProperty property);
	
	/**
	 * Load multiple properties of specified object
	 */
	protected abstract Map<ObjectProperty, Object> getProperties(String uuid, Iterable<ObjectProperty> properties);
	
	/**
	 * Load parent of specified object
	 */
	protected abstract ManagedObject getParent(String uuid);
	
	/**
	 * Get sub-object with specified label
	 */
	protected final ManagedObject getObjectByLabel(String label) {
		return getObjectByLabel(label, null);
	}
	
	protected abstract ManagedObject getObjectByLabel(String label, String parentUuid);
	
	/**
	 * Get all objects belonging to this object type, regardless of parent
	 */
	public final List<ManagedObject> getObjects() {
		return getObjects(null);
	}
	
	/**
	 * Get all sub-object belongs to this object type
	 */
	protected abstract List<ManagedObject> getObjects(String parentUuid);
	
	protected final List<ManagedObject> getObjectsByName(String name) {
		return getObjectsByName(name, null);
	}
	
	protected abstract List<ManagedObject> getObjectsByName(String name, String parentUuid);
	
	/**
	 * Load all mutable properties and sub-object from DB 
	 */
	protected abstract void loadMutableData(ManagedObject mobj);
	
	/**
	 * Delete specified object in DB
	 */
	protected abstract int deleteObject(String uuid);
	
	/**
	 * Update property in DB
	 */
	protected abstract void updateProperty(String uuid, PropertyMap properties);
	
	/**
	 * Create object in DB
	 */
	protected abstract String createObject(String label, String name,
										   ManagedObject parent, PropertyMap properties);
	
	
	
	/**
	 * Reports UnknownObjectType, with the unrecognised code name as its only context entry.
	 */
	static class ObjectTypeException extends EqException {
		
		private static final long serialVersionUID = 1L;
		private String objType;
		
		public ObjectTypeException(String objType) {
			this.objType = objType;
		}
		
		@Override
		public EqErrorDefs getErrorCode() {
			return EqErrorDefs.UnknownObjectType;
		}

		@Override
		public String[] getErrorContext() {
			return new String[] { objType };
		}
	}
	
	/**
	 * Only types already added through register are found; an unknown or null code name throws
	 * ObjectTypeException.
	 */
	public static ObjectType fromCodeName(String codeName) {
		final ObjectType result = codeNameMap.get(codeName);
		
		if (result == null) {
			throw new ObjectTypeException(codeName);
		}
		
		return result;
	} 
	
	public static final ObjectType OT_Application;
	public static final ObjectType OT_BomPkg;
	public static final ObjectType OT_Bom;
	public static final ObjectType OT_BomProperty;
	public static final ObjectType OT_BomViewDomain;
	
	public static final ObjectType OT_EnumDomain;
	public static final ObjectType OT_EnumItem;

	public static final ObjectType OT_ExternalJar;
	public static final ObjectType OT_ExternalClass;
	public static final ObjectType OT_ExternalMethod;
	
	public static final ObjectType OT_RuleBase;
	public static final ObjectType OT_RulePkg;
	public static final ObjectType OT_RuleArtifact;
	public static final ObjectType OT_RuleBasePublish;
	public static final ObjectType OT_RuleTemplate;
	
	protected static ObjectType VOT_Helper;
	
	// must be initialized before the object types below register themselves
	private static final Map<String, ObjectType> codeNameMap = new HashMap<>();
	
	static {
		OT_Application = new GenericObjectType(
				"APP",
				"T_RD_D_RULE_APP",
				ObjectProperty.appId,
				"BPKG", "RBAS", "VDOM", "EJAR", "RTEM");
		OT_BomPkg = new OtBomPkg();
		OT_Bom = new OtBom();
		OT_BomProperty = new OtBomProperty();
	
		OT_RuleBase = new OtRuleBase();
		OT_RulePkg = new OtRulePkg();
		OT_RuleArtifact = OtRuleArtifact.getInstance();
		OT_RuleTemplate = new OtRuleTemplate();
		
		OT_RuleBasePublish = new GenericObjectType(
				"RPUB",
				"T_RD_D_RULE_BASE_PUB_PKG",
				ObjectProperty.pubPkgId,
				"RBAS", ObjectProperty.ruleBaseId);
		
		OT_BomViewDomain = new GenericObjectType(
				"VDOM",
				"T_RD_D_BOM_VIEW_DOMAIN",
				ObjectProperty.bomViewDomainId, 
				"APP", ObjectProperty.bomBaseId);
		
		OT_EnumDomain = new OtEnumDomain();
		OT_EnumItem = OtEnumItem.getInstance();

		OT_ExternalJar = new OtExternalJar();
		OT_ExternalClass = new OtExternalClass();
		OT_ExternalMethod = new OtExternalMethod();
		
		// Anonymous subclass whose getPublicObjectType returns OT_ExternalClass, so it reports
		// itself as the public external class type. VIRT_OBJ_EXTERNALCLASS is a compile-time
		// constant and is inlined, so declaring it further down does not leave it null here.
		VOT_Helper = new GenericObjectType(
				ObjectType.VIRT_OBJ_EXTERNALCLASS,
				"T_RD_D_EXTERNALCLASS", ObjectProperty.classId, "APP",
				ObjectProperty.bomBaseId, "EMTD") {
			@Override
			protected ObjectType getPublicObjectType() {
				return OT_ExternalClass;
			}
		};
	}
	
	/**
	 * HashMap.put replaces any earlier type with the same code name, so the last registration
	 * wins.
	 */
	protected static void register(ObjectType type) {
		if (type.getCodeName().equals("ECLS")) System.out.println(type.getClass().getCanonicalName());
		codeNameMap.put(type.getCodeName(), type);
	}
	
	private static final String VIRT_OBJ_EXTERNALCLASS = "VO_ECLS";
	
	/**
	 * Types that stand in for another type override this; by default a type reports itself.
	 */
	protected ObjectType getPublicObjectType() {
		return this;
	}
	
	/**
	 * Return qualified name of the specified object, 
	 * the format is {packageName}+{objectLabel},
	 * e.g. app.bom1.bom2.object1
	 */
	protected static String getQName(ManagedObject mobj, ObjectType stopObjectType) {
		// stopObjectType must be an ancestor of mobj, compared by identity, since the loop has no
		// other exit. If the direct parent already has that type, no parents are collected and the
		// result is just the label.
		List<ManagedObject> parents = new ArrayList<>();
		
		for (ManagedObject P = mobj.getParent(); P.objectType != stopObjectType;
				P = P.getParent()) {
			parents.add(P);
		}
		
		// Parents were collected nearest first, so walking backwards puts the topmost first. For
		// object1 under bom2 under bom1 under an application, with the application type as stop,
		// this gives "bom1.bom2.object1", without the stop ancestor's label.
		StringBuffer sb = new StringBuffer();
		for (int i = parents.size() - 1; i >= 0; --i) {
			sb.append(parents.get(i).getLabel()).append('.');
		}
		
		sb.append(mobj.getLabel());
		
		return sb.toString();
	}
	

	/**
	 * Return full name of the specified object, built from the names
	 * of its parents below the stop object type.
	 */
	protected static String getFullName(ManagedObject mobj, ObjectType stopObjectType) {
		List<ManagedObject> parents = new ArrayList<>();
		
		// Same upward walk as getQName, but it joins getName values instead of labels.
		for (ManagedObject P = mobj.getParent(); P.objectType != stopObjectType;
				P = P.getParent()) {
			parents.add(P);
		}
		
		StringBuffer sb = new StringBuffer();
		for (int i = parents.size() - 1; i >= 0; --i) {
			sb.append(parents.get(i).getName()).append('.');
		}
		
		sb.append(mobj.getName());
		
		return sb.toString();
	}
	
	/**
	 * Return the object with specified fully qualified label.
	 */
	protected static ManagedObject fromQName(ManagedObject root,
											 ObjectType pkgType,
											 ObjectType objType,
											 String qName) {
		// Inverse of getQName: for "bom1.bom2.object1", bom1 and then bom2 are found as pkgType
		// children starting at root, and object1 as an objType child of bom2. A name with no dots
		// is resolved directly under root.
		final String[] tokens = qName.split("\\.");
		ManagedObject parent = root;
		for (int i = 0; i < tokens.length - 1; ++i) {
			parent = parent.getChild(pkgType, tokens[i]);
		}
		return parent.getChild(objType, tokens[tokens.length - 1]);
	}
	
	protected static ManagedObject getObjectByLabel(ObjectType virtualObjType,
													String parentUuid,
													String label) {
		// Lets static code reach the protected instance lookup of a given type, such as
		// VOT_Helper.
		return virtualObjType.getObjectByLabel(label, parentUuid);
	}
}
