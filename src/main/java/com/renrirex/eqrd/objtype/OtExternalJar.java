package com.renrirex.eqrd.objtype;

import com.renrirex.eqrd.dao.GenericObjectType;
import com.renrirex.eqrd.dao.ObjectProperty;

/**
 * Object type Extjar package
 *
 */
public class OtExternalJar extends GenericObjectType {
	/**
	 * Constructor
	 */
	public OtExternalJar() {
        // Sits under "APP" via bomBaseId, the same link packages use, and lists "ECLS" classes as
        // children.
        super("EJAR", "T_RD_D_EXTERNALJAR", ObjectProperty.jarId, "APP", ObjectProperty.bomBaseId,
                new String[] {"ECLS"});
	}
	
	/**
	 * EXTERNAL_JAR is below app package.
	 */
	@Override
	public boolean isVocObject() {
		return true;
	}
}
