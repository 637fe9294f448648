/*
 * Names a rule artifact for the operation log: the id under ruleArtifactId becomes a full path,
 * nested under the bracketed rule application and rule base names and labelled by ruleType.
 */
package com.renrirex.eqrd.log;

import com.renrirex.eqrd.constants.RuleArtifactConstants;
import com.renrirex.eqrd.dao.ObjectType;

import java.util.Map;

/**
 * 用于规则、规则流的操作记录。
 */
public class RuleLogger extends LoggerBase {

	public RuleLogger(ObjectType objectType) {
		super(objectType);
	}
	
	@Override
	protected String getName(Map<String, Object> obj) {
		String fullPathName = logHelper.getNameFullPath(objectType, (String) obj.get("ruleArtifactId"));
		String ruleType = (String) obj.get("ruleType");
		String name = null;
		// Technical, business and web decision table types are labelled 规则; any other value,
		// including a missing ruleType, is labelled 规则流.
		if (RuleArtifactConstants.RULE_ARTIFACT_TYPE_TECHNICAL_RULE.equals(ruleType) || RuleArtifactConstants.RULE_ARTIFACT_TYPE_BUSINESS_RULE.equals(ruleType) || RuleArtifactConstants.RULE_ARTIFACT_TYPE_WEB_DECISION_TABLE_RULE.equals(ruleType)) {
			name = new StringBuilder().append("[").append(ruleAppName).append("]").append("下的").append("[").append(ruleBaseName).append("]").
					append("下的规则:").append(fullPathName).toString();
		} else {
			name = new StringBuilder().append("[").append(ruleAppName).append("]").append("下的").append("[").append(ruleBaseName).append("]").
					append("下的规则流:").append(fullPathName).toString();
		}
		return name;
	}

}
