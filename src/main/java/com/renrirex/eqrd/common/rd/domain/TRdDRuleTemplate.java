/*
 * Holds one rule template record in twelve fields and converts it to and from untyped maps, with
 * column metadata that describes each field to the iplat4j DAO base class. The constructor fills
 * that metadata first, and toMap then looks up each column by the same key it writes into the map.
 * fromMap reads the same keys and passes each field's present value as the fallback, so one object
 * can be filled from several maps in turn. Every field except sortId is a String.
 */
package com.renrirex.eqrd.common.rd.domain;

import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.ep.DaoEPBase;
import com.renrirex.iplat4j.util.NumberUtils;
import com.renrirex.iplat4j.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A mutable bean on DaoEPBase: eleven String fields start as a single space, and sortId starts as
 * null, so sortId is the only field whose starting value is null.
 */
public class TRdDRuleTemplate extends DaoEPBase {
	/**
	 * 规则模板类别ID
	 */
	private String ruleTemplateId = " ";
	/**
	 * 规则应用ID
	 */
	private String appId = " ";
	/**
	 * 标签名
	 */
	private String label = " ";
	/**
	 * 名称
	 */
	private String name = " ";
	/**
	 * 序号
	 */
	private Integer sortId = null;
	/**
	 * 调用类型
	 */
	private String invokeModel = " ";
	/**
	 * 父模板
	 */
	private String parentTempId = " ";
	/**
	 * 描述
	 */
	private String description = " ";
	/**
	 * 创建日期
	 */
	private String createdDate = " ";
	/**
	 * 最后修改日期
	 */
	private String lastChangedDate = " ";
	/**
	 * 创建人
	 */
	private String createdBy = " ";
	/**
	 * 最后修改人
	 */
	private String lastChangedBy = " ";

	public TRdDRuleTemplate() {
		// initMetaData has to run before toMap is called, because toMap fetches each field's
		// EiColumn from eiMetadata by name; the constructor makes sure of this.
		initMetaData();
	}

	/**
	 * Registers one EiColumn per field, in declaration order, with ruleTemplateId as the only
	 * primary key. Column names must match the map keys used in fromMap and toMap exactly, since
	 * toMap looks columns up by those strings. The lengths record the field sizes, for example one
	 * character for invokeModel and 1500 for description.
	 */
	public void initMetaData() {
		EiColumn column = null;
		column = new EiColumn("ruleTemplateId");
		column.setPrimaryKey(true);
		column.setFieldLength(64);
		column.setDescName("规则模板类别ID");
		eiMetadata.addMeta(column);

		column = new EiColumn("appId");
		column.setFieldLength(64);
		column.setDescName("规则应用ID");
		eiMetadata.addMeta(column);

		column = new EiColumn("label");
		column.setFieldLength(64);
		column.setDescName("标签名");
		eiMetadata.addMeta(column);

		column = new EiColumn("name");
		column.setFieldLength(192);
		column.setDescName("名称");
		eiMetadata.addMeta(column);

		// sortId is recorded with length 10 but is held as an Integer, not a String.
		column = new EiColumn("sortId");
		column.setFieldLength(10);
		column.setDescName("序号");
		eiMetadata.addMeta(column);

		column = new EiColumn("invokeModel");
		column.setFieldLength(1);
		column.setDescName("调用类型");
		eiMetadata.addMeta(column);

		column = new EiColumn("parentTempId");
		column.setFieldLength(64);
		column.setDescName("父模板");
		eiMetadata.addMeta(column);

		column = new EiColumn("description");
		column.setFieldLength(1500);
		column.setDescName("描述");
		eiMetadata.addMeta(column);

		column = new EiColumn("createdDate");
		column.setFieldLength(19);
		column.setDescName("创建日期");
		eiMetadata.addMeta(column);

		column = new EiColumn("lastChangedDate");
		column.setFieldLength(19);
		column.setDescName("最后修改日期");
		eiMetadata.addMeta(column);

		column = new EiColumn("createdBy");
		column.setFieldLength(64);
		column.setDescName("创建人");
		eiMetadata.addMeta(column);

		column = new EiColumn("lastChangedBy");
		column.setFieldLength(64);
		column.setDescName("最后修改人");
		eiMetadata.addMeta(column);
	}

	public String getRuleTemplateId() {
		return ruleTemplateId;
	}

	public void setRuleTemplateId(String ruleTemplateId) {
		this.ruleTemplateId = ruleTemplateId;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getSortId() {
		return sortId;
	}

	public void setSortId(Integer sortId) {
		this.sortId = sortId;
	}

	public String getInvokeModel() {
		return invokeModel;
	}

	public void setInvokeModel(String invokeModel) {
		this.invokeModel = invokeModel;
	}

	public String getParentTempId() {
		return parentTempId;
	}

	public void setParentTempId(String parentTempId) {
		this.parentTempId = parentTempId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public String getLastChangedDate() {
		return lastChangedDate;
	}

	public void setLastChangedDate(String lastChangedDate) {
		this.lastChangedDate = lastChangedDate;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public String getLastChangedBy() {
		return lastChangedBy;
	}

	public void setLastChangedBy(String lastChangedBy) {
		this.lastChangedBy = lastChangedBy;
	}

	/**
	 * Copies values from a map keyed by field name. Each value is first passed through
	 * StringUtils.toString and then handed to a helper along with the field's current value as the
	 * fallback. For example, on a fresh object with no "label" entry, the call becomes
	 * defaultIfEmpty on that converted value with " " as the fallback. Keys other than these
	 * twelve are never read.
	 */
	public void fromMap(Map input) {
		setRuleTemplateId(StringUtils.defaultIfEmpty(
				StringUtils.toString(input.get("ruleTemplateId")),
				this.ruleTemplateId));
		setAppId(StringUtils.defaultIfEmpty(
				StringUtils.toString(input.get("appId")), this.appId));
		setLabel(StringUtils.defaultIfEmpty(
				StringUtils.toString(input.get("label")), this.label));
		setName(StringUtils.defaultIfEmpty(
				StringUtils.toString(input.get("name")), this.name));
		// sortId is the only field parsed as a number, through NumberUtils.toInteger; its fallback
		// is the current sortId, which is null on a fresh object.
		setSortId(NumberUtils.toInteger(StringUtils.toString(input.get("sortId")),
				this.sortId));
		setInvokeModel(StringUtils.defaultIfEmpty(
				StringUtils.toString(input.get("invokeModel")), this.invokeModel));
		setParentTempId(StringUtils.defaultIfEmpty(
				StringUtils.toString(input.get("parentTempId")), this.parentTempId));
		setDescription(StringUtils.defaultIfEmpty(
				StringUtils.toString(input.get("description")), this.description));
		setCreatedDate(StringUtils.defaultIfEmpty(
				StringUtils.toString(input.get("createdDate")), this.createdDate));
		setLastChangedDate(StringUtils.defaultIfEmpty(
				StringUtils.toString(input.get("lastChangedDate")),
				this.lastChangedDate));
		setCreatedBy(StringUtils.defaultIfEmpty(
				StringUtils.toString(input.get("createdBy")), this.createdBy));
		setLastChangedBy(StringUtils.defaultIfEmpty(
				StringUtils.toString(input.get("lastChangedBy")), this.lastChangedBy));
	}

	/**
	 * Builds a new HashMap holding all twelve field names as keys, so it has the same key set that
	 * fromMap reads. Each value comes from StringUtils.toString applied to the field together with
	 * its EiColumn.
	 */
	public Map toMap() {
		Map map = new HashMap();
		map.put("ruleTemplateId", StringUtils.toString(this.ruleTemplateId,
				this.eiMetadata.getMeta("ruleTemplateId")));
		map.put("appId", StringUtils.toString(this.appId, this.eiMetadata
				.getMeta("appId")));
		map.put("label", StringUtils.toString(this.label, this.eiMetadata
				.getMeta("label")));
		map.put("name", StringUtils.toString(this.name, this.eiMetadata
				.getMeta("name")));
		// sortId is the only non-String value converted here, and on an object where it was never
		// set, null is what gets passed in.
		map.put("sortId", StringUtils.toString(this.sortId, this.eiMetadata
				.getMeta("sortId")));
		map.put("invokeModel", StringUtils.toString(this.invokeModel,
				this.eiMetadata.getMeta("invokeModel")));
		map.put("parentTempId", StringUtils.toString(this.parentTempId,
				this.eiMetadata.getMeta("parentTempId")));
		map.put("description", StringUtils.toString(this.description,
				this.eiMetadata.getMeta("description")));
		map.put("createdDate", StringUtils.toString(this.createdDate,
				this.eiMetadata.getMeta("createdDate")));
		map.put("lastChangedDate", StringUtils.toString(this.lastChangedDate,
				this.eiMetadata.getMeta("lastChangedDate")));
		map.put("createdBy", StringUtils.toString(this.createdBy,
				this.eiMetadata.getMeta("createdBy")));
		map.put("lastChangedBy", StringUtils.toString(this.lastChangedBy,
				this.eiMetadata.getMeta("lastChangedBy")));
		return map;
	}
}
