/*
 * A method-call token in the rule tree that adds nothing to MethodToken except its own visitor
 * dispatch and a copy of its own class.
 */
package com.renrirex.eqrd.brl.df.action;

import com.renrirex.eqrd.brl.df.IRuleElement;
import com.renrirex.eqrd.brl.translation.BusinessRuleTranslator;

/**
 * 实例方法：调用绑定变量上的方法，用作动作或单一布尔条件
 */
public class InstanceMethodToken extends MethodToken {
    public InstanceMethodToken() {
    }

    public InstanceMethodToken(InstanceMethodToken p) {
        super(p);
    }

    /**
     * Sends this token to translateInstanceMethodToken, so the translator handles it apart from
     * other method tokens.
     */
    public Object acceptVisitor(BusinessRuleTranslator visitor) {
        return visitor.translateInstanceMethodToken(this);
    }

    public IRuleElement deepClone() {
        return new InstanceMethodToken(this);
    }
}
