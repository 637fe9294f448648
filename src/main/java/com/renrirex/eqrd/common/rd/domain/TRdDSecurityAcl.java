/*
 * Holds one access-control rule record made up of eight string fields and three numeric ones:
 * order, operations and action. It converts the record to and from maps for the iplat4j DAO base
 * class. The constructor builds the column metadata that toMap looks up for each field. Numeric
 * fields start at zero, while string fields start as a single space.
 */
package com.renrirex.eqrd.common.rd.domain;

import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.ep.DaoEPBase;
import com.renrirex.iplat4j.util.NumberUtils;
import com.renrirex.iplat4j.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class TRdDSecurityAcl extends DaoEPBase {
	/**
	 * AC_RULE_ID
	 */
	private String ruleId = " ";
	/**
	 * order and operations are Integers that start at 0. That is also the fallback fromMap passes
	 * for them on a fresh object.
	 */
	private Integer order = 0;
	private String roleId = " ";
	private Integer operations = 0;
	private String objectType = " ";
	private String objectRef = " ";
	private String property = " ";
	/**
	 * action is a Long rather than an Integer, which is why fromMap parses it with
	 * NumberUtils.toLong.
	 */
	private Long action = 0L;
	private String comments = " ";
	private String category = " ";
	private String internalProperty = " ";

	public TRdDSecurityAcl() {
		initMetaData();
	}

	/**
	 * Only ruleId gets a description name and the primary-key flag; the other ten columns set only
	 * a length. Every column name must equal the key used in fromMap and toMap, since toMap
	 * fetches metadata by those strings.
	 */
	public void initMetaData() {
		EiColumn column = null;
		column = new EiColumn("ruleId");
		column.setPrimaryKey(true);
		column.setFieldLength(32);
		column.setDescName("AC_RULE_ID");
		eiMetadata.addMeta(column);

		column = new EiColumn("order");
		column.setFieldLength(64);
		eiMetadata.addMeta(column);

		column = new EiColumn("roleId");
		column.setFieldLength(256);
		eiMetadata.addMeta(column);

		column = new EiColumn("operations");
		column.setFieldLength(64);
		eiMetadata.addMeta(column);

		column = new EiColumn("objectType");
		column.setFieldLength(4);
		eiMetadata.addMeta(column);

		column = new EiColumn("objectRef");
		column.setFieldLength(32);
		eiMetadata.addMeta(column);

		column = new EiColumn("property");
		column.setFieldLength(4);
		eiMetadata.addMeta(column);

		column = new EiColumn("action");
		column.setFieldLength(1);
		eiMetadata.addMeta(column);

		column = new EiColumn("comments");
		column.setFieldLength(2000);
		eiMetadata.addMeta(column);

		column = new EiColumn("category");
		column.setFieldLength(1);
		eiMetadata.addMeta(column);

		column = new EiColumn("internalProperty");
		column.setFieldLength(20);
		eiMetadata.addMeta(column);
	}

	public String getRuleId() {
		return ruleId;
	}

	public void setRuleId(String ruleId) {
		this.ruleId = ruleId;
	}

	public Integer getOrder() {
		return order;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public Integer getOperations() {
		return operations;
	}

	public void setOperations(Integer operations) {
		this.operations = operations;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getObjectRef() {
		return objectRef;
	}

	public void setObjectRef(String objectRef) {
		this.objectRef = objectRef;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public Long getAction() {
		return action;
	}

	public void setAction(Long action) {
		this.action = action;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getInternalProperty() {
		return internalProperty;
	}

	public void setInternalProperty(String internalProperty) {
		this.internalProperty = internalProperty;
	}

	/**
	 * Reads eleven keys named after the fields. String fields go through
	 * StringUtils.defaultIfEmpty, and the numeric fields go through NumberUtils.toInteger or
	 * toLong. Every call passes the present field value as the fallback, so on a fresh object the
	 * fallbacks are " " for the strings and 0 for order, operations and action.
	 */
	public void fromMap(Map input) {
		setRuleId(StringUtils.defaultIfEmpty(
				StringUtils.toString(input.get("ruleId")), this.ruleId));
		// StringUtils.toString is applied before parsing, so a map value stored as the number 3 is
		// turned into text before NumberUtils.toInteger reads it.
		setOrder(NumberUtils.toInteger(StringUtils.toString(input.get("order")),
				this.order));
		setRoleId(StringUtils.defaultIfEmpty(
				StringUtils.toString(input.get("roleId")), this.roleId));
		setOperations(NumberUtils.toInteger(StringUtils.toString(input
				.get("operations")), this.operations));
		setObjectType(StringUtils.defaultIfEmpty(StringUtils.toString(input
				.get("objectType")), this.objectType));
		setObjectRef(StringUtils.defaultIfEmpty(
				StringUtils.toString(input.get("objectRef")), this.objectRef));
		setProperty(StringUtils.defaultIfEmpty(
				StringUtils.toString(input.get("property")), this.property));
		setAction(NumberUtils.toLong(StringUtils.toString(input.get("action")),
				this.action));
		setComments(StringUtils.defaultIfEmpty(
				StringUtils.toString(input.get("comments")), this.comments));
		setCategory(StringUtils.defaultIfEmpty(
				StringUtils.toString(input.get("category")), this.category));
		setInternalProperty(StringUtils.defaultIfEmpty(StringUtils.toString(input
				.get("internalProperty")), this.internalProperty));
	}

	/**
	 * Returns a new HashMap with the same eleven keys that fromMap reads. Each value is built by
	 * StringUtils.toString from the field and its EiColumn, so the numeric fields pass through the
	 * same conversion as the text ones.
	 */
	public Map toMap() {
		Map map = new HashMap();
		map.put("ruleId", StringUtils.toString(this.ruleId, this.eiMetadata
				.getMeta("ruleId")));
		map.put("order", StringUtils.toString(this.order, this.eiMetadata
				.getMeta("order")));
		map.put("roleId", StringUtils.toString(this.roleId, this.eiMetadata
				.getMeta("roleId")));
		map.put("operations", StringUtils.toString(this.operations, this.eiMetadata
				.getMeta("operations")));
		map.put("objectType", StringUtils.toString(this.objectType, this.eiMetadata
				.getMeta("objectType")));
		map.put("objectRef", StringUtils.toString(this.objectRef, this.eiMetadata
				.getMeta("objectRef")));
		map.put("property", StringUtils.toString(this.property, this.eiMetadata
				.getMeta("property")));
		map.put("action", StringUtils.toString(this.action, this.eiMetadata
				.getMeta("action")));
		map.put("comments", StringUtils.toString(this.comments, this.eiMetadata
				.getMeta("comments")));
		map.put("category", StringUtils.toString(this.category, this.eiMetadata
				.getMeta("category")));
		map.put("internalProperty", StringUtils.toString(this.internalProperty,
				this.eiMetadata.getMeta("internalProperty")));
		return map;
	}
}
