/*
 * Rule element grouping conditions, giving iterator and list access, lookup by position, a given
 * condition's position and its previous and next neighbours, and an integer type code.
 */
package com.renrirex.eqrd.brl.df;

import java.util.Iterator;
import java.util.List;

/**
 *
 * 条件集合
 *
 */
public interface IMultiConditionToken extends IRuleElement {
    Iterator getConditions();

    @SuppressWarnings("rawtypes")
    List getConditionList();

    int getConditionPos(IConditionToken l);

    IConditionToken getNextCondition(IConditionToken l);

    IConditionToken getPreviousCondition(IConditionToken l);

    IConditionToken getCondition(int pos);

    int getType();
}
