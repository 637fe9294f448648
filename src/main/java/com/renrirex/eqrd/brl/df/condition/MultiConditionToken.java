/*
 * Container of conditions: its IConditionToken children, in child order, form the condition
 * sequence, and every lookup here ignores other children. Each lookup rebuilds that filtered list,
 * so positions reflect the current children. type is an int copied on clone, with no meaning given
 * here.
 */
package com.renrirex.eqrd.brl.df.condition;

import com.renrirex.eqrd.brl.df.AbstractRuleElement;
import com.renrirex.eqrd.brl.df.IConditionToken;
import com.renrirex.eqrd.brl.df.IMultiConditionToken;
import com.renrirex.eqrd.brl.df.IRuleElement;
import com.renrirex.eqrd.brl.translation.BusinessRuleTranslator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

//条件的容器
public class MultiConditionToken extends AbstractRuleElement implements IMultiConditionToken {
    private int type;

    public MultiConditionToken() {
    }

    public MultiConditionToken(MultiConditionToken multiconditiontoken) {
        super(multiconditiontoken);
        setType(multiconditiontoken.getType());
    }

    public IConditionToken getCondition(int i) {
        return (IConditionToken) getConditionVector().get(i);
    }

    /**
     * A new list is built on every call, so changing what getConditionList returns leaves the
     * children untouched.
     */
    private List getConditionVector() {
        List inferiors = new ArrayList(getChildrenCount());
        for(Iterator iterator = getChildrenIterator(); iterator.hasNext();) {
            Object object = iterator.next();
            if(object instanceof IConditionToken)
                inferiors.add(object);
        }

        return inferiors;
    }

    public List getConditionList() {
        return getConditionVector();
    }

    public int getConditionPos(IConditionToken childtoken) {
        List inferiors = getConditionVector();
        return inferiors.indexOf(childtoken);
    }

    public Iterator getConditions() {
        return getConditionVector().iterator();
    }

    /**
     * The last condition gives an IndexOutOfBoundsException; a condition not in the container
     * gives position -1 and so returns the first condition.
     */
    public IConditionToken getNextCondition(IConditionToken conditiontoken) {
        int i = getConditionPos(conditiontoken);
        return getCondition(i + 1);
    }

    public IConditionToken getPreviousCondition(IConditionToken conditiontoken) {
        int i = getConditionPos(conditiontoken);
        // The first condition leads to index -1, and one not in the container to -2; both throw.
        return getCondition(i - 1);
    }

    public Object acceptVisitor(BusinessRuleTranslator repositoryvisitor) {
        return repositoryvisitor.translateMultiConditionToken(this);
    }

    public IRuleElement deepClone() {
        return new MultiConditionToken(this);
    }

    public int getType() {
        return type;
    }

    public void setType(int i) {
        type = i;
    }
}
