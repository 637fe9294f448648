/*
 * Represents a mapping row that links a rule base to a view domain through three string columns:
 * its own mapping identifier, a ruleBaseId and a bomViewDomainId. The constructor registers column
 * metadata, fromMap fills the fields from a Map, and toMap writes them back using that metadata.
 */
package com.renrirex.eqrd.common.rd.domain;

import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.ep.DaoEPBase;
import com.renrirex.iplat4j.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class TRdDBomViewDomainRef extends DaoEPBase {

      /**
     * 映射ID
     */
    private String mapId = " ";


      /**
     * 规则库ID
     */
    private String ruleBaseId = " ";


      /**
     * 业务模型视图域ID
     */
    private String bomViewDomainId = " ";

    /**
     * All three columns are 32 characters wide. Only mapId is flagged as the primary key, while
     * the two reference identifiers are plain columns.
     */
    public void initMetaData() {
        EiColumn eiColumn;

		/**
	 	* 映射ID
	 	*/
        eiColumn = new EiColumn("mapId");
        eiColumn.setPrimaryKey(true);
        eiColumn.setFieldLength(32);
        eiColumn.setDescName("映射ID");
        eiMetadata.addMeta(eiColumn);

		/**
	 	* 规则库ID
	 	*/
        eiColumn = new EiColumn("ruleBaseId");
        eiColumn.setFieldLength(32);
        eiColumn.setDescName("规则库ID");
        eiMetadata.addMeta(eiColumn);

		/**
	 	* 业务模型视图域ID
	 	*/
        eiColumn = new EiColumn("bomViewDomainId");
        eiColumn.setFieldLength(32);
        eiColumn.setDescName("业务模型视图域ID");
        eiMetadata.addMeta(eiColumn);
    }

    /**
     * Building the metadata here means toMap can look up each column on a fresh instance.
     */
    public TRdDBomViewDomainRef(){
      initMetaData();
    }

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    public String getRuleBaseId() {
        return ruleBaseId;
    }

    public void setRuleBaseId(String ruleBaseId) {
        this.ruleBaseId = ruleBaseId;
    }

    public String getBomViewDomainId() {
        return bomViewDomainId;
    }

    public void setBomViewDomainId(String bomViewDomainId) {
        this.bomViewDomainId = bomViewDomainId;
    }



    /**
     * Passes each field's present value as the defaultIfEmpty fallback, so an empty entry leaves
     * that field unchanged; the keys here match the names used in initMetaData and toMap.
     */
    @Override
    public void fromMap(Map map) {
        setMapId(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("mapId")), mapId));
        setRuleBaseId(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("ruleBaseId")), ruleBaseId));
        setBomViewDomainId(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("bomViewDomainId")), bomViewDomainId));
    }


    /**
     * Returns a new HashMap holding all three keys, each value formatted with the column metadata
     * of the same name.
     */
    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
        public Map toMap() {
        Map map= new HashMap();
        map.put("mapId", StringUtils.toString(mapId, eiMetadata.getMeta("mapId")));
        map.put("ruleBaseId", StringUtils.toString(ruleBaseId, eiMetadata.getMeta("ruleBaseId")));
        map.put("bomViewDomainId", StringUtils.toString(bomViewDomainId, eiMetadata.getMeta("bomViewDomainId")));
        return map;
    }
}
