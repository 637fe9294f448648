/*
 * Leaf node: beginParsing records the line reference and calls the deserialize hook, and translate
 * updates the context line before translateOverride, which emits the symbol by default. Unlike
 * NonTerminal it keeps its state, so it can be translated again.
 */
package com.renrirex.eqrd.translator.node;

import com.renrirex.eqrd.translator.RuleParsingContext;
import com.renrirex.eqrd.translator.grammar.Symbol;

import org.xml.sax.Attributes;

public class Terminal extends NodeBase {

    String lineRef;

    public Terminal(Symbol symbol, NonTerminal parent, RuleParsingContext context) {
        super(symbol, parent, context);
    }

    @Override
    public void reset() {
    }
    
    @Override
    public final void beginParsing(Attributes attributes) {
        lineRef = attributes.getValue("line");
        deserialize(attributes);
    }

    protected void deserialize(Attributes attributes) {
    }

    @Override
    public final void endParsing() {
        if (!deferTranslation) {
            translate();
        }
    }

    public final void translate() {
        context.updateLine(lineRef);
        translateOverride();
    }

    protected void translateOverride() {
        context.translateSymbol(symbol);
    }

}
