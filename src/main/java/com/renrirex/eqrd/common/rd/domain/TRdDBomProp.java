/*
 * Holds one model-property record as a DaoEPBase entity: its owning model, its type, its label and
 * name, an optional table and field mapping, a value and audit fields. The constructor fills
 * eiMetadata with one EiColumn per field, and toMap then looks each one up by key. fromMap
 * overwrites a field only when its map entry is not empty. The value field also accepts a second
 * key, propValue. typeDesc is written by toMap, but fromMap does not read it, so it changes only
 * through setTypeDesc.
 */
package com.renrirex.eqrd.common.rd.domain;

import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.ep.DaoEPBase;
import com.renrirex.iplat4j.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * There are seventeen fields, and each is declared as a column in initMetaData and written by
 * toMap under the same key string. fromMap reads sixteen of them, skipping typeDesc.
 */
public class TRdDBomProp extends DaoEPBase {

	/**
	 * Most fields start as a single space rather than null, and fromMap uses the current value as
	 * its fallback for empty entries. typeGroup and isComeFromDb start differently, as noted on
	 * their lines.
	 */
	private String bomPropId = " "; //业务模型属性ID
	private String bomId = " "; //业务模型ID
	private String bomPropType = " "; //业务模型属性类型UUID
	/**
	 * typeGroup starts as an empty string, not a single space. fromMap's fallback for it is
	 * therefore "" when the map holds no usable value.
	 */
	private String typeGroup = ""; //业务模型属性类型组
	private String typeDesc = " "; //业务模型属性类型
	private String label = " "; //业务模型属性标签名
	private String name = " "; //业务模型属性名称
	/**
	 * This flag defaults to "0", and its column is declared with length 1, so it holds one
	 * character.
	 */
	private String isComeFromDb = "0"; //是否自动获取数据库值
	private String mappedTable = " "; //映射表
	private String mappedField = " "; //映射字段
	private String description = " "; //描述
	private String remark = " "; //备注
	private String value = " "; //属性值
	private String createdDate = " "; //创建日期
	private String lastChangedDate = " "; //最后修改日期
	private String createdBy = " "; //创建人
	private String lastChangedBy = " "; //最后修改人
	
	/**
	 * bomPropId is the only column marked as primary key. bomId and the typed columns use lengths
	 * of 32 or 64, label and name 96, value 100, description 750 and remark 3000.
	 */
	public void initMetaData() {
		EiColumn bomPropIdColumn = new EiColumn("bomPropId");
		bomPropIdColumn.setPrimaryKey(true);
		bomPropIdColumn.setFieldLength(32);
		bomPropIdColumn.setDescName("业务模型属性ID");
		eiMetadata.addMeta(bomPropIdColumn);
		EiColumn bomIdColumn = new EiColumn("bomId");
		bomIdColumn.setFieldLength(32);
		// The descName of this column is the literal "BOM_ID", unlike the Chinese names on the
		// other columns. It is used as given.
		bomIdColumn.setDescName("BOM_ID");
		eiMetadata.addMeta(bomIdColumn);
		EiColumn bomPropTypeColumn = new EiColumn("bomPropType");
		bomPropTypeColumn.setFieldLength(64);
		bomPropTypeColumn.setDescName("业务模型属性类型UUID");
		eiMetadata.addMeta(bomPropTypeColumn);
		EiColumn typeGroupColumn = new EiColumn("typeGroup");
		typeGroupColumn.setFieldLength(64);
		typeGroupColumn.setDescName("业务模型属性类型组");
		eiMetadata.addMeta(typeGroupColumn);
		EiColumn typeDescColumn = new EiColumn("typeDesc");
		typeDescColumn.setFieldLength(64);
		typeDescColumn.setDescName("业务模型属性类型");
		eiMetadata.addMeta(typeDescColumn);
		EiColumn bomPropLabelColumn = new EiColumn("label");
		bomPropLabelColumn.setFieldLength(96);
		bomPropLabelColumn.setDescName("业务模型属性标签名");
		eiMetadata.addMeta(bomPropLabelColumn);
		EiColumn nameColumn = new EiColumn("name");
		nameColumn.setFieldLength(96);
		nameColumn.setDescName("业务模型属性名称");
		eiMetadata.addMeta(nameColumn);
		EiColumn isComeFromDbColumn = new EiColumn("isComeFromDb");
		isComeFromDbColumn.setFieldLength(1);
		isComeFromDbColumn.setDescName("是否自动获取数据库值");
		eiMetadata.addMeta(isComeFromDbColumn);
		EiColumn mappedTableColumn = new EiColumn("mappedTable");
		mappedTableColumn.setFieldLength(32);
		mappedTableColumn.setDescName("映射表");
		eiMetadata.addMeta(mappedTableColumn);
		EiColumn mappedFieldColumn = new EiColumn("mappedField");
		mappedFieldColumn.setFieldLength(32);
		mappedFieldColumn.setDescName("映射字段");
		eiMetadata.addMeta(mappedFieldColumn);
		EiColumn descriptionColumn = new EiColumn("description");
		descriptionColumn.setFieldLength(750);
		descriptionColumn.setDescName("描述");
		eiMetadata.addMeta(descriptionColumn);
		EiColumn remarkColumn = new EiColumn("remark");
		remarkColumn.setFieldLength(3000);
		remarkColumn.setDescName("备注");
		eiMetadata.addMeta(remarkColumn);
		EiColumn valueColumn = new EiColumn("value");
		valueColumn.setFieldLength(100);
		valueColumn.setDescName("属性值");
		eiMetadata.addMeta(valueColumn);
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
	 * Registering the metadata here lets every toMap call find a column for each key it writes.
	 */
	public TRdDBomProp() {
		initMetaData();
	}

	public String getBomPropId() {
		return bomPropId;
	}
	
	public void setBomPropId(String bomPropId) {
		this.bomPropId = bomPropId;
	}
	
	public String getBomId() {
		return bomId;
	}

	public void setBomId(String bomId) {
		this.bomId = bomId;
	}

	public String getBomPropType() {
		return bomPropType;
	}

	public void setBomPropType(String bomPropType) {
		this.bomPropType = bomPropType;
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
	
	public String getIsComeFromDb() {
		return isComeFromDb;
	}
	
	public void setIsComeFromDb(String isComeFromDb) {
		this.isComeFromDb = isComeFromDb;
	}
	
	public String getMappedTable() {
		return mappedTable;
	}
	
	public void setMappedTable(String mappedTable) {
		this.mappedTable = mappedTable;
	}
	
	public String getMappedField() {
		return mappedField;
	}
	
	public void setMappedField(String mappedField) {
		this.mappedField = mappedField;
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

	/**
	 * Returns the value field. The getter is named getvalue, with a lower-case v, while its setter
	 * is setValue.
	 */
	public String getvalue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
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
		// Every line follows the same rule: convert the entry to a string and keep the current
		// field value if it is empty. Taking the existing comment below as an example, the map
		// {"propValue": "5"} sets value to "5", while {"value": "7", "propValue": "5"} sets it to
		// "7". The map must not be null.
		this.setBomPropId(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("bomPropId")), this.bomPropId));
		this.setBomId(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("bomId")), this.bomId));
		this.setBomPropType(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("bomPropType")), this.bomPropType));
		// A missing typeGroup entry leaves the field at "" on a new object, because that field
		// starts as an empty string.
		this.setTypeGroup(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("typeGroup")), this.typeGroup));
		this.setLabel(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("label")), this.label));
		this.setName(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("name")), this.name));
		// A missing or empty isComeFromDb entry keeps the current flag, which is "0" on a new
		// object.
		this.setIsComeFromDb(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("isComeFromDb")), this.isComeFromDb));
		this.setMappedTable(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("mappedTable")), this.mappedTable));
		this.setMappedField(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("mappedField")), this.mappedField));
		this.setDescription(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("description")), this.description));
		this.setRemark(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("remark")), this.remark));
		// The value is read from the key value, as toMap writes it, and otherwise from propValue.
		this.setValue(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("value")),
				StringUtils.defaultIfEmpty(StringUtils.toString(map.get("propValue")), this.value)));
		this.setCreatedDate(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("createdDate")), this.createdDate));
		this.setLastChangedDate(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("lastChangedDate")), this.lastChangedDate));
		this.setCreatedBy(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("createdBy")), this.createdBy));
		this.setLastChangedBy(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("lastChangedBy")), this.lastChangedBy));
	}

	@Override
	public Map toMap() {
		// Builds a new HashMap from all seventeen fields on each call, and formats each value with
		// the column that initMetaData registered under the same key.
		Map map = new HashMap();
		map.put("bomPropId", StringUtils.toString(this.bomPropId, this.eiMetadata.getMeta("bomPropId")));
		map.put("bomId", StringUtils.toString(this.bomId, this.eiMetadata.getMeta("bomId")));
		map.put("bomPropType", StringUtils.toString(this.bomPropType, this.eiMetadata.getMeta("bomPropType")));
		map.put("typeGroup", StringUtils.toString(this.typeGroup, this.eiMetadata.getMeta("typeGroup")));
		// typeDesc appears in the output map, but fromMap never reads this key. A round trip
		// through toMap and fromMap leaves the receiving object's typeDesc unchanged.
		map.put("typeDesc", StringUtils.toString(this.typeDesc, this.eiMetadata.getMeta("typeDesc")));
		map.put("label", StringUtils.toString(this.label, this.eiMetadata.getMeta("label")));
		map.put("name", StringUtils.toString(this.name, this.eiMetadata.getMeta("name")));
		map.put("isComeFromDb", StringUtils.toString(this.isComeFromDb, this.eiMetadata.getMeta("isComeFromDb")));
		map.put("mappedTable", StringUtils.toString(this.mappedTable, this.eiMetadata.getMeta("mappedTable")));
		map.put("mappedField", StringUtils.toString(this.mappedField, this.eiMetadata.getMeta("mappedField")));
		map.put("description", StringUtils.toString(this.description, this.eiMetadata.getMeta("description")));
		map.put("remark", StringUtils.toString(this.remark, this.eiMetadata.getMeta("remark")));
		// Written only under the key "value". fromMap reads that key first and falls back to
		// propValue only when it is empty.
		map.put("value", StringUtils.toString(this.value, this.eiMetadata.getMeta("value")));
		map.put("createdDate", StringUtils.toString(this.createdDate, this.eiMetadata.getMeta("createdDate")));
		map.put("lastChangedDate", StringUtils.toString(this.lastChangedDate, this.eiMetadata.getMeta("lastChangedDate")));
		map.put("createdBy", StringUtils.toString(this.createdBy, this.eiMetadata.getMeta("createdBy")));
		map.put("lastChangedBy", StringUtils.toString(this.lastChangedBy, this.eiMetadata.getMeta("lastChangedBy")));
		return map;
	}

	public String getTypeDesc() {
		return typeDesc;
	}

	/**
	 * This setter is the only place typeDesc is assigned after construction.
	 */
	public void setTypeDesc(String typeDesc) {
		this.typeDesc = typeDesc;
	}

	public String getTypeGroup() {
		return typeGroup;
	}

	public void setTypeGroup(String typeGroup) {
		this.typeGroup = typeGroup;
	}
}
