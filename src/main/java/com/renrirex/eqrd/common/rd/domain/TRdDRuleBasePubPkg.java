/*
 * Holds one published package of a rule base, including its binary content, as a data object whose
 * columns are registered in the inherited eiMetadata by the constructor, and converts it to and
 * from a plain Map. Records are keyed by appId and pubPkgId together, with ruleBaseId stored as an
 * ordinary column. fromMap and toMap use the same key strings that initMetaData registers, and
 * toMap needs those registrations to look up each column. Content is handled apart from the text
 * fields: it enters as a string turned into bytes and is never exported by toMap.
 */
package com.renrirex.eqrd.common.rd.domain;

import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.ep.DaoEPBase;
import com.renrirex.iplat4j.util.StringUtils;
import com.renrirex.iplatrules.commons.util.EncodingHelper;

import java.util.HashMap;
import java.util.Map;

public class TRdDRuleBasePubPkg extends DaoEPBase {
	private String appId = " " ;
	private String pubPkgId = " " ;
	private String ruleBaseId = " " ;
	private String label = " " ;
	private String name = " " ;
	private String baseline = " " ;
	/**
	 * Unlike the text fields, content has no initial value and stays null until set.
	 */
	private byte[] content ;
	private String description = " " ;
	private String remark = " " ;
	private String createdDate = " " ;
	private String lastChangedDate = " " ;
	private String createdBy = " " ;
	private String lastChangedBy = " " ;
	
    /**
     * 初始化datamodel到eiMetadata.
     * eiMetadata用于记录datamodel相关信息（如列名、列名描述、数据库类型、eimatadata类型等）
     */
	public void initMetaData() {
		// appId and pubPkgId are both flagged as primary key, so the pair, not either alone,
		// identifies a package record.
		EiColumn eiColumn = new EiColumn("appId");
		eiColumn.setPrimaryKey(true);
		eiColumn.setFieldLength(32);
		eiColumn.setDescName("规则应用ID");
		eiMetadata.addMeta(eiColumn);
		
		eiColumn = new EiColumn("pubPkgId");
		eiColumn.setPrimaryKey(true);
		eiColumn.setFieldLength(32);
		eiColumn.setDescName("规则库发布包ID");
		eiMetadata.addMeta(eiColumn);
		
		eiColumn = new EiColumn("ruleBaseId");
		eiColumn.setFieldLength(32);
		eiColumn.setDescName("规则库ID");
		eiMetadata.addMeta(eiColumn);
		
		eiColumn = new EiColumn("label");
		eiColumn.setFieldLength(96);
		eiColumn.setDescName("发布包标签名");
		eiMetadata.addMeta(eiColumn);
		
		eiColumn = new EiColumn("name");
		eiColumn.setFieldLength(96);
		eiColumn.setDescName("发布包名称");
		eiMetadata.addMeta(eiColumn);
		
		eiColumn = new EiColumn("baseline");
		eiColumn.setFieldLength(96);
		eiColumn.setDescName("规则库基线");
		eiMetadata.addMeta(eiColumn);
		
		// No field length is set for content, unlike every other column here.
		eiColumn = new EiColumn("content");
		eiColumn.setDescName("发布包内容");
		eiMetadata.addMeta(eiColumn);
		
		eiColumn = new EiColumn("description");
		eiColumn.setFieldLength(750);
		eiColumn.setDescName("描述");
		eiMetadata.addMeta(eiColumn);
		
		eiColumn = new EiColumn("remark");
		eiColumn.setFieldLength(3000);
		eiColumn.setDescName("备注");
		eiMetadata.addMeta(eiColumn);
		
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

	}
    /**
     * 初始化 initMetaData
     */
	public TRdDRuleBasePubPkg(){
		// Registers the thirteen columns in eiMetadata before toMap looks any of them up.
		initMetaData();
	}
	
	public String getAppId(){
		return this.appId;
	}

	public void setAppId(String appId){
		this.appId = appId;
	}
	
	public String getPubPkgId(){
		return this.pubPkgId;
	}

	public void setPubPkgId(String pubPkgId){
		this.pubPkgId = pubPkgId;
	}
	
	public String getRuleBaseId(){
		return this.ruleBaseId;
	}

	public void setRuleBaseId(String ruleBaseId){
		this.ruleBaseId = ruleBaseId;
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
	
	public String getBaseline(){
		return this.baseline;
	}

	public void setBaseline(String baseline){
		this.baseline = baseline;
	}
	
	/**
	 * Returns the stored array itself rather than a copy, so changes a caller makes to it show up
	 * in this object; setContent likewise keeps the caller's array.
	 */
	public byte[] getContent(){
		return this.content;
	}

	public void setContent(byte[] content){
		this.content = content;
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
     * 根据 Map 对象设置类的值.
     *
     * @param map 待设置的 Map 参数
     */
	public void fromMap(Map map){
		// Text entries are converted with StringUtils.toString and given the field's current value
		// as the fallback for an empty result, so absent keys leave those fields unchanged. A null
		// map throws NullPointerException here.
		setAppId(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("appId")), appId));
		setPubPkgId(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("pubPkgId")), pubPkgId));
		setRuleBaseId(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("ruleBaseId")), ruleBaseId));
		setLabel(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("label")), label));
		setName(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("name")), name));
		setBaseline(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("baseline")), baseline));
		// The content entry is cast straight to String, so a map holding another type under
		// content, such as a byte array, throws ClassCastException here.
		String content = (String)map.get("content");
		// Content has no fallback: a missing or null entry sets content to null even if it held
		// bytes before, while any string, including an empty one, goes through
		// EncodingHelper.getBytes.
		setContent(content == null ? null : EncodingHelper.getBytes(content));
		setDescription(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("description")), description));
		setRemark(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("remark")), remark));
		setCreatedDate(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("createdDate")), createdDate));
		setLastChangedDate(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("lastChangedDate")), lastChangedDate));
		setCreatedBy(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("createdBy")), createdBy));
		setLastChangedBy(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("lastChangedBy")), lastChangedBy));
	}
 
    /**
     * 将类的值转换为 Map 对象（content 固定为空串）.
     *
     * @return 包含各字段值的 Map
     */
	public Map toMap(){
		// The map is a raw HashMap, so iterating it does not follow the order of these puts.
		Map map = new HashMap();
		// Each text value is formatted with its EiColumn from eiMetadata, so these keys must match
		// the names registered in initMetaData.
		map.put("appId", StringUtils.toString(this.appId,eiMetadata.getMeta("appId")));
		map.put("pubPkgId", StringUtils.toString(this.pubPkgId,eiMetadata.getMeta("pubPkgId")));
		map.put("ruleBaseId", StringUtils.toString(this.ruleBaseId,eiMetadata.getMeta("ruleBaseId")));
		map.put("label", StringUtils.toString(this.label,eiMetadata.getMeta("label")));
		map.put("name", StringUtils.toString(this.name,eiMetadata.getMeta("name")));
		map.put("baseline", StringUtils.toString(this.baseline,eiMetadata.getMeta("baseline")));
		// Content is always written as an empty string, so the map never carries the package
		// bytes; passing this map back into fromMap sets content from that empty string instead of
		// keeping the bytes.
		map.put("content", "");
		map.put("description", StringUtils.toString(this.description,eiMetadata.getMeta("description")));
		map.put("remark", StringUtils.toString(this.remark,eiMetadata.getMeta("remark")));
		map.put("createdDate", StringUtils.toString(this.createdDate,eiMetadata.getMeta("createdDate")));
		map.put("lastChangedDate", StringUtils.toString(this.lastChangedDate,eiMetadata.getMeta("lastChangedDate")));
		map.put("createdBy", StringUtils.toString(this.createdBy,eiMetadata.getMeta("createdBy")));
		map.put("lastChangedBy", StringUtils.toString(this.lastChangedBy,eiMetadata.getMeta("lastChangedBy")));
		return map;
	}

}
