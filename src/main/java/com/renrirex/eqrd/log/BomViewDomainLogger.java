/*
 * Names a business model view domain for the operation log from the map's name value, with no path
 * lookup, after the bracketed rule application name.
 */
package com.renrirex.eqrd.log;

import com.renrirex.eqrd.dao.ObjectType;

import java.util.Map;

/**
 * 用于业务模型视图域的操作记录。
 */
public class BomViewDomainLogger extends LoggerBase {

	public BomViewDomainLogger(ObjectType objectType) {
		super(objectType);
	}
	
	@Override
	protected String getName(Map<String, Object> obj) {
		String name = new StringBuilder().append("[").append(ruleAppName).append("]").append("下的业务模型视图域:").append(obj.get("name")).toString();
		return name;
	}

}
