/*
 * Comparison operator for boolean operands; ConditionToken.getCompareOperator creates one when a
 * judge token's resolved type is "bool", carrying over only that token's type and index.
 */
package com.renrirex.eqrd.brl.df.condition;

import com.renrirex.eqrd.brl.df.IJudgeToken;
import com.renrirex.eqrd.brl.df.IRuleElement;
import com.renrirex.eqrd.brl.df.JudgeToken;

/**
 * 布尔类型的比较运算符
 */
public class BooleanJudgeToken extends JudgeToken implements IJudgeToken {
    // 构造函数
    public BooleanJudgeToken() {
        // Index starts at zero for a token built empty.
        setIndex(0);
    }

    public BooleanJudgeToken(String type, int index) {
        this.type = type;
        this.index = index;
    }

    public BooleanJudgeToken(BooleanJudgeToken ruleelement) {
        super(ruleelement);
    }

    public IRuleElement deepClone() {
        return new BooleanJudgeToken(this);
    }
}
