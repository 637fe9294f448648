/*
 * One variable at one position in the tree, holding its intervals in the order rules first added
 * them.
 */
package com.renrirex.eqrd.check;

import java.util.ArrayList;
import java.util.List;

/// <summary>
/// 决策树结构的节点
/// 一个变量下面有N个区间
/// </summary>
class DecesionNode {
	final DecesionInterval parent;  /// 父节点, 根节点为null
	final String varName;
	final List<DecesionInterval> intervals = new ArrayList<DecesionInterval>();

	DecesionNode(DecesionInterval parent, String varName) 
	{
		this.parent = parent;
		this.varName = varName;
	}
	
	/**
	 * The kind is judged from the first constraint of the first interval alone; an empty node
	 * throws IllegalStateException, though addConstraint gives each new node an interval right
	 * away.
	 */
	public boolean isEnumeration() 
    {
    	if (intervals.size() == 0)
    	{
    		throw new IllegalStateException();
    	}
    	
        return intervals.get(0).constraints.get(0) instanceof EnumConstraint;
    }
}
