/*
 * Maps one row of a rule resource pool table, which links a resource to a rule base and a trust
 * code and holds its content as bytes. The constructor registers seven column descriptions, and
 * toMap and fromMap convert between the fields and a Map keyed by the same names. Six columns are
 * plain strings and are handled alike. resourceData is the exception: it is stored as byte[],
 * turned into a String with EncodingHelper on the way out and back into bytes on the way in.
 */
package com.renrirex.eqrd.common.rd.domain;

import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.ep.DaoEPBase;
import com.renrirex.iplat4j.util.StringUtils;
import com.renrirex.iplatrules.commons.util.EncodingHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 合同计划规则资源池表
 */
public class THBTrustRbResourcePool extends DaoEPBase {
    public void initMetaData() {
        EiColumn eiColumn;

        // No column in this table is flagged as primary key, unlike ruleBaseId in the build
        // monitor table.
        eiColumn = new EiColumn("resourceId");
        eiColumn.setFieldLength(32);
        eiColumn.setDescName("资源ID ");
        eiMetadata.addMeta(eiColumn);

        eiColumn = new EiColumn("ruleBaseId");
        eiColumn.setFieldLength(32);
        eiColumn.setDescName("规则库ID ");
        eiMetadata.addMeta(eiColumn);

        eiColumn = new EiColumn("trustCode");
        eiColumn.setFieldLength(64);
        eiColumn.setDescName("合同计划号");
        eiMetadata.addMeta(eiColumn);

        eiColumn = new EiColumn("resourceLabel");
        eiColumn.setFieldLength(100);
        eiColumn.setDescName("资源label");
        eiMetadata.addMeta(eiColumn);
        
        // Declared with width 4000 while the field itself is a byte array. The width is metadata
        // only, and nothing here limits the array's length.
        eiColumn = new EiColumn("resourceData");
        eiColumn.setFieldLength(4000);
        eiColumn.setDescName("资源内容");
        eiMetadata.addMeta(eiColumn);
        
        eiColumn = new EiColumn("resourceType");
        eiColumn.setFieldLength(2);
        eiColumn.setDescName("资源内容类型");
        eiMetadata.addMeta(eiColumn);

        eiColumn = new EiColumn("lastChangedDate");
        eiColumn.setFieldLength(19);
        eiColumn.setDescName("最后一次更新的时间");
        eiMetadata.addMeta(eiColumn);
    }

    public THBTrustRbResourcePool() {
        initMetaData();
    }

    private String resourceId = " ";    
    private String ruleBaseId = " ";    
    private String trustCode = " ";   
    private String resourceLabel = " "; 
    /**
     * Starts as null, the only field here without a single-space default.
     */
    private byte[] resourceData;    
    private String resourceType = " ";
    private String lastChangedDate = " ";
    
    
    
	public String getResourceId() {
		return resourceId;
	}
	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}
	public String getRuleBaseId() {
		return ruleBaseId;
	}
	public void setRuleBaseId(String ruleBaseId) {
		this.ruleBaseId = ruleBaseId;
	}
	public String getTrustCode() {
		return trustCode;
	}
	public void setTrustCode(String trustCode) {
		this.trustCode = trustCode;
	}
	public String getResourceLabel() {
		return resourceLabel;
	}
	public void setResourceLabel(String resourceLabel) {
		this.resourceLabel = resourceLabel;
	}
	public byte[] getResourceData() {
		return resourceData;
	}
	public void setResourceData(byte[] resourceData) {
		this.resourceData = resourceData;
	}
	public String getResourceType() {
		return resourceType;
	}
	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}
	public String getLastChangedDate() {
		return lastChangedDate;
	}
	
	public void setLastChangedDate(String lastChangedDate) {
		this.lastChangedDate = lastChangedDate;
	}
	
	public void fromMap(Map map) {
        setResourceId(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("resourceId")), resourceId));
        setRuleBaseId(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("ruleBaseId")), ruleBaseId));
        setTrustCode(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("trustCode")), trustCode));
        setResourceLabel(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("resourceLabel")), resourceLabel));
        // The cast needs a String or null under this key; any other type throws
        // ClassCastException. There is no fallback: a missing or null key sets resourceData to
        // null and discards any bytes already held.
        String contentStr = (String) map.get("resourceData");
        setResourceData(contentStr==null?null:EncodingHelper.getBytes(contentStr));
        setResourceType(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("resourceType")), resourceType));
        setLastChangedDate(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("lastChangedDate")), lastChangedDate));
        
    }

    public Map toMap() {
        Map map = new HashMap();
        map.put("resourceId", StringUtils.toString(resourceId, eiMetadata.getMeta("resourceId")));
        map.put("ruleBaseId", StringUtils.toString(ruleBaseId, eiMetadata.getMeta("ruleBaseId")));
        map.put("trustCode", StringUtils.toString(trustCode, eiMetadata.getMeta("trustCode")));
        map.put("resourceLabel", StringUtils.toString(resourceLabel, eiMetadata.getMeta("resourceLabel")));
        String contentStr = null;
        // The key is left out of the map when there are no bytes, so a zero-length array and null
        // both produce a map without resourceData. Passing that map back to fromMap yields null,
        // not an empty array.
        if(resourceData!=null&&resourceData.length>0) {
        	contentStr = EncodingHelper.getString(resourceData);
        	map.put("resourceData", contentStr);
        }
        map.put("resourceType", StringUtils.toString(resourceType, eiMetadata.getMeta("resourceType")));
        map.put("lastChangedDate", StringUtils.toString(lastChangedDate, eiMetadata.getMeta("lastChangedDate")));
        return map;
    }
}
