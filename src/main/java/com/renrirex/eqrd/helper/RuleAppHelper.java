/*
 * Looks up rule applications and rule bases through the rules DAO, building a parameter map for
 * each named query. Single-object lookups return null unless exactly one row matches. Count
 * methods parse the first row of a count query. The name lookups return an empty string when
 * nothing is found. The getAccess methods use the DAO overload that also takes an object type.
 */
package com.renrirex.eqrd.helper;

import com.renrirex.eqrd.common.rd.domain.TRdDRuleApp;
import com.renrirex.eqrd.common.rd.domain.TRdDRuleBase;
import com.renrirex.eqrd.dao.EqrdDao;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.iplat4j.core.spring.SpringApplicationContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 规则库（包）的常用操作方法的封装类
 * <p>
 * 
 * <pre>
 * 1.用于记录操作规则库（包）的常用方法
 * </pre>
 * 
 * </p>
 * 
 */
public class RuleAppHelper {

	private EqrdDao dao = (EqrdDao) SpringApplicationContext
			.getBean("rulesDao");

	/**
	 * 根据规则应用id获取规则应用对象
	 */
	public TRdDRuleApp getRuleApp(String ruleAppId) {
		TRdDRuleApp ruleApp = null;
		Map map = new HashMap();
		map.put("appId", ruleAppId);
		List ruleAppList = dao.query("teqRdDRuleApp.query", map);
		// Zero matching rows and several matching rows both give null.
		if(ruleAppList!=null&&ruleAppList.size()==1) ruleApp = (TRdDRuleApp)ruleAppList.get(0);
		return ruleApp;
	}
	
	/**
	 * 根据appId得到规则应用的数量
	 * @param ruleAppId
	 */
	@SuppressWarnings("unchecked")
	public int getRuleAppCount(String ruleAppId){
		Map map = new HashMap();
		map.put("appId", ruleAppId);
		// Throws if the count query returns no rows or a non-numeric value.
		int ruleAppCount = Integer.parseInt(dao.query("teqRdDRuleApp.ruleAppCount",map).get(0).toString());
		return ruleAppCount;
	}
	
	/**
	 * 根据appId得到该应用下规则库的数量
	 * @param ruleAppId
	 */
	@SuppressWarnings("unchecked")
	public int getRuleBaseCount(String ruleAppId){
		Map map = new HashMap();
		map.put("appId", ruleAppId);
		int ruleBaseCount = Integer.parseInt(dao.query("teqRdDRuleBase.ruleBaseCount",map).get(0).toString());
		return ruleBaseCount;
	}
	
	/**
	 * 根据规则库id获取规则库对象
	 */
	public TRdDRuleBase getRuleBase(String ruleBaseId) {
		TRdDRuleBase ruleBase = null;
		Map params = new HashMap();
		params.put("ruleBaseId", ruleBaseId);
		List ruleBaseList = dao.query("teqRdDRuleBase.query",params); 
		if(ruleBaseList!=null&&ruleBaseList.size()==1) ruleBase = (TRdDRuleBase)ruleBaseList.get(0);
		return ruleBase;
	}

	/**
	 * 获取某应用下所有规则库
	 */
	@SuppressWarnings("unchecked")
	public List<TRdDRuleBase> getRuleBasesByAppId(String appId) {
		Map map = new HashMap();
		map.put("appId", appId);
		List<TRdDRuleBase> ruleBaseList = dao.query("teqRdDRuleBase.query",
				map);
		return ruleBaseList;
	}
	
	/**
	 * 获取某应用下所有有权限访问的规则库
	 */
	@SuppressWarnings("unchecked")
	public List getAccessRuleBasesByAppId(String appId) {
		Map map = new HashMap();
		map.put("appId", appId);
		List ruleBaseList = dao.query(ObjectType.OT_RuleBase,"teqRdDRuleBase.queryRuleBaseByRuleAppId",
				map);
		return ruleBaseList;
	}
	
	/**
	 * 查询全部的规则应用库
	 */
	public List<TRdDRuleApp> getRuleAppList() {
		 Map map = new HashMap();
		// The empty map supplies no appId criterion, so the query is not narrowed to one
		// application.
		List<TRdDRuleApp> ruleAppList = this.dao.query("teqRdDRuleApp.query", map);
		return ruleAppList;
	}

	/**
	 * 根据规则应用库ID查找该规则应用库的名称.
	 */
	@SuppressWarnings("unchecked")
	public String getRuleAppNameById(String appId) {
		String appName = "";
		// BusinessLogHelper.getRuleAppName runs the same query but returns null when no row is
		// found; this method returns an empty string instead.
		List<String> list = this.dao.query("teqRdDRuleApp.queryRulesAppNameById", appId);
		if (list != null && list.size() > 0) {
			appName = list.get(0).toString();
		}
		return appName;
	}
	
	/**
	 * 根据规则应用库ID和规则库ID查找该规则库的名称.
	 */
	@SuppressWarnings("unchecked")
	public String getRuleBaseNameById(String appId,String ruleBaseId) {
		String ruleBaseName = "";
		// A null or blank appId returns the empty name without querying.
		if(appId==null || appId.trim().length()<=0) return ruleBaseName;
		
		Map paramMap = new HashMap();
		paramMap.put("appId", appId);
		paramMap.put("ruleBaseId", ruleBaseId);
		List<Map<String,String>> ruleBaseInfoList = this.dao.query("teqRdDRuleBase.queryRuleBaseByRuleAppIdAndRuleBaseId", paramMap);
		if (ruleBaseInfoList != null && ruleBaseInfoList.size() > 0) {
			// Each row is a map; the name comes from the name column of the first row.
			ruleBaseName = ruleBaseInfoList.get(0).get("name");
		}
		return ruleBaseName;
	}
	
	/**
	 * 获取Application对象
	 */
	public List getAccessAppList(){
		// Passes null instead of a parameter map, so no criteria are given.
		return this.dao.query(ObjectType.OT_Application, "teqRdDRuleApp.queryAllAppInfo", null);
	}
	
}
