/*
 * Holds one rule application record (an id marked as primary key, a label, a name, two text
 * fields, a numeric sort order and audit fields) as a DaoEPBase data object. The constructor sets
 * each string to a single space and sortId to 0, then registers the column metadata. fromMap reads
 * a keyed map into the fields and keeps the current value for any key that is absent or empty.
 * toMap writes all ten fields out under the same keys, which must match the names registered in
 * initMetaData.
 */
package com.renrirex.eqrd.common.rd.domain;

import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.ep.DaoEPBase;
import com.renrirex.iplat4j.util.NumberUtils;
import com.renrirex.iplat4j.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class TRdDRuleApp extends DaoEPBase{
	private String appId;
	private String label;
	private String name;
	private String description;
	private String remark;
	private Long sortId;
	private String createdDate;
	private String lastChangedDate;
	private String createdBy;
	private String lastChangedBy;
		
	/**
	 * Registers ten columns, and appId is the only one marked as primary key. The date columns
	 * here allow 14 characters.
	 */
	public void initMetaData() {
		EiColumn meta;
		
		meta = new EiColumn("appId");
		meta.setPrimaryKey(true);
		meta.setFieldLength(32);
		meta.setDescName("应用ID");
		eiMetadata.addMeta(meta);
			
		meta = new EiColumn("label");
		meta.setFieldLength(96);
		meta.setDescName("应用标签名");
		eiMetadata.addMeta(meta);
			
		meta = new EiColumn("name");
		meta.setFieldLength(96);
		meta.setDescName("应用名称");
		eiMetadata.addMeta(meta);
			
		meta = new EiColumn("description");
		meta.setFieldLength(750);
		meta.setDescName("描述");
		eiMetadata.addMeta(meta);
			
		meta = new EiColumn("remark");
		meta.setFieldLength(3000);
		meta.setDescName("备注");
		eiMetadata.addMeta(meta);
			
		// sortId is the only non-text field, yet its column still carries a length of 10. toMap
		// converts the Long to a string through this metadata.
		meta = new EiColumn("sortId");
		meta.setFieldLength(10);
		meta.setDescName("序号");
		eiMetadata.addMeta(meta);
			
		meta = new EiColumn("createdDate");
		meta.setFieldLength(14);
		meta.setDescName("创建日期");
		eiMetadata.addMeta(meta);
			
		meta = new EiColumn("lastChangedDate");
		meta.setFieldLength(14);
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
	 * With these defaults, an object built without input has sortId 0, and toMap has no null to
	 * convert.
	 */
	public TRdDRuleApp(){
		appId = " ";
		label = " ";
		name = " ";
		description = " ";
		remark = " ";
		sortId = 0L;
		createdDate = " ";
		lastChangedDate = " ";
		createdBy = " ";
		lastChangedBy = " ";

		this.initMetaData();
	}
	
	public String getAppId(){
		return this.appId;
	}
	
	public void setAppId(String appId){
		this.appId = appId;
	}
	
	public String getLabel(){
		return this.label;
	}
	
	public void setLabel(String label){
		this.label = label;
	}
	
	public String getName(){
		return this.name;
	}
	
	public void setName(String name){
		this.name = name;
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
	
	public Long getSortId(){
		return this.sortId;
	}
	
	public void setSortId(Long sortId){
		this.sortId = sortId;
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
     * The text fields keep their current value when the map entry is missing or empty, so a
     * partial map changes only the keys it holds.
     */
    @Override
	public void fromMap(Map map) {
		setAppId(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("appId")), this.appId));
		setLabel(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("label")), this.label));
		setName(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("name")), this.name));
		setDescription(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("description")), this.description));
		setRemark(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("remark")), this.remark));
		// sortId goes through NumberUtils.toLong, with the current value as the default. For
		// example, a fresh object given "7" ends with sortId 7, and a map without a "sortId" key
		// leaves it at 0.
		setSortId(NumberUtils.toLong(StringUtils.toString(map.get("sortId")), this.sortId));
		setCreatedDate(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("createdDate")), this.createdDate));
		setLastChangedDate(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("lastChangedDate")), this.lastChangedDate));
		setCreatedBy(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("createdBy")), this.createdBy));
		setLastChangedBy(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("lastChangedBy")), this.lastChangedBy));
	
	}

	/**
	 * Returns a new HashMap on each call. Every value, sortId included, is converted by
	 * StringUtils.toString with its column metadata, so a caller reading sortId from this map
	 * handles it as the converted value, not as the Long field.
	 */
	@Override
	public Map toMap() {
		Map map = new HashMap();
		map.put("appId", StringUtils.toString(this.appId, eiMetadata.getMeta("appId")));
		map.put("label", StringUtils.toString(this.label, eiMetadata.getMeta("label")));
		map.put("name", StringUtils.toString(this.name, eiMetadata.getMeta("name")));
		map.put("description", StringUtils.toString(this.description, eiMetadata.getMeta("description")));
		map.put("remark", StringUtils.toString(this.remark, eiMetadata.getMeta("remark")));
		map.put("sortId", StringUtils.toString(this.sortId, eiMetadata.getMeta("sortId")));
		map.put("createdDate", StringUtils.toString(this.createdDate, eiMetadata.getMeta("createdDate")));
		map.put("lastChangedDate", StringUtils.toString(this.lastChangedDate, eiMetadata.getMeta("lastChangedDate")));
		map.put("createdBy", StringUtils.toString(this.createdBy, eiMetadata.getMeta("createdBy")));
		map.put("lastChangedBy", StringUtils.toString(this.lastChangedBy, eiMetadata.getMeta("lastChangedBy")));
		
		return map;
	}

}
