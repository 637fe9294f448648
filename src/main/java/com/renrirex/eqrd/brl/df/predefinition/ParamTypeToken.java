/*
 * Carries a rule constant parameter's type string, either "Enumeration" or a basic type name. The
 * type comes back from two getters with the same result; the token is copied with its type and
 * gives translators null.
 */
package com.renrirex.eqrd.brl.df.predefinition;

import com.renrirex.eqrd.brl.df.AbstractRuleElement;
import com.renrirex.eqrd.brl.df.IRuleElement;
import com.renrirex.eqrd.brl.translation.BusinessRuleTranslator;

/**
 * 规则常量参数的类型："Enumeration" 或基本类型名
 */
public class ParamTypeToken extends AbstractRuleElement {
	private String type;

	public ParamTypeToken() {
	}

	public ParamTypeToken(ParamTypeToken token) {
		super(token);
		this.type = token.type;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Same value as getType.
	 */
	public String getValueType() {
		return type;
	}

	/**
	 * Null result: the parameter type is read by its owner, not translated by itself.
	 */
	public Object acceptVisitor(BusinessRuleTranslator visitor) {
		return null;
	}

	public IRuleElement deepClone() {
		return new ParamTypeToken(this);
	}
}
