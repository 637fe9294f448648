/*
 * One distinct condition on a node's variable, shared by every rule whose constraint at that point
 * equals the first one stored, with the child variables that follow it.
 */
package com.renrirex.eqrd.check;

import java.util.ArrayList;
import java.util.List;

/// <summary>
/// 决策树结构的边
/// 一个边下面有N个子变量
/// </summary>
class DecesionInterval {
	List<DecesionNode> subVars = new ArrayList<DecesionNode>();
	final DecesionNode thisVar;
	final List<Constraint> constraints = new ArrayList<Constraint>();
	
	DecesionInterval(DecesionNode thisVar, Constraint constraint) {
		this.thisVar = thisVar;
		constraints.add(constraint);
	}
    
	/**
	 * Only the first constraint is compared; later ones were added because they equal it.
	 */
	public boolean isSameInterval(Constraint cons)
    {
        return constraints.get(0).equalTo(cons);
    }
	
	public Constraint getConstraint(){
		return constraints.get(0);
	}
	
	@Override
	public String toString() {
		return getConstraint().toString();
	}
}
