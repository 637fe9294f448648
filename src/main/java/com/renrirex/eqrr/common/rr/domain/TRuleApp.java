/*
 * Holds one rule application record as ten text fields and converts it to and from a map keyed by
 * the field names. The constructor runs initMetaData, which fills the inherited eiMetadata with
 * one column per field. toMap then looks each column up by name, so the names in initMetaData,
 * fromMap and toMap have to stay identical. fromMap reads every key and hands the field's current
 * value to defaultIfEmpty as the fallback, so the object's own values take part in the result.
 */
package com.renrirex.eqrr.common.rr.domain;

import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.ep.DaoEPBase;
import com.renrirex.iplat4j.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class TRuleApp extends DaoEPBase {
	
	/**
	 * Every field starts as a single space rather than null, so a fresh object already has a
	 * non-null fallback for fromMap and a non-null value for toMap.
	 */
	private String appId = " ";
	private String label = " ";
	private String name = " ";
	private String version = " ";
	private String description = " ";
	private String remark = " ";
	private String createdDate = " ";
	private String lastChangedDate = " ";
	private String createdBy = " ";
	private String lastChangedBy = " ";

	/**
	 * Adds the ten columns in field order, and only appId is marked primary key. Each length set
	 * here (32 for the id and label, 500 for description, 2000 for remark, 19 for both dates, 64
	 * for the user fields) is stored on that column's metadata, which toMap passes along when it
	 * formats the value.
	 */
	public void initMetaData() {
		EiColumn eiColumn = new EiColumn("appId");
		eiColumn.setPrimaryKey(true);
		eiColumn.setFieldLength(32);
		eiColumn.setDescName("应用ID");
		eiMetadata.addMeta(eiColumn);
		eiColumn = new EiColumn("label");
		eiColumn.setFieldLength(32);
		eiColumn.setDescName("应用标签名");
		eiMetadata.addMeta(eiColumn);
		eiColumn = new EiColumn("name");
		eiColumn.setFieldLength(64);
		eiColumn.setDescName("应用名称");
		eiMetadata.addMeta(eiColumn);
		eiColumn = new EiColumn("version");
		eiColumn.setFieldLength(10);
		eiColumn.setDescName("应用版本");
		eiMetadata.addMeta(eiColumn);
		eiColumn = new EiColumn("description");
		eiColumn.setFieldLength(500);
		eiColumn.setDescName("描述");
		eiMetadata.addMeta(eiColumn);
		eiColumn = new EiColumn("remark");
		eiColumn.setFieldLength(2000);
		eiColumn.setDescName("备注");
		eiMetadata.addMeta(eiColumn);
		eiColumn = new EiColumn("createdDate");
		eiColumn.setFieldLength(19);
		eiColumn.setDescName("创建日期");
		eiMetadata.addMeta(eiColumn);
		eiColumn = new EiColumn("lastChangedDate");
		eiColumn.setFieldLength(19);
		eiColumn.setDescName("最后修改日期");
		eiMetadata.addMeta(eiColumn);
		eiColumn = new EiColumn("createdBy");
		eiColumn.setFieldLength(64);
		eiColumn.setDescName("创建人");
		eiMetadata.addMeta(eiColumn);
		eiColumn = new EiColumn("lastChangedBy");
		eiColumn.setFieldLength(64);
		eiColumn.setDescName("最后修改人");
		eiMetadata.addMeta(eiColumn);
	}
	
	/**
	 * Metadata must be registered before toMap runs, because each toMap line reads its column from
	 * eiMetadata by name.
	 */
	public TRuleApp() {
		this.initMetaData();
	}

	/**
	 * @return appId
	 */
	public String getAppId() {
		return appId;
	}

	/**
	 * @param appId要设置的 appId
	 */
	public void setAppId(String appId) {
		// Stores the argument as given, null included, so a caller can replace the single-space
		// default with null.
		this.appId = appId;
	}

	/**
	 * @return label
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * @param label要设置的 label
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * @return name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name要设置的 name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @param version要设置的 version
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * @return description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description要设置的 description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return remark
	 */
	public String getRemark() {
		return remark;
	}

	/**
	 * @param remark要设置的 remark
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * @return createdDate
	 */
	public String getCreatedDate() {
		return createdDate;
	}

	/**
	 * @param createdDate要设置的 createdDate
	 */
	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	/**
	 * @return lastChangedDate
	 */
	public String getLastChangedDate() {
		return lastChangedDate;
	}

	/**
	 * @param lastChangedDate要设置的 lastChangedDate
	 */
	public void setLastChangedDate(String lastChangedDate) {
		this.lastChangedDate = lastChangedDate;
	}

	/**
	 * @return createdBy
	 */
	public String getCreatedBy() {
		return createdBy;
	}

	/**
	 * @param createdBy要设置的 createdBy
	 */
	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	/**
	 * @return lastChangedBy
	 */
	public String getLastChangedBy() {
		return lastChangedBy;
	}

	/**
	 * @param lastChangedBy要设置的 lastChangedBy
	 */
	public void setLastChangedBy(String lastChangedBy) {
		this.lastChangedBy = lastChangedBy;
	}

	/**
	 * Example: on a fresh object, a map holding only name "demo" passes "demo" for name. For every
	 * other key map.get yields null, and defaultIfEmpty receives that field's current single-space
	 * value as its fallback. A null map makes the first map.get throw NullPointerException.
	 */
	public void fromMap(Map map) {
		setAppId(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("appId")), appId));
		setLabel(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("label")), label));
		setName(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("name")), name));
		setVersion(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("version")), version));
		setDescription(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("description")), description));
		setRemark(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("remark")), remark));
		setCreatedDate(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("createdDate")), createdDate));
		setLastChangedDate(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("lastChangedDate")), lastChangedDate));
		setCreatedBy(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("createdBy")), createdBy));
		setLastChangedBy(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("lastChangedBy")), lastChangedBy));
	}

	/**
	 * Builds a new HashMap on each call, so editing the returned map does not touch this object's
	 * fields; each value is the field passed through StringUtils.toString with its column
	 * metadata.
	 */
	public Map toMap() {
		Map map = new HashMap();
		map.put("appId", StringUtils.toString(appId,eiMetadata.getMeta("appId")));
		map.put("label", StringUtils.toString(label,eiMetadata.getMeta("label")));
		map.put("name", StringUtils.toString(name,eiMetadata.getMeta("name")));
		map.put("version", StringUtils.toString(version,eiMetadata.getMeta("version")));
		map.put("description", StringUtils.toString(description,eiMetadata.getMeta("description")));
		map.put("remark", StringUtils.toString(remark,eiMetadata.getMeta("remark")));
		map.put("createdDate", StringUtils.toString(createdDate,eiMetadata.getMeta("createdDate")));
		map.put("lastChangedDate", StringUtils.toString(lastChangedDate,eiMetadata.getMeta("lastChangedDate")));
		map.put("createdBy", StringUtils.toString(createdBy,eiMetadata.getMeta("createdBy")));
		map.put("lastChangedBy", StringUtils.toString(lastChangedBy,eiMetadata.getMeta("lastChangedBy")));
		return map;
	}
}
