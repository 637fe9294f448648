/*
 * A leaf value token that binds to a variable by id; varId starts as an empty string rather than
 * null. LocalVariableToken reads varId when this token is the first child at the end of a
 * ValueToken chain, and translation dispatches to truanslateVarBindToken.
 */
package com.renrirex.eqrd.brl.df.predefinition;

import com.renrirex.eqrd.brl.df.AbstractRuleElement;
import com.renrirex.eqrd.brl.df.IRuleElement;
import com.renrirex.eqrd.brl.df.IValueToken;
import com.renrirex.eqrd.brl.translation.BusinessRuleTranslator;
import com.renrirex.eqrd.brl.translation.JavaType;

public class VarBindToken extends AbstractRuleElement implements IValueToken {

	private String varId = "";

	public VarBindToken() {
	}

	public String getVarId() {
		return varId;
	}

	public void setVarId(String varId) {
		this.varId = varId;
	}

	public Object acceptVisitor(BusinessRuleTranslator visitor) {
		return visitor.truanslateVarBindToken(this);
	}

	public IRuleElement deepClone() {
		return null;
	}

	public JavaType getJavaType() {
		return null;
	}

	public String getValueType() {
		return null;
	}

	public void setValueType(String valueType) {

	}
}
