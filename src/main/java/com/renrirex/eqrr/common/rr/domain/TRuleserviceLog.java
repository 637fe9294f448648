/*
 * Holds one log record of a ruleset call and converts it to and from a map keyed by the field
 * names. Text fields start as a single space, the two Long fields start at 0 and the two Date
 * fields start null. The constructor registers column metadata that toMap reads by name. fromMap
 * handles three kinds of value: text through defaultIfEmpty, numbers through NumberUtils.toLong
 * and dates through DateUtils.toDate, each read from the map first through StringUtils.toString.
 */
package com.renrirex.eqrr.common.rr.domain;

import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.ep.DaoEPBase;
import com.renrirex.iplat4j.util.DateUtils;
import com.renrirex.iplat4j.util.NumberUtils;
import com.renrirex.iplat4j.util.StringUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TRuleserviceLog extends DaoEPBase {

	private String logId = " ";
	private String rulesetDescriptor = " ";
	/**
	 * No initializer, so startTime and endTime stay null until set, unlike every other field here.
	 */
	private Date startTime;
	private Date endTime;
	private Long status = 0L;
	private String info = " ";
	private String msg = " ";
	private Long executeTime = 0L;

	 /**
	  * Only logId is marked primary key. The two Long fields are declared numeric with type N,
	  * scale 0 and length 38, while the two Date columns get only a description, with no type or
	  * length set. The executeTime description gives its unit as milliseconds.
	  */
	 public void initMetaData() {
		 EiColumn eiColumn = new EiColumn("logId");
		 eiColumn.setPrimaryKey(true);
		 eiColumn.setFieldLength(32);
		 eiColumn.setDescName("日志ID");
		 eiMetadata.addMeta(eiColumn);
		 eiColumn = new EiColumn("rulesetDescriptor");
		 eiColumn.setFieldLength(64);
		 eiColumn.setDescName("规则集描述");
		 eiMetadata.addMeta(eiColumn);
		 eiColumn = new EiColumn("startTime");
		 eiColumn.setDescName("调用开始时间");
		 eiMetadata.addMeta(eiColumn);
		 eiColumn = new EiColumn("endTime");
		 eiColumn.setDescName("调用结束时间");
		 eiMetadata.addMeta(eiColumn);
		 eiColumn = new EiColumn("status");
		 eiColumn.setType("N");
		 eiColumn.setScaleLength(0);
		 eiColumn.setFieldLength(38);
		 eiColumn.setDescName("调用状态");
		 eiMetadata.addMeta(eiColumn);
		 eiColumn = new EiColumn("info");
		 eiColumn.setFieldLength(250);
		 eiColumn.setDescName("调用信息简要描述");
		 eiMetadata.addMeta(eiColumn);
		 eiColumn = new EiColumn("msg");
		 eiColumn.setFieldLength(4000);
		 eiColumn.setDescName("详细调用信息");
		 eiMetadata.addMeta(eiColumn);
		 eiColumn = new EiColumn("executeTime");
		 eiColumn.setType("N");
		 eiColumn.setScaleLength(0);
		 eiColumn.setFieldLength(38);
		 eiColumn.setDescName("执行时间，单位毫秒");
		 eiMetadata.addMeta(eiColumn);
	 }
	 
	 public TRuleserviceLog() {
		 initMetaData();
	 }

	/**
	 * @return LOG_ID
	 */
	public String getLogId() {
		return logId;
	}

	/**
	 * @param LOG_ID要设置的 LOG_ID
	 */
	public void setLogId(String logId) {
		this.logId = logId;
	}

	/**
	 * @return RULESET_DESCRIPTOR
	 */
	public String getRulesetDescriptor() {
		return rulesetDescriptor;
	}

	/**
	 * @param RULESET_DESCRIPTOR要设置的 RULESET_DESCRIPTOR
	 */
	public void setRulesetDescriptor(String rulesetDescriptor) {
		this.rulesetDescriptor = rulesetDescriptor;
	}

	/**
	 * @return START_TIME
	 */
	public Date getStartTime() {
		return startTime;
	}

	/**
	 * @param START_TIME要设置的 START_TIME
	 */
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	/**
	 * @return END_TIME
	 */
	public Date getEndTime() {
		return endTime;
	}

	/**
	 * @param END_TIME要设置的 END_TIME
	 */
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	/**
	 * @return STATUS
	 */
	public Long getStatus() {
		return status;
	}

	/**
	 * @param STATUS要设置的 STATUS
	 */
	public void setStatus(Long status) {
		this.status = status;
	}

	/**
	 * @return INFO
	 */
	public String getInfo() {
		return info;
	}

	/**
	 * @param INFO要设置的 INFO
	 */
	public void setInfo(String info) {
		this.info = info;
	}

	/**
	 * @return MSG
	 */
	public String getMsg() {
		return msg;
	}

	/**
	 * @param MSG要设置的 MSG
	 */
	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * @return EXECUTE_TIME
	 */
	public Long getExecuteTime() {
		return executeTime;
	}

	/**
	 * @param EXECUTE_TIME要设置的 EXECUTE_TIME
	 */
	public void setExecuteTime(Long executeTime) {
		this.executeTime = executeTime;
	}

	 public void fromMap(Map map) {
		 setLogId(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("logId")), this.logId));
		 setRulesetDescriptor(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("rulesetDescriptor")), this.rulesetDescriptor));
		 // Unlike the other fields, no current value is passed as a fallback here, so each call
		 // replaces startTime and endTime with whatever DateUtils.toDate returns, even when the
		 // key is absent from the map.
		 setStartTime(DateUtils.toDate(StringUtils.toString(map.get("startTime"))));
		 setEndTime(DateUtils.toDate(StringUtils.toString(map.get("endTime"))));
		 // The current status is passed to NumberUtils.toLong as the second argument; on a fresh
		 // object that is 0L, and the same holds for executeTime below.
		 setStatus(NumberUtils.toLong(StringUtils.toString(map.get("status")), this.status));
		 setInfo(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("info")), this.info));
		 setMsg(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("msg")), this.msg));
		 setExecuteTime(NumberUtils.toLong(StringUtils.toString(map.get("executeTime")), this.executeTime));
	 }

	 /**
	  * Dates and Longs go through the same StringUtils.toString call as the text fields, with
	  * their column metadata, so the numeric type N set in initMetaData reaches the formatter for
	  * status and executeTime.
	  */
	 public Map toMap() {
		 Map map = new HashMap();
		 map.put("logId", StringUtils.toString(this.logId, this.eiMetadata.getMeta("logId")));
		 map.put("rulesetDescriptor", StringUtils.toString(this.rulesetDescriptor, this.eiMetadata.getMeta("rulesetDescriptor")));
		 map.put("startTime", StringUtils.toString(this.startTime, this.eiMetadata.getMeta("startTime")));
		 map.put("endTime", StringUtils.toString(this.endTime, this.eiMetadata.getMeta("endTime")));
		 map.put("status", StringUtils.toString(this.status, this.eiMetadata.getMeta("status")));
		 map.put("info", StringUtils.toString(this.info, this.eiMetadata.getMeta("info")));
		 map.put("msg", StringUtils.toString(this.msg, this.eiMetadata.getMeta("msg")));
		 map.put("executeTime", StringUtils.toString(this.executeTime, this.eiMetadata.getMeta("executeTime")));
		 return map;
	 }
}
