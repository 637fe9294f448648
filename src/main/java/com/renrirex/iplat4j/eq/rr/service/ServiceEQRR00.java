/*
 * Returns the caller's EiInfo with the current context path from UserSession stored under the key
 * endPointAddress, so a page can build service addresses from it.
 */
package com.renrirex.iplat4j.eq.rr.service;

import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.core.threadlocal.UserSession;
import com.renrirex.iplat4j.ep.ServiceEPBase;

import org.apache.log4j.Logger;

/**
 * 战云规则.
 */
public class ServiceEQRR00 extends ServiceEPBase {
	private static Logger logger = Logger.getLogger(ServiceEQRR00.class);

	/**
	 * 获取服务的地址
	 * 
	 * @param inInfo
	 * @return
	 */
	public EiInfo getEndPointAddress(EiInfo inInfo) {

		String endPointAddress = UserSession.getContextPath();
		inInfo.set("endPointAddress", endPointAddress);
		return inInfo;
	}
}
