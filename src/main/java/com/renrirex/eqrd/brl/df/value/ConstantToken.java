/*
 * A literal value token whose text defaults to "". Its display name is that literal. Candidate
 * strings are validated by the token's JavaType, and the translator handles it through
 * translateConstantToken.
 */
package com.renrirex.eqrd.brl.df.value;

import com.renrirex.eqrd.brl.df.IRuleElement;
import com.renrirex.eqrd.brl.df.IValueToken;
import com.renrirex.eqrd.brl.translation.BusinessRuleTranslator;

public class ConstantToken extends AbstractValueToken implements IValueToken {

    private String value;

    public ConstantToken() {
        value = "";
    }

    public ConstantToken(ConstantToken p) {
        super(p);
        value = p.value;
    }

    public ConstantToken(String type) {
        super(type);
        value = "";
    }


    public String getValue() {
        return value;
    }

    public void setValue(String string) {
        value = string;
    }

    /**
     * Validates the candidate str, not the stored value. A setValue call does not run this check.
     */
    public boolean checkValue(String str) {
        return getJavaType().acceptConstant(str);
    }

    public IRuleElement deepClone() {
        return new ConstantToken(this);
    }

    public String getName() {
        return "ConstantToken";
    }

    /**
     * The display name is the literal itself, so an empty constant displays as "".
     */
    public String getDisplayName() {
        return value;
    }

    public Object acceptVisitor(BusinessRuleTranslator visitor) {
        return visitor.translateConstantToken(this);
    }
}
