/*
 * Mutable request holder carrying a ruleset descriptor, an ordered list of input UntypedBom
 * objects and a name-keyed map of global UntypedBom objects. Both collections start empty rather
 * than null, so callers can fill them through the getters without calling a setter first.
 */
package com.renrirex.eqrr.client.stub;

import com.renrirex.eqrr.fact.UntypedBom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 规则服务请求对象
 */
public class IPlatRulesRuleServiceRequest {

	/**
	 * 规则服务描述符
	 */
	private String  ruleSetDescriptor;

	/**
	 * 输入参数集合
	 */
	private List<UntypedBom> inParameters = new ArrayList<UntypedBom>();

	/**
	 * 全局参数集合
	 */
	private Map<String, UntypedBom> globalParameters = new HashMap<String, UntypedBom>();

	/**
	 * Leaves the descriptor null; the collections are still the empty defaults.
	 */
	public IPlatRulesRuleServiceRequest() {

	}

	/**
	 * 构造规则服务请求
	 * 
	 * @param ruleServiceDescriptor 规则服务描述符
	 */
	public IPlatRulesRuleServiceRequest(String ruleServiceDescriptor) {
		// Sets only the descriptor; the parameter collections keep their empty defaults.
		this.ruleSetDescriptor = ruleServiceDescriptor;

    }
	
	/**
	 * 获取规则服务描述符
	 *
	 * @return 规则服务描述符
	 */ 
	public String getRuleServiceDescriptor() {
		return ruleSetDescriptor;
	}
	
	/**
	 * 设置规则服务描述符
	 *
	 * @param ruleServiceDescriptor
	 *            规则服务描述符
	 */ 
	public void setRuleServiceDescriptor(String ruleServiceDescriptor) {
		this.ruleSetDescriptor = ruleServiceDescriptor;
	}
	
	/**
	 * 获取输入参数集合
	 *
	 * @return inParameters 输入参数集合
	 */ 
	public List<UntypedBom> getInParameters()
	{
		// Returns the field itself, so adding to the result changes this request.
		return inParameters;
	}
	
	/**
	 * 设置输入参数集合
	 *
	 * @param inParameters
	 *            输入参数集合
	 */ 
	public void setInParameters(List<UntypedBom> inParameters)
	{
		// Replaces the reference, so passing null makes getInParameters return null.
		this.inParameters = inParameters;
	}
	
	/**
	 * 获取全局参数集合
	 *
	 * @return globalParameters 全局参数集合
	 */ 
	public Map<String, UntypedBom> getGlobalParameters()
	{
		// Returns the live map; a put on it adds a global to this request.
		return globalParameters;
	}
	
	/**
	 * 设置全局参数集合
	 *
	 * @param globalParameters
	 *            全局参数集合
	 */ 
	public void setGlobalParameters(Map<String, UntypedBom> globalParameters)
	{
		this.globalParameters = globalParameters;
	}
}
