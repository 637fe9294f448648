/*
 * Rule-tree node for an action that changes when its children are translated. An Expression child
 * is deferred bottom-up and is then translated here if it is the only child. Top-down, the first
 * of two children is deferred when the second is an InstanceMethod.
 */
package com.renrirex.eqrd.translator.node;

import com.renrirex.eqrd.translator.RuleParsingContext;
import com.renrirex.eqrd.translator.grammar.Symbol;

public class Action extends NonTerminal {

    @Override
    protected boolean deferTranslationBottomUp(NodeBase child) {
        if (child instanceof Expression) {
            return true;
        }
        return super.deferTranslationBottomUp(child);
    }

    @Override
    protected void translateBottomUp() {
        // The lone Expression was deferred above, so this is the only place it gets translated.
        if (children.size() == 1 && children.get(0) instanceof Expression) {
            // For three-word action
            children.get(0).translate();
        }
    }

    @Override
    protected boolean deferTranslationTopDown(NodeBase child) {
        // AssignmentAction
        //   Assignment
        // / | \
        //L AM R
        return children.indexOf(child) == 0
                && children.size() == 2
                && children.get(1) instanceof InstanceMethod;
    }

    public Action(Symbol symbol, NonTerminal parent, RuleParsingContext context) {
        super(symbol, parent, context);
    }

}
