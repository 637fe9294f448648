/*
 * Holds one row of a view-domain record as ten string fields and converts it to and from a plain
 * Map keyed by the field names. The constructor fills the inherited column metadata through
 * initMetaData, recording each column's length and description, and the primary-key flag for the
 * identifier alone. fromMap copies map entries into the fields through the setters, keeping the
 * current value when an entry is empty. toMap writes every field back out, formatted with the
 * column metadata registered under the same key. The key strings therefore have to agree across
 * initMetaData, fromMap and toMap.
 */
package com.renrirex.eqrd.common.rd.domain;

import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.ep.DaoEPBase;
import com.renrirex.iplat4j.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Each field starts as a single space rather than null, so a freshly built object holds a non-null
 * value in every column and fromMap always has a non-null fallback to pass.
 */
public class TRdDBomViewDomain extends DaoEPBase {

      /**
     * 业务模型视图域ID
     */
    private String bomViewDomainId = " ";


      /**
     * 业务模型库ID
     */
    private String bomBaseId = " ";


      /**
     * 业务模型视图域标签名
     */
    private String label = " ";


      /**
     * 业务模型视图域名称
     */
    private String name = " ";


      /**
     * 描述
     */
    private String description = " ";


      /**
     * 备注
     */
    private String remark = " ";


      /**
     * 创建日期
     */
    private String createdDate = " ";


      /**
     * 最后修改日期
     */
    private String lastChangedDate = " ";


      /**
     * 创建人
     */
    private String createdBy = " ";


      /**
     * 最后修改人
     */
    private String lastChangedBy = " ";

    /**
     * Registers one EiColumn per field in the inherited eiMetadata, in field order; toMap later
     * looks each column up by the same name, so a field added here needs matching lines in fromMap
     * and toMap.
     */
    public void initMetaData() {
        // One variable is reused throughout, each new EiColumn replacing the previous one after it
        // has been added.
        EiColumn eiColumn;

		/**
	 	* 业务模型视图域ID
	 	*/
        eiColumn = new EiColumn("bomViewDomainId");
        // Only the view-domain identifier is flagged as primary key; bomBaseId below is an
        // ordinary column.
        eiColumn.setPrimaryKey(true);
        // 32 characters; the base identifier below uses the same width. The setters do not check
        // these lengths, so a longer value is stored as given.
        eiColumn.setFieldLength(32);
        eiColumn.setDescName("业务模型视图域ID");
        eiMetadata.addMeta(eiColumn);

		/**
	 	* 业务模型库ID
	 	*/
        eiColumn = new EiColumn("bomBaseId");
        eiColumn.setFieldLength(32);
        eiColumn.setDescName("业务模型库ID");
        eiMetadata.addMeta(eiColumn);

		/**
	 	* 业务模型视图域标签名
	 	*/
        eiColumn = new EiColumn("label");
        eiColumn.setFieldLength(96);
        eiColumn.setDescName("业务模型视图域标签名");
        eiMetadata.addMeta(eiColumn);

		/**
	 	* 业务模型视图域名称
	 	*/
        eiColumn = new EiColumn("name");
        eiColumn.setFieldLength(96);
        eiColumn.setDescName("业务模型视图域名称");
        eiMetadata.addMeta(eiColumn);

		/**
	 	* 描述
	 	*/
        eiColumn = new EiColumn("description");
        // Description allows 750 characters and remark 3000, the two widest columns in this class.
        eiColumn.setFieldLength(750);
        eiColumn.setDescName("描述");
        eiMetadata.addMeta(eiColumn);

		/**
	 	* 备注
	 	*/
        eiColumn = new EiColumn("remark");
        eiColumn.setFieldLength(3000);
        eiColumn.setDescName("备注");
        eiMetadata.addMeta(eiColumn);

		/**
	 	* 创建日期
	 	*/
        eiColumn = new EiColumn("createdDate");
        // Both date columns are 14 characters wide, narrower than the 19 used by the
        // enumeration-constant class in this package.
        eiColumn.setFieldLength(14);
        eiColumn.setDescName("创建日期");
        eiMetadata.addMeta(eiColumn);

		/**
	 	* 最后修改日期
	 	*/
        eiColumn = new EiColumn("lastChangedDate");
        eiColumn.setFieldLength(14);
        eiColumn.setDescName("最后修改日期");
        eiMetadata.addMeta(eiColumn);

		/**
	 	* 创建人
	 	*/
        eiColumn = new EiColumn("createdBy");
        // Creator and last changer both take up to 64 characters.
        eiColumn.setFieldLength(64);
        eiColumn.setDescName("创建人");
        eiMetadata.addMeta(eiColumn);

		/**
	 	* 最后修改人
	 	*/
        eiColumn = new EiColumn("lastChangedBy");
        eiColumn.setFieldLength(64);
        eiColumn.setDescName("最后修改人");
        eiMetadata.addMeta(eiColumn);
    }

    /**
     * Metadata is built as the object is created, so toMap can find each column without a separate
     * setup call.
     */
    public TRdDBomViewDomain(){
      initMetaData();
    }

    public String getBomViewDomainId() {
        return bomViewDomainId;
    }

    /**
     * Stores the argument unchanged, null included, and toMap later passes that value to
     * StringUtils.toString.
     */
    public void setBomViewDomainId(String bomViewDomainId) {
        this.bomViewDomainId = bomViewDomainId;
    }

    public String getBomBaseId() {
        return bomBaseId;
    }

    public void setBomBaseId(String bomBaseId) {
        this.bomBaseId = bomBaseId;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getLastChangedDate() {
        return lastChangedDate;
    }

    public void setLastChangedDate(String lastChangedDate) {
        this.lastChangedDate = lastChangedDate;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getLastChangedBy() {
        return lastChangedBy;
    }

    public void setLastChangedBy(String lastChangedBy) {
        this.lastChangedBy = lastChangedBy;
    }



    /**
     * Reads each key with map.get, turns the value into a string and passes the field's present
     * value as the defaultIfEmpty fallback, so the setter receives either the map entry or the
     * value already held. Example: for a map holding only label, label changes and the other nine
     * fields keep their single-space or earlier values.
     */
    @Override
    public void fromMap(Map map) {
        // Every assignment goes through the setter rather than the field, so a subclass that
        // overrides a setter also sees values read from a map.
        setBomViewDomainId(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("bomViewDomainId")), bomViewDomainId));
        setBomBaseId(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("bomBaseId")), bomBaseId));
        setLabel(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("label")), label));
        setName(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("name")), name));
        setDescription(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("description")), description));
        setRemark(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("remark")), remark));
        setCreatedDate(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("createdDate")), createdDate));
        setLastChangedDate(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("lastChangedDate")), lastChangedDate));
        setCreatedBy(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("createdBy")), createdBy));
        setLastChangedBy(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("lastChangedBy")), lastChangedBy));
    }


    /**
     * Builds a new HashMap on each call, so putting into or removing from the returned map does
     * not change the fields.
     */
    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
        public Map toMap() {
        Map map= new HashMap();
        // Each value goes through StringUtils.toString together with the column metadata
        // registered under the same key in initMetaData; the raw Map and HashMap types are why the
        // unchecked and rawtypes warnings are suppressed.
        map.put("bomViewDomainId", StringUtils.toString(bomViewDomainId, eiMetadata.getMeta("bomViewDomainId")));
        map.put("bomBaseId", StringUtils.toString(bomBaseId, eiMetadata.getMeta("bomBaseId")));
        map.put("label", StringUtils.toString(label, eiMetadata.getMeta("label")));
        map.put("name", StringUtils.toString(name, eiMetadata.getMeta("name")));
        map.put("description", StringUtils.toString(description, eiMetadata.getMeta("description")));
        map.put("remark", StringUtils.toString(remark, eiMetadata.getMeta("remark")));
        map.put("createdDate", StringUtils.toString(createdDate, eiMetadata.getMeta("createdDate")));
        map.put("lastChangedDate", StringUtils.toString(lastChangedDate, eiMetadata.getMeta("lastChangedDate")));
        map.put("createdBy", StringUtils.toString(createdBy, eiMetadata.getMeta("createdBy")));
        // All ten keys are written, the same ten that fromMap reads.
        map.put("lastChangedBy", StringUtils.toString(lastChangedBy, eiMetadata.getMeta("lastChangedBy")));
        return map;
    }
}
