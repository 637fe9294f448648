/*
 * An enum item: label is shown to users, while value is the string constant written into the rule.
 * Its type is always String, and its var value is the constant rather than the label.
 */
package com.renrirex.eqrd.brl.vocabulary;

import com.renrirex.eqrd.brl.df.IRuleElement;
import com.renrirex.eqrd.brl.translation.BusinessRuleTranslator;

import java.util.ArrayList;
import java.util.List;

/**
 * 枚举项：value 是写入 drl 的字符串常量
 */
public class EnumConstant extends BusinessObjectMember {
	private String label;
	private String value;

	public EnumConstant() {
	}

	public EnumConstant(EnumConstant p) {
		super(p);
		this.label = p.label;
		this.value = p.value;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Fixed, since enum values are compared as strings in rules.
	 */
	public String getValueType() {
		return "java.lang.String";
	}

	public String getValueName() {
		return getDisplayName();
	}

	/**
	 * Gives the constant, not the label, so rule text uses the stored value.
	 */
	public String getVarValue() {
		return value;
	}

	/**
	 * An enum item takes no arguments; each call returns a new empty list.
	 */
	public List getParams() {
		return new ArrayList();
	}

	public Object acceptVisitor(BusinessRuleTranslator visitor) {
		return null;
	}

	public IRuleElement deepClone() {
		return new EnumConstant(this);
	}
}
