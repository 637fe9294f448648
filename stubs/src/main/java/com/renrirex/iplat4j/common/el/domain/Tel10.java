/*
 * Stand-in for the platform's business-log row (com.renrirex.iplat4j.common.el.domain.Tel10).
 * The platform itself is not available. One row of the business log: time (yyyyMMddHHmmss), user,
 * IP address and message; the result bean of teqRdDLog.query.
 */
package com.renrirex.iplat4j.common.el.domain;

import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.ep.DaoEPBase;
import com.renrirex.iplat4j.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class Tel10 extends DaoEPBase {

	private String ftime = " "; //时间
	private String fuser = " "; //用户
	private String fip = " "; //IP地址
	private String fmsg = " "; //消息

	public void initMetaData() {
		EiColumn ftimeColumn = new EiColumn("ftime");
		ftimeColumn.setFieldLength(14);
		ftimeColumn.setDescName("时间");
		eiMetadata.addMeta(ftimeColumn);
		EiColumn fuserColumn = new EiColumn("fuser");
		fuserColumn.setFieldLength(64);
		fuserColumn.setDescName("用户");
		eiMetadata.addMeta(fuserColumn);
		EiColumn fipColumn = new EiColumn("fip");
		fipColumn.setFieldLength(64);
		fipColumn.setDescName("IP地址");
		eiMetadata.addMeta(fipColumn);
		EiColumn fmsgColumn = new EiColumn("fmsg");
		fmsgColumn.setFieldLength(1000);
		fmsgColumn.setDescName("消息");
		eiMetadata.addMeta(fmsgColumn);
	}

	public Tel10() {
		initMetaData();
	}

	public String getFtime() {
		return ftime;
	}

	public void setFtime(String ftime) {
		this.ftime = ftime;
	}

	public String getFuser() {
		return fuser;
	}

	public void setFuser(String fuser) {
		this.fuser = fuser;
	}

	public String getFip() {
		return fip;
	}

	public void setFip(String fip) {
		this.fip = fip;
	}

	public String getFmsg() {
		return fmsg;
	}

	public void setFmsg(String fmsg) {
		this.fmsg = fmsg;
	}

	@Override
	public void fromMap(Map map) {
		this.setFtime(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("ftime")), this.ftime));
		this.setFuser(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("fuser")), this.fuser));
		this.setFip(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("fip")), this.fip));
		this.setFmsg(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("fmsg")), this.fmsg));
	}

	@Override
	public Map toMap() {
		Map map = new HashMap();
		map.put("ftime", StringUtils.toString(this.ftime, this.eiMetadata.getMeta("ftime")));
		map.put("fuser", StringUtils.toString(this.fuser, this.eiMetadata.getMeta("fuser")));
		map.put("fip", StringUtils.toString(this.fip, this.eiMetadata.getMeta("fip")));
		map.put("fmsg", StringUtils.toString(this.fmsg, this.eiMetadata.getMeta("fmsg")));
		return map;
	}
}
