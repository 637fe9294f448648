/*
 * Holds one resource of a ruleset, with its content as a byte array plus a type string, and
 * converts it to and from a map. fromMap turns the map's data text into UTF-8 bytes and toMap
 * turns the bytes back into text the same way, so a value survives the round trip. Both
 * rulesetResourceId and rulesetResourceLabel are flagged as primary key columns.
 */
package com.renrirex.eqrr.common.rr.domain;

import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.ep.DaoEPBase;
import com.renrirex.iplat4j.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class TRulesetResource extends DaoEPBase {

	private String rulesetResourceId = " ";
	private String rulesetResourceLabel = " ";
	private String rulesetId = " ";
	/**
	 * data has no initializer and stays null until set, and the data column gets no field length
	 * in initMetaData.
	 */
	private byte[] data;
	private String type = " ";

	public void initMetaData() {
		EiColumn eiColumn = new EiColumn("rulesetResourceId");
		eiColumn.setPrimaryKey(true);
		eiColumn.setFieldLength(32);
		eiColumn.setDescName("资源ID");
		eiMetadata.addMeta(eiColumn);

		eiColumn = new EiColumn("rulesetResourceLabel");
		eiColumn.setPrimaryKey(true);
		eiColumn.setFieldLength(32);
		eiColumn.setDescName("资源标签");
		eiMetadata.addMeta(eiColumn);

		eiColumn = new EiColumn("rulesetId");
		eiColumn.setFieldLength(32);
		eiColumn.setDescName("规则集ID");
		eiMetadata.addMeta(eiColumn);
		
		eiColumn = new EiColumn("data");
		eiColumn.setDescName("资源内容");
		eiMetadata.addMeta(eiColumn);
		
		eiColumn = new EiColumn("type");
		eiColumn.setFieldLength(64);
		eiColumn.setDescName("资源内容类型");
		eiMetadata.addMeta(eiColumn);
	}

	public TRulesetResource() {
		this.initMetaData();
	}

	/**
	 * @return RULESET_RESOURCE_ID
	 */
	public String getRulesetResourceId() {
		return rulesetResourceId;
	}

	/**
	 * @param RULESET_RESOURCE_ID
	 *            要设置的 RULESET_RESOURCE_ID
	 */
	public void setRulesetResourceId(String rulesetResourceId) {
		this.rulesetResourceId = rulesetResourceId;
	}

	/**
	 * @return rulesetResourceLabel
	 */
	public String getRulesetResourceLabel() {
		return rulesetResourceLabel;
	}

	/**
	 * @param rulesetResourceLabel
	 *            要设置的 rulesetResourceLabel
	 */
	public void setRulesetResourceLabel(String rulesetResourceLabel) {
		this.rulesetResourceLabel = rulesetResourceLabel;
	}

	/**
	 * @return rulesetId
	 */
	public String getRulesetId() {
		return rulesetId;
	}

	/**
	 * @param rulesetId
	 *            要设置的 rulesetId
	 */
	public void setRulesetId(String rulesetId) {
		this.rulesetId = rulesetId;
	}

	/**
	 * @return data
	 */
	public byte[] getData() {
		return data;
	}

	/**
	 * @param data
	 *            要设置的 data
	 */
	public void setData(byte[] data) {
		this.data = data;
	}

	/**
	 * @return type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type
	 *            要设置的 type
	 */
	public void setType(String type) {
		this.type = type;
	}

	public void fromMap(Map map) {
		setRulesetResourceId(StringUtils.defaultIfEmpty(StringUtils
				.toString(map.get("rulesetResourceId")), rulesetResourceId));
		setRulesetResourceLabel(StringUtils.defaultIfEmpty(StringUtils
				.toString(map.get("rulesetResourceLabel")),
				rulesetResourceLabel));
		setRulesetId(StringUtils.defaultIfEmpty(StringUtils.toString(map
				.get("rulesetId")), rulesetId));
		// The cast throws ClassCastException if the map holds a non-String under data. An absent
		// or null value yields null bytes, so fromMap clears data instead of keeping the current
		// content as it does for the text fields.
		String content = (String) map.get("data");
		byte[] content_Bytes = null;
		try {
			// Example: "ab" becomes the two bytes 0x61 0x62, and é becomes the two bytes 0xC3
			// 0xA9. UTF-8 support is required of every Java runtime, so the catch does not run in
			// practice.
			content_Bytes = (content == null) ? null : content.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		setData(content_Bytes);
		setType(StringUtils.defaultIfEmpty(StringUtils.toString(map
				.get("type")), type));
	}

	public Map toMap() {
		Map map = new HashMap();
		map.put("rulesetResourceId", StringUtils.toString(rulesetResourceId,
				eiMetadata.getMeta("rulesetResourceId")));
		map.put("rulesetResourceLabel", StringUtils.toString(
				rulesetResourceLabel, eiMetadata.getMeta("rulesetResourceLabel")));
		map.put("rulesetId", StringUtils.toString(rulesetId, eiMetadata
				.getMeta("rulesetId")));
		String contentStr = null;
		try {
			// A null data array is stored as an explicit null under the data key, so the key is
			// always present in the returned map.
			contentStr = (data==null) ? null : new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		map.put("data", contentStr);
		map.put("type", StringUtils.toString(type, eiMetadata.getMeta("type")));
		return map;
	}
}
