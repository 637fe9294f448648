package com.renrirex.eqrd.translator.node;

import com.renrirex.eqrd.translator.RuleParsingContext;
import com.renrirex.eqrd.translator.grammar.Symbol;

/**
 * Plain terminal; Expression checks for this type to find and suppress the operator between two
 * conditions.
 */
public class LogicOperator extends Terminal {

    public LogicOperator(Symbol symbol, NonTerminal parent, RuleParsingContext context) {
        super(symbol, parent, context);
    }

}
