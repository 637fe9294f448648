/*
 * Names an enum domain for the operation log by turning the id under enumdomainId into a full path
 * behind the bracketed rule application name.
 */
package com.renrirex.eqrd.log;

import com.renrirex.eqrd.dao.ObjectType;

import java.util.Map;

/**
 * 用于枚举域的操作记录。
 */
public class EnumDomainLogger extends LoggerBase {

	public EnumDomainLogger(ObjectType objectType) {
		super(objectType);
	}

	@Override
	protected String getName(Map<String, Object> obj) {
		String fullPathName = logHelper.getNameFullPath(objectType, (String) obj.get("enumdomainId"));
		String name = new StringBuilder().append("[").append(ruleAppName).append("]").append("下的枚举域:").append(fullPathName).toString();
		return name;
	}

}
