package com.renrirex.eqrd.objtype;

import com.renrirex.eqrd.dao.GenericObjectType;
import com.renrirex.eqrd.dao.ManagedObject;
import com.renrirex.eqrd.dao.ObjectProperty;
import com.renrirex.eqrd.dao.ObjectType;

/**
 * Object type enum domain
 *
 */
public class OtEnumDomain extends GenericObjectType {
	/**
	 * Constructor
	 */
	public OtEnumDomain() {
        // Sits under "BOM" packages via enumdomainPkgId, alongside BOMs, and lists "EITM" items as
        // children.
        super("ENUM", "T_RD_D_ENUMDOMAIN", ObjectProperty.enumdomainId, "BPKG", ObjectProperty.enumdomainPkgId,
                new String[] {"EITM"});
	}

	/**
	 * Helper method to generate qName for Enum domain.
	 * @param enumDomain
	 * @return
	 */
	public String getQName(ManagedObject enumDomain) {
		// Unlike OtBom.getQName this is an instance method, so it needs a type instance to call.
		return ObjectType.getQName(enumDomain, OT_Application);
	}

	/**
	 * Enum domain is above enum item and below bom package.
	 * It's also a VOCObject.
	 * @return
	 */
	@Override
	public boolean isVocObject() {
		return true;
	}

	/**
	 * Get enum domain by application and qName like: package1.package2.enumDomainLabel
	 * @param app
	 * @param qName
	 * @return null object if there is no matching object.
	 */
	public static ManagedObject fromQName(ManagedObject app, String qName) {
		// Resolves through the same package path as BOMs, e.g. package1.package2.enumDomainLabel;
		// returns null when missing.
		return fromQName(app, OT_BomPkg, OT_EnumDomain, qName);
	}

}
