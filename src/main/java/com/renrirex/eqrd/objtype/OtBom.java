package com.renrirex.eqrd.objtype;

import com.renrirex.eqrd.dao.GenericObjectType;
import com.renrirex.eqrd.dao.ManagedObject;
import com.renrirex.eqrd.dao.ObjectProperty;
import com.renrirex.eqrd.dao.ObjectType;

/**
 * Object type BOM
 *
 */
public class OtBom extends GenericObjectType {
	/**
	 * Constructor
	 */
	public OtBom() {
		// Code "BOM" sits under "BPKG" via bomPkgId and lists "BPRO" children, matching
		// OtBomProperty, whose parent is "BOM" via bomId.
		super("BOM", "T_RD_D_BOM", ObjectProperty.bomId, "BPKG", ObjectProperty.bomPkgId, new String[]{"BPRO"});
	}
	/**
	 * Helper function to auto generate qName for BOM.
	 * @param mobj
	 * @return
	 */
	public static String getQName(ManagedObject mobj) {
		// Name is relative to the application, e.g. package1.package2.bomLabel.
		return ObjectType.getQName(mobj, OT_Application);
	}
	
	/**
	 * BOM is a VOC object.
	 */
	@Override
	public boolean isVocObject() {
		return true;
	}
	
	/**
	 * Get BOM by application and qName like: package1.package2.bomLabel
	 * @param app
	 * @param qName
	 * @return null object if there is no matching object.
	 */
	public static ManagedObject fromQName(ManagedObject app, String qName) {
		// Walks BOM packages to the BOM; returns null when nothing matches.
		return fromQName(app, OT_BomPkg, OT_Bom, qName);
	}
}
