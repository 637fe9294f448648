/*
 * Holds one ruleset record as fourteen text fields, including the id of the application it belongs
 * to, audit fields, two marker fields, a version and a rule path. Unlike the other record classes
 * beside it, the fields have no initializer and so start null. The constructor calls initMetaData,
 * which registers every column with type C and an empty description. It then marks rulesetId as
 * the primary key afterwards by looking that column up again.
 */
package com.renrirex.eqrr.common.rr.domain;

import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.ep.DaoEPBase;

public class TRuleset extends DaoEPBase {

	/**
	 * All fields default to null, so getters return null until a setter or the framework fills
	 * them, and callers that call methods on a returned value must handle null.
	 */
	private String rulesetId;
    private String appId;
    private String label;
    private String name;
    private String description;
    private String remark;
    /**
     * createdDate and lastChangedDate are kept as Strings, not Dates, unlike the start and end
     * times of the log record class.
     */
    private String createdDate;
    private String lastChangedDate;
    private String createdBy;
    private String lastChangedBy;
    /**
     * The publish and availability markers are plain Strings, and nothing in this class limits
     * which values they hold.
     */
    private String ispublished;
    private String isavailable;
    private String version;
    private String rulepath;
    /**
     * @return RULESETID
     */
    public String getRulesetId() {
        return rulesetId;
    }

    /**
     * @param rulesetId
     *            要设置的 RULESETID
     */
    public void setRulesetId(String rulesetId) {
        // Accepts null, which simply restores the field's initial state.
        this.rulesetId = rulesetId;
    }

    /**
     * @return APP_ID
     */
    public String getAppId() {
        return appId;
    }

    /**
     * @param appId
     *            要设置的 APP_ID
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * @return LABEL
     */
    public String getLabel() {
        return label;
    }

    /**
     * @param label
     *            要设置的 LABEL
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * @return NAME
     */
    public String getName() {
        return name;
    }

    /**
     * @param name
     *            要设置的 NAME
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return DESCRIPTION
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description
     *            要设置的 DESCRIPTION
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return REMARK
     */
    public String getRemark() {
        return remark;
    }

    /**
     * @param remark
     *            要设置的 REMARK
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * @return CREATED_DATE
     */
    public String getCreatedDate() {
        return createdDate;
    }

    /**
     * @param createdDate
     *            要设置的 CREATED_DATE
     */
    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * @return LAST_CHANGED_DATE
     */
    public String getLastChangedDate() {
        return lastChangedDate;
    }

    /**
     * @param lastChangedDate
     *            要设置的 LAST_CHANGED_DATE
     */
    public void setLastChangedDate(String lastChangedDate) {
        this.lastChangedDate = lastChangedDate;
    }

    /**
     * @return CREATED_BY
     */
    public String getCreatedBy() {
        return createdBy;
    }

    /**
     * @param createdBy
     *            要设置的 CREATED_BY
     */
    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    /**
     * @return LAST_CHANGED_BY
     */
    public String getLastChangedBy() {
        return lastChangedBy;
    }

    /**
     * @param lastChangedBy
     *            要设置的 LAST_CHANGED_BY
     */
    public void setLastChangedBy(String lastChangedBy) {
        this.lastChangedBy = lastChangedBy;
    }

    /**
     * @return ispublished
     */
    public String getIspublished() {
        return ispublished;
    }

    /**
     * @param ispublished
     *            要设置的 ispublished
     */
    public void setIspublished(String ispublished) {
        this.ispublished = ispublished;
    }

    /**
     * @return isavailable
     */
    public String getIsavailable() {
        return isavailable;
    }

    /**
     * @param isavailable
     *            要设置的 isavailable
     */
    public void setIsavailable(String isavailable) {
        this.isavailable = isavailable;
    }

    /**
     * @return VERSION
     */
    public String getVersion() {
        return version;
    }

    /**
     * @param version
     *            要设置的 VERSION
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * @return RULEPATH
     */
    public String getRulepath() {
        return rulepath;
    }

    /**
     * @param rulepath
     *            要设置的 RULEPATH
     */
    public void setRulepath(String rulepath) {
        this.rulepath = rulepath;
    }

    /**
     * Registers the fourteen columns in field order, each with an empty description name and no
     * field length, so no width is recorded for any column here.
     */
    public void initMetaData() {
        EiColumn eiColumn = new EiColumn("rulesetId");
        eiColumn.setDescName("");
        // Type C is set explicitly on every column, including createdDate and lastChangedDate,
        // which are Strings in this class.
        eiColumn.setType("C");
        eiMetadata.addMeta(eiColumn);
        eiColumn = new EiColumn("appId");
        eiColumn.setDescName("");
        eiColumn.setType("C");
        eiMetadata.addMeta(eiColumn);
        eiColumn = new EiColumn("label");
        eiColumn.setDescName("");
        eiColumn.setType("C");
        eiMetadata.addMeta(eiColumn);
        eiColumn = new EiColumn("name");
        eiColumn.setDescName("");
        eiColumn.setType("C");
        eiMetadata.addMeta(eiColumn);
        eiColumn = new EiColumn("description");
        eiColumn.setDescName("");
        eiColumn.setType("C");
        eiMetadata.addMeta(eiColumn);
        eiColumn = new EiColumn("remark");
        eiColumn.setDescName("");
        eiColumn.setType("C");
        eiMetadata.addMeta(eiColumn);
        eiColumn = new EiColumn("createdDate");
        eiColumn.setDescName("");
        eiColumn.setType("C");
        eiMetadata.addMeta(eiColumn);
        eiColumn = new EiColumn("lastChangedDate");
        eiColumn.setDescName("");
        eiColumn.setType("C");
        eiMetadata.addMeta(eiColumn);
        eiColumn = new EiColumn("createdBy");
        eiColumn.setDescName("");
        eiColumn.setType("C");
        eiMetadata.addMeta(eiColumn);
        eiColumn = new EiColumn("lastChangedBy");
        eiColumn.setDescName("");
        eiColumn.setType("C");
        eiMetadata.addMeta(eiColumn);
        eiColumn = new EiColumn("ispublished");
        eiColumn.setDescName("");
        eiColumn.setType("C");
        eiMetadata.addMeta(eiColumn);
        eiColumn = new EiColumn("isavailable");
        eiColumn.setDescName("");
        eiColumn.setType("C");
        eiMetadata.addMeta(eiColumn);
        eiColumn = new EiColumn("version");
        eiColumn.setDescName("");
        eiColumn.setType("C");
        eiMetadata.addMeta(eiColumn);
        // rulepath is the last column added, so the primary key step below runs only after all
        // fourteen columns exist.
        eiColumn = new EiColumn("rulepath");
        eiColumn.setDescName("");
        eiColumn.setType("C");
        eiMetadata.addMeta(eiColumn);
        // The primary key flag is set by fetching the already-added rulesetId column back from
        // eiMetadata. The lookup name must therefore match the one passed to new EiColumn above;
        // both spellings are rulesetId.
        eiMetadata.getMeta("rulesetId").setPrimaryKey(true);
    }

    /**
     * Metadata is filled at construction, so every instance carries the fourteen columns before
     * any framework code reads eiMetadata.
     */
    public TRuleset() {
        initMetaData();
    }

}
