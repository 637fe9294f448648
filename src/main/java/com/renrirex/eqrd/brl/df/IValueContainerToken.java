/*
 * Value container exposing its value, operator, judge and the next container, so containers form a
 * chain, plus parenthesis counts and the value type.
 */
package com.renrirex.eqrd.brl.df;

import com.renrirex.eqrd.brl.translation.JavaType;

/**
 *
 * 该类实质是值容器，但是值容器和括号在GUI中会独立排列成一队
 *
 */
public interface IValueContainerToken extends IRuleElement {
    int getLeftParenthesisNumber();

    int getRightParenthesisNumber();

    IValueToken getValueElement();

    IOperatorToken getOperator();

    IJudgeToken getJudge();

    IValueContainerToken getNextValue();

    String getValueType();

    JavaType getJavaType();

    boolean isMemberContainerToken();
}
