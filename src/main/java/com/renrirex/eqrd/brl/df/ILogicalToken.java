/*
 * Rule element reporting whether it is n-ary and its owning condition.
 */
package com.renrirex.eqrd.brl.df;

/**
 *
 * 逻辑运算符可根据参数数量分为一元运算符和二元运算符
 *
 */
public interface ILogicalToken extends IRuleElement {
    boolean isNary();

    IConditionToken getParentCondition();
}
