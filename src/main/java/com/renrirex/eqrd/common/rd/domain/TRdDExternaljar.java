/*
 * Represents an external jar record, including the jar's raw bytes in data, and converts it to and
 * from a Map. The constructor fills the inherited eiMetadata with twelve column descriptions,
 * which toMap later looks up by name. The map form carries the descriptive string fields plus an
 * isUpload flag computed from data. fromMap reads back only the ten plain string fields, so data
 * and isUpload can be set only through setData and setIsUpload.
 */
package com.renrirex.eqrd.common.rd.domain;

import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.ep.DaoEPBase;
import com.renrirex.iplat4j.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class TRdDExternaljar extends DaoEPBase{

	private String jarId	= " "; /*JAR ID*/
	private String label	= " "; /*JAR标签名*/
	private String name	= " "; /*JAR名称*/
	/**
	 * data has no default and stays null until setData is called. toMap treats null and a
	 * zero-length array the same way.
	 */
	private byte[] data; /*JAR 内容*/
	private String bomBaseId	= " "; /*JAR所在的业务模型库*/
	private String description	= " "; /*描述*/
	private String remark	= " "; /*备注*/
	private String createdDate	= " "; /*创建日期*/
	private String lastChangedDate	= " "; /*最后修改日期*/
	private String createdBy	= " "; /*创建人*/
	private String lastChangedBy	= " "; /*最后修改人*/
	/**
	 * toMap does not emit the value stored here under isUpload, because that entry is recomputed
	 * from data on every call.
	 */
	private String isUpload = " "; /*是否上传外部帮助Jar*/


	public void initMetaData(){
		EiColumn eiColumn = new EiColumn("jarId");
		eiColumn.setFieldLength(32);
		eiColumn.setDescName("JAR ID");
		eiMetadata.addMeta(eiColumn);
		eiColumn=new EiColumn("label");
		eiColumn.setFieldLength(32);
		eiColumn.setDescName("JAR标签名");
		eiMetadata.addMeta(eiColumn);
		eiColumn=new EiColumn("name");
		eiColumn.setFieldLength(64);
		eiColumn.setDescName("JAR名称");
		eiMetadata.addMeta(eiColumn);
		// data is the only column here registered without a field length.
		eiColumn=new EiColumn("data");
		eiColumn.setDescName("JAR 内容");
		eiMetadata.addMeta(eiColumn);
		eiColumn=new EiColumn("bomBaseId");
		eiColumn.setFieldLength(32);
		eiColumn.setDescName("JAR所在的业务模型库");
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
		eiColumn=new EiColumn("isUpload");
		eiColumn.setFieldLength(2);
		eiColumn.setDescName("是否上传外部帮助Jar");
		eiMetadata.addMeta(eiColumn);
	}

	/**
	 * Calling initMetaData here ensures the column descriptions exist before toMap asks eiMetadata
	 * for them.
	 */
	public TRdDExternaljar(){
		this.initMetaData();
	}

	public String getJarId() {
		return this.jarId;
	}
	public void setJarId(String jarId){
		this.jarId=jarId;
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
	/**
	 * Returns the stored array itself, not a copy, so a caller that changes its contents changes
	 * this record and the next toMap result.
	 */
	public byte[] getData() {
		return this.data;
	}
	public void setData(byte[] data){
		this.data=data;
	}
	public String getBomBaseId() {
		return this.bomBaseId;
	}
	public void setBomBaseId(String bomBaseId){
		this.bomBaseId=bomBaseId;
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
	public String getIsUpload() {
		return isUpload;
	}
	public void setIsUpload(String isUpload) {
		this.isUpload = isUpload;
	}

	/**
	 * Uses the current value of each field as the defaultIfEmpty fallback, so keys that are
	 * missing or empty leave those fields unchanged. No "data" or "isUpload" key is read, so a map
	 * produced by toMap cannot restore either value.
	 */
	public void fromMap(Map map){
		setJarId(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("jarId")),this.jarId));
		setLabel(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("label")),this.label));
		setName(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("name")),this.name));
		setBomBaseId(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("bomBaseId")),this.bomBaseId));
		setDescription(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("description")),this.description));
		setRemark(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("remark")),this.remark));
		setCreatedDate(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("createdDate")),this.createdDate));
		setLastChangedDate(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("lastChangedDate")),this.lastChangedDate));
		setCreatedBy(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("createdBy")),this.createdBy));
		setLastChangedBy(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("lastChangedBy")),this.lastChangedBy));
	}	

	/**
	 * Emits twelve keys, one for each field except data. For example, data of 4 bytes yields
	 * isUpload "1", while null or new byte[0] yields "0", whatever the isUpload field holds. Every
	 * other value is formatted against the column metadata of the same name.
	 */
	public Map toMap(){
		Map map = new HashMap();
		map.put("jarId", StringUtils.toString(this.jarId, eiMetadata.getMeta("jarId")));
		map.put("label", StringUtils.toString(this.label, eiMetadata.getMeta("label")));
		map.put("name", StringUtils.toString(this.name, eiMetadata.getMeta("name")));
		// the jar content itself is not mapped; only whether one is present
		if(data!=null&&data.length>0){
			map.put("isUpload","1");
		}else{
			map.put("isUpload","0");
		}
		map.put("bomBaseId", StringUtils.toString(this.bomBaseId, eiMetadata.getMeta("bomBaseId")));
		map.put("description", StringUtils.toString(this.description, eiMetadata.getMeta("description")));
		map.put("remark", StringUtils.toString(this.remark, eiMetadata.getMeta("remark")));
		map.put("createdDate", StringUtils.toString(this.createdDate, eiMetadata.getMeta("createdDate")));
		map.put("lastChangedDate", StringUtils.toString(this.lastChangedDate, eiMetadata.getMeta("lastChangedDate")));
		map.put("createdBy", StringUtils.toString(this.createdBy, eiMetadata.getMeta("createdBy")));
		map.put("lastChangedBy", StringUtils.toString(this.lastChangedBy, eiMetadata.getMeta("lastChangedBy")));
		return map;
	}

	
	
}
