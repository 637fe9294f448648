/*
 * Common contract for every node of the business rule tree: a uuid, a display name, a parent link
 * and ordered children that can be added, moved, found by uuid and disposed. Nodes are
 * Serializable, can be deep cloned, find their enclosing RuleContext, and accept a
 * BusinessRuleTranslator visitor that returns an Object.
 */
package com.renrirex.eqrd.brl.df;

import com.renrirex.eqrd.brl.df.rule.RuleContext;
import com.renrirex.eqrd.brl.translation.BusinessRuleTranslator;

import java.io.Serializable;
import java.util.Iterator;

public interface IRuleElement extends Serializable {

    String getUuid();

    void setUuid(String uuid);

    String getDisplayName();

    void setDisplayName(String name);

    Object acceptVisitor(BusinessRuleTranslator visitor);

    IRuleElement getParent();

    void setParent(IRuleElement parent);

    void clearAllChildren();

    Iterator getChildrenIterator();

    void addChildElement(IRuleElement element);

    void addChildElement(IRuleElement element, int pos);

    void removeChildElement(IRuleElement element);

    int getChildrenCount();

    boolean hasChildren();

    void dispose();

    IRuleElement deepClone();

    int getElementPos(IRuleElement element);

    void moveElement(int oldPos, int newPos);

    IRuleElement findNode(String id);

    RuleContext getRuleContext();
}
