/*
 * Rule element carrying a value whose type is given as string and JavaType.
 */
package com.renrirex.eqrd.brl.df;

import com.renrirex.eqrd.brl.translation.JavaType;

/**
 * 值元素
 */
public interface IValueToken extends IRuleElement {
    String getValueType();

    JavaType getJavaType();

    void setValueType(String valueType);
}
