package com.renrirex.eqrd.objtype;

import com.renrirex.eqrd.dao.GenericObjectType;
import com.renrirex.eqrd.dao.ManagedObject;
import com.renrirex.eqrd.dao.ObjectProperty;
import com.renrirex.eqrd.dao.ObjectType;

/**
 * Object type BOM_PACKAGE
 *
 */
public class OtBomPkg extends GenericObjectType {
	/**
	 * Constructor
	 */
	public OtBomPkg() {
        // A package's parent is itself "BPKG" via parentPkgId, so packages nest. It holds
        // packages, BOMs and enum domains.
        super("BPKG", "T_RD_D_BOM_PKG", ObjectProperty.bomPkgId, "BPKG", ObjectProperty.parentPkgId,
				new String[] {"BPKG", "BOM", "ENUM"}, "APP", ObjectProperty.bomBaseId);
	}

	/**
	 * Helper function to generate qName for bom package.
	 * @param mobj
	 * @return
	 */
	public static String getQName(ManagedObject mobj) {
		// Name is relative to the application, like BOM names.
		return ObjectType.getQName(mobj, OT_Application);
	}
}
