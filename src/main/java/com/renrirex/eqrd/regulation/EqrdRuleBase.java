package com.renrirex.eqrd.regulation;

import java.util.List;

/**
 * Holds the top-level packages and answers business-rule queries. The getBizRules overloads narrow
 * by group, then template, then status.
 */
public interface EqrdRuleBase extends EqrdApplicationObject {
	/**
	 * @return 返回顶层业务包
	 */
	public List<EqrdRulePackage> getTopPackages();
	
	/**
	 * @param ruleGroup 规则组
	 * @return 属于指定的规则组的所有业务规则列表
	 */
	public List<EqrdBizRule> getBizRules(EqrdRuleGroup ruleGroup);
	
	/**
	 * @param ruleGroup 规则组
	 * @param ruleTemplate 规则样板
	 * @return 属于指定的规则组，并且基于指定的规则样板的所有业务规则列表
	 */
	public List<EqrdBizRule> getBizRules(EqrdRuleGroup ruleGroup, EqrdRuleTemplate ruleTemplate);
	
	/**
	 * @param ruleGroup 规则组
	 * @param ruleTemplate 规则样板
	 * @param status 规则状态
	 * @return 属于指定的规则组，并且基于指定的规则样板，且规则状态为指定状态的所有业务规则列表
	 */
	public List<EqrdBizRule> getBizRules(EqrdRuleGroup ruleGroup, EqrdRuleTemplate ruleTemplate, final String status);
	
	/**
	 * Same filter as the object-based overload, but the group and template are given by UUID.
	 */
	public List<EqrdBizRule> getBizRules(String ruleGroupUuid, String ruleTemplateUuid);
	
	/**
	 * @return 获取规则词汇表 XML
	 */
	public String getVocabularyXml();

	/**
	 * 部署规则库
	 */
	public List<String> deploy();

	/**
	 * 部署规则库
	 * @param manualCheckCode 校验代码
	 */
	public List<String> deploy(String manualCheckCode);
}
