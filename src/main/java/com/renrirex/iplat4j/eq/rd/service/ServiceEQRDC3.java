/*
 * Only prepares the page: initLoad copies the rule app and rule base ids kept in the user session
 * into the EiInfo through UserSessionHelper and returns it, with debug logs around the call.
 */
package com.renrirex.iplat4j.eq.rd.service;

import com.renrirex.eqrd.helper.UserSessionHelper;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.ep.ServiceEPBase;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;

public class ServiceEQRDC3 extends ServiceEPBase {
	private static Logger logger = LoggerFactory.getLogger(ServiceEQRDC3.class);

	/**
	 * 描述：页面初始化
	 * 
	 * @param inInfo
	 *            -- 输入参数
	 */
	@Override
	public EiInfo initLoad(EiInfo inInfo) {
		logger.debug("initLoad( EiInfo inInfo ) - start");
		inInfo = UserSessionHelper
				.getRuleAppIdAndRuleBaseIdFromSession(inInfo);
		logger.debug("initLoad( EiInfo inInfo ) - end");
		return inInfo;
	}
}
