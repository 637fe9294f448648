/*
 * Carries a rule constant parameter's value string; when the matching type token says Enumeration,
 * the value is an enum item uuid rather than literal text. It is copied with its value and gives
 * translators null.
 */
package com.renrirex.eqrd.brl.df.predefinition;

import com.renrirex.eqrd.brl.df.AbstractRuleElement;
import com.renrirex.eqrd.brl.df.IRuleElement;
import com.renrirex.eqrd.brl.translation.BusinessRuleTranslator;

/**
 * 规则常量参数的值；类型为 Enumeration 时是枚举项的 uuid
 */
public class ParamValueToken extends AbstractRuleElement {
	private String value;

	public ParamValueToken() {
	}

	public ParamValueToken(ParamValueToken token) {
		super(token);
		this.value = token.value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Object acceptVisitor(BusinessRuleTranslator visitor) {
		return null;
	}

	public IRuleElement deepClone() {
		return new ParamValueToken(this);
	}
}
