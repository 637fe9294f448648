/*
 * Holds one rule test record: three string values plus raw input and output byte arrays. It
 * converts the string part to and from maps for the iplat4j DAO base class. The constructor
 * registers column metadata for all five fields, and toMap later looks those columns up by name.
 */
package com.renrirex.eqrd.common.rd.domain;

import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.ep.DaoEPBase;
import com.renrirex.iplat4j.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class TRdDRuleTest extends DaoEPBase {
	/**
	 * RULE_TEST_ID
	 */
	private String ruleTestId = " ";
	/**
	 * 规则工件ID
	 */
	private String ruleArtifactId = " ";
	/**
	 * 值
	 */
	private String value = " ";
	/**
	 * 输入数据
	 */
	private byte[] input;
	/**
	 * 输出数据
	 */
	private byte[] output;

	public TRdDRuleTest() {
		initMetaData();
	}

	public void initMetaData() {
		EiColumn column = null;
		column = new EiColumn("ruleTestId");
		column.setPrimaryKey(true);
		column.setFieldLength(32);
		column.setDescName("RULE_TEST_ID");
		eiMetadata.addMeta(column);

		column = new EiColumn("ruleArtifactId");
		column.setFieldLength(32);
		column.setDescName("规则工件ID");
		eiMetadata.addMeta(column);

		column = new EiColumn("value");
		column.setFieldLength(100);
		column.setDescName("值");
		eiMetadata.addMeta(column);

		// The input and output columns are given no field length, unlike the three string columns
		// above.
		column = new EiColumn("input");
		column.setDescName("输入数据");
		eiMetadata.addMeta(column);

		column = new EiColumn("output");
		column.setDescName("输出数据");
		eiMetadata.addMeta(column);
	}

	public String getRuleTestId() {
		return ruleTestId;
	}

	public void setRuleTestId(String ruleTestId) {
		this.ruleTestId = ruleTestId;
	}

	public String getRuleArtifactId() {
		return ruleArtifactId;
	}

	public void setRuleArtifactId(String ruleArtifactId) {
		this.ruleArtifactId = ruleArtifactId;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public byte[] getInput() {
		return input;
	}

	public void setInput(byte[] input) {
		this.input = input;
	}

	public byte[] getOutput() {
		return output;
	}

	public void setOutput(byte[] output) {
		this.output = output;
	}

	/**
	 * The parameter named input shadows the byte[] field of the same name, so inside this method
	 * "input" means the map and the field can only be reached as this.input. Only the three string
	 * keys are read here, and each uses the field's present value as its fallback.
	 */
	public void fromMap(Map input) {
		setRuleTestId(StringUtils.defaultIfEmpty(
				StringUtils.toString(input.get("ruleTestId")), this.ruleTestId));
		setRuleArtifactId(StringUtils.defaultIfEmpty(
				StringUtils.toString(input.get("ruleArtifactId")), this.ruleArtifactId));
		setValue(StringUtils.defaultIfEmpty(
				StringUtils.toString(input.get("value")), this.value));
	}

	/**
	 * The result holds exactly three keys: ruleTestId, ruleArtifactId and value. The byte arrays
	 * are read and written only through their getters and setters.
	 */
	public Map toMap() {
		Map map = new HashMap();
		map.put("ruleTestId", StringUtils.toString(this.ruleTestId,
				this.eiMetadata.getMeta("ruleTestId")));
		map.put("ruleArtifactId", StringUtils.toString(this.ruleArtifactId,
				this.eiMetadata.getMeta("ruleArtifactId")));
		map.put("value", StringUtils.toString(this.value, this.eiMetadata
				.getMeta("value")));
		return map;
	}
}
