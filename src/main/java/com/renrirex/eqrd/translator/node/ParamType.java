/*
 * Leaf naming a parameter type: the "type" attribute selects a ParameterType handler from
 * ParameterTypeFactory, the handler reads the remaining attributes, and translation hands it to
 * the context.
 */
package com.renrirex.eqrd.translator.node;

import com.renrirex.eqrd.translator.RuleParsingContext;
import com.renrirex.eqrd.translator.grammar.Symbol;
import com.renrirex.eqrd.translator.param.ParameterType;
import com.renrirex.eqrd.translator.param.ParameterTypeFactory;

import org.xml.sax.Attributes;

public class ParamType extends Terminal {

    private ParameterType ptype;

    public ParamType(Symbol symbol, NonTerminal parent, RuleParsingContext context) {
        super(symbol, parent, context);
    }

    @Override
    protected void deserialize(Attributes attributes) {
        String symbol = attributes.getValue("type");
        // The handler exists from parsing onward, so Param and ParamValue can read it before
        // translation.
        ptype = ParameterTypeFactory.createHandler(symbol, context);
        ptype.deserialize(attributes);
    }

    ParameterType getParameterType() {
        return ptype;
    }

    @Override
   protected void translateOverride() {
        context.translateParamType(ptype);
    }

}
