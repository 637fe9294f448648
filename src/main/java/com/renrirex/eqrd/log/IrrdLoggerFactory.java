/*
 * Maps each object type to the logger class that names it in the operation log, and builds a new
 * logger on every request by reflection. The map is filled once in the static initializer.
 * getLogger looks up the class and calls its public constructor that takes an ObjectType, so every
 * registered class needs such a constructor.
 */
package com.renrirex.eqrd.log;

import com.renrirex.eqrd.dao.ObjectType;

import java.util.HashMap;
import java.util.Map;

/**
 * A simple factory creating the operation logger for an object type.
 */
public class IrrdLoggerFactory {

	public static IrrdLogger getLogger(ObjectType objType) {
		Class<? extends IrrdLogger> loggerClass = ObjTypeLoggerMap.get(objType);
		// A type with no registered class raises IllegalStateException instead of yielding a
		// logger.
		if (loggerClass == null) {
			throw new IllegalStateException();
		}
		try {
			return loggerClass.getConstructor(ObjectType.class).newInstance(objType);
		} catch (Exception e) {
			// If the constructor is missing or throws, the stack trace is printed and the caller
			// receives null.
			e.printStackTrace();
		}
		return null;
	}
	
	private static Map<ObjectType, Class< ? extends IrrdLogger>> ObjTypeLoggerMap = new HashMap<ObjectType, Class<? extends IrrdLogger>>();
	static {
		// Application objects use LoggerBase itself, whose default name is 规则应用: followed by the
		// name value.
		ObjTypeLoggerMap.put(ObjectType.OT_Application, LoggerBase.class);
		ObjTypeLoggerMap.put(ObjectType.OT_Bom, BomLogger.class);
		ObjTypeLoggerMap.put(ObjectType.OT_BomPkg, BomPkgLogger.class);
		ObjTypeLoggerMap.put(ObjectType.OT_BomProperty, BomPropLogger.class);
		ObjTypeLoggerMap.put(ObjectType.OT_BomViewDomain, BomViewDomainLogger.class);
		ObjTypeLoggerMap.put(ObjectType.OT_EnumDomain, EnumDomainLogger.class);
		ObjTypeLoggerMap.put(ObjectType.OT_EnumItem, EnumItemLogger.class);
		ObjTypeLoggerMap.put(ObjectType.OT_RuleBase, RuleBaseLogger.class);
		ObjTypeLoggerMap.put(ObjectType.OT_RulePkg, RulePkgLogger.class);
		ObjTypeLoggerMap.put(ObjectType.OT_RuleArtifact, RuleLogger.class);
		ObjTypeLoggerMap.put(ObjectType.OT_RuleBasePublish, RuleBasePubLogger.class);
		ObjTypeLoggerMap.put(ObjectType.OT_ExternalJar, ExternalJarLogger.class);
		ObjTypeLoggerMap.put(ObjectType.OT_ExternalClass, ExternalClassLogger.class);
		ObjTypeLoggerMap.put(ObjectType.OT_ExternalMethod, ExternalMethodLogger.class);
		ObjTypeLoggerMap.put(ObjectType.OT_RuleTemplate, RuleTemplateLogger.class);
	}
}
