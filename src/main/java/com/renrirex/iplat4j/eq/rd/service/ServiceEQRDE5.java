/*
 * Manages which roles may use a rule application. query loads every app into a combo block and
 * takes the first app's id as ruleAppId. queryAppSecuritySetByAppId then adds that app's
 * security-enabled flag and splits all roles into authorized and not-authorized blocks.
 * getRoleList gathers the roles by asking the security bridge for the project roles of each
 * organization node. setAppSecurity stores the flag and the selected role ids, then reruns the
 * same lookup so the reply carries refreshed role lists.
 */
package com.renrirex.iplat4j.eq.rd.service;

import com.renrirex.iplat4j.core.FrameworkInfo;
import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.ep.ServiceEPBase;
import com.renrirex.iplat4j.es.domain.ESPost;
import com.renrirex.iplat4j.security.bridge.SecurityBridge;
import com.renrirex.iplat4j.security.bridge.SecurityBridgeFactory;
import com.renrirex.platform.core.security.authorizationtree.IAuthorizationTreeManager;
import com.renrirex.platform.core.security.base.SecurityFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ServiceEQRDE5 extends ServiceEPBase{

	private static Logger logger = Logger.getLogger(ServiceEQRDE5.class);
	
	@Override
	public EiInfo initLoad(EiInfo inInfo) {
		logger.debug("initLoad(inInfo) - start");
		
		
		logger.debug("initLoad(inInfo) - end");
		return inInfo;
	}
	
	/** 查询所有应用信息
	 */
	public EiInfo query(EiInfo inInfo){
        logger.debug("query(inInfo) - start");
		
		//查询应用信息
		EiInfo outInfo = new EiInfo();
		//查询规则应用application combox
		outInfo = queryAppList();
		
		// This step needs ruleAppId, which queryAppList sets just before it.
		outInfo = queryAppSecuritySetByAppId(outInfo);
		
        logger.debug("query(inInfo) - end");
		return outInfo;
	}
	
	/** 查询规则应用application combox
	 */
	@SuppressWarnings("unchecked")
	private EiInfo queryAppList(){
		logger.debug("queryAppList() - start");
		
		EiInfo outInfo = new EiInfo();
		
		List<Map<String,String>> applicationList = dao.query("teqRdDRuleApp.queryAllAppInfo",null);
		outInfo.addBlock("applicationComboxBlock").setRows(applicationList);
		outInfo.getBlock("applicationComboxBlock").addMeta(new EiColumn("appId"));
		outInfo.getBlock("applicationComboxBlock").addMeta(new EiColumn("name"));
		
		// With no applications, ruleAppId is set to "".
		String appId = "";
		if(applicationList != null && applicationList.size() > 0){
			Map<String,String> applicateComboxMap = applicationList.get(0);
			appId = applicateComboxMap.get("appId");
		}
		outInfo.set("ruleAppId", appId);
		
		logger.debug("queryAppList() - end");
		return outInfo;
	}
	
	/** 获取所有的角色
	 */
	public static List<Map<String, String>> getRoleList() {
		logger.debug("getRoleList() - start");
		
		List<ESPost> esPostList = null;
		String projectName = FrameworkInfo.getProjectEname();
		
		List<Map<String, String>> roleList = new ArrayList<Map<String, String>>();
		//用于获取所有但单位
		IAuthorizationTreeManager iAuthorizationTreeManager = SecurityFactory.getInstance().getAuthorizationTreeManager();
		SecurityBridge securityBridge = SecurityBridgeFactory.getBridge();
		List<Map<String, String>> organizationList = null;
		organizationList = iAuthorizationTreeManager.getAuthorizationNodes(null, 0, -1, null);
		if(organizationList != null && organizationList.size() > 0){
			for(Map<String, String> organizationMap : organizationList){
				String organizationName = organizationMap.get("Name");
				// Roles are fetched per organization name and appended, so a role returned for
				// several organizations appears once for each.
				esPostList = securityBridge.getProjectRoles(projectName, organizationName, 0, -1);
				if(esPostList != null && esPostList.size() > 0){
					Map<String, String> roleMap = null;
					for(ESPost esPost : esPostList){
						// Null entries in the role list are skipped.
						if(esPost != null){
							roleMap = new HashMap<String, String>();
							roleMap.put("roleId", esPost.getPostLabel());
							roleMap.put("roleName", esPost.getPostName());
							roleList.add(roleMap);
						}
					}
				}
			}
		}
		
		logger.debug("getRoleList() - end");
		return roleList;
		
	}
	
	/** 根据应用id查询应用权限设置
	 */
	public EiInfo queryAppSecuritySetByAppId(EiInfo info){
		logger.debug("queryAppSecuritySetByAppId(EiInfo info) - start");
		
		// ruleAppId must already be set on the info, as query and setAppSecurity do before
		// calling.
		String appId = (String) info.get("ruleAppId");
		boolean appSecuritySetFlag = com.renrirex.eqrd.security.SecurityManager.getInstance().getApplicationSecurity(appId);
		info.set("appSecuritySetFlag", appSecuritySetFlag);//记录是否启用应用权限
		
		List<Map<String, String>> authorizedRoleList = new ArrayList<Map<String, String>>();
		List<Map<String, String>> notAuthorizedRoleList = new ArrayList<Map<String, String>>();
		List<Map<String, String>> roleList = getRoleList();
		
		if(roleList != null && roleList.size() > 0){
			List<String> appRoleIdList = com.renrirex.eqrd.security.SecurityManager.getInstance().getAppRoles(appId);
			if(appRoleIdList != null && appRoleIdList.size() > 0){
				for(Map<String, String> roleInfo : roleList){
					// Each role's id is matched by linear scan against the app's role ids, e.g.
					// roles r1, r2, r3 with app roles [r2] give authorized [r2] and not authorized
					// [r1, r3].
					String roleId = roleInfo.get("roleId").toString();
					boolean authorizedFlag = false;
					for(String appRoleId : appRoleIdList){
						if(roleId.equals(appRoleId)){
							authorizedFlag = true;
							break;
						}
					}
					if(authorizedFlag){
						authorizedRoleList.add(roleInfo);
					}
					else{
						notAuthorizedRoleList.add(roleInfo);
					}
				}
			}
			else{//应用没有已授权角色时，所有角色都列为未授权
				notAuthorizedRoleList.addAll(roleList);  
			}
		}
		
		// Both blocks are always added, even when empty, so the page always receives both lists.
		info.addBlock("authorizedRoleList").setRows(authorizedRoleList);
		info.getBlock("authorizedRoleList").addMeta(new EiColumn("roleId"));
		info.getBlock("authorizedRoleList").addMeta(new EiColumn("roleName"));
		
		info.addBlock("notAuthorizedRoleList").setRows(notAuthorizedRoleList);
		info.getBlock("notAuthorizedRoleList").addMeta(new EiColumn("roleId"));
		info.getBlock("notAuthorizedRoleList").addMeta(new EiColumn("roleName"));
		
		logger.debug("queryAppSecuritySetByAppId(EiInfo info) - end");
		return info;
	}
	
	
	/** 设置应用权限
	 */
	@SuppressWarnings("unchecked")
	public EiInfo setAppSecurity(EiInfo inInfo){
		logger.debug("setAppSecurity(EiInfo) - start");
		
		String appId = (String) inInfo.get("currentAppId");
		// This line sits outside the try, so a missing appSecuritySetFlag throws instead of giving
		// a failure reply; parseBoolean yields true only for "true", in any letter case.
		boolean appSecuritySetFlag = Boolean.parseBoolean(inInfo.get("appSecuritySetFlag").toString());
		
		try{
			//设置应用是否启用应用权限
			com.renrirex.eqrd.security.SecurityManager.getInstance().setApplicationSecurity(appId, appSecuritySetFlag);
			
			//把选中的角色id更新为应用的角色
			List<String> appRoleIdList = new ArrayList<String>();
			String selectedRoleIdsStr = (String)inInfo.getString("selectedRoles");
			if(selectedRoleIdsStr != null && selectedRoleIdsStr.trim().length() > 0){
				// The comma-separated ids become the new role list, e.g. "r1,r2" gives [r1, r2]; a
				// null or blank value sends an empty list.
				String[] selectedRoleIdsArray = selectedRoleIdsStr.split(",");
				for(String roleId : selectedRoleIdsArray){
					appRoleIdList.add(roleId);
				}
			}
			// The flag is saved before the roles, so if this update fails, the flag change has
			// already been made.
			com.renrirex.eqrd.security.SecurityManager.getInstance().updateAppRoles(appId,appRoleIdList);
		}catch(Exception e){
			logger.error(e);
			inInfo.setStatus(-1);
			inInfo.setMsg("设置失败！"+e.getMessage());
			logger.debug("setAppSecurity(EiInfo) - end--error");
			return inInfo;
		}
		inInfo.setStatus(1);
		inInfo.setMsg("设置成功！");
		// ruleAppId is set to the updated app so the lookup below reads that app rather than the
		// first one.
		inInfo.set("ruleAppId", appId);
		// The lookup adds its blocks to inInfo and returns that same object, so the success status
		// and message stay in the reply.
		EiInfo outInfo = queryAppSecuritySetByAppId(inInfo);
		outInfo.setMsg(inInfo.getMsg());
		
		logger.debug("setAppSecurity(EiInfo) - end");
		return outInfo;
		
	}
}
