/*
 * Two tests a tree walk uses: which nodes to yield and which to descend into.
 */
package com.renrirex.eqrd.brl.util;

public interface ChildAcceptor {
	//是否包含有有效子节点
	public boolean hasChildren(Object target);
	
	//过滤子节点
	public boolean accept(Object target);
}
