/*
 * Holds one rule-package row as a bean built on DaoEPBase, with a parent package id and a
 * ruleBaseId. ruleBaseId is the same key name that serves as the primary key of
 * TRdDRuleBaseViewDomain. The constructor runs initMetaData to fill the inherited eiMetadata with
 * one EiColumn per field, and toMap depends on those columns being present. fromMap reads the
 * twelve keys into the fields through the setters, and toMap writes them back out under the same
 * names. A column must therefore be added or renamed consistently in initMetaData, the field list,
 * fromMap and toMap.
 */
package com.renrirex.eqrd.common.rd.domain;

import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.ep.DaoEPBase;
import com.renrirex.iplat4j.util.NumberUtils;
import com.renrirex.iplat4j.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class TRdDRulePkg extends DaoEPBase {

    /**
     * Registers twelve columns, and rulePkgId is the only primary key. Here ruleBaseId is a plain
     * column rather than a key.
     */
    public void initMetaData() {
        EiColumn meta = null;

        //规则包ID
        meta = new EiColumn("rulePkgId");
        meta.setPrimaryKey(true);
        meta.setFieldLength(32);
        meta.setDescName("规则包ID");
        eiMetadata.addMeta(meta);
        //规则库ID
        meta = new EiColumn("ruleBaseId");
        meta.setFieldLength(32);
        meta.setDescName("规则库ID");
        eiMetadata.addMeta(meta);
        //规则包标签名
        meta = new EiColumn("label");
        meta.setFieldLength(96);
        meta.setDescName("规则包标签名");
        eiMetadata.addMeta(meta);
        //规则包名称
        meta = new EiColumn("name");
        meta.setFieldLength(96);
        meta.setDescName("规则包名称");
        eiMetadata.addMeta(meta);
        //父规则包ID
        meta = new EiColumn("parentPkgId");
        meta.setFieldLength(32);
        meta.setDescName("父规则包ID");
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
        meta.setFieldLength(10);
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

    }

    /**
     * Text fields start as a single space and sortId starts at 0. On a fresh object these are the
     * values fromMap passes as fallbacks, and they are what toMap formats if no setter has run.
     */
    private String rulePkgId = " ";
    private String ruleBaseId = " ";
    private String label = " ";
    private String name = " ";
    private String parentPkgId = " ";
    private String description = " ";
    private String remark = " ";
    private Long sortId = 0l;
    private String createdDate = " ";
    private String lastChangedDate = " ";
    private String createdBy = " ";
    private String lastChangedBy = " ";

    public String getRulePkgId() {
        return this.rulePkgId;
    }

    public void setRulePkgId(String rulePkgId) {
        this.rulePkgId = rulePkgId;
    }

    public String getRuleBaseId() {
        return this.ruleBaseId;
    }

    public void setRuleBaseId(String ruleBaseId) {
        this.ruleBaseId = ruleBaseId;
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

    public String getParentPkgId() {
        return this.parentPkgId;
    }

    public void setParentPkgId(String parentPkgId) {
        this.parentPkgId = parentPkgId;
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

    /**
     * Calling initMetaData here means eiMetadata already holds all twelve columns when toMap runs
     * on a new instance.
     */
    public TRdDRulePkg() {
        initMetaData();
    }

    /**
     * Reads each key with values.get, converts it with StringUtils.toString and passes it to
     * defaultIfEmpty together with the field's current value. The result is then stored through
     * the setter. A null map throws NullPointerException on the first get, and keys other than the
     * twelve are not read.
     */
    public void fromMap(Map values) {
        setRulePkgId(StringUtils.defaultIfEmpty(StringUtils.toString(values.get("rulePkgId")), this.rulePkgId));

        setRuleBaseId(StringUtils.defaultIfEmpty(StringUtils.toString(values.get("ruleBaseId")), this.ruleBaseId));

        setLabel(StringUtils.defaultIfEmpty(StringUtils.toString(values.get("label")), this.label));

        setName(StringUtils.defaultIfEmpty(StringUtils.toString(values.get("name")), this.name));

        setParentPkgId(StringUtils.defaultIfEmpty(StringUtils.toString(values.get("parentPkgId")), this.parentPkgId));

        setDescription(StringUtils.defaultIfEmpty(StringUtils.toString(values.get("description")), this.description));

        setRemark(StringUtils.defaultIfEmpty(StringUtils.toString(values.get("remark")), this.remark));

        // sortId takes the numeric route: its text goes to NumberUtils.toLong with the current
        // Long as the fallback argument, so it never passes through defaultIfEmpty.
        setSortId(NumberUtils.toLong(StringUtils.toString(values.get("sortId")), this.sortId));

        setCreatedDate(StringUtils.defaultIfEmpty(StringUtils.toString(values.get("createdDate")), this.createdDate));

        setLastChangedDate(StringUtils.defaultIfEmpty(StringUtils.toString(values.get("lastChangedDate")), this.lastChangedDate));

        setCreatedBy(StringUtils.defaultIfEmpty(StringUtils.toString(values.get("createdBy")), this.createdBy));

        setLastChangedBy(StringUtils.defaultIfEmpty(StringUtils.toString(values.get("lastChangedBy")), this.lastChangedBy));

    }

    /**
     * Returns a new HashMap with one entry per registered column, and each value is formatted by
     * StringUtils.toString from the field and its EiColumn. If a key string here does not match
     * the name used in initMetaData, the column lookup is given a name that was never registered.
     */
    public Map toMap() {
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("rulePkgId", StringUtils.toString(this.rulePkgId, this.eiMetadata.getMeta("rulePkgId")));
        values.put("ruleBaseId", StringUtils.toString(this.ruleBaseId, this.eiMetadata.getMeta("ruleBaseId")));
        values.put("label", StringUtils.toString(this.label, this.eiMetadata.getMeta("label")));
        values.put("name", StringUtils.toString(this.name, this.eiMetadata.getMeta("name")));
        values.put("parentPkgId", StringUtils.toString(this.parentPkgId, this.eiMetadata.getMeta("parentPkgId")));
        values.put("description", StringUtils.toString(this.description, this.eiMetadata.getMeta("description")));
        values.put("remark", StringUtils.toString(this.remark, this.eiMetadata.getMeta("remark")));
        // sortId is passed as its Long object along with its column, not converted to text
        // beforehand.
        values.put("sortId", StringUtils.toString(this.sortId, this.eiMetadata.getMeta("sortId")));
        values.put("createdDate", StringUtils.toString(this.createdDate, this.eiMetadata.getMeta("createdDate")));
        values.put("lastChangedDate", StringUtils.toString(this.lastChangedDate, this.eiMetadata.getMeta("lastChangedDate")));
        values.put("createdBy", StringUtils.toString(this.createdBy, this.eiMetadata.getMeta("createdBy")));
        values.put("lastChangedBy", StringUtils.toString(this.lastChangedBy, this.eiMetadata.getMeta("lastChangedBy")));
        return values;
    }
}
