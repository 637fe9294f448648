/*
 * An enum domain with a package-qualified label and EnumConstant children. Its type is always
 * String, whatever valueType holds.
 */
package com.renrirex.eqrd.brl.vocabulary;

import com.renrirex.eqrd.brl.df.IRuleElement;
import com.renrirex.eqrd.brl.translation.BusinessRuleTranslator;

/**
 * 枚举域：label 为带包路径的名称，子节点为 EnumConstant；枚举值按字符串处理
 */
public class EnumDomain extends BusinessObjectClass {
	private String label;

	public EnumDomain() {
	}

	public EnumDomain(EnumDomain p) {
		super(p);
		this.label = p.label;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Overrides the inherited field, so setValueType has no effect on what this returns or on
	 * getJavaType.
	 */
	public String getValueType() {
		return "java.lang.String";
	}

	public Object acceptVisitor(BusinessRuleTranslator visitor) {
		return null;
	}

	public IRuleElement deepClone() {
		return new EnumDomain(this);
	}
}
