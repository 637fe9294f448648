/*
 * Describes one method parameter by name, type name and default value. Every field starts as "",
 * so hasDefaultValue and string use never meet null from these constructors. The positional
 * constructor builds names from the ARGUMENT prefix.
 */
package com.renrirex.eqrd.brl.df.value;

import com.renrirex.eqrd.brl.df.IMethodParam;

public class MethodParam implements IMethodParam {

    private String paramName;
    private String typeName;
    private String defaultValue;

    /**
     * position is zero-based: position 0 yields paramName "arg1", and position 2 yields "arg3".
     */
    public MethodParam(String typeName, int position) {
        paramName = "";
        this.typeName = "";
        defaultValue = "";
        this.typeName = typeName;
        paramName = "arg" + (position + 1);
    }

    public MethodParam() {
        paramName = "";
        typeName = "";
        defaultValue = "";
    }

    /**
     * Copies all three fields from p. The "" assignments just before are overwritten immediately.
     */
    public MethodParam(MethodParam p) {
        paramName = "";
        typeName = "";
        defaultValue = "";
        typeName = p.typeName;
        paramName = p.paramName;
        defaultValue = p.defaultValue;
    }


    public String getParamName() {
        return paramName;
    }

    public void setParamName(String string) {
        paramName = string;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String string) {
        typeName = string;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * True only for a non-empty default. A null defaultValue would throw here, but the
     * constructors never set one.
     */
    public boolean hasDefaultValue() {
        return defaultValue.length() > 0;
    }

    public static final String ARGUMENT = "arg";
}
