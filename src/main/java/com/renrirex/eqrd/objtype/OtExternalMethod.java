/*
 * Declares the external method object type, whose constructor names ECLS and classId for the
 * parent link, and marks it as a VOC object.
 */
package com.renrirex.eqrd.objtype;

import com.renrirex.eqrd.dao.GenericObjectType;
import com.renrirex.eqrd.dao.ObjectProperty;

/**
 * Object type EXTERNAL_METHOD
 *
 */
public class OtExternalMethod extends GenericObjectType {
	/**
	 * Constructor
	 */
	public OtExternalMethod() {
		super("EMTD", "T_RD_D_EXTERNALMETHOD", ObjectProperty.methodId, "ECLS", ObjectProperty.classId);
	}

	/**
	 * EXTERNAL_METHOD is VOC object
	 * @return
	 */
	@Override
	public boolean isVocObject() {
		return true;
	}
	
}
