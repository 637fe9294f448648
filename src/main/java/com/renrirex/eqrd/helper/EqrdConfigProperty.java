/*
 * Holds configuration values from the iPlatRules-eqrd-common properties file in public static
 * fields. The static initializer runs refresh once when the class is first used. refresh reloads
 * the whole file through PropertyLoader and reassigns every field, so callers can call it again to
 * pick up edits. The nested Config class owns the loaded Properties and converts raw strings to
 * booleans or ints.
 */
package com.renrirex.eqrd.helper;

import com.renrirex.iplatrules.commons.util.PropertyLoader;

import java.util.Properties;

/**
 * iPlatRules的配置属性
 * 
 * <p>
 * <b>使用说明</b>
 * <li>全局属性的名称使用<b>全部大写</b>以便于区别；</li>
 * <li>方法使用<b>引用</b>全局变量，以方便使用IDE的<code>Open Declaration</code>;</li>
 * 
 */
public class EqrdConfigProperty {

	// ////////////////////////////////////////////////////////////////////////////
	//
	// Public Global Property(公开属性)
	//
	// ////////////////////////////////////////////////////////////////////////////

	/**
	 * 是否启用定制功能
	 */
	public static boolean HBTRUST_CUSTOMIZE_ENABLE = false;
	
	/**
	 * UUID of the value type that marks the trust-plan variable. A missing key leaves it null
	 * after refresh, not the empty string.
	 */
	public static String HBTRUST_RULE_TRANSLATE_TRUSTPLANUUID = "";
	
	/**
	 * Template in which HuaBaoRuleCustomizeHelper replaces the placeholders
	 * {trustPlanVariableName}, {trustCode} and {ruleGroup}.
	 */
	public static String HBTRUST_RULE_TRANSLATE_APPENDTEMPLATE = "";
	
	/**
	 * 工程质量可靠性管理平台 url地址
	 */
	public static String EQRR_URL = "";
	
	/**
	 * 系统使用的规则集选择器名称
	 */
	public static String RULEARTIFACTSELECTOR;
	
	/**
	 * 是否启用默认的状态选择器的开关
	 */
	public static boolean BUILTINSELECTOR_ENABLESTATUSSELECTOR;
	
	/**
	 * 规则集生命周期状态选择器编码
	 */
	public static String BUILTINSELECTOR_RULEARTIFACT_STATUSCODE;
	
	/**
	 * 规则集生命周期状态选择器操作符
	 */
	public static String BUILTINSELECTOR_RULEARTIFACT_STATUSOPERATOR;
	

	// ////////////////////////////////////////////////////////////////////////////
	//
	// Other Support Function(支持函数)
	//
	// ////////////////////////////////////////////////////////////////////////////

	private static class Config {

		// properties文件的名称，不带后缀名
		private static final String PROPERT_FILE_NAME = "iPlatRules-eqrd-common";

		/**
		 * Replaced on every load; the getters read whichever Properties object the last load
		 * produced.
		 */
		private static Properties props;

		private static final void load() {
			props = PropertyLoader.loadProperties(PROPERT_FILE_NAME);
		}

		/**
		 * 根据key获取字符串属性
		 * @param key
		 * @return
		 */
		private static final String getStringProperty(String key) {
			return props.getProperty(key);
		}

		/**
		 * 根据key获取boolean属性
		 * @param key
		 * @return
		 */
		@SuppressWarnings("unused")
		private static final boolean getBooleanProperty(String key) {
			String value = getStringProperty(key);
			// A missing key, or any text other than true (ignoring case), yields false.
			return Boolean.valueOf(value);
		}

		private static int getIntProperty(String name)
				throws NumberFormatException {

			String val = getStringProperty(name);

			// A missing key is reported as a NumberFormatException instead of being parsed. An
			// unparsable value is rethrown with the raw text in the message.
			if (val == null) {
				throw new NumberFormatException(" null string");
			}

			try {
				return Integer.parseInt(val);
			} catch (NumberFormatException nfe) {
				throw new NumberFormatException(" '" + val + "'");
			}
		}

	}

	static {
		refresh();
	}

	// ////////////////////////////////////////////////////////////////////////////
	//
	// Load Config(加载全局属性)
	//
	// ////////////////////////////////////////////////////////////////////////////

	/**
	 * Load the configuration parameters from the property file.
	 */
	public static final void refresh() {

		Config.load();

		HBTRUST_CUSTOMIZE_ENABLE = Config.getBooleanProperty("hbtrust.customize.enable");
		HBTRUST_RULE_TRANSLATE_TRUSTPLANUUID = Config.getStringProperty("hbtrust.rule.translate.trustPlanUUID");
		HBTRUST_RULE_TRANSLATE_APPENDTEMPLATE = Config.getStringProperty("hbtrust.rule.translate.appendTemplate");

//		定义内置选择器的配置
		RULEARTIFACTSELECTOR = Config.getStringProperty("ruleArtifactSelector");
		BUILTINSELECTOR_ENABLESTATUSSELECTOR = Config.getBooleanProperty("builtInSelector.enableStatusSelector");
		BUILTINSELECTOR_RULEARTIFACT_STATUSCODE = Config.getStringProperty("builtInSelector.ruleArtifact.statusCode");
		BUILTINSELECTOR_RULEARTIFACT_STATUSOPERATOR = Config.getStringProperty("builtInSelector.ruleArtifact.statusOperator");

		// 工程质量可靠性管理平台 url地址
		EQRR_URL = Config.getStringProperty("eqrr.url");
	}
}
