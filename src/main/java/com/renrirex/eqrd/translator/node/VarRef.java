/*
 * Parse-tree leaf for a variable reference. It reads its variable id from the element attributes,
 * gets its type from the shared parsing context, and hands translation of the reference to that
 * context.
 */
package com.renrirex.eqrd.translator.node;

import com.renrirex.eqrd.translator.RuleParsingContext;
import com.renrirex.eqrd.translator.Variable;
import com.renrirex.eqrd.translator.grammar.Symbol;
import com.renrirex.eqrd.vocabulary.TypeBase;
import com.renrirex.eqrd.vocabulary.TypedObject;

import org.xml.sax.Attributes;

public class VarRef extends Terminal implements TypedObject {
    private String varId;

    public TypeBase getType() {
        // The variable is looked up on every call rather than stored, so the type follows whatever
        // the context holds for this id at that moment. An id the context does not know yields a
        // null type.
        Variable var = context.getVariable(varId);
        return var == null ? null : var.type;
    }

    public VarRef(Symbol symbol, NonTerminal parent, RuleParsingContext context) {
        super(symbol, parent, context);
    }

    @Override
    protected void deserialize(Attributes attributes) {
        varId = attributes.getValue("varId");
    }

    @Override
    protected void translateOverride() {
        context.translateVarRef(varId);
    }
}
