/*
 * Leaf that refers to an internal parameter by its "id" attribute; translation and getParameter
 * both pass that id to the context.
 */
package com.renrirex.eqrd.translator.node;

import com.renrirex.eqrd.translator.RuleParsingContext;
import com.renrirex.eqrd.translator.grammar.Symbol;
import com.renrirex.eqrd.translator.param.InternalParameter;

import org.xml.sax.Attributes;

public class ParamRef extends Terminal implements ParameterNode {

    private String paramId;

    public ParamRef(Symbol symbol, NonTerminal parent, RuleParsingContext context) {
        super(symbol, parent, context);
    }

    @Override
    protected void deserialize(Attributes attributes) {
        paramId = attributes.getValue("id");
    }

    @Override
    protected void translateOverride() {
        context.translateParamRef(paramId);
    }

    @Override
    public InternalParameter getParameter() {
        // Returns whatever the context holds under the id at call time.
        return context.getInternalParam(paramId);
    }

}
