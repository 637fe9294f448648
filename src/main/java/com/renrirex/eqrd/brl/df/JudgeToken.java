package com.renrirex.eqrd.brl.df;

import com.renrirex.eqrd.brl.translation.BusinessRuleTranslator;

/**
 * 比较符、运算符的基类
 * <p>
 * index 选定符号（见 BusinessRuleDrlWriter.translateJudgeToken），type 是操作数的类别：基本类型名
 * （"string"、"date"、"int"、"long"、"double"、"bool"…）或词汇表中 BOM、枚举域的 uuid。
 */
public class JudgeToken extends AbstractRuleElement implements IJudgeToken {
    /**
     * Empty rather than null, so a child without a type (a LogicalJudgeToken) matches no compare
     * category in ConditionToken.getCompareOperator.
     */
    protected String type = "";
    protected int index;

    public JudgeToken() {
    }

    public JudgeToken(JudgeToken p) {
        super(p);
        this.type = p.type;
        this.index = p.index;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Object acceptVisitor(BusinessRuleTranslator visitor) {
        return visitor.translateJudgeToken(this);
    }

    public IRuleElement deepClone() {
        return new JudgeToken(this);
    }
}
