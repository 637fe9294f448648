/*
 * Responds to the page's initial load by passing the request to UserSessionHelper, which reads the
 * rule application ID and the rule base ID from the user session into the returned EiInfo.
 */
package com.renrirex.iplat4j.eq.rd.service;

import com.renrirex.eqrd.helper.UserSessionHelper;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.ep.ServiceEPBase;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;

/*
 * 初始化规则应用ID和规则库ID
 */
public class ServiceEQRDC1 extends ServiceEPBase{

	private static Logger logger =LoggerFactory.getLogger(ServiceEQRDC1.class);
	public EiInfo initLoad(EiInfo inInfo){
		logger.debug("initLoad( EiInfo inInfo ) - start");
		inInfo = UserSessionHelper.getRuleAppIdAndRuleBaseIdFromSession(inInfo);
		logger.debug("initLoad( EiInfo inInfo ) - end");
		return inInfo;
	}
}
