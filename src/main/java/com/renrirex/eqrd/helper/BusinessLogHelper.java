/*
 * Builds human-readable business log lines for uploads, rule edits, rule copies and
 * role-permission changes, and writes them to a logger the caller passes in. The rule-application
 * and rule-base ids come from the user session when the helper is constructed, and the rules DAO
 * turns them into names. These names are combined with a dotted path that getNameFullPath builds
 * by walking an object's parents up to its rule base or application. Because the ids are read once
 * at construction, a helper should be created in the request whose session holds the ids being
 * logged.
 */
package com.renrirex.eqrd.helper;

import com.renrirex.eqrd.dao.ManagedObject;
import com.renrirex.eqrd.dao.ObjectManager;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.iplat4j.core.spring.SpringApplicationContext;
import com.renrirex.iplat4j.core.threadlocal.UserSession;
import com.renrirex.iplat4j.dao.Dao;
import com.renrirex.iplat4j.logging.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BusinessLogHelper {

	private Dao dao = (Dao) SpringApplicationContext
			.getBean("rulesDao");
	/**
	 * Captured at construction time; later changes to the session are not seen by this instance.
	 */
	public String ruleAppId = (String)UserSession.getInSessionProperty("ruleAppId");
	public String ruleBaseId = (String)UserSession.getInSessionProperty("ruleBaseId");

	/**
	 * 循环向上追溯父对象组装路径字符串，直到规则库或规则应用为止.
	 */
	public String getNameFullPath(ObjectType ot, String objectUuid) {
		// 获取被加载的ManagedObject
		ManagedObject mo = ObjectManager.getInstance().getObject(ot, objectUuid);

		List<ManagedObject> parents = new ArrayList<ManagedObject>();
		ManagedObject P = mo.getParent();
		// Stops at the first ancestor that is a rule base or an application; that ancestor is not
		// part of the path.
		while (P.objectType != ObjectType.OT_RuleBase && P.objectType != ObjectType.OT_Application) {
			parents.add(P);

			// 循环向上追溯
			P = P.getParent();
		}

		StringBuilder sb = new StringBuilder();
		// Parents were collected nearest first, so iterating backwards puts the outermost one
		// first: for parents pkgB then pkgA and object r1, the result is pkgA.pkgB.r1.
		for (int i = parents.size() - 1; i >= 0; i--) {
			sb.append(parents.get(i).getLabel()).append('.');
		}

		// 最后追加自己的label
		sb.append(mo.getLabel());

		return sb.toString();
	}
	/**
	 * 根据规则应用ID获得规则应用名称
	 * @param ruleAppId
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public String getRuleAppName(String ruleAppId){
		List<String> ruleAppNameList = this.dao.query("teqRdDRuleApp.queryRulesAppNameById",ruleAppId);
		String ruleAppName = null;
		// Null when the query returns no rows; only the first row is used.
		if(ruleAppNameList != null && ruleAppNameList.size() > 0){
			ruleAppName = ruleAppNameList.get(0).toString();
		}
		return ruleAppName;
	}
	
	/**
	 * 根据规则库ID获得规则库名称
	 * @param ruleBaseId
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public String getRuleBaseName(String ruleBaseId){
		List<String> ruleBaseNameList = this.dao.query("teqRdDRuleBase.queryRuleBaseNameById",ruleBaseId);
		String ruleBaseName = null;
		if(ruleBaseNameList != null && ruleBaseNameList.size() > 0){
			ruleBaseName = ruleBaseNameList.get(0).toString();
		}
		return ruleBaseName;
	}
	
	/**
	 * 获取导入规则流和外部jar包的日志输出
	 * @param logger
	 * @param uploadType 导入类型:导入规则流或导入外部帮助Jar包
	 * @param ruleArtifactId
	 */
	public void getUploadLogger(Logger logger,String uploadType, String ruleArtifactId) {
		String ruleAppName = getRuleAppName(ruleAppId);
		String ruleBaseName = getRuleBaseName(ruleBaseId);
		
		// An upload type other than ruleFlow or externalJar logs nothing, though both names are
		// still queried first.
		if("ruleFlow".equals(uploadType)){
			String ruleFlowName = getNameFullPath(ObjectType.OT_RuleArtifact, ruleArtifactId);
			logger.log("上传["+ruleAppName+"]"+"下的"+"["+ruleBaseName+"]"+"下的规则流:"+ruleFlowName);
		}else if("externalJar".equals(uploadType)){
			String jarName = getNameFullPath(ObjectType.OT_ExternalJar, ruleArtifactId);
			logger.log("上传["+ruleAppName+"]"+"下的外部帮助JAR:"+jarName);
		}
		
	}
	
	/**
	 * 获取更新规则的日志输出
	 * @param logger
	 * @param ruleArtifactId
	 */
	public void getUpdateRuleLogger(Logger logger, String ruleArtifactId) {
		String ruleAppName = getRuleAppName(ruleAppId);
		String ruleBaseName = getRuleBaseName(ruleBaseId);
		
		String ruleName = getNameFullPath(ObjectType.OT_RuleArtifact, ruleArtifactId);
		logger.log("修改["+ruleAppName+"]"+"下的"+"["+ruleBaseName+"]"+"下的规则:"+ruleName);
	}
	
	/**
	 * 保存角色权限日志输出
	 * @param logger
	 * @param roleId
	 */
	public void getRoleSecurityLogger(Logger logger, String roleId) {
		List<Map<String, String >> roleList = AuthorizationManager.getRoles();
		if(roleList != null && roleList.size() > 0){
			for(int i=0; i<roleList.size();i++){
				Map<String, String> kv = roleList.get(i);
				// Logs once per matching entry, so a role that getRoles lists under several
				// organizations is logged several times; no match logs nothing.
				if(roleId.equals(kv.get("roleId"))){
					logger.log("修改["+kv.get("roleName")+"]"+"角色权限");
				}
			}
		}
		
	}
	
	/**
	 * 获取复制规则的日志输出
	 * @param logger
	 * @param ruleArtifactId
	 */
	public void getCopyRuleLogger(Logger logger, String ruleArtifactId) {
		String ruleAppName = getRuleAppName(ruleAppId);
		String ruleBaseName = getRuleBaseName(ruleBaseId);
		
		String ruleName = getNameFullPath(ObjectType.OT_RuleArtifact, ruleArtifactId);
		logger.log("复制["+ruleAppName+"]"+"下的"+"["+ruleBaseName+"]"+"下的规则:"+ruleName);
	}
}
