/*
 * Holds one enum-domain record as string fields and converts it to and from a Map keyed by the
 * field names. The constructor registers a column description for each field in the inherited
 * eiMetadata. toMap looks those descriptions up by the same names when it formats values, so
 * initMetaData must run before toMap. fromMap merges incoming entries over the current values
 * field by field instead of rebuilding the object, so callers can apply partial maps.
 */
package com.renrirex.eqrd.common.rd.domain;

import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.ep.DaoEPBase;
import com.renrirex.iplat4j.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class TRdDEnumdomain extends DaoEPBase{

	/**
	 * Every string field starts as a single space rather than null, so a new instance returns
	 * non-null values from its getters until a setter is given null.
	 */
	private String enumdomainId	= " "; /*ENUMDOMAIN_ID*/
	private String enumdomainPkgId	= " "; /*ENUMDOMAIN_ID包ID*/
	private String label	= " "; /*标签名*/
	private String name	= " "; /*名称*/
	private String description	= " "; /*描述*/
	private String remark	= " "; /*备注*/
	private String createdDate	= " "; /*创建日期*/
	private String lastChangedDate	= " "; /*最后修改日期*/
	private String createdBy	= " "; /*创建人*/
	private String lastChangedBy	= " "; /*最后修改人*/


	/**
	 * Registers ten columns in field order, each with a maximum length and a display name. The
	 * strings given to EiColumn are the same keys toMap passes to getMeta and fromMap reads from
	 * the map, so renaming a field means changing all three places.
	 */
	public void initMetaData(){
		EiColumn eiColumn = new EiColumn("enumdomainId");
		// enumdomainId is the only column in this record flagged as primary key.
		eiColumn.setPrimaryKey(true);
		eiColumn.setFieldLength(32);
		eiColumn.setDescName("ENUMDOMAIN_ID");
		eiMetadata.addMeta(eiColumn);
		eiColumn=new EiColumn("enumdomainPkgId");
		eiColumn.setFieldLength(32);
		eiColumn.setDescName("ENUMDOMAIN_ID包ID");
		eiMetadata.addMeta(eiColumn);
		eiColumn=new EiColumn("label");
		eiColumn.setFieldLength(32);
		eiColumn.setDescName("标签名");
		eiMetadata.addMeta(eiColumn);
		eiColumn=new EiColumn("name");
		eiColumn.setFieldLength(64);
		eiColumn.setDescName("名称");
		eiMetadata.addMeta(eiColumn);
		eiColumn=new EiColumn("description");
		eiColumn.setFieldLength(500);
		eiColumn.setDescName("描述");
		eiMetadata.addMeta(eiColumn);
		eiColumn=new EiColumn("remark");
		eiColumn.setFieldLength(2000);
		eiColumn.setDescName("备注");
		eiMetadata.addMeta(eiColumn);
		eiColumn=new EiColumn("createdDate");
		eiColumn.setFieldLength(19);
		eiColumn.setDescName("创建日期");
		eiMetadata.addMeta(eiColumn);
		eiColumn=new EiColumn("lastChangedDate");
		eiColumn.setFieldLength(19);
		eiColumn.setDescName("最后修改日期");
		eiMetadata.addMeta(eiColumn);
		eiColumn=new EiColumn("createdBy");
		eiColumn.setFieldLength(64);
		eiColumn.setDescName("创建人");
		eiMetadata.addMeta(eiColumn);
		eiColumn=new EiColumn("lastChangedBy");
		eiColumn.setFieldLength(64);
		eiColumn.setDescName("最后修改人");
		eiMetadata.addMeta(eiColumn);
	}

	/**
	 * Calling initMetaData here fills eiMetadata once per instance, before fromMap or toMap can
	 * run.
	 */
	public TRdDEnumdomain(){
		this.initMetaData();
	}

	public String getEnumdomainId() {
		return this.enumdomainId;
	}
	public void setEnumdomainId(String enumdomainId){
		this.enumdomainId=enumdomainId;
	}
	public String getEnumdomainPkgId() {
		return this.enumdomainPkgId;
	}
	public void setEnumdomainPkgId(String enumdomainPkgId){
		this.enumdomainPkgId=enumdomainPkgId;
	}
	public String getLabel() {
		return this.label;
	}
	public void setLabel(String label){
		this.label=label;
	}
	public String getName() {
		return this.name;
	}
	public void setName(String name){
		this.name=name;
	}
	public String getDescription() {
		return this.description;
	}
	public void setDescription(String description){
		this.description=description;
	}
	public String getRemark() {
		return this.remark;
	}
	public void setRemark(String remark){
		this.remark=remark;
	}
	public String getCreatedDate() {
		return this.createdDate;
	}
	public void setCreatedDate(String createdDate){
		this.createdDate=createdDate;
	}
	public String getLastChangedDate() {
		return this.lastChangedDate;
	}
	public void setLastChangedDate(String lastChangedDate){
		this.lastChangedDate=lastChangedDate;
	}
	public String getCreatedBy() {
		return this.createdBy;
	}
	public void setCreatedBy(String createdBy){
		this.createdBy=createdBy;
	}
	public String getLastChangedBy() {
		return this.lastChangedBy;
	}
	public void setLastChangedBy(String lastChangedBy){
		this.lastChangedBy=lastChangedBy;
	}

	/**
	 * Each entry is converted with StringUtils.toString and passed to defaultIfEmpty with the
	 * field's current value as the fallback, so an absent or empty entry leaves that field as it
	 * was. For example, a map holding only label and name changes those two fields and keeps the
	 * other eight, including any single-space defaults.
	 */
	public void fromMap(Map map){
		setEnumdomainId(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("enumdomainId")),this.enumdomainId));
		setEnumdomainPkgId(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("enumdomainPkgId")),this.enumdomainPkgId));
		setLabel(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("label")),this.label));
		setName(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("name")),this.name));
		setDescription(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("description")),this.description));
		setRemark(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("remark")),this.remark));
		setCreatedDate(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("createdDate")),this.createdDate));
		setLastChangedDate(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("lastChangedDate")),this.lastChangedDate));
		setCreatedBy(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("createdBy")),this.createdBy));
		setLastChangedBy(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("lastChangedBy")),this.lastChangedBy));
	}	

	/**
	 * Builds a new HashMap on every call, with one entry per field. Each value is formatted
	 * against the column metadata registered in initMetaData under the same key.
	 */
	public Map toMap(){
		Map map = new HashMap();
		map.put("enumdomainId", StringUtils.toString(this.enumdomainId, eiMetadata.getMeta("enumdomainId")));
		map.put("enumdomainPkgId", StringUtils.toString(this.enumdomainPkgId, eiMetadata.getMeta("enumdomainPkgId")));
		map.put("label", StringUtils.toString(this.label, eiMetadata.getMeta("label")));
		map.put("name", StringUtils.toString(this.name, eiMetadata.getMeta("name")));
		map.put("description", StringUtils.toString(this.description, eiMetadata.getMeta("description")));
		map.put("remark", StringUtils.toString(this.remark, eiMetadata.getMeta("remark")));
		map.put("createdDate", StringUtils.toString(this.createdDate, eiMetadata.getMeta("createdDate")));
		map.put("lastChangedDate", StringUtils.toString(this.lastChangedDate, eiMetadata.getMeta("lastChangedDate")));
		map.put("createdBy", StringUtils.toString(this.createdBy, eiMetadata.getMeta("createdBy")));
		map.put("lastChangedBy", StringUtils.toString(this.lastChangedBy, eiMetadata.getMeta("lastChangedBy")));
		return map;
	}

	
	
}
