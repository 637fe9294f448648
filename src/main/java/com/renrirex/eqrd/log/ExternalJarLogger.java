/*
 * Names a function package for the operation log from the map's plain name value, placed after the
 * bracketed rule application name, with no path lookup.
 */
package com.renrirex.eqrd.log;

import com.renrirex.eqrd.dao.ObjectType;

import java.util.Map;

/**
 * 用于函数包的操作记录。
 */
public class ExternalJarLogger extends LoggerBase {

	public ExternalJarLogger(ObjectType objectType) {
		super(objectType);
	}
	
	@Override
	protected String getName(Map<String, Object> obj) {
		String name = new StringBuilder().append("[").append(ruleAppName).append("]").append("下的函数包:").append(obj.get("name")).toString();
		return name;
	}

}
