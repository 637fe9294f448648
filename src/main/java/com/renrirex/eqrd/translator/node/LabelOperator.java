package com.renrirex.eqrd.translator.node;

import com.renrirex.eqrd.translator.RuleParsingContext;
import com.renrirex.eqrd.translator.grammar.Symbol;

import org.xml.sax.Attributes;

public class LabelOperator extends Terminal {

    protected String operatorLabel = null;

    public LabelOperator(Symbol symbol, NonTerminal parent, RuleParsingContext context) {
        super(symbol, parent, context);
    }

    @Override
    protected void deserialize(Attributes attributes) {
        operatorLabel = attributes.getValue("data");
    }

    @Override
    protected void translateOverride() {
        // The label key is output through the context; without one the default terminal
        // translation is used.
        if (operatorLabel != null) {
            context.translateLabelKey(operatorLabel);
        } else {
            super.translateOverride();
        }
    }

}
