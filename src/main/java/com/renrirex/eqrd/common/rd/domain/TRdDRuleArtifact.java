/*
 * Holds one rule artifact record as a DAO entity: identifiers of its package and base, naming,
 * type, lifecycle and audit strings, and two byte-array bodies for the artifact content and the
 * decision table data. The constructor registers column metadata in the inherited eiMetadata, and
 * toMap later looks up that metadata by key to format each string value, so the column names there
 * must match the map keys. fromMap fills the fields from a map of loosely typed values. It turns
 * the two text bodies into bytes through EncodingHelper and derives rfIsNotNull from whether
 * content was present. toMap goes the other way and turns the bodies back into strings.
 */
package com.renrirex.eqrd.common.rd.domain;

import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.ep.DaoEPBase;
import com.renrirex.iplat4j.util.NumberUtils;
import com.renrirex.iplat4j.util.StringUtils;
import com.renrirex.iplatrules.commons.util.EncodingHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * String fields start as a single space rather than null, and fromMap passes each field's current
 * value as the fallback. So a fresh instance fed a map without a "name" key still has name equal
 * to " ".
 */
public class TRdDRuleArtifact extends DaoEPBase {
	private String ruleArtifactId = " "; /* 规则工件ID */
	private String rulePkgId = " "; /* 规则包ID */
	private String ruleBaseId = " "; /* 规则库ID */
	private String rulePkgName = " "; /* 规则包名称 */
	private String label = " "; /* 规则工件标签名 */
	private String name = " "; /* 规则工件名称 */
	private String ruleType = " "; /* 规则工件类型 */
	private String ruleGroupId = " "; /* 规则组ID */
	private String ruleTemplateId = " "; /* 规则模板ID */
	private String trustCode = " "; /* 合同计划号 */
	private String status = " "; /*生命周期状态*/
	private String isMainFlow = " "; /*是否主规则流*/
	/**
	 * content and dtContent start as null. fromMap sets each to null whenever its key is absent or
	 * maps to null, and toMap leaves each out unless it holds at least one byte.
	 */
	private byte[] content;
	private byte[] dtContent;
    private String description = " "; //描述
	private String remark = " "; /* 备注 */
	private Integer sortId = null; /* 序号 */
	private String createdDate = " "; /* 创建日期 */
	private String lastChangedDate = " "; /* 最后修改日期 */
	private String createdBy = " "; /* 创建人 */
	private String lastChangedBy = " "; /* 最后修改人 */
	private String updateContentFlag = " " ;/* 更新规则标志*/
	private String version = " ";//版本号
	private String versionComment = " ";//版本注释
	/**
	 * translateResult and translateFlag have no metadata column and are neither read by fromMap
	 * nor written by toMap, so they change only through their setters.
	 */
	private byte[] translateResult;
	private String translateFlag = " ";
	/**
	 * fromMap always sets this to "1" or "0" from the "content" key, so a value given through
	 * setRfIsNotNull lasts only until the next fromMap call.
	 */
	private String rfIsNotNull = " ";
	
	public String getRfIsNotNull() {
		return rfIsNotNull;
	}

	public void setRfIsNotNull(String rfIsNotNull) {
		this.rfIsNotNull = rfIsNotNull;
	}

	/**
	 * Registers one EiColumn per mapped field with its length and description, and ruleArtifactId
	 * is the only column marked as primary key. Each name passed here must equal the key toMap
	 * later hands to eiMetadata.getMeta for that field.
	 */
	public void initMetaData() {
		EiColumn eiColumn = new EiColumn("ruleArtifactId");
		eiColumn.setPrimaryKey(true);
		eiColumn.setFieldLength(32);
		eiColumn.setDescName("规则工件ID");
		eiMetadata.addMeta(eiColumn);
		
		eiColumn = new EiColumn("rulePkgId");
		eiColumn.setFieldLength(32);
		eiColumn.setDescName("规则包ID");
		eiMetadata.addMeta(eiColumn);

		eiColumn = new EiColumn("ruleBaseId");
		eiColumn.setFieldLength(32);
		eiColumn.setDescName("规则库ID");
		eiMetadata.addMeta(eiColumn);

		eiColumn = new EiColumn("rulePkgName");
		eiColumn.setFieldLength(96);
		eiColumn.setDescName("规则包名称");
		eiMetadata.addMeta(eiColumn);

		eiColumn = new EiColumn("label");
		eiColumn.setFieldLength(96);
		eiColumn.setDescName("规则工件标签名");
		eiMetadata.addMeta(eiColumn);

		
		eiColumn = new EiColumn("name");
		eiColumn.setFieldLength(96);
		eiColumn.setDescName("规则工件名称");
		eiMetadata.addMeta(eiColumn);

		eiColumn = new EiColumn("ruleType");
		eiColumn.setFieldLength(2);
		eiColumn.setDescName("规则工件类型");
		eiMetadata.addMeta(eiColumn);


		
		eiColumn = new EiColumn("ruleGroupId");
		eiColumn.setFieldLength(64);
		eiColumn.setDescName("规则组ID");
		eiMetadata.addMeta(eiColumn);

		eiColumn = new EiColumn("ruleTemplateId");
		eiColumn.setFieldLength(64);
		eiColumn.setDescName("规则模板ID");
		eiMetadata.addMeta(eiColumn);

		eiColumn = new EiColumn("trustCode");
		eiColumn.setFieldLength(64);
		eiColumn.setDescName("合同计划号");
		eiMetadata.addMeta(eiColumn);
		
		eiColumn = new EiColumn("status");
		eiColumn.setFieldLength(2);
		eiColumn.setDescName("生命周期状态");
		eiMetadata.addMeta(eiColumn);
		
		eiColumn = new EiColumn("isMainFlow");
		eiColumn.setFieldLength(2);
		eiColumn.setDescName("是否主规则流");
		eiMetadata.addMeta(eiColumn);
		
		// Both body columns are declared with a length of 4000 while the fields hold bytes; the
		// conversion between text and bytes happens only in fromMap and toMap.
		eiColumn = new EiColumn("content");
		eiColumn.setFieldLength(4000);
		eiColumn.setDescName("规则工件内容");
		eiMetadata.addMeta(eiColumn);
		
		eiColumn = new EiColumn("dtContent");
		eiColumn.setFieldLength(4000);
		eiColumn.setDescName("决策表数据内容");
		eiMetadata.addMeta(eiColumn);
		
		eiColumn = new EiColumn("description");
		eiColumn.setFieldLength(1500);
		eiColumn.setDescName("描述");
		eiMetadata.addMeta(eiColumn);
		
	    eiColumn = new EiColumn("remark");
		eiColumn.setFieldLength(3000);
		eiColumn.setDescName("备注");
		eiMetadata.addMeta(eiColumn);

		
		eiColumn = new EiColumn("sortId");
		eiColumn.setFieldLength(10);
		eiColumn.setDescName("序号");
		eiMetadata.addMeta(eiColumn);

		eiColumn = new EiColumn("createdDate");
		eiColumn.setFieldLength(14);
		eiColumn.setDescName("创建日期");
		eiMetadata.addMeta(eiColumn);

		eiColumn = new EiColumn("lastChangedDate");
		eiColumn.setFieldLength(19);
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

		eiColumn = new EiColumn("updateContentFlag");
		eiColumn.setFieldLength(64);
		eiColumn.setDescName("更新规则标志");
		eiMetadata.addMeta(eiColumn);
		
		eiColumn = new EiColumn("version");
		eiColumn.setFieldLength(10);
		eiColumn.setDescName("版本");
		eiMetadata.addMeta(eiColumn);
		
		eiColumn = new EiColumn("versionComment");
		eiColumn.setFieldLength(3000);
		eiColumn.setDescName("版本注释");
		eiMetadata.addMeta(eiColumn);
		
		// rfIsNotNull is registered so that toMap can format it, although fromMap derives it
		// rather than reading it from the map.
		eiColumn = new EiColumn("rfIsNotNull");
		eiColumn.setFieldLength(2);
		eiColumn.setDescName("规则流是否有内容");
		eiMetadata.addMeta(eiColumn);
	}
		
	/**
	 * initMetaData has to run here, before any toMap call, because toMap reads column metadata for
	 * every string field it writes.
	 */
	public TRdDRuleArtifact() {
			initMetaData();
	}

	public String getRuleArtifactId() {
		return this.ruleArtifactId;
	}

	public void setRuleArtifactId(String ruleArtifactId) {
		this.ruleArtifactId = ruleArtifactId;
	}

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

	public String getRulePkgName() {
		return this.rulePkgName;
	}

	public void setRulePkgName(String rulePkgName) {
		this.rulePkgName = rulePkgName;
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



	
	public String getRuleType() {
		return this.ruleType;
	}

	public void setRuleType(String ruleType) {
		this.ruleType = ruleType;
	}

	public String getRuleGroupId() {
		return this.ruleGroupId;
	}

	public void setRuleGroupId(String ruleGroupId) {
		this.ruleGroupId = ruleGroupId;
	}

	public String getRuleTemplateId() {
		return this.ruleTemplateId;
	}

	public void setRuleTemplateId(String ruleTemplateId) {
		this.ruleTemplateId = ruleTemplateId;
	}

	public String getTrustCode() {
		return this.trustCode;
	}

	public void setTrustCode(String trustCode) {
		this.trustCode = trustCode;
	}

	public String getStatus() {
		return this.status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	
	public String getIsMainFlow() {
		return this.isMainFlow;
	}

	public void setIsMainFlow(String isMainFlow) {
		this.isMainFlow = isMainFlow;
	}

	public byte[] getContent() {
		return this.content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}

	public byte[] getDtContent() {
		return dtContent;
	}

	public void setDtContent(byte[] dtContent) {
		this.dtContent = dtContent;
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

	/**
	 * An unset sortId reads as 0 here, but fromMap and toMap use the field directly, so null still
	 * reaches them. For example, a new instance returns 0 from getSortId while toMap formats null
	 * for "sortId".
	 */
	public Integer getSortId() {
		return sortId == null ? 0 : sortId;
	}

	public void setSortId(Integer sortId) {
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

	public String getUpdateContentFlag() {
		return updateContentFlag;
	}
	
	public void setUpdateContentFlag(String updateContentFlag) {
		this.updateContentFlag = updateContentFlag;
	}
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersionComment() {
		return versionComment;
	}

	public void setVersionComment(String versionComment) {
		this.versionComment = versionComment;
	}

	public byte[] getTranslateResult() {
		return translateResult;
	}

	public void setTranslateResult(byte[] translateResult) {
		this.translateResult = translateResult;
	}
	
	public String getTranslateFlag() {
		return translateFlag;
	}

	public void setTranslateFlag(String translateFlag) {
		this.translateFlag = translateFlag;
	}

	/**
	 * For each string field, the map value goes through StringUtils.toString and the current field
	 * value is passed as the default. A map that carries only some keys therefore leaves the other
	 * string fields as they were, unlike the two byte bodies.
	 */
	@Override
	public void fromMap(Map map) {
		setRuleArtifactId(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("ruleArtifactId")), ruleArtifactId));
		setRulePkgId(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("rulePkgId")), rulePkgId));
		setRuleBaseId(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("ruleBaseId")), ruleBaseId));
		setRulePkgName(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("rulePkgName")), rulePkgName));
		setLabel(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("label")), label));
		setName(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("name")), name));
		setRuleType(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("ruleType")), ruleType));
		setRuleGroupId(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("ruleGroupId")), ruleGroupId));
		setRuleTemplateId(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("ruleTemplateId")), ruleTemplateId));
		setTrustCode(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("trustCode")), trustCode));
		setStatus(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("status")), status));
		setIsMainFlow(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("isMainFlow")), isMainFlow));
		// The cast throws ClassCastException if the map holds a non-String under "content". A
		// missing key or a null value clears content to null.
		String contentStr = (String) map.get("content");
		setContent(contentStr == null ? null : EncodingHelper.getBytes(contentStr));
		// The decision table text follows the same cast and null rules and is read under the key
		// "dtContent", or "dtcontent" when that key is absent.
		String  dtContentStr=(String) (map.containsKey("dtContent") ? map.get("dtContent") : map.get("dtcontent"));
		setDtContent(dtContentStr == null ? null : EncodingHelper.getBytes(dtContentStr));
		setDescription(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("description")), description));
		setRemark(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("remark")), remark));
		// The current sortId is passed as the fallback to NumberUtils.toInteger, in the same way
		// the string fields keep their prior values.
		setSortId(NumberUtils.toInteger(StringUtils.toString(map.get("sortId")), sortId));
		setCreatedDate(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("createdDate")), createdDate));
		setLastChangedDate(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("lastChangedDate")), lastChangedDate));
		setCreatedBy(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("createdBy")), createdBy));
		setLastChangedBy(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("lastChangedBy")), lastChangedBy));
		setUpdateContentFlag(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("updateContentFlag")), updateContentFlag));
		setVersion(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("version")), version));
		setVersionComment(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("versionComment")), versionComment));
		// Only the "content" key decides the flag, and only a null check is made. A map holding
		// just {"dtContent": "x"} sets dtContent but gives rfIsNotNull "0". A "content" value of
		// "" gives "1".
		if(contentStr!=null){
			setRfIsNotNull("1");
		}else{
			setRfIsNotNull("0");
		}
	}

	/**
	 * Builds a new HashMap on each call. Every string field and sortId is always put, formatted by
	 * StringUtils.toString together with that field's column metadata.
	 */
	@Override
	public Map toMap() {
		Map map = new HashMap();
		map.put("ruleArtifactId", StringUtils.toString(ruleArtifactId, eiMetadata.getMeta("ruleArtifactId")));
		map.put("rulePkgId", StringUtils.toString(rulePkgId, eiMetadata.getMeta("rulePkgId")));
		map.put("ruleBaseId", StringUtils.toString(ruleBaseId, eiMetadata.getMeta("ruleBaseId")));
		map.put("rulePkgName", StringUtils.toString(rulePkgName, eiMetadata.getMeta("rulePkgName")));
		map.put("label", StringUtils.toString(label, eiMetadata.getMeta("label")));
		map.put("name", StringUtils.toString(name, eiMetadata.getMeta("name")));
		map.put("ruleType", StringUtils.toString(ruleType, eiMetadata.getMeta("ruleType")));
		map.put("ruleGroupId", StringUtils.toString(ruleGroupId, eiMetadata.getMeta("ruleGroupId")));
		map.put("ruleTemplateId", StringUtils.toString(ruleTemplateId, eiMetadata.getMeta("ruleTemplateId")));
		map.put("trustCode", StringUtils.toString(trustCode, eiMetadata.getMeta("trustCode")));
		map.put("status", StringUtils.toString(status, eiMetadata.getMeta("status")));
		map.put("isMainFlow", StringUtils.toString(isMainFlow, eiMetadata.getMeta("isMainFlow")));
		 // A null array and a zero-length array both leave the "content" key out entirely, instead
		 // of mapping it to null or to an empty string. Callers must therefore treat a missing key
		 // as no content.
		 String contentStr = null;
	     if (content != null && content.length > 0) {
	         contentStr = EncodingHelper.getString(content);
	         map.put("content", contentStr);
	     }
	     String dtContentStr = null;
	     if (dtContent != null && dtContent.length > 0) {
	    	 dtContentStr = EncodingHelper.getString(dtContent);
	         // The value is written back only under "dtContent". A map read through the
	         // "dtcontent" fallback in fromMap therefore comes back out under the camel-case key.
	         map.put("dtContent", dtContentStr);
	     }
		 map.put("description", StringUtils.toString(description, eiMetadata.getMeta("description")));
		map.put("remark", StringUtils.toString(remark, eiMetadata.getMeta("remark")));
		map.put("sortId", StringUtils.toString(sortId, eiMetadata.getMeta("sortId")));
		map.put("createdDate", StringUtils.toString(createdDate, eiMetadata.getMeta("createdDate")));
		map.put("lastChangedDate", StringUtils.toString(lastChangedDate, eiMetadata.getMeta("lastChangedDate")));
		map.put("createdBy", StringUtils.toString(createdBy, eiMetadata.getMeta("createdBy")));
		map.put("lastChangedBy", StringUtils.toString(lastChangedBy, eiMetadata.getMeta("lastChangedBy")));
		map.put("updateContentFlag", StringUtils.toString(updateContentFlag, eiMetadata.getMeta("updateContentFlag")));
		map.put("version", StringUtils.toString(version, eiMetadata.getMeta("version")));
		map.put("versionComment", StringUtils.toString(versionComment, eiMetadata.getMeta("versionComment")));
		// rfIsNotNull is emitted as stored, not recomputed from content. After setContent(null)
		// with no later fromMap call, it can still read "1" while the map has no "content" key.
		map.put("rfIsNotNull", StringUtils.toString(rfIsNotNull, eiMetadata.getMeta("rfIsNotNull")));
		return map;
	}
}
