/*
 * Maps a symbol id to a parameter type class and instantiates that class reflectively, passing the
 * symbol id and the parsing context.
 */
package com.renrirex.eqrd.translator.param;

import com.renrirex.eqrd.translator.RuleParsingContext;

import java.util.HashMap;
import java.util.Map;

public class ParameterTypeFactory {
    /**
     * Filled once in the static block and only read afterwards. Each class listed needs a public
     * (String, RuleParsingContext) constructor for createHandler to succeed.
     */
    private static Map<String, Class<? extends ParameterType>> ctHandler;
    static {
        ctHandler = new HashMap<String, Class<? extends ParameterType>>();
        ctHandler.put("Integer", Literal.Integer.class);
        ctHandler.put("Long", Literal.Long.class);
        ctHandler.put("String", Literal.String2.class);
        ctHandler.put("Double", Literal.Double.class);
        ctHandler.put("Bool", Literal.Bool.class);
        ctHandler.put("Date", Literal.Date.class);
        ctHandler.put("Identifier", Literal.Identifier.class);
        ctHandler.put("Enumeration", Enumeration.class);
    }

    public static ParameterType createHandler(String symbolId, RuleParsingContext context) {
        Class<? extends ParameterType> clz = ctHandler.get(symbolId);
        // An id with no entry, for example "Float", fails with the id as the message.
        if (clz == null) {
            throw new IllegalArgumentException(symbolId);
        }
        try {
            return clz.getConstructor(String.class, RuleParsingContext.class).newInstance(symbolId, context);
        } catch (Exception e) {
            throw new IllegalArgumentException(symbolId);
        }
    }
}
