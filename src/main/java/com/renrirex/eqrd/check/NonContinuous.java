/*
 * Warning that a variable's intervals leave values uncovered, naming each missing range or enum
 * item.
 */
package com.renrirex.eqrd.check;

import java.util.ArrayList;
import java.util.List;

class NonContinuous extends CheckWarning {
	
	final DecesionNode node;
	/**
	 * The constructor stores the first missing constraint, so the list is never empty, which
	 * toString relies on.
	 */
	final List<Constraint> missingConstraints = new ArrayList<Constraint>();
	
	NonContinuous(DecesionTree tree, DecesionNode node, Constraint missing) {
		super(tree);
		this.node = node;
		missingConstraints.add(missing);
	}
	
	void addMissingInterval(Constraint missing)
	{
		missingConstraints.add(missing);
	}
	
    public String toString() {
		StringBuilder sb = new StringBuilder();
		// Produces 变量, the variable name, 存在不连续区间: and the missing constraints joined by ", ".
		sb.append("变量 ").append(this.node.varName).append(" 存在不连续区间: ").append(missingConstraints.get(0).toString());
		for (int i = 1; i < missingConstraints.size(); i ++)
		{
			sb.append(", ").append(missingConstraints.get(i).toString());
		}
		return sb.toString();
    }
}
