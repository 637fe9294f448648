/*
 * Carries the surroundings that rule elements look things up in: the owning rule, a decision
 * table, the rule's local parameters and the vocabulary. findNode searches the context's own tree
 * first and then falls back to the vocabulary.
 */
package com.renrirex.eqrd.brl.df.rule;

import com.renrirex.eqrd.brl.df.AbstractRuleElement;
import com.renrirex.eqrd.brl.df.IRuleElement;
import com.renrirex.eqrd.brl.df.dt.DecisionTable;
import com.renrirex.eqrd.brl.translation.BusinessRuleTranslator;
import com.renrirex.eqrd.brl.vocabulary.Vocabulary;

import java.util.List;

public class RuleContext extends AbstractRuleElement {
    private Rule rule;
    private DecisionTable dt;
    /**
     * ParamToken reads this list to resolve its value, enum item and type by parameter id. It may
     * be null, and readers check for that.
     */
    private List<LocalParam> localParamList;
    private Vocabulary vocabulary;

    public RuleContext() {
    }


    public List<LocalParam> getLocalParamList() {
        return localParamList;
    }

    public void setLocalParamList(List<LocalParam> localParamList) {
        this.localParamList = localParamList;
    }
    public DecisionTable getDt() {
        return dt;
    }

    public void setDt(DecisionTable dt) {
        this.dt = dt;
    }

    public Vocabulary getVocabulary() {
        return vocabulary;
    }

    public void setVocabulary(Vocabulary vocabulary) {
        this.vocabulary = vocabulary;
    }

    public Object acceptVisitor(BusinessRuleTranslator repositoryvisitor) {
        return null;
    }

    public IRuleElement deepClone() {
        return null;
    }

    public Rule getRule() {
        return rule;
    }

    public void setRule(Rule rule) {
        this.rule = rule;
    }

    /**
     * The vocabulary is only consulted when the superclass search returns null. On that path
     * getVocabulary() must not be null, or the call throws.
     */
    public IRuleElement findNode(String id) {
        IRuleElement re = super.findNode(id);
        if (re == null) {
            re = getVocabulary().findNode(id);
        }
        return re;
    }
}
