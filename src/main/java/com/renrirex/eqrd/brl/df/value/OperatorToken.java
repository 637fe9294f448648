/*
 * An operator inside a value element, read from the rule XML. ValueToken.getOperator swaps it for
 * the typed subclass matching its type; the typed subclasses only pass through to these
 * constructors.
 */
package com.renrirex.eqrd.brl.df.value;

import com.renrirex.eqrd.brl.df.IOperatorToken;
import com.renrirex.eqrd.brl.df.IRuleElement;
import com.renrirex.eqrd.brl.df.JudgeToken;

/**
 * 值元素中的运算符（规则 xml 中的运算符节点），ValueToken.getOperator 按 type 换成带类型的运算符
 */
public class OperatorToken extends JudgeToken implements IOperatorToken {
    public OperatorToken() {
    }

    /**
     * Writes the inherited protected fields directly, because the parent class has no constructor
     * that takes type and index.
     */
    public OperatorToken(String type, int index) {
        this.type = type;
        this.index = index;
    }

    public OperatorToken(OperatorToken p) {
        super(p);
    }

    public IRuleElement deepClone() {
        return new OperatorToken(this);
    }
}
