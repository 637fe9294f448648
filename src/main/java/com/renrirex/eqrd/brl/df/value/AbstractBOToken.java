/*
 * Base for tokens bound to a business object in the vocabulary. It stores a value type string.
 * getMemberElement resolves the bound element through getRuleContext().getVocabulary(), using the
 * uuid from getElementUuid(), which MemberToken overrides to read its own field.
 */
package com.renrirex.eqrd.brl.df.value;

import com.renrirex.eqrd.brl.df.AbstractRuleElement;
import com.renrirex.eqrd.brl.df.IRuleElement;
import com.renrirex.eqrd.brl.translation.JavaType;

public abstract class AbstractBOToken extends AbstractRuleElement {
    private String valueType;

    public AbstractBOToken() {
        valueType = "";
    }

    public AbstractBOToken(String valueType) {
        this.valueType = valueType;
    }

    /**
     * Calls the superclass no-argument constructor, so only valueType comes from p. Subclasses
     * must copy children themselves.
     */
    public AbstractBOToken(AbstractBOToken p) {
        valueType = p.valueType;
    }


    /**
     * Skips the lookup when the uuid is null or empty, and returns null in that case. When a
     * member is found, its uuid is written back through setElementUuid.
     */
    public IRuleElement getMemberElement() {
        IRuleElement member = null;
        String elementId = getElementUuid();
        if (elementId != null && elementId.length() > 0) {
            member = findElement();
        }
        if (member != null) {
            setElementUuid(member.getUuid());
        }
        return member;
    }

    /**
     * Needs a rule context whose vocabulary is set. Otherwise this lookup throws.
     */
    protected IRuleElement findElement() {
        IRuleElement elem = null;
        elem = getRuleContext().getVocabulary().getBusinessObject(getElementUuid());
        return elem;
    }

    public String getValueType() {
        return valueType;
    }

    /**
     * Resolves the type through the shared getTypeManager() from the superclass, unlike
     * AbstractValueToken, which creates a new manager.
     */
    public JavaType getJavaType() {
        return getTypeManager().getType(valueType);
    }

    public void setValueType(String string) {
        valueType = string;
    }
}
