/*
 * Holds one model-package record as a DaoEPBase entity with eleven string fields, and describes
 * each field as an EiColumn in the inherited eiMetadata. The constructor registers that metadata
 * first, because toMap looks up each field's column by key. fromMap and toMap convert between the
 * fields and a Map that uses the same key strings. Reading a map overwrites only the fields whose
 * entries are not empty and leaves the rest at their current values.
 */
package com.renrirex.eqrd.common.rd.domain;

import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.ep.DaoEPBase;
import com.renrirex.iplat4j.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The field names, the EiColumn names in initMetaData and the keys used by fromMap and toMap are
 * all the same string per field, so renaming one means changing it in all four places.
 */
public class TRdDBomPkg extends DaoEPBase {

	/**
	 * Each field starts as a single space, not null. fromMap falls back to that value for any key
	 * it reads as empty, so a freshly built object that is filled from a sparse map keeps " " in
	 * the unmapped fields.
	 */
	private String bomPkgId = " "; //业务模型包ID
	private String bomBaseId = " "; //业务模型库ID
	private String label = " "; //业务模型包标签名
	private String name = " "; //业务模型包名称
	private String parentPkgId = " "; //父业务模型包ID
	private String description = " "; //描述
	private String remark = " "; //备注
	private String createdDate = " "; //创建日期
	private String lastChangedDate = " "; //最后修改日期
	private String createdBy = " "; //创建人
	private String lastChangedBy = " "; //最后修改人
	
	/**
	 * Registers one column per field in eiMetadata, and bomPkgId is the only one marked as primary
	 * key. The lengths follow the width of each kind of value: 32 for ids, 96 for label and name,
	 * 750 for description, 3000 for remark, 14 for dates and 64 for user fields.
	 */
	public void initMetaData() {
		EiColumn bomPkgIdColumn = new EiColumn("bomPkgId");
		bomPkgIdColumn.setPrimaryKey(true);
		bomPkgIdColumn.setFieldLength(32);
		bomPkgIdColumn.setDescName("业务模型包ID");
		eiMetadata.addMeta(bomPkgIdColumn);
		EiColumn bomBaseIdColumn = new EiColumn("bomBaseId");
		bomBaseIdColumn.setFieldLength(32);
		bomBaseIdColumn.setDescName("业务模型库ID");
		eiMetadata.addMeta(bomBaseIdColumn);
		EiColumn bomPkgLabelColumn = new EiColumn("label");
		bomPkgLabelColumn.setFieldLength(96);
		bomPkgLabelColumn.setDescName("业务模型包标签名");
		eiMetadata.addMeta(bomPkgLabelColumn);
		EiColumn nameColumn = new EiColumn("name");
		nameColumn.setFieldLength(96);
		nameColumn.setDescName("业务模型包名称");
		eiMetadata.addMeta(nameColumn);
		// The metadata key is the string "parentPkgId", and that string has to match toMap's
		// getMeta call. The local variable name plays no part in the lookup.
		EiColumn parentIdColumn = new EiColumn("parentPkgId");
		parentIdColumn.setFieldLength(32);
		parentIdColumn.setDescName("父业务模型包ID");
		eiMetadata.addMeta(parentIdColumn);
		EiColumn descriptionColumn = new EiColumn("description");
		descriptionColumn.setFieldLength(750);
		descriptionColumn.setDescName("描述");
		eiMetadata.addMeta(descriptionColumn);
		EiColumn remarkColumn = new EiColumn("remark");
		remarkColumn.setFieldLength(3000);
		remarkColumn.setDescName("备注");
		eiMetadata.addMeta(remarkColumn);
		EiColumn createdDateColumn = new EiColumn("createdDate");
		createdDateColumn.setFieldLength(14);
		createdDateColumn.setDescName("创建日期");
		eiMetadata.addMeta(createdDateColumn);
		EiColumn lastChangedDateColumn = new EiColumn("lastChangedDate");
		lastChangedDateColumn.setFieldLength(14);
		lastChangedDateColumn.setDescName("最后修改日期");
		eiMetadata.addMeta(lastChangedDateColumn);
		EiColumn createdByColumn = new EiColumn("createdBy");
		createdByColumn.setFieldLength(64);
		createdByColumn.setDescName("创建人");
		eiMetadata.addMeta(createdByColumn);
		EiColumn lastChangedByColumn = new EiColumn("lastChangedBy");
		lastChangedByColumn.setFieldLength(64);
		lastChangedByColumn.setDescName("最后修改人");
		eiMetadata.addMeta(lastChangedByColumn);
	}

	/**
	 * initMetaData has to run before toMap is used, because each toMap entry asks eiMetadata for
	 * the column registered under the same key.
	 */
	public TRdDBomPkg() {
		initMetaData();
	}

	public String getBomPkgId() {
		return bomPkgId;
	}
	
	public void setBomPkgId(String bomPkgId) {
		this.bomPkgId = bomPkgId;
	}

	public String getBomBaseId() {
		return bomBaseId;
	}
	
	public void setBomBaseId(String bomBaseId) {
		this.bomBaseId = bomBaseId;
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
	
	public String getParentPkgId() {
		return parentPkgId;
	}
	
	public void setParentPkgId(String parentPkgId) {
		this.parentPkgId = parentPkgId;
	}
	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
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
	
	@Override
	public void fromMap(Map map) {
		// Each line converts the map entry to a string and keeps the current field value when that
		// string is empty. For example, on a new object, the map {"name": "A"} sets name to "A"
		// and leaves bomBaseId and the other fields at " ". The map must not be null, since get is
		// called on it directly.
		this.setBomPkgId(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("bomPkgId")), this.bomPkgId));
		this.setBomBaseId(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("bomBaseId")), this.bomBaseId));
		this.setLabel(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("label")), this.label));
		this.setName(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("name")), this.name));
		this.setParentPkgId(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("parentPkgId")), this.parentPkgId));
		this.setDescription(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("description")), this.description));
		this.setRemark(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("remark")), this.remark));
		this.setCreatedDate(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("createdDate")), this.createdDate));
		this.setLastChangedDate(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("lastChangedDate")), this.lastChangedDate));
		this.setCreatedBy(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("createdBy")), this.createdBy));
		this.setLastChangedBy(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("lastChangedBy")), this.lastChangedBy));
	}

	@Override
	public Map toMap() {
		// Builds a new HashMap on every call, so changes to the returned map do not reach the
		// entity. Each of the eleven entries is formatted together with its own column metadata
		// from eiMetadata.
		Map map = new HashMap();
		map.put("bomPkgId", StringUtils.toString(this.bomPkgId, this.eiMetadata.getMeta("bomPkgId")));
		map.put("bomBaseId", StringUtils.toString(this.bomBaseId, this.eiMetadata.getMeta("bomBaseId")));
		map.put("label", StringUtils.toString(this.label, this.eiMetadata.getMeta("label")));
		map.put("name", StringUtils.toString(this.name, this.eiMetadata.getMeta("name")));
		map.put("parentPkgId", StringUtils.toString(this.parentPkgId, this.eiMetadata.getMeta("parentPkgId")));
		map.put("description", StringUtils.toString(this.description, this.eiMetadata.getMeta("description")));
		map.put("remark", StringUtils.toString(this.remark, this.eiMetadata.getMeta("remark")));
		map.put("createdDate", StringUtils.toString(this.createdDate, this.eiMetadata.getMeta("createdDate")));
		map.put("lastChangedDate", StringUtils.toString(this.lastChangedDate, this.eiMetadata.getMeta("lastChangedDate")));
		map.put("createdBy", StringUtils.toString(this.createdBy, this.eiMetadata.getMeta("createdBy")));
		// The key written here matches the key fromMap reads, so passing a toMap result back
		// through fromMap restores the same field values.
		map.put("lastChangedBy", StringUtils.toString(this.lastChangedBy, this.eiMetadata.getMeta("lastChangedBy")));
		return map;
	}
}
