/*
 * Describes a business rule held as XML, placed in a rule package and a rule group, optionally
 * built from a template, and carrying a status, a validity period, a salience and a check code.
 */
package com.renrirex.eqrd.regulation;

import java.util.Date;
import java.util.List;

public interface EqrdBizRule extends EqrdRuleArtifact {
	/**
	 * 用 XML 来表示的业务规则
	 */
	public String getRuleXml();
	
	public void setRuleXml(String ruleXml);
	
	/**
	 * @return 读取规则的文本形式
	 */
	public String getRuleText();
	
	/**
	 * @return 当前规则所属的规则包
	 */
	public EqrdRulePackage getRulePackage();
	
	/**
	 * @return 当前规则的上级规则组
	 */
	public EqrdRuleGroup getRuleGroup();
	
	public void setRuleGroup(EqrdRuleGroup ruleGroup);
	
	/**
	 * @return 当前规则的样板
	 */
	public EqrdRuleTemplate getRuleTemplate();
	
	public void setRuleTemplate(EqrdRuleTemplate ruleTemplate);
	
	public String getStatus();
	
	public void setStatus(String status);
	
	/**
	 * @return 业务规则的校验代码
	 */
	public String getTrustCode();
	
	public void setTrustCode(String trustCode);
	
	/**
	 * Paired with the expire date to bound the rule's validity; nothing here enforces which date
	 * comes first.
	 */
	public Date getEffectiveDate();
	
	public void setEffectiveDate(Date effectiveDate);
	
	public Date getExpireDate();
	
	public void setExpireDate(Date expireDate);
	
	public int getSalience();
	
	public void setSalience(int salience);
	
	/**
	 * Parameters passed into the rule's template, each typed by ParameterType.
	 */
	public List<EqrdRuleParameter> getParameters();
}
