/*
 * Declares the rule-base lookups keyed by ruleset id: raw byte content for the BOM, ruleset,
 * configuration and external jars, the ruleset and rule-app records, and existence checks that can
 * be bounded by a last-changed date.
 */
package com.renrirex.eqrr.dao;

import com.renrirex.eqrr.common.rr.domain.TRuleApp;
import com.renrirex.eqrr.common.rr.domain.TRuleset;

import java.util.List;

public interface IPlatRuleBaseDao {

    public byte[] getBOM(String rulesetId);

    public byte[] getRuleset(String rulesetId);

    public byte[] getConf(String rulesetId);
	
	public List<byte[]> getExternalJar(String rulesetId);
    
	public TRuleset getRulesetInfo(String fullRulesetDescriptor);
    
    public boolean isRulesetExistsAndActive(String rulesetId);
    
    public boolean isRulesetExists(String rulesetId, String lastChangedDate);
    
    public TRuleApp getRuleApp(String appId);
}
