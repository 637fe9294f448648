package com.renrirex.eqrd.translator.node;

import com.renrirex.eqrd.translator.RuleParsingContext;
import com.renrirex.eqrd.translator.grammar.Symbol;
import com.renrirex.eqrd.vocabulary.StaticType;
import com.renrirex.eqrd.vocabulary.TypeBase;
import com.renrirex.eqrd.vocabulary.TypedObject;
import com.renrirex.eqrd.vocabulary.VocBom;
import com.renrirex.eqrd.vocabulary.VocObjectType;

import org.xml.sax.Attributes;

public class Bom extends Terminal implements TypedObject {

    @Override
    public TypeBase getType() {
        // With no qualified name there is nothing to look up, so the type is Void; otherwise the
        // vocabulary result is cast to VocBom.
        return bomQName == null
                ? StaticType.Void
                : (VocBom) context.voc.getVocObject(VocObjectType.Bom, bomUuid, bomQName);
    }

    private String bomUuid;
    private String bomQName;

    public Bom(Symbol symbol, NonTerminal parent, RuleParsingContext context) {
        super(symbol, parent, context);
    }

    @Override
    protected void deserialize(Attributes attributes) {
        bomUuid = attributes.getValue("valueTypeId");
        bomQName = attributes.getValue("id");
    }

    @Override
    protected void translateOverride() {
        // A node with no id attribute falls back to the plain terminal output.
        if (bomQName == null) {
            super.translateOverride();
            return;
        }
        context.translateBom(bomUuid, bomQName);
    }

}
