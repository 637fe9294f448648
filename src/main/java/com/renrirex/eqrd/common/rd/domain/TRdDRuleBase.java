/*
 * Holds one rule base record as a data object whose column metadata is registered in the inherited
 * eiMetadata on construction, and moves its values to and from a plain Map. The constructor must
 * run initMetaData before toMap is used, because toMap looks up each column's EiColumn by the same
 * key strings registered there. fromMap reads one entry per field and hands each setter the
 * field's current value as the fallback, while toMap writes every field back under the identical
 * key. Adding a field therefore needs matching edits in the field list, initMetaData, fromMap and
 * toMap.
 */
package com.renrirex.eqrd.common.rd.domain;

import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.ep.DaoEPBase;
import com.renrirex.iplat4j.util.NumberUtils;
import com.renrirex.iplat4j.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class TRdDRuleBase extends DaoEPBase {
	/**
	 * String fields start as a single space, not null or empty, so an unfilled object holds that
	 * space in every text field.
	 */
	private String ruleBaseId = " " ;
	private String appId = " " ;
	private String label = " " ;
	private String name = " " ;
	/**
	 * Starts at 0, which is the fallback fromMap hands to the parse of sortId on a fresh object.
	 */
	private Long sortId = 0L ;
	private String description = " " ;
	private String remark = " " ;
	private String createdDate = " " ;
	private String lastChangedDate = " " ;
	private String createdBy = " " ;
	private String lastChangedBy = " " ;
	private String bomViewDomainId = " " ;
	
    /**
     * 初始化datamodel到eiMetadata.
     * eiMetadata用于记录datamodel相关信息（如列名、列名描述、数据库类型、eimatadata类型等）
     */
	public void initMetaData() {
		// ruleBaseId is the only column flagged as primary key here; the field lengths set on each
		// column are the sizes recorded in the metadata, e.g. 32 for ids, 96 for label and name,
		// 3000 for remark.
		EiColumn eiColumn = new EiColumn("ruleBaseId");
		eiColumn.setPrimaryKey(true);
		eiColumn.setFieldLength(32);
		eiColumn.setDescName("规则库ID");
		eiMetadata.addMeta(eiColumn);
		
		eiColumn = new EiColumn("appId");
		eiColumn.setFieldLength(32);
		eiColumn.setDescName("应用ID");
		eiMetadata.addMeta(eiColumn);
		
		eiColumn = new EiColumn("label");
		eiColumn.setFieldLength(96);
		eiColumn.setDescName("规则库标签名");
		eiMetadata.addMeta(eiColumn);
		
		eiColumn = new EiColumn("name");
		eiColumn.setFieldLength(96);
		eiColumn.setDescName("规则库名称");
		eiMetadata.addMeta(eiColumn);
		
		eiColumn = new EiColumn("sortId");
		eiColumn.setFieldLength(10);
		eiColumn.setDescName("序号");
		eiMetadata.addMeta(eiColumn);
		
		eiColumn = new EiColumn("description");
		eiColumn.setFieldLength(750);
		eiColumn.setDescName("描述");
		eiMetadata.addMeta(eiColumn);
		
		eiColumn = new EiColumn("remark");
		eiColumn.setFieldLength(3000);
		eiColumn.setDescName("备注");
		eiMetadata.addMeta(eiColumn);
		
		// Both date columns are strings of length 14 rather than date types, so callers set and
		// read them as text.
		eiColumn = new EiColumn("createdDate");
		eiColumn.setFieldLength(14);
		eiColumn.setDescName("创建日期");
		eiMetadata.addMeta(eiColumn);
		
		eiColumn = new EiColumn("lastChangedDate");
		eiColumn.setFieldLength(14);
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

		eiColumn = new EiColumn("bomViewDomainId");
		eiColumn.setFieldLength(64);
		eiColumn.setDescName("业务模型视图域id");
		eiMetadata.addMeta(eiColumn);
	}
    /**
     * 初始化 initMetaData
     */
	public TRdDRuleBase(){
		// Registers all twelve columns in eiMetadata before any toMap call can look them up.
		initMetaData();
	}
	
	public String getRuleBaseId(){
		return this.ruleBaseId;
	}

	public void setRuleBaseId(String ruleBaseId){
		this.ruleBaseId = ruleBaseId;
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
	
	public Long getSortId(){
		return this.sortId;
	}

	public void setSortId(Long sortId){
		this.sortId = sortId;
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
	
	public String getBomViewDomainId(){
		return this.bomViewDomainId;
	}

	public void setBomViewDomainId(String bomViewDomainId){
		this.bomViewDomainId = bomViewDomainId;
	}
	
    /**
     * 根据 Map 对象设置类的值.
     *
     * @param map 待设置的 Map 参数
     */
	public void fromMap(Map map){
		// Each string entry is converted with StringUtils.toString and passed with the field's
		// current value as the fallback for an empty result, so a key missing from the map leaves
		// the field as it was; e.g. a fresh object keeps " " for appId when the map has no appId.
		// A null map throws NullPointerException at this first get.
		setRuleBaseId(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("ruleBaseId")), ruleBaseId));
		setAppId(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("appId")), appId));
		setLabel(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("label")), label));
		setName(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("name")), name));
		// sortId is parsed as a long from the entry's text, with the current sortId (0 on a fresh
		// object) handed in as the default for text that does not parse.
		setSortId(NumberUtils.toLong(StringUtils.toString(map.get("sortId")), sortId));
		setDescription(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("description")), description));
		setRemark(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("remark")), remark));
		setCreatedDate(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("createdDate")), createdDate));
		setLastChangedDate(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("lastChangedDate")), lastChangedDate));
		setCreatedBy(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("createdBy")), createdBy));
		setLastChangedBy(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("lastChangedBy")), lastChangedBy));
		setBomViewDomainId(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("bomViewDomainId")), bomViewDomainId));
	}
 
    /**
     * 将类的值转换为 Map 对象.
     *
     * @return 包含各字段值的 Map
     */
	public Map toMap(){
		// A raw HashMap is returned, so iterating its keys does not follow the order of these put
		// calls.
		Map map = new HashMap();
		// Each value is formatted together with its EiColumn from eiMetadata, so the key given to
		// getMeta must match the name registered in initMetaData.
		map.put("ruleBaseId", StringUtils.toString(this.ruleBaseId,eiMetadata.getMeta("ruleBaseId")));
		map.put("appId", StringUtils.toString(this.appId,eiMetadata.getMeta("appId")));
		map.put("label", StringUtils.toString(this.label,eiMetadata.getMeta("label")));
		map.put("name", StringUtils.toString(this.name,eiMetadata.getMeta("name")));
		map.put("sortId", StringUtils.toString(this.sortId,eiMetadata.getMeta("sortId")));
		map.put("description", StringUtils.toString(this.description,eiMetadata.getMeta("description")));
		map.put("remark", StringUtils.toString(this.remark,eiMetadata.getMeta("remark")));
		map.put("createdDate", StringUtils.toString(this.createdDate,eiMetadata.getMeta("createdDate")));
		map.put("lastChangedDate", StringUtils.toString(this.lastChangedDate,eiMetadata.getMeta("lastChangedDate")));
		map.put("createdBy", StringUtils.toString(this.createdBy,eiMetadata.getMeta("createdBy")));
		map.put("lastChangedBy", StringUtils.toString(this.lastChangedBy,eiMetadata.getMeta("lastChangedBy")));
		map.put("bomViewDomainId", StringUtils.toString(this.bomViewDomainId,eiMetadata.getMeta("bomViewDomainId")));
		return map;
	}

}
