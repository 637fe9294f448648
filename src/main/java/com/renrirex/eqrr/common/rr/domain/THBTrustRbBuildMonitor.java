/*
 * Holds the build state of one rule base: whether it needs building, whether a build lock is held,
 * and when the last build finished. The constructor registers column metadata that toMap later
 * looks up by the same field names. fromMap keeps the current field value whenever the incoming
 * map value comes out empty, and toMap formats each field through its registered column.
 */
package com.renrirex.eqrr.common.rr.domain;

import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.ep.DaoEPBase;
import com.renrirex.iplat4j.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The persistent class for the T_HB_TRUST_RB_BUILD_MONITOR database table.
 * 
 */
public class THBTrustRbBuildMonitor extends DaoEPBase {
	
	/**
	 * Registers four columns in the inherited eiMetadata; only ruleBaseId is marked as the primary
	 * key, with lengths 32, 2, 2 and 19.
	 */
	public void initMetaData(){
		EiColumn eiColumn =null;
		//rule_base_id
		eiColumn = new EiColumn("ruleBaseId");
		eiColumn.setPrimaryKey(true);
		eiColumn.setFieldLength(32);
		eiColumn.setDescName("规则库ID");
		eiMetadata.addMeta(eiColumn);
		
		//is_need_build
		eiColumn = new EiColumn("isNeedBuild");
		eiColumn.setFieldLength(2);
		eiColumn.setDescName("是否需要构建 ");
		eiMetadata.addMeta(eiColumn);
		
		//is_locked
		eiColumn = new EiColumn("isLocked");
		eiColumn.setFieldLength(2);
		eiColumn.setDescName("是否正在处于构建锁定中");
		eiMetadata.addMeta(eiColumn);
		
		//last_build_date
		eiColumn = new EiColumn("lastBuildDate");
		eiColumn.setFieldLength(19);
		eiColumn.setDescName("最近一次构建完成的时间");
		eiMetadata.addMeta(eiColumn);
		
	}
 
	
	//default constructor
	public THBTrustRbBuildMonitor() {
		super();
		// Must run before toMap, which fetches each column's metadata by name.
		this.initMetaData();
	}
	
	/**
	 * The string fields default to a single space; lastBuildDate alone starts null.
	 */
	private String ruleBaseId = " ";

	private String isNeedBuild = " ";
	
	private String isLocked  = " ";
	
	private String lastBuildDate;
	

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
	 * @return the isNeedBuild
	 */
	public String getIsNeedBuild() {
		return isNeedBuild;
	}

	/**
	 * @param isNeedBuild the isNeedBuild to set
	 */
	public void setIsNeedBuild(String isNeedBuild) {
		this.isNeedBuild = isNeedBuild;
	}

	/**
	 * @return the isLocked
	 */
	public String getIsLocked() {
		return isLocked;
	}

	/**
	 * @param isLocked the isLocked to set
	 */
	public void setIsLocked(String isLocked) {
		this.isLocked = isLocked;
	}

	/**
	 * @return the lastBuildDate
	 */
	public String getLastBuildDate() {
		return lastBuildDate;
	}

	/**
	 * @param lastBuildDate the lastBuildDate to set
	 */
	public void setLastBuildDate(String lastBuildDate) {
		this.lastBuildDate = lastBuildDate;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void fromMap(@SuppressWarnings("rawtypes") Map map) {
		// An empty converted value keeps the current field, so a map without "isLocked" leaves
		// isLocked as " " on a fresh object.
		this.setRuleBaseId(StringUtils.defaultIfEmpty(
				StringUtils.toString(map.get("ruleBaseId")), this.ruleBaseId));
		this.setIsNeedBuild(StringUtils.defaultIfEmpty(
				StringUtils.toString(map.get("isNeedBuild")), this.isNeedBuild));
		this.setIsLocked(StringUtils.defaultIfEmpty(
				StringUtils.toString(map.get("isLocked")), this.isLocked));
		this.setLastBuildDate(StringUtils.defaultIfEmpty(
				StringUtils.toString(map.get("lastBuildDate")), this.lastBuildDate));
	}

	@SuppressWarnings("unchecked")
	@Override
	public Map toMap() {
		@SuppressWarnings("rawtypes")
		Map map = new HashMap();
		// The map keys match the column names registered in initMetaData, and each value is
		// formatted with that column's metadata.
		map.put("ruleBaseId", StringUtils.toString(this.ruleBaseId, this.eiMetadata.getMeta("ruleBaseId")));
		map.put("isNeedBuild", StringUtils.toString(this.isNeedBuild, this.eiMetadata.getMeta("isNeedBuild")));
		map.put("isLocked", StringUtils.toString(this.isLocked, this.eiMetadata.getMeta("isLocked")));
		map.put("lastBuildDate", StringUtils.toString(this.lastBuildDate, this.eiMetadata.getMeta("lastBuildDate")));
		return map;
	}
	
	

}
