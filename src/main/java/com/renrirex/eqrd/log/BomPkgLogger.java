/*
 * Names a business model package for the operation log by resolving the id under bomPkgId to a
 * full path and prefixing the bracketed rule application name.
 */
package com.renrirex.eqrd.log;

import com.renrirex.eqrd.dao.ObjectType;

import java.util.Map;

/**
 * 用于业务模型包的操作记录。
 */
public class BomPkgLogger extends LoggerBase {

	public BomPkgLogger(ObjectType objectType) {
		super(objectType);
	}
	
	@Override
	protected String getName(Map<String, Object> obj) {
		String fullPathName = logHelper.getNameFullPath(objectType, (String) obj.get("bomPkgId"));
		String name = new StringBuilder().append("[").append(ruleAppName).append("]").append("下的业务模型包:").append(fullPathName).toString();
		return name;
	}

}
