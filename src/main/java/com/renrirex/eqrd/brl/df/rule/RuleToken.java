/*
 * Groups a rule's predefinition, multi-condition and multi-action tokens as children. Each getter
 * walks the direct children in iteration order and returns the first child of its type. If no such
 * child exists, it returns null. The three getters do not check for duplicates, so a second token
 * of the same type is never returned.
 */
package com.renrirex.eqrd.brl.df.rule;

import com.renrirex.eqrd.brl.df.AbstractRuleElement;
import com.renrirex.eqrd.brl.df.IElementList;
import com.renrirex.eqrd.brl.df.IRuleElement;
import com.renrirex.eqrd.brl.df.action.MultiActionToken;
import com.renrirex.eqrd.brl.df.condition.MultiConditionToken;
import com.renrirex.eqrd.brl.df.predefinition.PredefinitionToken;
import com.renrirex.eqrd.brl.translation.BusinessRuleTranslator;

import java.util.Iterator;

public class RuleToken extends AbstractRuleElement implements IElementList {

    public RuleToken() {
    }

    /**
     * Everything copied comes from the superclass copy constructor, because RuleToken adds no
     * fields of its own.
     */
    public RuleToken(RuleToken token) {
        super(token);
    }

    /**
     * Returns null when no PredefinitionToken child has been added, so callers must handle a
     * partly built token.
     */
    public PredefinitionToken getPredefinitionToken() {
        Iterator rtItr = getChildrenIterator();
        while (rtItr.hasNext()) {
            IRuleElement rt = (IRuleElement) rtItr.next();
            if (rt instanceof PredefinitionToken) {
                return (PredefinitionToken) rt;
            }
        }
        return null;
    }

    public MultiConditionToken getMultiConditionToken() {
        Iterator rtItr = getChildrenIterator();
        while (rtItr.hasNext()) {
            IRuleElement rt = (IRuleElement) rtItr.next();
            if (rt instanceof MultiConditionToken) {
                return (MultiConditionToken) rt;
            }
        }
        return null;
    }

    public MultiActionToken getMultiActionToken() {
        Iterator rtItr = getChildrenIterator();
        while (rtItr.hasNext()) {
            IRuleElement rt = (IRuleElement) rtItr.next();
            if (rt instanceof MultiActionToken) {
                return (MultiActionToken) rt;
            }
        }
        return null;
    }

    public IRuleElement deepClone() {
        return new RuleToken(this);
    }

    /**
     * Returns null and does not call the visitor, so translation yields nothing for this node.
     */
    public Object acceptVisitor(BusinessRuleTranslator visitor) {
        return null;
    }
}
