/*
 * Collects every role reachable from the current project's top-level organizations into a flat
 * list of maps. getRoles reads the project name and asks the authorization tree manager for the
 * top-level organization nodes. For each node's "Name" it asks the security bridge for that
 * project's roles, then copies each role's label and name into a new map. A role that appears
 * under several organizations is added once per organization, so the list can contain duplicates.
 */
package com.renrirex.eqrd.helper;

import com.renrirex.iplat4j.core.FrameworkInfo;
import com.renrirex.iplat4j.es.domain.ESPost;
import com.renrirex.iplat4j.security.bridge.SecurityBridge;
import com.renrirex.iplat4j.security.bridge.SecurityBridgeFactory;
import com.renrirex.platform.core.security.authorizationtree.IAuthorizationTreeManager;
import com.renrirex.platform.core.security.base.SecurityFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuthorizationManager {
	
	/**
	 * 获取某个项目中的所有角色的角色id和角色名称
	 * 注意：该方法只适用于项目中不同条线下的角色唯一性，否则无法正确区分不同条线的同名角色
	 * @return 角色列表
	 */
	public static List<Map<String, String>> getRoles() {
		// 用于保存角色id, 角色名称
		List<Map<String, String>> roleList = new ArrayList<Map<String, String>>();

		// 先获取一级组织机构列表，再对列表中的每一个组织机构获取其条线下的角色列表
		// 获取系统项目英文名称
		String projectName = FrameworkInfo.getProjectEname();
		// 通过权限管理提供的 IAuthorizationTreeManager 接口获取组织机构树
		IAuthorizationTreeManager atm = SecurityFactory.getInstance()
				.getAuthorizationTreeManager();
		
		// 获取所有一级组织机构列表
		List<Map<String, String>> organizationList = atm.getAuthorizationNodes(
				null, 0, -1, null);
		
		// Reassigned for each organization; only the current organization's roles are read from
		// it.
		List<ESPost> ESPostList = null;
		// 获取到一级组织机构列表，再对每一个组织机构获取组织机构对应的指定条线下的角色列表
		if (organizationList != null && organizationList.size() > 0) {
			// 获取每一个组织机构的角色列表，并保存角色id和角色名称
			for (Map<String, String> organizationMap : organizationList) {
				// 一级组织机构名称
				String organizationName = organizationMap.get("Name");
				// 获取SecurityBridge
				SecurityBridge securityBridge = SecurityBridgeFactory.getBridge();
				ESPostList = securityBridge.getProjectRoles(projectName, organizationName, 0, -1);
				
				if (ESPostList != null && ESPostList.size() > 0) {
					for (ESPost esPost : ESPostList) {
						if (esPost != null) {
							// 保存角色id
							String roleId = esPost.getPostLabel();
							// 保存角色名称
							String roleName = esPost.getPostName();
							
							// Each entry holds two keys: roleId, taken from the post label, and
							// roleName, taken from the post name. Callers match on roleId.
							Map<String, String> roleMap = new HashMap<String, String>();
							roleMap.put("roleId", roleId);
							roleMap.put("roleName", roleName);
							roleList.add(roleMap);
						}
					}
				}
			}
		}
		
		// Empty rather than null when no organizations or roles are found.
		return roleList;
	}
}
