/*
 * Returns one rule artifact's history. It runs the named history statement, copies row 0's content
 * into a top-level "content" attribute, and fills that row's rule group name from the groups of
 * the session's "ruleAppId" application.
 */
package com.renrirex.iplat4j.eq.rd.service;

import com.renrirex.eqrd.common.rd.domain.TRdDRuleArtifact;
import com.renrirex.eqrd.helper.RuleArtifactHelper;
import com.renrirex.eqrd.security.ISecurityConstants;
import com.renrirex.iplat4j.core.ei.EiBlock;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.core.threadlocal.UserSession;
import com.renrirex.iplat4j.ep.ServiceEPBase;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;

import java.util.List;
import java.util.Map;

public class ServiceEQRDB6 extends ServiceEPBase implements ISecurityConstants {
	private static Logger logger = LoggerFactory.getLogger(ServiceEQRDB6.class);
    private RuleArtifactHelper helper;
	public EiInfo query(EiInfo inInfo) {
		logger.debug("query(EiInfo) - start");

		// 获取所属应用id
		String ruleAppId = (String) UserSession.getInSessionProperty("ruleAppId");
		TRdDRuleArtifact tRdDRuleArtifactBean = new TRdDRuleArtifact();
		EiInfo outInfo = super.query(inInfo,"teqRdDRuleArtifactHistory.query",tRdDRuleArtifactBean);
		EiBlock block = outInfo.getBlock("result");  
		List list = block.getRows();
		helper = new RuleArtifactHelper();
		// The group list is fetched even when the query finds no rows, and it is used only for row
		// 0.
		List<Map<String, String>> ruleGroupMapList = helper.getRuleGroupMapList(ruleAppId);
		if (list != null && list.size() > 0) {
			Map map = (Map) list.get(0);
			// 显示规则内容
			outInfo.set("content", map.get("content"));
			// 设置规则分组名称
			helper.setRuleGroupName(ruleGroupMapList, map);
		}
		logger.debug("query(EiInfo) - end");
		return outInfo;
	}
}
