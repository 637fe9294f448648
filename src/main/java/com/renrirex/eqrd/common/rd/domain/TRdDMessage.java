/*
 * A persisted message from the last trial build of a rule base, with messageType "0" meaning an
 * error. The constructor registers column metadata for its five fields. fromMap and toMap move the
 * fields to and from a map under the same key names that the metadata uses, so those keys, field
 * names and column names must stay aligned.
 */
package com.renrirex.eqrd.common.rd.domain;

import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.ep.DaoEPBase;
import com.renrirex.iplat4j.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A message of the last trial build of a rule base (messageType "0" is an error).
 */
public class TRdDMessage extends DaoEPBase {

	/**
	 * Each field starts as a single space, not null or empty; fromMap falls back to these when a
	 * key is missing.
	 */
	private String messageId = " "; //消息ID
	private String ruleBaseId = " "; //规则库ID
	private String messageType = " "; //消息类型
	private String messageSource = " "; //消息源
	private String message = " "; //消息内容

	/**
	 * Sets column lengths of 32, 32, 2, 512 and 4000, with messageId as the only primary key;
	 * toMap passes these same metadata entries on when converting values.
	 */
	public void initMetaData() {
		EiColumn eiColumn = new EiColumn("messageId");
		eiColumn.setPrimaryKey(true);
		eiColumn.setFieldLength(32);
		eiColumn.setDescName("消息ID");
		eiMetadata.addMeta(eiColumn);
		eiColumn = new EiColumn("ruleBaseId");
		eiColumn.setFieldLength(32);
		eiColumn.setDescName("规则库ID");
		eiMetadata.addMeta(eiColumn);
		eiColumn = new EiColumn("messageType");
		eiColumn.setFieldLength(2);
		eiColumn.setDescName("消息类型");
		eiMetadata.addMeta(eiColumn);
		eiColumn = new EiColumn("messageSource");
		eiColumn.setFieldLength(512);
		eiColumn.setDescName("消息源");
		eiMetadata.addMeta(eiColumn);
		eiColumn = new EiColumn("message");
		eiColumn.setFieldLength(4000);
		eiColumn.setDescName("消息内容");
		eiMetadata.addMeta(eiColumn);
	}

	public TRdDMessage() {
		// Must run before toMap, which looks up each column's metadata by name.
		initMetaData();
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getRuleBaseId() {
		return ruleBaseId;
	}

	public void setRuleBaseId(String ruleBaseId) {
		this.ruleBaseId = ruleBaseId;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getMessageSource() {
		return messageSource;
	}

	public void setMessageSource(String messageSource) {
		this.messageSource = messageSource;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public void fromMap(Map map) {
		// Each value goes through defaultIfEmpty with the current field as fallback, so an empty
		// or absent entry leaves that field unchanged instead of blanking it.
		this.setMessageId(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("messageId")), this.messageId));
		this.setRuleBaseId(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("ruleBaseId")), this.ruleBaseId));
		this.setMessageType(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("messageType")), this.messageType));
		this.setMessageSource(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("messageSource")), this.messageSource));
		this.setMessage(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("message")), this.message));
	}

	@Override
	public Map toMap() {
		Map map = new HashMap();
		// Converts every field using its own column's metadata entry, so a field without a
		// matching addMeta call would have no metadata here.
		map.put("messageId", StringUtils.toString(this.messageId, this.eiMetadata.getMeta("messageId")));
		map.put("ruleBaseId", StringUtils.toString(this.ruleBaseId, this.eiMetadata.getMeta("ruleBaseId")));
		map.put("messageType", StringUtils.toString(this.messageType, this.eiMetadata.getMeta("messageType")));
		map.put("messageSource", StringUtils.toString(this.messageSource, this.eiMetadata.getMeta("messageSource")));
		map.put("message", StringUtils.toString(this.message, this.eiMetadata.getMeta("message")));
		return map;
	}
}
