/*
 * Defines an internal parameter: between the context's begin and end calls it reads the name from
 * child 0, an optional ParamType node at child 2 and an optional ParamValue at child 4, then
 * registers an InternalParameter view of them with the context.
 */
package com.renrirex.eqrd.translator.node;

import com.renrirex.eqrd.translator.RuleParsingContext;
import com.renrirex.eqrd.translator.grammar.Symbol;
import com.renrirex.eqrd.translator.param.InternalParameter;
import com.renrirex.eqrd.translator.param.ParameterType;

import org.xml.sax.Attributes;

public class Param extends NonTerminal {

    private String pname; 
    private ParameterType ptype;
    private Object pdata;

    public Param(Symbol symbol, NonTerminal parent, RuleParsingContext context) {
        super(symbol, parent, context);
    }

    @Override
    protected void beginDeserialize(Attributes attributes) {
        context.beiginParameterDef();
    }

    @Override
    protected void endDeserialize() {
        // parameter name
        pname = ((Literal)children.get(0)).literalValue;
        // parameter type (optional)
        ptype = getParamType();
        // parameter data (optional)
        pdata = children.size()  >= 5 ? ((ParamValue)children.get(4)).data : null;

        context.endParameterDef();
        context.addInternalParam(new ParameterImpl());
    }

    /**
     * Also read by the ParamValue child while it deserializes; the ParamType child at index 2 is
     * parsed before it, so the type is available then.
     */
    ParameterType getParamType() {
        return children.size()  >= 3 ? ((ParamType)children.get(2)).getParameterType() : null;
    }

    // inner class for internal parameter
    private class ParameterImpl extends InternalParameter {
        /**
         * The getters read the enclosing node's fields, which endDeserialize sets before
         * registering this object.
         */
        public String getName() { return pname; }
        public Object getData() { return pdata; }
        public ParameterType getParameterType() { return ptype; }
    }
}
