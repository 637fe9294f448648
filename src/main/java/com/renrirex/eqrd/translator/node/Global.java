package com.renrirex.eqrd.translator.node;

import com.renrirex.eqrd.translator.RuleParsingContext;
import com.renrirex.eqrd.translator.grammar.Symbol;

import org.xml.sax.Attributes;

public class Global extends Terminal {

    private String id;
    private String uuid;

    public Global(Symbol symbol, NonTerminal parent, RuleParsingContext context) {
        super(symbol, parent, context);
    }

    @Override
    protected void deserialize(Attributes attributes) {
        id = attributes.getValue("id");
        uuid = attributes.getValue("bomVarUuid");
    }

    @Override
    protected void translateOverride() {
        // Without an id, the default terminal output is used.
        if (id == null) {
            super.translateOverride();
            return;
        }
        context.translateGlobal(uuid, id);
    }

    /**
     * Emits the same reference as translateOverride but without the null-id fallback.
     */
    protected void translate(Attributes attributes) {
        context.translateGlobal(uuid, id);
    }

}
