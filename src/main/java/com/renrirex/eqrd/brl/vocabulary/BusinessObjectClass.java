/*
 * Base for vocabulary nodes that own members: vocabulary, BOM and enum domain. It keeps the Java
 * type name, resolves it through the type manager, and reports no parameters, so a class node can
 * stand where a member is expected.
 */
package com.renrirex.eqrd.brl.vocabulary;

import com.renrirex.eqrd.brl.df.AbstractRuleElement;
import com.renrirex.eqrd.brl.df.IElementList;
import com.renrirex.eqrd.brl.translation.JavaType;

import java.util.ArrayList;
import java.util.List;

/**
 * 含有成员的词汇节点（词汇表、BOM、枚举域）的基类；valueType 为对应的 java 类型
 */
public abstract class BusinessObjectClass extends AbstractRuleElement implements IBusinessObject, IElementList {
	private String valueType;

	public BusinessObjectClass() {
	}

	public BusinessObjectClass(BusinessObjectClass p) {
		super(p);
		// Sets the uuid from p explicitly after the parent copy, so a clone keeps its identity for
		// lookups by uuid.
		setUuid(p.getUuid());
		this.valueType = p.valueType;
	}

	public String getValueType() {
		return valueType;
	}

	public void setValueType(String valueType) {
		this.valueType = valueType;
	}

	/**
	 * Looks up getValueType(), not the field, so subclasses that override getValueType resolve to
	 * their own type.
	 */
	public JavaType getJavaType() {
		return getTypeManager().getType(getValueType());
	}

	public String getValueName() {
		return getDisplayName();
	}

	public String getVarValue() {
		return getValueType();
	}

	/**
	 * A class node takes no parameters.
	 */
	public List getParams() {
		// A new empty list on each call, so a caller that adds to it changes nothing shared.
		return new ArrayList();
	}

	public List getAllParams() {
		return getParams();
	}
}
