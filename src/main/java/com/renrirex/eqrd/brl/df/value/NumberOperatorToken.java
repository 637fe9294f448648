/*
 * A number operator token: index 0 to 4 select plus, minus, times, divide and remainder.
 */
package com.renrirex.eqrd.brl.df.value;

import com.renrirex.eqrd.brl.df.IRuleElement;

/**
 * 数值类型的运算符（index：0-4 + - * / %）
 */
public class NumberOperatorToken extends OperatorToken {
    /**
     * Index 0 to 4 selects + - * / %, in that order.
     */
    public NumberOperatorToken(String type, int index) {
        super(type, index);
    }

    public NumberOperatorToken(NumberOperatorToken p) {
        super(p);
    }

    public IRuleElement deepClone() {
        return new NumberOperatorToken(this);
    }
}
