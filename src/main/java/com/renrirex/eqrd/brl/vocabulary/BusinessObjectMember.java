/*
 * Base for vocabulary members, namely phrases and enum items, whose parent node is the owning BOM
 * or enum domain. It carries the member name, copies the uuid on clone and resolves its Java type
 * from the subclass's value type.
 */
package com.renrirex.eqrd.brl.vocabulary;

import com.renrirex.eqrd.brl.df.AbstractRuleElement;
import com.renrirex.eqrd.brl.translation.JavaType;

import java.util.List;

/**
 * 词汇节点中成员（短语、枚举项）的基类，父节点为所属的 BOM 或枚举域
 */
public abstract class BusinessObjectMember extends AbstractRuleElement implements IMemberObject {
	private String memberName;

	public BusinessObjectMember() {
	}

	public BusinessObjectMember(BusinessObjectMember p) {
		super(p);
		setUuid(p.getUuid());
		this.memberName = p.memberName;
	}

	/**
	 * Returns null when there is no parent or the parent is not a business object, so callers must
	 * check before use.
	 */
	public IBusinessObject getClassObject() {
		if (getParent() instanceof IBusinessObject) {
			return (IBusinessObject) getParent();
		}
		return null;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	/**
	 * Uses the subclass's getValueType, so an enum item always resolves to the String type.
	 */
	public JavaType getJavaType() {
		return getTypeManager().getType(getValueType());
	}

	/**
	 * Members inherit no parameters, so these are the member's own.
	 */
	public List getAllParams() {
		return getParams();
	}
}
