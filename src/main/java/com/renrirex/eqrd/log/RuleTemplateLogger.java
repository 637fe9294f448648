/*
 * Names a rule template for the operation log by resolving the id under ruleTemplateId to a full
 * path behind the bracketed rule application name, with no rule base name.
 */
package com.renrirex.eqrd.log;

import com.renrirex.eqrd.dao.ObjectType;

import java.util.Map;

/**
 * 用于规则模板的操作记录。
 */
public class RuleTemplateLogger extends LoggerBase {

	public RuleTemplateLogger(ObjectType objectType) {
		super(objectType);
	}
	
	@Override
	protected String getName(Map<String, Object> obj) {
		String fullPathName = logHelper.getNameFullPath(objectType, (String) obj.get("ruleTemplateId"));
		String name = new StringBuilder().append("[").append(ruleAppName).append("]").append("下的规则模板:").append(fullPathName).toString();
		return name;
	}

}
