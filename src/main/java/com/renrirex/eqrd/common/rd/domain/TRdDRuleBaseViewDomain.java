/*
 * Holds one rule-base row, extended with a business-model view domain id and name, as a bean built
 * on DaoEPBase. The constructor runs initMetaData, which registers one EiColumn per field in the
 * inherited eiMetadata. toMap looks those columns up by name to format each value, so they must
 * exist before toMap is called. fromMap reads the same keys back into the fields through the
 * setters. Each column lives in four places that must agree on the exact key string: initMetaData,
 * the field list, fromMap and toMap.
 */
package com.renrirex.eqrd.common.rd.domain;

import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.ep.DaoEPBase;
import com.renrirex.iplat4j.util.NumberUtils;
import com.renrirex.iplat4j.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class TRdDRuleBaseViewDomain extends DaoEPBase {

    /**
     * Registers thirteen columns, and ruleBaseId is the only one flagged as the primary key. The
     * key strings given to EiColumn are the same ones fromMap reads and toMap writes. Renaming one
     * here without the others leaves toMap looking up a column that was never registered.
     */
    public void initMetaData() {
        EiColumn meta = null;

        //规则库ID
        meta = new EiColumn("ruleBaseId");
        meta.setPrimaryKey(true);
        meta.setFieldLength(32);
        meta.setDescName("规则库ID");
        eiMetadata.addMeta(meta);
        //应用ID
        meta = new EiColumn("appId");
        meta.setFieldLength(32);
        meta.setDescName("应用ID");
        eiMetadata.addMeta(meta);
        //规则库标签名
        meta = new EiColumn("label");
        meta.setFieldLength(96);
        meta.setDescName("规则库标签名");
        eiMetadata.addMeta(meta);
        //规则库名称
        meta = new EiColumn("name");
        meta.setFieldLength(96);
        meta.setDescName("规则库名称");
        eiMetadata.addMeta(meta);
        //描述
        meta = new EiColumn("description");
        meta.setFieldLength(750);
        meta.setDescName("描述");
        eiMetadata.addMeta(meta);
        //备注
        meta = new EiColumn("remark");
        meta.setFieldLength(3000);
        meta.setDescName("备注");
        eiMetadata.addMeta(meta);
        //序号
        meta = new EiColumn("sortId");
        // Length 19 equals the digit count of the largest Long value, 9223372036854775807, and
        // Long is the type of the sortId field.
        meta.setFieldLength(19);
        meta.setDescName("序号");
        eiMetadata.addMeta(meta);
        //创建日期
        meta = new EiColumn("createdDate");
        meta.setFieldLength(14);
        meta.setDescName("创建日期");
        eiMetadata.addMeta(meta);
        //最后修改日期
        meta = new EiColumn("lastChangedDate");
        meta.setFieldLength(14);
        meta.setDescName("最后修改日期");
        eiMetadata.addMeta(meta);
        //创建人
        meta = new EiColumn("createdBy");
        meta.setFieldLength(64);
        meta.setDescName("创建人");
        eiMetadata.addMeta(meta);
        //最后修改人
        meta = new EiColumn("lastChangedBy");
        meta.setFieldLength(64);
        meta.setDescName("最后修改人");
        eiMetadata.addMeta(meta);
        //业务模型视图域ID
        meta = new EiColumn("bomViewDomainId");
        meta.setFieldLength(32);
        meta.setDescName("业务模型视图域ID");
        eiMetadata.addMeta(meta);

        //业务模型视图域名称
        meta = new EiColumn("bomViewDomainName");
        meta.setFieldLength(96);
        meta.setDescName("业务模型视图域名称");
        eiMetadata.addMeta(meta);

    }

    /**
     * Text fields start as a single space and sortId starts at 0. On a newly built object these
     * are the values fromMap passes as fallbacks, and they are what toMap formats if no setter has
     * run.
     */
    private String ruleBaseId = " ";
    private String appId = " ";
    private String label = " ";
    private String name = " ";
    private String description = " ";
    private String remark = " ";
    private Long sortId = 0l;
    private String createdDate = " ";
    private String lastChangedDate = " ";
    private String createdBy = " ";
    private String lastChangedBy = " ";
    //业务模型视图域ID
    private String bomViewDomainId = " ";

    //业务模型视图域名称
    private String bomViewDomainName = " ";

    public String getRuleBaseId() {
        return this.ruleBaseId;
    }

    public void setRuleBaseId(String ruleBaseId) {
        this.ruleBaseId = ruleBaseId;
    }

    public String getAppId() {
        return this.appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Long getSortId() {
        return this.sortId;
    }

    public void setSortId(Long sortId) {
        this.sortId = sortId;
    }

    public String getCreatedDate() {
        return this.createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getLastChangedDate() {
        return this.lastChangedDate;
    }

    public void setLastChangedDate(String lastChangedDate) {
        this.lastChangedDate = lastChangedDate;
    }

    public String getCreatedBy() {
        return this.createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getLastChangedBy() {
        return this.lastChangedBy;
    }

    public void setLastChangedBy(String lastChangedBy) {
        this.lastChangedBy = lastChangedBy;
    }

    //视图域名称
    public String getBomViewDomainName() {
        return bomViewDomainName;
    }

    public void setBomViewDomainName(String bomViewDomainName) {
        this.bomViewDomainName = bomViewDomainName;
    }

    //视图域ID
    public String getBomViewDomainId() {
        return bomViewDomainId;
    }

    public void setBomViewDomainId(String bomViewDomainId) {
        this.bomViewDomainId = bomViewDomainId;
    }

    /**
     * Building the metadata in the constructor means eiMetadata already holds every column as soon
     * as the object is created, which toMap depends on.
     */
    public TRdDRuleBaseViewDomain() {
        initMetaData();
    }

    /**
     * Copies each known key from values into its field. Each raw value is turned into text with
     * StringUtils.toString and then given to defaultIfEmpty along with the field's current value,
     * and the result goes through the setter. Keys other than the thirteen registered names are
     * never read. A null map throws NullPointerException on the first get call.
     */
    public void fromMap(Map values) {
        setRuleBaseId(StringUtils.defaultIfEmpty(StringUtils.toString(values.get("ruleBaseId")), this.ruleBaseId));

        setAppId(StringUtils.defaultIfEmpty(StringUtils.toString(values.get("appId")), this.appId));

        setLabel(StringUtils.defaultIfEmpty(StringUtils.toString(values.get("label")), this.label));

        setName(StringUtils.defaultIfEmpty(StringUtils.toString(values.get("name")), this.name));

        setDescription(StringUtils.defaultIfEmpty(StringUtils.toString(values.get("description")), this.description));

        setRemark(StringUtils.defaultIfEmpty(StringUtils.toString(values.get("remark")), this.remark));

        // sortId is the only non-text field. Its text form goes to NumberUtils.toLong with the
        // current Long as the fallback argument, instead of through defaultIfEmpty.
        setSortId(NumberUtils.toLong(StringUtils.toString(values.get("sortId")), this.sortId));

        setCreatedDate(StringUtils.defaultIfEmpty(StringUtils.toString(values.get("createdDate")), this.createdDate));

        setLastChangedDate(StringUtils.defaultIfEmpty(StringUtils.toString(values.get("lastChangedDate")), this.lastChangedDate));

        setCreatedBy(StringUtils.defaultIfEmpty(StringUtils.toString(values.get("createdBy")), this.createdBy));

        setLastChangedBy(StringUtils.defaultIfEmpty(StringUtils.toString(values.get("lastChangedBy")), this.lastChangedBy));

        // The two view-domain keys are read last, in the same order they were registered in
        // initMetaData.
        setBomViewDomainId(StringUtils.defaultIfEmpty(StringUtils.toString(values.get("bomViewDomainId")), this.bomViewDomainId));
        setBomViewDomainName(StringUtils.defaultIfEmpty(StringUtils.toString(values.get("bomViewDomainName")), this.bomViewDomainName));
    }

    /**
     * Builds a new HashMap keyed by the same thirteen names. Each value is produced by
     * StringUtils.toString from the field and the EiColumn registered under that name, so the
     * formatting follows the metadata from initMetaData. The map is new on every call, so putting
     * or removing entries in it does not reassign this object's fields.
     */
    public Map toMap() {
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("ruleBaseId", StringUtils.toString(this.ruleBaseId, this.eiMetadata.getMeta("ruleBaseId")));
        values.put("appId", StringUtils.toString(this.appId, this.eiMetadata.getMeta("appId")));
        values.put("label", StringUtils.toString(this.label, this.eiMetadata.getMeta("label")));
        values.put("name", StringUtils.toString(this.name, this.eiMetadata.getMeta("name")));
        values.put("description", StringUtils.toString(this.description, this.eiMetadata.getMeta("description")));
        values.put("remark", StringUtils.toString(this.remark, this.eiMetadata.getMeta("remark")));
        // sortId goes through the same toString call as the text fields, with the Long object
        // passed in directly.
        values.put("sortId", StringUtils.toString(this.sortId, this.eiMetadata.getMeta("sortId")));
        values.put("createdDate", StringUtils.toString(this.createdDate, this.eiMetadata.getMeta("createdDate")));
        values.put("lastChangedDate", StringUtils.toString(this.lastChangedDate, this.eiMetadata.getMeta("lastChangedDate")));
        values.put("createdBy", StringUtils.toString(this.createdBy, this.eiMetadata.getMeta("createdBy")));
        values.put("lastChangedBy", StringUtils.toString(this.lastChangedBy, this.eiMetadata.getMeta("lastChangedBy")));
        values.put("bomViewDomainId", StringUtils.toString(this.bomViewDomainId, this.eiMetadata.getMeta("bomViewDomainId")));
        values.put("bomViewDomainName", StringUtils.toString(this.bomViewDomainName, this.eiMetadata.getMeta("bomViewDomainName")));
        return values;
    }
}
