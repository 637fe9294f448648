/*
 * A data object for one rule base's build summary: its id, label, name, BOM view domain name and
 * six counts. It extends DaoEPBase. The constructor fills the inherited eiMetadata with one column
 * per field. fromMap reads values from a map keyed by the field names, and toMap writes every
 * field back under those same keys as formatted strings. Both methods look fields up by the column
 * names registered in initMetaData, so a renamed field must be changed in all three places.
 */
package com.renrirex.eqrd.common.rd.domain;

import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.ep.DaoEPBase;
import com.renrirex.iplat4j.util.NumberUtils;
import com.renrirex.iplat4j.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class TRdRuleBaseBuild extends DaoEPBase {
	
	/**
	 * String fields start as a single space rather than null, and counts start at 0L; fromMap
	 * passes these current values as the fallback argument, so a fresh instance falls back on
	 * them.
	 */
	private String ruleBaseId = " ";
	private String label = " ";
	private String name = " ";
	private String bomViewDomainName = " ";
	private Long rulePkgCount = 0L;
	private Long technicalRuleCount= 0L;
	private Long businessRuleCount = 0L;
	private Long decisionTableCount = 0L;
	private Long ruleFlowCount = 0L;
	private Long pubPkgCount = 0L;
	
	/**
	 * Adds one EiColumn per field to the inherited eiMetadata, in field order. Only ruleBaseId is
	 * a primary key, with length 32. The text columns take length 96 and the count columns length
	 * 10. toMap calls getMeta with these exact names, so they must match its keys.
	 */
	public void initMetaData() {
		EiColumn eiColumn = new EiColumn("ruleBaseId");
		eiColumn.setPrimaryKey(true);
		eiColumn.setFieldLength(32);
		eiColumn.setDescName("规则库ID");
		eiMetadata.addMeta(eiColumn);
		
		eiColumn = new EiColumn("label");
		eiColumn.setFieldLength(96);
		eiColumn.setDescName("规则库标签名");
		eiMetadata.addMeta(eiColumn);
		
		eiColumn = new EiColumn("name");
		eiColumn.setFieldLength(96);
		eiColumn.setDescName("规则库名称");
		eiMetadata.addMeta(eiColumn);
		
		eiColumn = new EiColumn("bomViewDomainName");
		eiColumn.setFieldLength(96);
		eiColumn.setDescName("业务模型视图域名称");
		eiMetadata.addMeta(eiColumn);
		
		eiColumn = new EiColumn("rulePkgCount");
		eiColumn.setFieldLength(10);
		eiColumn.setDescName("规则包数量");
		eiMetadata.addMeta(eiColumn);
		
		eiColumn = new EiColumn("technicalRuleCount");
		eiColumn.setFieldLength(10);
		eiColumn.setDescName("技术规则数量");
		eiMetadata.addMeta(eiColumn);
		
		eiColumn = new EiColumn("businessRuleCount");
		eiColumn.setFieldLength(10);
		eiColumn.setDescName("业务规则数量");
		eiMetadata.addMeta(eiColumn);
		
		eiColumn = new EiColumn("decisionTableCount");
		eiColumn.setFieldLength(10);
		eiColumn.setDescName("决策表数量");
		eiMetadata.addMeta(eiColumn);
		
		eiColumn = new EiColumn("ruleFlowCount");
		eiColumn.setFieldLength(10);
		eiColumn.setDescName("规则流数量");
		eiMetadata.addMeta(eiColumn);
		
		eiColumn = new EiColumn("pubPkgCount");
		eiColumn.setFieldLength(10);
		eiColumn.setDescName("规则库发布包数量");
		eiMetadata.addMeta(eiColumn);
	}
	
	
	/**
	 * Metadata is registered here, before any toMap call, because toMap reads each column's meta
	 * from eiMetadata when it formats the value.
	 */
	public TRdRuleBaseBuild() {
		initMetaData();
	}
	
	public String getRuleBaseId() {
		return ruleBaseId;
	}
	public void setRuleBaseId(String ruleBaseId) {
		this.ruleBaseId = ruleBaseId;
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
	
	public String getBomViewDomainName() {
		return bomViewDomainName;
	}
	public void setBomViewDomainName(String bomViewDomainName) {
		this.bomViewDomainName = bomViewDomainName;
	}
	
	public Long getRulePkgCount() {
		return rulePkgCount;
	}
	public void setRulePkgCount(Long rulePkgCount) {
		this.rulePkgCount = rulePkgCount;
	}
	
	public Long getTechnicalRuleCount() {
		return technicalRuleCount;
	}
	public void setTechnicalRuleCount(Long technicalRuleCount) {
		this.technicalRuleCount = technicalRuleCount;
	}
	
	public Long getBusinessRuleCount() {
		return businessRuleCount;
	}
	public void setBusinessRuleCount(Long businessRuleCount) {
		this.businessRuleCount = businessRuleCount;
	}
	
	public Long getDecisionTableCount() {
		return decisionTableCount;
	}
	public void setDecisionTableCount(Long decisionTableCount) {
		this.decisionTableCount = decisionTableCount;
	}
	
	public Long getRuleFlowCount() {
		return ruleFlowCount;
	}
	public void setRuleFlowCount(Long ruleFlowCount) {
		this.ruleFlowCount = ruleFlowCount;
	}
	
	public Long getPubPkgCount() {
		return pubPkgCount;
	}
	public void setPubPkgCount(Long pubPkgCount) {
		this.pubPkgCount = pubPkgCount;
	}
	
	/**
	 * Each map entry is first turned into a string with StringUtils.toString. String fields then
	 * go through defaultIfEmpty and counts through NumberUtils.toLong. In both cases the field's
	 * current value is passed as the fallback, so earlier values or the initial " " and 0L are
	 * what the field falls back on.
	 */
	@Override
	public void fromMap(Map map) {
		setRuleBaseId(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("ruleBaseId")), ruleBaseId));
		setLabel(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("label")), label));
		setName(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("name")), name));
		setBomViewDomainName(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("bomViewDomainName")), bomViewDomainName));
		// A count can arrive as any object, for example an Integer 5 or the string "5"; either way
		// it reaches toLong through its string form.
		setRulePkgCount(NumberUtils.toLong(StringUtils.toString(map.get("rulePkgCount")), rulePkgCount));
		setTechnicalRuleCount(NumberUtils.toLong(StringUtils.toString(map.get("technicalRuleCount")), technicalRuleCount));
		setBusinessRuleCount(NumberUtils.toLong(StringUtils.toString(map.get("businessRuleCount")), businessRuleCount));
		setDecisionTableCount(NumberUtils.toLong(StringUtils.toString(map.get("decisionTableCount")), decisionTableCount));
		setRuleFlowCount(NumberUtils.toLong(StringUtils.toString(map.get("ruleFlowCount")), ruleFlowCount));
		setPubPkgCount(NumberUtils.toLong(StringUtils.toString(map.get("pubPkgCount")), pubPkgCount));
	}

	/**
	 * Builds a new HashMap with the same ten keys. Each value is a string produced by
	 * StringUtils.toString, together with that column's metadata.
	 */
	@Override
	public Map toMap() {
		Map map = new HashMap();
		map.put("ruleBaseId", StringUtils.toString(ruleBaseId, eiMetadata.getMeta("ruleBaseId")));
		map.put("label", StringUtils.toString(label, eiMetadata.getMeta("label")));
		map.put("name", StringUtils.toString(name, eiMetadata.getMeta("name")));
		map.put("bomViewDomainName", StringUtils.toString(bomViewDomainName, eiMetadata.getMeta("bomViewDomainName")));		
		// A count set to null through its setter is replaced by the string "0" before formatting,
		// so the map never receives a null count. The string fields get no such substitution.
		map.put("rulePkgCount", StringUtils.toString(rulePkgCount == null? "0" : rulePkgCount, eiMetadata.getMeta("rulePkgCount")));
		map.put("technicalRuleCount", StringUtils.toString(technicalRuleCount == null? "0" : technicalRuleCount, eiMetadata.getMeta("technicalRuleCount")));
		map.put("businessRuleCount", StringUtils.toString(businessRuleCount == null? "0" : businessRuleCount, eiMetadata.getMeta("businessRuleCount")));
		map.put("decisionTableCount", StringUtils.toString(decisionTableCount == null? "0" : decisionTableCount, eiMetadata.getMeta("decisionTableCount")));
		map.put("ruleFlowCount", StringUtils.toString(ruleFlowCount == null? "0" : ruleFlowCount, eiMetadata.getMeta("ruleFlowCount")));
		map.put("pubPkgCount", StringUtils.toString(pubPkgCount == null? "0" : pubPkgCount, eiMetadata.getMeta("pubPkgCount")));
		return map;
	}
}
