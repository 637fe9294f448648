package com.renrirex.eqrd.dao;

import com.renrirex.iplatrules.commons.util.EqErrorDefs;
import com.renrirex.iplatrules.commons.util.GenericEqException;

import java.util.HashSet;
import java.util.Set;

/**
 * Names the properties of stored objects. A constant is one of three kinds: it has its own column
 * name, it is an alias that borrows another constant's column, or it is virtual and has neither.
 */
public enum ObjectProperty {
	/** uuid for the bom property object */
	bomPropId("BOM_PROP_ID"),
	
	/** uuid for the rule artifact object */
	ruleArtifactId("RULE_ARTIFACT_ID"),
	
	/** uuid for the bom view domain object */
	bomViewDomainId("BOM_VIEW_DOMAIN_ID"),
	
	/** uuid for the enum constant object */
	enumconstantId("ENUMCONSTANT_ID"),
	
	/** uuid for the external method object */
	methodId("METHOD_ID"),
	
	/** uuid for the rule base publish package object */
	pubPkgId("PUB_PKG_ID"),

	appId("APP_ID"),
	
	/** uuid for the all bom related object */
	bomBaseId("BOM_BASE_ID"),
	/** uuid for the bom package object */
	bomPkgId("BOM_PKG_ID"),
	/** uuid for the bom object */
	bomId("BOM_ID"),
	ruleBaseId("RULE_BASE_ID"),
	rulePkgId("RULE_PKG_ID"),
	/** uuid for the enum domain package object */
	enumdomainPkgId("ENUMDOMAIN_PKG_ID"),
	/** uuid for the enum domain object */
	enumdomainId("ENUMDOMAIN_ID"),
	
	/** uuid for the external jar object */
	jarId("JAR_ID"),
	
	/** uuid for the external class object */
	classId("CLASS_ID"),
	
	/** uuid for the parent package object */
	parentPkgId("PARENT_PKG_ID"),
	ruleTemplateId("RULE_TEMPLATE_ID"),
	parentTempId("PARENT_TEMP_ID"),
	
	label("LABEL"),
	name("NAME"),
	createdBy("CREATED_BY"),
	createdDate("CREATED_DATE"),
	lastChangedBy("LAST_CHANGED_BY"),
	lastChangedDate("LAST_CHANGED_DATE"),
	content("CONTENT"),
	dtContent("DTCONTENT"),
	isMainFlow("IS_MAIN_FLOW"),
	description("DESCRIPTION"),
	remark("REMARK"),
	ruleType("RULE_TYPE"),
	ruleGroupId("RULE_GROUP_ID"),
	trustCode("TRUST_CODE"),
	status("STATUS"),
	sortId("SORT_ID"),
	/** Enum item default constant value */
	constantvalue("CONSTANTVALUE"),
	bomPropType("BOM_PROP_TYPE"),
	returnValueType("RETURN_VALUE_TYPE"),
	shortMethodName("SHORT_METHOD_NAME"),
	translateFlag("TRANSLATE_FLAG"),
	translateResult("TRANSLATE_RESULT"),
	memberType("MEMBER_TYPE"),
	invokeModel("INVOKE_MODEL"),
	isComeFromDb("IS_COME_FROM_DB"),
	mappedTable("MAPPED_TABLE"),
	mappedField("MAPPED_FIELD"),
	dateEffective("DATE_EFFECTIVE"),
	dateExpires("DATE_EXPIRES"),
	enabled("ENABLED"),
	salience("SALIENCE"),
		
	// alias
	enumValue(constantvalue),
	/**
	 * ruleXml and RuleFlowXml both alias content, so they share the CONTENT column, and fromName
	 * resolves both of them to content.
	 */
	ruleXml(content),
	DtXml(dtContent),
	RuleFlowXml(content),
	
	// virtual
	version,
	versionComment,
	isUpdateMainVersion,

	eventless,
	
	;
	
	private final String columnName;
	private final ObjectProperty aliasOf;
	
	private ObjectProperty() {
		this.columnName = null;
		this.aliasOf = null;
	}
	
	private ObjectProperty(String columnName) {
		this.columnName = columnName;
		this.aliasOf = null;
	}
	
	private ObjectProperty(ObjectProperty aliasOf) {
		this.columnName = null;
		this.aliasOf = aliasOf;
	}
	
	public String getColumnName() {
		// An alias returns its target's column. A virtual constant has neither field set, so
		// callers must not ask it for a column.
		return (columnName != null) ? columnName : aliasOf.getColumnName();
	}
	
	protected ObjectProperty getOrigin() {
		return (aliasOf == null) ? this : aliasOf;
	}
	
	/**
	 * Aliases come back as their target, so "ruleXml" yields content. Any failure, an unknown or
	 * null name included, is rethrown as UnknownPropertyName.
	 */
	public static ObjectProperty fromName(String name) {
		try {
			ObjectProperty prop = valueOf(name);
			return (prop.aliasOf == null) ? prop : prop.aliasOf; 
		} catch (Exception e) {
			throw new GenericEqException(EqErrorDefs.UnknownPropertyName, name);
		}
	}
	
	/**
	 * Matches constant names, aliases and virtual constants included, not column names. The match
	 * is case-sensitive.
	 */
	public static boolean contains(String propName) {
		return propNames.contains(propName);
	}
	
	public boolean isContent() {
		// True only for these alias constants. A result of fromName never passes, because fromName
		// returns content instead.
		return this == RuleFlowXml || this == DtXml || this == ruleXml;
	}
	
	/**
	 * Also true for aliases, since their own columnName is null.
	 */
	public boolean isVirtual() {
		return columnName == null;
	}
	
	/**
	 * Filled by the static block below, which runs after every enum constant exists.
	 */
	private static Set<String> propNames = new HashSet<>();
	
	static {
		for (ObjectProperty ot : values()) {
			propNames.add(ot.name());
		}
	}
}
