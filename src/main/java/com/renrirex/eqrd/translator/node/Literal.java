package com.renrirex.eqrd.translator.node;

import com.renrirex.eqrd.translator.LiteralType;
import com.renrirex.eqrd.translator.RuleParsingContext;
import com.renrirex.eqrd.translator.grammar.Symbol;
import com.renrirex.eqrd.translator.param.ParameterType;
import com.renrirex.eqrd.translator.param.ParameterTypeFactory;
import com.renrirex.eqrd.vocabulary.TypeBase;
import com.renrirex.eqrd.vocabulary.TypedObject;

import org.xml.sax.Attributes;

public class Literal extends Terminal implements TypedObject {

    public static class Identifier extends Literal {

        public Identifier(Symbol symbol, NonTerminal parent, RuleParsingContext context) {
            super(symbol, parent, context);
        }

        @Override
        protected ParameterType getParameterType() {
            return ParameterTypeFactory.createHandler("Identifier", context);
        }

    }

    @Override
    public TypeBase getType() {
        // valueOf throws IllegalArgumentException when the symbol id names no LiteralType
        // constant.
        return LiteralType.valueOf(symbol.id).type;
    }

    ParameterType ptype = null;
    String literalValue = null;

    public Literal(Symbol symbol, NonTerminal parent, RuleParsingContext context) {
        super(symbol, parent, context);
    }

    @Override
    protected void deserialize(Attributes attributes) {
        // The handler is created and given the attributes before the data is read; the data is
        // cast to String.
        ptype = getParameterType();
        ptype.deserialize(attributes);
        literalValue = (String) ptype.deserializeData(attributes);
    }

    @Override
    protected void translateOverride() {
        // A literal with no value falls back to the default terminal output.
        if (literalValue != null) {
            ptype.translate(literalValue);
        } else {
            super.translateOverride();
        }
    }

    protected ParameterType getParameterType() {
        return ParameterTypeFactory.createHandler(symbol.id, context);
    }

}
