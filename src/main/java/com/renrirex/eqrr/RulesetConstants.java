/*
 * Holds string keys for the request and response blocks of a ruleset package, two status codes,
 * and numeric resource type codes kept as strings.
 */
package com.renrirex.eqrr;

/**
 * 规则集的常量定义
 *
 */
public class RulesetConstants {
	// 规则集包的各个区域的标识
	// 规则集的查询请求参数节
	public  static final String RUQUEST_BLOCK_QUERYIES = "queries";
	// 规则集的全局变量值
	public  static final String RUQUEST_BLOCK_GLOBALS = "globals";
	// 规则集的输入输出参数节
	public  static final String RUQUEST_BLOCK_INOUT_FACTS = "inOutFacts";
	//规则集请求的非查询参数
	public  static final String RUQUEST_BLOCK_IN_FACTS = "inFacts";
	
	
	/**
	 * The response block keys reuse the same strings as the request keys.
	 */
	public  static final String RESPONSE_BLOCK_GLOBALS = "globals";
	public  static final String RESPONSE_BLOCK_INOUT_FACTS = "inOutFacts";
	public  static final String RESPONSE_BLOCK_OUT_FACTS = "inFacts";
	
	public  static final String RULESET_DESCRIPTOR = "rulesetDescriptor";
	
	/**
	 * Statuses are compared as strings, so "1" must be matched as text, not as a number.
	 */
	public  static final String RULESET_INACTIVE_STATUS = "0";
	public  static final String RULESET_ACTIVE_STATUS = "1";
	
	/**
	 * Type codes are strings; "21" to "23" are two-digit values alongside the single-digit ones.
	 */
	public final static String TYPE_BOM = "1";
    public final static String TYPE_RULESET = "2";
    public final static String TYPE_CONFIG = "3";
    public final static String TYPE_EXTERNALJAR = "4";
    public final static String TYPE_DRLHEADER = "21";
    public final static String TYPE_DRL = "22";
    public final static String TYPE_RULEFLOW = "23";
}
