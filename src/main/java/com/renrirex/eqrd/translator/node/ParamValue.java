/*
 * Leaf holding a parameter's value, decoded by the ParameterType of its parent, which must be a
 * Param.
 */
package com.renrirex.eqrd.translator.node;

import com.renrirex.eqrd.translator.RuleParsingContext;
import com.renrirex.eqrd.translator.grammar.Symbol;
import com.renrirex.eqrd.translator.param.ParameterType;

import org.xml.sax.Attributes;

public class ParamValue extends Terminal {

    public ParamValue(Symbol symbol, NonTerminal parent, RuleParsingContext context) {
        super(symbol, parent, context);
    }

    Object data = null;

    @Override
    protected void deserialize(Attributes attributes) {
        ParameterType ptype = ((Param)parent).getParamType();
        if (ptype != null) {
            // With no type, data stays null.
            data = ptype.deserializeData(attributes);
        }
    }

    @Override
    protected void translateOverride() {
        ParameterType ptype = ((Param)parent).getParamType();
        // A typed, decoded value is translated by its type; otherwise the plain symbol is emitted.
        if (ptype != null && data != null) {
            ptype.translate(data);
        }
        else {
            super.translateOverride();
        }
    }

}
