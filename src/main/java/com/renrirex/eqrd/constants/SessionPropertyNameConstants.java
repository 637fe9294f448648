/*
 * Names of session properties holding the current rule app id and name, the default app, and the
 * rule base id and name.
 */
package com.renrirex.eqrd.constants;

public class SessionPropertyNameConstants {

	public static final String RULEAPPID = "ruleAppId";
	public static final String RULES_APPNAME = "rules_appName";
	public static final String DEFAULT_APP = "defaultapp";
	public static final String RULEBASEID = "ruleBaseId";
	public static final String RULEBASENAME ="ruleBaseName";
}
