/*
 * Names an enum domain item for the operation log by turning the id under enumconstantId into a
 * full path behind the bracketed rule application name.
 */
package com.renrirex.eqrd.log;

import com.renrirex.eqrd.dao.ObjectType;

import java.util.Map;

/**
 * 用于枚举域条目的操作记录。
 */
public class EnumItemLogger extends LoggerBase {

	public EnumItemLogger(ObjectType objectType) {
		super(objectType);
	}
	
	@Override
	protected String getName(Map<String, Object> obj) {
		String fullPathName = logHelper.getNameFullPath(objectType, (String) obj.get("enumconstantId"));
		String name = new StringBuilder().append("[").append(ruleAppName).append("]").append("下的枚举域条目:").append(fullPathName).toString();
		return name;
	}

}
