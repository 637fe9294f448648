/*
 * Base operation logger: each log method puts an action word in front of the name from getName,
 * which subclasses override for each object type. The constructor fixes the object type and reads
 * the current rule application and rule base names through a BusinessLogHelper, so subclasses can
 * use them when they build names.
 */
package com.renrirex.eqrd.log;

import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.eqrd.helper.BusinessLogHelper;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;

import java.util.Map;

public class LoggerBase implements IrrdLogger {

	protected final ObjectType objectType;
	protected final Logger logger;
	
	protected String ruleAppName;
	protected String ruleBaseName;
	protected BusinessLogHelper logHelper;
	
	/**
	 * Create a new LoggerBase for the object type.
	 *
	 * @param objectType The object type to create a new LoggerBase for.
	 */
	public LoggerBase(ObjectType objectType) {
		this.objectType  = objectType;
		// The logger is obtained for the object type's class, not for this class.
		this.logger = LoggerFactory.getLogger(objectType.getClass());
		logHelper = new BusinessLogHelper();
		if (logHelper.ruleAppId != null) {	// 如果规则应用ID不为空
			ruleAppName = logHelper.getRuleAppName(logHelper.ruleAppId);
		}
		if (logHelper.ruleBaseId != null) {	// 如果规则库ID不为空
			ruleBaseName = logHelper.getRuleBaseName(logHelper.ruleBaseId);
		}
	}
	
	protected String getName(Map<String, Object> obj) {
		String name = "规则应用:" + obj.get("name");
		return name;
	}

	@Override
	public void logInsert(Map<String, Object> obj) {
		// For example, inserting an application named A writes 新增规则应用:A.
		logger.log("新增" + getName(obj));
	}

	@Override
	public void logDelete(Map<String, Object> obj) {
		logger.log("删除" + getName(obj));
	}

	@Override
	public void logUpdate(Map<String, Object> obj) {
		logger.log("修改" + getName(obj));
	}
	
}
