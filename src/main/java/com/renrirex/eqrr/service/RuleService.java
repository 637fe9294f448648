/*
 * Contract for running a ruleset on input data and returning its output, or failing with
 * EqException.
 */
package com.renrirex.eqrr.service;

import com.renrirex.eqrr.fact.IplatRulesEiInfo;
import com.renrirex.iplatrules.commons.util.EqException;

public interface RuleService {
    public IplatRulesEiInfo executeRuleset(IplatRulesEiInfo inInfo) throws EqException;
}
