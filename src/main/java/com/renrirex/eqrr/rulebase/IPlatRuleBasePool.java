/*
 * Store of loaded rule bases keyed by full ruleset descriptor, with operations to add, reload or
 * drop one entry, drop sibling entries, and look up entries or their ruleset records.
 */
package com.renrirex.eqrr.rulebase;

import com.renrirex.eqrr.common.rr.domain.TRuleset;

import java.util.List;

public interface IPlatRuleBasePool {
	
	public void update(String fullRulesetDescriptor);
	
	public void release(String fullRulesetDescriptor);
	
	public void add(String fullRulesetDescriptor, IPlatRuleBase ruleBase);
	
	public List<TRuleset> getRulebaseInfos();
	
	public IPlatRuleBase getIPlatRuleBase(String fullRulesetDescriptor);
	
	public String getFullRulesetDescriptorFormPoolByRulesetId(String rulesetId);
	
	public void releaseOthers(String fullRulesetDescriptor);
	
	public String toString();

}
