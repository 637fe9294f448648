/*
 * Returns the path of a rule template in the template tree: `queryRuleTemplatePath` reads
 * "ruleTemplateId" from the request, asks TreeBuildHelper for that template's path, and puts it
 * back on the same EiInfo as "ruleTemplatePath".
 */
package com.renrirex.iplat4j.eq.rd.service;

import com.renrirex.eqrd.dao.EqrdServiceEPBase;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.eqrd.helper.TreeBuildHelper;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;

/**
 * 
 * <p>Title: [规则模板]</p>
 * <p>Description: [ 规则模板路径查询]</p>
 */
@SuppressWarnings("rawtypes")
public class ServiceEQRDD9 extends EqrdServiceEPBase{

	// 用于打印日志
	private static Logger logger = LoggerFactory.getLogger(ServiceEQRDD9.class);
	
	private TreeBuildHelper treeHelper = null;


	 public ServiceEQRDD9(){
		 super(ObjectType.OT_RuleTemplate);
	 }
	
	/**
	 * Nothing is preloaded; the request is returned as received.
	 */
	@Override
	public EiInfo initLoad(EiInfo inInfo) {
		logger.debug("initLoad(EiInfo) - start");
		
		logger.debug("initLoad(EiInfo) - end");
		return inInfo;
	}
	
	/**
	 * 查询规则模板路径
	 * @param inInfo
	 * @return
	 */
	public EiInfo queryRuleTemplatePath(EiInfo inInfo){
		logger.debug("queryRuleTemplatePath(EiInfo) - start");
		// A new TreeBuildHelper is created on every call, so the field holds only the latest
		// request's helper.
		treeHelper = new TreeBuildHelper();
		String ruleTemplateId = (String)inInfo.get("ruleTemplateId");
		String ruleTemplatePath = treeHelper.getRuleTemplatePath(ObjectType.OT_RuleTemplate, ruleTemplateId);
		inInfo.set("ruleTemplatePath", ruleTemplatePath);
		logger.debug("queryRuleTemplatePath(EiInfo) - end");
		return inInfo;
	}
}
