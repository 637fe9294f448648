/*
 * Names a function for the operation log by turning the id under methodId into a full path behind
 * the bracketed rule application name.
 */
package com.renrirex.eqrd.log;

import com.renrirex.eqrd.dao.ObjectType;

import java.util.Map;

/**
 * 用于函数的操作记录。
 */
public class ExternalMethodLogger extends LoggerBase {

	public ExternalMethodLogger(ObjectType objectType) {
		super(objectType);
	}
	
	@Override
	protected String getName(Map<String, Object> obj) {
		String fullPathName = logHelper.getNameFullPath(objectType, (String) obj.get("methodId"));
		String name = new StringBuilder().append("[").append(ruleAppName).append("]").append("下的函数:").append(fullPathName).toString();
		return name;
	}

}
