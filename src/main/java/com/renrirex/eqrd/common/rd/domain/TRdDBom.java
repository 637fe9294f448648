/*
 * Maps one row of a table described as a business model (BOM) to a bean of ten string columns. The
 * row is keyed by bomId, points to its package through bomPkgId and carries audit columns for
 * creation and last change. The constructor fills the inherited eiMetadata with one column entry
 * per field. fromMap copies values in from a Map and keeps each field's current value as the
 * fallback, while toMap writes all ten keys back out, formatting each with its registered column.
 * Keys in both maps match the column names given here, so renaming a column means changing
 * initMetaData, fromMap and toMap together.
 */
package com.renrirex.eqrd.common.rd.domain;

import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.ep.DaoEPBase;
import com.renrirex.iplat4j.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
* 业务模型dao
*/
public class TRdDBom extends DaoEPBase {


    /**
     * Registers the ten columns in the same order fromMap and toMap handle them. Only bomId is a
     * primary key, and each length is stored as metadata without being enforced by the setters
     * below.
     */
    public void initMetaData() {
        EiColumn eiColumn;

        eiColumn = new EiColumn("bomId");
        eiColumn.setPrimaryKey(true);
        eiColumn.setFieldLength(32);
        eiColumn.setDescName("BOM_ID");
        eiMetadata.addMeta(eiColumn);

        // bomPkgId has the same 32-character width as bomId, the width used for every ID column in
        // this package.
        eiColumn = new EiColumn("bomPkgId");
        eiColumn.setFieldLength(32);
        eiColumn.setDescName("业务模型包ID");
        eiMetadata.addMeta(eiColumn);

        eiColumn = new EiColumn("label");
        eiColumn.setFieldLength(96);
        eiColumn.setDescName("业务模型标签名");
        eiMetadata.addMeta(eiColumn);

        eiColumn = new EiColumn("name");
        eiColumn.setFieldLength(96);
        eiColumn.setDescName("业务模型名称");
        eiMetadata.addMeta(eiColumn);

        // description and remark are the widest columns at 750 and 3000, while label and name
        // share 96.
        eiColumn = new EiColumn("description");
        eiColumn.setFieldLength(750);
        eiColumn.setDescName("描述");
        eiMetadata.addMeta(eiColumn);

        eiColumn = new EiColumn("remark");
        eiColumn.setFieldLength(3000);
        eiColumn.setDescName("备注");
        eiMetadata.addMeta(eiColumn);

        // Both date columns are 14 wide here, against 19 for the date columns of the rule-base
        // tables.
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


    public TRdDBom() {
        // Called from the constructor so every instance has its metadata before toMap looks
        // columns up by name.
        initMetaData();
    }

    /**
    * BOM_ID
    */
    private String bomId = " ";
    /**
    * 业务模型包ID
    */
    private String bomPkgId = " ";
    /**
    * 业务模型标签名
    */
    private String label = " ";
    /**
    * 业务模型名称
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
    * BOM_ID
    * @return 返回 BOM_ID
    */
    public String getBomId() {
        return bomId;
    }

    /**
    * 设置 BOM_ID
    * @param bomId
    */
    public void setBomId(String bomId) {
        this.bomId = bomId;
    }

    /**
    * 业务模型包ID
    * @return 返回 业务模型包ID
    */
    public String getBomPkgId() {
        return bomPkgId;
    }

    /**
    * 设置 业务模型包ID
    * @param bomPkgId
    */
    public void setBomPkgId(String bomPkgId) {
        this.bomPkgId = bomPkgId;
    }

    /**
    * 业务模型标签名
    * @return 返回 业务模型标签名
    */
    public String getLabel() {
        return label;
    }

    /**
    * 设置 业务模型标签名
    * @param label
    */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
    * 业务模型名称
    * @return 返回 业务模型名称
    */
    public String getName() {
        return name;
    }

    /**
    * 设置 业务模型名称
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
     * Reads each column by its key and passes StringUtils.toString of it, together with the
     * field's current value, to defaultIfEmpty. Each call reads and sets only its own field, so
     * the order of the ten calls does not change the result.
     */
    public void fromMap(Map map) {
        setBomId(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("bomId")), bomId));
        setBomPkgId(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("bomPkgId")), bomPkgId));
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
     * Builds a new HashMap on each call holding all ten keys, with each value formatted by
     * StringUtils.toString against the column metadata registered under the same name. toMap
     * therefore depends on initMetaData having registered every key used here.
     */
    public Map toMap() {
        Map map = new HashMap();
        map.put("bomId", StringUtils.toString(bomId, eiMetadata.getMeta("bomId")));
        map.put("bomPkgId", StringUtils.toString(bomPkgId, eiMetadata.getMeta("bomPkgId")));
        map.put("label", StringUtils.toString(label, eiMetadata.getMeta("label")));
        map.put("name", StringUtils.toString(name, eiMetadata.getMeta("name")));
        map.put("description", StringUtils.toString(description, eiMetadata.getMeta("description")));
        map.put("remark", StringUtils.toString(remark, eiMetadata.getMeta("remark")));
        map.put("createdDate", StringUtils.toString(createdDate, eiMetadata.getMeta("createdDate")));
        map.put("lastChangedDate", StringUtils.toString(lastChangedDate, eiMetadata.getMeta("lastChangedDate")));
        map.put("createdBy", StringUtils.toString(createdBy, eiMetadata.getMeta("createdBy")));
        map.put("lastChangedBy", StringUtils.toString(lastChangedBy, eiMetadata.getMeta("lastChangedBy")));
        return map;
    }
}
