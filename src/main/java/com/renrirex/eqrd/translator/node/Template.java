/*
 * Wraps a node's output in left and right template boundaries whose line references come from the
 * lbLine and rbLine attributes; a missing attribute omits that boundary.
 */
package com.renrirex.eqrd.translator.node;

import com.renrirex.eqrd.translator.RuleParsingContext;
import com.renrirex.eqrd.translator.grammar.Symbol;

import org.xml.sax.Attributes;

public class Template extends NonTerminal {

    private String lbLine = null;
    private String rbLine = null;
    
    public Template(Symbol symbol, NonTerminal parent, RuleParsingContext context) {
        super(symbol, parent, context);
    }

    protected void preTranslate() {
        if (lbLine != null) {
            context.updateLine(lbLine);
            context.translateTemplateBoundary(RuleParsingContext.Boundary.Left);
        }
    }

    protected void postTranslate() {
        if (rbLine != null) {
            context.updateLine(rbLine);
            context.translateTemplateBoundary(RuleParsingContext.Boundary.Right);
        }
    }

    @Override
    protected void translateTopDown() {
        preTranslate();
        super.translateTopDown();
        postTranslate();
    }
    
    @Override
    protected void beginDeserialize(Attributes attributes) {
        lbLine = attributes.getValue("lbLine");
        rbLine = attributes.getValue("rbLine");
        // Bottom-up, the left boundary is emitted before any child is parsed and the right one
        // after all children, so children translating themselves land between them; top-down,
        // translateTopDown wraps them instead.
        if (!this.deferTranslation) {
            preTranslate();
        }
    }

    @Override
    protected void endDeserialize() {
        if (!this.deferTranslation) {
            postTranslate();
        }
    }

}
