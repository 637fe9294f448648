/*
 * Shared state for parameter types: the symbol id under which the handler was created, and the
 * parsing context used for lookups and translation.
 */
package com.renrirex.eqrd.translator.param;

import com.renrirex.eqrd.translator.RuleParsingContext;

public abstract class ParameterTypeBase implements ParameterType {
    protected final String symbolId;
    protected final RuleParsingContext context;

    protected ParameterTypeBase(String symbolId, RuleParsingContext context) {
        this.symbolId = symbolId;
        this.context = context;
    }
}
