/*
 * Adapts a translator parameter to the EqrdRuleParameter interface by translating its type and
 * value. Enum types and items are looked up by uuid through a proxy from EqrdFactory, so callers
 * receive the proxy's objects rather than vocabulary objects.
 */
package com.renrirex.eqrd.proxy.common;

import com.renrirex.eqrd.regulation.EqrdFactory;
import com.renrirex.eqrd.regulation.EqrdObject;
import com.renrirex.eqrd.regulation.EqrdProxy;
import com.renrirex.eqrd.regulation.EqrdRuleParameter;
import com.renrirex.eqrd.translator.param.InternalParameter;
import com.renrirex.eqrd.vocabulary.StaticType;
import com.renrirex.eqrd.vocabulary.TypeBase;
import com.renrirex.eqrd.vocabulary.TypedObject;
import com.renrirex.eqrd.vocabulary.VocEnumDomain;
import com.renrirex.eqrd.vocabulary.VocEnumItem;

/**
 * Wraps a translator InternalParameter as an EqrdRuleParameter.
 */
public class RuleParamWrapper implements EqrdRuleParameter {

	private final InternalParameter param;
	
	public RuleParamWrapper(InternalParameter param) {
		this.param = param;
	}
	
	@Override
	public String getName() {
		return param.getName();
	}

	@Override
	public ParameterType getType() {
		com.renrirex.eqrd.translator.param.ParameterType ptype = param.getParameterType();
		if(ptype instanceof TypedObject) {
			TypeBase type = ((TypedObject)ptype).getType();
			// valueOf must match the static type's constant name exactly, and throws
			// IllegalArgumentException when ParameterType has no constant of that name.
			if(type instanceof StaticType)
				return ParameterType.valueOf(((StaticType)type).name());
			if(type instanceof VocEnumDomain)
				return ParameterType.Enum;
		}
		throw new RuntimeException("unexpected type: " + ptype.toString());
	}

	@Override
	public EqrdObject getTypeObject() {
		EqrdProxy proxy = EqrdFactory.createProxy();
		// The cast expects a typed parameter, so any other parameter type throws
		// ClassCastException here; a non-enum type throws the exception below.
		TypeBase type = ((TypedObject)param.getParameterType()).getType();
		if(type instanceof VocEnumDomain)
			return proxy.getEnumDomain(((VocEnumDomain)type).getUuid());
		throw new UnsupportedOperationException();
	}

	@Override
	public Object getValue() {
		Object value = param.getValue(); 
		if(value instanceof VocEnumItem) {
			EqrdProxy proxy = EqrdFactory.createProxy();
			return proxy.getEnumItem(((VocEnumItem)value).getUuid());
		} else {
			return value;
		}
	}

}
