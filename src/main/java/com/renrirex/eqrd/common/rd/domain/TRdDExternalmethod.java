/*
 * Holds one method record (an id, a label, a short name, a return type, a class reference, a
 * status, a member type, two text fields and audit fields) as a data object for the iplat4j
 * DaoEPBase framework. The constructor fills every field with a single space and then registers
 * the column metadata, so the metadata exists before toMap reads it. fromMap copies values in from
 * a keyed map and keeps the current value for any key that is missing or empty. toMap writes all
 * fourteen fields back out under the same keys. The key strings in initMetaData, fromMap and toMap
 * must stay identical, because each method finds a column only by that name.
 */
package com.renrirex.eqrd.common.rd.domain;

import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.ep.DaoEPBase;
import com.renrirex.iplat4j.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class TRdDExternalmethod extends DaoEPBase{
	private String methodId;
	private String label;
	private String shortMethodName;
	private String returnValueType;
	private String name;
	private String classId;
	private String status;
	private String memberType;
	private String description;
	private String remark;
	private String createdDate;
	private String lastChangedDate;
	private String createdBy;
	private String lastChangedBy;
		
	/**
	 * Registers one EiColumn per field in the inherited eiMetadata, each with a maximum length and
	 * a display name. toMap later looks up each column by the same name string. No column here is
	 * marked with setPrimaryKey.
	 */
	public void initMetaData() {
		// The one variable is reused for every column, which works because each column is added to
		// eiMetadata before the variable is reassigned.
		EiColumn meta;
		
		meta = new EiColumn("methodId");
		meta.setFieldLength(32);
		meta.setDescName("METHOD ID");
		eiMetadata.addMeta(meta);
			
		meta = new EiColumn("label");
		meta.setFieldLength(200);
		meta.setDescName("方法的全路径名称");
		eiMetadata.addMeta(meta);
			
		meta = new EiColumn("shortMethodName");
		meta.setFieldLength(100);
		meta.setDescName("类名称");
		eiMetadata.addMeta(meta);
			
		meta = new EiColumn("returnValueType");
		meta.setFieldLength(32);
		meta.setDescName("返回值类型");
		eiMetadata.addMeta(meta);
			
		meta = new EiColumn("name");
		meta.setFieldLength(64);
		meta.setDescName("方法的中文名称");
		eiMetadata.addMeta(meta);
			
		// classId has the same 32-character length as methodId.
		meta = new EiColumn("classId");
		meta.setFieldLength(32);
		meta.setDescName("方法所在的类");
		eiMetadata.addMeta(meta);
			
		// status allows two characters and memberType only one, so both can hold only short codes.
		meta = new EiColumn("status");
		meta.setFieldLength(2);
		meta.setDescName("方法状态");
		eiMetadata.addMeta(meta);
			
		meta = new EiColumn("memberType");
		meta.setFieldLength(1);
		meta.setDescName("成员状态");
		eiMetadata.addMeta(meta);
			
		meta = new EiColumn("description");
		meta.setFieldLength(500);
		meta.setDescName("描述");
		eiMetadata.addMeta(meta);
			
		meta = new EiColumn("remark");
		meta.setFieldLength(2000);
		meta.setDescName("备注");
		eiMetadata.addMeta(meta);
			
		// Both date columns allow 19 characters and are kept as plain strings, not date types.
		meta = new EiColumn("createdDate");
		meta.setFieldLength(19);
		meta.setDescName("创建日期");
		eiMetadata.addMeta(meta);
			
		meta = new EiColumn("lastChangedDate");
		meta.setFieldLength(19);
		meta.setDescName("最后修改日期");
		eiMetadata.addMeta(meta);
			
		meta = new EiColumn("createdBy");
		meta.setFieldLength(64);
		meta.setDescName("创建人");
		eiMetadata.addMeta(meta);
			
		meta = new EiColumn("lastChangedBy");
		meta.setFieldLength(64);
		meta.setDescName("最后修改人");
		eiMetadata.addMeta(meta);
			
	}
	
	/**
	 * Every field starts as a single space rather than null. This gives fromMap a non-null
	 * fallback to keep, and toMap never converts a null unless a setter has been passed one.
	 * initMetaData runs last and must run before toMap is called.
	 */
	public TRdDExternalmethod(){
		methodId = " ";
		label = " ";
		shortMethodName = " ";
		returnValueType = " ";
		name = " ";
		classId = " ";
		status = " ";
		memberType = " ";
		description = " ";
		remark = " ";
		createdDate = " ";
		lastChangedDate = " ";
		createdBy = " ";
		lastChangedBy = " ";

		this.initMetaData();
	}
	
	public String getMethodId(){
		return this.methodId;
	}
	
	public void setMethodId(String methodId){
		this.methodId = methodId;
	}
	
	public String getLabel(){
		return this.label;
	}
	
	public void setLabel(String label){
		this.label = label;
	}
	
	public String getShortMethodName(){
		return this.shortMethodName;
	}
	
	public void setShortMethodName(String shortMethodName){
		this.shortMethodName = shortMethodName;
	}
	
	public String getReturnValueType(){
		return this.returnValueType;
	}
	
	public void setReturnValueType(String returnValueType){
		this.returnValueType = returnValueType;
	}
	
	public String getName(){
		return this.name;
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	public String getClassId(){
		return this.classId;
	}
	
	public void setClassId(String classId){
		this.classId = classId;
	}
	
	public String getStatus(){
		return this.status;
	}
	
	public void setStatus(String status){
		this.status = status;
	}
	
	public String getMemberType(){
		return this.memberType;
	}
	
	public void setMemberType(String memberType){
		this.memberType = memberType;
	}
	
	public String getDescription(){
		return this.description;
	}
	
	public void setDescription(String description){
		this.description = description;
	}
	
	public String getRemark(){
		return this.remark;
	}
	
	public void setRemark(String remark){
		this.remark = remark;
	}
	
	public String getCreatedDate(){
		return this.createdDate;
	}
	
	public void setCreatedDate(String createdDate){
		this.createdDate = createdDate;
	}
	
	public String getLastChangedDate(){
		return this.lastChangedDate;
	}
	
	public void setLastChangedDate(String lastChangedDate){
		this.lastChangedDate = lastChangedDate;
	}
	
	public String getCreatedBy(){
		return this.createdBy;
	}
	
	public void setCreatedBy(String createdBy){
		this.createdBy = createdBy;
	}
	
	public String getLastChangedBy(){
		return this.lastChangedBy;
	}
	
	public void setLastChangedBy(String lastChangedBy){
		this.lastChangedBy = lastChangedBy;
	}
	
    /**
     * Each entry is converted to a string and passed to defaultIfEmpty with the current field as
     * the fallback, so a partial map updates only the keys it carries. For example, a fresh object
     * given a map holding only methodId "M1" ends with methodId "M1", and the other thirteen
     * fields stay " ". An entry holding an empty string also leaves its field unchanged, so this
     * method cannot set a field to empty.
     */
    @Override
	public void fromMap(Map map) {
		setMethodId(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("methodId")), this.methodId));
		setLabel(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("label")), this.label));
		setShortMethodName(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("shortMethodName")), this.shortMethodName));
		setReturnValueType(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("returnValueType")), this.returnValueType));
		setName(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("name")), this.name));
		setClassId(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("classId")), this.classId));
		setStatus(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("status")), this.status));
		setMemberType(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("memberType")), this.memberType));
		setDescription(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("description")), this.description));
		setRemark(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("remark")), this.remark));
		setCreatedDate(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("createdDate")), this.createdDate));
		setLastChangedDate(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("lastChangedDate")), this.lastChangedDate));
		setCreatedBy(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("createdBy")), this.createdBy));
		setLastChangedBy(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("lastChangedBy")), this.lastChangedBy));
	
	}

	/**
	 * Builds a new HashMap on each call with one entry per field. Each value is converted by
	 * StringUtils.toString together with that field's registered column metadata. The keys match
	 * the ones fromMap reads, so the output of one instance can be fed into fromMap of another.
	 */
	@Override
	public Map toMap() {
		Map map = new HashMap();
		map.put("methodId", StringUtils.toString(this.methodId, eiMetadata.getMeta("methodId")));
		map.put("label", StringUtils.toString(this.label, eiMetadata.getMeta("label")));
		map.put("shortMethodName", StringUtils.toString(this.shortMethodName, eiMetadata.getMeta("shortMethodName")));
		map.put("returnValueType", StringUtils.toString(this.returnValueType, eiMetadata.getMeta("returnValueType")));
		map.put("name", StringUtils.toString(this.name, eiMetadata.getMeta("name")));
		map.put("classId", StringUtils.toString(this.classId, eiMetadata.getMeta("classId")));
		map.put("status", StringUtils.toString(this.status, eiMetadata.getMeta("status")));
		map.put("memberType", StringUtils.toString(this.memberType, eiMetadata.getMeta("memberType")));
		map.put("description", StringUtils.toString(this.description, eiMetadata.getMeta("description")));
		map.put("remark", StringUtils.toString(this.remark, eiMetadata.getMeta("remark")));
		map.put("createdDate", StringUtils.toString(this.createdDate, eiMetadata.getMeta("createdDate")));
		map.put("lastChangedDate", StringUtils.toString(this.lastChangedDate, eiMetadata.getMeta("lastChangedDate")));
		map.put("createdBy", StringUtils.toString(this.createdBy, eiMetadata.getMeta("createdBy")));
		map.put("lastChangedBy", StringUtils.toString(this.lastChangedBy, eiMetadata.getMeta("lastChangedBy")));
		
		return map;
	}

}
