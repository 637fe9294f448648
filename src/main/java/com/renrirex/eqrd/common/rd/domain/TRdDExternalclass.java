/*
 * Represents an external class entry as string fields and converts it to and from a Map keyed by
 * the field names. The entry holds the class's full path, short name, owning jar, model library,
 * status and package path. The constructor registers fourteen column descriptions in the inherited
 * eiMetadata, and toMap looks each one up by the same name while formatting, so initMetaData has
 * to run first. Because the constructor calls it, every instance meets that order. fromMap
 * overlays its map's non-empty entries on the current fields and leaves the other fields
 * untouched.
 */
package com.renrirex.eqrd.common.rd.domain;

import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.ep.DaoEPBase;
import com.renrirex.iplat4j.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class TRdDExternalclass extends DaoEPBase{

	/**
	 * Like every string field here, classId defaults to a single space, not null.
	 */
	private String classId	= " "; /*CALSS ID*/
	private String label	= " "; /*类的全路径名称*/
	private String shortClassName	= " "; /*类名称*/
	private String name	= " "; /*类的中文名称*/
	private String jarId	= " "; /*类所在的JAR*/
	private String bomBaseId	= " "; /*类所在的业务模型库*/
	/**
	 * status is registered below with a field length of 2, the shortest of the fourteen columns.
	 */
	private String status	= " "; /*类状态*/
	private String pkgPath = " "; /*包路径*/
	private String description	= " "; /*描述*/
	private String remark	= " "; /*备注*/
	private String createdDate	= " "; /*创建日期*/
	private String lastChangedDate	= " "; /*最后修改日期*/
	private String createdBy	= " "; /*创建人*/
	private String lastChangedBy	= " "; /*最后修改人*/


	/**
	 * Registers the fourteen columns in field order with their lengths and display names. No
	 * column in this record is flagged as primary key. Each name must stay identical to the key
	 * used in fromMap and toMap, because those methods find values and metadata by these strings.
	 */
	public void initMetaData(){
		EiColumn eiColumn = new EiColumn("classId");
		eiColumn.setFieldLength(32);
		eiColumn.setDescName("CALSS ID");
		eiMetadata.addMeta(eiColumn);
		// label and pkgPath are the widest identifier columns, at 200 characters each.
		eiColumn=new EiColumn("label");
		eiColumn.setFieldLength(200);
		eiColumn.setDescName("类的全路径名称");
		eiMetadata.addMeta(eiColumn);
		eiColumn=new EiColumn("shortClassName");
		eiColumn.setFieldLength(100);
		eiColumn.setDescName("类名称");
		eiMetadata.addMeta(eiColumn);
		eiColumn=new EiColumn("name");
		eiColumn.setFieldLength(64);
		eiColumn.setDescName("类的中文名称");
		eiMetadata.addMeta(eiColumn);
		eiColumn=new EiColumn("jarId");
		eiColumn.setFieldLength(32);
		eiColumn.setDescName("类所在的JAR");
		eiMetadata.addMeta(eiColumn);
		eiColumn=new EiColumn("bomBaseId");
		eiColumn.setFieldLength(32);
		eiColumn.setDescName("类所在的业务模型库");
		eiMetadata.addMeta(eiColumn);
		eiColumn=new EiColumn("status");
		eiColumn.setFieldLength(2);
		eiColumn.setDescName("类状态");
		eiMetadata.addMeta(eiColumn);
		eiColumn=new EiColumn("pkgPath");
		eiColumn.setFieldLength(200);
		eiColumn.setDescName("包路径");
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
	 * The constructor is what guarantees eiMetadata is filled before any conversion method reads
	 * it.
	 */
	public TRdDExternalclass(){
		this.initMetaData();
	}

	public String getClassId() {
		return this.classId;
	}
	public void setClassId(String classId){
		this.classId=classId;
	}
	public String getLabel() {
		return this.label;
	}
	public void setLabel(String label){
		this.label=label;
	}
	public String getShortClassName() {
		return this.shortClassName;
	}
	public void setShortClassName(String shortClassName){
		this.shortClassName=shortClassName;
	}
	public String getName() {
		return this.name;
	}
	public void setName(String name){
		this.name=name;
	}
	public String getJarId() {
		return this.jarId;
	}
	public void setJarId(String jarId){
		this.jarId=jarId;
	}
	public String getBomBaseId() {
		return this.bomBaseId;
	}
	public void setBomBaseId(String bomBaseId){
		this.bomBaseId=bomBaseId;
	}
	public String getStatus() {
		return this.status;
	}
	public void setStatus(String status){
		this.status=status;
	}
	public String getPkgPath() {
		return this.pkgPath;
	}
	public void setPkgPath(String pkgPath){
		this.pkgPath=pkgPath;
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
	 * Each map entry goes through StringUtils.toString and then defaultIfEmpty, with the field's
	 * current value as the fallback, so the result depends on both the map and the prior state.
	 * For example, a map with classId "C1" and status "" sets classId to C1 while status keeps its
	 * previous value, and every key not in the map keeps its current value too.
	 */
	public void fromMap(Map map){
		setClassId(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("classId")),this.classId));
		setLabel(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("label")),this.label));
		setShortClassName(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("shortClassName")),this.shortClassName));
		setName(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("name")),this.name));
		setJarId(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("jarId")),this.jarId));
		setBomBaseId(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("bomBaseId")),this.bomBaseId));
		setStatus(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("status")),this.status));
		setPkgPath(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("pkgPath")),this.pkgPath));
		setDescription(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("description")),this.description));
		setRemark(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("remark")),this.remark));
		setCreatedDate(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("createdDate")),this.createdDate));
		setLastChangedDate(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("lastChangedDate")),this.lastChangedDate));
		setCreatedBy(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("createdBy")),this.createdBy));
		setLastChangedBy(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("lastChangedBy")),this.lastChangedBy));
	}	

	/**
	 * Creates a fresh HashMap per call with all fourteen keys present. Each value is formatted
	 * with the column metadata of the same name, so the map always mirrors the whole record,
	 * whatever fromMap last received.
	 */
	public Map toMap(){
		Map map = new HashMap();
		map.put("classId", StringUtils.toString(this.classId, eiMetadata.getMeta("classId")));
		map.put("label", StringUtils.toString(this.label, eiMetadata.getMeta("label")));
		map.put("shortClassName", StringUtils.toString(this.shortClassName, eiMetadata.getMeta("shortClassName")));
		map.put("name", StringUtils.toString(this.name, eiMetadata.getMeta("name")));
		map.put("jarId", StringUtils.toString(this.jarId, eiMetadata.getMeta("jarId")));
		map.put("bomBaseId", StringUtils.toString(this.bomBaseId, eiMetadata.getMeta("bomBaseId")));
		map.put("status", StringUtils.toString(this.status, eiMetadata.getMeta("status")));
		map.put("pkgPath", StringUtils.toString(this.pkgPath, eiMetadata.getMeta("pkgPath")));
		map.put("description", StringUtils.toString(this.description, eiMetadata.getMeta("description")));
		map.put("remark", StringUtils.toString(this.remark, eiMetadata.getMeta("remark")));
		map.put("createdDate", StringUtils.toString(this.createdDate, eiMetadata.getMeta("createdDate")));
		map.put("lastChangedDate", StringUtils.toString(this.lastChangedDate, eiMetadata.getMeta("lastChangedDate")));
		map.put("createdBy", StringUtils.toString(this.createdBy, eiMetadata.getMeta("createdBy")));
		map.put("lastChangedBy", StringUtils.toString(this.lastChangedBy, eiMetadata.getMeta("lastChangedBy")));
		return map;
	}

	
	
}
