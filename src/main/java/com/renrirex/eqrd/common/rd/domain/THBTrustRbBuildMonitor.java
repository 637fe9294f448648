/*
 * Maps one row of a rule-base build monitor table to a bean with four string columns keyed by
 * ruleBaseId. The constructor registers the column metadata first, and toMap later reads it back
 * for each column. fromMap and toMap move the same four keys between a plain Map and the fields.
 */
package com.renrirex.eqrd.common.rd.domain;

import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.ep.DaoEPBase;
import com.renrirex.iplat4j.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 合同计划规则编译监控表
 */
public class THBTrustRbBuildMonitor extends DaoEPBase {
    public void initMetaData() {
        EiColumn eiColumn;

        // ruleBaseId is the only column flagged as primary key. The 32 here and the other
        // setFieldLength values are widths recorded in the metadata; the setters do not check
        // them.
        eiColumn = new EiColumn("ruleBaseId");
        eiColumn.setPrimaryKey(true);
        eiColumn.setFieldLength(32);
        eiColumn.setDescName("规则库ID");
        eiMetadata.addMeta(eiColumn);

        eiColumn = new EiColumn("isNeedBuild");
        eiColumn.setFieldLength(2);
        eiColumn.setDescName("是否需要构建 ");
        eiMetadata.addMeta(eiColumn);

        eiColumn = new EiColumn("isLocked");
        eiColumn.setFieldLength(2);
        eiColumn.setDescName("是否正在处于构建锁定中");
        eiMetadata.addMeta(eiColumn);

        eiColumn = new EiColumn("lastBuildDate");
        eiColumn.setFieldLength(19);
        eiColumn.setDescName("最近一次构建完成的时间");
        eiMetadata.addMeta(eiColumn);
    }

    public THBTrustRbBuildMonitor() {
        // Must run in the constructor so that toMap's getMeta lookups find an entry for each
        // column.
        initMetaData();
    }

    private String ruleBaseId = " ";    
    private String isNeedBuild = " ";    
    private String isLocked = " ";        
    /**
     * Unlike the other three fields, this one starts as null rather than a single space, so
     * fromMap's fallback for lastBuildDate is null on a fresh instance.
     */
    private String lastBuildDate;
    
    public String getRuleBaseId() {
		return ruleBaseId;
	}
	public void setRuleBaseId(String ruleBaseId) {
		this.ruleBaseId = ruleBaseId;
	}
	public String getIsNeedBuild() {
		return isNeedBuild;
	}
	public void setIsNeedBuild(String isNeedBuild) {
		this.isNeedBuild = isNeedBuild;
	}
	public String getIsLocked() {
		return isLocked;
	}
	public void setIsLocked(String isLocked) {
		this.isLocked = isLocked;
	}
	public String getLastBuildDate() {
		return lastBuildDate;
	}
	public void setLastBuildDate(String lastBuildDate) {
		this.lastBuildDate = lastBuildDate;
	}
	
	public void fromMap(Map map) {
        // Each key is converted with StringUtils.toString and passed to defaultIfEmpty together
        // with the field's current value, so that value is the fallback. On a fresh instance the
        // fallback is a single space.
        setRuleBaseId(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("ruleBaseId")), ruleBaseId));
        setIsNeedBuild(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("isNeedBuild")), isNeedBuild));
        setIsLocked(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("isLocked")), isLocked));
        setLastBuildDate(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("lastBuildDate")), lastBuildDate));
    }

    public Map toMap() {
        Map map = new HashMap();
        map.put("ruleBaseId", StringUtils.toString(ruleBaseId, eiMetadata.getMeta("ruleBaseId")));
        map.put("isNeedBuild", StringUtils.toString(isNeedBuild, eiMetadata.getMeta("isNeedBuild")));
        map.put("isLocked", StringUtils.toString(isLocked, eiMetadata.getMeta("isLocked")));
        map.put("lastBuildDate", StringUtils.toString(lastBuildDate, eiMetadata.getMeta("lastBuildDate")));
        return map;
    }
}
