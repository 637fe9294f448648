/*
 * Names a rule base for the operation log from the map's plain name value, behind the bracketed
 * rule application name, with no path lookup.
 */
package com.renrirex.eqrd.log;

import com.renrirex.eqrd.dao.ObjectType;

import java.util.Map;

/**
 * 用于规则库的操作记录。
 */
public class RuleBaseLogger extends LoggerBase {

	public RuleBaseLogger(ObjectType objectType) {
		super(objectType);
	}

	@Override
	protected String getName(Map<String, Object> obj) {
		String name = new StringBuilder().append("[").append(ruleAppName).append("]").append("下的规则库:").append(obj.get("name")).toString();
		return name;
	}

}
