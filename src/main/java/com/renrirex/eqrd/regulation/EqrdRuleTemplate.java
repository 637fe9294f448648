/*
 * A rule template is itself a rule group, with an owning group and a parent template.
 */
package com.renrirex.eqrd.regulation;

public interface EqrdRuleTemplate extends EqrdRuleGroup {
	public EqrdRuleGroup getRuleGroup();
	
	/**
	 * 获取上级规则样板
	 */
	public EqrdRuleTemplate getParentTemplate();
}
