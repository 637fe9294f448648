/*
 * Gives the rule-development page details about the rule app and rule base currently chosen in the
 * user session. getCurrentSelectedRuleAppAndRuleBase reads both ids from the session and looks
 * them up through a per-instance RuleAppHelper. It writes the two names and two counts back onto
 * the incoming EiInfo. getEndPointAddress adds the context path, and initLoad returns its input
 * unchanged.
 */
package com.renrirex.iplat4j.eq.rd.service;

import com.renrirex.eqrd.common.rd.domain.TRdDRuleApp;
import com.renrirex.eqrd.common.rd.domain.TRdDRuleBase;
import com.renrirex.eqrd.helper.RuleAppHelper;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.core.threadlocal.UserSession;
import com.renrirex.iplat4j.ep.ServiceEPBase;

import org.apache.log4j.Logger;

/**
 * @see 规则开发-服务
 * 
 */
public class ServiceEQRD0000 extends ServiceEPBase {
	/**
	 * 日志对象
	 */
	private static Logger logger = Logger.getLogger(ServiceEQRD0000.class);
	
	/**
	 * A single helper per service instance serves every lookup in this class.
	 */
	private RuleAppHelper helper = new RuleAppHelper();
	
	public ServiceEQRD0000() {
        super();
    }

	@Override
	public EiInfo initLoad(EiInfo inInfo) {
		logger.debug("initLoad(EiInfo) - start");

		
		logger.debug("initLoad(EiInfo) - end");
		return inInfo;
	}
	
	public EiInfo getCurrentSelectedRuleAppAndRuleBase(EiInfo inInfo) {
		logger.debug("getCurrentSelectedRuleAppAndRuleBase(EiInfo) - start");
				
		//从session中获取当前选择的ruleapp和rulebase编号
		String ruleAppId = (String)UserSession.getInSessionProperty("ruleAppId");
		// Either id may be missing from the session; whatever is found is handed to the helper
		// lookups below.
		String ruleBaseId = (String)UserSession.getInSessionProperty("ruleBaseId");
		
		TRdDRuleApp ruleApp = helper.getRuleApp(ruleAppId);
		String ruleAppName = null;
		// A missing app record yields an empty string instead of null, so the page value is always
		// a string.
		if(ruleApp==null){
			ruleAppName = "";
		}else{
			ruleAppName = ruleApp.getName();
		}
		
		TRdDRuleBase ruleBase = helper.getRuleBase(ruleBaseId);
		String ruleBaseName = null;
		if(ruleBase==null){
			ruleBaseName = "";
		}else{
			ruleBaseName = ruleBase.getName();
		}
		
		int ruleBaseCount = helper.getRuleBaseCount(ruleAppId);
		// Both counts are looked up with the rule-app id; ruleBaseId is not used for either.
		int ruleAppCount = helper.getRuleAppCount(ruleAppId);
		
		logger.debug("current app:"+ruleAppName);
		logger.debug("current rulebase:"+ruleBaseName);
		logger.debug("ruleBaseCount:"+ruleBaseCount);
		logger.debug("ruleAppCount:"+ruleAppCount);
		
		// The values go onto the same EiInfo that is returned, so the caller gets its own input
		// plus these four entries.
		inInfo.set("ruleAppName",ruleAppName);
		inInfo.set("ruleBaseName",ruleBaseName);
		inInfo.set("ruleBaseCount",ruleBaseCount);
		inInfo.set("ruleAppCount",ruleAppCount);
		
		logger.debug("getCurrentSelectedRuleAppAndRuleBase(EiInfo) - end");
		return inInfo;
	}
	public EiInfo getEndPointAddress(EiInfo inInfo) {
		
		// The context path itself is returned as the endpoint address.
		String endPointAddress = UserSession.getContextPath();
		
		inInfo.set("endPointAddress",endPointAddress);
		
		return inInfo;
	}
}
