/*
 * Base for named parameters that pair a parameter type with raw data. Subclasses supply the name,
 * the type and the data, and the final methods below resolve or translate that data through the
 * type.
 */
package com.renrirex.eqrd.translator.param;

import com.renrirex.eqrd.translator.Translator;
import com.renrirex.eqrd.vocabulary.DynamicType;

public abstract class InternalParameter implements Translator {
    public abstract String getName();

    public abstract ParameterType getParameterType();

    public abstract Object getData();

    public final Object getValue() {
        Object pdata = getData();
        // Null data, or data that is already a DynamicType, is returned as is without consulting
        // the parameter type.
        if (pdata == null || pdata instanceof DynamicType) {
            return pdata;
        }
        ParameterType ptype = getParameterType();
        if (ptype == null) {
            return null;
        }
        return ptype.getValue(getData());
    }

    @Override
    public final void translate() {
        ParameterType ptype = getParameterType();
        Object pdata = getData();
        // Translation needs both parts, so a missing type or missing data fails at once with an
        // IllegalStateException.
        if (ptype == null || pdata == null) {
            throw new IllegalStateException("incomplete parameter");
        }
        ptype.translate(pdata);
    }
}
