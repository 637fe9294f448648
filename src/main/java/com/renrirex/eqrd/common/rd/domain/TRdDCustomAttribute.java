/*
 * Carries one custom attribute attached to a rule artifact, whose label and name columns are
 * described as key and value, in five string columns. Construction registers the column metadata,
 * including which column is the primary key. fromMap fills the fields from a map, falling back to
 * their current values, and toMap emits each field formatted with the metadata for its key.
 */
package com.renrirex.eqrd.common.rd.domain;

import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.ep.DaoEPBase;
import com.renrirex.iplat4j.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class TRdDCustomAttribute extends DaoEPBase {

      /**
     * 自定义属性ID
     */
    private String customAttrId = " ";


      /**
     * 规则工件ID
     */
    private String ruleArtifactId = " ";


      /**
     * 键
     */
    private String customAttrLabel = " ";


      /**
     * 值
     */
    private String customAttrName = " ";


      /**
     * 版本号
     */
    private String version = " ";

    /**
     * Identifier and artifact columns are 64 wide here, twice the 32 used by the identifier
     * columns of the other classes in this package.
     */
    public void initMetaData() {
        EiColumn eiColumn;

		/**
	 	* 自定义属性ID
	 	*/
        eiColumn = new EiColumn("customAttrId");
        // customAttrId alone is flagged as primary key; ruleArtifactId below is an ordinary
        // column.
        eiColumn.setPrimaryKey(true);
        eiColumn.setFieldLength(64);
        eiColumn.setDescName("自定义属性ID");
        eiMetadata.addMeta(eiColumn);

		/**
	 	* 规则工件ID
	 	*/
        eiColumn = new EiColumn("ruleArtifactId");
        eiColumn.setFieldLength(64);
        eiColumn.setDescName("规则工件ID");
        eiMetadata.addMeta(eiColumn);

		/**
	 	* 键
	 	*/
        eiColumn = new EiColumn("customAttrLabel");
        // The key column, customAttrLabel, holds 64 characters and the value column,
        // customAttrName, holds 192.
        eiColumn.setFieldLength(64);
        eiColumn.setDescName("键");
        eiMetadata.addMeta(eiColumn);

		/**
	 	* 值
	 	*/
        eiColumn = new EiColumn("customAttrName");
        eiColumn.setFieldLength(192);
        eiColumn.setDescName("值");
        eiMetadata.addMeta(eiColumn);

		/**
	 	* 版本号
	 	*/
        eiColumn = new EiColumn("version");
        // version is kept as a string of at most 10 characters, not a number, so fromMap and toMap
        // treat it like the other text columns.
        eiColumn.setFieldLength(10);
        eiColumn.setDescName("版本号");
        eiMetadata.addMeta(eiColumn);
    }

    /**
     * Builds the metadata on creation, so toMap works on a fresh instance.
     */
    public TRdDCustomAttribute(){
      initMetaData();
    }

    public String getCustomAttrId() {
        return customAttrId;
    }

    public void setCustomAttrId(String customAttrId) {
        this.customAttrId = customAttrId;
    }

    public String getRuleArtifactId() {
        return ruleArtifactId;
    }

    public void setRuleArtifactId(String ruleArtifactId) {
        this.ruleArtifactId = ruleArtifactId;
    }

    public String getCustomAttrLabel() {
        return customAttrLabel;
    }

    public void setCustomAttrLabel(String customAttrLabel) {
        this.customAttrLabel = customAttrLabel;
    }

    public String getCustomAttrName() {
        return customAttrName;
    }

    public void setCustomAttrName(String customAttrName) {
        this.customAttrName = customAttrName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }



    /**
     * Each entry is turned into a string and handed to defaultIfEmpty with the field's current
     * value as the fallback. Calling fromMap twice with partial maps therefore merges them, with
     * later non-empty entries winning: first customAttrLabel then version leaves both set.
     */
    @Override
    public void fromMap(Map map) {
        setCustomAttrId(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("customAttrId")), customAttrId));
        setRuleArtifactId(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("ruleArtifactId")), ruleArtifactId));
        setCustomAttrLabel(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("customAttrLabel")), customAttrLabel));
        setCustomAttrName(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("customAttrName")), customAttrName));
        setVersion(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("version")), version));
    }


    /**
     * Produces a new map with all five keys; the unchecked and rawtypes suppressions cover the raw
     * Map and HashMap types.
     */
    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
        public Map toMap() {
        Map map= new HashMap();
        map.put("customAttrId", StringUtils.toString(customAttrId, eiMetadata.getMeta("customAttrId")));
        map.put("ruleArtifactId", StringUtils.toString(ruleArtifactId, eiMetadata.getMeta("ruleArtifactId")));
        map.put("customAttrLabel", StringUtils.toString(customAttrLabel, eiMetadata.getMeta("customAttrLabel")));
        map.put("customAttrName", StringUtils.toString(customAttrName, eiMetadata.getMeta("customAttrName")));
        map.put("version", StringUtils.toString(version, eiMetadata.getMeta("version")));
        return map;
    }
}
