/*
 * Property reference node whose type comes from its last child: the only child, or the second of
 * two. Nested PropertyRef children are not translated along with this node: bottom-up they are
 * deferred, top-down they are skipped unless the order is Logical.
 */
package com.renrirex.eqrd.translator.node;

import com.renrirex.eqrd.translator.RuleParsingContext;
import com.renrirex.eqrd.translator.grammar.Symbol;
import com.renrirex.eqrd.vocabulary.TypeBase;
import com.renrirex.eqrd.vocabulary.TypedObject;

public class PropertyRef extends NonTerminal implements TypedObject {

    private TypeBase type = null;

    public PropertyRef(Symbol symbol, NonTerminal parent, RuleParsingContext context) {
        super(symbol, parent, context);
    }

    public TypeBase getType() {
        return type;
    }

    @Override
    protected boolean deferTranslationBottomUp(NodeBase child) {
        if (child instanceof PropertyRef) {
            return true;
        }
        else {
            return super.deferTranslationBottomUp(child);
        }
    }

    @Override
    protected boolean deferTranslationTopDown(NodeBase child) {
        return child instanceof PropertyRef;
    }

    @Override
    public void endDeserialize() {

        // Other child counts leave the type null; the chosen child must be a TypedObject.
        if (children.size() == 1) {
            // ..., property := property | ...
            type = ((TypedObject)children.get(0)).getType();
        }
        if (children.size() == 2) {
            // ..., property := subscript property | ...
            type = ((TypedObject)children.get(1)).getType();
        }
    }
}
