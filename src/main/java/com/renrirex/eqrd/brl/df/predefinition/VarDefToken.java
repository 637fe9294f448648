/*
 * A variable-definition marker element with no state of its own. Copying relies on the base copy
 * constructor, and LocalVariableToken locates this token among its children.
 */
package com.renrirex.eqrd.brl.df.predefinition;

import com.renrirex.eqrd.brl.df.AbstractRuleElement;
import com.renrirex.eqrd.brl.df.IRuleElement;
import com.renrirex.eqrd.brl.translation.BusinessRuleTranslator;

public class VarDefToken extends AbstractRuleElement {

	public Object acceptVisitor(BusinessRuleTranslator visitor) {
		return null;
	}

	public VarDefToken() {
		super();
	}

	public VarDefToken(VarDefToken token) {
		super(token);
	}

	public IRuleElement deepClone() {
		return new VarDefToken(this);
	}

}
