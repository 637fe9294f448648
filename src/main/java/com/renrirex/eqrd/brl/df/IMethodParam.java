/*
 * Serializable method parameter description: a name and an optional default value.
 */
package com.renrirex.eqrd.brl.df;

import java.io.Serializable;

/**
 *
 * 方法参数
 *
 */
public interface IMethodParam extends Serializable {
    boolean hasDefaultValue();

    String getDefaultValue();

    String getParamName();
}
