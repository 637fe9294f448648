/*
 * A rule element for a local variable: it stores a name, a type id, an id and a binding attribute
 * as fields, while its value type and bound variable id are read from child tokens. getValueToken
 * and getVarDefToken find the first child of each kind, and getValueType asks that ValueToken for
 * its type. The type checks pass that type name to the rule context's vocabulary or to
 * JavaTypeManager. toString reports the value type taken from the child, not the stored field.
 */
package com.renrirex.eqrd.brl.df.predefinition;

import com.renrirex.eqrd.brl.df.AbstractRuleElement;
import com.renrirex.eqrd.brl.df.IRuleElement;
import com.renrirex.eqrd.brl.df.value.ValueToken;
import com.renrirex.eqrd.brl.translation.BusinessRuleTranslator;
import com.renrirex.eqrd.brl.translation.JavaTypeManager;
import com.renrirex.eqrd.brl.vocabulary.EnumDomain;
import com.renrirex.eqrd.brl.vocabulary.IBusinessObject;

import java.util.Iterator;

public class LocalVariableToken extends AbstractRuleElement {

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("LocalVariableToken:[");
		sb.append(" uuid:" + this.getUuid());
		sb.append(" valueType:" + this.getValueType());
		sb.append(" valueTypeId:" + this.getValueTypeId());
		sb.append(" variableName:" + this.getVariableName());
		sb.append("]");
		return sb.toString();
	}

	private String variableName; // 变量名称如:borrower

	private String valueType;

	private String valueTypeId;

	private String id;

	private String bindVariableId;

	private String bindVariableAttr;

	public LocalVariableToken() {
		super();
	}

	public LocalVariableToken(LocalVariableToken token) {
		super(token);
		this.bindVariableAttr = token.bindVariableAttr;
		this.id = token.id;
		this.variableName = token.variableName;
		this.valueType = token.valueType;
		this.valueTypeId = token.valueTypeId;
		this.bindVariableId = token.bindVariableId;
	}

	public IRuleElement deepClone() {
		return new LocalVariableToken(this);
	}

	/**
	 * Returns the binding found under the first ValueToken child, so a later ValueToken is never
	 * consulted; the result is null when the token has no ValueToken child.
	 */
	public String getBindVariableId() {
		String bindId = null;
		if (this.getChildrenCount() >= 1) {
			Iterator it = this.getChildrenIterator();
			while (it.hasNext()) {
				Object childElement = it.next();
				if (childElement instanceof ValueToken) {
					ValueToken value = (ValueToken) childElement;
					return getBindVariableId(value);
				}
			}
		}
		return bindId;
	}

	/**
	 * Descends through first children only: a ValueToken holding a ValueToken holding a
	 * VarBindToken with varId "v1" yields "v1". A first child of any other kind, or no child at
	 * all, ends the search with null.
	 */
	private String getBindVariableId(ValueToken valueToken) {
		int childCount = valueToken.getChildrenList().size();
		if (childCount >= 1) {
			Object obj = valueToken.getChildrenList().get(0);
			if (obj instanceof VarBindToken) {
				return ((VarBindToken) obj).getVarId();
			} else if (obj instanceof ValueToken) {
				return getBindVariableId((ValueToken) obj);
			}
		}
		return null;
	}

	/**
	 * Requires at least two children, so a token whose only child is a VarDefToken gets null here.
	 */
	public VarDefToken getVarDefToken() {
		if (this.getChildrenCount() > 1) {
			Iterator itr = this.getChildrenList().iterator();
			while (itr.hasNext()) {
				Object obj = itr.next();
				if (obj instanceof VarDefToken)
					return (VarDefToken) obj;
			}
		}
		return null;
	}

	/**
	 * The same two-child threshold applies, so a lone ValueToken child yields null here and in
	 * getValueType, unlike getBindVariableId, which accepts a single child.
	 */
	public ValueToken getValueToken() {
		if (this.getChildrenCount() > 1) {
			Iterator itr = this.getChildrenList().iterator();
			while (itr.hasNext()) {
				Object obj = itr.next();
				if (obj instanceof ValueToken)
					return (ValueToken) obj;
			}
		}
		return null;
	}

	public void setBindVariableId(String bindVariableId) {
		this.bindVariableId = bindVariableId;
	}

	public String getValueType() {
		ValueToken vt = getValueToken();
		if (vt != null) {
			return vt.getValueType();
		}
		return null;
	}

	public void setValueType(String valueType) {
		this.valueType = valueType;
	}

	public String getValueTypeId() {
		return valueTypeId;
	}

	public void setValueTypeId(String valueTypeId) {
		this.valueTypeId = valueTypeId;
	}

	public String getVariableName() {
		return variableName;
	}

	public void setVariableName(String variableName) {
		this.variableName = variableName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Object acceptVisitor(BusinessRuleTranslator visitor) {
		return null;
	}

	public String getBindVariableAttr() {
		return bindVariableAttr;
	}

	public void setBindVariableAttr(String bindVariableAttr) {
		this.bindVariableAttr = bindVariableAttr;
	}

	/**
	 * True only when the vocabulary maps the derived value type name to an EnumDomain; an unknown
	 * name yields false.
	 */
	public boolean isEnumType() {
		IBusinessObject obj = this.getRuleContext().getVocabulary().getBusinessObject(this.getValueType());
		if (obj != null) {
			if (obj instanceof EnumDomain)
				return true;
		}
		return false;
	}

	/**
	 * This check and getWrapperedType both rely on getValueType, so they receive a null type name
	 * when no ValueToken child qualifies.
	 */
	public boolean isBasicType() {
		return JavaTypeManager.getInstance().isBasicJavaType(this.getValueType());
	}

	public String getWrapperedType() {
		return JavaTypeManager.getInstance().getWrapperTypeString(this.getValueType(), this.getRuleContext(), false);
	}

}
