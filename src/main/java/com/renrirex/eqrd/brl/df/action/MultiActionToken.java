/*
 * Group of actions in the rule tree with an integer type that defaults to 0; the copy constructor
 * deep clones the children through AbstractRuleElement and keeps the type, deepClone relies on it,
 * and acceptVisitor passes the group to the translator's multi-action method.
 */
package com.renrirex.eqrd.brl.df.action;

import com.renrirex.eqrd.brl.df.AbstractRuleElement;
import com.renrirex.eqrd.brl.df.IMultiActionToken;
import com.renrirex.eqrd.brl.df.IRuleElement;
import com.renrirex.eqrd.brl.translation.BusinessRuleTranslator;

import java.util.Iterator;

@SuppressWarnings("rawtypes")
public class MultiActionToken extends AbstractRuleElement implements IMultiActionToken {
    private int type;

    public MultiActionToken() {
        this.type = 0;
    }

    /**
     * The type is stored as given, with no range check.
     */
    public MultiActionToken(int type) {
        this.type = type;
    }

    public MultiActionToken(MultiActionToken p) {
        super(p);
        this.type = p.type;
    }

    public Iterator getActions() {
        return null;
    }

    public int getType() {
        return type;
    }

    public void setType(int i) {
        type = i;
    }

    public Object acceptVisitor(BusinessRuleTranslator visitor) {
        return visitor.translateMultiActionToken(this);
    }

    public IRuleElement deepClone() {
        return new MultiActionToken(this);
    }
}
