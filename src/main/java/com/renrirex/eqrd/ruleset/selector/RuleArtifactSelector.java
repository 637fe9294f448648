/*
 * Declares a single test deciding whether a given rule artifact is allowed.
 */
package com.renrirex.eqrd.ruleset.selector;

import com.renrirex.eqrd.common.rd.domain.TRdDRuleArtifact;

public interface RuleArtifactSelector {
    boolean isRuleArtifactAllowed(TRdDRuleArtifact ruleArtifact);
}
