/*
 * Rule element grouping actions, offering them by iterator plus an integer type.
 */
package com.renrirex.eqrd.brl.df;

import java.util.Iterator;

/**
 *
 * 动作集合
 *
 */
public interface IMultiActionToken extends IRuleElement {
    Iterator getActions();

    int getType();

    void setType(int i);
}
