/*
 * Contract for one compiled ruleset: loading it from the database, reporting its active status and
 * record, and running it against an input info object through its main rule flow.
 */
package com.renrirex.eqrr.rulebase;

import com.renrirex.eqrr.common.rr.domain.TRuleset;
import com.renrirex.eqrr.fact.IplatRulesEiInfo;

import org.drools.KnowledgeBase;

public interface IPlatRuleBase {
	public String getMainRuleFlow();
	public KnowledgeBase getKnowledgeBase();
	public IplatRulesEiInfo executeRuleset(IplatRulesEiInfo inInfo);
	public RuleBaseClassLoader getRuleBaseClassLoader();
	public TRuleset getRulesetInfo();
	public boolean loadRulebaseFromDB(String fullRulesetDescriptor);
	public boolean isRulesetInActive();
	public boolean isRulesetActive();
}
