/*
 * Rule element holding a settable integer index and a settable string type.
 */
package com.renrirex.eqrd.brl.df;

/**
 * 操作符
 */
public interface IOperatorToken extends IRuleElement {
    void setIndex(int i);

    int getIndex();

    String getType();

    void setType(String type);
}
