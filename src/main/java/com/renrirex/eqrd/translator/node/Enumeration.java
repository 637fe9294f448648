package com.renrirex.eqrd.translator.node;

import com.renrirex.eqrd.translator.RuleParsingContext;
import com.renrirex.eqrd.translator.grammar.Symbol;
import com.renrirex.eqrd.vocabulary.TypeBase;
import com.renrirex.eqrd.vocabulary.TypedObject;
import com.renrirex.eqrd.vocabulary.VocEnumDomain;
import com.renrirex.eqrd.vocabulary.VocObjectType;

import org.xml.sax.Attributes;

public class Enumeration extends Terminal implements TypedObject {

    @Override
    public TypeBase getType() {
        // Looked up on each call. EqOperator checks for a VocEnumDomain here to choose its
        // wording.
        return (VocEnumDomain) context.voc.getVocObject(VocObjectType.EnumDomain, domainUuid, domainId);
    }

    private String domainId;
    private String domainUuid;
    private String itemUuid;
    private String itemLabel;

    public Enumeration(Symbol symbol, NonTerminal parent, RuleParsingContext context) {
        super(symbol, parent, context);
    }

    @Override
    protected void deserialize(Attributes attributes) {
        domainId = attributes.getValue("did");
        domainUuid = attributes.getValue("enumDomainUuid");
        itemLabel = attributes.getValue("id");
        itemUuid = attributes.getValue("enumItemUuid");
    }

    @Override
    protected void translateOverride() {
        // Only the item label decides whether a reference is emitted; a missing domain or uuid is
        // passed on as null.
        if (itemLabel == null) {
            super.translateOverride();
            return;
        }
        context.translateEnumeration(domainUuid, domainId, itemUuid, itemLabel);
    }

}
