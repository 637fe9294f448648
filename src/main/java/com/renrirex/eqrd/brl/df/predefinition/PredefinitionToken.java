/*
 * The top element of a predefinition block. Translation is handed to the translator's
 * translatePredefinitionToken, and getVariableSetToken returns the first VariableSetToken among
 * the children in order, or null when none exists.
 */
package com.renrirex.eqrd.brl.df.predefinition;

import com.renrirex.eqrd.brl.df.AbstractRuleElement;
import com.renrirex.eqrd.brl.df.IElementList;
import com.renrirex.eqrd.brl.df.IRuleElement;
import com.renrirex.eqrd.brl.translation.BusinessRuleTranslator;

import java.util.Iterator;

public class PredefinitionToken extends AbstractRuleElement implements IElementList {

	public Object acceptVisitor(BusinessRuleTranslator visitor) {
		return visitor.translatePredefinitionToken(this);
	}

	public IRuleElement deepClone() {
		return null;
	}

	public VariableSetToken getVariableSetToken() {
		Iterator itr = this.getChildrenIterator();
		while (itr.hasNext()) {
			IRuleElement elt = (IRuleElement) itr.next();
			if (elt instanceof VariableSetToken) {
				return (VariableSetToken) elt;
			}
		}
		return null;
	}
}
