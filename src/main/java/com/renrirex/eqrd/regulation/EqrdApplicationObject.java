/*
 * Marks objects that belong to an application and can return that owning application.
 */
package com.renrirex.eqrd.regulation;

public interface EqrdApplicationObject extends EqrdObject {
	/**
	 * 返回当前对象所属的应用
	 */
	public EqrdApplication getApplication();
}
