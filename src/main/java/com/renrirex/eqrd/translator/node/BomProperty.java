package com.renrirex.eqrd.translator.node;

import com.renrirex.eqrd.translator.RuleParsingContext;
import com.renrirex.eqrd.translator.grammar.Symbol;
import com.renrirex.eqrd.vocabulary.TypedObject;
import com.renrirex.eqrd.vocabulary.VocBom;
import com.renrirex.eqrd.vocabulary.VocMethod;

import org.xml.sax.Attributes;

public abstract class BomProperty extends InstanceMethod {

    static class Getter extends BomProperty {

        public Getter(Symbol symbol, NonTerminal parent, RuleParsingContext context) {
            super(symbol, parent, context);
        }

        @Override
        protected VocMethod createPropertyAccessor(VocBom bom) {
            return context.getGetter(bom, uuid, propertyLabel);
        }

    }

    static class Setter extends BomProperty {

        public Setter(Symbol symbol, NonTerminal parent, RuleParsingContext context) {
            super(symbol, parent, context);
        }

        @Override
        protected VocMethod createPropertyAccessor(VocBom bom) {
            return context.getSetter(bom, uuid, propertyLabel);
        }

    }

    protected String propertyLabel;

    public BomProperty(Symbol symbol, NonTerminal parent, RuleParsingContext context) {
        super(symbol, parent, context);
    }

    @Override
    protected void beginDeserialize(Attributes attributes) {
        propertyLabel = attributes.getValue("pid");
        super.beginDeserialize(attributes);
    }

    @Override
    protected VocMethod getVocMethod() {
        // The owner comes from the previous sibling. If that sibling is untyped or its type is not
        // a VocBom, an error is reported but an unqualified accessor is still built, so
        // translation can go on.
        Object objType = null;
        VocMethod m = null;

        // TODO: Handle logical order here?
        NodeBase ps = getPreviousSibling();
        if (ps instanceof TypedObject) {
            objType = ((TypedObject) ps).getType();
        }

        if (objType instanceof VocBom) {
            m = createPropertyAccessor((VocBom) objType);
        } else {
            context.reportError(BomProperty.class, "previous sibling is not a BOM object");
            // Create a property accessor without class qualifier
            m = createPropertyAccessor(null);
        }

        return m;
    }

    /**
     * Implemented by Getter and Setter to ask the context for the accessor of propertyLabel on the
     * given model; bom is null when the owner could not be found.
     */
    protected abstract VocMethod createPropertyAccessor(VocBom bom);

}
