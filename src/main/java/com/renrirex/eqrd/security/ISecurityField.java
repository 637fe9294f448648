/*
 * Keys of the raw rule maps read and written by the rule data access statements, also used as
 * argument names when querying, inserting and deleting rules.
 */
package com.renrirex.eqrd.security;

public interface ISecurityField {

	public static final String FN_ruleId = "ruleId";
	public static final String FN_roleId = "roleId";
	public static final String FN_operations = "operations";
	public static final String FN_order = "order";
	public static final String FN_objectType = "objectType";
	public static final String FN_objectRef = "objectRef";
	public static final String FN_property = "property";
	public static final String FN_action = "action";
	public static final String FN_comments = "comments";
	public static final String FN_category = "category";
}
