/*
 * One decision table column: a name used as a placeholder in the rule template, and a value type
 * string, with each row's cell as a child element. Copying keeps both fields through the copy
 * constructor, and the translator gets null from it.
 */
package com.renrirex.eqrd.brl.df.dt;

import com.renrirex.eqrd.brl.df.AbstractRuleElement;
import com.renrirex.eqrd.brl.df.IRuleElement;
import com.renrirex.eqrd.brl.translation.BusinessRuleTranslator;

/**
 * 决策表的一列：name 是规则模板中的占位符 #name#，子节点为每行的 TR
 */
public class DecisionVariable extends AbstractRuleElement {
    /**
     * Matched against the #name# placeholder in the template, so renaming a column changes which
     * placeholder it fills.
     */
    private String name;
    private String valueType;

    public DecisionVariable() {
    }

    public DecisionVariable(DecisionVariable p) {
        super(p);
        this.name = p.name;
        this.valueType = p.valueType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValueType() {
        return valueType;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    /**
     * Yields null, so a column only reaches rule text through code that reads its cells directly.
     */
    public Object acceptVisitor(BusinessRuleTranslator visitor) {
        return null;
    }

    public IRuleElement deepClone() {
        return new DecisionVariable(this);
    }
}
