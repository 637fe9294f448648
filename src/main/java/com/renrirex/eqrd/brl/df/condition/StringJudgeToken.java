/*
 * Comparison operator for string operands; ConditionToken.getCompareOperator creates one for
 * "string" types and for operators whose type names an EnumDomain in the rule context.
 */
package com.renrirex.eqrd.brl.df.condition;

import com.renrirex.eqrd.brl.df.IJudgeToken;
import com.renrirex.eqrd.brl.df.IRuleElement;
import com.renrirex.eqrd.brl.df.JudgeToken;

//字符串类型的比较运算符
public class StringJudgeToken extends JudgeToken implements IJudgeToken {
    // 构造函数
    public StringJudgeToken() {
    }

    public StringJudgeToken(String type, int index) {
        this.type = type;
        this.index = index;
    }

    public StringJudgeToken(StringJudgeToken ruleelement) {
        super(ruleelement);
    }

	public IRuleElement deepClone() {
		return new StringJudgeToken(this);
	}
    
}
