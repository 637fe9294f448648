/*
 * Names a function class for the operation log by turning the id under classId into a full path
 * behind the bracketed rule application name.
 */
package com.renrirex.eqrd.log;

import com.renrirex.eqrd.dao.ObjectType;

import java.util.Map;

/**
 * 用于函数类的操作记录。
 */
public class ExternalClassLogger extends LoggerBase {

	public ExternalClassLogger(ObjectType objectType) {
		super(objectType);
	}

	@Override
	protected String getName(Map<String, Object> obj) {
		String fullPathName = logHelper.getNameFullPath(objectType, (String) obj.get("classId"));
		String name = new StringBuilder().append("[").append(ruleAppName).append("]").append("下的函数类:").append(fullPathName).toString();
		return name;
	}

}
