/*
 * Lets a user pick the rule application and rule base to work in, and keeps that choice in the
 * user session. query first fills the application combo block and resolves ruleAppId. It then
 * resolves ruleBaseId for that application on the same EiInfo, so the two lookups must run in that
 * order. Each lookup keeps the id already in the session when it is still in the accessible list,
 * and otherwise falls back to the first row. The resolved ids go back into the session, and their
 * names are copied to selectedAppName and selectedRuleBaseName. setAppIdAndRuleBaseIdToSession
 * instead stores the ids the page sends and looks up their names.
 */
package com.renrirex.iplat4j.eq.rd.service;

import com.renrirex.eqrd.helper.RuleAppHelper;
import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.core.threadlocal.UserSession;
import com.renrirex.iplat4j.ep.ServiceEPBase;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 规则应用及规则库选择的Service层
 *
 */
public class ServiceEQRDA6  extends ServiceEPBase {

	private static Logger logger = Logger.getLogger(ServiceEQRDA6.class);
	
    /**
     * Supplies the accessible application and rule-base lists and the name lookups used below.
     */
    private RuleAppHelper appHelper = new RuleAppHelper();
	
	/**
	 * 页面初始化加载时调用的函数
	 * 
	 * @param inInfo 输入型EiInfo
	 * @return EiInfo  输出型EiInfo
	 * 
	 */
    @Override
    public EiInfo initLoad(EiInfo inInfo) {
    	logger.debug("initLoad(inInfo) - start");
        
    	logger.debug("initLoad(inInfo) - end");
    	
    	// Returns the input untouched; the combo blocks are filled only by query.
    	return inInfo;
    }
    
    /**
     * 页面查询时调用的函数
     * 
     * @param inInfo 输入型EiInfo  
     * @return EiInfo  输出型EiInfo        
     * 
     */
    public EiInfo query(EiInfo inInfo){
    	logger.debug("query(inInfo) - start");
    	// queryRuleBaseByRuleAppId reads the "ruleAppId" that queryRuleAppInfo has just set, so
    	// swapping these calls would look up rule bases for whatever id the page sent.
    	queryRuleAppInfo(inInfo);
    	queryRuleBaseByRuleAppId(inInfo);
    	
    	//将应用ID和规则库ID设置到Session中，并将应用名称和规则库名称设置到输出型EiInfo中
    	String rulesAppid = (String)inInfo.get("ruleAppId");
    	// The session receives the resolved values, which are "" when the user has no accessible
    	// application or rule base.
    	UserSession.setOutSessionProperty("ruleAppId", rulesAppid);
    	String ruleBaseId = (String)inInfo.get("ruleBaseId");
    	UserSession.setOutSessionProperty("ruleBaseId", ruleBaseId);

    	// "rules_appName" and "ruleBaseName" are the keys written by the two lookups above.
    	String rulesAppName = (String)inInfo.get("rules_appName");//应用名称
    	inInfo.set("selectedAppName", rulesAppName);//将应用的名称设置到输出类EiInfo中
    	String rulesBaseName = (String)inInfo.get("ruleBaseName");//规则库名称
    	inInfo.set("selectedRuleBaseName", rulesBaseName);//将所选的规则库名称设置到输出类EiInfo中
    	
    	 logger.debug("query(inInfo) - end");
    	
    	return inInfo;
    }
    
    /**
     * 查询当前用户可以维护的应用集合
     * 
     * 然后将当前用户可以维护的应用集合显示在前台的应用下拉框中，不要显示其他应用
     * 
     */
    private EiInfo queryRuleAppInfo(EiInfo inInfo){
    	logger.debug("queryRuleAppInfo(EiInfo inInfo) - start");
    
    	// These defaults survive when the accessible list is null or empty, so ruleAppId becomes
    	// "" and the rule-base lookup then does nothing.
    	String appId = "";
    	String name = "";
    	List canAccessAppList = appHelper.getAccessAppList();
    	
    	// The block is added before the list is checked; each row is expected to be a map with
    	// appId and name keys, matching the two columns declared below.
    	inInfo.addBlock("applicationComboxBlock").setRows(canAccessAppList);
    	inInfo.getBlock("applicationComboxBlock").addMeta(new EiColumn("appId"));
    	inInfo.getBlock("applicationComboxBlock").addMeta(new EiColumn("name"));
    	
    	if(canAccessAppList!=null && canAccessAppList.size() > 0){
    		Object rulesAppidObj = UserSession.getInSessionProperty("ruleAppId");
    		
    		//Session中是否有ruleAppId属性，如果有，那么进行比较
    		if(rulesAppidObj != null && rulesAppidObj.toString().length() != 0){
    			appId = rulesAppidObj.toString();
    			boolean matchFlag = false;
	        	for(Object objMap: canAccessAppList){
	        		// Each row is cast to a string map, so a row of any other type throws
	        		// ClassCastException here.
	        		Map<String, String> map = (Map<String, String>)objMap;
	        		String appIdValue = map.get("appId");
	        		
	        		//如果Session中的appId是可以维护的应用，那么就设置matchFlag为true
	        		if(appId.equals(appIdValue)){
	        			matchFlag = true;
	        			name = map.get("name");
	        			break;
	        		}
	        	}
	        	
	        	//如果不是可以维护的应用名称，那么读取集合中第一行的应用名称
	        	if(!matchFlag){
	        		// A stale or inaccessible session id is replaced by the first accessible
	        		// application.
	        		Map<String, String> applicateComboxMap = (Map<String, String>) canAccessAppList.get(0);
	        		appId = applicateComboxMap.get("appId");
	        		name = applicateComboxMap.get("name");
	        	}
    		}else{
    			// No usable session id, so the first accessible application becomes the default.
    			Map<String, String> applicateComboxMap = (Map<String, String>) canAccessAppList.get(0);
        		appId = applicateComboxMap.get("appId");
        		name = applicateComboxMap.get("name");
    		}
    	}
    	
    	// Always written, possibly as "", because query and queryRuleBaseByRuleAppId read these
    	// keys afterwards.
    	inInfo.set("ruleAppId", appId);
    	inInfo.set("rules_appName", name);
    	
    	logger.debug("queryRuleAppInfo(EiInfo inInfo) - end");
    	return inInfo;
    }

    /**
     * 根据规则应用的ID查询规则库名称
     * 
     * @param inInfo 输入型EiInfo   
     * @return EiInfo  输出型EiInfo 
     * 
     */
    public EiInfo queryRuleBaseByRuleAppId(EiInfo inInfo){
    	logger.debug("queryRuleBaseByRuleAppId(EiInfo inInfo) - start");
    	String appId = (String)inInfo.get("ruleAppId");
    	String ruleBaseId = "";
    	String name = "";
    	
    	// With a blank appId no rule-base block is added and both values stay "".
    	if(appId != null && appId.trim().length() > 0){
    		List canAccessRuleBaseList = appHelper.getAccessRuleBasesByAppId(appId);
        	
        	inInfo.addBlock("ruleBaseNameComboxBlock").setRows(canAccessRuleBaseList);
        	inInfo.getBlock("ruleBaseNameComboxBlock").addMeta(new EiColumn("ruleBaseId"));
        	inInfo.getBlock("ruleBaseNameComboxBlock").addMeta(new EiColumn("name"));
        	
        	if(canAccessRuleBaseList != null && canAccessRuleBaseList.size() > 0){
        		Object ruleBaseIdObj = UserSession.getInSessionProperty("ruleBaseId");
        		
        		//如果Session中有规则库ID，那么在可以维护的规则库中进行比较
        		if(ruleBaseIdObj != null && ruleBaseIdObj.toString().length() != 0){
        			ruleBaseId = ruleBaseIdObj.toString();
        			boolean matchFlag = false;
        			
        			for(Object objectMap: canAccessRuleBaseList){
        				String ruleBaseIdValue = ((Map<String, String>)objectMap).get("ruleBaseId");
        				if(ruleBaseId.equals(ruleBaseIdValue)){
        					matchFlag = true;
        					name = ((Map<String, String>)objectMap).get("name");
        					break;
        				}
        			}
        			
        			//如果不是可以维护的规则库ID，那么读取集合中的第一条的规则库名称
        			if(!matchFlag){
        				Map<String, String> ruleBaseComboxMap = (Map<String, String>) canAccessRuleBaseList.get(0);
    	        		ruleBaseId = ruleBaseComboxMap.get("ruleBaseId");
    	        		name = ruleBaseComboxMap.get("name");
        			}
        		}else{
        			Map<String, String> ruleBaseComboxMap = (Map<String, String>) canAccessRuleBaseList.get(0);
	        		ruleBaseId = ruleBaseComboxMap.get("ruleBaseId");
	        		name = ruleBaseComboxMap.get("name");
        		}
        	}
    	}
    	
    	// Written even when empty, so query always finds both keys.
    	inInfo.set("ruleBaseId", ruleBaseId);
    	inInfo.set("ruleBaseName", name);
    	
    	logger.debug("queryRuleBaseByRuleAppId(EiInfo inInfo) - end");
    	
    	return inInfo;
    }
    
    /**
     * 将选中的应用ID和规则库ID放到Session中
     * 
     * @param inInfo 输入型EiInfo   
     * @return EiInfo  输出型EiInfo 
     * 
     */
    public EiInfo setAppIdAndRuleBaseIdToSession(EiInfo inInfo){
    	logger.debug("setAppIdAndRuleBaseIdToSession(EiInfo) - start");
    	
    	// The session values are set before the name lookups and are not undone if a later step
    	// throws. A null ruleBaseId reaches trim, throws, and is reported through the catch.
    	try{
    		String appId = (String)inInfo.get("ruleAppId");
    		UserSession.setOutSessionProperty("ruleAppId", appId);
    		String ruleBaseId = (String)inInfo.get("ruleBaseId");
    		UserSession.setOutSessionProperty("ruleBaseId", ruleBaseId);
    		
    		// On failure the catch replaces this message.
    		inInfo.setMsg("设置成功！");
    		
    		//应用名称
    		inInfo.set("selectedAppName", appHelper.getRuleAppNameById(appId));
    		
    		// A blank rule-base id skips the helper call and yields an empty name.
    		if(ruleBaseId.trim().length() == 0){
    			inInfo.set("selectedRuleBaseName", "");
    		}else{
    			inInfo.set("selectedRuleBaseName", appHelper.getRuleBaseNameById(appId, ruleBaseId));
    		}
    		
    	}catch(Exception e){
    		logger.error(e);
    		// Status -1 marks the call as failed for the page.
    		inInfo.setStatus(-1);
    		inInfo.setMsg("设置失败！" + e.getMessage());
    	}
    	logger.debug("setAppIdAndRuleBaseIdToSession(EiInfo) - end");
    	return inInfo;
    }
    
}
