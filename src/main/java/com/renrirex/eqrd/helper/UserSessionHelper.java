/*
 * Copies the rule application and rule base chosen in the user session into an EiInfo, and sets a
 * user-facing message when a choice is missing. Both public methods change and return the same
 * EiInfo they receive.
 */
package com.renrirex.eqrd.helper;

import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.core.spring.SpringApplicationContext;
import com.renrirex.iplat4j.core.threadlocal.UserSession;
import com.renrirex.iplat4j.dao.Dao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class UserSessionHelper {
	/**
	 * Prompt set when no rule application is in the session.
	 */
	private static final String SELECT_APPINFO = "请选择规则应用！";
	private static Logger logger = Logger.getLogger(UserSessionHelper.class);
	private static RuleAppHelper ruleAppHelper = new RuleAppHelper();
	/**
	 * Looked up from Spring when the class is loaded.
	 */
	private static Dao dao = (Dao)SpringApplicationContext.getBean("rulesDao");

	public static EiInfo getAppIdFromSession(EiInfo inInfo) {
		logger.debug("getAppIdFromSession(EiInfo) - start");
		String ruleAppId = (String)UserSession.getInSessionProperty("ruleAppId");
		// A null or blank id sets the prompt and stores an empty string under ruleAppId.
		if(ruleAppId == null || ruleAppId.trim().length() ==0){
			inInfo.setMsg(SELECT_APPINFO);
			inInfo.set("ruleAppId","");			
		} else {
			inInfo.set("ruleAppId",ruleAppId);
			logger.debug("getAppIdFromSession(EiInfo) - end");
			return inInfo;
		}
		return inInfo;
	}
	
	/**
	 * The checks run in order, and each failure clears both keys: no application list, no
	 * application in the session, no rule base for that application, ruleBaseId equal to the
	 * literal "NULL" (no base chosen), then a null or empty ruleBaseId, reported as lacking
	 * permission. Both ids are stored only when every check passes.
	 */
	@SuppressWarnings("rawtypes")
	public static EiInfo getRuleAppIdAndRuleBaseIdFromSession(EiInfo inInfo) {
		logger.debug("getRuleAppIdAndRuleBaseIdFromSession(EiInfo) - start");
		String ruleAppId = (String)UserSession.getInSessionProperty("ruleAppId");
		String ruleBaseId = (String)UserSession.getInSessionProperty("ruleBaseId");
		List ruleAppList = ruleAppHelper.getRuleAppList();
		// Only a null list stops here; an empty list continues to the next check.
		if (ruleAppList == null) {
			inInfo.setMsg("无规则应用,请创建规则应用！");
			return setRuleAppAndRuleBase(inInfo, null, null);					
		}
		if(ruleAppId == null || "".equals(ruleAppId)){
			inInfo.setMsg("请选择规则应用！");
			return setRuleAppAndRuleBase(inInfo, null, null);
		} else {
			Map map = new HashMap();
			map.put("appId",ruleAppId);
			List queryRuleBaseList = dao.query("teqRdDRuleBase.queryRuleBaseName",map);					
			if (queryRuleBaseList == null || queryRuleBaseList.size()==0) {
				inInfo.setMsg("规则应用下无规则库,请重新选择规则应用！");
				return setRuleAppAndRuleBase(inInfo, null, null);					
			}
			if ("NULL".equals(ruleBaseId)) {
				inInfo.setMsg("请选择规则库！");
				return setRuleAppAndRuleBase(inInfo, null, null);					
			}else if(ruleBaseId == null || "".equals(ruleBaseId)){
				inInfo.setMsg("用户无查看规则库权限,请重新选择规则应用！");
				return setRuleAppAndRuleBase(inInfo, null, null);					
			} else {
				logger.debug("getRuleAppIdAndRuleBaseIdFromSession(EiInfo) - start");
				return setRuleAppAndRuleBase(inInfo, ruleAppId, ruleBaseId);					
			}
		}
	}
	
	/**
	 * Writes both keys even when they are null, so callers always see both set.
	 */
	private static EiInfo setRuleAppAndRuleBase(EiInfo inInfo, String ruleAppId, String ruleBaseId){
		inInfo.set("ruleAppId",ruleAppId);
		inInfo.set("ruleBaseId",ruleBaseId);
		return inInfo;
	}
}
