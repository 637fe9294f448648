/*
 * Application objects that also belong to a rule base and can return it.
 */
package com.renrirex.eqrd.regulation;

public interface EqrdRuleBaseObject extends EqrdApplicationObject {
	/**
	 * 返回当前对象所属的规则库
	 */
	public EqrdRuleBase getRuleBase();
}
