/*
 * A container element for the local variables and parameters declared in a predefinition. Its
 * children are filtered by class into LocalParamToken or LocalVariableToken lists in child order.
 * Translation goes to the translator's translateVariableSet, and the int type is only stored and
 * copied.
 */
package com.renrirex.eqrd.brl.df.predefinition;

import com.renrirex.eqrd.brl.df.AbstractRuleElement;
import com.renrirex.eqrd.brl.df.IElementList;
import com.renrirex.eqrd.brl.df.IRuleElement;
import com.renrirex.eqrd.brl.translation.BusinessRuleTranslator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VariableSetToken extends AbstractRuleElement implements IElementList {

	private int type;

	public VariableSetToken() {
	}

	public VariableSetToken(VariableSetToken p) {
		super(p);
		this.type = p.type;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public IRuleElement deepClone() {
		return new VariableSetToken(this);
	}

	public List<LocalParamToken> getLocalParamTokens() {
		List<LocalParamToken> params = new ArrayList<LocalParamToken>();
		for (Iterator iter1 = this.getChildrenIterator(); iter1.hasNext();) {
			IRuleElement rt = (IRuleElement) iter1.next();
			if (rt instanceof LocalParamToken) {
				params.add((LocalParamToken) rt);
			}
		}
		// An empty result comes back as null, not as an empty list, so callers must check for null
		// before iterating; getLocalVariableTokens behaves the same way.
		if (params.size() > 0)
			return params;
		return null;
	}

	public List<LocalVariableToken> getLocalVariableTokens() {
		List<LocalVariableToken> lvts = new ArrayList<LocalVariableToken>();
		for (Iterator iter1 = this.getChildrenIterator(); iter1.hasNext();) {
			IRuleElement rt = (IRuleElement) iter1.next();
			if (rt instanceof LocalVariableToken) {
				lvts.add((LocalVariableToken) rt);
			}
		}
		if (lvts.size() > 0)
			return lvts;
		return null;
	}

	public Object acceptVisitor(BusinessRuleTranslator visitor) {
		return visitor.translateVariableSet(this);
	}

}
