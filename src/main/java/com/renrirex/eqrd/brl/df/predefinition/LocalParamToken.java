/*
 * A rule element for a local parameter: it holds the parameter name itself and keeps its type and
 * value as child tokens. The two getters scan the inherited children in order and return the first
 * ParamTypeToken or ParamValueToken, or null when that kind of child is absent. deepClone goes
 * through the copy constructor.
 */
package com.renrirex.eqrd.brl.df.predefinition;

import com.renrirex.eqrd.brl.df.AbstractRuleElement;
import com.renrirex.eqrd.brl.df.IRuleElement;
import com.renrirex.eqrd.brl.translation.BusinessRuleTranslator;

import java.util.Iterator;

public class LocalParamToken extends AbstractRuleElement {

	private String paramName;

	public String getParamName() {
		return paramName;
	}

	public void setParamName(String paramName) {
		this.paramName = paramName;
	}

	public Object acceptVisitor(BusinessRuleTranslator visitor) {
		return null;
	}

	public LocalParamToken() {
		super();
	}

	/**
	 * Base-class state and the parameter name are copied here.
	 */
	public LocalParamToken(LocalParamToken token) {
		super(token);
		this.paramName = token.getParamName();
	}

	public ParamTypeToken getParamTypeToken() {
		for (Iterator iter1 = this.getChildrenIterator(); iter1.hasNext();) {
			IRuleElement rt = (IRuleElement) iter1.next();
			if (rt instanceof ParamTypeToken) {
				return (ParamTypeToken) rt;
			}
		}
		return null;
	}

	/**
	 * Uses the same first-match scan as getParamTypeToken, so when there are several value
	 * children only the earliest counts.
	 */
	public ParamValueToken getParamValueToken() {
		for (Iterator iter1 = this.getChildrenIterator(); iter1.hasNext();) {
			IRuleElement rt = (IRuleElement) iter1.next();
			if (rt instanceof ParamValueToken) {
				return (ParamValueToken) rt;
			}
		}
		return null;
	}

	public IRuleElement deepClone() {
		return new LocalParamToken(this);
	}
}
