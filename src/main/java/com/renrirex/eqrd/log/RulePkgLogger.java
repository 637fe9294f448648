/*
 * Names a rule package for the operation log by resolving the id under rulePkgId to a full path,
 * nested under the bracketed rule application and rule base names.
 */
package com.renrirex.eqrd.log;

import com.renrirex.eqrd.dao.ObjectType;

import java.util.Map;

/**
 * 用于规则包的操作记录。
 */
public class RulePkgLogger extends LoggerBase {

	public RulePkgLogger(ObjectType objectType) {
		super(objectType);
	}
	
	@Override
	protected String getName(Map<String, Object> obj) {
		String fullPathName = logHelper.getNameFullPath(objectType, (String) obj.get("rulePkgId"));
		String name = new StringBuilder().append("[").append(ruleAppName).append("]").append("下的").append("[").append(ruleBaseName).append("]").
				append("下的规则包:").append(fullPathName).toString();
		return name;
	}
}
