/*
 * Position-based read, removal and iteration over a list of rule elements.
 */
package com.renrirex.eqrd.brl.df;

import java.util.Iterator;

/**
 *
 * 条件集合、逻辑运算符集合的基类接口
 *
 */
public interface IElementList {
    int getChildrenCount();

    IRuleElement getElement(int pos);

    void removeElement(int pos);

    Iterator getChildrenIterator();
}
