/*
 * A date operator token whose index picks the operation: 2 is dateMinus, and any other value is
 * dateAdd.
 */
package com.renrirex.eqrd.brl.df.value;

import com.renrirex.eqrd.brl.df.IRuleElement;

/**
 * 日期类型的运算符（index：2 dateMinus，其他 dateAdd）
 */
public class DateOperatorToken extends OperatorToken {
    /**
     * Index 2 gives dateMinus; any other index falls to dateAdd.
     */
    public DateOperatorToken(String type, int index) {
        super(type, index);
    }

    public DateOperatorToken(DateOperatorToken p) {
        super(p);
    }

    public IRuleElement deepClone() {
        return new DateOperatorToken(this);
    }
}
