/*
 * A string operator token, where the only index used is 0, meaning concatenation with +.
 */
package com.renrirex.eqrd.brl.df.value;

import com.renrirex.eqrd.brl.df.IRuleElement;

/**
 * 字符串类型的运算符（index：0 +）
 */
public class StringOperatorToken extends OperatorToken {
    public StringOperatorToken(String type, int index) {
        super(type, index);
    }

    public StringOperatorToken(StringOperatorToken p) {
        super(p);
    }

    public IRuleElement deepClone() {
        return new StringOperatorToken(this);
    }
}
