/*
 * Names a rule base publish package for the operation log from its plain name value, nested under
 * the bracketed rule application and rule base names.
 */
package com.renrirex.eqrd.log;

import com.renrirex.eqrd.dao.ObjectType;

import java.util.Map;

/**
 * 用于规则库发布包的操作记录。
 */
public class RuleBasePubLogger extends LoggerBase {

	public RuleBasePubLogger(ObjectType objectType) {
		super(objectType);
	}
	
	@Override
	protected String getName(Map<String, Object> obj) {
		String name = new StringBuilder().append("[").append(ruleAppName).append("]").append("下的").append("[").append(ruleBaseName).append("]").
				append("下的规则库发布包:").append(obj.get("name")).toString();
		return name;
	}

}
