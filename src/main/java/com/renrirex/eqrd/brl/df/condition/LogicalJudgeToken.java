/*
 * Logical connector between conditions, found by ConditionToken.getLogicalOperator and used there
 * to decide whether a condition is first.
 */
package com.renrirex.eqrd.brl.df.condition;

import com.renrirex.eqrd.brl.df.IConditionToken;
import com.renrirex.eqrd.brl.df.ILogicalToken;
import com.renrirex.eqrd.brl.df.IRuleElement;
import com.renrirex.eqrd.brl.df.JudgeToken;
import com.renrirex.eqrd.brl.translation.BusinessRuleTranslator;

// 逻辑运算符
public class LogicalJudgeToken extends JudgeToken implements ILogicalToken {
    /**
     * Own private index that hides the one inherited from JudgeToken; getIndex and setIndex use
     * only this field, so the copy constructor copies it explicitly.
     */
    private int index;

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public IConditionToken getParentCondition() {
        // Always null, and isNary is always false, whatever the token holds.
        return null;
    }

    public boolean isNary() {
        return false;
    }

    public LogicalJudgeToken() {
        setIndex(0);
    }

    public LogicalJudgeToken(LogicalJudgeToken logtoken) {
        super(logtoken);
        setIndex(logtoken.getIndex());
    }

    public Object acceptVisitor(BusinessRuleTranslator repositoryvisitor) {
        return repositoryvisitor.translateJudgeToken(this);
    }

    public IRuleElement deepClone() {
        return new LogicalJudgeToken(this);
    }
}
