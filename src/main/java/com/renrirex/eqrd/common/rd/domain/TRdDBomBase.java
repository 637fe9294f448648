/*
 * Maps one row of a model library table (BOM base) to a bean of ten string columns: the bomBaseId
 * key, the owning appId, label, name, description, remark and four audit columns. Its shape
 * mirrors TRdDBom column for column, with bomBaseId and appId in place of bomId and bomPkgId. The
 * constructor registers the metadata, fromMap fills the fields from a Map using each field's
 * current value as the fallback, and toMap emits all ten keys formatted by their column entries.
 */
package com.renrirex.eqrd.common.rd.domain;

import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.ep.DaoEPBase;
import com.renrirex.iplat4j.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
* 业务模型库dao
*/
public class TRdDBomBase extends DaoEPBase {


    /**
     * Only bomBaseId is flagged as primary key; appId is a plain 32-wide column without the key
     * flag.
     */
    public void initMetaData() {
        EiColumn eiColumn;

        eiColumn = new EiColumn("bomBaseId");
        eiColumn.setPrimaryKey(true);
        eiColumn.setFieldLength(32);
        eiColumn.setDescName("业务模型库ID");
        eiMetadata.addMeta(eiColumn);

        eiColumn = new EiColumn("appId");
        eiColumn.setFieldLength(32);
        eiColumn.setDescName("应用ID");
        eiMetadata.addMeta(eiColumn);

        // Widths follow TRdDBom exactly: 96 for label and name, 750 for description, 3000 for
        // remark, 14 for both dates and 64 for both user columns.
        eiColumn = new EiColumn("label");
        eiColumn.setFieldLength(96);
        eiColumn.setDescName("业务模型库标签名");
        eiMetadata.addMeta(eiColumn);

        eiColumn = new EiColumn("name");
        eiColumn.setFieldLength(96);
        eiColumn.setDescName("标签名名称");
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

        // createdBy and lastChangedBy are 64 wide, the same width as trustCode in the resource
        // pool table.
        eiColumn = new EiColumn("createdBy");
        eiColumn.setFieldLength(64);
        eiColumn.setDescName("创建人");
        eiMetadata.addMeta(eiColumn);

        eiColumn = new EiColumn("lastChangedBy");
        eiColumn.setFieldLength(64);
        eiColumn.setDescName("最后修改人");
        eiMetadata.addMeta(eiColumn);
    }


    public TRdDBomBase() {
        // Populates the inherited eiMetadata during construction. toMap relies on these entries,
        // so any new column must be added here as well as in fromMap and toMap.
        initMetaData();
    }

    /**
    * 业务模型库ID
    */
    private String bomBaseId = " ";
    /**
    * 应用ID
    */
    private String appId = " ";
    /**
    * 业务模型库标签名
    */
    private String label = " ";
    /**
    * 标签名名称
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
    * 业务模型库ID
    * @return 返回 业务模型库ID
    */
    public String getBomBaseId() {
        return bomBaseId;
    }

    /**
    * 设置 业务模型库ID
    * @param bomBaseId
    */
    public void setBomBaseId(String bomBaseId) {
        this.bomBaseId = bomBaseId;
    }

    /**
    * 应用ID
    * @return 返回 应用ID
    */
    public String getAppId() {
        return appId;
    }

    /**
    * 设置 应用ID
    * @param appId
    */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
    * 业务模型库标签名
    * @return 返回 业务模型库标签名
    */
    public String getLabel() {
        return label;
    }

    /**
    * 设置 业务模型库标签名
    * @param label
    */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
    * 标签名名称
    * @return 返回 标签名名称
    */
    public String getName() {
        return name;
    }

    /**
    * 设置 标签名名称
    * @param name
    */
    public void setName(String name) {
        this.name = name;
    }

    /**
    * 描述
    * @return 返回 描述
    */
    public String getDescription() {
        return description;
    }

    /**
    * 设置 描述
    * @param description
    */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
    * 备注
    * @return 返回 备注
    */
    public String getRemark() {
        return remark;
    }

    /**
    * 设置 备注
    * @param remark
    */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
    * 创建日期
    * @return 返回 创建日期
    */
    public String getCreatedDate() {
        return createdDate;
    }

    /**
    * 设置 创建日期
    * @param createdDate
    */
    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    /**
    * 最后修改日期
    * @return 返回 最后修改日期
    */
    public String getLastChangedDate() {
        return lastChangedDate;
    }

    /**
    * 设置 最后修改日期
    * @param lastChangedDate
    */
    public void setLastChangedDate(String lastChangedDate) {
        this.lastChangedDate = lastChangedDate;
    }

    /**
    * 创建人
    * @return 返回 创建人
    */
    public String getCreatedBy() {
        return createdBy;
    }

    /**
    * 设置 创建人
    * @param createdBy
    */
    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    /**
    * 最后修改人
    * @return 返回 最后修改人
    */
    public String getLastChangedBy() {
        return lastChangedBy;
    }

    /**
    * 设置 最后修改人
    * @param lastChangedBy
    */
    public void setLastChangedBy(String lastChangedBy) {
        this.lastChangedBy = lastChangedBy;
    }

    /**
     * Copies ten keys from the map. Each value is converted with StringUtils.toString, and
     * defaultIfEmpty is given both it and the field's present value. Values set by an earlier call
     * are therefore what a later call falls back to.
     */
    public void fromMap(Map map) {
        // The map must not be null: map.get is called on it directly, so a null map throws
        // NullPointerException on this first line.
        setBomBaseId(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("bomBaseId")), bomBaseId));
        setAppId(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("appId")), appId));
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
     * Returns a fresh HashMap each time, so later changes to the map do not reach the fields. All
     * ten keys are always put, whatever the field values are.
     */
    public Map toMap() {
        Map map = new HashMap();
        map.put("bomBaseId", StringUtils.toString(bomBaseId, eiMetadata.getMeta("bomBaseId")));
        map.put("appId", StringUtils.toString(appId, eiMetadata.getMeta("appId")));
        map.put("label", StringUtils.toString(label, eiMetadata.getMeta("label")));
        map.put("name", StringUtils.toString(name, eiMetadata.getMeta("name")));
        map.put("description", StringUtils.toString(description, eiMetadata.getMeta("description")));
        map.put("remark", StringUtils.toString(remark, eiMetadata.getMeta("remark")));
        map.put("createdDate", StringUtils.toString(createdDate, eiMetadata.getMeta("createdDate")));
        map.put("lastChangedDate", StringUtils.toString(lastChangedDate, eiMetadata.getMeta("lastChangedDate")));
        map.put("createdBy", StringUtils.toString(createdBy, eiMetadata.getMeta("createdBy")));
        // The last key written. The key list must stay in step with initMetaData, since each put
        // looks up the column of the same name.
        map.put("lastChangedBy", StringUtils.toString(lastChangedBy, eiMetadata.getMeta("lastChangedBy")));
        return map;
    }
}
