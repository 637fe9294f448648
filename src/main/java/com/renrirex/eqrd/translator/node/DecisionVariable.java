package com.renrirex.eqrd.translator.node;

import com.renrirex.eqrd.translator.RuleParsingContext;
import com.renrirex.eqrd.translator.grammar.Symbol;
import com.renrirex.eqrd.translator.param.InternalParameter;
import com.renrirex.eqrd.vocabulary.TypeBase;
import com.renrirex.eqrd.vocabulary.TypedObject;

import org.xml.sax.Attributes;

public class DecisionVariable extends Terminal implements TypedObject, ParameterNode {

    @Override
    public InternalParameter getParameter() {
        return context.getDecisionVariable(dvUuid, dvId);
    }

    private String dvUuid;
    private String dvId;

    public DecisionVariable(Symbol symbol, NonTerminal parent, RuleParsingContext context) {
        super(symbol, parent, context);
    }

    @Override
    public TypeBase getType() {
        // Returns null when the parameter is missing or not typed, so callers must allow a null
        // type.
        InternalParameter dv = getParameter();
        return dv instanceof TypedObject
                ? ((TypedObject) dv).getType()
                : null;
    }

    @Override
    protected void deserialize(Attributes attributes) {
        dvUuid = attributes.getValue("uuid");
        dvId = attributes.getValue("id");
    }

    @Override
    protected void translateOverride() {
        // Without an id, the default terminal output is used instead of a parameter reference.
        if (dvId == null) {
            super.translateOverride();
            return;
        }
        context.translateParamRef(dvUuid, dvId);
    }
}
