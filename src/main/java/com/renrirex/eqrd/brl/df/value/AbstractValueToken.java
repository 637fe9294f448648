/*
 * Base for value tokens: it stores a type string, which defaults to "" and is mapped to a JavaType
 * on demand.
 */
package com.renrirex.eqrd.brl.df.value;

import com.renrirex.eqrd.brl.df.AbstractRuleElement;
import com.renrirex.eqrd.brl.translation.JavaType;
import com.renrirex.eqrd.brl.translation.JavaTypeManager;

public abstract class AbstractValueToken extends AbstractRuleElement {
    private String valueType;

    public AbstractValueToken() {
        valueType = "";
    }

    public AbstractValueToken(String valueType) {
        this.valueType = valueType;
    }

    public AbstractValueToken(AbstractValueToken p) {
        valueType = p.valueType;
    }

    public String getValueType() {
        return valueType;
    }

    /**
     * Creates a new JavaTypeManager on every call and goes through getValueType(). Because of
     * that, a subclass override is used; ParamToken, for example, returns its local parameter's
     * type, or null.
     */
    public JavaType getJavaType() {
        return new JavaTypeManager().getType(getValueType());
    }

    public void setValueType(String string) {
        valueType = string;
    }

}
