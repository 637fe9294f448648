/*
 * Interior parse-tree node that, as a SAX handler, either carries a "line" reference and
 * translates as its single symbol, or collects child nodes from nested elements. Parsing runs
 * beginParsing, then startElement and endElement per child, then endParsing, with
 * beginDeserialize, beginNewChild, endNewChild and endDeserialize as subclass hooks. A node that
 * is not deferred translates when its parsing ends; a deferred one is translated later by an
 * ancestor through translateTopDown.
 */
package com.renrirex.eqrd.translator.node;

import com.renrirex.eqrd.translator.RuleParsingContext;
import com.renrirex.eqrd.translator.grammar.Symbol;
import com.renrirex.iplatrules.commons.xml.ParsingHandler;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class NonTerminal extends NodeBase {

    private String lineRef;
    protected List<NodeBase> children;

    public NonTerminal(Symbol symbol, NonTerminal parent, RuleParsingContext context) {
        super(symbol, parent, context);
    }

    @Override
    public void reset() {
        if (children == null) {
            return;
        }
        for (NodeBase child : children) {
            child.reset();
        }
    }

    /**
     * Default: a new child defers exactly when this node does.
     */
    protected boolean deferTranslationBottomUp(NodeBase child) {
        return deferTranslation;
    }
    
    protected boolean deferTranslationTopDown(NodeBase child) {
        return false;
    }
    
    protected void translateBottomUp() {
    }

    protected void beginNewChild(NodeBase child) {
    }

    protected void endNewChild(NodeBase child) {
    }

    protected void translateTopDown() {
        for (NodeBase child : children) {
            // Children a subclass defers are skipped, except in Logical order where every child is
            // translated.
            if (context.getTranslationOrder() != RuleParsingContext.TranslationOrder.Logical && deferTranslationTopDown(child)) {
                continue;
            }
            child.translate();
        }
    }

    public final void translate() {
        // Neither field set means parsing never ran or a bottom-up translation already cleared
        // them, so a second call in that mode throws.
        if (lineRef == null && children == null) {
            throw new IllegalStateException();
        }
        if (lineRef != null) {
            context.updateLine(lineRef);
            context.translateSymbol(symbol);
        }
        else if (deferTranslation) {
            translateTopDown();
        }
        else if (!isNoDeferContext()) {
            translateBottomUp();
        }
        // Bottom-up output is produced once, so the subtree is dropped afterwards.
        if (context.getTranslationType() == RuleParsingContext.TranslationType.BottomUp) {
            lineRef = null;
            children = null;
        }
    }

    @Override
    public final void beginParsing(Attributes attributes) {
        lineRef = attributes.getValue("line");
        if (lineRef == null) {
            children = new ArrayList<NodeBase>();
            this.beginDeserialize(attributes);
        }
    }

    @Override
    public final ParsingHandler startElement(String qName, Attributes attributes) {
        NodeBase child;
        String symbolId;
        if ((symbolId = attributes.getValue("symbol")) == null) {
            throw new IllegalArgumentException("attribute 'symbolId' not found: " + qName);
        }
        // The child's constructor has already asked this node whether it defers, before being
        // added here, so at that moment children.size() equals the child's index.
        child = (NodeBase)context.getNodeHandler(symbolId, this);
        children.add(child);
        if (!deferTranslation && !isNoDeferContext()) {
            this.beginNewChild(child);
        }
        return child;
    }

    protected final void appendChildNode(NodeBase child) {
        children.add(child);
        if (!deferTranslation) {
            child.translate();
        }
    }

    @Override
    public final void endElement(String qName, ParsingHandler handler) {
        if (!deferTranslation && !isNoDeferContext()) {
            this.endNewChild((NodeBase)handler);
        }
    }

    @Override
    public final void endParsing() {
        // Only nodes holding children run endDeserialize; a line-reference node has none to
        // inspect.
        if (children != null) {
            this.endDeserialize();
        }
        if (!deferTranslation) {
            translate();
        }
    }

    protected void beginDeserialize(Attributes attributes) {
    }

    protected void endDeserialize() {
    }

}
