/*
 * Registers a variable with the context once its children are parsed: the uuid attribute gives the
 * id, child 0 the name, and an optional TypedObject at child 2 the type.
 */
package com.renrirex.eqrd.translator.node;

import com.renrirex.eqrd.translator.RuleParsingContext;
import com.renrirex.eqrd.translator.Variable;
import com.renrirex.eqrd.translator.grammar.Symbol;
import com.renrirex.eqrd.vocabulary.TypeBase;
import com.renrirex.eqrd.vocabulary.TypedObject;

import org.xml.sax.Attributes;

public class VarBinding extends NonTerminal {

    private String varId;

    public VarBinding(Symbol symbol, NonTerminal parent, RuleParsingContext context) {
        super(symbol, parent, context);
    }

    @Override
    protected void beginDeserialize(Attributes attributes) {
        varId = attributes.getValue("uuid");
    }

    @Override
    public void endDeserialize() {
        String varName = ((Literal) children.get(0)).literalValue;
        TypeBase varType = null;
        if (children.size() >= 3) {
            varType = ((TypedObject) children.get(2)).getType();
        }
        // A binding whose name literal is null is not registered.
        if (varName != null) {
            context.addVariable(new Variable(varId, varName, varType));
        }
    }

}
