/*
 * String codes for rule artifacts: artifact type, lifecycle status, translation result, and the
 * prefix and suffix added when a copied rule's label or name repeats.
 */
package com.renrirex.eqrd.constants;

public class RuleArtifactConstants {
	
	/**
	 * Type codes are not declared in numeric order: rule flow is "1" although it comes last, and
	 * "2" is business rule.
	 */
	public static final String RULE_ARTIFACT_TYPE_TECHNICAL_RULE = "0"; // 技术规则  
	public static final String RULE_ARTIFACT_TYPE_BUSINESS_RULE = "2"; // 业务规则 
	public static final String RULE_ARTIFACT_TYPE_DECISION_TABLE_RULE = "3"; // 决策表规则 
	public static final String RULE_ARTIFACT_TYPE_WEB_DECISION_TABLE_RULE = "4"; // WEB决策表规则 
	public static final String RULE_ARTIFACT_TYPE_RULE_FLOW = "1"; // 规则流规则 

	/**
	 * Status codes run "0" to "4" in lifecycle order, from new through defined and validated or
	 * rejected to deployable.
	 */
	public static final String RULE_ARTIFACT_STATUS_NEW = "0"; // 新增规则
	public static final String RULE_ARTIFACT_STATUS_DEFINED = "1"; // 已定义
	public static final String RULE_ARTIFACT_STATUS_VALIDATED = "2"; // 验证通过
	public static final String RULE_ARTIFACT_STATUS_REJECTED = "3"; // 验证不通过
	public static final String RULE_ARTIFACT_STATUS_DEPLOYABLE = "4"; // 可发布
	
	public static final String RULE_ARTIFACT_TRANSLATE_SUCCESE = "0"; // 规则翻译成功
	public static final String RULE_ARTIFACT_TRANSLATE_FAILURE = "1"; // 规则翻译失败

	/**
	 * A duplicated label gets "copyOf" in front, and a duplicated name gets 的副本 after it.
	 */
	public static final String RULE_ARTIFACT_REPEAT_LABEL_PREIX ="copyOf"; // 规则标签名称重复前缀
	public static final String RULE_ARTIFACT_REPEAT_NAME_SUFFIX ="的副本"; // 规则名称重复后缀

}
