/*
 * Base of the parse-tree nodes: each is a SAX handler and a translator bound to a grammar symbol,
 * its parent and the shared parsing context. Whether a node's translation is deferred to an
 * ancestor is fixed once, in the constructor, and subclasses use it to choose between translating
 * as parsing finishes and waiting to be driven top-down.
 */
package com.renrirex.eqrd.translator.node;

import com.renrirex.eqrd.translator.RuleParsingContext;
import com.renrirex.eqrd.translator.Translator;
import com.renrirex.eqrd.translator.grammar.Symbol;
import com.renrirex.iplatrules.commons.xml.DummyHandler;

import java.util.List;

public abstract class NodeBase extends DummyHandler implements Translator {

    protected final NonTerminal parent;
    protected final Symbol symbol;
    protected final RuleParsingContext context;

    protected final boolean deferTranslation;
    
    NodeBase(Symbol symbol, NonTerminal parent, RuleParsingContext context) {
        this.symbol = symbol;
        this.context = context;
        this.parent = parent;
        // Top-down translation always defers; Logical order without suppressed invalid conditions,
        // and the root, never defer; otherwise the parent decides, before this node is in its
        // child list.
        this.deferTranslation = context.getTranslationType() == RuleParsingContext.TranslationType.TopDown ? true :
                          isNoDeferContext() ? false :
                              this.parent == null ? false : this.parent.deferTranslationBottomUp(this);
    }

    protected final boolean isNoDeferContext() {
        return context.getTranslationOrder() == RuleParsingContext.TranslationOrder.Logical &&
               !context.suppressInvalidCondition();    
    }
    
    public abstract void translate();
    public abstract void reset();

    protected NodeBase getPreviousSibling() {
        if (parent == null) {
            return null;
        }
        List<NodeBase> children = parent.children;
        if (children == null || children.size() <= 0) {
            return null;
        }
        int index = children.indexOf(this);
        if (index < 0) {
            // This node is not in the list yet, as while it is being constructed: in bottom-up
            // mode the last child so far is the one before it.
            return context.getTranslationType() == RuleParsingContext.TranslationType.BottomUp ? children.get(children.size() - 1) : null;
        }
        if (index == 0) {
            return null;
        }
        return children.get(index-1);
    }

    
    /**
     * E.g. "2,0,1" gives {2, 0, 1}; a token that is not an integer is reported and leaves 0 in its
     * place.
     */
    protected static int[] parseIntegerList(String value, char delim, RuleParsingContext context) {
        if (value.length() == 0) {
            return new int[0];
        }
        String[] tokens = value.split(Character.toString(delim));
        int[] result = new int[tokens.length];
        for (int i=0; i<tokens.length; ++i) {
            try {
                result[i] = Integer.parseInt(tokens[i]);
            }
            catch (NumberFormatException e) {
                context.reportError(NodeBase.class, "unable to parse integer: " + tokens[i]);
            }
        }
        return result;
    }
    
    /**
     * String.split drops trailing empty tokens, so "a,b," gives two entries.
     */
    protected static String[] splitString(String value, char delim, RuleParsingContext context) {
        if (value.length() == 0) {
            return new String[0];
        }
        return value.split(Character.toString(delim));
    }
}
