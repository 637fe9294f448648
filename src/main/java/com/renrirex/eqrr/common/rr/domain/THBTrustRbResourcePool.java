/*
 * Holds one stored resource of a rule base, with its id, trust code, label, content, content type
 * and change time. The constructor registers seven column descriptions in the inherited metadata,
 * and toMap uses them to format each string field. Content is kept as bytes on the object but
 * travels through the map as a string: fromMap encodes it with EncodingHelper.getBytes and toMap
 * decodes it with getString. The other string fields follow the keep-current-if-empty rule in
 * fromMap, which content does not follow.
 */
package com.renrirex.eqrr.common.rr.domain;

import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.ep.DaoEPBase;
import com.renrirex.iplat4j.util.StringUtils;
import com.renrirex.iplatrules.commons.util.EncodingHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The persistent class for the T_HB_TRUST_RB_RESOURCE_POOL database table.
 * 
 */
public class THBTrustRbResourcePool extends DaoEPBase {

	/**
	 * 初始化元数据
	 */
	public void initMetaData(){
		// None of the seven columns is marked as a primary key here.
		EiColumn eiColumn =null;
		//resource_id
		eiColumn = new EiColumn("resourceId");
		eiColumn.setFieldLength(32);
		eiColumn.setDescName("资源ID ");
		eiMetadata.addMeta(eiColumn);
		
		eiColumn = new EiColumn("ruleBaseId");
		eiColumn.setFieldLength(32);
		eiColumn.setDescName("规则库ID ");
		eiMetadata.addMeta(eiColumn);
		
		//trust_code
		eiColumn = new EiColumn("trustCode");
		eiColumn.setFieldLength(64);
		eiColumn.setDescName("合同计划号");
		eiMetadata.addMeta(eiColumn);
		
		//resource_label
		eiColumn = new EiColumn("resourceLabel");
		eiColumn.setFieldLength(100);
		eiColumn.setDescName("资源label");
		eiMetadata.addMeta(eiColumn);
		
		//resource_data
		eiColumn = new EiColumn("resourceData");
		// Declared with length 4000, while the field holds bytes that toMap turns into a string.
		eiColumn.setFieldLength(4000);
		eiColumn.setDescName("资源内容");
		eiMetadata.addMeta(eiColumn);
		
		//resource_type
		eiColumn = new EiColumn("resourceType");
		eiColumn.setFieldLength(2);
		eiColumn.setDescName("资源内容类型");
		eiMetadata.addMeta(eiColumn);
		
		//last_changed_date
		eiColumn = new EiColumn("lastChangedDate");
		eiColumn.setFieldLength(19);
		eiColumn.setDescName("最后一次更新的时间");
		eiMetadata.addMeta(eiColumn);
	}
	
	

	/**
	 * 构造函数
	 */
	public THBTrustRbResourcePool() {
		super();
		this.initMetaData();
	}

	/**
	 * String fields default to a single space, so an untouched object maps to " " values rather
	 * than nulls.
	 */
	private String resourceId = " ";
	private String ruleBaseId = " ";
	private String trustCode  = " ";
	private String resourceLabel = " ";
	/**
	 * Starts null, unlike the string fields, so a fresh object has no content entry in toMap.
	 */
	private byte[] resourceData;
	private String resourceType = " ";
	private String lastChangedDate = " ";

	/**
	 * @return the resourceId
	 */
	public String getResourceId() {
		return resourceId;
	}

	/**
	 * @param resourceId the resourceId to set
	 */
	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	/**
	 * @return the ruleBaseId
	 */
	public String getRuleBaseId() {
		return ruleBaseId;
	}

	/**
	 * @param ruleBaseId the ruleBaseId to set
	 */
	public void setRuleBaseId(String ruleBaseId) {
		this.ruleBaseId = ruleBaseId;
	}

	/**
	 * @return the trustCode
	 */
	public String getTrustCode() {
		return trustCode;
	}

	/**
	 * @param trustCode the trustCode to set
	 */
	public void setTrustCode(String trustCode) {
		this.trustCode = trustCode;
	}

	/**
	 * @return the resourceLabel
	 */
	public String getResourceLabel() {
		return resourceLabel;
	}

	/**
	 * @param resourceLabel the resourceLabel to set
	 */
	public void setResourceLabel(String resourceLabel) {
		this.resourceLabel = resourceLabel;
	}

	/**
	 * @return the resourceData
	 */
	public byte[] getResourceData() {
		return resourceData;
	}

	/**
	 * @param resourceData the resourceData to set
	 */
	public void setResourceData(byte[] resourceData) {
		// Stores the given array reference as is.
		this.resourceData = resourceData;
	}

	/**
	 * @return the resourceType
	 */
	public String getResourceType() {
		return resourceType;
	}

	/**
	 * @param resourceType the resourceType to set
	 */
	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}

	/**
	 * @return the lastChangedDate
	 */
	public String getLastChangedDate() {
		return lastChangedDate;
	}

	/**
	 * @param lastChangedDate the lastChangedDate to set
	 */
	public void setLastChangedDate(String lastChangedDate) {
		this.lastChangedDate = lastChangedDate;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void fromMap(@SuppressWarnings("rawtypes") Map map) {
		this.setResourceId(StringUtils.defaultIfEmpty(
				StringUtils.toString(map.get("resourceId")), this.resourceId));
		
		this.setRuleBaseId(StringUtils.defaultIfEmpty(
				StringUtils.toString(map.get("ruleBaseId")), this.ruleBaseId));
		
		this.setTrustCode(StringUtils.defaultIfEmpty(
				StringUtils.toString(map.get("trustCode")), this.trustCode));
		
		this.setResourceLabel(StringUtils.defaultIfEmpty(
				StringUtils.toString(map.get("resourceLabel")), this.resourceLabel));
		
		// The map value must be a String or null, or this cast throws ClassCastException.
		String contentStr = (String)map.get("resourceData");
		// Unlike the other fields, a missing entry sets the content to null instead of keeping the
		// current value.
		this.setResourceData(contentStr == null ? null : EncodingHelper.getBytes(contentStr));
		
		this.setResourceType(StringUtils.defaultIfEmpty(
				StringUtils.toString(map.get("resourceType")), this.resourceType));
		
		this.setLastChangedDate(StringUtils.defaultIfEmpty(
				StringUtils.toString(map.get("lastChangedDate")), this.lastChangedDate));
	}

	@SuppressWarnings("unchecked")
	@Override
	public Map toMap() {
		@SuppressWarnings("rawtypes")
		Map map = new HashMap();
		// Each string field is formatted with the column metadata registered under the same name.
		map.put("resourceId", StringUtils.toString(this.resourceId, this.eiMetadata.getMeta("resourceId")));
		map.put("ruleBaseId", StringUtils.toString(this.ruleBaseId, this.eiMetadata.getMeta("ruleBaseId")));
		map.put("trustCode", StringUtils.toString(this.trustCode, this.eiMetadata.getMeta("trustCode")));
		map.put("resourceLabel", StringUtils.toString(this.resourceLabel, this.eiMetadata.getMeta("resourceLabel")));
		
		String contentStr = null;
		// Null or zero-length content leaves the key out of the map, so passing this map back to
		// fromMap sets the content to null, and a zero-length array does not come back as an
		// array.
		if(this.resourceData != null && this.resourceData.length > 0)
		{
			 // Decodes with EncodingHelper.getString, the counterpart of the getBytes call in
			 // fromMap.
			 contentStr = EncodingHelper.getString(this.resourceData);
			 map.put("resourceData", contentStr);
		}
		
		map.put("resourceType", StringUtils.toString(this.resourceType, this.eiMetadata.getMeta("resourceType")));
		map.put("lastChangedDate", StringUtils.toString(this.lastChangedDate, this.eiMetadata.getMeta("lastChangedDate")));
		
		return map;
	}

	
	
	

}
