/*
 * Comparison operator for object and list operands; ConditionToken.getCompareOperator creates one
 * when the resolved type is "object" (a BOM node) or a type name containing "List".
 */
package com.renrirex.eqrd.brl.df.condition;

import com.renrirex.eqrd.brl.df.IJudgeToken;
import com.renrirex.eqrd.brl.df.IRuleElement;
import com.renrirex.eqrd.brl.df.JudgeToken;

//类对象类型的比较运算符
public class ClassJudgeToken extends JudgeToken implements IJudgeToken {
    // 构造函数
    public ClassJudgeToken() {
        setIndex(0);
    }

    public ClassJudgeToken(ClassJudgeToken ruleelement) {
        super(ruleelement);
    }

    public ClassJudgeToken(String type, int index) {
        this.type = type;
        this.index = index;
    }

    public IRuleElement deepClone() {
        return new ClassJudgeToken(this);
    }
}
