/*
 * Names the strings that both ends of the XML protocol share: object type codes, property names,
 * rule type codes, and the element and attribute names of requests and responses. Parsers and
 * writers compare against these values, so changing one changes the format for both sides.
 */
package com.renrirex.eqrd.proxy.common;

/**
 * Constants for the XML protocol.
 */

public class Protocol {
	//// constants for object type
	public static final String MIME_Type = "application/xml";
	
	/**
	 * Short object type codes; all but APP and BOM have four letters.
	 */
	public static final String OBJ_APPLICATION = "APP";
	public static final String OBJ_BOMPKG = "BPKG";
	public static final String OBJ_BOM = "BOM";
	public static final String OBJ_BOMPROP = "BPRO";
	public static final String OBJ_RULEBASE = "RBAS";
	public static final String OBJ_RULEPKG = "RPKG";
	public static final String OBJ_RULEARTIFCT = "RULE";
	public static final String OBJ_RULEBASEPUB = "RPUB";
	public static final String OBJ_RULETEMPLATE = "RTEM";
	public static final String OBJ_BOMVIEWDOMAIN = "VDOM";
	public static final String OBJ_ENUMDOMIN = "ENUM";
	public static final String OBJ_ENUMITEM = "EITM";
	public static final String OBJ_EXTERNALJAR = "EJAR";
	public static final String OBJ_EXTERNALCLASS = "ECLS";
	public static final String OBJ_EXTERNALMETHOD = "EMTD";

	//// constants for property name
	
	public static final String PN_label = "label";
	/**
	 * PN_name holds the same string as ATT_propertyName, and PN_label the same as
	 * ATT_subObjectLabel, so the string alone cannot tell these uses apart.
	 */
	public static final String PN_name = "name";
	public static final String PN_description = "description";
	public static final String PN_remark = "remark";
	public static final String PN_content = "content";
	public static final String PN_ruleType = "ruleType";	
	
	// constants for property name of rule artifact
	public static final String LPN_description = "description";
	/**
	 * LPN_description above repeats PN_description's string, so both constants match the same
	 * property.
	 */
	public static final String LPN_ruleGroupId = "ruleGroupId";
	public static final String LPN_ruleTemplateId = "ruleTemplateId";
	public static final String LPN_trustCode = "trustCode";
	public static final String LPN_status = "status";
	public static final String LPN_sortId = "sortId";
	public static final String LPN_ruleXml = "ruleXml";
	public static final String LPN_enumValue = "enumValue";
	
	public static final String LPN_dateEffective = "dateEffective";
	public static final String LPN_dateExpires = "dateExpires";
	public static final String LPN_invokeModel = "invokeModel";
	public static final String LPN_ruleBaseId = "ruleBaseId";
	public static final String LPN_ruleArtifactId = "ruleArtifactId";
	public static final String LPN_salience = "salience";
	
	//// Constants for rule type
	public static final String RT_BizRule = "BIZ";
	/**
	 * Rule type codes range from two letters (DT) to four (FLOW).
	 */
	public static final String RT_TechRule = "TEC";
	public static final String RT_DTable = "DT";
	public static final String RT_RuleFlow = "FLOW";
	
	//// XML elements
	public static final String TAG_request = "request";
	public static final String TAG_response = "response";
	
	/**
	 * Request operation element names, one per kind of query or change.
	 */
	public static final String TAG_queryObj = "queryObj";
	public static final String TAG_querySubObjs = "querySubObjs";
	public static final String TAG_queryProp = "queryProp";
	public static final String TAG_updateProp = "updateProp";
	public static final String TAG_queryVoc = "queryVoc";
	public static final String TAG_queryParent = "queryParent";
	public static final String TAG_queryRuleText = "queryRuleText";
	
	public static final String TAG_createObj = "createObj";
	public static final String TAG_deleteObj = "deleteObj";
	
	public static final String TAG_queryRuleByGroup = "queryRuleByGroup";
	public static final String TAG_queryRuleByName = "queryRuleByName";
	public static final String TAG_checkRuleGroup = "checkRuleGroup";
	/**
	 * The constant's name differs from its value: the element written is "deploy".
	 */
	public static final String TAG_deployRuleBase = "deploy";
	public static final String TAG_queryEnumItem = "queryEnumItem";
	
	public static final String TAG_message = "message";
	public static final String TAG_result = "result";
	public static final String TAG_object = "object";
	public static final String TAG_ruleText = "ruleText";
	public static final String TAG_rule = "rule";
	public static final String TAG_vocabulary = "vocabulary";
	/**
	 * Names the child element of a property that holds its converted text, as PropertyParser reads
	 * and writes it.
	 */
	public static final String TAG_value = "value";
	public static final String TAG_warning = "warning";
	public static final String TAG_exception = "exception";

	//// XML/HTTP attributes
	public static final String ATT_id = "id";
	public static final String ATT_user = "user";
	public static final String ATT_token = "token";
	public static final String ATT_password = "password";
	public static final String ATT_uuid = "uuid";
	public static final String ATT_objectType = "objectType";
	public static final String ATT_subObjectType = "subObjectType";
	public static final String ATT_subObjectLabel = "label";
	public static final String ATT_ruleType = "ruleType";
	/**
	 * Attribute of a property element that gives its name; its type goes in ATT_propertyType.
	 */
	public static final String ATT_propertyName = "name";
	
	public static final String TAG_property = "property";	// not really an XML attribute, but a special element
	public static final String ATT_parentUuid = "pUuid";
	public static final String ATT_parentObjectType = "pObjectType";
	/**
	 * Holds a DataMapper code name: VARCHAR, INT32, INT64, NUMBER, BLOB or UNKNOWN.
	 */
	public static final String ATT_propertyType = "type";
	public static final String ATT_deleteRow  = "delete";
	public static final String ATT_updateRow  = "update";
}
