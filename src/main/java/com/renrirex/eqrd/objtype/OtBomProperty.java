package com.renrirex.eqrd.objtype;

import com.renrirex.eqrd.dao.GenericObjectType;
import com.renrirex.eqrd.dao.ObjectProperty;

/**
 * Object type BOM_PROPERTY
 *
 */
public class OtBomProperty extends GenericObjectType {
	/**
	 * Constructor
	 */
	public OtBomProperty() {
		// Sits under "BOM" via bomId and lists no child types. Its labels must start lowercase.
		super("BPRO", "T_RD_D_BOM_PROP", ObjectProperty.bomPropId, "BOM", ObjectProperty.bomId);
	}
	
	/**
	 * Bom properties are below BOM.
	 */
	@Override
	public boolean isVocObject() {
		return true;
	}
}
