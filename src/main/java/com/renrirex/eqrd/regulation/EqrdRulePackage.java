/*
 * Rule packages form a tree through their sub-packages and parent package, and each package holds
 * business rules; new rules are created inside a package from a name and type.
 */
package com.renrirex.eqrd.regulation;

import java.util.List;

/**
 * 规则包，用于管理业务规则
 */
public interface EqrdRulePackage extends EqrdRuleBaseObject {
	/**
	 * 返回下级业务规则包
	 */
	public List<EqrdRulePackage> getSubPackages();
	
	public List<EqrdBizRule> getBizRules();
	
	public EqrdRulePackage getParentPackage();
	
	/**
	 * 创建一个业务规则
	 */
	@Deprecated
	public EqrdBizRule createBizRule(String name, String type, String priority, String text, String xml);
	
	public EqrdBizRule createBizRule(String name, String type);
}
