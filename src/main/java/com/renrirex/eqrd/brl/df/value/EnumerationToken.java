/*
 * Refers to one item of an enumeration by two uuids, one for the domain and one for the item, plus
 * a separate id. The copy constructor copies all three, and translation dispatches to
 * translateEnumerationToken.
 */
package com.renrirex.eqrd.brl.df.value;

import com.renrirex.eqrd.brl.df.IRuleElement;
import com.renrirex.eqrd.brl.df.IValueToken;
import com.renrirex.eqrd.brl.translation.BusinessRuleTranslator;

public class EnumerationToken extends AbstractValueToken implements IValueToken {
    private String enumDomainUuid;
    private String enumItemUuid;
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Leaves all three fields null. valueType gets "" from the superclass no-argument constructor.
     */
    public EnumerationToken() {
    }

    /**
     * The superclass copy constructor copies only valueType. The three identifiers are then copied
     * here as references, which is safe to share because they are Strings.
     */
    public EnumerationToken(EnumerationToken token) {
        super(token);
        this.enumDomainUuid = token.enumDomainUuid;
        this.enumItemUuid = token.enumItemUuid;
        this.id = token.id;
    }

    public Object acceptVisitor(BusinessRuleTranslator visitor) {
        return visitor.translateEnumerationToken(this);
    }

    public IRuleElement deepClone() {
        return new EnumerationToken(this);
    }

    public String getEnumItemUuid() {
        return enumItemUuid;
    }

    public void setEnumItemUuid(String enumItemUuid) {
        this.enumItemUuid = enumItemUuid;
    }

    public String getEnumDomainUuid() {
        return enumDomainUuid;
    }

    public void setEnumDomainUuid(String enumDomainUuid) {
        this.enumDomainUuid = enumDomainUuid;
    }
}
