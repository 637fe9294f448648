package com.renrirex.eqrd.check;

/**
 * Base of one rule condition on a named variable as placed in the DecesionTree, with the equality
 * and overlap tests the tree's checks rely on.
 */
public abstract class Constraint {
	public final String varName;
	/**
	 * Next constraint of the same rule, set by DecesionTree.addRule; it stays null on a rule's
	 * last constraint, which checkCommon uses to spot rules ending early.
	 */
	Constraint successor = null;
	
	protected Constraint(String varName) {
		this.varName = varName;
	}
	
	protected abstract boolean equalTo(Constraint constraint);
	protected abstract boolean isOverlap(Constraint constraint);
	
	protected static boolean isOverlap(SingleValueContraint sc, RangeConstraint rc)
	{
		// A not-equal value always overlaps a range. An equal value overlaps when it lies within
		// both bounds, where a null bound means no limit and hitting a bound value counts only if
		// that bound is Close.
		return sc.equalness == Equalness.No || 
		(rc.lowerBound == null || 
			((sc.value.equalTo(rc.lowerBound.value) && rc.lowerBound.boundType == Bound.Type.Close) || sc.value.greatThan(rc.lowerBound.value))) && 
		(rc.upperBound == null ||
			((sc.value.equalTo(rc.upperBound.value) && rc.upperBound.boundType == Bound.Type.Close) || sc.value.lessThan(rc.upperBound.value)));
	}
}
