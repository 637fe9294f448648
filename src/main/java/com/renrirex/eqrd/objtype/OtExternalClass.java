package com.renrirex.eqrd.objtype;

import com.renrirex.eqrd.dao.GenericObjectType;
import com.renrirex.eqrd.dao.ManagedObject;
import com.renrirex.eqrd.dao.ObjectProperty;
import com.renrirex.eqrd.dao.ObjectType;

/**
 * Object type EXTERNAL_CLASS
 *
 */
public class OtExternalClass extends GenericObjectType {
	/**
	 * Constructor
	 */
	public OtExternalClass() {
		// Sits under "EJAR" via jarId and lists "EMTD" methods as children.
		super("ECLS", "T_RD_D_EXTERNALCLASS", ObjectProperty.classId, "EJAR", ObjectProperty.jarId, new String[]{"EMTD"});
	}
	
	/**
	 * Helper method to generate fully-qualified name for EXTERNAL_CLASS
	 * @return
	 */
	public String getQName(ManagedObject mobj) {
		// The label itself is the fully qualified class name, so it is returned unchanged. This is
		// why CommonBLListener skips the label pattern for this type.
		return mobj.getLabel();
	}
	
	/**
	 * Get external-class by application and qName like: com.renrirex.aaa.TestClass
	 * @param app
	 * @param qName
	 * @return null object if there is no matching object.
	 */
	public static ManagedObject fromQName(ManagedObject app, String qName) {
		// Looks up by label directly under the app uuid instead of walking packages; e.g.
		// com.renrirex.aaa.TestClass.
		return ObjectType.getObjectByLabel(VOT_Helper, app.objectUuid, qName);
	}
	
	/**
	 * EXTERNAL_CLASS is VOC object
	 * @return
	 */
	@Override
	public boolean isVocObject() {
		return true;
	}
}
