/*
 * Sortable application object that holds rule templates, creates new ones from a name and
 * description, and carries an invoke model string.
 */
package com.renrirex.eqrd.regulation;

import java.util.List;

public interface EqrdRuleGroup extends EqrdApplicationObject, EqrdSortable {
	public List<EqrdRuleTemplate> getRuleTemplates();
	
	public EqrdRuleTemplate createRuleTemplate(String name, String description);
	
	/**
	 * 获取该规则组的规则调用模式
	 */
	public String getInvokeModel();
	
	public void setInvokeModel(String invokeModel);
}
