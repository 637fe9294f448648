/*
 * Names a business model for the operation log: the id under bomId is resolved to a full path,
 * then prefixed with the bracketed rule application name.
 */
package com.renrirex.eqrd.log;

import com.renrirex.eqrd.dao.ObjectType;

import java.util.Map;

/**
 * 用于业务模型的操作记录。
 */
public class BomLogger extends LoggerBase {

	public BomLogger(ObjectType objectType) {
		super(objectType);
	}

	@Override
	protected String getName(Map<String, Object> obj) {
		String fullPathName = logHelper.getNameFullPath(objectType, (String) obj.get("bomId"));
		String name = new StringBuilder().append("[").append(ruleAppName).append("]").append("下的业务模型:").append(fullPathName).toString();
		return name;
	}

}
