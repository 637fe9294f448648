package com.renrirex.eqrr.client.stub;

import com.renrirex.eqrr.fact.UntypedBom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 调用规则服务响应对象
 */
public class IPlatRulesRuleServiceResponse {
	/**
	 * 扩展属性
	 */
	private Map attr;
	/**
	 * 输出参数集合
	 */
	private List<UntypedBom> outParameters = new ArrayList<UntypedBom>();

	/**
	 * 全局参数集合
	 */
	private Map<String, UntypedBom> globalParameters = new HashMap<String, UntypedBom>();
	
	/**
	 * 获取扩展属性
	 * 
	 * @return 扩展属性
	 */
	public Map getAttr() {
		// Null until setAttr is called; unlike the collections, it has no initial value.
		return attr;
	}

	/**
	 * 设置扩展属性
	 * 
	 * @param attr
	 *            扩展属性
	 */
	public void setAttr(Map attr) {
		this.attr = attr;
	}

	/**
	 * 获取输出参数集合
	 * 
	 * @return 输出参数集合
	 */
	public List<UntypedBom> getOutParameters() {
		// Returns the live list; changes to it are seen by every holder of this response.
		return outParameters;
	}

	/**
	 * 设置输出参数集合
	 * 
	 * @param outParameters
	 *            输出参数集合
	 */
	public void setOutParameters(List<UntypedBom> outParameters) {
		// Stores the reference as given, so a null here makes getOutParameters return null.
		this.outParameters = outParameters;
	}

	/**
	 * 获取全局参数集合
	 * 
	 * @return 全局参数集合
	 */
	public Map<String, UntypedBom> getGlobalParameters() {
		return globalParameters;
	}

	/**
	 * 设置全局参数集合
	 * 
	 * @param globalParameters
	 *            全局参数集合
	 */
	public void setGlobalParameters(Map<String, UntypedBom> globalParameters) {
		this.globalParameters = globalParameters;
	}
}
