/*
 * Rule element holding a settable integer index for its comparison choice.
 */
package com.renrirex.eqrd.brl.df;

/**
 *
 * 判断操作符
 *
 */
public interface IJudgeToken extends IRuleElement {
    int getIndex();

    void setIndex(int i);
}
