package com.renrirex.eqrd.regulation;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Entry point obtained from EqrdFactory.createProxy(). Each getter looks an object up by its UUID.
 */
public interface EqrdProxy {
	public EqrdApplication getApplication(String uuid);
	
	public EqrdRuleBase getRuleBase(String uuid);
	
	public EqrdRulePackage getRulePackage(String uuid);
	
	public EqrdBizRule getBizRule(String uuid);
	
	public EqrdEnumDomain getEnumDomain(String uuid);
	
	public EqrdEnumItem getEnumItem(String uuid);
	
	public EqrdRuleGroup getRuleGroup(String uuid);
	
	public EqrdRuleTemplate getRuleTemplate(String uuid);
	
	/**
	 * 保存修改后的数据对象
	 * 
	 * @param dataObjs 要保存的数据对象集合
	 */
	public void update(Collection<EqrdObject> dataObjs);
	
	/**
	 * 检验规则
	 * @param ruleBaseUuid 规则库的 UUID
	 * @param ruleXml 规则内容
	 * @param svgMap 规则相关的 SVG 图形
	 */
	public List<String> checkRules(String ruleBaseUuid, String ruleXml, Map<String, String> svgMap);
}
