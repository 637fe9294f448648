/*
 * Wraps one enumeration item, exposing its parent domain, trust code and value through the
 * inherited property accessors.
 */
package com.renrirex.eqrd.proxy.local;

import com.renrirex.eqrd.dao.ManagedObject;
import com.renrirex.eqrd.dao.ObjectProperty;
import com.renrirex.eqrd.regulation.EqrdEnumDomain;
import com.renrirex.eqrd.regulation.EqrdEnumItem;

public class ImplEnumItem extends ImplVocObject implements EqrdEnumItem {

	ImplEnumItem(ManagedObject mobj) {
		super(mobj);
	}

	@Override
	public EqrdEnumDomain getEnumDomain() {
		// A new domain wrapper is built around the parent object on each call, so two calls return
		// distinct objects.
		return new ImplEnumDomain(mobj.getParent());
	}

	@Override
	public String getTrustCode() {
		return (String) getProperty(ObjectProperty.trustCode);
	}

	@Override
	public void setTrustCode(String trustCode) {
		updateProperty(ObjectProperty.trustCode, trustCode);
	}

	@Override
	public void setValue(String value) {
		updateProperty(ObjectProperty.enumValue, value);
	}

	@Override
	public String getValue() {
		return (String)getProperty(ObjectProperty.constantvalue);
	}

}
