package com.renrirex.eqrr.common.rr.domain;

import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.ep.DaoEPBase;
import com.renrirex.iplat4j.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * One row of the rule service statistics: a figure over the rule service log (a response time in
 * milliseconds or a number of calls per second). The statement gives only the value; the
 * service names the rows by their position.
 */
public class TRuleserviceLogStatistics extends DaoEPBase {

	private String name = " ";
	private String value = " ";

	public void initMetaData() {
		EiColumn eiColumn = new EiColumn("name");
		eiColumn.setFieldLength(64);
		eiColumn.setDescName("统计项");
		eiMetadata.addMeta(eiColumn);
		eiColumn = new EiColumn("value");
		eiColumn.setFieldLength(38);
		eiColumn.setDescName("统计值");
		eiMetadata.addMeta(eiColumn);
	}

	public TRuleserviceLogStatistics() {
		initMetaData();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void fromMap(Map map) {
		setName(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("name")), this.name));
		setValue(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("value")), this.value));
	}

	public Map toMap() {
		Map map = new HashMap();
		map.put("name", StringUtils.toString(this.name, this.eiMetadata.getMeta("name")));
		map.put("value", StringUtils.toString(this.value, this.eiMetadata.getMeta("value")));
		return map;
	}
}
