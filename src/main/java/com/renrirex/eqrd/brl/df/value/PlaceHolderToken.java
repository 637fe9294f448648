/*
 * A typed token that marks a slot identified only by its id, which defaults to "" and also serves
 * as its display name. Candidate values are checked against its JavaType, and translation goes
 * through translatePlaceHolderToken.
 */
package com.renrirex.eqrd.brl.df.value;

import com.renrirex.eqrd.brl.df.IRuleElement;
import com.renrirex.eqrd.brl.df.IValueToken;
import com.renrirex.eqrd.brl.translation.BusinessRuleTranslator;

public class PlaceHolderToken extends AbstractValueToken implements IValueToken {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public PlaceHolderToken() {
        id = "";
    }

    public PlaceHolderToken(PlaceHolderToken p) {
        super(p);
        id = p. id;
    }

    public PlaceHolderToken(String type) {
        super(type);
        id = "";
    }

    /**
     * Validates a candidate string against the value type. The token itself stores no value to
     * check.
     */
    public boolean checkValue(String str) {
        return getJavaType().acceptConstant(str);
    }

    public IRuleElement deepClone() {
        return new PlaceHolderToken(this);
    }

    public String getName() {
        return "PlaceHolderToken";
    }

    public String getDisplayName() {
        return id;
    }


    public Object acceptVisitor(BusinessRuleTranslator visitor) {
        return visitor.translatePlaceHolderToken(this);
    }
}
