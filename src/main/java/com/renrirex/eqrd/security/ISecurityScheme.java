package com.renrirex.eqrd.security;

import com.renrirex.eqrd.dao.ManagedObject;

import java.util.List;
import java.util.Map;

public interface ISecurityScheme {
	/**
	 * Security Rule type.
	 */
	public static final char CAT_OBJECTIVE = 'O'; // Objective rule
	public static final char CAT_OBJECTLESS = 'S'; // OBJECTLESS; objectRef_id is ignored 
	/**
	 * List-application rules belong to a role; global rules have no role and are checked before
	 * any role rule.
	 */
	public static final char CAT_LISTAPP = 'L';
	public static final char CAT_APPGLOBAL = 'G';

	/**
	 * Per-role categories are checked in this order, objective rules before objectless ones,
	 * across all roles.
	 */
	public static final char [] perRoleRuleCategoryOrder = new char [] {CAT_OBJECTIVE, CAT_OBJECTLESS};
	
	public int updateObjectlessRules(String roleId, List<Map<String, Object>> rules);
	
	/**
	 * 配置用户角色对各个（应用或文档）对象内部结构的安全限制。
	 * @param roleId
	 * @param rules
	 * @param root 待更新规则所适用的对象的范围的根部。要求所有该范围内的旧规则作废。如果为null，则为所有对象。
	 */
	public int updateObjectiveRules(String roleId, List<Map<String, Object>> rules, ManagedObject root);
	
	/**
	 * 设置应用是否启用安全控制。
	 * @param appId
	 * @param enabled
	 */
	public void setApplicationSecurity(String appId , boolean enabled);
	
	public boolean getApplicationSecurity(String appId);
	
	/**
	 * 更新应用可见哪些角色。
	 * @param appId 应用名称。
	 * @param appRoles 角色ID列表。
	 */
	public void updateAppRoles(String appId, List<String> appRoles);
	
	public List<String> getAppRoles(String appId);
}
