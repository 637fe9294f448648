/*
 * A business object model node: the class name sits in valueType, and the phrases are child nodes.
 * bomType 1 marks a fact or parameter class reached through a bound variable, and 0 marks a helper
 * class called statically. The copy constructor carries all three extra fields.
 */
package com.renrirex.eqrd.brl.vocabulary;

import com.renrirex.eqrd.brl.df.IRuleElement;
import com.renrirex.eqrd.brl.translation.BusinessRuleTranslator;

/**
 * 业务对象模型：valueType 为类的全名，子节点为 BOMPhrase。
 * bomType 1 为事实/参数类（经绑定变量访问），0 为静态调用的帮助类。
 */
public class BOM extends BusinessObjectClass {
	private int bomType;
	private String valueTypeGroup;
	private String shortClassName;

	public BOM() {
	}

	/**
	 * Copies bomType too, so a cloned helper class stays static and a cloned fact class stays
	 * bound.
	 */
	public BOM(BOM p) {
		super(p);
		this.bomType = p.bomType;
		this.valueTypeGroup = p.valueTypeGroup;
		this.shortClassName = p.shortClassName;
	}

	public int getBomType() {
		return bomType;
	}

	public void setBomType(int bomType) {
		this.bomType = bomType;
	}

	public String getValueTypeGroup() {
		return valueTypeGroup;
	}

	public void setValueTypeGroup(String valueTypeGroup) {
		this.valueTypeGroup = valueTypeGroup;
	}

	public String getShortClassName() {
		return shortClassName;
	}

	public void setShortClassName(String shortClassName) {
		this.shortClassName = shortClassName;
	}

	/**
	 * Returns null; translation reaches a BOM through its phrases, not through this node.
	 */
	public Object acceptVisitor(BusinessRuleTranslator visitor) {
		return null;
	}

	public IRuleElement deepClone() {
		return new BOM(this);
	}
}
