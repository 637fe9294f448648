/*
 * Comparison operator for numeric operands; ConditionToken.getCompareOperator creates one for
 * "double", "int" or "long" types, copying type and index. Unlike its siblings it has no empty
 * constructor.
 */
package com.renrirex.eqrd.brl.df.condition;

import com.renrirex.eqrd.brl.df.IJudgeToken;
import com.renrirex.eqrd.brl.df.IRuleElement;
import com.renrirex.eqrd.brl.df.JudgeToken;

//数值类型的比较运算符
public class NumberJudgeToken extends JudgeToken implements IJudgeToken {
    // 构造函数
    public NumberJudgeToken(String type, int index) {
        this.type = type;
        this.index = index;
    }

    public NumberJudgeToken(NumberJudgeToken ruleelement) {
        super(ruleelement);
    }

    public IRuleElement deepClone() {
        return new NumberJudgeToken(this);
    }
}
