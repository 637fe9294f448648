/*
 * Vocabulary entry for a phrase: it holds its name, display label, type codes and an ordered list
 * of parameters. getVarValue() renders a call-style template from shortMemberName and the
 * parameter count. The other members are plain accessors.
 */
package com.renrirex.eqrd.brl.vocabulary;

import com.renrirex.eqrd.brl.df.IRuleElement;
import com.renrirex.eqrd.brl.translation.BusinessRuleTranslator;

import java.util.ArrayList;
import java.util.List;

public class BOMPhrase extends BusinessObjectMember{

	/**
	 * 短语名称
	 */
	private String memberName;
	
	public String getAttributeLabel() {
		return attributeLabel;
	}

	public void setAttributeLabel(String attributeLabel) {
		this.attributeLabel = attributeLabel;
	}

	/**
	 * 短语类型
	 * 0:比较短语
	 * 1:其他短语
	 */
	private int phraseType;
	
	/**
	 * 短语返回值类型
	 */
	private String memberType;
	
	/**
	 * 短语值类型
	 */
	private String valueType;
	
	/**
	 * 属性类型分类
	 *  0 常量
	 *  1 参数
	 *  2 属性
	 *  3 当前类
	 */
	private String valueTypeGroup = "0";
	
	/**
	 * 短语显示名称
	 */
	private String attributeLabel;
	
	/**
	 * 短语枚举名称
	 */
	private String shortMemberName;
	
	/**
	 * Order of addition sets the {argN} index each parameter receives in getVarValue().
	 */
	protected List params = new ArrayList();

	@Override
	public String getMemberName() {
		return memberName;
	}

	@Override
	public void setMemberName(String memberName) {
		this.memberName = memberName;
		
	}

	public int getPhraseType() {
		return phraseType;
	}

	public void setPhraseType(int phraseType) {
		this.phraseType = phraseType;
	}

	public String getMemberType() {
		return memberType;
	}

	public void setMemberType(String memberType) {
		this.memberType = memberType;
	}

	public String getShortMemberName() {
		return shortMemberName;
	}

	public void setShortMemberName(String shortMemberName) {
		this.shortMemberName = shortMemberName;
	}

	public String getValueType() {
		return valueType;
	}

	public void setValueType(String valueType) {
		this.valueType = valueType;
	}

	public IRuleElement deepClone() {
		return new BOMPhrase();
	}

	public Object acceptVisitor(BusinessRuleTranslator repositoryvisitor) {
		return null;
	}
	
	public List getParams() {
		return params;
	}
	
	
	public int getParamCount(){
		return params.size();
	}
	
	public void addParam(PhraseParam param){
		params.add(param);
	}

	public String getValueName() {
		return null;
	}

	/**
	 * Appends shortMemberName, then one numbered placeholder per parameter inside parentheses. For
	 * example, short name "max" with two params gives "max({arg0},{arg1})", and with none gives
	 * "max()". A null short name is appended as the text "null".
	 */
	public String getVarValue() {
		StringBuffer varValue = new StringBuffer();
		varValue.append(getShortMemberName());
		varValue.append("(");
		for(int i = 0 ; i < params.size() ; i ++){
			varValue.append("{arg"+i+"}");
			// The comma goes only between placeholders, never after the last one.
			if(i != params.size() - 1 ){
				varValue.append(",");
			}
		}
		
		varValue.append(")");
		return varValue.toString();
	}

	public String getValueTypeGroup() {
		return valueTypeGroup;
	}

	public void setValueTypeGroup(String valueTypeGroup) {
		this.valueTypeGroup = valueTypeGroup;
	}

}
