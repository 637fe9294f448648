package com.renrirex.eqrd.regulation;

import java.util.List;

/**
 * Top-level container of the model: it owns the rule bases and the rule groups, and new rule
 * groups are created through it.
 */
public interface EqrdApplication extends EqrdObject {
	/**
	 * @return 规则库列表
	 */
	public List<EqrdRuleBase> getRuleBases();
	
	/**
	 * @return 该应用下的全部规则组列表
	 */
	public List<EqrdRuleGroup> getRuleGroups();
	
	/**
	 * 在当前应用下新建一个规则组
	 * 
	 * @param name 规则组名
	 * @param description 规则组说明
	 * @return 新建的规则组
	 */
	public EqrdRuleGroup createRuleGroup(String name, String description);
}
