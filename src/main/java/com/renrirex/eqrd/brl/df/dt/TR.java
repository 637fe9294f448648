/*
 * A single decision table cell holding one string value; in an enum column the string is an enum
 * item uuid, not the text written to the rule. It is copied through its copy constructor and
 * yields null to translators.
 */
package com.renrirex.eqrd.brl.df.dt;

import com.renrirex.eqrd.brl.df.AbstractRuleElement;
import com.renrirex.eqrd.brl.df.IRuleElement;
import com.renrirex.eqrd.brl.translation.BusinessRuleTranslator;

/**
 * 决策表的单元格；枚举列中为枚举项的 uuid
 */
public class TR extends AbstractRuleElement {
    private String value;

    public TR() {
    }

    public TR(TR p) {
        super(p);
        this.value = p.value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Object acceptVisitor(BusinessRuleTranslator visitor) {
        return null;
    }

    public IRuleElement deepClone() {
        return new TR(this);
    }
}
