/*
 * Action node of the rule tree; its copy constructor deep clones the children through
 * AbstractRuleElement, deepClone uses that constructor, and acceptVisitor routes the node to the
 * translator's action method. Each of the four getters scans the children in order and returns the
 * first child of the requested type, or null when no child matches or there are no children.
 */
package com.renrirex.eqrd.brl.df.action;

import com.renrirex.eqrd.brl.df.AbstractRuleElement;
import com.renrirex.eqrd.brl.df.IRuleElement;
import com.renrirex.eqrd.brl.df.value.MemberToken;
import com.renrirex.eqrd.brl.translation.BusinessRuleTranslator;

import java.util.Iterator;

@SuppressWarnings("rawtypes")
public class ActionToken extends AbstractRuleElement {
    public ActionToken() {
    }

    public ActionToken(ActionToken token) {
        super(token);
    }

    public Object acceptVisitor(BusinessRuleTranslator visitor) {
        return visitor.translateActionToken(this);
    }

    public IRuleElement deepClone() {
        return new ActionToken(this);
    }

    public HelperMethodToken getHelperMethodToken() {
        Iterator iterator = getChildrenIterator();
        HelperMethodToken hmt = null;
        while (iterator.hasNext()) {
            Object object = iterator.next();
            if (object instanceof HelperMethodToken) {
                hmt = (HelperMethodToken) object;
                return hmt;
            }
        }
        return hmt;
    }

    public InstanceMethodToken getInstanceMethodToken() {
        Iterator iterator = getChildrenIterator();
        InstanceMethodToken imt = null;
        while (iterator.hasNext()) {
            Object object = iterator.next();
            if (object instanceof InstanceMethodToken) {
                imt = (InstanceMethodToken) object;
                return imt;
            }
        }
        return imt;
    }

    /**
     * MethodToken extends MemberToken, so a method child placed before any plain member child is
     * the one returned here.
     */
    public MemberToken getMemberToken() {
        Iterator iterator = getChildrenIterator();
        MemberToken mt = null;
        while (iterator.hasNext()) {
            Object object = iterator.next();
            if (object instanceof MemberToken) {
                mt = (MemberToken) object;
                return mt;
            }
        }
        return mt;
    }

    /**
     * A HelperMethodToken child also matches, since it extends MethodToken; whichever qualifying
     * child comes first wins.
     */
    public MethodToken getMethodToken() {
        Iterator iterator = getChildrenIterator();
        MethodToken mt = null;
        while (iterator.hasNext()) {
            Object object = iterator.next();
            if (object instanceof MethodToken) {
                mt = (MethodToken) object;
                return mt;
            }
        }
        return mt;
    }
}
