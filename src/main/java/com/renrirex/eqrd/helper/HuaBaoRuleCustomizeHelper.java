/*
 * Produces the extra condition text that ties translated rules to a trust plan.
 * getTrustPlanVariableName finds which local variable has the configured trust-plan value type.
 * getAppendTrustCodeAndRuleGroupConditionItem fills the configured template with that variable
 * name and with the rule's trust code and rule group. Both methods reload the configuration on
 * every call, so edits to the properties file are seen on the next call.
 */
package com.renrirex.eqrd.helper;

import com.renrirex.eqrd.brl.df.predefinition.LocalVariableToken;
import com.renrirex.eqrd.common.rd.domain.TRdDRuleArtifact;
import com.renrirex.eqrd.dao.EqrdDao;
import com.renrirex.iplat4j.core.spring.SpringApplicationContext;

import java.util.Collection;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 专用定制Helper
 * 
 */
public class HuaBaoRuleCustomizeHelper {
	private EqrdDao securedDao = (EqrdDao) SpringApplicationContext.getBean("rulesDao");
	private static Logger logger = Logger.getLogger(HuaBaoRuleCustomizeHelper.class);
	private RuleArtifactHelper ruleHelper = new RuleArtifactHelper();
	
	/**
	 * 根据规则设计模型信息，生成追加的信任代码和规则集代码条件项
	 * @param trustPlanVariableName	信任方案变量名
	 * @param ruleArtifactId	规则设计模型Id
	 * @return	追加的信任代码和规则集代码条件项字符串
	 */
	public String getAppendTrustCodeAndRuleGroupConditionItem(String trustPlanVariableName, String ruleArtifactId) {
		String trustCode = null;
		String ruleGroup = null;
		TRdDRuleArtifact rule = ruleHelper.getRuleArtifact(ruleArtifactId);
		if(rule != null) {
			trustCode = rule.getTrustCode();
			ruleGroup = rule.getRuleGroupId();
		}

		// Returns null when the variable name is missing, the rule is not found, or the rule lacks
		// a trust code or rule group.
		if(trustPlanVariableName == null || trustCode==null || ruleGroup==null) return null;

		//		采用配置项配置拼接模板
		EqrdConfigProperty.refresh();
		String appendTemplate = EqrdConfigProperty.HBTRUST_RULE_TRANSLATE_APPENDTEMPLATE;
		appendTemplate = appendTemplate.replace("{trustPlanVariableName}", trustPlanVariableName);
		// Trust code and rule group are wrapped in double quotes, so trust code T1 becomes "T1" in
		// the result; the variable name is inserted bare.
		appendTemplate = appendTemplate.replace("{trustCode}", "\""+trustCode+"\"");
		appendTemplate = appendTemplate.replace("{ruleGroup}", "\""+ruleGroup+"\"");
		return appendTemplate;
	} 
	
	/**
	 * 根据从系统配置文件中读取的信任方案基础类 uuid，获取对应的变量名
	 * @param varIdAndVarMap
	 * @return
	 */
	
	@SuppressWarnings("rawtypes")
	public String getTrustPlanVariableName(Map varIdAndVarMap) {
		EqrdConfigProperty.refresh();
		LocalVariableToken varToken = null;
		
		// 获取信任方案类型基础类别id,从系统配置文件中获取
		String trustPlanUUID = EqrdConfigProperty.HBTRUST_RULE_TRANSLATE_TRUSTPLANUUID;
		
		Collection vars = varIdAndVarMap.values();
		if(vars != null && vars.size()>0) {
			for(Object var : vars) {
				if(var instanceof LocalVariableToken) {
					varToken = (LocalVariableToken)var;
					// Returns the first matching variable in the map's iteration order; returns
					// null when none matches or the map is empty.
					if(varToken.getValueTypeId()!=null && varToken.getValueTypeId().equals(trustPlanUUID)) {
						return varToken.getVariableName();
					}
				}
			}
		}
		
		return null;
	}
}
