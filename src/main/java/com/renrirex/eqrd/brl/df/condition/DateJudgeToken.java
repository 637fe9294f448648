/*
 * Comparison operator for date operands; ConditionToken.getCompareOperator creates one when the
 * resolved type is "date", copying only type and index.
 */
package com.renrirex.eqrd.brl.df.condition;

import com.renrirex.eqrd.brl.df.IJudgeToken;
import com.renrirex.eqrd.brl.df.IRuleElement;
import com.renrirex.eqrd.brl.df.JudgeToken;

//日期类型的比较运算符
public class DateJudgeToken extends JudgeToken implements IJudgeToken{
    // 构造函数
    public DateJudgeToken() {
        // Index starts at zero for a token built empty.
        setIndex(0);
    }

    public DateJudgeToken(String type, int index) {
        this.type = type;
        this.index = index;
    }

    public DateJudgeToken(DateJudgeToken ruleelement) {
        super(ruleelement);
    }


	public IRuleElement deepClone() {
		return new DateJudgeToken(this);
	}
}
