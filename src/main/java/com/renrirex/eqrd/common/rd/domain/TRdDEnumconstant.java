/*
 * Holds one enumeration constant: its identifier, the enumeration domain it belongs to, label,
 * name, constant value, text fields, audit fields, a trustCode and an Integer sortId. The
 * constructor registers column metadata for the thirteen columns, fromMap fills the fields from a
 * Map, and toMap writes them back formatted by that metadata. Twelve columns are strings handled
 * with StringUtils, while sortId is an Integer parsed through NumberUtils in fromMap and starts as
 * null rather than a single space. Each column round-trips only while its key stays identical in
 * all three methods.
 */
package com.renrirex.eqrd.common.rd.domain;

import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.ep.DaoEPBase;
import com.renrirex.iplat4j.util.NumberUtils;
import com.renrirex.iplat4j.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * String fields default to a single space and sortId to null, so a new instance has no sort
 * position until one is set or read from a map.
 */
public class TRdDEnumconstant extends DaoEPBase {

      /**
     * 枚举常量ID
     */
    private String enumconstantId = " ";


      /**
     * 枚举域ID
     */
    private String enumdomainId = " ";


      /**
     * 标签名
     */
    private String label = " ";


      /**
     * 名称
     */
    private String name = " ";


      /**
     * 常量值
     */
    private String constantvalue = " ";


      /**
     * 描述
     */
    private String description = " ";


      /**
     * 备注
     */
    private String remark = " ";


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


      /**
     * 合同计划号
     */
    private String trustCode = " ";


      /**
     * 序号
     */
    private Integer sortId = null;

    /**
     * Columns are added in field order. sortId is registered like the text columns, with a length
     * and description and no other setting in this code.
     */
    public void initMetaData() {
        EiColumn eiColumn;

		/**
	 	* 枚举常量ID
	 	*/
        eiColumn = new EiColumn("enumconstantId");
        // Only enumconstantId is the primary key; enumdomainId is a plain column tying the
        // constant to its domain.
        eiColumn.setPrimaryKey(true);
        eiColumn.setFieldLength(32);
        eiColumn.setDescName("枚举常量ID");
        eiMetadata.addMeta(eiColumn);

		/**
	 	* 枚举域ID
	 	*/
        eiColumn = new EiColumn("enumdomainId");
        eiColumn.setFieldLength(32);
        eiColumn.setDescName("枚举域ID");
        eiMetadata.addMeta(eiColumn);

		/**
	 	* 标签名
	 	*/
        eiColumn = new EiColumn("label");
        // Label and constant value are limited to 32 characters, and name to 64.
        eiColumn.setFieldLength(32);
        eiColumn.setDescName("标签名");
        eiMetadata.addMeta(eiColumn);

		/**
	 	* 名称
	 	*/
        eiColumn = new EiColumn("name");
        eiColumn.setFieldLength(64);
        eiColumn.setDescName("名称");
        eiMetadata.addMeta(eiColumn);

		/**
	 	* 常量值
	 	*/
        eiColumn = new EiColumn("constantvalue");
        eiColumn.setFieldLength(32);
        eiColumn.setDescName("常量值");
        eiMetadata.addMeta(eiColumn);

		/**
	 	* 描述
	 	*/
        eiColumn = new EiColumn("description");
        // Text columns here are narrower than in the view-domain class: description takes 500
        // characters against 750 there, and remark 2000 against 3000.
        eiColumn.setFieldLength(500);
        eiColumn.setDescName("描述");
        eiMetadata.addMeta(eiColumn);

		/**
	 	* 备注
	 	*/
        eiColumn = new EiColumn("remark");
        eiColumn.setFieldLength(2000);
        eiColumn.setDescName("备注");
        eiMetadata.addMeta(eiColumn);

		/**
	 	* 创建日期
	 	*/
        eiColumn = new EiColumn("createdDate");
        // Date columns are 19 characters wide here against 14 in the view-domain class, so a date
        // value that fits here may be too long there.
        eiColumn.setFieldLength(19);
        eiColumn.setDescName("创建日期");
        eiMetadata.addMeta(eiColumn);

		/**
	 	* 最后修改日期
	 	*/
        eiColumn = new EiColumn("lastChangedDate");
        eiColumn.setFieldLength(19);
        eiColumn.setDescName("最后修改日期");
        eiMetadata.addMeta(eiColumn);

		/**
	 	* 创建人
	 	*/
        eiColumn = new EiColumn("createdBy");
        eiColumn.setFieldLength(64);
        eiColumn.setDescName("创建人");
        eiMetadata.addMeta(eiColumn);

		/**
	 	* 最后修改人
	 	*/
        eiColumn = new EiColumn("lastChangedBy");
        eiColumn.setFieldLength(64);
        eiColumn.setDescName("最后修改人");
        eiMetadata.addMeta(eiColumn);

		/**
	 	* 合同计划号
	 	*/
        eiColumn = new EiColumn("trustCode");
        // trustCode takes up to 64 characters and is read and written like the other string
        // columns.
        eiColumn.setFieldLength(64);
        eiColumn.setDescName("合同计划号");
        eiMetadata.addMeta(eiColumn);

		/**
	 	* 序号
	 	*/
        eiColumn = new EiColumn("sortId");
        // sortId is given a length of 10, the same width as version in the custom-attribute class.
        eiColumn.setFieldLength(10);
        eiColumn.setDescName("序号");
        eiMetadata.addMeta(eiColumn);
    }

    /**
     * Builds metadata for all thirteen columns before any map conversion can run.
     */
    public TRdDEnumconstant(){
      initMetaData();
    }

    public String getEnumconstantId() {
        return enumconstantId;
    }

    public void setEnumconstantId(String enumconstantId) {
        this.enumconstantId = enumconstantId;
    }

    public String getEnumdomainId() {
        return enumdomainId;
    }

    public void setEnumdomainId(String enumdomainId) {
        this.enumdomainId = enumdomainId;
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

    public String getConstantvalue() {
        return constantvalue;
    }

    public void setConstantvalue(String constantvalue) {
        this.constantvalue = constantvalue;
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

    public String getTrustCode() {
        return trustCode;
    }

    public void setTrustCode(String trustCode) {
        this.trustCode = trustCode;
    }

    public Integer getSortId() {
        return sortId;
    }

    /**
     * Accepts null, which is also the initial value; toMap then receives null for sortId.
     */
    public void setSortId(Integer sortId) {
        this.sortId = sortId;
    }



    /**
     * String fields use defaultIfEmpty with the current value as fallback, while sortId goes
     * through NumberUtils.toInteger with the current sortId as its default. Example: a map entry
     * sortId "5" sets sortId to 5, and with no such entry the setter receives the default passed
     * in, which is null on a fresh object.
     */
    @Override
    public void fromMap(Map map) {
        setEnumconstantId(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("enumconstantId")), enumconstantId));
        setEnumdomainId(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("enumdomainId")), enumdomainId));
        setLabel(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("label")), label));
        setName(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("name")), name));
        setConstantvalue(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("constantvalue")), constantvalue));
        setDescription(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("description")), description));
        setRemark(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("remark")), remark));
        setCreatedDate(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("createdDate")), createdDate));
        setLastChangedDate(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("lastChangedDate")), lastChangedDate));
        setCreatedBy(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("createdBy")), createdBy));
        setLastChangedBy(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("lastChangedBy")), lastChangedBy));
        setTrustCode(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("trustCode")), trustCode));
        // The map value is turned into a string before parsing, so both an Integer 5 and the text
        // "5" reach toInteger in string form.
        setSortId(NumberUtils.toInteger(StringUtils.toString(map.get("sortId")), sortId));
    }


    /**
     * Returns a fresh HashMap with all thirteen keys. sortId is passed with its metadata to the
     * same StringUtils.toString call used for the string fields.
     */
    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
        public Map toMap() {
        Map map= new HashMap();
        map.put("enumconstantId", StringUtils.toString(enumconstantId, eiMetadata.getMeta("enumconstantId")));
        map.put("enumdomainId", StringUtils.toString(enumdomainId, eiMetadata.getMeta("enumdomainId")));
        map.put("label", StringUtils.toString(label, eiMetadata.getMeta("label")));
        map.put("name", StringUtils.toString(name, eiMetadata.getMeta("name")));
        map.put("constantvalue", StringUtils.toString(constantvalue, eiMetadata.getMeta("constantvalue")));
        map.put("description", StringUtils.toString(description, eiMetadata.getMeta("description")));
        map.put("remark", StringUtils.toString(remark, eiMetadata.getMeta("remark")));
        map.put("createdDate", StringUtils.toString(createdDate, eiMetadata.getMeta("createdDate")));
        map.put("lastChangedDate", StringUtils.toString(lastChangedDate, eiMetadata.getMeta("lastChangedDate")));
        map.put("createdBy", StringUtils.toString(createdBy, eiMetadata.getMeta("createdBy")));
        map.put("lastChangedBy", StringUtils.toString(lastChangedBy, eiMetadata.getMeta("lastChangedBy")));
        map.put("trustCode", StringUtils.toString(trustCode, eiMetadata.getMeta("trustCode")));
        // sortId may still be null here if it was never set or supplied.
        map.put("sortId", StringUtils.toString(sortId, eiMetadata.getMeta("sortId")));
        return map;
    }
}
