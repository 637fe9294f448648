package com.renrirex.eqrd.brl.parsering;

import com.renrirex.eqrd.brl.df.rule.Rule;
import com.renrirex.eqrd.common.rd.domain.TRdDRuleArtifact;

/**
 * 
 *         规则解析类 将规则描述语言解析成规则对象
 * 
 * 
 */
public interface IRuleParser {
	
	/**
	 * Both overloads turn rule description text into DRL text; this one also takes the decision
	 * table XML.
	 */
	public String parseToDrl(String ruleDefXML,String dtXML);
    public String parseToDrl(String ruleDefXML);
    public Rule parseToRule(String ruleXml);
    
    /**
     * 将规则参数语言翻译成drl语言,
     * 并将drl语言封装到规则对象中
     */
    public TRdDRuleArtifact parseDrl(TRdDRuleArtifact rule);
    
}
