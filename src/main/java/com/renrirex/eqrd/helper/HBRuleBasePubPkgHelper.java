/*
 * Publishes a rule base as a package for a given trust code. deployRuleset loads the rule base and
 * hands its application id, its rule-base id and the trust code to the publish package builder,
 * then runs deployment. It returns the builder's error messages, or an empty list when there are
 * none.
 */
package com.renrirex.eqrd.helper;

import com.renrirex.eqrd.builder.HBRuleBasePublishPackageBuilder;
import com.renrirex.eqrd.common.rd.domain.TRdDRuleBase;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 生产通用虚拟路由领域的规则库发布到定制工程使用的发布包的操作处理类
 * 
 */
public class HBRuleBasePubPkgHelper {
	private static Logger logger = LoggerFactory.getLogger(HBRuleBasePubPkgHelper.class);

	/**
	 * 发布规则集 
	 */
	public List<String> deployRuleset(String ruleBaseId,String trustCode) {

		List<String> errMsgs = new ArrayList<String>();
		// 获取规则库包信息
		RuleAppHelper appHelper = new RuleAppHelper();
		RuleBaseHelper baseHelper = new RuleBaseHelper();
		TRdDRuleBase base = baseHelper.getRuleBase(ruleBaseId);
		appHelper.getRuleApp(base.getAppId());

		HBRuleBasePublishPackageBuilder builer = new HBRuleBasePublishPackageBuilder(
				base.getAppId(), base.getRuleBaseId(), trustCode);

		// 生成并部署发布包
		builer.deployTrustPlanRules();
		if (builer.getErrMsg().size() > 0) {
			errMsgs.addAll(builer.getErrMsg());
			return errMsgs;
		}
		
		return errMsgs;
	}

}
