package com.renrirex.eqrd.check;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the warnings produced by DecesionTree.check; each keeps the tree so it can turn
 * constraints back into rule names for its message.
 */
public abstract class CheckWarning {
	
	protected final DecesionTree tree;
	
	CheckWarning(DecesionTree tree) {
		this.tree = tree;
	}

	/**
	 * Walks the parent links up to the root, then prints the path from the root down, each step as
	 * variable name plus constraint text, joined by ->. A root node gives an empty string, and the
	 * node's own intervals are not included.
	 */
	protected static String getContext(DecesionNode node)
    {
		List<DecesionInterval> intervals = new ArrayList<DecesionInterval>();
		while (node.parent != null)
		{
			intervals.add(node.parent);
			node = node.parent.thisVar;
		}
		
		StringBuilder sb = new StringBuilder();
		
		for (int i = intervals.size() - 1; i >= 0; i--)
		{
			DecesionInterval interval = intervals.get(i);
			sb.append(interval.thisVar.varName).append(interval.getConstraint().toString());
			if (i > 0)
			{
				sb.append("->");
			}
		}
		
		return sb.toString();
    }
	
	protected String getRuleList(List<Constraint> constraints)
	{
		return getRuleList(constraints, null);
	}
	
	/**
	 * Joins with ", " the rule names of the constraints the filter accepts, or of all constraints
	 * when the filter is null; a constraint never registered by addRule prints as null.
	 */
	protected String getRuleList(List<Constraint> constraints, ConstraintFilter filter)
	{
		boolean isFirstRule = true;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < constraints.size(); i ++)
		{
			if (filter == null || filter.isInterested(constraints.get(i)))
			{
				if (!isFirstRule)
				{
					sb.append(", ");
				}
				sb.append(tree.getRule(constraints.get(i)));
				isFirstRule = false;
			}
		}
		
		return sb.toString();
	}
	
	protected interface ConstraintFilter
	{
		boolean isInterested(Constraint constraint);
	}
}
