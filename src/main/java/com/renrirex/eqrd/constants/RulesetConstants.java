/*
 * String type codes for ruleset parts: BOM, ruleset, config and external jar use one digit, while
 * DRL header, DRL and rule flow use two digits.
 */
package com.renrirex.eqrd.constants;

public class RulesetConstants {

	public static final String TYPE_BOM = "1";
	
	public static final String TYPE_RULESET="2";
	
	public static final String TYPE_CONFIG="3";

	public static final String TYPE_EXTERNALJAR="4";
	
	public static final String TYPE_DRLHEADER = "21";
	
	public static final String TYPE_DRL = "22";
	
	public static final String TYPE_RULEFLOW = "23";

}
