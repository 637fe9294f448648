package com.renrirex.eqrd.brl.df.action;

import com.renrirex.eqrd.brl.translation.BusinessRuleTranslator;

public class HelperMethodToken extends MethodToken {
    private String helperType;

    public String getHelperType() {
        return helperType;
    }

    public void setHelperType(String helperType) {
        this.helperType = helperType;
    }

    /**
     * Translators handle helper calls separately through translateHelperMethodToken.
     */
    public Object acceptVisitor(BusinessRuleTranslator visitor) {
        return visitor.translateHelperMethodToken(this);
    }
}
