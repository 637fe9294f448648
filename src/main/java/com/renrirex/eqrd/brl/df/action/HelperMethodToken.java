/*
 * Method token that also records a helper type string; copying runs the MethodToken copy
 * constructor and then copies the helper type, so deepClone keeps both, and translation goes to
 * the translator's helper-method entry.
 */
package com.renrirex.eqrd.brl.df.action;

import com.renrirex.eqrd.brl.df.IRuleElement;
import com.renrirex.eqrd.brl.translation.BusinessRuleTranslator;

public class HelperMethodToken extends MethodToken {
    private String helperType;

    public HelperMethodToken() {
    }

    public HelperMethodToken(HelperMethodToken p) {
        super(p);
        this.helperType = p.helperType;
    }

    public String getHelperType() {
        return helperType;
    }

    public void setHelperType(String helperType) {
        this.helperType = helperType;
    }

    public IRuleElement deepClone() {
        return new HelperMethodToken(this);
    }

    public Object acceptVisitor(BusinessRuleTranslator visitor) {
        return visitor.translateHelperMethodToken(this);
    }
}
