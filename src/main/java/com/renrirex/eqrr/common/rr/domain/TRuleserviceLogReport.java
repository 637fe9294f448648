/*
 * Holds one aggregated row per ruleset descriptor of the rule service log and converts it to and
 * from the platform's row maps. The constructor calls initMetaData, which registers a column for
 * every field in eiMetadata. toMap later looks up those columns to format each value, so the
 * metadata has to exist before toMap runs. fromMap reads the same seven keys and passes each
 * field's current value as the default, so fields start from the initial values below.
 */
package com.renrirex.eqrr.common.rr.domain;

import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.ep.DaoEPBase;
import com.renrirex.iplat4j.util.NumberUtils;
import com.renrirex.iplat4j.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * One row of the rule service monitoring report: the calls of one ruleset descriptor in the
 * rule service log, how many succeeded and failed, and their run times in milliseconds.
 */
public class TRuleserviceLogReport extends DaoEPBase {

	/**
	 * Starts as a single space, not null, and this value is what fromMap passes as the default for
	 * the descriptor.
	 */
	private String rulesetDescriptor = " ";
	/**
	 * The counts and times start at zero, and these zeros are the defaults fromMap passes when a
	 * row is read into a new object.
	 */
	private Long callCount = 0L;
	private Long successCount = 0L;
	private Long failCount = 0L;
	private Long avgExecuteTime = 0L;
	private Long maxExecuteTime = 0L;
	private Long minExecuteTime = 0L;

	/**
	 * rulesetDescriptor is the only primary-key column, a text column of length 64; the six
	 * numeric fields all go through addNumberMeta.
	 */
	public void initMetaData() {
		EiColumn eiColumn = new EiColumn("rulesetDescriptor");
		eiColumn.setPrimaryKey(true);
		eiColumn.setFieldLength(64);
		eiColumn.setDescName("规则集描述");
		eiMetadata.addMeta(eiColumn);
		addNumberMeta("callCount", "调用次数");
		addNumberMeta("successCount", "成功次数");
		addNumberMeta("failCount", "失败次数");
		addNumberMeta("avgExecuteTime", "平均执行时间，单位毫秒");
		addNumberMeta("maxExecuteTime", "最长执行时间，单位毫秒");
		addNumberMeta("minExecuteTime", "最短执行时间，单位毫秒");
	}

	/**
	 * Declares a whole-number column of type N with scale 0 and length 38, so the counts and the
	 * millisecond times carry no fraction digits.
	 */
	private void addNumberMeta(String name, String descName) {
		EiColumn eiColumn = new EiColumn(name);
		eiColumn.setType("N");
		eiColumn.setScaleLength(0);
		eiColumn.setFieldLength(38);
		eiColumn.setDescName(descName);
		eiMetadata.addMeta(eiColumn);
	}

	/**
	 * The metadata is built at construction, so toMap always finds the column meta for each key.
	 */
	public TRuleserviceLogReport() {
		initMetaData();
	}

	public String getRulesetDescriptor() {
		return rulesetDescriptor;
	}

	public void setRulesetDescriptor(String rulesetDescriptor) {
		this.rulesetDescriptor = rulesetDescriptor;
	}

	public Long getCallCount() {
		return callCount;
	}

	public void setCallCount(Long callCount) {
		this.callCount = callCount;
	}

	public Long getSuccessCount() {
		return successCount;
	}

	public void setSuccessCount(Long successCount) {
		this.successCount = successCount;
	}

	public Long getFailCount() {
		return failCount;
	}

	public void setFailCount(Long failCount) {
		this.failCount = failCount;
	}

	public Long getAvgExecuteTime() {
		return avgExecuteTime;
	}

	public void setAvgExecuteTime(Long avgExecuteTime) {
		this.avgExecuteTime = avgExecuteTime;
	}

	public Long getMaxExecuteTime() {
		return maxExecuteTime;
	}

	public void setMaxExecuteTime(Long maxExecuteTime) {
		this.maxExecuteTime = maxExecuteTime;
	}

	public Long getMinExecuteTime() {
		return minExecuteTime;
	}

	public void setMinExecuteTime(Long minExecuteTime) {
		this.minExecuteTime = minExecuteTime;
	}

	/**
	 * Each value is first turned into a string, so the map may hold strings or numbers, and the
	 * field's present value is the default; for example, a map holding only callCount=5 sets
	 * callCount to 5 and leaves the other counts at their current values.
	 */
	public void fromMap(Map map) {
		setRulesetDescriptor(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("rulesetDescriptor")), this.rulesetDescriptor));
		setCallCount(NumberUtils.toLong(StringUtils.toString(map.get("callCount")), this.callCount));
		setSuccessCount(NumberUtils.toLong(StringUtils.toString(map.get("successCount")), this.successCount));
		setFailCount(NumberUtils.toLong(StringUtils.toString(map.get("failCount")), this.failCount));
		setAvgExecuteTime(NumberUtils.toLong(StringUtils.toString(map.get("avgExecuteTime")), this.avgExecuteTime));
		setMaxExecuteTime(NumberUtils.toLong(StringUtils.toString(map.get("maxExecuteTime")), this.maxExecuteTime));
		setMinExecuteTime(NumberUtils.toLong(StringUtils.toString(map.get("minExecuteTime")), this.minExecuteTime));
	}

	/**
	 * Builds a new HashMap on each call, with the same seven keys fromMap reads, formatting each
	 * value against the column that initMetaData registered under that name.
	 */
	public Map toMap() {
		Map map = new HashMap();
		map.put("rulesetDescriptor", StringUtils.toString(this.rulesetDescriptor, this.eiMetadata.getMeta("rulesetDescriptor")));
		map.put("callCount", StringUtils.toString(this.callCount, this.eiMetadata.getMeta("callCount")));
		map.put("successCount", StringUtils.toString(this.successCount, this.eiMetadata.getMeta("successCount")));
		map.put("failCount", StringUtils.toString(this.failCount, this.eiMetadata.getMeta("failCount")));
		map.put("avgExecuteTime", StringUtils.toString(this.avgExecuteTime, this.eiMetadata.getMeta("avgExecuteTime")));
		map.put("maxExecuteTime", StringUtils.toString(this.maxExecuteTime, this.eiMetadata.getMeta("maxExecuteTime")));
		map.put("minExecuteTime", StringUtils.toString(this.minExecuteTime, this.eiMetadata.getMeta("minExecuteTime")));
		return map;
	}
}
